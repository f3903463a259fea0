/*
 * Returning false from onStartJob tells the job scheduler no work is still running, so the job
 * finishes as soon as it starts.
 */
package com.beldafen.advertisingsdk;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * The job ServiceStarter schedules from API 26, in place of AdSdkService. Running it brings up
 * the process; the job itself has no work and ends at once.
 */
public class AdSdkJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks the scheduler not to reschedule a job that was stopped.
        return false;
    }
}
