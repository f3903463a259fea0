/*
 * Holds the request settings for one ad position and virtual id. Most numeric fields start at -1
 * and the boolean flags start at false. The constructor sets only the position and virtual id, so
 * callers fill the other fields afterwards. AdLoader.shouldLoad reads virtualId, and its
 * updateConfig callback copies supportAdSet and outerAdloader into the request builder. toString
 * prints every field plus several extra names with fixed values.
 */
package com.beldafen.advertisingsdk.adsdk.model;

import com.cs.bd.ad.params.AdLoader;
import com.cs.bd.ad.params.AdSourceFilter;

public class AdConfiguration {
    public int adPosition = -1;
    public int apiVersion = -1;
    public int frequency = -1;
    public long intervalTime = -1;
    public int intervalCount = -1;
    public long firstInterval = -1;
    public long installInterval = -1;
    public boolean abOpen = false;
    public int virtualId;
    /**
     * Unlike the other numeric settings, requestType starts at 1 rather than -1.
     */
    public int requestType = 1;
    public boolean isPreloadImage = false;
    public long showTimeout = -1;
    public int priorityAdType = -1;
    public AdFilterSet filterAdSet = null;
    /**
     * AdLoader copies this into the request builder's includeFilter when the module's config is
     * ready.
     */
    public AdSourceFilter supportAdSet;
    public boolean needPreloadAd = false;//是否需要预加载缓存广告
    public boolean clickEnforeInvalid;
    public boolean showEnforeInvalid;
    public int retryTimes = -1;

    /**
     * This is the com.cs.bd.ad.params.AdLoader type, not the AdLoader class in this package. It
     * becomes the request builder's loader.
     */
    public AdLoader outerAdloader;

    public AdConfiguration(int position, int virtualId) {
        this.adPosition = position;
        this.virtualId = virtualId;
    }

    @Override
    public String toString() {
        // The dilutionTimes, filterAdSet, facebookAdConfig, admobAdConfig, entranceId, cacheTime,
        // minMemory, stopRefrsh and bannerAdRefreshTime entries print literal constants, so
        // filterAdSet shows null whatever the field holds.
        return "AdConfiguration{" +
                "adPosition=" + adPosition +
                ", apiVersion=" + apiVersion +
                ", frequency=" + frequency +
                ", intervalTime=" + intervalTime +
                ", intervalCount=" + intervalCount +
                ", firstInterval=" + firstInterval +
                ", installInterval=" + installInterval +
                ", abOpen=" + abOpen +
                ", virtualId=" + virtualId +
                ", dilutionTimes=" + 0 +
                ", requestType=" + requestType +
                ", isPreloadImage=" + isPreloadImage +
                ", showTimeout=" + showTimeout +
                ", priorityAdType=" + priorityAdType +
                ", filterAdSet=" + null +
                ", supportAdSet=" + supportAdSet +
                ", needPreloadAd=" + needPreloadAd +
                ", clickEnforeInvalid=" + clickEnforeInvalid +
                ", showEnforeInvalid=" + showEnforeInvalid +
                ", retryTimes=" + retryTimes +
                ", facebookAdConfig=" +  null +
                ", admobAdConfig=" +  null +
                ", entranceId='" + null + '\'' +
                ", cacheTime=" + 0 +
                ", minMemory=" + 0 +
                ", stopRefrsh=" + false +
                ", bannerAdRefreshTime=" + 0 +
                ", outerAdloader=" + outerAdloader +
                '}';
    }
}
