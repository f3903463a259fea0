/*
 * Starts the SDK's background work when run. On Android 8.0 and later it schedules AdSdkJobService
 * through JobScheduler; on earlier versions it starts AdSdkService directly through a logging
 * wrapper.
 */
package com.beldafen.advertisingsdk.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.beldafen.advertisingsdk.AdSdkJobService;
import com.beldafen.advertisingsdk.AdSdkService;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class ServiceStarter implements Runnable {
    public final Context context;
    public ServiceStarter(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobScheduler scheduler = context.getSystemService(JobScheduler.class);
            // Job id 0 is fixed, so running this again replaces any pending job with that id
            // rather than adding another.
            JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(context, AdSdkJobService.class));
            // The job may start after 5 seconds and must start by 10 seconds; retries back off
            // linearly from 5 seconds.
            builder.setMinimumLatency(5 * 1000);
            builder.setOverrideDeadline(10 * 1000);
            builder.setBackoffCriteria(5 * 1000, JobInfo.BACKOFF_POLICY_LINEAR);
            scheduler.schedule(builder.build());
        } else {
            Intent intent = new Intent(context, AdSdkService.class);
            startServiceLogged(context, intent);
        }
    }

    // Logs the call before starting the service; a null intent yields an empty ComponentName
    public static ComponentName startServiceLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startService(Landroid/content/Intent;)Landroid/content/ComponentName;");
        if (intent == null) {
            return (ComponentName) DexBridge.generateEmptyObject("Landroid/content/ComponentName;");
        }
        return context.startService(intent);
    }
}
