/*
 * Runs one whole-program scenario on the ProgramRun harness. It starts the stub servers, points
 * AppsFlyerLib at conversion data for a non-organic install, then polls SdkConfig and the servers'
 * log lines (read with lines(0, text)) until the channel arrives. Next it feeds organic data, lets
 * the time pass and fires the "buychannelsdk" alarm for two eight-hour periods. Every assertion
 * after that expects the stored channel, the 45 record count and the A/B fetch count to stay
 * unchanged. Steps depend on each other, because the program's preferences and the servers' logs
 * build up across the method.
 */
package com.cs.bd.buychannel;

import static com.evdano.master2022.ProgramRun.await;
import static com.evdano.master2022.ProgramRun.context;
import static com.evdano.master2022.ProgramRun.lines;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;
import com.beldafen.advertisingsdk.SdkConfig;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelInfo;
import com.evdano.master2022.ProgramRun;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AppsFlyer conversion data saying a paid install (stubs/data/appsflyer_nonorganic.json): the
 * channel turns userbuy and SdkInitializer's listener pushes it on; what comes after (organic data,
 * the unknown-channel task, the 8 h check) leaves the bought user as it is. One scenario.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerUserBuyTest {

    /**
     * The log line the A/B stub writes for each config fetch; counting these shows how many
     * fetches took place.
     */
    private static final String AB_FETCH = "AbTestServer: GET /abtest/config tab_ids=728,904,842";

    @BeforeClass
    public static void servers() throws Exception {
        // Both run before the test method, so the program's first conversion callback reads the
        // non-organic file.
        ProgramRun.startServers();
        System.setProperty(AppsFlyerLib.CONVERSION_DATA_PROPERTY, "stubs/data/appsflyer_nonorganic.json");
    }

    @Test
    public void paidInstallIsUserBuyAndStaysSo() throws Exception {
        // extraInfo carries the juniorUserType, the last field of describe, so 4 means the channel
        // has reached the ad SDK.
        await("userbuy pushed to the ad SDK", () -> SdkConfig.info.extraInfo == 4);
        String facebook = "Facebook Ads from_appsflyer userbuy 4";
        assertEquals(facebook, describe(BuyChannelApi.getBuyChannelBean(context())));
        assertEquals("Facebook Ads", SdkConfig.info.utmSource);
        // The same channel is copied into "adsdk_client_params" under buyChannel and user_from;
        // the two values are joined so one comparison checks both.
        SharedPreferences adParams = context().getSharedPreferences("adsdk_client_params", Context.MODE_PRIVATE);
        assertEquals("Facebook Ads 4", adParams.getString("buyChannel", null) + " " + adParams.getString("user_from", null));
        // The start's A/B fetch, and one more for the first non-organic update.
        await("A/B fetch", () -> lines(0, AB_FETCH).size() == 2);
        await("45 record", () -> lines(0, "log_id=45").size() == 1);
        // The 45 record's data field joins channel, campaign, id and ad set with URL-encoded '&'
        // (%26).
        assertEquals(1, lines(0, "data=45||1||Facebook Ads%26spring_launch%261001%26adset_a||{").size());

        // Organic data after a bought user changes nothing.
        File organic = File.createTempFile("organic", ".json");
        Files.write(organic.toPath(), "{\"af_status\":\"Organic\",\"is_first_launch\":false}".getBytes());
        // Points AppsFlyer at a temporary file that says organic and not a first launch, then
        // starts it again.
        System.setProperty(AppsFlyerLib.CONVERSION_DATA_PROPERTY, organic.getPath());
        AppsFlyerLib.getInstance().start(context());
        ProgramRun.passTime(Duration.ofSeconds(16));
        assertEquals(facebook, describe(BuyChannelApi.getBuyChannelBean(context())));

        // The 8 h check alarm finds a bought user and ends: no user-tag check.
        ProgramRun.network(true);
        ProgramRun.passTime(Duration.ofHours(8), "buychannelsdk");
        ProgramRun.passTime(Duration.ofHours(8), "buychannelsdk");
        // The sleep gives background work time to log before the zero count is read.
        Thread.sleep(500);
        assertEquals(0, lines(0, "UserTagServer:").size());
        assertEquals(facebook, describe(BuyChannelApi.getBuyChannelBean(context())));
        // The counts from before the organic data still hold: no new 45 record and no extra A/B
        // fetch.
        assertEquals(1, lines(0, "log_id=45").size());
        assertEquals(2, lines(0, AB_FETCH).size());
    }

    /**
     * Joins channel, source, user type and juniorUserType with spaces; the other scenario tests
     * also use it to compare a whole bean in one assertion.
     */
    static String describe(BuyChannelInfo bean) {
        return bean.buyChannel + " " + bean.channelFrom + " " + bean.userType + " " + bean.juniorUserType;
    }
}
