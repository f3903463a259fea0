/*
 * Coordinates reward, app-open and scene (interstitial) ads for a Unity game host, keeping all
 * state in this one object shared by the nested callbacks. Reward requests either show a ready ad
 * and arm a 10-second timeout, or start a preload and show the shared loading dialog; reward
 * results go to Unity as "103:" messages. Scene requests are gated by level, interval and load
 * state and answered with "108:" messages, and pendingSceneRequests keeps callbacks from answering
 * when no request is waiting. Open and scene load failures retry while their fail count is under
 * 10 and the network is up. Most paths read currentActivity, so it must be set first.
 */
package com.evdano.master2022.ads

import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evdano.master2022.unityevent.UnityEventHandler
import com.evdano.master2022.utils.AppPrefs
import com.cs.bd.utils.StringUtils
import com.beldafen.advertisingsdk.AdCallback
import com.beldafen.advertisingsdk.AdConfig
import com.beldafen.advertisingsdk.R
import com.beldafen.advertisingsdk.abtest.AbTestManager
import com.beldafen.advertisingsdk.adsdk.AdSdkManager
import com.beldafen.advertisingsdk.adsdk.manager.AdCacheManager
import com.beldafen.advertisingsdk.adsdk.source.ConfigInfo
import com.beldafen.advertisingsdk.adsdk.source.PlacementInfo
import com.beldafen.advertisingsdk.adsdk.view.CombinationAdLayout
import com.beldafen.advertisingsdk.commonscenead.SceneAdCloseListener
import com.beldafen.advertisingsdk.commonscenead.SceneAdDialog
import com.beldafen.advertisingsdk.commonscenead.SceneAdManager
import com.beldafen.advertisingsdk.mbsplash.SplashHelper
import com.beldafen.advertisingsdk.openad.AppOpenAdManager
import com.beldafen.advertisingsdk.rewardad.RewardAdManager
import com.google.android.gms.ads.appopen.AppOpenAd
import com.ironsource.mediationsdk.IronSource

object AdManager {

    var rewardAd: RewardAdManager? = null
    /**
     * A successful show sets rewardPending and clears rewardIdle; onRewardFinished and
     * onRewardTimeout reverse both.
     */
    var rewardPending = false
    var rewardIdle = true
    var rewardLoadFailCount = 0
    /**
     * Created on the first successful show and reused for every later post.
     */
    var timeoutTask: Runnable? = null
    var dismissTask: Runnable? = null

    private var interstitialEnabled = false
    /**
     * Runs the reward timeout on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    private var openAdShowing = false
    private var openAdFailCount = 0
    private var appOpenSuppressed = false

    var sceneAd: SceneAdManager? = null
    private var sceneAdLoaded = false
    private var sceneLoadFailCount = 0
    /**
     * Compared in milliseconds against lastSceneAdTime: with 90, a request 60,000 ms after the
     * last shown scene ad is refused with code 1000.
     */
    private var sceneIntervalSeconds = 90L
    private var lastSceneAdTime = 0L
    /**
     * Requests for a level below this are answered "108:1000".
     */
    private var sceneMinLevel = 0
    /**
     * Lowered only by sendSceneResponse, and never below zero.
     */
    private var pendingSceneRequests = 0

    private var adEnabled = false
    private var reloadOnResume = true
    var currentActivity: AppCompatActivity? = null
    var isLoadFinished = false
    var isLoading = false

    /**
     * Reads the reward virtual id from config group 772 under "reward_virtual_id" (default 0) and
     * drops every cached ad for it.
     */
    fun clearRewardAdCache() {
        val id = AbTestManager.getInstance(currentActivity).getConfigValue(772, "reward_virtual_id", 0)
        (AdSdkManager.getInstance().adCache as AdCacheManager).removeAll(id!!.toInt())
    }

