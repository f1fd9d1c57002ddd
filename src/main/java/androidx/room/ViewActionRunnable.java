/*
 * Dispatches one posted action, selected by kind, to a target that run() casts to the type its
 * case expects. The constructor stores obj and i without checks, so a mismatch surfaces only as
 * ClassCastException when the runnable runs. The actions partly overlap ActivityActionRunnable:
 * both reach EditEventFragment, WearIcsHelper and OtherFeedRouterActivity, but through different
 * kinds and methods, so each class and kind must be paired with care.
 */
package androidx.room;

import com.hihonor.calendar.editevent.EditEventFragment;
import com.hihonor.calendar.session.WearIcsHelper;
import com.hihonor.calendar.subscription.OtherFeedRouterActivity;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.TaskListAdapter;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;
import com.hihonor.calendar.widget.event.CalendarAppWidgetService;
import com.hihonor.calendar.widget.lock.SmallLockScreenWidgetProvider;

/**
 * Runs one of several posted single-target actions, selected by kind.
 */
public final class ViewActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ViewActionRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        Object object = target;
        // Kinds 4 to 7 and 9 to 11 each have a branch. Anything else runs the lock-screen branch, which needs
        // a ResultCallback target.
        switch (kind) {
            case 4:
                EditEventFragment.setupInsets((EditEventFragment) object);
                return;
            case 5:
                WearIcsHelper.loadTomorrowData((WearIcsHelper) object);
                return;
            case 6:
                OtherFeedRouterActivity.jumpToCalendar((OtherFeedRouterActivity) object);
                return;
            case 7:
                SubscriptionHelper.refreshSubscriptions((SubscriptionHelper) object);
                return;
            case 9:
                TaskListAdapter.deleteTaskDetail((TaskListAdapter) object);
                return;
            case 10:
                TaskListFragment.animatePageSwitch((TaskListFragment) object);
                return;
            case 11:
                // The target here is the nested CalendarFactory class, not the outer service.
                CalendarAppWidgetService.CalendarFactory.reloadData((CalendarAppWidgetService.CalendarFactory) object);
                return;
            // Kind 8 has no case, so it also lands here, as do negative values and values above
            // 11.
            default:
                SmallLockScreenWidgetProvider.postEmptyResult((SmallLockScreenWidgetProvider.ResultCallback) object);
                return;
        }
    }
}
