/*
 * Runs two alarm-driven checks and records when each ran in the app control preferences. Alarm 10
 * stamps the dilute check time and calls performCheck. performCheck writes the next check time and
 * re-arms alarm 11 to fire SUPPLY_DELAY later and then every 24 hours. Alarm 11 only stamps its
 * own run time. The scheduler receives both alarms itself, as their NetworkCallback.
 */
package com.cs.bd.mopub.supply;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.mopub.params.MopubSettings;

/**
 * The app-level dilute check (alarm 10, at the start of each day) and the supply check it sets
 * for the day (alarm 11), with their times in the app control prefs under "ad_sdk_app_" keys.
 */
public class DiluteScheduler implements CustomAlarm.NetworkCallback {

    public static final int ALARM_DILUTE_CHECK = 10;
    public static final int ALARM_SUPPLY_CHECK = 11;

    /**
     * Delay from the dilute check to the day's supply check, as for a missed one at start.
     */
    public static final long SUPPLY_DELAY = 5000L;

    public final Context appContext;
    public final SupplyConfig config;

    public DiluteScheduler(Context context) {
        this.appContext = context.getApplicationContext();
        this.config = new SupplyConfig(appContext);
    }

    @Override
    public void onAlarm(int requestId) {
        SharedPreferences.Editor editor = MopubSettings.getInstance(config.context)
                .appControlPrefs.edit();
        if (requestId == ALARM_DILUTE_CHECK) {
            // commit writes synchronously, so this time is stored before performCheck opens its
            // own editor.
            editor.putLong("ad_sdk_app_mopub_dilute_last_check_time", System.currentTimeMillis());
            editor.commit();
            performCheck();
        } else if (requestId == ALARM_SUPPLY_CHECK) {
            editor.putLong("ad_sdk_app_mopub_supply_dilute_last_check_time",
                    System.currentTimeMillis());
            editor.commit();
        }
    }

    /**
     * The dilute check: sets the time of the day's supply check and schedules it on alarm 11,
     * repeating daily.
     */
    public void performCheck() {
        SharedPreferences.Editor editor = MopubSettings.getInstance(config.context)
                .appControlPrefs.edit();
        // The stored next time matches the first firing of the supply alarm: now plus 5000 ms.
        editor.putLong("ad_sdk_app_mopub_dilute_next_check_time",
                System.currentTimeMillis() + SUPPLY_DELAY);
        editor.commit();
        // The alarm is cancelled before it is scheduled, so repeated dilute checks leave one
        // supply alarm in place of one per check.
        AdCommerceUtils.getAlarmManager(appContext).cancelAlarm(ALARM_SUPPLY_CHECK);
        // 86400000 ms is 24 hours. For example, a check at 09:00:00 sets the supply alarm for
        // 09:00:05 and for the same time on each following day.
        AdCommerceUtils.getAlarmManager(appContext).scheduleRepeating(ALARM_SUPPLY_CHECK,
                SUPPLY_DELAY, 86400000L, true, this);
    }
}
