/*
 * Completes to-do tasks, including recurring ones, and offers small helpers for exclusion dates,
 * reminder text, snooze keys and snooze preferences. markTodoComplete either excludes the finished
 * occurrence from the series or, when no later occurrence is found, marks the whole series
 * complete. The change is not written directly: it is posted as a background update keyed by the
 * task's uuid. When the series continues, addNewTaskData stores a completed one-off copy of the
 * finished occurrence in one provider batch, together with its reminder, alert and audio
 * attachment. buildExdate supplies the exclusion text that keeps the finished occurrence out of
 * the series. Whenever both task and context are given, the original task's reminders are
 * cancelled at the end.
 */
package app.obbevex;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TimeFormatException;

import attachment2.AttachmentHelper;
import com.android.calendar.EventRecurrenceFormatter;
import com.android.calendar.hap.LunarCalendarPlus;
import com.android.calendar.util.RecurrenceProcessor;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.editevent.ImageSourceExtractor;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.alert.Reminder;
import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.task.common.db.entity.EntityAlert;
import com.hihonor.calendar.task.common.db.entity.EntityAttachment;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.entity.EntityTaskReminder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.common.util.ExchangeSyncUtils;
import com.hihonor.calendar.task.tasklist.services.GroupedTaskListLoader;
import app.database.StringUtils2;
import app.helper.CommonUtils;
import app.log.ActionDispatcher;
import com.hihonor.calendar.common.utils.BundleUtils;

import java.util.ArrayList;
import java.util.Optional;
import java.util.UUID;

import reminder2.AlertDataHelper;
import reminder2.AttachmentDataHelper;
import reminder2.TaskRepository;

import taskcontract.AlertsContract;
import taskcontract.AttachmentsContract;
import taskcontract.RemindersContract;
import taskcontract.TasksContract;

public final class TaskReminderUtils {

