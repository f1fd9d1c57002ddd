/*
 * Describes one file attached to a parent record named by parentUuid and maps it to and from
 * database columns. getEntityAttachFromCursor reads the columns listed in PROJECTION, while
 * getValuesFromEntity writes a smaller subset back. getTaskDesEntityAttach builds an image
 * attachment from a task's attachment URI, and getTaskEntityAttachFromModel reaches it through an
 * event model. Equality rests on uuid and fileName alone.
 */
package com.hihonor.calendar.task.common.db.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.calendar.CalendarEventModel;

import java.util.Objects;

public class EntityAttach {

    /**
     * Lists the same fourteen columns that getEntityAttachFromCursor reads, so a query using this
     * projection satisfies every getColumnIndexOrThrow lookup there.
     */
    public static final String[] PROJECTION = new String[]{
            "uuid",
            "filename",
            "attachment_type",
            "content_uri",
            "mimetype",
            "parent_uuid",
            "size",
            "downloaded_size",
            "hash",
            "display_name",
            "attachment_details",
            "send_mms",
            "attachment_group",
            "create_time",
    };

    /**
     * Has only three columns, so a cursor built from it cannot be passed to
     * getEntityAttachFromCursor, which would throw on the first missing column.
     */
    public static final String[] FILE_PROJECTION = new String[]{
            "uuid",
            "filename",
            "content_uri"
    };

    public String uuid;
    public String fileName;
    public int attachType;
    public String mimetype;
    public String contentUri;
    public String parentUuid;
    public int size;
    public transient int downloadedSize;
    public String hash;
    public String displayName;
    public String attachDetails;
    public transient int sendMms;
    public String attachGroup;
    public long createTime;
    /**
     * data1 to data10 are not read or written by any method here.
     */
    public String data1;
    public String data2;
    public String data3;
    public String data4;
    public String data5;
    public String data6;
    public String data7;
    public String data8;
    public String data9;
    public String data10;


    /**
     * Reads the cursor's current row. Any column missing from the cursor throws
     * IllegalArgumentException.
     */
    public static EntityAttach getEntityAttachFromCursor(Cursor cursor) {
        EntityAttach entityAttach = new EntityAttach();

        entityAttach.uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
        entityAttach.fileName = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
        entityAttach.attachType = cursor.getInt(cursor.getColumnIndexOrThrow("attachment_type"));
        entityAttach.mimetype = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
        entityAttach.contentUri = cursor.getString(cursor.getColumnIndexOrThrow("content_uri"));
        entityAttach.parentUuid = cursor.getString(cursor.getColumnIndexOrThrow("parent_uuid"));
        entityAttach.size = cursor.getInt(cursor.getColumnIndexOrThrow("size"));
        entityAttach.downloadedSize = cursor.getInt(cursor.getColumnIndexOrThrow("downloaded_size"));
        entityAttach.hash = cursor.getString(cursor.getColumnIndexOrThrow("hash"));
        entityAttach.displayName = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
        entityAttach.attachDetails = cursor.getString(cursor.getColumnIndexOrThrow("attachment_details"));
        entityAttach.sendMms = cursor.getInt(cursor.getColumnIndexOrThrow("send_mms"));
        entityAttach.attachGroup = cursor.getString(cursor.getColumnIndexOrThrow("attachment_group"));
        entityAttach.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));

        return entityAttach;
    }

    @Override
    public boolean equals(Object o) {
        // Two attachments match when their uuid and fileName are equal, with two nulls counting as
        // equal. Size, hash and all other fields are ignored, so hash-based sets and maps treat
        // such entries as one, and hashCode uses the same two fields to stay consistent.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EntityAttach that = (EntityAttach) o;
        return Objects.equals(uuid, that.uuid)
                && Objects.equals(fileName, that.fileName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, fileName);
    }


    /**
     * Writes uuid, parent, hash, size, content URI, name, type, mimetype and create_time.
     * downloaded_size, display_name, details, send_mms and group are not included.
     */
    public static ContentValues getValuesFromEntity(EntityAttach entityAttach) {
        ContentValues values = new ContentValues();

        values.put("uuid", entityAttach.uuid);
        values.put("parent_uuid", entityAttach.parentUuid);
        values.put("hash", entityAttach.hash);
        values.put("size", entityAttach.size);
        // A null or empty URI is left out instead of being stored as blank, so an update with
        // these values keeps the content_uri already stored.
        if (!TextUtils.isEmpty(entityAttach.contentUri)) {
            values.put("content_uri", entityAttach.contentUri);
        }
        values.put("filename", entityAttach.fileName);
        values.put("attachment_type", entityAttach.attachType);
        values.put("mimetype", entityAttach.mimetype);

        // A createTime of zero or below counts as unset and is replaced by the current time in
        // milliseconds.
        if (entityAttach.createTime > 0) {
            values.put("create_time", entityAttach.createTime);
        } else {
            values.put("create_time", System.currentTimeMillis());
        }
        return values;
    }


    /**
     * Returns null when the task has no attachProviderUri. Otherwise the result is type 0 with
     * mimetype image/png and takes the task's uuid as its parent, whatever the file's extension.
     */
    public static EntityAttach getTaskDesEntityAttach(EntityTask entityTaskDrop) {

        EntityAttach desAttach = new EntityAttach();
        desAttach.attachType = 0;
        desAttach.mimetype = "image/png";
        desAttach.parentUuid = entityTaskDrop.uuid;
        if (entityTaskDrop.attachProviderUri != null) {
            desAttach.contentUri = entityTaskDrop.attachProviderUri.toString();
            String[] arr = entityTaskDrop.attachProviderUri.getPath().split("/");
            String fileLast = arr[arr.length - 1];
            // Only a last path segment ending in .jpg sets fileName and uuid. For example, a path
            // ending in /abc_123.jpg gives fileName abc_123.jpg and uuid abc, while a name ending
            // in .png leaves both null.
            if (arr[arr.length - 1].endsWith(".jpg")) {
                // 文件名的第一段作为附件UUID
                desAttach.fileName = arr[arr.length - 1];
                String[] fileNameArr = desAttach.fileName.split("_");
                desAttach.uuid = fileNameArr[0];
            }
        } else {
            return null;
        }
        return desAttach;
    }

    /**
     * Passes the model's task to getTaskDesEntityAttach, so the result is null when that task has
     * no attachment URI.
     */
    public static EntityAttach getTaskEntityAttachFromModel(CalendarEventModel eventModel) {
        return getTaskDesEntityAttach(eventModel.getEntityTask());
    }

}
