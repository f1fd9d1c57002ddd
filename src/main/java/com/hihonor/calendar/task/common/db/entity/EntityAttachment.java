/*
 * Converts task attachments between database rows, tasks and ContentValues. fromCursor reads named
 * columns, fromTask derives an image attachment from a task's attachProviderUri, and
 * getValuesFromEntityAttachment builds the row to write, filling in create_time when it is unset.
 * Two attachments compare equal when their uuid and filename match, so attachments can be
 * deduplicated in hash-based collections.
 */
package com.hihonor.calendar.task.common.db.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Objects;

public final class EntityAttachment {
    /**
     * fromCursor looks up each of these names individually, so order does not matter here.
     * However, a cursor lacking any of these columns makes fromCursor throw.
     */
    public static final String[] columnNames = {"uuid", "filename", "attachment_type", "content_uri", "mimetype",
        "parent_uuid", "size", "downloaded_size", "hash", "display_name", "attachment_details", "send_mms",
        "attachment_group", "create_time"};
    public String uuid;
    public String filename;
    public int attachmentType;
    public String mimetype;
    public String contentUri;
    public String parentUuid;
    public int size;
    public String hash;
    public long createTime;

    /**
     * 从cursor获取附件
     */
    public static EntityAttachment fromCursor(Cursor cursor) {
        // Each getColumnIndexOrThrow throws IllegalArgumentException when its column is missing,
        // and the cursor must already be positioned on a row.
        EntityAttachment entity = new EntityAttachment();
        entity.uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
        entity.filename = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
        entity.attachmentType = cursor.getInt(cursor.getColumnIndexOrThrow("attachment_type"));
        entity.mimetype = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
        entity.contentUri = cursor.getString(cursor.getColumnIndexOrThrow("content_uri"));
        entity.parentUuid = cursor.getString(cursor.getColumnIndexOrThrow("parent_uuid"));
        entity.size = cursor.getInt(cursor.getColumnIndexOrThrow("size"));
        cursor.getInt(cursor.getColumnIndexOrThrow("downloaded_size"));
        entity.hash = cursor.getString(cursor.getColumnIndexOrThrow("hash"));
        cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
        cursor.getString(cursor.getColumnIndexOrThrow("attachment_details"));
        cursor.getInt(cursor.getColumnIndexOrThrow("send_mms"));
        cursor.getString(cursor.getColumnIndexOrThrow("attachment_group"));
        entity.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));
        return entity;
    }

    /**
     * 从任务获取附件信息，附件类型固定为图片
     * @param entity 任务
     * @return 附件实体对象，任务没有附件uri时返回null
     */
    public static EntityAttachment fromTask(EntityTask entity) {
        EntityAttachment entityAttachment = new EntityAttachment();
        entityAttachment.attachmentType = 0;
        entityAttachment.mimetype = "image/png";
        entityAttachment.parentUuid = entity.uuid;
        // Type, mimetype and parentUuid are set before this check, but that object is discarded
        // when the task has no attachProviderUri.
        if (entity.attachProviderUri != null) {
            entityAttachment.contentUri = entity.attachProviderUri.toString();
            String[] filePaths = entity.attachProviderUri.getPath().split("/");
            String name = filePaths[filePaths.length - 1];
            // Example: the path "/files/abc123_photo.jpg" splits into "", "files" and
            // "abc123_photo.jpg". The last segment ends with ".jpg", so filename becomes
            // "abc123_photo.jpg" and uuid becomes the text before the first underscore, "abc123".
            // A name with no underscore makes uuid equal the whole filename, and any other ending
            // leaves both filename and uuid null.
            if (filePaths[filePaths.length - 1].endsWith(".jpg")) {
                entityAttachment.filename = filePaths[filePaths.length - 1];
                entityAttachment.uuid = entityAttachment.filename.split("_")[0];
            }
            return entityAttachment;
        } else {
            return null;
        }
    }

    /**
     * 从附件获取ContentValues
     * @param entityAttachment 附件实体对象
     * @return ContentValues值
     */
    public static ContentValues getValuesFromEntityAttachment(EntityAttachment entityAttachment) {
        ContentValues recurrenceValues = new ContentValues();
        recurrenceValues.put("uuid", entityAttachment.uuid);
        recurrenceValues.put("parent_uuid", entityAttachment.parentUuid);
        recurrenceValues.put("hash", entityAttachment.hash);
        recurrenceValues.put("size", entityAttachment.size);
        // content_uri is put only when non-empty. An SQLite update leaves columns absent from the
        // ContentValues unchanged, so an empty contentUri does not overwrite a stored uri.
        if (!TextUtils.isEmpty(entityAttachment.contentUri)) {
            recurrenceValues.put("content_uri", entityAttachment.contentUri);
        }
        recurrenceValues.put("filename", entityAttachment.filename);
        recurrenceValues.put("attachment_type", entityAttachment.attachmentType);
        recurrenceValues.put("mimetype", entityAttachment.mimetype);
        // A createTime of zero or less counts as unset and is replaced by the current time in
        // milliseconds, but only in the returned values, not on the entity.
        if (entityAttachment.createTime > 0) {
            recurrenceValues.put("create_time", entityAttachment.createTime);
        } else {
            recurrenceValues.put("create_time", System.currentTimeMillis());
        }
        return recurrenceValues;
    }

    /**
     * Equality uses uuid and filename, matching hashCode. A null uuid equals only another null
     * uuid.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EntityAttachment that = (EntityAttachment) o;
        return Objects.equals(uuid, that.uuid) && Objects.equals(filename, that.filename);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares. Both methods must change together, or
        // hash-based collections will miss equal attachments.
        return Objects.hash(uuid, filename);
    }
}
