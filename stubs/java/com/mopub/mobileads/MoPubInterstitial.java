package com.mopub.mobileads;

/**
 * Stand-in for the MoPub interstitial. Nothing in the project loads one, so show finds no ad and
 * answers false.
 */
public class MoPubInterstitial {
    public boolean show() {
        return false;
    }
}
