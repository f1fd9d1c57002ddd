package com.android.calendar;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.editevent.EditEventFragment;
import com.hihonor.calendar.extend.ExtendServicesActivity;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.OnHeaderClickListener;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;
import com.hihonor.calendar.workcenter.ServiceModeActivity;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;

/**
 * Shared callback; type names the handler. The to-do list's group header click (type 7) needs a
 * TaskListFragment; the privacy dialogs' cancel callbacks need the screen their type names.
 */
public final class CalendarCallback implements OnHeaderClickListener, PrivacyUtil.ClickCallback {
    public final Object fragment;
    public final int type;

    public CalendarCallback(Object fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public final void onHeaderClick(int position, String title, HwImageButton imageButton) {
        TaskListFragment.onHeaderClick((TaskListFragment) this.fragment, position, title, imageButton);
    }

    @Override
    public final void onClick() {
        Object target = this.fragment;
        switch (type) {
            case 1:
                ((EventInfoActivity) target).finish();
                return;
            case 2:
                ((ImportantEventListActivity) target).finish();
                return;
            case 3:
                ((EditEventFragment) target).finish();
                return;
            case 4:
                ExtendServicesActivity.declinePersonalServiceFromDialog((ExtendServicesActivity) target);
                return;
            default:
                ServiceModeActivity.selectBasicMode((ServiceModeActivity) target);
                return;
        }
    }
}
