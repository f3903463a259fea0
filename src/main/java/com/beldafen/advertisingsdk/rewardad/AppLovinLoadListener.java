package com.beldafen.advertisingsdk.rewardad;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.beldafen.advertisingsdk.adsdk.source.PlacementInfo;

/**
 * On AppLovin load, receipt reports loaded with the source id as the tag, and any error code
 * becomes no fill.
 */
public class AppLovinLoadListener implements AppLovinAdLoadListener {
    public final RewardAdManager.AdLoader owner;

    public AppLovinLoadListener(RewardAdManager.AdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        PlacementInfo info = new PlacementInfo();
        info.tag = owner.getSourceId();
        RewardAdManager.notifyAdLoaded(owner.manager, owner.getSourceId(), info);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        RewardAdManager.notifyNoFill(owner.manager);
    }

}
