package com.facebook.ads;

/**
 * Stand-in for the Audience Network native ad.
 */
public class NativeAd extends NativeAdBase {
}
