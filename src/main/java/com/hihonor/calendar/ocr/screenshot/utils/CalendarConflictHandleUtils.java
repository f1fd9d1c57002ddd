/*
 * Resolves time conflicts between a new calendar event and existing events in the calendar
 * provider. queryConflictBeansAndHandleConflict groups the conflict beans by event id. For each
 * bean, handleConflictEvents decides whether to exclude one instance, delete the existing event,
 * or change the new event instead. Unless the new event itself was adjusted, the results are
 * written back as batched updates on the Events content URI. The order is: a taskDirty flag inside
 * each conflicting event's cloudData5 JSON, then EXDATE, RRULE and DTSTART updates, then soft
 * deletes. handleAddExDate is the shared helper that appends one instance start to a
 * comma-separated exclusion list.
 */
package com.hihonor.calendar.ocr.screenshot.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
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

import com.android.calendar.CalendarEventModel;
import com.google.gson.Gson;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.ocr.screenshot.smart.StudyConflictBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 冲突处理依赖的工具类
 *
 */
public class CalendarConflictHandleUtils {
    /**
     * 冲突的处理，脏数据字段
     */
    public static final String EDU_EXTEND = "cloudData5";

    /**
     * 查询数据库的返回字段
     */
    private static final String[] EXTEND_PROJECTIONS = new String[]{
            CalendarContract.Events._ID, EDU_EXTEND
    };

    /**
     * 日志打印标记
     */
    private static final String TAG = "CalendarConflictHandleUtils";

    /**
     * NUMBER_ONE does double duty: as an eventType it means "adjust the new event", and as a
     * delete flag it means "delete the existing event".
     */
    private static final int NUMBER_ONE = 1;

    private static final int NUMBER_MINUS = -1;

    private static final int NUMBER_ZERO = 0;

    private CalendarConflictHandleUtils() {
    }

    /**
     * queryConflictBeansAndHandleConflict:查询冲突事件并处理冲突
     *
     * @param context context
     * @param eventModel eventModel
     * @param conflictBeans conflictBeans
     * @param eventType eventType
     * @return CalendarEventModel
     */
    public static CalendarEventModel queryConflictBeansAndHandleConflict(Context context, CalendarEventModel eventModel,
                                                                         List<StudyConflictBean> conflictBeans,
                                                                         int eventType) {
        // Collects one id per bean, so an event with several conflicting instances appears several
        // times; this full list is also what setTaskDirtyById marks.
        ArrayList<Long> conflictIds = new ArrayList<>();
        for (StudyConflictBean conflictBean : conflictBeans) {
            conflictIds.add((long) conflictBean.getEventId());
        }
        List<Long> deduplicationIds = new ArrayList<>(conflictIds);
        List<StudyConflictBean> conflictBeansAdded = new ArrayList<>();
        List<StudyConflictBean> conflictBeansDeleted = new ArrayList<>();
        // For each id, every bean of that event is folded into one summary bean, sconflictBean,
        // which carries the accumulated EXDATE, RRULE and DTSTART to write back.
        for (Long id : deduplicationIds) {
            StudyConflictBean sconflictBean = new StudyConflictBean();
            sconflictBean.setEventId(id);
            int deleteFlag = NUMBER_MINUS;
            int count = NUMBER_ZERO;
            for (StudyConflictBean conflictBean : conflictBeans) {
                if (conflictBean.getEventId() == id) {
                    count++;
                    // From the second bean of the same event onward, the bean starts from the
                    // exclusion list built so far, so each instance is appended rather than
                    // overwriting the last. Example: event 7 with EXDATE X and conflicting
                    // instances A and B ends with X,A after the first bean and X,A,B after the
                    // second.
                    if (count != NUMBER_ONE) {
                        conflictBean.setExDate(sconflictBean.getExDate());
                    }
                    // deleteFlag keeps only the result of the last bean for this id: 0 queues an
                    // EXDATE update, 1 queues a delete, and -1 queues nothing for this event.
                    deleteFlag = handleConflictEvents(eventModel, conflictBean, eventType);
                    sconflictBean.setExDate(conflictBean.getExDate());
                    sconflictBean.setrRule(conflictBean.getrRule());
                    sconflictBean.setDtStart(conflictBean.getDtStart());
                }
            }
            if (deleteFlag == NUMBER_ZERO) {
                conflictBeansAdded.add(sconflictBean);
            } else if (deleteFlag == NUMBER_ONE) {
                conflictBeansDeleted.add(sconflictBean);
            }
        }
        // eventType 1 changes only the in-memory eventModel (extra exclusion dates or the deleted
        // mark), so nothing in the provider is touched.
        if (eventType == NUMBER_ONE) {
            return eventModel;
        }
        // Runs before the update and delete batches. An eventType other than 0 or 1 also reaches
        // here, with empty update and delete lists.
        setTaskDirtyById(context, conflictIds);
        handleConflictBatchUpdate(context, conflictBeansAdded);
        handleConflictBatchDelete(context, conflictBeansDeleted);
        return eventModel;
    }

