/*
 * Creates and updates tasks built from parsed messages through the tasks content provider. Public
 * entry points resolve a dedicated message folder on the calling thread, creating it if it is
 * absent. They then pass the insert or update to the shared thread pool, either through
 * `MessageTaskRunnable` or through a lambda. Tasks are matched on the folder uuid and the stored
 * message text. Exact text decides insert or update; a substring match finds tasks to mark
 * complete.
 */
package com.hihonor.calendar.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.concurrent.futures.a_2;
import androidx.constraintlayout.motion.widget.h_2;

import app.helper.CommonUtils;

import calendar.livingpayment.LivingPaymentNluBean;

import com.android.calendar.AppContext;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.message.base.BaseSubHelper;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import taskcontract.FoldersContract;
import taskcontract.RemindersContract;
import taskcontract.TasksContract;

public final class MessageTaskHelper {
    /**
     * This projection is read only by column index 0 in `getMessageFolderUuid`.
     */
    private static final String[] UUID_PROJECTION = {"uuid"};
    private static final String[] TASK_PROJECTION = {"_id", "title", "message"};
    /**
     * Holds the same fixed folder uuid literal that `getMessageFolderUuid` returns and
     * `createMessageFolder` writes. All three must stay equal.
     */
    private static final String[] MESSAGE_FOLDER_SELECTION_ARGS = {"c21be$f54933b$4638$b742$bd06c36ea847"};
    private static final Object LOCK = new Object();
    /**
     * Created lazily and guarded by LOCK.
     */
    private static MessageTaskHelper instance = null;