    /**
     * Inserts a completed, non-recurring copy of the stored task, due at begin, and returns that
     * copy. The stored row is looked up by task.uuid, so from the passed task only uuid, id,
     * isAllDay, htmlContent, hasAttach and reminderType are read. An empty uuid, a null context or
     * a missing row returns an empty EntityTask and writes nothing.
     */
    private static EntityTask addNewTaskData(EntityTask task, Context context, long begin) {
        EntityTask entityTask;
        CalendarLog.logInfo("RemindUtils", "Add new task data complete is:1");
        if (TextUtils.isEmpty(task.uuid) || context == null) {
            CalendarLog.logError("RemindUtils", "addNewTaskData task is null.");
            return new EntityTask();
        }
        Optional<EntityTask> copyTaskByUuid = TaskRepository.getTaskByUuid(task.uuid);
        if (copyTaskByUuid.isPresent()) {
            entityTask = copyTaskByUuid.get();
        } else {
            return new EntityTask();
        }
        // The copy gets id 0, a fresh uuid, no guids and no rule or exclusions, so it shares no
        // identifier or series with the original. The returned object keeps id 0, because nothing
        // below reads the inserted row id back.
        entityTask.setId(0);
        entityTask.isAllDay = task.isAllDay;
        entityTask.dueDate = begin;
        entityTask.setComplete(1);
        entityTask.setOrdinalDate(System.currentTimeMillis());
        entityTask.modifyTime = System.currentTimeMillis();
        entityTask.createTime = System.currentTimeMillis();
        entityTask.dirty = 1;
        entityTask.setGuid(null);
        entityTask.setUnstructGuid(null);
        entityTask.uuid = CalendarClipUtils.generateUuid();
        entityTask.setRrule(null);
        entityTask.exdate = null;
        GroupedTaskListLoader.initTaskDefaultTitle(entityTask);
        ArrayList<String> arrayList = new ArrayList<>();
        // The stored HTML and hasAttach are copied onto the caller's task only when the stored row
        // has HTML. So the hasAttach check further down reads the stored value in that case and
        // the caller's own value otherwise.
        if (!TextUtils.isEmpty(entityTask.htmlContent)) {
            task.htmlContent = entityTask.htmlContent;
            task.hasAttach = entityTask.hasAttach;
            arrayList = ImageSourceExtractor.extractImageSources(entityTask.htmlContent);
        }
        AttachmentHelper.getTaskProviderUriByCall(context, entityTask, arrayList, false);
        // The copy's HTML comes from replaceImageUris, which is fed the provider's answer for the
        // image list and task.htmlContent. That is the stored HTML when there was any, and the
        // caller's HTML otherwise, with an empty image list.
        entityTask.htmlContent = AttachmentHelper.replaceImageUris(AttachmentHelper.getTaskProviderUriByCall(context, entityTask, arrayList, true), entityTask, task.htmlContent);
        ArrayList<ContentProviderOperation> arrayList2 = new ArrayList<>();
        ContentProviderOperation.Builder withValues = ContentProviderOperation.newInsert(TasksContract.TASKS_URI).withValues(EntityTask.getValuesFromEntity(entityTask));
        // size is 0, the index the task insert takes in the batch. The reminder and alert inserts
        // back-reference it, so their task_id becomes the id of the task row inserted in this same
        // batch.
        int size = arrayList2.size();
        arrayList2.add(withValues.build());
        EntityAttachment fromTask = EntityAttachment.fromTask(entityTask);
        if (fromTask != null) {
            arrayList2.add(ContentProviderOperation.newInsert(AttachmentsContract.ATTACHMENTS_URI).withValues(EntityAttachment.getValuesFromEntityAttachment(fromTask)).build());
        }
        // Reminder type 1 or 3 copies the task's reminder record, and type 2 or 3 copies its
        // type-2 alert, so type 3 copies both. Any other type copies neither.
        switch (task.reminderType) {
            case 1:
            case 3:
                EntityTaskReminder taskReminderByTaskId = AlertDataHelper.getTaskReminderByTaskId(task.id);
                if (taskReminderByTaskId != null) {
                    // This task_id is replaced by the back reference added just below.
                    taskReminderByTaskId.setTaskId(size);
                    ContentValues valuesFromEntityTaskReminder = EntityTaskReminder.getValuesFromEntityTaskReminder(taskReminderByTaskId);
                    ContentProviderOperation.Builder withValues2 = ContentProviderOperation.newInsert(RemindersContract.REMINDERS_URI).withValues(valuesFromEntityTaskReminder);
                    withValues2.withValueBackReference("task_id", size);
                    arrayList2.add(withValues2.build());
                    break;
                }
                break;
        }
        String newTaskUuid = entityTask.uuid;
        int reminderType = task.reminderType;
        if (reminderType == 2 || reminderType == 3) {
            // The alert is found through the original uuid, then given its own new uuid and
            // pointed at the copy's uuid and row.
            EntityAlert alertByTaskUuidAndType = AlertDataHelper.getAlertByTaskUuidAndType(2, task.uuid);
            if (alertByTaskUuidAndType != null) {
                alertByTaskUuidAndType.uuid = UUID.randomUUID().toString();
                alertByTaskUuidAndType.taskId = size;
                alertByTaskUuidAndType.taskUuid = newTaskUuid;
                ContentValues valuesFromEntityAlerts = EntityAlert.getValuesFromEntityAlerts(alertByTaskUuidAndType);
                ContentProviderOperation.Builder withValues3 = ContentProviderOperation.newInsert(AlertsContract.ALERTS_URI).withValues(valuesFromEntityAlerts);
                withValues3.withValueBackReference("task_id", size);
                arrayList2.add(withValues3.build());
            }
        }
        // The audio file is duplicated through the provider call, and the file name it returns
        // goes into a new attachment row under the copy's uuid. The other columns are copied from
        // the original attachment.
        if (task.hasAttach == 1) {
            EntityAttachment attachmentByTaskUuid = AttachmentDataHelper.getAttachmentByTaskUuid(task.uuid);
            if (attachmentByTaskUuid != null) {
                String newParentUuid = entityTask.uuid;
                CalendarLog.logDebug("AttachmentDataHelper", "copy audio start.");
                String attachUuid = CalendarClipUtils.generateUuid();
                Bundle bundle = new Bundle();
                bundle.putString("fileName", attachmentByTaskUuid.filename);
                bundle.putString("parentUuid", attachmentByTaskUuid.parentUuid);
                bundle.putString("newParentUuid", newParentUuid);
                bundle.putString("attachUuid", attachUuid);
                // the provider copies the audio file and returns the name of the copy
                String copiedFileName = BundleUtils.getString(Utils.getAppContext().getContentResolver()
                        .call("com.android.calendar.task", "attachCopyAudio", null, bundle), "fileName");
                ContentValues attachValues = new ContentValues();
                attachValues.put("uuid", attachUuid);
                attachValues.put("parent_uuid", newParentUuid);
                attachValues.put("size", Integer.valueOf(attachmentByTaskUuid.size));
                attachValues.put("filename", copiedFileName);
                attachValues.put("attachment_type", Integer.valueOf(attachmentByTaskUuid.attachmentType));
                attachValues.put("mimetype", attachmentByTaskUuid.mimetype);
                attachValues.put("create_time", Long.valueOf(System.currentTimeMillis()));
                arrayList2.add(ContentProviderOperation.newInsert(AttachmentsContract.ATTACHMENTS_URI).withValues(attachValues).build());
            }
        }
        // Batch failures are only logged: the copy is still returned and sync is still requested.
        try {
            int length = context.getContentResolver().applyBatch("com.android.calendar.task", arrayList2).length;
        } catch (OperationApplicationException unused) {
            CalendarLog.logErrorDetail("e", "applyBatch OperationApplicationException");
        } catch (RemoteException unused2) {
            CalendarLog.logErrorDetail("e", "applyBatch RemoteException");
        }
        // Sync is requested for the folder that the copy belongs to.
        ExchangeSyncUtils.sendExchangeSync(CommonUtils.getFolderByUuid(entityTask.getFolderUuid()));
        return entityTask;
    }

