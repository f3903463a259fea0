/*
 * Makes one ad request whose result goes into the cache. The constructor builds AdRequestParams
 * from the config's moduleId, the cache flags of full pools and a 5-second timeout, with the task
 * itself as the load callback, and run hands them to AdSdkApi.loadAdBean. An onResult with SDK
 * status wraps the result in a CachedAd and appends it to the pool for its cache flag. Either
 * onResult or onError then reports to the owner's onLoadFinished. Show, click and close events
 * reach the caller only after obtainCachedAd has attached its params.
 */
package com.cs.bd.ad.cache;

import android.content.Context;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdResult;
import com.cs.bd.ad.manager.AdManager.AdLoadCallback;
import com.cs.bd.ad.params.AdRequestParams;
import com.cs.bd.commerce.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one ad into the cache.
 */
public class AdLoadTask implements Runnable, AdLoadCallback {

    /**
     * {@link AdCache}
     */
    public LoadCallback owner;

    /**
     * Load generated results.
     */
    public CachedAd loadedAd;

    /**
     * Supplies both the pools that a result is written to and the lock held while writing.
     */
    public AdCacheBase cache;

    public AdRequestParams adParams;

    /**
     * Cache flags of pools that are already full.
     */
    public int[] ids;

    public Context context;

    public AdLoadTask(Context context, int[] excludeIds, AdCacheBase cache, LoadCallback owner) {
        this.context = context;
        this.cache = cache;
        this.ids = excludeIds;
        this.owner = owner;

        // config is non-null here when the task comes from AdCache.preload, since that path exists
        // only for a cache with a valid config.
        int adModuleId = cache.config.moduleId;
        AdRequestParams.Builder builder = new AdRequestParams.Builder(context, adModuleId, null, this);
        builder.cacheFlags = ids;
        long timeout = 5000L;
        long minTimeout = 3000L;
        // max(3000, 5000) gives a 5000 ms timeout.
        builder.timeoutMs = Math.max(minTimeout, timeout);
        adParams = builder.build();
    }

    @Override
    public void run() {
        // The cache has not been loaded successfully
        if (loadedAd == null) {
            // Once loadedAd is set, a further run sends no new request.
            DebugLog.isLogEnabled();

            AdSdkApi.loadAdBean(adParams);
        }
    }

    /**
     * Does nothing: pooling and the completion report go through onResult.
     */
    @Override
    public void onLoaded(AdResult ad) {
    }

    @Override
    public void onError(int code) {
        // loadedAd stays null, so onLoadFinished counts this as a failure.
        DebugLog.isLogEnabled();
        ((AdCache) owner).onLoadFinished(this);
    }

    @Override
    public void onResult(boolean fromRequest, AdResult result) {
        if (AdResult.STATUS_SDK == result.status) {
            DebugLog.isLogEnabled();
            // Set before onLoadFinished runs, so the load counts as a success and resets the
            // failure count.
            loadedAd = new CachedAd(result);
            CachedAd cachedAd = loadedAd;

            if (cachedAd != null) {
                int key = cachedAd.adInfo.configBean.getAdCacheFlag();
                DebugLog.isLogEnabled();

                //noinspection SynchronizeOnNonFinalField
                synchronized (cache.lock) {
                    key = cachedAd.adInfo.configBean.getAdCacheFlag();
                    List<CachedAd> list = cache.cachedAds.get(key);
                    // A new list is made when the flag has no pool yet, and put stores it;
                    // re-putting an existing list changes nothing.
                    if (null == list) {
                        list = new ArrayList<>();
                    }
                    list.add(cachedAd);
                    cache.cachedAds.put(key, list);
                }
            }

        } else {
            // Any other status leaves loadedAd null, which is counted as a failure.
            DebugLog.isLogEnabled();
        }

        ((AdCache) owner).onLoadFinished(this);
    }

    @Override
    public void onSuccess(Object creativeObject) {
        // Clicked. Events are forwarded only after obtainCachedAd has attached the caller's
        // params. While the ad sits in the pool they are dropped.
        AdRequestParams adParams = loadedAd.adParams;
        if (adParams != null) {
            adParams.loadCallback.onSuccess(creativeObject);
        }
    }

    @Override
    public void onFailed(Object creativeObject) {
        // Closed.
        AdRequestParams adParams = loadedAd.adParams;
        if (adParams != null) {
            adParams.loadCallback.onFailed(creativeObject);
        }
    }

    @Override
    public void onStart(Object creativeObject) {
        // Shown.
        AdRequestParams adParams = loadedAd.adParams;
        if (adParams != null) {
            adParams.loadCallback.onStart(creativeObject);
        }
    }

    /**
     * Has no methods, so the owner is cast to AdCache to reach onLoadFinished and must be one.
     */
    public interface LoadCallback {
    }

}
