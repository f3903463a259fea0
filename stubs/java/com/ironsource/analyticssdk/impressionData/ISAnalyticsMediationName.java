package com.ironsource.analyticssdk.impressionData;

/**
 * Stand-in for the mediation names ironSource analytics accepts.
 */
public enum ISAnalyticsMediationName {
    IRONSOURCE
}
