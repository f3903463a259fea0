package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for Unity Ads (the network is not rebuilt). initialize records the listener; after it
 * every placement counts as loaded, as the network loads its placements itself, except while one
 * is showing. show tells the listener on the main looper that the
 * placement started and finished as completed; a placement that is not ready gets a show error.
 */
public class UnityAds {
    private static boolean initialized;
    private static IUnityAdsListener listener;
    private static String showingPlacementId;

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    /**
     * Always true; Unity Ads checks whether the device supports it.
     */
    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Ignores the game id and test flag; Unity Ads initialises asynchronously with its servers and
     * only then reports placements ready.
     */
    public static void initialize(Activity activity, String id, IUnityAdsListener adsListener, boolean test) {
        listener = adsListener;
        initialized = true;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static boolean isReady(String placementId) {
        return initialized && !TextUtils.isEmpty(placementId) && !placementId.equals(showingPlacementId);
    }

    public static void show(Activity activity, final String placementId) {
        final boolean ready = isReady(placementId);
        if (ready) {
            showingPlacementId = placementId;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ready) {
                if (listener != null) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement not ready: " + placementId);
                }
                return;
            }
            if (listener != null) {
                listener.onUnityAdsStart(placementId);
            }
            showingPlacementId = null;
            if (listener != null) {
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
