/*
 * Type-51 source wrapping a MoPubInterstitial. destroy only sets the flag. show calls the SDK's
 * show and returns true, or returns false when no ad is loaded.
 */
package com.beldafen.advertisingsdk.adsdk.source;

import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialSource extends AdSource {

    public MoPubInterstitialSource() {
        this.adType = 51;
    }

    @Override
    public void destroy() {
        this.destroyed = true;
    }

    @Override
    public boolean show() {
        MoPubInterstitial mi = (MoPubInterstitial) this.adObj;
        if (mi == null) {
            return false;
        }

        mi.show();

        return true;
    }

    @Override
    public Object getAd() {
        return this.adObj == null ? null : (MoPubInterstitial) this.adObj;
    }
}
