/*
 * Implements AppLovin's reward-validation callbacks, but none of its handlers touches the loader,
 * the manager or any callback, so on the AppLovin path the reward notice comes from the playback
 * listener's playback-ended handler instead.
 */
package com.beldafen.advertisingsdk.rewardad;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;

import java.util.Map;

public class AppLovinRewardListener implements AppLovinAdRewardListener {

    public AppLovinRewardListener(RewardAdManager.RewardAdLoader adLoader) {
    }

    @Override
    public void userRewardVerified(AppLovinAd ad, Map response) {
    }

    @Override
    public void userOverQuota(AppLovinAd ad, Map response) {
    }

    @Override
    public void userRewardRejected(AppLovinAd ad, Map response) {
        "Applovin Normal Reward validation request was rejected with response: ".concat(String.valueOf(response));
    }

    @Override
    public void validationRequestFailed(AppLovinAd ad, int responseCode) {
    }
}
