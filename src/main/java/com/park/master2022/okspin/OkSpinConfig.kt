/*
 * Holds OkSpin constants, such as the app key that UnityPlayerActivity passes to OkSpin.initSDK.
 */
package com.park.master2022.okspin

object OkSpinConfig {
    /**
     * OkSpin app key; a plain placeholder, no real key.
     */
    const val appKey = "okspin"

    /**
     * Placement of the OkSpin interactive page; a plain placeholder, no real id.
     */
    const val interactiveId = "interactive"
}
