/*
 * Type-118 source whose getAd returns adObj cast to AdSourceHolder, or null when unset.
 */
package com.beldafen.advertisingsdk.adsdk.source;

public class HolderSource extends AdSource {

    public HolderSource() {
        this.adType = 118;
    }

    @Override
    public Object getAd() {
        return this.adObj == null ? null : (AdSourceHolder) this.adObj;
    }
}
