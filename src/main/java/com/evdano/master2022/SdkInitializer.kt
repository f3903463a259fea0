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

/**
 * Reads the application context and instance on first access. The `!!` throws if
 * `GameApplication.getAppInstance()` is still null at that point.
 */
object SdkInitializer {
    private var initialized = false
    private val mContext: Context
    private val mApplication: Application
    private var firstInstallCount = 0
    private var launchCount = 0

    init {
        mContext = GameApplication.getAppContext()
        mApplication = GameApplication.getAppInstance()!!
    }

    fun init() {
        if (initialized) return
        // Set before any work, so if a later step throws (for example a non-numeric string in
        // `toInt()`), later calls still return at once and setup is not retried.
        initialized = true
        val buyChannelId = mContext.getResources().getString(R.string.cid)
        val functionId = mContext.getString(R.string.beldafen_45function_id).toInt()
        val productId = mContext.getString(R.string.productId)
        val secretKey = mContext.getString(R.string.secretKey)
        val productKey = mContext.getString(R.string.productKey)
        val builder = BuySdkInitParams.Builder(buyChannelId, functionId, productId,
            BuySdkInitParams.IProtocal19Handler { onSdkSetupDone() }, false, secretKey, productKey)
        builder.isApkUpLoad45(true)
        builder.upLoad45Imediately(true)
        // On the first run with the buy-channel SDK, an existing version code marks an old user
        if (!AppPrefs.firstUseBuySdkPref) {
            if (!AppPrefs.useBuyStatePref) {
                // Set only inside both checks, so this block runs at most once. `versionCodePref`
                // is written at the end of `init()`, so a non-zero value means an earlier run
                // stored it.
                AppPrefs.firstUseBuySdkPref = true
                val versionCode = AppPrefs.versionCodePref
                if (versionCode != 0) {
                    builder.isOldUserWithoutSdk(true)
                    builder.oldBuyChannel("")
                }
            }
        }
        com.cs.bd.commerce.util.f.c(false)
        BuyChannelApi.init(mApplication, builder.build())
        BuyChannelApi.registerBuyChannelListener(mContext) { s: String -> onBuyChannelUpdate(s) }
        AdSdkApi.setEnableLog(false)
        val buyChannelBean = BuyChannelApi.getBuyChannelBean(mContext)
        val buyChannel = buyChannelBean.a_5
        val juniorUserType = buyChannelBean.d
        val firstStartAppTime = AppPrefs.firstStartAppTime2
        // Only writes when nothing is stored yet. The value passed to the ad params below is still
        // the one read before this write, so it is 0 on that launch.
        if (firstStartAppTime == 0L) {
            AppPrefs.firstStartAppTimePref = System.currentTimeMillis()
        }
        val versionChanged = AppVersionUtils.isVersionChanged(mContext)
        val adParams = com.cs.bd.ad.params.c(buyChannel, firstStartAppTime, versionChanged)
        adParams.d_3 = "$juniorUserType"
        // Stays null if the lookup throws or no running process has this pid. Exceptions are
        // dropped so init goes on either way.
        var processName: String? = null
        try {
            val pid = Process.myPid()
            val manager = mContext.getSystemService("activity") as ActivityManager
            processName = manager.runningAppProcesses.firstOrNull { el -> el.pid == pid }?.processName
        } catch (e: Exception) {
        }
        AdSdkApi.initSDK(mContext,
            processName,
            com.cs.statistic.b_2.d(mContext),
            com.cs.statistic.b_2.e(mContext),
            mContext.resources.getString(R.string.cid),
            adParams)
        val firstStartAppTime1 = AppPrefs.firstStartAppTime2
        val localBuyChannelBean = BuyChannelApi.getBuyChannelBean(mContext)
        val buyChannel1 = localBuyChannelBean.a_5
        val juniorUserType1 = localBuyChannelBean.d
        val info = com.beldafen.advertisingsdk.d.b_2()
        info.c = mContext.getString(R.string.productId).toInt()
        info.d = mContext.resources.getInteger(R.integer.config_res)
        info.f = buyChannel1
        info.g = juniorUserType1
        info.a = AppVersionUtils.isVersionChanged(mContext)
        info.b = firstStartAppTime1
        info.e = false
        // Reached after both SDKs are already initialized. A non-positive productId or config_res
        // throws here, and `initialized` stays true.
        if (info.c <= 0 || info.d <= 0) {
            throw IllegalArgumentException("please check cid, productId, configRes has configed")
        }
        com.beldafen.advertisingsdk.c.a(mContext, info.a())
        AbTestConfigLoader.getInstance().fetchAbTestConfig(null)
        val packageName = mContext.packageName
        var versionCode = 0
        try {
            versionCode = mContext.packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Stored last, so the old-user check above always sees the version code from the previous
        // run. It is 0 if the package lookup failed.
        AppPrefs.versionCodePref = versionCode
    }

    /**
     * Called whenever the buy channel changes. The AB config fetch runs only on the first
     * non-organic update in this process, because `launchCount` lives in this object. The ad
     * params are pushed again on every call.
     */
    private fun onBuyChannelUpdate(buyChannel: String) {
        "onBuyChannelUpdate buyChannel:$buyChannel".logD()
        val buyChannelBean = BuyChannelApi.getBuyChannelBean(mContext)
        val buyChannel1 = buyChannelBean.a_5
        val juniorUserType = buyChannelBean.d
        val isOrganic = buyChannelBean.c.equals("organic")
        if (!isOrganic) {
            if (launchCount == 0) {
                launchCount++
                AbTestConfigLoader.getInstance().fetchAbTestConfig { isFirstInstall ->
                    if (isFirstInstall) {
                        if (firstInstallCount == 0) {
                            firstInstallCount++
                        }
                    }
                }
            }
        }
        val firstStartAppTime = AppPrefs.firstStartAppTime2
        val versionChanged = AppVersionUtils.isVersionChanged(mContext)
        val adParams = com.cs.bd.ad.params.c(buyChannel1, firstStartAppTime, versionChanged)
        adParams.d_3 = "$juniorUserType"
        AdSdkApi.setClientParams(mContext, adParams)
        com.beldafen.advertisingsdk.c.b(buyChannel1, juniorUserType)
    }

    private fun onSdkSetupDone() {

    }
}
