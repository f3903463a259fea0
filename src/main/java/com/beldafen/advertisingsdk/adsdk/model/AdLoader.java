/*
 * Starts an ad request for a module's virtual id through AdSdkApi and turns the response into an
 * AdSource. shouldLoad gathers the debug Facebook id and data source, plus the current Activity or
 * the stored context. It registers a callback, lets the module's updateConfig fill the filter and
 * outer loader, then calls AdSdkApi.loadAdBean. When a result arrives, selectAdSource picks one ad
 * bean and wraps it. On success the source is appended to the AdCacheManager list for that virtual
 * id and posted to the module's handler. Other SDK events are forwarded to the AdModule that was
 * passed as the listener. currentActivity is static, so every loader shares it.
 */
package com.beldafen.advertisingsdk.adsdk.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdResult;
import com.cs.bd.ad.bean.NativeAdBean;
import com.cs.bd.ad.manager.AdManager;
import com.cs.bd.ad.params.AdRequestParams;
import com.cs.bd.ad.sdk.bean.AdBean;
import com.beldafen.advertisingsdk.SdkConfig;
import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.ResultDispatchTask;
import com.beldafen.advertisingsdk.adsdk.interf.AdCallback;
import com.beldafen.advertisingsdk.adsdk.interf.AdLoadInterceptor;
import com.beldafen.advertisingsdk.adsdk.interf.AdStatusListener;
import com.beldafen.advertisingsdk.adsdk.interf.AdTag;
import com.beldafen.advertisingsdk.adsdk.manager.AdCacheManager;
import com.beldafen.advertisingsdk.adsdk.manager.AdSourceMapping;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.utils.SdkFileUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * shouldLoad only starts an asynchronous load and returns false, so every result reaches the
 * module through the callback built there.
 */
public class AdLoader implements AdLoadInterceptor {

    /**
     * Set once when the class loads, as the inverse of SdkFileUtils.disabled.
     */
    public static final boolean DEBUG = !SdkFileUtils.disabled;

    /**
     * Used as the request context when no running Activity is found.
     */
    public Context context;

    /**
     * The current Activity, found by reflection on first need and kept for later requests.
     */
    public static Activity currentActivity;

    public AdLoader(Context context) {
        this.context = context;
    }

