/*
 * Plain holder for one tag string, used as the ad object of ConfigSource.
 */
package com.beldafen.advertisingsdk.adsdk.source;

public class ConfigInfo {
    public String tag;
}
