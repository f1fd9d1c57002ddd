package com.android.calendar.hap.importexport;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.android.calendar.hap.vcalendar.EventInfo;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;

/**
 * Parses calendar files (.ics and .vcs) in the background and hands their events to the listener
 * set with {@link #setParseCompleteListener}. The work intent holds "requestType" 1, the target
 * "accountName" (an Account), "DisplayNames" and either "FilePaths" or a content URI as "scheme".
 */
public class CalendarService extends JobIntentService implements ImportExportListener {
    private static final String TAG = "CalendarService";

    private static final int JOB_ID = 111;

    private static final int REQUEST_TYPE_IMPORT = 1;

    private static volatile ParseCompleteListener sParseCompleteListener;

    private static long sRequestCounter = 0;

    /**
     * Receives the events parsed from one file.
     */
    public interface ParseCompleteListener {
        /**
         * @param events the events that parsed
         * @param eventCount the number of events in the file
         * @param isSuccess whether any event parsed
         * @param displayName the display name the file was queued with
         */
        void onParseComplete(ArrayList<EventInfo> events, int eventCount, boolean isSuccess, String displayName);
    }

    public static void setParseCompleteListener(ParseCompleteListener listener) {
        sParseCompleteListener = listener;
    }

    static ParseCompleteListener getParseCompleteListener() {
        return sParseCompleteListener;
    }

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, CalendarService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.getInt("requestType", 0) != REQUEST_TYPE_IMPORT) {
            CalendarLog.logWarn(TAG, "no import request");
            return;
        }
        Account account = extras.getParcelable("accountName");
        String[] displayNames = extras.getStringArray("DisplayNames");
        String scheme = extras.getString("scheme");
        String[] paths = scheme != null ? new String[] {scheme} : extras.getStringArray("FilePaths");
        if (paths == null) {
            CalendarLog.logWarn(TAG, "no file to import");
            return;
        }
        for (int i = 0; i < paths.length; i++) {
            String displayName = displayNames != null && i < displayNames.length ? displayNames[i] : null;
            ImportRequest request = new ImportRequest(account, scheme != null, paths[i], displayName, 0);
            new ImportProcessor(request, this, this, ++sRequestCounter, paths.length).run();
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
        CalendarLog.logWarn(TAG, "import failed: " + requestId);
    }

    @Override
    public void onImportFinished(ImportRequest request, long requestId) {
        CalendarLog.logInfo(TAG, "import finished: " + requestId);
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
    public void onSomeEventsImportFailed(ImportRequest request, long requestId) {
        CalendarLog.logWarn(TAG, "some events of " + requestId + " did not parse");
    }

    @Override
    public void setCalendarId(String accountName, String accountType, String calendarSyncId, int parseMode) {
    }
}
