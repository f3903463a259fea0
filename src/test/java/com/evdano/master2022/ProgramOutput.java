package com.evdano.master2022;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * What the program prints, kept for the tests: the game's messages (UnityPlayer.UnitySendMessage)
 * and the server stand-ins' records, one line each. Waiting runs the main looper meanwhile.
 */
public final class ProgramOutput {

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Keeps a copy of System.out from now on; call before the servers start. */
    public static void capture() {
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (printed) {
                    printed.write(b);
                }
                console.write(b);
            }
        }, true));
    }

    /** The position after everything printed so far. */
    public static int mark() {
        synchronized (printed) {
            return printed.size();
        }
    }

    /** The lines printed since the mark that contain the fragment. */
    public static List<String> lines(int mark, String fragment) {
        String text;
        synchronized (printed) {
            text = new String(printed.toByteArray(), StandardCharsets.UTF_8).substring(mark);
        }
        List<String> found = new ArrayList<>();
        for (String line : text.split("\n")) {
            if (line.contains(fragment)) {
                found.add(line.trim());
            }
        }
        return found;
    }

    /** Waits up to 10 s for a line with the fragment printed since the mark, and returns it. */
    public static String await(int mark, String fragment) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            List<String> found = lines(mark, fragment);
            if (!found.isEmpty()) {
                return found.get(0);
            }
            idle(50);
        }
        fail("nothing printed with: " + fragment);
        return null;
    }

    /** Runs the main looper for about ms, letting background work come back to it; due alarms fire. */
    public static void idle(long ms) throws InterruptedException {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        for (long waited = 0; waited <= ms; waited += 50) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                    alarms.fireAlarm(alarm);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
