/*
 * Sets up a process-wide ad SDK and answers ad and user-tag requests through one lazily created
 * AdManager singleton. The static init fills AdPathConfig paths, builds the Product identity
 * stored on the singleton, creates the SDK's helper singletons, schedules the daily MoPub dilute
 * and supply alarms, and registers a MoPub impression listener that logs to Firebase Analytics. It
 * sets initialized only at the very end. The getters and isChannelAllowed read the Product that
 * init stores, so before init they see the placeholder Product. Ad work leaves the caller's
 * thread: dispatchAds (when on the main looper) and requestAdsAsync start worker threads,
 * requestAds posts through MainThread, and requestUserTags answers from the UserTagStore cache or
 * the network.
 */
package com.cs.bd.ad.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cs.bd.ad.AdSdkHelper;
import com.cs.bd.ad.AdSdkLogUtils;
import com.cs.bd.ad.AdPathConfig;
import com.cs.bd.ad.abtest.AbTestManager;
import com.cs.bd.ad.avoid.AvoidManager;
import com.cs.bd.ad.avoid.ref.AvoidStateStore;
import com.cs.bd.ad.avoid.ref.AvoidStatusManager;
import com.cs.bd.ad.bean.AdConfigHolder;
import com.cs.bd.ad.cache.AdCache;
import com.cs.bd.ad.bean.AdResult;
import com.cs.bd.ad.bean.NativeAdBean;
import com.cs.bd.ad.bean.UserTags;
import com.cs.bd.ad.http.AdHttpCallback;
import com.cs.bd.ad.http.AdHttpConfig;
import com.cs.bd.ad.http.bean.AdConfigBean;
import com.cs.bd.ad.params.AdCacheConfig;
import com.cs.bd.ad.params.AdParamsInitializer;
import com.cs.bd.ad.params.AdRequestParams;
import com.cs.bd.ad.params.IntRange;
import com.cs.bd.ad.params.UserTagRequestParams;
import com.cs.bd.ad.url.AdUrlRequester;
import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.bd.commerce.util.DebugLog;
import com.cs.bd.mopub.dilute.DiluteManager;
import com.cs.bd.mopub.params.MopubSettings;
import com.cs.bd.mopub.requestcontrol.RequestControlAbTest;
import com.cs.bd.mopub.supply.DiluteScheduler;
import com.cs.bd.mopub.supply.MopubSupplyProvider;
import com.cs.bd.mopub.supply.RepairSupplyTask;
import com.cs.bd.mopub.supply.SmaatoSupply;
import com.cs.bd.mopub.supply.SupplyConfig;
import com.cs.bd.product.Product;
import com.cs.bd.statistics.StatisticsConfig;
import com.cs.bd.statistics.StatisticsProductHelper;
import com.cs.bd.thread.MainThread;
import com.cs.bd.utils.DisplayUtils;
import com.cs.bd.utils.PackageUtils;
import com.cs.bd.utils.StringUtils;
import com.cs.utils.net.RequestListener;
import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.HttpResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;

import ext.lib.sdk.setup.SdkSetup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the Product and AdHttpConfig that init fills; the instance methods read these, while the
 * static helpers work through other SDK singletons.
 */
public class AdManager {
    /**
     * Written only as the last statement of init, so it stays false if any earlier step throws out
     * of init.
     */
    public static boolean initialized;

    /**
     * Declares no methods; dispatchAds requires the object passed as its callback to also be a
     * LoadListener, because it casts it before calling onLoaded.
     */
    public interface Callback {
    }

    /**
     * Placeholder built from three "-1" strings until init replaces it; the getters' fixed
     * fallbacks apply only when this field is null, not merely before init.
     */
    public Product product = new Product("-1", "-1", "-1");

    /**
     * Request settings of the SDK's servers, read by init.
     */
    public AdHttpConfig config;

    public boolean enabled = false;

    public static AdManager sInstance;

