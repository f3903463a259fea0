/*
 * Lazily creates one Handler on the main looper; post makes sure it exists, then queues the task
 * to run on the main thread.
 */
package com.cs.bd.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts tasks to the main thread.
 */
public class MainThread {

    public static Handler handler;

    public static synchronized void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static void post(Runnable task) {
        init();
        handler.post(task);
    }
}
