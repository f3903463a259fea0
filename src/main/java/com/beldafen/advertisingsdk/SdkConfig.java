/*
 * Holds the SDK's static state and starts it. init stores the context and info, marks the SDK
 * ready and schedules the recurring A/B task through TaskScheduler. updateBuyChannel edits the
 * shared SdkInfo in place, so any code holding info sees the new values at once.
 */
package com.beldafen.advertisingsdk;

import android.content.Context;

import com.beldafen.advertisingsdk.scheduler.ScheduledTask;
import com.beldafen.advertisingsdk.scheduler.TaskScheduler;
import com.beldafen.advertisingsdk.scheduler.task.AbTestTask;
import com.beldafen.advertisingsdk.utils.PrefsStore;
import com.beldafen.advertisingsdk.utils.SdkFileUtils;

/**
 * Process-wide state of the advertising SDK. The ad managers refuse to work until init has run.
 */
public class SdkConfig {
    /**
     * The application context.
     */
    public static Context context;
    public static SdkInfo info;
    public static boolean sdkInitialized;
    /**
     * Debug override of the ad request and network logging; null unless a debug build sets it.
     */
    public static DebugConfig debugConfig;

    /**
     * SdkFileUtils.setup comes first, because several classes copy its flag when they load; the
     * A/B request of tab 772 is then scheduled at once and every 8 hours. isTestServer turns on
     * the SDK's debug files (advertising_sdk/openAdId.txt, rewardId.txt, abtestserver.txt).
     */
    public static synchronized void init(Context ctx, SdkInfo sdkInfo) {
        SdkFileUtils.setup(sdkInfo.isTestServer);
        // The application context is stored so that the static field never holds an activity.
        context = ctx.getApplicationContext();
        info = sdkInfo;
        PrefsStore.appContext = context;
        // Set only after context, info and PrefsStore are assigned, since the managers check this
        // flag and then read those fields.
        sdkInitialized = true;

        AbTestTask task = new AbTestTask(context);
        task.name = "abtest";
        task.action = "scheduler_action_abtest";
        task.mode = ScheduledTask.ScheduleMode.PERIOD;
        // 8 * 60 * 60 * 1000 = 28,800,000 ms between runs; a triggerTime of now makes the first
        // run immediate.
        task.interval = 8 * 60 * 60 * 1000L;
        task.triggerTime = System.currentTimeMillis();
        TaskScheduler.getInstance(context).schedule(task);
    }

    /**
     * Takes a changed buy channel; the next A/B request and config lookup use it.
     */
    public static void updateBuyChannel(String buyChannel, int juniorUserType) {
        // Before init, info is null and the change is dropped, not kept for a later init.
        if (info != null) {
            info.utmSource = buyChannel;
            info.extraInfo = juniorUserType;
        }
    }

    public static class DebugConfig {
        /**
         * Ad unit id and data source the ad request asks for instead of the server's.
         */
        public String fbId;
        public Integer dataSource;
        public boolean debugLog;
    }
}
