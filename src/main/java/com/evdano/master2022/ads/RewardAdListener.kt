package com.evdano.master2022.ads

import android.net.ConnectivityManager
import com.beldafen.advertisingsdk.rewardad.RewardAdManager

class RewardAdListener : RewardAdManager.RewardAdCallback {
    override fun onAdClicked() {
    }

    override fun onAdLoadFailed() {
        // Counts calls to `onAdLoadFailed()` since the last `onAdCompleted()`, which resets it. From the tenth call on,
        // nothing is retried and no response is sent.
        AdManager.rewardLoadFailCount++
        if (AdManager.rewardLoadFailCount < 10) {
            // Retry only when the ad is not ready and a network connection is available
            if (!AdManager.rewardAd!!.isAdReady()) {
                // Assumed connected. A null activity or an exception while checking counts as
                // offline.
                var hasConnectedNetWork = true
                val currentActivity = AdManager.currentActivity
                if (currentActivity != null) {
                    try {
                        val cm = currentActivity
                            .getSystemService("connectivity") as ConnectivityManager
                        val networkInfo = cm.activeNetworkInfo
                        if (networkInfo == null || !networkInfo.isConnected) {
                            hasConnectedNetWork = false
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        hasConnectedNetWork = false
                    }
                } else {
                    hasConnectedNetWork = false
                }
                // When the ad is not ready but a network is up, a new load starts without a
                // response. Otherwise a request waiting on the loading dialog gets a failure with "0".
                if (hasConnectedNetWork) {
                    AdManager.preloadRewardAd()
                    return
                }
            }
            if (LoadingAdDialogFragment.instance.isAdded && LoadingAdDialogFragment.instance.isVisible) {
                AdManager.sendRewardResponse(false, "0")
            }
        }
    }

    override fun onAdDisplayed() {
        // Cleared here so that close or reward callbacks can send exactly one response.
        AdManager.rewardIdle = false
        if (AdManager.timeoutTask != null) {
            AdManager.mainHandler.removeCallbacks(AdManager.timeoutTask!!)
        }
        if (AdManager.dismissTask != null) {
            AdManager.mainHandler.removeCallbacks(AdManager.dismissTask!!)
        }
    }

    override fun onAdCompleted(success: Boolean) {
        AdManager.rewardLoadFailCount = 0
        // Only acts while the loading dialog is shown. It marks a reward as pending so `onAdClose`
        // reports failure unless `onAdRewarded` clears the flag first.
        if (LoadingAdDialogFragment.instance.isAdded && LoadingAdDialogFragment.instance.isVisible) {
            if (AdManager.dismissTask != null) {
                AdManager.mainHandler.removeCallbacks(AdManager.dismissTask!!)
            }
            LoadingAdDialogFragment.instance.dismissAllowingStateLoss()
            AdManager.rewardAd!!.showRewardedAd()
            AdManager.rewardPending = true
            AdManager.rewardIdle = false
        }
    }

    override fun onAdClose() {
        if (!AdManager.rewardAd!!.isAdReady()) {
            AdManager.preloadRewardAd()
        }
        if (!AdManager.rewardIdle && !AdManager.rewardPending) {
            // Sending is posted to the main thread, but `rewardIdle` is set at once, so an
            // `onAdRewarded` that arrives afterwards sends nothing.
            AdManager.mainHandler.post { AdManager.sendRewardResponse(false, "2") }
            AdManager.rewardIdle = true
        }
        if (AdManager.rewardPending) {
            AdManager.sendRewardResponse(false, "2")
            AdManager.rewardIdle = true
        }
        AdManager.rewardPending = false
    }

    override fun onAdRewarded() {
        AdManager.rewardPending = false
        if (!AdManager.rewardIdle) {
            AdManager.sendRewardResponse(true, "0")
            AdManager.rewardIdle = true
        }
    }

    override fun onAdUnavailable() {
        if (AdManager.rewardAd!!.isAdReady()) {
            AdManager.preloadRewardAd()
        }
        if (AdManager.timeoutTask != null) {
            AdManager.mainHandler.removeCallbacks(AdManager.timeoutTask!!)
        }
        // Resets state to idle before sending the failure and clearing the reward ad cache.
        AdManager.rewardPending = false
        AdManager.rewardIdle = true
        AdManager.sendRewardResponse(false, "0")
        AdManager.clearRewardAdCache()
    }
}
