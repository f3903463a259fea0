/*
 * Out-parameter for AdManagerProvider.queryAds, set to null when the position has no stored
 * configuration.
 */
package com.cs.bd.ad.bean;

import com.cs.bd.ad.http.bean.AdConfigBean;

/**
 * Receives the first stored configuration of a position from AdManagerProvider.queryAds.
 */
public class AdConfigHolder {

    public AdConfigBean config;
}
