/*
 * Listener that receives a channel-source string through onResult and completion through
 * onComplete.
 */
package com.cs.bd.buychannel.buyChannel.Interface;

/**
 * 渠道结果监听器
 */

public interface ChannelResultListener
{
	public abstract void onResult(String chanelFromString);

	public abstract void onComplete();
}
