/*
 * Downloads offline ad images to disk on the calling thread. loadAds walks a list of ads and calls
 * loadImage for each banner and icon. loadImage names the file by the hex hash of its URL and
 * writes through a temporary file. The cache directory comes from AdPathConfig, and loadAds does
 * nothing while it is empty.
 */
package com.cs.bd.ad.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.AdPathConfig;
import com.cs.bd.ad.bean.NativeAdBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Loads offline ads for showing: their banner and icon images are downloaded into the image cache
 * directory (AdPathConfig.cacheImageDir), each under the hash of its address.
 */
public class AdManagerHelper {

    public static AdManagerHelper instance;

    public final Context context;

    public AdManagerHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AdManagerHelper getManager(Context context) {
        if (instance == null) {
            synchronized (AdManagerHelper.class) {
                if (instance == null) {
                    instance = new AdManagerHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the calling thread. Images already cached are kept unless isForce; a failed download
     * is skipped. isPayInst is not used in the image load.
     */
    public void loadAds(List<NativeAdBean> ads, boolean isForce, boolean isPayInst) {
        // All work is skipped while the cache directory is unset or empty, because getImageFile
        // builds every path from it.
        if (ads == null || TextUtils.isEmpty(AdPathConfig.cacheImageDir)) {
            return;
        }
        for (NativeAdBean ad : ads) {
            if (ad != null) {
                loadImage(ad.getBanner(), isForce);
                loadImage(ad.getIcon(), isForce);
            }
        }
    }

    /**
     * The cache file of an image address.
     */
    public static File getImageFile(String url) {
        // Example: a hashCode of 255 gives the file name "ff"; a negative hash appears as eight
        // hex digits.
        return new File(AdPathConfig.cacheImageDir, Integer.toHexString(url.hashCode()));
    }

    public final void loadImage(String url, boolean isForce) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File file = getImageFile(url);
        // An existing file is taken as complete, because downloads only ever reach the final name
        // through the rename below.
        if (file.exists() && !isForce) {
            return;
        }
        // Writing to a ".tmp" sibling first keeps a partial download from ever being seen as a
        // cached image.
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            // Creates the cache directory on first use; the result of mkdirs is ignored, so a
            // failure shows up when the output stream opens.
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The 15-second connect and read timeouts bound how long the calling thread can block
            // on one image.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // try-with-resources closes both streams before the rename runs.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            // If the rename fails, the temp file is removed and any older file at the final name
            // is left as it was.
            if (!temp.renameTo(file)) {
                temp.delete();
            }
        } catch (Exception e) {
            // Any failure, including an HTTP error thrown from getInputStream, deletes the temp
            // file, and that image is simply skipped.
            e.printStackTrace();
            temp.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
