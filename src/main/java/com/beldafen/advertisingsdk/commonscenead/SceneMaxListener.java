package com.beldafen.advertisingsdk.commonscenead;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.adsdk.source.PlacementInfo;

/**
 * MAX interstitial events of the scene ad, told to its source under the loader's fbId.
 */
public class SceneMaxListener implements MaxAdListener {
    public final SceneAdManager.SceneAdLoader loader;

    public SceneMaxListener(SceneAdManager.SceneAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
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
        AdSource source = loader.getOuter().findSource(loader.getFbId());
        if (source != null) {
            source.notifyAdExpired();
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        AdSource source = loader.getOuter().findSource(loader.getFbId());
        if (source != null) {
            source.notifyAdReady();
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
}
