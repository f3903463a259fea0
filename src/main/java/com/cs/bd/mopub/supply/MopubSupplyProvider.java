/*
 * Lazily creates one DiluteScheduler per process using double-checked locking. Only the first
 * caller's context is used; contexts passed by later callers are ignored.
 */
package com.cs.bd.mopub.supply;

import android.content.Context;

/**
 * Gives the process's app-level supply scheduler.
 */
public class MopubSupplyProvider {

    public static DiluteScheduler scheduler;

    public static DiluteScheduler getScheduler(Context context) {
        if (scheduler == null) {
            synchronized (MopubSupplyProvider.class) {
                if (scheduler == null) {
                    scheduler = new DiluteScheduler(context);
                }
            }
        }
        return scheduler;
    }
}
