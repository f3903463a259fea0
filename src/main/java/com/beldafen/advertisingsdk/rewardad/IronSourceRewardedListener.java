package com.beldafen.advertisingsdk.rewardad;

import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.AdSdkManager;
import com.beldafen.advertisingsdk.adsdk.source.ConfigInfo;
import com.beldafen.advertisingsdk.data.AdPayload;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Maps ironSource rewarded-video events onto the RewardAdManager source lifecycle: opening starts
 * the source, a click pauses it, and close or show failure stops it.
 */
public class IronSourceRewardedListener implements RewardedVideoListener {
    public final RewardAdManager.AdLoader owner;


    public IronSourceRewardedListener(RewardAdManager.AdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        RewardAdManager.startSource(owner.manager, owner.getSourceId());
        AdModule mdl = AdSdkManager.getInstance().getModule(AdSdkManager.getInstance().sequence);
        // The payload is skipped when no module exists for the active sequence, since the ad type
        // comes from its config. Opening sends an empty name and a zero value.
        if (owner.manager.adDataCallback != null && mdl != null) {
            AdPayload payload = new AdPayload(mdl.config.adType, "",0.0);
            owner.manager.adDataCallback.onDataRemoved(payload);
        }

    }

    @Override
    public void onRewardedVideoAdClosed() {
        RewardAdManager.stopSource(owner.manager, owner.getSourceId());
    }
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        // Only a change to available counts as loaded. Losing availability is not reported.
        if (available) {
            ConfigInfo info = new ConfigInfo();
            info.tag = owner.getSourceId();
            RewardAdManager.notifyAdLoaded(owner.manager, owner.getSourceId(), info);
        }
    }

    @Override
    public void onRewardedVideoAdEnded() {

    }
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // The reward is sent before the payload step, so it is granted even when no module is
        // found.
        RewardAdManager.notifyAdRewarded(owner.manager);
        AdModule mdl = AdSdkManager.getInstance().getModule(AdSdkManager.getInstance().sequence);
        if (owner.manager.adDataCallback != null && mdl != null) {
            AdPayload payload = new AdPayload(mdl.config.adType, placement.getPlacementName(),0.0);
            owner.manager.adDataCallback.onDataLoaded(payload);
        }
    }

    @Override
    public void onRewardedVideoAdStarted() {

    }


    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        RewardAdManager.pauseSource(owner.manager, owner.getSourceId());
        AdModule mdl = AdSdkManager.getInstance().getModule(AdSdkManager.getInstance().sequence);
        if (owner.manager.adDataCallback != null && mdl != null) {
            AdPayload payload = new AdPayload(mdl.config.adType, placement.getPlacementName(),0.0);
            owner.manager.adDataCallback.onDataSaved(payload);
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        "ironsource onRewardedVideoAdShowFailed:".concat(String.valueOf(ironSourceError));
        // The caller hears the ad is unavailable before the source is stopped.
        if (owner.manager.callback != null) {
            owner.manager.callback.onAdUnavailable();
        }
        RewardAdManager.stopSource(owner.manager, owner.getSourceId());
    }
}
