/*
 * Background task that stores one VIP attendee. It builds a single insert operation, applies it as
 * a batch and logs the returned status string. It then refreshes the recommended attendees and
 * reports the addition.
 */
package com.hihonor.calendar.vip;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;

import java.util.ArrayList;

final class AddVipAttendeeTask implements Runnable {
    private static final String TAG = "VipAttendeesHelper";

    private final Context context;

    private final VipAttendeeItem item;

    AddVipAttendeeTask(Context context, VipAttendeeItem item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public void run() {
        VipAttendeeItem item = this.item;
        // A null context or item is only logged, and the task ends before the provider is touched.
        if (context == null || item == null) {
            boolean nullContext = context == null;
            boolean nullItem = item == null;
            CalendarLog.logErrorDetail(TAG, "save attendees fail, context is null: " + nullContext
                + " , list is null: " + nullItem);
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The list holds one insert for the item's name and email; a null item would leave it
        // empty, and executeBatch then answers FAIL.
        VipAttendeesHelper.addVipOperation(operations, item);
        String result = VipAttendeesHelper.applyVipOperations(context, operations);
        CalendarLog.logInfoDetail(TAG, "save vip result :" + result);
        // This runs after the batch whatever its status, so an attendee that was inserted drops
        // out of the recommendations, which exclude stored VIP emails.
        VipAttendeesHelper.updateAttendeeSp(context);
        // Insert paths pass 1 as the first argument and deletions pass 0; the second argument is 0
        // here, 1 in saveVipAttendees and 2 in updateVipAttendees.
        CalendarReporter.reportVipUpdate(1, 0);
    }
}
