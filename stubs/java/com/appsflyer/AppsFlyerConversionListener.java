package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK's conversion listener (only the members the project implements).
 */
public interface AppsFlyerConversionListener {

    /**
     * The install's conversion data (af_status "Organic" or "Non-organic", media_source, campaign...).
     */
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);
}
