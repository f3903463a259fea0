/*
 * Wraps one loaded ad object with its ids and a numeric type code, and forwards lifecycle events
 * to a listener. Subclasses set adType in their constructors and override getAd to cast adObj.
 * Some subclasses also override destroy, show or setAutoRefresh to act on the SDK object. The
 * notify methods use adType to decide whether clicks and shows reach the listener, while closes
 * and destroys reach any listener that is set.
 */
package com.beldafen.advertisingsdk.adsdk.source;

import com.cs.bd.ad.sdk.bean.AdBean;
import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.interf.AdTag;

public abstract class AdSource {

    /**
     * Raw SDK ad instance. Each subclass's getAd casts it to one type, so a value of another type
     * makes getAd throw ClassCastException.
     */
    public Object adObj;
    public Object extra;

    public String sourceKey;
    public String realId;
    public int adType;
    public int virtualId;
    public AdBean adBean;

    /**
     * The notify methods cast this to AdModule, so any non-null value must be an AdModule.
     */
    public AdTag listener;
    public boolean destroyed;

    /**
     * The base version only sets the flag, and subclasses holding SDK objects also release them.
     */
    public void destroy() {
        this.destroyed = true;
    }

    /**
     * Returning false tells the caller nothing was shown; subclasses that can display an ad
     * override this.
     */
    public boolean show() {
        return false;
    }

    public void setAutoRefresh(boolean enabled) {

    }

    public Object getAd() {
        return this.adObj;
    }

    // Compares against the numeric ad type codes assigned by the subclasses.
    public boolean isInterstitialType() {
        return this.adType == 19 ||
                this.adType == 35 ||
                this.adType == 51 ||
                this.adType == 99;
    }

    public void notifyAdDestroyed() {
        if (this.listener != null) {
            ((AdModule) this.listener).onAdDestroy(this.adObj);
        }
    }

    public void notifyAdClicked() {
        // Only these twelve codes forward clicks, so a source with code 17, 49 or 81 never reports
        // one.
        if (this.adType == 65 ||
                this.adType == 50 ||
                this.adType == 38 ||
                this.adType == 22 ||
                this.adType == 118 ||
                this.adType == 54 ||
                this.adType == 102 ||
                this.adType == 18 ||
                this.adType == 98 ||
                this.adType == 51 ||
                this.adType == 150 ||
                this.adType == 41) {
            if (this.listener != null) {
                ((AdModule) this.listener).onAdClicked(this.adObj);
            }
        }
    }

    public void notifyAdClosed() {
        if (this.listener != null) {
            ((AdModule) this.listener).onAdClosed(this.adObj);
        }
    }

    public void notifyAdShowed() {
        // Shows are forwarded for every code except these four, so code 22 passes while 99 does
        // not.
        if (this.adType != 49 &&
                this.adType != 35 &&
                this.adType != 19 &&
                this.adType != 99) {
            if (this.listener != null) {
                ((AdModule) this.listener).onAdShowed(this.adObj);
            }
        }
    }

    @Override
    public String toString() {
        return "AdSource{" +
                "adObj=" + adObj +
                ", virtualId=" + virtualId +
                ", realId='" + realId + '\'' +
                ", type=" + adType +
                ", destroyed=" + destroyed +
                '}';
    }
}
