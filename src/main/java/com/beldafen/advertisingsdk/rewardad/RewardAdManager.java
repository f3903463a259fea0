/*
 * Manages one rewarded-ad placement, keyed by rewardVirtualId, across several ad network SDKs on
 * top of the shared AdSdkManager. The constructor registers for A/B config updates, reads ids from
 * config and rewardId.txt, and creates the ad module, whose onAdReady installs a RewardAdLoader as
 * the config's outer loader. RewardAdLoader.requestAd picks a network by data source, loads
 * through that SDK on the main thread, and reports success or no-fill through the saved load
 * callback. showRewardedAd takes the cached source and shows it through the matching SDK object
 * kept in this manager's fields, or releases it. Static helpers map network events back to the
 * ready source.
 */
package com.beldafen.advertisingsdk.rewardad;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.base.http.common.CommonParams;
import com.cs.bd.ad.AdSdkLogUtils;
import com.cs.bd.ad.http.bean.AdConfigBean;
import com.cs.bd.ad.params.AdLoader;
import com.cs.bd.ad.params.AdSourceFilter;
import com.cs.bd.ad.sdk.bean.AdResponse;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.beldafen.advertisingsdk.SdkConfig;
import com.beldafen.advertisingsdk.abtest.AbTestManager;
import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.AdSdkManager;
import com.beldafen.advertisingsdk.adsdk.interf.AdCallback;
import com.beldafen.advertisingsdk.adsdk.interf.AdDataListener;
import com.beldafen.advertisingsdk.adsdk.interf.AdEventReporter;
import com.beldafen.advertisingsdk.adsdk.interf.AdSessionListener;
import com.beldafen.advertisingsdk.adsdk.adfilter.AllowAllAdFilter;
import com.beldafen.advertisingsdk.adsdk.adfilter.NetworkAdFilter;
import com.beldafen.advertisingsdk.adsdk.lifecycle.AdStatsListener;
import com.beldafen.advertisingsdk.adsdk.lifecycle.EmptyAdStatusListener;
import com.beldafen.advertisingsdk.adsdk.manager.AdCacheManager;
import com.beldafen.advertisingsdk.adsdk.model.AdConfiguration;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.adsdk.source.AdUnitInfo;
import com.beldafen.advertisingsdk.adsdk.source.ConfigInfo;
import com.beldafen.advertisingsdk.adsdk.source.ExtraInfo;
import com.beldafen.advertisingsdk.adsdk.source.PlacementInfo;
import com.beldafen.advertisingsdk.adsdk.source.TrackingInfo;
import com.beldafen.advertisingsdk.adsdk.source.AdSourceHolder;
import com.beldafen.advertisingsdk.data.AdPayload;
import com.beldafen.advertisingsdk.utils.DateFormatter;
import com.beldafen.advertisingsdk.utils.SdkFileUtils;
import com.beldafen.advertisingsdk.utils.TimingConfig;
import com.ironsource.analyticssdk.IronSourceAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