    /**
     * handleConflictBatchDelete:处理日历冲突删除
     *
     * @param context context
     * @param conflictBeansDeleted conflictBeansDeleted
     * @return ContentProviderResult
     */
    private static ContentProviderResult[] handleConflictBatchDelete(Context context,
                                   List<StudyConflictBean> conflictBeansDeleted) {
        // Marks rows deleted by setting Events.DELETED to 1 through an update operation, rather
        // than removing them with a delete operation.
        ArrayList<ContentProviderOperation> deleteOperations = new ArrayList<>();
        for (StudyConflictBean conflictBean : conflictBeansDeleted) {
            Uri deleteUri = ContentUris.withAppendedId(Events.CONTENT_URI, conflictBean.getEventId());
            ContentValues updateValues = new ContentValues();
            updateValues.put(Events.DELETED, 1);
            deleteOperations.add(ContentProviderOperation
                    .newUpdate(deleteUri).withValues(updateValues).build());
        }
        Log.i(TAG, " handleConflictBatchDelete deleteResults = " + deleteOperations.size());
        // Stays an empty array when applyBatch throws, so the failure is only logged; the caller
        // does not use the returned results.
        ContentProviderResult[] deleteResults = new ContentProviderResult[0];
        try {
            deleteResults = context.getContentResolver().
                    applyBatch(CalendarContract.AUTHORITY, deleteOperations);
        } catch (OperationApplicationException | RemoteException exception) {
            Log.e(TAG, " handleConflictBatchDelete -> has exception");
        }
        return deleteResults;
    }

