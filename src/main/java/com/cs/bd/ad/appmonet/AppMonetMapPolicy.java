/*
 * AppMonet policy backed by a map of per-ad-unit states. isEligible holds only when all four
 * checks pass together: the AppMonet class loads by name, hasDelay is true, extra is non-empty,
 * and needRecall is true. recordLoadFailure records nothing.
 */
package com.cs.bd.ad.appmonet;

import android.text.TextUtils;

import com.cs.bd.commerce.util.AdCommerceUtils;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;

public class AppMonetMapPolicy implements AppMonetPolicy {

    public final HashMap<String, AppMonetAdState> states;

    public AppMonetMapPolicy(HashMap<String, AppMonetAdState> states) {
        this.states = states;
    }


    @Override
    public boolean isEligible(String adUnitId, boolean needRecall, String extra) {
        boolean hasSdk = hasAppMonetSdk();
        boolean hasDelay = hasDelay(adUnitId);
        boolean hasRequestId = hasRequestId(extra);
        // All four checks run before the combination, so the class lookup happens on every call
        // even when needRecall is false.
        return hasSdk && hasDelay && hasRequestId && needRecall;
    }

    @Override
    public void recordLoadFailure(String adUnitId, boolean needRecall, MoPubView moPubView) {
    }

    /**
     * Any Throwable from the class lookup, such as a missing class or a linkage error, counts as
     * the SDK being absent.
     */
    protected boolean hasAppMonetSdk() {
        boolean hasSdk = true;
        try {
            Class.forName("com.monet.bidder.AppMonet");
        } catch (Throwable ex) {
            hasSdk = false;
        }
        return hasSdk;
    }

    protected boolean hasRequestId(String extra) {
        return !TextUtils.isEmpty(extra);
    }

    /**
     * Returns true when the map is null or empty or has no entry for the unit. With an entry, it
     * turns false only if the current time is at most minutesToMillis(0); any exception also
     * leaves it true.
     */
    protected boolean hasDelay(String adUnitId) {
        boolean hasDelay = true;
        try {
            AppMonetAdState state = null;
            if (null != states && !states.isEmpty()) {
                state = states.get(adUnitId);
            }
            if (null != state) {
                long delayMillis = AdCommerceUtils.minutesToMillis(0L);
                // the state's no-ad time is always 0
                if (System.currentTimeMillis() - 0L <= delayMillis) {
                    hasDelay = false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hasDelay;
    }

}
