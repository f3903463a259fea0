/*
 * Callback contract of HttpAdapter.send. Each sent request gets onStart and then exactly one of
 * onFinish or onException, all on the sending thread. For an asynchronous request that is a pool
 * thread, not the main thread.
 */
package com.cs.utils.net;

import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.HttpResponse;

/**
 * Told about one request sent by {@link HttpAdapter}: onStart first, then either onFinish or
 * onException.
 */
public interface RequestListener {

    void onStart(HttpRequest request);

    /**
     * A 2xx reply, its body already decoded.
     */
    void onFinish(HttpRequest request, HttpResponse response);

    /**
     * The request failed.
     *
     * @param reason the HTTP status of a reply that was not 2xx; 0 when no reply came (I/O error,
     *               timeout); -1 when the reply body could not be decoded
     */
    void onException(HttpRequest request, int reason);
}
