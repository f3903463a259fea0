/*
 * Runs one usertag check for an old user. A paid result saves the channel as from_oldUser_usertag,
 * stops the repeating usertag alarm and uploads a 45 record. A null result resets repeat_network
 * to 0, and a with-count organic result changes nothing; in both of these cases the alarm keeps
 * running. The finish callback unregisters the check manager's network receiver and clears
 * check_server_type.
 */
package com.cs.bd.buychannel.buyChannel.manager;

import android.content.Context;

import com.cs.bd.buychannel.BuyChannelController;
import com.cs.bd.buychannel.BuyChannelSetting;
import com.cs.bd.buychannel.BuyChannelStore;
import com.cs.bd.buychannel.BuySdkInitParams;
import com.cs.bd.buychannel.buyChannel.Interface.ChannelFinishCallback;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelType;
import com.cs.bd.buychannel.buyChannel.bean.ChannelSourceType;
import com.cs.bd.commerce.util.AlarmScheduler;

/**
 * 老用户的 usertag 检测
 */

public class OldUserTagTask implements Runnable{
	public final BuyChannelCheckManager		manager;
	public final Context						context;
	public final String						channel;
	public String								channelName;

	public OldUserTagTask(BuyChannelCheckManager manager, Context context, String buychannel){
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
				BuyChannelCheckManager.unregisterNetworkReceiver(OldUserTagTask.this.manager);
				OldUserTagTask.this.manager.preferences.edit().putString("check_server_type", null).commit();
			}
		},false);
		this.manager.prefsHolder = BuyChannelStore.getInstance(this.context);
		if (sourceType == null) {
			this.manager.preferences.edit().putLong("repeat_network", 0L).commit();
			return;
		}

		// 带计数的organic 请求直接返回
		if(sourceType.equals(ChannelSourceType.WITHCOUNT_ORGNIC)) {
			 return;
		}
		// Any result other than APK_USERBUY, for example GA_USERBUY, stays userbuy.
		BuyChannelType type = BuyChannelType.userbuy;

		// 取消 usertag 定时检查
		if(sourceType.equals(ChannelSourceType.APK_USERBUY)) {
			type = BuyChannelType.apkbuy;
			AlarmScheduler alarmScheduler = AlarmScheduler.getInstance(BuyChannelScheduler.getInstance(manager.context).context);
			// Cancels the same usertag_alarm request 26768 that UserTagRequestTask schedules; both
			// branches cancel it and differ only in the type they set.
			alarmScheduler.getAlarm("usertag_alarm").cancelAlarm(26768);
		} else {
			type = BuyChannelType.userbuy;
			AlarmScheduler alarmScheduler = AlarmScheduler.getInstance(BuyChannelScheduler.getInstance(manager.context).context);
			alarmScheduler.getAlarm("usertag_alarm").cancelAlarm(26768);
		}
		// channelName is kept in a field and is reused as the channel info in the 45 upload below.
		channelName =  com.android.installreferrer.commons.SdkHelpers.buildChannelInfo(channel, null, null, null);
		String conversionData = this.manager.preferences.getString("conversionData", null);
		String campaign = this.manager.preferences.getString("campaign", null);
		String campaignId = this.manager.preferences.getString("campaignId", null);

		// Unlike OldUserTableTask, this save passes the stored conversionData, campaign and
		// campaignId, each of which is null if it was never stored.
		this.manager.prefsHolder.saveBuyChannel(channel, BuyChannelSetting.ChannelFrom.from_oldUser_usertag, type, sourceType,conversionData, null,campaign,campaignId);

		BuySdkInitParams initParams = BuyChannelController.getInstance(manager.context).initParams;
		// The record carries the source type's numeric value and the tag
		// usertable_olduser_usertag.
		com.android.installreferrer.commons.SdkHelpers.uploadBuyChannel45Record(manager.context, initParams.mIsCsKeyboard, initParams.mP45FunId, channelName, null, null , String.valueOf(sourceType.getValue()), "usertable_olduser_usertag", null, false);
	}
}
