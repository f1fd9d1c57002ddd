/*
 * Loads month-review data off the main thread and posts the outcome back to it. loadAsync queues
 * loadReviewData on a three-thread pool. That method resolves a start time for each of four
 * sources from its stored turn-on preference, queries collected items and notes, and makes two
 * summary provider calls. It then posts a LoadResultRunnable to the main-thread handler, or an
 * ActionRunnable carrying the exception if something throws. shutdown stops the pool from taking
 * further loads.
 */
package com.hihonor.calendar.myday.review;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import calendar.analytics.ActionRunnable;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MyReviewDataLoader {
    private ContentResolver resolver;
    /**
     * A fixed pool of three threads is shared by all loadAsync calls. After shutdown, execute
     * throws RejectedExecutionException under the pool's default policy.
     */
    private ExecutorService executor;
    /**
     * Bound to the main looper, so results reach the callback on the UI thread whichever pool
     * thread produced them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    MyReviewDataLoader() {
        this.resolver = CalendarUtils.getAppContext().getContentResolver();
        this.executor = Executors.newFixedThreadPool(3);
    }

    public final void shutdown() {
        this.executor.shutdown();
    }

    /**
     * Returns at once; the results or failure arrive later through the main-thread handler.
     */
    public final void loadAsync(long startTime, long endTime, MyReviewDataLoader.LoadCallback callback) {
        Runnable runnable = () -> {
            loadReviewData(this, startTime, endTime, callback);
        };
        executor.execute(runnable);

    }

    /**
     * Only a failure method is declared here. Success is delivered by LoadResultRunnable, which
     * casts the callback to the activity's own callback type.
     */
    public interface LoadCallback {
        void onFailure(Exception exception);
    }

    /**
     * Runs on a pool thread. Each source reads its own preference, defaulting to 0, and passes it
     * through resolveStartTime, so the four queries can start at different times while sharing
     * endTime.
     */
    public static void loadReviewData(MyReviewDataLoader dataLoader, long startTime, long endTime, MyReviewDataLoader.LoadCallback loadCallback) {
        Handler handler = dataLoader.mainHandler;
        Cursor mCursor = null;

        try {
            Context context = CalendarUtils.getAppContext();
            long collectSp = CalendarHelper2.getLongPreference(context, 0L, "my_review_collection_turn_on_time");
            long collectTurnOnTime = resolveStartTime(startTime, endTime, collectSp);

            SortedCursor cursor = dataLoader.loadCollectData(collectTurnOnTime, endTime);

            long noteSp = CalendarHelper2.getLongPreference(CalendarUtils.getAppContext(), 0L, "sp_key_my_review_note_turn_on_time");
            long noteTurnOnTime = resolveStartTime(startTime, endTime, noteSp);

            mCursor = dataLoader.loadNoteData(noteTurnOnTime, endTime);

            long spendSp = CalendarHelper2.getLongPreference(CalendarUtils.getAppContext(), 0L, "sp_key_my_review_spend_turn_on_time");
            long spendTurnOnTime = resolveStartTime(startTime, endTime, spendSp);
            String summary = dataLoader.queryBrainSummary(spendTurnOnTime, endTime);

            long citySp = CalendarHelper2.getLongPreference(CalendarUtils.getAppContext(), 0L, "sp_key_my_review_city_turn_on_time");
            long cityTurnOnTime = resolveStartTime(startTime, endTime, citySp);
            String cityDec = dataLoader.queryBrainSummary(cityTurnOnTime, endTime);

            Runnable loadResultRunnable = new LoadResultRunnable(loadCallback, cursor, mCursor, summary, cityDec);
            handler.post(loadResultRunnable);
        } catch (Exception exception) {
            // The note cursor is closed here because it will never reach a LoadResultRunnable once
            // a later step has thrown.
            if (mCursor != null) {
                mCursor.close();
            }
            // The failure and its callback are wrapped in an ActionRunnable so the callback runs
            // on the main thread rather than the pool thread.
            handler.post(new ActionRunnable(3, loadCallback, exception));
        }

    }

    /**
     * Picks the query start for one source. It returns turnOnTime when that is after endTime or
     * falls in the same calendar year and month as startTime, and startTime otherwise. Both times
     * are read in the default time zone. For example, a month range with turn-on on the 10th of
     * that month starts at the 10th. A turn-on in an earlier month starts at startTime. A turn-on
     * after endTime gives a start past the end, so that source's query matches nothing.
     */
    private static long resolveStartTime(long startTime, long endTime, long turnOnTime) {
        Calendar calendar = Calendar.getInstance();
        Calendar turnOnTimeCalendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        turnOnTimeCalendar.setTimeInMillis(turnOnTime);
        boolean isSameYear = calendar.get(Calendar.YEAR) == turnOnTimeCalendar.get(Calendar.YEAR);
        boolean isSameMonth = calendar.get(Calendar.MONTH) == turnOnTimeCalendar.get(Calendar.MONTH);
        if (turnOnTime > endTime) {
            return turnOnTime;
        } else if (isSameYear && isSameMonth) {
            return turnOnTime;
        } else {
            return startTime;
        }
    }

    /**
     * Queries the collection provider for items whose position lies strictly between the bounds,
     * excluding one fixed uuid. The kept rows are copied into a MatrixCursor, which is wrapped in
     * a SortedCursor. Returns null when the query yields no cursor or throws.
     */
    private SortedCursor loadCollectData(long startTime, long endTime) {
        CalendarLog.logInfo("MyReviewDataLoader", "loadCollectData," +
                "start: " + startTime+ ",end:" + endTime);
        Uri uri = Uri.withAppendedPath(Uri.parse("content://com.hihonor.collectcenter.clone.BackupProvider"),
                "workspace_item");
        String[] projection = new String[]{"position", "item_type", "thumbnail"};
        // position is compared against the millisecond bounds, so it is treated as a timestamp
        // here.
        String selection = "position > ? AND position < ? AND uuid != ?";
        String[] selectionArgs = new String[]{String.valueOf(startTime),
                String.valueOf(endTime), "default-guide-item-01"};
        String sortOrder = null;

        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"position", "item_type", "thumbnail"});
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, selection,
                    selectionArgs, sortOrder);
            if (cursor == null) {
                return null;
            }
            SortedCursor result;
            while (cursor.moveToNext()) {
                long position = cursor.getLong(cursor.getColumnIndex("position"));
                String thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
                int itemType = cursor.getInt(cursor.getColumnIndex("item_type"));
                // items of type 16 and items outside the time range are skipped
                if (itemType != 16 && position >= startTime && position <= endTime) {
                    matrixCursor.addRow(new Object[]{position, itemType, thumbnail});
                }
            }
            result = new SortedCursor(matrixCursor);
            return result;
        } catch (Exception e) {
            CalendarLog.logError("MyReviewDataLoader", "loadCollectData: query exception");
        } finally {
            // The provider cursor is closed on every path that obtained one, including the
            // exception path.
            if (cursor == null) {
                CalendarLog.logInfo("MyReviewDataLoader", "loadCollectData: cursor is null");
            } else {
                CalendarLog.logInfo("MyReviewDataLoader", "loadCollectData: originalCursor :"
                        + cursor.getCount() + ",matrixCursor " + matrixCursor.getCount());
                cursor.close();
            }
            CalendarLog.logInfo("MyReviewDataLoader", "loadCollectData: matrixCursor :" +
                    matrixCursor.getCount() + ",matrixCursor " + matrixCursor.getCount());
            matrixCursor.close();
        }
        return null;
    }

    /**
     * Returns the provider cursor of notes created strictly inside the range, newest modification
     * first. Rows whose default_note is "preset" or whose delete_flag is 1 are excluded. Returns
     * null when the query throws or gives no cursor, and the caller owns any cursor returned.
     */
    private Cursor loadNoteData(long startTime, long endTime) {
        CalendarLog.logInfo("MyReviewDataLoader", "loadNoteData, " + "start: " + startTime + ",end:" + endTime);
        Uri uri = Uri.withAppendedPath(Uri.parse("content://com.hihonor.provider.NotePad"), "notes");
        String[] projection = new String[]{"_id",
                "summary", "default_note"};
        // The IS NULL branch is needed because default_note != ? is not true for NULL values in
        // SQL, which would otherwise drop every note that lacks that column.
        String selection = "create_time > ? AND create_time < ? AND "
                + "(default_note != ? OR default_note IS NULL) AND delete_flag != ? ";
        String[] selectionArgs = new String[]{String.valueOf(startTime),
                String.valueOf(endTime), "preset", String.valueOf(1)};
        String sortOrder = "modify_time DESC";
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, selection,
                    selectionArgs, sortOrder);
        } catch (Exception e) {
            CalendarLog.logErrorWithException("MyReviewDataLoader", "loadNoteData: query exception", e);
        }
        if (cursor == null) {
            CalendarLog.logInfo("MyReviewDataLoader", "loadNoteData: cursor is null");
        } else {
            CalendarLog.logInfo("MyReviewDataLoader", "loadNoteData: cursor count:" +
                    cursor.getCount());
        }
        return cursor;
    }

    /**
     * Calls the profile provider's TrackSummary method with the range and a GCJ02 coordinate tag,
     * and returns the bundle's "result" string. Returns an empty string when the call throws a
     * security or argument exception or returns no bundle. When the result is missing or empty,
     * that null or empty value is returned unchanged. Other exceptions propagate to
     * loadReviewData's catch.
     */
    public final String queryBrainSummary(long startTime, long endTime) {
        CalendarLog.logInfo("MyReviewDataLoader", "queryDataFromBrain," + "start: " + startTime + ",end:" + endTime);
        Uri uri = Uri.parse("content://com.hihonor.brain.provider.UserProfileProvider");
        String result = null;
        Bundle extras = new Bundle();
        extras.putLong("startTime", startTime);
        extras.putLong("endTime", endTime);
        extras.putString("coordinate", "GCJ02");

        Bundle providerResult = null;
        try {
            providerResult = this.resolver.call(uri, "TrackSummary", "", extras);
        } catch (SecurityException | IllegalArgumentException e) {
            CalendarLog.logError("MyReviewDataLoader", "ProfileProvider call exception: " + e.getMessage());
        }
        if (providerResult == null) {
            CalendarLog.logError("MyReviewDataLoader", "resultBundle is null");
            return "";
        } else {
            result = providerResult.getString("result");
            if (TextUtils.isEmpty(result)) {
                CalendarLog.logError("MyReviewDataLoader", "result is empty");
                return result;
            } else {
                CalendarLog.logInfoFormatted("MyReviewDataLoader", "providerResult %s", new String[]{result});
                return result;
            }
        }
    }
}
