/*
 * Caches the positions' configurations in memory and carries a load from request parameters to a
 * result. loadAdBean uses stored configurations or asks the server through a RemoteAdsCallback,
 * whose reply saves configurations via saveAds and then feeds loadAd. loadAd picks the first
 * configuration the request accepts. It then answers from the ad cache, from the offline ads, or
 * through AdLoader with a listener that passes loader events on to the request's callback. The
 * configs map is the only shared state, and every access to it takes its lock.
 */
package com.cs.bd.ad.manager;

import android.content.Context;
import android.util.SparseArray;

import com.cs.bd.ad.AdSdkLogUtils;
import com.cs.bd.ad.bean.AdConfigHolder;
import com.cs.bd.ad.bean.AdResult;
import com.cs.bd.ad.cache.AdCache;
import com.cs.bd.ad.http.bean.AdConfigBean;
import com.cs.bd.ad.params.AdLoader;
import com.cs.bd.ad.params.AdRequestParams;
import com.cs.bd.ad.params.IntRange;
import com.cs.bd.ad.sdk.bean.AdResponse;
import com.cs.bd.commerce.util.AdCommerceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the positions' configurations fetched from the ad config server, and loads a position's
 * ads: its configuration first, then the ads through the request's network loader.
 */
public class AdManagerProvider {

    public static AdManagerProvider instance;

    public final Context context;

    /**
     * Configurations by virtual module id, as the server last sent them.
     */
    public final SparseArray<List<AdConfigBean>> configs = new SparseArray<>();

    public AdManagerProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AdManagerProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManagerProvider.class) {
                if (instance == null) {
                    instance = new AdManagerProvider(context);
                }
            }
        }
        return instance;
    }

    /**
     * The stored configurations of a position (empty when none), the first one also put in the
     * holder when one is given.
     */
    public List<AdConfigBean> queryAds(Context context, int moduleId, AdConfigHolder holder) {
        List<AdConfigBean> list;
        synchronized (configs) {
            // The copy is taken under the lock, so the caller can iterate it while saveAds
            // replaces the entry from another thread.
            List<AdConfigBean> stored = configs.get(moduleId);
            list = stored != null ? new ArrayList<>(stored) : new ArrayList<AdConfigBean>();
        }
        if (holder != null) {
            // The holder is reset to null when the position has nothing stored, so no earlier
            // configuration is left in it.
            holder.config = list.isEmpty() ? null : list.get(0);
        }
        return list;
    }

    /**
     * Replaces the stored configurations of a position.
     */
    public void saveAds(int moduleId, List<AdConfigBean> list) {
        synchronized (configs) {
            // Stores the given list itself, not a copy; queryAds copies it on the way out.
            configs.put(moduleId, list);
        }
    }

    /**
     * Loads the position of the request and answers through its loadCallback: the configuration
     * comes from the ad config server (from the stored ones first when useLocalCache is set), the
     * first one the request accepts is used, and network ads are loaded by the request's loader.
     * Failures answer onError with a status of AdSdkLogUtils.
     */
    public void loadAdBean(final AdRequestParams params) {
        final ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(List<AdConfigBean> list) {
                loadAd(params, list);
            }
        };
        // Stored configurations are consulted only when useLocalCache is set; otherwise every load
        // asks the server.
        List<AdConfigBean> stored = params.useLocalCache ? queryAds(context, params.moduleId, null) : null;
        // An empty stored list counts as a miss, so the server is asked.
        if (stored != null && !stored.isEmpty()) {
            resultCallback.onResult(stored);
        } else if (!AdCommerceUtils.isNetworkConnected(context)) {
            // Without a network connection the load fails at once and no request is sent.
            params.loadCallback.onError(AdSdkLogUtils.STATUS_NO_NETWORK);
        } else {
            // The request covers only this position. RemoteAdsCallback reads each range's min
            // field as the position id.
            List<IntRange> areas = Collections.singletonList(new IntRange(params.moduleId, 0));
            // The empty loadedConfigs list means nothing was found locally. The callback's result
            // is therefore only what the server returns, and a failed request yields an empty
            // list, which loadAd reports as STATUS_NO_CONFIG.
            com.android.installreferrer.commons.SdkHelpers.requestAdConfigs(context, areas, true, params,
                    new RemoteAdsCallback(this, new ArrayList<AdConfigBean>(), context, areas, resultCallback));
        }
    }

    public final void loadAd(final AdRequestParams params, List<AdConfigBean> list) {
        final AdManager.AdLoadCallback callback = params.loadCallback;
        // Also covers a failed server request, since RemoteAdsCallback then passes an empty list.
        if (list == null || list.isEmpty()) {
            callback.onError(AdSdkLogUtils.STATUS_NO_CONFIG);
            return;
        }
        AdConfigBean config = null;
        // Configurations are tried in server order. Example: for [A, B] where the request rejects
        // A, B is used; if it rejects both, the load fails with STATUS_FILTERED.
        for (AdConfigBean bean : list) {
            if (params.isAvailable(bean)) {
                config = bean;
                break;
            }
        }
        if (config == null) {
            callback.onError(AdSdkLogUtils.STATUS_FILTERED);
            return;
        }
        // A cached ad answers onResult with false as its first argument; freshly built results
        // below pass true.
        if (params.allowCache) {
            AdResult cached = AdCache.obtainCachedAd(context, params, config);
            if (cached != null) {
                callback.onResult(false, cached);
                return;
            }
        }
        // Offline, default and built-in types all answer with the configuration's own ads list,
        // with no loader involved and no copy made.
        if (!config.isSdkOnlineAdType()) {
            AdResult result = new AdResult(AdResult.STATUS_OFFLINE, config);
            result.adInfoBeanList = config.getAds();
            callback.onResult(true, result);
            return;
        }
        // Only network configurations need a loader, so this check comes after the offline branch.
        if (params.loader == null) {
            callback.onError(AdSdkLogUtils.STATUS_NO_LOADER);
            return;
        }
        final AdConfigBean adBean = config;
        // Loader events reach the request's callback under other names: show goes to onStart,
        // click to onSuccess and close to onFailed.
        AdLoader.handle(params, adBean, new AdSourceRequestListener() {
            @Override
            public void onFail(int errorCode) {
                callback.onError(errorCode);
            }

            @Override
            public void onShow(Object adObject) {
                callback.onStart(adObject);
            }

            @Override
            public void onClick(Object adObject) {
                callback.onSuccess(adObject);
            }

            @Override
            public void onClose(Object adObject) {
                callback.onFailed(adObject);
            }

            @Override
            public void onSuccess(AdResponse response) {
                // The loader's timeout also ends here, with no response.
                if (response == null) {
                    callback.onError(AdSdkLogUtils.STATUS_TIMEOUT);
                    return;
                }
                AdResult result = new AdResult(AdResult.STATUS_SDK, adBean);
                result.sdkAdInfo = response;
                callback.onResult(true, result);
            }
        });
    }

    /**
     * What a network loader reports for one configuration.
     */
    public interface AdSourceRequestListener {
        /**
         * Carries a status code that is passed unchanged to the request's onError.
         */
        void onFail(int errorCode);

        void onShow(Object adObject);

        void onClick(Object adObject);

        void onClose(Object adObject);

        void onSuccess(AdResponse response);
    }

    /**
     * The configurations found for the positions asked for.
     */
    public interface ResultCallback {
        void onResult(List<AdConfigBean> configs);
    }
}
