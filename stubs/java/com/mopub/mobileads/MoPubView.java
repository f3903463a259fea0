package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

/**
 * Stand-in for the MoPub banner view: loadAd answers the banner listener on the main looper (an
 * empty ad unit id fails) and emits the banner's impression; it records the keywords and the
 * auto-refresh switch, and after destroy it loads nothing more.
 */
public class MoPubView extends FrameLayout {
    private String adUnitId;
    private String keywords;
    private BannerAdListener bannerAdListener;
    private boolean autorefreshEnabled = true;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setBannerAdListener(BannerAdListener bannerAdListener) {
        this.bannerAdListener = bannerAdListener;
    }

    /**
     * Only records the switch, and no ad ever refreshes; the MoPub banner reloads itself on a
     * timer while auto-refresh is on.
     */
    public void setAutorefreshEnabled(boolean autorefreshEnabled) {
        this.autorefreshEnabled = autorefreshEnabled;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                if (bannerAdListener != null) {
                    bannerAdListener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                }
                return;
            }
            if (bannerAdListener != null) {
                bannerAdListener.onBannerLoaded(this);
            }
            ImpressionsEmitter.send(adUnitId, new ImpressionData("Banner"));
        });
    }

    public void destroy() {
        destroyed = true;
        bannerAdListener = null;
    }

    /**
     * Hears the banner's load result and its clicks, expansions and collapses.
     */
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
