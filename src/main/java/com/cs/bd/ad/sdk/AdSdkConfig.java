package com.cs.bd.ad.sdk;

/**
 * Type of AdRequestParams.sdkConfig, a per-request SDK setting that is never given.
 */
public class AdSdkConfig {
}