public class RewardAdManager {
    /**
     * isAdReady also requires this to be non-null, besides both initialization flags.
     */
    public static RewardAdManager instance;
    /**
     * Static, so it is shared by every instance. It is set at the end of the constructor and gates
     * preloadAd, showRewardedAd and isAdReady.
     */
    public static boolean initialized;
    public Activity activity;
    public String vungleAppId;
    /**
     * Key of the ad module, used for getModule, getCachedSource, getReadySource and startRequest.
     * A value of zero or below makes initAdSdk return without creating a module.
     */
    public int rewardVirtualId;
    /**
     * A value of 0 makes every Unity request report no-fill. Otherwise it is passed to
     * UnityAds.initialize as a decimal string.
     */
    public int unityGameId;
    /**
     * Every SDK load except Unity is posted through this handler, so it runs on the main looper.
     */
    public Handler mainHandler;
    /**
     * Load callback of the most recent requestAd. notifyAdLoaded and notifyNoFill report through
     * it and drop the result when it is null. A newer request overwrites it, so a late SDK result
     * from an earlier request reaches the newer callback.
     */
    public AdLoader.LoadCallbackWrapper adLoadListener;
    /**
     * Replaced on each onAdReady. showRewardedAd reads its data source and ad bean in the AppLovin
     * branch and dereferences it without a null check.
     */
    public RewardAdLoader rewardAdLoader;
    /**
     * These SDK ad objects are created on the first request of their data source and reused by
     * later requests. showRewardedAd checks their ready state before showing.
     */
    public RewardedVideoAd facebookRewardedAd;
    public AppLovinIncentivizedInterstitial applovinIncentivized;
    public MaxInterstitialAd maxInterstitialAd;
    public MaxRewardedAd maxRewardedAd;
    public RewardedVideoAdListener facebookAdListener;
    public AppLovinAdClickListener applovinClickListener;
    public AppLovinAdLoadListener applovinLoadListener;
    public AppLovinAdRewardListener applovinRewardListener;
    public AppLovinAdVideoPlaybackListener applovinPlaybackListener;
    public AppLovinAdDisplayListener applovinDisplayListener;
    /**
     * Set by the first MoPub request. Until then, showRewardedAd treats a MoPub source as
     * unavailable and releases it.
     */
    public boolean mopubInitialized;
    /**
     * showRewardedAd rejects calls made within throttle.baseDelay of the last accepted call.
     */
    public TimingConfig throttle = new TimingConfig();
    /**
     * The first IronSource request only initializes the SDK and reports nothing itself. Later
     * requests report loaded only when a rewarded video is available.
     */
    public boolean ironSourceInitialized;
    /**
     * Receives an AdPayload when the module reports a load failure.
     */
    public AdDataListener adDataCallback;
    public AdEventReporter impressionReporter;
    /**
     * App-facing listener. Every call to it is null-checked, so leaving it unset silently drops
     * events.
     */
    public RewardAdCallback callback;
    public AbTestManager.AbTestListener abTestListener;

    /**
     * Requires SdkConfig.sdkInitialized, otherwise it throws IllegalStateException. The listener
     * is registered before the first config read so later updates are not missed. The file
     * override is read after loadConfig so the file wins, and initAdSdk runs only once the final
     * id is known, because it needs a positive id.
     */
    public RewardAdManager(@NonNull Activity activity) {
        if (!SdkConfig.sdkInitialized) {
            throw new IllegalStateException("advertising sdk has not init");
        }
        this.activity = activity;
        mainHandler = new Handler(Looper.getMainLooper());
        abTestListener = new RewardAdConfigListener(this);
        AbTestManager.getInstance(this.activity)
                .addListener(772, "reward_virtual_id", abTestListener);
        loadConfig();

        // Integer.valueOf throws NumberFormatException for non-numeric file content, and nothing
        // here catches it, so it propagates out of the constructor.
        String id = SdkFileUtils.readFile("rewardId.txt");
        if (id != null) {
            rewardVirtualId = Integer.valueOf(id);
        }

        initAdSdk();

        // Set last, so a constructor that throws earlier leaves it unchanged.
        initialized = true;
    }


    /**
     * All three reads share one try block, so a failure stops the remaining assignments. Example:
     * if reward_virtual_id is "12" but unity_game_id is "abc", rewardVirtualId becomes 12 while
     * unityGameId and vungleAppId keep their previous values.
     */
    public final void loadConfig() {
        try {
            String virtualId = AbTestManager.getInstance(activity)
                    .getConfig(772, "reward_virtual_id", true);
            rewardVirtualId = Integer.parseInt(virtualId);

            String gameId = AbTestManager.getInstance(activity)
                    .getConfig(772, "unity_game_id", true);
            unityGameId = Integer.parseInt(gameId);

            vungleAppId = AbTestManager.getInstance(activity)
                    .getConfig(772, "vungle_app_id", true);

        } catch (Exception e) {
            // 配置无效时保留原有的值
        }
    }


