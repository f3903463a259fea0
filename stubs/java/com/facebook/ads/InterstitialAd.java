package com.facebook.ads;

/**
 * Stand-in for the Audience Network interstitial. Nothing in the project loads one, so show finds
 * no ad and answers false; destroy records that it was destroyed.
 */
public class InterstitialAd implements Ad {
    private boolean destroyed;

    public boolean show() {
        return false;
    }

    public void destroy() {
        destroyed = true;
    }
}
