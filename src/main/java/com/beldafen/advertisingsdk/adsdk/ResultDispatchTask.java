/*
 * Carries a result to a module's listeners when it runs on the module's handler, sending each one
 * onAdInfoFinish with the stored values.
 */
package com.beldafen.advertisingsdk.adsdk;

import com.beldafen.advertisingsdk.adsdk.interf.AdStatusListener;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;

import java.util.ArrayList;

public class ResultDispatchTask implements Runnable {
    public final AdModule module;
    public final int position;
    public final AdSource source;
    /**
     * True when the source came from the cache, as in AdSdkManager.startRequest, rather than from
     * a new load.
     */
    public final boolean fromCache;

    public ResultDispatchTask(AdModule module, int position, AdSource source, boolean fromCache) {
        this.module = module;
        this.position = position;
        this.source = source;
        this.fromCache = fromCache;
    }

    @Override
    public void run() {
        // position, source and fromCache go to each listener unchanged, along with the module's
        // current config.
        ArrayList<AdStatusListener> listeners = this.module.listeners;
        java.util.Iterator<AdStatusListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            AdStatusListener listener = iterator.next();
            listener.onAdInfoFinish(this.position, this.source, this.fromCache, this.module.config);
        }
    }
}
