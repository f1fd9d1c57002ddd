/*
 * Runs the download side of calendar sync for WpsFileDownloadService, one Message at a time. With
 * no push operation in the bundle, it fetches the full calendar list. It then creates the local
 * account, records each calendar, and downloads and unzips all events. Finally it hands the .ics
 * files to WpsFileParseService. With a push operation it applies a single change instead: it adds,
 * updates or deletes a calendar, or downloads or removes one event. Each handled message ends by
 * stopping the service with the message's id.
 */
package com.hihonor.calendar.wps.presenter;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.constraintlayout.motion.widget.h_2;
import androidx.core.app.JobIntentService;

import app.util.CommonUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.account.NotifyOtherAppLoginHelper;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.wps.model.CalendarDataManager;
import com.hihonor.calendar.wps.model.RequestDataManager;
import com.hihonor.calendar.wps.model.WpsAccountManager;
import com.hihonor.calendar.wps.model.bean.CalendarInfo;
import com.hihonor.calendar.wps.model.bean.WpsCalendarInfo;
import com.hihonor.calendar.wps.view.WpsFileDownloadService;
import com.hihonor.calendar.wps.view.WpsFileParseService;

import java.io.InputStream;
import java.util.List;

public class WpsRequestPresenter {
    /**
     * A new instance is created on every handleRequest call; downloadEventFile uses it, so it must
     * only run inside handleRequest.
     */
    private RequestDataManager calendarModel;
    private String cacheDir;
    /**
     * The constructor sets this and fileDownloadService to the same service instance.
     */
    private WpsFileDownloadService downloadService;
    private CalendarDataManager eventStore;
    private WpsFileDownloadService fileDownloadService;

    public WpsRequestPresenter(WpsFileDownloadService wpsFileDownloadService) {
        this.downloadService = wpsFileDownloadService;
        this.fileDownloadService = wpsFileDownloadService;
        CalendarDataManager calendarDataManager = new CalendarDataManager(wpsFileDownloadService);
        this.eventStore = calendarDataManager;
        // The events directory is resolved once here; every downloaded or extracted file is
        // written there and handed to the parser by full path.
        this.cacheDir = calendarDataManager.getEventsDirectory(wpsFileDownloadService);
    }

    /**
     * Downloads one pushed event's .ics file and queues it for parsing. operation[0] is the
     * calendar id and operation[1] identifies the event within it. operationType is 1 for a new
     * event and 2 for an update.
     */
    private void downloadEventFile(String token, String[] operation, CalendarInfo calendarInfo, int operationType) {
        // An empty owner account means no usable local calendar record exists for this id, so
        // nothing is downloaded.
        if (TextUtils.isEmpty(calendarInfo.getOwnerAccount())) {
            CalendarLog.logWarn("WpsRequestPresenter", "db has no this account, maybe not cancel subscription");
            return;
        }
        InputStream icsFileStream = this.calendarModel.getIcsFileStream(token, operation[0], operation[1]);
        if (icsFileStream == null) {
            CalendarLog.logInfoDetail("WpsRequestPresenter", "the event file download fail");
            return;
        }
        String syncId = calendarInfo.getSyncId();
        StringBuilder sb = new StringBuilder();
        sb.append(syncId);
        sb.append(".ics");
        // The file is named after the calendar's syncId; for example, syncId abc gives abc.ics in
        // the events directory.
        String fileName = sb.toString();
        CalendarDataManager calendarDataManager = this.eventStore;
        String directory = this.cacheDir;
        calendarDataManager.saveStreamToFile(icsFileStream, directory, fileName);
        startParseService(new String[]{fileName}, new String[]{CalendarUtils.joinPath(directory, fileName)},
                new String[]{calendarInfo.getSyncId()}, calendarInfo.getOwnerAccount(), operationType);
    }

