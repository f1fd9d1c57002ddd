/*
 * Background task that removes one VIP attendee from the VipAttendees table, matching on email,
 * and then refreshes the recommended attendees. A missing activity, item or email ends the task
 * with only a log entry.
 */
package com.hihonor.calendar.vip;

import android.database.SQLException;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;

final class DeleteVipAttendeeTask implements Runnable {
    private static final String TAG = "VipAttendeesHelper";

    private final VipAttendeesActivity activity;

    private final VipAttendeeItem item;

    DeleteVipAttendeeTask(VipAttendeesActivity activity, VipAttendeeItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        VipAttendeesActivity context = this.activity;
        VipAttendeeItem item = this.item;
        if (context == null || item == null) {
            boolean nullContext = context == null;
            boolean nullItem = item == null;
            CalendarLog.logErrorDetail(TAG, "delete attendees fail, context is null: " + nullContext
                + " , item is null: " + nullItem);
            return;
        }
        String email = item.getEmail();
        // Deletion is keyed on email, so an item without one cannot be removed and the task stops
        // here.
        if (TextUtils.isEmpty(email)) {
            CalendarLog.logWarnMessage(TAG, "delete attendees fail, email is null.");
            return;
        }
        int result = 0;
        try {
            // This deletes every row carrying this email, so duplicate rows go together. The
            // result is the number of rows removed, and it stays 0 if the delete throws.
            result = context.getContentResolver().delete(VipAttendeesHelper.VIP_ATTENDEES_URI,
                "vipAttendeeEmail = ?"
                , new String[]{email});
            // The report is sent whenever delete returns without throwing, even when no row
            // matched and the result is 0.
            CalendarReporter.reportVipUpdate(0, 0);
        } catch (SQLException | IllegalArgumentException ex) {
            CalendarLog.logErrorDetail(TAG, "delete attendees fail, Exception");
        }
        CalendarLog.logInfoDetail(TAG, "delete vip result :" + result);
        // This runs whether or not the delete succeeded, so a removed email can show up among the
        // recommendations again if it qualifies.
        VipAttendeesHelper.updateAttendeeSp(context);
    }
}
