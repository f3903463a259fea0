/*
 * Type-98 source wrapping an AppLovin MAX banner view. destroy flags the source and destroys the
 * view. setAutoRefresh starts or stops the view's refresh cycle. Both methods return early when no
 * view is loaded.
 */
package com.beldafen.advertisingsdk.adsdk.source;

import com.applovin.mediation.ads.MaxAdView;
import com.beldafen.advertisingsdk.adsdk.AdModule;

public class MaxBannerSource extends AdSource {

    public MaxBannerSource() {
        this.adType = 98;
    }

    @Override
    public void destroy() {
        this.destroyed = true;

        MaxAdView adView = getAd();
        if (adView == null) {
            return;
        }
        adView.destroy();
    }

    @Override
    public void setAutoRefresh(boolean enabled) {
        MaxAdView adView = getAd();
        if (adView == null) {
            return;
        }

        if (AdModule.DEBUG_LOG) {
        }

        // Each call maps to one SDK call, and no refresh state is kept here.
        if (enabled) {
            adView.startAutoRefresh();
        } else {
            adView.stopAutoRefresh();
        }
    }

    @Override
    public MaxAdView getAd() {
        return this.adObj == null ? null : (MaxAdView) this.adObj;
    }
}
