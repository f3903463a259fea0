/*
 * Test helper for the whole-program tests. capture copies System.out into a byte buffer, and mark
 * and lines search that buffer by byte offset. await and idle drive the program by firing due
 * alarms, running the main looper and sleeping 50 ms per step. Callers take a mark before acting,
 * then await lines after it. capture must come before anything prints the wanted lines, since
 * earlier output is never copied.
 */
package com.evdano.master2022;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The running program as the tests watch it: what it prints (the game's messages from
 * UnityPlayer.UnitySendMessage, the server stand-ins' lines), time passing as on the device (main
 * looper, due alarms), the network switch, the preferences an earlier run left behind and the ad
 * config server's data.
 */
public final class ProgramRun {

    /**
     * Written by printing threads and read by the tests, so every access locks it.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Keeps a copy of System.out from now on; call before the servers start. */
    public static void capture() {
        // The original stream is kept so output still reaches the console.
        PrintStream console = System.out;
        // Each byte is copied, then forwarded; autoflush true pushes println output through at
        // once.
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

    /** Keeps a copy of System.out from now on, then starts all the server stand-ins. */
    public static void startServers() throws Exception {
        capture();
        host.Servers.startAll();
    }

    /** The position after everything printed so far. */
    public static int mark() {
        // A mark is a byte count, not a line count.
        synchronized (printed) {
            return printed.size();
        }
    }

    /**
     * The lines begun at or after the mark that contain the fragment. Only complete lines count:
     * what is printed byte by byte, a line still being printed is not one yet.
     */
    public static List<String> lines(int mark, String fragment) {
        byte[] bytes;
        synchronized (printed) {
            bytes = printed.toByteArray();
        }
        // A mark inside a line moves start to the next line's start, so the partial line is
        // dropped: for "ab\ncd\n" and mark 1, start becomes 3. A mark of 0 or at the end stays
        // where it is.
        int start = mark;
        while (start > 0 && start < bytes.length && bytes[start - 1] != '\n') {
            start++;
        }
        int end = bytes.length;
        // end moves back to just after the last newline, so a line still being printed is left
        // out: "ab\ncd" gives end 3.
        while (end > start && bytes[end - 1] != '\n') {
            end--;
        }
        List<String> found = new ArrayList<>();
        for (String line : new String(bytes, start, end - start, StandardCharsets.UTF_8).split("\n")) {
            if (line.contains(fragment)) {
                // trim also removes a trailing "\r" from console lines.
                found.add(line.trim());
            }
        }
        return found;
    }

    /** Waits up to 10 s for a line with the fragment printed since the mark, and returns it. */
    public static String await(int mark, String fragment) throws InterruptedException {
        // Reads twice, once to wait and once to return the first match; the buffer only grows, so
        // the match is still there.
        await("a line with " + fragment, () -> !lines(mark, fragment).isEmpty());
        return lines(mark, fragment).get(0);
    }

    /** Lets the program run (due alarms, main looper, background work) until the condition holds, 10 s at most. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // 200 steps of at least 50 ms each give about 10 s; the condition is tested before each
        // step, so one that already holds returns without stepping.
        for (int step = 0; !condition.getAsBoolean(); step++) {
            if (step == 200) {
                fail("never: " + what);
            }
            step();
        }
    }

    /** Lets the program run for about ms: due alarms fire, the main looper runs, background work goes on. */
    public static void idle(long ms) throws InterruptedException {
        // Steps in 50 ms units: 500 gives 10 steps, and a value that is not a multiple of 50
        // rounds up.
        for (long waited = 0; waited < ms; waited += 50) {
            step();
        }
    }

    private static void step() throws InterruptedException {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Due times are compared with the real wall clock, not the looper's clock.
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                alarms.fireAlarm(alarm);
            }
        }
        // Runs what the fired alarms and other threads posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep lets background threads progress and the wall clock advance.
        Thread.sleep(50);
    }

    /**
     * Lets the looper clock run on, then fires the named groups' alarms (CustomAlarm groups, e.g.
     * "buychannelsdk") that are due by then. The wall clock the program reads
     * (System.currentTimeMillis) is the real one and does not move with the looper, hence "due by
     * then": at most the time passed from now.
     */
    public static void passTime(Duration time, String... alarmGroups) {
        // idleFor advances only the looper's clock, so delayed looper work due within time runs;
        // alarms are instead compared with the real clock plus time below.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            String action = shadowOf(alarm.operation).getSavedIntent().getAction();
            for (String group : alarmGroups) {
                // Only alarms of a named group that are due by now plus time fire; the others stay
                // scheduled.
                if (action.endsWith(".commerce.alarm." + group)
                        && alarm.getTriggerAtMs() <= System.currentTimeMillis() + time.toMillis()) {
                    alarms.fireAlarm(alarm);
                }
            }
        }
        // Runs the work the fired alarms posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Switches the device's connectivity (on: Robolectric's mobile network, as at the start) with
     * the system's sticky connectivity broadcast, which, as on a device, also reaches each receiver
     * registered later.
     */
    public static void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info reads as no connectivity.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, true) : null);
        // Sticky, so a receiver registered later still gets the last state.
        context().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a preferences file as an earlier run left it, before the Application starts (the test
     * class is @LazyApplication), in the app's data folder (Robolectric's "<package>-dataDir"):
     * entries are XML elements such as {@code <int name="k" value="1"/>}.
     */
    public static void earlierRun(String prefsName, String entries) throws Exception {
        Path dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.evdano.master2022-dataDir")
                .resolve("shared_prefs");
        Files.createDirectories(dir);
        // entries are placed raw inside <map>, so they must already be well-formed XML elements.
        Files.write(dir.resolve(prefsName + ".xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>"
                + entries + "</map>\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Points the ad config server at its own data with these positions' lines ("vid [configs]") put in. */
    public static void adConfig(String... lines) throws Exception {
        List<String> data = new ArrayList<>(Files.readAllLines(Paths.get("stubs/data/adconfig.txt")));
        for (String line : lines) {
            // The key is the line up to and including its first space, so "vid " drops that
            // position's old line; a line with no space gives an empty prefix and removes every
            // line.
            data.removeIf(old -> old.startsWith(line.substring(0, line.indexOf(' ') + 1)));
            data.add(line);
        }
        File file = File.createTempFile("adconfig", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), data, StandardCharsets.UTF_8);
        host.AdConfigServer.dataFile = file.getPath();
    }

    public static Context context() {
        // The Robolectric application of the current test.
        return RuntimeEnvironment.getApplication();
    }
}
