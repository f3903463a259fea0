package com.evdano.master2022.statistic;

import static com.evdano.master2022.ProgramRun.await;
import static org.junit.Assert.assertTrue;

import com.evdano.master2022.ProgramRun;
import com.evdano.master2022.unityevent.UnityEventHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's 103 record, from Unity's Upload103Bridge through StatisticReporter.postStatistic and
 * the statistics SDK to the statistics server, as the program starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticReporterTest {

    @BeforeClass
    public static void servers() throws Exception {
        ProgramRun.startServers();
    }

    @Test
    public void upload103BridgeReachesTheServerJoinedAsStatisticReporterJoinsIt() throws Exception {
        UnityEventHandler.getInstance().Upload103Bridge("op", "obj", "entrance", "tab", "remark");

        assertTrue(await(0, "data=103||obj||op||").matches("StatisticsServer: log_id=103 fun_id=103 time=\\d+ "
                + "data=103\\|\\|obj\\|\\|op\\|\\|1\\|\\|entrance\\|\\|tab\\|\\|\\|\\|\\|\\|\\|\\|remark\\|\\|"));
    }
}
