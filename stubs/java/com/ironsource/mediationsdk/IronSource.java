package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the ironSource mediation SDK (the network is not rebuilt). init records the units;
 * with REWARDED_VIDEO it loads a rewarded video, announced on the main looper through
 * onRewardedVideoAvailabilityChanged(true), and loads the next one after each close, as the
 * network does by itself. showRewardedVideo plays the loaded video: opened, started, impression,
 * ended, rewarded, closed, then availability false until the next load. With INTERSTITIAL,
 * loadInterstitial makes an interstitial ready (announced on the main looper) and
 * showInterstitial shows it once: opened, show succeeded, closed. Before that init a load fails.
 */
public class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL
    }

    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static final Set<AD_UNIT> adUnits = EnumSet.noneOf(AD_UNIT.class);
    private static boolean rewardedVideoAvailable;
    private static boolean interstitialReady;

    /**
     * Ignores the id, which the ironSource SDK keeps as the user's id.
     */
    public static void setUserId(String id) {
    }

    /**
     * Ignores the activity and app key, so any key initialises; the ironSource SDK registers the
     * key with its servers and fetches ads from them.
     */
    public static void init(Activity activity, String key, AD_UNIT... units) {
        adUnits.addAll(Arrays.asList(units));
        if (Arrays.asList(units).contains(AD_UNIT.REWARDED_VIDEO)) {
            loadRewardedVideo();
        }
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        final boolean available = rewardedVideoAvailable;
        rewardedVideoAvailable = false;
        post(() -> {
            RewardedVideoListener listener = rewardedVideoListener;
            if (!available) {
                if (listener != null) {
                    listener.onRewardedVideoAdShowFailed(new IronSourceError(-1, "no rewarded video loaded"));
                }
                return;
            }
            Placement placement = new Placement("DefaultRewardedVideo");
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
            }
            // Revenue is always 0 here and the placement name fixed; the ironSource SDK reports
            // each impression's own revenue and placement.
            ImpressionData impression = new ImpressionData("ironSource", "rewarded_video", placement.getPlacementName(), 0d);
            for (ImpressionDataListener impressionListener : new ArrayList<>(impressionListeners)) {
                impressionListener.onImpressionSuccess(impression);
            }
            if (listener != null) {
                listener.onRewardedVideoAdEnded();
                listener.onRewardedVideoAdRewarded(placement);
                listener.onRewardedVideoAdClosed();
                listener.onRewardedVideoAvailabilityChanged(false);
            }
            loadRewardedVideo();
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> {
            if (!adUnits.contains(AD_UNIT.INTERSTITIAL)) {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(-1, "interstitial not initialised"));
                }
                return;
            }
            interstitialReady = true;
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        final boolean ready = interstitialReady;
        interstitialReady = false;
        post(() -> {
            InterstitialListener listener = interstitialListener;
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onInterstitialAdShowFailed(new IronSourceError(-1, "no interstitial loaded"));
                return;
            }
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }

    private static void loadRewardedVideo() {
        post(() -> {
            rewardedVideoAvailable = true;
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
