/*
 * Checks two things under Robolectric. First, how AvoidStateStore notices device changes: it looks
 * at SIM presence and country, and keeps a local country under "localc" in the preferences
 * AvoidStateStore.getPrefs returns. Second, when AvoidRefresher, pointed at an AvoidStatusManager,
 * asks for a new result. Shadows of TelephonyManager and ConnectivityManager set the SIM country
 * and take the device offline. The second test needs the manager's stateStore and lastSyncTime set
 * before the refresher runs, and it counts onResult calls to see whether a request was made.
 */
package com.cs.bd.ad.avoid.ref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.cs.bd.commerce.util.thread.TaskExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * When the avoid check asks the server again: the device state it compares, and the refresh rule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvoidRefresherTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Changes the SIM country that the shadowed TelephonyManager reports; later refreshState calls
     * read it.
     */
    private void setSimCountry(String country) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
    }

    @Test
    public void stateChangesOnlyWhenTheDeviceStateDoes() {
        // An empty SIM country stands for no SIM; the first refresh on a new store still reports a
        // change and saves the local country, "US" here.
        setSimCountry("");
        AvoidStateStore store = new AvoidStateStore(context);
        assertTrue(store.refreshState(context).refreshed);
        assertEquals("US", AvoidStateStore.getPrefs(context).getString("localc", null));
        // Without a SIM the SIM country stays null, which is no change.
        assertFalse(store.refreshState(context).refreshed);
        // A fresh store over the same context also reports no change, so the comparison does not
        // depend on the object that made the first refresh.
        assertFalse(new AvoidStateStore(context).refreshState(context).refreshed);
        // Giving the SIM a country is a change: the state now has a SIM, and the country comes
        // back upper-cased, "de" becoming "DE".
        setSimCountry("de");
        AvoidStateStore.AvoidState state = store.refreshState(context);
        assertTrue(state.refreshed);
        assertTrue(state.hasSim);
        assertEquals("DE", state.simCountry);
    }

    @Test
    public void refreshAsksAgainAfterAChangeOrEightHours() throws Exception {
        // Offline, a request ends at once with no verdict: each refresh that asks is counted.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Counts onResult calls, one for each request the refresher makes.
        final AtomicInteger asked = new AtomicInteger();
        AvoidStatusManager manager = new AvoidStatusManager(context) {
            @Override
            public void onResult(AvoidRequest.AvoidResponse response) {
                asked.incrementAndGet();
            }
        };
        // Baseline: the state has just been refreshed and the last sync is now, so nothing calls
        // for a request yet.
        setSimCountry("");
        manager.stateStore = new AvoidStateStore(context);
        manager.stateStore.refreshState(context);
        manager.lastSyncTime = System.currentTimeMillis();
        AvoidRefresher refresher = new AvoidRefresher();
        refresher.target = manager;

        // Nothing changed and the sync is fresh, so refresh() makes no request.
        refresher.refresh();
        assertEquals(0, requests(asked));
        // Moves the last sync nine hours into the past, so the alarm path has to ask again.
        manager.lastSyncTime -= TimeUnit.HOURS.toMillis(9);
        refresher.onAlarm(3);
        assertEquals(1, requests(asked));
        // Makes the sync fresh again, so only the SIM change can be what triggers the next
        // request.
        manager.lastSyncTime = System.currentTimeMillis();
        setSimCountry("de");
        refresher.onNetworkChanged(false);
        assertEquals(2, requests(asked));
    }

    /**
     * The count once the tasks the refresh posted have run.
     */
    private static int requests(AtomicInteger asked) throws InterruptedException {
        // Posts a countdown behind the tasks the refresh queued; a Handler runs its messages in
        // order, so when the latch opens those tasks are done. If they are not done within 5 s,
        // the test fails.
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().handler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return asked.get();
    }
}
