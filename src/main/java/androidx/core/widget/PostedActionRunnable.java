package androidx.core.widget;

import com.android.calendar.month.MonthFragment;
import com.android.calendar.month.MonthView;
import com.hihonor.calendar.subscription.config.SubscriptionConfigManager;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;
import com.hihonor.calendar.task.voice.asragent.AsrAgent;
import com.hihonor.calendar.workcenter.WorkCenterReporter;

/**
 * Runs one of several posted single-target actions, selected by kind.
 */
public final class PostedActionRunnable implements Runnable {
    /**
     * 3, 6, 8, 9 and 10 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object target;

    public PostedActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object object = target;
        // The target is cast per branch, so the kind must match the target's type or run() throws
        // ClassCastException.
        switch (kind) {
            case 3:
                {
                    // Redraws the month so an updated date prompt shows.
                    MonthView monthView = ((MonthFragment) object).getMonthView2();
                    if (monthView != null) {
                        monthView.invalidate();
                    }
                    return;
                }
            case 6:
                SubscriptionConfigManager.runAutoUpdateConfig((SubscriptionConfigManager) object);
                return;
            case 8:
                TaskListFragment.saveFolderGroup((TaskListFragment) object);
                return;
            case 9:
                AsrAgent.notifyInitFailed((AsrAgent) object);
                return;
            case 10:
                WorkCenterReporter.runReports((WorkCenterReporter) object);
                return;
            default:
                return;
        }
    }
}
