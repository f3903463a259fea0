/*
 * Immutable once built: the constructor copies switchOn from the mutable Builder, so later Builder
 * changes don't reach the task.
 */
package com.beldafen.advertisingsdk;

/**
 * One ad request order made when the ad config changes; switchOn is the config's ad switch.
 */
public class AdTask {
    public final boolean switchOn;

    public AdTask(Builder builder) {
        this.switchOn = builder.switchOn;
    }

    public static class Builder {
        public boolean switchOn;
    }
}
