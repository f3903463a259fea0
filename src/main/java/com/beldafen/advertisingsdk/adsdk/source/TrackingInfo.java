/*
 * Plain holder for one tag string, used as the ad object of TrackingSource.
 */
package com.beldafen.advertisingsdk.adsdk.source;

public class TrackingInfo {
    public String tag;
}
