/*
 * Holds one ad slot, keyed by a virtual id and an ad position, and passes its ad events on to
 * registered AdStatusListeners. startRequest sets the module to requesting and hands it to a
 * shared loader chosen by the config's request type. Failures come back through onAdFail, which
 * retries up to the configured count before it reports the failure. The show, click, close and
 * destroy callbacks look the ad up in the shared AdCacheManager by object and virtual id, mark
 * entries consumed where the config asks, and pass the event to the listeners. The shown flag,
 * which AdSdkManager.startRequest resets, lets only the first show after each request be
 * processed.
 */
package com.beldafen.advertisingsdk.adsdk;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.AdSdkLogUtils;
import com.beldafen.advertisingsdk.SdkConfig;
import com.beldafen.advertisingsdk.adsdk.adfilter.AdFilter;
import com.beldafen.advertisingsdk.adsdk.interf.AdCallback;
import com.beldafen.advertisingsdk.adsdk.interf.AdLoadInterceptor;
import com.beldafen.advertisingsdk.adsdk.interf.AdMarker;
import com.beldafen.advertisingsdk.adsdk.interf.AdStatusListener;
import com.beldafen.advertisingsdk.adsdk.interf.AdTag;
import com.beldafen.advertisingsdk.adsdk.manager.AdCacheManager;
import com.beldafen.advertisingsdk.adsdk.manager.AdSdkGlobals;
import com.beldafen.advertisingsdk.adsdk.model.AdCacheBean;
import com.beldafen.advertisingsdk.adsdk.model.AdConfiguration;
import com.beldafen.advertisingsdk.adsdk.model.AdLoader;
import com.beldafen.advertisingsdk.adsdk.model.RejectAllAdFilter;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.utils.SdkFileUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements AdTag so that startRequest can pass the module itself to the load interceptor.
 */
public class AdModule implements AdTag {

    /**
     * Request state starts at 2. startRequest sets it to 1 and onAdFail sets it to 3 once retries
     * run out. AdSdkManager.startRequest will not start another load while it is 1.
     */
    public int state = 2;
    public AdConfiguration config = null;
    /**
     * Every method here that uses this casts it to AdCacheManager, so any other AdMarker
     * implementation fails with ClassCastException.
     */
    public AdMarker manager = null;
    /**
     * Listeners are notified in insertion order. A listener that adds to this list from inside a
     * callback makes the ArrayList iterator throw ConcurrentModificationException.
     */
    public ArrayList<AdStatusListener> listeners = new ArrayList<>();
    /**
     * Counts the retries made since the last fresh request. AdSdkManager.startRequest resets it to
     * 0 and onAdFail raises it.
     */
    public int retryCount;
    /**
     * Message 8 turns auto-refresh off for every cached ad under this module's virtual id, and
     * other messages are ignored. Handler() binds to the creating thread's Looper, so a module
     * must be built on a thread that has one.
     */
    public Handler handler = new Handler() {


        @Override
        public void handleMessage(Message message) {
            if (message.what == 8) {
                int virtualId = AdModule.this.config.virtualId;
                AdCacheManager cacheManager = (AdCacheManager) AdModule.this.manager;
                ArrayList<AdCacheBean> adCacheBeans = cacheManager.adsByVirtualId.get(virtualId);
                // With no list for this id there is nothing cached and nothing to stop.
                if (adCacheBeans != null) {
                    java.util.Iterator<AdCacheBean> iterator = adCacheBeans.iterator();
                    while (iterator.hasNext()) {
                        AdCacheBean bean = iterator.next();
                        if (DEBUG_LOG) {
                            String.format("[vid:%d] stopAdAutoRefresh", Integer.valueOf(AdModule.this.config.virtualId));
                        }
                        bean.adSource.setAutoRefresh(false);
                    }
                }
            }
        }
    };
    /**
     * The value is fixed when the class loads, and debug strings are only formatted when
     * SdkFileUtils.disabled is false.
     */
    public static final boolean DEBUG_LOG = !SdkFileUtils.disabled;
    /**
     * Optional. AdSdkManager.startRequest applies it to the config and stops the request if it
     * reports unavailable, and onAdShowed resets it.
     */
    public AdFilter filter;
    /**
     * Set by the first onAdShowed after a request so that repeated show callbacks are ignored.
     */
    public boolean shown;

