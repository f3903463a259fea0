/*
 * Singleton holding the Mintegral splash state that the whole flow shares. AdLoadTask fills in the
 * handler, bid manager and ids, SplashBidListener stores the token, SplashLoadListener sets
 * shouldSetResult, and BaseSplashActivity sets activity and container. startSplashActivity
 * launches SplashShowActivity with these values, and bindContainer copies the handler and
 * container into SplashState.
 */
package com.beldafen.advertisingsdk.mbsplash;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBSplashHandler;
import com.safedk.android.utils.Logger;

public class SplashHelper {

    private SplashHelper() {
    }

    public String TAG="SplashHelper";

    public Activity activity;
    public MBSplashHandler splashHandler;
    public ViewGroup container;
    public BidManager bidManager;
    /**
     * Set from isSupportZoomOut; onDismiss sets RESULT_OK on the splash activity only when it is
     * true.
     */
    public boolean shouldSetResult;

    public int countDownTime = 10;
    public int loadTimeOut = 30;
    public String unitId = "YOUR_UNIT_ID";

    public String token;

    public String placementId;

    /**
     * Intent "type" codes read by BaseSplashActivity: 1 selects handler.show, 2 selects
     * loadAndShow.
     */
    public int typeShow = 1;

    public int typeLoadAndShow = 2;


    public final void startSplashActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, SplashShowActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("unitId", unitId);
        intent.putExtra("countDownTime", countDownTime);
        intent.putExtra("loadTimeOut", loadTimeOut);
        if (!TextUtils.isEmpty(token))
            intent.putExtra("token", token);
        // Request code 200; the splash activity's result comes back to the caller's
        // onActivityResult with this code.
        safeStartActivityForResult(activity, intent, 200);
    }

    /**
     * Call only after splashHandler is set, since SplashState copies whatever handler is current
     * and onDismiss later uses that copy.
     */
    public void bindContainer(Activity activity, ViewGroup container) {

        final SplashState instance = SplashState.SplashStateHolder.instance;
        final MBSplashHandler splashHandler = this.splashHandler;
        final View decorView = activity.getWindow().getDecorView();
        instance.splashHandler = splashHandler;
        instance.view = container;
        // Writes the container's x and y in screen pixels into the shared two-element array.
        container.getLocationOnScreen(instance.location);
    }

    // SafeDK 插桩：记录调用后再启动 Activity
    public static void safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is logged like any other call and then skipped without starting anything.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static final class SplashHelperHolder {
        public static SplashHelper instance = new SplashHelper();
    }

}
