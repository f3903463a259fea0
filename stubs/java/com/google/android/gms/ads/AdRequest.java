package com.google.android.gms.ads;

/**
 * Stand-in for a Google Mobile Ads request: the project builds it with no options.
 */
public class AdRequest {
    private AdRequest() {
    }

    /**
     * Builds an ad request.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
