/*
 * Base for adding attachments to calendar events. Subclasses handle picker results in
 * addAttachmentResult. onSaveAttachments turns mAddedAttachments into attachment inserts appended
 * to the caller's batch, but only once storage-read permission is settled. Static helpers choose
 * the event projection, read Attachment rows from a cursor and open an attachment's content for
 * reading. They also prune per-event cache folders under the external cache's attach directory
 * when no event has that folder's uuid.
 */
package com.hihonor.calendar.attachment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendar.EventInfoFragment;
import com.android.calendar.Utils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.attachment.mode.Attachment;
import com.hihonor.calendar.attachment.util.AttachmentUtil;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.editevent.EditEventFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * IAddAttachment base class
 */
public abstract class IAddAttachment {
    private static final String TAG = "IAddAttachment";

    public static final String FROM_INFO_TO_EDIT = "toEditFrom";

    // for Attachment infos
    public static final String[] INFO_ATTACHMENT_PROJECTION = new String[]{"_id", "title", "rrule",
            "allDay", "calendar_id", "dtstart", "_sync_id", "eventTimezone",
            "description", "eventLocation", "calendar_access_level", "displayColor",
            "hasAttendeeData", "organizer", "hasAlarm", "maxReminders",
            "allowedReminders", "customAppPackage", "customAppUri", "original_sync_id",
            "dtend", "duration", "event_calendar_type", "event_image_type",
            "location_longitude", "location_latitude", "eventEndTimezone",
            "selfAttendeeStatus", "hasAlarmClock", "event_uuid", "meeting_link",
            "conflict_tag", "vip_tag", "hasAttachment",
            "cloudData2", "cloudData3",
            "cloudData4", "cloudData5"};
    /**
     * Same columns as INFO_ATTACHMENT_PROJECTION plus calCloudData3 after cloudData3.
     * getInfoAttachmentProjection picks this one when HnUtils.isSupportCalCloudData3() is true.
     */
    public static final String[] INFO_ATTACHMENT_PROJECTION_CAL_CLOUD_DATA3 =
            new String[]{"_id", "title", "rrule",
            "allDay", "calendar_id", "dtstart", "_sync_id", "eventTimezone",
            "description", "eventLocation", "calendar_access_level", "displayColor",
            "hasAttendeeData", "organizer", "hasAlarm", "maxReminders",
            "allowedReminders", "customAppPackage", "customAppUri", "original_sync_id",
            "dtend", "duration", "event_calendar_type", "event_image_type",
            "location_longitude", "location_latitude", "eventEndTimezone",
            "selfAttendeeStatus", "hasAlarmClock", "event_uuid", "meeting_link",
            "conflict_tag", "vip_tag", "hasAttachment", "cloudData2",
            "cloudData3", "calCloudData3",
            "cloudData4", "cloudData5"};

    public static final String[] ATTACHMENT_EVENT_PROJECTIONS = {"_id", "title", "description",
            "eventLocation", "allDay", "hasAlarm", "calendar_id", "dtstart",
            "dtend", "duration", "eventTimezone", "rrule", "_sync_id",
            "availability", "accessLevel", "ownerAccount", "hasAttendeeData",
            "original_sync_id", "organizer", "guestsCanModify", "original_id",
            "eventStatus", "event_calendar_type", "event_image_type", "location_longitude",
            "location_latitude", "hasAlarmClock", "event_uuid", "conflict_tag",
            "hasAttachment", "cloudData3"};

    /**
     * The single wildcard type matches every MIME type.
     */
    protected static final String[] ACCEPTABLE_ATTACHMENT_SEND_INTENT_TYPES = new String[]{"*/*"};
    private static final String APKTYPE = "application/vnd.android.package-archive";
    private static final int ATTACHMENT_MAX_MULTIPICK_SIZE = 20;
    protected static final int ACTIVITY_REQUEST_PICK_ATTACHMENT = 1;
    protected static final int ACTIVITY_REQUEST_CAPTURE_IMAGE = 2;
    protected static final int ACTIVITY_REQUEST_GALLERY_IMAGE = 3;
    protected static final int GALLERY_REQUEST = 6;
    protected int mMaxAttachmentSize;
    protected boolean mPickingAttachment = false;
    protected boolean mPickingContacts = false;

    protected ArrayList<Uri> mAttachmentUriWaitToAdd = new ArrayList<>();
    /**
     * Attachments that onSaveAttachments turns into insert operations. Saving changes these
     * entries in place, filling their uuid, event uuid and account key.
     */
    protected ArrayList<Attachment> mAddedAttachments = new ArrayList<>();
    protected EventInfoFragment mEventInfoFragment;
    protected EditEventFragment mEditEventFragment;
    protected IAttachResultCall mResultCallback;

    /**
     * True only when HnUtils.getCalendarProviderSupport() returns exactly 1.
     */
    public static boolean isSupportAttachment() {
        return HnUtils.getCalendarProviderSupport() == 1;
    }

