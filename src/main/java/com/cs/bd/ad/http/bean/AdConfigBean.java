/*
 * Parses one config object from the ad config server's reply into public fields, filling defaults
 * for absent keys, and turns its "ads" array into NativeAdBean entries. RemoteAdsCallback builds
 * these for each position, and AdManagerProvider stores them and picks one per load. The static
 * classifiers at the end apply only to network configs and tell banner, 300x250 banner and
 * interstitial apart by online ad type.
 */
package com.cs.bd.ad.http.bean;

import com.cs.bd.ad.bean.NativeAdBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One configuration of a virtual ad position, as the ad config server sends it: where its ads
 * come from (the ad type, and for network ads the data source, the online ad type and the unit
 * ids), its cache flag, and for offline ads the ads themselves.
 */
public class AdConfigBean {

    /**
     * Ad types: offline ads listed by the server, ads loaded from a network SDK, the app's default
     * ads and ads built into the app.
     */
    public static final int AD_TYPE_OFFLINE = 1;
    public static final int AD_TYPE_SDK_ONLINE = 2;
    public static final int AD_TYPE_DEFAULT = 3;
    public static final int AD_TYPE_BUILT_IN = 4;

    /**
     * Online ad types of network ads that the SDK tells apart: banner, interstitial and the
     * 300x250 banner (3 is native, 4 full-screen video).
     */
    public static final int ONLINE_BANNER = 1;
    public static final int ONLINE_INTERSTITIAL = 2;
    public static final int ONLINE_BANNER_300_250 = 5;

    public int virtualModuleId;
    public int adType;
    public int advDataSource;
    public int onlineAdvType;
    public String[] fbIds;
    public int adCacheFlag;
    public int isVideo;
    public String statistics105Remark;
    public List<NativeAdBean> ads = new ArrayList<>();

    /**
     * Reads one entry of a position's "configs" list.
     */
    public AdConfigBean(int virtualModuleId, JSONObject json) {
        this.virtualModuleId = virtualModuleId;
        // A config without "adtype" is treated as a network (SDK online) config.
        this.adType = json.optInt("adtype", AD_TYPE_SDK_ONLINE);
        // optInt gives 0 for a missing key, so a missing data source, online type, cache flag or
        // video flag all read as 0.
        this.advDataSource = json.optInt("advdatasource");
        this.onlineAdvType = json.optInt("onlineadvtype");
        this.adCacheFlag = json.optInt("adcacheflag");
        this.isVideo = json.optInt("isvideo");
        this.statistics105Remark = json.optString("remark", "");
        JSONArray ids = json.optJSONArray("fbids");
        // fbIds is never null: an absent list gives a zero-length array. The length check in
        // AdResult.isValid is what rejects such a config.
        this.fbIds = new String[ids == null ? 0 : ids.length()];
        for (int i = 0; i < fbIds.length; i++) {
            // optString turns a non-string element into its string form.
            fbIds[i] = ids.optString(i);
        }
        JSONArray adList = json.optJSONArray("ads");
        if (adList != null) {
            for (int i = 0; i < adList.length(); i++) {
                // Non-object entries in "ads" are skipped rather than failing the whole config.
                JSONObject ad = adList.optJSONObject(i);
                if (ad != null) {
                    // Each offline ad receives the position id as a decimal string, for example 37
                    // becomes "37".
                    ads.add(new NativeAdBean(String.valueOf(virtualModuleId), ad));
                }
            }
        }
    }

    public int getVirtualModuleId() {
        return virtualModuleId;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdvDataSource() {
        return advDataSource;
    }

    public int getOnlineAdvType() {
        return onlineAdvType;
    }

    public String[] getFbIds() {
        return fbIds;
    }

    public int getAdCacheFlag() {
        return adCacheFlag;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public String getStatistics105Remark() {
        return statistics105Remark;
    }

    public List<NativeAdBean> getAds() {
        return ads;
    }

    public boolean isSdkOnlineAdType() {
        return adType == AD_TYPE_SDK_ONLINE;
    }

    public boolean isOfflineAdType() {
        return adType == AD_TYPE_OFFLINE;
    }

    public static boolean isBannerAd(AdConfigBean bean) {
        // Example: {"adtype":2,"onlineadvtype":1} is a banner. The same online type with adtype 1
        // is not, because an offline config never counts as a banner.
        return bean.isSdkOnlineAdType() && bean.onlineAdvType == ONLINE_BANNER;
    }

    public static boolean isBannerAd300_250(AdConfigBean bean) {
        // Online type 5 is kept apart from plain banners (type 1), so a 300x250 config is never
        // reported by isBannerAd.
        return bean.isSdkOnlineAdType() && bean.onlineAdvType == ONLINE_BANNER_300_250;
    }

    public static boolean isInterstitialAd(AdConfigBean bean) {
        return bean.isSdkOnlineAdType() && bean.onlineAdvType == ONLINE_INTERSTITIAL;
    }
}