    /**
     * handleConflictEvents:处理冲突事件
     *
     * @param eventModel eventModel
     * @param conflict conflict
     * @param eventType eventType
     * @return int
     */
    public static int handleConflictEvents(CalendarEventModel eventModel, StudyConflictBean conflict, int eventType) {
        // isRepeat reflects the new event's RRULE and is consulted only in the eventType 1 branch.
        boolean isRepeat = !TextUtils.isEmpty(eventModel.mRrule);
        // eventType 0 makes the existing event give way. A non-repeating conflict returns 1 so it
        // is deleted. A repeating one gets its instance begin added to its EXDATE and returns 0 so
        // it is updated.
        if (eventType == NUMBER_ZERO) {
            if (TextUtils.isEmpty(conflict.getrRule())) {
                Log.i(TAG, "Non -repeated and covered,delete");
                return 1;
            } else {
                String currentExp = conflict.getExDate();
                String resultExp = handleAddExDate(conflict.getInstanceBegin(), currentExp);
                conflict.setExDate(resultExp);
                Log.i(TAG, "Repeat and cover" + resultExp);
                return 0;
            }
        } else if (eventType == NUMBER_ONE) {
            if (isRepeat) {
                String currentExp = eventModel.getExDate();
                // The exclusion is placed on the conflicting day but at the new event's hour and
                // minute, with seconds cleared, both read in CustTime.TIMEZONE. That matches the
                // start of the new event's own instance on that day.
                CustTime custTime = new CustTime();
                custTime.set(eventModel.mStart);
                custTime.switchTimezone(CustTime.TIMEZONE);
                CustTime cmpTime = new CustTime();
                cmpTime.set(conflict.getInstanceBegin());
                cmpTime.switchTimezone(CustTime.TIMEZONE);
                cmpTime.setHour(custTime.getHour());
                cmpTime.setMinute(custTime.getMinute());
                cmpTime.setSecond(0);
                currentExp = handleAddExDate(cmpTime.getTimeInMillis(), currentExp);
                eventModel.setExDate(currentExp);
                Log.i(TAG, "Jump and Repeat" + currentExp);
            } else {
                // A non-repeating new event cannot skip a single instance, so the whole new event
                // is marked deleted.
                eventModel.setDeleted(true);
                Log.i(TAG, "Abnormal scene");
            }
            // Returning -1 from both branches keeps the caller from queuing any write for the
            // existing event.
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * handleConflictBatchUpdate:批量处理日历冲突更新
     *
     * @param context context
     * @param conflictBeansAdded conflictBeansAdded
     * @return ContentProviderResult
     */
    private static ContentProviderResult[] handleConflictBatchUpdate(Context context,
                                   List<StudyConflictBean> conflictBeansAdded) {
        // One update per summary bean, writing the accumulated EXDATE together with the RRULE and
        // DTSTART copied from the last bean of that event.
        ArrayList<ContentProviderOperation> addOperations = new ArrayList<>();
        for (StudyConflictBean conflictBean : conflictBeansAdded) {
            Uri uptUri = ContentUris.withAppendedId(Events.CONTENT_URI, conflictBean.getEventId());
            ContentValues updateValues = new ContentValues();
            updateValues.put(Events.EXDATE, conflictBean.getExDate());
            updateValues.put(Events.RRULE, conflictBean.getrRule());
            updateValues.put(Events.DTSTART, conflictBean.getDtStart());
            addOperations.add(ContentProviderOperation
                    .newUpdate(uptUri)
                    .withValues(updateValues).build());
        }
        Log.i(TAG, " handleConflictBatchUpdate UpdateOperations" + addOperations.size());
        ContentProviderResult[] updateResults = new ContentProviderResult[0];
        try {
            updateResults = context.getContentResolver().
                    applyBatch(CalendarContract.AUTHORITY, addOperations);
        } catch (OperationApplicationException | RemoteException exception) {
            Log.e(TAG, " handleConflictBatchUpdate -> has exception");
        }
        return updateResults;
    }

    /**
     * setTaskDirtyById:设置任务数据为脏数据
     *
     * @param context context
     * @param ids ids
     */
    private static void setTaskDirtyById(Context context, ArrayList<Long> ids) {
        HashMap<Long, CalendarEventModel.CloudData5> map;
        StringBuilder sb = new StringBuilder();
        // An empty list returns early, which also keeps the selection from becoming "()".
        if (ids.size() == NUMBER_ZERO) {
            return;
        }
        // Builds the IN list from the ids; for example, 3, 8 and 8 give "(3,8,8)", with the
        // trailing comma cut by shortening one character before the closing bracket.
        sb.append("(");
        for (int i = NUMBER_ZERO; i < ids.size(); i++) {
            sb.append(ids.get(i)).append(",");
        }
        sb.setLength(sb.length() - NUMBER_ONE);
        sb.append(")");
        map = queryCloudData5ById(context, String.valueOf(sb));
        ArrayList<ContentProviderOperation> addOperations = new ArrayList<>();
        // A null map means no context or no cursor. Events whose cloudData5 was empty are absent
        // from the map, so they receive no update.
        if (map == null) {
            return;
        }
        for (Long id : map.keySet()) {
            CalendarEventModel.CloudData5 cloudData5 = map.get(id);
            if (cloudData5 == null) {
                continue;
            }
            Uri uptUri = ContentUris.withAppendedId(Events.CONTENT_URI, id);
            ContentValues contentValues = new ContentValues();
            // Writes back the whole parsed object, re-serialized, with the taskDirty value that
            // queryCloudData5ById set to 1.
            contentValues.put(EDU_EXTEND, cloudData5.toJson());
            addOperations.add(ContentProviderOperation.newUpdate(uptUri).withValues(contentValues).build());
        }
        // A failure is only logged, and the caller still goes on to the update and delete batches.
        try {
            if (addOperations.size() == NUMBER_ZERO) {
                return;
            }
            context.getContentResolver().applyBatch(CalendarContract.AUTHORITY, addOperations);
        } catch (IllegalArgumentException | SQLException | SecurityException
                | OperationApplicationException | RemoteException ex) {
            Log.i(TAG, " handleConflictBatchCloudData5 Operations" + addOperations.size());
        }
    }

    /**
     * queryCloudData5ById:查询日历信息
     *
     * @param context context
     * @param selection selection
     * @return HashMap
     */
    private static HashMap<Long, CalendarEventModel.CloudData5> queryCloudData5ById(Context context, String selection) {
        Cursor cur = null;
        String[] selectionArgs = new String[0];
        // selection must already be a bracketed id list such as "(3,8)", since it is concatenated
        // directly; selectionArgs is empty because there are no placeholders.
        String selectionToUse = "_id" + " in " + selection;
        if (context == null) {
            Log.error(TAG, "queryCloudData5ByUUID -> context is null !");
            return null;
        }
        Object json = null;
        HashMap<Long, CalendarEventModel.CloudData5> map = new HashMap<>();
        try {
            cur = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, EXTEND_PROJECTIONS,
                    selectionToUse, selectionArgs, null);
            if (cur == null) {
                Log.error(TAG, "queryCloudData5ByUUID -> cur is null!");
                return null;
            }
            while (cur.moveToNext()) {
                long eventId = cur.getLong(cur.getColumnIndexOrThrow(Events._ID));
                json = cur.getString(cur.getColumnIndexOrThrow(EDU_EXTEND));
                // Rows with an empty cloudData5 value are skipped, so they never get the dirty
                // flag.
                if (!TextUtils.isEmpty((String) json)) {
                    CalendarEventModel.CloudData5 cloudData5 = new Gson().fromJson((String) json, CalendarEventModel.CloudData5.class);
                    // The flag is set here, so every entry in the returned map already carries
                    // taskDirty 1.
                    cloudData5.taskDirty = NUMBER_ONE;
                    map.put(eventId, cloudData5);
                }
            }
            cur.close();
            return map;
        } catch (SQLiteException e) {
            Log.error(TAG, "SQLiteException error may happened!");
        } catch (SecurityException e) {
            Log.error(TAG, "SecurityException error may happened!");
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        // Reached only after a caught SQLiteException or SecurityException; returns whatever
        // entries were read before the failure, possibly none.
        return map;
    }

    /**
     * handleAddExDate:添加排除日期
     *
     * @param beginTime beginTime
     * @param exDate exDate
     * @return String
     */
    public static String handleAddExDate(long beginTime, String exDate) {
        // Seconds are cleared and the time normalized before switching to CustTime.TIMEZONE, so
        // the same instance always formats to the same string.
        CustTime custTime = new CustTime();
        custTime.set(beginTime);
        custTime.setSecond(0);
        custTime.normalize(false);
        custTime.switchTimezone(CustTime.TIMEZONE);
        String cmpStart = custTime.format2445();
        Log.d(TAG, " handleAddExDate exDate + " + cmpStart);
        // For an empty list, the new value itself becomes the list; the contains check below then
        // returns it without a duplicate.
        if (TextUtils.isEmpty(exDate)) {
            exDate = cmpStart;
        }
        // The duplicate check is a plain substring test on the whole list. Example: exDate "X"
        // without cmpStart returns "X," followed by cmpStart, while a list already containing
        // cmpStart comes back unchanged.
        if (exDate != null && !exDate.contains(cmpStart)) {
            return exDate + "," + cmpStart;
        }
        return exDate;
    }
}
