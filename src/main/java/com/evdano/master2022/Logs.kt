/*
 * Extension that writes the receiver string to Logcat at debug level under one fixed tag.
 */
package com.evdano.master2022

import android.util.Log

fun String.logD() {
    Log.d("master2022", this)
}
