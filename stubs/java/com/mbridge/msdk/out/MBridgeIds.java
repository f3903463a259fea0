package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral ids of an ad: its placement and unit.
 */
public class MBridgeIds {
    /**
     * Has no getters, unlike Mintegral's getPlacementId and getUnitId.
     */
    private final String placementId;
    private final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return "MBridgeIds{placementId=" + placementId + ", unitId=" + unitId + "}";
    }
}
