/*
 * Reports the stored shield verdict to the ad checks and triggers refreshes of it, both through
 * the application context it keeps.
 */
package com.cs.bd.ad.avoid;

import android.content.Context;

import com.cs.bd.ad.avoid.ref.AvoidRefresher;
import com.cs.bd.ad.avoid.ref.AvoidStateStore;
import com.cs.bd.ad.avoid.ref.AvoidStatusManager;

/**
 * The avoid (shield) check behind the deprecated AvoidManager: the verdict is the one
 * AvoidStatusManager last stored, and a dispatch asks it for a fresh check.
 */
public class AvoidControllerImpl implements AvoidController {

    public final Context context;

    public AvoidControllerImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Ads are blocked while the server's verdict is to shield this user.
     */
    @Override
    public boolean isBlocked() {
        return isShielded();
    }

    @Override
    public boolean isShielded() {
        // Reads only the stored state, so the answer stays the same until a refresh stores a new
        // one.
        return AvoidStateStore.isNoAd(context);
    }

    /**
     * Checks the device state now and asks the server again when it changed or the last answer is
     * old (see AvoidRefresher.refresh). Only the main process checks; the arguments are not used.
     */
    @Override
    public void dispatch(Object... args) {
        AvoidRefresher refresher = AvoidStatusManager.getInstance(context).refresher;
        // A null refresher, as in a process that doesn't check, makes dispatch do nothing.
        if (refresher != null) {
            refresher.refresh();
        }
    }
}
