/*
 * Handles a click by checking calendar read permission and then opening the card style sheet for
 * the activity's current event data.
 */
package com.hihonor.calendar.widget;

import android.view.View;

import com.android.calendar.event.CountdownHelper;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

class StyleEditClickListener implements View.OnClickListener {
    final EditPadgeActivity editActivity;

    StyleEditClickListener(EditPadgeActivity wgActivity) {
        editActivity = wgActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        EditPadgeActivity activity = editActivity;
        CalendarLog.logInfoDetail("EditPadgeActivity", "style edit click mIsEmptyCard: " + EditPadgeActivity.isEmptyCard(activity));
        // Without READ_CALENDAR the sheet is not opened. The permission dialog is shown with the
        // activity's message handler, and the click ends there.
        if (!CalendarHelper2.hasPermission(activity, "android.permission.READ_CALENDAR")) {
            CalendarLog.logErrorDetail("EditPadgeActivity", "No Read Calendar permission");
            PermissionUtils.showCalendarPermissionDialog(activity.getFragmentManager(), EditPadgeActivity.getMessageHandler(activity));
            return;
        }
        // A new helper is created on each click.
        CountdownHelper countdownHelper = new CountdownHelper(activity);
        // Both branches pass the same title, start and end times, background and widget id. Only
        // the request code differs: 1106 for an empty card and 1105 otherwise.
        if (EditPadgeActivity.isEmptyCard(activity)) {
            countdownHelper.showCardStyleEditSheet(EditPadgeActivity.getEventTitle(activity), EditPadgeActivity.getEventStartTime(activity), EditPadgeActivity.getEventEndTime(activity), EditPadgeActivity.getBackground(activity), 1106, EditPadgeActivity.getWidgetId(activity));
        } else {
            countdownHelper.showCardStyleEditSheet(EditPadgeActivity.getEventTitle(activity), EditPadgeActivity.getEventStartTime(activity), EditPadgeActivity.getEventEndTime(activity), EditPadgeActivity.getBackground(activity), 1105, EditPadgeActivity.getWidgetId(activity));
        }
    }
}
