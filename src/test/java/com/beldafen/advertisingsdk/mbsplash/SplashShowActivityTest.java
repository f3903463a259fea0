/*
 * Configures the app-open position 1001 as a Mintegral video splash whose id pairs a placement and
 * a unit. Starting the launcher and entering the game make the launcher start SplashShowActivity
 * for result, with a token extra, and tell the game an open ad shows. That activity is then built
 * by hand from the captured intent; it shows the ad, sends its statistic and finishes, leaving
 * 1001's cache entry empty.
 */
package com.beldafen.advertisingsdk.mbsplash;

import static com.evdano.master2022.ProgramRun.await;
import static com.evdano.master2022.ProgramRun.mark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.beldafen.advertisingsdk.adsdk.AdSdkManager;
import com.beldafen.advertisingsdk.adsdk.manager.AdCacheManager;
import com.evdano.master2022.ProgramRun;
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
        ProgramRun.startServers();
        // The single fbids entry joins the placement and unit ids with a hyphen; isvideo 1 asks
        // for the video splash.
        ProgramRun.adConfig("1001 [{\"adtype\":2,\"advdatasource\":72,\"onlineadvtype\":2,\"isvideo\":1,"
                + "\"fbids\":[\"local_splash_placement-local_splash_unit\"],\"remark\":\"open_ad\"}]");
    }

    @Test
    public void splashLoadsShowsInItsActivityAndCloses() throws Exception {
        // The mark comes before setup because the splash chain begins at launch.
        int start = mark();
        UnityPlayerActivity launcher = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityEventHandler.getInstance().EnterGameBridge();
        ShadowActivity shadow = shadowOf(launcher);
        // Peeking waits without taking the intent off the queue; getNextStartedActivityForResult
        // below then takes it.
        await("splash activity started", () -> shadow.peekNextStartedActivityForResult() != null);
        await(start, "PlatformToUnity.NotifyOpenAdsShow");
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(SplashShowActivity.class.getName(), started.intent.getComponent().getClassName());
        // The request code 200 and a non-null token are what the launcher hands the splash
        // activity to show the preloaded ad.
        assertEquals(200, started.requestCode);
        assertNotNull(started.intent.getStringExtra("token"));

        // Robolectric records started activities but does not launch them, so the splash is built
        // from the captured intent to carry the token.
        SplashShowActivity splash = Robolectric.buildActivity(SplashShowActivity.class, started.intent).setup().get();
        AdCacheManager cache = (AdCacheManager) AdSdkManager.getInstance().adCache;
        await(start, "ad_show||1||4001||1001");
        await("splash activity finished", splash::isFinishing);
        // get(1001) must return an entry here; the closed ad has been removed from it.
        assertTrue(cache.adsByVirtualId.get(1001).isEmpty());
    }
}
