package com.mopub.common.logging;

/**
 * Stand-in for the MoPub logger: only its log levels are used.
 */
public class MoPubLog {
    public enum LogLevel {
        DEBUG, INFO
    }
}
