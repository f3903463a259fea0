/*
 * Sets up the buy-channel SDK, the ad SDK and the advertising SDK config, at most once per process
 * and in that order, since the later steps read the buy channel and first-start time that the
 * earlier steps produce. The object's own `init` block reads the application context and instance
 * when the object is first touched, and throws if the instance is null. After setup, buy-channel
 * changes arrive in `onBuyChannelUpdate`, which pushes fresh channel data into both ad SDKs.
 * `AppPrefs` keeps the version code and first-start time across runs.
 */
package com.evdano.master2022

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import com.evdano.master2022.utils.AbTestConfigLoader
import com.evdano.master2022.utils.AppPrefs
import com.evdano.master2022.utils.AppVersionUtils
import com.cs.bd.ad.AdSdkApi
import com.cs.bd.buychannel.BuyChannelApi
import com.cs.bd.buychannel.BuySdkInitParams

object SdkInitializer {
    /**
     * Set before any SDK work, so a later call returns at once even if an earlier call threw part
     * way through.
     */
    private var initialized = false
    private val mContext: Context
    private val mApplication: Application
    /**
     * Both counters stay at 0 or 1: the fetch count limits the AB config fetch in
     * `onBuyChannelUpdate` to one per process, and the success count only records that such a
     * fetch succeeded.
     */
    private var abTestSuccessCount = 0
    private var abTestFetchCount = 0

    init {
        mContext = GameApplication.getAppContext()
        mApplication = GameApplication.getAppInstance()!!
    }

