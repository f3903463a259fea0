/*
 * Delayed runnable that re-registers the check manager's network receiver and then clears the
 * manager's pendingTask reference.
 */
package com.cs.bd.buychannel.buyChannel.manager;

/**
 * 检查表复位任务 （延时后重新注册网络监听）
 */

public class CheckResetTask implements Runnable{

	public final BuyChannelCheckManager manager;

	public CheckResetTask(BuyChannelCheckManager manager) {

		this.manager = manager;

	}

	@Override
	public void run(){

		// 重新注册生效
		this.manager.registerNetworkReceiver();
		this.manager.pendingTask = null;

	}

}
