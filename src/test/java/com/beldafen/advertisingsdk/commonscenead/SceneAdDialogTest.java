/*
 * Configures the scene position 1003 with one offline ad, then starts the launcher and enters the
 * game. After the scene switch turns on, it asks the game bridge to load and waits for a cached
 * source of type 65. Playing the ad shows a SceneAdDialog whose layout displays the offline ad's
 * name; the game is answered with 108:1 and the offline show statistic is sent. Clicking the
 * layout's close control dismisses the dialog, after which a config request for 1003 is awaited.
 */
package com.beldafen.advertisingsdk.commonscenead;

import static com.evdano.master2022.ProgramRun.await;
import static com.evdano.master2022.ProgramRun.mark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.beldafen.advertisingsdk.R;
import com.beldafen.advertisingsdk.adsdk.AdSdkManager;
import com.evdano.master2022.ProgramRun;
import com.evdano.master2022.UnityPlayerActivity;
import com.evdano.master2022.ads.AdManager;
import com.evdano.master2022.unityevent.UnityEventHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A scene ad with no screen of its own (the cs SDK's offline ad for the scene position 1003) is
 * shown by AdManager.showSceneAd in a SceneAdDialog holding a CombinationAdLayout.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneAdDialogTest {

    @BeforeClass
    public static void servers() throws Exception {
        ProgramRun.startServers();
        // adtype 1 with an ads list makes 1003 an offline position; the ad's name is the text
        // later read from the dialog.
        ProgramRun.adConfig("1003 [{\"adtype\":1,\"remark\":\"scene_ad\",\"ads\":[{\"adurl\":\"http://127.0.0.1/ad\","
                + "\"banner\":\"b.png\",\"icon\":\"i.png\",\"name\":\"Offline ad\"}]}]");
    }

    @Test
    public void offlineAdShowsInTheDialogAndClosesByItsControl() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityEventHandler unity = UnityEventHandler.getInstance();
        // EnterGameBridge comes first because it turns the scene switch on. LoadAdsBridge is
        // called only after that switch is seen on.
        unity.EnterGameBridge();
        SceneAdManager scene = AdManager.INSTANCE.getSceneAd();
        await("scene ad switched on", () -> scene.adSwitchOn);
        unity.LoadAdsBridge();
        await("offline ad loaded", () -> AdSdkManager.getInstance().getCachedSource(1003) != null);
        assertEquals(65, AdSdkManager.getInstance().getCachedSource(1003).adType);

        int show = mark();
        unity.PlayAdsBridge(3, "home");
        // 108:1 is the game's answer for a scene ad that was shown; the no-fill case answers
        // 108:0.
        await(show, "PlatformToUnity.Response 108:1");
        await(show, "offline_ad_show||1||3001||1003");
        SceneAdDialog dialog = (SceneAdDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The layout's first child is a TextView holding the offline ad's name, which shows the ad
        // reached the dialog's layout.
        assertEquals("Offline ad", ((TextView) dialog.adLayout.getChildAt(0)).getText().toString());

        int close = mark();
        // The close control lives inside the ad layout, not on the dialog itself.
        dialog.adLayout.findViewById(R.id.ad_close).performClick();
        // The idle lets the dismissal run before isShowing is read.
        ProgramRun.idle(50);
        assertFalse(dialog.isShowing());
        // A config request for 1003 after closing means the next scene ad is being asked for.
        await(close, "moduleids=1003");
    }
}
