/*
 * Runs one whole-program scenario with a Play Store package installed before time passes. After 16
 * s the unknown channel is saved as organic with juniorUserType 0, and two eight-hour alarm
 * periods make no request to the user-tag server. The same run then reinstalls a range of Play
 * Store versions and records VendingChecker.isVendingUpToDate for each.
 */
package com.cs.bd.buychannel;

import static com.cs.bd.buychannel.AppsFlyerUserBuyTest.describe;
import static com.evdano.master2022.ProgramRun.await;
import static com.evdano.master2022.ProgramRun.context;
import static com.evdano.master2022.ProgramRun.lines;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.beldafen.advertisingsdk.SdkConfig;
import com.cs.bd.buychannel.buyChannel.manager.VendingChecker;
import com.evdano.master2022.ProgramRun;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A first start with no attribution on a device whose Play Store is 6.8.24 or newer: the unknown
 * channel is organic with source NOT_GP_ORGNIC (0), which ends the 8 h check alarm without asking
 * the user-tag server. Then the Play Store version rule itself. One scenario.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayStoreOrganicTest {

    @BeforeClass
    public static void servers() throws Exception {
        ProgramRun.startServers();
    }

    @Test
    public void upToDatePlayStoreEndsTheChecks() throws Exception {
        // Installed before program time moves, so the unknown-channel task finds it.
        installPlayStore("6.8.24");
        ProgramRun.network(true);
        ProgramRun.passTime(Duration.ofSeconds(16));
        await("organic pushed", () -> SdkConfig.info.extraInfo == 0);
        assertEquals("unknown_buychannel un_known organic 0", describe(BuyChannelApi.getBuyChannelBean(context())));

        ProgramRun.passTime(Duration.ofHours(8), "buychannelsdk");
        ProgramRun.passTime(Duration.ofHours(8), "buychannelsdk");
        // The sleep gives background work time to log before the zero count is read.
        Thread.sleep(500);
        assertEquals(0, lines(0, "UserTagServer:").size());

        // Versions compare by their numeric parts, with 6.8.24 as the lowest accepted: 6.8.23 is
        // false and 6.8.25 true. 6.10.1 is true even though "6.10" sorts before "6.8" as text, and
        // 10.2.3 is true while 5.9.9 is false.
        String[] versions = {"6.8.23", "6.8.25", "6.9.0", "6.10.1", "7.0.0", "10.2.3", "5.9.9", "6.7.30"};
        StringBuilder upToDate = new StringBuilder();
        for (String version : versions) {
            installPlayStore(version);
            // VendingChecker reads the installed version on each call: right after 6.8.24, 6.8.23
            // gives false.
            upToDate.append(version).append('=').append(VendingChecker.getInstance(context()).isVendingUpToDate()).append(' ');
        }
        assertEquals("6.8.23=false 6.8.25=true 6.9.0=true 6.10.1=true 7.0.0=true 10.2.3=true 5.9.9=false 6.7.30=false ",
                upToDate.toString());
    }

    /**
     * Each call installs over the previous package of the same name, so only the latest version is
     * visible.
     */
    private static void installPlayStore(String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        info.versionName = versionName;
        shadowOf(context().getPackageManager()).installPackage(info);
    }
}
