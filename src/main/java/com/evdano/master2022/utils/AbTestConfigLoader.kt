/*
 * Builds and sends an A/B test config request for the fixed ad positions. The request carries
 * product, function, version, country, buy channel, user type and days since first start. The
 * reply is handed to AbTestCallback, which writes the shared id arrays and saved data kept here in
 * the companion. Callers use the companion instance and pass an optional callback. That callback
 * receives false if the request throws, and otherwise whatever AbTestCallback reports.
 */
package com.evdano.master2022.utils

import android.content.pm.PackageManager
import android.os.Environment
import android.text.format.DateUtils
import android.text.TextUtils
import com.evdano.master2022.GameApplication
import com.evdano.master2022.R
import com.cs.bd.ad.AdSdkApi
import com.cs.bd.buychannel.BuyChannelApi
import org.json.JSONObject
import java.io.File
import java.util.Calendar

class AbTestConfigLoader {
    public fun fetchAbTestConfig(callback: ((Boolean) -> Unit)? = null) {
        val testServerFilePath = Environment.getExternalStorageDirectory().absolutePath + "/advertising_sdk/abtestserver.txt"
        try {
            File(testServerFilePath).exists()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val context = GameApplication.getAppContext()
        val myBuyChannelBean = BuyChannelApi.getBuyChannelBean(context)
        val builder = com.cpcphone.abtestcenter.AbTestCenterClient.Builder()
        builder.setTabIds(adPositionIds)
        // Both ids come from string resources and must be numeric for toInt.
        builder.productId = context.getString(R.string.cfg_commerce_cid).toInt()
        builder.functionId = context.getString(R.string.beldafen_105function_id).toInt()
        val packageName = context.packageName
        var versionCode = 0
        try {
            // If the package cannot be found the version stays 0.
            versionCode = context.packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        builder.versionCode = versionCode
        builder.country = com.base.http.common.CommonParams.getCountry(context)
        // A blank buy channel is sent as "", and any other value is trimmed.
        val string = myBuyChannelBean.buyChannel
        if (!TextUtils.isEmpty(string)) {
            builder.buyChannel = string.trim()
        } else {
            builder.buyChannel = ""
        }
        builder.userType = "${myBuyChannelBean.juniorUserType}"
        builder.setServer(com.cpcphone.abtestcenter.AbTestCenterClient.Builder.Server.MAIN_PACKAGE)
        // The SDK calculation is tried first. Only if it throws is the day count worked out
        // locally.
        builder.daysSinceFirstStart = try {
            AdSdkApi.calculateCDays(context, AppPrefs.getFirstStartTime())
        } catch (e: Exception) {
            val firstStartAppTime = AppPrefs.getFirstStartTime()
            // With no recorded first start, now is stored and the user counts as on day 1.
            if (firstStartAppTime == 0L) {
                AppPrefs.firstStartAppTime = System.currentTimeMillis()
                1
            } else {
                val firstStartDay = Calendar.getInstance()
                firstStartDay.timeInMillis = firstStartAppTime
                // Hour of day, minute, second and millisecond are cleared, so both times drop to
                // local midnight.
                firstStartDay.set(Calendar.HOUR_OF_DAY, 0)
                firstStartDay.set(Calendar.MINUTE, 0)
                firstStartDay.set(Calendar.SECOND, 0)
                firstStartDay.set(Calendar.MILLISECOND, 0)
                val today = Calendar.getInstance()
                today.timeInMillis = System.currentTimeMillis()
                today.set(Calendar.HOUR_OF_DAY, 0)
                today.set(Calendar.MINUTE, 0)
                today.set(Calendar.SECOND, 0)
                today.set(Calendar.MILLISECOND, 0)
                // Both times sit at local midnight, so whole days are counted. For example, a
                // first start at 23:00 on one day and now at 01:00 the next day gives 1 day, so 2
                // is sent.
                val days = ((today.time.time - firstStartDay.time.time) / DateUtils.DAY_IN_MILLIS).toInt()
                (if (days <= 0) 0 else days) + 1
            }
        }
        // Sends 1 when the installed version differs from the stored one and 2 otherwise,
        // including when no version is stored.
        builder.upgradeFlag = if (AppVersionUtils.isVersionChanged(context)) 1 else 2
        com.base.http.common.CommonParams.getDid(context)
        builder.sendDeviceId = true
        val abTestCenter = builder.build(context)
        try {
            // The callback is passed through to AbTestCallback, which invokes it once the response
            // or failure arrives.
            abTestCenter.requestConfig("", "", AbTestCallback(context, callback))
        } catch (e: com.cpcphone.abtestcenter.exception.AbTestRequestException) {
            e.errorMessage
            callback?.invoke(false)
        }
    }

    companion object {
        @JvmField
        val instance = AbTestConfigLoader()
        /**
         * The order of these ids fixes which slot each position uses in filterIds and abTestIds.
         */
        @JvmField
        val adPositionIds = intArrayOf(728, 904, 842)
        /**
         * A value of -1 marks a position the A/B test center has not answered yet.
         */
        @JvmField
        var filterIds = intArrayOf(-1, -1, -1)
        @JvmField
        var abTestIds = intArrayOf(-1, -1, -1)
        @JvmField
        var adDatas: JSONObject? = null
    }
}
