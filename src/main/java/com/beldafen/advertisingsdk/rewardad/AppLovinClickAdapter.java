/*
 * Forwards AppLovin ad clicks to the reward ad manager, which finds the ready source matching the
 * loader's placement id and marks it clicked.
 */
package com.beldafen.advertisingsdk.rewardad;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

public class AppLovinClickAdapter implements AppLovinAdClickListener {
    public final RewardAdManager.RewardAdLoader task;

    public AppLovinClickAdapter(RewardAdManager.RewardAdLoader task) {
        this.task = task;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        RewardAdManager.pauseSource(task.owner(), task.getFbId());
    }
}
