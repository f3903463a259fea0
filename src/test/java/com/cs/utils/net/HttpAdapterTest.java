package com.cs.utils.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cs.bd.commerce.util.http.ResponseDecoder;
import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.HttpResponse;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SDK's asynchronous request over com.base.http against a server on this machine: GET and POST,
 * on the adapter's threads or the caller's, the listener's calls, error statuses and the DES reply
 * decoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpAdapterTest {

    /**
     * Used both by the server's encryption and as the decoder's desKey; the two must match for the
     * /des reply to decrypt.
     */
    private static final String KEY = "local-des-key";

    private HttpServer server;
    /**
     * Callbacks may run on the adapter's thread, so the list must be safe across threads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * volatile so the test thread sees which thread onFinish ran on.
     */
    private volatile Thread listenerThread;

    @Before
    public void startServer() throws Exception {
        // Port 0 binds any free port; base() reads back the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Example: a GET with cid=7 and no body echoes "GET cid=7  null", the double space
            // coming from the empty body and null from the absent header.
            String text = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type");
            if (path.equals("/des")) {
                // For /des the echo is replaced by the Base64 text of the DES cipher text.
                text = Base64.getEncoder().encodeToString(des("{\"buychanneltype\":\"2\"}"));
            }
            byte[] reply = text.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count of the reply.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static byte[] des(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            // DESKeySpec takes the first 8 bytes of the key's UTF-8 bytes; "DES" uses the
            // provider's default mode and padding.
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
            return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private HttpRequest request(String url, Map<String, String> params) {
        return new HttpRequest(url, params, new RequestListener() {
            @Override
            public void onStart(HttpRequest request) {
                events.add("start");
            }

            @Override
            public void onFinish(HttpRequest request, HttpResponse response) {
                listenerThread = Thread.currentThread();
                // trim drops surrounding whitespace the body may carry, so events compare exactly.
                events.add(response.body.trim());
                done.countDown();
            }

            @Override
            public void onException(HttpRequest request, int reason) {
                events.add("exception " + reason);
                done.countDown();
            }
        });
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void getRunsOnTheAdapterThread() throws Exception {
        HttpAdapter.getInstance().addTask(request(base() + "/tags", Map.of("cid", "7")));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // onStart always comes before onFinish, and the echo shows a GET carrying its parameters
        // in the query.
        assertEquals(List.of("start", "GET cid=7  null"), events);
        // The listener ran on a thread other than the test's, so the asynchronous GET left the
        // caller's thread.
        assertNotSame(Thread.currentThread(), listenerThread);
    }

    @Test
    public void synchronousPostSendsTheFormBeforeReturning() {
        HttpRequest post = request(base() + "/tags", Map.of("aid", "a b&c"));
        // requestMethod 1 makes a POST; with isAsync false, addTask returns only after the
        // listener ran, so no latch wait is needed.
        post.requestMethod = 1;
        post.isAsync = false;
        HttpAdapter.getInstance().addTask(post);

        // The parameters go in a URL-encoded body, with the space as "+" and "&" as %26, and the
        // query is null.
        assertEquals(List.of("start", "POST null aid=a+b%26c application/x-www-form-urlencoded"), events);
    }

    @Test
    public void failuresGoToOnException() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket leaves a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ResponseDecoder desDecoder = new ResponseDecoder(false);
        desDecoder.desKey = KEY;
        String[] urls = {base() + "/missing", "http://127.0.0.1:" + closedPort + "/tags", base() + "/plain"};
        for (String url : urls) {
            HttpRequest request = request(url, null);
            request.isAsync = false;
            // needRetry false keeps each failure to one attempt, so events hold one exception per
            // URL.
            request.needRetry = false;
            // Only /plain gets the DES decoder; its echo is not DES cipher text, so decoding
            // fails.
            request.responseDecoder = url.endsWith("/plain") ? desDecoder : null;
            HttpAdapter.getInstance().addTask(request);
        }

        // The reasons in order are the HTTP status 404, 0 for the refused connection and -1 for
        // the decode failure.
        assertEquals(List.of("start", "exception 404", "start", "exception 0", "start", "exception -1"), events);
    }

    @Test
    public void decoderDecryptsTheReplyUnderItsKey() throws Exception {
        HttpRequest request = request(base() + "/des", null);
        // With desKey set to KEY, the decoder turns the Base64 DES reply back into the JSON text.
        request.responseDecoder = new ResponseDecoder(false);
        request.responseDecoder.desKey = KEY;
        HttpAdapter.getInstance().addTask(request);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("start", "{\"buychanneltype\":\"2\"}"), events);
    }
}