    /**
     * Gets or creates the module for this placement. The listener wiring, config callback and
     * filter are applied only in onModuleCreated. For an existing module, onModuleReused does
     * nothing, so it keeps whatever it was given before.
     */
    public final void initAdSdk() {
        if (rewardVirtualId <= 0) {
            return;
        }

        AdSdkManager.getInstance().getOrCreateModule(
                2001, rewardVirtualId,
                new AdSessionListener() {
                    @Override
                    public void onModuleCreated(AdModule module) {
                        module.addLifecycleListener(new AdStatsListener());
                        module.addLifecycleListener(new EmptyAdStatusListener() {

                            //广告显示
                            @Override
                            public void onAdShowed(AdConfiguration config, AdSource source) {
                                // Relays the module's show event to the app callback.
                                if (callback != null) {
                                    callback.onAdDisplayed();
                                }
                            }

                            //广告数据加载完成
                            @Override
                            public void onAdInfoFinish(int position, AdSource source, boolean fromCache, AdConfiguration config) {
                                String message = "请求成功，广告类型：" + source;
                                if (callback != null) {
                                    // Fires when ad data finishes loading, not when the video
                                    // completes. fromCache tells whether the source came from the
                                    // cache.
                                    callback.onAdCompleted(fromCache);
                                }
                            }

                            //广告数据加载失败
                            @Override
                            public void onAdFail(int status, String description, AdConfiguration config) {
                                // The app callback is told first. The data callback then gets the
                                // position of the module keyed by AdSdkManager.sequence, with an
                                // empty string and a value of 0.0. That sequence is only set by
                                // showRewardedAd, so before any show it may refer to another
                                // module or to none, and then nothing is reported.
                                if (callback != null) {
                                    callback.onAdLoadFailed();
                                }

                                AdModule adModule = AdSdkManager.getInstance().getModule(AdSdkManager.getInstance().sequence);
                                if (adDataCallback != null && adModule != null) {
                                    adDataCallback.onAdFailed(new AdPayload(adModule.config.adPosition, "", 0.0));
                                }
                            }

                            //广告关闭
                            @Override
                            public void onAdClosed(AdConfiguration config, AdSource source) {
                                // Relays the module's close event to the app callback.
                                if (callback != null) {
                                    callback.onAdClose();
                                }
                            }

                            //广告点击
                            @Override
                            public void onAdClicked(AdConfiguration config, AdSource source) {
                                // Relays the module's click event to the app callback.
                                if (callback != null) {
                                    callback.onAdClicked();
                                }
                            }
                        });

                        module.updateConfig(new AdCallback() {
                            @Override
                            public void onAdReady(AdConfiguration config) {
                                // A new loader is created on every onAdReady, so rewardAdLoader always
                                // refers to the most recent one. showRewardedAd reads its data
                                // source and ad bean.
                                config.showEnforeInvalid = true;

                                // 支持三方源自定义申请机制
                                rewardAdLoader = new RewardAdLoader();
                                // Registers the new loader as the config's outer loader, so
                                // loading for this placement goes through
                                // RewardAdLoader.requestAd.
                                config.outerAdloader = rewardAdLoader;


                                AdSourceFilter.FilterBuilder filterBuilder = new AdSourceFilter.FilterBuilder();
                                List<AdSourceFilter.FilterRule> rules = new ArrayList<>();
                                for (AdSourceFilter.FilterRule rule : rules) {
                                    filterBuilder.addRule(rule);
                                }
                                AdSourceFilter adSourceFilter = new AdSourceFilter(filterBuilder);
                                // 设置支持的广告源类型
                                config.supportAdSet = adSourceFilter;
                            }
                        });

                        AllowAllAdFilter allowAllFilter = new AllowAllAdFilter();
                        // The network filter wraps an allow-all filter and is applied when the
                        // module looks for ad sources.
                        NetworkAdFilter networkAdFilter = new NetworkAdFilter(allowAllFilter);

                        //寻找广告源时设置过滤器
                        module.filter = networkAdFilter;
                    }

                    @Override
                    public void onModuleReused(AdModule module) {
                    }
                });
    }


    public boolean isAdReady() {
        // Only checks that a cached source exists for this placement. It does not check SDK-level
        // readiness, so showRewardedAd can still return false after this returns true.
        if (SdkConfig.sdkInitialized && initialized && instance != null) {
            AdSource targetAd = AdSdkManager.getInstance().getCachedSource(rewardVirtualId);
            return targetAd != null;
        } else {
            return false;
        }
    }


