package androidx.room;

import com.hihonor.calendar.editevent.EditEventFragment;
import com.hihonor.calendar.session.WearIcsHelper;
import com.hihonor.calendar.subscription.OtherFeedRouterActivity;
import com.hihonor.calendar.task.taskfolderedit.FolderCreateActivity;

/**
 * Runs one of several posted single-target actions, selected by kind.
 */
public final class ActivityActionRunnable implements Runnable {
    /**
     * 2 to 4 have their own branches. Any other value, not only 5, ends up in the soft keyboard
     * branch.
     */
    public final int kind;
    public final Object target;

    public ActivityActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = kind;
        Object object = target;
        // The target is cast per branch, so posting it with a kind meant for another type throws
        // ClassCastException when run.
        switch (i) {
            case 2:
                EditEventFragment.addGlobalLayoutListener((EditEventFragment) object);
                return;
            case 3:
                WearIcsHelper.loadTodayData((WearIcsHelper) object);
                return;
            case 4:
                OtherFeedRouterActivity.parseSavedIntent((OtherFeedRouterActivity) object);
                return;
            default:
                FolderCreateActivity.showKeyboard((FolderCreateActivity) object);
                return;
        }
    }
}
