package com.beldafen.advertisingsdk.adsdk.lifecycle;

import com.beldafen.advertisingsdk.adsdk.interf.AdStatusListener;
import com.beldafen.advertisingsdk.adsdk.model.AdConfiguration;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;

/**
 * No-op defaults for request state, show, destroy and image finish. Subclasses still have to
 * implement the other four callbacks.
 */
public abstract class EmptyAdStatusListener implements AdStatusListener {
    @Override
    public void onRequestState(int state, String message, AdConfiguration config) {
    }

    @Override
    public void onAdShowed(AdConfiguration config, AdSource adSource) {
    }

    @Override
    public void onAdDestroyed() {
    }

    @Override
    public void onAdImageFinish() {
    }
}
