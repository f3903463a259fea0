package com.mopub.network;

/**
 * Stand-in for the MoPub impression listener.
 */
public interface ImpressionListener {
    void onImpression(String adUnitId, ImpressionData impressionData);
}
