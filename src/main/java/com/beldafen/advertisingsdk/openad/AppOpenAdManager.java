/*
 * Runs the app-open ad slot. The singleton reads the switch and virtual id from the A/B config,
 * with a stored id file overriding the id, registers an ad module for that id, and gives the
 * module an AdLoadTask as its outer loader. When the SDK calls requestAd, the task loads either a
 * Google app-open ad or a Mintegral splash ad on the main thread. Results go back through
 * adLoadListener, which the load, bid and show callbacks read when they fire. getAdSource and
 * releaseAd let those callbacks mark the ready source shown or closed.
 */
package com.beldafen.advertisingsdk.openad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cs.bd.ad.AdSdkLogUtils;
import com.cs.bd.ad.params.AdLoader;
import com.cs.bd.ad.params.AdSourceFilter;
import com.beldafen.advertisingsdk.AdTask;
import com.beldafen.advertisingsdk.AdTaskQueue;
import com.beldafen.advertisingsdk.SdkConfig;
import com.beldafen.advertisingsdk.abtest.AbTestManager;
import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.AdSdkManager;
import com.beldafen.advertisingsdk.adsdk.adfilter.AllowAllAdFilter;
import com.beldafen.advertisingsdk.adsdk.adfilter.NetworkAdFilter;
import com.beldafen.advertisingsdk.adsdk.interf.AdCallback;
import com.beldafen.advertisingsdk.adsdk.interf.AdDataListener;
import com.beldafen.advertisingsdk.adsdk.interf.AdSessionListener;
import com.beldafen.advertisingsdk.adsdk.lifecycle.AdStatsListener;
import com.beldafen.advertisingsdk.adsdk.lifecycle.EmptyAdStatusListener;
import com.beldafen.advertisingsdk.adsdk.model.AdConfiguration;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.data.AdPayload;
import com.beldafen.advertisingsdk.mbsplash.SplashBidListener;
import com.beldafen.advertisingsdk.mbsplash.SplashHelper;
import com.beldafen.advertisingsdk.mbsplash.SplashLoadListener;
import com.beldafen.advertisingsdk.mbsplash.SplashShowListener;
import com.beldafen.advertisingsdk.utils.SdkFileUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.SplashBidRequestParams;
import com.mbridge.msdk.out.MBSplashHandler;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告管理类：负责加载开屏广告
 */
public class AppOpenAdManager implements AbTestManager.AbTestListener {

    /**
     * Application context copied from SdkConfig on construction and used for config lookups and ad
     * loading.
     */
    public Context context;
    public boolean initialized;

    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully built manager to other
     * threads.
     */
    public static volatile AppOpenAdManager instance;

