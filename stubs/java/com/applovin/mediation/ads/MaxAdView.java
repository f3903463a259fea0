package com.applovin.mediation.ads;

/**
 * Stand-in for the AppLovin MAX banner view. Nothing in the project loads one, so there is nothing
 * to refresh.
 */
public class MaxAdView {
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
    }
}
