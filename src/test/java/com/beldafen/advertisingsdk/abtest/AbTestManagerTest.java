/*
 * Robolectric tests of how AbTestManager chooses its configuration. Each test resets the
 * PrefsStore singleton, gives it the test application, and then makes a new manager. The first
 * test parses an answer with three groups and checks which group getConfig picks for the install's
 * utm source. The second checks that default data answers when there is no network and when the
 * server's answer says success false.
 */
package com.beldafen.advertisingsdk.abtest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.beldafen.advertisingsdk.SdkConfig;
import com.beldafen.advertisingsdk.SdkInfo;
import com.beldafen.advertisingsdk.utils.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbTestManagerTest {

    AbTestManager manager;

    @Before
    public void manager() {
        PrefsStore.instance = null;
        PrefsStore.appContext = RuntimeEnvironment.getApplication();
        manager = new AbTestManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void configComesFromTheBuyChannelsGroupElseTheDefaultGroupElseTheFirst() {
        manager.parseAbTestJson("{\"success\":true,\"datas\":{\"infos\":{\"cfgs\":["
                + "{\"utm_source\":\"fb\",\"id\":\"1\"},{\"utm_source\":\"default\",\"id\":\"2\"},"
                + "{\"utm_source\":\"googleplay\",\"id\":\"3\"}]}}}", new int[]{772}, false);
        SdkInfo.Builder info = new SdkInfo.Builder();
        info.utmSource = "GooglePlay_cn";
        SdkConfig.info = info.build();
        SdkConfig.sdkInitialized = true;
        // With utm source GooglePlay_cn and the third argument true, the googleplay group answers,
        // so id is 3.
        assertEquals("3", manager.getConfig(772, "id", true));
        SdkConfig.info.utmSource = "other";
        // No group matches the source other, so the default group answers with 2.
        assertEquals("2", manager.getConfig(772, "id", true));
        // With false the source is not consulted, and the first group, fb, answers with 1.
        assertEquals("1", manager.getConfig(772, "id", false));
    }

    @Test
    public void defaultDataStandsOfflineAndWhenTheAnswerIsMarkedFailed() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, requestAbTest can only end in default data.
        shadowOf(network).setActiveNetworkInfo(null);
        manager.requestAbTest();
        // Runs pending main-looper tasks, so any result posted there is applied before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("vungle_default", manager.getConfig(772, "vungle_app_id", false));

        // Clearing the loaded configs makes the next check depend on the failed answer alone.
        manager.configs.clear();
        // An answer with success false still leaves the default value in place.
        manager.postData("{\"success\":false}", new int[]{772});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("vungle_default", manager.getConfig(772, "vungle_app_id", false));
    }
}
