/*
 * Launches UnityPlayerActivity and takes it through pause, stop and destroy at once, then waits
 * until the A/B answer for tab 772 is reported. It lets the program run half a second more with no
 * activity, then launches the activity again and waits for the open ad's show event. The mark
 * taken first limits both awaits to lines printed during this test.
 */
package com.evdano.master2022;

import static com.evdano.master2022.ProgramRun.await;
import static com.evdano.master2022.ProgramRun.mark;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A first start the game leaves before the A/B answer turns the open ad on: with no activity the
 * open ad waits, and it shows when the game is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftBeforeAbAnswerTest {

    @BeforeClass
    public static void servers() throws Exception {
        ProgramRun.startServers();
    }

    @Test
    public void openAdWaitsForTheGameToComeBack() throws Exception {
        int mark = mark();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().pause().stop().destroy();
        await(mark, "data=1||||abtest||1||||772||");
        // Due alarms and queued work get about 500 ms to run while no activity exists.
        ProgramRun.idle(500);

        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        await(mark, "||ad_show||1||4001||1001||");
    }
}
