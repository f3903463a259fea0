package com.mbridge.msdk.out;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the Mintegral SDK instance. The stand-in shows no dialogs, so it needs no activity
 * for them.
 */
public class MBridgeSDK {
    public void updateDialogWeakActivity(WeakReference<Activity> activity) {
    }
}
