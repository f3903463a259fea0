/*
 * Logs every activity lifecycle callback at debug level through the `logD()` extension, and keeps
 * a running count of started activities that rises in `onActivityStarted` and falls in
 * `onActivityStopped`.
 */
package com.evdano.master2022

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleLogger : Application.ActivityLifecycleCallbacks {
    /**
     * Goes up by one per start and down by one per stop, so two starts followed by one stop leave
     * it at 1.
     */
    private var startedActivityCount = 0
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ("onActivityCreated = " + activity.localClassName).logD()
    }

    override fun onActivityStarted(activity: Activity) {
        // Logs only the class name, without the callback prefix the other callbacks add.
        startedActivityCount++
        activity.localClassName.logD()
    }

    override fun onActivityResumed(activity: Activity) {
        ("onActivityResumed = " + activity.localClassName).logD()
    }

    override fun onActivityPaused(activity: Activity) {
        ("onActivityPaused = " + activity.localClassName).logD()
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivityCount--
        activity.localClassName.logD()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        ("onActivitySaveInstanceState = " + activity.localClassName).logD()
        activity.localClassName.contains("UnityPlayerActivity")
    }

    override fun onActivityDestroyed(activity: Activity) {
        ("onActivityDestroyed = " + activity.localClassName).logD()
    }
}
