/*
 * Declares the calls that the Unity side can trigger on the app, from loading through scenes to ad
 * requests.
 */
package com.evdano.master2022.unityevent

/**
 * PlayAdsBridge is the only call that takes arguments: a level and an entrance string.
 */
interface UnityBridgeCallbacks {
    /**
     * 加载完毕
     */
    fun FinishLoadingBridge()

    /**
     * 进入主界面
     */
    fun EnterMainSceneBridge()

    /**
     * 进入游戏界面
     */
    fun EnterGameBridge()

    /**
     * 退出游戏界面
     */
    fun QuitGameBridge()

    /**
     * 填充广告内容
     */
    fun LoadAdsBridge()

    /**
     * 展示广告
     */
    fun PlayAdsBridge(level: Int, entrance: String)

    /**
     * 观看广告
     */
    fun WatchVideoBridge()
}
