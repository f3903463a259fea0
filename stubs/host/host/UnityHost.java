package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

/**
 * Stand-in for the Unity engine, the host that calls into the program. It runs the real program
 * under Robolectric (the manifest's Application, then the launcher activity created and resumed),
 * starts the server stand-ins on this machine, and reads Unity's calls from standard input, one
 * per line: a UnityEventHandler method and its arguments ("PlayAdsBridge 3 home"). It also takes
 * "wait ms" (time passes: delayed posts and due alarms run) and "network off" / "network on".
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.evdano", "com.park", "com.beldafen", "com.cs", "com.cpcphone", "com.base", "com.android.installreferrer", "app", "ext"})
@LazyApplication(LazyLoad.ON)
public class UnityHost {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(UnityHost.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Before the Application is created: its start already talks to the servers. The program's
     * wall clock (its packages are instrumented so that it reads the device's clock) starts at now.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        Servers.startAll();
    }

    @Test
    public void run() throws Exception {
        restoreSharedPrefs(System.getProperty("device.sharedPrefs"));
        Application app = RuntimeEnvironment.getApplication();
        // The system's connectivity broadcast, sticky as on a device.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        settle();
        Object handler = Class.forName("com.evdano.master2022.unityevent.UnityEventHandler")
                .getMethod("getInstance").invoke(null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            if (words[0].equals("wait")) {
                passTime(Long.parseLong(words[1]));
            } else if (words[0].equals("network")) {
                setNetwork(app, words[1].equals("on"));
            } else {
                call(handler, words);
            }
            settle();
        }
        Servers.stopAll();
    }

    /**
     * The app's preferences an earlier app version left on the device: the XML files of the folder
     * (none: a fresh install), put in place before the Application is created.
     */
    private static void restoreSharedPrefs(String folder) throws Exception {
        if (folder != null) {
            Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.evdano.master2022-dataDir")
                    .resolve("shared_prefs");
            Files.createDirectories(prefs);
            try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(folder), "*.xml")) {
                for (Path file : files) {
                    Files.copy(file, prefs.resolve(file.getFileName()));
                }
            }
        }
    }

    private static void call(Object handler, String[] words) throws Exception {
        for (Method method : handler.getClass().getMethods()) {
            if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
                Object[] args = new Object[words.length - 1];
                Class<?>[] types = method.getParameterTypes();
                for (int i = 0; i < args.length; i++) {
                    args[i] = types[i] == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
                }
                Object result = method.invoke(handler, args);
                if (method.getReturnType() != void.class) {
                    System.out.println(words[0] + " = " + result);
                }
                return;
            }
        }
        System.out.println("no such call: " + String.join(" ", words));
    }

    /** Lets the clock run forward, stopping at each alarm on the way to fire it. */
    private static void passTime(long ms) throws Exception {
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            long step = end - SystemClock.uptimeMillis();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
                step = Math.max(1, Math.min(step, alarm.getTriggerAtMs() - now(alarm)));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            settle();
        }
    }

    /** Fires the alarms that are due, as the device would. */
    private static void fireDueAlarms() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() <= now(alarm)) {
                alarms().fireAlarm(alarm);
            }
        }
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE));
    }

    /** The device's time on the alarm's clock: wall clock for RTC alarms, else since boot. */
    private static long now(ShadowAlarmManager.ScheduledAlarm alarm) {
        boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
        return wallClock ? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime();
    }

    private static void setNetwork(Application app, boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, on, on);
        shadowOf(cm).setActiveNetworkInfo(on ? info : null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Runs the main looper until the program's background work has come back to it; the activities
     * the program starts are created and shown, as the system would.
     */
    static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            fireDueAlarms();
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
