/*
 * Checks what the application start has already done: the SDK flag, its context and the A/B
 * refresh alarm. It then starts the launcher and waits for tab 772 to make AdSdkManager cache an
 * AdSource for the reward position 1002, and checks that source's type, ids and listener.
 * Statistic lines for the start's app-open show and a reward click are awaited by marks taken
 * before each cause. Last, one listener on the 1002 module records a second request answered from
 * the cache online and a refused request offline, with no config request made for either.
 */
package com.beldafen.advertisingsdk.adsdk;

import static com.evdano.master2022.ProgramRun.await;
import static com.evdano.master2022.ProgramRun.lines;
import static com.evdano.master2022.ProgramRun.mark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.beldafen.advertisingsdk.SdkConfig;
import com.beldafen.advertisingsdk.adsdk.lifecycle.EmptyAdStatusListener;
import com.beldafen.advertisingsdk.adsdk.model.AdConfiguration;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.adsdk.source.PlacementInfo;
import com.evdano.master2022.ProgramRun;
import com.evdano.master2022.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The ad SDK's core as the program starts it: SdkConfig's init (from GameApplication through
 * SdkInitializer), then the modules the launcher's ad managers register, each loaded through
 * AdSdkManager.startRequest from the ad config server and the network it names.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkManagerTest {

    @BeforeClass
    public static void servers() throws Exception {
        ProgramRun.startServers();
    }

    @Test
    public void initStartsTheSdkAndRequestsCacheAndReportTheSource() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric creates the application before this method runs, so SdkConfig's init has
        // already happened and nothing here calls it.
        assertTrue(SdkConfig.sdkInitialized);
        assertSame(app, SdkConfig.context);
        boolean abTestTask = false;
        // The |= keeps the flag true once any alarm carries the A/B action, whatever order the
        // alarms come in.
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            abTestTask |= "scheduler_action_abtest".equals(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        assertTrue(abTestTask);

        // The A/B task asks for tab 772, which names the reward position 1002 (MAX rewarded).
        int start = mark();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        await(start, "tab_ids=772");
        AdSdkManager sdk = AdSdkManager.getInstance();
        // Loading runs after the tab reply arrives, so the cache is polled rather than read at
        // once.
        await("source cached for 1002", () -> sdk.getCachedSource(1002) != null);
        AdSource source = sdk.getCachedSource(1002);
        assertEquals(102, source.adType);
        assertTrue(source.getAd() instanceof PlacementInfo);
        assertEquals("local_reward_unit", source.realId);
        assertEquals(1002, source.virtualId);
        // The source reports to the very module registered for 1002, which is why its click
        // reaches the statistics server.
        assertSame(sdk.getModule(1002), source.listener);

        // The app-open ad shown at start and a click on the reward ad reach the statistics server.
        await(start, "ad_show||1||4001||1001");
        // A fresh mark makes only a click line written after notifyAdClicked satisfy the next
        // await.
        int click = mark();
        source.notifyAdClicked();
        await(click, "ad_click||1||2001||1002");

        // Online, the cached source answers a new request; offline, a request is refused, both
        // without asking the config server.
        List<String> heard = new ArrayList<>();
        // Only fail and loaded events are recorded; close and click are ignored so they cannot add
        // entries to the compared list.
        sdk.getModule(1002).addLifecycleListener(new EmptyAdStatusListener() {
            @Override
            public void onAdFail(int code, String message, AdConfiguration config) {
                heard.add("fail " + code + ":" + message);
            }

            @Override
            public void onAdInfoFinish(int position, AdSource loaded, boolean cached, AdConfiguration config) {
                heard.add("loaded " + (loaded == source));
            }

            @Override
            public void onAdClosed(AdConfiguration config, AdSource closed) {
            }

            @Override
            public void onAdClicked(AdConfiguration config, AdSource clicked) {
            }
        });
        // Both requests below come after this mark, so any config request either of them made
        // would show up as a moduleids=1002 line.
        int cached = mark();
        sdk.startRequest(1002);
        // Each idle lets the request's posted work finish before the next step, which keeps the
        // recorded order fixed: loaded first, then fail.
        ProgramRun.idle(50);
        ProgramRun.network(false);
        sdk.startRequest(1002);
        ProgramRun.idle(50);
        // "loaded true" means the very cached AdSource came back. "fail 0:17" is the code and
        // message the offline request reports.
        assertEquals("[loaded true, fail 0:17]", heard.toString());
        assertEquals("[]", lines(cached, "moduleids=1002").toString());
    }
}
