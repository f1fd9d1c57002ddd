/*
 * Saves the visibility choices made in the print screen's calendar dialog. On click, it collects
 * an update for each calendar whose visible flag differs from originalVisible. When there is at
 * least one, it clears the cached events, resets the print fragment's adapters and relabels the
 * calendar spinner on the calling thread, then applies the batch to the calendar provider on a
 * pool thread. Each outcome of that background work posts refreshPrintRange back to the main
 * thread.
 */
package com.android.calendar.print;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDoneException;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.util.ArrayList;

final class VisibilitySaveListener implements DialogInterface.OnClickListener {
    final PrintActivity activity;

    VisibilitySaveListener(PrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Without an adapter or its list there is nothing to compare, so the click is only logged.
        if (PrintActivity.getCalendarAdapter(activity) == null ||
                PrintActivity.getCalendarAdapter(activity).getCalendars() == null) {
            CalendarLog.logErrorDetail("PrintActivity", "list or context is null.");
            return;
        }

        final ArrayList<ContentProviderOperation> updates = new ArrayList<>();
        int listSize = PrintActivity.getCalendarAdapter(activity).getCalendars().size();
        for (int i = 0; i < listSize; ++i) {
            PrintActivity.CalendarInfo2 item = PrintActivity.getCalendarAdapter(activity).getCalendars().get(i);
            if (item != null) {
                // Only changed rows produce an operation; e.g. a calendar originally shown but
                // hidden in the dialog yields one update setting VISIBLE for its id.
                if (item.visible != item.originalVisible) {
                    ContentValues values = new ContentValues();
                    values.put(Calendars.VISIBLE, item.visible);
                    updates.add(ContentProviderOperation.newUpdate(
                            ContentUris.withAppendedId(Calendars.CONTENT_URI, item.id))
                            .withValues(values).build());
                }
            } else {
                CalendarLog.logErrorDetail("PrintAccountDataHelper", "Item or operations is null.");
            }
        }
        // With no changes, nothing is cleared, written or refreshed.
        if (updates.size() > 0) {
            PrintActivity.getEventsByDay(activity).clear();
            PrintActivity.getPrintFragment(activity).resetAdapters();
            final String newVisibilityStr = PrintActivity.getCalendarsLabel(activity);
            PrintActivity.getCalendarsSpinner(activity).setText(newVisibilityStr);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Context ctx = activity;
                    // The list is read again from the adapter when the task runs, not captured at
                    // click time.
                    ArrayList<PrintActivity.CalendarInfo2> list =
                            PrintActivity.getCalendarAdapter(activity).getCalendars();
                    if (updates.isEmpty()) {
                        CalendarLog.logErrorDetail("PrintAccountDataHelper", "batchUpdate: no data to be " +
                                "added or updated.");
                        BackgroundTaskUtils.postMain(() -> PrintActivity.refreshPrintRange(activity));
                        return;
                    }
                    ContentProviderResult[] result = null;
                    try {
                        // applyBatch sends all updates in one call. Any of the caught exceptions
                        // passes the list to resetItemState and leaves result null, which the next
                        // check handles.
                        result = ctx.getContentResolver().applyBatch(CalendarContract.AUTHORITY, updates);
                    } catch (RemoteException | OperationApplicationException | UnsupportedOperationException |
                            SQLiteDoneException e) {
                        CalendarLog.logErrorDetail("PrintAccountDataHelper", "addEvent error: batch update " +
                                "exception.");
                        PrintStateUtils.resetItemState(list);
                    }
                    if (result == null || result.length == 0) {
                        CalendarLog.logErrorDetail("PrintAccountDataHelper", "batchUpdate: the result of batch " +
                                "update operation is empty.");
                        BackgroundTaskUtils.postMain(() -> PrintActivity.refreshPrintRange(activity));
                        return;
                    }
                    // After a non-empty result, originalVisible takes the current flag for every
                    // item, so the next save compares against what was just written.
                    if (list != null) {
                        for (PrintActivity.CalendarInfo2 item : list) {
                            if (item != null) {
                                item.originalVisible = item.visible;
                            }
                        }
                    }
                    // Posting to the main thread keeps the range refresh off the pool thread.
                    BackgroundTaskUtils.postMain(() -> PrintActivity.refreshPrintRange(activity));
                }
            });
        }
    }
}