    /**
     * 挑选SDK
     */
    public static AdSource selectAdSource(AdLoader loader, AdResult extra, int mVirtualId, AdTag listener) {
        // Returns null whenever no usable bean is found: extra is null, the SDK response or its
        // bean list is missing or empty, configBean is null on the offline path, or no offline
        // bean passes the field filter. On success it maps the chosen bean's adObject through
        // AdSourceMapping and fills in the listener, result, virtual id and statistics key.
        AdSource source = null;
        AdBean trueBean = null;

        // Only the two success branches clear this flag, and both also set trueBean, so trueBean
        // is non-null whenever fail is false.
        boolean fail = true;

        if (extra == null) {
            if (DEBUG) {
                String.format("[vmId:%d] onAdInfoFinish(error, ad module info is null.)",
                        mVirtualId);
            }
        } else {
            int vmId = mVirtualId;
            // With status 2 candidates come from sdkAdInfo; otherwise configBean must be non-null
            // and candidates come from the offline adInfoBeanList.
            if (extra.status == AdResult.STATUS_SDK) {
                com.cs.bd.ad.sdk.bean.AdResponse adSourceInfo = extra.sdkAdInfo;
                if (adSourceInfo == null) {
                    fail = true;
                    if (DEBUG) {
                        String.format("[vmId:%d] onAdInfoFinish(error, sdk ad source info is null)",
                                vmId);
                    }
                } else {
                    List<AdBean> adBeanList = adSourceInfo.adBeans;
                    if (adBeanList == null || adBeanList.isEmpty()) {
                        fail = true;
                        if (DEBUG) {
                            String.format("[vmId:%d] onAdInfoFinish(error, ad view list is null..)",
                                    vmId);
                        }
                    } else {
                        // The first bean with a non-null adObject wins; later ones are ignored.
                        for (AdBean bean : adBeanList) {
                            if (bean != null && bean.adObject != null) {
                                trueBean = bean;
                                fail = false;
                                break;
                            }
                        }
                    }
                }

            } else if (extra.configBean == null) {

                fail = true;

                if (DEBUG) {
                    String.format("[vmId:%d] onAdInfoFinish(error, sdk ad baseModule info is null.)",
                            vmId);
                }
            } else {

                List<NativeAdBean> listBeanList = extra.adInfoBeanList;
                if (listBeanList == null || listBeanList.isEmpty()) {
                    fail = true;

                    if (DEBUG) {
                        String.format("[vmId:%d] onAdInfoFinish(error, sdk ad adInfoBeanList(离线广告) info is null.)",
                                vmId);
                    }


                } else {

                    // Offline path: a bean is kept only if its banner, icon and name are all
                    // non-empty, and it is wrapped in a new AdBean with an empty id.
                    final List<AdBean>  adLists = new ArrayList<>();

                    //模拟挑选一条作为成功信息
                    AdBean trueAd = null;
                    if (listBeanList.size() > 0) {
                        for (Object bean : listBeanList) {
                            if (bean != null && bean instanceof NativeAdBean) {
                                NativeAdBean nativeAd = (NativeAdBean) bean;
                                boolean adaptationBanner = !TextUtils.isEmpty(nativeAd.getBanner());
                                boolean adaptationIcon = !TextUtils.isEmpty(nativeAd.getIcon());
                                boolean adaptationName = !TextUtils.isEmpty(nativeAd.getName()) ;
                                if (adaptationBanner && adaptationIcon && adaptationName) {
                                    adLists.add(new AdBean("", bean));
                                }
                            }
                        }
                        if (DEBUG) {
                            int size = adLists.size();
                        }
                    }

                    if (!adLists.isEmpty()) {
                        // The choice is uniform and random. For example, with three offline beans
                        // where one lacks an icon, adLists holds two and nextInt(2) picks index 0
                        // or 1.
                        int index = (new Random()).nextInt(adLists.size());
                        trueAd = adLists.get(index);
                        if (trueAd != null) {
                            fail = false;

                            trueBean = trueAd;
                        }
                    }

                    if (fail) {
                        if (DEBUG) {
                            String.format("[vmId:%d] onAdInfoFinish(error, sdk ad adLists（过滤后离线广告） info is null.)",
                                    vmId);
                        }

                    }


                }
            }
        }

        if (!fail) {


            if (DEBUG) {
                String.format("[vmId:%d] onAdInfoFinish--success---[tureId:%s]",
                        mVirtualId,
                        trueBean == null ? null : trueBean.id);
            }

            // If createSource returns null for this object, source stays null and the method
            // returns null even though a bean was chosen.
            AdSource adSource = AdSourceMapping.createSource(trueBean.adObject);
            if (adSource != null) {
                adSource.realId = trueBean.id;
                adSource.adBean = trueBean;
                source = adSource;
            }

            if (source != null) {
                source.listener = listener;
                source.extra = extra;
                source.virtualId = mVirtualId;
                // This reads extra.configBean on both paths, so the STATUS_SDK branch also needs a
                // non-null configBean here.
                source.sourceKey = extra.configBean.getStatistics105Remark();
            }
        }
        return source;
    }


