package com.beldafen.advertisingsdk.adsdk.interf;

import com.beldafen.advertisingsdk.adsdk.AdModule;

/**
 * Told whether AdSdkManager.getOrCreateModule created the given AdModule or found it already there.
 */
public abstract interface AdSessionListener {

    void onModuleCreated(AdModule module);

    void onModuleReused(AdModule module);
}
