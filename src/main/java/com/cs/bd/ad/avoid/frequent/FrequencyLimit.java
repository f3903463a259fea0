/*
 * Accepts three show-time values but stores none of them, so constructing it has no effect.
 */
package com.cs.bd.ad.avoid.frequent;

public class FrequencyLimit {

    public FrequencyLimit(long decorateShowTime, long searchShowTime, long desktopShowTime) {
    }
}
