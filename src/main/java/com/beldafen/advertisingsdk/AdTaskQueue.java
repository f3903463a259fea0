/*
 * submit may be called from any thread. Each task is posted to the main looper and handed to the
 * owner's Request there, in the order it was submitted.
 */
package com.beldafen.advertisingsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs each submitted ad task on the main thread through the request its owner gives it.
 */
public class AdTaskQueue {

    public interface Request {
        void run(AdTask task);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Request request;

    public AdTaskQueue(Request request) {
        this.request = request;
    }

    public void submit(AdTask task) {
        handler.post(() -> request.run(task));
    }
}