    /**
     * Updates every task whose message contains the keyword. Each one gets its title suffixed, is
     * marked complete and tagged with conflict_tag 1. `nluResult` must be non-null because
     * `getSmsData` is called on it for each row.
     */
    public static void updateMatchingTasks(String keyword, String titleSuffix, String message, NluResult nluResult) {
        ContentResolver contentResolver = AppContext.getAppContext().getContentResolver();
        try (Cursor cursor = contentResolver.query(TasksContract.TASKS_URI, TASK_PROJECTION, "message like ? ", new String[]{a_2.d("%", keyword, "%")}, "_id DESC")) {
            if (cursor != null && cursor.getCount() != 0) {
                // Resets the cursor before the first row so the loop visits every row, starting
                // with the highest _id.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    ContentValues contentValues = new ContentValues();
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("title")) + titleSuffix;
                    if (!TextUtils.isEmpty(title)) {
                        contentValues.put("title", title);
                    }
                    contentValues.put("complete", 1);
                    contentValues.put("message", message);
                    // Without an SMS body, the stored body and html_content are left unchanged.
                    if (nluResult.getSmsData() != null && !TextUtils.isEmpty(nluResult.getSmsData().body)) {
                        contentValues.put("body", nluResult.getSmsData().body);
                        contentValues.put("html_content", HtmlEditorUtils.getHtmlData(AppContext.getAppContext(), 1, nluResult.getSmsData().body));
                    }
                    contentValues.put("conflict_tag", 1);
                    // Each row is updated by its own _id, so one failed row does not affect the
                    // others.
                    CalendarHelper2.updateSafely(contentResolver, TasksContract.TASKS_URI, contentValues, "_id = ?", new String[]{String.valueOf(id)});
                }
            } else {
                CalendarLog.logError("MessageTaskHelper", "update teddy event getMessage no matching");
            }
        }
    }

    /**
     * Finds tasks in the given folder whose message contains the account number and updates only
     * the newest one. It sets the new message, marks the task complete and optionally replaces the
     * body.
     */
    public static void updateLivingTask(MessageTaskHelper messageTaskHelper, Context context, LivingPaymentNluBean livingPaymentNluBean, String folderUuid, String noticeNo, String message, BaseSubHelper.SmsData smsData) {
        // Throws NullPointerException when the helper is null.
        messageTaskHelper.getClass();
        ContentResolver contentResolver = context.getContentResolver();
        String accountNo = livingPaymentNluBean.getAccountNo();
        // Stays null when there is no resolver or no row matches. Either case leads to the "no
        // matching" log at the end.
        List<EntityTask> queryTaskByUuid = null;
        if (contentResolver != null) {
            ArrayList<EntityTask> matchedTasks = new ArrayList<>();
            String[] selectionArgs = {folderUuid, a_2.d("%", accountNo, "%")};
            try (Cursor cursor = contentResolver.query(TasksContract.TASKS_URI, TASK_PROJECTION, "folder_uuid = ? AND message like ?", selectionArgs, "_id DESC")) {
                if (cursor != null && cursor.getCount() != 0) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        EntityTask entityTask = new EntityTask();
                        entityTask.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        entityTask.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        entityTask.message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        matchedTasks.add(entityTask);
                    }
                    queryTaskByUuid = matchedTasks;
                } else {
                    CalendarLog.logError("MessageTaskHelper", "query living no matching.");
                }
            }
        }
        if (queryTaskByUuid != null && queryTaskByUuid.size() > 0) {
            // The rows are sorted by _id DESC, so index 0 is the most recently inserted match.
            EntityTask existingTask = queryTaskByUuid.get(0);
            // A match with an empty message or id 0 is rejected and reported as parse failure code
            // 9.
            if (existingTask == null || TextUtils.isEmpty(existingTask.message) || existingTask.getId() == 0L) {
                CalendarLog.logError("MessageTaskHelper", "update living return, event is not exist. noticeNo:" + noticeNo);
                CalendarReporter.reportMessageParseFail(9, noticeNo, livingPaymentNluBean.getSign());
                return;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("message", message);
            contentValues.put("complete", 1);
            if (smsData != null && !TextUtils.isEmpty(smsData.body)) {
                contentValues.put("body", smsData.body);
                contentValues.put("html_content", HtmlEditorUtils.getHtmlData(AppContext.getAppContext(), 1, smsData.body));
            }
            // The update goes through the application context's resolver, not the one from the
            // `context` argument.
            ContentResolver appContentResolver = AppContext.getAppContext().getContentResolver();
            long taskId = existingTask.id;
            if (appContentResolver != null) {
                CalendarHelper2.updateSafely(appContentResolver, TasksContract.TASKS_URI, contentValues, "_id = ?", new String[]{String.valueOf(taskId)});
            }
            CalendarLog.logInfo("MessageTaskHelper", "update result :" + existingTask.id + ", noticeNo : " + noticeNo);
            return;
        }
        h_2.g("update no matching, noticeNo : ", noticeNo, "MessageTaskHelper");
    }

    /**
     * Looks up a task in the folder with exactly this message. If none exists, it inserts the task
     * and its reminders. If one exists, it updates that task unless `noticeNo` is one of the two
     * skipped codes.
     */
    public static void insertOrUpdateMessageTask(MessageTaskHelper messageTaskHelper, EntityTask entityTask, String message, String folderUuid, String noticeNo, ArrayList reminders) {
        try {
            messageTaskHelper.getClass();
            ContentValues contentValues = new ContentValues();
            // A null task leaves contentValues empty, so an insert or update would write no task
            // columns.
            if (entityTask != null) {
                contentValues.put("title", entityTask.title);
                contentValues.put("body", entityTask.body);
                contentValues.put("html_content", entityTask.htmlContent);
                contentValues.put("account_uuid", "default_account_uuid");
                contentValues.put("due_date", Long.valueOf(entityTask.dueDate));
                contentValues.put("isAllDay", Integer.valueOf(entityTask.isAllDay ? 1 : 0));
                contentValues.put("message", message);
                contentValues.put("folder_uuid", folderUuid);
                contentValues.put("reminder_type", 1);
            }
            ContentResolver contentResolver = AppContext.getAppContext().getContentResolver();
            EntityTask existingTask = new EntityTask();
            // -1 marks "not found". Any id ≤ -1 sends control to the insert path.
            existingTask.id = -1L;
            if (contentResolver != null) {
                StringBuilder selection = new StringBuilder("folder_uuid = ?");
                if (TextUtils.isEmpty(message)) {
                    CalendarLog.logError("MessageTaskHelper", "queryMessageTask message is null and return.");
                    // With an empty message there is no lookup, and the null forces an insert.
                    existingTask = null;
                } else {
                    selection.append(" AND message = ?");
                    String[] selectionArgs = {folderUuid, message};
                    try (Cursor cursor = contentResolver.query(TasksContract.TASKS_URI, TASK_PROJECTION, selection.toString(), selectionArgs, "_id DESC")) {
                        if (cursor != null && cursor.getCount() != 0) {
                            cursor.moveToPosition(-1);
                            // Each row overwrites the previous one. With DESC order, the last row
                            // wins. For example, rows 12 then 7 leave id 7, the oldest match.
                            while (cursor.moveToNext()) {
                                existingTask.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                                existingTask.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                                existingTask.message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                            }
                        } else {
                            CalendarLog.logError("MessageTaskHelper", "queryMessageTask no matching");
                        }
                    }
                }
            }
            if (existingTask == null || existingTask.id <= -1L) {
                Uri uri = CalendarHelper2.insertSafely(AppContext.getAppContext().getContentResolver(), TasksContract.TASKS_URI, contentValues);
                long newTaskId;
                if (uri == null) {
                    CalendarLog.logWarn("MessageTaskHelper", "insertSingleTask -> uri is null");
                    newTaskId = -1L;
                } else {
                    String lastPathSegment = uri.getLastPathSegment();
                    // Clearing contentValues is harmless here because this path never reuses it.
                    contentValues.clear();
                    // Takes the new row id from the URI tail, e.g. ".../tasks/42" gives 42. A
                    // non-numeric tail throws, and the outer catch rethrows it.
                    newTaskId = Long.parseLong(lastPathSegment);
                }
                CalendarLog.logInfo("MessageTaskHelper", "insertMessageTask result :" + newTaskId + ", noticeNo : " + noticeNo);
                if (newTaskId > -1L) {
                    ContentResolver reminderResolver = AppContext.getAppContext().getContentResolver();
                    // The task stays inserted even when there are no reminders. Only the reminder
                    // step is skipped.
                    if (reminders == null || reminders.isEmpty()) {
                        CalendarLog.logError("MessageTaskHelper", "no need to insert reminder");
                        return;
                    }
                    int size = reminders.size();
                    ContentValues[] contentValuesArr = new ContentValues[size];
                    try {
                        Iterator iterator = reminders.iterator();
                        int index = 0;
                        while (iterator.hasNext()) {
                            Integer minutes = (Integer) iterator.next();
                            // Throws NullPointerException for a null element in the list.
                            minutes.getClass();
                            // Keeps writes inside the array sized from the list, even if the
                            // iterator yields more items.
                            if (index < size) {
                                contentValuesArr[index] = new ContentValues();
                                // Each reminder row stores its minutes value, method 1, and the
                                // new task id as task_id.
                                contentValuesArr[index].put("minutes", minutes);
                                contentValuesArr[index].put("method", 1);
                                contentValuesArr[index].put("task_id", Long.valueOf(newTaskId));
                                index++;
                            }
                        }
                        CalendarHelper2.bulkInsert(reminderResolver, RemindersContract.REMINDERS_URI, contentValuesArr);
                    } catch (NumberFormatException e) {
                        CalendarLog.logError("MessageTaskHelper", "insertRemainders:cannot transform Integer");
                    }
                }
                return;
            }
            // For these two notice numbers an existing task is left untouched.
            if (TextUtils.equals("01001", noticeNo) || TextUtils.equals("01003", noticeNo)) {
                CalendarLog.logWarn("MessageTaskHelper", "insertMessageEntityTask task already exists and return, id : " + existingTask.id + ", noticeNo : " + noticeNo);
                return;
            }
            ContentResolver updateResolver = AppContext.getAppContext().getContentResolver();
            long taskId = existingTask.id;
            if (updateResolver != null) {
                // Overwrites the existing task with the same values that would have been inserted.
                CalendarHelper2.updateSafely(updateResolver, TasksContract.TASKS_URI, contentValues, "_id = ?", new String[]{String.valueOf(taskId)});
            }
            CalendarLog.logInfo("MessageTaskHelper", "updateMessageTask result :" + existingTask.id + ", noticeNo : " + noticeNo);
        } catch (Throwable throwable) {
            // Rethrows the original exception or error unchanged, including checked exceptions.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Concurrent first calls still yield a single instance because creation happens under LOCK.
     */
    public static MessageTaskHelper getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                CalendarLog.logInfo("MessageTaskHelper", "getInstance");
                instance = new MessageTaskHelper();
            }
            return instance;
        }
    }

    /**
     * Returns the message folder's uuid, inserting the folder when the lookup finds no row. It
     * returns "" when that insert reports an id ≤ 0, and callers treat "" as abort.
     */
    private static String getMessageFolderUuid() {
        String folderUuid;
        try (Cursor cursor = AppContext.getAppContext().getContentResolver().query(FoldersContract.FOLDERS_URI, UUID_PROJECTION, "uuid = ?", MESSAGE_FOLDER_SELECTION_ARGS, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Column 0 is "uuid", the only column in UUID_PROJECTION.
                folderUuid = cursor.getString(0);
            } else if (createMessageFolder() > 0L) {
                folderUuid = "c21be$f54933b$4638$b742$bd06c36ea847";
            } else {
                folderUuid = "";
            }
        }
        h_2.g("getMessageFolderUuid folderUuid\uff1a", folderUuid, "MessageTaskHelper");
        return folderUuid;
    }

    /**
     * Builds the preset message folder under the default account with the fixed uuid. The caller
     * treats a return value > 0 as success.
     */
    private static long createMessageFolder() {
        EntityFolder entityFolder = new EntityFolder();
        entityFolder.createTime = System.currentTimeMillis();
        entityFolder.displayName = "Message";
        entityFolder.uuid = "c21be$f54933b$4638$b742$bd06c36ea847";
        entityFolder.parentUuid = "presetFolder";
        entityFolder.userOrder = 4;
        entityFolder.color = CommonUtils.normalizeColor("#8A2BE2");
        entityFolder.type = 2;
        entityFolder.accountUuid = "default_account_uuid";
        return CommonUtils.insertFolder(entityFolder);
    }

    /**
     * The folder lookup, and a possible folder insert, run on the calling thread. Only the task
     * write runs on the pool.
     */
    public final void insertParsedMessageTask(String noticeNo, EntityTask entityTask, String message, ArrayList<Integer> reminders) {
        if (entityTask == null) {
            CalendarLog.logError("MessageTaskHelper", "insertParsedMessageTask context or task is null");
            return;
        }
        h_2.g("insertMessageTask noticeNo : ", noticeNo, "MessageTaskHelper");
        String messageFolderUuid = getMessageFolderUuid();
        // An empty uuid means the folder could not be found or created, so no task is written.
        if (TextUtils.isEmpty(messageFolderUuid)) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new MessageTaskRunnable(this, entityTask, message, messageFolderUuid, noticeNo, reminders));
    }

    /**
     * Both `context` and `livingPaymentNluBean` are required. Like the insert path, the folder is
     * resolved here and the update is deferred to the pool.
     */
    public final void updateMessageTask(Context context, String noticeNo, LivingPaymentNluBean livingPaymentNluBean, String message, BaseSubHelper.SmsData smsData) {
        if (context == null || livingPaymentNluBean == null) {
            CalendarLog.logError("MessageTaskHelper", "update context or nluBean is null");
            return;
        }
        h_2.g("update start. noticeNo : ", noticeNo, "MessageTaskHelper");
        String messageFolderUuid = getMessageFolderUuid();
        if (TextUtils.isEmpty(messageFolderUuid)) {
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> updateLivingTask(this, context, livingPaymentNluBean, messageFolderUuid, noticeNo, message, smsData));
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the same throwable object is thrown.
        // Callers write `throw rethrowUnchecked(...)` so the compiler sees the statement end.
        throw (T) thrown;
    }
}