    public void preloadAd() {
        // Before any constructor has completed, the app gets onAdLoadFailed and no request is
        // made.
        if (!initialized) {
            if (callback != null) {
                callback.onAdLoadFailed();
            }
            return;
        }
        // The module can be missing when the id was zero or below at construction and a config
        // update later supplied a positive one. initAdSdk creates it before the request.
        if (AdSdkManager.getInstance().getModule(rewardVirtualId) == null) {
            initAdSdk();
        }
        AdSdkManager.getInstance().startRequest(rewardVirtualId);
    }

    public boolean showRewardedAd() {
        // Set before the initialization check. onAdFail uses this value to find the module whose
        // position it reports.
        AdSdkManager.getInstance().sequence = rewardVirtualId;
        if (!initialized) {
            return false;
        }
        // 频率控制
        long interval = throttle.baseDelay;
        long now = System.currentTimeMillis();
        long lastTime = throttle.lastAttempt;
        // Worked example: with baseDelay 2000 and lastAttempt 10000, a call at 11500 is rejected
        // because 1500 is less than 2000, while a call at 12000 is accepted. If the clock reads
        // earlier than lastAttempt, the first test fails and the call is not throttled.
        if (now >= lastTime && now - lastTime < interval) {
            return false;
        }
        // Recorded before the cache lookup, so a call that finds no ad still starts a new throttle
        // window.
        throttle.lastAttempt = now;
        final AdSource targetAd = AdSdkManager.getInstance().getCachedSource(rewardVirtualId);
        if (targetAd == null) {
            if (callback != null) {
                callback.onAdUnavailable();
            }
            return false;
        }
        // Returns true only when an SDK show call was made. In each network branch, a failure to
        // show notifies onAdUnavailable and releases the source so it is not offered again.
        switch (targetAd.adType) {
            case 22: {
                // Facebook
                final String adUnit = ((AdUnitInfo) targetAd.getAd()).tag;
                // For this type, requestAd reports a fresh AdUnitInfo without setting a tag, and
                // findSource ignores the identifier for this type, so release still matches the
                // ready source.
                if (facebookRewardedAd != null && facebookRewardedAd.isAdLoaded()) {
                    try {
                        // show can throw IllegalStateException. That case is handled like an
                        // unloaded ad.
                        facebookRewardedAd.show();
                        return true;
                    } catch (IllegalStateException e) {
                        if (callback != null) {
                            callback.onAdUnavailable();
                        }
                        releaseSource(adUnit);
                        return false;
                    }
                } else {
                    if (callback != null) {
                        callback.onAdUnavailable();
                    }
                    releaseSource(adUnit);
                }
                return false;
            }
            case 38: {
                // This type returns false without notifying the callback or releasing the source.
                return false;
            }

            case 81: {
                // Unity
                final String adUnit = ((TrackingInfo) targetAd.getAd()).tag;

                // Showing needs a non-empty placement tag, a ready Unity placement, and a live
                // activity. A finishing activity also leads to unavailable and release.
                if (!TextUtils.isEmpty(adUnit) && UnityAds.isReady(adUnit)) {
                    if (activity != null && !activity.isFinishing()) {
                        UnityAds.show(activity, adUnit);
                        return true;
                    }
                }
                if (callback != null) {
                    callback.onAdUnavailable();
                }
                releaseSource(adUnit);
                return false;
            }
            case 150: {
                // IronSource
                if (IronSource.isRewardedVideoAvailable()) {
                    IronSource.showRewardedVideo();
                    return true;
                }
                if (callback != null) {
                    callback.onAdUnavailable();
                }
                String adUnit = ((ConfigInfo) targetAd.getAd()).tag;
                releaseSource(adUnit);
                return false;
            }
            case 54: {
                // MoPub
                String adUnit = ((ExtraInfo) targetAd.getAd()).tag;

                if (!mopubInitialized) {
                    if (callback != null) {
                        callback.onAdUnavailable();
                    }
                    releaseSource(adUnit);
                    return false;
                }

                // With an empty tag neither branch runs, so control reaches the break and the
                // method returns false without calling the callback.
                if (!TextUtils.isEmpty(adUnit) && MoPubRewardedVideos.hasRewardedVideo(adUnit)) {
                    MoPubRewardedVideos.showRewardedVideo(adUnit);
                    return true;
                }
                if (!TextUtils.isEmpty(adUnit) && !MoPubRewardedVideos.hasRewardedVideo(adUnit)) {
                    if (callback != null) {
                        callback.onAdUnavailable();
                    }
                    releaseSource(adUnit);
                }
            }
            break;
            case 102: {
                // AppLovin
                if (rewardAdLoader.getDataSource() == 20) {
                    if (applovinIncentivized != null && applovinIncentivized.isAdReadyToDisplay()) {
                        applovinIncentivized.show(activity,
                                applovinRewardListener,
                                applovinPlaybackListener,
                                applovinDisplayListener, applovinClickListener);
                        return true;
                    }
                    if (callback != null) {
                        callback.onAdUnavailable();
                    }
                    String adUnit = ((PlacementInfo) targetAd.getAd()).tag;
                    releaseSource(adUnit);
                    return false;
                }
                int onlineAdvType = rewardAdLoader.adBean.getOnlineAdvType();
                if (onlineAdvType == AdConfigBean.ONLINE_INTERSTITIAL) {
                    if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                        maxInterstitialAd.showAd();
                        return true;
                    }
                    if (callback != null) {
                        callback.onAdUnavailable();
                    }
                    String adUnit = ((PlacementInfo) targetAd.getAd()).tag;
                    releaseSource(adUnit);
                    return false;
                } else if (onlineAdvType == 4) {
                    if (maxRewardedAd != null && maxRewardedAd.isReady()) {
                        maxRewardedAd.showAd();
                        return true;
                    }
                    if (callback != null) {
                        callback.onAdUnavailable();
                    }
                    String adUnit = ((PlacementInfo) targetAd.getAd()).tag;
                    releaseSource(adUnit);
                    return false;
                }

                // Any other online type cannot be shown here. The source is destroyed, removed
                // from the ad cache as invalid, and marked destroyed.
                if (callback != null) {
                    callback.onAdUnavailable();
                }
                targetAd.destroy();
                ((AdCacheManager) AdSdkManager.getInstance().adCache).removeInvalid(rewardVirtualId);
                targetAd.notifyAdDestroyed();
            }
            break;

        }
        return false;
    }

    /**
     * Matches against the ready source, not the cached one used by showRewardedAd. For types 81,
     * 102, 54 and 150, the identifier must equal the source's tag. Types 22 and 38 return the
     * ready source whatever the identifier is. Example: a ready type-81 source tagged "p1" with
     * identifier "p2" gives null.
     */
    public final AdSource findSource(String identifier) {
        AdSource targetAd = AdSdkManager.getInstance().getReadySource(rewardVirtualId);
        if (targetAd == null) {
            return null;
        }
        if (targetAd.adType == 22) {

            return targetAd;

        } else if (targetAd.adType == 81) {
            TrackingInfo ad = (TrackingInfo) targetAd.getAd();

            if (ad == null) {
                return null;
            }

            return identifier.equals(ad.tag) ? targetAd : null;
        } else if (targetAd.adType == 102) {
            PlacementInfo ad = (PlacementInfo) targetAd.getAd();

            if (ad == null) {
                return null;
            }

            return identifier.equals(ad.tag) ? targetAd : null;
        } else if (targetAd.adType == 38) {

            return targetAd;

        } else if (targetAd.adType == 54) {

            ExtraInfo ad = (ExtraInfo) targetAd.getAd();

            if (ad == null) {
                return null;
            }

            return identifier.equals(ad.tag) ? targetAd : null;

        } else if (targetAd.adType == 150) {

            ConfigInfo ad = (ConfigInfo) targetAd.getAd();

            if (ad == null) {
                return null;
            }

            return identifier.equals(ad.tag) ? targetAd : null;

        } else if (targetAd.adType == 118) {

            AdSourceHolder ad = (AdSourceHolder) targetAd.getAd();

            if (ad == null) {
                return null;
            }

            return identifier.equals(null) ? targetAd : null;

        }
        return null;
    }

    /**
     * Marks the source destroyed only when findSource matches it. Otherwise it does nothing.
     */
    public final void releaseSource(String whichTag) {
        AdSource adSource = findSource(whichTag);
        if (adSource != null) {
            adSource.notifyAdDestroyed();
        }
    }

    /**
     * Inner class, so every loader reaches its manager through owner(). The network listeners it
     * creates receive the loader and reach shared state and the static helpers that way.
     */
    public class RewardAdLoader extends AdLoader {

        @Override
        public void requestAd(LoadCallbackWrapper callback) {
            // Saved first so the notify helpers, which may run later from SDK listeners, report to
            // this request.
            owner().adLoadListener = callback;
            int dataSource = getDataSource();

            String fbId = getFbId();
            DateFormatter.formatTime(System.currentTimeMillis());

            if (dataSource == 41) {
                // Unity
                if (!UnityAds.isSupported() || owner().unityGameId == 0) {
                    notifyNoFill(owner());
                    return;
                }
                if (!UnityAds.isInitialized()) {
                    initUnity();
                }

                // Readiness is checked in the same call, even right after initUnity. A placement
                // that is not ready yet is reported as no-fill instead of being waited for.
                if (UnityAds.isReady(fbId)) {
                    TrackingInfo unit = new TrackingInfo();
                    unit.tag = getFbId();

                    notifyAdLoaded(owner(), getFbId(), unit);
                } else {
                    notifyNoFill(owner());
                }
            } else if (dataSource == 8) {
                // 该数据源不在此处请求
            } else if (dataSource == 2) {
                // Facebook
                owner().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RewardAdManager owner = owner();
                        // The ad object is built with the placement id of the first Facebook
                        // request, and later requests reuse it. An ad that is already loaded is
                        // reported at once. Otherwise the load result goes to
                        // FacebookRewardListener.
                        if (owner.facebookRewardedAd == null) {
                            owner.facebookRewardedAd = new RewardedVideoAd(owner.activity, getFbId());
                            owner.facebookAdListener = new FacebookRewardListener(RewardAdLoader.this);
                        }
                        if (owner.facebookRewardedAd.isAdLoaded()) {
                            getFbId();
                            notifyAdLoaded(owner, getFbId(), new AdUnitInfo());
                        } else {
                            owner.facebookRewardedAd.loadAd(owner.facebookRewardedAd.buildLoadAdConfig()
                                    .withAdListener(owner.facebookAdListener)
                                    .build());
                        }
                    }
                });
            } else if (dataSource == 39) {
                // MoPub
                owner().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RewardAdManager owner = owner();
                        // SDK setup and the listener are installed only on the first MoPub
                        // request, and every request then loads this loader's placement id.
                        if (!owner.mopubInitialized) {
                            initMoPub();
                            MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardListener(RewardAdLoader.this));
                            owner.mopubInitialized = true;
                        }
                        MoPubRewardedVideos.loadRewardedVideo(getFbId());
                    }
                });
            } else if (dataSource == 20) {
                // AppLovin
                owner().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RewardAdManager owner = owner();
                        // The SDK object and all five listeners are created once and keep the
                        // loader that created them. Later requests only preload again with the
                        // same load listener. Verbose logging is on unless SdkFileUtils.disabled
                        // is set.
                        if (owner.applovinIncentivized == null) {
                            final AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(owner.activity);
                            appLovinSdk.getSettings().setVerboseLogging(!SdkFileUtils.disabled);

                            owner.applovinIncentivized = AppLovinIncentivizedInterstitial.create(SdkConfig.context);
                            owner.applovinLoadListener = new AppLovinLoadListener(RewardAdLoader.this);
                            owner.applovinRewardListener = new AppLovinRewardListener(RewardAdLoader.this);
                            owner.applovinPlaybackListener = new AppLovinPlaybackListener(RewardAdLoader.this);
                            owner.applovinDisplayListener = new AppLovinDisplayListener(RewardAdLoader.this);
                            owner.applovinClickListener = new AppLovinClickAdapter(RewardAdLoader.this);
                        }
                        owner.applovinIncentivized.preload(owner.applovinLoadListener);
                    }
                });
            } else if (dataSource == 37) {
                // IronSource
                owner().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Resources res = owner().activity.getResources();
                        int id = res.getIdentifier("ironsource_app_id", "string", owner().activity.getApplicationContext().getPackageName());
                        // A missing ironsource_app_id string resource ends the request as no-fill.
                        if (id == 0) {
                            notifyNoFill(owner());
                            return;
                        }

                        RewardAdManager owner = owner();
                        if (!owner.ironSourceInitialized) {

                            String analyticsUserId = CommonParams.getDid(owner.activity);

                            int commerceId = owner.activity.getResources().getIdentifier("cfg_commerce_statistic_id_19", "string", owner.activity.getApplicationContext().getPackageName());
                            // When the statistic-id resource exists, the IronSource user id
                            // becomes "<statistic id>-<device id>" and the analytics id becomes
                            // "<statistic id>_<device id>". Otherwise the analytics id is the bare
                            // device id and no IronSource user id is set.
                            if (commerceId != 0) {
                                IronSource.setUserId(String.format("%s-%s", owner.activity.getResources().getString(commerceId), CommonParams.getDid(owner.activity)));
                                analyticsUserId = String.format("%s_%s", owner.activity.getResources().getString(commerceId), CommonParams.getDid(owner.activity));
                            }
                            String appKey = owner.activity.getResources().getString(id);
                            AdSdkManager adSdkManager = AdSdkManager.getInstance();
                            Activity currentActivity = owner.activity;
                            // 统计 SDK 只初始化一次
                            if (!adSdkManager.analyticsInitialized && currentActivity != null) {
                                IronSourceAnalytics.setAppUserId(analyticsUserId);
                                IronSourceAnalytics.init(currentActivity, appKey);
                                adSdkManager.analyticsInitialized = true;
                            }
                            IronSource.init(owner.activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
                            IronSource.addImpressionDataListener(new ImpressionDataListenerImpl(RewardAdLoader.this));
                            IronSource.setRewardedVideoListener(new IronSourceRewardedListener(RewardAdLoader.this));

                            owner.ironSourceInitialized = true;

                        } else {
                            // If no video is available yet, nothing is reported for this request.
                            if (IronSource.isRewardedVideoAvailable()) {
                                ConfigInfo unit = new ConfigInfo();
                                unit.tag = getFbId();
                                notifyAdLoaded(owner, getFbId(), unit);
                            }
                        }
                    }
                });
            } else if (dataSource == 50) {
                // AppLovin MAX
                owner().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(owner().activity);
                        appLovinSdk.getSettings().setVerboseLogging(!SdkFileUtils.disabled);

                        // The bean's online type selects the MAX format. Each MAX object is
                        // created once, after AdSdkManager.init, with listeners bound to this
                        // loader. Any other type is reported as no-fill.
                        int onlineAdvType = adBean.getOnlineAdvType();
                        if (onlineAdvType == AdConfigBean.ONLINE_INTERSTITIAL) {
                            RewardAdManager owner = owner();
                            if (owner.maxInterstitialAd == null) {
                                initApplovin();
                                owner.maxInterstitialAd = new MaxInterstitialAd(getFbId(), owner.activity);
                                owner.maxInterstitialAd.setListener(new MaxAdListenerBridge(RewardAdLoader.this));
                                owner.maxInterstitialAd.setRevenueListener(new MaxRevenueListener(RewardAdLoader.this));
                            }
                            maxInterstitialAd.loadAd();
                        } else if (onlineAdvType == 4) {
                            RewardAdManager owner = owner();
                            if (owner.maxRewardedAd == null) {
                                initApplovin();

                                owner.maxRewardedAd = MaxRewardedAd.getInstance(getFbId(), owner.activity);
                                owner.maxRewardedAd.setListener(new MaxRewardedListener(RewardAdLoader.this));
                                owner.maxRewardedAd.setRevenueListener(new MaxRevenueReporter(RewardAdLoader.this));
                            }
                            maxRewardedAd.loadAd();
                        } else {
                            notifyNoFill(owner());
                        }

                    }
                });
            } else {
                // Unknown data sources fail immediately. The callback here is the same object just
                // stored in adLoadListener.
                callback.onFail(AdSdkLogUtils.STATUS_NO_FILL);
            }
        }

        @Override
        public long getTimeout() {
            // Reports a load timeout of 15000 ms, that is 15 seconds.
            return 15000L;
        }

        private void initMoPub() {
            // Runs only while the MoPub SDK is not yet initialized. The SDK configuration is built
            // from this request's placement id, with DEBUG logging when the debug config asks for
            // it and INFO otherwise.
            if (!MoPub.isSdkInitialized()) {
                SdkConfiguration.Builder builder = new SdkConfiguration.Builder(getFbId());
                if (SdkConfig.debugConfig != null && SdkConfig.debugConfig.debugLog) {
                    builder.withLogLevel(MoPubLog.LogLevel.DEBUG);
                } else {
                    builder.withLogLevel(MoPubLog.LogLevel.INFO);
                }
                MoPub.initializeSdk(owner().activity, builder.build(), null);
            }
        }

        public final void initUnity() {
            // The listener passed to Unity ignores every event. The final false argument turns
            // test mode off.
            UnityAds.initialize(owner().activity, String.valueOf(owner().unityGameId), new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String placementId) {
                }

                @Override
                public void onUnityAdsStart(String placementId) {
                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                }
            }, false);
            UnityAds.setDebugMode(false);
        }

        private void initApplovin() {
            AdSdkManager.getInstance().init(owner().activity);
        }

        /**
         * Returns the enclosing manager. The network listener classes and the static helpers below
         * use it to reach shared state.
         */
        final RewardAdManager owner() {
            return RewardAdManager.this;
        }
    }

    /**
     * Wraps the single ad object in a response keyed by the unit id. With no saved load callback,
     * the result is dropped.
     */
    public static void notifyAdLoaded(RewardAdManager manager, String unit, Object target) {
        AdResponse response = new AdResponse();

        ArrayList<Object> ads = new ArrayList<>();

        ads.add(target);

        response.setAds(unit, ads);

        if (manager.adLoadListener != null) {
            manager.adLoadListener.onSuccess(response);
        }
    }

    /**
     * Reports no-fill to the latest request's callback, if there is one.
     */
    public static void notifyNoFill(RewardAdManager manager) {
        if (manager.adLoadListener != null) {
            manager.adLoadListener.onFail(AdSdkLogUtils.STATUS_NO_FILL);
        }
    }

    /**
     * Forwards a reward from a network listener to the app callback, if one is set.
     */
    public static void notifyAdRewarded(RewardAdManager owner) {
        if (owner.callback != null) {
            owner.callback.onAdRewarded();
        }
    }

    /**
     * Marks the ready source matching the identifier as shown. Nothing happens when findSource
     * returns null.
     */
    public static void startSource(RewardAdManager manager, String identifier) {
        AdSource targetAd = manager.findSource(identifier);
        if (targetAd != null) {
            targetAd.notifyAdShowed();
        }
    }

    /**
     * Marks the ready source matching the identifier as closed.
     */
    public static void stopSource(RewardAdManager manager, String identifier) {
        AdSource targetAd = manager.findSource(identifier);
        if (targetAd != null) {
            targetAd.notifyAdClosed();
        }
    }

    /**
     * Marks the ready source matching the identifier as clicked. AppLovinClickAdapter calls this
     * with the loader's placement id.
     */
    public static void pauseSource(RewardAdManager manager, String identifier) {
        AdSource targetAd = manager.findSource(identifier);
        if (targetAd != null) {
            targetAd.notifyAdClicked();
        }
    }


    /**
     * App-facing events. onAdUnavailable comes from showRewardedAd. onAdLoadFailed comes from
     * preloadAd before initialization and from module load failures. onAdCompleted signals
     * finished ad data loading. onAdRewarded arrives through notifyAdRewarded.
     */
    public interface RewardAdCallback {
        void onAdClicked();

        void onAdLoadFailed();

        void onAdUnavailable();

        void onAdDisplayed();

        void onAdCompleted(boolean fromCache);

        void onAdClose();

        void onAdRewarded();
    }

}
