/*
 * Keeps the attachments of the event being edited, turns them into content provider operations,
 * and manages one cache folder per event under "attach" in the external cache directory.
 * Subclasses fill the attachments list. saveAttachments then stamps each entry with an attachment
 * uuid, the event uuid and the account key, and appends the inserts to a batch that the caller
 * applies. The static helpers delete a folder whose name equals a given event uuid, or every
 * folder whose name matches no event row. Deletion goes depth-first, children before their parent.
 * getEventProjection picks one of two column lists depending on whether calCloudData3 is
 * supported.
 */
package com.hihonor.calendar.attachment;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.attachment.mode.Attachment;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;

import app.calendar.support.RunnableTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public abstract class AttachmentBase {

    /**
     * default event columns
     */
    public static final String[] defaultEventColumns = {
        "_id",
        "title",
        "rrule",
        "allDay",
        "calendar_id",
        "dtstart",
        "_sync_id",
        "eventTimezone",
        "description",
        "eventLocation",
        "calendar_access_level",
        "displayColor",
        "hasAttendeeData",
        "organizer",
        "hasAlarm",
        "maxReminders",
        "allowedReminders",
        "customAppPackage",
        "customAppUri",
        "original_sync_id",
        "dtend",
        "duration",
        "event_calendar_type",
        "event_image_type",
        "location_longitude",
        "location_latitude",
        "eventEndTimezone",
        "selfAttendeeStatus",
        "hasAlarmClock",
        "event_uuid",
        "meeting_link",
        "conflict_tag",
        "vip_tag",
        "hasAttachment",
        "cloudData2",
        "cloudData3",
        "cloudData4",
        "cloudData5",
        "cloudData1",
        "sync_data6"
    };

    /**
     * default with calendar data3 event columns
     */
    public static final String[] defaultEventColumnsWithCalData3 = {
        "_id",
        "title",
        "rrule",
        "allDay",
        "calendar_id",
        "dtstart",
        "_sync_id",
        "eventTimezone",
        "description",
        "eventLocation",
        "calendar_access_level",
        "displayColor",
        "hasAttendeeData",
        "organizer",
        "hasAlarm",
        "maxReminders",
        "allowedReminders",
        "customAppPackage",
        "customAppUri",
        "original_sync_id",
        "dtend",
        "duration",
        "event_calendar_type",
        "event_image_type",
        "location_longitude",
        "location_latitude",
        "eventEndTimezone",
        "selfAttendeeStatus",
        "hasAlarmClock",
        "event_uuid",
        "meeting_link",
        "conflict_tag",
        "vip_tag",
        "hasAttachment",
        "cloudData2",
        "cloudData3",
        "calCloudData3",
        "cloudData4",
        "cloudData5",
        "cloudData1",
        "sync_data6"
    };

    /**
     * event sync columns
     */
    public static final String[] eventSyncColumns = new String[] {
            "_id",
            "title",
            "description",
            "eventLocation",
            "allDay",
            "hasAlarm",
            "calendar_id",
            "dtstart",
            "dtend",
            "duration",
            "eventTimezone",
            "rrule",
            "_sync_id",
            "availability",
            "accessLevel",
            "ownerAccount",
            "hasAttendeeData",
            "original_sync_id",
            "organizer",
            "guestsCanModify",
            "original_id",
            "eventStatus",
            "event_calendar_type",
            "event_image_type",
            "location_longitude",
            "location_latitude",
            "hasAlarmClock",
            "event_uuid",
            "conflict_tag",
            "hasAttachment",
            "cloudData3"
    };

    protected static final String[] acceptedMimeTypes = { "*/*" };

    /**
     * Filled by processAttachmentUris with rotated media uris for which neither a read grant nor
     * the storage permissions are held.
     */
    protected ArrayList<Uri> pendingUris;

    /**
     * The working list read by saveAttachments. In LocalAttachment, addAttachment clears it before
     * adding, so it holds at most one entry.
     */
    protected ArrayList<Attachment> attachments;

    /**
     * Both lists start empty, so saveAttachments and the size checks can run before anything has
     * been added.
     */
    protected AttachmentBase() {
        pendingUris = new ArrayList<>();
        attachments = new ArrayList<>();
    }

    /**
     * Runs synchronously on the calling thread and issues one provider query per cache folder.
     */
    public static void cleanUnusedAttachmentFiles(Context context) {
        deleteUnusedAttachmentDirs(context);
    }

    /**
     * Uses the application context rather than a passed one. Only directories whose name equals
     * eventUUID exactly are removed; plain files at the top level are skipped. A null eventUUID
     * matches no folder, because directory names are never null.
     */
    public static void deleteAttachCacheFiles(String eventUUID) {
        final String CALENABLER_FOLDER = "/attach/";
        File cache = new File(CalendarUtils.getAppContext().getExternalCacheDir(), CALENABLER_FOLDER);
        // listFiles gives null when the folder is missing or unreadable, so there is nothing to
        // delete.
        File[] files = cache.listFiles();
        if (files == null) {
            return;
        }
        for (File uuidFile : files) {
            if (!uuidFile.isDirectory() || !TextUtils.equals(eventUUID, uuidFile.getName())) {
                continue;
            }
            try {
                deleteRecursively(uuidFile.getCanonicalPath());
            } catch (IOException e) {
                CalendarLog.logWarnMessage("IAddAttachment", "deleteAttachCacheFiles exception");
            }
        }
    }

    /**
     * Deletes children first and then the node itself. A null or empty path does nothing. If a
     * child's canonical path cannot be resolved, a RuntimeException wrapping the IOException stops
     * the whole walk, and later siblings are not deleted.
     */
    public static void deleteRecursively(String empPath) {
        File file;
        if (TextUtils.isEmpty(empPath)) {
            return;
        }
        file = new File(empPath);
        {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // An unreadable directory is left in place together with everything below it.
                if (files == null) {
                    return;
                }
                for (File childFiles : files) {
                    try {
                        deleteRecursively(childFiles.getCanonicalPath());
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        // A directory is deleted only when a fresh listing shows no children. A child that failed
        // to delete therefore keeps its parent, because the result of File.delete is ignored.
        try {
            if (!file.isDirectory()) {
                file.delete();
            } else {
                File[] childFile = file.listFiles();
                if (childFile != null && childFile.length == 0) {
                    file.delete();
                }
            }
        } catch (SecurityException e) {
            CalendarLog.logWarnMessage("IAddAttachment", " delete file exception");
        }
    }

    /**
     * The two lists differ only by "calCloudData3", which sits right after "cloudData3". Every
     * later column shifts by one: cloudData4 is index 36 in the plain list and 37 in the other.
     * Code that reads columns by position must use the array actually returned here.
     */
    public static String[] getEventProjection() {
        if (HnUtils.isSupportCalCloudData3()) {
            return defaultEventColumnsWithCalData3;
        } else {
            return defaultEventColumns;
        }
    }

    public static void deleteUnUseFiles(Context context) {
        ThreadPoolManager.getInstance().execute(new RunnableTask(context, 1));
    }

    /**
     * Each subfolder name is treated as an event uuid and looked up by event_uuid. The projection
     * is null, so all columns come back, but only the row count is used.
     */
    private static void deleteUnusedAttachmentDirs(Context context) {
        File cache = new File(context.getExternalCacheDir(),"/attach/");
        final File[] files = cache.listFiles();
        if (files == null) {
            return;
        }
        for (File uuidFile : files) {
            if (uuidFile.isDirectory()) {
                final String eventUuid = uuidFile.getName();
                final String[] selectionArgs = {eventUuid};
                try (Cursor cursor = context.getContentResolver()
                    .query(CalendarContract.Events.CONTENT_URI, null, "event_uuid=?", selectionArgs,
                        null)) {
                    // A null cursor keeps the folder, so a folder is removed only when the
                    // provider answers with zero rows. Example: folder "abc" with no matching
                    // event gives count 0, and deleteAttachCacheFiles("abc") then rescans the
                    // attach folder and deletes it.
                    if (cursor != null && cursor.getCount() <= 0) {
                        deleteAttachCacheFiles(eventUuid);
                    }
                } catch (SQLiteException e) {
                    CalendarLog.logErrorDetail("IAddAttachment", "SQLiteException error may happened!");
                } catch (SecurityException e) {
                    CalendarLog.logErrorDetail("IAddAttachment", "SecurityException error may happened!");
                }
            }
        }
    }

    /**
     * Opens the content uri of each attachment once. Returns false if one of them could not be
     * found or accessed; any other failure stops the check and returns true.
     */
    private static boolean cacheAttachmentUri(Activity activity, ArrayList<Attachment> attachments) {
        for (Attachment attachment : attachments) {
            InputStream stream = null;
            try {
                // Opening the stream is enough to prove access; no bytes are read.
                stream = activity.getContentResolver().openInputStream(Uri.parse(attachment.contentUri));
            } catch (FileNotFoundException e) {
                CalendarLog.logWarnMessage("AttachmentUtil",
                        " cacheAttachmentUri->Failed FileNotFoundException to cache attachment");
                return false;
            } catch (SecurityException e) {
                CalendarLog.logWarnMessage("AttachmentUtil",
                        " cacheAttachmentUri->Failed to SecurityException cache attachment");
                return false;
            } catch (Exception e) {
                CalendarLog.logWarnMessage("AttachmentUtil",
                        " cacheAttachmentUri->Failed to Exception cache attachment");
                return true;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        CalendarLog.logWarnMessage("AttachmentUtil", "cacheAttachmentUri->Failed to close stream");
                    }
                }
            }
        }
        return true;
    }

    /**
     * Adds the operations that save the attachments of the event to {@code ops}.
     */
    public final void saveAttachments(Activity activity, ArrayList<ContentProviderOperation> ops, int eventIdIndex,
                                      long mcurAccountKey, String mUUID, boolean newEvent) {
        ArrayList<Attachment> attachments = this.attachments;
        CalendarLog.logInfoDetail("IAddAttachment", " onSaveAttachments size:" + attachments.size() + " isNew:" + newEvent);
        final String[] perms = new String[] {
            "android.permission.READ_EXTERNAL_STORAGE"
        };
        // The permission gate applies only when a uri cannot be opened and an activity is present.
        // If READ_EXTERNAL_STORAGE is already granted, saving continues anyway. If it is not
        // granted, a request with code 203 is started and no attachment operations are added to
        // ops.
        if (!attachments.isEmpty() && activity != null && !cacheAttachmentUri(activity, attachments)) {
            if (!PermissionUtils.isPermissionListGranted(perms, activity)) {
                PermissionUtils.checkPermissions(activity, perms, 203);
                return;
            }
        }
        // An attachment uuid is generated only when it is empty, so saving twice keeps the first
        // one. The event uuid is overwritten only by a non-empty mUUID. The account key is always
        // overwritten.
        if (attachments.size() != 0) {
            for (int i = 0; i < attachments.size(); i++) {
                Attachment attachment = attachments.get(i);
                if (TextUtils.isEmpty(attachment.getAttachmentUUID())) {
                    attachment.setAttachmentUUID(UUID.randomUUID().toString());
                }
                if (!TextUtils.isEmpty(mUUID)) {
                    attachment.setEventUUID(mUUID);
                }
                attachment.accountKey = mcurAccountKey;
            }

            CalendarLog.logInfoDetail("IAddAttachment", " save mAttachments eventIdIndex: " + eventIdIndex);
            for (Attachment attach : attachments) {
                ContentValues values = new ContentValues();
                values.put("fileName", attach.fileName);
                values.put("contentUri", attach.contentUri);
                values.put("size", attach.size);
                values.put("mimeType", attach.mimeType);
                values.put("uiState", attach.uiState);
                values.put("uiDownloadedSize", attach.uiDownloadedSize);
                values.put("cachedFile", attach.mCachedFileUri);
                values.put("flags", attach.flags);
                values.put("uuid", attach.attachmentUUID);
                values.put("event_uuid", attach.getEventUUID());

                // For a new event, eventIdIndex is the position of the event insert inside ops.
                // The back reference puts the generated id into event_id when the batch is
                // applied, so that insert must come earlier in the same batch. This branch adds no
                // hasAttachment update.
                if (newEvent) {
                    // the event id comes from the result of the event insert operation
                    ContentProviderOperation.Builder b =
                            ContentProviderOperation.newInsert(Attachment.ATT_EVENT_CONTENT_URI)
                                    .withValues(values);

                    b.withValueBackReference("event_id", eventIdIndex);
                    ops.add(b.build());
                } else {
                    // For an existing event, eventIdIndex is used as the real event row id. Each
                    // attachment adds an insert and an update setting hasAttachment to 1. Example:
                    // two attachments on event 42 give four operations: insert, update, insert,
                    // update.
                    values.put("event_id", eventIdIndex);
                    ops.add(ContentProviderOperation.newInsert(Attachment.ATT_EVENT_CONTENT_URI)
                            .withValues(values).build());
                    ContentProviderOperation.Builder b =
                            ContentProviderOperation.newUpdate(CalendarContract.Events.CONTENT_URI);
                    b.withSelection("_id = ?", new String[]{String.valueOf(eventIdIndex)});
                    b.withValue("hasAttachment", 1);
                    ops.add(b.build());
                }
            }
        }
    }
}
