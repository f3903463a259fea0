package com.ironsource.analyticssdk;

import android.app.Activity;

import com.ironsource.analyticssdk.impressionData.ISAnalyticsMediationName;

import org.json.JSONObject;

/**
 * Stand-in for ironSource analytics: records the user id and app key it is given, and prints one
 * line per impression reported to it.
 */
public class IronSourceAnalytics {
    private static String appUserId;
    private static String appKey;

    public static void setAppUserId(String userId) {
        appUserId = userId;
    }

    public static void init(Activity activity, String key) {
        appKey = key;
    }

    public static void updateImpressionData(ISAnalyticsMediationName mediation, JSONObject impressionData) {
        System.out.println("IronSourceAnalytics.updateImpressionData " + mediation + " " + impressionData);
    }
}
