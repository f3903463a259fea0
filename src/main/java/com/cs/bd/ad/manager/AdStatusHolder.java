/*
 * Keeps the application context rather than the caller's, so the long-lived static instance does
 * not pin an activity or service.
 */
package com.cs.bd.ad.manager;

import android.content.Context;

/**
 * The process-wide holder of the ad SDK's application context, created once by AdManager.init.
 */
public class AdStatusHolder {

    public static AdStatusHolder instance;

    public final Context context;

    public AdStatusHolder(Context context) {
        this.context = context.getApplicationContext();
    }
}
