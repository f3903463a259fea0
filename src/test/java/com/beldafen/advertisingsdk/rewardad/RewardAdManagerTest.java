package com.beldafen.advertisingsdk.rewardad;

import static com.beldafen.advertisingsdk.AdRun.await;
import static com.beldafen.advertisingsdk.AdRun.lines;
import static com.beldafen.advertisingsdk.AdRun.mark;
import static com.beldafen.advertisingsdk.AdRun.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldafen.advertisingsdk.AdRun;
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
        AdRun.start();
    }

    @Test
    public void theNetworksAdRewardsThenNoFillAnswersFailure() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityEventHandler unity = UnityEventHandler.getInstance();
        unity.EnterGameBridge();
        RewardAdManager manager = AdManager.INSTANCE.getRewardAd();
        waitFor(manager::isAdReady, "no rewarded ad loaded at start");
        // From now on the position's network (Facebook, no placement id) has nothing to give.
        AdRun.adConfig("1002 [{\"adtype\":2,\"advdatasource\":2,\"onlineadvtype\":4,\"fbids\":[\"\"],\"remark\":\"reward_ad\"}]");

        int fill = mark();
        unity.WatchVideoBridge();
        await(fill, "PlatformToUnity.Response 103:1");
        await(fill, "ad_show||1||2001||1002");
        await(fill, "ad_result||-1||1002");
        assertFalse(manager.isAdReady());

        int noFill = mark();
        unity.WatchVideoBridge();
        waitFor(() -> lines(noFill, "ad_result||-1||1002").size() > 1, "no new request");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        await(noFill, "PlatformToUnity.Response 103:0");
        assertTrue(lines(noFill, "103:1").isEmpty());
    }
}