    protected abstract void iniData();

    public abstract void addAttachmentResult(Activity activity, IAttachResultCall callback,
                                             int requestCode, int resultCode, Intent data);

    /**
     * Runs on the shared thread pool and returns at once. Each subdirectory of the attach cache is
     * treated as an event uuid and deleted when no event row has that uuid. Plain files at that
     * level are left alone.
     */
    public static void deleteUnUseFiles(Context context) {
        CalendarThreadPool.getInstance().execute(() -> {
            String attachDir = "/attach/";
            File attachDirFile = new File(context.getExternalCacheDir(), attachDir);
            File[] filesArray = attachDirFile.listFiles();
            if (filesArray == null) {
                return;
            }
            for (File file : filesArray) {
                if (!file.isDirectory()) {
                    continue;
                }
                String name = file.getName();
                try (Cursor cursor = context.getContentResolver().query(
                        CalendarContract.Events.CONTENT_URI, null, "event_uuid=?", new String[]{name}, null)) {
                    // A null cursor does not count as a missing event, so the folder is kept when
                    // the query returns nothing. Query errors are logged and the loop goes on to
                    // the next folder.
                    if ((cursor != null) && cursor.getCount() <= 0) {
                        deleteAttachCacheFiles(name);
                    }
                } catch (SQLiteException e) {
                    Log.error(TAG, "SQLiteException error may happened!");
                } catch (SecurityException e) {
                    Log.error(TAG, "SecurityException error may happened!");
                }
            }
        });
    }

    /**
     * Deletes, on the calling thread, only the cache subfolder whose name equals uuid. It uses the
     * application context, not a caller's.
     */
    public static void deleteAttachCacheFiles(final String uuid) {
        Context context = Utils.getAppContext();
        String attachDir = "/attach/";
        File attachDirFile = new File(context.getExternalCacheDir(), attachDir);
        File[] filesArray = attachDirFile.listFiles();
        if (filesArray == null) {
            return;
        }
        for (File file : filesArray) {
            if (file.isDirectory() && TextUtils.equals(uuid, file.getName())) {
                try {
                    deleteFolderFile(file.getCanonicalPath(), true);
                } catch (IOException e) {
                    Log.warning(TAG, "deleteAttachCacheFiles exception");
                }
            }
        }
    }

