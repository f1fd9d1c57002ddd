/*
 * Broadcast receiver that reads the new event's id from each broadcast and asks the owning
 * SmartScanActivity to open the education calendar with it.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.calendar.common.utils.CalendarLog;

class SaveStudyEventReceiver extends BroadcastReceiver {

    final SmartScanActivity activity;

    SaveStudyEventReceiver(SmartScanActivity smartScanActivity) {
        this.activity = smartScanActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        CalendarLog.logInfoDetail("SmartScanActivity", "registerSaveStudyBroadcastReceiver-> onReceive success");
        // If the intent has no "newEventId" extra, the value is -1, and that -1 is still passed on
        // to openEduCalendar.
        long longExtra = intent.getLongExtra("newEventId", -1);
        SmartScanActivity.openEduCalendar(this.activity, longExtra);
    }
}
