package com.cs.bd.ad.sdk;

/**
 * Type of AdRequestParams.sdkBean, a per-request SDK setting that is never given.
 */
public class AdSdkBean {
}
