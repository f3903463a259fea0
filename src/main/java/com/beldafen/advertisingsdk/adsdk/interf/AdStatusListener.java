package com.beldafen.advertisingsdk.adsdk.interf;

import com.beldafen.advertisingsdk.adsdk.model.AdConfiguration;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;

/**
 * Lifecycle callbacks for one ad. The message of onAdFail is a status code as text, which
 * AdStatsListener parses as an int.
 */
public abstract interface AdStatusListener {

    void onAdShowed(AdConfiguration config, AdSource adSource);

    void onRequestState(int state, String message, AdConfiguration config);

    void onAdInfoFinish(int position, AdSource adSource, boolean fromCache, AdConfiguration config);

    void onAdFail(int code, String message, AdConfiguration config);

    void onAdClosed(AdConfiguration config, AdSource adSource);

    void onAdClicked(AdConfiguration config, AdSource adSource);

    void onAdDestroyed();

    void onAdImageFinish();
}
