/*
 * Runs once on the handler after init to attach the refresher to the shared NetworkStateMonitor.
 * It creates the monitor lazily and registers its connectivity receiver the first time. It then
 * adds the refresher to the static listener list unless that same object is already there.
 */
package com.cs.bd.ad.avoid.ref;

import android.content.Context;
import android.content.IntentFilter;

import com.cs.bd.utils.NetworkStateMonitor;

public class NetworkReceiverTask implements Runnable {

    public final AvoidRefresher refresher;
    public final Context context;

    public NetworkReceiverTask(AvoidRefresher refresher, Context context) {
        this.refresher = refresher;
        this.context = context;
    }

    @Override
    public void run() {
        // Double-checked creation of the shared monitor, using the monitor's class as the lock.
        if (NetworkStateMonitor.instance == null) {
            synchronized (NetworkStateMonitor.class) {
                if (NetworkStateMonitor.instance == null) {
                    NetworkStateMonitor.instance = new NetworkStateMonitor(context);
                }
            }
        }
        NetworkStateMonitor monitor = NetworkStateMonitor.instance;
        if (refresher != null) {
            // 首次注册网络变化广播
            if (monitor.receiver == null) {
                monitor.receiver = new NetworkStateMonitor.NetworkReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                monitor.context.registerReceiver(monitor.receiver, filter);
            }
            // 已添加的监听不重复添加
            synchronized (NetworkStateMonitor.lock) {
                // The duplicate check uses identity (==), so only this exact refresher instance
                // counts as already added. The scan and the add happen under the same lock, so two
                // runs cannot both add it.
                int size = NetworkStateMonitor.listeners.size();
                for (int i = 0; i < size; i++) {
                    if (NetworkStateMonitor.listeners.get(i) == refresher) {
                        return;
                    }
                }
                NetworkStateMonitor.listeners.add(refresher);
            }
        }
    }
}
