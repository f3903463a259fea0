package com.ironsource.mediationsdk.model;

/**
 * Stand-in for an ironSource placement: its name.
 */
public class Placement {
    /**
     * Holds only the name; ironSource placements also carry a reward name and amount.
     */
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
