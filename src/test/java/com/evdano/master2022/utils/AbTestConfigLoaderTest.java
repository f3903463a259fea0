/*
 * Starts the servers against a copy of the A/B data that has no line for tab 842, then reads the
 * tabs the start saved. Tab 904 comes back as the server gave it, 842 as the default object, and
 * an id never fetched as "".
 */
package com.evdano.master2022.utils;

import static com.evdano.master2022.ProgramRun.await;
import static org.junit.Assert.assertEquals;

import com.evdano.master2022.unityevent.UnityEventHandler;

import host.AbTestServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's A/B fetch at start (tabs 728, 904, 842) against an A/B server that holds no 842.
 */
@RunWith(RobolectricTestRunner.class)
public class AbTestConfigLoaderTest {

    @BeforeClass
    public static void servers() throws Exception {
        // The copy leaves out only lines starting with "842 ", so the server answers nothing for
        // that tab. The data file is pointed at the copy before the servers start, so the start's
        // very first request already sees it.
        Path data = Files.createTempFile("abtest", ".txt");
        List<String> lines = Files.readAllLines(Paths.get(AbTestServer.dataFile));
        lines.removeIf(line -> line.startsWith("842 "));
        Files.write(data, lines);
        AbTestServer.dataFile = data.toString();
        host.Servers.startAll();
    }

    @Test
    public void getAbDataAnswersTheSavedTabsAndDefaultsForTheOthers() throws Exception {
        UnityEventHandler handler = UnityEventHandler.getInstance();
        // The start's fetch does not finish at once, so the test waits until tab 904 has been
        // saved before asserting anything.
        await("tab 904 saved", () -> handler.GetABDataByIdBridge(904).contains("\"cfg_tb_id\":1"));

        assertEquals("[{\"cfg_tb_id\":1,\"cfg_id\":31253,\"cash_open\":2,\"cash_interval\":10,\"daily_limit\":500}]",
                handler.GetABDataByIdBridge(904));
        // 842 was asked for but not answered, so its default comes back with zero ids and
        // switch_norm "0". Id 5 was never asked for and gives "".
        assertEquals("[{\"cfg_tb_id\":0,\"cfg_id\":0,\"switch_norm\":\"0\"}]", handler.GetABDataByIdBridge(842));
        assertEquals("", handler.GetABDataByIdBridge(5));
    }
}
