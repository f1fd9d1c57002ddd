/*
 * Writes remote calendar data into the Android calendar provider and onto local storage. Calendars
 * are found by their _SYNC_ID column, which holds the remote calendar id, except that insertion
 * without an owner account matches on the account sequence column. New rows get one fixed account
 * type and are written as a sync adapter. Event deletion first resolves the local calendar row id
 * through queryCalendarTable. saveRequestFile writes downloaded streams to files, and
 * unzipFullFile expands a temp.zip already present in a directory, so the archive must be saved
 * before unzipping.
 */
package com.hihonor.calendar.wps.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.calendar.Utils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.ZipUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.fsdd.IDownLoadConstants;
import com.hihonor.calendar.wps.model.bean.CalendarInfo;
import com.hihonor.calendar.wps.model.bean.WpsCalendarInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.TimeZone;
import java.util.zip.ZipException;

public class OperationDataManagerImpl implements IOperationDataManager, IDownLoadConstants {

    private static final String TAG = "OperationDataManagerImpl";

    /**
     * Readers use these columns by position: 0 is the local row id, 1 the sync id, 2 the owner
     * account and 3 the display name, so reordering breaks insertAccountToDataBase and
     * queryCalendarTable.
     */
    private static final String[] CALENDARS_PROJECTIONS = new String[]{
        CalendarContract.Calendars._ID,
        CalendarContract.Calendars._SYNC_ID,
        CalendarContract.Calendars.OWNER_ACCOUNT,
        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
        "cp_account_seq",
    };

    /**
     * Supplies the content resolver for every provider call and the color chosen for new
     * calendars.
     */
    private Context mContext;

    /**
     * Null until initDirectoryPath finds a storage path; afterwards it keeps the last events
     * directory built there.
     */
    private String mDirectoryPath;

    public OperationDataManagerImpl(Context context) {
        mContext = context;
    }

    @Override
    public String initDirectoryPath(Context context) {
        // Builds the first inner storage path plus /Calendar/events, then caches and returns it.
        // When that first entry is null the result is an empty string, and a toast is shown only
        // if the previously cached directory does not exist.
        String[] sDefaultPath = Utils.getInnerSdcardPath(context.getApplicationContext());
        if (sDefaultPath[0] != null) {
            mDirectoryPath = sDefaultPath[0] + "/Calendar/events";
            return mDirectoryPath;
        } else {
            if (!Utils.getDirectoryExists(mDirectoryPath)) {
                Toast.makeText(context, R.string.open_holiday_file_failed, Toast.LENGTH_SHORT).show();
                Log.error(TAG, "open file failed, likely the storage is full");
                return "";
            }
        }

        return "";
    }

