package androidx.lifecycle;

import com.android.calendar.GeneralPreferences;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.suggest.CalendarSuggestCard;
import com.hihonor.calendar.task.common.util.TaskPresenter;
import com.hihonor.calendar.widget.event.small.SmallEventWidgetService;

/**
 * Runs one of several posted single-target actions, selected by kind.
 */
public final class PostedActionRunnable implements Runnable {
    /**
     * 2, 6, 7, 8 and 10 have their own branches; any other value does nothing.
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
            case 2:
                GeneralPreferences.uncheckContactsSwitch((GeneralPreferences) object);
                return;
            case 6:
                SubscriptionHelper.checkSandboxSettings((SubscriptionHelper) object);
                return;
            case 7:
                CalendarSuggestCard.downloadCalendarList((CalendarSuggestCard) object);
                return;
            case 8:
                TaskPresenter.deleteDeferredRecord((TaskPresenter) object);
                return;
            case 10:
                SmallEventWidgetService.EventFactory.refreshWidgets((SmallEventWidgetService.EventFactory) object);
                return;
            default:
                return;
        }
    }
}
