/*
 * Buy-channel categories that the usertag tasks map ChannelSourceType results onto.
 */
package com.cs.bd.buychannel.buyChannel.bean;

public enum 	BuyChannelType {

	apkbuy,
	userbuy,
	withCount,	//  带计数的 organic
	organic;
}
