/*
 * Records requests through the inserter and incrementer classes and reads the counts back from two
 * tables. The plain recorders write ReqCountTableChargeLocker, keyed by GAID. The diluted
 * recorders write ReqCountTableAdSdk, keyed by GAID and position. Robolectric gives each test
 * fresh app data, so counts start from no rows.
 */
package com.cs.bd.mopub.requestcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.cs.bd.mopub.database.table.ReqCountTableAdSdk;
import com.cs.bd.mopub.database.table.ReqCountTableChargeLocker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The MoPub request counters: the first request inserts a row with count 1, the next ones count
 * on, one row per GAID (and dilute position).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReqCountRecorderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void countsPerGaid() {
        // An insert gives 1 and each increment adds 1: gaid-a ends at 1 + 1 + 1 = 3, while
        // gaid-b's single insert stays at 1.
        new ReqCountInserter().record(context, "gaid-a");
        new ReqCountIncrementer().record(context, "gaid-a");
        new ReqCountIncrementer().record(context, "gaid-a");
        new ReqCountInserter().record(context, "gaid-b");

        ReqCountTableChargeLocker table = ReqCountTableChargeLocker.getInstance(context);
        assertEquals(3, table.queryByGaid("gaid-a").count);
        assertEquals(1, table.queryByGaid("gaid-b").count);
        // A GAID never recorded has no row and queries to null, not to a zero count.
        assertNull(table.queryByGaid("gaid-c"));
    }

    @Test
    public void dilutedCountsPerGaidAndPosition() {
        // Position is part of the key: gaid-a at position 1 reaches 2 after one increment, while
        // its position 2 row starts on its own at 1.
        new DilutedReqCountInserter().record(context, "gaid-a", 1);
        new DilutedReqCountIncrementer().record(context, "gaid-a", 1);
        new DilutedReqCountInserter().record(context, "gaid-a", 2);
        new DilutedReqCountInserter().record(context, "gaid-b", 1);

        ReqCountTableAdSdk table = ReqCountTableAdSdk.getInstance(context);
        assertEquals(2, table.queryByGaidAndPosition("gaid-a", 1).count);
        assertEquals(1, table.queryByGaidAndPosition("gaid-a", 2).count);
        assertEquals(1, table.queryByGaidAndPosition("gaid-b", 1).count);
    }
}
