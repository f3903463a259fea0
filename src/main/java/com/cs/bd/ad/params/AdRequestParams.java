/*
 * Collects the options for one ad request. Callers set the public fields of Builder, whose
 * constructors fill in the context, module id, key and load callback, and build() copies them into
 * mostly final fields. While copying, the constructor derives cDays from the install time or an
 * offset, and shortens the default timeout when dilution is allowed. isAvailable later combines
 * the exclude and include filters, the cache flags and the retry limit to decide whether a given
 * ad config may be used. Only context and priority remain mutable after construction.
 */
package com.cs.bd.ad.params;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.appmonet.AppMonetAdState;
import com.cs.bd.ad.http.bean.AdConfigBean;
import com.cs.bd.ad.manager.AdManager;
import com.cs.bd.ad.sdk.AdSdkController;
import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.bd.utils.AppUtils;

import java.util.HashMap;

public class AdRequestParams {
    public final int moduleId;
    public final boolean finished;
    public final Integer cDays;

    public final AdLoader loader;
    public final int retryLimit;
    public final String tag;
    public final AdSdkController sdkController;
    public final boolean allowRequest;
    public final boolean enableCheck;
    public final AdSourceFilter includeFilter;
    public final String adgroupId;

    public final boolean allowCache;
    public final boolean allowNetwork;
    public final AdManager.Callback callback;

    public final boolean allowFill;

    public final boolean allowClick;
    public final boolean allowRetry;
    public final boolean allowDefault;
    public final Integer sourceId;
    public final String key;
    public final int sourceType;
    public final boolean allowLoad;
    public final AdManager.AdLoadCallback loadCallback;
    public final AdSourceFilter excludeFilter;
    public final AdManager.FilterCallback adFilter;

    public final boolean useLocalCache;
    public final long timeoutMs;
    public final com.cs.bd.ad.sdk.AdSdkConfig sdkConfig;
    public final com.cs.bd.ad.sdk.AdSdkBean sdkBean;
    public final com.cs.bd.ad.sdk.AdSdkInfo sdkInfo;
    public final int[] cacheFlags;

    public int priority = -1;
    public Context context;

    public final com.cs.bd.ad.http.AdHttpConfig httpConfig;

    public final boolean allowDilute;
    public final boolean allowFallback;
    public final String extra;
    public final String mopubId;
    public final HashMap<String, AppMonetAdState> adStates;
    public final short minLevel;
    public final short maxLevel;

    private AdRequestParams(Builder builder) {
        // Assigned first because calculateCDays below reads this field.
        this.context = builder.context;
        this.moduleId = builder.moduleId;
        this.sourceType = builder.sourceType;

        this.allowCache = builder.allowCache;
        this.allowNetwork = builder.allowNetwork;


        this.allowFill = builder.allowFill;
        this.allowRetry = builder.allowRetry;
        this.allowClick = builder.allowClick;
        this.allowDefault = builder.allowDefault;
        this.includeFilter = builder.includeFilter;
        this.excludeFilter = builder.excludeFilter;
        this.tag = builder.tag;

        this.cDays = calculateCDays(builder);
        this.key = builder.key;
        this.priority = builder.priority;

        this.allowLoad = builder.allowLoad;
        this.loadCallback = builder.loadCallback;
        this.callback = builder.callback;
        // adFilter, sdkInfo, extra, mopubId and adgroupId are fixed to null here, so the adFilter
        // check in isAvailable accepts every bean.
        this.adFilter = null;
        this.sdkConfig = builder.sdkConfig;
        this.sdkBean = builder.sdkBean;
        this.sdkController = builder.sdkController;
        this.sdkInfo = null;
        this.useLocalCache = builder.useLocalCache;

        if (builder.allowDilute) {
            // Only the builder default of 30000 ms is replaced, and it becomes 3000 ms. An
            // explicit value such as 5000 is kept unchanged.
            this.timeoutMs = 30000L == builder.timeoutMs ? 3000L : builder.timeoutMs;
        } else {
            this.timeoutMs = builder.timeoutMs;
        }
        this.enableCheck = builder.enableCheck;
        this.httpConfig = builder.httpConfig;
        this.cacheFlags = builder.cacheFlags;

        this.allowDilute = builder.allowDilute;
        this.allowFallback = builder.allowFallback;
        this.loader = builder.loader;
        this.sourceId = builder.sourceId;
        this.allowRequest = builder.allowRequest;
        this.retryLimit = builder.retryLimit;
        this.extra = null;
        this.adStates = builder.adStates;
        this.finished = false;
        this.mopubId = null;
        this.adgroupId = null;
        this.minLevel = builder.minLevel;
        this.maxLevel = builder.maxLevel;
    }

