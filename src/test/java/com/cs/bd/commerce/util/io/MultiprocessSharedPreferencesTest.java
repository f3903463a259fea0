/*
 * Checks MultiprocessSharedPreferences with two instances under one name. The first holds a change
 * listener referenced only by the registration; a garbage collection is forced before another
 * instance writes from another thread. After the main looper is idled, the listener must have
 * heard both keys. The first instance sees the value, and its PreferencesProvider answers lookups
 * directly.
 */
package com.cs.bd.commerce.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.cs.bd.commerce.util.io.mp.PreferencesProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SDK's preferences: instances of one name share the values, and a change listener registered
 * the way BuyChannelStore does (an anonymous listener nobody else holds) still hears writes made
 * through another instance on another thread after a garbage collection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiprocessSharedPreferencesTest {

    @Test
    public void sharedValuesAndListenerSurvivingGc() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> changed = new ArrayList<>();
        SharedPreferences store = MultiprocessSharedPreferences.getSharedPreferences(app, "commerce_buychannel", Context.MODE_PRIVATE);
        // Nothing else refers to this lambda, so if the listener were held only weakly it could be
        // collected.
        store.registerOnSharedPreferenceChangeListener((prefs, key) -> changed.add(key));

        // Loops until a weakly held object is gone, which proves at least one collection has run.
        WeakReference<Object> probe = new WeakReference<>(new Object());
        while (probe.get() != null) {
            System.gc();
        }

        // A separate instance on another thread writes two keys in a single commit; join waits for
        // it to finish.
        Thread writer = new Thread(() -> MultiprocessSharedPreferences
                .getSharedPreferences(app, "commerce_buychannel", Context.MODE_PRIVATE)
                .edit().putString("buychannel", "{}").putLong("last_checktime", 5L).commit());
        writer.start();
        writer.join();
        // Runs anything the write posted to the main looper before the recorded keys are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Sorted so the assertion does not depend on the order the notifications arrive in.
        changed.sort(null);
        assertEquals(List.of("buychannel", "last_checktime"), changed);
        assertEquals(5L, store.getLong("last_checktime", 0L));
        PreferencesProvider provider = ((MultiprocessSharedPreferences) store).provider;
        // Looks keys up exactly: "buychannel" finds the value and "buyChannel" finds nothing.
        assertEquals("{}", provider.invoke("getString", "buychannel", null));
        assertNull(provider.invoke("getString", "buyChannel", null));
    }
}
