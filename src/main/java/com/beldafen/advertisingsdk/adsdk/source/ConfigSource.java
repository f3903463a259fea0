/*
 * Type-150 source whose getAd returns adObj cast to ConfigInfo, or null when unset.
 */
package com.beldafen.advertisingsdk.adsdk.source;

public class ConfigSource extends AdSource {

    public ConfigSource() {
        this.adType = 150;
    }

    @Override
    public Object getAd() {
        return this.adObj == null ? null : (ConfigInfo) this.adObj;
    }
}
