/*
 * A content provider that a backup client drives through call(), query(), insert() and openFile()
 * to copy calendar data between devices. For backup, backup_query lists the URIs and row counts,
 * query() serves the two subscription tables and widget rows, and a read-mode openFile() zips the
 * shared_prefs, files, countdown and picture directories into a cache archive. For restore,
 * backup_recover_start compares versions and names the URIs to restore, insert() adds rows, and a
 * write-mode openFile() gives out an empty archive. backup_recover_complete then unpacks it and
 * restarts the process. The fields showAge, legacyRestore and backupVersion carry state between
 * these separate calls on the same provider instance.
 */
package com.android.calendar.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.q_2;

import com.android.calendar.CalendarUtils;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.ZipUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.countdown.CountdownUtils;
import com.hihonor.calendar.intelligent.db.CalendarDbOpenHelper;
import com.hihonor.calendar.subscription.utils.BackupProviderUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.util.CommonUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;


public class BackupProvider extends ContentProvider {
    /**
     * Fallback for the stored version preference; with nothing stored, any incoming version of 1
     * or more counts as newer in backupRecoverStart.
     */
    public static final int DEFAULT_VERSION = 0;

    private static final String TAG = "CalendarBackupProvider";

    private static final String CALENDAR_BACKUP_AUTHORITY = "com.android.calendar.backupprovider";

    /**
     * Prefix for every URI handed to the backup client; appending a path segment such as
     * subscription_status gives a URI that uriMatcher recognises, so the two must keep the same
     * authority.
     */
    private static final String CALENDAR_BACKUP_CONTENT = "content://com.android.calendar.backupprovider/";

    /**
     * Bundle keys shared with the backup client: version and the URI lists go out from backupQuery
     * and backupRecoverStart, and version is read back from the restore extras.
     */
    private static final String BACKUP_VERSION_KEY = "version";

    private static final String BACKUP_OPENFILE_URI_LIST_KEY = "openfile_uri_list";

    private static final String BACKUP_URI_LIST_KEY = "uri_list";

    private static final String BACKUP_URI_LIST_COUNT_KEY = "uri_list_need_count";

    private static final String BACKUP_PERMIT_KEY = "permit";

    private static final String BACKUP_ABILITY_INFO_KEY = "ability_info";

    private static final String SHOW_AGE_KEY = "show_age";

    /**
     * Default-preference key holding the backup version this device last recorded or restored;
     * backupRecoverStart compares against it and the exit thread overwrites it.
     */
    private static final String CURRENT_VERSION = "pref_key_calendar_preference_backup_version";

    /**
     * Single archive name in the cache directory, used by both openFile branches,
     * backupRecoverStart and backupRecoverComplete, so only one export or import archive exists at
     * a time.
     */
    private static final String BACKUP_RECOVER_ZIP_NAME = "calendar_backup.zip";

    /**
     * Method names accepted by call(); any other non-empty name is only logged and gets null.
     */
    private static final String BACKUP_METHOD_START = "backup_start";

    private static final String BACKUP_METHOD_QUERY = "backup_query";

    private static final String BACKUP_METHOD_RECOVER_START = "backup_recover_start";

    private static final String BACKUP_METHOD_RECOVER_COMPLETE = "backup_recover_complete";

    private static final String BACKUP_SHARED_PREFERENCE_PATH = "shared_prefs";

    /**
     * Path segments for the four URIs; BACKUP_APP_WIDGET_ID also equals WIDGET_ID_TABLE, which is
     * why insert and query can compare a table name against it.
     */
    private static final String BACKUP_SHARED_PREFERENCE = "shared_pref";

    private static final String BACKUP_SUBSCRIPTION_RELATION = "subscription_relation";

    private static final String BACKUP_SUBSCRIPTION_STATUS = "subscription_status";

    private static final String BACKUP_APP_WIDGET_ID = "AppWidgetId_table";

    private static final String SUBSCRIPTION_RELATION_TABLE = "Subscriptions";

    private static final String SUBSCRIPTION_STATUS_TABLE = "SubscriptionStatus";

    private static final String WIDGET_ID_TABLE = "AppWidgetId_table";

    private static final String PERMISSIONS_READ_CALENDAR = "android.permission.READ_CALENDAR";

    private static final String PERMISSIONS_WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";

    private static final String PREFERENCES_HOME_TZ_ENABLED = "preferences_home_tz_enabled";

    private static final String PREFERENCES_HOME_TZ = "preferences_home_tz";

    private static final String PREF_KEY_FIRST_OPEN = "key_first_open";

    private static final String KEY_ALLOW_USER_AGREEMENT1 = "key_allow_user_agreement1";

    private static final String KEY_ALLOW_USER_AGREEMENT2 = "key_allow_user_agreement2";

    private static final String KEY_USER_AGREE_NEW = "key_user_agree_new";

    /**
     * Matcher codes: only SHARED_PREFERENCE_CODE is served by openFile, while codes 2 to 4 map to
     * tables in getTableName.
     */
    private static final int SHARED_PREFERENCE_CODE = 1;

