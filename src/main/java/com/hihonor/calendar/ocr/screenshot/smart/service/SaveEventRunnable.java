/*
 * Saves a recognized event through EventModelUtils with the owning SmartScanService as context,
 * using the same fixed arguments as ScanSaveEventRunnable; it runs on whatever thread it is posted
 * to.
 */
package com.hihonor.calendar.ocr.screenshot.smart.service;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.event.EventModelUtils;

public final class SaveEventRunnable implements Runnable {
    public final SmartScanService.CallbackAdapter2 owner;
    public final CalendarEventModel event;

    public SaveEventRunnable(SmartScanService.CallbackAdapter2 introspectionCallback2, CalendarEventModel calendarEventModel) {
        this.owner = introspectionCallback2;
        this.event = calendarEventModel;
    }

    @Override
    public final void run() {
        new EventModelUtils(this.owner.service).saveEvent(this.event, null, 3, -1, false, true, true);
    }
}
