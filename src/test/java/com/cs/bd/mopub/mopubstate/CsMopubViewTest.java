/*
 * Drives a CsMopubView through attach, screen off and on, detach and destroy inside a Robolectric
 * activity, reading the banner's private autorefreshEnabled field to see whether refresh runs. A
 * screen change sets the shadow PowerManager's interactive flag, broadcasts screen on or off, then
 * idles the main looper so the view's receivers act. One test keeps the default policy, which
 * checks the screen. The other overrides checkScreen to false and so takes the path where the view
 * loads its own banner. The policy lives in a shared PolicyManager, so the @After method puts the
 * default back.
 */
package com.cs.bd.mopub.mopubstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;

import com.cs.bd.mopub.params.MopubAdConfig;
import com.cs.bd.mopub.utils.PolicyManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * A CsMopubView's banner through the state chain AutoFreshState → ScreenAwareState →
 * VisibilityBannerState / DirectBannerState.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CsMopubViewTest {

    /**
     * Built and resumed for each test instance, so each test gets a fresh activity to host the
     * window.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout window = new FrameLayout(activity);

    @After
    public void defaultPolicy() {
        // Without this reset, the overridden checkScreen of one test would carry into the next,
        // since the same PolicyManager instance is returned each time.
        PolicyManager.getInstance(activity).policy = new PolicyManager.Policy();
    }

    private static boolean refreshing(MoPubView banner) {
        // The generic field value is unboxed to boolean, so a missing or null field throws instead
        // of reading as false.
        return ReflectionHelpers.getField(banner, "autorefreshEnabled");
    }

    private void screen(boolean on) {
        // Setting the interactive flag and sending the broadcast together means code that asks the
        // PowerManager and code that listens for the broadcast see the same screen state.
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        activity.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The default policy follows the screen: the given banner shows with it and stops when it goes off. */
    @Test
    public void visibilityStateShowsBannerWithTheScreenAndStopsItWhenTheScreenGoesOff() {
        activity.setContentView(window);
        MoPubView banner = new MoPubView(activity);
        CsMopubView view = new CsMopubView(activity, banner, new MopubAdConfig("unit", 30, 60, 0, null, false), 1);
        // Both start invisible, so the later VISIBLE asserts prove that the state chain made them
        // visible.
        view.setVisibility(View.INVISIBLE);
        banner.setVisibility(View.INVISIBLE);
        window.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // With the default policy the given banner itself becomes the view's first child.
        assertSame(banner, view.getChildAt(0));

        // Shown while the screen is off: it waits, not refreshing, until the screen comes on.
        screen(false);
        view.show();
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertFalse(refreshing(banner));
        screen(true);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(refreshing(banner));
        screen(false);
        assertFalse(refreshing(banner));
        screen(true);
        assertTrue(refreshing(banner));

        // Out of the window refresh stops; back in, the chain restarts it.
        window.removeView(view);
        // Detaching alone stops refresh at once; no looper idle is needed.
        assertFalse(refreshing(banner));
        window.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refreshing(banner));

        view.destroy();
        // destroy stops the given banner's refresh even while the screen is on.
        assertFalse(refreshing(banner));
    }

    /** A policy that does not follow the screen loads its own banner: that one is shown, stopped and destroyed. */
    @Test
    public void directStateShowsAndDestroysTheBannerItLoaded() {
        // An anonymous Policy that answers false for every position routes the view away from the
        // screen-aware states.
        PolicyManager.getInstance(activity).policy = new PolicyManager.Policy() {
            @Override
            public boolean checkScreen(Context context, int position) {
                return false;
            }
        };
        MoPubView given = new MoPubView(activity);
        // The keywords "k" in the config are checked later on the banner the view loads.
        CsMopubView view = new CsMopubView(activity, given, new MopubAdConfig("unit", 30, 60, 0, "k", false), 2);
        MoPubView[] loaded = new MoPubView[1];
        // The listener keeps the banner passed to onBannerLoaded; on this path that is a new
        // MoPubView, not the given one.
        view.bannerAdListener = new MoPubView.BannerAdListener() {
            public void onBannerLoaded(MoPubView banner) { loaded[0] = banner; }
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) { }
            public void onBannerClicked(MoPubView banner) { }
            public void onBannerExpanded(MoPubView banner) { }
            public void onBannerCollapsed(MoPubView banner) { }
        };
        activity.setContentView(window);
        window.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // The loaded banner is a different instance from the given one, and it was built with the
        // config's keywords.
        assertNotSame(given, loaded[0]);
        assertEquals("k", ReflectionHelpers.getField(loaded[0], "keywords"));

        view.show();
        assertSame(loaded[0], view.getChildAt(0));
        // A child count of 1 shows that the given banner was never added beside the loaded one.
        assertEquals(1, view.getChildCount());
        // Its refresher, not the state, stops and restarts the shown banner with the screen.
        screen(false);
        assertFalse(refreshing(loaded[0]));
        screen(true);
        assertTrue(refreshing(loaded[0]));
        view.destroy();
        assertFalse(refreshing(loaded[0]));
        // destroy leaves the given banner alone: it still refreshes.
        assertTrue(refreshing(given));
    }
}
