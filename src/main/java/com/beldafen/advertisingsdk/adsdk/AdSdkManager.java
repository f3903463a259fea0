/*
 * Acts as a process-wide singleton that keeps one AdModule per virtual id, all sharing a single
 * AdCacheManager, and starts their requests. init sets up the AppLovin SDK once, using the "max"
 * mediation provider and the device id as user identifier. startRequest(virtualId) does one of
 * four things: reports that a request is already in flight, fails through the module's filter,
 * delivers a cached ad through the module's handler, or starts a fresh load with the retry count
 * reset.
 */
package com.beldafen.advertisingsdk.adsdk;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.beldafen.advertisingsdk.adsdk.adfilter.AdFilter;
import com.beldafen.advertisingsdk.adsdk.interf.AdMarker;
import com.beldafen.advertisingsdk.adsdk.interf.AdSessionListener;
import com.beldafen.advertisingsdk.adsdk.manager.AdCacheManager;
import com.beldafen.advertisingsdk.adsdk.manager.AdInstanceRegistry;
import com.beldafen.advertisingsdk.adsdk.model.AdCacheBean;
import com.beldafen.advertisingsdk.adsdk.model.AdConfiguration;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.utils.SdkFileUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class AdSdkManager {

    /**
     * Guards init so that the AppLovin setup runs at most once.
     */
    public boolean sdkInitialized;
    public AdInstanceRegistry moduleRegistry = new AdInstanceRegistry();
    public boolean analyticsInitialized;
    /**
     * One cache instance is passed to every module this manager creates.
     */
    public AdMarker adCache = new AdCacheManager();
    public int sequence;
    public static final boolean DEBUG_LOG = !SdkFileUtils.disabled;
    public static AdSdkManager instance;

    /**
     * The instance is created lazily under the class lock, so concurrent first calls still share
     * one manager.
     */
    public static synchronized AdSdkManager getInstance() {
        if (instance == null) {
            instance = new AdSdkManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        // A null activity leaves the flag false, so a later call can still initialize.
        if (!sdkInitialized && activity != null) {
            AppLovinSdk.getInstance(activity).setMediationProvider("max");
            AppLovinSdk.initializeSdk(activity);
            AppLovinSdk.getInstance(activity).setUserIdentifier(com.base.http.common.CommonParams.getDid(activity));
            sdkInitialized = true;
        }
    }

    /**
     * Returns the module already registered for virtualId, or creates one. The listener gets
     * onModuleReused for an existing module and onModuleCreated for a new one. An existing module
     * keeps its original adPosition. Synchronized so that two callers with the same id get the
     * same module.
     */
    public synchronized AdModule getOrCreateModule(int adPosition, int virtualId, AdSessionListener listener) {
        AdModule module = this.getModule(virtualId);
        if (module != null) {
            if (AdSdkManager.DEBUG_LOG) {
                String.format("[position:%d] updateModule--[%s]", Integer.valueOf(adPosition), module.toString());
            }
            listener.onModuleReused(module);
            return module;
        }
        // A new module takes this manager's shared cache and is registered before the listener
        // hears of it.
        module = new AdModule(adPosition, virtualId, this.adCache);
        this.moduleRegistry.modulesByVirtualId.put(virtualId, module);
        listener.onModuleCreated(module);
        if (AdSdkManager.DEBUG_LOG) {
            String.format("[position:%d] initModule--[%s]", Integer.valueOf(adPosition), module.toString());
        }
        return module;
    }

    /**
     * Which entry counts as valid is up to findValidAd. The method returns null when it finds
     * none.
     */
    public AdSource getCachedSource(int virtualId) {
        AdCacheManager adCache = (AdCacheManager) this.adCache;
        AdCacheBean cacheBean = adCache.findValidAd(virtualId);
        if (cacheBean != null) {
            return cacheBean.adSource;
        }
        return null;
    }

    public AdModule getModule(int virtualId) {
        return this.moduleRegistry.modulesByVirtualId.get(virtualId);
    }


    public AdSource getReadySource(int virtualId) {
        AdCacheBean adCacheBean = null;
        AdCacheManager adCache = (AdCacheManager) this.adCache;
        ArrayList<AdCacheBean> list = adCache.adsByVirtualId.get(virtualId);
        if (list != null && !list.isEmpty()) {
            Iterator<AdCacheBean> iterator = list.iterator();
            AdCacheBean cacheBean;
            // first cached ad whose source has not been destroyed
            while (iterator.hasNext()) {
                cacheBean = iterator.next();
                // Null entries are skipped. A non-null entry must have a non-null adSource, or
                // this check throws NullPointerException.
                if (cacheBean != null && !cacheBean.adSource.destroyed) {
                    adCacheBean = cacheBean;
                    break;
                }
            }
        }

        if (adCacheBean != null) {
            return adCacheBean.adSource;
        }
        return null;
    }

    /**
     * An unknown virtual id does nothing. For a known one, the shown flag is reset first, so the
     * next show after this call is processed.
     */
    public void startRequest(int virtualId) {
        AdModule module = this.getModule(virtualId);
        if (module != null) {
            module.shown = false;
            // While a load is in flight, listeners get state 0 with "isrequesting" and no second
            // load starts.
            if (module.state == 1) {
                if (AdModule.DEBUG_LOG) {
                    String.format("[vid:%d] 正在请求", Integer.valueOf(module.config.virtualId));
                }
                module.notifyRequestState(0, "isrequesting");
            } else {
                AdConfiguration config = module.config;
                // The filter is applied to the config first, and only then asked whether the
                // request may go ahead.
                if (module.filter != null) {
                    module.filter.apply(config);
                }
                AdFilter filter = module.filter;
                if (filter != null && !module.filter.isAvailable()) {
                    // A refusal is reported as code 0 with message "17", and neither the cache nor
                    // a loader is tried.
                    module.notifyRequestFailed(0, String.valueOf(17));
                    if (AdModule.DEBUG_LOG) {
                        String.format("[vid:%d] startRequest fail--[msg:%s]", Integer.valueOf(module.config.virtualId), module.filter.getMessage());
                    }
                } else {
                    AdCacheManager cacheManager = (AdCacheManager) module.manager;
                    AdCacheBean cacheBean = cacheManager.findValidAd(module.config.virtualId);
                    if (cacheBean != null) {
                        if (AdModule.DEBUG_LOG) {
                            String.format("[vid:%d] 存在缓存--[%s]", Integer.valueOf(module.config.virtualId), cacheBean.toString());
                        }
                        AdSource source = cacheBean.adSource;
                        // The cached source goes through the module's handler queue rather than
                        // inside this call, as position 1 with fromCache true.
                        module.handler.post(new ResultDispatchTask(module, 1, source, true));
                    } else {
                        // A fresh load resets retryCount so that onAdFail gets the full retry
                        // budget again.
                        module.retryCount = 0;
                        module.startRequest();
                        module.notifyRequestState(1, null);
                    }
                }
            }
        }
    }
}
