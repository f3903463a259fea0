/*
 * Mutable description of one call for HttpAdapter. The constructor sets the address, parameters
 * and listener. The public fields, read by HttpAdapter.toBaseRequest and send, choose the method,
 * timeout, retry, thread, decoding and queue order. The queue compares priority while a task
 * waits, so every field should be set before addTask.
 */
package com.cs.utils.net.request;

import com.cs.bd.commerce.util.http.ResponseDecoder;
import com.cs.utils.net.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One request for {@link com.cs.utils.net.HttpAdapter}: address, parameters and how to send it.
 */
public class HttpRequest {

    public String url;

    /**
     * Sent in the query of a GET, form-encoded in the body of a POST
     */
    public Map<String, String> params;

    /**
     * Must not be null, since send calls it without a check.
     */
    public RequestListener listener;

    /**
     * Copied into the com.base.http builder before the POST form's Content-Type is put, so that
     * header replaces one set here.
     */
    public Map<String, String> headers = new HashMap<>();

    /**
     * 0 GET, 1 POST
     */
    public int requestMethod;

    /**
     * Connect and read timeout in ms; 0 keeps com.base.http's defaults
     */
    public int timeout;

    /**
     * false: no retry; true: com.base.http's default retry count
     */
    public boolean needRetry = true;

    /**
     * false: the adapter sends it on the caller's thread
     */
    public boolean isAsync = true;

    /**
     * Turns the reply into the body the listener gets; null keeps the reply text
     */
    public ResponseDecoder responseDecoder;

    /**
     * Higher runs first in the adapter's queue
     */
    public int priority;

    public HttpRequest(String url, Map<String, String> params, RequestListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    /**
     * A second call with the same name replaces the first value.
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
