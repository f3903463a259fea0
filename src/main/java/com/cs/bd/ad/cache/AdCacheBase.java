package com.cs.bd.ad.cache;

import android.content.Context;
import android.content.IntentFilter;
import android.util.SparseArray;

import com.cs.bd.ad.cache.config.CacheConfig;
import com.cs.bd.ad.manager.AdManager;
import com.cs.bd.commerce.util.AlarmScheduler;
import com.cs.bd.commerce.util.DebugLog;
import com.cs.bd.receiver.ConnectivityReceiver;
import com.cs.bd.thread.MainThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the shared pool state. The constructor sets these fields only when a config with moduleId
 * > 0 is found, otherwise they stay null.
 */
public abstract class AdCacheBase {

    public byte[] lock = new byte[0];

    /**
     * Ad cache Pool
     */
    public SparseArray<List<CachedAd>> cachedAds;

    /**
     * Runs the preload tasks
     */
    public ExecutorService executor;

    public CacheConfig config;


    public AdCacheBase(Context context) {
        String cacheConfigData = AdManager.getInstance().getCacheConfigData();
        String productType = AdManager.getInstance().getProductType();
        // The product type selects the config class. Any other value leaves the config null
        // and disables the cache.
        if ("4".equals(productType)) {
            this.config = new CacheConfig.CacheConfigType4(cacheConfigData);
        } else if ("37".equals(productType)) {
            this.config = new CacheConfig.CacheConfigType37(cacheConfigData);
        } else if ("15".equals(productType)) {
            this.config = new CacheConfig.CacheConfigType15(cacheConfigData);
        } else if ("6".equals(productType)) {
            this.config = new CacheConfig.CacheConfigType6(cacheConfigData);
        } else if ("21".equals(productType)) {
            this.config = new CacheConfig.CacheConfigType21(cacheConfigData);
        } else {
            this.config = null;
        }

        if (null == this.config || this.config.moduleId <= 0) {
            DebugLog.isLogEnabled();
        } else {

            // The subclass must be AdCache, because the remaining setup writes AdCache fields.
            AdCache cache = (AdCache) this;
            cache.cachedAds = new SparseArray<>();
            // The number of pool threads comes from the config.
            cache.executor = Executors.newFixedThreadPool(cache.config.threadCount);

            // Initialize context
            Context appContext = context.getApplicationContext();
            cache.context = appContext;

            cache.pendingLoaders = new ArrayList<>();
            cache.backoff = new AdCache.RequestBackoff();

            /* Clear expired timing tasks */
            long offset = 2000L;
            AlarmScheduler scheduler = AlarmScheduler.getInstance(appContext);
            long interval = 12 * 60 * 60 * 1000;
            // Repeats every 43,200,000 ms (12 h), first firing 2 s after scheduling, with this
            // cache as the callback. Id 2: id 1 of the same "AD_SDK" group is the A/B refresh.
            scheduler.getAlarm("AD_SDK").scheduleRepeating(2, offset, interval, true, cache);

            /*
             * Detect network change broadcasting.
             */
            cache.connectivityReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            String action = "android.net.conn.CONNECTIVITY_CHANGE";
            filter.addAction(action);
            appContext.registerReceiver(cache.connectivityReceiver, filter);

            /* Register as network change listener on the main thread after a delay */
            Runnable registerTask = new CacheRegisterTask(cache);
            long delay = 5 * 1000;
            // The handler must exist before posting. Registration then runs on the main thread 5 s
            // later.
            if (MainThread.handler == null) {
                MainThread.init();
            }
            MainThread.handler.postDelayed(registerTask, delay);

            DebugLog.isLogEnabled();

        }
    }

}
