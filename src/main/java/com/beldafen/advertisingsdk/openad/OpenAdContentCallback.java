package com.beldafen.advertisingsdk.openad;

import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.AdSdkManager;
import com.beldafen.advertisingsdk.adsdk.interf.AdDataListener;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.data.AdPayload;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Forwards full-screen events of an app-open ad to the owning AppOpenAdManager. Every callback
 * reads state through holder.getOuter(), so holder must not be null.
 */
public class OpenAdContentCallback extends FullScreenContentCallback {
    public final AppOpenAdManager.AdLoadTask holder;

    public OpenAdContentCallback(AppOpenAdManager.AdLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenAdManager owner = holder.getOuter();
        holder.getFbId();
        AdSource adSource = owner.getAdSource();
        // The source and listener steps are each skipped when their lookup returns null.
        if (adSource != null) {
            adSource.notifyAdShowed();
        }
        // The module is looked up by owner.adVirtualId, not holder.getFbId(). The listener is
        // called only when both module and listener exist.
        AdModule adModule = AdSdkManager.getInstance().getModule(holder.getOuter().adVirtualId);
        AdDataListener adDataListener = holder.getOuter().adDataListener;
        if (adDataListener != null && adModule != null) {
            adDataListener.onAdShown(new AdPayload(adModule.config.adPosition, "", 0d));
        }
    }

    /**
     * Dismissal and failure both release the ad under the holder's virtual id, whether or not it
     * was shown.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        holder.getOuter().releaseAd(holder.getFbId());
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        holder.getOuter().releaseAd(holder.getFbId());
    }

    @Override
    public void onAdClicked() {
        AppOpenAdManager owner = holder.getOuter();
        holder.getFbId();
        AdSource adSource = owner.getAdSource();
        if (adSource != null) {
            adSource.notifyAdClicked();
        }
        // Clicks follow the show path but call onAdClicked instead of onAdShown, with the same
        // empty-string, zero-value payload.
        AdModule adModule = AdSdkManager.getInstance().getModule(holder.getOuter().adVirtualId);
        AdDataListener adDataListener = holder.getOuter().adDataListener;
        if (adDataListener != null && adModule != null) {
            adDataListener.onAdClicked(new AdPayload(adModule.config.adPosition, "", 0d));
        }
    }

}
