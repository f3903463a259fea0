package com.cs.utils.net.response;

/**
 * A reply to a {@link com.cs.utils.net.request.HttpRequest}.
 */
public class HttpResponse {

    public final int statusCode;

    /**
     * The reply text, after the request's decoder
     */
    public final String body;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