    private static final int SUBSCRIPTION_RELATION_CODE = 2;

    private static final int SUBSCRIPTION_STATUS_CODE = 3;

    private static final int APP_WIDGET_ID_CODE = 4;

    /**
     * Initial list capacities only; the lists grow past them if needed.
     */
    private static final int URI_LIST_NUM = 10;

    private static final int FILE_LIST_NUM = 10;

    /**
     * Version this build reports in backup_query, and the value assumed when restore extras carry
     * no version.
     */
    private static final int CURRENT_VERSION_CODE = 4;

    /**
     * Incoming versions below this, that is 0 to 2, mark the restore as legacyRestore.
     */
    private static final int PRIVATE_VERSION_CODE = 3;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Set by backupRecoverStart and read by insert for widget rows, so it only takes effect when
     * both calls reach the same provider instance.
     */
    private boolean legacyRestore;

    /**
     * Taken from the new phone's ability info during backup_start with arg "backup"; query reads
     * it to choose the wider widget projection.
     */
    private boolean showAge;

    /**
     * Set from the stored preference in backupQuery, or from the incoming version in
     * backupRecoverStart when that is newer; the exit thread persists it.
     */
    private int backupVersion;

    /**
     * Root of the app's data directory; shared_prefs and files are resolved under it and the
     * restore archive is unpacked into it.
     */
    private String dataRootPath;

    private String cacheDirPath;

    private String countdownCacheDirPath;

    private String pictureDirPath;

    /**
     * Stays null when CalendarDbOpenHelper.getInstance gives null, and insert, query and
     * getUriNeedCount then refuse to run.
     */
    private CalendarDbOpenHelper dbHelper;

    static {
        // Registers the four path segments under the provider authority; any other path matches as
        // UriMatcher.NO_MATCH.
        uriMatcher.addURI(CALENDAR_BACKUP_AUTHORITY, BACKUP_SHARED_PREFERENCE,
                SHARED_PREFERENCE_CODE);
        uriMatcher.addURI(CALENDAR_BACKUP_AUTHORITY, BACKUP_SUBSCRIPTION_RELATION,
                SUBSCRIPTION_RELATION_CODE);
        uriMatcher.addURI(CALENDAR_BACKUP_AUTHORITY, BACKUP_SUBSCRIPTION_STATUS,
                SUBSCRIPTION_STATUS_CODE);
        uriMatcher.addURI(CALENDAR_BACKUP_AUTHORITY, BACKUP_APP_WIDGET_ID,
                APP_WIDGET_ID_CODE);
    }

    @Override
    public final boolean onCreate() {
        try {
            Context context = getContext();
            if (context == null) {
                CalendarLog.logWarn(TAG, "onCreate -> content is null");
                return false;
            }

            CalendarDbOpenHelper dbHelper = CalendarDbOpenHelper.getInstance(context);
            if (dbHelper != null) {
                this.dbHelper = dbHelper;
            }

            // The canonical path resolves symbolic links; an IOException here leaves cacheDirPath
            // and the two countdown paths unset.
            cacheDirPath = context.getCacheDir().getCanonicalPath();
            countdownCacheDirPath = CountdownUtils.getCacheDirPath(context);
            pictureDirPath = CountdownUtils.getPictureDirPath(context);
        } catch (IOException e) {
            CalendarLog.logWarn(TAG, "onCreate -> has io exception");
        }

        // Derives the data root from the cache path, for example "/data/data/app/cache" becomes
        // "/data/data/app/".
        dataRootPath = cacheDirPath.replace("/cache", File.separator);
        return false;
    }

