package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network set-up. The stand-ins need none, so initialize does nothing.
 */
public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
