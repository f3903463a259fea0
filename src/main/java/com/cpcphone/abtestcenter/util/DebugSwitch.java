package com.cpcphone.abtestcenter.util;

/**
 * Switches of the A/B test center client.
 */
public class DebugSwitch {

    /**
     * Log each request and answer (debug builds set it).
     */
    public static boolean enabled = false;
}
