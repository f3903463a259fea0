package com.mbridge.msdk.out;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the Mintegral SDK instance: records the activity its dialogs would use.
 */
public class MBridgeSDK {
    private WeakReference<Activity> dialogActivity;

    public void updateDialogWeakActivity(WeakReference<Activity> activity) {
        dialogActivity = activity;
    }
}
