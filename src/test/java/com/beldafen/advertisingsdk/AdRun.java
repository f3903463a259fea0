package com.beldafen.advertisingsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The running program as the ad tests watch it: what it prints (the game's messages, the server
 * stand-ins' lines), time passing as on the device (main looper, due alarms), the network switch
 * and the ad config server's data.
 */
public final class AdRun {

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Keeps a copy of System.out from now on, then starts the servers. */
    public static void start() throws Exception {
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
        host.Servers.startAll();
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

    /** Waits up to 10 s for a line with the fragment printed since the mark. */
    public static void await(int mark, String fragment) throws InterruptedException {
        waitFor(() -> !lines(mark, fragment).isEmpty(), "nothing printed with: " + fragment);
    }

    /** Lets the program run (main looper, due alarms) until the condition holds, 10 s at most. */
    public static void waitFor(BooleanSupplier condition, String failure) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            settle();
        }
        fail(failure);
    }

    /** One step of the device: due alarms fire, the main looper runs, background work goes on. */
    public static void settle() throws InterruptedException {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                alarms.fireAlarm(alarm);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** Switches the device's connectivity, as the system does. */
    public static void network(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, on, on);
        shadowOf(cm).setActiveNetworkInfo(on ? info : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Points the ad config server at its own data with these positions' lines ("vid [configs]") put in. */
    public static void adConfig(String... lines) throws Exception {
        List<String> data = new ArrayList<>(Files.readAllLines(Paths.get("stubs/data/adconfig.txt")));
        for (String line : lines) {
            data.removeIf(old -> old.startsWith(line.substring(0, line.indexOf(' ') + 1)));
            data.add(line);
        }
        File file = File.createTempFile("adconfig", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), data, StandardCharsets.UTF_8);
        host.AdConfigServer.dataFile = file.getPath();
    }
}
