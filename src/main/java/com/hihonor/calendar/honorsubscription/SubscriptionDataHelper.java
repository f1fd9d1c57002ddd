/*
 * Refreshes subscribed calendars. For each stored subscription record it compares the feed's
 * Last-Modified header with the record's update time. For each changed feed it deletes the old
 * calendar, downloads the .ics file, recreates the calendar row and passes the file to
 * CalendarService for parsing. The parse result comes back through onParseComplete, which starts a
 * calendar query on the main thread. That query's SubscriptionQueryHandler hands the found
 * calendar and the parsed events on for saving. The singleton holds the current query handler,
 * which each query replaces, and registers itself as CalendarService's parse listener whenever it
 * starts a parse.
 */
package com.hihonor.calendar.honorsubscription;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.android.calendar.AppContext;
import com.hihonor.android.app.GtaPkgNameConstant;
import com.android.calendar.CalendarQueryHandler;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.hap.importexport.CalendarService;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.android.calendar.print.PrintEventUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.HttpRequestClient;
import com.hihonor.calendar.calendars.CalendarItem;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import calendar.accounts.SubscriptionDbHelper;
import calendar.accounts.SubscriptionRecord;

import okhttp3.Response;

public final class SubscriptionDataHelper implements CalendarService.ParseCompleteListener {
    /**
     * Guards the lazy creation of instance in getInstance.
     */
    private static final Object LOCK = new Object();
    private static SubscriptionDataHelper instance;

    /**
     * A new handler is set on every startAccountQuery call, so this always carries the event list
     * from the most recent parse.
     */
    private CalendarQueryHandler queryHandler;

