package com.facebook.ads;

/**
 * Stand-in for the Audience Network interstitial. Nothing in the project loads one, so show finds
 * no ad and answers false, and destroy has nothing to free.
 */
public class InterstitialAd implements Ad {
    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
