/*
 * Records one pending change to a task, holding the original and new entities, and builds the
 * ContentProviderOperation that applies it to the tasks content URI. The constructor builds that
 * operation at once. A delete removes the row matching the new task's uuid and also stores a
 * picture cache directory path, while any other operation code updates the due date, all-day flag
 * and completion for that uuid. A missing uuid gives a null operation. The modified-field code and
 * the cache path are state that callers set and read.
 */
package com.hihonor.calendar.myday.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.hihonor.attachment.util.AttachmentUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

/**
 * TaskTransactionItem
 */
public class TaskTransactionItem {
    private static final String TAG = TaskTransactionItem.class.getSimpleName();

    /**
     * Only DELETE selects the delete path, and every other value, UPDATE included, builds an
     * update.
     */
    public static final int OPERATION_CODE_DELETE = 0;
    public static final int OPERATION_CODE_UPDATE = 1;
    /**
     * Values for setModifiedField. They are stored and returned but do not affect the operation
     * that is built.
     */
    public static final int CODE_MODIFIED_FIELD_COMPLETE = 0;
    public static final int CODE_MODIFIED_FIELD_TIME = 1;

    private int mOperation;

    private EntityTask mOrigTask;

    private EntityTask mNewTask;

    /**
     * The operation built most recently, or null when the new task has no uuid.
     */
    private ContentProviderOperation mProviderOperation;

    private int modifiedField;

    private String cacheFilePath;

    /**
     * Constructor
     *
     * @param operation {@link Integer}
     * @param origTask  {@link EntityTask}
     * @param newTask   {@link EntityTask}
     */
    public TaskTransactionItem(int operation, EntityTask origTask, EntityTask newTask) {
        mOperation = operation;
        mOrigTask = origTask;
        mNewTask = newTask;
        // The return value is unused here. The call fills mProviderOperation and, for a delete,
        // cacheFilePath.
        getProviderOperation();
    }

    /**
     * Rebuilds the operation from the current operation code and new task on each call, so changes
     * made through the setters take effect at the next call.
     */
    public ContentProviderOperation getProviderOperation() {
        if (mOperation == OPERATION_CODE_DELETE) {
            mProviderOperation = getDeleteOperation();
            cacheFilePath = AttachmentUtils.getDesPictureDirPath(Utils.getAppContext(), true);
        } else {
            mProviderOperation = getUpdateOperation();
        }
        return mProviderOperation;
    }

    /**
     * Build delete task operation.
     *
     * @return {@link ContentProviderOperation}
     */
    public ContentProviderOperation getDeleteOperation() {
        // A null task or an empty uuid returns null instead of an operation with an empty
        // selection argument.
        if (mNewTask == null || TextUtils.isEmpty(mNewTask.getUuid())) {
            Log.error(TAG, "Task entity is not valid. Failed to build update operation.");
            return null;
        }

        return ContentProviderOperation
                .newDelete(TaskContract.Tasks.CONTENT_URI)
                .withSelection("uuid = ? ",
                        new String[]{mNewTask.getUuid()})
                .build();
    }

    /**
     * Build update task operation.
     *
     * @return {@link ContentProviderOperation}
     */
    private ContentProviderOperation getUpdateOperation() {
        if (mNewTask == null || TextUtils.isEmpty(mNewTask.getUuid())) {
            Log.error(TAG, "Task entity is not valid. Failed to build update operation.");
            return null;
        }

        // Writes only the due date, the all-day flag as 1 or 0, and completion. Other columns of
        // the row keep their values.
        ContentValues values = new ContentValues();
        values.put("due_date", mNewTask.dueDate);
        values.put("isAllDay", mNewTask.isAllDay ? 1 : 0);
        values.put("complete", mNewTask.getIsComplete());

        return ContentProviderOperation
                .newUpdate(TaskContract.Tasks.CONTENT_URI)
                .withSelection("uuid = ? ",
                        new String[]{mNewTask.getUuid()})
                .withValues(values)
                .build();
    }

    public EntityTask getNewTask() { return mNewTask; }

    public void setNewTask(EntityTask newTask) {
        mNewTask = newTask;
    }

    public int getModifiedField() {
        return modifiedField;
    }

    public void setModifiedField(int modifiedField) {
        this.modifiedField = modifiedField;
    }

    public EntityTask getOrigTask() {
        return mOrigTask;
    }

    public void setOrigTask(EntityTask origTask) { mOrigTask = origTask; }

    public String getCacheFilePath() {
        return cacheFilePath;
    }

    public void setCacheFilePath(String cacheFilePath) {
        this.cacheFilePath = cacheFilePath;
    }

    /**
     * Reads the uuid from the original task, while both provider operations select rows by the new
     * task's uuid.
     */
    public String getTaskUuid() {
        return mOrigTask.getUuid();
    }

    public int getOperation() {
        return mOperation;
    }

    public void setOperation(int mOperation) {
        this.mOperation = mOperation;
    }
}
