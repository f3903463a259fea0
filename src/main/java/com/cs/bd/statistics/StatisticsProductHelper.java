/*
 * Turns ad request, result, show, click and offline-show events into 105 records. Each public
 * method maps its arguments into the fixed field slots of upload. upload prefixes the product id,
 * joins the fields and passes the line to the statistics manager, which stores it and starts an
 * upload round.
 */
package com.cs.bd.statistics;

import android.content.Context;

import com.cs.bd.ad.bean.NativeAdBean;
import com.cs.bd.ad.http.bean.AdConfigBean;
import com.cs.bd.ad.params.AdRequestParams;
import com.cs.bd.product.Product;

/**
 * The ad SDK's records of ad requests, results, shows and clicks. Each is a 105 record under the
 * product's statistics id (StatisticsConfig.productId), its fields joined by "||": function id,
 * sender, operation, result, entrance, tab, position, associated object, ad id, remark, and a
 * closing "||".
 */
public class StatisticsProductHelper {

    /**
     * The product's statistics id as text (its product code), the form StatisticsConfig.productId
     * is parsed from.
     */
    public static String toStatisticsString(Product product) {
        // Returns the product code unchanged, so a null code gives null.
        return product.productCode;
    }

    /**
     * An ad source was asked for ads: sender is the source's placement id, entrance the request key,
     * tab the virtual module id.
     */
    public static void uploadAdRequest(Context context, String fbId, String key, AdConfigBean adBean, AdRequestParams params) {
        // Result is always "1" for a request, and the position, associated object and ad id slots
        // stay empty; params is not used.
        upload(context, fbId, "ad_request", "1", key, String.valueOf(adBean.getVirtualModuleId()), "", "", "", adBean.getStatistics105Remark());
    }

    /**
     * An ad source answered: result is the number of ads, -1 for a failure or -2 for a timeout;
     * position holds the time taken in ms.
     */
    public static void uploadAdResult(Context context, String fbId, String key, int result, AdConfigBean adBean, long duration, AdRequestParams params) {
        // For example, 3 ads in 420 ms gives result "3" and position "420"; a timeout gives result
        // "-2".
        upload(context, fbId, "ad_result", String.valueOf(result), key, String.valueOf(adBean.getVirtualModuleId()), String.valueOf(duration), "", "", adBean.getStatistics105Remark());
    }

    /**
     * An ad was shown at position; the associated object and ad id hold its revenue and currency
     * when they are known (revenue 0 or more).
     */
    public static void uploadAdShow(Context context, String fbId, String position, AdConfigBean adBean, float revenue, String currency) {
        // A negative revenue, such as -1 for unknown, leaves the associated object slot empty
        // while the currency is still written.
        upload(context, fbId, "ad_show", "1", position, String.valueOf(adBean.getVirtualModuleId()), "",
                revenue >= 0 ? String.valueOf(revenue) : "", currency, adBean.getStatistics105Remark());
    }

    /**
     * An ad shown at position was clicked.
     */
    public static void uploadAdClick(Context context, String fbId, String position, AdConfigBean adBean) {
        upload(context, fbId, "ad_click", "1", position, String.valueOf(adBean.getVirtualModuleId()), "", "", "", adBean.getStatistics105Remark());
    }

    /**
     * An offline ad (one the ad config server supplied itself) was shown at position.
     */
    public static void uploadOfflineAdShow(Context context, NativeAdBean adBean, String position, String remark) {
        // The sender slot is empty here, unlike in the other ad events.
        upload(context, "", "offline_ad_show", "1", position, String.valueOf(adBean.getVirtualModuleId()), "", "", "", remark);
    }

    /**
     * Joins the fields after the function id and hands the record to the statistics SDK.
     */
    public static void upload(Context context, String... fields) {
        // productId is read at call time, so records made before the SDK sets it start with -1.
        StringBuilder data = new StringBuilder().append(StatisticsConfig.productId);
        for (String field : fields) {
            // Null fields become empty strings so the slot count stays fixed. For example, the
            // fields ("a", null) give "-1||a||||" while productId is still -1.
            data.append("||").append(field != null ? field : "");
        }
        data.append("||");
        // productId doubles as the record's function id. No time is passed, so the record is
        // stamped at insert, and no callback is passed.
        com.cs.statistic.StatisticsManager.getInstance(context)
                .uploadStatisticData(105, StatisticsConfig.productId, null, data.toString(), null);
    }
}
