package com.cs.bd.mopub.mopubstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cs.bd.mopub.params.MopubAdConfig;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * Container of a MoPub banner at an ad position. Its banner runs through the state chain
 * AutoFreshState → ScreenAwareState → VisibilityBannerState or DirectBannerState; while the view
 * is in a window, screen off and on reach the chain as onLeave and resume.
 */
public class CsMopubView extends FrameLayout implements MoPubView.BannerAdListener {

    /**
     * How the auto refresher drives the banner.
     */
    public enum Mode {
        NORMOL_AUTOFRESH
    }

    public final int position;

    /**
     * The banner shown now.
     */
    public MoPubView mopubView;

    public final MopubState state;

    /**
     * Hears the banner results the direct state reports here.
     */
    public MoPubView.BannerAdListener bannerAdListener;

    public final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                state.onLeave();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                state.resume();
            }
        }
    };

    /**
     * @param mopubView the banner to show; the visibility state needs it, the direct state loads
     *                  its own when the config is enabled
     * @param position  the ad position, which the screen policy is asked about
     */
    public CsMopubView(Context context, MoPubView mopubView, MopubAdConfig adConfig, int position) {
        super(context);
        this.position = position;
        addMopubView(mopubView);
        this.state = new AutoFreshState(this, mopubView, adConfig);
    }

    public void show() {
        state.show();
    }

    public void destroy() {
        state.destroy();
    }

    /**
     * Puts the banner in this container in place of the one shown before.
     */
    public void addMopubView(MoPubView banner) {
        if (banner == null || banner.getParent() == this) {
            return;
        }
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        removeAllViews();
        addView(banner);
        this.mopubView = banner;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        getContext().registerReceiver(screenReceiver, filter);
        state.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(screenReceiver);
        state.onDetachedFromWindow();
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        if (bannerAdListener != null) {
            bannerAdListener.onBannerLoaded(banner);
        }
    }

    /**
     * The failed banner, already destroyed, leaves the container.
     */
    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        if (banner == mopubView) {
            removeView(banner);
            mopubView = null;
        }
        if (bannerAdListener != null) {
            bannerAdListener.onBannerFailed(banner, errorCode);
        }
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        if (bannerAdListener != null) {
            bannerAdListener.onBannerClicked(banner);
        }
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        if (bannerAdListener != null) {
            bannerAdListener.onBannerExpanded(banner);
        }
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        if (bannerAdListener != null) {
            bannerAdListener.onBannerCollapsed(banner);
        }
    }
}