    /**
     * The first call runs the constructor, which throws IllegalStateException while the SDK is not
     * initialised, and starts config reading and module setup.
     */
    public static AppOpenAdManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenAdManager.class) {
                if (instance == null)
                    instance = new AppOpenAdManager();
            }
        }
        return instance;
    }

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Callback of the latest requestAd. Each request replaces it, and notifyLoadFailed and the
     * load callbacks read it, so results go to whichever request came last.
     */
    public AdLoader.LoadCallbackWrapper adLoadListener;

    /**
     * Virtual id of the ad module; 0 or less means loadAd registers nothing.
     */
    public int adVirtualId;

    public AdDataListener adDataListener;
    public com.beldafen.advertisingsdk.AdCallback adCallback;
    // 经过配置后才是最终的开关值
    public boolean adSwitchOn;
    // 刷新状态，表示是否config拉取失败，是则降级处理（开关关闭）
    public boolean configFailed;

    public Activity activity;

    /**
     * True when the Mintegral ad bean is marked as video, which switches each request from a
     * direct preload to bidding.
     */
    public boolean isVideo = false;

    /**
     * Created once on the first Google request and reused afterwards, so it stays bound to that
     * first AdLoadTask.
     */
    public AppOpenAd.AppOpenAdLoadCallback appOpenLoadCallback;

    public FullScreenContentCallback fullScreenCallback;

    public AdTaskQueue adLoader;

    /**
     * Set after the first Mintegral request builds the handler, bid manager and listeners; later
     * requests skip that setup and only bid or preload.
     */
    public boolean splashStarted;

    /**
     * Config is read first, then a stored id may replace the config id, and only then does loadAd
     * register the module, so the module gets the final id.
     */
    public AppOpenAdManager() {

        if (!SdkConfig.sdkInitialized) {
            throw new IllegalStateException("advertising sdk has not init");
        }
        if (!initialized) {
            context = SdkConfig.context;
            // 添加config监听
            AbTestManager.getInstance(context).addListener(772, "ad_config",
                    this);
            // 首次拉取config以初始化adSwitch与virtual id
            fetchAdConfig();

            // The file must hold a decimal integer: "12" sets adVirtualId to 12, while other text
            // makes parseInt throw out of the constructor.
            String newId = SdkFileUtils.readFile("openAdId.txt");
            if (newId != null) {
                adVirtualId = Integer.parseInt(newId);
            }

            // Returns at once when the id is 0 or less, for example when the config read failed
            // and no id file exists.
            loadAd();

            initialized = true;
        }

    }

    @Override
    public void onConfigUpdated(int tabId, String configName, boolean fromStoredData) {
        // Only re-reads the switch and id, a stored id again replacing the config's. loadAd is not
        // re-run.
        fetchAdConfig();
        String newId = SdkFileUtils.readFile("openAdId.txt");
        if (newId != null) {
            adVirtualId = Integer.parseInt(newId);
        }
    }

    public void releaseAd(String fbId) {
        AdSource adSource = this.getAdSource();
        if (adSource != null) {
            adSource.notifyAdClosed();
        }

    }


    /**
     * Returns the ready source only when it is the AdMob app-open ad (41) or the Mintegral splash
     * (185) and it holds an ad.
     */
    public final AdSource getAdSource() {
        // The lookup uses the current adVirtualId, so an id changed through config changes which
        // source comes back.
        AdSource adSource = AdSdkManager.getInstance().getReadySource(adVirtualId);
        if (adSource == null) {
            return null;
        }
        if ((adSource.adType == 41 || adSource.adType == 185) && adSource.getAd() != null) {
            return adSource;
        }
        return null;
    }

    // 配置变更即主动请求一次广告
    public final void notifyConfigChanged() {
        // A submitted task carries only the current switch value; nothing is submitted while
        // adLoader is null or the last config read failed.
        AdTaskQueue queue = adLoader;
        if (queue != null && !configFailed) {
            AdTask.Builder builder = new AdTask.Builder();
            builder.switchOn = adSwitchOn;
            queue.submit(new AdTask(builder));
        }
    }

    /**
     * Reports no fill to the latest requestAd callback; before any request it does nothing.
     */
    public void notifyLoadFailed() {
        if (adLoadListener != null) {
            adLoadListener.onFail(AdSdkLogUtils.STATUS_NO_FILL);
        }
    }

    /**
     * Reads group 772's ad_config as a JSON array and uses only its last object:
     * [{"ad_switch":0},{"ad_switch":1,"ad_virtual_id":9}] gives adSwitchOn true and adVirtualId 9.
     * Missing keys read as 0, which turns the switch off and sets the id to 0.
     */
    public final void fetchAdConfig() {
        try {
            String configJson = AbTestManager.getInstance(context).getConfig(772, "ad_config", true);
            JSONArray jArray = new JSONArray(configJson);
            // An empty array asks for index -1 and throws, as do null or malformed text; the catch
            // then turns the switch off and marks the config failed, leaving adVirtualId
            // unchanged.
            JSONObject jObject = jArray.getJSONObject(jArray.length() - 1);
            adSwitchOn = jObject.optInt("ad_switch") == 1;
            adVirtualId = jObject.optInt("ad_virtual_id");
            configFailed = false;

            // Runs only after a successful parse, with configFailed already reset, so the change
            // is not blocked.
            notifyConfigChanged();

        } catch (Exception e) {
            adSwitchOn = false;
            configFailed = true;

        }

    }

    /**
     * Outer loader handed to the ad module. The SDK calls requestAd, and results come back through
     * adLoadListener, not a return value.
     */
    public class AdLoadTask extends AdLoader {

        @Override
        public void requestAd(final AdLoader.LoadCallbackWrapper adLoaderListener) {

            // All loading runs on the main looper, so requestAd returns at once and the listener
            // is stored only when the runnable runs.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    AppOpenAdManager.this.adLoadListener = adLoaderListener;

                    // Data source 8 loads a Google app-open ad and 72 a Mintegral splash; any
                    // other value fails at once with no fill.
                    int dataSource = getDataSource();

                    // AdMob 开屏广告
                    if (dataSource == 8) {

                        // fullScreenCallback is created only alongside the first load callback, so
                        // both keep the first task.
                        if (appOpenLoadCallback == null) {
                            appOpenLoadCallback = new AppOpenLoadCallback(
                                    AdLoadTask.this);
                            if (fullScreenCallback == null) {
                                fullScreenCallback = new OpenAdContentCallback(AdLoadTask.this);
                            }
                        }
                        // Requests portrait orientation; the result arrives in
                        // AppOpenLoadCallback.
                        AppOpenAd.load(
                                getOuter().context, getFbId(), new AdRequest.Builder().build(),
                                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                                appOpenLoadCallback);

                    } else if (dataSource == 72) {
                        // Mintegral 开屏广告，fbId 格式为 placementId-unitId
                        if (!splashStarted) {

                            final String fbId = AdLoadTask.this.getFbId();
                            getOuter().isVideo = AdLoadTask.this.adBean.getIsVideo() != 0;
                            // fbId must contain a hyphen: "111-222" gives placementId "111" and
                            // unitId "222", and any parts after the second are ignored. Without a
                            // hyphen, parts[1] throws ArrayIndexOutOfBoundsException inside the
                            // runnable.
                            String[] parts = fbId.split("-");
                            String placementId = parts[0];
                            String unitId = parts[1];

                            SplashHelper helper = SplashHelper.SplashHelperHolder.instance;
                            helper.unitId = unitId;
                            helper.placementId = placementId;

                            try {
                                // If construction throws, the error is printed and splashHandler
                                // keeps its previous value, which the listener setup below then
                                // uses.
                                MBSplashHandler mbSplashHandler = new MBSplashHandler(helper.placementId, helper.unitId);
                                helper.splashHandler = mbSplashHandler;
                                mbSplashHandler.setLoadTimeOut(helper.loadTimeOut);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 创建bidManager发送竞价请求
                            helper = SplashHelper.SplashHelperHolder.instance;
                            helper.unitId = unitId;
                            helper.placementId = placementId;

                            // Bid request for the same placement and unit; its result goes to
                            // SplashBidListener.
                            SplashBidRequestParams bidParams = new SplashBidRequestParams(helper.placementId, helper.unitId, true, 2, 30, 30);
                            BidManager newBidManager = new BidManager(bidParams);
                            helper.bidManager = newBidManager;

                            SplashHelper splashHelper = SplashHelper.SplashHelperHolder.instance;
                            AppOpenAdManager manager = getOuter();
                            AdDataListener callback = manager.adDataListener;
                            // The module is looked up once here, so the callbacks keep it even if
                            // adVirtualId changes later.
                            AdModule adModule = AdSdkManager.getInstance().getModule(getOuter().adVirtualId);
                            BidManager currentBidManager = splashHelper.bidManager;
                            if (currentBidManager != null) {
                                currentBidManager.setBidListener(new SplashBidListener(splashHelper, manager, callback, adModule));
                            }

                            // Both listeners are bound to this first task and report its fbId for
                            // every later request.
                            splashHelper.splashHandler.setSplashLoadListener(new SplashLoadListener(splashHelper, manager, AdLoadTask.this));
                            splashHelper.splashHandler.setSplashShowListener(new SplashShowListener(splashHelper, manager, AdLoadTask.this, callback, adModule));
                            getOuter().splashStarted = true;
                        }

                        // Video ads go through bidding, where SplashBidListener takes the token
                        // and preloads by it; other ads preload directly. Both rely on the setup
                        // done on the first request.
                        if (getOuter().isVideo) {
                            BidManager bidManager = SplashHelper.SplashHelperHolder.instance.bidManager;
                            if (bidManager != null) {
                                bidManager.bid();
                            }
                        } else {
                            SplashHelper.SplashHelperHolder.instance.splashHandler.preLoad();
                        }

                    } else {
                        adLoaderListener.onFail(AdSdkLogUtils.STATUS_NO_FILL);
                    }

                }
            });


        }

        /**
         * Lets AppOpenLoadCallback and the other callback classes reach the manager's fields.
         */
        final AppOpenAdManager getOuter() {

            return AppOpenAdManager.this;

        }

        @Override
        public long getTimeout() {
            // 15 seconds, in milliseconds.
            return 15000L;
        }
    }


    public final void loadAd() {
        //加载开屏广告 实例化并加入sdk

        if (adVirtualId <= 0) {
            return;
        }


        // Forwards module status to adCallback, and failures also to adDataListener.
        final EmptyAdStatusListener statusListener = new EmptyAdStatusListener() {

            // A finished load only notifies adCallback; adDataListener is not told here.
            @Override
            public void onAdInfoFinish(int position, AdSource adSource, boolean fromCache, AdConfiguration adConfig) {
                String message = "广告请求成功：" + adSource;

                com.beldafen.advertisingsdk.AdCallback callback = AppOpenAdManager.this.adCallback;
                if (callback != null) {
                    callback.onAdLoaded();
                }

            }


            @Override
            public void onAdFail(int code, String errorMsg, AdConfiguration adConfig) {
                if (!SdkFileUtils.disabled) {
                    Log.getStackTraceString(new Throwable());
                }
                com.beldafen.advertisingsdk.AdCallback callback = AppOpenAdManager.this.adCallback;
                if (callback != null) {
                    callback.onAdFailed();
                }

                AdModule adModule = AdSdkManager.getInstance().getModule(AppOpenAdManager.this.adVirtualId);
                AdDataListener listener = AppOpenAdManager.this.adDataListener;
                if (listener != null && adModule != null) {
                    // A failure reaches adDataListener only when a module exists for the current
                    // adVirtualId.
                    listener.onAdFailed(new AdPayload(adModule.config.adPosition, "", 0D));
                }

            }


            // Closing only notifies adCallback.
            @Override
            public void onAdClosed(AdConfiguration adConfig, AdSource adSource) {
                com.beldafen.advertisingsdk.AdCallback callback = AppOpenAdManager.this.adCallback;
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override
            public void onAdClicked(AdConfiguration adConfig, AdSource adSource) {
            }
        };

        AdSessionListener sessionListener = new AdSessionListener() {
            @Override
            public void onModuleCreated(AdModule adModule) {
                // The stats listener is added before the status listener.
                adModule.addLifecycleListener(new AdStatsListener());
                adModule.addLifecycleListener(statusListener);
                // onAdReady fills in the configuration once the module has it ready.
                adModule.updateConfig(new AdCallback() {
                    @Override
                    public void onAdReady(AdConfiguration adConfig) {

                        AdSourceFilter.FilterBuilder builder = new AdSourceFilter.FilterBuilder();
                        for (Iterator<?> iterator = new ArrayList<>().iterator(); iterator.hasNext(); ) {
                            AdSourceFilter.FilterRule rule = (AdSourceFilter.FilterRule) iterator.next();
                            builder.addRule(rule);
                        }

                        adConfig.supportAdSet = new AdSourceFilter(builder);

                        // A new AdLoadTask for this configuration; this is the path by which the
                        // SDK reaches requestAd.
                        adConfig.outerAdloader = new AdLoadTask();

                        // Takes the switch value at the time onAdReady runs; later config changes
                        // do not update it here.
                        adConfig.abOpen = adSwitchOn;
                        adConfig.clickEnforeInvalid = true;
                        adConfig.showEnforeInvalid = true;
                    }
                });
                AllowAllAdFilter allowAllFilter = new AllowAllAdFilter();
                adModule.filter = new NetworkAdFilter(allowAllFilter);
            }


            // A reused module gets no new listeners, loader or filter and keeps those set when it
            // was created.
            @Override
            public void onModuleReused(AdModule adModule) {


            }
        };

        // Sets up the module for adVirtualId. sessionListener attaches listeners, loader and
        // filter when the module is created.
        AdSdkManager.getInstance().getOrCreateModule(4001, adVirtualId, sessionListener);

    }
}
