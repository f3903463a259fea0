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
        String adPosType = AdManager.getInstance().getCacheConfigData();
        String sdkKey = AdManager.getInstance().getProductType();
        CacheConfig config1;
        // The cache type string selects the config class. Any other value leaves the config null
        // and disables the cache.
        if ("4".equals(sdkKey)) {
            config1 = new CacheConfig.CacheConfigType4(adPosType);
        } else if ("37".equals(sdkKey)) {
            config1 = new CacheConfig.CacheConfigType37(adPosType);
        } else if ("15".equals(sdkKey)) {
            config1 = new CacheConfig.CacheConfigType15(adPosType);
        } else if ("6".equals(sdkKey)) {
            config1 = new CacheConfig.CacheConfigType6(adPosType);
        } else if ("21".equals(sdkKey)) {
            config1 = new CacheConfig.CacheConfigType21(adPosType);
        } else {
            config1 = null;
        }
        this.config = config1;

        if (null == this.config || this.config.moduleId <= 0) {
            DebugLog.isLogEnabled();
        } else {

            // The subclass must be AdCache, because the remaining setup writes AdCache fields.
            AdCache thiz = (AdCache) this;
            thiz.cachedAds = new SparseArray<>();
            // The number of pool threads comes from the config.
            thiz.executor = Executors.newFixedThreadPool(thiz.config.threadCount);

            // Initialize context
            Context ac = context.getApplicationContext();
            thiz.context = ac;

            thiz.pendingLoaders = new ArrayList<>();
            thiz.backoff = new AdCache.RequestBackoff();

            /* Clear expired timing tasks */
            long offset = 2000L;
            AlarmScheduler bcsch = AlarmScheduler.getInstance(ac);
            long interval = 12 * 60 * 60 * 1000;
            // Repeats every 43,200,000 ms (12 h), first firing 2 s after scheduling, with this
            // cache as the callback. Id 2: id 1 of the same "AD_SDK" group is the A/B refresh.
            bcsch.getAlarm("AD_SDK").scheduleRepeating(2, offset, interval, true, thiz);

            /*
             * Detect network change broadcasting.
             */
            thiz.connectivityReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            String action = "android.net.conn.CONNECTIVITY_CHANGE";
            filter.addAction(action);
            ac.registerReceiver(thiz.connectivityReceiver, filter);

            /* Register as network change listener on the main thread after a delay */
            Runnable queueHelperInsertTask = new CacheRegisterTask(thiz);
            long delay = 5 * 1000;
            // The handler must exist before posting. Registration then runs on the main thread 5 s
            // later.
            if (MainThread.handler == null) {
                MainThread.init();
            }
            MainThread.handler.postDelayed(queueHelperInsertTask, delay);

            DebugLog.isLogEnabled();

        }
    }

}
