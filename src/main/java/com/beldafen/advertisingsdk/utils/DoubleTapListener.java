/*
 * Forwards each double tap to the launcher, which opens the test view at most once, and returns
 * false so the gesture is not reported as consumed.
 */
package com.beldafen.advertisingsdk.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    public final AdsTestLauncher launcher;

    public DoubleTapListener(AdsTestLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        launcher.launchTestView();
        return false;
    }


}
