/*
 * Follows each offline ad's click address through its HTTP redirects on the SDK's background
 * thread and stores the final address back into the ad. request walks the list and counts the
 * successes. resolve makes the hops with HEAD requests and reports failure as null, in which case
 * the ad keeps its old address. The callback hears only of the case where no ad resolved.
 */
package com.cs.bd.ad.url;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.bean.NativeAdBean;
import com.cs.bd.ad.params.AdCacheConfig;
import com.cs.bd.commerce.util.thread.TaskExecutor;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Resolves offline ads' click addresses ahead of the click: each address's redirects (tracking
 * hops) are followed, and the ad keeps the address they end at.
 */
public class AdUrlRequester {

    /**
     * At most this many redirects are followed for one address.
     */
    public static final int MAX_REDIRECTS = 5;

    public interface Callback {
        /**
         * None of the ads' addresses could be resolved.
         */
        void onEmpty(Context context);
    }

    /**
     * Resolves on the SDK's background thread, which also calls the callback.
     */
    public static void request(final Context context, String adId, final List<NativeAdBean> ads, boolean isPayInst,
                               AdCacheConfig configuration, final Callback callback) {
        // The whole list is resolved in one posted task, one ad after another; each hop can wait
        // 15 s to connect and 15 s to read.
        TaskExecutor.getInstance().asyncHandler.post(new Runnable() {
            @Override
            public void run() {
                // Counts the ads whose address resolved; an empty list stays at zero and so
                // reports empty.
                int resolved = 0;
                for (NativeAdBean ad : ads) {
                    String target = resolve(ad.getAdUrl());
                    if (target != null) {
                        ad.adUrl = target;
                        resolved++;
                    }
                }
                // A null callback is allowed; a single resolved ad is enough to skip onEmpty.
                if (resolved == 0 && callback != null) {
                    callback.onEmpty(context);
                }
            }
        });
    }

    /**
     * The address the redirects of url end at, or null when it cannot be reached.
     */
    public static String resolve(String url) {
        String current = url;
        try {
            for (int i = 0; i <= MAX_REDIRECTS; i++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
                // Redirects are followed by hand so that each hop's Location can be resolved and
                // the number of hops bounded.
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod("HEAD");
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                // The connection is closed before the answer is judged; only the code and Location
                // are needed, and HEAD gives them without a body.
                connection.disconnect();
                // Any code outside 300–399, or a redirect without a Location, ends the chain: a
                // 200 returns the current address, while a 302 with a Location moves on.
                if (code < 300 || code >= 400 || TextUtils.isEmpty(location)) {
                    return current;
                }
                // A relative Location such as "/land" is resolved against the current address's
                // scheme and host.
                current = new URL(new URL(current), location).toString();
            }
            // Reached when every request in the loop answered with a redirect; the last Location
            // is returned without being requested.
            return current;
        } catch (Exception e) {
            // A malformed address, a timeout or an I/O error yields null.
            return null;
        }
    }
}
