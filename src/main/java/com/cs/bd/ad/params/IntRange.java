/*
 * Holds nullable min and max bounds; nothing checks their order.
 */
package com.cs.bd.ad.params;

public class IntRange {
    public Integer min;
    public Integer max;

    public IntRange(Integer min, Integer max) {
        this.min = min;
        this.max = max;
    }
}
