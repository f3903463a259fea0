package com.beldafen.advertisingsdk.openad;

import static com.evdano.master2022.ProgramRun.await;
import static com.evdano.master2022.ProgramRun.lines;
import static com.evdano.master2022.ProgramRun.mark;
import static org.junit.Assert.assertEquals;

import com.beldafen.advertisingsdk.adsdk.AdSdkManager;
import com.beldafen.advertisingsdk.adsdk.manager.AdCacheManager;
import com.evdano.master2022.ProgramRun;
import com.evdano.master2022.UnityPlayerActivity;
import com.evdano.master2022.ads.AdManager;
import com.evdano.master2022.unityevent.UnityEventHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app-open ad the launcher asks for (AdManager.showOpenAd), the AdMob app-open ad of the
 * position 1001 answering: loaded, shown and closed at start; then the network has none.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdManagerTest {

    @BeforeClass
    public static void servers() throws Exception {
        ProgramRun.startServers();
    }

    @Test
    public void adMobAdShowsAndClosesAtStartThenNoFillIsRetriedAndGivenUp() throws Exception {
        int start = mark();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityEventHandler.getInstance().EnterGameBridge();
        AdCacheManager cache = (AdCacheManager) AdSdkManager.getInstance().adCache;
        // Loaded: the game is told the open ad shows; shown: its statistic; closed: it leaves the cache.
        await(start, "PlatformToUnity.NotifyOpenAdsShow");
        await(start, "ad_show||1||4001||1001");
        await("app-open ad closed", () -> cache.adsByPosition.get(1001) != null && cache.adsByPosition.get(1001).isEmpty());

        ProgramRun.adConfig("1001 [{\"adtype\":2,\"advdatasource\":8,\"onlineadvtype\":2,\"fbids\":[\"\"],\"remark\":\"open_ad\"}]");
        int noFill = mark();
        AdManager.INSTANCE.showOpenAd();
        await("ten retries", () -> lines(noFill, "ad_result||-1||1001").size() == 10);
        ProgramRun.idle(100);
        assertEquals(10, lines(noFill, "moduleids=1001").size());
        assertEquals("[]", lines(noFill, "NotifyOpenAdsShow").toString());
    }
}
