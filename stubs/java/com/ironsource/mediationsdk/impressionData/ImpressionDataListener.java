package com.ironsource.mediationsdk.impressionData;

/**
 * Stand-in for the ironSource impression listener.
 */
public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