    /**
     * source.extra must be a com.cs.bd.ad.bean.AdResult, or the cast throws ClassCastException.
     */
    public void reportEcpm(AdSource source, double revenue, String info) {
        if (AdModule.DEBUG_LOG) {
            String.format("[position:%s]UploadECPM revenue:[%s]", Integer.valueOf(this.config.adPosition), Double.valueOf(revenue));
        }

        com.cs.bd.ad.bean.AdResult result = (com.cs.bd.ad.bean.AdResult) source.extra;

        // The ad position becomes a string by concatenation, and the revenue is narrowed to float
        // for the statistic call.
        AdSdkApi.sdkAdShowStatistic(SdkConfig.context, result.configBean, source.adBean, this.config.adPosition + "", (float) revenue, info);

    }


    /**
     * The configuration is built fresh from the position and virtual id, and the module starts in
     * state 2 with no filter and no listeners.
     */
    public AdModule(int adPosition, int virtualId, AdMarker manager) {
        this.config = new AdConfiguration(adPosition, virtualId);
        this.manager = manager;
    }

    public void addLifecycleListener(@NonNull AdStatusListener listener) {
        this.listeners.add(listener);
        if (AdModule.DEBUG_LOG) {
            String.format("[vid:%d] addLifecycleListener--[size:%d]", Integer.valueOf(this.config.virtualId), Integer.valueOf(this.listeners.size()));
        }
    }

