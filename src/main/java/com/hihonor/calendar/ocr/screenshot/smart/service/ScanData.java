/*
 * The contract between the scan pipeline and its result holder. Implementations expose the parsed
 * date, time and text, save tasks, fill and return events, and link to the result adapter and the
 * conflict dialog helper. ScanStatusUpdater reads getContent to choose a dialog state, and
 * ScanWorkerTask calls notifySaved after conflicts are handled.
 */
package com.hihonor.calendar.ocr.screenshot.smart.service;

import android.content.Context;
import android.net.Uri;

import com.android.calendar.CalendarEventModel;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.editevent.eventitem.LocationEditEventItem;
import com.hihonor.calendar.editevent.eventitem.RepeatEditEventItem;
import com.hihonor.calendar.ocr.screenshot.smart.ConflictDialogHelper;
import com.hihonor.calendar.ocr.screenshot.smart.ScanResultAdapter;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.entity.EntityTaskReminder;

/**
 * 智能扫描识别结果的数据接口
 */
public interface ScanData {

    CalendarTime getDateInfo();
    long getStartTime();
    CalendarTime getTimeInfo();
    boolean isAllDay();

    String getTitle();
    String getDescription();
    String getContent();

    String getNote();

    int getRequestCode();

    RepeatEditEventItem getRepeatItem();
    LocationEditEventItem getLocationItem();
    boolean isRepeated();

    void saveTask(Context context, EntityTask task, EntityTaskReminder reminder);

    int getSourceType();

    int getStatus();

    /**
     * Takes a current step and a total count, for example 2 of 5.
     */
    void setProgress(int current, int total);

    int getContentType();

    Uri getImageUri();

    Object getTag();

    ScanResultAdapter getStatusHolder();

    ConflictDialogHelper getView();

    String getRawText();

    /**
     * ScanWorkerTask calls this on its pool thread once conflicts are handled and before the
     * main-thread save step is posted.
     */
    void notifySaved();

    AnalyzeData getAnalyzeData();

    void stop();

    void dismiss();

    boolean isFinished();

    boolean isValid();

    /**
     * Fills the given model from analyzeData rather than returning a new one.
     */
    void fillEvent(CalendarEventModel calendarEventModel, AnalyzeData analyzeData);

    CalendarEventModel getEvent();

    EntityTask getTask();

    void clearState();

}
