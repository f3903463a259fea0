/*
 * Plain mutable holder for one statistics event: type, action, data and extra text.
 */
package com.cs.bd.buychannel.buyChannel.Statistics;

/**
 * 统计信息记录
 */

public class StatisticsRecord
{
    /**
     * 打点的type
     */
	public int type;
    /**
     * 打点的名称
     */
	public String action;

	public String data;

    public String extra;
}
