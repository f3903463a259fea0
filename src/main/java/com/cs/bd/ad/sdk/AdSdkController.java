package com.cs.bd.ad.sdk;

/**
 * Type of a request's SDK controller, which callers may hand in through
 * AdRequestParams.Builder.sdkController; nothing in the SDK reads one.
 */
public class AdSdkController {
}