    /**
     * If the ad is ready, it is shown and a 10-second timeout is armed. A failed show reports
     * "103:0" and preloads again. If the ad is not ready, having no network reports "103:0" at
     * once; otherwise a preload starts and the loading dialog is shown, which answers "103:0"
     * itself after 10 seconds.
     */
    fun requestRewardAd() {
        if (rewardAd == null) {
            sendRewardResponse(false, "0")
            return
        }
        // Cancels any pending dismiss task before a new request.
        if (dismissTask != null) {
            mainHandler.removeCallbacks(dismissTask!!)
        }
        if (rewardAd!!.isAdReady()) {
            if (rewardAd!!.showRewardedAd()) {
                rewardPending = true
                rewardIdle = false
                if (timeoutTask == null) {
                    timeoutTask = Runnable { onRewardTimeout() }
                }
                // If nothing removes it within 10000 ms, onRewardTimeout reports failure and
                // clears the reward cache.
                mainHandler.postDelayed(timeoutTask!!, 10000L)
            } else {
                sendRewardResponse(false, "0")
                preloadRewardAd()
            }
            return
        }
        if (!hasNetwork()) {
            sendRewardResponse(false, "0")
            return
        }
        // The load starts before the dialog appears, so it runs while the user waits.
        preloadRewardAd()
        try {
            // The dialog is one shared instance, so it is shown only when it is not already added
            // or visible. If showing it throws, failure is reported at once.
            if (!LoadingAdDialogFragment.instance.isAdded() && !LoadingAdDialogFragment.instance.isVisible()) {
                LoadingAdDialogFragment.instance.show(currentActivity!!.getSupportFragmentManager(), "LoadingAdDialogFragment")
            }
        } catch (_: Exception) {
            sendRewardResponse(false, "0")
        }
    }

    /**
     * Returns early with no activity. An uninitialized manager goes to onAdFailed, which retries
     * through showOpenAd. With the switch on, it binds the activity and callback, creates the
     * module only if none exists, then starts the request.
     */
    fun preloadOpenAd(config: AdConfig?) {
        val instance = AppOpenAdManager.getInstance()
        val callback: AdCallback = OpenAdCallback()
        val activity = currentActivity ?: return
        if (!instance.initialized) {
            callback.onAdFailed()
            return
        }
        if (instance.adSwitchOn) {
            instance.activity = activity
            instance.adCallback = callback
            if (AdSdkManager.getInstance().getModule(instance.adVirtualId) == null) {
                instance.loadAd()
            }
            AdSdkManager.getInstance().startRequest(instance.adVirtualId)
        }
    }

    /**
     * Takes the same steps as preloadOpenAd; the ad is displayed later, from
     * OpenAdCallback.onAdLoaded.
     */
    fun showOpenAd() {
        val instance = AppOpenAdManager.getInstance()
        val callback: AdCallback = OpenAdCallback()
        val activity = currentActivity ?: return
        if (!instance.initialized) {
            callback.onAdFailed()
            return
        }
        if (instance.adSwitchOn) {
            instance.activity = activity
            instance.adCallback = callback
            if (AdSdkManager.getInstance().getModule(instance.adVirtualId) == null) {
                instance.loadAd()
            }
            AdSdkManager.getInstance().startRequest(instance.adVirtualId)
        }
    }

    /**
     * Requests a fresh scene ad only when the cached one is not usable. loaded starts true, so
     * nothing is requested while the manager is uninitialized or its dialog is showing. Example: a
     * cached type-150 source while IronSource reports no interstitial gives loaded = false, so a
     * request starts.
     */
    fun loadSceneAd() {
        if (sceneAd == null) {
            return
        }
        var loaded = true
        if (sceneAd!!.initialized) {
            if (sceneAd!!.dialog == null || !sceneAd!!.dialog!!.isShowing()) {
                val cached = AdSdkManager.getInstance().getCachedSource(sceneAd!!.adVirtualId)
                if (cached != null) {
                    // Type 102 is ready only through maxInterstitialAd and type 150 only through
                    // IronSource. Of the other types, an interstitial that holds its ad is ready.
                    if (cached.adType == 102) {
                        if (sceneAd!!.maxInterstitialAd == null || !sceneAd!!.maxInterstitialAd!!.isReady()) loaded = false
                    } else if (cached.adType == 150) {
                        loaded = IronSource.isInterstitialReady()
                    } else {
                        loaded = cached.isInterstitialType() && cached.getAd() != null
                    }
                } else {
                    loaded = false
                }
            }
        }
        if (!loaded) {
            val manager = sceneAd!!
            val callback: AdCallback = SceneAdCallback()
            // currentActivity must be set here, since it is read with !!.
            val activity = currentActivity!!
            if (!manager.initialized) {
                callback.onAdFailed()
            } else if (manager.adSwitchOn) {
                manager.activity = activity
                manager.adCallback = callback
                if (AdSdkManager.getInstance().getModule(manager.adVirtualId) == null) {
                    manager.loadAd()
                }
                AdSdkManager.getInstance().startRequest(manager.adVirtualId)
            }
        }
    }

