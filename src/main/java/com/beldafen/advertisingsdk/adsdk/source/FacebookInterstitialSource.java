/*
 * Type-19 source wrapping an Audience Network InterstitialAd, which getAd returns typed so destroy
 * and show can call it directly. show returns true once it has asked the ad to display, and false
 * when no ad is loaded.
 */
package com.beldafen.advertisingsdk.adsdk.source;

import com.facebook.ads.InterstitialAd;

public class FacebookInterstitialSource extends AdSource {

    public FacebookInterstitialSource() {
        this.adType = 19;
    }

    @Override
    public void destroy() {
        this.destroyed = true;

        InterstitialAd iad = getAd();
        if (iad == null) {
            return;
        }

        iad.destroy();
    }

    @Override
    public boolean show() {
        InterstitialAd iad = getAd();
        if (iad == null) {
            return false;
        }

        iad.show();
        return true;
    }

    @Override
    public InterstitialAd getAd() {
        return this.adObj == null ? null : (InterstitialAd) this.adObj;
    }
}
