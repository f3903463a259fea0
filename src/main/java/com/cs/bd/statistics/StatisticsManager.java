/*
 * Records a request_limit event through StatisticsProductHelper, with the limit written as the
 * result field; an invalid limit is sent as "-2".
 */
package com.cs.bd.statistics;

import android.content.Context;

/**
 * The ad SDK's record of the MoPub request limit the A/B test center set.
 */
public class StatisticsManager {

    /**
     * limit: the request limit per advertising id, or -2 when no valid limit came.
     */
    public static void uploadRequestLimit(Context context, int limit) {
        StatisticsProductHelper.upload(context, "", "request_limit", String.valueOf(limit), "", "", "", "", "", "");
    }
}
