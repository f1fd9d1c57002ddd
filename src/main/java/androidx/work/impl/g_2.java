package androidx.work.impl;

import android.content.ContentValues;
import android.provider.CalendarContract;

import com.android.calendar.CalendarUtils;

/**
 * Background step of the calendar screens; kind 4, the one they post, turns a hidden calendar on
 * again: it is shown and synced once more. first is the ContentValues to write and second the
 * calendar's {account type, id}.
 */
public final class g_2 implements Runnable {
    private final Object first;
    private final Object second;

    public g_2(int kind, Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        ContentValues values = (ContentValues) first;
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        CalendarUtils.getAppContext().getContentResolver().update(CalendarContract.Calendars.CONTENT_URI, values,
                CalendarContract.Calendars.ACCOUNT_TYPE + "=? AND " + CalendarContract.Calendars._ID + "=?",
                (String[]) second);
    }
}
