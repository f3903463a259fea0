/*
 * Turns a shield reply into a single yes/no answer for an AvoidNoAdListener, saving successful
 * replies through the manager first.
 */
package com.cs.bd.ad.avoid.ref;

public class AvoidResultHandler implements AvoidRequest.AvoidCallback {

    public final AvoidStatusManager manager;
    public final AvoidStatusManager.AvoidNoAdListener listener;
    public final long timeout;
    public final boolean defaultNoAd;

    public AvoidResultHandler(AvoidStatusManager manager, AvoidStatusManager.AvoidNoAdListener callback, long timeout, boolean defaultNoAd) {
        this.manager = manager;
        this.listener = callback;
        this.timeout = timeout;
        this.defaultNoAd = defaultNoAd;
    }

    @Override
    public void onResult(AvoidRequest.AvoidResponse response) {
        boolean noAd;
        if (response == null || !response.isSuccess()) {
            // Fallback on failure: with a positive timeout the stored noad flag is reused,
            // otherwise the caller's default is used. For example, timeout 0 with defaultNoAd true
            // reports true whatever is stored.
            noAd = timeout > 0 ? AvoidStateStore.isNoAd(manager.context) : defaultNoAd;
        } else {
            manager.saveResult(response);
            noAd = response.shielded;
        }
        listener.onNoAdResult(noAd);
    }
}
