/*
 * Type-38 source whose getAd returns adObj cast to PlainAdObject, or null when unset.
 */
package com.beldafen.advertisingsdk.adsdk.source;

public class DefaultSource extends AdSource{

    public DefaultSource() {
        this.adType = 38;
    }

    @Override
    public Object getAd() {
        return this.adObj == null ? null : (PlainAdObject) this.adObj;
    }
}
