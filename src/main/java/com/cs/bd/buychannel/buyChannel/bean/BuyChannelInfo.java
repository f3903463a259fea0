/*
 * Mutable holder for a resolved buy channel whose fields start as placeholders:
 * unknown_buychannel, un_known, organic, -1, false, and the text "null" for both tags.
 */
package com.cs.bd.buychannel.buyChannel.bean;

/**
 * 渠道信息
 */

public class BuyChannelInfo {


	/**
	 * 渠道号
	 */
	public	 String buyChannel = "unknown_buychannel";		// 渠道号
	public	 String channelFrom = "un_known";		// 渠道号来自哪里

	public	 String userType = "organic";			// 用户类型 apkbuy userbuy organic

	public int juniorUserType = -1;

	public boolean isSuccess =false;				// 是否成功获取用户身份


	public String		cidTag = "null";
	public String		aidTag = "null";

	/**
	 * Joins channel, source, user type and junior type as name:[value] pairs, then appends the
	 * success flag; cidTag and aidTag are not included.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder= new StringBuilder();
		builder.append("buyChannel:[");
		builder.append(buyChannel);
		builder.append("]");

		builder.append("channelFrom:[");
		builder.append(channelFrom);
		builder.append("]");

		builder.append("UserType:[");
		builder.append(userType);
		builder.append("]");

		builder.append("JuniorUserType:[");
		builder.append(juniorUserType);
		builder.append("]");

		builder.append("，是否成功获取用户身份 :");
		builder.append(isSuccess);

		return builder.toString();
	}
}
