/*
 * Runs the category sync job that CategoryUtil schedules under JOB_ID. A background task asks the
 * sync framework to sync the calendar authority for each device account MeetingUtils accepts. The
 * job is reported finished once that loop ends, whether it completed or failed.
 */
package com.hihonor.calendar.event;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ContentResolver;
import android.os.Bundle;

import calendar.meeting.launch.MeetingUtils;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

/**
 * CategoryJobService
 *
 */
public class CategoryJobService extends JobService {
    /**
     * job id
     */
    static final int JOB_ID = CategoryJobService.class.getName().hashCode();

    @Override
    public final boolean onStartJob(final JobParameters params) {
        CalendarLog.logInfo("CategoryJobService", "onStartJob ");

        // Returning true below keeps the job active after this method returns, while runAsync runs
        // the account loop on a pool thread.
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public final void run() {
                for (Account account : AccountManager.get(getApplicationContext()).getAccounts()) {
                    if (MeetingUtils.isHonorExchangeAccount(account.name, account.type)) {
                        CalendarLog.logInfoDetail("CategoryJobService", "requestSync acme account");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                        bundle.putBoolean("background", true);
                        bundle.putBoolean("schedule_as_expedited_job", true);
                        ContentResolver.requestSync(
                            account, "com.android.calendar", bundle);
                    }
                }
            }
        }).whenComplete(new BiConsumer<Void, Throwable>() {
            @Override
            public final void accept(Void unused, Throwable throwable) {
                // whenComplete also fires when the loop throws, so the job is always released;
                // false asks the scheduler not to reschedule it.
                jobFinished(params, false);
                CalendarLog.logInfoDetail("CategoryJobService", "jobFinished requestSync");
            }
        });

        return true;
    }

    @Override
    public final boolean onStopJob(final JobParameters params) {
        CalendarLog.logInfoDetail("CategoryJobService", "requestSync onStopJob (" + params.getStopReason() + ")");
        // false: the scheduler does not retry when the system stops the job early.
        return false;
    }
}
