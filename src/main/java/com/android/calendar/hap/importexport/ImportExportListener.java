package com.android.calendar.hap.importexport;

/**
 * Receives the progress of import and export requests run by processors.
 */
public interface ImportExportListener {
    void onCancelRequest(CancelRequest request, ProcessorBase processor, long requestId);

    void onExportFailed(ExportRequest request, long requestId);

    void onExportFinished(ExportRequest request, long requestId);

    void onExportProcessed(ExportRequest request, long requestId, int length, int fileLength);

    void onExportStarted(ExportRequest request, long requestId);

    void onImportFailed(ImportRequest request, long requestId);

    void onImportFinished(ImportRequest request, long requestId);

    void onImportParsed(ImportRequest request, long requestId, int totalCount, int index);

    void onImportStarted(ImportRequest request, long requestId);

    void onMemoryfullException(ImportRequest request, long requestId);

    void onSomeEventsImportFailed(ImportRequest request, long requestId);

    /**
     * The account and calendar (by sync id) that an import from a work calendar goes to, and how
     * its events are written (1 insert, 2 update, else reconcile).
     */
    void setCalendarId(String accountName, String accountType, String calendarSyncId, int parseMode);
}
