/*
 * Turns AppLovin load results into reward manager notifications for the owning loader: a received
 * ad reports a load tagged with the loader's id, and any failure code reports no fill.
 */
package com.beldafen.advertisingsdk.rewardad;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.beldafen.advertisingsdk.adsdk.source.PlacementInfo;

public class AppLovinLoadListener implements AppLovinAdLoadListener {
    public final RewardAdManager.RewardAdLoader owner;

    public AppLovinLoadListener(RewardAdManager.RewardAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        PlacementInfo info = new PlacementInfo();
        // The tag and the source key passed below use the same getFbId() value.
        info.tag = owner.getFbId();
        RewardAdManager.notifyAdLoaded(owner.owner(), owner.getFbId(), info);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        RewardAdManager.notifyNoFill(owner.owner());
    }

}
