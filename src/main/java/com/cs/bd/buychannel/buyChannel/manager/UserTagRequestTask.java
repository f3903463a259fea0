/*
 * Asks the usertag server for an old user's buy-channel type and records the answer. run builds a
 * request carrying cid, aid, buychannel and rd=1 and queues it on UserTagManager's HttpAdapter;
 * the listener decodes the body as JSON and reads buychanneltype. A usable answer unregisters the
 * check manager's receiver, clears check_server_type, saves the channel as from_oldUser, stamps
 * usertag_first_checktime and schedules the repeating usertag_alarm. An empty answer or a request
 * exception leaves the receiver and check_server_type untouched.
 */
package com.cs.bd.buychannel.buyChannel.manager;

import android.content.Context;

import com.cs.bd.buychannel.BuyChannelController;
import com.cs.bd.buychannel.BuyChannelSetting;
import com.cs.bd.buychannel.BuyChannelStore;
import com.cs.bd.buychannel.BuySdkInitParams;
import com.cs.bd.buychannel.buyChannel.Interface.MarkerInterface;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelType;
import com.cs.bd.buychannel.buyChannel.bean.ChannelSourceType;
import com.cs.bd.buychannel.buyChannel.usertag.UserTagManager;
import com.cs.bd.buychannel.buyChannel.utils.ChannelUtils;
import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.bd.commerce.util.AlarmScheduler;
import com.cs.bd.commerce.util.http.ResponseDecoder;
import com.cs.utils.net.HttpAdapter;
import com.cs.utils.net.RequestListener;
import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 购买类型获取任务
 */

public class UserTagRequestTask implements Runnable{
	public final BuyChannelCheckManager		manager;
	public final String						cid;
	public final String						aid;
	public final String						buyChannel;
	public final MarkerInterface				callback;
	public final Context	 					context;
	public UserTagRequestTask(BuyChannelCheckManager manager, Context context, String cid, String aid, String buyChannel, MarkerInterface markerInterface){
		this.manager = manager;
		this.context = context;
		this.cid = cid;
		this.aid = aid;
		this.buyChannel = buyChannel;
		this.callback = markerInterface;
	}

	@Override
	public void run() {

		HttpRequest request = null;
		String aid = this.aid;
		String cid = this.cid;
		String buyChannel = this.buyChannel;
		Context context = this.context;
		RequestListener requestCallback = new RequestListener(){
			@Override
			public void onFinish(HttpRequest request, HttpResponse response)
			{
				JSONObject jsonObject = null;

				try
				{
					// If decoding or JSON parsing throws, jsonObject stays null and the empty-type
					// return below is taken.
					String content = AdCommerceUtils.decodeResponse(response.body);
					jsonObject = new JSONObject(content);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				String buychannelType = null;
				if (jsonObject != null)
				{
					buychannelType = jsonObject.optString("buychanneltype");
				}

				// A missing field gives an empty string from optString, so the response is ignored
				// and the network receiver stays registered.
				if(com.android.installreferrer.commons.SdkHelpers.isEmpty(buychannelType)) {
					return;
				}

				BuyChannelCheckManager.unregisterNetworkReceiver(manager);

				manager.preferences.edit().putString("check_server_type", null).commit();
				ChannelSourceType sourceType = null;
				BuyChannelType type = null;
				// 判断获取到的是否是自然量
				if(Integer.parseInt(buychannelType) > 1)
				{
					// Values above 1 are paid: the type is userbuy by default and the switch sets
					// the source. For example, "3" gives userbuy with GA_USERBUY, and "2" gives
					// apkbuy with APK_USERBUY.
					type = BuyChannelType.userbuy;

					switch (buychannelType) {
						case "2":
							type = BuyChannelType.apkbuy;
							sourceType = ChannelSourceType.APK_USERBUY;
							break;
						case "3":
							sourceType = ChannelSourceType.GA_USERBUY;
							break;
						case "4":
							sourceType = ChannelSourceType.FB_AUTO;
							break;
						case "5":
							sourceType = ChannelSourceType.ADWORDS_AUTO;
							break;
					}

					String channelName = com.android.installreferrer.commons.SdkHelpers.buildChannelInfo(buyChannel, null, null, null);
					BuySdkInitParams initParams = BuyChannelController.getInstance(context).initParams;
					// Only paid answers upload a 45 record, tagged organic_usertable_olduser and
					// carrying the source type's numeric value.
					com.android.installreferrer.commons.SdkHelpers.uploadBuyChannel45Record(manager.context, initParams.mIsCsKeyboard, initParams.mP45FunId, channelName, null, null , String.valueOf(sourceType.getValue()), "organic_usertable_olduser", null, false);

				}
				else if(Integer.parseInt(buychannelType) <=1)
				{

					// Values of 1 or below, such as "0" or "1", are stored as organic from
					// GP_ORGNIC.
					type = BuyChannelType.organic;
					sourceType = ChannelSourceType.GP_ORGNIC;
				}


				manager.prefsHolder.saveBuyChannel(buyChannel, BuyChannelSetting.ChannelFrom.from_oldUser, type,sourceType,null,null,null,null);
				BuyChannelScheduler scheduler = BuyChannelScheduler.getInstance(manager.context);
				// The first-check time is overwritten on every usable answer.
				BuyChannelStore.getInstance(scheduler.context).preferences.edit().putLong("usertag_first_checktime", System.currentTimeMillis()).commit();
				AlarmScheduler alarmScheduler = AlarmScheduler.getInstance(scheduler.context);
				// OldUserTagTask cancels this same alarm request once a paid usertag result
				// arrives.
				alarmScheduler.getAlarm("usertag_alarm").scheduleRepeating(26768, 28800000L, 28800000L, true, new UserTagAlarmCallback(scheduler));

			}

			@Override
			public void onException(HttpRequest request, int state)
			{
			}

			@Override
			public void onStart(HttpRequest request)
			{
			}
		};
		String userTagUrl;
		try
		{
			userTagUrl = com.android.installreferrer.commons.SdkHelpers.getBuyChannelUserTagUrl(context);
			// If building the URL or the request throws, request stays null and nothing is sent.
			request = new HttpRequest(userTagUrl, null, requestCallback);

		}
		catch (Exception e)
		{
			e.getMessage();
		}

		if (request != null)
		{

			HashMap<String, String> params = new HashMap<>();
			params.put("cid", cid);
			params.put("aid", aid);
			params.put("buychannel", buyChannel);
			params.put("rd", "1");
			request.params = params;

			request.requestMethod = 1;
			request.timeout = 10000;
			request.setPriority(10);
			request.responseDecoder = new ResponseDecoder(false);
			// When ChannelUtils asks for it, a Host header of "newstoredata." plus the package
			// name is added.
			if (ChannelUtils.getInstance(context).useHostHeader) {
				request.addHeader("Host", "newstoredata." + context.getPackageName());
			}
			UserTagManager userTagManager = UserTagManager.getInstance(context);
			// The request is flagged as non-async with no retry before it is queued.
			request.isAsync = false;
			request.needRetry = false;
			HttpAdapter client = userTagManager.httpAdapter;
			// Without an HttpAdapter, the request is dropped and no callback runs.
			if (client != null)
			{
				client.addTask(request);
			}
		}
	}

}
