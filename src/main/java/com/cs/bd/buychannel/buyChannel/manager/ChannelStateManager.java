/*
 * Singleton that keeps the application context and the BuyChannelStore preferences. handleOldUser
 * saves the product id and records the old-user message only once. For non-buy users it then
 * switches BuyChannelCheckManager to old-user usertag checking and schedules a CheckResetTask that
 * re-registers the network receiver after a delay. uploadCachedStatistics reads every cached row
 * of buychannel_45_table on the async handler, uploads each decoded row as a 45 statistic, and
 * then empties the table.
 */
package com.cs.bd.buychannel.buyChannel.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.cs.bd.buychannel.BuyChannelStore;
import com.cs.bd.buychannel.buyChannel.Statistics.StatisticsRecord;
import com.cs.bd.commerce.util.io.DatabaseHelper;
import com.cs.bd.commerce.util.thread.TaskExecutor;
import com.cs.statistic.StatisticCallback;
import com.cs.statistic.StatisticsManager;

import app.store.data.sql.helper.cache.local.DatabaseProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 渠道状态管理类（保存老用户信息、补传缓存的统计）
 */

public class ChannelStateManager {

	public static ChannelStateManager instance;
	public Context								context;
	public SharedPreferences prefs;
	public StatisticCallback statisticListener = new StatisticCallback() {
	};

	/**
	 * 构造器
	 */
	public ChannelStateManager(Context context)
	{
		this.context = (context == null ? null : context. getApplicationContext());
		prefs = BuyChannelStore.getInstance(this.context).getPreferences(this.context);
	}

	/**
	 * Only the context from the first call is used; contexts passed in later calls are ignored
	 * once the instance exists.
	 */
	public static ChannelStateManager getInstance(Context context){
		if (instance == null) {
			synchronized (ChannelStateManager.class) {
				if (instance == null) {
					instance = new ChannelStateManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * The product id is saved on every call, even when the early return below skips the rest.
	 */
	public void handleOldUser(Context context, String referrerString, boolean isButtonClicked, String productId)
	{

		// 保存产品ID
		prefs.edit().putString("product_id", productId).commit();

		// 已有 old_user_msg 时不再处理
		String oldUserMsg = prefs.getString("old_user_msg", null);
		// A stored old_user_msg means an earlier call already ran, so later calls change nothing
		// more.
		if (!com.android.installreferrer.commons.SdkHelpers.isEmpty(oldUserMsg)) {
			return;
		}
		//	检测是否存在
		if (com.android.installreferrer.commons.SdkHelpers.isEmpty(referrerString) && isButtonClicked) {
			referrerString = "null";
		}
		// 拼接字符串
		StringBuffer sb = new StringBuffer();
		// The format is the referrer, then %26, then the click flag. An empty referrer with a
		// click gives "null%26true". A null referrer without a click gives "null%26false", because
		// StringBuffer appends null as "null". An empty referrer without a click gives "%26false".
		sb.append(referrerString);
		sb.append("%26");
		sb.append(isButtonClicked);
		//	保存一下
		prefs.edit().putString("old_user_msg", sb.toString()).commit();

		if (com.android.installreferrer.commons.SdkHelpers.isBuyUser(context)) {
			return;
		}

		BuyChannelCheckManager checkManager = BuyChannelCheckManager.getInstance(context);
		checkManager.serverType = "check_usertag_olduser";
		checkManager.preferences.edit().putString("check_server_type", "check_usertag_olduser").commit();
		// Cancel pending task
		if(checkManager.pendingTask != null)
		{
			// Drops any CheckResetTask still waiting, so the new delay replaces the old one
			// instead of both running.
			TaskExecutor.getInstance().removeTask(checkManager.pendingTask);
			checkManager.pendingTask = null;
		}
		
		checkManager.pendingTask =  new CheckResetTask(checkManager);
		// CheckResetTask runs on the TaskExecutor handler after 3000 ms and re-registers the
		// receiver under the new check_server_type.
		TaskExecutor.getInstance().handler.postDelayed(checkManager.pendingTask, 3000L);

	}

	/**
	 * 上传缓存的45统计
	 * @param preferences
	 */
	public final void uploadCachedStatistics(SharedPreferences preferences, final int type)
	{
		// funid_45 is read on the calling thread before posting and defaults to 0.
		final Context context = this.context;
		final int funId = preferences.getInt("funid_45", 0);
		TaskExecutor.getInstance().asyncHandler.post(new Runnable(){
			@Override
			public void run() {

				DatabaseHelper dbInstance = DatabaseProvider.getInstance(context);
				ArrayList<String> statics = null;
				if(dbInstance!=null)
				{

					statics = new ArrayList<String>();
					// Selects the statics45 column of every row; the where clause 1=1 matches all
					// rows.
					Cursor cursor = dbInstance.query("buychannel_45_table", new String[] { "statics45" }, " 1=1", null, null, null, null);
					try {
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								do {
									statics.add(cursor.getString(cursor.getColumnIndex("statics45")));
								} while (cursor.moveToNext());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();

					} finally {
						if (cursor != null)
							cursor.close();
					}
				}


				//上传数据库日志
				if (statics.size() != 0 && type == 2) {
					// With type 2 and at least one cached row, a repair event is reported before
					// the rows themselves are uploaded.
					StatisticsRecord record = new StatisticsRecord();
					record.action = "repair";
					record.type = 2;
					com.android.installreferrer.commons.SdkHelpers.uploadBuyChannelEvent(context, record);
				}

				for (int i = 0; i < statics.size(); i++) {
					String data = statics.get(i).toString();
					try {
						data = URLDecoder.decode(data.toString(), "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Each URL-decoded row becomes a separate 45 upload with the cached function
					// id.
					StatisticsManager.getInstance(context).uploadStatisticData(45, funId, null, data, statisticListener);
				}


				if(dbInstance!=null)
				{
					try
					{
						// Runs only after every row has gone to uploadStatisticData; a failure here
						// is logged and ignored.
						dbInstance.delete("buychannel_45_table", "statics45", null);
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}
				}

			}
		});
	}

}
