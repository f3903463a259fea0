/*
 * Listeners subclass this and must handle load, failure and close; onAdShown is optional and does
 * nothing by default.
 */
package com.beldafen.advertisingsdk;

/**
 * Outcome of the app-open and scene ads, set on AppOpenAdManager and SceneAdManager as adCallback.
 */
public abstract class AdCallback {

    public abstract void onAdLoaded();

    public abstract void onAdFailed();

    public abstract void onAdClosed();

    public void onAdShown() {
    }
}
