package analytics.config;

import android.app.job.JobParameters;

import com.calrorix.android.common.update.TedJobScheduler;

import ag.UpdateCallback;

/**
 * The update request job of TedJobScheduler: when the update module has finished it, the job ends
 * without being rescheduled.
 */
public final class JobStartTask implements UpdateCallback {
    public TedJobScheduler scheduler;
    public JobParameters parameters;

    public void onUpdateFinished(Object result) {
        if (scheduler != null && parameters != null) {
            scheduler.jobFinished(parameters, false);
        }
    }

    @Override
    public void onComplete(Object result) {
        onUpdateFinished(result);
    }
}
