/*
 * Implements every Animator.AnimatorListener callback with an empty body, so it can be passed
 * where a listener is required and nothing happens.
 */
package com.beldafen.advertisingsdk.mbsplash;

import android.animation.Animator;

public class NoOpAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
