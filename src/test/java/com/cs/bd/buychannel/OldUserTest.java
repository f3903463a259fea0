/*
 * Runs one whole-program scenario for an old user. The earlier run's version code is written to
 * app_prefs first; lazy Application loading makes sure the program reads it when it starts. The
 * user-tag stub answers twice from its default data: first no tag, then bought type 3 for channel
 * "null". The stub's data file is then swapped, and the "buychannelsdk" and "usertag_alarm" alarms
 * are fired together, so the next check saves type 2. Server log lines confirm each request and
 * the 45 records that follow.
 */
package com.cs.bd.buychannel;

import static com.cs.bd.buychannel.AppsFlyerUserBuyTest.describe;
import static com.evdano.master2022.ProgramRun.await;
import static com.evdano.master2022.ProgramRun.context;
import static com.evdano.master2022.ProgramRun.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldafen.advertisingsdk.SdkConfig;
import com.evdano.master2022.ProgramRun;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * An old user: an app version without the buy-channel SDK ran before (it left its version code in
 * app_prefs), so SdkInitializer starts the old-user check. The user-tag server first finds no tag,
 * then its user table names the old channel a bought one, which is saved; the 8 h user-tag alarm
 * checks again and saves the new answer. The Application is created lazily, after the earlier
 * run's preferences are written. One scenario.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OldUserTest {

    @BeforeClass
    public static void servers() throws Exception {
        ProgramRun.startServers();
    }

    @Test
    public void oldUserIsCheckedAgainstTheUserTagServer() throws Exception {
        // Must come before anything touches the Application, which is created only on first use.
        ProgramRun.earlierRun("app_prefs", "<int name=\"key_version_code\" value=\"1\" />");
        ProgramRun.network(true);
        ProgramRun.passTime(Duration.ofSeconds(3));
        // stubs/data/usertag.txt: no tag (1) for the check, the user table answers 3 for channel "null".
        await("old channel saved", () -> SdkConfig.info.extraInfo == 3);
        assertEquals("null from_oldUser userbuy 3", describe(BuyChannelApi.getBuyChannelBean(context())));
        assertEquals("null", SdkConfig.info.utmSource);
        // Two requests: newuser=0 gets type 1, and the channel "null" lookup gets type 3. Each log
        // line ends with the response body.
        assertEquals(1, lines(0, "newuser=0").size());
        assertTrue(lines(0, "newuser=0").get(0).endsWith("{\"buychanneltype\":\"1\"}"));
        assertEquals(1, lines(0, "buychannel=null").size());
        assertTrue(lines(0, "buychannel=null").get(0).endsWith("{\"buychanneltype\":\"3\"}"));
        // The 45 record names channel null, type 3 and the user-table source.
        await("45 record", () -> lines(0, "||null||||||3||organic_usertable_olduser||").size() == 1);

        // New stub answer for the alarm's check: the later assertions expect type 2, saved as
        // apkbuy.
        File data = File.createTempFile("usertag", ".txt");
        Files.write(data.toPath(), "newuser 0 2\n".getBytes());
        host.UserTagServer.dataFile = data.getPath();
        // The receiver drops a connectivity broadcast within 5 s of the last one by the wall clock,
        // which does not move with the looper.
        Thread.sleep(5000);
        // Eight hours pass and both named alarms fire, which starts the second check.
        ProgramRun.passTime(Duration.ofHours(8), "buychannelsdk", "usertag_alarm");
        await("user tag saved", () -> SdkConfig.info.extraInfo == 2);
        // The source becomes from_oldUser_usertag, so the answer was saved by the alarm's check
        // and not by the first one.
        assertEquals("null from_oldUser_usertag apkbuy 2", describe(BuyChannelApi.getBuyChannelBean(context())));
        await("45 record", () -> lines(0, "||null||||||2||usertable_olduser_usertag||").size() == 1);
        // The A/B config is fetched at the start and on the first non-organic update only.
        assertEquals(2, lines(0, "AbTestServer: GET /abtest/config tab_ids=728,904,842").size());
    }
}
