package com.mopub.common;

/**
 * Stand-in for the MoPub initialisation listener.
 */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
