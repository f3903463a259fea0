/*
 * Outcome callback for one request, with the parsed value passed untyped as Object.
 */
package com.cs.bd.ad.http;

/**
 * Result of an ad SDK request: the parsed value, or a failure status (see AdSdkLogUtils).
 */
public interface AdHttpCallback {

    void onSuccess(Object value);

    void onFailure(int status);
}