    fun init() {
        if (initialized) return
        initialized = true
        val buyChannelId = mContext.getResources().getString(R.string.cid)
        // `toInt()` throws NumberFormatException if this string resource is not a number.
        val functionId = mContext.getString(R.string.beldafen_45function_id).toInt()
        val productId = mContext.getString(R.string.productId)
        val secretKey = mContext.getString(R.string.secretKey)
        val productKey = mContext.getString(R.string.productKey)
        val builder = BuySdkInitParams.Builder(buyChannelId, functionId, productId,
            BuySdkInitParams.IProtocal19Handler { onSdkSetupDone() }, false, secretKey, productKey)
        builder.isApkUpLoad45(true)
        builder.upLoad45Imediately(true)
        // On the first run with the buy-channel SDK, an existing version code marks an old user
        if (!AppPrefs.isUserBuySDK) {
            if (!AppPrefs.isBuyUser) {
                // Set only inside both checks, so this block runs at most once. `versionCode`
                // is written at the end of `init()`, so a non-zero value means an earlier run
                // stored it.
                AppPrefs.isUserBuySDK = true
                val versionCode = AppPrefs.versionCode
                if (versionCode != 0) {
                    builder.isOldUserWithoutSdk(true)
                    builder.oldBuyChannel("")
                }
            }
        }
        com.cs.bd.commerce.util.DebugLog.setLogEnabled(false)
        BuyChannelApi.init(mApplication, builder.build())
        // Registered after `BuyChannelApi.init`, so channel changes reported from then on reach
        // `onBuyChannelUpdate`.
        BuyChannelApi.registerBuyChannelListener(mContext) { s: String -> onBuyChannelUpdate(s) }
        AdSdkApi.setEnableLog(false)
        val buyChannelBean = BuyChannelApi.getBuyChannelBean(mContext)
        val buyChannel = buyChannelBean.buyChannel
        val juniorUserType = buyChannelBean.juniorUserType
        // On a first run this reads 0. The current time is stored, but the local stays 0, so the
        // ad params below get 0. The advertising SDK info further down reads the preference again
        // and gets the stored time.
        val firstStartAppTime = AppPrefs.getFirstStartTime()
        if (firstStartAppTime == 0L) {
            AppPrefs.firstStartAppTime = System.currentTimeMillis()
        }
        val versionChanged = AppVersionUtils.isVersionChanged(mContext)
        val adParams = com.cs.bd.ad.params.AdParamsInitializer(buyChannel, firstStartAppTime, versionChanged)
        adParams.userFrom = "$juniorUserType"
        // Stays null if the process lookup throws or no running process matches this pid. The
        // exception is dropped and null is passed to the ad SDK.
        var processName: String? = null
        try {
            val pid = Process.myPid()
            val manager = mContext.getSystemService("activity") as ActivityManager
            processName = manager.runningAppProcesses.firstOrNull { el -> el.pid == pid }?.processName
        } catch (e: Exception) {
        }
        AdSdkApi.initSDK(mContext,
            processName,
            com.cs.statistic.StatisticsUtil.getGoId(mContext),
            com.cs.statistic.StatisticsUtil.getGoogleAdvertisingId(mContext),
            mContext.resources.getString(R.string.cid),
            adParams)
        val storedFirstStartAppTime = AppPrefs.getFirstStartTime()
        val localBuyChannelBean = BuyChannelApi.getBuyChannelBean(mContext)
        val currentBuyChannel = localBuyChannelBean.buyChannel
        val currentJuniorUserType = localBuyChannelBean.juniorUserType
        val info = com.beldafen.advertisingsdk.SdkInfo.Builder()
        info.productId = mContext.getString(R.string.productId).toInt()
        info.channelId = mContext.resources.getInteger(R.integer.config_res)
        info.utmSource = currentBuyChannel
        info.extraInfo = currentJuniorUserType
        info.versionChanged = AppVersionUtils.isVersionChanged(mContext)
        info.firstStartTime = storedFirstStartAppTime
        info.isTestServer = false
        // Both ids must be positive. For example, a productId resource of 0 throws here, after
        // both SDKs are already initialised and `initialized` is already true.
        if (info.productId <= 0 || info.channelId <= 0) {
            throw IllegalArgumentException("please check cid, productId, configRes has configed")
        }
        com.beldafen.advertisingsdk.SdkConfig.init(mContext, info.build())
        // Runs on every first `init()` without a callback, separate from the one-time fetch in
        // `onBuyChannelUpdate`.
        AbTestConfigLoader.instance.fetchAbTestConfig(null)
        val packageName = mContext.packageName
        var versionCode = 0
        try {
            // If the package lookup fails, 0 is stored, and the next run then treats the user as
            // new.
            versionCode = mContext.packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        AppPrefs.versionCode = versionCode
    }

    /**
     * Called whenever the buy channel changes. The AB config fetch runs only on the first
     * non-organic update in this process, because `abTestFetchCount` lives in this object. The ad
     * params are pushed again on every call.
     */
    private fun onBuyChannelUpdate(buyChannel: String) {
        "onBuyChannelUpdate buyChannel:$buyChannel".logD()
        val buyChannelBean = BuyChannelApi.getBuyChannelBean(mContext)
        val currentBuyChannel = buyChannelBean.buyChannel
        val juniorUserType = buyChannelBean.juniorUserType
        // The comparison is exact, so any value other than "organic", including a differently
        // cased one, counts as non-organic.
        val isOrganic = buyChannelBean.userType.equals("organic")
        if (!isOrganic) {
            if (abTestFetchCount == 0) {
                abTestFetchCount++
                AbTestConfigLoader.instance.fetchAbTestConfig { success ->
                    if (success) {
                        if (abTestSuccessCount == 0) {
                            abTestSuccessCount++
                        }
                    }
                }
            }
        }
        // Unlike in `init()`, this read comes after `init()` has stored a first-start time, so it
        // is non-zero here.
        val firstStartAppTime = AppPrefs.getFirstStartTime()
        val versionChanged = AppVersionUtils.isVersionChanged(mContext)
        val adParams = com.cs.bd.ad.params.AdParamsInitializer(currentBuyChannel, firstStartAppTime, versionChanged)
        adParams.userFrom = "$juniorUserType"
        AdSdkApi.setClientParams(mContext, adParams)
        com.beldafen.advertisingsdk.SdkConfig.updateBuyChannel(currentBuyChannel, juniorUserType)
    }

    private fun onSdkSetupDone() {

    }
}