    @Override
    public final String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public final int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // No rows are ever deleted through this provider; the result is always 0.
        return 0;
    }

    @Override
    public final Uri insert(@NonNull Uri uri, ContentValues values) {
        // An unmatched URI or the shared_pref URI gives an empty table name, so only the three
        // table URIs can insert.
        String tableName = getTableName(uri);
        if (TextUtils.isEmpty(tableName) || dbHelper == null) {
            CalendarLog.logInfoDetail(TAG, "insert fail, the table name is do not match, or dbHelper is null");
            return null;
        }

        if (values == null) {
            CalendarLog.logInfoDetail(TAG, "insert fail, values is null");
            return null;
        }

        // Widget rows do not go to the local table; they are handed to WidgetIdCloneHelper
        // together with the legacyRestore flag from backupRecoverStart.
        if (TextUtils.equals(tableName, BACKUP_APP_WIDGET_ID)) {
            return WidgetIdCloneHelper.insertWidgetIdData(getContext(), values, legacyRestore);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The result is positive for a new row id, 0 when a row with the same service_id exists,
        // and -1 when service_id is missing or SQLiteDatabase.insert fails.
        long result = insertIfNotExists(db, tableName, values);
        if (result > 0) {
            return ContentUris.withAppendedId(uri, result);
        } else if (result == 0) {
            CalendarLog.logInfoDetail(TAG, "the data already exists, Can't insert data into database! ");
        } else {
            CalendarLog.logInfoDetail(TAG, "data insert into the database failed!");
        }
        return null;
    }

    /**
     * Inserts the row unless one with the same service id exists.
     * Returns the new row id, 0 if the row already exists, or -1 without a service id.
     */
    private static long insertIfNotExists(SQLiteDatabase db, String tableName, ContentValues values) {
        String serviceId = values.getAsString("service_id");
        if (TextUtils.isEmpty(serviceId)) {
            CalendarLog.logInfoDetail("BackupProviderUtils", "insert fail, the serviceId is do not match");
            return -1L;
        }

        // Copies the values so the caller's ContentValues stay unchanged, and drops _id so the
        // database assigns a fresh id instead of reusing the source device's id.
        ContentValues insertValues = new ContentValues(values);
        if (insertValues.containsKey("_id")) {
            insertValues.remove("_id");
        }

        Cursor cursor = null;
        try {
            // Duplicates are detected only by service_id; other columns are not compared.
            cursor = db.query(tableName, new String[]{"service_id"}, "service_id=? ",
                    new String[]{serviceId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return 0L;
            }
        } catch (IllegalArgumentException e) {
            CalendarLog.logErrorDetail("BackupProviderUtils", "isNeedInsertData IllegalArgumentException");
        } catch (SQLException e) {
            CalendarLog.logErrorDetail("BackupProviderUtils", "isNeedInsertData SQLException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return db.insert(tableName, null, insertValues);
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        int callingUid = Binder.getCallingUid();
        Context context = getContext();
        if (context != null) {
            // Uses the provider's declared read permission; enforcePermission throws
            // SecurityException for a caller without it, so no method below runs. With no declared
            // permission, or no context, the check is skipped.
            String readPermission = getReadPermission();
            int pid = Binder.getCallingPid();
            if (readPermission != null) {
                context.enforcePermission(readPermission, pid, callingUid,
                        "Permission Denial: reading "
                                + getClass().getName() + " from pid="
                                + Binder.getCallingPid() + ", uid="
                                + Binder.getCallingUid()
                                + " requires " + readPermission);
            }
        }

        if (TextUtils.isEmpty(method)) {
            return null;
        }

        CalendarLog.logInfoDetail(TAG, "call method is " + method);
        // backup_start always returns a bundle: with arg "backup" it records the new phone's
        // show_age ability, with arg "restore" it reports this device's ability, and with other
        // args it returns the bundle empty.
        if (BACKUP_METHOD_START.equals(method)) {
            Bundle bundle = new Bundle();
            if ("backup".equals(arg)) {
                Bundle newPhoneAb = CommonUtils.getBundle(extras, "new_phone_ability_info");
                if (newPhoneAb != null) {
                    try {
                        // If reading the flag throws NumberFormatException, showAge keeps its
                        // previous value.
                        this.showAge = CommonUtils.getBoolean(newPhoneAb, SHOW_AGE_KEY);
                    } catch (NumberFormatException e) {
                        CalendarLog.logWarn(TAG, "backupStart get fail");
                    }
                }
            } else if ("restore".equals(arg)) {
                Bundle ability = new Bundle();
                ability.putBoolean(SHOW_AGE_KEY, HnUtils.isSupportCountdownShowAge(getContext()));
                bundle.putBundle(BACKUP_ABILITY_INFO_KEY, ability);
            }
            return bundle;
        } else if (BACKUP_METHOD_QUERY.equals(method)) {
            Bundle bundleQuery = backupQuery();
            return bundleQuery;
        } else if (BACKUP_METHOD_RECOVER_START.equals(method)) {
            Bundle bundleRecoverStart = backupRecoverStart(extras);
            return bundleRecoverStart;
        } else if (BACKUP_METHOD_RECOVER_COMPLETE.equals(method)) {
            // backup_recover_complete returns null; its outcome is the process restart, not a
            // bundle.
            backupRecoverComplete(extras);
        } else {
            CalendarLog.logInfoDetail(TAG, "method is error");
        }
        return null;
    }

    /**
     * Finishes a restore on a separate thread: the settings update comes first, then the version
     * is stored, then a synchronous exit broadcast is sent, and finally this process is killed. As
     * a result, the next start reads the restored files from disk.
     */
    private void updateProviderCalDavSettingAndExit(Context content) {
        if (content == null) {
            CalendarLog.logInfoDetail(TAG, "updateProviderCalDavSettingAndExit -> content is null");
            return;
        }

        new Thread(() -> {
            BackupProviderUtils.updateProviderCalDavSettingAndExit(content);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(content);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt(CURRENT_VERSION, backupVersion).apply();
            CalendarLog.logInfoDetail("f", "notify exit");
            Intent intent = new Intent("HwCalendar.exit");
            // sendBroadcastSync runs the local receivers before it returns, so they finish before
            // the process is killed.
            LocalBroadcastManager.getInstance(CalendarUtils.getAppContext()).sendBroadcastSync(intent);

            android.os.Process.killProcess(android.os.Process.myPid());
        }).start();
    }

    /**
     * Unpacks the archive that the client wrote through write-mode openFile; when no archive
     * exists, nothing changes.
     */
    private void backupRecoverComplete(Bundle extras) {
        CalendarLog.logInfoDetail(TAG, "backupRecoverComplete");

        Context context = getContext();
        if (context == null) {
            CalendarLog.logInfoDetail(TAG, "backupRecoverComplete -> content is null");
            return;
        }

        File restoredZipFile = new File(context.getCacheDir(), BACKUP_RECOVER_ZIP_NAME);
        if (restoredZipFile.exists()) {
            CalendarLog.logInfoDetail(TAG, "backupRecoverComplete restoredZipFile exist");
            // The current files directory is removed before unpacking, so the restored copy
            // replaces it and is not merged with it. This runs even if the archive is invalid later.
            File dir = getFilesDirectory();
            if (dir != null && dir.exists() && dir.isDirectory()) {
                ZipUtils.deleteDir(dir);
            }
            try {
                // Every entry is validated before anything is extracted, so an archive with an
                // entry resolving outside dataRootPath throws ZipException and nothing is
                // unpacked.
                checkZipEntries(restoredZipFile, dataRootPath);
                ZipUtils.unZipFile(context, restoredZipFile, dataRootPath);
                // A failed delete is only logged; the next backupRecoverStart or write-mode
                // openFile removes the leftover archive.
                if (!restoredZipFile.delete()) {
                    CalendarLog.logWarnMessage(TAG, "backupRecoverComplete delete archive fail");
                }
                // The restart is reached only after a successful unpack; on any exception the
                // process keeps running with the files directory already removed.
                updateProviderCalDavSettingAndExit(context);
            } catch (ZipException e) {
                CalendarLog.logWarnMessage(TAG, "backupRecoverComplete ZipException");
            } catch (IOException e) {
                CalendarLog.logWarnMessage(TAG, "backupRecoverComplete IOException");
            } catch (Exception e) {
                CalendarLog.logWarnMessage(TAG, "unZipFile has exception");
            }
        }
    }

    /**
     * Checks that each entry name, resolved against the destination, stays inside it. With
     * destination "/d/app", "shared_prefs/a.xml" gives "/d/app/shared_prefs/a.xml" and passes,
     * while "../x" canonicalises to "/d/x" and throws.
     */
    private static void checkZipEntries(File zipFile, String destDirPath) throws IOException {
        String destPath = new File(destDirPath).getCanonicalPath();
        // The trailing separator in the prefix stops a sibling such as "/d/app2/x" from passing as
        // if it were inside "/d/app".
        String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryPath = new File(destDirPath, entry.getName()).getCanonicalPath();
                if (!entryPath.equals(destPath) && !entryPath.startsWith(destPrefix)) {
                    throw new ZipException("Invalid zip entry: " + entry.getName());
                }
            }
        }
    }

    /**
     * Decides which URIs the client should restore. Null extras give null, and otherwise permit is
     * always true, even when both lists are empty.
     */
    private Bundle backupRecoverStart(Bundle extras) {
        if (extras == null) {
            return null;
        }

        Bundle result = new Bundle();
        ArrayList<String> openFileUriList = new ArrayList(URI_LIST_NUM);
        ArrayList<String> uriList = new ArrayList(URI_LIST_NUM);

        // CURRENT_VERSION_CODE is passed as the fallback, so restore extras without a version are
        // treated as version 4.
        int version = CommonUtils.getInt(
                extras, BACKUP_VERSION_KEY,
                CURRENT_VERSION_CODE
        );
        int localVersion = PreferenceManager.getDefaultSharedPreferences(
                getContext()).getInt(CURRENT_VERSION, DEFAULT_VERSION
        );
        // For example, an incoming version 2 sets legacyRestore to true, while 3 or 4 set it to
        // false.
        legacyRestore = version < PRIVATE_VERSION_CODE;

        // An archive left in the cache by an earlier backup or restore is not part of this restore.
        File staleZipFile = new File(getContext().getCacheDir(), BACKUP_RECOVER_ZIP_NAME);
        // A failed delete is only logged.
        if (staleZipFile.exists() && !staleZipFile.delete()) {
            CalendarLog.logWarnMessage(TAG, "backupRecoverStart delete archive fail");
        }

        // Data is requested only when the incoming version is strictly newer. Incoming 4 against a
        // stored 0 asks for all four URIs, but 4 against a stored 4 returns both lists empty, so
        // nothing is restored.
        if (version > localVersion) {
            String sharedPreferenceUri = BackupProvider.CALENDAR_BACKUP_CONTENT + BACKUP_SHARED_PREFERENCE;
            openFileUriList.add(sharedPreferenceUri);

            // backupVersion changes here only in the newer case, which is the value the exit
            // thread later persists.
            backupVersion = version;
            uriList.add(BackupProvider.CALENDAR_BACKUP_CONTENT + BACKUP_SUBSCRIPTION_RELATION);
            uriList.add(BackupProvider.CALENDAR_BACKUP_CONTENT + BACKUP_SUBSCRIPTION_STATUS);
            uriList.add(BackupProvider.CALENDAR_BACKUP_CONTENT + BACKUP_APP_WIDGET_ID);
        }

        result.putBoolean(BACKUP_PERMIT_KEY, true);
        result.putStringArrayList(BACKUP_OPENFILE_URI_LIST_KEY, openFileUriList);
        result.putStringArrayList(BACKUP_URI_LIST_KEY, uriList);

        return result;
    }

    /**
     * Answers backup_query: the URI lists plus row counts in the same order as uriList, so the
     * i-th count belongs to the i-th URI.
     */
    private Bundle backupQuery() {
        CalendarLog.logDebugPrefixed(TAG, "CalendarBackupProvider backupQuery ");
        Context context = getContext();
        if (context == null) {
            CalendarLog.logInfoDetail(TAG, "backupRecoverComplete -> content is null");
            return null;
        }

        ArrayList<String> openFileUrilist = new ArrayList(URI_LIST_NUM);
        openFileUrilist.add(BackupProvider.CALENDAR_BACKUP_CONTENT + BACKUP_SHARED_PREFERENCE);
        ArrayList<String> uriList = new ArrayList(URI_LIST_NUM);
        uriList.add(BackupProvider.CALENDAR_BACKUP_CONTENT + BACKUP_SUBSCRIPTION_RELATION);
        uriList.add(BackupProvider.CALENDAR_BACKUP_CONTENT + BACKUP_SUBSCRIPTION_STATUS);
        uriList.add(BackupProvider.CALENDAR_BACKUP_CONTENT + BACKUP_APP_WIDGET_ID);
        ArrayList<String> uriListNeedCount = new ArrayList(URI_LIST_NUM);
        uriListNeedCount.add(
                getUriNeedCount(CALENDAR_BACKUP_CONTENT + BACKUP_SUBSCRIPTION_RELATION)
        );
        uriListNeedCount.add(
                getUriNeedCount(CALENDAR_BACKUP_CONTENT + BACKUP_SUBSCRIPTION_STATUS)
        );
        // The widget count comes from the calendar widget URI, not the local widget table, and is
        // null without both calendar permissions.
        uriListNeedCount.add(getWidgetIdCount(context));

        Bundle bundle = new Bundle();
        // The stored version is copied into backupVersion and written back unchanged below; the
        // bundle instead reports the constant CURRENT_VERSION_CODE.
        backupVersion = PreferenceManager.getDefaultSharedPreferences(context).getInt(
                CURRENT_VERSION, DEFAULT_VERSION
        );

        bundle.putInt(BACKUP_VERSION_KEY, CURRENT_VERSION_CODE);
        bundle.putStringArrayList(BACKUP_OPENFILE_URI_LIST_KEY, openFileUrilist);
        bundle.putStringArrayList(BACKUP_URI_LIST_KEY, uriList);
        bundle.putStringArrayList(BACKUP_URI_LIST_COUNT_KEY, uriListNeedCount);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CURRENT_VERSION, backupVersion).apply();
        return bundle;
    }

    /**
     * Counts widget rows as a decimal string, for example 3 rows give "3". The result is null when
     * either calendar permission is missing, the cursor is null, or the query throws.
     */
    private String getWidgetIdCount(Context context) {
        if (!CalendarHelper2.hasPermission(context, PERMISSIONS_READ_CALENDAR)
                || !CalendarHelper2.hasPermission(context, PERMISSIONS_WRITE_CALENDAR)) {
            CalendarLog.logWarnMessage(TAG, "has no read calendar permission");
            return null;
        }

        String countStr = null;
        try (Cursor cursor = context.getContentResolver()
                .query(EventModelUtils.WIDGET_URI, null, null, null, null, null)) {
            if (cursor != null) {
                countStr = String.valueOf(cursor.getCount());
            }
        } catch (IllegalArgumentException e) {
            CalendarLog.logErrorDetail(TAG, "getWidgetIdCount IllegalArgumentException");
            countStr = null;
        } catch (SQLException e) {
            CalendarLog.logErrorDetail(TAG, "getWidgetIdCount SQLException");
            countStr = null;
        }
        return countStr;
    }

    /**
     * Parses a URI built by backupQuery, maps it to a table and counts every row. Any failed step,
     * including a missing dbHelper, returns null rather than "0".
     */
    private String getUriNeedCount(String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            CalendarLog.logInfoDetail(TAG, "query fail, the uriStr is empty");
            return null;
        }

        Uri uri = Uri.parse(uriStr);
        if (uri == null) {
            CalendarLog.logInfoDetail(TAG, "query fail, the uri is null");
            return null;
        }

        String tableName = getTableName(uri);
        if (TextUtils.isEmpty(tableName) || dbHelper == null) {
            CalendarLog.logInfoDetail(TAG, "query fail, the table name is do not match, or dbHelper is null");
            return null;
        }

        String count = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Queries the whole table with no projection or selection, only to read getCount.
            cursor = db.query(tableName, null, null, null, null, null, null);
            if (cursor != null) {
                count = String.valueOf(cursor.getCount());
            }
        } catch (IllegalArgumentException e) {
            CalendarLog.logErrorDetail(TAG, "getUriNeedCount IllegalArgumentException");
        } catch (SQLException e) {
            CalendarLog.logErrorDetail(TAG, "getUriNeedCount SQLException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * The widget URI ignores the caller's projection, selection and arguments and reads the
     * calendar widget URI instead. The two subscription tables pass all the caller's arguments
     * straight to the local database.
     */
    @Override
    public final Cursor query(
            @NonNull Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder
    ) {
        CalendarLog.logInfoDetail(TAG, "start query");
        String tableName = getTableName(uri);
        if (TextUtils.isEmpty(tableName) || dbHelper == null) {
            CalendarLog.logInfoDetail(TAG, "query fail, the table name is do not match, or dbHelper is null");
            return null;
        }

        Cursor cursor = null;
        if (TextUtils.equals(tableName, BACKUP_APP_WIDGET_ID)) {
            Context context = getContext();
            // Reflects what backup_start with arg "backup" recorded about the new phone; it stays
            // false if backup_start did not set it.
            boolean isOldPublicVersion = showAge;
            if (context == null) {
                CalendarLog.logErrorDetail("CalendarWidgetIdCloneHelper", "getWidgetIdCloneDateCursor context is null");
            } else {
                boolean isHasReadCalendarPerm = CalendarHelper2.hasPermission(
                        context,
                        PERMISSIONS_READ_CALENDAR
                );
                // Write permission is checked only once read permission is granted; both are
                // required.
                boolean isHasWriteCalendarPerm = isHasReadCalendarPerm && CalendarHelper2.hasPermission(
                        context,
                        PERMISSIONS_WRITE_CALENDAR
                );
                if (isHasReadCalendarPerm && isHasWriteCalendarPerm) {
                    try {
                        // widget_data1 is replaced by a subquery giving the linked event's
                        // event_uuid, so a widget whose event has no Events row gets NULL there.
                        String[] widgetIdCloneNewProjection = {
                                "widget_id",
                                "event_id",
                                "event_title",
                                "event_time",
                                "style_color",
                                "style_image",
                                "style_layout",
                                "(select Events.event_uuid from Events where Events._id = event_id) as widget_data1",
                                "widget_data2",
                                "widget_data3",
                        };
                        String[] widgetIdCloneQueryProjection = widgetIdCloneNewProjection;
                        // The wider projection adds show_age, widget_data4 and widget_data5, and
                        // is used only when the new phone reported show_age support and this
                        // device supports it too.
                        if (isOldPublicVersion && HnUtils.isSupportCountdownShowAge(context)) {
                            widgetIdCloneQueryProjection = new String[] {
                                    "widget_id",
                                    "event_id",
                                    "event_title",
                                    "event_time",
                                    "style_color",
                                    "style_image",
                                    "style_layout",
                                    "show_age",
                                    "(select Events.event_uuid from Events where Events._id = event_id) as widget_data1",
                                    "widget_data2",
                                    "widget_data3",
                                    "widget_data4",
                                    "widget_data5",
                            };
                        }
                        // Only sortOrder is forwarded from the caller; selection and arguments are
                        // null.
                        cursor = context.getContentResolver()
                                .query(
                                        EventModelUtils.WIDGET_URI,
                                        widgetIdCloneQueryProjection,
                                        null,
                                        null,
                                        sortOrder
                                );
                    } catch (IllegalArgumentException e) {
                        CalendarLog.logErrorDetail("CalendarWidgetIdCloneHelper",
                                "getCursorByUri IllegalArgumentException");
                    } catch (SQLException e) {
                        CalendarLog.logErrorDetail("CalendarWidgetIdCloneHelper",
                                "getCursorByUri SQLException");
                    }
                } else {
                    CalendarLog.logWarnMessage("CalendarWidgetIdCloneHelper", "has no read calendar permission");
                }
            }
        } else {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                cursor = db.query(
                        tableName, projection, selection, selectionArgs, null, null, sortOrder
                );
            } catch (IllegalArgumentException e) {
                CalendarLog.logErrorDetail(TAG, "getCursorByUri IllegalArgumentException");
            } catch (SQLException e) {
                CalendarLog.logErrorDetail(TAG, "getCursorByUri SQLException");
            }
        }
        // Null when the table is unknown, permissions are missing, the context is null or the
        // query throws.
        return cursor;
    }

    @Override
    public final int update(
            @NonNull Uri uri,
            @Nullable ContentValues values,
            @Nullable String selection,
            @Nullable String[] selectionArgs
    ) {
        // Updates are not supported; the result is always 0.
        return 0;
    }

    /**
     * Serves only the shared_pref URI. A read-only mode builds and returns a fresh backup archive,
     * a write-only mode returns an empty archive for the client to fill, and any other mode gets
     * null.
     */
    @Nullable
    @Override
    public final ParcelFileDescriptor openFile(
            @NonNull Uri uri,
            @NonNull String mode
    ) {
        if (uri == null || mode == null) {
            return null;
        }

        if (uriMatcher.match(uri) != SHARED_PREFERENCE_CODE) {
            return null;
        }

        ParcelFileDescriptor parcelFileDescriptor = null;
        // Translate the mode string into ParcelFileDescriptor flags
        int openFileMode = 0;
        // Tracing the checks: "r" gives 268435456 and "w" gives 536870912. "rw" gives 805306368,
        // which matches neither branch, and any mode containing "+" adds 33554432, so it also
        // falls to the error branch.
        if (mode.contains("w")) {
            openFileMode = 536870912;
        }
        if (mode.contains("r")) {
            openFileMode |= 268435456;
        }
        if (mode.contains("+")) {
            openFileMode |= 33554432;
        }

        // Export path: the archive is rebuilt from the current directories on every read.
        if (openFileMode == 268435456) {
            Context context = getContext();
            if (context == null) {
                CalendarLog.logInfoDetail(TAG, "backupSharedPreference -> content is null");
                return null;
            }

            StringBuilder builder = new StringBuilder();
            // Builds the shared_prefs path from q_2.c's result; the File becomes null when the
            // directory is missing.
            File sharedPrefences = new File(q_2.c(dataRootPath, BACKUP_SHARED_PREFERENCE_PATH, builder));
            sharedPrefences = (sharedPrefences.exists()) ? sharedPrefences : null;
            File calendarDir = getFilesDirectory();
            File countdownDir = new File(this.countdownCacheDirPath);
            countdownDir = (countdownDir.exists()) ? countdownDir : null;
            File pictureDir = new File(this.pictureDirPath);
            pictureDir = (pictureDir.exists()) ? pictureDir : null;
            File restoredZipFile = new File(context.getCacheDir(), BACKUP_RECOVER_ZIP_NAME);
            ArrayList<File> fileList = new ArrayList(FILE_LIST_NUM);
            // shared_prefs and files are archived only together, so if either is missing neither
            // goes in, while the countdown and picture directories are added on their own.
            if (sharedPrefences != null && calendarDir != null) {
                fileList.add(sharedPrefences);
                fileList.add(calendarDir);
            }
            if (countdownDir != null) {
                fileList.add(countdownDir);
            }
            if (pictureDir != null) {
                fileList.add(pictureDir);
            }

            try {
                // The archive in the cache directory is overwritten by zipFiles and then opened
                // with the same flag value the read-only branch matched.
                ZipUtils.zipFiles(fileList, restoredZipFile);
                parcelFileDescriptor = ParcelFileDescriptor.open(
                        restoredZipFile,
                        268435456
                );
            } catch (FileNotFoundException e) {
                CalendarLog.logWarnMessage(
                        TAG,
                        "backupSharedPreference -> file not found"
                );
            } catch (IOException e) {
                CalendarLog.logWarnMessage(
                        TAG,
                        "backupSharedPreference ->  has io exception"
                );
            }
        } else if (openFileMode == 536870912) {
            Context context = getContext();
            if (context == null) {
                CalendarLog.logInfoDetail(TAG, "restoreSharedPrefernece -> content is null");
                return null;
            }

            File restoredZipFile = new File(context.getCacheDir(), BACKUP_RECOVER_ZIP_NAME);
            // res is true when no old archive exists or it was deleted; if the delete fails, no
            // descriptor is opened and null is returned.
            boolean res = (!restoredZipFile.exists()) || restoredZipFile.delete();
            if (res) {
                try {
                    res = restoredZipFile.createNewFile();
                    if (res) {
                        parcelFileDescriptor = ParcelFileDescriptor.open(
                                restoredZipFile,
                                536870912
                        );
                    }
                } catch (FileNotFoundException e) {
                    CalendarLog.logWarnMessage(
                            TAG,
                            "restoreSharedPrefernece -> file not found"
                    );
                } catch (IOException e) {
                    CalendarLog.logWarnMessage(
                            TAG,
                            "restoreSharedPrefernece -> has io exception"
                    );
                }
            }
        } else {
            CalendarLog.logInfoDetail(TAG, "openFileMode is error");
        }

        // Null on every failure path as well as for unsupported modes.
        return parcelFileDescriptor;
    }

    /**
     * Resolves the files directory from q_2.c's result on dataRootPath and "files"; it is null
     * when absent. Export archives it, and restore deletes it before unpacking.
     */
    private File getFilesDirectory() {
        StringBuilder builder = new StringBuilder();
        String filePath = q_2.c(dataRootPath, "files", builder);
        File file = new File(filePath);
        return (file.exists()) ? file : null;
    }

    /**
     * Maps codes 2 to 4 to table names; the shared_pref and unmatched URIs both give "", which
     * callers treat as failure through TextUtils.isEmpty.
     */
    private static String getTableName(@NonNull Uri uri) {
        String tableName = "";
        if (uriMatcher.match(uri) == SUBSCRIPTION_RELATION_CODE) {
            tableName = SUBSCRIPTION_RELATION_TABLE;
        } else if (uriMatcher.match(uri) == SUBSCRIPTION_STATUS_CODE) {
            tableName = SUBSCRIPTION_STATUS_TABLE;
        } else if (uriMatcher.match(uri) == APP_WIDGET_ID_CODE) {
            tableName = WIDGET_ID_TABLE;
        } else {
            CalendarLog.logInfoDetail(TAG, "get table name fail, table code: " + uriMatcher.match(uri));
            return "";
        }
        return tableName;
    }

    /**
     * Writes newFile's preference map to oldFile, replacing the values of entries named in
     * elements: string entries take the old text and other entries take the old value attribute.
     * Entries not in the list keep newFile's values. Without a map element nothing is written, and
     * any exception is only logged.
     */
    public static void modifyXmlFile(
            File newFile,
            File oldFile,
            ArrayList<Element> elements
    ) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document newDoc = builder.parse(newFile);
            NodeList nodeList = newDoc.getElementsByTagName("map");
            if (nodeList.getLength() > 0) {
                Element newDocMapElement = (Element) nodeList.item(0);
                // Indexed by name attribute; when two supplied elements share a name, the later
                // one wins.
                HashMap<String, Element> oldFileElements = new HashMap<>();
                for (Element element : elements) {
                    oldFileElements.put(element.getAttribute("name"), element);
                }

                ArrayList<Element> newElements = new ArrayList<>();
                NodeList childNodes = newDocMapElement.getChildNodes();
                for (int i = 0; i < childNodes.getLength(); i++) {
                    Node node = childNodes.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;
                        String attribute = element.getAttribute("name");
                        Element oldFileElement = oldFileElements.get(attribute);
                        if (oldFileElement != null) {
                            // The tag of the element from newFile decides how the value is copied,
                            // even if the old element had a different tag.
                            if (TextUtils.equals(element.getTagName(), "string")) {
                                element.setTextContent(oldFileElement.getTextContent());
                            } else {
                                element.setAttribute("value", oldFileElement.getAttribute("value"));
                            }
                        }
                        newElements.add(element);
                    }
                }
                // Removes every child, including whitespace text and comments, so only the
                // collected element nodes are put back before the indented output is produced.
                while (newDocMapElement.hasChildNodes()) {
                    newDocMapElement.removeChild(newDocMapElement.getFirstChild());
                }
                for (Element element : newElements) {
                    Node importedNode = newDoc.importNode(element, true);
                    newDocMapElement.appendChild(importedNode);
                }

                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                // Property name understood by Apache-derived transformers; it sets a four-space
                // indent.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
                transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
                transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
                transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");

                DOMSource source = new DOMSource(newDoc);
                // The merged document replaces oldFile's contents; newFile is only read.
                StreamResult result = new StreamResult(oldFile);
                transformer.transform(source, result);
            }
        } catch (Exception e) {
            CalendarLog.logWarn(TAG, "modifyXmlFile -> exception: " + e.getMessage());
        }
    }

    /**
     * Collects the root's child elements whose name is one of the six listed keys, in document
     * order. If an exception occurs, the elements collected up to that point are returned,
     * possibly none.
     */
    public static ArrayList<Element> readXmlFile(File newFile) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        ArrayList<Element> oldElements = new ArrayList<>();
        try {
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(newFile);
            Element root = doc.getDocumentElement();

            List<String> xmlItemNames = List.of(
                    PREFERENCES_HOME_TZ_ENABLED,
                    PREFERENCES_HOME_TZ,
                    PREF_KEY_FIRST_OPEN,
                    KEY_ALLOW_USER_AGREEMENT1,
                    KEY_ALLOW_USER_AGREEMENT2,
                    KEY_USER_AGREE_NEW
            );
            NodeList nodeList = root.getChildNodes();
            // Starts as true, so a file without key_allow_user_agreement1 keeps every matched
            // entry; only the exact value "false" clears it.
            boolean agree = true;
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    String attribute = element.getAttribute("name");
                    if (xmlItemNames.contains(attribute)) {
                        oldElements.add(element);
                        if (KEY_ALLOW_USER_AGREEMENT1.equals(attribute)
                                && "false".equals(element.getAttribute("value"))) {
                            agree = false;
                        }
                    }
                }
            }
            // When agreement 1 is "false", the agreement and first-open entries are dropped and
            // only the home time zone entries remain. For example, a file holding
            // key_allow_user_agreement1="false" and preferences_home_tz yields just the
            // preferences_home_tz element.
            if (!agree) {
                List<String> agreeList = Arrays.asList(
                        KEY_USER_AGREE_NEW,
                        KEY_ALLOW_USER_AGREEMENT1,
                        KEY_ALLOW_USER_AGREEMENT2,
                        PREF_KEY_FIRST_OPEN
                );
                oldElements = oldElements.stream().filter(
                        element -> !agreeList.contains(element.getAttribute("name"))
                ).collect(Collectors.toCollection(ArrayList::new));
            }
        } catch (Exception e) {
            CalendarLog.logWarnDetail(TAG, "read xml exception " + e.getMessage());
        }
        return oldElements;
    }
}
