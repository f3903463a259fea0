/*
 * Singleton holding the splash handler, the container view and that view's on-screen x and y,
 * written by SplashHelper.bindContainer and read on dismissal.
 */
package com.beldafen.advertisingsdk.mbsplash;

import android.view.View;

import com.mbridge.msdk.out.MBSplashHandler;

public class SplashState {

    private SplashState() {
    }

    public View view;
    public MBSplashHandler splashHandler;
    public int[] location = new int[2];

    public static final class SplashStateHolder {
        public static SplashState instance = new SplashState();
    }
}
