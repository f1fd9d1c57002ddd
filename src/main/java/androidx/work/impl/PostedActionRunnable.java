package androidx.work.impl;

import android.content.ContentValues;
import android.provider.CalendarContract;

import com.android.calendar.CalendarUtils;
import com.android.calendar.editaccount.EditAccountAdapter;
import com.hihonor.calendar.message.MessageParserEngine;
import com.hihonor.calendar.subscription.utils.HttpClientHelper;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;

import java.util.ArrayList;

/**
 * Runs one of several posted actions that take two arguments, selected by kind: 4 turns a hidden
 * calendar on again (first the ContentValues to write, second the calendar's {account type, id}),
 * 5 parses messages with the language model, 7 hands a request's failure to its callback, 8
 * writes a to-do's values by its uuid and 9 shows a newly added account. Any other value does
 * nothing.
 */
public final class PostedActionRunnable implements Runnable {
    private final int kind;
    private final Object first;
    private final Object second;

    public PostedActionRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // Each branch casts both arguments to its own types, so a mismatched pairing throws
        // ClassCastException when run.
        switch (kind) {
            case 4:
                ContentValues values = (ContentValues) first;
                values.put(CalendarContract.Calendars.VISIBLE, 1);
                values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
                CalendarUtils.getAppContext().getContentResolver().update(CalendarContract.Calendars.CONTENT_URI, values,
                        CalendarContract.Calendars.ACCOUNT_TYPE + "=? AND " + CalendarContract.Calendars._ID + "=?",
                        (String[]) second);
                return;
            case 5:
                MessageParserEngine.parseByNlu((MessageParserEngine) first, (ArrayList) second);
                return;
            case 7:
                ((HttpClientHelper.ResultCallback) first).onFailed((Exception) second);
                return;
            case 8:
                TaskDataHelper.updateTask((ContentValues) first, (String) second);
                return;
            case 9:
                EditAccountAdapter.onAddAccountSuccess((EditAccountAdapter) first, (EditAccountAdapter.CalendarRow) second);
                return;
            default:
                return;
        }
    }
}
