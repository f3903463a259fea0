/*
 * A single shared dialog covers the screen while a reward ad loads. Showing it starts a 10-second
 * timer that reports "103:0" to Unity and closes it; the back key closes it with the same report.
 * Dismissing it by any path cancels the timer.
 */
package com.evdano.master2022.ads

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.evdano.master2022.R
import com.evdano.master2022.unityevent.UnityEventHandler

class LoadingAdDialogFragment : DialogFragment() {

    companion object {
        /**
         * One shared instance is reused; AdManager checks isAdded and isVisible before showing it.
         */
        @JvmField
        val instance: LoadingAdDialogFragment = LoadingAdDialogFragment()

        @JvmField
        val mainHandler: Handler = Handler(Looper.getMainLooper())

        @JvmField
        val dismissRunnable: Runnable = Runnable { dismissDialog() }

        /**
         * Reports "103:0" even when the dialog is no longer showing.
         */
        @JvmStatic
        fun dismissDialog() {
            UnityEventHandler.getInstance().sendResponseToUnity("103:0")
            if (instance.isVisible && instance.isAdded) {
                instance.dismissAllowingStateLoss()
            }
        }

        /**
         * Only the back key is consumed, with a failure report; other keys return false and go on
         * as usual.
         */
        @JvmStatic
        fun onDialogKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false
            if (instance.isVisible && instance.isAdded) {
                instance.dismissAllowingStateLoss()
            }
            UnityEventHandler.getInstance().sendResponseToUnity("103:0")
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.dialog_normal_style)
        // Not cancelable, so back is handled only by onDialogKey.
        setCancelable(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.loading_ad_dialog_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
        dialog?.setOnKeyListener { dialog, keyCode, event -> onDialogKey(dialog, keyCode, event) }
        // Give up waiting for the ad after 10 seconds
        mainHandler.postDelayed(dismissRunnable, 10000)
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancels the timer so a closed dialog sends no late "103:0".
        mainHandler.removeCallbacks(dismissRunnable)
    }
}
