package com.applovin.mediation.ads;

/**
 * Stand-in for the AppLovin MAX banner view: records whether auto refresh runs.
 */
public class MaxAdView {
    private boolean autoRefresh;

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }
}
