/*
 * Marks one widget's event load as done by lowering the updater's shared pending count, and
 * finishes the job once the count reaches zero. WidgetUpdateRunnable lowers the same count, so the
 * job ends after the last of these runnables.
 */
package app.widget.job;

import android.app.job.JobParameters;

final class JobFinishRunnable implements Runnable {
    final SmallMonthWidgetUpdater helper;
    final JobParameters jobParameters;

    JobFinishRunnable(SmallMonthWidgetUpdater helper, JobParameters jobParameters) {
        this.helper = helper;
        this.jobParameters = jobParameters;
    }

    @Override
    public final void run() {
        SmallMonthWidgetUpdater smallMonthWidgetUpdater = helper;
        SmallMonthWidgetUpdater.setPendingCount(smallMonthWidgetUpdater,
                SmallMonthWidgetUpdater.getPendingCount(smallMonthWidgetUpdater) - 1);
        if (SmallMonthWidgetUpdater.getPendingCount(smallMonthWidgetUpdater) <= 0) {
            SmallMonthWidgetUpdater.finishJob(smallMonthWidgetUpdater, jobParameters);
        }
    }
}
