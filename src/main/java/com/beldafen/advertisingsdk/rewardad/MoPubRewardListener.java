/*
 * Relays MoPub rewarded-video events for one loader into the reward manager. Load success reports
 * a load with ExtraInfo tagged by the loader's getFbId() and load failure reports no fill, while
 * start, click, close and playback error act on the source keyed by the callback's adUnitId.
 * Completion notifies the reward whichever ad unit ids are in the set.
 */
package com.beldafen.advertisingsdk.rewardad;

import androidx.annotation.NonNull;

import com.beldafen.advertisingsdk.adsdk.source.ExtraInfo;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Set;

public class MoPubRewardListener implements MoPubRewardedVideoListener {
    public final RewardAdManager.RewardAdLoader owner;

    public MoPubRewardListener(RewardAdManager.RewardAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        ExtraInfo info = new ExtraInfo();
        info.tag = owner.getFbId();
        RewardAdManager.notifyAdLoaded(owner.owner(), owner.getFbId(), info);
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        RewardAdManager.notifyNoFill(owner.owner());
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        // This is keyed by the adUnitId from the callback, not by owner.getFbId().
        RewardAdManager.startSource(owner.owner(), adUnitId);
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        RewardAdManager.notifyAdRewarded(owner.owner());
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        // A playback error first tells the owner's callback the ad is unavailable, then stops the
        // source for that ad unit.
        if (owner.owner().callback != null) {
            owner.owner().callback.onAdUnavailable();
        }
        RewardAdManager.stopSource(owner.owner(), adUnitId);
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        RewardAdManager.stopSource(owner.owner(), adUnitId);
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
        // Clicks, like the other playback events, pause the source keyed by the callback's
        // adUnitId.
        RewardAdManager.pauseSource(owner.owner(), adUnitId);
    }
}
