/*
 * Re-arms a missed daily supply check. When the repair multiple in MopubSettings is positive and
 * the supply check has not run today, or when force is set, it schedules the same alarm 11 that
 * DiluteScheduler uses. It uses the same 5 s delay, the same daily period and the shared scheduler
 * as the callback.
 */
package com.cs.bd.mopub.supply;

import android.content.Context;

import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.bd.mopub.params.MopubSettings;

/**
 * 补量修复: while a repair density is set, an app-level supply check that has not run today is
 * scheduled to run soon.
 */
public class RepairSupplyTask {

    public static RepairSupplyTask instance;

    public final Context context;

    public RepairSupplyTask(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked lazy singleton; the first context supplied decides which application context
     * is kept.
     */
    public static RepairSupplyTask getInstance(Context context) {
        if (instance == null) {
            synchronized (RepairSupplyTask.class) {
                if (instance == null) {
                    instance = new RepairSupplyTask(context);
                }
            }
        }
        return instance;
    }

    /**
     * @param force true to schedule the supply check even when it has run today
     */
    public void scheduleCheck(boolean force) {
        MopubSettings settings = MopubSettings.getInstance(context);
        // Zero or a negative value means repair is off, so nothing is scheduled, even when force
        // is set.
        if (settings.getRepairDiluteMultiple() <= 0) {
            return;
        }
        // A missing key reads as -1.
        long lastSupplyTime = settings.appControlPrefs
                .getLong("ad_sdk_app_mopub_supply_dilute_last_check_time", -1L);
        if (force || !AdCommerceUtils.isToday(lastSupplyTime)) {
            DiluteScheduler scheduler = MopubSupplyProvider.getScheduler(context);
            // Cancelled first so that this class and DiluteScheduler.performCheck share one alarm
            // 11 instead of adding a second.
            AdCommerceUtils.getAlarmManager(context).cancelAlarm(DiluteScheduler.ALARM_SUPPLY_CHECK);
            AdCommerceUtils.getAlarmManager(context).scheduleRepeating(
                    DiluteScheduler.ALARM_SUPPLY_CHECK, DiluteScheduler.SUPPLY_DELAY, 86400000L,
                    true, scheduler);
        }
    }
}