    /**
     * Each notify method walks the listeners in order and hands them this module's config. A
     * listener that throws stops the remaining ones from being called.
     */
    public final void notifyRequestFailed(int code, String msg) {
        ArrayList<AdStatusListener> listeners = this.listeners;
        java.util.Iterator<AdStatusListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            AdStatusListener listener = iterator.next();
            listener.onAdFail(code, msg, this.config);
        }
    }

    public final void notifyRequestState(int state, String message) {
        ArrayList<AdStatusListener> listeners = this.listeners;
        java.util.Iterator<AdStatusListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onRequestState(state, message, this.config);
        }
    }

    public final void notifyListenersDestroyed() {
        ArrayList<AdStatusListener> listeners = this.listeners;
        java.util.Iterator<AdStatusListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            AdStatusListener listener = iterator.next();
            listener.onAdDestroyed();
        }
    }

    public void onAdClicked(Object object) {
        if (DEBUG_LOG) {
            String.format("[vid:%d] onAdClicked--[%s]", Integer.valueOf(this.config.virtualId), object.toString());
        }
        AdCacheManager manager = (AdCacheManager) this.manager;
        AdCacheBean result = manager.findAd(object, this.config.virtualId);
        // An object the cache cannot match is ignored, and no listener hears of the click.
        if (result == null) {
        } else {
            // With clickEnforeInvalid the cached entry is marked consumed before the listeners
            // hear of the click.
            if (this.config.clickEnforeInvalid) {
                result.consumed = true;
            }
            AdSource adSource = result.adSource;
            ArrayList<AdStatusListener> listeners = this.listeners;
            Iterator<AdStatusListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onAdClicked(this.config, adSource);
            }
        }
    }

    public void onAdClosed(Object object) {
        if (DEBUG_LOG) {
            String.format("[vid:%d] onAdClosed--[%s]", Integer.valueOf(this.config.virtualId), object.toString());
        }
        AdCacheManager manager = (AdCacheManager) this.manager;
        AdCacheBean result = manager.findAd(object, this.config.virtualId);
        if (result == null) {
        } else {
            AdSource source = result.adSource;
            // Without a source the listeners are not told, and nothing is destroyed.
            if (source == null) {
            } else {

                ArrayList<AdStatusListener> listeners = this.listeners;
                Iterator<AdStatusListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onAdClosed(this.config, source);
                }
                // only these ad types are destroyed once closed
                if (!source.isInterstitialType()) {
                    int adType = source.adType;
                    // For example, a non-interstitial source with adType 22 goes on to
                    // onAdDestroy, while adType 40 returns here after the listeners have heard of
                    // the close.
                    if ((adType != 81) && (adType != 22) && (adType != 38) && (adType != 118) && (adType != 54) && (adType != 102) && (adType != 150)) {
                        if ((adType != 41) && (adType != 185)) {
                            return;
                        }
                    }
                }
                // Interstitial sources always reach this call, whatever their adType.
                onAdDestroy(object);

            }
        }
    }

    /**
     * The object is only used for logging, because removeInvalid is called with the virtual id
     * alone. Listeners hear onAdDestroyed after the cache is pruned.
     */
    public void onAdDestroy(Object object) {
        if (DEBUG_LOG) {
            String.format("[vid:%d] onAdDestroy--[%s]", Integer.valueOf(this.config.virtualId), object.toString());
        }
        AdCacheManager manager = (AdCacheManager) this.manager;
        int virtualId = this.config.virtualId;
        manager.removeInvalid(virtualId);
        this.notifyListenersDestroyed();
    }

    /**
     * A negative retryTimes disables retries. With retryTimes 2, the failures seen at retryCount 0
     * and 1 each start a new request, and the third failure (retryCount 2) reports to the
     * listeners.
     */
    public void onAdFail(int reason) {
        boolean hasRetryTimes;
        boolean lessThanMax;

        if (this.config.retryTimes >= 0) {
            hasRetryTimes = true;
        } else {
            hasRetryTimes = false;
        }

        if (hasRetryTimes) {
            if (this.retryCount < this.config.retryTimes) {
                lessThanMax = true;
            } else {
                lessThanMax = false;
            }
        }else {
            lessThanMax = false;
        }

        if (lessThanMax) {
            if (DEBUG_LOG) {
                String.format("[vid:%d] onAdFail，自动重连第%d次，reason:%s", Integer.valueOf(this.config.virtualId), Integer.valueOf(this.retryCount), Integer.valueOf(reason));
            }
            this.startRequest();
            // The counter rises after the new request starts, so the log above numbers attempts
            // from 0.
            retryCount += 1;

        } else {
            // On the final failure listeners get code 0, with the raw reason number as the message
            // text.
            this.state = 3;
            this.notifyRequestFailed(0, String.valueOf(reason));
            if (DEBUG_LOG) {
                String.format("[vid:%d] onAdFail，reason:%s", Integer.valueOf(this.config.virtualId), AdSdkLogUtils.getFailStatusDescription(reason));
            }
        }

    }

    public void onAdShowed(Object object) {
        if (this.shown) {
        } else {
            this.shown = true;
            if (DEBUG_LOG) {
                String.format("[vid:%d] onAdShowed--[%s]", Integer.valueOf(this.config.virtualId), object.toString());
            }
            // The filter is reset on each counted show.
            if (this.filter != null) {
                this.filter.reset();
            }

            AdCacheManager manager = (AdCacheManager) this.manager;
            int virtualId = this.config.virtualId;
            AdCacheBean result = manager.findAd(object, virtualId);
            if (result == null) {
            } else {
                AdSource source = result.adSource;
                // Interstitial ads, or any ad when showEnforeInvalid is set, are marked consumed
                // once shown.
                if ((source.isInterstitialType()) || (this.config.showEnforeInvalid)) {
                    result.consumed = true;
                }
                ArrayList<AdStatusListener> listeners = this.listeners;
                Iterator<AdStatusListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onAdShowed(this.config, source);
                }
            }
            // The preload runs even when the shown object was not found in the cache, and the new
            // request is announced as state 1.
            if (this.config.needPreloadAd) {
                this.startRequest();
                this.notifyRequestState(1, null);
            }
        }

    }

    /**
     * The state is set to 1 before the hand-off. Within this class only the final branch of
     * onAdFail moves it away, to 3.
     */
    public final void startRequest() {
        if (AdModule.DEBUG_LOG) {
            String.format("[vid:%d] startRequest", Integer.valueOf(this.config.virtualId));
        }

        this.state = 1;
        int requestType = this.config.requestType;
        AdLoadInterceptor adLoadInterceptor;

        // Request type 2 uses the shared RejectAllAdFilter, and any other value uses the shared
        // AdLoader built on SdkConfig.context. Each is created lazily once and then reused by all
        // modules.
        if (requestType == 2) {
            if (AdSdkGlobals.rejectAllFilter == null) {
                AdSdkGlobals.rejectAllFilter = new RejectAllAdFilter();
            }
            adLoadInterceptor = AdSdkGlobals.rejectAllFilter;

        } else {
            if (AdSdkGlobals.adLoader == null) {
                AdSdkGlobals.adLoader = new AdLoader(SdkConfig.context);
            }
            adLoadInterceptor = AdSdkGlobals.adLoader;
        }

        adLoadInterceptor.shouldLoad(this, this);
    }

    /**
     * The callback receives the module's live config object, the same one that is returned.
     */
    public AdConfiguration updateConfig(AdCallback callback) {
        callback.onAdReady(this.config);
        if (AdModule.DEBUG_LOG) {
            String.format("[vid:%d] updateConfig--[config:%s]", Integer.valueOf(this.config.virtualId), this.config.toString());
        }
        return this.config;
    }
}
