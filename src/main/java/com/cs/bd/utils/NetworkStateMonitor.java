/*
 * Keeps a static listener list guarded by lock. Its NetworkReceiver checks connectivity once per
 * broadcast, copies the list under the lock and notifies each listener outside the lock, so
 * listeners can register or unregister during a callback.
 */
package com.cs.bd.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners about connectivity changes. Whoever first needs it creates the instance and
 * registers a {@link NetworkReceiver} for android.net.conn.CONNECTIVITY_CHANGE.
 */
public class NetworkStateMonitor {

    /**
     * volatile, so an instance published by one thread is seen fully by the others.
     */
    public static volatile NetworkStateMonitor instance;

    public static final Object lock = new Object();

    public static final List<NetworkListener> listeners = new ArrayList<>();

    public final Context context;

    public NetworkReceiver receiver;

    public NetworkStateMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public interface NetworkListener {
        void onNetworkChanged(boolean connected);
    }

    /**
     * On each connectivity broadcast, tells every listener whether a network is connected.
     */
    public static class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Read once, so every listener gets the same answer for this broadcast.
            boolean connected = StringUtils.isNetworkAvailable(context);
            List<NetworkListener> current;
            synchronized (lock) {
                // Copying under the lock lets listeners be called without holding it, so a
                // callback that changes the list neither blocks on the lock nor disturbs this
                // loop.
                current = new ArrayList<>(listeners);
            }
            for (NetworkListener listener : current) {
                listener.onNetworkChanged(connected);
            }
        }
    }
}
