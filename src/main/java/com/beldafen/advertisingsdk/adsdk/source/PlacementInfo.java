/*
 * Plain holder for one tag string, used as the ad object of PlacementSource.
 */
package com.beldafen.advertisingsdk.adsdk.source;

public class PlacementInfo {
    public String tag;
}
