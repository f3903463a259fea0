/*
 * Type-17 source wrapping an Audience Network NativeAd, whose destroy releases the registered view
 * and then the ad.
 */
package com.beldafen.advertisingsdk.adsdk.source;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;

public class FacebookNativeSource extends AdSource {

    public FacebookNativeSource() {
        this.adType = 17;
    }

    @Override
    public void destroy() {
        this.destroyed = true;

        NativeAdBase nb = (NativeAd) this.adObj;
        if (nb == null) {
            return;
        }

        // Unregister the bound view before destroying the ad itself.
        nb.unregisterView();
        nb.destroy();
    }

    @Override
    public Object getAd() {
        return this.adObj == null ? null : (NativeAd) this.adObj;
    }
}
