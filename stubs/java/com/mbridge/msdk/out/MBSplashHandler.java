package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

/**
 * Stand-in for the Mintegral splash ad of one placement and unit. A preload (plain or by bid
 * token) answers the load listener on the main looper, an empty unit id failing, and keeps the ad
 * under its token; isReady says whether an ad waits (for that token). show uses the ad up: the
 * show listener hears it shown and then dismissed once its countdown has run; with no ad it hears
 * the show failed. loadAndShow loads and then shows. The stand-in has no zoom-out.
 */
public class MBSplashHandler {
    /**
     * Request type passed to onLoadSuccessed and onLoadFailed for a preload, and for a load made
     * to show at once.
     */
    private static final int REQUEST_PRELOAD = 1;
    private static final int REQUEST_LOAD_AND_SHOW = 2;
    /**
     * Dismiss type passed to onDismiss when the countdown has run out.
     */
    private static final int DISMISS_COUNTDOWN_FINISHED = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private final String unitId;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean loaded;
    private String loadedToken;

    public MBSplashHandler(String placementId, String unitId) {
        this.unitId = unitId;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    /**
     * Ignores the timeout, so no load ever times out; Mintegral fails a load that outlasts it.
     */
    public void setLoadTimeOut(long loadTimeOut) {
    }

    public void setSplashLoadListener(MBSplashLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setSplashShowListener(MBSplashShowListener showListener) {
        this.showListener = showListener;
    }

    public void preLoad() {
        load(null, REQUEST_PRELOAD, null);
    }

    public void preLoadByToken(String token) {
        load(token, REQUEST_PRELOAD, null);
    }

    public void loadAndShow(ViewGroup container) {
        load(null, REQUEST_LOAD_AND_SHOW, container);
    }

    public void loadAndShowByToken(String token, ViewGroup container) {
        load(token, REQUEST_LOAD_AND_SHOW, container);
    }

    public boolean isReady() {
        return loaded;
    }

    public boolean isReady(String token) {
        return loaded && TextUtils.equals(token, loadedToken);
    }

    public void show(ViewGroup container) {
        show(container, loadedToken);
    }

    public void show(ViewGroup container, String token) {
        final boolean ready = isReady(token);
        loaded = false;
        loadedToken = null;
        mainHandler.post(() -> {
            if (showListener == null) {
                return;
            }
            if (!ready) {
                showListener.onShowFailed(ids, "no splash ad loaded");
                return;
            }
            showListener.onShowSuccessed(ids);
            // onDismiss follows onShowSuccessed at once, with no onAdTick calls; the Mintegral
            // splash ticks its countdown down first.
            showListener.onDismiss(ids, DISMISS_COUNTDOWN_FINISHED);
        });
    }

    /**
     * Does nothing, where the Mintegral splash pauses and resumes its countdown.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void zoomOutPlayFinish() {
    }

    private void load(final String token, final int requestType, final ViewGroup container) {
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                if (loadListener != null) {
                    loadListener.onLoadFailed(ids, "no unit id", requestType);
                }
                return;
            }
            loaded = true;
            loadedToken = token;
            if (loadListener != null) {
                loadListener.isSupportZoomOut(ids, false);
                loadListener.onLoadSuccessed(ids, requestType);
            }
            if (container != null) {
                show(container, token);
            }
        });
    }
}
