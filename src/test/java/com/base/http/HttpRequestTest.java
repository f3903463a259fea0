/*
 * Robolectric tests of the com.base.http request builder against a local JDK HttpServer. The
 * server records each exchange in seen as its method, URI, body and X-Sign header. It echoes the
 * query back, answering 404 for /missing and 200 otherwise. One test checks that a GET joins the
 * path and query and sends the signature SdkHelpers.sign gives for them. The other checks that a
 * POST carries its body and that an error status comes back as a response, not an exception.
 */
package com.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.installreferrer.commons.SdkHelpers;
import com.base.http.request.HttpRequest;
import com.base.http.response.HttpResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {

    private HttpServer server;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base reads the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String sign = exchange.getRequestHeaders().getFirst("X-Sign");
            // A GET has an empty body, which leaves two spaces between the URI and the header
            // value. A missing header is recorded as the text null.
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8") + " " + sign);
            // getQuery is null when there is no query, which gives the reply echo null.
            byte[] reply = ("echo " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            // The length is sent before the body, so the client reads a fixed-length reply.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting for open exchanges.
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void getAppendsQueryAndSignsWhenAsked() throws Exception {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder().setUrl(base());
        builder.path = "/api";
        builder.queryParams.put("cid", "1");
        builder.signed = true;
        builder.signKey = "k";
        builder.signHeader = "X-Sign";
        HttpResponse response = builder.build().execute();

        assertEquals(200, response.getStatusCode());
        assertEquals("echo cid=1", response.getBody().trim());
        // The expected line is GET /api?cid=1, an empty body between two spaces, and then the
        // header. The header must equal SdkHelpers.sign of the method, path, key, query and an
        // empty body.
        assertEquals("GET /api?cid=1  " + SdkHelpers.sign("GET", "/api", "k", "cid=1", ""), seen.get(0));
    }

    @Test
    public void postSendsBodyAndReadsErrorStatus() throws Exception {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder().setUrl(base() + "/missing");
        builder.method = HttpMethod.POST;
        builder.body = "data=1";
        HttpResponse response = builder.build().execute();

        // A 404 comes back as a status code on the response rather than as a thrown exception.
        assertEquals(404, response.getStatusCode());
        // startsWith leaves out the header part at the end of the recorded line.
        assertTrue(seen.get(0).startsWith("POST /missing data=1"));
    }
}