    /**
     * A request always raises pendingSceneRequests first, and each early exit answers it. Example:
     * level 3 with sceneMinLevel 5 sends "108:1000" and the counter drops back. The first request
     * passes the interval check because lastSceneAdTime starts at 0. A shown ad returns without
     * answering; onAdShown or onAdClosed answers later.
     */
    fun showSceneAd(level: Int, entrance: String) {
        // Counts requests still waiting for a "108:" answer to Unity
        pendingSceneRequests++
        if (level < sceneMinLevel) {
            sendSceneResponse(false, 1000)
            return
        }
        if (sceneAd == null) {
            if (pendingSceneRequests > 0) sendSceneResponse(false, 0)
            return
        }
        if (System.currentTimeMillis() - lastSceneAdTime < sceneIntervalSeconds * 1000) {
            sendSceneResponse(false, 1000)
            return
        }
        var shown = false
        if (sceneAdLoaded) {
            // Points the SDK at the scene virtual id before any show.
            AdSdkManager.getInstance().sequence = sceneAd!!.adVirtualId
            if (sceneAd!!.initialized) {
                if (sceneAd!!.dialog == null || !sceneAd!!.dialog!!.isShowing()) {
                    val cached = AdSdkManager.getInstance().getCachedSource(sceneAd!!.adVirtualId)
                    if (cached != null) {
                        if (cached.adType == 102) {
                            if (sceneAd!!.maxInterstitialAd != null && sceneAd!!.maxInterstitialAd!!.isReady()) {
                                sceneAd!!.maxInterstitialAd!!.showAd()
                                shown = true
                            } else {
                                // A cached source that is not ready is reported invalid with its
                                // tag, destroyed, removed from the cache and announced as
                                // destroyed, so a later loadSceneAd fetches a fresh one.
                                sceneAd!!.onAdInvalid((cached.getAd() as PlacementInfo).tag)
                                cached.destroy()
                                (AdSdkManager.getInstance().adCache as AdCacheManager).removeInvalid(sceneAd!!.adVirtualId)
                                cached.notifyAdDestroyed()
                            }
                        } else if (cached.adType == 150) {
                            if (IronSource.isInterstitialReady()) {
                                IronSource.showInterstitial()
                                shown = true
                            } else {
                                sceneAd!!.onAdInvalid((cached.getAd() as ConfigInfo).tag)
                                cached.destroy()
                                (AdSdkManager.getInstance().adCache as AdCacheManager).removeInvalid(sceneAd!!.adVirtualId)
                                cached.notifyAdDestroyed()
                            }
                        } else {
                            // show() returning true means the source displayed itself; otherwise a
                            // dialog is built, but only for a live activity.
                            if (cached.show()) {
                                shown = true
                            } else if (sceneAd!!.activity != null && !sceneAd!!.activity!!.isFinishing()) {
                                // Other ad types are shown inside the scene ad dialog
                                val sceneDialog = SceneAdDialog(sceneAd!!.activity)
                                sceneAd!!.dialog = sceneDialog
                                val layoutId = R.layout.adsdk_scene_ad_layout_style_one
                                sceneDialog.adSource = cached
                                val adLayout = LayoutInflater.from(sceneDialog.getContext())
                                    .inflate(layoutId, sceneDialog.container, false) as CombinationAdLayout
                                sceneDialog.adLayout = adLayout
                                val source = sceneDialog.adSource
                                adLayout.setupAd(source, null, sceneDialog.container, if (source.adType == 17) R.id.right_enter else R.id.right_enter)
                                val closeView: View? = sceneDialog.adLayout.findViewById(R.id.ad_close)
                                if (closeView != null) {
                                    closeView.setOnClickListener(SceneAdCloseListener(sceneDialog))
                                }
                                // The dialog acts as its own dismiss listener.
                                sceneDialog.setOnDismissListener(sceneDialog)
                                sceneDialog.showDialog()
                                // The show is reported once the dialog has taken the source.
                                cached.notifyAdShowed()
                                shown = true
                            }
                        }
                    }
                }
            }
            // The interval is measured from the last ad actually shown, since failed attempts
            // leave lastSceneAdTime untouched.
            if (shown) {
                lastSceneAdTime = System.currentTimeMillis()
                return
            } else {
                loadSceneAd()
            }
        } else {
            loadSceneAd()
        }
        // Answers "108:0" for the not-shown path unless a callback fired during loadSceneAd and
        // already answered.
        if (pendingSceneRequests > 0) {
            sendSceneResponse(false, 0)
        }
    }

    /**
     * After copying the settings, a scene load starts so an ad can be ready for the first request.
     */
    fun applyConfig(params: AdConfig) {
        sceneIntervalSeconds = params.sceneInterval
        reloadOnResume = params.reloadOnResume
        sceneMinLevel = params.minLevel
        loadSceneAd()
    }

