/*
 * Dispatches one posted action, chosen by kind, to a single target that run() casts to the type
 * its branch expects. Both fields are final and set only in the constructor, so an instance
 * repeats the same action each time it runs. Casts happen only in run(), so the constructor
 * accepts a target of the wrong type for its kind, and the mismatch throws ClassCastException
 * later, on whatever thread runs the runnable.
 */
package androidx.room;

import com.android.calendar.hap.subscription.holidays.HolidayCountryListActivity;
import com.hihonor.calendar.clock.BallFrameView;
import com.hihonor.calendar.message.MessageFenceManager;
import com.hihonor.calendar.subscription.SubWebViewActivity;
import com.hihonor.calendar.task.alert.screenreminder.TaskLockFullScreenActivity;
import com.hihonor.calendar.vip.eventvip.EventVipActivity;
import com.hihonor.calendar.vip.select.VipSelectActivity;

/**
 * Runs one of several posted single-target actions, selected by kind.
 */
public final class ScreenActionRunnable implements Runnable {
    /**
     * 1 and 5 to 10 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object target;

    public ScreenActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object object = target;
        // Cases 5 and 8 call a method on the target itself, while every other case passes the
        // target to a static helper.
        switch (kind) {
            case 1:
                HolidayCountryListActivity.refreshCountryList((HolidayCountryListActivity) object);
                return;
            case 5:
                ((BallFrameView) object).refreshFrame();
                return;
            case 6:
                MessageFenceManager.unregisterAllGroups((MessageFenceManager) object);
                return;
            case 7:
                SubWebViewActivity.sendReloadMessage((SubWebViewActivity) object);
                return;
            case 8:
                int i = TaskLockFullScreenActivity.ZERO;
                ((TaskLockFullScreenActivity) object).recreate();
                return;
            case 9:
                VipSelectActivity.refreshSelection((VipSelectActivity) object);
                return;
            case 10:
                EventVipActivity.refreshContactInfo((EventVipActivity) object);
                return;
            default:
                return;
        }
    }
}
