/*
 * Type-41 source holding a Google Mobile Ads AppOpenAd; getAd casts adObj to it and returns null
 * when unset.
 */
package com.beldafen.advertisingsdk.adsdk.source;

import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenSource extends AdSource {

    public AppOpenSource() {
        this.adType = 41;
    }

    @Override
    public Object getAd() {
        return this.adObj == null ? null : (AppOpenAd) this.adObj;
    }
}
