package com.evdano.master2022.unityevent;

import static com.evdano.master2022.ProgramRun.await;
import static com.evdano.master2022.ProgramRun.idle;
import static com.evdano.master2022.ProgramRun.lines;
import static com.evdano.master2022.ProgramRun.mark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdano.master2022.ProgramRun;
import com.evdano.master2022.R;
import com.evdano.master2022.UnityPlayerActivity;
import com.evdano.master2022.ads.AdManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Unity calls that answer at once or reach a stand-in, each made as Unity makes it, after the
 * program's own start (GameApplication, then the launcher activity).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityEventHandlerTest {

    /**
     * One handler for every test, read when the test object is built, before start builds the
     * activity.
     */
    private final UnityEventHandler unity = UnityEventHandler.getInstance();

    @BeforeClass
    public static void servers() throws Exception {
        ProgramRun.startServers();
    }

    @Before
    public void start() {
        // Runs before each test, on the fresh Application that Robolectric makes for every test
        // method.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    @Test
    public void versionCodeIsTheManifests() throws Exception {
        Matcher manifest = Pattern.compile("android:versionCode=\"(\\d+)\"")
                .matcher(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml"))));
        assertTrue(manifest.find());
        // find() has to succeed before group(1) can be read; the captured group holds the digits
        // of versionCode.
        assertEquals(Integer.parseInt(manifest.group(1)), unity.GetVersionCodeBridge());
    }

    @Test
    public void devicesInfoHasItsNineFields() throws Exception {
        JSONObject info = new JSONObject(unity.GetDevicesInfoBridge());
        Set<String> names = new HashSet<>();
        for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
            names.add(keys.next());
        }
        // Compares the whole key set, so an added or a missing key fails the test, not just a
        // wrong value.
        assertEquals(new HashSet<>(Arrays.asList("app_version_number", "channel", "country", "did", "lang",
                "net_type", "phone_model", "system_version_name", "user_type")), names);
        assertEquals(unity.GetVersionCodeBridge(), info.getInt("app_version_number"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cid), info.getString("channel"));
        // "mobile" is what the handler reports under Robolectric's default connectivity, in which
        // the active network is a mobile one.
        assertEquals("mobile", info.getString("net_type"));
    }

    @Test
    public void mainSceneRecordsTheGiftCardOnce() throws Exception {
        int mark = mark();
        unity.EnterMainSceneBridge();
        unity.EnterMainSceneBridge();
        await(mark, "data=103||||giftcard_open||1||close||");
        // The second call's record would have time to arrive within this second, so a count of one
        // shows that the second call wrote nothing.
        idle(1000);
        assertEquals(1, lines(mark, "giftcard_open").size());
    }

    @Test
    public void upload103ReachesTheStatisticsServer() throws Exception {
        int mark = mark();
        unity.Upload103Bridge("op", "obj", "entrance", "tab", "remark");
        await(mark, "StatisticsServer: log_id=103 fun_id=103 time=");
        // The body does not keep the argument order: ("op", "obj", "entrance", "tab", "remark")
        // gives obj, op, then 1, entrance, tab, three empty fields, and remark.
        await(mark, "data=103||obj||op||1||entrance||tab||||||||remark||");
    }

    @Test
    public void afEventReachesAppsFlyerAndFirebase() throws Exception {
        int mark = mark();
        unity.UploadAfEvent("level_up");
        // With no parameters, the AppsFlyer line shows an empty map, {}.
        await(mark, "AppsFlyer event: level_up {}");
        await(mark, "FirebaseAnalytics.logEvent level_up");
    }

    @Test
    public void okSpinOpensItsPage() throws Exception {
        int mark = mark();
        unity.OpenOKSpinInteractive();
        await(mark, "OkSpin.openInteractive interactive");
    }

    @Test
    public void finishLoadingAndQuitAnswerNothing() throws Exception {
        // Set beforehand, so that isLoading being false afterwards proves that FinishLoadingBridge
        // cleared it.
        AdManager.INSTANCE.setLoading(true);
        int mark = mark();
        unity.FinishLoadingBridge();
        unity.QuitGameBridge();
        idle(200);
        assertTrue(AdManager.INSTANCE.isLoadFinished());
        assertFalse(AdManager.INSTANCE.isLoading());
        // Neither call answers the game.
        assertTrue(lines(mark, "PlatformToUnity").isEmpty());
    }
}
