package com.evdano.master2022;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Test support for runs of the whole program: waits for its background work and due alarms, and
 * keeps what it prints (the server stand-ins print each request they receive).
 */
public class Await {

    public static final StringBuffer printed = new StringBuffer();

    /**
     * From now on System.out is also kept in printed.
     */
    public static void capturePrinted() {
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                printed.append((char) b);
            }
        }, true));
    }

    /**
     * Fires the due alarms and runs the main looper until condition holds, for at most 10 s.
     */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.ALARM_SERVICE));
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                    alarms.fireAlarm(alarm);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Waits until a printed line matches regex.
     */
    public static boolean printedLine(String regex) throws InterruptedException {
        return until(() -> printed.toString().matches("(?s)(.*\n)?" + regex + "\r?\n.*"));
    }
}
