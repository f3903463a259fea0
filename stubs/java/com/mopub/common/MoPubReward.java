package com.mopub.common;

/**
 * Stand-in for a MoPub reward, handed to onRewardedVideoCompleted.
 */
public class MoPubReward {
}
