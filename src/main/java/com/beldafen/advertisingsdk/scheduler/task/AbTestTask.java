/*
 * Scheduled task that calls requestAbTest on the AbTestManager instance for its stored context, so
 * each alarm-driven run issues that request.
 */
package com.beldafen.advertisingsdk.scheduler.task;

import android.content.Context;

import com.beldafen.advertisingsdk.abtest.AbTestManager;
import com.beldafen.advertisingsdk.scheduler.ScheduledTask;

public class AbTestTask extends ScheduledTask {
    public Context context;

    public AbTestTask(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        AbTestManager abTestManager = AbTestManager.getInstance(context);
        abTestManager.requestAbTest();
    }


}
