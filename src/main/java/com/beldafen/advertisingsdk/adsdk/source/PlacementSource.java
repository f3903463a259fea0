/*
 * Type-102 source whose getAd returns adObj cast to PlacementInfo, or null when unset.
 */
package com.beldafen.advertisingsdk.adsdk.source;

public class PlacementSource extends AdSource {

    public PlacementSource() {
        this.adType = 102;
    }

    @Override
    public Object getAd() {
        return this.adObj == null ? null : (PlacementInfo) this.adObj;
    }
}
