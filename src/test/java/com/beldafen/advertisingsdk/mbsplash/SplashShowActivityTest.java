package com.beldafen.advertisingsdk.mbsplash;

import static com.beldafen.advertisingsdk.AdRun.await;
import static com.beldafen.advertisingsdk.AdRun.mark;
import static com.beldafen.advertisingsdk.AdRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.beldafen.advertisingsdk.AdRun;
import com.beldafen.advertisingsdk.adsdk.AdSdkManager;
import com.beldafen.advertisingsdk.adsdk.manager.AdCacheManager;
import com.evdano.master2022.UnityPlayerActivity;
import com.evdano.master2022.unityevent.UnityEventHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app-open position 1001 served by the Mintegral video splash: the bid's token preloads the
 * ad, which SplashShowActivity shows by that token and which closes with it.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashShowActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        AdRun.start();
        AdRun.adConfig("1001 [{\"adtype\":2,\"advdatasource\":72,\"onlineadvtype\":2,\"isvideo\":1,"
                + "\"fbids\":[\"local_splash_placement-local_splash_unit\"],\"remark\":\"open_ad\"}]");
    }

    @Test
    public void splashLoadsShowsInItsActivityAndCloses() throws Exception {
        int start = mark();
        UnityPlayerActivity launcher = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityEventHandler.getInstance().EnterGameBridge();
        ShadowActivity shadow = shadowOf(launcher);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null, "no splash activity started");
        await(start, "PlatformToUnity.NotifyOpenAdsShow");
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(SplashShowActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(200, started.requestCode);
        assertNotNull(started.intent.getStringExtra("token"));

        SplashShowActivity splash = Robolectric.buildActivity(SplashShowActivity.class, started.intent).setup().get();
        AdCacheManager cache = (AdCacheManager) AdSdkManager.getInstance().adCache;
        await(start, "ad_show||1||4001||1001");
        waitFor(splash::isFinishing, "splash activity not finished");
        assertTrue(cache.adsByPosition.get(1001).isEmpty());
    }
}
