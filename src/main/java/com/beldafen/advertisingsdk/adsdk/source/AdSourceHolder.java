/*
 * A single mutable tag string; nothing else is stored.
 */
package com.beldafen.advertisingsdk.adsdk.source;

/**
 * Payload type that HolderSource expects adObj to hold.
 */
public class AdSourceHolder {
    public String tag;
}
