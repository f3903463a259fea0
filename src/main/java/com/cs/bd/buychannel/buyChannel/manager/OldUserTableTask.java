/*
 * Runs one usertag check for an old user and, when it yields a source type, saves the given
 * channel as from_oldUser with a matching buy-channel type. When the check yields nothing, it
 * resets repeat_network to 0, switches the check manager to check_usertable_olduser and
 * re-registers its network receiver. The finish callback unregisters that receiver and clears
 * check_server_type.
 */
package com.cs.bd.buychannel.buyChannel.manager;

import android.content.Context;

import com.cs.bd.buychannel.BuyChannelSetting;
import com.cs.bd.buychannel.BuyChannelStore;
import com.cs.bd.buychannel.buyChannel.Interface.ChannelFinishCallback;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelType;
import com.cs.bd.buychannel.buyChannel.bean.ChannelSourceType;

/**
 * 检测OldUser逻辑（使用usertag 服务器）
 */

public class OldUserTableTask implements Runnable{
	public final BuyChannelCheckManager		manager;
	public final Context						context;
	public final String						channel;

	public OldUserTableTask(BuyChannelCheckManager manager, Context context, String buychannel){
		this.manager = manager;
		this.context = context;
		channel		= buychannel;
	}

	@Override
	public void run() {

		// 尝试进行 userTag
		UserTagChecker checker = UserTagChecker.getInstance(this.context);
		ChannelSourceType sourceType = checker.checkUserTag(new ChannelFinishCallback() {
			@Override
			public void onFinish() {
				BuyChannelCheckManager.unregisterNetworkReceiver(OldUserTableTask.this.manager);
				OldUserTableTask.this.manager.preferences.edit().putString("check_server_type", null).commit();
			}
		},false);
		// prefsHolder must be set before the saveBuyChannel call below uses it.
		this.manager.prefsHolder = BuyChannelStore.getInstance(this.context);
		if (sourceType == null) {
			this.manager.preferences.edit().putLong("repeat_network", 0L).commit();
		} else {

			BuyChannelType type;

			// WITHCOUNT_ORGNIC maps to withCount and APK_USERBUY to apkbuy; any other source, such
			// as GA_USERBUY, maps to userbuy.
			if(sourceType.equals(ChannelSourceType.WITHCOUNT_ORGNIC)) {
				type = BuyChannelType.withCount;
			} else if(sourceType.equals(ChannelSourceType.APK_USERBUY)) {
				type = BuyChannelType.apkbuy;
			} else {
				type = BuyChannelType.userbuy;
			}

			this.manager.prefsHolder.saveBuyChannel(channel, BuyChannelSetting.ChannelFrom.from_oldUser, type, sourceType, null, null, null, null);
			return;
		}
		this.manager.serverType = "check_usertable_olduser";
		this.manager.preferences.edit().putString("check_server_type", "check_usertable_olduser").commit();
		this.manager.registerNetworkReceiver();
	}
}