    /**
     * Adds the task's begin time, as UTC RFC 2445 text, to its comma-separated exdate list and
     * returns the result without changing the task. With exdate "A" and begin text "B" the result
     * is "A,B". If "A" already contains "B", "A" is returned as is, and a null exdate yields "B"
     * alone. The presence check is a substring match on the whole list.
     */
    public static String buildExdate(EntityTask task) {
        CalendarTime calendarTime = new CalendarTime();
        calendarTime.set(task.getBegin());
        calendarTime.switchTimezone("UTC");
        calendarTime.toRfc2445String();
        String beginString = calendarTime.toRfc2445String();
        String exdate = task.exdate;
        if (exdate != null && !exdate.contains(beginString)) {
            return StringUtils2.concat(exdate, ",", beginString);
        }
        return exdate != null ? exdate : beginString;
    }

    /**
     * Produces text of the form {longitude:x,latitude:y,radius:r,validateDate:d} from the
     * reminder's getters.
     */
    public static String reminderToString(Reminder reminder) {
        StringBuilder sb = new StringBuilder();
        sb.append("{longitude:");
        sb.append(reminder.getLongitude());
        sb.append(",latitude:");
        sb.append(reminder.getLatitude());
        sb.append(",radius:");
        sb.append(reminder.getRadius());
        sb.append(",validateDate:");
        sb.append(reminder.getValidateDate());
        sb.append("}");
        return sb.toString();
    }

    /**
     * No separator follows the prefix: ("p", 12, 34) gives "p12_34".
     */
    public static String buildSnoozeKey(String prefix, long firstValue, long secondValue) {
        return prefix + firstValue + "_" + secondValue;
    }

