package androidx.room;

import android.content.Context;

import com.android.calendar.editaccount.EditAccountAdapter;

import calendar.analytics.LaunchStatistics;

/**
 * Runs one of several posted single-target actions, selected by kind.
 */
public final class f_2 implements Runnable {
    /**
     * 2 and 8 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object target;

    public f_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object object = target;
        // The target is cast per branch, so the kind must match the target's type or run() throws
        // ClassCastException.
        switch (kind) {
            case 2:
                LaunchStatistics.reportTaskAndAgendaStats((Context) object);
                return;
            case 8:
                EditAccountAdapter.migrateClassicData((EditAccountAdapter) object);
                return;
            default:
                return;
        }
    }
}
