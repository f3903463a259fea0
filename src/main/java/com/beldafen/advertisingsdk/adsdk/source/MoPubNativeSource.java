/*
 * Type-49 source wrapping a MoPub NativeAd, whose destroy detaches the event listener and then
 * destroys the ad.
 */
package com.beldafen.advertisingsdk.adsdk.source;

import com.mopub.nativeads.NativeAd;

public class MoPubNativeSource extends AdSource {

    public MoPubNativeSource() {
        // Code 49 is outside the click list and is skipped by notifyAdShowed.
        this.adType = 49;
    }

    @Override
    public void destroy() {
        this.destroyed = true;

        NativeAd nad = (NativeAd) this.adObj;
        if (nad == null) {
            return;
        }

        // Clearing the listener before destroying means no further events reach the previously set
        // listener.
        nad.setMoPubNativeEventListener(null);
        nad.destroy();
    }

    @Override
    public Object getAd() {
        return this.adObj == null ? null : (NativeAd) this.adObj;
    }
}
