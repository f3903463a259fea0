/*
 * Builds the splash screen. onCreate inflates the layout and copies the launch type and bid token
 * from the Intent into the SplashShowActivity fields. It then registers the container and activity
 * with the SplashHelper singleton and asks that helper's MBSplashHandler to show, or load and
 * show, into the container. The helper setup must come before the handler call, because
 * SplashShowListener later finishes helper.activity and uses the handler SplashState got from
 * bindContainer.
 */
package com.beldafen.advertisingsdk.mbsplash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.beldafen.advertisingsdk.R;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import java.lang.ref.WeakReference;

public abstract class BaseSplashActivity extends FragmentActivity {

    @Override
    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mbridge_demo_splash_show_activity);
        // The cast means this class only works as SplashShowActivity; any other subclass throws
        // ClassCastException here.
        SplashShowActivity activity = (SplashShowActivity) this;
        activity.containerLayout = activity.findViewById(R.id.mbridge_demo_splash_ac_container);
        try {
            Intent intent = activity.getIntent();
            intent.getStringExtra("unitId");
            intent.getIntExtra("countDownTime", 5);
            intent.getIntExtra("loadTimeOut", 30);
            // Defaults to 0 when absent, which equals neither typeShow (1) nor typeLoadAndShow
            // (2), so no handler call is made.
            activity.type = intent.getIntExtra("type", 0);
            activity.token = intent.getStringExtra("token");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final SplashHelper helper = SplashHelper.SplashHelperHolder.instance;
        int type = activity.type;
        String token = activity.token;
        helper.bindContainer(activity, activity.containerLayout);
        helper.container = activity.containerLayout;
        helper.activity = activity;
        MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference(helper.activity));
        // A non-empty token picks the token variants: type 2 with token "abc" calls
        // loadAndShowByToken("abc", container), while type 2 with no token calls
        // loadAndShow(container).
        if (TextUtils.isEmpty(token)) {
            if (type == helper.typeShow) {
                helper.splashHandler.show(activity.containerLayout);
            } else if (type == helper.typeLoadAndShow) {
                helper.splashHandler.loadAndShow(activity.containerLayout);
            }
        } else if (type == helper.typeShow) {
            helper.splashHandler.show(activity.containerLayout, token);
        } else if (type == helper.typeLoadAndShow) {
            helper.splashHandler.loadAndShowByToken(token, activity.containerLayout);
        }

    }

}
