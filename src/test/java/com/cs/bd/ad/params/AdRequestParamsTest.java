/*
 * Checks which ad configurations a request accepts. AdSourceFilter is built from pairs of data
 * source and online ad type, and a config matches when any one rule matches it.
 * AdRequestParams.isAvailable combines the include and exclude filters, the cache flags, and a
 * MoPub banner rule. That rule reads failure times from the "appmonet_refresh_failure" preferences
 * and compares them with retryLimit. Configs are made from JSON literals through the config
 * helper.
 */
package com.cs.bd.ad.params;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cs.bd.ad.http.bean.AdConfigBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Which configurations of a position a request accepts: the source filter rules and isAvailable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRequestParamsTest {

    /**
     * The lenient org.json parser accepts the unquoted keys and single-quoted strings used in
     * these literals.
     */
    private static AdConfigBean config(String json) throws Exception {
        return new AdConfigBean(1, new JSONObject(json));
    }

    /**
     * Rules as pairs of data source and online ad type.
     */
    private static AdSourceFilter filter(int... rules) {
        AdSourceFilter.FilterBuilder builder = new AdSourceFilter.FilterBuilder();
        // Reads the arguments two at a time; an odd count would throw on rules[i + 1]. With no
        // arguments the filter has no rules.
        for (int i = 0; i < rules.length; i += 2) {
            builder.addRule(new AdSourceFilter.FilterRule(rules[i], rules[i + 1]));
        }
        return new AdSourceFilter(builder);
    }

    @Test
    public void filterMatchesWhenAnyRuleDoes() throws Exception {
        // The two configs differ only in online ad type, 4 against 2, under data source 50.
        AdConfigBean video = config("{adtype:2,advdatasource:50,onlineadvtype:4}");
        AdConfigBean interstitial = config("{adtype:2,advdatasource:50,onlineadvtype:2}");
        AdSourceFilter videoOrOwnAds = filter(50, 4, 0, -1);
        assertTrue(videoOrOwnAds.matches(video));
        // The interstitial is data source 50 with type 2, so neither (50, 4) nor (0, -1) matches
        // it.
        assertFalse(videoOrOwnAds.matches(interstitial));
        // Data source 0 stands for the ads that come from no network: offline, default, built-in.
        assertTrue(videoOrOwnAds.matches(config("{adtype:1}")));
        assertTrue(videoOrOwnAds.matches(config("{adtype:3}")));
        assertTrue(videoOrOwnAds.matches(config("{adtype:4}")));
        assertFalse(filter(0, -1).matches(video));
        // Type -1 takes every type of the data source; a miss before a matching rule is no miss.
        assertTrue(filter(8, -1, 50, -1).matches(interstitial));
        // A filter with no rules matches nothing when called directly. Compare this with the empty
        // include filter below, which isAvailable ignores.
        assertFalse(filter().matches(video));
        assertFalse(videoOrOwnAds.matches(null));
    }

    @Test
    public void isAvailableAppliesFiltersCacheFlagsAndMopubBannerRule() throws Exception {
        AdConfigBean video = config("{adtype:2,advdatasource:50,onlineadvtype:4,adcacheflag:3}");
        AdConfigBean interstitial = config("{adtype:2,advdatasource:50,onlineadvtype:2}");
        // With no filters, cache flags or retry limit, every config given here is available.
        AdRequestParams.Builder builder = new AdRequestParams.Builder(RuntimeEnvironment.getApplication(), 1, null, null);
        assertTrue(builder.build().isAvailable(video));

        // Include takes all of source 50 and exclude then drops type 2. The video passes, the
        // interstitial is excluded, and adtype 1 (source 0) fails the include filter.
        builder.includeFilter = filter(50, -1);
        builder.excludeFilter = filter(50, 2);
        assertTrue(builder.build().isAvailable(video));
        assertFalse(builder.build().isAvailable(interstitial));
        assertFalse(builder.build().isAvailable(config("{adtype:1}")));

        // An include filter with no rules (the reward and app-open modules build one) restricts nothing.
        builder.includeFilter = filter();
        builder.excludeFilter = null;
        // Cache flags list the adcacheflag values that are refused: the video has flag 3 and is
        // refused, while the interstitial has no flag and passes. The interstitial's pass also
        // shows that the empty include filter is skipped, even though matches() alone would return
        // false.
        builder.cacheFlags = new int[]{2, 3};
        assertFalse(builder.build().isAvailable(video));
        assertTrue(builder.build().isAvailable(interstitial));

        // A MoPub banner needs a unit id, and no failure of that unit within retryLimit minutes.
        builder.cacheFlags = null;
        // Source 39 with type 1 and no fbids has no unit id, so it is refused.
        assertFalse(builder.build().isAvailable(config("{adtype:2,advdatasource:39,onlineadvtype:1}")));
        AdConfigBean banner = config("{adtype:2,advdatasource:39,onlineadvtype:1,fbids:['u39']}");
        assertTrue(builder.build().isAvailable(banner));
        // Records a failure for unit "u39" just now; with retryLimit unset, the record is ignored.
        RuntimeEnvironment.getApplication().getSharedPreferences("appmonet_refresh_failure", 0).edit()
                .putLong("u39", System.currentTimeMillis()).commit();
        assertTrue(builder.build().isAvailable(banner));
        // With a limit of 30 minutes, a failure moments ago holds the banner back.
        builder.retryLimit = 30;
        assertFalse(builder.build().isAvailable(banner));
    }
}
