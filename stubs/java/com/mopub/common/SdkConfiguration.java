package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

/**
 * Stand-in for the MoPub SDK configuration. The stand-in SDK needs no ad unit id to initialise and
 * logs nothing, so the configuration holds nothing.
 */
public class SdkConfiguration {

    /**
     * Builds a configuration for an ad unit id.
     */
    public static class Builder {
        public Builder(String adUnitId) {
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
