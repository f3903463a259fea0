/*
 * Carries the client's buy channel, install time, upgrade flag and user source, and writes them to
 * the multiprocess preferences store the ad SDK's requests read back. Callers build it, optionally
 * set userFrom, then call apply.
 */
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;

/**
 * The client's parameters: buy channel (sent as utm_source), install time, whether the app was
 * upgraded, and where the user came from. apply() stores them for the ad SDK's requests, which
 * read them back from "adsdk_client_params".
 */
public class AdParamsInitializer {

    public String utmSource;
    public long installTime;
    public boolean isUpgrade;
    /**
     * The constructor does not set this, so it stays null unless assigned before apply.
     */
    public String userFrom;

    public AdParamsInitializer(String buyChannel, long installTime, boolean isUpgrade) {
        this.utmSource = buyChannel;
        this.installTime = installTime;
        this.isUpgrade = isUpgrade;
    }

    /**
     * A null initializer changes nothing.
     */
    public static void apply(Context context, AdParamsInitializer initializer) {
        // A missing context or initializer writes nothing, so the values stored earlier stay.
        if (context == null || initializer == null) {
            return;
        }
        // The four keys are replaced together in one synchronous commit.
        MultiprocessSharedPreferences.getSharedPreferences(context, "adsdk_client_params", Context.MODE_PRIVATE).edit()
                .putString("buyChannel", initializer.utmSource)
                .putLong("installTime", initializer.installTime)
                .putBoolean("isUpgrade", initializer.isUpgrade)
                .putString("user_from", initializer.userFrom)
                .commit();
    }
}
