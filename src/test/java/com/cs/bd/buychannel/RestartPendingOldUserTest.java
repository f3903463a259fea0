/*
 * Runs one whole-program scenario that resumes after a restart. Two preference files from the
 * earlier run are written before the Application exists (lazy loading). They hold a stored check
 * mode, the old user, an organic channel and a last check time three hours back. Going online
 * resumes the stored user-table check, and the channel comes back as "abc". The scheduled
 * "buychannelsdk" alarm is then found and must fall due about five hours from now.
 */
package com.cs.bd.buychannel;

import static com.cs.bd.buychannel.AppsFlyerUserBuyTest.describe;
import static com.evdano.master2022.ProgramRun.await;
import static com.evdano.master2022.ProgramRun.context;
import static com.evdano.master2022.ProgramRun.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.evdano.master2022.ProgramRun;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * A restart while an old user's check is pending: the earlier run (SDK already in use, old user
 * "abc" found untagged, the unknown-channel task done, a new-user check 3 h ago) left the
 * user-table check mode stored. The new process resumes it once the device is online, and the
 * channel the server answers is saved; the 8 h check alarm waits out the 5 h left.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RestartPendingOldUserTest {

    /**
     * Milliseconds in an hour.
     */
    private static final long HOUR = 3600000L;

    @BeforeClass
    public static void servers() throws Exception {
        ProgramRun.startServers();
    }

    @Test
    public void pendingOldUserCheckResumes() throws Exception {
        // The earlier run left a version code and the flag showing the SDK was already in use.
        ProgramRun.earlierRun("app_prefs", "<int name=\"key_version_code\" value=\"1\" />"
                + "<boolean name=\"key_first_use_buy_sdk\" value=\"true\" />");
        // Values are written in the SharedPreferences XML form, so the stored JSON has its quotes
        // escaped as &quot;. last_checktime is set three hours before now.
        ProgramRun.earlierRun("commerce_buychannel", "<string name=\"check_server_type\">check_usertable_olduser</string>"
                + "<string name=\"old_user_msg\">abc%26true</string><string name=\"product_id\">1</string>"
                + "<string name=\"buychannel\">{&quot;buyChannel&quot;:&quot;unknown_buychannel&quot;,&quot;channelFrom&quot;:"
                + "&quot;un_known&quot;,&quot;firstUserType&quot;:&quot;organic&quot;,&quot;userType&quot;:1}</string>"
                + "<long name=\"last_checktime\" value=\"" + (System.currentTimeMillis() - 3 * HOUR) + "\" />");
        // Before the device is online, the stored channel is read back unchanged.
        assertEquals("unknown_buychannel un_known organic 1", describe(BuyChannelApi.getBuyChannelBean(context())));
        ProgramRun.network(true);
        ProgramRun.passTime(Duration.ofSeconds(1));
        // stubs/data/usertag.txt has no line for "abc": 1, organic.
        await("old channel saved", () -> BuyChannelApi.getBuyChannelBean(context()).channelFrom.equals("from_oldUser"));
        assertEquals("abc from_oldUser organic 1", describe(BuyChannelApi.getBuyChannelBean(context())));
        // One request to the user-tag server for channel "abc".
        assertEquals(1, lines(0, "buychannel=abc").size());

        // Stays -1, failing the assertion below, if no alarm with the ".alarm.buychannelsdk"
        // action is scheduled.
        long checkIn = -1;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getAction().endsWith(".alarm.buychannelsdk")) {
                checkIn = alarm.getTriggerAtMs() - System.currentTimeMillis();
            }
        }
        // 8 h minus the 3 h already passed leaves 5 h. Up to a minute is allowed for time used by
        // the test; the message shows the value found.
        assertTrue(checkIn + "", checkIn > 5 * HOUR - 60000 && checkIn <= 5 * HOUR);
    }
}
