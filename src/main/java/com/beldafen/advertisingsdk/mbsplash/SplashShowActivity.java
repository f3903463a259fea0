/*
 * Hosts the splash ad. BaseSplashActivity.onCreate fills type, token and containerLayout, and this
 * class keeps the shared splash handler in step with the activity lifecycle and re-binds the
 * container after configuration changes.
 */
package com.beldafen.advertisingsdk.mbsplash;

import android.content.res.Configuration;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.mbridge.msdk.out.MBSplashHandler;

public class SplashShowActivity extends BaseSplashActivity {
    public int type;
    public String token;
    public RelativeLayout containerLayout;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-binding refreshes the container's on-screen location in SplashState after rotation or
        // resize.
        SplashHelper.SplashHelperHolder.instance.bindContainer(this, this.containerLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MBSplashHandler splashHandler = SplashHelper.SplashHelperHolder.instance.splashHandler;
        // The handler stays null until AdLoadTask has created it, so pause and resume are skipped
        // before then.
        if (splashHandler != null) {
            splashHandler.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MBSplashHandler splashHandler = SplashHelper.SplashHelperHolder.instance.splashHandler;
        if (splashHandler != null) {
            splashHandler.onResume();
        }

    }

}
