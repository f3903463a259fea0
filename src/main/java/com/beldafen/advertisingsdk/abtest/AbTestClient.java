/*
 * Holds the application context and the host that request callbacks report to; those callbacks
 * cast the host to AbTestManager.
 */
package com.beldafen.advertisingsdk.abtest;

import android.content.Context;

import com.beldafen.advertisingsdk.utils.SdkFileUtils;

public class AbTestClient {

    public static final boolean isDebug = !SdkFileUtils.disabled;

    public Context context;
    public AbTestHost host;

    public AbTestClient(Context context, AbTestHost host) {
        this.context = context;
        this.host = host;
    }
}
