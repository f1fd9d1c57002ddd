package analytics.config;

import android.app.job.JobParameters;

import com.calrorix.android.common.update.TedJobScheduler;

/**
 * A batch job of TedJobScheduler: when the batch is done it leaves the scheduler's pending jobs,
 * so request jobs run again, and ends; a failed batch is rescheduled.
 */
public final class JobRunTask {
    public TedJobScheduler scheduler;
    public JobParameters parameters;

    public void finish(boolean success) {
        if (scheduler != null && parameters != null) {
            scheduler.pendingJobs.remove(parameters);
            scheduler.jobFinished(parameters, !success);
        }
    }

    public void complete(boolean success) {
        finish(success);
    }
}
