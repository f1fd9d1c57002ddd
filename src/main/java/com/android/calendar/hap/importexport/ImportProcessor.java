package com.android.calendar.hap.importexport;

import android.accounts.Account;
import android.content.Context;
import android.net.Uri;

import com.android.calendar.hap.vcalendar.CalendarFactory;
import com.android.calendar.hap.vcalendar.CalendarInfo;
import com.android.calendar.hap.vcalendar.CalendarParser;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.android.calendar.hap.vcalendar.VCalParser;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads one calendar file and parses its events with the parser for the file's version. The
 * events go, with the number of events in the file and the request's display name, to the
 * listener when it is a {@link CalendarService.ParseCompleteListener}, else to the one set on
 * CalendarService.
 */
public class ImportProcessor extends ProcessorBase {
    private static final String TAG = "ImportProcessor";

    /** Request status: waiting, running, done, failed. */
    private static final int STATUS_DONE = 1;

    private static final int STATUS_FAILED = 2;

    private final ImportRequest importRequest;

    private final Context context;

    private final ImportExportListener listener;

    private final long requestId;

    private final int fileCount;

    private volatile int requestStatus;

    private volatile boolean isDone;

    public ImportProcessor(ImportRequest request, Context context, ImportExportListener listener, long requestId,
            int fileCount) {
        this.importRequest = request;
        this.context = context;
        this.listener = listener;
        this.requestId = requestId;
        this.fileCount = fileCount;
    }

    public ImportRequest getImportRequest() {
        return importRequest;
    }

    public void setRequestStatus(int status) {
        requestStatus = status;
        if (status == STATUS_FAILED) {
            isDone = true;
        }
    }

    @Override
    public boolean isDone() {
        return isDone;
    }

    @Override
    public void run() {
        ArrayList<EventInfo> events = new ArrayList<>();
        int eventCount = 0;
        boolean isSuccess = false;
        try {
            listener.onImportStarted(importRequest, requestId);
            if (importRequest.isFromWps()) {
                Account account = importRequest.getAccount();
                listener.setCalendarId(account == null ? null : account.name, account == null ? null : account.type,
                        importRequest.getSyncId(), importRequest.getOperationType());
            }
            VCalParser.Component calendar = VCalParser.parseCalendar(readText(), true);
            CalendarInfo calendarInfo = new CalendarInfo(calendar);
            calendarInfo.setIsFromWps(importRequest.isFromWps());
            CalendarParser parser = CalendarFactory.getCalendarParser(calendarInfo);
            for (VCalParser.Component component : calendar.getComponents()) {
                if (component.nameEquals("VTIMEZONE")) {
                    parser.parseDayLight(component, calendarInfo);
                } else if (component.nameEquals("VEVENT")) {
                    eventCount++;
                    EventInfo event = new EventInfo();
                    if (parser.parseEvent(component, event, calendarInfo)) {
                        events.add(event);
                        listener.onImportParsed(importRequest, requestId, eventCount, events.size());
                    }
                }
            }
            isSuccess = !events.isEmpty();
        } catch (IOException | RuntimeException e) {
            CalendarLog.logError(TAG, "parse calendar file failed: " + e.getClass().getSimpleName());
        }
        if (isSuccess && events.size() < eventCount) {
            listener.onSomeEventsImportFailed(importRequest, requestId);
        }
        CalendarService.ParseCompleteListener resultListener = listener instanceof CalendarService.ParseCompleteListener
                ? (CalendarService.ParseCompleteListener) listener : CalendarService.getParseCompleteListener();
        if (resultListener != null) {
            resultListener.onParseComplete(events, eventCount, isSuccess, importRequest.getDisplayName());
        }
        requestStatus = isSuccess ? STATUS_DONE : STATUS_FAILED;
        isDone = true;
        if (isSuccess) {
            listener.onImportFinished(importRequest, requestId);
        } else {
            listener.onImportFailed(importRequest, requestId);
        }
        CalendarLog.logInfo(TAG, "file " + requestId + " of " + fileCount + " parsed: " + events.size() + "/"
                + eventCount);
    }

    private String readText() throws IOException {
        try (InputStream in = importRequest.isUri()
                ? context.getContentResolver().openInputStream(Uri.parse(importRequest.getPath()))
                : new FileInputStream(importRequest.getPath())) {
            if (in == null) {
                throw new IOException("no stream for " + importRequest.getDisplayName());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
