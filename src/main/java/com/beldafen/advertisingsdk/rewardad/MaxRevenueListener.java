/*
 * Passes MAX paid-revenue events for the reward loader to the eCPM report of the module for the
 * current AdSdkManager sequence, in USD. The source lookup and the module lookup may each come
 * back null, and either one skips the report.
 */
package com.beldafen.advertisingsdk.rewardad;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.AdSdkManager;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;

public class MaxRevenueListener implements MaxAdRevenueListener {
    public final RewardAdManager.RewardAdLoader owner;

    public MaxRevenueListener(RewardAdManager.RewardAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        AdSource source = owner.owner().findSource(owner.getFbId());
        AdModule mdl = AdSdkManager.getInstance().getModule(AdSdkManager.getInstance().sequence);
        maxAd.toString();
        // Revenue is only reported while the reward placement is the active sequence
        if (mdl != null && AdSdkManager.getInstance().sequence == owner.owner().rewardVirtualId && source != null) {
            // MAX revenue is passed on as given, with no scaling.
            mdl.reportEcpm(source, maxAd.getRevenue(), "USD");
        }
    }
}
