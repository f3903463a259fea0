package com.mopub.mobileads;

/**
 * Stand-in for the MoPub error codes the stand-ins report: a load without an ad unit id, and a
 * show with no ad loaded.
 */
public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID, VIDEO_NOT_AVAILABLE
}
