/*
 * Drives the scene interstitial. The constructor registers for A/B updates on tab 772, reads the
 * config and registers the ad module, so SdkConfig.init must run first. The module, made through
 * AdSdkManager for position 3001, gets a SceneAdLoader as its outer loader. That loader stores its
 * callback in adLoadListener and starts a MAX or ironSource load on the main thread; the network
 * listeners then call back into notifyAdLoaded, notifyNoFill, onAdInvalid or onShowFailed. Module
 * lifecycle events reach the app through adCallback. Config updates change adSwitchOn and
 * adVirtualId, but onConfigUpdated does not call loadAd again.
 */
package com.beldafen.advertisingsdk.commonscenead;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.beldafen.advertisingsdk.AdCallback;
import com.beldafen.advertisingsdk.SdkConfig;
import com.beldafen.advertisingsdk.abtest.AbTestManager;
import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.AdSdkManager;
import com.beldafen.advertisingsdk.adsdk.adfilter.AllowAllAdFilter;
import com.beldafen.advertisingsdk.adsdk.adfilter.NetworkAdFilter;
import com.beldafen.advertisingsdk.adsdk.interf.AdSessionListener;
import com.beldafen.advertisingsdk.adsdk.lifecycle.AdStatsListener;
import com.beldafen.advertisingsdk.adsdk.lifecycle.EmptyAdStatusListener;
import com.beldafen.advertisingsdk.adsdk.model.AdConfiguration;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.adsdk.source.ConfigInfo;
import com.beldafen.advertisingsdk.adsdk.source.PlacementInfo;
import com.cs.bd.ad.AdSdkLogUtils;
import com.cs.bd.ad.params.AdLoader;
import com.cs.bd.ad.sdk.bean.AdResponse;
import com.ironsource.mediationsdk.IronSource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 场景插屏广告管理类: the interstitial shown between game scenes. Switch and virtual id come from
 * tab 772 "scene_ad_config" (same form as the app-open "ad_config"). MAX and ironSource
 * interstitials are loaded here; the cs SDK's own ads come with the module's result and are shown
 * in a SceneAdDialog.
 */
public class SceneAdManager implements AbTestManager.AbTestListener {

    /**
     * The application context from SdkConfig, used for A/B lookups and resource ids.
     */
    public Context context;
    /**
     * True once the constructor has finished registering and starting the load.
     */
    public boolean initialized;
    /**
     * Network SDK calls are posted here so that they run on the main thread, whatever thread the
     * module calls requestAd on.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Callback of the most recent requestAd; the network listeners report through it.
     */
    public AdLoader.LoadCallbackWrapper adLoadListener;
    /**
     * loadAd does nothing while it is 0 or negative.
     */
    public int adVirtualId;
    public boolean adSwitchOn;
    public AdCallback adCallback;
    public Activity activity;
    public SceneAdDialog dialog;
    /**
     * Created by the first MAX request and reused for the life of this manager.
     */
    public MaxInterstitialAd maxInterstitialAd;
    /**
     * Makes IronSource.init and the listener setup run once per manager.
     */
    public boolean ironSourceInitialized;

    /**
     * Throws IllegalStateException before SdkConfig is initialized.
     */
    public SceneAdManager(Activity activity) {
        if (!SdkConfig.sdkInitialized) {
            throw new IllegalStateException("advertising sdk has not init");
        }
        context = SdkConfig.context;
        this.activity = activity;
        // Registering before the first read means a config that arrives afterwards still reaches
        // onConfigUpdated.
        AbTestManager.getInstance(context).addListener(772, "scene_ad_config", this);
        fetchAdConfig();
        // loadAd needs adVirtualId from fetchAdConfig, so this order is required; with no positive
        // id, no module is registered.
        loadAd();
        initialized = true;
    }

    @Override
    public void onConfigUpdated(int tabId, String configName, boolean fromStoredData) {
        // Only the fields change. A module already registered keeps the virtual id it was created
        // with, while abOpen takes the new switch the next time onAdReady runs.
        fetchAdConfig();
    }

