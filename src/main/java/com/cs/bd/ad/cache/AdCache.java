/*
 * Keeps pools of preloaded ads, keyed by cache flag, and refills them in the background. preload
 * starts one AdLoadTask on the executor when the pools hold fewer ads than config.poolSizes asks
 * for. Each task reports to onLoadFinished, which updates the backoff counters and calls preload
 * again, so loading continues until the pools are full, the network is down, backoff holds or the
 * cache is disabled. That loop is restarted by a network-available callback while the app is in
 * the foreground, by the repeating alarm that purges 24-hour-old ads, and by obtainCachedAd taking
 * an ad. The field lock guards the pools and loadLock guards pendingLoaders, and the code never
 * holds both at once.
 */
package com.cs.bd.ad.cache;

import android.content.Context;
import android.util.SparseIntArray;

import com.cs.bd.ad.bean.AdResult;
import com.cs.bd.ad.cache.config.CacheConfig;
import com.cs.bd.ad.cache.config.CacheConfigProvider;
import com.cs.bd.ad.http.bean.AdConfigBean;
import com.cs.bd.ad.params.AdRequestParams;
import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.bd.commerce.util.CustomAlarm.NetworkCallback;
import com.cs.bd.commerce.util.DebugLog;
import com.cs.bd.receiver.ConnectivityReceiver;
import com.cs.bd.receiver.ConnectivityReceiver.ConnectivityListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ad cache
 * <p>
 * Asynchronous load, preload pool provider ad pool
 * <p>
 * Current restrictions
 * <p>
 * 1. The time-out for the cache is 24 hours.
 * <p>
 * 2. back pressure, according to failure times, no request for an hour after 10 consecutive failures
 * <p>
 * injection point
 * <p>
 * 1. Offline + AdSdkApi#loadAdBean（）-> Asynchronously obtain AD
 * <p>
 * 2. broadcast + Android network change broadcast -> Resume cache load task
 * <p>
 * 3. time trigger + alarm clock clears timed-out cache AD
 */
public class AdCache extends AdCacheBase implements NetworkCallback, ConnectivityListener, AdLoadTask.LoadCallback {

    /**
     * Set only once getInstance has built a cache whose config exists with a positive moduleId,
     * and stays null otherwise.
     */
    public static AdCache instance;

    /**
     * Guards pendingLoaders only, while the pools use the separate lock from AdCacheBase.
     */
    public byte[] loadLock = new byte[0];

    /**
     * Application context stored by the base constructor, used for the network check and handed to
     * each AdLoadTask.
     */
    public Context context;

    /**
     * Tasks are added before they run and removed in onLoadFinished, and while any remain, preload
     * returns without starting another.
     */
    public List<AdLoadTask> pendingLoaders;

    /**
     * Whether more than one load task may be started at once
     */
    public boolean preloadEnabled;

    /**
     * AD back pressure
     */
    public RequestBackoff backoff;

    /**
     * Android Broadcast
     */
    public ConnectivityReceiver connectivityReceiver;

    public CacheConfigProvider configProvider;

    /**
     * Whether to enable cache
     */
    public boolean enabled = true;

    /**
     * All setup happens in AdCacheBase, and when the product type has no config or moduleId is not
     * positive, the pools, executor, loaders and backoff stay null, which is why getInstance does
     * not keep such a cache.
     */
    public AdCache(Context context) {
        super(context);
    }

