/*
 * Application entry point. It publishes itself and its context in companion statics, hooks up the
 * activity lifecycle logger, and starts the SDKs.
 */
package com.evdano.master2022

import android.app.Application
import android.content.Context

class GameApplication : Application() {

    /**
     * The statics are set first: SdkInitializer and the other objects read them when they are
     * first touched.
     */
    override fun onCreate() {
        super.onCreate()
        // appContext is lateinit, so getAppContext throws UninitializedPropertyAccessException if
        // it is read before this assignment.
        appContext = applicationContext
        appInstance = this
        registerActivityLifecycleCallbacks(ActivityLifecycleLogger())
        SdkInitializer.init()
    }

    companion object {
        private lateinit var appContext: Context
        private var appInstance: Application? = null

        @JvmStatic
        fun getAppContext(): Context = appContext

        @JvmStatic
        fun getAppInstance(): Application? = appInstance
    }
}
