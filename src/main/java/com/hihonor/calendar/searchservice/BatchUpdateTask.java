/*
 * Runs on a background executor and applies a list of content provider operations to the calendar
 * authority in one applyBatch call. It reaches the provider through the context of the helper that
 * queued it, and it only logs the outcome.
 */
package com.hihonor.calendar.searchservice;

import android.content.ContentProviderResult;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;

/**
 * Applies a batch of calendar provider operations in the background.
 */
final class BatchUpdateTask implements Runnable {
    final HolidayDataHelper helper;

    /**
     * Raw list of ContentProviderOperation objects built by the helper and passed to applyBatch
     * unchanged, so it must not change while the task runs.
     */
    final ArrayList operations;

    BatchUpdateTask(HolidayDataHelper helper, ArrayList operations) {
        this.helper = helper;
        this.operations = operations;
    }

    @Override
    public final void run() {
        ArrayList operationList = operations;
        CalendarLog.logInfoDetail("HolidayDataOperateHelper", "batchUpdate: operations " +
            operationList.size());
        ContentProviderResult[] results;

        try {
            results = HolidayDataHelper.getContext(helper).getContentResolver()
                .applyBatch("com.android.calendar", operationList);
        } catch (RemoteException | OperationApplicationException | RuntimeException e) {
            CalendarLog.logErrorDetail("HolidayDataOperateHelper",
                "batchUpdate: copy data have exception");
            // Failures become a null result, so the single empty-result log below covers both a
            // thrown exception and an empty batch result.
            results = null;
        }
        if (results == null || results.length == 0) {
            CalendarLog.logErrorDetail("HolidayDataOperateHelper",
                "batchUpdate: the result of batch update operation is empty.");
        }
    }
}
