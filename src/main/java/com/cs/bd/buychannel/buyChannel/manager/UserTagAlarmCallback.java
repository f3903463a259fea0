/*
 * Callback for the "usertag_alarm" alarm, id 26768. Within 2 days of "usertag_first_checktime", or
 * when none is stored, it switches the check manager to the combined usertag and usertable
 * old-user check and registers the connectivity receiver. After that window it cancels its own
 * alarm.
 */
package com.cs.bd.buychannel.buyChannel.manager;

import com.cs.bd.commerce.util.AlarmScheduler;
import com.cs.bd.commerce.util.CustomAlarm;

public class UserTagAlarmCallback implements CustomAlarm.NetworkCallback {
    public final BuyChannelScheduler scheduler;

    public UserTagAlarmCallback(BuyChannelScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onAlarm(int requestId) {
        // 检测时间
        long time = com.cs.bd.buychannel.BuyChannelStore.getInstance(scheduler.context).preferences.getLong("usertag_first_checktime", 0);
        // 172800000 ms is 48 hours; a stored 0 never triggers cancellation.
        if (time != 0 && (System.currentTimeMillis() - time - 172800000L > 0)) {
            AlarmScheduler.getInstance(scheduler.context).getAlarm("usertag_alarm").cancelAlarm(26768);
        } else {
            BuyChannelCheckManager manager = BuyChannelCheckManager.getInstance(scheduler.context);
            manager.serverType = "check_usertag_usertable_olduser";
            manager.preferences.edit().putString("check_server_type", "check_usertag_usertable_olduser").commit();
            manager.registerNetworkReceiver();
        }
    }

}