    /**
     * Only the last element of the JSON array counts; any failure turns the ad off.
     */
    public final void fetchAdConfig() {
        try {
            String configJson = AbTestManager.getInstance(context).getConfig(772, "scene_ad_config", true);
            JSONArray jArray = new JSONArray(configJson);
            // An empty array makes length - 1 equal -1, so getJSONObject throws and the catch
            // runs. Example: [{"ad_switch":0},{"ad_switch":1,"ad_virtual_id":55}] gives switch on
            // and id 55.
            JSONObject jObject = jArray.getJSONObject(jArray.length() - 1);
            adSwitchOn = jObject.optInt("ad_switch") == 1;
            // optInt gives 0 for a missing id, which loadAd treats as no ad.
            adVirtualId = jObject.optInt("ad_virtual_id");
        } catch (Exception e) {
            // adVirtualId keeps its earlier value on failure; only the switch is reset.
            adSwitchOn = false;
        }
    }

    /**
     * Returns the ready source when it is the MAX (102) or ironSource (150) interstitial with this
     * tag, else null.
     */
    public final AdSource findSource(String tag) {
        // Only the source ready for the current adVirtualId is checked, so a tag belonging to an
        // earlier virtual id finds nothing.
        AdSource adSource = AdSdkManager.getInstance().getReadySource(adVirtualId);
        if (adSource == null || adSource.getAd() == null) {
            return null;
        }
        // Sources of type 102 hold a PlacementInfo and sources of type 150 a ConfigInfo; the tag
        // must match exactly, case included.
        if (adSource.adType == 102) {
            return tag.equals(((PlacementInfo) adSource.getAd()).tag) ? adSource : null;
        } else if (adSource.adType == 150) {
            return tag.equals(((ConfigInfo) adSource.getAd()).tag) ? adSource : null;
        }
        return null;
    }

    /**
     * The network no longer holds the ad with this tag: its source is released.
     */
    public void onAdInvalid(String tag) {
        AdSource adSource = findSource(tag);
        if (adSource != null) {
            // The source is only notified here, not destroyed as in onShowFailed.
            adSource.notifyAdDestroyed();
        }
    }

    /**
     * A show that failed: the source leaves the cache and the caller hears of a failure.
     */
    public void onShowFailed(String tag) {
        AdSource adSource = findSource(tag);
        if (adSource != null) {
            // The source is destroyed before its listeners are told it is gone.
            adSource.destroy();
            adSource.notifyAdDestroyed();
        }
        if (adCallback != null) {
            // The caller hears of the failure even when no matching source was found.
            adCallback.onAdFailed();
        }
    }

    /**
     * Wraps the ad object under the unit key and answers the latest request with it.
     */
    public void notifyAdLoaded(String unit, Object target) {
        // The list always holds exactly one ad under unit; for ironSource, both the unit and the
        // payload tag are getFbId().
        ArrayList<Object> ads = new ArrayList<>();
        ads.add(target);
        AdResponse response = new AdResponse();
        response.setAds(unit, ads);
        // A result that comes before any request has been recorded is dropped. A late result from
        // an earlier load answers the newest callback.
        if (adLoadListener != null) {
            adLoadListener.onSuccess(response);
        }
    }

    public void notifyNoFill() {
        if (adLoadListener != null) {
            adLoadListener.onFail(AdSdkLogUtils.STATUS_NO_FILL);
        }
    }

    /**
     * Installed as the module's outer loader: data source 50 loads a MAX interstitial, 37 an
     * ironSource interstitial (which needs the ironsource_app_id string); any other source fails
     * with 21. Results arrive through the listeners, 15000 ms at most.
     */
    public class SceneAdLoader extends AdLoader {

