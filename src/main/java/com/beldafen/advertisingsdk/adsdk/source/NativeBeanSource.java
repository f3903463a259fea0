/*
 * Type-65 source whose getAd casts adObj to NativeAdBean; 65 is in the click list, so clicks reach
 * the listener.
 */
package com.beldafen.advertisingsdk.adsdk.source;

import com.cs.bd.ad.bean.NativeAdBean;

public class NativeBeanSource extends AdSource {

    public NativeBeanSource() {
        this.adType = 65;
    }

    @Override
    public Object getAd() {
        return this.adObj == null ? null : (NativeAdBean) this.adObj;
    }
}
