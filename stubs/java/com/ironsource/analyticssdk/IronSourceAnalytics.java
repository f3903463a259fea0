package com.ironsource.analyticssdk;

import android.app.Activity;

import com.ironsource.analyticssdk.impressionData.ISAnalyticsMediationName;

import org.json.JSONObject;

/**
 * Stand-in for ironSource analytics: prints one line per impression reported to it. It needs no
 * user id or app key.
 */
public class IronSourceAnalytics {
    public static void setAppUserId(String userId) {
    }

    public static void init(Activity activity, String key) {
    }

    public static void updateImpressionData(ISAnalyticsMediationName mediation, JSONObject impressionData) {
        // Only prints the impression, where ironSource analytics reports it onward.
        System.out.println("IronSourceAnalytics.updateImpressionData " + mediation + " " + impressionData);
    }
}
