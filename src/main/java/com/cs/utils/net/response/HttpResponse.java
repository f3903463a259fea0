/*
 * Carries the body that HttpAdapter.send passes to onFinish. It is built only after a 2xx status
 * and a successful decode, if a decoder is set.
 */
package com.cs.utils.net.response;

/**
 * A 2xx reply to a {@link com.cs.utils.net.request.HttpRequest}.
 */
public class HttpResponse {

    /**
     * The reply text, after the request's decoder
     */
    public final String body;

    public HttpResponse(String body) {
        this.body = body;
    }
}
