package androidx.room;

import android.content.Context;

import com.android.calendar.ActivityCardAnimationHelper;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.widget.task.TaskWidgetProvider;

/**
 * Runs one of several posted single-target actions, selected by kind.
 */
public final class d_2 implements Runnable {
    /**
     * 2, 7 and 10 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object target;

    public d_2(Object target, int kind) {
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
                ActivityCardAnimationHelper.runCallback((ActivityCardAnimationHelper) object);
                return;
            case 7:
                SubscriptionHelper.migrateOldSubStatus((SubscriptionHelper) object);
                return;
            case 10:
                TaskWidgetProvider.refreshWidgetListView((Context) object);
                return;
            default:
                return;
        }
    }
}
