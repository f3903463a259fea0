/*
 * Handles A/B config updates for the reward ad manager. It reloads the remote ids, lets a value
 * stored in rewardId.txt override the virtual id, then starts a new preload. This order matters:
 * preloadAd uses rewardVirtualId to find or create the module and to start the request.
 */
package com.beldafen.advertisingsdk.rewardad;

import com.beldafen.advertisingsdk.abtest.AbTestManager;
import com.beldafen.advertisingsdk.utils.SdkFileUtils;

public class RewardAdConfigListener implements AbTestManager.AbTestListener {
    public final RewardAdManager manager;

    public RewardAdConfigListener(RewardAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfigUpdated(int tabId, String configName, boolean fromStoredData) {
        manager.loadConfig();
        // A value stored in rewardId.txt again replaces the config's id, as in the constructor.
        String id = SdkFileUtils.readFile("rewardId.txt");
        if (id != null) {
            manager.rewardVirtualId = Integer.valueOf(id);
        }
        manager.preloadAd();
    }
}