    /**
     * Creates the one helper under LOCK on the first call; every later call returns that same
     * object.
     */
    public static SubscriptionDataHelper getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                CalendarLog.logInfo("SubscriptionDataHelper", "getInstance");
                instance = new SubscriptionDataHelper();
            }
        }
        return instance;
    }

    /**
     * Queries the provider for the subscription calendar with the given display name. The query
     * runs through a new SubscriptionQueryHandler that holds eventList, and the cursor arrives in
     * that handler's onQueryComplete. It is reached from onParseComplete through a post to the
     * main thread.
     */
    public static void startAccountQuery(SubscriptionDataHelper helper, ArrayList eventList, String calendarDisplayName) {
        Context appContext = AppContext.getAppContext();
        CalendarLog.logInfoDetail("SubscriptionDataHelper", "init query services.");
        helper.queryHandler = new SubscriptionQueryHandler(appContext.getApplicationContext(), appContext, eventList);
        Context secondAppContext = AppContext.getAppContext();
        CalendarLog.logInfoDetail("SubscriptionDataHelper", "start query accounts.");
        if (helper.queryHandler == null) {
            CalendarLog.logInfoDetail("SubscriptionDataHelper", "init query services.");
            helper.queryHandler = new SubscriptionQueryHandler(secondAppContext.getApplicationContext(), secondAppContext, eventList);
        }
        String[] selectionArgs = {calendarDisplayName};
        CalendarQueryHandler calendarQueryHandler = helper.queryHandler;
        // Matches rows with access level 500 or more, account type LOCAL, the fixed subscription
        // account name and the given display name, sorted by account name. A row from
        // insertAccountToDatabase has level 700 and so passes the level test.
        calendarQueryHandler.startQuery(calendarQueryHandler.getNextToken(), null, CalendarContract.Calendars.CONTENT_URI, EventModelUtils.getCalendarsProjection(), "calendar_access_level>=500 AND account_type= 'LOCAL' AND account_name= '\u8ba2\u9605\u65e5\u7a0b' AND calendar_displayName= ?", selectionArgs, "account_name");
    }

    /**
     * Streams the body of a GET on url into filePath in 2048-byte chunks. The file is opened, and
     * so truncated, before the response is checked, so a failed request leaves an empty file. A
     * missing client, a failed response and I/O errors are logged, and an I/O error also deletes
     * the file.
     */
    public static void downloadIcsFile(String url, String filePath) {
        HttpRequestClient httpRequestClient = HttpRequestClient.getInstance();
        if (httpRequestClient.getClient() == null) {
            CalendarLog.logErrorDetail("SubscriptionDataHelper", "sendRequestWithOkHttp3, OkHttp Client is null.");
            return;
        }
        // The response is fetched before the file is touched, and the finally block below closes
        // it whichever path is taken.
        Response response = httpRequestClient.get(url, null);
        try {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                try {
                    if (response != null && response.isSuccessful()) {
                        InputStream inputStream = response.body().byteStream();
                        try {
                            try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
                                byte[] buffer = new byte[2048];
                                while (true) {
                                    int read = inputStream.read(buffer);
                                    // read returns -1 at the end of the stream; the test also
                                    // stops at a read of 0, so the loop ends at the first empty
                                    // read.
                                    if (read <= 0) {
                                        break;
                                    } else {
                                        outputStream.write(buffer, 0, read);
                                    }
                                }
                            }
                        } catch (Throwable th) {
                            // Closes the body stream while keeping the first error, attaches any
                            // close failure to it as suppressed, and then rethrows it to the outer
                            // handlers.
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (Throwable closeError) {
                                    th.addSuppressed(closeError);
                                }
                            }
                            throw th;
                        }
                        inputStream.close();
                    } else {
                        CalendarLog.logErrorDetail("SubscriptionDataHelper", "response is failed");
                    }
                    fileOutputStream.close();
                } catch (Throwable th) {
                    try {
                        fileOutputStream.close();
                    } catch (Throwable closeError) {
                        th.addSuppressed(closeError);
                    }
                    throw th;
                }
            } catch (IOException e) {
                CalendarLog.logErrorDetail("SubscriptionDataHelper", "IOException in downLoadIcsFile" + e.getMessage());
                // Removes the partly written file, so a caller that checks the file length sees
                // nothing rather than truncated data.
                new File(filePath).delete();
            }
        } catch (Exception e) {
            // Any exception other than IOException is only logged, and the file is left as it was
            // written.
            CalendarLog.logErrorDetail("SubscriptionDataHelper", "Exception in downLoadIcsFile");
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Copies calendar columns into calendarItem, row by row from the first. Each row overwrites
     * the fields of the one before, so with several rows the last row wins, and a null or empty
     * cursor leaves calendarItem unchanged. If a column is missing, getColumnIndexOrThrow throws
     * IllegalArgumentException.
     */
    public static void readCalendarCursor(Cursor cursor, CalendarItem calendarItem) {
        if (cursor != null && cursor.getCount() > 0) {
            // Rewinds to before the first row, so the loop reads the whole cursor wherever it was
            // left.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                int colorIndex = cursor.getColumnIndexOrThrow("calendar_color");
                int displayNameIndex = cursor.getColumnIndexOrThrow("calendar_displayName");
                int accountNameIndex = cursor.getColumnIndexOrThrow("account_name");
                int accountTypeIndex = cursor.getColumnIndexOrThrow("account_type");
                int idIndex = cursor.getColumnIndexOrThrow("_id");
                int visibleIndex = cursor.getColumnIndexOrThrow("visible");
                int allowedRemindersIndex = cursor.getColumnIndexOrThrow("allowedReminders");
                int allowedAttendeeTypesIndex = cursor.getColumnIndexOrThrow("allowedAttendeeTypes");
                int allowedAvailabilityIndex = cursor.getColumnIndexOrThrow("allowedAvailability");
                // The stored color goes through HSVUtils.changeColor before it is kept.
                calendarItem.setColor(HSVUtils.changeColor(AppContext.getAppContext(), cursor.getInt(colorIndex)));
                calendarItem.setDisPlayName(cursor.getString(displayNameIndex));
                calendarItem.setAccountName(cursor.getString(accountNameIndex));
                calendarItem.setAccountType(cursor.getString(accountTypeIndex));
                calendarItem.setId(cursor.getInt(idIndex));
                calendarItem.setVisible(cursor.getString(visibleIndex));
                // The reminder limit is fixed at 2 and is not read from the cursor.
                calendarItem.setMaxReminders(2);
                calendarItem.setAllowedReminders(cursor.getString(allowedRemindersIndex));
                calendarItem.setAllowedAttendeeTypes(cursor.getString(allowedAttendeeTypesIndex));
                calendarItem.setAllowedAvailability(cursor.getString(allowedAvailabilityIndex));
                // service_id and cal_sync4 are read only when HnUtils.isSupportCalDev() is true;
                // otherwise those two fields keep their earlier values.
                if (HnUtils.isSupportCalDev()) {
                    calendarItem.setServiceId(cursor.getString(cursor.getColumnIndexOrThrow("service_id")));
                    calendarItem.setServiceKey(cursor.getString(cursor.getColumnIndexOrThrow("cal_sync4")));
                }
                // The title is set to the account name.
                calendarItem.setTitleName(calendarItem.getAccountName());
                calendarItem.setDisPlayName(calendarItem.getDisPlayName());
            }
        }
    }

    /**
     * Creates the subscription calendar row for calendarDispName unless a row already exists with
     * the fixed subscription owner account and that display name. IllegalArgumentException and
     * SecurityException are logged, and the cursor is closed in every case.
     */
    public static void insertAccountToDatabase(String calendarDispName, String serviceId) {
        String titleName = "\u8ba2\u9605\u65e5\u7a0b";
        Cursor cursor = null;
        try {
            String[] selectionArgs = {"\u8ba2\u9605\u65e5\u7a0b", calendarDispName};
            cursor = AppContext.getAppContext().getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, PrintEventUtils.CALENDAR_PROJECTION, "ownerAccount = ? AND calendar_displayName = ?", selectionArgs, null);
            boolean isAccountExist = false;
            if (cursor != null) {
                while (true) {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    // Reads the third projection column; a row counts as existing only if that
                    // value equals the fixed account name. A value that does not match stays in
                    // titleName and becomes the account and owner name of the row inserted below.
                    titleName = cursor.getString(2);
                    if (TextUtils.equals(titleName, "\u8ba2\u9605\u65e5\u7a0b")) {
                        isAccountExist = true;
                        break;
                    }
                }
            }
            CalendarLog.logInfoDetail("SubscriptionDataHelper", "insertAccountToDataBase isAccountExist = " + isAccountExist);
            // A null cursor counts as no existing row, so the calendar is inserted.
            if (cursor == null || !isAccountExist) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("account_name", titleName);
                contentValues.put("account_type", "LOCAL");
                contentValues.put("calendar_displayName", calendarDispName);
                // 700 is the owner access level, which satisfies startAccountQuery's filter of 500
                // or more.
                contentValues.put("calendar_access_level", 700);
                contentValues.put("sync_events", 1);
                contentValues.put("ownerAccount", titleName);
                contentValues.put("calendar_timezone", TimeZone.getDefault().getID());
                contentValues.put("dirty", 0);
                contentValues.put("calendar_color", Integer.valueOf(HSVUtils.getNearColor(AppContext.getAppContext())));
                contentValues.put("_sync_id", "");
                // service_id links the calendar to its subscription; runSubscriptionUpdate deletes
                // calendars by this value.
                contentValues.put("service_id", serviceId);
                contentValues.put("cp_account_seq", "");
                // The insert goes through a sync-adapter URI, with caller_is_syncadapter=true and
                // the account name and type as query parameters. The provider requires this form
                // to write sync columns such as dirty and _sync_id.
                AppContext.getAppContext().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", titleName).appendQueryParameter("account_type", "com.dorbebex.calendar.caldav").build(), contentValues);
            }
        } catch (IllegalArgumentException e) {
            CalendarLog.logError("SubscriptionDataHelper", "insertAccountToDataBase -> the provider is old: " + e.getMessage());
        } catch (SecurityException e) {
            CalendarLog.logError("SubscriptionDataHelper", "insertAccountToDataBase -> fail");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Whether the vendor's e-app, which hosts the work-recess and cup pages, is installed.
     */
    public static boolean isHonorEAppExist(Context context) {
        return CalendarHelper2.isPackageInstalled(context, "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".eapp");
    }

    /**
     * Reads the string returned by a save call. MEMORY_FAIL, FAIL, null and empty mean failure,
     * and any other value means success; for example "FAIL" gives false and any non-empty URI
     * gives true.
     */
    public static boolean isSaveSuccess(String returnUri) {
        if ("MEMORY_FAIL".equals(returnUri)) {
            CalendarLog.logWarnMessage("SubscriptionDataHelper", "save event fail, memory full.");
            return false;
        }
        if (TextUtils.isEmpty(returnUri) || "FAIL".equals(returnUri)) {
            CalendarLog.logWarnMessage("SubscriptionDataHelper", "save event fail, other exception.");
            return false;
        }
        return true;
    }

    /**
     * Sets each stored subscription to false in the subscription_services preferences, keyed by
     * its service id, and then deletes every subscription record. With no records, it sets three
     * fixed preference keys to false instead.
     */
    public void clearSubscriptionSettings(Context context) {
        List<SubscriptionRecord> records = SubscriptionDbHelper.getInstance().query2(AppContext.getAppContext(), null, null, null, null);
        SharedPreferences.Editor editor = AppContext.getAppContext().getSharedPreferences("subscription_services", 0).edit();
        if (records != null && records.size() > 0) {
            Iterator<SubscriptionRecord> iterator = records.iterator();
            while (iterator.hasNext()) {
                editor.putBoolean(iterator.next().getServiceId(), false);
                editor.apply();
            }
            // Runs only after the preferences are switched off; the null selection removes every
            // record.
            SubscriptionDbHelper.getInstance().delete(context, null, null);
        } else {
            editor.putBoolean("honorWorkRecess", false);
            editor.putBoolean("olympicgames", false);
            editor.putBoolean("HonorPressConference", false);
            editor.apply();
        }
    }

    /**
     * Queues a parse of one .ics file by CalendarService, with requestType 1 and a phone account.
     * The listener is stored statically on CalendarService, so this helper receives
     * onParseComplete for the queued file.
     */
    public final void startParseService(String filePath, String displayName) {
        CalendarService.setParseCompleteListener(this);
        Account account = new Account("Phone", "com.android.hihonor.phone");
        String[] filePaths = {filePath};
        Intent intent = new Intent();
        intent.putExtra("requestType", 1);
        intent.putExtra("accountName", account);
        intent.putExtra("FilePaths", filePaths);
        intent.putExtra("DisplayNames", new String[]{displayName});
        intent.setClass(AppContext.getAppContext(), CalendarService.class);
        CalendarService.enqueueWork(AppContext.getAppContext(), intent);
    }

    /**
     * Called by CalendarService when parsing ends. A null or empty event list, or a failed parse,
     * is only logged. Otherwise the account query is posted to the main thread with the parsed
     * events and the display name that is used to find the calendar.
     */
    @Override
    public final void onParseComplete(final ArrayList<EventInfo> eventList, int status, boolean isSuccess, final String displayName) {
        CalendarLog.logInfoDetail("SubscriptionDataHelper", "onParseComplete!");
        if (eventList == null || eventList.size() == 0 || !isSuccess) {
            CalendarLog.logErrorDetail("SubscriptionDataHelper", "events list is empty, parse file fail.");
        } else {
            BackgroundTaskUtils.postMain(() -> startAccountQuery(this, eventList, displayName));
        }
    }

    /**
     * Runs the refresh on the thread pool, because it makes network requests, which Android does
     * not allow on the main thread.
     */
    public final void updateSubscriptionEvents() {
        ThreadPoolManager.getInstance().execute(() -> runSubscriptionUpdate(this));
    }

    /**
     * Works in two passes. The first pass checks each record; for a changed feed it deletes the
     * feed's calendar and adds its ids, URL and display name to four lists kept in step by index.
     * The second pass downloads and re-imports each collected feed.
     */
    private static void runSubscriptionUpdate(final SubscriptionDataHelper helper) {
        CalendarLog.logInfoDetail("SubscriptionDataHelper", "updateSubscriptionEvent begin");
        List<SubscriptionRecord> records = SubscriptionDbHelper.getInstance().query2(AppContext.getAppContext(), null, null, null, null);
        if (records == null || records.size() <= 0) {
            return;
        }
        int size = records.size();
        final ArrayList subItemIds = new ArrayList();
        final ArrayList serviceIds = new ArrayList();
        final ArrayList icsUrls = new ArrayList();
        ArrayList displayNames = new ArrayList();
        boolean needUpdate = false;
        for (int i = 0; i < size; i++) {
            final String icsUrl = records.get(i).getIcsUrlId();
            final String serviceId = records.get(i).getServiceId();
            final String displayName = records.get(i).getReserved1();
            final String subItemId = records.get(i).getSubItemId();
            long fileUpdateTime = records.get(i).getUpdateTime();
            HttpRequestClient httpRequestClient = HttpRequestClient.getInstance();
            // If there is no client, no network or no consent to auto-update, the record is
            // skipped and its calendar is left alone.
            if (httpRequestClient.getClient() == null) {
                CalendarLog.logErrorDetail("SubscriptionDataHelper", "sendRequestWithOkHttp3, OkHttp Client is null.");
            } else if (CalendarHelper2.isSubscriptionAutoUpdateAgreed(AppContext.getAppContext()) && CalendarHelper2.isNetworkAvailable(AppContext.getAppContext())) {
                boolean isFileModified = false;
                try (Response response = httpRequestClient.get(icsUrl, null)) {
                    if (response != null && response.isSuccessful()) {
                        // The header is parsed as wall-clock time in the calendar time zone; 'GMT'
                        // is matched as literal text and is not read as a zone.
                        DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                        TimeZone timeZone = TimeZone.getTimeZone(AppContext.getTimeZoneId(AppContext.getAppContext(), null));
                        dateFormat.setTimeZone(timeZone);
                        // A missing or unparsable header throws, the exception is caught below,
                        // isFileModified stays false and the record is skipped.
                        Date date = dateFormat.parse(response.header("Last-Modified"));
                        if (date != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            // Shift by the difference between the calendar time zone and GMT
                            calendar.add(14, timeZone.getRawOffset() - TimeZone.getTimeZone("GMT").getRawOffset());
                            // Example: for a zone with a raw offset of +8 h, with GMT at 0, the
                            // shift adds 28,800,000 ms to the parsed time (field 14 is
                            // Calendar.MILLISECOND).
                            long timeInMillis = calendar.getTimeInMillis();
                            CalendarLog.logInfoDetail("SubscriptionDataHelper", "fileUpdateTime: " + fileUpdateTime + " lastModifiedDateTime: " + timeInMillis);
                            // Only a time strictly later than the stored update time counts as a
                            // change; an equal time is not refreshed.
                            if (timeInMillis > fileUpdateTime) {
                                isFileModified = true;
                            }
                        }
                    } else {
                        CalendarLog.logErrorDetail("SubscriptionDataHelper", "response is failed");
                    }
                } catch (ParseException e) {
                    CalendarLog.logErrorDetail("SubscriptionDataHelper", "ParseException in isNeedUpdate");
                } catch (Exception e) {
                    CalendarLog.logErrorDetail("SubscriptionDataHelper", "Exception in isNeedUpdate");
                }
                if (isFileModified) {
                    CalendarLog.logInfoDetail("SubscriptionDataHelper", "deleteAccountByServiceId");
                    String[] selectionArgs = {"\u8ba2\u9605\u65e5\u7a0b", serviceId};
                    // The old calendar is removed by owner and service id now, while the new one
                    // is created only in the second pass.
                    AppContext.getAppContext().getContentResolver().delete(CalendarContract.Calendars.CONTENT_URI, "ownerAccount = ? AND service_id = ?", selectionArgs);
                    serviceIds.add(serviceId);
                    icsUrls.add(icsUrl);
                    displayNames.add(displayName);
                    subItemIds.add(subItemId);
                    needUpdate = true;
                }
            } else {
                CalendarLog.logErrorDetail("SubscriptionDataHelper", "network is unavailable.");
            }
        }
        CalendarLog.logInfoDetail("SubscriptionDataHelper", " is need update subscription data: " + needUpdate);
        // One timestamp is taken for the whole batch and stored as the update time of every
        // re-imported record.
        final long currentTimeMillis = System.currentTimeMillis();
        if (needUpdate) {
            final Context appContext = AppContext.getAppContext();
            for (int index = 0; index < serviceIds.size(); index++) {
                try {
                    // Files go into ics_file under the app's external Pictures directory and are
                    // named by list index, for example subscription_0.ics for the first changed
                    // feed.
                    File file = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getCanonicalPath() + "/ics_file/");
                    File icsFile = new File(file, "subscription_" + index + ".ics");
                    // Deleting first keeps a file left from an earlier run from passing the length
                    // check below.
                    icsFile.delete();
                    downloadIcsFile((String) icsUrls.get(index), icsFile.getCanonicalPath());
                    // A failed download leaves an empty or deleted file, and both have length 0.
                    // The record is then skipped without an update, so it keeps its old update
                    // time and a later run sees the feed as changed again.
                    if (icsFile.length() == 0) {
                        CalendarLog.logErrorDetail("SubscriptionDataHelper", "download ics file failed");
                        continue;
                    }
                    String canonicalPath = icsFile.getCanonicalPath();
                    FileProvider.getUriForFile(AppContext.getAppContext(), "com.android.calendar.files", icsFile);
                    // The calendar row is created before parsing, so the account query that
                    // follows the parse can find it by display name.
                    insertAccountToDatabase((String) displayNames.get(index), (String) serviceIds.get(index));
                    // The parse is only queued, not awaited, so the record below is updated
                    // whether or not the parse later succeeds.
                    helper.startParseService(canonicalPath, (String) displayNames.get(index));
                    SubscriptionRecord record = new SubscriptionRecord();
                    record.setServiceId((String) serviceIds.get(index));
                    record.setSubItemId((String) subItemIds.get(index));
                    record.setIcsUrlId((String) icsUrls.get(index));
                    record.setUpdateTime(currentTimeMillis);
                    record.resetRecommendSub();
                    record.setReserved1((String) displayNames.get(index));
                    // Rewrites the record by service id with the new update time and the same URL,
                    // item id and display name.
                    SubscriptionDbHelper.getInstance().updateByServiceId(AppContext.getAppContext(), record);
                } catch (IOException e) {
                    // A failure for one feed is logged, and the loop moves on to the next index.
                    CalendarLog.logErrorDetail("SubscriptionDataHelper", "IOException in make ics file");
                } catch (Exception e) {
                    CalendarLog.logErrorDetail("SubscriptionDataHelper", "Exception in updateSubscriptionEvent!");
                }
            }
        }
    }
}
