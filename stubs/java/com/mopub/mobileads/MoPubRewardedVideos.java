package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPubReward;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for MoPub rewarded videos, keyed by ad unit id: a load answers the listener on the main
 * looper (an empty ad unit id fails), hasRewardedVideo says whether a loaded video waits for the
 * unit, and a show starts it, emits its impression, completes it with a reward and closes it,
 * using the video up.
 */
public class MoPubRewardedVideos {
    private static final Set<String> loadedAdUnits = new HashSet<>();
    private static MoPubRewardedVideoListener listener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    /**
     * Loads whether or not MoPub.initializeSdk has run; MoPub's rewarded videos need the SDK
     * initialised first.
     */
    public static void loadRewardedVideo(final String adUnitId) {
        post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) {
                    listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.MISSING_AD_UNIT_ID);
                }
                return;
            }
            loadedAdUnits.add(adUnitId);
            if (listener != null) {
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loadedAdUnits.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        final boolean loaded = loadedAdUnits.remove(adUnitId);
        post(() -> {
            if (!loaded) {
                if (listener != null) {
                    listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                }
                return;
            }
            if (listener != null) {
                listener.onRewardedVideoStarted(adUnitId);
            }
            ImpressionsEmitter.send(adUnitId, new ImpressionData("Rewarded Video"));
            if (listener != null) {
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
                listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
