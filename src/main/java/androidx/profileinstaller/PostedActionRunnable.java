package androidx.profileinstaller;

import android.view.View;

import com.hihonor.calendar.myday.adapter.MyDayScheduleAdapter;

/**
 * Runs one of several posted actions that take two arguments, selected by kind.
 */
public final class PostedActionRunnable implements Runnable {
    /**
     * 4 and 5 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public PostedActionRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Each branch casts both arguments to its own types, so a mismatched pairing throws
        // ClassCastException when run.
        switch (kind) {
            case 4:
                // No suggestion card to show: both card views are hidden.
                ((View) first).setVisibility(View.GONE);
                ((View) second).setVisibility(View.GONE);
                return;
            case 5:
                MyDayScheduleAdapter.endItemAnim((MyDayScheduleAdapter) first, (View) second);
                return;
            default:
                return;
        }
    }
}
