/*
 * Starts one background HandlerThread when the object is first accessed and exposes a Handler on
 * its looper, so callers such as StatisticReporter can post work off their own thread.
 */
package com.evdano.master2022.statistic

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

object StatisticHandler {
    private val workerThread: HandlerThread = HandlerThread("funmall-handler")
    var workerHandler: Handler? = null

    init {
        workerThread.start()
        workerHandler = object : WorkerHandler(workerThread.looper) {
            override fun handleMessage(msg: Message) {

            }
        }
    }

    private abstract class WorkerHandler(looper: Looper) : Handler(looper)
}
