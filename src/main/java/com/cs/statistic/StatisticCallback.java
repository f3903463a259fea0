package com.cs.statistic;

/**
 * Told, after StatisticsManager's upload round that followed a record, whether every stored record
 * (that one included) has reached the statistics server. Override what you need.
 */
public class StatisticCallback {

    /**
     * @param uploaded false when a record stays stored for the next round (server unreachable,
     *                 refused, or no server address)
     */
    public void onUploaded(boolean uploaded) {
    }
}
