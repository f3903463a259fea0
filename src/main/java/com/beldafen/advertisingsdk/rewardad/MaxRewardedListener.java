/*
 * Adapts AppLovin MAX rewarded-ad events for one loader to the reward manager and the optional
 * adDataCallback. Load success reports a load, video start starts the source, a click pauses it,
 * and hiding or a display failure stops it; the reward is notified only from onUserRewarded, not
 * from hiding. Shown, clicked and rewarded events build payloads from the current sequence's
 * module position and the network name, and are skipped when the callback or the module is null.
 */
package com.beldafen.advertisingsdk.rewardad;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.AdSdkManager;
import com.beldafen.advertisingsdk.adsdk.source.PlacementInfo;
import com.beldafen.advertisingsdk.data.AdPayload;

public class MaxRewardedListener implements MaxRewardedAdListener {
    public final RewardAdManager.RewardAdLoader owner;

    public MaxRewardedListener(RewardAdManager.RewardAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        // The source starts at video start rather than at display; display only reports to
        // adDataCallback.
        RewardAdManager.startSource(owner.owner(), owner.getFbId());
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // The manager hears of the reward first; the payload then goes to onDataLoaded, since
        // there is no separate reward method on the callback.
        RewardAdManager.notifyAdRewarded(owner.owner());
        AdModule mdl = AdSdkManager.getInstance().getModule(AdSdkManager.getInstance().sequence);
        if (owner.owner().adDataCallback != null && mdl != null) {
            AdPayload payload = new AdPayload(mdl.config.adPosition, ad.getNetworkName(),0.0);
            owner.owner().adDataCallback.onDataLoaded(payload);
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        PlacementInfo info = new PlacementInfo();
        info.tag = owner.getFbId();
        // Load success reports to the manager only; no load payload is sent to adDataCallback,
        // unlike MaxAdListenerBridge.
        RewardAdManager.notifyAdLoaded(owner.owner(), owner.getFbId(), info);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        AdModule mdl = AdSdkManager.getInstance().getModule(AdSdkManager.getInstance().sequence);
        if (owner.owner().adDataCallback != null && mdl != null) {
            AdPayload payload = new AdPayload(mdl.config.adPosition, ad.getNetworkName(),0.0);
            owner.owner().adDataCallback.onAdShown(payload);
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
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
        // Any load failure, whatever its error, is reported as no fill.
        RewardAdManager.notifyNoFill(owner.owner());
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
        if (owner.owner().callback != null) {
            owner.owner().callback.onAdUnavailable();
        }
        RewardAdManager.stopSource(owner.owner(), owner.getFbId());
    }
}
