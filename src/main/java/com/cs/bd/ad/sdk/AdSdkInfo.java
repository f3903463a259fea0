package com.cs.bd.ad.sdk;

/**
 * Type of AdRequestParams.sdkInfo, a per-request SDK setting that is never given.
 */
public class AdSdkInfo {
}
