package com.applovin.mediation;

/**
 * Stand-in for an AppLovin MAX ad: the loaded ad handed to the listeners. The stand-in serves the
 * ads itself, so the network is AppLovin and no revenue is earned.
 */
public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public double getRevenue() {
        return 0d;
    }

    @Override
    public String toString() {
        return "MaxAd{" + adUnitId + "}";
    }
}
