/*
 * Each construction reads the debug properties file. If the file asks for the test server, it
 * switches AdHttpConfig to the test environment.
 */
package com.cs.bd.ad;

import com.cs.bd.ad.http.AdHttpConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Debug builds only: reads the debug file (AdPathConfig.debugIniPath), whose "test_server=true"
 * line sends the ad SDK's requests as the test environment.
 */
public class AdSdkHelper {

    public static AdSdkHelper instance;

    public final Properties debugConfig = new Properties();

    public AdSdkHelper() {
        File file = AdPathConfig.debugIniPath != null ? new File(AdPathConfig.debugIniPath) : null;
        // A null path, a missing file or a directory leaves the properties empty.
        if (file != null && file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                debugConfig.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // parseBoolean of a missing key gives false, and "true" counts in any case; the flag is
        // only ever set here, never cleared.
        if (Boolean.parseBoolean(debugConfig.getProperty("test_server"))) {
            AdHttpConfig.isTestEnv = true;
        }
    }
}
