/*
 * Single-method callback with no arguments, so completion carries no result or error.
 */
package com.cs.bd.ad.manager;

/**
 * Told when AdManager.dispatchAds has loaded the ads it was given.
 */
public interface LoadListener {

    void onLoaded();
}
