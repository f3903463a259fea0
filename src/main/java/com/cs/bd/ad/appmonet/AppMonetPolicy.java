/*
 * Contract for whether an AppMonet recall may run for an ad unit, and for recording a failed load.
 */
package com.cs.bd.ad.appmonet;

import com.mopub.mobileads.MoPubView;

public interface AppMonetPolicy {

    boolean isEligible(String adUnitId, boolean needRecall, String extra);

    void recordLoadFailure(String adUnitId, boolean needRecall, MoPubView moPubView);

}
