package com.beldafen.advertisingsdk.adsdk.interf;

import com.beldafen.advertisingsdk.adsdk.AdModule;

/**
 * Marks the start and end of a session for the given AdModule.
 */
public abstract interface AdSessionListener {

    void onSessionStart(AdModule module);

    void onSessionEnd(AdModule module);
}
