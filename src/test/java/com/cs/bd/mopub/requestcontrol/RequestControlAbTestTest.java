/*
 * Waits for the start's A/B fetch to store sid 473's request limit in the SDK config preferences.
 * It then feeds the handler a reply with no data and checks that the stored count changes to
 * 99999. -1 is the read default, so an absent key never passes either check.
 */
package com.cs.bd.mopub.requestcontrol;

import static com.evdano.master2022.ProgramRun.await;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.cs.bd.ad.abtest.AbTestResponse;
import com.cs.bd.mopub.params.MopubSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sid 473, the MoPub request control, as the program's start asks the A/B server for it.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestControlAbTestTest {

    @BeforeClass
    public static void servers() throws Exception {
        host.Servers.startAll();
    }

    @Test
    public void storesTheControlCountAndResetsItOnAFailedReply() throws Exception {
        SharedPreferences prefs = MopubSettings.getInstance(RuntimeEnvironment.getApplication())
                .configPrefs.preferences;
        // stubs/data/abtest.txt answers sid 473 with gaid_request_toplimit 50.
        await("sid 473 stored", () -> prefs.getInt("ad_sdk_mopub_control_count", -1) == 50);
        assertEquals(50, prefs.getInt("ad_sdk_mopub_control_count", -1));

        // Calling onDataReceived directly skips the network; a response built from null is the
        // failed reply.
        RequestControlAbTest.instance.onDataReceived("473", new AbTestResponse(null));
        assertEquals(99999, prefs.getInt("ad_sdk_mopub_control_count", -1));
    }
}
