/*
 * Contract for the layers of a banner's state: a CsMopubView forwards its show, pause, resume,
 * screen, window and activity events, and any replacement MoPubView, to whichever implementation
 * is current.
 */
package com.cs.bd.mopub.mopubstate;

import com.mopub.mobileads.MoPubView;

/**
 * One layer of a CsMopubView's banner states. The view calls it on show, screen and window
 * changes; AutoFreshState hands each call on to its ScreenAwareState delegate.
 */
public interface MopubState {

    void show();

    void pause();

    void resume();

    /**
     * The banner leaves the user's sight (screen off).
     */
    void onLeave();

    void destroy();

    void onAttachedToWindow();

    void onDetachedFromWindow();

    /**
     * A new banner replaces the one the state was built with.
     */
    void updateMoPubView(MoPubView mopubView);

    void onActivityResume();
}
