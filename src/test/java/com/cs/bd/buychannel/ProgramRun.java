package com.cs.bd.buychannel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The buy-channel scenarios' view of the running program: what it prints (server stand-ins' lines),
 * waiting with the main looper running, time passing with due alarms fired, connectivity broadcasts,
 * and the preferences an earlier run of the app left behind.
 */
final class ProgramRun {

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Keeps a copy of System.out from now on; call before the servers start. */
    static void capture() {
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

    /** The lines printed so far that contain the fragment. */
    static List<String> lines(String fragment) {
        String text;
        synchronized (printed) {
            text = new String(printed.toByteArray(), StandardCharsets.UTF_8);
        }
        List<String> found = new ArrayList<>();
        for (String line : text.split("\n")) {
            if (line.contains(fragment)) {
                found.add(line.trim());
            }
        }
        return found;
    }

    /** Waits up to 10 s (the main looper running) until the condition holds. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("never: " + what);
    }

    /**
     * Lets the looper clock run on, then fires the named groups' alarms (CustomAlarm groups, e.g.
     * "buychannelsdk") that are due by then. The wall clock the program reads
     * (System.currentTimeMillis) is the real one and does not move with the looper, hence "due by
     * then": at most the time passed from now.
     */
    static void passTime(Duration time, String... alarmGroups) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            String action = shadowOf(alarm.operation).getSavedIntent().getAction();
            for (String group : alarmGroups) {
                if (action.endsWith(".commerce.alarm." + group)
                        && alarm.getTriggerAtMs() <= System.currentTimeMillis() + time.toMillis()) {
                    alarms.fireAlarm(alarm);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device is online (Robolectric's mobile network): the system's sticky connectivity
     * broadcast, which, as on a device, also reaches each receiver registered later.
     */
    static void online() {
        context().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a preferences file as an earlier run left it, before the Application starts (the test
     * class is @LazyApplication), in the app's data folder (Robolectric's "<package>-dataDir"):
     * entries are XML elements such as {@code <int name="k" value="1"/>}.
     */
    static void earlierRun(String prefsName, String entries) throws Exception {
        Path dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.evdano.master2022-dataDir")
                .resolve("shared_prefs");
        Files.createDirectories(dir);
        Files.write(dir.resolve(prefsName + ".xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>"
                + entries + "</map>\n").getBytes(StandardCharsets.UTF_8));
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
