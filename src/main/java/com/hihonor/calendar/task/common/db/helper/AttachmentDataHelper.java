/*
 * Reads, deletes and copies rows of the task attachments table through the app's ContentResolver,
 * building every query from fixed selection strings with one bound argument. Lookups return the
 * first matching row as an EntityAttach, or null when nothing matches or the query throws, because
 * errors are logged rather than raised. Deletion and the per-task lookup share one selection that
 * also fixes attachment_type to 1, so both touch only that type. Copying asks the provider to
 * duplicate the stored file right away, but only queues the new row into a batch the caller owns.
 */
package com.hihonor.calendar.task.common.db.helper;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.BundleUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityAttach;
import com.hihonor.calendar.task.common.util.TaskUtils;

import java.util.ArrayList;

/**
 * File Name：AttachmentDataHelper
 * Description：附件表具体操作类
 */
public class AttachmentDataHelper {
    private static final String TAG = "AttachmentDataHelper";

    /**
     * Matches one row by its uuid column; the value is bound through selectionArgs.
     */
    private static final String UUID_SELECTION = "uuid" + DataHelperConstant.ASK_SQL;

    /**
     * Expands to "parent_uuid = ?  AND attachment_type = 1" and binds only the parent uuid; the
     * type is fixed in the SQL text, so callers cannot pick another attachment type.
     */
    private static final String TASK_UUID_AND_LIST_SELECTION = "parent_uuid"
            + DataHelperConstant.ASK_SQL + DataHelperConstant.AND_SQL
            + "attachment_type = "
            + "1";

    /**
     * Returns the first attachment whose uuid equals the argument, or null when the cursor is null
     * or empty, or when the query or row parsing throws; each exception kind changes only the log
     * message.
     */
    public static EntityAttach getByUuid(String uuid) {
        Uri uri = TaskContract.Attachments.CONTENT_URI;
        try (Cursor cursor = Utils.getAppContext().getContentResolver().query(uri, EntityAttach.PROJECTION, UUID_SELECTION,
                new String[]{uuid}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return EntityAttach.getEntityAttachFromCursor(cursor);
            }
        } catch (NumberFormatException e) {
            Log.error(TAG, "getByUuid long num occur NumberFormatException");
        } catch (SecurityException e) {
            Log.error(TAG, "getByUuid Some permission error may happened!");
        } catch (Exception e) {
            Log.error(TAG, "getByUuid cursor query occur Exception ");
        }
        return null;
    }

    /**
     * 获取指定任务下的音频
     *
     * @param taskUuid 任务uuid
     * @return EntityAttach
     */
    public static EntityAttach getAudioFileNameByTaskUuid(String taskUuid) {
        // Uses the parent-plus-type selection with no sort order, so if several type-1 attachments
        // share the parent, the provider decides which one comes first.
        try (Cursor cursor = Utils.getAppContext().getContentResolver().query(TaskContract.Attachments.CONTENT_URI,
                EntityAttach.PROJECTION, TASK_UUID_AND_LIST_SELECTION,
                new String[]{taskUuid}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return EntityAttach.getEntityAttachFromCursor(cursor);
            }
        } catch (NumberFormatException e) {
            Log.error(TAG, "getFileNameByTaskUuid long num occur NumberFormatException");
        } catch (SecurityException e) {
            Log.error(TAG, "getFileNameByTaskUuid Some permission error may happened!");
        } catch (Exception e) {
            Log.error(TAG, "getFileNameByTaskUuid cursor query occur Exception " + e.getMessage());
        }
        return null;
    }

    /**
     * 删除父uuid对应的附件
     *
     * @param parentUuid 父uuid
     */
    public static void deleteAttachByParentUuid(String parentUuid) {
        // A null or empty parent uuid returns without deleting anything.
        if (TextUtils.isEmpty(parentUuid)) {
            return;
        }

        try {
            // Removes only rows with attachment_type 1 under this parent; rows of other types
            // stay. Failures are logged and swallowed, so the caller gets no signal and no count.
            Utils.getAppContext().getContentResolver()
                    .delete(TaskContract.Attachments.CONTENT_URI, TASK_UUID_AND_LIST_SELECTION,
                            new String[]{parentUuid});
        } catch (Exception e) {
            Log.error(TAG, "deleteAttachByParentUuid occur Exception ");
        }
    }

    /**
     * 复制音频附件，通过进程间通讯，文件不能直接复制，所以文件名跟着attachment取
     *
     * @param operations    对应的事务
     * @param newParentUuid 任务uuid
     * @param oldAttachment 原来的附件
     */
    public static void copyAudioAttachAndFile(ArrayList<ContentProviderOperation> operations, String newParentUuid,
            EntityAttach oldAttachment) {
        Log.info(TAG, "copy audio start.");
        // Fresh uuid for the copied row, which is also sent to the provider in the bundle.
        String attachUuid = TaskUtils.getUniqueAttachmentPrefix();
        Bundle bundle = new Bundle();
        bundle.putString("fileName", oldAttachment.fileName);
        bundle.putString("parentUuid", oldAttachment.parentUuid);
        bundle.putString("newParentUuid", newParentUuid);
        bundle.putString("attachUuid", attachUuid);

        // The provider copy runs synchronously here, before the caller applies the batch, and this
        // method does not catch its exceptions; the file name stored below comes from the returned
        // bundle, not from oldAttachment.
        Bundle result = Utils.getAppContext().getContentResolver()
                .call("com.android.calendar.task", "attachCopyAudio", null, bundle);

        String fileName = BundleUtils.getString(result, "fileName");
        // 复制附件表
        ContentValues insertValues = new ContentValues();
        insertValues.put("uuid", attachUuid);
        insertValues.put("parent_uuid", newParentUuid);
        insertValues.put("size", oldAttachment.size);
        insertValues.put("filename", fileName);
        insertValues.put("attachment_type", oldAttachment.attachType);
        insertValues.put("mimetype", oldAttachment.mimetype);
        // create_time is the time of the copy, not the source's; size, type and mimetype are taken
        // from oldAttachment.
        insertValues.put("create_time", System.currentTimeMillis());
        // The insert is only appended to operations; no row is written until the caller applies
        // that batch.
        operations.add(ContentProviderOperation.newInsert(TaskContract.Attachments.CONTENT_URI)
                .withValues(insertValues)
                .build());
    }
}
