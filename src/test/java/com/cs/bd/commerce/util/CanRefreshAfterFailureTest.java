/*
 * Checks AdCommerceUtils.canRefreshAfterFailure against failure times written to the
 * "appmonet_refresh_failure" preferences through PreferenceStore, the same way
 * AppMonetRefreshPolicy records a failed load.
 */
package com.cs.bd.commerce.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cs.bd.preferences.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A banner unit may refresh again once retryLimit minutes have passed since the load failure
 * AppMonetRefreshPolicy recorded for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CanRefreshAfterFailureTest {

    @Test
    public void waitsRetryLimitMinutesAfterARecordedFailure() {
        Context context = RuntimeEnvironment.getApplication();
        // No failure recorded for the unit, so refreshing is allowed.
        assertTrue(AdCommerceUtils.canRefreshAfterFailure(context, "unit", 30));

        // As AppMonetRefreshPolicy.recordLoadFailure records it.
        PreferenceStore failures = new PreferenceStore(context, "appmonet_refresh_failure", 0);
        // Both values go through one editor and a single commit.
        failures.editor.putLong("unit", System.currentTimeMillis() - 29 * 60000L);
        failures.editor.putLong("older", System.currentTimeMillis() - 31 * 60000L);
        failures.commit();
        // 29 minutes is within the 30-minute limit, so it is refused; 31 minutes is past it, so it
        // is allowed.
        assertFalse(AdCommerceUtils.canRefreshAfterFailure(context, "unit", 30));
        assertTrue(AdCommerceUtils.canRefreshAfterFailure(context, "older", 30));
        // No retry limit (AdRequestParams' default -1): never held back.
        assertTrue(AdCommerceUtils.canRefreshAfterFailure(context, "unit", -1));
    }
}