        @Override
        public void requestAd(final LoadCallbackWrapper callback) {
            // Stored before anything else, so every listener result from here on goes to this
            // callback, even one from an earlier load.
            adLoadListener = callback;
            final int dataSource = getDataSource();
            // Other sources fail at once, on the calling thread, before anything is posted.
            if (dataSource != 50 && dataSource != 37) {
                callback.onFail(AdSdkLogUtils.STATUS_NO_FILL);
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (dataSource == 50) {
                        // Built once with the first fbId; every request reloads it.
                        if (maxInterstitialAd == null) {
                            // AdSdkManager is initialised with the activity before the first MAX
                            // ad is built.
                            AdSdkManager.getInstance().init(activity);
                            maxInterstitialAd = new MaxInterstitialAd(getFbId(), activity);
                            // One listener object takes both the load events and the revenue
                            // events and is tied to this loader.
                            SceneMaxListener listener = new SceneMaxListener(SceneAdLoader.this);
                            maxInterstitialAd.setListener(listener);
                            maxInterstitialAd.setRevenueListener(listener);
                        }
                        maxInterstitialAd.loadAd();
                        return;
                    }
                    // Looked up by name; a missing ironsource_app_id string reports no fill
                    // through adLoadListener.
                    int id = context.getResources().getIdentifier("ironsource_app_id", "string", context.getPackageName());
                    if (id == 0) {
                        notifyNoFill();
                        return;
                    }
                    if (!ironSourceInitialized) {
                        // Initialised for the interstitial unit only, with the manager's activity
                        // and the app id from resources.
                        IronSource.init(activity, context.getResources().getString(id), IronSource.AD_UNIT.INTERSTITIAL);
                        IronSource.setInterstitialListener(new SceneIronSourceListener(SceneAdLoader.this));
                        ironSourceInitialized = true;
                    }
                    // An interstitial that is already ready is answered at once with a ConfigInfo
                    // tagged with the fbId, so findSource can match it later; otherwise the
                    // listener reports how the load ends.
                    if (IronSource.isInterstitialReady()) {
                        ConfigInfo info = new ConfigInfo();
                        info.tag = getFbId();
                        notifyAdLoaded(getFbId(), info);
                    } else {
                        IronSource.loadInterstitial();
                    }
                }
            });
        }

        @Override
        public long getTimeout() {
            // The same limit applies to both networks.
            return 15000L;
        }

        /**
         * Gives holders of the loader, such as the MAX and ironSource listeners it is passed to,
         * the enclosing manager.
         */
        final SceneAdManager getOuter() {
            return SceneAdManager.this;
        }
    }

    /**
     * Registers the module for adVirtualId under position 3001, reporting load, show, close and
     * failure to adCallback.
     */
    public final void loadAd() {
        // Zero or negative means fetchAdConfig found no id, or failed before any id was read.
        if (adVirtualId <= 0) {
            return;
        }

        // Each event is forwarded only if adCallback is set when the event comes, so a callback
        // assigned after construction still receives events.
        final EmptyAdStatusListener statusListener = new EmptyAdStatusListener() {

            @Override
            public void onAdInfoFinish(int position, AdSource adSource, boolean fromCache, AdConfiguration adConfig) {
                if (adCallback != null) {
                    adCallback.onAdLoaded();
                }
            }

            @Override
            public void onAdFail(int code, String errorMsg, AdConfiguration adConfig) {
                if (adCallback != null) {
                    adCallback.onAdFailed();
                }
            }

            @Override
            public void onAdShowed(AdConfiguration adConfig, AdSource adSource) {
                if (adCallback != null) {
                    adCallback.onAdShown();
                }
            }

            @Override
            public void onAdClosed(AdConfiguration adConfig, AdSource adSource) {
                if (adCallback != null) {
                    adCallback.onAdClosed();
                }
            }

            // Clicks are not forwarded to adCallback.
            @Override
            public void onAdClicked(AdConfiguration adConfig, AdSource adSource) {
            }
        };

        // If a module for 3001 and this id already exists, onModuleReused runs instead, and none
        // of the setup below is applied to it.
        AdSdkManager.getInstance().getOrCreateModule(3001, adVirtualId, new AdSessionListener() {
            @Override
            public void onModuleCreated(AdModule adModule) {
                // Both listeners are attached once, when the module is first created.
                adModule.addLifecycleListener(new AdStatsListener());
                adModule.addLifecycleListener(statusListener);
                adModule.updateConfig(new com.beldafen.advertisingsdk.adsdk.interf.AdCallback() {
                    @Override
                    public void onAdReady(AdConfiguration adConfig) {
                        // A new SceneAdLoader for each config; all of them share this manager's
                        // fields, maxInterstitialAd included.
                        adConfig.outerAdloader = new SceneAdLoader();
                        // adSwitchOn is read when the config becomes ready, not when loadAd ran,
                        // so a later A/B update applies here.
                        adConfig.abOpen = adSwitchOn;
                        adConfig.clickEnforeInvalid = true;
                        adConfig.showEnforeInvalid = true;
                    }
                });
                adModule.filter = new NetworkAdFilter(new AllowAllAdFilter());
            }

            @Override
            public void onModuleReused(AdModule adModule) {
            }
        });
    }
}
