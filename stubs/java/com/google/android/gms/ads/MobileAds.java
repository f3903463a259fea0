package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads set-up. The stand-ins need none, so initialize does nothing.
 */
public class MobileAds {
    public static void initialize(Context context) {
    }
}
