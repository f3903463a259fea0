/*
 * Runs the program's start once and checks that the A/B answer and the open ad wait for the game.
 * The launcher activity is built, then the test waits for the A/B record and the ad-show record
 * and checks that nothing has gone to the game yet. It reads the stored A/B tabs through the
 * bridge, calls EnterGameBridge, and only then expects the four PlatformToUnity calls. Every await
 * and lines call is bounded by the mark taken before the activity is built.
 */
package com.evdano.master2022;

import static com.evdano.master2022.ProgramRun.await;
import static com.evdano.master2022.ProgramRun.lines;
import static com.evdano.master2022.ProgramRun.mark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdano.master2022.unityevent.UnityEventHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start as the game meets it: the A/B answer and the open ad arrive before the game has
 * entered, wait for it, and reach the game with EnterGameBridge. One scenario: Robolectric makes a
 * new Application (and new preferences) for each test method, while the program starts only once.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once for the class, before the test builds any activity, because the program's
        // start already sends requests.
        ProgramRun.startServers();
    }

    @Test
    public void startAnswersTheGameWhenItEnters() throws Exception {
        int mark = mark();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityEventHandler unity = UnityEventHandler.getInstance();
        // The A/B answer is stored and reported, the open ad shown (AdMob app-open, virtual id 1001).
        await(mark, "data=105||||abtest||1||||842||");
        await(mark, "||ad_show||1||4001||1001||");
        // This empty list is the point of the test: up to EnterGameBridge the start's results are
        // held back and nothing is sent to the game.
        assertTrue(lines(mark, "PlatformToUnity").isEmpty());

        // 904 as the A/B server answers it (stubs/data/abtest.txt); an id the game never asked for: "".
        assertEquals("[{\"cfg_tb_id\":1,\"cfg_id\":31253,\"cash_open\":2,\"cash_interval\":10,\"daily_limit\":500}]",
                unity.GetABDataByIdBridge(904));
        // An id the start never fetched gives the empty string, not a default object. A fetched
        // tab that the server lacks gives a default object instead, as AbTestConfigLoaderTest
        // shows for 842.
        assertEquals("", unity.GetABDataByIdBridge(5));

        unity.EnterGameBridge();
        await(mark, "PlatformToUnity.UnityLog 0");
        await(mark, "PlatformToUnity.SetUseNetWorkTime 1");
        await(mark, "PlatformToUnity.NotifyOpenAdsShow");
        await(mark, "PlatformToUnity.NotifyBaseDataUpdate");
    }
}
