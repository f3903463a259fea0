/*
 * A thin view over a mutable HttpResponseData. The two accessors read its status code and body;
 * every other field is reached through data directly.
 */
package com.base.http.response;

import java.util.List;
import java.util.Map;

/**
 * Http响应
 */
public class HttpResponse {

    public final HttpResponseData data;

    /**
     * data must be non-null, because both getters dereference it.
     */
    public HttpResponse(HttpResponseData data) {
        this.data = data;
    }

    public int getStatusCode() {
        return data.statusCode;
    }

    public String getBody() {
        return data.body;
    }

    /**
     * 响应数据
     */
    public static class HttpResponseData {
        public int statusCode;
        public String statusMessage;
        public String method;
        public Map<String, List<String>> headers;
        public String contentType;
        public String authServer;
        public int contentLength;
        public String body;
        public boolean signatureValid;
    }
}
