/*
 * Lazily builds one process-wide set of request switches from the app's bool resources.
 */
package com.cs.bd.ad.http;

import android.content.Context;

/**
 * Switches of the ad SDK's requests, read once from the app's settings.
 */
public class AdHttpSettings {

    public static AdHttpSettings instance;

    /**
     * Whether A/B requests carry the "Host: control.&lt;package&gt;" header.
     */
    public final boolean controlHostEnabled;

    public AdHttpSettings(Context context) {
        int id = context.getResources().getIdentifier("adsdk_control_host_enabled", "bool", context.getPackageName());
        // A missing adsdk_control_host_enabled resource reads as false.
        this.controlHostEnabled = id != 0 && context.getResources().getBoolean(id);
    }

    public static AdHttpSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (AdHttpSettings.class) {
                if (instance == null) {
                    // The application context is kept, so the static singleton does not pin an
                    // activity.
                    instance = new AdHttpSettings(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
