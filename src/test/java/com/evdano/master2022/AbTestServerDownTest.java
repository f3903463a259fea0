/*
 * Starts every server except the A/B one, launches UnityPlayerActivity and checks that the ad
 * managers and the game's A/B bridge fall back to their defaults. It also checks that the failed
 * fetches are reported to the statistics server. capture comes first so the statistics server's
 * printed lines can be searched. Each await polls for up to 10 s while due alarms and the main
 * looper run.
 */
package com.evdano.master2022;

import static com.evdano.master2022.ProgramRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldafen.advertisingsdk.openad.AppOpenAdManager;
import com.beldafen.advertisingsdk.rewardad.RewardAdManager;
import com.cs.bd.mopub.params.MopubSettings;
import com.evdano.master2022.unityevent.UnityEventHandler;

import host.AdConfigServer;
import host.AvoidServer;
import host.StatisticsServer;
import host.UserTagServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start with every server but the A/B server: the defaults stand.
 */
@RunWith(RobolectricTestRunner.class)
public class AbTestServerDownTest {

    @BeforeClass
    public static void servers() throws Exception {
        ProgramRun.capture();
        StatisticsServer.start();
        UserTagServer.start();
        AdConfigServer.start();
        AvoidServer.start();
    }

    @Test
    public void defaultsStandWhenTheAbServerIsDown() throws Exception {
        // setup creates, starts and resumes the activity, which begins the program's start.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // tab 772 from the asset default_data
        await("tab 772's defaults", () -> "vungle_default".equals(RewardAdManager.instance.vungleAppId));
        assertEquals(1002, RewardAdManager.instance.rewardVirtualId);
        assertEquals(1, RewardAdManager.instance.unityGameId);
        assertEquals(1001, AppOpenAdManager.getInstance().adVirtualId);
        // the game's fetch failed (reported with no test id): its tabs answer their defaults
        assertTrue(await(0, "data=105||||abtest||1||||904||").matches("StatisticsServer: log_id=105 .* data=105\\|\\|\\|\\|abtest\\|\\|1\\|\\|\\|\\|904\\|\\|\\|\\|-1\\|\\|-1\\|\\|\\|\\|"));
        assertEquals("[{\"cfg_tb_id\":0,\"cfg_id\":31253,\"cash_open\":3,\"cash_interval\":5,\"daily_limit\":1000}]",
                UnityEventHandler.getInstance().GetABDataByIdBridge(904));
        // sid 473: no limit came, the default limit stays and -2 is reported
        assertTrue(await(0, "data=1||||request_limit||-2||").matches("StatisticsServer: log_id=105 .* data=1\\|\\|\\|\\|request_limit\\|\\|-2\\|\\|.*"));
        // 0 as the read default keeps a missing key from matching.
        assertEquals(99999, MopubSettings.getInstance(RuntimeEnvironment.getApplication()).configPrefs.preferences
                .getInt("ad_sdk_mopub_control_count", 0));
    }
}
