/*
 * Type-50 source wrapping a MoPubView. destroy only sets the destroyed flag and leaves the view
 * alone. setAutoRefresh passes the flag straight to the view and does nothing when none is loaded.
 */
package com.beldafen.advertisingsdk.adsdk.source;

import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.mopub.mobileads.MoPubView;

public class MoPubBannerSource extends AdSource {

    public MoPubBannerSource() {
        this.adType = 50;
    }

    @Override
    public void destroy() {
        this.destroyed = true;
    }

    @Override
    public Object getAd() {
        return this.adObj == null ? null : (MoPubView) this.adObj;
    }

    @Override
    public void setAutoRefresh(boolean enabled) {
        MoPubView mpv = (MoPubView) this.adObj;
        if (mpv == null) {
            return;
        }

        if (AdModule.DEBUG_LOG) {
        }

        mpv.setAutorefreshEnabled(enabled);
    }
}
