/*
 * Builds a vertical list of two toggles when the screen is created. Each toggle starts from the
 * boolean extra of the same key in the launching intent. Every change is written to the app's
 * private preferences, which are named after the package.
 */
package com.beldafen.advertisingsdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

/**
 * Debug screen that AdsTestLauncher opens: one switch per extra (Ad_Switch, Buy_Switch), each
 * saved back to the package-named preferences the launcher reads them from.
 */
public class AdsTestView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(createSwitch("Ad_Switch"));
        layout.addView(createSwitch("Buy_Switch"));
        setContentView(layout);
    }

    public Switch createSwitch(final String key) {
        final SharedPreferences prefs = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        Switch view = new Switch(this);
        view.setText(key);
        // The starting state comes from the intent extra, false when it is absent, and not from
        // the stored preference.
        view.setChecked(getIntent().getBooleanExtra(key, false));
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes in the background without blocking, and each listener writes only
                // its own key.
                prefs.edit().putBoolean(key, isChecked).apply();
            }
        });
        return view;
    }
}
