/*
 * Resolves time clashes between a new event and existing calendar events, either by changing the
 * existing events or by changing the new one. With method 0, handleConflict turns each clashing
 * event into either an exception-date update or a deletion mark. It then writes to the calendar
 * provider in three batches: cloudData5 marked dirty, then EXDATE/RRULE/DTSTART updates, then
 * DELETED flags. With method 1 it only edits the passed CalendarEventModel in memory and writes
 * nothing. addExDate builds and merges the UTC exception timestamps that both paths use.
 */
package app.calendar.util;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;

import androidx.constraintlayout.motion.widget.h_2;

import app.database.StringUtils2;

import com.android.calendar.CalendarEventModel;
import com.google.gson.Gson;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.ocr.screenshot.smart.StudyConflictBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * 处理日程冲突的功能
 *
 */
public final class CalendarConflictHandler {

    /**
     * 处理日程冲突的插件
     *
     * @param context 上下文
     * @param calendarModel CalendarEventModel
     * @param handlerConflictList 冲突日程列表
     * @param conflictMethod 冲突处理方式
     */
    public static void handleConflict(Context context, CalendarEventModel calendarModel,
            List handlerConflictList, int conflictMethod) {
        // Collects the event id of every conflict entry in list order; an event that clashes on
        // several instances is listed once per instance.
        List<Long> allIdList = new ArrayList<>();
        for (StudyConflictBean bean : (List<StudyConflictBean>) handlerConflictList) {
            allIdList.add(bean.getEventId());
        }
        List<Long> distinctIdList = new ArrayList<>(allIdList);
        ArrayList<StudyConflictBean> calendarUpdateList = new ArrayList<>();
        ArrayList<StudyConflictBean> calendarDeleteList = new ArrayList<>();
        for (Long id : distinctIdList) {
            // updateBean gathers the final EXDATE, RRULE and DTSTART for this id across its
            // conflict entries; flag stays -1, meaning no write, unless method 0 picks update (0)
            // or delete (1).
            StudyConflictBean updateBean = new StudyConflictBean();
            updateBean.setEventId(id);
            int flag = -1;
            int isFirstInterate = 0;
            for (StudyConflictBean bean : (List<StudyConflictBean>) handlerConflictList) {
                if (bean.getEventId() != id) {
                    continue;
                }
                // From the second entry with the same id on, the entry inherits the exception
                // dates built so far, so each instance is appended to one growing list: instances
                // A then B end as "A,B" rather than just "B".
                isFirstInterate++;
                if (isFirstInterate != 1) {
                    bean.setExDate(updateBean.getExDate());
                }
                // Each of these is true when the rule is empty, that is, when that event does not
                // repeat.
                boolean isNewEventRepeat = TextUtils.isEmpty(calendarModel.mRrule);
                boolean isOldEventRepeat = TextUtils.isEmpty(bean.getrRule());
                // Method 0 keeps the new event and changes the existing one: an event with no rule
                // is deleted whole, while a repeating one only loses the clashing instance.
                if (conflictMethod == 0) {
                    if (isOldEventRepeat) {
                        flag = 1;
                        CalendarLog.logInfo("CalendarConflictHandleUtils",
                                "Non -repeated and covered,delete");
                    } else {
                        String exDate = bean.getExDate();
                        exDate = addExDate(bean.getInstanceBegin(), exDate);
                        bean.setExDate(exDate);
                        flag = 0;
                        h_2.g("Repeat and cover", exDate, "CalendarConflictHandleUtils");
                    }
                } else if (conflictMethod == 1) {
                    // Method 1 keeps the existing event and changes only the in-memory new event;
                    // a new event with no rule is marked deleted as a whole.
                    if (isNewEventRepeat) {
                        calendarModel.setDeleted(true);
                        CalendarLog.logInfo("CalendarConflictHandleUtils", "Abnormal scene");
                    } else {
                        String exDate = calendarModel.getExDate();
                        // The exception must land on the new event's own instance, so it takes the
                        // date of the clashing instance and the hour and minute of the new event's
                        // start, both in UTC, with seconds zeroed as addExDate also does.
                        CalendarTime tempInstanse = new CalendarTime();
                        tempInstanse.set(calendarModel.mStart);
                        String tz = CalendarTime.TIMEZONE_UTC;
                        tempInstanse.switchTimezone(tz);
                        CalendarTime startTime = new CalendarTime();
                        startTime.set(bean.getInstanceBegin());
                        startTime.switchTimezone(tz);
                        startTime.setHour(tempInstanse.getHour());
                        startTime.setMinute(tempInstanse.getMinute());
                        startTime.setSecond(0);
                        exDate = addExDate(startTime.toMillis(), exDate);
                        calendarModel.setExDate(exDate);
                        CalendarLog.logInfo("CalendarConflictHandleUtils",
                                "Jump and Repeat" + exDate);
                    }
                }
                // Copied after every entry, so the last entry of this id decides RRULE and
                // DTSTART, while EXDATE carries all dates accumulated so far.
                updateBean.setExDate(bean.getExDate());
                updateBean.setrRule(bean.getrRule());
                updateBean.setDtStart(bean.getDtStart());
            }
            // Only method 0 sets flag, so method 1 fills neither list.
            if (flag == 0) {
                calendarUpdateList.add(updateBean);
            } else if (flag == 1) {
                calendarDeleteList.add(updateBean);
            }
        }
        // Method 1 changed only calendarModel, so nothing is written to the provider.
        if (conflictMethod == 1) {
            return;
        }
        // Ids [5,7,5] give "_id in (5,7,5)": each id gets a trailing comma, the last comma is cut
        // off, and the bracket is closed.
        StringBuilder selectionBuilder = new StringBuilder();
        List<Long> updateIdList = new ArrayList<>(allIdList);
        if (updateIdList.size() != 0) {
            selectionBuilder.append("(");
            for (int i = 0; i < updateIdList.size(); i++) {
                selectionBuilder.append(updateIdList.get(i)).append(",");
            }
            selectionBuilder.setLength(selectionBuilder.length() - 1);
            String selection = "_id in " + selectionBuilder.append(")");
            // 查询冲突日程的 cloudData5 并标记为待同步
            HashMap<Long, CalendarEventModel.CloudData5> resultMap = null;
            // resultMap stays null without a context and is reset to null on a null cursor; either
            // way the cloudData5 batch is skipped.
            if (context == null) {
                CalendarLog.logErrorDetail("CalendarConflictHandleUtils",
                        "queryCloudData5ByUUID -> context is null !");
            } else {
                resultMap = new HashMap<>();
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(Events.CONTENT_URI, PROJECTION,
                            selection, new String[]{}, null);
                    if (cursor == null) {
                        CalendarLog.logErrorDetail("CalendarConflictHandleUtils",
                                "queryCloudData5ByUUID -> cur is null!");
                        resultMap = null;
                    } else {
                        while (cursor.moveToNext()) {
                            long eventId = cursor.getLong(cursor.getColumnIndexOrThrow(Events._ID));
                            String cloudData5 = cursor.getString(cursor.getColumnIndexOrThrow("cloudData5"));
                            // Only rows with non-empty cloudData5 JSON are parsed and marked with
                            // taskDirty 1; other rows are left unchanged.
                            if (!TextUtils.isEmpty(cloudData5)) {
                                CalendarEventModel.CloudData5 cloudData = new Gson().fromJson(cloudData5,
                                        CalendarEventModel.CloudData5.class);
                                cloudData.taskDirty = 1;
                                resultMap.put(eventId, cloudData);
                            }
                        }
                    }
                } catch (SQLiteException e) {
                    // Query failures are only logged; entries read before the failure are still
                    // written back below.
                    CalendarLog.logErrorDetail("CalendarConflictHandleUtils",
                            "SQLiteException error may happened!");
                } catch (SecurityException e) {
                    CalendarLog.logErrorDetail("CalendarConflictHandleUtils",
                            "SecurityException error may happened!");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            ArrayList<ContentProviderOperation> updateOperations = new ArrayList<>();
            if (resultMap != null) {
                for (Long id : resultMap.keySet()) {
                    CalendarEventModel.CloudData5 cloudData = resultMap.get(id);
                    if (cloudData == null) {
                        continue;
                    }
                    Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, id);
                    ContentValues values = new ContentValues();
                    // The whole JSON is rewritten from the parsed object, including the taskDirty
                    // change.
                    values.put("cloudData5", cloudData.toJson());
                    updateOperations.add(ContentProviderOperation.newUpdate(uri)
                            .withValues(values).build());
                }
                if (updateOperations.size() != 0) {
                    try {
                        context.getContentResolver().applyBatch(CalendarContract.AUTHORITY,
                                updateOperations);
                    } catch (IllegalArgumentException | SQLException | SecurityException
                            | OperationApplicationException | RemoteException e) {
                        // A failure of this batch is only logged; the EXDATE and delete batches
                        // below still run.
                        CalendarLog.logInfo("CalendarConflictHandleUtils",
                                " handleConflictBatchCloudData5 Operations"
                                        + updateOperations.size());
                    }
                }
            }
        }
        ArrayList<ContentProviderOperation> updateOperations = new ArrayList<>();
        for (StudyConflictBean bean : calendarUpdateList) {
            Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, bean.getEventId());
            ContentValues values = new ContentValues();
            values.put(Events.EXDATE, bean.getExDate());
            values.put(Events.RRULE, bean.getrRule());
            values.put(Events.DTSTART, bean.getDtStart());
            updateOperations.add(ContentProviderOperation.newUpdate(uri)
                    .withValues(values).build());
        }
        CalendarLog.logInfo("CalendarConflictHandleUtils", " handleConflictBatchUpdate"
                + " UpdateOperations" + updateOperations.size());
        // Only OperationApplicationException and RemoteException are caught here, unlike in the
        // cloudData5 batch, so other provider exceptions reach the caller.
        try {
            context.getContentResolver()
                    .applyBatch(CalendarContract.AUTHORITY, updateOperations);
        } catch (OperationApplicationException | RemoteException e) {
            CalendarLog.logError("CalendarConflictHandleUtils",
                    " handleConflictBatchUpdate -> has exception");
        }
        // Deletion is soft: an update that sets DELETED to 1 on the event row rather than a
        // provider delete.
        ArrayList<ContentProviderOperation> deleteOperations = new ArrayList<>();
        for (StudyConflictBean bean : calendarDeleteList) {
            Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, bean.getEventId());
            ContentValues values = new ContentValues();
            values.put(Events.DELETED, 1);
            deleteOperations.add(ContentProviderOperation.newUpdate(uri)
                    .withValues(values).build());
        }
        CalendarLog.logInfo("CalendarConflictHandleUtils",
                " handleConflictBatchDelete deleteResults = " + deleteOperations.size());
        try {
            context.getContentResolver()
                    .applyBatch(CalendarContract.AUTHORITY, deleteOperations);
        } catch (OperationApplicationException | RemoteException e) {
            CalendarLog.logError("CalendarConflictHandleUtils",
                    " handleConflictBatchDelete -> has exception");
        }
    }

    /**
     * 添加日期
     *
     * @param instanceBegin 日程开始时间
     * @param exDate 例外日程
     * @return string
     */
    public static String addExDate(long instanceBegin, String exDate) {
        // Turns instanceBegin into an RFC 5545 UTC date-time string via format2445, with seconds
        // zeroed, and appends it to the comma-separated exDate only if it is absent. A null or
        // empty exDate becomes just the new value Y, "X" becomes "X,Y", and an exDate already
        // containing Y is returned unchanged.
        CalendarTime tempInstanse = new CalendarTime();
                tempInstanse.set(instanceBegin);
                tempInstanse.setSecond(0);
                tempInstanse.normalize();
                tempInstanse.switchTimezone(CalendarTime.TIMEZONE_UTC);
                String exDateNews = tempInstanse.format2445();
                CalendarLog.logDebug("CalendarConflictHandleUtils",
                        " handleAddExDate exDate + " + exDateNews);
                if (TextUtils.isEmpty(exDate)) {
                    exDate = exDateNews;
                }
                if (exDate != null && !exDate.contains(exDateNews)) {
                    exDate = StringUtils2.join(exDate, ",", exDateNews);
                }
        return exDate;
    }

    /**
     * Columns read by the conflict query: the row id that keys resultMap and the cloudData5 JSON.
     */
    private static final String[] PROJECTION = {
            Events._ID,
            "cloudData5"
    };
}
