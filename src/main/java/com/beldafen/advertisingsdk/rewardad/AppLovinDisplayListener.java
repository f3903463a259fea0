/*
 * Bridges AppLovin display callbacks to the reward manager: hiding the ad stops the owner's
 * source, keyed by getFbId(), while the displayed callback takes no action.
 */
package com.beldafen.advertisingsdk.rewardad;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinDisplayListener implements AppLovinAdDisplayListener {
    public final RewardAdManager.RewardAdLoader owner;

    public AppLovinDisplayListener(RewardAdManager.RewardAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        RewardAdManager.stopSource(owner.owner(), owner.getFbId());
    }
}
