package com.applovin.sdk;

/**
 * Stand-in for an AppLovin ad: the loaded ad handed to the listeners.
 */
public class AppLovinAd {
}
