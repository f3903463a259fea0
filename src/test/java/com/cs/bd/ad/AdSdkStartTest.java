/*
 * The application start has already run AdManager's init. The test checks the flag and that the
 * product code and app key come from the app's string resources. It then waits for two pieces of
 * background work started by that init. The avoid check stores the server's verdict in
 * AvoidStateStore's preferences, and the A/B refresh stores the sid 91 reply under json-91 in a
 * multiprocess preferences file. That reply is parsed again with AbTestResponse to check its
 * config item's ad ids and module ids.
 */
package com.cs.bd.ad;

import static com.evdano.master2022.ProgramRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.ad.abtest.AbTestResponse;
import com.cs.bd.ad.avoid.ref.AvoidStateStore;
import com.cs.bd.ad.avoid.ref.AvoidStatusManager;
import com.cs.bd.ad.manager.AdManager;
import com.cs.bd.ad.manager.AdStatusHolder;
import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AvoidServer;

/**
 * The ad SDK as the program starts it (GameApplication, SdkInitializer, AdSdkApi.initSDK) and the
 * background work its init sets going. One scenario: the start happens once per class.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkStartTest {

    /**
     * The avoid server shields country US (Robolectric's locale).
     */
    @BeforeClass
    public static void servers() throws Exception {
        // The avoid data is written to a temporary file and its path is set before the servers
        // start, so the avoid server reads it from its first request.
        File avoid = File.createTempFile("avoid", ".txt");
        Files.write(avoid.toPath(), Collections.singletonList("localCountry US 3 region"));
        AvoidServer.dataFile = avoid.getPath();
        host.Servers.startAll();
    }

    @Test
    public void startInitsSdkAndItsBackgroundWorkStoresResults() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AdManager.initialized);
        assertEquals(context.getString(com.evdano.master2022.R.string.cid), AdManager.getInstance().getProductCode());
        assertEquals(context.getString(com.evdano.master2022.R.string.productKey), AdManager.getInstance().getAppKey());

        // The avoid check at init stores the server's verdict (shielded: the country is US).
        SharedPreferences avoid = AvoidStateStore.getPrefs(AvoidStatusManager.instance.context);
        // reqTime turns positive once the verdict is stored; only then are noad and timeStamp
        // read.
        await("avoid verdict", () -> avoid.getLong("reqTime", 0) > 0);
        assertTrue(avoid.getBoolean("noad", false));
        assertTrue(avoid.getLong("timeStamp", 0) > 0);

        // The A/B refresh (alarm 1, due at once on a first start) stores the sid 91 reply.
        SharedPreferences abTest = MultiprocessSharedPreferences.getSharedPreferences(
                AdStatusHolder.instance.context, "adsdk_abtest_config", 0);
        // The multiprocess preferences are read from AdStatusHolder's context under the same name
        // the SDK writes to.
        await("sid 91 reply", () -> abTest.getString("json-91", null) != null);
        AbTestResponse response = new AbTestResponse(abTest.getString("json-91", null));
        assertTrue(response.success);
        // The reply's config keeps its ad ids (advid1..4) and module ids.
        assertEquals(Arrays.asList(1001, 1002, 1003, -1), response.configItems.get(0).advIds);
        assertEquals(Collections.singletonList(1001), response.configItems.get(0).moduleIds);
        // The raw stored JSON keeps abtest_id 9101, which the parsed fields above do not expose.
        assertTrue(abTest.getString("json-91", null).contains("\"abtest_id\":9101"));
        assertTrue(abTest.getLong("time", 0) > 0);
    }
}
