package androidx.work.impl;

import com.android.calendar.editaccount.EditAccountAdapter;

/**
 * Runs a posted action that takes a target and two arguments, selected by kind: 2 adds a calendar
 * row of the account editor with its manager's name. Any other value does nothing.
 */
public final class InsertCalendarRowRunnable implements Runnable {
    private final int kind;
    private final Object target;
    private final Object first;
    private final Object second;

    public InsertCalendarRowRunnable(Object target, int kind, Object first, Object second) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                EditAccountAdapter.insertCalendar((EditAccountAdapter) target, (EditAccountAdapter.CalendarRow) first,
                        (String) second);
                return;
            default:
                return;
        }
    }
}
