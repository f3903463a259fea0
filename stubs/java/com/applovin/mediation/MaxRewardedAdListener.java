package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX rewarded ad listener: the ad listener plus video start, video
 * completion and reward.
 */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
