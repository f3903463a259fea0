package com.beldafen.advertisingsdk.adsdk.interf;

import com.beldafen.advertisingsdk.adsdk.model.AdConfiguration;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;

/**
 * Lifecycle callbacks for one ad. adType is an integer type code and mark is a status string that
 * AdStatsListener parses as an int in onAdFail.
 */
public abstract interface AdStatusListener {

    void onAdShowed(AdConfiguration adConfiguration, AdSource adSource);

    void onAdLoaded(int adType, String mark, AdConfiguration adLoader);

    void onAdInfoFinish(int adType, AdSource adSource, boolean finished, AdConfiguration adLoader);

    void onAdFail(int adType, String mark, AdConfiguration adLoader);

    void onAdClosed(AdConfiguration adLoader, AdSource adSource);

    void onAdClicked(AdConfiguration adLoader, AdSource adSource);

    void onAdStart();

    void onAdDestroyed();
}
