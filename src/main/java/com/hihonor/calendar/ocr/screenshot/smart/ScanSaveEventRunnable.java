/*
 * Saves one recognized event through EventModelUtils with the scan activity as context; the save
 * runs on whichever thread runs this runnable.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.event.EventModelUtils;

public final class ScanSaveEventRunnable implements Runnable {
    public final SmartScanActivity.ScanCallbackAdapter owner;
    public final CalendarEventModel event;

    public ScanSaveEventRunnable(SmartScanActivity.ScanCallbackAdapter scanCallbackAdapter, CalendarEventModel calendarEventModel) {
        this.owner = scanCallbackAdapter;
        this.event = calendarEventModel;
    }

    @Override
    public final void run() {
        // The fixed arguments match those in SaveEventRunnable, so the activity path and the
        // service path save events alike.
        new EventModelUtils(this.owner.activity).saveEvent(this.event, null, 3, -1, false, true, true);
    }
}
