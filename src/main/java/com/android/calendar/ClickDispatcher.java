/*
 * Routes a click to one of several screens chosen by the index fixed at construction, casting the
 * stored target to that screen's type and calling one of its handlers. Each instance serves one
 * index, so the caller must pair each index with a target of the matching type or the cast throws
 * ClassCastException.
 */
package com.android.calendar;

import android.view.View;
import android.widget.TextView;

import com.android.calendar.event.AttendeesActivity;
import com.hihonor.calendar.boom.BoomActivity;
import com.hihonor.calendar.clock.ring.LocalRingFragment;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;
import com.hihonor.calendar.widget.task.EditPadgeActivity;

public final class ClickDispatcher implements View.OnClickListener {
    public final int index;
    public final Object target;

    public ClickDispatcher(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        // Indices 3 and 4 have no case, so they and any other unlisted value fall to the default
        // branch, which casts the target to EditPadgeActivity.
        switch (this.index) {
            case 0:
                int i = AllInOneActivity.DEFAULT_VALUE;
                ((AllInOneActivity) target).openSettings();
                return;
            case 1:
                EventInfoFragment.handleClick((EventInfoFragment) target);
                return;
            case 2:
                AttendeesActivity.confirmVipAttendees((AttendeesActivity) target);
                return;
            case 5:
                BoomActivity.finishWithTitle((BoomActivity) target);
                return;
            case 6:
                // This is the only handler that also receives the clicked view.
                LocalRingFragment.onNullRingtoneClick((LocalRingFragment) target, view);
                return;
            case 7:
                TaskListFragment.onAddClick((TaskListFragment) target);
                return;
            default:
                EditPadgeActivity.onSheetDismissRequest((EditPadgeActivity) target);
                return;
        }
    }
}
