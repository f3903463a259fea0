package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the MoPub SDK entry point (the network is not rebuilt): initializeSdk marks the SDK
 * initialised, then tells the listener on the main looper.
 */
public class MoPub {
    private static boolean sdkInitialized;

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration,
                                     final SdkInitializationListener listener) {
        // Marks the SDK initialised at once; MoPub reports it initialised only after its
        // asynchronous start-up finishes.
        sdkInitialized = true;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
        }
    }
}
