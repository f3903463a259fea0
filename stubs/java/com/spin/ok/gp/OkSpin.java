package com.spin.ok.gp;

import android.text.TextUtils;

/**
 * Stand-in for the OkSpin SDK (the service is not rebuilt): initSDK records the app key; once it
 * has run, an interactive placement is ready, and openInteractive prints the placement it opens
 * as one line.
 */
public class OkSpin {
    private static String appKey;

    public static void initSDK(String key) {
        appKey = key;
    }

    public static boolean isInteractiveReady(String placementId) {
        return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(placementId);
    }

    public static void openInteractive(String placementId) {
        // Only prints; OkSpin opens the placement's interactive page.
        System.out.println("OkSpin.openInteractive " + placementId);
    }
}
