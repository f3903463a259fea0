/*
 * Checks, against the alarms the program's start leaves behind, that both daily dilute checks
 * stamp today's time in the SDK and app-level preferences and are set again for the next day's
 * start. Each check also sets a supply check five seconds later. The servers start once for the
 * class before any preference is read. The supply alarms are fired first and the dilute ones
 * second, so the last part sees the supply alarms set again from the new check time.
 */
package com.cs.bd.mopub.dilute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.bd.mopub.params.MopubSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The dilute checks (alarms 7 and 10, daily) and the supply checks they set (alarms 6 and 11), as
 * the cs AdManager.init at the program's start schedules them.
 */
@RunWith(RobolectricTestRunner.class)
public class DiluteAlarmsTest {

    @BeforeClass
    public static void servers() throws Exception {
        host.Servers.startAll();
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** The AD_SDK alarm of the id. */
    private ShadowAlarmManager.ScheduledAlarm alarm(int id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == id
                    && shadowOf(alarm.operation).getSavedIntent().getAction().endsWith(".commerce.alarm.AD_SDK")) {
                return alarm;
            }
        }
        throw new AssertionError("alarm " + id + " not scheduled");
    }

    private void fire(int id) {
        // After firing, the main looper is idled so work the receiver posts there finishes before
        // the test reads the preferences.
        alarms.fireAlarm(alarm(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void diluteAndSupplyAlarmsRunTheirChecks() {
        SharedPreferences sdk = MopubSettings.getInstance(app).configPrefs.preferences;
        SharedPreferences appLevel = MopubSettings.getInstance(app).appControlPrefs;
        // The first start runs both dilute checks at once, then daily from the next day's start.
        long checked = sdk.getLong("ad_sdk_mopub_dilute_last_check_time", -1);
        long appChecked = appLevel.getLong("ad_sdk_app_mopub_dilute_last_check_time", -1);
        assertTrue(AdCommerceUtils.isToday(checked));
        assertTrue(AdCommerceUtils.isToday(appChecked));
        long nextDay = AdCommerceUtils.getNextDayStartTime();
        // The 2000 ms tolerance covers the gap between scheduling at start and computing the next
        // day's start here.
        assertEquals(nextDay, alarm(7).getTriggerAtMs(), 2000);
        assertEquals(nextDay, alarm(10).getTriggerAtMs(), 2000);
        // Each dilute check sets the day's supply check 5 s on.
        long supplyAt = sdk.getLong("ad_sdk_mopub_dilute_next_check_time", -1);
        long appSupplyAt = appLevel.getLong("ad_sdk_app_mopub_dilute_next_check_time", -1);
        // A check stamped at time t must have set its supply time to t + 5000, within 1 s of slack
        // for the time between stamping and computing.
        assertEquals(checked + 5000, supplyAt, 1000);
        assertEquals(appChecked + 5000, appSupplyAt, 1000);
        assertEquals(supplyAt, alarm(6).getTriggerAtMs(), 100);
        assertEquals(appSupplyAt, alarm(11).getTriggerAtMs(), 100);
        // Until the supply alarms fire, their last-check keys are unset and read the -1 default.
        assertEquals(-1, sdk.getLong("ad_sdk_mopub_supply_dilute_last_check_time", -1));
        assertEquals(-1, appLevel.getLong("ad_sdk_app_mopub_supply_dilute_last_check_time", -1));

        fire(6);
        fire(11);
        long now = System.currentTimeMillis();
        assertEquals(now, sdk.getLong("ad_sdk_mopub_supply_dilute_last_check_time", -1), 1000);
        assertEquals(now, appLevel.getLong("ad_sdk_app_mopub_supply_dilute_last_check_time", -1), 1000);

        // The next dilute checks stamp their time and set the day's supply checks again.
        long before = sdk.getLong("ad_sdk_mopub_dilute_last_check_time", -1);
        long beforeApp = appLevel.getLong("ad_sdk_app_mopub_dilute_last_check_time", -1);
        fire(7);
        fire(10);
        now = System.currentTimeMillis();
        assertTrue(sdk.getLong("ad_sdk_mopub_dilute_last_check_time", -1) > before);
        assertTrue(appLevel.getLong("ad_sdk_app_mopub_dilute_last_check_time", -1) > beforeApp);
        // The supply alarms found now must trigger about 5 s after this round, not at the time set
        // at start.
        assertEquals(now + 5000, alarm(6).getTriggerAtMs(), 1000);
        assertEquals(now + 5000, alarm(11).getTriggerAtMs(), 1000);
    }
}