    /**
     * Double-checked creation: if the new cache has no usable config it is dropped and null is
     * returned, so the next call builds and checks a cache again.
     */
    public static AdCache getInstance(Context context) {
        if (instance == null) {
            synchronized (AdCache.class) {
                if (instance == null) {
                    AdCache cache = new AdCache(context);
                    CacheConfig config = cache.config;
                    if (config != null && config.moduleId > 0) {
                        instance = cache;
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public void onNetworkAvailable(boolean appOnFront) {
        DebugLog.isLogEnabled();
        // A network change while the app is in the background starts nothing.
        if (appOnFront) {
            preload();
        }
    }

    /**
     * Clear the expired cache
     */
    @Override
    public void onAlarm(int requestId) {
        DebugLog.isLogEnabled();
        // Held so that obtainCachedAd and load tasks cannot change a pool while expired entries
        // are removed through the iterator.
        synchronized (lock) {
            for (int i = 0; i < cachedAds.size(); i++) {
                List<CachedAd> list = cachedAds.valueAt(i);
                if (list != null) {
                    Iterator<CachedAd> it = list.iterator();
                    while (it.hasNext()) {
                        CachedAd cachedAd = it.next();
                        // 24h
                        boolean fresh = System.currentTimeMillis() - cachedAd.cachedTime < 24 * 60 * 60 * 1000;
                        // An ad at least 86,400,000 ms (24 h) old is released and removed from
                        // its pool.
                        if (!fresh) {
                            cachedAd.release();
                            it.remove();
                        }
                    }
                }
            }
        }
        // Purged slots leave pools below their configured size, so a refill is attempted, which
        // returns early if a loader is still pending.
        preload();
    }

    public void preload() {
        // A disabled cache loads nothing, but obtainCachedAd still hands out ads already pooled.
        if (!enabled) {
            DebugLog.isLogEnabled();
            return;
        }

        final boolean isLoaderFree;
        //noinspection SynchronizeOnNonFinalField
        synchronized (loadLock) {
            int loaders = pendingLoaders.size();
            isLoaderFree = (loaders < 1);
        }

        if (!isLoaderFree) {
            DebugLog.isLogEnabled();
            return;
        }

        if (AdCommerceUtils.isNetworkConnected(context)) {
            if (DebugLog.isLogEnabled()) {
                DebugLog.isLogEnabled();
            }
            // After 10 consecutive failures, no more requests for 1 hour
            if (backoff.failCount < 10 || Math.abs(System.currentTimeMillis() - backoff.lastFailTime) > 1000 * 60 * 60) {
                DebugLog.isLogEnabled();

                // The pool scan and the load run on an executor thread, and preload itself returns
                // at once.
                Runnable loadTask = new Runnable() {

                    @Override
                    public void run() {
                        // Collect pools that do not require caching
                        int[] excludes = null;
                        List<Integer> exclusions = new ArrayList<>();
                        int count = 0;
                        int keyNum;
                        synchronized (lock) {
                            SparseIntArray poolSizes = config.poolSizes;
                            keyNum = poolSizes.size();
                            // Example: poolSizes {1: 2, 3: 1}, with two ads in pool 1 and none in
                            // pool 3, gives exclusions [1] and count 1, so one ad is wanted and
                            // flag 1 is passed to the task as excluded.
                            for (int i = 0; i < keyNum; i++) {
                                int key = poolSizes.keyAt(i);
                                List<CachedAd> list = cachedAds.get(key);
                                int poolSize = (list != null) ? list.size() : 0;
                                if (poolSize >= poolSizes.get(key)) {
                                    exclusions.add(key);
                                } else {
                                    count += (poolSizes.get(key) - poolSize);
                                }
                            }
                        }

                        // When every configured pool is full excludes stays null, but count is
                        // then 0, so no task is built with it, and an empty poolSizes ends the
                        // same way.
                        if (exclusions.size() != keyNum) {
                            excludes = new int[exclusions.size()];
                            for (int i = 0; i < exclusions.size(); i++) {
                                excludes[i] = exclusions.get(i);
                            }
                        }

                        boolean needLoad = count > 0;

                        if (needLoad) {

                            int parallel = 1;
                            if (preloadEnabled) {
                                //noinspection SynchronizeOnNonFinalField
                                synchronized (loadLock) {
                                    int loadingCount = pendingLoaders.size();
                                    // This works out to 1 whatever the counts: count 3 with none
                                    // loading gives min(3, 1) = 1, and count 1 with two loading
                                    // gives -1, which max raises to 1.
                                    parallel = Math.min(count - loadingCount, 1);
                                    parallel = Math.max(parallel, 1);
                                }
                            }

                            if (DebugLog.isLogEnabled()) {
                                DebugLog.isLogEnabled();
                            }

                            // A single task is therefore started per preload, and further tasks
                            // follow from onLoadFinished calling preload again.
                            for (int i = 0; i < parallel; i++) {
                                AdLoadTask task = new AdLoadTask(context, excludes, AdCache.this, AdCache.this);
                                //noinspection SynchronizeOnNonFinalField
                                synchronized (loadLock) {
                                    // The task is listed before run so that a concurrent preload
                                    // sees the loader as busy, and it stays listed until its
                                    // result reaches onLoadFinished.
                                    pendingLoaders.add(task);
                                }
                                task.run();
                            }

                        } else {
                            DebugLog.isLogEnabled();
                        }
                    }
                };
                executor.execute(loadTask);
                return;
            }
        }
        DebugLog.isLogEnabled();
    }

    public void onLoadFinished(AdLoadTask loadTask) {
        // A task counts as a failure when no CachedAd was produced, which covers onError and any
        // onResult without SDK status.
        boolean failure = (loadTask.loadedAd == null);

        int failTimes = backoff.failCount;
        if (failure) {
            failTimes = failTimes + 1;
        } else {
            // Reset the number of consecutive failures after the load on the success
            failTimes = 0;
        }
        backoff.failCount = failTimes;

        // Example: the tenth straight failure gives level 1, above the stored 0, so lastFailTime
        // is stamped and preload holds off for an hour. Failures 11 to 19 keep level 1 and leave
        // the stamp alone, so after that hour requests resume until the 20th failure stamps it
        // again.
        int backoffLevel = failTimes / 10;
        if (backoffLevel > backoff.level) {
            backoff.lastFailTime = System.currentTimeMillis();
        }
        // In effect this assigns backoffLevel, which drops back to 0 only after a success resets
        // failTimes.
        backoff.level = backoffLevel == backoff.level ? backoff.level : backoffLevel;

        //noinspection SynchronizeOnNonFinalField
        synchronized (loadLock) {
            // Removed before the next preload, which would otherwise see a pending loader and
            // return.
            pendingLoaders.remove(loadTask);
        }

        preload();
    }

    /**
     * clearOnDisable acts whether the cache is being enabled or disabled, releasing every pooled
     * ad and removing all pools. A task already pending still runs and can store its ad in a
     * freshly created pool.
     */
    public void setEnabled(boolean isEnabled, boolean clearOnDisable) {
        this.enabled = isEnabled;

        if (clearOnDisable) {
            synchronized (lock) {
                for (int i = 0; i < cachedAds.size(); i++) {
                    List<CachedAd> list = cachedAds.valueAt(i);
                    if (list != null) {
                        for (CachedAd cachedAd : list) {
                            cachedAd.release();
                        }
                        list.clear();
                    }
                }
                cachedAds.clear();
            }
        }
    }

    /**
     * Consecutive-failure counters that preload reads and only onLoadFinished writes.
     */
    public static class RequestBackoff {
        public int failCount;

        /**
         * Stamped when level rises, not on every failure.
         */
        public long lastFailTime;

        /**
         * Back pressure level, one level per 10 consecutive failures.
         */
        public int level;

        public RequestBackoff() {
            failCount = 0;
            lastFailTime = 0;
            level = 0;
        }
    }

    /**
     * Only callers with allowCache can be served. The oldest ad (index 0) is taken from the pool
     * matching the config's cache flag. The result is null when there is no instance or the pool
     * is empty.
     */
    public static AdResult obtainCachedAd(Context context, AdRequestParams adParams, AdConfigBean configBean) {
        CachedAd cachedAd = null;
        if (adParams.allowCache) {
            int type = configBean.getAdCacheFlag();
            int id = configBean.getVirtualModuleId();
            String[] spaceCodes = configBean.getFbIds();
            String spaceCode = "";
            if (spaceCodes != null && spaceCodes.length > 0) {
                spaceCode = spaceCodes[0];
            }

            // This call may create the cache. It returns null when the product config is missing
            // or invalid, and the result is then null.
            AdCache cache = AdCache.getInstance(context);
            if (cache != null) {
                //noinspection SynchronizeOnNonFinalField
                synchronized (cache.lock) {
                    // The pool key is the config's cache flag, the same key AdLoadTask uses when
                    // it stores an ad.
                    List<CachedAd> list = cache.cachedAds.get(type);
                    if (list != null && !list.isEmpty()) {
                        cachedAd = list.remove(0);
                    }
                }

                if (cachedAd != null) {
                    // Taking an ad leaves its pool short, so a refill is started.
                    cache.preload();
                }

            }
            if (DebugLog.isLogEnabled()) {
                DebugLog.isLogEnabled();
            }
        }

        if (cachedAd != null) {
            // Attaching the caller's params lets the AdLoadTask that loaded this ad forward its
            // show, click and close events.
            cachedAd.adParams = adParams;
        }

        return cachedAd != null ? cachedAd.adInfo : null;
    }
}
