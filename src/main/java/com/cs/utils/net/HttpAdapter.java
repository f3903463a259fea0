/*
 * Runs the SDK's HttpRequest objects through com.base.http. addTask either sends a request at once
 * on the caller's thread, or wraps it in a Task for a two-thread pool whose queue orders waiting
 * tasks by Task.compareTo. Both paths go through send, which converts the request with
 * toBaseRequest and executes it. send then reports the outcome as onStart followed by exactly one
 * further listener call. The adapter is a lazily made singleton, and its counter gives each queued
 * task a rising sequence number.
 */
package com.cs.utils.net;

import com.base.http.HttpMethod;
import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.HttpResponse;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The SDK's request queue. Sends each {@link HttpRequest} through com.base.http on a background
 * thread (higher priority first, then in the order added) and reports to the request's listener.
 */
public class HttpAdapter {

    public static final int THREAD_COUNT = 2;

    public static HttpAdapter instance;

    public final ThreadPoolExecutor executor;

    /**
     * Next sequence number for a queued task. It breaks priority ties in favour of the task added
     * first.
     */
    public final AtomicLong addedCount = new AtomicLong();

    public static synchronized HttpAdapter getInstance() {
        if (instance == null) {
            instance = new HttpAdapter();
        }
        return instance;
    }

    private HttpAdapter() {
        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // two threads. Tasks placed on a PriorityBlockingQueue must be Comparable, which Task is.
        executor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        // Idle threads, core ones included, end after 30 seconds, so an unused adapter holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues the request, or sends it at once on this thread when it is not asynchronous.
     */
    public void addTask(HttpRequest request) {
        if (request.isAsync) {
            // While fewer than two threads exist, a new task starts a thread directly. Only later
            // tasks wait in the queue and get reordered.
            executor.execute(new Task(request, addedCount.getAndIncrement()));
        } else {
            send(request);
        }
    }

    /**
     * Sends the request and calls its listener: onStart, then onFinish for a 2xx reply or
     * onException.
     */
    public static void send(HttpRequest request) {
        RequestListener listener = request.listener;
        // The listener is called without a null check. For an asynchronous request every call runs
        // on a pool thread.
        listener.onStart(request);
        com.base.http.response.HttpResponse reply;
        try {
            reply = toBaseRequest(request).execute();
        } catch (Exception e) {
            listener.onException(request, 0);
            return;
        }
        int statusCode = reply.getStatusCode();
        // For example, 204 passes, while 304 and 404 go to onException with that status.
        if (statusCode < 200 || statusCode >= 300) {
            listener.onException(request, statusCode);
            return;
        }
        String body = reply.getBody();
        if (request.responseDecoder != null) {
            try {
                body = request.responseDecoder.decode(body);
            } catch (Exception e) {
                // A decoder failure is reported as -1, a value no HTTP status takes.
                listener.onException(request, -1);
                return;
            }
        }
        listener.onFinish(request, new HttpResponse(body));
    }

    /**
     * The com.base.http request: GET with the params in the query, or POST with them as a form.
     */
    public static com.base.http.request.HttpRequest toBaseRequest(HttpRequest request) throws Exception {
        com.base.http.request.HttpRequest.RequestBuilder builder = new com.base.http.request.HttpRequest.RequestBuilder();
        builder.setUrl(request.url);
        builder.headers.putAll(request.headers);
        // Only 1 means POST; 0 and every other value give a GET.
        if (request.requestMethod == 1) {
            builder.method = HttpMethod.POST;
            if (request.params != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> entry : request.params.entrySet()) {
                    // Parameters are joined in the map's iteration order. For example, a=1 and
                    // b="x y" give a=1&b=x+y, since URLEncoder encodes a space as +.
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // String.valueOf turns a null value into the text null instead of throwing.
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                builder.body = form.toString();
                // This is set after the caller's headers were copied, so it replaces any
                // Content-Type the caller gave.
                builder.headers.put("Content-Type", "application/x-www-form-urlencoded");
            }
        } else if (request.params != null) {
            builder.queryParams.putAll(request.params);
        }
        // A timeout of 0 or below keeps whatever the builder already had.
        if (request.timeout > 0) {
            builder.connectTimeout = request.timeout;
            builder.readTimeout = request.timeout;
        }
        if (!request.needRetry) {
            // When needRetry is true, the builder's retryCount is left as it was.
            builder.retryCount = 0;
        }
        return builder.build();
    }

    /**
     * A queued request, ordered by priority, then by the order it was added.
     */
    public static class Task implements Runnable, Comparable<Task> {
        public final HttpRequest request;
        public final long order;

        public Task(HttpRequest request, long order) {
            this.request = request;
            this.order = order;
        }

        @Override
        public void run() {
            send(request);
        }

        @Override
        public int compareTo(Task other) {
            // Higher priority sorts first. Priority 5 against 1 returns -1, so the 5 leaves the
            // queue first. Equal priorities fall back to order, lower first.
            if (request.priority != other.request.priority) {
                return request.priority > other.request.priority ? -1 : 1;
            }
            return Long.compare(order, other.order);
        }
    }
}
