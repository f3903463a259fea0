package com.cs.bd.buychannel.buyChannel.Interface;

/**
 * 渠道执行完毕回调 （告诉manager 任务已经执行完毕）
 */

public interface ChannelFinishCallback
{

	/**
	 * Implementations here unregister the network receiver and clear check_server_type.
	 */
	void onFinish();
}
