/*
 * Holds one offline ad entry from a config's JSON "ads" array. AdConfigBean builds one per object
 * and tags it with the position id as a string. AdManagerHelper.loadAds later downloads its banner
 * and icon images, and AdManagerProvider returns the list as an offline AdResult.
 */
package com.cs.bd.ad.bean;

import org.json.JSONObject;

/**
 * One offline ad, listed by the ad config server for a position: its click URL, images and name.
 */
public class NativeAdBean {

    public String virtualModuleId;
    public String adUrl;
    public String banner;
    public String icon;
    public String name;
    /**
     * 1 for an ad, 0 for other content.
     */
    public int isAd;
    /**
     * 1 when the ad's click URL is to be resolved ahead of the click.
     */
    public int adPreload;

    /**
     * Reads one entry of a config's "ads" list.
     */
    public NativeAdBean(String virtualModuleId, JSONObject json) {
        this.virtualModuleId = virtualModuleId;
        // A missing key gives null, not an empty string. AdManagerHelper.loadImage skips both.
        this.adUrl = json.optString("adurl", null);
        this.banner = json.optString("banner", null);
        this.icon = json.optString("icon", null);
        this.name = json.optString("name", null);
        // An entry without "isad" counts as an ad (1). An entry without "preload" is not resolved
        // ahead of the click (0).
        this.isAd = json.optInt("isad", 1);
        this.adPreload = json.optInt("preload", 0);
    }

    public String getVirtualModuleId() {
        return virtualModuleId;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getBanner() {
        return banner;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getIsAd() {
        return isAd;
    }

    public int getAdPreload() {
        return adPreload;
    }
}
