/*
 * ScanWorkerTask posts this to the main thread after conflicts are handled. It carries the
 * worker's title, subtitle, context, scan data and event into SmartScanController.saveStepFromOcr
 * on the worker's controller.
 */
package com.hihonor.calendar.ocr.screenshot.smart.service;

import android.content.Context;

import com.android.calendar.CalendarEventModel;

public final class PostSaveRunnable implements Runnable {
    public final String subtitle;
    public final Context context;
    public final String title;
    public final ScanData data;
    public final ScanWorkerTask task;
    public final CalendarEventModel event;

    public PostSaveRunnable(ScanWorkerTask task, String title, String subtitle, Context context, ScanData data, CalendarEventModel event) {
        this.task = task;
        this.title = title;
        this.subtitle = subtitle;
        this.context = context;
        this.data = data;
        this.event = event;
    }

    @Override
    public void run() {
        // The controller is read from the task when this runs, not copied at construction.
        SmartScanController service = task.service;
        SmartScanController.saveStepFromOcr(service, title, subtitle, context, data, event);
    }
}
