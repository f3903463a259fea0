/*
 * Calls RepairSupplyTask.scheduleCheck and inspects the shadow alarm manager. Without the repair
 * multiple in the app-control preferences, nothing is scheduled. With it, the supply check alarm
 * is set SUPPLY_DELAY from now. Firing that alarm stamps today's supply time, after which a
 * non-forced call schedules nothing and only force true sets it again. The order matters: the
 * firing is what makes the later non-forced call do nothing.
 */
package com.cs.bd.mopub.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.bd.mopub.params.MopubSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The supply repair: while a repair density is set, an app-level supply check that has not run
 * today is set on alarm 11.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RepairSupplyTaskTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Matches on the request code alone and returns null when no such alarm is set, so the test
     * can assert that none was scheduled.
     */
    private ShadowAlarmManager.ScheduledAlarm supplyAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == DiluteScheduler.ALARM_SUPPLY_CHECK) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void schedulesTheSupplyCheckOnlyWithARepairDensityAndNotTwiceADay() {
        RepairSupplyTask task = RepairSupplyTask.getInstance(app);
        SharedPreferences prefs = MopubSettings.getInstance(app).appControlPrefs;
        // ad_sdk_repair_dilute_multiple is not set yet, so no alarm may appear.
        task.scheduleCheck(false);
        assertNull(supplyAlarm());

        // commit writes at once, so the next scheduleCheck reads the multiple.
        prefs.edit().putInt("ad_sdk_repair_dilute_multiple", 2).commit();
        task.scheduleCheck(false);
        assertEquals(System.currentTimeMillis() + DiluteScheduler.SUPPLY_DELAY, supplyAlarm().getTriggerAtMs(), 1000);
        alarms.fireAlarm(supplyAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // The fired check stamped the app-level supply time, which is what the next non-forced
        // call tests.
        assertTrue(AdCommerceUtils.isToday(prefs.getLong("ad_sdk_app_mopub_supply_dilute_last_check_time", -1)));

        // It ran today: only a forced check sets it again.
        AdCommerceUtils.getAlarmManager(app).cancelAlarm(DiluteScheduler.ALARM_SUPPLY_CHECK);
        task.scheduleCheck(false);
        assertNull(supplyAlarm());
        task.scheduleCheck(true);
        assertEquals(System.currentTimeMillis() + DiluteScheduler.SUPPLY_DELAY, supplyAlarm().getTriggerAtMs(), 1000);
    }
}
