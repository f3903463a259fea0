/*
 * Opens the AdsTestView activity with two switch flags read from the preferences file named after
 * the package. Activities are started through a logging wrapper. One shared instance is used, and
 * its context and testEnabled must be set before launchTestView does anything.
 */
package com.beldafen.advertisingsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.GestureDetector;

import com.beldafen.advertisingsdk.adsdk.interf.SwitchListener;
import com.beldafen.advertisingsdk.view.AdsTestView;
import com.safedk.android.utils.Logger;

public class AdsTestLauncher {
    public static volatile AdsTestLauncher instance;
    public GestureDetector.SimpleOnGestureListener gestureListener;
    public Context context;
    public SwitchListener callback;
    public boolean testEnabled = false;
    /**
     * Set after the first launch and never reset here, so later calls, such as repeated double
     * taps, open nothing.
     */
    public boolean launched = false;

    public static AdsTestLauncher getInstance() {
        if (instance == null) {
            synchronized (AdsTestLauncher.class) {
                if (instance == null) {
                    instance = new AdsTestLauncher();
                }
            }
        }
        return instance;
    }

    public void launchTestView() {
        if (context != null && testEnabled && !launched) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

            Intent intent = new Intent(context, AdsTestView.class);
            // Flags missing from the preferences are passed as false.
            intent.putExtra("Ad_Switch", prefs.getBoolean("Ad_Switch", false));
            intent.putExtra("Buy_Switch", prefs.getBoolean("Buy_Switch", false));

            startActivityLogged(context, intent);

            launched = true;
        }
    }

    // Logs the call before starting the activity; a null intent is ignored
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }


}