    /**
     * The three arrays are parallel by index: entry i of the names, paths and sync ids describes
     * the same file. accountName is wrapped in an Account of the fixed type shown.
     */
    private void startParseService(String[] displayNames, String[] filePaths, String[] syncIds, String accountName,
            int operationType) {
        CalendarLog.logInfoDetail("WpsRequestPresenter", "startParseService ");
        Intent intent = new Intent(this.fileDownloadService, WpsFileParseService.class);
        intent.putExtra("FileSyncIds", syncIds);
        intent.putExtra("FileDisplayNames", displayNames);
        intent.putExtra("opreration_type", operationType);
        intent.putExtra("FilePaths", filePaths);
        // The extra keys, including the spelling opreration_type, must match what
        // WpsFileParseService reads.
        intent.putExtra("requestType", 1);
        intent.putExtra("accountName", new Account(accountName, "com.dorbebex.calendar.caldav"));
        int defaultValue = WpsFileParseService.DEFAULT_VALUE;
        if (this.fileDownloadService == null) {
            CalendarLog.logWarnMessage("WpsFileParseService", "context or intent is null, start service fail");
        } else {
            try {
                JobIntentService.enqueueWork(this.fileDownloadService, WpsFileParseService.class, 112, intent);
            } catch (IllegalArgumentException e) {
                CalendarLog.logErrorDetail("WpsFileParseService", "enqueueWork occur IllegalArgumentException");
            }
        }
    }