    /**
     * Lazily creates the shared instance on first call; init and isChannelAllowed both go through
     * it, so later calls see the Product stored by the latest init.
     */
    public static AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }

        return sInstance;
    }

    public interface Listener {
    }

    public interface AdLoadCallback {
        void onStart(Object value);

        void onSuccess(Object value);

        void onFailed(Object value);

        void onResult(boolean isAvailable, AdResult result);

        void onLoaded(AdResult result);

        void onError(int code);
    }

    public static boolean initStarted;

    /**
     * Works on the application context of the given context. The steps run in a fixed order:
     * paths, SDK parameters and Product, statistics (which needs the Product), helper singletons,
     * the MoPub scheduling blocks, the impression listener, and the cache. Calling init again
     * rebuilds the Product and reschedules the alarms, while the helper singletons created on the
     * first call are kept.
     */
    public static void init(Context context, String entranceId, String channelId, String productId, String appKey, String sdkVersion, String dataChannel, String productChannel, AdParamsInitializer initializer) {
        Context appContext = context != null ? context.getApplicationContext() : null;

        // The OBB directory is probed only when no root dir was set earlier; a Throwable there is
        // printed and treated as no directory.
        if (TextUtils.isEmpty(AdPathConfig.rootDir)) {
            File obbDir;
            try {
                obbDir = appContext.getApplicationContext().getObbDir();
            } catch (Throwable e) {
                e.printStackTrace();
                obbDir = null;
            }

            // With no OBB directory, rootDir ends up null, and the next line falls back to
            // defaultRootDir.
            AdPathConfig.rootDir = obbDir != null ? obbDir.getAbsolutePath() : null;
        }
        // All three paths share one root; for example, with root R the cache file dir becomes
        // R/CsAdSdk/advert/cacheFile/ and the debug file R/CsAdSdk/debug/debug.ini.
        String selectRootDir = TextUtils.isEmpty(AdPathConfig.rootDir) ? AdPathConfig.defaultRootDir : AdPathConfig.rootDir;
        String configPath = "/CsAdSdk";
        AdPathConfig.cacheFileDir = selectRootDir + configPath + "/advert/cacheFile/";
        AdPathConfig.cacheImageDir = selectRootDir + configPath + "/advert/cacheImage/";
        AdPathConfig.debugIniPath = selectRootDir + configPath + "/debug/debug.ini";


        AdParamsInitializer.apply(appContext, initializer);

        AdManager client = AdManager.getInstance();
        // An empty productId makes Product build its identity from the context. Otherwise the
        // three given strings are used, and newStatistic is set from whether the app defines the
        // integer resource cfg_commerce_keyboard_new_statistic, since getIdentifier returns 0 when
        // it is absent. isChannelAllowed depends on that flag.
        if (TextUtils.isEmpty(productId)) {

            client.product = new Product(appContext);
        } else {

            client.product = new Product(productId, dataChannel, productChannel);
            if (appContext.getResources().getIdentifier("cfg_commerce_keyboard_new_statistic", "integer", appContext.getPackageName()) != 0 ) {
                client.product.newStatistic = true;
            } else {
                client.product.newStatistic = false;
            }
        }

        // These four fields are set in both branches, overwriting whatever the Product constructor
        // put there.
        client.product.channelId = channelId;
        client.product.appKey = appKey;
        client.product.sdkVersion = sdkVersion;
        client.product.entranceId = entranceId;
        client.config = new AdHttpConfig(appContext);

        MainThread.init();

        // Must follow the Product setup above, because it converts client.product into the
        // statistics product id.
        AdManager.initStatistics(appContext, client.product);

        SdkSetup.init(appContext);

        // Screen size is written into DisplayUtils while holding the DisplayUtils class lock. A
        // Throwable from the display lookup or from ViewConfiguration is printed and init
        // continues, keeping whatever DisplayUtils already received.
        synchronized (DisplayUtils.class) {
            if (appContext != null && appContext.getResources() != null) {
                float density = appContext.getResources().getDisplayMetrics().density;
                WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                try {
                    Display defaultDisplay = windowManager.getDefaultDisplay();
                    DisplayUtils.screenWidth = defaultDisplay.getWidth();
                    DisplayUtils.screenHeight = defaultDisplay.getHeight();
                    Class<?> displayClass = Class.forName("android.view.Display");
                    Point point = new Point();
                    displayClass.getMethod("getRealSize", Point.class).invoke(defaultDisplay, point);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                try {
                    ViewConfiguration configuration = ViewConfiguration.get(appContext);
                    if (configuration != null) {
                        configuration.getScaledTouchSlop();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }


        AdManagerHelper.getManager(appContext);


        // getCacheConfigData returns null until this holder exists; it is created only on the
        // first init.
        if (AdStatusHolder.instance == null) {
            AdStatusHolder.instance = new AdStatusHolder(appContext);
        }

        // The AdSdkHelper instance is made only when debug logging is on at the time of init.
        if (DebugLog.isLogEnabled() && AdSdkHelper.instance == null) {
            AdSdkHelper.instance = new AdSdkHelper();
        }

        // Double-checked creation: the second test inside the class lock keeps a single
        // AbTestManager even if two threads reach this point together. The same pattern is used
        // below for SmaatoSupply and RequestControlAbTest.
        if (AbTestManager.instance == null) {
            synchronized (AbTestManager.class) {
                if (AbTestManager.instance == null) {
                    AbTestManager.instance = new AbTestManager(appContext);
                }
            }
        }

        // One-time flag. On the first init, sefCal is written as true when the user-tag store has
        // no ADSDK_USER_TAG_UPDATE entry and false when it has one; later inits leave it unchanged
        // because the key then exists.
        SharedPreferences preferences = AvoidStateStore.getPrefs(appContext);
        if (!preferences.contains("sefCal")) {
            boolean contains = UserTagStore.getInstance(appContext).preferences.contains("ADSDK_USER_TAG_UPDATE");
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("sefCal", !contains);
            editor.commit();
        }

        AvoidManager avoidManager = AvoidManager.getInstance(appContext);
        avoidManager.delegate.dispatch(new Object[0]);

        AvoidStatusManager.getInstance(appContext);


        // Runs only when AdCommerceUtils reports MoPub available. ALARM_DILUTE_CHECK is cancelled
        // and rescheduled to fire first at getNextDayStartTime() and then every 86400000 ms (24
        // hours). For example, if that time is 3,600,000 ms away, the alarm first fires in one
        // hour and then daily.
        if (AdCommerceUtils.isMopubAvailable(appContext)) {
            DiluteManager diluteManager = DiluteManager.getInstance(appContext);
            long firstDelay = AdCommerceUtils.getNextDayStartTime() - System.currentTimeMillis();
            AdCommerceUtils.getAlarmManager(diluteManager.appContext).cancelAlarm(DiluteManager.ALARM_DILUTE_CHECK);
            AdCommerceUtils.getAlarmManager(diluteManager.appContext).scheduleRepeating(DiluteManager.ALARM_DILUTE_CHECK, firstDelay, 86400000L, true, diluteManager);

            // Whether the supply alarm is rearmed depends on stored stamps. A missing key or
            // missing preferences reads as -1, and nothing happens unless a positive last-check
            // stamp exists.
            DiluteManager checkManager = DiluteManager.getInstance(appContext);
            SharedPreferences lastPreferences = MopubSettings.getInstance(checkManager.appContext).configPrefs.preferences;
            long lastCheckTime;
            if (lastPreferences != null) {
                lastCheckTime = lastPreferences.getLong("ad_sdk_mopub_dilute_last_check_time", -1L);
            } else {
                lastCheckTime = -1L;
            }
            if (lastCheckTime > 0L) {
                long now = System.currentTimeMillis();
                SharedPreferences nextPreferences = MopubSettings.getInstance(checkManager.appContext).configPrefs.preferences;
                long nextCheckTime;
                if (nextPreferences != null) {
                    nextCheckTime = nextPreferences.getLong("ad_sdk_mopub_dilute_next_check_time", -1L);
                } else {
                    nextCheckTime = -1L;
                }
                // First case: the last check was today and the stored next-check time is still
                // ahead, so the supply alarm is rearmed for exactly the time left. For example, a
                // next check at now + 600000 ms gives a 10-minute first delay, then every 24
                // hours.
                if (nextCheckTime > now && AdCommerceUtils.isToday(lastCheckTime)) {
                    long delay = nextCheckTime - System.currentTimeMillis();
                    AdCommerceUtils.getAlarmManager(checkManager.appContext).cancelAlarm(DiluteManager.ALARM_SUPPLY_CHECK);
                    AdCommerceUtils.getAlarmManager(checkManager.appContext).scheduleRepeating(DiluteManager.ALARM_SUPPLY_CHECK, delay, 86400000L, true, checkManager);
                } else if (nextCheckTime > 0L && nextCheckTime < now && AdCommerceUtils.isToday(lastCheckTime)) {
                    SharedPreferences supplyPreferences = MopubSettings.getInstance(checkManager.appContext).configPrefs.preferences;
                    if (!AdCommerceUtils.isToday(supplyPreferences != null
                            ? supplyPreferences.getLong("ad_sdk_mopub_supply_dilute_last_check_time", -1L) : -1L)) {
                        AdCommerceUtils.formatTime(now);
                        AdCommerceUtils.getAlarmManager(checkManager.appContext).cancelAlarm(DiluteManager.ALARM_SUPPLY_CHECK);
                        AdCommerceUtils.getAlarmManager(checkManager.appContext).scheduleRepeating(DiluteManager.ALARM_SUPPLY_CHECK, DiluteManager.SUPPLY_DELAY, 86400000L, true, checkManager);
                    }
                }
            }

            // The stamp for today is written before performCheck runs, so a second init on the
            // same day skips the check even if it has not finished. It must come after the block
            // above, which reads the previous stamp to decide on rescheduling.
            DiluteManager configManager = DiluteManager.getInstance(appContext);
            SharedPreferences configPreferences = MopubSettings.getInstance(configManager.appContext).configPrefs.preferences;
            long lastConfigCheckTime;
            if (configPreferences != null) {
                lastConfigCheckTime = configPreferences.getLong("ad_sdk_mopub_dilute_last_check_time", -1L);
            } else {
                lastConfigCheckTime = -1L;
            }
            // A missing stamp (-1) or a stamp from an earlier day counts as not checked today.
            if (lastConfigCheckTime <= 0L || !AdCommerceUtils.isToday(lastConfigCheckTime)) {
                MopubSettings settings = MopubSettings.getInstance(configManager.appContext);
                long now = System.currentTimeMillis();
                SharedPreferences.Editor editor = settings.configPrefs.editor;
                // With a null editor the stamp is not put, but commit and performCheck still run.
                if (editor != null) {
                    editor.putLong("ad_sdk_mopub_dilute_last_check_time", now);
                }
                settings.configPrefs.commit();
                configManager.performCheck();
            }

            // loadSupply(false) and SmaatoSupply's checkSupply(false) run on every init where
            // MoPub is available, independent of the once-per-day check above.
            DiluteManager.getInstance(appContext).loadSupply(false);
            Context supplyContext = DiluteManager.getInstance(appContext).appContext;
            if (SmaatoSupply.instance == null) {
                synchronized (SmaatoSupply.class) {
                    if (SmaatoSupply.instance == null) {
                        SmaatoSupply.instance = new SmaatoSupply(supplyContext);
                    }
                }
            }
            SmaatoSupply.instance.checkSupply(false);
        }


        // Runs whether or not MoPub is available; its context comes from DiluteManager.getInstance
        // even when the block above was skipped.
        Context controlContext = DiluteManager.getInstance(appContext).appContext;
        if (RequestControlAbTest.instance == null) {
            synchronized (RequestControlAbTest.class) {
                if (RequestControlAbTest.instance == null) {
                    RequestControlAbTest.instance = new RequestControlAbTest(controlContext);
                }
            }
        }
        RequestControlAbTest.instance.refresh(false);

        // The scheduler is fetched before the class check, so it is obtained even when MoPubView
        // is absent.
        DiluteScheduler scheduler = MopubSupplyProvider.getScheduler(appContext);
        boolean hasMopubView = false;
        try {
            // Any Throwable from the lookup, not only ClassNotFoundException, leaves hasMopubView
            // false.
            Class.forName("com.mopub.mobileads.MoPubView");
            hasMopubView = true;
        } catch (Throwable e) {}
        // This mirrors the MoPub block above for the app-level scheduler. Alarm 10 plays the role of 7
        // and alarm 11 the role of 6. It reads and writes the "ad_sdk_app_" keys, and runs only
        // when the MoPubView class can be loaded.
        if (hasMopubView) {
            long firstDelay = AdCommerceUtils.getNextDayStartTime() - System.currentTimeMillis();
            AdCommerceUtils.getAlarmManager(scheduler.appContext).cancelAlarm(DiluteScheduler.ALARM_DILUTE_CHECK);
            AdCommerceUtils.getAlarmManager(scheduler.appContext).scheduleRepeating(DiluteScheduler.ALARM_DILUTE_CHECK, firstDelay, 86400000L, true, scheduler);
            // These reads use appControlPrefs directly; -1 marks a missing key, and the same
            // positive-stamp rule as above gates any rescheduling.
            long lastCheckTime = MopubSettings.getInstance(scheduler.config.context).appControlPrefs
                    .getLong("ad_sdk_app_mopub_dilute_last_check_time", -1L);
            if (lastCheckTime > 0L) {
                long now = System.currentTimeMillis();
                long nextCheckTime = MopubSettings.getInstance(scheduler.config.context).appControlPrefs
                        .getLong("ad_sdk_app_mopub_dilute_next_check_time", -1L);
                // Same two cases as the MoPub block: rearm for the time left until the stored next
                // check, or rearm after SUPPLY_DELAY when that time has passed and the supply
                // check has not run today.
                if (nextCheckTime > now && AdCommerceUtils.isToday(lastCheckTime)) {
                    long delay = nextCheckTime - System.currentTimeMillis();
                    AdCommerceUtils.getAlarmManager(scheduler.appContext).cancelAlarm(DiluteScheduler.ALARM_SUPPLY_CHECK);
                    AdCommerceUtils.getAlarmManager(scheduler.appContext).scheduleRepeating(DiluteScheduler.ALARM_SUPPLY_CHECK, delay, 86400000L, true, scheduler);
                } else if (nextCheckTime > 0L && nextCheckTime < now && AdCommerceUtils.isToday(lastCheckTime)) {
                    if (!AdCommerceUtils.isToday(MopubSettings.getInstance(scheduler.config.context).appControlPrefs
                            .getLong("ad_sdk_app_mopub_supply_dilute_last_check_time", -1L))) {
                        AdCommerceUtils.formatTime(now);
                        AdCommerceUtils.getAlarmManager(scheduler.appContext).cancelAlarm(DiluteScheduler.ALARM_SUPPLY_CHECK);
                        AdCommerceUtils.getAlarmManager(scheduler.appContext).scheduleRepeating(DiluteScheduler.ALARM_SUPPLY_CHECK, DiluteScheduler.SUPPLY_DELAY, 86400000L, true, scheduler);
                    }
                }
            }
            // The same once-per-day rule as above, using the app-level key. The stamp is
            // committed before performCheck.
            long lastConfigCheckTime = MopubSettings.getInstance(scheduler.config.context).appControlPrefs
                    .getLong("ad_sdk_app_mopub_dilute_last_check_time", -1L);
            if (lastConfigCheckTime <= 0L || !AdCommerceUtils.isToday(lastConfigCheckTime)) {
                SupplyConfig supplyConfig = scheduler.config;
                long now = System.currentTimeMillis();
                SharedPreferences.Editor editor = MopubSettings.getInstance(supplyConfig.context).appControlPrefs.edit();
                editor.putLong("ad_sdk_app_mopub_dilute_last_check_time", now);
                editor.commit();
                scheduler.performCheck();
            }
        }

        // Amazon SDK setup and the repair-supply check start on every init, outside both MoPub
        // guards.
        DiluteManager.getInstance(appContext).initAmazonSdk();
        RepairSupplyTask.getInstance(appContext).scheduleCheck(false);

        // hasEmitter is true when the class is already loaded or the lookup below finds it. Only
        // then is the impression listener registered.
        boolean hasEmitter = StringUtils.isClassLoaded("com.mopub.network.ImpressionsEmitter");
        if (!hasEmitter) {
            try {
                Class.forName("com.mopub.network.ImpressionsEmitter");
                hasEmitter = true;
            } catch (ClassNotFoundException e) {}
        }
        if (hasEmitter) {
            // Each impression that carries data becomes an ad_impression event in Firebase
            // Analytics; impressions without ImpressionData are dropped.
            ImpressionsEmitter.addListener(new ImpressionListener() {
                @Override
                public void onImpression(@NonNull String adUnitId, @Nullable ImpressionData impressionData) {
                    if (impressionData == null) {
                        return;
                    }
                    Bundle params = new Bundle();
                    params.putString("ad_platform", "MoPub"); //固定值MoPub
                    params.putString("ad_source", impressionData.getNetworkName());
                    params.putString("ad_format", impressionData.getAdUnitFormat()); //广告展出格式
                    params.putString("ad_unit_name", adUnitId); //广告位id
                    params.putString("currency", impressionData.getCurrency());
                    // Revenue is stored through toString, so it reaches Firebase as a string
                    // parameter rather than a number.
                    params.putString("value", impressionData.getPublisherRevenue().toString());
                    params.putString("precision", impressionData.getPrecision());
                    FirebaseAnalytics.getInstance(appContext).logEvent("ad_impression", params);
                    StringBuilder builder = new StringBuilder();
                    builder.append("logImpressionEvent: ").append("platform: ").append("AdMob").append(", ").append("source: ").append(impressionData.getNetworkName()).append(", ").append("format: ").append(impressionData.getAdUnitFormat()).append(", ").append("aid: ").append(adUnitId).append(", ").append("currency: ").append(impressionData.getCurrency()).append(", ").append("value: ").append(impressionData.getPublisherRevenue()).append(", ").append("precision: ").append(impressionData.getPrecision());
                }
            });
        }
        // The preload cache starts when the app sets its layout (getCacheConfigData).
        AdCache.getInstance(appContext);

        AdManager.initialized = true;
    }

    /**
     * Converts the Product to its statistics string and parses it as an int, passing -1 as the
     * parse fallback. A null product writes nothing, and any Throwable is printed, leaving
     * StatisticsConfig.productId as it was.
     */
    public static void initStatistics(final Context context, final Product product) {
        if (product != null) {
            try {
                StatisticsConfig.productId = StringUtils.parseInt(StatisticsProductHelper.toStatisticsString(product), -1);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the stored Product has newStatistic false and a productType among the six
     * listed codes. For example, type "31" with newStatistic false gives true, while the same type
     * with newStatistic true, an empty type or a null product gives false.
     */
    public static boolean isChannelAllowed() {
        AdManager manager = AdManager.getInstance();
        Product product = manager.product;
        if (null != product) {
            String productType = product.productType;
            if (!product.newStatistic && !TextUtils.isEmpty(productType)) {
                if ("4".equals(productType) || "9".equals(productType) || "31".equals(productType) || "39".equals(productType) || "90".equals(productType) || "53".equals(productType)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 分发广告
     *
     * @param context   Context
     * @param ads       待分发广告
     * @param callback  结果回调
     */
    public static void dispatchAds(final Context context, final List<NativeAdBean> ads, final boolean isForce, final boolean isPayInst, final Callback callback) {
        // A null callback returns before any loading. On the main looper, loadAds and onLoaded run
        // on a new thread, so onLoaded arrives off the main thread. From any other thread both run
        // synchronously on the caller's thread.
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AdManagerHelper.getManager(context).loadAds(ads, isForce, isPayInst);
                    ((LoadListener) callback).onLoaded();
                }
            }).start();
        } else {
            AdManagerHelper.getManager(context).loadAds(ads, isForce, isPayInst);
            ((LoadListener) callback).onLoaded();
        }
    }

    /**
     * 请求广告
     *
     * @param context   Context
     * @param adId      广告位 id
     * @param ads       广告数据
     * @param callback  结果回调
     */
    public static void requestAds(final Context context,
                                  final int adId,
                                  List<NativeAdBean> ads,
                                  final boolean isPayInst,
                                  AdCacheConfig configuration,
                                  AdUrlRequester.Callback callback) {
        // Every early exit reports through onEmpty, and only when callback is non-null; a null
        // context still reaches onEmpty as null.
        if (context == null || ads == null || ads.size() <= 0 || null == configuration) {
            if (callback != null) {
                callback.onEmpty(context);
            }
            return;
        }

        final List<NativeAdBean> filteredAds = new ArrayList<NativeAdBean>();
        for (int i = 0; i < ads.size(); i++) {
            NativeAdBean ad = ads.get(i);
            // Null ads and ads without an ad URL are always dropped. With filterPreload set, an ad
            // must also have isAd 1 and adPreload 1; for example, of ads flagged (1,1), (1,0) and
            // (0,1), only the first is kept.
            if (null != ad && !TextUtils.isEmpty(ad.getAdUrl())) {
                if (DebugLog.isLogEnabled()) {
                    String aid = ad.getVirtualModuleId();
                    int isAd = ad.getIsAd();
                    int isPreload = ad.getAdPreload();
                    String imageUrl = ad.getAdUrl();
                    int position = filteredAds.size();
                }

                /** 如果要求只从preload表取数据，则设置过滤条件 */
                if (!configuration.filterPreload) {
                    filteredAds.add(ad);
                } else {
                    if (ad.getIsAd() == 1 && ad.getAdPreload() == 1) {
                        filteredAds.add(ad);
                    }
                }
            }
        }

        // An empty result calls onEmpty synchronously on the caller's thread. A non-empty one
        // reaches AdUrlRequester later through MainThread.post, with the area id passed as a
        // decimal string.
        if (filteredAds.size() <= 0) {
            if (callback != null) {
                callback.onEmpty(context);
            }
            return;
        }


        MainThread.post(new Runnable() {
            @Override
            public void run() {
                AdUrlRequester.request(context, String.valueOf(adId), filteredAds, isPayInst, configuration,
                        callback);
            }
        });
    }

    /**
     * The fixed fallbacks in these getters apply only if a caller sets product to null. The field
     * starts non-null, and init always stores a new Product.
     */
    public String getSdkVersion() {
        if (product == null) {
            return "200";
        }

        return product.sdkVersion;
    }

    public String getProductType() {
        if (product == null) {
            return "-1";
        }

        return product.productType;
    }

    public String getChannelId() {
        if (product == null) {
            return "1";
        }

        return product.channelId;
    }

    public String getProductCode() {
        if (product == null) {
            return "1";
        }

        return product.productCode + "";
    }

    public String getAppKey() {
        if (product == null) {
            return "123456789";
        }

        return product.appKey;
    }

    public String getEntrance() {
        if (product == null) {
            return "1";
        }

        return product.entranceId;
    }

    /**
     * The preload cache's layout, the app's setting adsdk_cache_config; null before init.
     */
    public String getCacheConfigData() {
        // The context used is the one AdStatusHolder was created with during the first init.
        if (AdStatusHolder.instance == null) {
            return null;
        }

        return AdHttpConfig.getSetting(AdStatusHolder.instance.context, "adsdk_cache_config");
    }

    /**
     * Returns false when the module has no cached config, and true when it has two or more, or a
     * single one that is not a valid online SDK ad. Only a single valid online SDK config makes
     * the answer depend on whether either Facebook app package is installed.
     */
    public boolean isFacebookAdAvailable(Context context, int moduleId) {
        List<AdConfigBean> cacheAds = AdManagerProvider.getInstance(context).queryAds(context, moduleId, null);
        if (cacheAds == null || cacheAds.isEmpty()) {
            return false;
        }

        if (1 == cacheAds.size()) {
            AdConfigBean cacheAd = cacheAds.get(0);
            if (cacheAd.isSdkOnlineAdType() && AdResult.isValid(cacheAd)) {
                return PackageUtils.isInstalled(context, "com.facebook.katana") || PackageUtils.isInstalled(context, "com.facebook.lite");
            }
        }
        return true;
    }

    /**
     * 异步加载广告。其中查询广告的工作会在新线程中去做，加载结果可通过{@link AdManagerProvider.ResultCallback} 回调
     * @param appContext        上下文
     * @param areaIds             广告位id
     * @param params            结构化广告参数信息
     * @param needLoad          广告是否需要在本地没有找到的情况下从后台请求
     * @param callback          加载广告结果回调
     */

    public void requestAdsAsync(final Context appContext,
                                final List<Integer> areaIds,
                                final AdRequestParams params,
                                final boolean needLoad,
                                final AdManagerProvider.ResultCallback callback) {
        // A null callback returns without starting a thread. A null or empty id list gets
        // onResult(null) on the worker thread, and a full local hit, or any case where no remote
        // request is made, gets the locally found configs.
        if (callback == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (areaIds == null) {
                    callback.onResult(null);
                    return;
                }

                // A repeated id is kept once, so each area is queried and returned once.
                List<Integer> idToBeLoaded = new ArrayList<Integer>();
                // For example, [5, 3, 5] becomes [5, 3], keeping first-seen order.
                for (Integer id : areaIds) {
                    if (!idToBeLoaded.contains(id)) {
                        idToBeLoaded.add(id);
                    }
                }
                if (idToBeLoaded.isEmpty()) {
                    callback.onResult(null);
                    return;
                }

                List<IntRange> areaAmounts = new ArrayList<IntRange>();
                for (Integer id : idToBeLoaded) {
                    // Each IntRange carries the area id in min, with 0 as the second value.
                    areaAmounts.add(new IntRange(id, 0));
                }
                AdManagerProvider provider = AdManagerProvider.getInstance(appContext);
                if (callback != null) {
                    List<AdConfigBean> loadedConfigs = new ArrayList<AdConfigBean>();
                    List<IntRange> missingAmounts = new ArrayList<IntRange>();
                    for (IntRange amount : areaAmounts) {
                        // The area id is read back from min, where it was stored in the loop
                        // above.
                        int areaId = amount.min;
                        AdConfigHolder holder = new AdConfigHolder();
                        // The provider fills holder.config when it has a local config for the
                        // area; a null config marks the area as missing and queues its range for
                        // the remote request.
                        provider.queryAds(appContext, areaId, holder);
                        AdConfigBean config = holder.config;
                        if (config != null) {
                            loadedConfigs.add(config);
                            continue;
                        }
                        missingAmounts.add(amount);
                    }
                    // 本地缺失的广告位在有网络时从后台请求
                    if (needLoad && !missingAmounts.isEmpty() && AdCommerceUtils.isNetworkConnected(appContext)) {
                        com.android.installreferrer.commons.SdkHelpers.requestAdConfigs(appContext, missingAmounts, true, params,
                                new RemoteAdsCallback(provider, loadedConfigs, appContext, areaAmounts, callback));
                    } else {
                        callback.onResult(loadedConfigs);
                    }
                }
            }
        };
        String name = null;
        Thread thread = new Thread(runnable);
        if (!TextUtils.isEmpty(name)) {
            thread.setName(name);
        }
        thread.start();
    }

    /**
     * Null arguments throw. Tags served from the cache skip the network. Network failures report
     * 16 when the body is not JSON or has no tags, and 17 for exceptions or transport errors.
     * Fetched tags are saved with the current time before onSuccess.
     */
    public void requestUserTags(final Context context, final UserTagsListener listener) {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("传入参数context和listener不能为空");
        }

        // The store's tags object itself is answered when loadFromCache returns true. Every answer
        // goes through a cast to AdHttpCallback, so the listener must implement it.
        UserTags userTags = UserTagStore.getInstance(context).getTags();

        if (DebugLog.isLogEnabled()) {
            userTags.loadFromCache(context);
        }

        if (userTags.loadFromCache(context)) {
            if (DebugLog.isLogEnabled()) {
                new StringBuilder()
                        .append("本地缓存直接获取:")
                        .append("ADSdkManager.requestUserTags[ status:Success, tags: ")
                        .append(userTags.tags)
                        .append("  ]").toString();
            }
            ((AdHttpCallback) listener).onSuccess(userTags);
            return;
        }

        com.android.installreferrer.commons.SdkHelpers.requestUserTags(context, new RequestListener() {
            @Override
            public void onFinish(HttpRequest request, HttpResponse response) {
                // json stays null when the body cannot be decoded or parsed as JSON, and the next
                // block reports that as a bad response.
                JSONObject json = null;
                String tags;

                try {
                    String responseText = AdCommerceUtils.decodeResponse(response.body);
                    json = new JSONObject(responseText);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (null == json) {
                        ((AdHttpCallback) listener).onFailure(AdSdkLogUtils.STATUS_BAD_RESPONSE);
                        return;
                    }

                    // A missing tags key yields null and fails. A present key, even one holding an
                    // empty string, goes on to parsing and saving.
                    tags = json.optString("tags", null);
                    if (null == tags) {
                        ((AdHttpCallback) listener).onFailure(AdSdkLogUtils.STATUS_BAD_RESPONSE);
                        return;
                    }

                    // A fresh UserTags is parsed for the listener, while UserTagStore saves the
                    // raw tags string together with the current time.
                    UserTags userTags = new UserTags();
                    userTags.parseTags(tags);

                    UserTagStore.getInstance(context).saveTags(tags, System.currentTimeMillis());

                    if (DebugLog.isLogEnabled()) {
                        new StringBuilder()
                                .append("网络获取:")
                                .append("ADSdkManager.requestUserTags[ status:Success, tags:")
                                .append(userTags.tags)
                                .append("  ]");
                    }

                    ((AdHttpCallback) listener).onSuccess(userTags);
                } catch (Exception e) {
                    // Reached for any exception after the JSON checks, including one thrown by the
                    // listener's own onSuccess, which then also receives onFailure.
                    e.printStackTrace();
                    ((AdHttpCallback) listener).onFailure(AdSdkLogUtils.STATUS_REQUEST_FAILED);
                    e.getMessage();
                }
            }

            @Override
            public void onStart(HttpRequest request) {
            }

            // The transport error code is not passed on; every transport error reports
            // STATUS_REQUEST_FAILED.
            @Override
            public void onException(HttpRequest request, int errCode) {
                ((AdHttpCallback) listener).onFailure(AdSdkLogUtils.STATUS_REQUEST_FAILED);
            }
        });
    }

    /**
     * Follows the same cache check, parsing, saving and failure codes as requestUserTags, and
     * throws for a null context or listener in the same way.
     */
    public void requestUserTagsExt(final Context context, final UserTagsListener listener, final UserTagRequestParams requestParams) {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("传入参数context和listener不能为空");
        }

        UserTags userTags = UserTagStore.getInstance(context).getTags();

        if (DebugLog.isLogEnabled()) {
            userTags.loadFromCache(context);
        }

        if (userTags.loadFromCache(context)) {
            if (DebugLog.isLogEnabled()) {
                new StringBuilder()
                        .append("本地缓存直接获取:")
                        .append("ADSdkManager.requestUserTags[ status:Success, tags: ")
                        .append(userTags.tags)
                        .append("  ]").toString();
            }
            ((AdHttpCallback) listener).onSuccess(userTags);
            return;
        }

        com.android.installreferrer.commons.SdkHelpers.requestUserTags(context, new RequestListener() {
            @Override
            public void onFinish(HttpRequest request, HttpResponse response) {
                JSONObject json = null;
                String tags;

                try {
                    String responseText = AdCommerceUtils.decodeResponse(response.body);
                    json = new JSONObject(responseText);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (null == json) {
                        ((AdHttpCallback) listener).onFailure(AdSdkLogUtils.STATUS_BAD_RESPONSE);
                        return;
                    }

                    tags = json.optString("tags", null);
                    if (null == tags) {
                        ((AdHttpCallback) listener).onFailure(AdSdkLogUtils.STATUS_BAD_RESPONSE);
                        return;
                    }

                    UserTags userTags = new UserTags();
                    userTags.parseTags(tags);

                    UserTagStore.getInstance(context).saveTags(tags, System.currentTimeMillis());

                    if (DebugLog.isLogEnabled()) {
                        new StringBuilder()
                                .append("网络获取:")
                                .append("ADSdkManager.requestUserTags[ status:Success, tags:")
                                .append(userTags.tags)
                                .append("  ]");
                    }

                    ((AdHttpCallback) listener).onSuccess(userTags);
                } catch (Exception e) {
                    e.printStackTrace();
                    ((AdHttpCallback) listener).onFailure(AdSdkLogUtils.STATUS_REQUEST_FAILED);
                    e.getMessage();
                }
            }

            @Override
            public void onStart(HttpRequest request) {
            }

            // As in requestUserTags, errCode is dropped and the listener always gets
            // STATUS_REQUEST_FAILED.
            @Override
            public void onException(HttpRequest request, int errCode) {
                ((AdHttpCallback) listener).onFailure(AdSdkLogUtils.STATUS_REQUEST_FAILED);
            }
        });
    }

    public interface RefreshCallback {
        void onRefresh(boolean isSuccess);
    }

    /**
     * Declares no methods; both user-tag requests cast it to AdHttpCallback for every success and
     * failure they report.
     */
    public interface UserTagsListener {
    }

    public interface FilterCallback {
        /**
         * 是否需要过滤广告配置
         *
         * @param adConfig 广告配置
         */
        boolean accept(AdConfigBean adConfig);
    }

}
