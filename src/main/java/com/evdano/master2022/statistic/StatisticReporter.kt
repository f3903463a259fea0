/*
 * Formats a 103 statistic record as a "||"-joined string and uploads it through StatisticsManager.
 * postStatistic is the entry point and hands each report to StatisticHandler's background thread,
 * so the string is built and uploaded on that thread.
 */
package com.evdano.master2022.statistic

import android.content.Context
import com.evdano.master2022.GameApplication
import com.evdano.master2022.R
import com.cs.statistic.StatisticsManager

object StatisticReporter {
    /**
     * Read once, when the object is first accessed; every report uses this application context.
     */
    private var appContext: Context = GameApplication.getAppContext()

    private fun sendStatistic(
        context: Context,
        statisticObject: String,
        opcode: String,
        entrance: String,
        tabSort: String,
        remark: String,
    ) {
        // Fields are joined with "||", and a trailing "||" follows remark. The fourth field is
        // always "1". Three empty fields sit between tabSort and remark.
        val resultStr = StringBuffer()
            .append(context.getString(R.string.beldafen_103function_id))
            .append("||")
            .append(statisticObject)
            .append("||")
            .append(opcode)
            .append("||")
            .append("1")
            .append("||")
            .append(entrance)
            .append("||")
            .append(tabSort)
            .append("||")
            .append("")
            .append("||")
            .append("")
            .append("||")
            .append("")
            .append("||")
            .append(remark)
            .append("||")
        // One string resource supplies both the first record field and the numeric function id;
        // Integer.parseInt throws NumberFormatException if that string is not an integer.
        StatisticsManager.getInstance(context).uploadStatisticData(103, Integer.parseInt(context.getString(com.evdano.master2022.R.string.beldafen_103function_id)), null,resultStr.toString(),null)
    }

    fun postStatistic(
        opcode: String,
        statisticObject: String,
        entrance: String,
        tabSort: String,
        remark: String,
    ) {
        val context = appContext
        // If workerHandler is null the report is dropped without error. The arguments are
        // reordered here because sendStatistic takes statisticObject before opcode.
        StatisticHandler.workerHandler?.post(Runnable { sendStatistic(context, statisticObject, opcode, entrance, tabSort, remark) })
    }
}