    /**
     * Deletes depth-first, removing children before their parent. flag decides whether filePath
     * itself is removed. An empty path does nothing.
     */
    public static void deleteFolderFile(String filePath, boolean flag) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null) {
                    return;
                }
                for (File file2 : files) {
                    try {
                        deleteFolderFile(file2.getCanonicalPath(), true);
                    } catch (IOException e) {
                        // An IOException while resolving a child path ends the whole walk as a
                        // RuntimeException, leaving later entries in place.
                        throw new RuntimeException(e);
                    }
                }
            }
            if (flag) {
                try {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        // A directory is removed only if it is empty after the recursion, since
                        // File.delete cannot remove a non-empty directory. A child that failed to
                        // delete keeps its folder.
                        File[] files = file.listFiles();
                        if (files != null && files.length == 0) {
                            file.delete();
                        }
                    }
                } catch (SecurityException e) {
                    Log.warning(TAG, " delete file exception");
                }
            }
        }
    }

    public static String[] getInfoAttachmentProjection() {
        String[] infoAttachmentProjection;
        if (HnUtils.isSupportCalCloudData3()) {
            infoAttachmentProjection = INFO_ATTACHMENT_PROJECTION_CAL_CLOUD_DATA3;
        } else {
            infoAttachmentProjection = INFO_ATTACHMENT_PROJECTION;
        }
        return infoAttachmentProjection;
    }

    /**
     * Reads from the cursor's current position to its end, one Attachment per row. A null cursor
     * gives an empty list. The cursor is not closed here.
     */
    public static ArrayList<Attachment> getAttachments(Cursor attachmentsCursor) {
        ArrayList<Attachment> attachments = new ArrayList<>();
        if (attachmentsCursor != null) {
            while (attachmentsCursor.moveToNext()) {
                attachments.add(new Attachment(attachmentsCursor));
            }
        }
        return attachments;
    }

    /**
     * Operations are added only if the list is empty, no attachment needs storage permission, or
     * READ_EXTERNAL_STORAGE is granted. Otherwise the permission is requested with code 203, and
     * the batch gets no attachment operations from this call.
     */
    public void onSaveAttachments(Activity activity, ArrayList<ContentProviderOperation> ops, int eventIdIndex,
                                  long accountKey, String eventUUID, boolean isInsert) {
        ArrayList<Attachment> addedUris = mAddedAttachments;
        Log.info(TAG, " onSaveAttachments size:" + addedUris.size()
                + " isNew:" + isInsert);
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (addedUris.isEmpty() || !AttachmentUtil.isNeedPermission(activity, addedUris)
                || PermissionUtils.isPermissionListGranted(permissions, activity)) {
            uiSaveMessage(ops, addedUris, activity, eventIdIndex, accountKey, eventUUID, isInsert);
        } else {
            PermissionUtils.checkPermissions(activity, permissions, 203);
        }
    }

    private void uiSaveMessage(
            ArrayList<ContentProviderOperation> ops,
            ArrayList<Attachment> addedUris,
            Context context,
            int eventIdIndex,
            long accountKey,
            String eventUUID,
            boolean isInsert) {
        if (addedUris.size() == 0) {
            return;
        }
        int addedUriSize = addedUris.size();
        for (int i = 0; i < addedUriSize; i++) {
            Attachment attachment = addedUris.get(i);
            // An existing attachment uuid is kept, so saving again reuses it. A blank event uuid
            // leaves the attachment's event uuid unchanged.
            if (TextUtils.isEmpty(attachment.getAttachmentUUID())) {
                attachment.setAttachmentUUID(UUID.randomUUID().toString());
            }
            if (!TextUtils.isEmpty(eventUUID)) {
                attachment.setEventUUID(eventUUID);
            }
            attachment.accountKey = accountKey;
        }
        createAttachments(ops, isInsert, eventIdIndex, addedUris);
    }

    /**
     * Maps the Attachment fields to the attachment table's columns. event_id is not set here;
     * createAttachments adds it.
     */
    private ContentValues toContentValues(Attachment attachment) {
        ContentValues values = new ContentValues();
        values.put("fileName", attachment.fileName);
        values.put("contentUri", attachment.contentUri);
        values.put("size", Integer.valueOf(attachment.size));
        values.put("mimeType", attachment.mimeType);
        values.put("uiState", Integer.valueOf(attachment.uiState));
        values.put("uiDownloadedSize", Integer.valueOf(attachment.uiDownloadedSize));
        values.put("cachedFile", attachment.mCachedFileUri);
        values.put("flags", Integer.valueOf(attachment.flags));
        values.put("uuid", attachment.attachmentUUID);
        values.put("event_uuid", attachment.getEventUUID());
        return values;
    }

    private ArrayList<ContentProviderOperation> createAttachments(ArrayList<ContentProviderOperation> ops,
                                                                  boolean isNew, int eventIdIndex, ArrayList<Attachment> mAttachments) {
        Log.info(TAG, " save mAttachments eventIdIndex: " + eventIdIndex);
        if (mAttachments != null) {
            int attachSize = mAttachments.size();
            for (int i = 0; i < attachSize; i++) {
                Attachment att = mAttachments.get(i);
                ContentValues v = toContentValues(att);
                // For a new event, eventIdIndex is the position in ops of the event insert. The
                // back reference fills event_id with the id that insert returns; for example,
                // index 0 takes the first operation's result.
                if (isNew) {
                    ContentProviderOperation.Builder builder = ContentProviderOperation
                            .newInsert(Attachment.ATT_EVENT_CONTENT_URI)
                            .withValues(v);
                    builder.withValueBackReference("event_id", eventIdIndex);
                    ops.add(builder.build());
                } else {
                    // For an existing event, the same int is used directly as the event row id.
                    // Each attachment also adds an update setting hasAttachment to 1, so n
                    // attachments add 2n operations.
                    v.put("event_id", eventIdIndex);
                    ops.add(ContentProviderOperation
                            .newInsert(Attachment.ATT_EVENT_CONTENT_URI)
                            .withValues(v).build());
                    ContentProviderOperation.Builder builder = ContentProviderOperation
                            .newUpdate(CalendarContract.Events.CONTENT_URI);
                    builder.withSelection("_id = ?", new String[]{String.valueOf(eventIdIndex)});
                    builder.withValue("hasAttachment", 1);
                    ops.add(builder.build());
                }
            }
        }
        // Returns the same list that was passed in, now with the new operations appended.
        return ops;
    }

    /**
     * Returns a read-only descriptor that the caller must close. It returns null when the
     * attachment or its content uri is empty, or when opening fails; the three caught exceptions
     * are only logged.
     */
    public static ParcelFileDescriptor initializeAttachmentFds(Context context, Attachment attachment) {
        if (attachment == null) {
            return null;
        }
        ParcelFileDescriptor fd = null;
        String contentUri = attachment.getContentUri();
        if (TextUtils.isEmpty(contentUri)) {
            return null;
        }
        Uri uri = Uri.parse(contentUri);
        try {
            fd = context.getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            Log.e(TAG, "initializeAttachmentFds->"
                    + "Exception attempting to open attachment" + e.getMessage());
        } catch (IllegalStateException e) {
            Log.e(TAG, "initializeAttachmentFds->"
                    + "IllegalStateException: Only owner is able to interact"
                    + "with pending media.");
        } catch (SecurityException e) {
            Log.e(TAG,
                    "initializeAttachmentFds->"
                            + "Security Exception attempting to open attachment" + e.getMessage());
        }
        return fd;
    }

}
