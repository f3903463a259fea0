/*
 * Plain holder for one tag string, used as the ad object of ExtraInfoSource.
 */
package com.beldafen.advertisingsdk.adsdk.source;

public class ExtraInfo {
    public String tag;
}
