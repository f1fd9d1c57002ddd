package androidx.room;

import com.hihonor.adsdk.common.video.exo.AdVideoPlayer;
import com.hihonor.calendar.countdown.BackgroundStyleView;
import com.hihonor.calendar.editevent.EditEventFragment;
import com.hihonor.calendar.session.WearIcsHelper;
import com.hihonor.calendar.subscription.OtherFeedRouterActivity;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.task.taskcreate.TaskCreateActivity;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.TaskListAdapter;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;
import com.hihonor.calendar.widget.event.CalendarAppWidgetService;
import com.hihonor.calendar.widget.lock.SmallLockScreenWidgetProvider;
import com.hihonor.hianalytics.hnha.HianalyticsReporter;

import java.util.Map;

import tasks.TaskFactory;
import tasks.TaskHandle;

/**
 * Runs one of several posted single-target actions, selected by kind.
 */
public final class ViewActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * The caller supplies the kind directly, and it must match the target's type for the branch it
     * selects.
     */
    public ViewActionRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Always builds kind 1 with the entry as target, so run() executes the entry's key as a
     * TaskHandle. The entry's value is never read.
     */
    public ViewActionRunnable(Map.Entry entry, TaskFactory taskFactory) {
        this.kind = 1;
        this.target = entry;
    }

    @Override
    public final void run() {
        Object object = target;
        // Kinds 0 to 12 each have a branch. Anything else runs the lock-screen branch, which needs
        // a ResultCallback target.
        switch (kind) {
            case 1:
                ((TaskHandle) ((Map.Entry) object).getKey()).execute();
                return;
            case 2:
                AdVideoPlayer.runPlayerTask((AdVideoPlayer) object);
                return;
            case 3:
                BackgroundStyleView.notifyAdapterChanged((BackgroundStyleView) object);
                return;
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
            case 8:
                TaskCreateActivity.updateReminderViewFromCallback((TaskCreateActivity) object);
                return;
            case 9:
                TaskListAdapter.deleteTaskDetail((TaskListAdapter) object);
                return;
            case 10:
                TaskListFragment.animatePageSwitch((TaskListFragment) object);
                return;
            case 11:
                CalendarAppWidgetService.CalendarFactory.reloadData((CalendarAppWidgetService.CalendarFactory) object);
                return;
            case 12:
                HianalyticsReporter.reportEvents((HianalyticsReporter) object);
                return;
            default:
                SmallLockScreenWidgetProvider.postEmptyResult((SmallLockScreenWidgetProvider.ResultCallback) object);
                return;
        }
    }
}
