/*
 * Enters the game before each test and then makes the game's ad calls through the bridge, checking
 * the answers that reach PlatformToUnity.Response. The rewarded test waits on AdManager's reward
 * ad being ready before each show and switches the network off to check what happens once the
 * preloaded ad is used up. The scene test waits for the start's scene-unit record and then drives
 * the level and interval gates.
 */
package com.evdano.master2022.ads;

import static com.evdano.master2022.ProgramRun.await;
import static com.evdano.master2022.ProgramRun.idle;
import static com.evdano.master2022.ProgramRun.lines;
import static com.evdano.master2022.ProgramRun.mark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evdano.master2022.ProgramRun;
import com.evdano.master2022.UnityPlayerActivity;
import com.evdano.master2022.unityevent.UnityEventHandler;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's ad calls, made as Unity makes them once it has entered: the rewarded video
 * (WatchVideoBridge, answered "103:") and the scene ad (LoadAdsBridge, PlayAdsBridge, answered
 * "108:"), served by the stand-in ad networks the ad config server names.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {

    /**
     * Read when the test object is built, before enterGame builds the activity; every test here
     * calls the game through this one handler.
     */
    private final UnityEventHandler unity = UnityEventHandler.getInstance();
    /**
     * The mark taken before the activity is built, so sceneAdPlaysOutsideTheGates can wait on a
     * record written during the start itself.
     */
    private int started;

    @BeforeClass
    public static void servers() throws Exception {
        ProgramRun.startServers();
    }

    @Before
    public void enterGame() throws Exception {
        started = mark();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        unity.EnterGameBridge();
        // Gives the work posted by the game's entry time to run before a test makes its first
        // call.
        idle(100);
    }

    @Test
    public void watchVideoAnswersOnceOnlineAndOffline() throws Exception {
        // Waits for readiness first, because a call with no ready ad answers 103:0 at once, as the
        // end of this test shows.
        await("rewarded ad ready", () -> AdManager.INSTANCE.getRewardAd().isAdReady());
        int mark = mark();
        unity.WatchVideoBridge();
        await(mark, "PlatformToUnity.Response 103:1");

        // Offline a preloaded ad still shows; then no ad is ready and the answer is failure at once.
        await("rewarded ad ready", () -> AdManager.INSTANCE.getRewardAd().isAdReady());
        idle(500); // past the SDK's 400 ms show throttle
        // Trace of the three calls: the first was online and answered 103:1. The second runs
        // offline and still shows the preloaded ad, so it also answers 103:1. Nothing can load
        // while offline, so the third call answers 103:0.
        ProgramRun.network(false);
        unity.WatchVideoBridge();
        idle(2000);
        assertFalse(AdManager.INSTANCE.getRewardAd().isAdReady());
        unity.WatchVideoBridge();
        idle(500);
        // All Response lines since the mark, in order, so an extra or missing answer also fails
        // the test.
        assertEquals(Arrays.asList("PlatformToUnity.Response 103:1", "PlatformToUnity.Response 103:1",
                "PlatformToUnity.Response 103:0"), lines(mark, "PlatformToUnity.Response"));
    }

    @Test
    public void sceneAdPlaysOutsideTheGates() throws Exception {
        // Waits, from the mark taken before the start, for the scene unit's ad_result record
        // before making any scene-ad call.
        await(started, "local_scene_unit||ad_result||");
        int mark = mark();
        idle(200);
        unity.LoadAdsBridge();
        unity.PlayAdsBridge(-1, "home"); // below the minimum level (0)
        unity.PlayAdsBridge(3, "home");
        // Waiting for both answers makes the shown ad's time the start of the interval that the
        // next call hits.
        await("two answers", () -> lines(mark, "PlatformToUnity.Response").size() >= 2);
        unity.PlayAdsBridge(3, "home"); // inside the interval (90 s)
        idle(200);
        // 1000 is the answer to a gated call and 1 to a played ad. Below the level gives 1000,
        // level 3 gives 1, and the repeat within 90 s gives 1000.
        assertEquals(Arrays.asList("PlatformToUnity.Response 108:1000", "PlatformToUnity.Response 108:1",
                "PlatformToUnity.Response 108:1000"), lines(mark, "PlatformToUnity.Response"));
    }
}
