/*
 * Starts the launcher activity against the local servers and waits until tab 772's reply has set
 * the reward manager's Unity game id. It then checks the other ids that reply gave the reward and
 * app-open managers. Last, it finds the alarm whose intent action is the A/B refresh action and
 * checks it is due about eight hours later.
 */
package com.beldafen.advertisingsdk.abtest;

import static com.evdano.master2022.ProgramRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.beldafen.advertisingsdk.openad.AppOpenAdManager;
import com.beldafen.advertisingsdk.rewardad.RewardAdManager;
import com.evdano.master2022.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The ad SDK's tab 772, requested by the task SdkConfig.init schedules, as the program runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AbTestRequestTest {

    @BeforeClass
    public static void servers() throws Exception {
        // The servers must be up before the activity is built, because setup is what sets off the
        // tab 772 request.
        host.Servers.startAll();
    }

    @Test
    public void adManagersReadTheIdsTab772BroughtAndTheTaskComesBackIn8Hours() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // unity_game_id 2 and vungle_app_id vungle_server are the server's (default_data: 1, vungle_default)
        await("tab 772 from the server", () -> RewardAdManager.instance.unityGameId == 2);

        RewardAdManager reward = RewardAdManager.instance;
        assertEquals(1002, reward.rewardVirtualId);
        assertEquals("vungle_server", reward.vungleAppId);
        assertEquals(1001, AppOpenAdManager.getInstance().adVirtualId);
        assertTrue(AppOpenAdManager.getInstance().adSwitchOn);
        // Stays 0 if no A/B alarm is found, which makes the final range check fail.
        long next = 0;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        // Every scheduled alarm is scanned and the last one with the A/B action wins, so a
        // rescheduled task replaces any earlier match.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("scheduler_action_abtest".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                next = alarm.getTriggerAtMs() - System.currentTimeMillis();
            }
        }
        // The window is the minute below 28,800,000 ms, because the alarm was set before this
        // check ran. For example, an alarm set 5 s earlier leaves 28,795,000 ms, which is inside
        // the window.
        assertTrue(next > 8 * 3600000L - 60000 && next <= 8 * 3600000L);
    }
}
