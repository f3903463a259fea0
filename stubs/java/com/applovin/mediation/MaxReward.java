package com.applovin.mediation;

/**
 * Stand-in for an AppLovin MAX reward, handed to onUserRewarded.
 */
public class MaxReward {
}
