/*
 * Handles ironSource impression events for the reward loader, looking up the loader's source and
 * the module for the manager's current sequence before it forwards the revenue.
 */
package com.beldafen.advertisingsdk.rewardad;

import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.AdSdkManager;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.ironsource.analyticssdk.IronSourceAnalytics;
import com.ironsource.analyticssdk.impressionData.ISAnalyticsMediationName;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;

import org.json.JSONObject;

/**
 * Forwards each ironSource impression to three places: the impression reporter, the eCPM report and
 * ironSource analytics. The owner loader supplies the manager and source id.
 */
public class ImpressionDataListenerImpl implements ImpressionDataListener {
    public final RewardAdManager.RewardAdLoader owner;

    public ImpressionDataListenerImpl(RewardAdManager.RewardAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onImpressionSuccess(ImpressionData impressionData) {
        // findSource may return null; that blocks only the eCPM report below, not the reporter or
        // the analytics call.
        AdSource source = owner.owner().findSource(owner.getFbId());
        // The module is chosen by the global sequence, so it reflects whichever placement is
        // active, not necessarily this loader.
        AdModule mdl = AdSdkManager.getInstance().getModule(AdSdkManager.getInstance().sequence);
        "onImpressionSuccess:".concat(impressionData+"|||"+true+(mdl!=null)+(source!=null));
        // The impression reporter gets every impression, whichever placement is active.
        if (owner.owner().impressionReporter != null){
            owner.owner().impressionReporter.report(impressionData.getAdNetwork(), impressionData.getAdUnit(),
                    impressionData.getInstanceName(), impressionData.getRevenue());
        }
        // eCPM is reported only when the active sequence equals the reward virtual id and both
        // lookups succeeded; with sequence 3 and rewardVirtualId 5, the revenue reaches only the
        // reporter and analytics.
        if (AdSdkManager.getInstance().sequence == owner.owner().rewardVirtualId && mdl != null && source != null) {
            mdl.reportEcpm(source, impressionData.getRevenue(), "USD");
        }
        JSONObject impressionDataJson = impressionData.getAllData();
        // The full impression JSON goes to ironSource analytics on every call, after the other
        // reports.
        IronSourceAnalytics.updateImpressionData(ISAnalyticsMediationName.IRONSOURCE, impressionDataJson);
    }
}
