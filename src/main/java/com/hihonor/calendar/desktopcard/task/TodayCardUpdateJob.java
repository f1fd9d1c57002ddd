/*
 * Job service that refreshes the today card outside the job's main thread. onStartJob reads the
 * tag and the compare flag from the job's transient extras and runs
 * TodayCardPresenter.displayOrUpdateTodayCard asynchronously. It returns true so the job stays
 * active until the completion callback calls jobFinished.
 */
package com.hihonor.calendar.desktopcard.task;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.helper.MiscHelper;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.desktopcard.presenter.TodayCardPresenter;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

/**
 * TodayCardUpdateJob
 * 卡片更新JOBService
 */
public class TodayCardUpdateJob extends JobService {
    @Override
    public final boolean onStartJob(JobParameters params) {
        CalendarLog.logInfoDetail("TodayCardUpdateJob", "onStartJob.");
        // With null params there is no job to finish later, so the method ends at once with false
        // and no work starts.
        if (params == null) {
            CalendarLog.logError("TodayCardUpdateJob", "params == null");
            return false;
        }
        // No executor is passed, so runAsync runs the update on the common ForkJoinPool.
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public final void run() {
                // isNeedCompareSp defaults to true when the extra is missing, and tag is null when
                // absent.
                boolean isNeedCompareSp = params.getTransientExtras().getBoolean("isNeedCompareSp", true);
                String tag = params.getTransientExtras().getString("tag");
                CalendarLog.logInfoDetail("TodayCardUpdateJob",
                    MiscHelper.builderOf(" onStartJob begin tag ", tag, " id :").append(params.getJobId()).toString());
                TodayCardPresenter.getInstance(TodayCardUpdateJob.this.getApplicationContext())
                    .displayOrUpdateTodayCard(tag, isNeedCompareSp);
            }
        }).whenComplete(new BiConsumer() {
            @Override
            public final void accept(Object obj, Object e) {
                Void unused = (Void)obj;
                Throwable th = (Throwable)e;
                // This runs whether the update finished or threw; a failed update asks for a reschedule.
                if (th != null) {
                    CalendarLog.logError("TodayCardUpdateJob", "update failed: " + th);
                }
                // jobFinished must be called exactly once per started job; here it is called from
                // the completion callback after success or failure.
                TodayCardUpdateJob.this.jobFinished(params, th != null);
                CalendarLog.logInfo("TodayCardUpdateJob", "jobFinished " + params.getJobId());
            }
        });
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        // A job stopped by the system is not rescheduled, and the running update is not cancelled
        // here.
        return false;
    }
}
