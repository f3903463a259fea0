package com.beldafen.advertisingsdk;

/**
 * Scene ad settings: seconds between two scene ads, whether the ad reloads on resume, and the
 * lowest level that gets one. The defaults are the ones the app starts with.
 */
public class AdConfig {
    public long sceneInterval = 90L;
    public boolean reloadOnResume = true;
    public int minLevel = 0;
}
