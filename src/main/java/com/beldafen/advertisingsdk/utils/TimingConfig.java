/*
 * Plain mutable holder for a last-attempt time starting at 0 and a base delay starting at 400.
 */
package com.beldafen.advertisingsdk.utils;

public class TimingConfig {
    public long lastAttempt = 0;
    public long baseDelay = 400;
}
