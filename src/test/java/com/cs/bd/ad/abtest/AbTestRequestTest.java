package com.cs.bd.ad.abtest;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;
import com.cs.bd.mopub.params.MopubSettings;
import com.evdano.master2022.Await;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cs SDK's A/B requests started with the ad SDK: sid 91 (AbTestManager's 8-hour alarm) and
 * sid 473 (the MoPub request control), each storing what the server sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AbTestRequestTest {

    @BeforeClass
    public static void servers() throws Exception {
        host.Servers.startAll();
    }

    @Test
    public void sid91And473StoreTheServersAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(Await.until(() -> String.valueOf(MultiprocessSharedPreferences
                .getSharedPreferences(context, "adsdk_abtest_config", 0).getString("json-91", null))
                .contains("\"abtest_id\":9101")));
        assertTrue(Await.until(() -> MopubSettings.getInstance(context).configPrefs.preferences
                .getInt("ad_sdk_mopub_control_count", 0) == 50));
    }
}
