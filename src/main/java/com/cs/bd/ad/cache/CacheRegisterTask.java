/*
 * Adds the given AdCache to ConnectivityReceiver's static listener list under listenerLock, first
 * creating a CopyOnWriteArrayList if the list is null. AdCacheBase posts it on the main thread 5 s
 * after setup.
 */
package com.cs.bd.ad.cache;

import com.cs.bd.receiver.ConnectivityReceiver;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers the ad cache as a listener of network changes.
 */
public class CacheRegisterTask implements Runnable {

    public final AdCache cache;

    public CacheRegisterTask(AdCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        synchronized (ConnectivityReceiver.listenerLock) {
            if (ConnectivityReceiver.listeners == null) {
                ConnectivityReceiver.listeners = new CopyOnWriteArrayList<>();
            }
            if (cache != null) {
                ConnectivityReceiver.listeners.add(cache);
            }
        }
    }

}
