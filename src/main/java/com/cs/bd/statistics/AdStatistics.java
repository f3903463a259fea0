/*
 * Records an avoid_result event through StatisticsProductHelper, with the result code in the
 * result field and the server time as the remark. For example, no network and no time gives result
 * "2" and remark "0".
 */
package com.cs.bd.statistics;

import android.content.Context;

/**
 * The ad SDK's record of an avoid (shield) check.
 */
public class AdStatistics {

    /**
     * result: "0" success, "1" failure, "2" no network, "3" error; remark: the server time the
     * answer carried (0 when none).
     */
    public static void uploadAvoidResult(Context context, String result, long serverTime) {
        StatisticsProductHelper.upload(context, "", "avoid_result", result, "", "", "", "", "", String.valueOf(serverTime));
    }
}
