/*
 * Base for the banner states. It captures the owning CsMopubView, its context and its ad position
 * once at construction. It gives show, resume and destroy default bodies, and it maps attach and
 * detach onto the startAutoFresh and stopAutoFresh hooks while keeping mIsDetached up to date.
 * Subclasses supply the abstract hooks and the interface methods this class leaves open.
 */
package com.cs.bd.mopub.mopubstate;

import android.content.Context;

import com.mopub.mobileads.MoPubView;

/**
 * Common part of the banner states: keeps the view, its context and ad position, and turns the
 * window and lifecycle calls into the hooks the states implement.
 */
public abstract class MopubStateBase implements MopubState {

    public final Context mContext;
    public final CsMopubView mCsView;
    public final int mPosition;

    /**
     * True while the view is detached from the window.
     */
    public boolean mIsDetached;

    /**
     * The mopubView argument is not stored here; a subclass that needs the banner must keep it
     * itself.
     */
    public MopubStateBase(CsMopubView csMopubView, MoPubView mopubView) {
        this.mCsView = csMopubView;
        this.mContext = csMopubView.getContext();
        this.mPosition = csMopubView.position;
    }

    @Override
    public void show() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        releaseResources();
    }

    @Override
    public void onAttachedToWindow() {
        // The flag is cleared before startAutoFresh runs, so a subclass that reads mIsDetached
        // inside that hook already sees the view as attached.
        mIsDetached = false;
        startAutoFresh();
    }

    @Override
    public void onDetachedFromWindow() {
        // Set before stopAutoFresh for the same reason: the hook sees the view as detached.
        mIsDetached = true;
        stopAutoFresh();
    }

    @Override
    public void updateMoPubView(MoPubView mopubView) {
        onMoPubViewUpdated(mopubView);
    }

    public abstract void releaseResources();

    public abstract void startAutoFresh();

    public abstract void stopAutoFresh();

    public abstract void onMoPubViewUpdated(MoPubView mopubView);

    public abstract void onActivityPause();
}
