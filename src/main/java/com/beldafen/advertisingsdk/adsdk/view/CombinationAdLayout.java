/*
 * A FrameLayout that turns an ad source's ad object into a view and mounts itself into the host
 * container. setupAd is the only entry point and should run once per layout: it adds this view to
 * container, and Android rejects adding a view that already has a parent.
 */
package com.beldafen.advertisingsdk.adsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.cs.bd.ad.bean.NativeAdBean;

/**
 * Root of the scene ad layout: holds the view of one ad source under the layout's close control.
 */
public class CombinationAdLayout extends FrameLayout {

    public CombinationAdLayout(Context context) {
        super(context);
    }

    public CombinationAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the source's ad into this layout and this layout into container, with id viewId. A
     * null adView is built from the ad: a view-type ad (banner) is shown as it is and reports its
     * own clicks; an offline ad is shown by its name, and a click on it is reported to the source.
     */
    public void setupAd(final AdSource source, View adView, ViewGroup container, int viewId) {
        Object ad = source.getAd();
        if (adView == null) {
            // Any other ad type leaves adView null, and the layout is mounted empty.
            if (ad instanceof View) {
                adView = (View) ad;
            } else if (ad instanceof NativeAdBean) {
                TextView name = new TextView(getContext());
                name.setText(((NativeAdBean) ad).getName());
                name.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        source.notifyAdClicked();
                    }
                });
                adView = name;
            }
        }
        if (adView != null) {
            // Index 0 puts the ad behind any children the layout already holds, so they draw on
            // top of it.
            addView(adView, 0);
        }
        // The id is set before mounting so that a lookup by viewId in the container finds this
        // layout.
        setId(viewId);
        container.addView(this);
    }
}
