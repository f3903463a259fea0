/*
 * Loads the saved A/B test refresh time from the multiprocess preference file
 * "adsdk_abtest_config" into lastUpdateTime, which AbTestManager reads to decide when the next
 * refresh is due.
 */
package com.cs.bd.ad.abtest;

import android.content.Context;

import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;

public class AbTestCache {
    public long lastUpdateTime;

    public void loadFromPreference(Context context) {
        MultiprocessSharedPreferences pref = (MultiprocessSharedPreferences) MultiprocessSharedPreferences.getSharedPreferences(context, "adsdk_abtest_config", Context.MODE_PRIVATE);
        new AbTestResponse((String) pref.provider.invoke("getString", "json-91", null));
        new AbTestResponse((String) pref.provider.invoke("getString", "json-130", null));
        new AbTestResponse((String) pref.provider.invoke("getString", "json-143", null));
        // When no time was ever saved, this is 0, so the manager sees a huge age and schedules the
        // first refresh with no delay.
        lastUpdateTime = pref.getLong("time", 0);
    }
}
