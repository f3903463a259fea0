package com.cs.bd.commerce.util.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Background threads for the SDK's short tasks. {@link #handler} runs posted and delayed tasks in
 * order; {@link #asyncHandler} takes slow work (database, uploads) so it does not hold them up.
 */
public class TaskExecutor {

    public static TaskExecutor instance;

    public final Handler handler;
    public final Handler asyncHandler;

    public TaskExecutor() {
        HandlerThread thread = new HandlerThread("TaskExecutor");
        thread.start();
        handler = new Handler(thread.getLooper());
        HandlerThread asyncThread = new HandlerThread("TaskExecutor-async");
        asyncThread.start();
        asyncHandler = new Handler(asyncThread.getLooper());
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the task if it has not run yet.
     */
    public void removeTask(Runnable task) {
        handler.removeCallbacks(task);
        asyncHandler.removeCallbacks(task);
    }
}
