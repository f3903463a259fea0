/*
 * Contract for the innermost banner handler. The screen-aware layer calls start and stop as the
 * screen turns on and off, and it switches refreshing through updateAutoRefresh.
 */
package com.cs.bd.mopub.mopubstate;

import com.mopub.mobileads.MoPubView;

/**
 * The innermost banner state that ScreenAwareState picks: it shows the banner and switches its
 * auto refresh.
 */
public interface MopubStateHandler {

    void pause();

    /**
     * The screen is back on.
     */
    void start();

    /**
     * The screen went off.
     */
    void stop();

    void show();

    void destroy();

    void setView(MoPubView mopubView);

    void updateAutoRefresh(boolean needRefresh);

    void onActivityResume();

    void onDetachedFromWindow();
}
