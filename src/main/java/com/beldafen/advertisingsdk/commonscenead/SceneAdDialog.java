/*
 * A dialog with no title whose content is an empty FrameLayout container; callers put adLayout
 * into container and set adSource before showDialog. onDismiss reports the close to adSource when
 * one is set.
 */
package com.beldafen.advertisingsdk.commonscenead;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.adsdk.view.CombinationAdLayout;

/**
 * Shows a scene ad that has no screen of its own. It is its own dismiss listener: dismissing
 * closes the source.
 */
public class SceneAdDialog extends Dialog implements DialogInterface.OnDismissListener {
    public AdSource adSource;
    public ViewGroup container;
    public CombinationAdLayout adLayout;

    public SceneAdDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, because the platform refuses window features once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new FrameLayout(activity);
        setContentView(container);
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (adSource != null) {
            adSource.notifyAdClosed();
        }
    }
}
