/*
 * AppMonet policy bound to one ad request, taking the mopub unit id, context and module id from
 * AdRequestParams. isEligible allows a recall only when the bidder reports the SDK available for
 * this unit, needRecall is true, and SdkHelpers.canRecallDilutedUnit agrees. recordLoadFailure
 * acts only when the SDK is available and the module has a dilute position; then, if needRecall is
 * true, the loaded view's ad group is not in the configured video groups, a recall is allowed and
 * dilute data exists, it stores the current time under the ad unit id in the
 * "appmonet_refresh_failure" preference file.
 */
package com.cs.bd.ad.appmonet;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.installreferrer.commons.SdkHelpers;
import com.cs.bd.ad.params.AdRequestParams;
import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.bd.mopub.database.table.DilutePositionTable;
import com.cs.bd.mopub.dilute.DiluteConfig.DiluteConfigItem;
import com.cs.bd.preferences.PreferenceStore;
import com.mopub.mobileads.MoPubView;

public class AppMonetRefreshPolicy implements AppMonetPolicy {

    public final AppMonetSource bidder;
    public final Context context;
    public String adUnitId;
    /**
     * The request's module id, used as the key for dilute position lookups.
     */
    public int tableId;

    public AppMonetRefreshPolicy(AppMonetSource bidder, AdRequestParams adRequest) {
        this.bidder = bidder;
        this.adUnitId = adRequest.mopubId;
        this.context = adRequest.context;
        this.tableId = adRequest.moduleId;
    }

    @Override
    public boolean isEligible(String adUnitId, boolean needRecall, String extra) {

        // The bidder must be an AppMonetSdkChecker or this cast throws ClassCastException;
        // availability is checked for the request's unit id, not for the adUnitId argument.
        boolean hasSdk = ((AppMonetSdkChecker) bidder).isAvailable(this.adUnitId);
        // Short-circuits: SdkHelpers.canRecallDilutedUnit runs only when the SDK is available and
        // needRecall is true.
        boolean canRecall = hasSdk && needRecall && SdkHelpers.canRecallDilutedUnit(needRecall, context, tableId, adUnitId);

        return hasSdk && canRecall && needRecall;
    }

    @Override
    public void recordLoadFailure(String adUnitId, boolean needRecall, MoPubView moPubView) {
        boolean hasSdk = ((AppMonetSdkChecker) bidder).isAvailable(this.adUnitId);
        if (hasSdk) {
            DilutePositionTable positionTable = DilutePositionTable.getInstance(context);
            // A null item means the module has no dilute position, and nothing is recorded.
            DiluteConfigItem diluteConfigItem = positionTable.queryDilutePosition(tableId);
            boolean hasDiluted = diluteConfigItem != null;
            if (hasDiluted) {
                // inVideoGroup is true only when the loaded view's ad group id appears in the
                // comma-separated videoGroupId.
                boolean inVideoGroup = false;
                if (needRecall) {
                    String successAdgroupId = AdCommerceUtils.extractAdgroupId(moPubView);
                    DiluteConfigItem configItem = positionTable.queryDilutePosition(tableId);
                    // Starts as an empty string so that split still works when no config item is
                    // found.
                    String videoGroupIds = "";
                    if (configItem != null) {
                        videoGroupIds = configItem.videoGroupId;
                    }
                    if (!TextUtils.isEmpty(successAdgroupId)) {
                        try {
                            // For example, a videoGroupId of "11,22" with ad group "22" sets
                            // inVideoGroup to true, so no failure time is stored.
                            String[] groupIds = videoGroupIds.split(",");
                            for (String groupId : groupIds) {
                                if (TextUtils.equals(groupId, successAdgroupId)) {
                                    inVideoGroup = true;
                                    break;
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A view with no ad group id is never treated as part of a video group.
                        inVideoGroup = false;
                    }
                }

                // With needRecall false, nothing is recorded at all.
                if (!inVideoGroup && needRecall) {
                    boolean canRecall = SdkHelpers.canRecallDilutedUnit(needRecall, context, tableId, adUnitId);
                    if (canRecall) {
                        // record the failure time only when dilute data is present
                        if (AdCommerceUtils.hasDiluteData(context)) {
                            PreferenceStore failurePrefs = new PreferenceStore(context, "appmonet_refresh_failure", Context.MODE_PRIVATE);
                            long now = System.currentTimeMillis();
                            SharedPreferences.Editor editor = failurePrefs.editor;
                            // With no editor, only the commit runs and no time is written.
                            if (editor != null) {
                                // Keyed by the adUnitId argument; a later failure for the same
                                // unit replaces the earlier time.
                                editor.putLong(adUnitId, now);
                            }
                            failurePrefs.commit();
                        }
                    }
                }
            }
        }
    }
}
