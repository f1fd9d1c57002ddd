package androidx.room;

import android.content.ContentValues;
import android.net.Uri;

import com.hihonor.calendar.reminder.EventReminderHelper;

/**
 * Runs one of several posted actions that take a target, a key and a value, selected by kind.
 */
public final class ParamTaskRunnable implements Runnable {
    /**
     * Selects the action in run(). Only 1 has an action; every other value does nothing.
     */
    public final int kind;
    public final Object target;
    public final Comparable key;
    public final Object value;

    public ParamTaskRunnable(Object target, Comparable key, Object value, int kind) {
        this.kind = kind;
        this.target = target;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        // Each branch casts target, key and value to its own types. A mismatched pairing is not
        // caught when the task is posted; it throws ClassCastException only when run.
        switch (kind) {
            case 1:
                {
                    EventReminderHelper eventReminderHelperVar = (EventReminderHelper) target;
                    Uri uri = (Uri) key;
                    ContentValues contentValues = (ContentValues) value;
                    EventReminderHelper.updateClockAlarm(eventReminderHelperVar, uri, contentValues);
                    return;
                }
            default:
                return;
        }
    }
}
