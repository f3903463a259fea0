/*
 * Immutable value object holding cid, aid, buy channel, channel source and user type, all fixed by
 * the constructor.
 */
package com.cs.bd.buychannel.buyChannel.bean;

/**
 * 渠道tag 标记
 */

public class ChannelTag {

	public ChannelTag (String cid, String aid, String buyChannel, String channelFrom, String userType)
	{
		this.cid = cid;
		this.aid = aid;
		this.buyChannel	 = buyChannel;
		this.channelFrom = channelFrom;
		this.userType	 = userType;
	}

	public final String	cid;
	public final String	aid;
	public final String	buyChannel;
	public final String	channelFrom;
	public final String	userType;

}
