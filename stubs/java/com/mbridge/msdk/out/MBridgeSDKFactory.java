package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral SDK factory: hands out the one SDK instance.
 */
public class MBridgeSDKFactory {
    private static final MBridgeSDK sdk = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return sdk;
    }
}
