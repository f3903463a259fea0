/*
 * Maps AppLovin video playback to the reward manager: playback start starts the owner's source,
 * and playback end notifies a reward.
 */
package com.beldafen.advertisingsdk.rewardad;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinPlaybackListener implements AppLovinAdVideoPlaybackListener {
    public final RewardAdManager.RewardAdLoader owner;

    public AppLovinPlaybackListener(RewardAdManager.RewardAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        RewardAdManager.startSource(owner.owner(), owner.getFbId());
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        // The reward is notified whatever percentViewed and fullyWatched are, so a video ended
        // early still counts.
        RewardAdManager.notifyAdRewarded(owner.owner());
    }
}
