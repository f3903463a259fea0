/*
 * Connects ironSource rewarded-video events for one loader to the reward manager and the optional
 * adDataCallback. Availability becoming true reports a load; opening starts the source and reports
 * a shown payload; a reward notifies the manager and reports a data payload; a click pauses the
 * source; close or a show failure stops it. Payloads take their position from the module of the
 * current AdSdkManager sequence and are skipped when the callback or the module is null.
 */
package com.beldafen.advertisingsdk.rewardad;

import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.AdSdkManager;
import com.beldafen.advertisingsdk.adsdk.source.ConfigInfo;
import com.beldafen.advertisingsdk.data.AdPayload;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSourceRewardedListener implements RewardedVideoListener {
    public final RewardAdManager.RewardAdLoader owner;


    public IronSourceRewardedListener(RewardAdManager.RewardAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        RewardAdManager.startSource(owner.owner(), owner.getFbId());
        AdModule mdl = AdSdkManager.getInstance().getModule(AdSdkManager.getInstance().sequence);
        if (owner.owner().adDataCallback != null && mdl != null) {
            // Opening has no placement, so the payload's name is empty; revenue is 0.0 in every
            // payload this listener builds.
            AdPayload payload = new AdPayload(mdl.config.adPosition, "",0.0);
            owner.owner().adDataCallback.onAdShown(payload);
        }

    }

    @Override
    public void onRewardedVideoAdClosed() {
        RewardAdManager.stopSource(owner.owner(), owner.getFbId());
    }
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        // Only a change to available reports a load; losing availability is not reported as no
        // fill here.
        if (available) {
            ConfigInfo info = new ConfigInfo();
            info.tag = owner.getFbId();
            RewardAdManager.notifyAdLoaded(owner.owner(), owner.getFbId(), info);
        }
    }

    @Override
    public void onRewardedVideoAdEnded() {

    }
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // The manager is notified before the payload is built, and even when no payload can be
        // built.
        RewardAdManager.notifyAdRewarded(owner.owner());
        AdModule mdl = AdSdkManager.getInstance().getModule(AdSdkManager.getInstance().sequence);
        if (owner.owner().adDataCallback != null && mdl != null) {
            AdPayload payload = new AdPayload(mdl.config.adPosition, placement.getPlacementName(),0.0);
            owner.owner().adDataCallback.onDataLoaded(payload);
        }
    }

    @Override
    public void onRewardedVideoAdStarted() {

    }


    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        RewardAdManager.pauseSource(owner.owner(), owner.getFbId());
        AdModule mdl = AdSdkManager.getInstance().getModule(AdSdkManager.getInstance().sequence);
        if (owner.owner().adDataCallback != null && mdl != null) {
            AdPayload payload = new AdPayload(mdl.config.adPosition, placement.getPlacementName(),0.0);
            owner.owner().adDataCallback.onAdClicked(payload);
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        "ironsource onRewardedVideoAdShowFailed:".concat(String.valueOf(ironSourceError));
        if (owner.owner().callback != null) {
            // The owner's callback hears of the failure before the source is stopped; with a null
            // callback only the stop happens.
            owner.owner().callback.onAdUnavailable();
        }
        RewardAdManager.stopSource(owner.owner(), owner.getFbId());
    }
}