    /**
     * Returns null for a null context. Mode 0 is the private mode, so the file belongs to this
     * app.
     */
    public static SharedPreferences getSnoozePreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("task_snooze_alerts", 0);
    }

    /**
     * Completes the current occurrence of task and returns the completed copy made for it, or null
     * when the series itself is marked complete. A null task or context returns task unchanged and
     * writes nothing. When due date and begin differ, the occurrence at begin is excluded and
     * copied, and the due date is left alone. When they match, the next due time is computed and
     * the series either moves on to it or ends.
     */
    public static EntityTask markTodoComplete(EntityTask task, Context context) {
        boolean addNew;
        long nextDueTime;
        EntityTask newTask;
        CalendarLog.logInfo("RemindUtils", "Make to-do complete.");
        if (task == null || context == null) {
            CalendarLog.logError("RemindUtils", "MarkTodo task is null.");
            return task;
        }
        long dueDate = task.getDueDate();
        long begin = task.getBegin();
        if (dueDate != begin) {
            com.android.calendarcommon2.c_2 recurrenceRule = new com.android.calendarcommon2.c_2();
            recurrenceRule.h(task.rrule);
            String buildExdate = buildExdate(task);
            // A non-zero count in the rule is lowered by one, for example 5 to 4, and the rule
            // text is written back to task.rrule.
            if (recurrenceRule.count != 0) {
                recurrenceRule.count--;
                task.rrule = recurrenceRule.toString();
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("exdate", buildExdate);
            contentValues.put("due_date", Long.valueOf(dueDate));
            contentValues.put("rrule", task.getRrule());
            // The update keeps due_date as it is and stores the new exdate and rule. It is posted
            // to run in the background rather than written here.
            BackgroundTaskUtils.postBackground(new androidx.work.impl.PostedActionRunnable(8, contentValues, task.getUuid()));
            // The completed copy is dated at begin, the occurrence just finished.
            newTask = addNewTaskData(task, context, begin);
        } else {
            CalendarLog.logInfo("RemindUtils", "Refresh current repeat data for next period.");
            long taskBegin = task.begin;
            // timeType 0 takes the solar path through recurrence expansion; any other value takes
            // the lunar path.
            if (task.timeType == 0) {
                CalendarLog.logInfo("RemindUtils", "Get next Solar due time.");
                nextDueTime = task.dueDate;
                // A due time of 0 is only logged and kept unchanged.
                if (nextDueTime == 0) {
                    CalendarLog.logError("RemindUtils", "Get next reminder time occur exception.");
                } else {
                    String rrule = task.rrule;
                    String rdate = task.rdate;
                    String exrule = task.exrule;
                    String exdate = task.exdate;
                    com.android.calendarcommon2.e_2 recurrenceSet = null;
                    try {
                        recurrenceSet = new com.android.calendarcommon2.e_2(rrule, rdate, exrule, exdate);
                    } catch (com.android.calendarcommon2.c_2.b_2 unused) {
                        // an unparsable recurrence keeps the current due time
                    }
                    if (recurrenceSet != null) {
                        RecurrenceProcessor recurrenceProcessor = new RecurrenceProcessor();
                        // Expansion runs only when the set has rules or dates; otherwise the
                        // current due time is kept.
                        if (recurrenceSet.rrules != null || recurrenceSet.rdates != null) {
                            CalendarTime dueTime = ActionDispatcher.timeFromMillis(nextDueTime);
                            long[] occurrences = new long[0];
                            long lastOccurrence;
                            try {
                                com.android.calendarcommon2.EventRecurrence firstRule = recurrenceSet.rrules[0];
                                long maxTime = Math.max(nextDueTime, System.currentTimeMillis());
                                // expand from 364 days ago up to two periods after the later of due time and now
                                occurrences = recurrenceProcessor.expand(dueTime, recurrenceSet,
                                        System.currentTimeMillis() - 31449600000L,
                                        EventRecurrenceFormatter.getFrequencyMillis(firstRule) * 2L + maxTime);
                                lastOccurrence = recurrenceProcessor.getLastOccurence(dueTime, recurrenceSet);
                            } catch (com.android.calendarcommon2.a_2 unused2) {
                                CalendarLog.logErrorDetail("RemindUtils", "DateException ");
                                // With lastOccurrence at 0, the loop below applies no end limit.
                                // If expand itself threw, occurrences stays empty and the due time
                                // is kept.
                                lastOccurrence = 0;
                            }
                            int length = occurrences.length;
                            int index = 0;
                            long previous = nextDueTime;
                            // Takes the first occurrence later than both now and the current due
                            // time. Example: for occurrences d1 < d2 < d3, with now between d1 and
                            // d2 and due time d1, the result is d2. If an occurrence past the last
                            // one is reached first, the previous occurrence is taken instead. If
                            // none qualifies, the due time stays as it was.
                            while (true) {
                                if (index >= length) {
                                    break;
                                }
                                long occurrence = occurrences[index];
                                if (lastOccurrence > 0 && occurrence > lastOccurrence) {
                                    nextDueTime = previous;
                                    break;
                                }
                                if (occurrence > System.currentTimeMillis() && occurrence > nextDueTime) {
                                    nextDueTime = occurrence;
                                    break;
                                } else {
                                    index++;
                                    previous = occurrence;
                                }
                            }
                        }
                    }
                }
            } else {
                CalendarLog.logInfo("RemindUtils", "Get next Lunar due time.");
                nextDueTime = task.dueDate;
                if (nextDueTime == 0) {
                    CalendarLog.logError("RemindUtils", "getNextLunarDueTime originalTime is 0");
                } else {
                    CalendarTime calendarTime = new CalendarTime();
                    calendarTime.setTimeInMillis(task.dueDate);
                    // The due date becomes a lunar date, with the month shifted from
                    // CalendarTime's zero-based form. Index 3 of the result is read as the
                    // leap-month flag.
                    int[] solarToLunar = LunarCalendarPlus.solarToLunar(calendarTime.getYear(), calendarTime.getMonth() + 1, calendarTime.getMonthDay());
                    // the same lunar date one year later
                    solarToLunar[0] = solarToLunar[0] + 1;
                    boolean isLeapMonth = solarToLunar[3] == 1;
                    // Converting back gives the solar date of the same lunar day one year later.
                    // Only year, month and day are set, so the due date's time of day is kept.
                    int[] lunarToSolar = LunarCalendarPlus.lunarToSolar(solarToLunar[0], solarToLunar[1], solarToLunar[2], isLeapMonth);
                    calendarTime.setYear(lunarToSolar[0]);
                    calendarTime.setMonth(lunarToSolar[1] - 1);
                    calendarTime.setMonthDay(lunarToSolar[2]);
                    nextDueTime = calendarTime.getMillis();
                }
            }
            ContentValues contentValues2 = new ContentValues();
            // When the next due time still equals begin, no later occurrence was found. The series
            // is then marked complete, a non-zero count is set to 1, and no copy is made, so null
            // is returned.
            if (taskBegin == nextDueTime) {
                task.complete = 1;
                contentValues2.put("complete", (Integer) 1);
                com.android.calendarcommon2.c_2 recurrenceRule3 = new com.android.calendarcommon2.c_2();
                recurrenceRule3.h(task.rrule);
                if (recurrenceRule3.count != 0) {
                    recurrenceRule3.count = 1;
                    String recurrenceRule4 = recurrenceRule3.toString();
                    task.rrule = recurrenceRule4;
                    contentValues2.put("rrule", recurrenceRule4);
                }
                addNew = false;
            } else {
                // Otherwise the finished occurrence is excluded and due_date moves on to the next
                // time.
                String buildExdate2 = buildExdate(task);
                contentValues2.put("exdate", buildExdate2);
                com.android.calendarcommon2.c_2 recurrenceRule5 = new com.android.calendarcommon2.c_2();
                recurrenceRule5.h(task.rrule);
                // The count is lowered by the number of exclusion dates in [begin, next due time),
                // which includes the one just added. For example, count 5 with only that exclusion
                // becomes 4.
                if (recurrenceRule5.count != 0) {
                    int excludedCount = 0;
                    if (!TextUtils.isEmpty(buildExdate2)) {
                        for (String exdateLine : buildExdate2.split("\n")) {
                            String timezone = CalendarTime.DEFAULT_TIMEZONE;
                            // an optional "timezone;" prefix precedes the comma-separated dates
                            int indexOf = exdateLine.indexOf(";");
                            String dates = exdateLine.substring(indexOf + 1);
                            if (indexOf != -1) {
                                timezone = exdateLine.substring(0, indexOf);
                            }
                            CalendarTime exdateTime = new CalendarTime(timezone);
                            String[] split = dates.split(",");
                            int length2 = split.length;
                            long[] exdateMillis = new long[length2];
                            for (int i = 0; i < length2; i++) {
                                try {
                                    exdateTime.parse(split[i]);
                                    exdateMillis[i] = exdateTime.toMillis();
                                } catch (TimeFormatException unused4) {
                                    CalendarLog.logError("RemindUtils", "TimeFormatException thrown when parsing time in recurrence");
                                    // A date that fails to parse is stored as -1, below any
                                    // non-negative begin, so it is not counted.
                                    exdateMillis[i] = -1;
                                }
                                // The zone is reset to the line's zone before the next date is
                                // parsed.
                                exdateTime.setTimezone(timezone);
                            }
                            for (long millis : exdateMillis) {
                                if (millis >= taskBegin && millis < nextDueTime) {
                                    excludedCount++;
                                }
                            }
                        }
                    }
                    recurrenceRule5.count -= excludedCount;
                }
                // In this branch, due_date and the rule text are written even when the count was
                // 0.
                contentValues2.put("due_date", Long.valueOf(nextDueTime));
                String recurrenceRule6 = recurrenceRule5.toString();
                task.rrule = recurrenceRule6;
                contentValues2.put("rrule", recurrenceRule6);
                addNew = true;
            }
            // A copy at begin is added only when the series continues; after the series is marked
            // complete, null is returned.
            BackgroundTaskUtils.postBackground(new androidx.work.impl.PostedActionRunnable(8, contentValues2, task.getUuid()));
            newTask = addNew ? addNewTaskData(task, context, begin) : null;
        }
        // The original task's reminders are cancelled in both branches, after the update has been
        // posted.
        TaskRepository.cancelTaskReminders(task, context);
        return newTask;
    }
}
