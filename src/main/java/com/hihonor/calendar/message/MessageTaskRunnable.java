/*
 * Packs one of two deferred jobs into a single Runnable. `kind` is fixed by the constructor used
 * and decides which static method `run` calls. `run` casts the generic fields back to the types
 * that constructor stored. Kind 0 writes a message task through `MessageTaskHelper`. Kind 1 saves
 * a scan result through `SmartScanController`.
 */
package com.hihonor.calendar.message;

import android.content.Context;

import com.android.calendar.CalendarEventModel;
import com.hihonor.calendar.ocr.screenshot.smart.service.ScanData;
import com.hihonor.calendar.ocr.screenshot.smart.service.SmartScanController;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.io.Serializable;
import java.util.ArrayList;

public final class MessageTaskRunnable implements Runnable {
    /**
     * 0 means a message task, 1 means a scan save. It is set only by the constructors.
     */
    public final int kind;
    public final Object owner;
    public final Object subject;
    public final String firstText;
    public final String secondText;
    public final Object extra;
    public final Serializable payload;

    /**
     * Field roles for kind 0: `firstText` is the message and `secondText` the folder uuid. `extra`
     * holds the notice number and `payload` the reminder list.
     */
    public MessageTaskRunnable(MessageTaskHelper helper, EntityTask entityTask, String message, String folderUuid, String noticeNo, ArrayList reminders) {
        this.kind = 0;
        this.owner = helper;
        this.subject = entityTask;
        this.firstText = message;
        this.secondText = folderUuid;
        this.extra = noticeNo;
        this.payload = reminders;
    }

    /**
     * Field roles for kind 1: `subject` holds the context, `extra` the scan data and `payload` the
     * event model.
     */
    public MessageTaskRunnable(SmartScanController controller, String firstText, String secondText, Context context, ScanData scanData, CalendarEventModel calendarEventModel) {
        this.kind = 1;
        this.owner = controller;
        this.firstText = firstText;
        this.secondText = secondText;
        this.subject = context;
        this.extra = scanData;
        this.payload = calendarEventModel;
    }

    @Override
    public final void run() {
        // Any kind other than 0 takes the scan branch, so the casts there must match the second
        // constructor.
        switch (this.kind) {
            case 0:
                MessageTaskHelper.insertOrUpdateMessageTask((MessageTaskHelper) this.owner, (EntityTask) this.subject, this.firstText, this.secondText, (String) this.extra, (ArrayList) this.payload);
                return;
            default:
                SmartScanController.saveStepFromScan((SmartScanController) this.owner, this.firstText, this.secondText, (Context) this.subject, (ScanData) this.extra, (CalendarEventModel) this.payload);
                return;
        }
    }
}
