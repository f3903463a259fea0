/*
 * A plain holder with public mutable fields and no defaults beyond Java's zero and false.
 */
package com.beldafen.advertisingsdk;

/**
 * Scene ad settings: seconds between two scene ads, whether the ad reloads on resume, and the
 * lowest level that gets one.
 */
public class AdConfig {
    public long sceneInterval;
    public boolean reloadOnResume;
    public int minLevel;
}
