package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK click listener.
 */
public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
