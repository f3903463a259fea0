/*
 * Posts a record while no statistics server runs, expects the callback to report false and the
 * record to stay in the manager's content provider. It then starts StatisticsServer and posts a
 * second record. The captured console must show the server printing the kept record before the new
 * one, and the store must be empty afterwards. capture runs first so the server's lines land in
 * the copy.
 */
package com.cs.statistic;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.evdano.master2022.ProgramRun;
import com.sun.net.httpserver.HttpServer;

import host.StatisticsServer;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsManagerTest {

    @Test
    public void aRecordTheServerMissedIsKeptAndPostedFirstInTheNextRound() throws Exception {
        ProgramRun.capture();
        StatisticsManager manager = StatisticsManager.getInstance(RuntimeEnvironment.getApplication());
        // Callbacks arrive on other threads, and the queue hands their results over in order; poll
        // returns null after 10 s, so a missing callback fails the equals.
        final BlockingQueue<Boolean> rounds = new LinkedBlockingQueue<>();
        StatisticCallback callback = new StatisticCallback() {
            @Override
            public void onUploaded(boolean uploaded) {
                rounds.add(uploaded);
            }
        };
        manager.uploadStatisticData(45, 7, 1000L, "first||", callback);
        assertEquals(false, rounds.poll(10, TimeUnit.SECONDS));
        assertEquals(1, storedRecords(manager));

        HttpServer server = StatisticsServer.start();
        try {
            manager.uploadStatisticData(103, 8, 2000L, "second||", callback);
            assertEquals(true, rounds.poll(10, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally frees the server even when the assertion throws.
            server.stop(0);
        }
        assertEquals(Arrays.asList("StatisticsServer: log_id=45 fun_id=7 time=1000 data=first||",
                "StatisticsServer: log_id=103 fun_id=8 time=2000 data=second||"), ProgramRun.lines(0, "StatisticsServer:"));
        assertEquals(0, storedRecords(manager));
    }

    static int storedRecords(StatisticsManager manager) {
        // Queries recordsUri with no selection, so the count is every record still stored.
        Cursor cursor = manager.context.getContentResolver().query(manager.recordsUri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
