/*
 * Type-99 source wrapping an AppLovin MAX interstitial. show asks the SDK to display it and
 * returns true, or returns false when none is loaded.
 */
package com.beldafen.advertisingsdk.adsdk.source;

import com.applovin.mediation.ads.MaxInterstitialAd;

public class MaxInterstitialSource extends AdSource {

    public MaxInterstitialSource() {
        this.adType = 99;
    }

    @Override
    public void destroy() {
        this.destroyed = true;

        MaxInterstitialAd iad = getAd();
        if (iad == null) {
            return;
        }

        // Destroy only detaches the listener, so the ad stops delivering callbacks, while adObj
        // still references it.
        iad.setListener(null);
    }

    @Override
    public boolean show() {
        MaxInterstitialAd iad = getAd();
        if (iad == null) {
            return false;
        }

        iad.showAd();
        return true;
    }

    @Override
    public MaxInterstitialAd getAd() {
        return this.adObj == null ? null : (MaxInterstitialAd) this.adObj;
    }
}
