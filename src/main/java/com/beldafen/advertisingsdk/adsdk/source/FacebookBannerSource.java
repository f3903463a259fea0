/*
 * Type-18 source wrapping an Audience Network AdView. destroy sets the destroyed flag first and
 * then destroys the view, skipping the view call when none is loaded.
 */
package com.beldafen.advertisingsdk.adsdk.source;

import com.facebook.ads.AdView;

public class FacebookBannerSource extends AdSource {

    public FacebookBannerSource() {
        this.adType = 18;
    }

    @Override
    public void destroy() {
        this.destroyed = true;

        AdView ad = (AdView) this.adObj;
        if (ad == null) {
            return;
        }

        ad.destroy();
    }

    @Override
    public Object getAd() {
        return this.adObj == null ? null : (AdView) this.adObj;
    }
}
