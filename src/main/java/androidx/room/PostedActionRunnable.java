package androidx.room;

import android.app.Activity;

import com.android.calendar.GeneralPreferences;
import com.hihonor.calendar.message.MessageCardController;
import com.hihonor.calendar.searchservice.RefreshCourseScheduleTask;
import com.hihonor.mcs.intelligence.visionkit.core.KeepAliveManager;

import unnamed.CalendarHelper;

/**
 * Runs one of several posted single-target actions, selected by kind.
 */
public final class PostedActionRunnable implements Runnable {
    /**
     * 2, 6, 8, 13 and 16 have their own branches; the update toast (built with a callback and its
     * message) takes any other value.
     */
    public final int kind;
    public final Object target;

    public PostedActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Tells the update callback that its toast is shown; the message itself is shown by the
     * caller.
     */
    public PostedActionRunnable(CalendarHelper callback, String message) {
        this.kind = 0;
        this.target = callback;
    }

    @Override
    public final void run() {
        Object object = target;
        // The target is cast per branch, so the kind must match the target's type or run() throws
        // ClassCastException.
        switch (kind) {
            case 2:
                GeneralPreferences.markAccountCalendarsUpdated((GeneralPreferences) object);
                return;
            case 6:
                MessageCardController.hideMessageCards((MessageCardController) object);
                return;
            case 8:
                ((Activity) object).finish();
                return;
            case 13:
                KeepAliveManager.cancelTimer((KeepAliveManager) object);
                return;
            case 16:
                ((RefreshCourseScheduleTask) object).run();
                return;
            default:
                ((CalendarHelper) object).onToastShow();
                return;
        }
    }
}
