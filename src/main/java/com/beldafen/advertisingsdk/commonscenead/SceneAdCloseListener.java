/*
 * A click handler bound to one dialog: any click on the view it is set on dismisses that dialog.
 */
package com.beldafen.advertisingsdk.commonscenead;

import android.view.View;

/**
 * The scene ad's close control: dismisses the dialog.
 */
public class SceneAdCloseListener implements View.OnClickListener {
    public final SceneAdDialog dialog;

    public SceneAdCloseListener(SceneAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
