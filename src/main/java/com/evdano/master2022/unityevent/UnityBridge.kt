/*
 * Marker interface that adds nothing to the callbacks it inherits.
 */
package com.evdano.master2022.unityevent

interface UnityBridge : UnityBridgeCallbacks
