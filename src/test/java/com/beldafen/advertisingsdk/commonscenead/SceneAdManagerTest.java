/*
 * The first config gives 1003 a data source that the scene loader does not serve, so playing the
 * scene ad fails. The game hears 108:0, and nothing is cached. The config is then switched to
 * source 50, and a load through the game bridge readies a MAX interstitial. Playing it answers
 * 108:1, sends the show statistic and, once closed, asks for 1003's config again and destroys the
 * shown source.
 */
package com.beldafen.advertisingsdk.commonscenead;

import static com.evdano.master2022.ProgramRun.await;
import static com.evdano.master2022.ProgramRun.lines;
import static com.evdano.master2022.ProgramRun.mark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldafen.advertisingsdk.adsdk.AdSdkManager;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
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
 * The scene ad as the game drives it (LoadAdsBridge / PlayAdsBridge → AdManager.loadSceneAd /
 * showSceneAd): first no network the scene loader serves has the scene position 1003, then the
 * config server names a MAX interstitial for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneAdManagerTest {

    @BeforeClass
    public static void servers() throws Exception {
        ProgramRun.startServers();
        // Source 41 is set before the program starts, so the first scene request reads a source
        // the scene loader does not serve.
        ProgramRun.adConfig("1003 [{\"adtype\":2,\"advdatasource\":41,\"onlineadvtype\":2,\"fbids\":[\"local_scene_unit\"],\"remark\":\"scene_ad\"}]");
    }

    @Test
    public void noFillAnswersFailureThenTheInterstitialShowsAndCloses() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityEventHandler unity = UnityEventHandler.getInstance();
        unity.EnterGameBridge();
        SceneAdManager scene = AdManager.INSTANCE.getSceneAd();
        AdSdkManager sdk = AdSdkManager.getInstance();
        await("scene ad switched on", () -> scene.adSwitchOn);

        int noFill = mark();
        unity.PlayAdsBridge(3, "home");
        // The -1 result and the 108:0 answer must both appear, and 108:1 must never follow the
        // same mark.
        await(noFill, "ad_result||-1||1003");
        await(noFill, "PlatformToUnity.Response 108:0");
        assertEquals("[]", lines(noFill, "108:1").toString());
        assertNull(sdk.getCachedSource(1003));

        // The new config must be in place before LoadAdsBridge, because the reload reads it.
        ProgramRun.adConfig("1003 [{\"adtype\":2,\"advdatasource\":50,\"onlineadvtype\":2,\"fbids\":[\"local_scene_unit\"],\"remark\":\"scene_ad\"}]");
        unity.LoadAdsBridge();
        // Both conditions are needed: the cached source and the MAX ad's own readiness, so playing
        // cannot race the load.
        await("interstitial loaded", () -> sdk.getCachedSource(1003) != null && scene.maxInterstitialAd.isReady());
        AdSource interstitial = sdk.getCachedSource(1003);
        int show = mark();
        unity.PlayAdsBridge(3, "home");
        // Shown: the game hears 108:1, its revenue is the show statistic; closed: the next is asked for.
        await(show, "PlatformToUnity.Response 108:1");
        await(show, "ad_show||1||3001||1003");
        await(show, "moduleids=1003");
        // The shown source is destroyed once closed, so a later show cannot reuse it.
        assertTrue(interstitial.destroyed);
    }
}
