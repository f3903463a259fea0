package com.cs.bd.ad.abtest;

import static com.evdano.master2022.ProgramRun.await;

import android.content.Context;

import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;
import com.cs.bd.mopub.params.MopubSettings;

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
        await("sid 91 stored", () -> String.valueOf(MultiprocessSharedPreferences
                .getSharedPreferences(context, "adsdk_abtest_config", 0).getString("json-91", null))
                .contains("\"abtest_id\":9101"));
        await("sid 473 stored", () -> MopubSettings.getInstance(context).configPrefs.preferences
                .getInt("ad_sdk_mopub_control_count", 0) == 50);
    }
}
