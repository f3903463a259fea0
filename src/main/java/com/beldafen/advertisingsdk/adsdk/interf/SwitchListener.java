/*
 * Receives enabled and visible changes as Boolean, plus start, stop and release events.
 */
package com.beldafen.advertisingsdk.adsdk.interf;

public abstract interface SwitchListener
{
	void onEnabledChanged (Boolean enabled);

	void onStart ();

	void onStop ();

	void onVisibleChanged (Boolean visible);

	void onRelease();
}
