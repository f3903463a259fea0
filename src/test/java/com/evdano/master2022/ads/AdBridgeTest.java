package com.evdano.master2022.ads;

import static com.evdano.master2022.ProgramOutput.await;
import static com.evdano.master2022.ProgramOutput.idle;
import static com.evdano.master2022.ProgramOutput.lines;
import static com.evdano.master2022.ProgramOutput.mark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evdano.master2022.ProgramOutput;
import com.evdano.master2022.UnityPlayerActivity;
import com.evdano.master2022.unityevent.UnityEventHandler;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's ad calls, made as Unity makes them once it has entered: the rewarded video
 * (WatchVideoBridge, answered "103:") and the scene ad (LoadAdsBridge, PlayAdsBridge, answered
 * "108:"), served by the stand-in ad networks the ad config server names.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {

    private final UnityEventHandler unity = UnityEventHandler.getInstance();
    private int started;

    @BeforeClass
    public static void servers() throws Exception {
        ProgramOutput.capture();
        host.Servers.startAll();
    }

    @Before
    public void enterGame() throws Exception {
        started = mark();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        unity.EnterGameBridge();
        idle(100);
    }

    @Test
    public void watchVideoAnswersOnceOnlineAndOffline() throws Exception {
        awaitRewardReady();
        int mark = mark();
        unity.WatchVideoBridge();
        await(mark, "PlatformToUnity.Response 103:1");

        // Offline a preloaded ad still shows; then no ad is ready and the answer is failure at once.
        awaitRewardReady();
        idle(500); // past the SDK's 400 ms show throttle
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        unity.WatchVideoBridge();
        idle(2000);
        assertFalse(AdManager.INSTANCE.getRewardAd().isAdReady());
        unity.WatchVideoBridge();
        idle(500);
        assertEquals(Arrays.asList("PlatformToUnity.Response 103:1", "PlatformToUnity.Response 103:1",
                "PlatformToUnity.Response 103:0"), lines(mark, "PlatformToUnity.Response"));
    }

    @Test
    public void sceneAdPlaysOutsideTheGates() throws Exception {
        await(started, "local_scene_unit||ad_result||");
        int mark = mark();
        idle(200);
        unity.LoadAdsBridge();
        unity.PlayAdsBridge(-1, "home"); // below the minimum level (0)
        unity.PlayAdsBridge(3, "home");
        for (int i = 0; i < 200 && lines(mark, "PlatformToUnity.Response").size() < 2; i++) {
            idle(50);
        }
        unity.PlayAdsBridge(3, "home"); // inside the interval (90 s)
        idle(200);
        assertEquals(Arrays.asList("PlatformToUnity.Response 108:1000", "PlatformToUnity.Response 108:1",
                "PlatformToUnity.Response 108:1000"), lines(mark, "PlatformToUnity.Response"));
    }

    private static void awaitRewardReady() throws InterruptedException {
        for (int i = 0; i < 200 && !AdManager.INSTANCE.getRewardAd().isAdReady(); i++) {
            idle(50);
        }
        assertTrue(AdManager.INSTANCE.getRewardAd().isAdReady());
    }
}
