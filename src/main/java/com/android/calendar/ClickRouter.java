/*
 * Dispatches a view click to one of several screens according to the integer id fixed at
 * construction, casting the stored target object to the type that id expects and calling one
 * method on it. The two final fields are its only state, so each view and action pair gets its own
 * router instance.
 */
package com.android.calendar;

import android.view.View;

import com.android.calendar.month.EventToolbarController;
import com.android.calendar.month.MonthAllView;
import com.android.calendar.print.PrintActivity;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.editevent.TimeConflictActivity;
import com.hihonor.calendar.subscription.SubWebViewActivity;
import com.hihonor.calendar.task.detail.TaskDetailFragmentBase;
import com.hihonor.calendar.widget.EditPadgeActivity;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;

public final class ClickRouter implements View.OnClickListener {
    public final int id;
    public final Object target;

    public ClickRouter(Object obj, int id) {
        this.id = id;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int id = this.id;
        Object obj = this.target;
        // The cast is checked only when the click arrives, so a target of the wrong type fails
        // then with a ClassCastException. Ids with no case of their own, such as 5, 6 or anything
        // above 10, all reach the default branch and are treated as a
        // CustomHwDateAndTimePickerDialog.
        switch (id) {
            case 0:
                int eventInfoFlag = EventInfoActivity.DEFAULT_FLAG;
                ((EventInfoActivity) obj).onBackPressed();
                return;
            case 1:
                int feedbackValue = FeedBackActivity.DEFAULT_VALUE;
                FeedBackActivity feedBackActivity = (FeedBackActivity) obj;
                CalendarHelper2.finishActivitySafely(feedBackActivity, "FeedBackActivity");
                return;
            case 2:
                // Only this case forwards the clicked view itself to the handler.
                MonthAllView.showSelectedTimePopup((MonthAllView) obj, view);
                return;
            case 3:
                EventToolbarController.openEvent((EventToolbarController) obj);
                return;
            case 4:
                PrintActivity.showStartDatePicker((PrintActivity) obj);
                return;
            case 7:
                ((TimeConflictActivity) obj).finish();
                return;
            case 8:
                SubWebViewActivity.sendReloadMessage((SubWebViewActivity) obj);
                return;
            case 9:
                TaskDetailFragmentBase.closeEditor((TaskDetailFragmentBase) obj);
                return;
            case 10:
                EditPadgeActivity.toggleSheetWithDebounce((EditPadgeActivity) obj);
                return;
            default:
                CustomHwDateAndTimePickerDialog.performPositiveClick((CustomHwDateAndTimePickerDialog) obj);
                return;
        }
    }
}
