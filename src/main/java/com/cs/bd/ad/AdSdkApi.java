/*
 * Static entry point of the SDK. initSDK records the process name and device ids, then starts
 * AdManager with the main entrance and the SDK version. loadAdBean hands its work to the shared
 * async handler. The statistic methods turn beans into StatisticsProductHelper uploads and reduce
 * a network ad bean to its id. calculateCDays is a helper that works on the local calendar.
 */
package com.cs.bd.ad;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.bean.NativeAdBean;
import com.cs.bd.ad.http.AdHttpConfig;
import com.cs.bd.ad.http.bean.AdConfigBean;
import com.cs.bd.ad.manager.AdManager;
import com.cs.bd.ad.manager.AdManagerProvider;
import com.cs.bd.ad.params.AdParamsInitializer;
import com.cs.bd.ad.params.AdRequestParams;
import com.cs.bd.ad.sdk.bean.AdBean;
import com.cs.bd.commerce.util.DebugLog;
import com.cs.bd.commerce.util.thread.TaskExecutor;
import com.cs.bd.statistics.StatisticsProductHelper;
import com.cs.bd.utils.StringUtils;

import java.util.Calendar;

/**
 * The ad SDK's entry: start-up, client parameters, ad loads and the show and click statistics.
 */
public class AdSdkApi {

    /**
     * The entrance the app's ads are requested from.
     */
    public static final String ENTRANCE_MAIN = "1";

    /**
     * Version of this SDK, reported with the product.
     */
    public static final String SDK_VERSION = "200";

    /**
     * The device's statistics id and Google advertising id, as given to initSDK; sent in the
     * header of the SDK's requests.
     */
    public static String goId;
    /**
     * Both are plain statics, overwritten by each initSDK call.
     */
    public static String googleAdId;

    public static void setEnableLog(boolean enable) {
        DebugLog.setLogEnabled(enable);
    }

    /**
     * Starts the SDK for the product cid; the product key is the app's setting productKey.
     */
    public static void initSDK(Context context, String processName, String goId, String googleAdId, String cid,
                               AdParamsInitializer initializer) {
        // An empty name keeps whatever process name was set before.
        if (!TextUtils.isEmpty(processName)) {
            StringUtils.currentProcessName = processName;
        }
        AdSdkApi.goId = goId;
        AdSdkApi.googleAdId = googleAdId;
        // The key comes from the app's settings through AdHttpConfig, not from the caller; the ids
        // above are already stored when AdManager.init runs.
        String appKey = AdHttpConfig.getSetting(context, "productKey");
        AdManager.init(context, ENTRANCE_MAIN, null, cid, appKey, SDK_VERSION, null, null, initializer);
    }

    /**
     * Stores the client parameters the SDK's requests send.
     */
    public static void setClientParams(Context context, AdParamsInitializer initializer) {
        AdParamsInitializer.apply(context, initializer);
    }

    /**
     * Days of use since the given time, counting its day as day 1: local midnights are compared, so
     * a time yesterday gives 2 and a time today (or later) gives 1. An unknown time (0 or less)
     * counts as today.
     */
    public static int calculateCDays(Context context, long time) {
        if (time <= 0) {
            return 1;
        }
        // Both times are moved to local midnight before subtracting, so the hours don't count.
        // Example: a time yesterday at 23:00 and now today at 01:00 differ by 86400000 ms, which
        // is 1 day, for a result of 2.
        long days = (startOfDay(System.currentTimeMillis()) - startOfDay(time)) / 86400000L;
        return (int) Math.max(days, 0) + 1;
    }

    private static long startOfDay(long time) {
        // Calendar.getInstance uses the default time zone, so the midnight is the device's local
        // one.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Loads the ads of the request's position off the caller's thread; the result or failure
     * reaches the request's loadCallback (see AdManagerProvider.loadAdBean).
     */
    public static void loadAdBean(final AdRequestParams params) {
        // Posting returns at once; the load runs later on the executor's async handler, so params
        // must stay usable until then.
        TaskExecutor.getInstance().asyncHandler.post(new Runnable() {
            @Override
            public void run() {
                AdManagerProvider.getInstance(params.context).loadAdBean(params);
            }
        });
    }

    /**
     * A network ad was shown at the position.
     */
    public static void sdkAdShowStatistic(Context context, AdConfigBean config, AdBean adBean, String position) {
        // Makes the same upload as the revenue form, with revenue -1 and no currency.
        sdkAdShowStatistic(context, config, adBean, position, -1f, null);
    }

    /**
     * A network ad was shown at the position and earned the revenue (in the currency).
     */
    public static void sdkAdShowStatistic(Context context, AdConfigBean config, AdBean adBean, String position,
                                          float revenue, String currency) {
        // A null adBean sends a null id rather than failing; the click statistic below does the
        // same.
        StatisticsProductHelper.uploadAdShow(context, adBean != null ? adBean.id : null, position, config, revenue, currency);
    }

    /**
     * A network ad shown at the position was clicked.
     */
    public static void sdkAdClickStatistic(Context context, AdConfigBean config, AdBean adBean, String position) {
        StatisticsProductHelper.uploadAdClick(context, adBean != null ? adBean.id : null, position, config);
    }

    /**
     * An offline ad was shown at the position.
     */
    public static void showAdvert(Context context, NativeAdBean ad, String position, String remark) {
        // Offline ads pass their whole bean, while network ads are reduced to an id.
        StatisticsProductHelper.uploadOfflineAdShow(context, ad, position, remark);
    }
}
