package com.beldafen.advertisingsdk.adsdk.lifecycle;

import com.beldafen.advertisingsdk.adsdk.interf.AdStatusListener;
import com.beldafen.advertisingsdk.adsdk.model.AdConfiguration;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;

/**
 * No-op defaults for load, show, start and destroy. Subclasses still have to implement the other
 * four callbacks.
 */
public abstract class EmptyAdStatusListener implements AdStatusListener {
    @Override
    public void onAdLoaded(int paramInt, String paramString, AdConfiguration paramAdLoader) {
    }

    @Override
    public void onAdShowed(AdConfiguration paramAdLoader, AdSource paramAdSource) {
    }

    @Override
    public void onAdStart() {
    }

    @Override
    public void onAdDestroyed() {
    }
}
