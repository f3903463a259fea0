package com.facebook.ads;

/**
 * Stand-in for the Audience Network rewarded video listener that also hears of the player
 * activity being destroyed.
 */
public interface RewardedVideoAdExtendedListener extends RewardedVideoAdListener {
    void onRewardedVideoActivityDestroyed();
}
