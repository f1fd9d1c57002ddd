/*
 * Imports downloaded calendar files and writes their parsed events into the Calendar provider.
 * onHandleWork turns a requestType 1 bundle into one ImportProcessor per file and runs them one
 * after another on a single-thread executor. Processors are tracked by request id, and each
 * finished or failed import deletes its file. The service stops once no tracked processor is
 * unfinished. As a parse listener, setCalendarId records the target account, calendar sync id and
 * mode. onParseComplete then inserts, updates or reconciles events through a sync-adapter URI.
 * setCalendarId has to be called before onParseComplete, because the writes and calendar lookups
 * read those fields.
 */
package com.hihonor.calendar.wps.view;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.core.app.SafetyJobIntentService;

import app.util.CommonUtils;
import com.android.calendar.hap.importexport.CalendarService;
import com.android.calendar.hap.importexport.CancelRequest;
import com.android.calendar.hap.importexport.ExportRequest;
import com.android.calendar.hap.importexport.ImportExportListener;
import com.android.calendar.hap.importexport.ImportProcessor;
import com.android.calendar.hap.importexport.ImportRequest;
import com.android.calendar.hap.importexport.ProcessorBase;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * wps file parse service
 *
 */
public class WpsFileParseService extends SafetyJobIntentService implements ImportExportListener,
    CalendarService.ParseCompleteListener {
    /**
     * Serves as the default for bundle ints, as the "not found" calendar id, and as the column
     * index read in queryCalendarId.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * In-flight processors keyed by request id; access goes through the synchronized block in
     * createImportRequest and the synchronized stopServiceIfAppropriate.
     */
    private LongSparseArray<ProcessorBase> processors;

    /**
     * A single thread, so imports run strictly one after another.
     */
    private ExecutorService executor;

    private String accountName;

    private String accountType;

    private String calendarSyncId;

    /**
     * 1 inserts every parsed event, 2 updates every parsed event by sync id, and any other value
     * reconciles against the local calendar.
     */
    private int parseMode;

    /**
     * Static, so ids keep increasing across service instances in the same process; it is
     * incremented before use, so the first id is 1.
     */
    private static long requestCounter = 0;

    /**
     * query the id of the calendar matching the account and sync id
     *
     * @param context context
     * @param accountType accountType
     * @param accountName accountName
     * @param calendarSyncId calendarSyncId
     * @return calendar id, 0 if not found
     */
    private static int queryCalendarId(Context context, String accountType, String accountName, String calendarSyncId) {
        Cursor cursor = null;
        int calendarId = DEFAULT_VALUE;
        ContentResolver contentResolver = context.getContentResolver();
        String selection = null;
        String[] selectionArgs = null;
        // If account name or type is null, no query runs and 0 is returned.
        if (accountName != null && accountType != null) {
            selection =
                Calendars.ACCOUNT_TYPE + " =? AND " + Calendars.ACCOUNT_NAME + " =? AND " + Calendars._SYNC_ID + " =?";
            selectionArgs = new String[]{accountType, accountName, calendarSyncId};
        }
        if (selection == null) {
            return calendarId;
        }
        try {
            cursor = contentResolver.query(Calendars.CONTENT_URI, null, selection, selectionArgs, null);
            // With a null projection, the first column of the first matching row is taken as the
            // id; any extra matches are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                calendarId = cursor.getInt(DEFAULT_VALUE);
            }
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("WpsFileParseService", "Some permission error may happened!");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("WpsFileParseService", "cursor query occur other exception!");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarId;
    }

    private Uri buildEventsUri() {
        // caller_is_syncadapter=true with account name and type lets the write set sync-only
        // columns such as _SYNC_ID, and makes deletes remove rows instead of only marking them
        // deleted.
        return Events.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, accountName)
            .appendQueryParameter(Calendars.ACCOUNT_TYPE,
                "com.dorbebex.calendar.caldav")
            .build();
    }

    /**
     * Matches parsed and local events by sync id. Example: parsed A(t=5), B(t=3) and local A(t=4),
     * C give an update of A because 5 > 4, an insert of B, and a delete of C.
     */
    private void reconcileEvents(ArrayList<EventInfo> syncEvents, ArrayList<EventInfo> localEvents) {
        for (int i = 0; i < syncEvents.size(); i++) {
            EventInfo item = syncEvents.get(i);
            boolean isEqualsSyncId = false;
            for (int j = 0; j < localEvents.size(); j++) {
                EventInfo localItem = localEvents.get(j);
                if (TextUtils.equals(item.getSyncId(), localItem.getSyncId())) {
                    // A local event flagged deleted is still counted as matched, so it is neither
                    // updated nor re-inserted.
                    if (localItem.getDeleted() != 1 && item.getLastModified() > localItem.getLastModified()) {
                        upsertEvent(item, true);
                    }
                    isEqualsSyncId = true;
                    // Removing the matched entry leaves localEvents holding only events absent
                    // from the parsed set, which the loop below deletes.
                    localEvents.remove(localItem);
                    break;
                }
            }
            if (!isEqualsSyncId) {
                upsertEvent(item, false);
            }
        }
        if (localEvents.size() > 0) {
            ContentResolver contentResolver = getContentResolver();
            Uri uri = buildEventsUri();
            for (EventInfo localEventInfo : localEvents) {
                String deleteWhere = Events._SYNC_ID + " = ?";
                String[] deleteWhereArgs = new String[]{localEventInfo.getSyncId()};
                int count = contentResolver.delete(uri, deleteWhere, deleteWhereArgs);
                CalendarLog.logInfo("WpsFileParseService", "handleEvent delete count = " + count);
            }
        }
    }

    /**
     * Inserts or updates one event by sync id, then rebuilds its reminders. An insert also sets
     * the calendar id, default flags and _SYNC_ID. An update matches rows by _SYNC_ID only.
     */
    private void upsertEvent(EventInfo syncEventInfo, boolean update) {
        ContentResolver contentResolver = getContentResolver();
        ContentValues contentValues = new ContentValues();
        Uri uri = buildEventsUri();
        if (!update) {
            contentValues.put("calendar_id", queryCalendarId(this, accountType, accountName, calendarSyncId));
            contentValues.put("accessLevel", 0);
            contentValues.put("hasExtendedProperties", 0);
            contentValues.put("selfAttendeeStatus", 0);
            contentValues.put("hasAttendeeData", 0);
            contentValues.put("hasAttendeeData", 1);
            contentValues.put(Events._SYNC_ID, syncEventInfo.getSyncId());
        }
        syncEventInfo.putInfoToValues(contentValues);
        // event_time_stamp keeps the event's lastModified, which reconcileEvents later compares
        // against a newer parse.
        contentValues.put("event_time_stamp", syncEventInfo.getLastModified());
        Cursor cursor = null;
        try {
            Uri resultUrl = null;
            if (update) {
                int count = contentResolver.update(uri == null
                    ? CalendarContract.Events.CONTENT_URI : uri, contentValues, Events._SYNC_ID + " = ?", new String[]{syncEventInfo.getSyncId()});
                CalendarLog.logInfo("WpsFileParseService", "result = " + count);
            } else {
                resultUrl = contentResolver.insert(uri, contentValues);
            }
            // After an insert, the id comes from the returned URI; after an update or failed
            // insert, it is looked up by sync id and used only when exactly one row matches.
            String eventId = "";
            if (resultUrl != null) {
                eventId = resultUrl.getLastPathSegment();
            } else {
                cursor = contentResolver.query(Events.CONTENT_URI, new String[]{Events._ID},
                    Events._SYNC_ID + " = ?", new String[]{syncEventInfo.getSyncId()}, null);
                if (cursor != null && cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    eventId = cursor.getString(0);
                }
            }
            if (!TextUtils.isEmpty(eventId)) {
                // Existing reminders are removed first so a re-sync replaces them instead of
                // piling up; new ones are added only when isEqualsAlarm("1") holds.
                int delReminderCount = contentResolver.delete(Reminders.CONTENT_URI,
                    Reminders.EVENT_ID + " = ? ", new String[]{eventId});
                CalendarLog.logInfo("WpsFileParseService", "delete reminder count = " + delReminderCount);
                if (syncEventInfo.isEqualsAlarm("1")) {
                    insertReminders(contentResolver, syncEventInfo.getReminderList(), eventId);
                }
            }
        } catch (SQLiteFullException | SecurityException | IllegalArgumentException e) {
            CalendarLog.logError("WpsFileParseService", "insert fail maybe provider is old");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Each list entry is a minute offset, so ["15", "60"] becomes two alert reminders at 15 and 60
     * minutes. A non-numeric entry throws before bulkInsert, and then no reminder is inserted.
     */
    private static void insertReminders(ContentResolver cr, List reminderList, String insertEventId) {
        int remindersCount = reminderList.size();
        ContentValues[] reminderValues = new ContentValues[remindersCount];
        try {
            int i = 0;
            Iterator iterator = reminderList.iterator();
            while (iterator.hasNext()) {
                String str = (String) iterator.next();
                // Keeps writes inside the array sized from the list's initial count.
                if (i < remindersCount) {
                    reminderValues[i] = new ContentValues();
                    reminderValues[i].put(Reminders.MINUTES, Integer.parseInt(str));
                    reminderValues[i].put(Reminders.METHOD, Reminders.METHOD_ALERT);
                    reminderValues[i].put(Reminders.EVENT_ID, Integer.parseInt(insertEventId));
                    i++;
                }
            }
            int result = cr.bulkInsert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
            CalendarLog.logInfo("WpsFileParseService", "update all index = " + i + " result = " + result);
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("WpsFileParseService", "insertRemainders : cannot transform Integer");
        }
    }

    private void createImportRequest(Bundle bundle) {
        final String[] displayNames = CommonUtils.getStringArray(bundle, "FileDisplayNames");
        final String[] filePaths = CommonUtils.getStringArray(bundle, "FilePaths");
        final String[] syncIds = CommonUtils.getStringArray(bundle, "FileSyncIds");

        // Without file paths no request is created.
        if (filePaths == null) {
            return;
        }
        final int fileCounts = filePaths.length;
        HashMap<Long, ProcessorBase> newRequestMap = new HashMap<>();

        // The three arrays are read by the same index, so displayNames and syncIds need at least
        // as many entries as filePaths; if either is missing, the map stays empty and nothing
        // runs.
        if (displayNames != null && syncIds != null) {
            int operationType = CommonUtils.getInt(bundle, "opreration_type", DEFAULT_VALUE);
            Account account = (Account) CommonUtils.getParcelable(bundle, "accountName");

            for (int index = 0; index < fileCounts; index++) {
                // Example: with the counter at 4 and two files, the requests get ids 5 and 6, and
                // each processor is told the batch holds 2 files.
                long requestId = requestCounter + 1;
                requestCounter = requestId;
                ImportRequest importRequest = new ImportRequest(account, false, filePaths[index],
                    displayNames[index], 0);
                importRequest.setSyncId(syncIds[index]);
                importRequest.setOperationType(operationType);
                importRequest.setIsFromWps(true);

                ImportProcessor processor = new ImportProcessor(importRequest, getApplicationContext(),
                        this, requestId, fileCounts);

                newRequestMap.put(requestId, processor);
            }

        }
        // A processor is recorded only after the executor accepts it. HashMap iteration means
        // submission order does not follow request ids.
        synchronized (this) {
            for (Map.Entry<Long, ProcessorBase> mapEntry : newRequestMap.entrySet()) {
                long requestId = mapEntry.getKey();
                ProcessorBase processor = mapEntry.getValue();
                try {
                    ((ImportProcessor) processor).getImportRequest();
                    executor.execute(processor);
                    processors.put(requestId, processor);
                } catch (RejectedExecutionException e) {
                    CalendarLog.logErrorDetailWithException("WpsFileParseService", "Failed to execute a job.", e);
                    if (processor instanceof ImportProcessor) {
                        ((ImportProcessor) processor).setRequestStatus(2);
                        onImportFailed(((ImportProcessor) processor).getImportRequest(), requestId);
                    }
                }

            }
        }
    }

    private synchronized void stopServiceIfAppropriate() {
        // Drops finished processors and returns at the first unfinished one, so the service keeps
        // running while any import is pending.
        if (processors.size() > 0) {
            for (int i = 0; i < processors.size(); i++) {
                final ProcessorBase processor = processors.valueAt(i);
                if (processor != null && processor.isDone()) {
                    // removeAt shifts later entries down one slot, so the index is stepped back to
                    // read the shifted entry.
                    processors.removeAt(i);
                    i--;
                } else if (processor != null) {
                    CalendarLog.logInfoDetail("WpsFileParseService", String.format(Locale.ROOT,
                        "Found unfinished job (id: %d)", processors.indexOfValue(processor)));
                    return;
                }
            }
        }
        CalendarLog.logInfoDetail("WpsFileParseService", "No unfinished job. Stop this service.");
        // shutdown lets already queued imports finish but rejects new ones, which later
        // submissions see as RejectedExecutionException.
        executor.shutdown();
        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created per service instance, before any work is handled.
        processors = new LongSparseArray<>();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onHandleWork(Intent intent) {
       Bundle bundle = intent.getExtras();
       try {
           // A null extras bundle or any exception while building requests ends in the catch and
           // is only logged; request types other than 1 are ignored.
           int requestType = bundle.getInt("requestType", DEFAULT_VALUE);
           if (requestType == 1) {
               createImportRequest(bundle);
           }
       } catch (Exception e) {
           CalendarLog.logWarnMessage("WpsFileParseService", "bundle is broken");
       }
    }

    @Override
    public void onCancelRequest(CancelRequest request, ProcessorBase processor, long requestId) {

    }

    @Override
    public void onExportFailed(ExportRequest request, long requestId) {

    }

    @Override
    public void onExportFinished(ExportRequest request, long requestId) {

    }

    @Override
    public void onExportProcessed(ExportRequest request, long requestId, int length, int fileLength) {

    }

    @Override
    public void onExportStarted(ExportRequest request, long requestId) {

    }

    @Override
    public void onImportFailed(ImportRequest request, long requestId) {
        // A null request is ignored without checking whether the service can stop.
        if (request == null) {
            return;
        }
        CalendarLog.logWarn("WpsFileParseService", "import fail or calendar acount has no event");
        File importFile = request.getFileByPath();
        if (importFile != null && !importFile.delete()) {
            CalendarLog.logWarn("WpsFileParseService", "onImportFailed file delete fail");
        }
        stopServiceIfAppropriate();
    }

    @Override
    public void onImportFinished(ImportRequest request, long requestId) {
        // The imported file is deleted once its import finishes, and then the service checks
        // whether it can stop.
        File importFile = request.getFileByPath();
        CalendarLog.logInfo("WpsFileParseService", "file import finish");
        if (importFile != null && !importFile.delete()) {
            CalendarLog.logWarn("WpsFileParseService", "file delete fail");
        }
        stopServiceIfAppropriate();
    }

    @Override
    public void onImportParsed(ImportRequest request, long requestId, int totalCount, int index) {

    }

    @Override
    public void onImportStarted(ImportRequest request, long requestId) {

    }

    @Override
    public void onMemoryfullException(ImportRequest request, long requestId) {

    }

    @Override
    public void onParseComplete(ArrayList<EventInfo> eventInfos, int requestId, boolean hasError, String errorMessage) {
        // An empty parse writes nothing and, in reconcile mode, deletes no local events.
        if (eventInfos == null || eventInfos.size() == 0) {
            CalendarLog.logError("WpsFileParseService", "eventinfo is null or size is 0");
            return;
        }
        if (parseMode == 1 || parseMode == 2) {
            boolean isUpdate = parseMode == 2;
            for (EventInfo syncEventInfo : eventInfos) {
                upsertEvent(syncEventInfo, isUpdate);
            }
            return;
        }
        // A calendar that is not found yields id 0, so the local query then selects events whose
        // calendar_id is 0.
        int local_calendar_id = queryCalendarId(this, accountType, accountName, calendarSyncId);
        final String[] selectionArgs = new String[]{String.valueOf(local_calendar_id)};

        ArrayList<EventInfo> localEvents = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only sync id, time stamp and deleted flag are loaded, which is all reconcileEvents
            // compares.
            cursor = getContentResolver().query(Events.CONTENT_URI,
                new String[]{Events._SYNC_ID, "event_time_stamp", Events.DELETED}, "calendar_id =?",
                selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EventInfo localEventInfo = new EventInfo();
                    String syncId = cursor.getString(0);
                    long lastModified = cursor.getLong(1);
                    int deleted = cursor.getInt(2);
                    localEventInfo.setSyncId(syncId);
                    localEventInfo.setLastModified(lastModified);
                    localEventInfo.setDeleted(deleted);
                    localEvents.add(localEventInfo);
                }
                // Reconciliation runs only when the query returned a cursor; its provider errors
                // are caught by the handlers below.
                reconcileEvents(eventInfos, localEvents);
            }
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("WpsFileParseService", "Some permission error may happened!");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("WpsFileParseService", "cursor query occur other exception!");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onSomeEventsImportFailed(ImportRequest request, long requestId) {

    }

    @Override
    public void setCalendarId(String accountName, String accountType, String calendarSyncId, int parseMode) {
        // Stores the target used by later calls to onParseComplete, upsertEvent and
        // buildEventsUri.
        this.accountName = accountName;
        this.accountType = accountType;
        this.calendarSyncId = calendarSyncId;
        this.parseMode = parseMode;
    }
}