    /**
     * Picks a reference time and passes it to AdSdkApi.calculateCDays. With a positive offset the
     * reference is that many days before now: an offset of 3 gives now minus 259,200,000 ms. With
     * a null, zero or negative offset, the app's install time is used instead.
     */
    private Integer calculateCDays(Builder builder) {
        int cDaysOffset = null == builder.cDaysOffset ? 0 : builder.cDaysOffset;
        long curTimeMillis = System.currentTimeMillis();
        long cTimeMillis = curTimeMillis - cDaysOffset * 86400000L;

        if (cDaysOffset <= 0) {
            // times[0] is taken as the install time. If the lookup returns null, the reference
            // stays at the current time minus an offset of zero or less.
            long[] times = AppUtils.getInstallTimes(context, context.getPackageName());
            if (times != null) {
                cTimeMillis = times[0];
            }
        }

        return AdSdkApi.calculateCDays(context, cTimeMillis);
    }

    /**
     * 检测广告数据是否有效
     */
    public final boolean isAvailable(AdConfigBean adBean) {
        // The checks run in order and each runs only while ok is still true: exclude filter,
        // include filter, adFilter, cache flags, then the banner rule for data source 39.
        boolean ok;
        // A null excludeFilter rejects nothing, and a null or rule-less includeFilter accepts
        // everything.
        ok = excludeFilter == null || !excludeFilter.matches(adBean); // 过滤规则
        // An include filter with no rules must be treated as accepting all, because matches
        // returns false on an empty rule list.
        ok = ok && (includeFilter == null || includeFilter.rules.isEmpty() || includeFilter.matches(adBean));

        ok = ok && (adFilter == null || adFilter.accept(adBean));

        // 缓存标记命中的广告不可用
        if (ok && cacheFlags != null) {
            int adCacheFlag = adBean.getAdCacheFlag();
            // Any listed flag equal to the bean's cache flag rejects the bean at once.
            for (int cacheFlag : cacheFlags) {
                if (cacheFlag == adCacheFlag) {
                    return false;
                }
            }
        }

        // Banner ads from data source 39 also need a non-empty first fb id.
        // AdCommerceUtils.canRefreshAfterFailure must then allow another attempt for that id under
        // retryLimit.
        if (ok && 39 == adBean.getAdvDataSource() && AdConfigBean.isBannerAd(adBean)) {
            String[] fbIds = adBean.getFbIds();
            String fbId = fbIds != null && fbIds.length > 0 ? fbIds[0] : null;
            ok = !TextUtils.isEmpty(fbId) && AdCommerceUtils.canRefreshAfterFailure(context, fbId, retryLimit);
        }

        return ok;
    }

    /**
     * Defaults apply to any field a caller leaves unset: timeout 30000 ms, retryLimit -1, both
     * levels -1, priority -1, and allowDefault, allowLoad, allowFallback and allowRequest on.
     */
    public static class Builder {
        public int moduleId;

        public Context context;
        public Integer cDaysOffset;
        public AdSourceFilter includeFilter;
        public AdLoader loader;
        public String tag;
        public boolean allowCache;
        public boolean allowNetwork;
        public boolean allowFill;
        public boolean allowClick;
        public boolean allowRetry;
        public boolean allowDefault = true;
        public boolean allowLoad = true;
        public AdManager.Callback callback;
        public String key;
        public AdSourceFilter excludeFilter;
        public com.cs.bd.ad.sdk.AdSdkConfig sdkConfig;
        public com.cs.bd.ad.sdk.AdSdkBean sdkBean;

        public AdSdkController sdkController;
        public Integer sourceId = null;
        public int priority = -1;
        public boolean useLocalCache = false;
        public long timeoutMs = 30000L;
        public boolean enableCheck = false;
        public int[] cacheFlags = null;
        public boolean allowDilute = false;
        public boolean allowFallback = true;
        public boolean allowRequest = true;
        public int retryLimit = -1;
        public HashMap<String, AppMonetAdState> adStates = null;
        public short minLevel = -1;
        public short maxLevel = -1;
        public com.cs.bd.ad.http.AdHttpConfig httpConfig = null;
        public int sourceType = 0;
        public AdManager.AdLoadCallback loadCallback;

        public Builder(Context context, int moduleId, String key, com.cs.bd.ad.manager.AdManager.AdLoadCallback loadCallback) {
            this.context = context;
            this.moduleId = moduleId;
            // A null or empty key falls back to the module id as text, so module 1234 gets the key
            // "1234".
            this.key = TextUtils.isEmpty(key) ? String.valueOf(moduleId) : key;
            this.loadCallback = loadCallback;
        }

        public AdRequestParams build() {
            return new AdRequestParams(this);
        }

        /**
         * Also sets the tag and source id. Its key fallback is the same as in the other
         * constructor.
         */
        public Builder(Context context, int moduleId, String tag, Integer sourceId, String key, com.cs.bd.ad.manager.AdManager.AdLoadCallback loadCallback) {
            this.context = context;
            this.moduleId = moduleId;
            this.tag = tag;
            this.sourceId = sourceId;
            this.key = TextUtils.isEmpty(key) ? String.valueOf(moduleId) : key;
            this.loadCallback = loadCallback;
        }
    }
}
