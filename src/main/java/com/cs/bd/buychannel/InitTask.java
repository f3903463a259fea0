/*
 * Stores the SDK init parameters in the controller's preferences, reports any queued statistics
 * records, reschedules the periodic channel check and queues a delayed unknown-channel request. It
 * also replays cached conversion data when the controller has not loaded any. All shared state
 * sits on the BuyChannelController passed in: its preferences, its pendingUnknownRequest slot and
 * its dataLoaded flag. The steps run in order on whatever thread invokes run().
 */
package com.cs.bd.buychannel;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cs.bd.buychannel.buyChannel.Statistics.AfStatistics;
import com.cs.bd.buychannel.buyChannel.manager.BuyChannelScheduler;
import com.cs.bd.commerce.util.thread.TaskExecutor;
import com.cs.statistic.StatisticsUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class InitTask implements Runnable {

    public final BuySdkInitParams params;
    public final BuyChannelController manager;
    public final Application application;

    public InitTask(BuyChannelController manager, BuySdkInitParams params, Application application) {
        this.manager = manager;
        this.params = params;
        this.application = application;
    }

    @Override
    public void run() {

        if (params != null) {
            String goId = StatisticsUtil.getGoId(manager.context);
            // Concatenating with an empty string always yields a String, so a null channel is
            // stored as the text "null" rather than as an empty value.
            String channelCode = params.mChannel + "";
            String productKey = params.mProductKey;
            String accessKey = params.mAccessKey;

            // save init params for the usertag task.
            SharedPreferences.Editor editor = manager.preferences.edit();
            JSONObject jo = new JSONObject();
            // If building the JSON throws, this stays null and null is written under
            // "usertag_params".
            String savedInitParams = null;
            try {
                jo.put("goId", goId == null ? "" : goId);
                jo.put("googleId", "");
                jo.put("channel", channelCode == null ? "" : channelCode);
                jo.put("productKey", productKey == null ? "" : productKey);
                jo.put("accessKey", accessKey == null ? "" : accessKey);
                savedInitParams = jo.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.putString("usertag_params", savedInitParams).commit();
            manager.preferences.edit().putString("cid_45",params.mUsertypeProtocalCId).commit();
            manager.preferences.edit().putBoolean("is_csKeyBoard",params.mIsCsKeyboard).commit();
            manager.preferences.edit().putInt("funid_45",params.mP45FunId).commit();
        }

        // report pending statistics
        synchronized (AfStatistics.class) {
            // Holding the AfStatistics class lock while iterating and clearing keeps other
            // synchronized code from changing the list mid-loop. Clearing after reporting means
            // the same records are not reported again on a later run.
            if (AfStatistics.records != null && !AfStatistics.records.isEmpty()) {
                for (AfStatistics.ReportItem action : AfStatistics.records) {
                    action.report(application);
                }
                AfStatistics.records.clear();
            }
        }

        // check interval
        long lastCheckTime = BuyChannelStore.getInstance(manager.context).preferences.getLong("last_checktime", 0L);
        long timePassed = System.currentTimeMillis() - lastCheckTime;
        long triggerTime = 8 * 60 * 60 * 1000L;
        // Example: a last check 2 hours ago gives a delay of 6 hours. A last check 10 hours ago,
        // or none (stored 0), gives the full 8 hours. A clock set backwards makes timePassed
        // negative and the delay longer than 8 hours.
        long checkInterval = timePassed <= triggerTime ? triggerTime - timePassed : triggerTime;

        // remove alarm first.
        BuyChannelScheduler.getInstance(manager.context).cancelSdkAlarm();
        BuyChannelScheduler.getInstance(manager.context).scheduleCheck(checkInterval);

        // Any earlier request is removed from the executor first, so repeated runs replace the
        // delayed request instead of stacking copies.
        if (manager.pendingUnknownRequest != null) {
            TaskExecutor.getInstance().removeTask(manager.pendingUnknownRequest);
            manager.pendingUnknownRequest = null;
        }
        manager.pendingUnknownRequest = new UnknownChannelTask(manager);
        TaskExecutor.getInstance().handler.postDelayed(manager.pendingUnknownRequest, 15000L);

        if (!manager.dataLoaded) {
            // The cache holds a JSON object string, and an empty value means nothing was cached.
            String data = manager.preferences.getString("appflyer_data", "");
            if (!TextUtils.isEmpty(data)) {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    try {
                        JSONObject json = new JSONObject(data);
                        Iterator<String> iterator = json.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            Object value = json.get(key);
                            map.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    manager.handleConversionData(map);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
