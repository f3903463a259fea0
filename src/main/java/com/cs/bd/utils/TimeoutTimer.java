/*
 * One-shot timeout on a Handler. start posts a task that, under the timer's lock, claims the
 * finished flag before it calls the listener. cancel sets the same flag and removes the task, so
 * whichever of the two takes the lock first decides whether onTimeout runs.
 */
package com.cs.bd.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot timeout: calls its listener once the time has passed, unless cancelled first.
 */
public class TimeoutTimer {

    public interface OnTimeoutListener {
        void onTimeout();
    }

    public Handler handler;

    public Runnable timeoutTask;

    /**
     * True once the timeout has fired or the timer was cancelled
     */
    public boolean finished;

    /**
     * Starts the timer.
     *
     * @param timeoutMillis time until onTimeout
     * @param listener      told when the time has passed
     * @param looper        the thread's looper that runs onTimeout; null for the main thread
     */
    public synchronized void start(long timeoutMillis, final OnTimeoutListener listener, Looper looper) {
        // Resetting the flag here lets the same timer be started again after a timeout or a
        // cancel.
        finished = false;
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                synchronized (TimeoutTimer.this) {
                    if (finished) {
                        return;
                    }
                    finished = true;
                }
                // The listener runs outside the lock, so it can call cancel or isFinished without
                // blocking.
                listener.onTimeout();
            }
        };
        handler.postDelayed(timeoutTask, timeoutMillis);
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    /**
     * Stops the timer; onTimeout will not be called.
     */
    public synchronized void cancel() {
        finished = true;
        if (handler != null) {
            // timeoutTask is removed from the handler it was posted to; before any start there is
            // no handler, and only the flag is set.
            handler.removeCallbacks(timeoutTask);
        }
    }
}
