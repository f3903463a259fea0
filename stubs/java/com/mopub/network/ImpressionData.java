package com.mopub.network;

/**
 * Stand-in for MoPub impression data. The stand-in serves the ads itself, so the network is
 * MoPub, the revenue 0 USD and its precision estimated.
 */
public class ImpressionData {
    private final String adUnitFormat;

    public ImpressionData(String adUnitFormat) {
        this.adUnitFormat = adUnitFormat;
    }

    public String getNetworkName() {
        return "MoPub";
    }

    public String getAdUnitFormat() {
        return adUnitFormat;
    }

    public String getCurrency() {
        return "USD";
    }

    public Double getPublisherRevenue() {
        return 0d;
    }

    public String getPrecision() {
        return "estimated";
    }
}
