/*
 * Carries the results of one background review load to the main thread, where MyReviewDataLoader
 * posts it. When run, it hands those results to the month-review activity's load-finish
 * dispatcher.
 */
package com.hihonor.calendar.myday.review;

import android.database.Cursor;

public final class LoadResultRunnable implements Runnable {
    public final MyReviewDataLoader.LoadCallback callback;

    public final SortedCursor collectData;

    public final Cursor noteCursor;

    public final String spendSummary;

    public final String cityDescription;

    public LoadResultRunnable(MyReviewDataLoader.LoadCallback callback, SortedCursor collectData, Cursor noteCursor,
            String spendSummary, String cityDescription) {
        this.callback = callback;
        this.collectData = collectData;
        this.noteCursor = noteCursor;
        this.spendSummary = spendSummary;
        this.cityDescription = cityDescription;
    }

    @Override
    public final void run() {
        // The callback must be the activity's ReviewLoadCallback, or the cast throws. Its outer
        // field is the activity that receives the collected data, the note cursor and the two
        // summary strings.
        MonthReviewActivity.ReviewLoadCallback ref = (MonthReviewActivity.ReviewLoadCallback) callback;
        MonthReviewActivity activity  = ref.outer;
        MonthReviewActivity.dispatchLoadFinish(activity, collectData, noteCursor, spendSummary, cityDescription);
    }
}
