/*
 * Type-54 source whose getAd returns adObj cast to ExtraInfo, or null when unset.
 */
package com.beldafen.advertisingsdk.adsdk.source;

public class ExtraInfoSource extends AdSource {

    public ExtraInfoSource() {
        this.adType = 54;
    }

    @Override
    public Object getAd() {
        return this.adObj == null ? null : (ExtraInfo) this.adObj;
    }
}
