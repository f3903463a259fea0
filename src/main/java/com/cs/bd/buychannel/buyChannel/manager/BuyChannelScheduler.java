/*
 * Schedules a repeating alarm, id 1999 under the name "buychannelsdk", that decides on each firing
 * whether to keep looking for a buy channel. Each firing stops the alarm if the user is already
 * classified. It also stops the alarm if more than 5 days have passed since "first_checktime".
 * Otherwise it points the check manager at the new-user usertag check and registers its
 * connectivity receiver, so the check itself runs on the next connectivity change.
 */
package com.cs.bd.buychannel.buyChannel.manager;

import android.content.Context;

import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.BuyChannelSetting;
import com.cs.bd.buychannel.BuyChannelStore;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelInfo;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelType;
import com.cs.bd.commerce.util.AlarmScheduler;
import com.cs.bd.commerce.util.CustomAlarm;

public class BuyChannelScheduler {
    public static BuyChannelScheduler instance;
    public Context context;

    public BuyChannelScheduler(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * Same lazy singleton pattern as BuyChannelCheckManager; the first caller's context is kept.
     */
    public static BuyChannelScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (BuyChannelScheduler.class) {
                if (instance == null) {
                    instance = new BuyChannelScheduler(context);
                }
            }
        }
        return instance;
    }

    /**
     * 结束闹钟
     */
    public void cancelSdkAlarm() {
        // Must use the same alarm name and id as scheduleCheck, or the repeating alarm keeps
        // running.
        AlarmScheduler.getInstance(context).getAlarm("buychannelsdk").cancelAlarm(1999);
    }

    /**
     * 启动SDK闹钟
     */
    public void scheduleCheck(long delay) {

        // Passes the caller's delay and 28800000 ms, which is 8 hours, to the scheduler under id
        // 1999.
        AlarmScheduler.getInstance(context).getAlarm("buychannelsdk")
                .scheduleRepeating(1999, delay,
                        28800000L, true, new CustomAlarm.NetworkCallback() {
                            @Override
                            public void onAlarm(int requestId) {
                                BuyChannelInfo bean = BuyChannelApi.getBuyChannelBean(context);
                                // Any of these ends the alarm for good: a stored userbuy type, the
                                // SdkHelpers.isBuyUser check, juniorUserType 0, or an old-user channel. With no
                                // bean, only the time limit below applies.
                                if (bean != null) {
                                    BuyChannelInfo info = BuyChannelStore.getInstance(context).getBuyChannelInfo();
                                    if (info != null && info.userType.equals(BuyChannelType.userbuy.toString())) {
                                        cancelSdkAlarm();
                                        return;
                                    }
                                    if (com.android.installreferrer.commons.SdkHelpers.isBuyUser(context)) {
                                        cancelSdkAlarm();
                                        return;
                                    }
                                    if (bean.juniorUserType == 0) {
                                        cancelSdkAlarm();
                                        return;
                                    }
                                    if (bean.channelFrom.equals(BuyChannelSetting.ChannelFrom.from_oldUser.toString())) {
                                        cancelSdkAlarm();
                                        return;
                                    }
                                }
                                // 检测时间
                                long time = BuyChannelStore.getInstance(context).preferences.getLong("first_checktime", 0);
                                // 432000000 ms is 5 days. Example: first check at T, firing at T +
                                // 6 days gives 518400000 − 432000000 > 0, so the alarm is
                                // cancelled. A stored 0 means no first check was recorded, so the
                                // check branch always runs.
                                if (time != 0 && (System.currentTimeMillis() - time - 432000000L > 0)) {
                                    // Same cancellation as cancelSdkAlarm.
                                    AlarmScheduler.getInstance(context).getAlarm("buychannelsdk").cancelAlarm(1999);
                                } else {
                                    BuyChannelCheckManager manager = BuyChannelCheckManager.getInstance(context);
                                    // Both the field and the preference are set because onReceive
                                    // prefers the stored value; setting only the field would be
                                    // overridden by an older stored type.
                                    manager.serverType = "check_usertag_newuser";
                                    manager.preferences.edit().putString("check_server_type", "check_usertag_newuser").commit();
                                    // Has no effect if the receiver is already registered; the new
                                    // type is still picked up on the next event.
                                    manager.registerNetworkReceiver();

                                }
                            }
                        }
                );
    }
}
