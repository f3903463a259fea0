/*
 * Built once from Builder's public fields, which the constructor copies one by one, so a new field
 * needs adding to Builder, this class and the constructor. Only utmSource and extraInfo change
 * afterwards, through SdkConfig.updateBuyChannel.
 */
package com.beldafen.advertisingsdk;

/**
 * What the app tells the SDK about itself at init: product and channel for the A/B request, the
 * buy channel (utm source) and junior user type, and the install facts. Built through Builder.
 */
public class SdkInfo {
    public int productId;
    public int channelId;
    /**
     * Buy channel; SdkConfig.updateBuyChannel replaces it when the channel changes.
     */
    public String utmSource;
    /**
     * Junior user type of the buy channel.
     */
    public int extraInfo;
    public boolean isTestServer;
    public boolean versionChanged;
    public long firstStartTime;

    public SdkInfo(Builder builder) {
        this.productId = builder.productId;
        this.channelId = builder.channelId;
        this.utmSource = builder.utmSource;
        this.extraInfo = builder.extraInfo;
        this.isTestServer = builder.isTestServer;
        this.versionChanged = builder.versionChanged;
        this.firstStartTime = builder.firstStartTime;
    }

    public static class Builder {
        public boolean versionChanged;
        public long firstStartTime;
        public int productId;
        public int channelId;
        public boolean isTestServer;
        public String utmSource;
        public int extraInfo;

        /**
         * Each call makes a separate SdkInfo, so one Builder can produce several independent
         * copies.
         */
        public SdkInfo build() {
            return new SdkInfo(this);
        }
    }
}
