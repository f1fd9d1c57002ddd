package androidx.core.content.res;

import com.android.calendar.event.AttendeesActivity;

/**
 * Refreshes one row of a list once its data has loaded, selected by kind.
 */
public final class RefreshAttendeeRowRunnable implements Runnable {
    /**
     * 1 refreshes an attendee row; any other value does nothing.
     */
    public final int kind;
    public final int position;
    public final Object target;

    public RefreshAttendeeRowRunnable(int position, int kind, Object target) {
        this.kind = kind;
        this.position = position;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                AttendeesActivity.refreshItem((AttendeesActivity) target, position);
                return;
            default:
                return;
        }
    }
}
