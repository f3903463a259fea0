/*
 * The first test starts the launcher and enters the game. It follows the AdMob app-open ad for
 * 1001 through the open-ad notice, the show statistic and removal from the cache. It then switches
 * 1001 to an AdMob entry with an empty id and checks that one showOpenAd produces exactly ten
 * failed results and ten config requests, with no show notice. The second test runs with a plain
 * Application, so it wires SdkConfig, PrefsStore and the singletons itself. It shows that an id
 * stored in openAdId.txt wins over the config's id, even after the config is parsed again.
 */
package com.beldafen.advertisingsdk.openad;

import static com.evdano.master2022.ProgramRun.await;
import static com.evdano.master2022.ProgramRun.lines;
import static com.evdano.master2022.ProgramRun.mark;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import com.beldafen.advertisingsdk.SdkConfig;
import com.beldafen.advertisingsdk.abtest.AbTestManager;
import com.beldafen.advertisingsdk.adsdk.AdSdkManager;
import com.beldafen.advertisingsdk.adsdk.manager.AdCacheManager;
import com.beldafen.advertisingsdk.utils.PrefsStore;
import com.beldafen.advertisingsdk.utils.SdkFileUtils;
import com.evdano.master2022.ProgramRun;
import com.evdano.master2022.UnityPlayerActivity;
import com.evdano.master2022.ads.AdManager;
import com.evdano.master2022.unityevent.UnityEventHandler;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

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
        // The null check guards the time before the first ad has entered the cache; an empty entry
        // means the shown ad was closed.
        await("app-open ad closed", () -> cache.adsByVirtualId.get(1001) != null && cache.adsByVirtualId.get(1001).isEmpty());

        // An empty id gives source 8 nothing to load, so every attempt fails.
        ProgramRun.adConfig("1001 [{\"adtype\":2,\"advdatasource\":8,\"onlineadvtype\":2,\"fbids\":[\"\"],\"remark\":\"open_ad\"}]");
        int noFill = mark();
        AdManager.INSTANCE.showOpenAd();
        // Ten failed results are awaited first, then 100 more of idle time is allowed, so an
        // eleventh attempt would show up as an eleventh config request.
        await("ten retries", () -> lines(noFill, "ad_result||-1||1001").size() == 10);
        ProgramRun.idle(100);
        assertEquals(10, lines(noFill, "moduleids=1001").size());
        assertEquals("[]", lines(noFill, "NotifyOpenAdsShow").toString());
    }

    @Test
    @Config(application = Application.class)
    public void anIdStoredOnTheDeviceOutlivesAConfigUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.context = app;
        SdkConfig.sdkInitialized = true;
        // Nulling the singletons makes the getInstance calls below build fresh ones on this
        // application.
        PrefsStore.instance = null;
        PrefsStore.appContext = app;
        AbTestManager.instance = null;
        AppOpenAdManager.instance = null;
        // The inner ad_config is a JSON string holding an escaped array: switch on, virtual id 5.
        String config = "{\"success\":true,\"datas\":{\"infos\":{\"cfgs\":[{\"ad_config\":"
                + "\"[{\\\"ad_switch\\\":1,\\\"ad_virtual_id\\\":5}]\"}]}}}";
        // The config is parsed before the id file exists and before AppOpenAdManager is built, so
        // the manager first meets both the config and the file together.
        AbTestManager.getInstance(app).parseAbTestJson(config, new int[]{772}, false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is marked mounted before setup, which provides rootDir for the file
        // written next.
        SdkFileUtils.setup(true);
        Files.write(Paths.get(SdkFileUtils.rootDir, "openAdId.txt"), "7".getBytes());
        AppOpenAdManager manager = AppOpenAdManager.getInstance();
        // 7 is read from the file, not 5 from the config.
        assertEquals(7, manager.adVirtualId);

        AbTestManager.getInstance(app).parseAbTestJson(config, new int[]{772}, false);
        // Parsing the same config again leaves the stored 7 in place.
        assertEquals(7, manager.adVirtualId);
    }
}
