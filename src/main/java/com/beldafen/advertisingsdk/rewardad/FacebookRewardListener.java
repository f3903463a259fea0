/*
 * Relays Facebook rewarded-video events for one loader into the reward manager, each keyed by the
 * loader's getFbId(). Load success reports a load with a fresh AdUnitInfo, any error reports no
 * fill, the logged impression starts the source, a click pauses it, close stops it, and completion
 * notifies the reward.
 */
package com.beldafen.advertisingsdk.rewardad;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdExtendedListener;
import com.beldafen.advertisingsdk.adsdk.source.AdUnitInfo;
import com.beldafen.advertisingsdk.utils.DateFormatter;

public class FacebookRewardListener implements RewardedVideoAdExtendedListener {

    public final RewardAdManager.RewardAdLoader owner;

    public FacebookRewardListener(RewardAdManager.RewardAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardedVideoCompleted() {
        DateFormatter.formatTime(System.currentTimeMillis());
        RewardAdManager.notifyAdRewarded(owner.owner());
    }

    @Override
    public void onRewardedVideoClosed() {
        RewardAdManager.stopSource(owner.owner(), owner.getFbId());
    }

    @Override
    public void onError(Ad placementId, AdError error) {
        // Every error, whatever its code, is reported as no fill.
        RewardAdManager.notifyNoFill(owner.owner());
    }

    @Override
    public void onAdLoaded(Ad placementId) {
        RewardAdManager.notifyAdLoaded(owner.owner(), owner.getFbId(), new AdUnitInfo());
    }

    @Override
    public void onAdClicked(Ad ad) {
        RewardAdManager.pauseSource(owner.owner(), owner.getFbId());
    }

    @Override
    public void onLoggingImpression(Ad placementId) {
        // The logged impression, not the video start or completion, is what marks the source as
        // started.
        RewardAdManager.startSource(owner.owner(), owner.getFbId());
    }

    @Override
    public void onRewardedVideoActivityDestroyed() {

    }
}
