/*
 * Makes the Unity player the whole content view and passes resume, pause and destroy on to it. On
 * create it registers the Unity bridge under BRIDGE_KEY and builds the reward and scene ad
 * managers. It publishes those managers and this activity on AdManager, then asks for the open ad
 * and starts OkSpin. onDestroy removes the registration and the activity reference.
 */
package com.evdano.master2022

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.beldafen.advertisingsdk.AdTaskQueue
import com.beldafen.advertisingsdk.adsdk.AdSdkManager
import com.beldafen.advertisingsdk.commonscenead.SceneAdManager
import com.beldafen.advertisingsdk.openad.AppOpenAdManager
import com.beldafen.advertisingsdk.rewardad.RewardAdManager
import com.evdano.master2022.ads.AdManager
import com.evdano.master2022.ads.RewardAdListener
import com.evdano.master2022.unityevent.UnityBridgeImpl
import com.evdano.master2022.unityevent.UnityEventHandler
import com.park.master2022.okspin.OkSpinConfig
import com.spin.ok.gp.OkSpin
import com.unity3d.player.UnityPlayer

/**
 * Hosts the Unity player and joins the game to the ads and the Unity bridge.
 */
class UnityPlayerActivity : AppCompatActivity() {
    private lateinit var mUnityPlayer: UnityPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mUnityPlayer = UnityPlayer(this)
        setContentView(mUnityPlayer)
        mUnityPlayer.requestFocus()

        AdManager.currentActivity = this
        UnityEventHandler.getInstance().registerObserver(BRIDGE_KEY, UnityBridgeImpl())
        val rewardAd = RewardAdManager(this)
        rewardAd.callback = RewardAdListener()
        // One reward manager is shared through both RewardAdManager.instance and
        // AdManager.rewardAd. Its callback is set before it is preloaded.
        RewardAdManager.instance = rewardAd
        AdManager.rewardAd = rewardAd
        AdManager.preloadRewardAd()
        AdManager.sceneAd = SceneAdManager(this)
        AdManager.loadSceneAd()
        // A config change asks for the open ad when it was never asked for: on a first start the
        // switch only comes with the A/B answer.
        val openAd = AppOpenAdManager.getInstance()
        // The check on getModule skips the show when a module for the open ad's virtual id is
        // already held.
        openAd.adLoader = AdTaskQueue { task ->
            if (task.switchOn && AdSdkManager.getInstance().getModule(openAd.adVirtualId) == null) AdManager.showOpenAd()
        }
        AdManager.showOpenAd()
        OkSpin.initSDK(OkSpinConfig.appKey)
    }

    override fun onResume() {
        super.onResume()
        mUnityPlayer.resume()
    }

    override fun onPause() {
        // Pause and destroy reach the player before super, the reverse of onResume, where super
        // comes first.
        mUnityPlayer.pause()
        super.onPause()
    }

    override fun onDestroy() {
        // Removed under the same key it was registered with. Clearing currentActivity keeps
        // AdManager from holding the destroyed activity.
        UnityEventHandler.getInstance().unRegisterObserver(BRIDGE_KEY)
        AdManager.currentActivity = null
        mUnityPlayer.destroy()
        super.onDestroy()
    }

    companion object {
        /**
         * Key the bridge is registered and removed under; both calls must use this same value.
         */
        const val BRIDGE_KEY = "UnityPlayerActivity"
    }
}