    /**
     * openAdFailCount is never reset here, so failures 1 to 9 retry through showOpenAd and the
     * tenth and later ones stop.
     */
    class OpenAdCallback : AdCallback() {
        override fun onAdFailed() {
            openAdFailCount++
            if (openAdFailCount < 10 && StringUtils.isNetworkAvailable(currentActivity)) {
                showOpenAd()
            }
        }

        override fun onAdClosed() {
            openAdShowing = false
        }

        override fun onAdLoaded() {
            // Skipped while suppressed or when AppPrefs.isBuyUser is true. openAdShowing
            // then stays unchanged.
            if (appOpenSuppressed || AppPrefs.isBuyUser) return
            openAdShowing = true
            UnityEventHandler.getInstance().notifyOpenAdsShow()
            val instance = AppOpenAdManager.getInstance()
            if (instance.initialized) {
                val source = AdSdkManager.getInstance().getCachedSource(instance.adVirtualId)
                if (source != null) {
                    // Type 41 is shown as an AppOpenAd and type 185 through SplashHelper; isVideo
                    // picks which isReady form is checked. Other types are not shown.
                    if (source.adType == 41) {
                        (source.getAd() as AppOpenAd).show(instance.activity)
                    } else if (source.adType == 185) {
                        if (instance.isVideo) {
                            val helper = SplashHelper.SplashHelperHolder.instance
                            val activity = instance.activity
                            if (helper.splashHandler.isReady(helper.token)) {
                                helper.startSplashActivity(activity, 1)
                            }
                        } else {
                            val helper = SplashHelper.SplashHelperHolder.instance
                            val activity = instance.activity
                            if (helper.splashHandler.isReady()) {
                                helper.startSplashActivity(activity, 1)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each event answers a waiting scene request. Failure counts up and retries while fewer than
     * 10 failures and the network is up; a successful load resets the count.
     */
    class SceneAdCallback : AdCallback() {
        override fun onAdFailed() {
            if (pendingSceneRequests > 0) sendSceneResponse(false, 0)
            sceneAdLoaded = false
            sceneLoadFailCount++
            if (sceneLoadFailCount < 10 && StringUtils.isNetworkAvailable(currentActivity)) {
                loadSceneAd()
            }
        }

        /**
         * A load alone answers a waiting request with "108:0", since nothing was shown for it.
         */
        override fun onAdLoaded() {
            sceneAdLoaded = true
            sceneLoadFailCount = 0
            if (pendingSceneRequests > 0) sendSceneResponse(false, 0)
        }

        /**
         * A close queues the next load and reports "108:1".
         */
        override fun onAdClosed() {
            sceneAdLoaded = false
            loadSceneAd()
            if (pendingSceneRequests > 0) sendSceneResponse(true, 0)
        }

        override fun onAdShown() {
            if (pendingSceneRequests > 0) sendSceneResponse(true, 0)
        }
    }

    /**
     * Acts only while a shown reward is outstanding, so a second call after the reset does
     * nothing.
     */
    fun onRewardFinished() {
        if (!rewardPending || rewardIdle) return
        sendRewardResponse(false, "0")
        rewardIdle = true
        rewardPending = false
    }

    /**
     * Resets the reward flags whatever their state, then clears the reward cache by the same
     * lookup as clearRewardAdCache.
     */
    fun onRewardTimeout() {
        sendRewardResponse(false, "0")
        rewardIdle = true
        rewardPending = false
        val id = AbTestManager.getInstance(currentActivity).getConfigValue(772, "reward_virtual_id", 0)
        (AdSdkManager.getInstance().adCache as AdCacheManager).removeAll(id!!.toInt())
    }

    fun preloadRewardAd() {
        if (rewardAd != null) {
            rewardAd!!.preloadAd()
        }
    }

    fun sendRewardResponse(success: Boolean, failureCode: String?) {
        // Success sends "103:1". Otherwise failureCode is appended, and a null becomes
        // "103:null".
        UnityEventHandler.getInstance().sendResponseToUnity("103:" + (if (success) 1 else failureCode))
    }

    /**
     * Returns false with no activity or when the lookup throws.
     */
    private fun hasNetwork(): Boolean {
        if (currentActivity == null) return false
        return try {
            val manager = currentActivity!!.getSystemService("connectivity") as ConnectivityManager
            val info = manager.getActiveNetworkInfo()
            info != null && info.isConnected()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Each answer uses up one waiting request: with two pending, one call leaves one.
     */
    fun sendSceneResponse(success: Boolean, failureCode: Int) {
        UnityEventHandler.getInstance().sendResponseToUnity("108:" + (if (success) 1 else failureCode))
        if (pendingSceneRequests > 0) pendingSceneRequests--
    }
}
