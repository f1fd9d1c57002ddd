/*
 * Static data operations behind the task detail screen: loading a task or folder, deleting and
 * restoring, listing expired recycle-bin tasks, and saving edited content with its attachments and
 * reminders. Reads run as ScheduledJob background work and hand results to the fragment in
 * onPostExecute. Deletes and restores are posted to the worker thread. Writes are collected as
 * ContentProviderOperation lists and passed in a single startBatch call to the
 * com.android.calendar.task authority. In a save, the task update, attachment changes and reminder
 * changes therefore travel as one batch.
 */
package com.hihonor.calendar.task.detail.service;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarQueryHandler;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.editevent.ImageSourceExtractor;
import com.hihonor.calendar.task.common.db.entity.EntityAttachment;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.ExchangeOrCalendarFilter;
import com.hihonor.calendar.task.detail.TaskDetailFragmentBase;
import com.hihonor.calendar.task.tasklist.services.GroupedTaskListLoader;

import com.hihonor.calendar.task.common.db.helper.AccountDataHelper;
import app.alert.schedule.TaskNotificationManager;
import app.common.CommonUtils;
import com.hihonor.calendar.task.common.db.helper.FolderDataHelper;
import taskcontract.AttachmentsContract;
import taskcontract.RemindersContract;
import taskcontract.TasksContract;
import reminder2.AttachmentDataHelper;
import reminder2.TaskRepository;
import app.threads.ScheduledJob;
import app.threads.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class TaskDetailService {

    /**
     * Called on the worker thread once deleteTasks returns.
     */
    public interface TaskDeleteCallback {
        void onComplete();
    }

    /**
     * A null task is logged and ignored. The callback is invoked without a null check, so it must
     * be non-null. Whether the delete is soft or hard is decided by the task's own isSoftDelete
     * flag.
     */
    public static void softDeleteTask(EntityTask task, TaskDeleteCallback callback) {
        if (task == null) {
            CalendarLog.logWarn("TaskDetailService", "d task parameter invalid");
            return;
        }
        ThreadManager.getInstance().postToWorker(() -> {
            if (task == null) {
                CalendarLog.logWarn("TaskDetailService", "d task parameter invalid");
                return;
            }

            ArrayList<String> taskUuids = new ArrayList<>();
            // deleteTasks takes lists, so the single task is wrapped in both a uuid list and an
            // entity list.
            taskUuids.add(task.uuid);
            ArrayList<EntityTask> taskList = new ArrayList<>();
            taskList.add(task);

            TaskRepository.deleteTasks(taskUuids, task.isSoftDelete(), taskList);

            callback.onComplete();

        });
    }

    // tasks in the recycle bin deleted before the given time
    public static ArrayList<EntityTask> getExpiredDeletedTasks(Long currentTime) {
        // currentTime is a boxed Long, so a null argument fails when unboxed. Zero or negative
        // values return an empty list without querying.
        if (currentTime <= 0) {
            return new ArrayList<>();
        }
        if (currentTime <= 0) {
            return new ArrayList<>();
        }
        String where;
        String[] selectArgs;
        where = "delete_flag = ?  AND delete_time < ? ";

        // Matches rows with delete_flag 1 and delete_time strictly earlier than currentTime. With
        // currentTime 1000, a row deleted at 999 matches and one deleted at 1000 does not.
        selectArgs = new String[]{String.valueOf(1), Long.toString(currentTime)};

        return TaskRepository.queryTasks(TasksContract.TASKS_URI,
                EntityTask.PROJECTION, where, selectArgs, null);
    }

    /**
     * The query runs in doInBackground and its result goes to fragment.bindTask in onPostExecute.
     * The result is null when the uuid is null or empty or no row matches. If several rows match,
     * the first is used.
     */
    public static void loadTask(TaskDetailFragmentBase fragment, String uuid, boolean isNeedUpdateMainList) {
        ThreadManager.getInstance().enqueueJob(new ScheduledJob<Void, EntityTask>(new Void[0]) {
            @Override
            protected void onPostExecute(EntityTask entityTask) {
                if (fragment != null) {
                    fragment.bindTask(entityTask, isNeedUpdateMainList);
                }
            }

            @Override
            protected EntityTask doInBackground(Void... param) {
                Optional<EntityTask> taskOptional;
                if (uuid == null || uuid.length() == 0) {
                    taskOptional = Optional.empty();
                } else {
                    ArrayList<EntityTask> tasks = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION,
                            "uuid = ? ", new String[]{uuid}, null);
                    if (tasks.size() == 0) {
                        taskOptional = Optional.empty();
                    } else {
                        taskOptional = Optional.of(tasks.get(0));
                    }
                }
                EntityTask task = null;
                if (taskOptional.isPresent()) {
                    task = taskOptional.get();
                    // The audio attachment is looked up only when hasAttach is 1. Its content uri,
                    // filename and uuid are then copied into the task's audio fields.
                    if (task.hasAttach == 1) {
                        EntityAttachment audioAttach = AttachmentDataHelper.getAttachmentByTaskUuid(task.getUuid());
                        if (audioAttach != null) {
                            task.mAudioUrl = audioAttach.contentUri;
                            task.mAudioFileName = audioAttach.filename;
                            task.mAudioUuid = audioAttach.uuid;
                        }
                    }

                    String accountUuid = task.accountUuid;
                    boolean isExchangeTask = false;
                    // Accounts that are empty or the default account skip the lookup. Other
                    // accounts count as Exchange only when their record exists and passes
                    // ExchangeOrCalendarFilter(0). Such tasks then have their subject set to
                    // "exchange".
                    if (!TextUtils.isEmpty(accountUuid) && !TextUtils.equals(accountUuid, "default_account_uuid")) {
                        isExchangeTask = AccountDataHelper.getByUuid(accountUuid).filter(new ExchangeOrCalendarFilter(0)).isPresent();
                    }
                    if (isExchangeTask) {
                        String toShow = "exchange";
                        task.mSubject = toShow;
                    }
                }

                return task;
            }
        });
    }

    /**
     * Same background-then-deliver pattern as loadTask. A null fragment skips delivery but the
     * lookup still runs.
     */
    public static void loadFolder(TaskDetailFragmentBase fragment, String uuid, boolean isNeedUpdateMainList) {
        ThreadManager.getInstance().enqueueJob(new ScheduledJob<Void, EntityFolder>(new Void[0]) {
            @Override
            protected void onPostExecute(EntityFolder folder) {
                if (fragment != null) {
                    fragment.setFolder(folder, isNeedUpdateMainList);
                }
            }

            @Override
            protected EntityFolder doInBackground(Void... param) {
                return FolderDataHelper.getByUuid(uuid);
            }
        });
    }


    /**
     * Deletes every reminder row whose task_id equals the task's id, submitted as a one-operation
     * batch with token 0. A null task fails on getId.
     */
    public static void deleteReminder(EntityTask task) {
        String id = Long.toString(task.getId());
        String[] selectArgs = new String[]{id};
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newDelete(RemindersContract.REMINDERS_URI);
        builder.withSelection("task_id = ?", selectArgs);
        operationList.add(builder.build());

        Context context = CommonUtils.getAppContext();
        CalendarQueryHandler queryHandler = new CalendarQueryHandler(context);
        queryHandler.startBatch(0, null, "com.android.calendar.task", operationList, 0L);
    }

    /**
     * Context is only checked for null. Both checks happen before the restore is posted to the
     * worker thread.
     */
    public static void restoreTask(EntityTask task, Context context) {

        if (context == null) {
            return;
        }

        if (task == null) {
            CalendarLog.logWarn("TaskDetailService", "d task parameter invalid");
            return;
        }

        ThreadManager.getInstance().postToWorker(() -> {
            TaskRepository.restoreSingleTask(task);

        });

    }

    /**
     * Rewrites the task from the editor in one batch: the task update first, then any attachment
     * operations, then reminder changes when removeReminderFlag is set. Every call marks the task
     * dirty and stamps modifyTime before anything else.
     */
    public static void saveTaskContent(EntityTask task, String htmlContent, boolean removeReminderFlag, boolean isAttachUpdate) {
        CalendarLog.logInfoDetail("TaskDetailService", "update task Data attachChange " + isAttachUpdate);
        task.modifyTime = System.currentTimeMillis();
        task.dirty = 1;
        ContentValues taskValues;
        GroupedTaskListLoader.initTaskDefaultTitle(task);
        // The guid and unstructGuid stored for this uuid are copied onto the task, so the full-row
        // update below writes those stored identifiers rather than the in-memory ones.
        Optional<EntityTask> trashTaskOpt = TaskRepository.getTaskByUuid(task.uuid);
        if (trashTaskOpt.isPresent()) {
            task.guid = trashTaskOpt.get().guid;
            task.unstructGuid = trashTaskOpt.get().unstructGuid;
        }
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        ArrayList<ContentProviderOperation> attachOperations = new ArrayList<>();
        String plainBody = HtmlEditorUtils.htmlToPlainText(htmlContent);

        // The plain-text form of the html is what goes into body.
        if (!TextUtils.equals(task.body, plainBody)) {
            // 优先存纯文本
            task.body = plainBody;
        }
        ContentProviderOperation operation;
        // Attachment rows are touched only when isAttachUpdate is set and the task already has
        // hasAttach 1. Otherwise only body and htmlContent are synced.
        if (isAttachUpdate) {
            CalendarLog.logInfoDetail("TaskDetailService", "old attach is " + task.hasAttach + " has provider uri " + (task.attachProviderUri != null));
            if (task.hasAttach == 1) {
                // 文本有改变
                if (!TextUtils.isEmpty(task.htmlContent) && !TextUtils.equals(task.htmlContent, htmlContent)) {
                    task.htmlContent = htmlContent;
                    ContentProviderOperation.Builder deleteBuilder = ContentProviderOperation
                            .newDelete(AttachmentsContract.ATTACHMENTS_URI);
                    String[] deleteArgs = new String[]{task.uuid};
                    deleteBuilder.withSelection("parent_uuid = ? AND attachment_type is 0", deleteArgs);
                    attachOperations.add(deleteBuilder.build());
                    TaskRepository.deleteTaskFiles(task.uuid);
                }
                // 删除旧数据，文本中有图片
                if (ImageSourceExtractor.extractImageSources(htmlContent).size() > 0) {
                    // The html contains images, so an attachment row built from the task is
                    // inserted. Without an attachProviderUri there is nothing to insert, and
                    // hasAttach is cleared to 0.
                    task.htmlContent = htmlContent;

                    if (task.attachProviderUri != null) {
                        // 需要将新附件记录插入数据库
                        EntityAttachment attachment = EntityAttachment.fromTask(task);
                        operation =
                                ContentProviderOperation.newInsert(AttachmentsContract.ATTACHMENTS_URI)
                                        .withValues(EntityAttachment.getValuesFromEntityAttachment(attachment))
                                        .build();
                        attachOperations.add(operation);

                    } else {
                        task.hasAttach = 0;
                        CalendarLog.logWarnMessage("TaskDetailService", "task provider cache failed not support sync ");
                    }

                    // 删除旧数据，文本中没有图片
                } else {
                    // No images remain. hasAttach stays 1 only if an audio uuid is present, and
                    // the task's attachment_type 0 rows are deleted.
                    task.hasAttach = TextUtils.isEmpty(task.mAudioUuid) ? 0 : 1;
                    task.htmlContent = htmlContent;
                    ContentProviderOperation.Builder deleteBuilder = ContentProviderOperation
                            .newDelete(AttachmentsContract.ATTACHMENTS_URI);
                    String[] deleteArgs = new String[]{task.uuid};
                    deleteBuilder.withSelection("parent_uuid = ? AND attachment_type is 0", deleteArgs);
                    attachOperations.add(deleteBuilder.build());
                }

            } else {
                // 文本有改变,修改上次保存的文本内容
                if (!TextUtils.equals(task.body, plainBody)) {
                    // These checks repeat the body assignment above; for a task without
                    // attachments they only refresh the stored text fields.
                    task.body = plainBody;
                }
                if (!TextUtils.equals(task.htmlContent, htmlContent)) {
                    task.htmlContent = htmlContent;
                }
            }
        } else {

            if (!TextUtils.equals(task.body, plainBody)) {
                task.body = plainBody;
            }
            if (!TextUtils.equals(task.htmlContent, htmlContent)) {
                task.htmlContent = htmlContent;
            }
        }

        // All entity values are written, matched by uuid. Placing this update first puts it ahead
        // of the attachment and reminder operations in the batch.
        taskValues = EntityTask.getValuesFromEntity(task);
        operation = ContentProviderOperation.newUpdate(TasksContract.TASKS_URI).withValues(taskValues)
                .withSelection("uuid = ? ", new String[]{task.getUuid()}).build();
        contentProviderOperations.add(operation);
        if (attachOperations.size() > 0) {
            contentProviderOperations.addAll(attachOperations);
        }
        long id = task.getId();

        // Notification ids are 20000 plus the task id, so task 7 uses 20007. With
        // removeReminderFlag set, an incomplete task's notification is cancelled. All of its
        // reminder rows are then deleted and, if the task carries a reminder, one row is
        // re-inserted with its minutes and method.
        if (removeReminderFlag) {

            if (task.complete != 1) {
                TaskNotificationManager.cancelNotification(20000L + id, CommonUtils.getAppContext());
            }

            String idStr = Long.toString(id);
            String[] params = new String[]{idStr};
            operation = ContentProviderOperation.newDelete(RemindersContract.REMINDERS_URI)
                    .withSelection("task_id = ?", params).build();
            contentProviderOperations.add(operation);
            CalendarEventModel.ReminderEntry re = task.getReminder();
            if (re != null) {
                ContentValues remindersValues = new ContentValues();
                remindersValues.put("task_id", id);
                remindersValues.put("minutes", re.getMinutes());
                remindersValues.put("method", re.getMethod());
                operation = ContentProviderOperation.newInsert(RemindersContract.REMINDERS_URI).
                        withValues(remindersValues).build();
                contentProviderOperations.add(operation);
            }
        } else {
            // Without removeReminderFlag, the notification is cancelled only for completed tasks,
            // and reminder rows are left untouched.
            if (task.complete == 1) {
                TaskNotificationManager.cancelNotification(id + 20000L, CommonUtils.getAppContext());
            }
        }

        Context context = CommonUtils.getAppContext();
        CalendarQueryHandler queryHandler = new CalendarQueryHandler(context);
        // The task update, attachment operations and reminder operations are submitted together in
        // this one batch with token 0.
        queryHandler.startBatch(0, null, "com.android.calendar.task", contentProviderOperations, 0L);
    }
}