    @Override
    public boolean shouldLoad(final AdModule module, final AdTag listener) {
        // module.config must be non-null here.
        final int mVirtualId = module.config.virtualId;

        // Facebook id and data source stay null when no debug config is set.
        SdkConfig.DebugConfig debugConfig = SdkConfig.debugConfig;

        String facebookId = null;
        Integer mDataSource = null;
        Activity activity = null;

        if (debugConfig != null) {
            facebookId = debugConfig.fbId;
            mDataSource = debugConfig.dataSource;
        }
        // A cached Activity is reused as it stands; the reflective search runs only while
        // currentActivity is null.
        Activity current = currentActivity;
        if (current != null) {
            activity = current;
        } else {
            // 通过反射从 ActivityThread 中找出未暂停的 Activity
            try {
                // Reads ActivityThread's mActivities map and takes the first record whose paused
                // flag is false, in the map's iteration order. Any exception, such as a missing
                // field or a null map, is caught and leaves activity null, so the request falls
                // back to the context.
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
                Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
                activitiesField.setAccessible(true);
                Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThread);
                for (Object record : activities.values()) {
                    Class<?> recordClass = record.getClass();
                    Field pausedField = recordClass.getDeclaredField("paused");
                    pausedField.setAccessible(true);
                    if (!pausedField.getBoolean(record)) {
                        Field activityField = recordClass.getDeclaredField("activity");
                        activityField.setAccessible(true);
                        currentActivity = (Activity) activityField.get(record);
                        // This throws if the record holds no activity. The catch then leaves
                        // activity null and currentActivity set to that null, so the next request
                        // searches again.
                        currentActivity.getLocalClassName();
                        activity = currentActivity;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The virtual id is passed both as an int and as its decimal string. The Activity is
        // preferred over the stored context whenever one was found.
        final AdRequestParams.Builder builder = new AdRequestParams.Builder(
                activity == null ? context : activity, mVirtualId,
                facebookId, mDataSource, String.valueOf(mVirtualId),
                new AdManager.AdLoadCallback() {

                    @Override
                    public void onResult(boolean isAvailable, AdResult extra) {
                        // The listener must be an AdModule, since it is cast without a check. A
                        // null source with a non-null listener becomes onAdFail(1).
                        AdSource source = selectAdSource(AdLoader.this, extra, mVirtualId, listener);
                        if (listener != null) {
                            if (source != null) {
                                final AdModule module = (AdModule) listener;
                                if (module == null) {
                                    throw null;
                                }
                                if (AdModule.DEBUG_LOG) {
                                    String.format("[vid:%d] onAdSuccess--[%s]", module.config.virtualId, source.toString());
                                }
                                // Lifetime comes from expiryMillis by ad type; with no entry it is
                                // 0, so the cached bean stays valid only within its creation
                                // millisecond.
                                long cacheTime = 0L;
                                AdConfiguration config = module.config;
                                // The map is looked up twice, once to test for an entry and once
                                // to read it.
                                if (AdCacheManager.expiryMillis.get(source.adType) != null)
                                    cacheTime = AdCacheManager.expiryMillis.get(source.adType).longValue();
                                if (config == null) {
                                    throw null;
                                }
                                // Each success appends a new bean to the list for this virtual id.
                                // The list is created on first use, and nothing in this callback
                                // removes entries.
                                AdCacheBean adCacheBean = new AdCacheBean(source, cacheTime);
                                int virtualId = module.config.virtualId;
                                AdCacheManager cacheManager = (AdCacheManager) module.manager;
                                ArrayList<AdCacheBean> cacheList = cacheManager.adsByVirtualId.get(virtualId);
                                if (cacheList == null) {
                                    cacheList = new ArrayList<>();
                                    cacheManager.adsByVirtualId.put(virtualId, cacheList);
                                }
                                cacheList.add(adCacheBean);
                                // The state is set before the dispatch task is posted, so the task
                                // sees state 3 when the handler runs it.
                                module.state = 3;
                                module.handler.post(new ResultDispatchTask(module, 1, source, false));

                                if (module.config == null) {
                                    throw null;
                                }
                            } else {
                                ((AdModule) listener).onAdFail(1);
                            }
                        }
                    }

                    // SDK lifecycle events are forwarded under different names: onStart goes to
                    // onAdShowed, onSuccess to onAdClicked, onFailed to onAdClosed and onError to
                    // onAdFail.
                    @Override
                    public void onStart(Object id) {
                        if (listener != null) {
                            ((AdModule) listener).onAdShowed(id);
                        }
                    }

                    @Override
                    public void onSuccess(Object id) {
                        if (listener != null) {
                            ((AdModule) listener).onAdClicked(id);
                        }
                    }

                    @Override
                    public void onFailed(Object id) {
                        if (listener != null) {
                            ((AdModule) listener).onAdClosed(id);
                        }
                    }

                    @Override
                    public void onError(int code) {
                        if (listener != null) {
                            ((AdModule) listener).onAdFail(code);
                        }
                    }

                    @Override
                    public void onLoaded(AdResult adResult) {
                        // Selection is run again on this result, creating a new AdSource that is
                        // never cached. It only decides whether every module listener gets
                        // onAdImageFinish or the module gets onAdFail(1).
                        AdSource source = selectAdSource(AdLoader.this, adResult, mVirtualId, listener);
                        if (listener != null) {
                            if (source != null) {
                                final AdModule module = (AdModule) listener;
                                if (AdModule.DEBUG_LOG) {
                                    String.format("[vid:%d] onImageFinish--[%s]", module.config.virtualId, source.toString());
                                }
                                for (AdStatusListener l : module.listeners) {
                                    l.onAdImageFinish();
                                }
                            } else {
                                ((AdModule) listener).onAdFail(1);
                            }
                        }
                    }
                });
        // An anonymous AdManager.Callback that overrides nothing is attached to the builder.
        builder.callback = new AdManager.Callback() {};
        // builder.build() runs after updateConfig returns, so only fields set by then go into the
        // request.
        module.updateConfig(new AdCallback() {
            @Override
            public void onAdReady(AdConfiguration config) {
                // Only these two config fields reach the request, and only if this callback runs
                // before build() below.
                builder.includeFilter = config.supportAdSet;
                builder.loader = config.outerAdloader;
            }
        });
        // The request is sent with whatever the builder holds now, and shouldLoad returns false
        // whatever the load's outcome.
        AdSdkApi.loadAdBean(builder.build());
        return false;
    }
}
