/*
 * Keeps the local calendar provider in step with a remote calendar service and stages downloaded
 * event files on disk. Calendars are matched by their _sync_id, which holds the remote account or
 * calendar id, and in queryCalendarInfo also by the shared account type. insertAccount creates
 * such a row, updateAccount renames it, deleteAccount removes it, and deleteEvent asks
 * queryCalendarInfo for the local calendar id before deleting one event. Separately,
 * getEventsDirectory picks a storage folder, saveStreamToFile writes a download into a folder, and
 * restoreFromZip unpacks a temp.zip found in one. Provider security failures are logged and turned
 * into zero or empty results rather than thrown.
 */
package com.hihonor.calendar.wps.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.ZipUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.wps.model.bean.CalendarInfo;
import com.hihonor.calendar.wps.model.bean.WpsCalendarInfo;
import com.hihonor.calendar.wps.view.WpsFileDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.TimeZone;
import java.util.zip.ZipException;

public class CalendarDataManager {
    private static final String INSERT_CALENDAR_ACCOUNT_NAME = "ownerAccount";

    private static final String INSERT_CALENDAR_DISPLAY_NAME = "calendar_displayName";

    private static final String INSERT_CALENDAR_COLOR = "calendar_color";

    private static final String INSERT_CALENDAR_SYNC_ID = "_sync_id";

    private static final String INSERT_CALENDAR_SERVICE_ID = "service_id";

    private static final String INSERT_CALENDAR_SERVICE_KEY = "cal_sync4";

    /**
     * Account sequence column; insertAccount looks calendars up by it when no old sequence is
     * given, and it is fetched as column 4 of calendarProjection.
     */
    private static final String INSERT_CALENDAR_ACCOUNT_SEQ = "cp_account_seq";

    /**
     * Readers fetch columns by position, so this order is fixed: 0 is the local row id, 1 the sync
     * id, 2 the owner account and 3 the display name; reordering would silently swap values in
     * insertAccount and queryCalendarInfo.
     */
    private static final String[] calendarProjection = new String[]{
        CalendarContract.Calendars._ID, // 0
        CalendarContract.Calendars._SYNC_ID, // 1
        CalendarContract.Calendars.OWNER_ACCOUNT, // 2
        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, //3
        INSERT_CALENDAR_ACCOUNT_SEQ, //4
    };

    /**
     * Set only by getEventsDirectory when a files directory is available; restoreFromZip takes its
     * own path argument instead of reading this field.
     */
    private String calendarPath;

    private Context context;

    public CalendarDataManager(Context context) {
        this.context = context;
    }