    public final void handleRequest(Message message) {
        boolean isSynced;
        if (message == null) {
            CalendarLog.logWarn("WpsRequestPresenter", "mesasge is null");
            return;
        }
        Bundle data = message.getData();
        if (data != null) {
            String token = CommonUtils.getString(data, "download_token");
            String serviceId = CommonUtils.getString(data, "service_id");
            String accountSeq = CommonUtils.getString(data, "cp_account_seq");
            boolean isFirstSync = CommonUtils.getBoolean(data, "is_first_sync");
            boolean notToastWhenDone = CommonUtils.getBoolean(data, "download_done_not_toast");
            String[] operation = CommonUtils.getStringArray(data, "push_opretion");
            // A fresh RequestDataManager is created before either branch runs, so the calendar and
            // event requests in this message all go through it.
            this.calendarModel = new RequestDataManager(this.fileDownloadService);
            WpsFileDownloadService wpsFileDownloadService = this.downloadService;
            CalendarDataManager calendarDataManager = this.eventStore;
            // A missing or empty push operation array means a full sync; otherwise the array
            // describes one pushed change.
            if (operation == null || operation.length == 0) {
                List<WpsCalendarInfo> calendarList = this.calendarModel.getCalendarList(token);
                // A null list leaves isSynced false and skips account creation and downloads
                // entirely.
                if (calendarList == null) {
                    CalendarLog.logWarn("WpsRequestPresenter", "list info is null maybe user not login");
                    isSynced = false;
                } else {
                    int size = calendarList.size();
                    if (isFirstSync) {
                        NotifyOtherAppLoginHelper.getInstance(this.fileDownloadService).notifyLogin("com.hihonor.calendar.WPS_ADD");
                    }
                    String summary;
                    // The first calendar's summary names the local account. It is also stored with
                    // every calendar and passed to the parser as the account name. For example,
                    // calendars Work and Home both go under account Work. An empty list gives an
                    // empty name and no account is created.
                    if (size > 0) {
                        summary = calendarList.get(0).getSummary();
                        new WpsAccountManager(this.fileDownloadService, serviceId, accountSeq).createAccount(summary);
                    } else {
                        h_2.f(size, "syncFullData size = ", "WpsRequestPresenter");
                        summary = "";
                    }
                    String[] calendarIds = new String[size];
                    for (int i = 0; i < size; i++) {
                        WpsCalendarInfo wpsCalendarInfo = calendarList.get(i);
                        String calendarId = wpsCalendarInfo.getCalendarId();
                        calendarDataManager.insertAccount(calendarId, wpsCalendarInfo.getSummary(), serviceId, accountSeq, summary);
                        calendarIds[i] = calendarId;
                    }
                    boolean isFileSaved = false;
                    String directory = this.cacheDir;
                    // The full event archive is fetched only when there is at least one calendar.
                    // It is written as temp.zip, and isFileSaved takes restoreFromZip's result.
                    if (size > 0) {
                        InputStream fullEventStream = this.calendarModel.getFullEventStream(token);
                        if (fullEventStream != null) {
                            calendarDataManager.saveStreamToFile(fullEventStream, directory, "temp.zip");
                            isFileSaved = calendarDataManager.restoreFromZip(directory);
                            CalendarLog.logWarn("WpsRequestPresenter", "saveRequestFileSucceed...");
                        } else {
                            isFileSaved = false;
                        }
                    }
                    if (isFileSaved) {
                        // The paths assume the archive holds one <calendarId>.ics file per
                        // calendar. For example, calendar id c1 maps to c1.ics in the events
                        // directory.
                        String[] fileNames = new String[size];
                        String[] filePaths = new String[size];
                        for (int i = 0; i < size; i++) {
                            fileNames[i] = calendarIds[i] + ".ics";
                            filePaths[i] = CalendarUtils.joinPath(directory, fileNames[i]);
                        }
                        startParseService(fileNames, filePaths, calendarIds, summary, 0);
                    }
                    // A fetched list counts as synced even when the archive could not be
                    // downloaded or extracted.
                    isSynced = true;
                }
                if (notToastWhenDone) {
                    // Reports 1 for a fetched list and 0 for a null list, and only when the caller
                    // asked for it.
                    wpsFileDownloadService.sendWhat(isSynced ? 1 : 0);
                }
            } else {
                // Pushed operations are laid out as [calendar id, event id, operation name,
                // account sequence], so the array needs at least three entries, and four for
                // calendar_new.
                String operationCase = operation[2];
                h_2.g("opration case : ", operationCase, "WpsRequestPresenter");
                if (operationCase != null) {
                    switch (operationCase) {
                        case "calendar_new":
                            WpsCalendarInfo singleCalendarInfo = this.calendarModel.getSingleCalendarInfo(operation[0], token);
                            if (singleCalendarInfo != null) {
                                // A newly pushed calendar is recorded with an empty account name,
                                // unlike the full sync path.
                                calendarDataManager.insertAccount(operation[0], singleCalendarInfo.getSummary(), serviceId, operation[3], "");
                                break;
                            }
                            break;
                        case "event_new":
                            downloadEventFile(token, operation, calendarDataManager.queryCalendarInfo(operation[0]), 1);
                            break;
                        case "calendar_delete":
                            // Deleting a calendar only touches local data; no request is sent.
                            calendarDataManager.deleteAccount(operation[0]);
                            break;
                        case "calendar_import":
                            break;
                        case "event_remove":
                            calendarDataManager.deleteEvent(operation[0], operation[1]);
                            break;
                        case "event_update":
                            downloadEventFile(token, operation, calendarDataManager.queryCalendarInfo(operation[0]), 2);
                            break;
                        case "calendar_update":
                            WpsCalendarInfo singleCalendarInfo2 = this.calendarModel.getSingleCalendarInfo(operation[0], token);
                            if (singleCalendarInfo2 != null) {
                                calendarDataManager.updateAccount(singleCalendarInfo2);
                                break;
                            }
                            break;
                        default:
                            Log.w("WpsRequestPresenter", "unkown opration");
                            break;
                    }
                }
            }
            // message.what carries the start id, so only this request's start is released and
            // later queued starts keep the service alive.
            this.downloadService.stopSelfResult(message.what);
            return;
        }
        // Reached only when the message carried no bundle; in that case stopSelfResult is not
        // called.
        CalendarLog.logWarn("WpsRequestPresenter", "bundle is null");
    }
}
