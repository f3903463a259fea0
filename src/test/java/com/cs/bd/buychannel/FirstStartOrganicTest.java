/*
 * Runs one whole-program scenario in which no attribution ever arrives. ProgramRun advances
 * program time in steps. At 14 s nothing is saved yet; by 16 s organic is saved and sent to
 * SdkConfig. Then one eight-hour "buychannelsdk" alarm makes a request to the user-tag server,
 * whose answer comes from a temporary data file set up before the program starts. The counts of
 * server log lines check that each request happened exactly once.
 */
package com.cs.bd.buychannel;

import static com.cs.bd.buychannel.AppsFlyerUserBuyTest.describe;
import static com.evdano.master2022.ProgramRun.await;
import static com.evdano.master2022.ProgramRun.context;
import static com.evdano.master2022.ProgramRun.lines;
import static org.junit.Assert.assertEquals;

import com.beldafen.advertisingsdk.SdkConfig;
import com.evdano.master2022.ProgramRun;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A first start with no attribution (no AppsFlyer conversion data): 15 s later the unknown-channel
 * task saves organic with the unknown source; 8 h later the check alarm has the user-tag server
 * asked about the new user (the device being online), and the bought channel it answers is saved. One scenario: the program starts once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartOrganicTest {

    private static final String AB_FETCH = "AbTestServer: GET /abtest/config tab_ids=728,904,842";

    @BeforeClass
    public static void servers() throws Exception {
        ProgramRun.startServers();
        // The stub answers from this one line; the later assertions expect newuser=1 in the
        // request and 5 as the saved juniorUserType.
        File data = File.createTempFile("usertag", ".txt");
        Files.write(data.toPath(), "newuser 1 5\n".getBytes());
        host.UserTagServer.dataFile = data.getPath();
    }

    @Test
    public void organicThenTaggedByTheUserTagServer() throws Exception {
        ProgramRun.network(true);
        // At 14 s juniorUserType is still -1: the unknown-channel task has not yet saved anything.
        ProgramRun.passTime(Duration.ofSeconds(14));
        assertEquals(-1, BuyChannelApi.getBuyChannelBean(context()).juniorUserType);

        // Two more seconds make 16 s, past the task's delay.
        ProgramRun.passTime(Duration.ofSeconds(2));
        await("organic saved and pushed", () -> SdkConfig.info.extraInfo == 1);
        // GP_ORGNIC (1): the Play Store is not installed.
        assertEquals("unknown_buychannel un_known organic 1", describe(BuyChannelApi.getBuyChannelBean(context())));
        assertEquals("unknown_buychannel", SdkConfig.info.utmSource);
        // Only the start fetched the A/B config: an organic update does not.
        assertEquals(1, lines(0, AB_FETCH).size());
        // No user-tag request is made before the alarm.
        assertEquals(0, lines(0, "UserTagServer:").size());

        // One eight-hour period fires the check alarm, which makes the request.
        ProgramRun.passTime(Duration.ofHours(8), "buychannelsdk");
        await("user tag saved", () -> SdkConfig.info.extraInfo == 5);
        assertEquals("buychannel_from_tag_userbuy from_usertag userbuy 5", describe(BuyChannelApi.getBuyChannelBean(context())));
        assertEquals("buychannel_from_tag_userbuy", SdkConfig.info.utmSource);
        // Exactly one POST and one request with newuser=1, so the check did not repeat.
        assertEquals(1, lines(0, "UserTagServer: POST /usertag").size());
        assertEquals(1, lines(0, "newuser=1").size());
        // The first non-organic update fetches the A/B config again.
        await("A/B fetch", () -> lines(0, AB_FETCH).size() == 2);
        await("45 record", () -> lines(0, "log_id=45").size() == 1);
    }
}
