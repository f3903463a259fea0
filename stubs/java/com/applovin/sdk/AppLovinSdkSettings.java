package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK settings. The stand-in logs nothing, so the verbose-logging switch
 * changes nothing.
 */
public class AppLovinSdkSettings {
    public void setVerboseLogging(boolean verboseLogging) {
    }
}
