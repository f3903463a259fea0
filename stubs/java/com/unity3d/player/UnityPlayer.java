/*
 * Empty view; UnitySendMessage prints, where Unity invokes the GameObject's method.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity player (the engine is not rebuilt): an empty view for the activity to
 * host, and UnitySendMessage, which prints what the game would receive as one line.
 */
public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        System.out.println(gameObject + "." + method + " " + arg);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
