/*
 * Type-185 source whose getAd casts adObj to MBridgeIds; 185 is outside the click list, so clicks
 * are not forwarded.
 */
package com.beldafen.advertisingsdk.adsdk.source;

import com.mbridge.msdk.out.MBridgeIds;

public class MBridgeSource extends AdSource {

    public MBridgeSource() {
        this.adType = 185;
    }

    @Override
    public Object getAd() {
        return this.adObj == null ? null : (MBridgeIds) this.adObj;
    }
}
