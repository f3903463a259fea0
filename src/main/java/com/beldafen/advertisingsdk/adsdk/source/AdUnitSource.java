/*
 * Type-22 source whose getAd returns adObj cast to AdUnitInfo, or null when unset.
 */
package com.beldafen.advertisingsdk.adsdk.source;

public class AdUnitSource extends AdSource {

    public AdUnitSource() {
        this.adType = 22;
    }

    @Override
    public Object getAd() {
        return this.adObj == null ? null : (AdUnitInfo) this.adObj;
    }
}
