/*
 * Base for tasks that fetch one scene's A/B configuration. refresh runs the request either inline
 * or on a new named thread. AbTestRequest then calls back onResult, and that reply is forwarded
 * unchanged to the subclass through onDataReceived.
 */
package com.cs.bd.mopub.supply;

import android.content.Context;

import com.cs.bd.ad.abtest.AbTestRequest;
import com.cs.bd.ad.abtest.AbTestResponse;
import com.cs.bd.mopub.supply.ab.ControlConfigItem;

/**
 * Fetches the A/B config of one scene and hands the reply to {@link #onDataReceived}.
 */
public abstract class NetworkSupplyTask implements Runnable, AbTestRequest.AbTestResultCallback {

    public final Context mContext;
    public final String scene;
    public final ControlConfigItem configItem;

    public NetworkSupplyTask(Context context, String scene, ControlConfigItem configItem) {
        // Keeping the application context lets the task run on its own thread without holding on
        // to the caller's activity.
        this.mContext = context.getApplicationContext();
        this.scene = scene;
        this.configItem = configItem;
    }

    /**
     * Requests the scene's config.
     *
     * @param inCurrentThread true to build the request on the calling thread, false to build it on
     *                        a thread of its own
     */
    public void refresh(boolean inCurrentThread) {
        if (inCurrentThread) {
            run();
            return;
        }
        // Each call starts a new thread named after the scene, so two overlapping refreshes each
        // send their own request.
        new Thread(this, "NetworkSupplyTask-" + scene).start();
    }

    @Override
    public void run() {
        // The request is built with this task as its callback, which is how onResult reaches
        // onDataReceived.
        new AbTestRequest(mContext, scene, this).requestAbTest();
    }

    @Override
    public void onResult(String sid, AbTestResponse response) {
        onDataReceived(sid, response);
    }

    /**
     * Gets the scene's reply; a failed request gives a response without json.
     */
    public abstract void onDataReceived(String scenesCode, AbTestResponse response);
}
