/*
 * Fans out connectivity broadcasts. onReceive takes the static listener list under listenerLock
 * and drops the event when the list is null or no network is connected. Otherwise it works out the
 * foreground state once and calls every listener with it. isAppOnFront finds this process among
 * ActivityManager's running processes and checks for IMPORTANCE_FOREGROUND.
 */
package com.cs.bd.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.cs.bd.utils.StringUtils;

import java.util.List;

/**
 * Receives android.net.conn.CONNECTIVITY_CHANGE (registered at runtime) and, when a network is
 * connected, tells the listeners, with whether the app is in the foreground.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Created by the first listener that registers, under listenerLock
     */
    public static List<ConnectivityListener> listeners;

    public static final Object listenerLock = new Object();

    public interface ConnectivityListener {
        void onNetworkAvailable(boolean appOnFront);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List<ConnectivityListener> current;
        synchronized (listenerLock) {
            // Only the list reference is read under the lock, so listeners are called without
            // holding it.
            current = listeners;
        }
        if (current == null || !StringUtils.isNetworkAvailable(context)) {
            return;
        }
        // Computed once per broadcast, so every listener gets the same answer.
        boolean appOnFront = isAppOnFront(context);
        for (ConnectivityListener listener : current) {
            listener.onNetworkAvailable(appOnFront);
        }
    }

    /**
     * Whether this process runs in the foreground.
     */
    public static boolean isAppOnFront(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // Also false when there is no ActivityManager, no process list, or no entry for this pid.
        return false;
    }
}
