/*
 * Receives the Unity bridge calls and forwards them to the app. Entering the game sets up the
 * event handler and then pushes the buy channel into the ad SDK config. Entering the main scene
 * can report a giftcard statistic once. The ad calls delegate to AdManager. Its state lives in
 * companion fields shared by all instances.
 */
package com.evdano.master2022.unityevent

import com.evdano.master2022.GameApplication
import com.evdano.master2022.ads.AdManager
import com.evdano.master2022.statistic.StatisticReporter
import com.evdano.master2022.utils.AppPrefs
import com.cs.bd.buychannel.BuyChannelApi
import com.beldafen.advertisingsdk.SdkConfig

class UnityBridgeImpl : UnityBridge {
    override fun EnterGameBridge() {
        // Set before pending messages are flushed, so the flag is already true when they are sent.
        gameEntered = true
        UnityEventHandler.getInstance().openUnityLog(false)
        UnityEventHandler.getInstance().setUseNetTime(true)
        UnityEventHandler.getInstance().sendAllPendingMessage()

        val ctx = GameApplication.getAppContext()
        val bcBean = BuyChannelApi.getBuyChannelBean(ctx)
        // The buy channel bean is read fresh on each entry, so the SDK config follows the latest
        // attribution.
        SdkConfig.updateBuyChannel(bcBean.buyChannel, bcBean.juniorUserType)
    }

    override fun EnterMainSceneBridge() {
        val bcBean = BuyChannelApi.getBuyChannelBean(GameApplication.getAppContext())
        // Only the user types "userbuy" and "apkbuy" give "open"; any other value, including an
        // empty one, gives "close".
        val flag = if (bcBean.userType.equals("userbuy") || bcBean.userType.equals("apkbuy")) {
            "open"
        } else {
            "close"
        }
        // Integer division means at least 1000 ms must have passed since departMainTime, so a gap
        // of 999 ms gives 0 and skips the report. With the default of 0 the check passes.
        if ((System.currentTimeMillis() - departMainTime) / 1000 > 0) {
            // The counter is kept in preferences and only a value of 0 triggers the report, so it
            // is posted at most once until that stored value is reset.
            if (AppPrefs.uploadBuyState == 0) {
                StatisticReporter.postStatistic("giftcard_open", "", flag, "", "")
                AppPrefs.uploadBuyState++
            }
        }
    }

    override fun FinishLoadingBridge() {
        // Marks loading as done and clears the in-progress flag together.
        AdManager.isLoadFinished = true
        AdManager.isLoading = false
    }

    override fun LoadAdsBridge() {
        AdManager.loadSceneAd()
    }

    override fun PlayAdsBridge(level: Int, entrance: String) {
        AdManager.showSceneAd(level, entrance)
    }

    override fun WatchVideoBridge() {
        AdManager.requestRewardAd()
    }

    override fun QuitGameBridge() {
        // nothing
    }

    companion object {
        @JvmField
        var gameEntered = false
        @JvmField
        var departMainTime = 0L
    }
}
