/*
 * Runs a usertag check with the flag set to true, stamps the check times, and passes any result to
 * BuyChannelSetting.setBuyChannel as a from_usertag channel. The source type picks both the
 * channel string and the type. The stored conversion data, referrer, campaign and new-user marker
 * are passed along with it.
 */
package com.cs.bd.buychannel.buyChannel.manager;

import android.content.Context;

import com.cs.bd.buychannel.BuyChannelSetting;
import com.cs.bd.buychannel.BuyChannelStore;
import com.cs.bd.buychannel.buyChannel.Interface.ChannelFinishCallback;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelType;
import com.cs.bd.buychannel.buyChannel.bean.ChannelSourceType;

public class UserTagCheckTask
		implements Runnable
{
	public final BuyChannelCheckManager		manager;
	public String channelName;

	public UserTagCheckTask(BuyChannelCheckManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void run()
	{
		ChannelSourceType sourceType = UserTagChecker.getInstance(this.manager.context).checkUserTag(new ChannelFinishCallback() {

			@Override
			public void onFinish() {
				BuyChannelCheckManager.unregisterNetworkReceiver(UserTagCheckTask.this.manager);
				UserTagCheckTask.this.manager.preferences.edit().putString("check_server_type", null).commit();
			}
		}, true);
		Context context = this.manager.context;

		// The times are written before the null check, so every run updates last_checktime. The
		// first run also sets first_checktime, which then stays fixed because it is only written
		// while it is 0.
		BuyChannelStore.getInstance(context).preferences.edit().putLong("last_checktime", System.currentTimeMillis()).commit();
		System.currentTimeMillis();
		if (BuyChannelStore.getInstance(this.manager.context).preferences.getLong("first_checktime", 0L) == 0L)
		{
			BuyChannelStore.getInstance(this.manager.context).preferences.edit().putLong("first_checktime", System.currentTimeMillis()).commit();
			System.currentTimeMillis();
		}

		String buyChannelString = "buychannel_from_tag_userbuy";
		BuyChannelType channelType = BuyChannelType.userbuy;
		if (sourceType == null) {
			return;
		}
		// The defaults are buychannel_from_tag_userbuy and userbuy. A with-count organic result
		// swaps in the withcount string and type, while APK_USERBUY changes only the type.
		if(sourceType.equals(ChannelSourceType.WITHCOUNT_ORGNIC)) {
			channelType = BuyChannelType.withCount;
			buyChannelString = "buychannel_from_tag_userbuy_withcount";
			channelName = com.android.installreferrer.commons.SdkHelpers.buildChannelInfo(buyChannelString);
		}

		if (sourceType.equals(ChannelSourceType.APK_USERBUY)) {
			channelType = BuyChannelType.apkbuy;
		}


		String oldUserString = this.manager.preferences.getString("new_user_beford", null);

		String flag = "_usertag_newuser";

		// A missing new_user_beford value yields "null_usertag_newuser".
		oldUserString = oldUserString + flag;



		String conversionData = this.manager.preferences.getString("conversionData", null);
		String referrerString = this.manager.preferences.getString("referrer", null);
		// Recomputes channelName from the final channel string, replacing the value set in the
		// with-count branch.
		channelName =  com.android.installreferrer.commons.SdkHelpers.buildChannelInfo(buyChannelString, null, null, null);

		String campaign = this.manager.preferences.getString("campaign", null);
		String campaignId = this.manager.preferences.getString("campaignId", null);

		BuyChannelSetting setting = BuyChannelSetting.getInstance(context);
		setting.setBuyChannel(buyChannelString, BuyChannelSetting.ChannelFrom.from_usertag, channelType ,sourceType,campaign,campaignId, channelName,null,conversionData,referrerString,oldUserString,null);
	}
}
