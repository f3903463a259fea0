/*
 * Forwards a scene ad loader's ironSource interstitial callbacks to its SceneAdManager. Load
 * results and show failures go to the manager itself, while show, close and click go to the
 * AdSource the manager finds under the loader's fbId. Each event reads fbId again, so the listener
 * holds only the loader.
 */
package com.beldafen.advertisingsdk.commonscenead;

import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.adsdk.source.ConfigInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * ironSource interstitial events of the scene ad, told to its source under the loader's fbId.
 */
public class SceneIronSourceListener implements InterstitialListener {
    public final SceneAdManager.SceneAdLoader loader;

    public SceneIronSourceListener(SceneAdManager.SceneAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onInterstitialAdReady() {
        // The tag repeats the fbId that is passed alongside it to notifyAdLoaded.
        ConfigInfo info = new ConfigInfo();
        info.tag = loader.getFbId();
        loader.getOuter().notifyAdLoaded(loader.getFbId(), info);
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        loader.getOuter().notifyNoFill();
    }

    @Override
    public void onInterstitialAdOpened() {
        // findSource gives null when nothing is registered under fbId, and the event is then
        // dropped; close and click follow the same rule.
        AdSource source = loader.getOuter().findSource(loader.getFbId());
        if (source != null) {
            source.notifyAdShowed();
        }
    }

    @Override
    public void onInterstitialAdClosed() {
        AdSource source = loader.getOuter().findSource(loader.getFbId());
        if (source != null) {
            source.notifyAdClosed();
        }
    }

    /**
     * Shows are reported from onInterstitialAdOpened, so this callback does nothing.
     */
    @Override
    public void onInterstitialAdShowSucceeded() {
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        loader.getOuter().onShowFailed(loader.getFbId());
    }

    @Override
    public void onInterstitialAdClicked() {
        AdSource source = loader.getOuter().findSource(loader.getFbId());
        if (source != null) {
            source.notifyAdClicked();
        }
    }
}
