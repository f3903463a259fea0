/*
 * Type-81 source whose getAd casts adObj to TrackingInfo; 81 is outside the click list.
 */
package com.beldafen.advertisingsdk.adsdk.source;

public class TrackingSource extends AdSource {

    public TrackingSource() {
        this.adType = 81;
    }

    @Override
    public Object getAd() {
        return this.adObj == null ? null : (TrackingInfo) this.adObj;
    }
}
