/*
 * Plain holder for one tag string, used as the ad object of AdUnitSource.
 */
package com.beldafen.advertisingsdk.adsdk.source;

public class AdUnitInfo {
    public String tag;
}
