/*
 * Connects an Android app and a Unity player in both directions. Each UnityBridgeCallbacks method
 * is posted to a main-looper Handler and then passed to every UnityBridge in mObservers. Other
 * public methods return AB config JSON, device info JSON or the version code, or forward events to
 * StatisticReporter, AppsFlyer and Firebase. Messages to Unity go through
 * UnityPlayer.UnitySendMessage to the "PlatformToUnity" object when UnityBridgeImpl.gameEntered is
 * true; otherwise they wait in messageMap until sendAllPendingMessage flushes them. One shared
 * instance comes from getInstance.
 */
package com.evdano.master2022.unityevent

import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.appsflyer.AppsFlyerLib
import com.evdano.master2022.GameApplication
import com.evdano.master2022.base.PreferenceValue
import com.evdano.master2022.statistic.StatisticReporter
import com.evdano.master2022.utils.AppPrefs
import com.base.http.common.CommonParams
import com.cs.bd.buychannel.BuyChannelApi
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelInfo
import com.google.firebase.analytics.FirebaseAnalytics
import com.park.master2022.okspin.OkSpinConfig
import com.spin.ok.gp.OkSpin
import com.unity3d.player.UnityPlayer
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class UnityEventHandler private constructor():UnityBridgeCallbacks{
    /**
     * Every bridge callback is posted here, so observers run on the main thread whatever thread
     * called the bridge method.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Observers keyed by name. The map is created on the first registerObserver call and stays
     * null until then, which is why every reader checks for null.
     */
    private var mObservers:HashMap<String?,UnityBridge>? = null
    private var mContext = GameApplication.getAppContext()
    /**
     * Messages held until the game has entered, keyed by UnitySendMessage method name with the
     * argument as value; a later message for the same method overwrites an earlier one.
     */
    private var messageMap = HashMap<String,String>()
    /**
     * Each callback in this group follows one pattern: post to the main looper, then call the same
     * method on every registered observer. With no observers, the posted task does nothing.
     */
    override fun QuitGameBridge() {
        mHandler.post {
            if (mObservers != null && !mObservers!!.isEmpty()) {
                for (bridge in mObservers!!.values) {
                    bridge.QuitGameBridge()
                }
            }
        }
    }

    override fun EnterMainSceneBridge() {
        mHandler.post {
            if (mObservers != null && !mObservers!!.isEmpty()) {
                for (bridge in mObservers!!.values) {
                    bridge.EnterMainSceneBridge()
                }
            }
        }
    }

    override fun PlayAdsBridge(level: Int, entrance: String) {
        mHandler.post {
            if (mObservers != null && !mObservers!!.isEmpty()) {
                for (bridge in mObservers!!.values) {
                    bridge.PlayAdsBridge(level,entrance)
                }
            }
        }
    }

    override fun LoadAdsBridge() {
        mHandler.post {
            if (mObservers != null && !mObservers!!.isEmpty()) {
                for (bridge in mObservers!!.values) {
                    bridge.LoadAdsBridge()
                }
            }
        }
    }

    override fun FinishLoadingBridge() {
        mHandler.post {
            if (mObservers != null && !mObservers!!.isEmpty()) {
                for (bridge in mObservers!!.values) {
                    bridge.FinishLoadingBridge()
                }
            }
        }
    }

    override fun EnterGameBridge() {
        mHandler.post {
            if (mObservers != null && !mObservers!!.isEmpty()) {
                for (bridge in mObservers!!.values) {
                    bridge.EnterGameBridge()
                }
            }
        }
    }

    override fun WatchVideoBridge() {
        mHandler.post {
            if (mObservers != null && !mObservers!!.isEmpty()) {
                for (bridge in mObservers!!.values) {
                    bridge.WatchVideoBridge()
                }
            }
        }
    }

    /**
     * This hops to the main thread, and StatisticReporter then posts again to its worker thread. A
     * null statisticObject throws NullPointerException when the posted task runs on the main
     * thread, not in the caller.
     */
    fun Upload103Bridge(
        operationCode: String,
        statisticObject: String?,
        entrance: String,
        tab: String,
        remark: String,
    ) {
        mHandler.post(Runnable {
            StatisticReporter.postStatistic(
                operationCode,
                statisticObject!!,
                entrance,
                tab,
                remark)
        })
    }

    /**
     * 获取ab数据
     */
    fun GetABDataByIdBridge(id: Int): String {
        // Returns the stored value for this id if there is one, else a built-in default; ids other
        // than 728, 904 and 842 yield an empty string.
        var data = ""
        //读取保存的数据
        val eventData = PreferenceValue("key_event_data"+id,"")

        // The preference key is "key_event_data" followed by the id, e.g. id 904 reads
        // "key_event_data904". Any non-empty stored string wins over the defaults.
        if(eventData.getValue(null) != ""){
            data = eventData.getValue(null)
        }else{
            // Non-organic users always count as buy users; organic users take AppPrefs.isBuyUser.
            var organicAndBuyState = false
            val userType = BuyChannelApi.getBuyChannelBean(GameApplication.getAppContext()).userType
            if(userType.equals("organic")){
                organicAndBuyState = AppPrefs.isBuyUser
            }else{
                organicAndBuyState = true
            }

            // For 728 only the switch value depends on the user. For example, an organic user with
            // isBuyUser false gets "0", while a non-organic user gets "1".
            if(id == 728){
                if(organicAndBuyState == false){
                    AppPrefs.buySwitch
                    data = "[{\"cfg_tb_id\":0,\"cfg_id\":18832,\"switch\":\"0\"}]"
                }else{
                    data = "[{\"cfg_tb_id\":0,\"cfg_id\":18832,\"switch\":\"1\"}]"
                }
            }else if(id == 904){
                data = "[{\"cfg_tb_id\":0,\"cfg_id\":31253,\"cash_open\":3,\"cash_interval\":5,\"daily_limit\":1000}]"
            }else if(id == 842){
                data = "[{\"cfg_tb_id\":0,\"cfg_id\":0,\"switch_norm\":\"0\"}]"
            }
        }
        return data
    }

    /**
     * 上传af事件
     */
    fun UploadAfEvent(parameterName:String){
        "传递AF事件，事件名是:${parameterName}"
        // The same event name is sent to both AppsFlyer and Firebase Analytics, with no
        // parameters.
        AppsFlyerLib.getInstance().logEvent(mContext, parameterName, null)

        val firebaseAnalytics = FirebaseAnalytics.getInstance(GameApplication.getAppContext())
        firebaseAnalytics.logEvent(parameterName,null)
    }

    /**
     * 获取设备信息。
     */
    fun GetDevicesInfoBridge(): String {
        val buyChannelBean: BuyChannelInfo =
            BuyChannelApi.getBuyChannelBean(mContext)

        // Fields are added one by one with put, so a JSONException skips the remaining puts and
        // the JSON built so far is still returned. "lang" is the configuration locale's language
        // code, lowercased.
        val requestJsonObject = JSONObject()
        try {

            // 获取App版本
            requestJsonObject.put(
                "app_version_number",
                CommonParams.getAppVersionNumber(mContext)
            )

            //获取channel
            requestJsonObject.put("channel", CommonParams.getChannel(mContext))

            //获取国家
            requestJsonObject.put("country", CommonParams.getCountry(mContext))

            //获取 did
            requestJsonObject.put("did", CommonParams.getDid(mContext))

            //获取lang  小写，如 en
            requestJsonObject.put(
                "lang",
                mContext.resources.configuration.locale.language.lowercase(
                    Locale.getDefault()
                )
            )

            //获取网络类型
            requestJsonObject.put(
                "net_type",
                CommonParams.getNetType(mContext)
            )

            //获取手机型号
            requestJsonObject.put("phone_model", Build.MODEL)

            //获取操作系统版本名
            requestJsonObject.put("system_version_name", Build.VERSION.RELEASE)

            //获取usertype
            requestJsonObject.put(
                "user_type",
                buyChannelBean.juniorUserType
            )

        } catch (e: JSONException) {
        }
        "设备信息是：$requestJsonObject"

        // Returned as a JSON object string. "user_type" uses juniorUserType from the buy-channel
        // info fetched at the top.
        return requestJsonObject.toString()
    }

    //打开OK聚合推广页
    fun OpenOKSpinInteractive(){
        // Opens the interactive page only when OkSpin reports it ready; otherwise the call has no
        // effect.
        if (OkSpin.isInteractiveReady(OkSpinConfig.interactiveId)) {
            OkSpin.openInteractive(OkSpinConfig.interactiveId)
        }
    }


    /**
     * 获取应用程序版本号。
     */
    fun GetVersionCodeBridge():Int{
        // Falls back to 0 when the package lookup throws NameNotFoundException.
        var versionCode = 0
        try {
            versionCode = mContext.packageManager.getPackageInfo(mContext.packageName,0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }

    /**
     * Removes every observer but keeps the map, so later registrations reuse it.
     */
    fun clearAllObserver(){
        if(mObservers!= null)
            mObservers!!.clear()
    }

    /**
     * Before the game enters, only the last pending Response is kept: two calls before entry
     * deliver just the second argument when the queue is flushed.
     */
    fun sendResponseToUnity(arg:String){
        //游戏如果未进入就先存起来。
        if(UnityBridgeImpl.gameEntered){
            "传递的参数：$arg"
            // Target object "PlatformToUnity", method "Response", with the one string argument
            // UnitySendMessage passes.
            UnityPlayer.UnitySendMessage("PlatformToUnity", "Response", arg)
        }else{
            messageMap["Response"] = arg
        }
    }

    fun registerObserver(key:String?,observer:UnityBridge?) {
        // A null observer or a null or empty key is ignored. For a key already present,
        // HashMap.put replaces its observer.
        if (observer != null && !TextUtils.isEmpty(key)) {
            if(mObservers == null){
                mObservers = HashMap()
            }
            try{
                mObservers!!.put(key!!,observer)
            }catch (e:Exception){
                e.printStackTrace()
            }

        }
    }

    fun unRegisterObserver(key:String?):Boolean{
        var result = false
        if(!TextUtils.isEmpty(key)){
            // Returns true only if the key was registered; a null or empty key, or a map never
            // created, returns false.
            if(mObservers != null && mObservers!!.remove(key) != null){
                result = true
            }
        }
        return result
    }

    fun sendAllPendingMessage(){
        //把所有等待发的消息都发送出去。
        if(messageMap.size > 0){
            // Sends one UnitySendMessage per held method name. HashMap iteration has no fixed
            // order, so Unity may receive these in any order.
            messageMap.entries.forEach {
                UnityPlayer.UnitySendMessage("PlatformToUnity", it.key, it.value)
            }
            // Cleared only after the loop. A message stored again later waits for the next flush.
            messageMap.clear()
        }
    }

    /**
     * Sends "1" to turn Unity logging on or "0" to turn it off through the UnityLog method, or
     * stores that value for the flush when the game has not entered.
     */
    fun openUnityLog(open:Boolean){
        if(UnityBridgeImpl.gameEntered){
            if(open){
                "是否开启日志：${open}"
                UnityPlayer.UnitySendMessage("PlatformToUnity", "UnityLog", "1")
            }else{
                "是否开启日志：${open}"
                UnityPlayer.UnitySendMessage("PlatformToUnity", "UnityLog", "0")
            }
        }else{
            if(open){
                messageMap["UnityLog"] = "1"
            }else{
                messageMap["UnityLog"] = "0"
            }
        }
    }

    /**
     * 是否启用网络时间
     */
    fun setUseNetTime(open:Boolean){
        // Same pattern as openUnityLog, using the SetUseNetWorkTime method.
        if(UnityBridgeImpl.gameEntered){
            if(open){
                "是否开启网络时间：${open}"
                UnityPlayer.UnitySendMessage("PlatformToUnity", "SetUseNetWorkTime", "1")
            }else{
                "是否开启网络时间：${open}"
                UnityPlayer.UnitySendMessage("PlatformToUnity", "SetUseNetWorkTime", "0")
            }
        }else{
            if(open){
                messageMap["SetUseNetWorkTime"] = "1"
            }else{
                messageMap["SetUseNetWorkTime"] = "0"
            }
        }
    }

    /**
     * Notification with an empty argument. While the game has not entered, repeated calls collapse
     * into one pending message.
     */
    fun notifyOpenAdsShow(){
        if(UnityBridgeImpl.gameEntered){
            UnityPlayer.UnitySendMessage("PlatformToUnity", "NotifyOpenAdsShow", "")
        }else{
            messageMap["NotifyOpenAdsShow"] = ""
        }
    }

    /**
     * Same send-or-hold pattern, using the NotifyBaseDataUpdate method.
     */
    fun notifyBaseDataUpdate(){
        if(UnityBridgeImpl.gameEntered){
            UnityPlayer.UnitySendMessage("PlatformToUnity", "NotifyBaseDataUpdate", "")
        }else{
            messageMap["NotifyBaseDataUpdate"] = ""
        }
    }

    companion object{

        const val TAG = "UnityEventHandler"

        /**
         * Volatile, so a thread that reads a non-null instance also sees it fully constructed.
         */
        @Volatile
        private var instance: UnityEventHandler? = null
        @JvmStatic
        fun getInstance(): UnityEventHandler {
            // Double-checked locking on the class object. The unlocked check skips the lock once
            // the instance exists, and the locked check stops two racing callers from each
            // creating an instance.
            if (instance == null) {
                synchronized(UnityEventHandler::class) {
                    if (instance == null) {
                        instance = UnityEventHandler()
                    }
                }
            }
            return instance!!
        }
    }
}
