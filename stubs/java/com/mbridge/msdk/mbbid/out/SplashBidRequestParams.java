package com.mbridge.msdk.mbbid.out;

/**
 * Stand-in for the Mintegral splash bid request: the unit to bid for. The placement and display
 * options the caller also passes are not used by the stand-in.
 */
public class SplashBidRequestParams {
    final String unitId;

    public SplashBidRequestParams(String placementId, String unitId, boolean displayFlag,
                                  int displayMode, int firstDisplayValue, int secondDisplayValue) {
        this.unitId = unitId;
    }
}