    /**
     * delete event.
     *
     * @param accountId account Id
     * @param eventId   event Id
     * @return delete row number
     */
    public final int deleteEvent(String accountId, String eventId) {
        int deleteEvent = 0;
        try {
            // queryCalendarInfo fills the sync id only when exactly one calendar of the shared
            // account type matches, so zero or duplicate matches leave it empty and nothing is
            // deleted.
            CalendarInfo calendarInfo = queryCalendarInfo(accountId); // query local databases
            if (!TextUtils.isEmpty(calendarInfo.getSyncId())) {
                // Matching the calendar id as well as the event sync id keeps the delete from
                // touching events with the same sync id in other calendars.
                String[] eventIdArgs = new String[]{eventId, calendarInfo.getCalendarId()};
                deleteEvent = context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                        CalendarContract.Events._SYNC_ID + " = ? AND " + CalendarContract.Events.CALENDAR_ID + " = ?",
                        eventIdArgs);
            }
            CalendarLog.logInfo("OperationDataManagerImpl", "delet event = " + deleteEvent);
        } catch (SecurityException securityException) {
            CalendarLog.logError("OperationDataManagerImpl", "deleteEventToDataBase fail");
        }
        return deleteEvent;
    }

    /**
     * delete account.
     *
     * @param accountId accountId
     * @return delete row number
     */
    public final int deleteAccount(String accountId) {
        int deleteAccount = 0;
        try {
            // Deletes by sync id alone, with no account type condition, and returns the number of
            // calendar rows removed: 0 if none matched or the provider refused.
            deleteAccount = context.getContentResolver().delete(CalendarContract.Calendars.CONTENT_URI,
                    CalendarContract.Calendars._SYNC_ID + " = ?", new String[]{accountId});
            CalendarLog.logError("OperationDataManagerImpl", "delete account" + deleteAccount);
        } catch (SecurityException securityException) {
            CalendarLog.logError("OperationDataManagerImpl", "deleteAccountToDataBase fail");
        }
        return deleteAccount;
    }

    /**
     * get events directory.
     *
     * @param service service instance
     * @return local events directory path
     */
    public final String getEventsDirectory(WpsFileDownloadService service) {
        // Only the first returned path is used; when it is present, the events folder path is
        // built under it and cached in calendarPath, without creating the directory here.
        String[] paths = CalendarUtils.getFilesDirPaths(service.getApplicationContext());
        if (paths[0] != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(paths[0]).append("/Calendar/events");
            calendarPath = builder.toString();
            return calendarPath;
        }
        // Reached only when the first path is null; calendarPath then holds whatever an earlier
        // call stored, and an empty string is returned whether or not the directory check passes,
        // with a toast when it fails.
        if (!CalendarUtils.ensureDirectoryExists(calendarPath)) {
            Toast.makeText(service, R.string.open_holiday_file_failed, Toast.LENGTH_SHORT).show();
            CalendarLog.logErrorDetail("OperationDataManagerImpl", "open file failed, likely the storage is full");
            return "";
        }
        return "";
    }

    /**
     * insert an account to the table of local calendars.
     *
     * @param accountId account Id
     * @param summary   account name
     * @param serviceId wps serviceId
     * @param newSeq newSeq
     * @param oldSeq oldSeq
     */
    public final void insertAccount(String accountId, String summary, String serviceId, String newSeq, String oldSeq) {
        Cursor cursor = null;
        boolean isAccountExist = false;
        // Falls back to oldSeq as the account name if no row is read; each row read below
        // overwrites it, so an inserted calendar takes the owner account of the last row examined.
        String ownerAccount = oldSeq;
        try {
            // Without an old sequence, candidate calendars are found by the new account sequence;
            // with one, by the remote account id in _sync_id. For example, an empty oldSeq and
            // newSeq "2" searches cp_account_seq = "2" and reuses a found row's owner account for
            // the new calendar.
            String selection = "cp_account_seq = ? ";
            String selectionArgs = newSeq;
            if (!TextUtils.isEmpty(oldSeq)) {
                selection = INSERT_CALENDAR_SYNC_ID + " = ? ";
                selectionArgs = accountId;
            }
            cursor = context.getContentResolver()
                    .query(Calendars.CONTENT_URI, calendarProjection, selection, new String[]{selectionArgs}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String syncId = cursor.getString(1); // SyncID
                    ownerAccount = cursor.getString(2); // ownerAccount
                    // some data in the table is null, null.equals will throw NullPointException
                    if (syncId != null && syncId.equals(accountId)) {
                        isAccountExist = true;
                        break;
                    }
                }
            }
            CalendarLog.logInfo("OperationDataManagerImpl", "insertAccountToDataBase isAccountExist = " + isAccountExist);
            // A calendar is inserted when the query returned no cursor or no row carries this sync
            // id; a match means the account already exists and nothing is written.
            if (cursor == null || !isAccountExist) {
                ContentValues cv = new ContentValues();
                // account name and account type must be set!
                cv.put(Calendars.ACCOUNT_NAME, ownerAccount);
                cv.put(Calendars.ACCOUNT_TYPE, "com.dorbebex.calendar.caldav");
                cv.put(INSERT_CALENDAR_DISPLAY_NAME, summary);
                // Read access only, so the calendar is offered to the user as not editable.
                cv.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_READ);
                cv.put(Calendars.SYNC_EVENTS, 1);
                cv.put(INSERT_CALENDAR_ACCOUNT_NAME, ownerAccount);
                // Uses the device's time zone at insert time; this class does not change it later.
                cv.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
                cv.put(Calendars.DIRTY, 1);
                cv.put(INSERT_CALENDAR_COLOR, HSVUtils.getNearColor(context));
                // The remote account id becomes _sync_id, the key by which queryCalendarInfo,
                // deleteAccount and updateAccount find the calendar.
                cv.put(INSERT_CALENDAR_SYNC_ID, accountId);
                cv.put(INSERT_CALENDAR_SERVICE_ID, serviceId);
                cv.put(INSERT_CALENDAR_SERVICE_KEY, "calendar_kingsoft");
                cv.put(INSERT_CALENDAR_ACCOUNT_SEQ, newSeq);
                // The provider lets only sync adapters create calendars and set sync columns, so
                // the URI carries caller_is_syncadapter together with the same account name and
                // type as the values.
                Uri newCalendar = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                        .appendQueryParameter("caller_is_syncadapter", "true")
                        .appendQueryParameter(Calendars.ACCOUNT_NAME, ownerAccount)
                        .appendQueryParameter(Calendars.ACCOUNT_TYPE, "com.dorbebex.calendar.caldav")
                        .build();
                context.getContentResolver().insert(newCalendar, cv);
            }
        } catch (SecurityException securityException) {
            CalendarLog.logError("OperationDataManagerImpl", "insertAccountToDataBase -> fail");
        } catch (IllegalArgumentException ex) {
            // if the provider is old, abnormity occurs.
            CalendarLog.logError("OperationDataManagerImpl", "insertAccountToDataBase -> the provider is old");
        } finally {
            // The cursor is closed on every path, including after the early break from the scan.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * query calendar information.
     *
     * @param id calendar sync Id
     * @return CalendarInfo calendar information
     */
    public final CalendarInfo queryCalendarInfo(String id) {
        // Returned even on failure, so callers always get a non-null object whose fields stay
        // unset unless exactly one calendar matched.
        CalendarInfo calendarInfo = new CalendarInfo();
        Cursor query = null;
        try {
            query = context.getContentResolver()
                    .query(Calendars.CONTENT_URI, calendarProjection,
                            "_sync_id = ? AND account_type = ? ",
                            new String[]{id, "com.dorbebex.calendar.caldav"}, null);
            // More than one match is treated like none, so an ambiguous sync id does not pick an
            // arbitrary calendar.
            if (query != null && query.getCount() == 1) {
                query.moveToFirst();
                calendarInfo.setCalendarId(query.getString(0));
                // The sync id is copied from the argument rather than from column 1; the selection
                // makes the two equal.
                calendarInfo.setSyncId(id);
                calendarInfo.setOwnerAccount(query.getString(2));
                calendarInfo.setDisplayName(query.getString(3));
            }
        } catch (SecurityException securityException) {
            CalendarLog.logError("OperationDataManagerImpl", "queryCalendarTable fail");
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return calendarInfo;
    }

    /**
     * save inputstream to local file.
     *
     * @param inputStream http response inputStream
     * @param path        file parent path
     * @param fileName    file name
     */
    public final void saveStreamToFile(InputStream inputStream, String path, String fileName) {
        FileOutputStream fileOutStream = null;
        // With no stream, no directory or file is created.
        if (inputStream == null) {
            CalendarLog.logErrorDetail("OperationDataManagerImpl", "result is null!");
            return;
        }
        File file = new File(path);
        // The whole parent path is created; if that fails, for example when storage is full, the
        // method returns without writing.
        if (!file.exists()) {
            boolean res = file.mkdirs();
            if (!res) {
                CalendarLog.logErrorDetail("OperationDataManagerImpl",
                        "create new directory error, maybe storage is full.");
                return;
            }
        }
        // Copies in 4096-byte chunks; read returns the count actually filled, so only that many
        // bytes are written each pass, and -1 ends the loop at end of stream.
        byte[] buf = new byte[4096];
        int ch;
        try {
            // Makes the directory, not the target file, writable.
            file.setWritable(true);
            fileOutStream = new FileOutputStream(CalendarUtils.joinPath(path, fileName));
            while ((ch = inputStream.read(buf)) != -1) {
                fileOutStream.write(buf, 0, ch);
            }
            fileOutStream.flush();
        } catch (IOException e) {
            CalendarLog.logErrorDetail("OperationDataManagerImpl", "saveRequestFile IOException");
            // A failed copy deletes the partial file so a later reader does not see truncated
            // data.
            File partFile = new File(CalendarUtils.joinPath(path, fileName));
            if (partFile.exists() && partFile.delete()) {
                CalendarLog.logInfoDetail("OperationDataManagerImpl", "success delete the exception file.");
            }
        } finally {
            if (fileOutStream != null) {
                try {
                    fileOutStream.close();
                } catch (IOException ex) {
                    CalendarLog.logErrorDetail("OperationDataManagerImpl", "IOException: stream closed failed!");
                }
            }
            // The input stream is closed here too, so it belongs to this method once passed in and
            // must not be reused by the caller.
            try {
                inputStream.close();
            } catch (IOException ex) {
                CalendarLog.logErrorDetail("OperationDataManagerImpl", "IOException: stream closed failed!");
            }
        }
    }

    /**
     * unzip restored zip file.
     *
     * @param calendarPath calendarPath
     * @return true or false
     */
    public final boolean restoreFromZip(String calendarPath) {
        boolean restoreFromZipResult = false;
        // Expects the archive under the fixed name temp.zip inside the given folder and unpacks it
        // into that same folder.
        File restoredZipFile = new File(CalendarUtils.joinPath(calendarPath, "temp.zip"));
        if (restoredZipFile.exists()) {
            Log.i("OperationDataManagerImpl", "backupRecoverComplete restoredZipFile exist");
            try {
                ZipUtils.unZipFile(context, restoredZipFile, calendarPath);
                // Success is recorded before the archive is removed, so a failed delete still
                // returns true and leaves temp.zip for a later call to find.
                restoreFromZipResult = true;
                restoredZipFile.delete();
            } catch (ZipException ze) {
                Log.w("OperationDataManagerImpl", "backupRecoverComplete ZipException");
            } catch (IOException ioe) {
                Log.w("OperationDataManagerImpl", "backupRecoverComplete IOException");
            } catch (Exception e) {
                Log.w("OperationDataManagerImpl", "unZipFile has exception" + e);
            }
        } else {
            Log.i("OperationDataManagerImpl", "restoredZipFile not exist");
        }
        return restoreFromZipResult;
    }

    /**
     * update an account to the table of local calendars.
     *
     * @param calendarInfo wps calendarInfo
     * @return returnValue
     */
    public final int updateAccount(WpsCalendarInfo calendarInfo) {
        int returnValue = 0;
        Cursor cursor = null;
        try {
            // The remote calendar id is matched against _sync_id, the same column insertAccount
            // fills with the account id.
            cursor = context.getContentResolver().query(Calendars.CONTENT_URI, calendarProjection,
                    "_sync_id = ? ", new String[]{calendarInfo.getCalendarId()}, null);
            // Only the display name changes, and only when a matching row exists; the update count
            // is returned, or 0 when no row matched or on a security failure.
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues cv = new ContentValues();
                cv.put(INSERT_CALENDAR_DISPLAY_NAME, calendarInfo.getSummary());
                returnValue = context.getContentResolver()
                        .update(Calendars.CONTENT_URI, cv, "_sync_id = ?", new String[]{calendarInfo.getCalendarId()});
            }
            CalendarLog.logInfo("OperationDataManagerImpl", "updateAccountToDataBase count = " + returnValue);
        } catch (SecurityException securityException) {
            CalendarLog.logError("OperationDataManagerImpl", "updateAccountToDataBase fail");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return returnValue;
    }
}
