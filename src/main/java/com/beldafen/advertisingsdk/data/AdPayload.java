/*
 * An immutable value for listeners that carries a position, a network name and a value, all set
 * once in the constructor.
 */
package com.beldafen.advertisingsdk.data;

/**
 * What an AdDataListener hears about an ad: the ad position, the network name and a value.
 */
public class AdPayload {
    public final int position;
    public final String network;
    public final double value;

    public AdPayload(int position, String network, double value) {
        this.position = position;
        this.network = network;
        this.value = value;
    }
}
