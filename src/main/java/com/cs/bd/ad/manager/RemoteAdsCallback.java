/*
 * Serves as the network listener for an ad config request. onFinish decodes the body, parses it
 * into a list per position, saves each requested position through the provider, and hands the
 * merged list to the ResultCallback. Any parse failure or unsuccessful reply goes through
 * onException, which hands back only the configurations already found, so each reply reaches the
 * callback once.
 */
package com.cs.bd.ad.manager;

import android.content.Context;
import android.util.SparseArray;

import com.cs.bd.ad.http.bean.AdConfigBean;
import com.cs.bd.ad.params.IntRange;
import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.utils.net.RequestListener;
import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes the ad config server's reply for the positions missing locally, stores their
 * configurations, and answers the callback with the configurations of all the positions asked for:
 * the ones already found, then the fetched ones. A failed request answers with the ones already
 * found.
 *
 * <p>The reply: {"success":true,"modules":[{"moduleid":N,"configs":[config, ...]}, ...]}; a
 * position the server has no configuration for is absent or has no configs.
 */
public class RemoteAdsCallback implements RequestListener {

    public final AdManagerProvider provider;
    public final List<AdConfigBean> loadedConfigs;
    public final Context context;
    public final List<IntRange> areas;
    public final AdManagerProvider.ResultCallback callback;

    public RemoteAdsCallback(AdManagerProvider provider, List<AdConfigBean> loadedConfigs, Context context,
                             List<IntRange> areas, AdManagerProvider.ResultCallback callback) {
        this.provider = provider;
        this.loadedConfigs = loadedConfigs;
        this.context = context;
        this.areas = areas;
        this.callback = callback;
    }

    @Override
    public void onStart(HttpRequest request) {
    }

    @Override
    public void onFinish(HttpRequest request, HttpResponse response) {
        SparseArray<List<AdConfigBean>> fetched = new SparseArray<>();
        try {
            // The body passes through AdCommerceUtils.decodeResponse before JSON parsing, and any
            // failure lands in the catch below.
            JSONObject json = new JSONObject(AdCommerceUtils.decodeResponse(response.body));
            if (!json.optBoolean("success")) {
                // A reply without "success": true is handled like a failed request, so nothing is
                // saved.
                onException(request, -1);
                return;
            }
            JSONArray modules = json.optJSONArray("modules");
            // A missing "modules" array leaves the map empty, and the loop below then clears every
            // requested position.
            for (int i = 0; modules != null && i < modules.length(); i++) {
                JSONObject module = modules.getJSONObject(i);
                // getInt throws on an entry without "moduleid", which abandons the whole reply
                // rather than just that module.
                int moduleId = module.getInt("moduleid");
                JSONArray list = module.optJSONArray("configs");
                List<AdConfigBean> configs = new ArrayList<>();
                for (int j = 0; list != null && j < list.length(); j++) {
                    // getJSONObject throws on a non-object config, failing the whole reply, unlike
                    // the skipped non-object ads inside AdConfigBean.
                    configs.add(new AdConfigBean(moduleId, list.getJSONObject(j)));
                }
                // A module listed twice in the reply keeps its last configs. Modules that were not
                // requested are parsed but never used.
                fetched.put(moduleId, configs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onException(request, -1);
            return;
        }
        // Each position asked for is stored as the server answered it, so one it dropped is
        // cleared. A position listed twice is answered once.
        List<AdConfigBean> result = new ArrayList<>(loadedConfigs);
        // Seeded with the ids already found, so a position held locally is neither saved again nor
        // added twice.
        List<Integer> answered = new ArrayList<>();
        for (AdConfigBean config : loadedConfigs) {
            answered.add(config.getVirtualModuleId());
        }
        for (IntRange area : areas) {
            if (!answered.contains(area.min)) {
                answered.add(area.min);
                // Example: asked for [5, 7], the server returns only 5. Position 7 is saved as an
                // empty list, replacing whatever was stored for it.
                List<AdConfigBean> configs = fetched.get(area.min, new ArrayList<AdConfigBean>());
                provider.saveAds(area.min, configs);
                // The result lists the configurations already found first, then the fetched ones
                // in the order the ranges were asked for.
                result.addAll(configs);
            }
        }
        callback.onResult(result);
    }

    @Override
    public void onException(HttpRequest request, int reason) {
        // A copy is passed, as in onFinish, so the receiver can change its list without touching
        // loadedConfigs.
        callback.onResult(new ArrayList<>(loadedConfigs));
    }
}
