/*
 * Adapts AppLovin MAX ad events for one loader to the reward manager, keyed by getFbId(), and
 * mirrors load, display and click to the optional adDataCallback with the network name. Load
 * success reports a load tagged with the loader id, display starts the source, click pauses it,
 * and load failure reports no fill; hiding and display failure both end by stopping the source.
 */
package com.beldafen.advertisingsdk.rewardad;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.AdSdkManager;
import com.beldafen.advertisingsdk.adsdk.source.PlacementInfo;
import com.beldafen.advertisingsdk.data.AdPayload;

public class MaxAdListenerBridge implements MaxAdListener {
    public final RewardAdManager.RewardAdLoader owner;

    public MaxAdListenerBridge(RewardAdManager.RewardAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        PlacementInfo info = new PlacementInfo();
        info.tag = owner.getFbId();
        RewardAdManager.notifyAdLoaded(owner.owner(), owner.getFbId(), info);
        AdModule mdl = AdSdkManager.getInstance().getModule(AdSdkManager.getInstance().sequence);
        if (owner.owner().adDataCallback != null && mdl != null) {
            // The payload's position comes from the module of the current sequence, not from this
            // loader; revenue is left at 0.0.
            AdPayload payload = new AdPayload(mdl.config.adPosition, ad.getNetworkName(),0.0);
            owner.owner().adDataCallback.onDataLoaded(payload);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        RewardAdManager.startSource(owner.owner(), owner.getFbId());
        AdModule mdl = AdSdkManager.getInstance().getModule(AdSdkManager.getInstance().sequence);
        if (owner.owner().adDataCallback != null && mdl != null) {
            AdPayload payload = new AdPayload(mdl.config.adPosition, ad.getNetworkName(),0.0);
            owner.owner().adDataCallback.onAdShown(payload);
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Hiding the ad counts as a reward, so a closed ad notifies a reward before its source
        // stops, with no check of how much was watched.
        RewardAdManager.notifyAdRewarded(owner.owner());
        RewardAdManager.stopSource(owner.owner(), owner.getFbId());
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        RewardAdManager.pauseSource(owner.owner(), owner.getFbId());
        AdModule mdl = AdSdkManager.getInstance().getModule(AdSdkManager.getInstance().sequence);
        if (owner.owner().adDataCallback != null && mdl != null) {
            AdPayload payload = new AdPayload(mdl.config.adPosition, ad.getNetworkName(),0.0);
            owner.owner().adDataCallback.onAdClicked(payload);
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        RewardAdManager.notifyNoFill(owner.owner());
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
        if (owner.owner().callback != null) {
            // The callback is told before the source stops; with a null callback only the stop
            // happens.
            owner.owner().callback.onAdUnavailable();
        }
        RewardAdManager.stopSource(owner.owner(), owner.getFbId());
    }
}
