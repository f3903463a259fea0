package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK entry point (the network is not rebuilt): one instance per process
 * with its settings. The stand-in serves its ads without set-up, so the mediation provider, user
 * id and initialisation change nothing.
 */
public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * Empty here, while the real call starts the SDK's set-up before ads load.
     */
    public static void initializeSdk(Context context) {
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setMediationProvider(String mediationProvider) {
    }

    public void setUserIdentifier(String userIdentifier) {
    }
}
