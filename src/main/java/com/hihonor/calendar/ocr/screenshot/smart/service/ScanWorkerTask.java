/*
 * Runs on a pool thread after the conflict choice. It applies the chosen flags to the conflicts
 * listed by the dialog helper, marks the scan data as saved, then hands off to the main thread for
 * the controller's save step. The order is fixed, since the main-thread step is posted only after
 * conflict handling and notifySaved have returned.
 */
package com.hihonor.calendar.ocr.screenshot.smart.service;

import android.content.Context;

import com.android.calendar.CalendarEventModel;
import com.hihonor.calendar.ocr.screenshot.smart.ConflictDialogHelper;
import com.hihonor.calendar.ocr.screenshot.smart.StudyConflictBean;

import app.calendar.util.CalendarConflictHandler;

import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.util.List;

final class ScanWorkerTask implements Runnable {
    final SmartScanController service;
    final ConflictDialogHelper view;
    final int flags;
    final Context context;
    final String title;
    final CalendarEventModel event;
    final String subtitle;
    final ScanData data;

    ScanWorkerTask(SmartScanController service, Context ctx, CalendarEventModel event,
                   ConflictDialogHelper view, int flags, ScanData data, String title, String subtitle) {
        this.service = service;
        this.context = ctx;
        this.event = event;
        this.view = view;
        this.flags = flags;
        this.data = data;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public void run() {
        List<StudyConflictBean> conflicts = view.getConflicts();
        // flags is the value the conflict dialog passed to ScanTaskStarter.onResult.
        CalendarConflictHandler.handleConflict(context, event, conflicts, flags);
        data.notifySaved();
        ScanData sd = data;
        String t = title;
        String m = subtitle;
        CalendarEventModel rawEvent = event;
        Context c = context;
        // The fields are copied to locals and passed to PostSaveRunnable, which also keeps this
        // task so it can reach the controller.
        BackgroundTaskUtils.postMain(new PostSaveRunnable(this, t, m, c, sd, rawEvent));
    }
}
