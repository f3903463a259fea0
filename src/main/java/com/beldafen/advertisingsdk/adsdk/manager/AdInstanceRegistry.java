package com.beldafen.advertisingsdk.adsdk.manager;

import com.beldafen.advertisingsdk.adsdk.AdModule;

import java.util.HashMap;

/**
 * Maps each virtual id to the AdModule that serves it.
 */
public class AdInstanceRegistry {
    public HashMap<Integer, AdModule> modulesByVirtualId = new HashMap<>();
}
