/*
 * Starts the launcher, enters the game and waits until the rewarded ad for 1002 is ready. It then
 * switches 1002 to a Facebook entry with no placement id. The first WatchVideoBridge plays the
 * ready ad: the game gets 103:1 and a show statistic, and the reload afterwards fails. The second
 * WatchVideoBridge finds nothing; after repeated failed results and 11 s of main-looper time, the
 * game gets 103:0 and never 103:1.
 */
package com.beldafen.advertisingsdk.rewardad;

import static com.evdano.master2022.ProgramRun.await;
import static com.evdano.master2022.ProgramRun.lines;
import static com.evdano.master2022.ProgramRun.mark;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdano.master2022.ProgramRun;
import com.evdano.master2022.UnityPlayerActivity;
import com.evdano.master2022.ads.AdManager;
import com.evdano.master2022.unityevent.UnityEventHandler;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rewarded video as the game asks for it (WatchVideoBridge → AdManager.requestRewardAd), the
 * network the ad config server names for the reward position (1002) answering.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdManagerTest {

    @BeforeClass
    public static void servers() throws Exception {
        ProgramRun.startServers();
    }

    @Test
    public void theNetworksAdRewardsThenNoFillAnswersFailure() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityEventHandler unity = UnityEventHandler.getInstance();
        unity.EnterGameBridge();
        RewardAdManager manager = AdManager.INSTANCE.getRewardAd();
        await("rewarded ad loaded at start", manager::isAdReady);
        // From now on the position's network (Facebook, no placement id) has nothing to give.
        ProgramRun.adConfig("1002 [{\"adtype\":2,\"advdatasource\":2,\"onlineadvtype\":4,\"fbids\":[\"\"],\"remark\":\"reward_ad\"}]");

        int fill = mark();
        unity.WatchVideoBridge();
        await(fill, "PlatformToUnity.Response 103:1");
        await(fill, "ad_show||1||2001||1002");
        await(fill, "ad_result||-1||1002");
        // The shown ad was used up and its reload failed, so nothing is ready.
        assertFalse(manager.isAdReady());

        int noFill = mark();
        unity.WatchVideoBridge();
        // More than one failed result after the mark means the request was tried again.
        await("a new request", () -> lines(noFill, "ad_result||-1||1002").size() > 1);
        // Advancing the main looper's clock by 11 s lets a delayed give-up come due without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        await(noFill, "PlatformToUnity.Response 103:0");
        assertTrue(lines(noFill, "103:1").isEmpty());
    }
}
