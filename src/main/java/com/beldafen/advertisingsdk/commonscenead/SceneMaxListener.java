/*
 * Forwards a scene ad loader's MAX interstitial callbacks to its SceneAdManager, in the same way
 * as the ironSource listener. Load and failure events go to the manager, and display, hide and
 * click go to the AdSource under the loader's fbId. It also takes MAX revenue callbacks and turns
 * them into an eCPM report on the manager's ad module.
 */
package com.beldafen.advertisingsdk.commonscenead;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.AdSdkManager;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.adsdk.source.PlacementInfo;

/**
 * MAX interstitial events of the scene ad, told to its source under the loader's fbId; its revenue
 * is the show statistic (AdStatsListener leaves MAX shows to the revenue report).
 */
public class SceneMaxListener implements MaxAdListener, MaxAdRevenueListener {
    public final SceneAdManager.SceneAdLoader loader;

    public SceneMaxListener(SceneAdManager.SceneAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // The MAX path tags a PlacementInfo where the ironSource path uses a ConfigInfo; both
        // carry the fbId.
        PlacementInfo info = new PlacementInfo();
        info.tag = loader.getFbId();
        loader.getOuter().notifyAdLoaded(loader.getFbId(), info);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        loader.getOuter().notifyNoFill();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // A null source, meaning nothing is registered under fbId, drops the event; hide and click
        // follow the same rule.
        AdSource source = loader.getOuter().findSource(loader.getFbId());
        if (source != null) {
            source.notifyAdShowed();
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        AdSource source = loader.getOuter().findSource(loader.getFbId());
        if (source != null) {
            source.notifyAdClosed();
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        AdSource source = loader.getOuter().findSource(loader.getFbId());
        if (source != null) {
            source.notifyAdClicked();
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        loader.getOuter().onShowFailed(loader.getFbId());
    }

    /**
     * Reported only while the scene ad is the one being shown (AdManager sets the sequence).
     */
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        SceneAdManager manager = loader.getOuter();
        AdSource source = manager.findSource(loader.getFbId());
        AdModule module = AdSdkManager.getInstance().getModule(manager.adVirtualId);
        // All three must hold: a source under fbId, a module for adVirtualId, and the SDK's global
        // sequence equal to adVirtualId. Otherwise the revenue is dropped and nothing is reported;
        // when it is reported, the currency is always "USD".
        if (source != null && module != null && AdSdkManager.getInstance().sequence == manager.adVirtualId) {
            module.reportEcpm(source, ad.getRevenue(), "USD");
        }
    }
}
