package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network set-up: initialize records that the library was set up.
 */
public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