    /**
     * 新增账户到数据库
     */
    @Override
    public void insertAccountToDataBase(
            String calendarId, String displayName, String serviceId, String accountSeq, String ownerAccount) {
        Cursor cursor = null;
        try {
            // 查询账户是否存在
            boolean isAccountExist = false;
            // Starts as the owner passed in; the loop below can replace it with the owner stored
            // on a row.
            String accountName = ownerAccount;
            final String selection;
            final String[] selectionArgs = new String[1];
            // With no owner account the lookup is by account sequence, otherwise by sync id equal
            // to the remote calendar id.
            if (TextUtils.isEmpty(ownerAccount)) {
                selection = "cp_account_seq = ? ";
                selectionArgs[0] = accountSeq;
            } else {
                selection = CalendarContract.Calendars._SYNC_ID + " = ? ";
                selectionArgs[0] = calendarId;
            }
            cursor = mContext.getContentResolver().query(
                    CalendarContract.Calendars.CONTENT_URI, CALENDARS_PROJECTIONS,
                    selection, selectionArgs, null);
            if (cursor != null) {
                // A row whose sync id equals calendarId marks the calendar as present and stops
                // the scan; otherwise each row's owner overwrites accountName. Example: two rows
                // sharing the sequence but with other sync ids leave the second row's owner and
                // isAccountExist false, so the new calendar joins that account.
                while (cursor.moveToNext()) {
                    String tempSyncId = cursor.getString(1);
                    String tempOwnerAccount = cursor.getString(2);
                    if (tempSyncId != null && tempSyncId.equals(calendarId)) {
                        isAccountExist = true;
                        accountName = tempOwnerAccount;
                        break;
                    }
                    accountName = tempOwnerAccount;
                }
            }

            Log.i(TAG, "insertAccountToDataBase isAccountExist = " + isAccountExist);
            // 账户不存在时新增账户
            if (cursor == null || !isAccountExist) {
                ContentValues cv = new ContentValues();
                cv.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
                cv.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.dorbebex.calendar.caldav");
                cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);

                // The calendar is read-only with sync enabled, and DIRTY marks it as carrying
                // local changes.
                cv.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_READ);
                cv.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
                cv.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
                // 时区
                cv.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
                cv.put(CalendarContract.Calendars.DIRTY, 1);
                cv.put(CalendarContract.Calendars.CALENDAR_COLOR, HSVUtils.getNearColor(mContext));

                // _SYNC_ID carries the remote calendar id that later update, delete and query
                // calls match on; the other extra columns tag the row with its service, source and
                // account sequence.
                cv.put(CalendarContract.Calendars._SYNC_ID, calendarId);
                cv.put("service_id", serviceId);
                cv.put(CalendarContract.Calendars.CAL_SYNC4, "calendar_kingsoft");
                cv.put("cp_account_seq", accountSeq);

                // New calendar rows must come from a sync adapter, so the URI carries that flag
                // plus the same account name and type as the values.
                final Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.dorbebex.calendar.caldav")
                        .build();
                mContext.getContentResolver().insert(uri, cv);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "insertAccountToDataBase -> fail");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "insertAccountToDataBase -> the provider is old");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 修改数据库里面的账户
     */
    @Override
    public int updateAccountToDataBase(WpsCalendarInfo updateInfo) {
        // A null request changes nothing and reports zero updated rows.
        if (updateInfo == null) {
            Log.e(TAG, "updateAccountToDataBase updateInfo is null");
            return 0;
        }
        int count = 0;
        Cursor cursor = null;
        try {
            // 查询账户是否存在
            cursor = mContext.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, CALENDARS_PROJECTIONS,
                    CalendarContract.Calendars._SYNC_ID + " = ? ",
                    new String[] {
                        updateInfo.getCalendarId()
                    }, null);

            // Only the display name changes, taken from the remote summary, and only when some row
            // already has this sync id. The result is the provider's updated-row count, or 0 when
            // no row matched or access was denied.
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues cv = new ContentValues();
                cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, updateInfo.getSummary());
                count = mContext.getContentResolver().update(
                        CalendarContract.Calendars.CONTENT_URI,
                        cv,
                        CalendarContract.Calendars._SYNC_ID + " = ?",
                        new String[] {
                            updateInfo.getCalendarId()
                        });
            }
            Log.i(TAG, "updateAccountToDataBase count = " + count);
        } catch (SecurityException e) {
            Log.e(TAG, "updateAccountToDataBase fail");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 删除指定账户
     */
    @Override
    public int deleteAccountToDataBase(String calendarId) {
        int count = 0;
        try {
            // Matches on sync id alone, so calendars of any account type with this id are removed;
            // a security failure leaves the count at 0.
            count = mContext.getContentResolver()
                    .delete(CalendarContract.Calendars.CONTENT_URI, CalendarContract.Calendars._SYNC_ID + " = ?",
                            new String[] {
                                calendarId
                            });
            Log.e(TAG, "delete account" + count);
        } catch (SecurityException e) {
            Log.e(TAG, "deleteAccountToDataBase fail");
        }
        return count;
    }

    @Override
    public int deleteAllAccount(String ownerAccount) {
        int count = 0;
        try {
            // Removes only this owner's calendars of the fixed account type; the owner's calendars
            // of other types stay.
            count = mContext.getContentResolver().delete(CalendarContract.Calendars.CONTENT_URI,
                    CalendarContract.Calendars.OWNER_ACCOUNT + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ? ",
                    new String[] {
                        ownerAccount, "com.dorbebex.calendar.caldav"
                    });
        } catch (SecurityException e) {
            Log.e(TAG, "deleteAllAccount fail");
        }
        Log.i(TAG, "delete All Account event = " + count);
        return count;
    }

    /**
     * 删除指定事件
     */
    @Override
    public int deleteEventToDataBase(String seriviceId, String eventUid, String accountName) {
        int count = 0;
        try {
            // The first argument is looked up as a calendar sync id; the second is the event's
            // sync id.
            CalendarInfo info = queryCalendarTable(seriviceId, eventUid);
            // queryCalendarTable sets the sync id only when exactly one calendar matched, so an
            // empty one means nothing is deleted.
            if (info != null && !TextUtils.isEmpty(info.getSyncId())) {
                String calendarId = info.getCalendarId();
                // Deletion is limited to the resolved local calendar row id, so events with the
                // same uid in other calendars stay.
                count =
                        mContext.getContentResolver()
                                .delete(
                                        CalendarContract.Events.CONTENT_URI,
                                        CalendarContract.Events._SYNC_ID + " = ? AND " + CalendarContract.Events.CALENDAR_ID + " = ?",
                                        new String[] {
                                            eventUid, calendarId
                                        });
            }
            Log.i(TAG, "delet event = " + count);
        } catch (SecurityException e) {
            Log.e(TAG, "deleteEventToDataBase fail");
        }
        return count;
    }

    @Override
    public CalendarInfo queryCalendarTable(String calendarId, String accountName) {
        // Never returns null. The fields stay unset unless exactly one calendar of the fixed
        // account type has this sync id, so zero or two matches both give an empty result.
        CalendarInfo info = new CalendarInfo();
        Cursor calendarCursor = null;
        try {
            calendarCursor = mContext.getContentResolver().query(
                    CalendarContract.Calendars.CONTENT_URI, CALENDARS_PROJECTIONS,
                    CalendarContract.Calendars._SYNC_ID + " = ? AND " +
                    CalendarContract.Calendars.ACCOUNT_TYPE + " = ? ",
                    new String[] {
                        calendarId, "com.dorbebex.calendar.caldav"
                    }, null);
            if (calendarCursor != null && calendarCursor.getCount() == 1) {
                calendarCursor.moveToFirst();
                // Column 0 is the local row id, stored as the calendar id, while the sync id is
                // the remote id passed in.
                info.setCalendarId(calendarCursor.getString(0));
                info.setSyncId(calendarId);
                info.setOwnerAccount(calendarCursor.getString(2));
                info.setDisplayName(calendarCursor.getString(3));
            }
        } catch (SecurityException e) {
            Log.e(TAG, "queryCalendarTable fail");
        } finally {
            if (calendarCursor != null) {
                calendarCursor.close();
            }
        }
        return info;
    }

    @Override
    public void saveRequestFile(String filePath, InputStream result, String fileName) {
        if (result == null) {
            Log.error(TAG, "result is null!");
            return;
        } else {
            File dir = new File(filePath);
            // A missing directory is created first; if that fails the method returns before any
            // file is opened.
            if (!dir.exists() && !dir.mkdirs()) {
                Log.error(TAG, "create new directory error, maybe storage is full.");
                return;
            }
            int len = 0;
            byte[] buffer = new byte[4096];
            FileOutputStream output = null;
            try {
                dir.setWritable(true);
                output = new FileOutputStream(Utils.getFilePath(filePath, fileName));
                // Copies in 4096-byte chunks until read returns -1, overwriting any existing file
                // of that name.
                while ((len = result.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                output.flush();
            } catch (IOException e) {
                Log.error(TAG, "saveRequestFile IOException");
                // exception exit, delete the file
                File errorFile = new File(Utils.getFilePath(filePath, fileName));
                if (errorFile.exists()) {
                    if (errorFile.delete()) {
                        Log.info(TAG, "success delete the exception file.");
                    }
                }
            } finally {
                // Both streams are closed here, so once a copy starts the method owns the input
                // stream and the caller must not reuse it.
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        Log.error(TAG, "IOException: stream closed failed!");
                    }
                }
                try {
                    result.close();
                } catch (IOException e) {
                    Log.error(TAG, "IOException: stream closed failed!");
                }
            }
        }
    }

    /**
     * 将zip包解压到对应目录
     */
    @Override
    public boolean unzipFullFile(String filePath) {

        boolean isSuccessUnZip = false;

        // The archive must already sit in filePath as temp.zip, for instance written by
        // saveRequestFile with that name; it is extracted into the same directory.
        File restoredZipFile = new File(Utils.getFilePath(filePath, "temp.zip"));
        final boolean restoredZipExist = restoredZipFile.exists();
        if (restoredZipExist) {
            android.util.Log.i(TAG, "backupRecoverComplete restoredZipFile exist");
            try {
                ZipUtils.unZipFile(mContext, restoredZipFile, filePath);
                // Success is recorded once extraction returns, before deleting temp.zip, so a
                // failed delete still reports true.
                isSuccessUnZip = true;
                restoredZipFile.delete();
            } catch (ZipException e) {
                android.util.Log.w(TAG, "backupRecoverComplete ZipException");
            } catch (IOException e) {
                android.util.Log.w(TAG, "backupRecoverComplete IOException");
            } catch (Exception e) {
                android.util.Log.w(TAG, "unZipFile has exception" + e);
            }
        } else {
            android.util.Log.i(TAG, "restoredZipFile not exist");
        }

        return isSuccessUnZip;
    }
}
