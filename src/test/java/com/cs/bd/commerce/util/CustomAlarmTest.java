/*
 * Drives AlarmScheduler and CustomAlarm through Robolectric's ShadowAlarmManager. It fires each
 * scheduled alarm and idles the main looper so the broadcast reaches the group's receiver, which
 * calls the callback and arms the next period. The helpers expect exactly one alarm to be
 * scheduled each time one is fired.
 */
package com.cs.bd.commerce.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The repeating alarm behind the SDK's periodic jobs: it fires through AlarmManager and the group's
 * receiver, arms the next period, and stops when cancelled, also from its own callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomAlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * The callback calls recorded by record, in the order they fire.
     */
    private final List<String> fired = new ArrayList<>();

    /** Each test has its own Application: the scheduler must not keep the last one's. */
    @Before
    public void newScheduler() {
        AlarmScheduler.instance = null;
    }

    private CustomAlarm.NetworkCallback record(final String group) {
        // Records the group name followed by the request id, as in "g1999".
        return requestId -> fired.add(group + requestId);
    }

    /** Fires the one alarm scheduled now and lets its broadcast reach the receiver. */
    private void fireNext() {
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Fails if more or fewer than one alarm is scheduled, which keeps the test from firing the
        // wrong one.
        assertEquals(1, scheduled.size());
        alarms.fireAlarm(scheduled.get(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firesAndRearmsForTheNextPeriod() {
        long now = System.currentTimeMillis();
        AlarmScheduler.getInstance(app).getAlarm("g").scheduleRepeating(1999, 1000L, 60000L, true, record("g"));

        ShadowAlarmManager.ScheduledAlarm first = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, first.getType());
        // The first trigger is 1000 ms ahead; the upper bound allows for time used by the test.
        assertTrue(first.getTriggerAtMs() - now >= 1000L && first.getTriggerAtMs() - now < 2000L);
        fireNext();
        assertEquals(List.of("g1999"), fired);

        // The next alarm is armed one 60000 ms period later, again with up to a second of slack.
        long next = alarms.getScheduledAlarms().get(0).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(next > 59000L && next <= 60000L);
        fireNext();
        assertEquals(List.of("g1999", "g1999"), fired);
    }

    @Test
    public void cancelStopsItAndGroupsStayApart() {
        // Two groups use the same request id 7 and each has its own alarm, so ids do not collide
        // across groups.
        CustomAlarm one = AlarmScheduler.getInstance(app).getAlarm("one");
        CustomAlarm two = AlarmScheduler.getInstance(app).getAlarm("two");
        one.scheduleRepeating(7, 0L, 1000L, true, record("one"));
        two.scheduleRepeating(7, 0L, 1000L, false, record("two"));
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Only group two's alarm is left, so fireNext finds exactly one.
        one.cancelAlarm(7);
        fireNext();
        assertEquals(List.of("two7"), fired);

        // A broadcast already on its way when the alarm was cancelled is dropped.
        app.sendBroadcast(new Intent(one.action).putExtra(CustomAlarm.EXTRA_ID, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("two7"), fired);

        // A callback that cancels its own alarm (the buy-channel and user-tag checks) ends it.
        two.scheduleRepeating(7, 0L, 1000L, true, requestId -> two.cancelAlarm(requestId));
        fireNext();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
