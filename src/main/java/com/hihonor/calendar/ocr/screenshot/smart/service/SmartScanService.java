/*
 * Runs one smart scan of a shared image or text and shows its result as capsule notifications.
 * onCreate builds the shared time objects, event model, executor and broadcast receivers.
 * onStartCommand reads the start intent and calls startAnalysis, which shows an analyzing capsule,
 * reads a calendar colour on the executor and then starts OCR through SmartScanController. The
 * result comes back through setAnalyzeIntent and handleScanSuccess, which turns the NLU payload
 * into AnalyzeData items, fills eventModel and the times, and picks the capsule to show.
 * CallbackAdapter2 is the ScanData view of this state that the controller reads and writes.
 */
package com.hihonor.calendar.ocr.screenshot.smart.service;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.constraintlayout.motion.widget.q_2;
import androidx.core.app.m_2;

import app.log.ActionDispatcher;
import app.log.LogBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.util.CommonUtils;
import app.capsule.CapsuleNotificationManager;
import app.calendar.util.DisplayUtils;
import app.database.StringUtils2;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarApplication;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.zalmeren.llm.service.PluginAbilityChecker;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.editevent.eventitem.LocationEditEventItem;
import com.hihonor.calendar.editevent.eventitem.RepeatEditEventItem;
import com.hihonor.calendar.ocr.screenshot.nlu.NluResult;
import com.hihonor.calendar.ocr.screenshot.smart.ConflictDialogHelper;
import com.hihonor.calendar.ocr.screenshot.smart.ScanEventEntity;
import com.hihonor.calendar.ocr.screenshot.smart.ScanResultAdapter;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.entity.EntityTaskReminder;
import com.hihonor.calendar.task.tasklist.services.GroupedTaskListLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import llm.log.LlmSdkLogger;
import org.json.JSONException;
import reminder2.TaskRepository;

public class SmartScanService extends Service {
    private static final String TAG = "SmartScanService";

    /**
     * Added to the filter only after the system registration in onCreate, just before the local
     * one, and handled the same way as ST_ACTION_STOP.
     */
    private static final String ST_ACTION_STOP_FOREROUND = "com.hihonor.calendar.action.smartScan.stopForeground";

    private static final String ST_ACTION_STOP = "com.hihonor.calendar.action.smartScan.stopService";

    /**
     * Sent by the pending intent built in showCapsule(false), which targets this package; it saves
     * every item in analyzeDataList.
     */
    private static final String ST_ACTION_SAVE_EVENT = "com.hihonor.calendar.action.smartScan.saveEvent";

    private static final String INTENT_EXTERN_ACTION = "com.hihonor.calendar.action.smartScan";

    /**
     * Single-thread executor created in onCreate and shut down in onDestroy; it runs the calendar
     * query and the OCR start off the main thread.
     */
    private ExecutorService executor;
    /**
     * Any message posted here stops the service; the handler holds the service only weakly.
     */
    private final ServiceHandler messageHandler = new ServiceHandler(this);
    /**
     * The item the capsules show: the first parsed item, or a placeholder when parsing gives
     * nothing.
     */
    private AnalyzeData currentData;

    /**
     * Copied from currentData when there is exactly one result; 3 selects the to-do paths that use
     * taskEntity instead of eventModel.
     */
    private int templateType = 0;
    private Uri imageUri;
    /**
     * Read from the "model_type" bundle value, default 0; 0 parses the payload with Gson into
     * NluResult, any other value goes through parseJsonToAnalyzeData with the bundle subject.
     */
    private int modelType;
    /**
     * Starts as a resource colour in onCreate and is replaced by the colour of the matching
     * calendar row in startAnalysis; passed to every capsule.
     */
    private int themeColor;
    /**
     * Set whenever parsing falls back to a placeholder; it routes the single-result flow to the
     * failed capsule and buildContentIntent to the to-do view.
     */
    private boolean noTimeType = false;

    /**
     * Stamped on the executor thread just before the calendar query.
     */
    private long lastQueryTime;
    /**
     * Set in onDestroy and cleared in onStartCommand; the executor task checks it before doing
     * work.
     */
    private final AtomicBoolean destroyed = new AtomicBoolean(false);
    private final SmartScanController dataProcessor = new SmartScanController();

    /**
     * 1 for an image share and 2 for a text share, as set in updateIntentParam; passed to the
     * reports.
     */
    private int contentType = 1;

    private CallbackAdapter2 uiCallback;
    private CalendarEventModel eventModel;
    private CalendarTime startTime;
    private CalendarTime endTime;
    /**
     * Replaced from the "start_calendar_pkg" extra on every start, so it holds null when that
     * extra is missing.
     */
    private String callerPackage = "";
    private String textContent;
    private boolean llmAbilityEnabled;

    /**
     * Must be set through setAnalyzeIntent before handleScanSuccess runs; while it is null,
     * handleScanSuccess only logs and sets analysisDone.
     */
    private Intent analyzeIntent;

    /**
     * initialStartTime, initialEndTime, originalStartTime and originalEndTime all receive the
     * parsed start and end in initEventInfo; handleScanSuccess copies the original pair back into
     * startTime and endTime.
     */
    private CalendarTime initialStartTime;

    private CalendarTime initialEndTime;

    private CalendarTime originalStartTime;

    private CalendarTime originalEndTime;

    private LocationEditEventItem locationItem;
    /**
     * Built by initEventInfo and passed to the analyzing and success capsules.
     */
    private String timeDescription;
    private boolean allDay;

    private String eventTitle;
    /**
     * True only while handleScanSuccess is processing; the single- and multi-result paths clear it
     * again at the end.
     */
    private boolean analysisDone = false;

    /**
     * Holds at most seven items after the Gson path trims it, or a single placeholder on every
     * fallback path.
     */
    private List<AnalyzeData> analyzeDataList = new ArrayList<>();

    /**
     * True when RiskChecker flags a title; a flagged title is cleared, which sends the
     * single-result flow to the failed capsule.
     */
    private boolean titleFlagged = false;
    private CalendarTime scanStartTime;
    private CalendarTime tempStartTime;

    /**
     * Its uuid and dueDate are read by buildContentIntent for to-do results.
     */
    private final EntityTask taskEntity = new EntityTask();

    /**
     * Created in onCreate on the main thread; it delays the success capsule and is cleared at the
     * start of each handleScanSuccess.
     */
    private Handler handler;

    /**
     * Registered both as a non-exported system receiver and with LocalBroadcastManager, so the
     * same handling covers both sources.
     */
    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            CalendarLog.logInfoDetail(TAG, "onReceive action " + action);
            if (ST_ACTION_SAVE_EVENT.equals(action)) {
                // Removes the foreground notification before the save starts.
                stopForeground(STOP_FOREGROUND_REMOVE);
                // Reports the number of items being saved together with the fixed codes this save
                // path uses.
                CalendarReporter.reportEntryAction(callerPackage, analyzeDataList.size(), 1, 1);
                dataProcessor.saveAnalyzedData(analyzeDataList, context, uiCallback);
            } else if (ST_ACTION_STOP.equals(action)) {
                stopSelfSafely("stop service by broadcast");
            } else if (ST_ACTION_STOP_FOREROUND.equals(action)) {
                stopSelfSafely("stop foreground service by broadcast");
            }
        }
    };

    /**
     * Holding the service through a WeakReference lets it be collected while messages are still
     * queued; handleMessage then returns without doing anything.
     */
    static class ServiceHandler extends Handler {
        private final WeakReference<SmartScanService> serviceRef;

        ServiceHandler(SmartScanService service) {
            super();
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            SmartScanService service = serviceRef.get();
            if (service == null || msg == null) {
                return;
            }
            service.stopSelfSafely("msg");
        }
    }

    /**
     * Reads SmartScanActivity.reminderOffsets: entry 1 when allDay is set, entry 3 otherwise.
     */
    public final int getCapsuleColor() {
        // The same value becomes the single reminder in initEventInfo and is what CallbackAdapter2
        // getStatus and getCapsuleColor return.
        return allDay ? SmartScanActivity.reminderOffsets[1] : SmartScanActivity.reminderOffsets[3];
    }

    /**
     * Date-only text for a timestamp: RTL languages get FORMAT_SHOW_DATE and others
     * FORMAT_NUMERIC_DATE, and English or Chinese always switches back to FORMAT_SHOW_DATE.
     */
    private String formatEventTime(long timestamp) {
        int flags = CalendarHelper2.isRtlLanguage() ? DateUtils.FORMAT_SHOW_DATE : DateUtils.FORMAT_NUMERIC_DATE;
        if (CalendarUtils.isEnglishOrChinese()) {
            flags = DateUtils.FORMAT_SHOW_DATE;
        }
        return "" + DateUtils.formatDateTime(this, timestamp, flags);
    }

    /**
     * Compares the fields startTime and endTime, not any argument, by encoding the year and day
     * ordinals of each into one int and checking the two values are equal.
     */
    private boolean isSameDay() {
        int endEncoded = CalendarTime.encodeDate(endTime.getYearOrdinal(), endTime.getDayOrdinal());
        int startEncoded = CalendarTime.encodeDate(startTime.getYearOrdinal(), startTime.getDayOrdinal());
        return startEncoded == endEncoded;
    }

    /**
     * Both callers pass allDay as isSameDay, so all-day events get a date only and timed events
     * get a time, with a date added in one branch. For a timed event at 14:30 outside the "pt"
     * branch, in 24-hour mode, the result is the time of day alone from formatDateRange with equal
     * start and end.
     */
    private String formatTimeRange(long timestamp, boolean isSameDay) {
        int dateFlag1 = DateUtils.FORMAT_SHOW_DATE;
        int dateFlag2 = CalendarHelper2.isRtlLanguage() ? DateUtils.FORMAT_SHOW_DATE : DateUtils.FORMAT_NUMERIC_DATE;
        if (CalendarUtils.isEnglishOrChinese()) {
            dateFlag2 = DateUtils.FORMAT_NO_YEAR;
        }
        StringBuilder errorDebug = new StringBuilder();
        // Dates in the current year use dateFlag2, which English and Chinese turn into
        // FORMAT_NO_YEAR; dates in other years use FORMAT_SHOW_DATE.
        if (isSameDay) {
            Date eventDate = new Date(System.currentTimeMillis());
            Date startDate = new Date(timestamp);
            if (eventDate.getYear() == startDate.getYear()) {
                errorDebug.append(DateUtils.formatDateTime(this, timestamp, dateFlag2));
            } else {
                errorDebug.append(DateUtils.formatDateTime(this, timestamp, dateFlag1));
            }
        } else {
            // The branch depends on m_2.h for the tags "pt" and "pt_PT"; inside it, isSameDay()
            // checks the start and end fields, not the timestamp argument.
            if (m_2.h("pt") || m_2.h("pt_PT")) {
                if (isSameDay()) {
                    int timeFlag = DateFormat.is24HourFormat(this)
                            ? DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_TIME;
                    errorDebug.append(DateUtils.formatDateTime(this, timestamp, timeFlag));
                } else {
                    // Multi-day case: a date, showing the year only when it differs from the
                    // current one, then ", " and the time in the device's 12- or 24-hour style.
                    CalendarTime startDate = ActionDispatcher.timeFromMillis(timestamp);
                    CalendarTime eventDate = new CalendarTime();
                    eventDate.set(System.currentTimeMillis());
                    int dateFlag = startDate.getYear() != eventDate.getYear() ? DateUtils.FORMAT_SHOW_YEAR : DateUtils.FORMAT_NO_YEAR;
                    errorDebug.append(DateUtils.formatDateTime(this, timestamp, dateFlag))
                            .append(", ")
                            .append(DateUtils.formatDateTime(this, timestamp, DateFormat.is24HourFormat(this)
                                    ? DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_TIME));
                }
            } else {
                // Passing the same timestamp as start and end makes formatDateRange produce a
                // single point in time in the calendar's time zone.
                int timeFlag = DateFormat.is24HourFormat(this)
                        ? DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_TIME;
                errorDebug.append(CalendarUtils.formatDateRange(this, timestamp, timestamp, timeFlag, CalendarUtils.getTimeZoneId(this, null)));
            }
        }
        return errorDebug.toString();
    }

    /**
     * Opens SmartScanActivity with the source image or text and the OCR bundle, so the scan can be
     * reopened. Request codes 12 and 13 keep the two clickNavigate variants as separate
     * PendingIntents, and FLAG_UPDATE_CURRENT refreshes their extras. Every caller runs inside
     * handleScanSuccess after analyzeIntent has been checked for null, which the getBundleExtra
     * call relies on.
     */
    private PendingIntent buildActivityIntent(boolean clickNavigate) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, SmartScanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from_smart_scan_capsule", true);
        intent.putExtra("call_smart_scan_from", callerPackage);
        intent.putExtra("click_smart_view_capsule", clickNavigate);
        // An image URI wins over shared text; only one of the two is attached.
        if (imageUri != null) {
            intent.putExtra("source_img_uri",imageUri);
            intent.setData(imageUri);
        } else if (!TextUtils.isEmpty(textContent)) {
            intent.putExtra(Intent.EXTRA_TEXT, textContent);
        }
        intent.putExtra("ocr_data", analyzeIntent.getBundleExtra("ocr_data"));
        return PendingIntent.getActivity(this, clickNavigate ? 12 : 13, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Picks the screen the success capsule opens. With zero or several results it opens the
     * calendar at the first selected item's start, or at 0 when none is selected. A single to-do
     * with no time opens the to-do view for taskEntity.uuid. Any other single result opens the
     * calendar at the task due date for template 3, or at eventModel.mStart otherwise.
     */
    static PendingIntent buildContentIntent(SmartScanService service) {
        if (service.analyzeDataList.size() != 1) {
            long startTimeMillis = 0;
            for (AnalyzeData data : service.analyzeDataList) {
                if (data.getIsItemSelect()) {
                    startTimeMillis = data.getStartTimeMillis();
                    break;
                }
            }
            CalendarLog.logInfoDetail(TAG, "startTimeMillis: " + startTimeMillis);
            Intent intent = CalendarUtils.buildCalendarViewIntent(startTimeMillis);
            intent.putExtra("com.android.calendar.widget", false);
            intent.putExtra("calendar_capsule_notification_launch", true);
            intent.putExtra("calendar_capsule_notification_call", service.callerPackage);
            return PendingIntent.getActivity(service, 12, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The to-do view is chosen only when template 3 and the no-time flag are both set.
        if (service.templateType == 3 && service.noTimeType) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(service.getApplicationContext(), AllInOneActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String taskUuid = service.taskEntity.uuid;
            intent.putExtra("VIEW", "TODO");
            intent.putExtra("task_uuid", taskUuid);
            intent.putExtra("calendar_capsule_notification_launch", true);
            intent.putExtra("calendar_capsule_notification_call", service.callerPackage);
            return PendingIntent.getActivity(service, 12, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            long startTimeMillis;
            if (service.templateType == 3) {
                startTimeMillis = service.taskEntity.dueDate;
            } else {
                startTimeMillis = service.eventModel.mStart;
            }
            CalendarLog.logInfoDetail(TAG,
                    " mSpinnerDefaultIndex: " + service.templateType + "startTimeMillis: " + startTimeMillis);
            Intent intent = CalendarUtils.buildCalendarViewIntent(startTimeMillis);
            intent.putExtra("com.android.calendar.widget", false);
            intent.putExtra("calendar_capsule_notification_launch", true);
            intent.putExtra("calendar_capsule_notification_call", service.callerPackage);
            return PendingIntent.getActivity(service, 12, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * isSuccess true posts the success capsule 250 ms later on the main handler, and
     * buildContentIntent runs only when that runnable fires, so it sees the state at that moment.
     * isSuccess false shows the result capsule, whose save action is an explicit broadcast to this
     * package that eventReceiver handles.
     */
    private void showCapsule(final boolean isSuccess) {
        if (isSuccess) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CapsuleNotificationManager.getInstance().showCalendarCapsule(SmartScanService.this,
                            currentData, timeDescription, buildContentIntent(SmartScanService.this), themeColor);
                    CalendarReporter.reportEntryAction(callerPackage, 1, -1, 3);
                }
            }, 250L);
        } else {
            final PendingIntent prcViewIntent = buildActivityIntent(false);
            Intent saveEventIntent = new Intent();
            saveEventIntent.setPackage(getPackageName());
            saveEventIntent.setAction(ST_ACTION_SAVE_EVENT);
            PendingIntent saveEventPendingIntent = PendingIntent.getBroadcast(
                    this, 0, saveEventIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            CapsuleNotificationManager.getInstance().showScheduleAnalyzingCapsule(this, currentData,
                    timeDescription, prcViewIntent, saveEventPendingIntent, themeColor);
            CalendarReporter.reportEntryAction(callerPackage, 1, -1, 1);
        }
    }

    /**
     * Reached from CallbackAdapter2.notifySuccess once a save has finished.
     */
    static void onNotifySuccess(SmartScanService service) {
        service.showCapsule(true);
    }

    /**
     * Failure capsule: the plain intent reopens the scan screen, and the clickNavigate intent is
     * sent with the view action.
     */
    private void showEventCapsule() {
        final PendingIntent prcActionIntent = buildActivityIntent(false);
        final PendingIntent prcViewIntent = buildActivityIntent(true);
        CapsuleNotificationManager.getInstance().showScheduleAnalyzingFailedCapsule(this, currentData,
                prcActionIntent, prcViewIntent, themeColor);
        CalendarReporter.reportEntryAction(callerPackage, -1, -1, 2);
    }

    /**
     * Turns the OCR bundle in analyzeIntent into analyzeDataList and currentData, then shows one
     * of three capsules: the failed capsule for no time or an empty title, the result capsule for
     * one item, or the list capsule for several. Each parse failure falls back to a placeholder
     * item, so currentData is set before the display step.
     */
    static void handleScanSuccess(SmartScanService service) {
        androidx.concurrent.futures.b_2.g(TAG, new StringBuilder(" scanSuccess has data "),
                service.analyzeIntent != null);
        service.analysisDone = true;
        final Intent analyzeIntent = service.analyzeIntent;
        if (analyzeIntent != null) {
            // Drops any success capsule still waiting from an earlier showCapsule(true), so it
            // cannot show over this new result.
            service.handler.removeCallbacksAndMessages(null);
            Bundle dataBundle = analyzeIntent.getBundleExtra("ocr_data");
            SmartScanController smartScanController = service.dataProcessor;
            if (dataBundle != null) {
                CommonUtils.getString(dataBundle, "ocr_text");
                CommonUtils.getString(dataBundle, "ocr_image_uri");
                CommonUtils.getIntArray(dataBundle, "segment_result");
                CommonUtils.getIntArray(dataBundle, "row_result");
                // Missing "model_type" counts as 0 and takes the Gson branch.
                service.modelType = CommonUtils.getInt(dataBundle, "model_type", 0);
                String nlpResult = CommonUtils.getString(dataBundle, "nlp_result");
                try {
                    if (service.modelType == 0) {
                        // big model
                        NluResult nluResults = new Gson().fromJson(nlpResult, NluResult.class);
                        if (null != nluResults && nluResults.getData() != null && !nluResults.getData().isEmpty()) {
                            service.analyzeDataList = nluResults.getData();
                            // currentData is taken before trimming, so it is always the first
                            // parsed item.
                            service.currentData = (AnalyzeData) nluResults.getData().get(0);
                            if (service.analyzeDataList.size() > 1) {
                                // Keeps at most seven items: ten parsed items become the first
                                // seven, and three stay three. subList returns a view backed by
                                // the parsed list.
                                service.analyzeDataList = service.analyzeDataList.subList(0,
                                        Math.min(7, service.analyzeDataList.size()));
                                // Initializes items in order and stops at the first flagged title,
                                // so titleFlagged ends true if any checked title was flagged.
                                for (AnalyzeData analyzeData : service.analyzeDataList) {
                                    smartScanController.initAnalyzeData(analyzeData);
                                    if (null != analyzeData) {
                                        service.titleFlagged = RiskChecker.isRisky(analyzeData.getTitle());
                                        if(service.titleFlagged){
                                            break;
                                        }
                                    }
                                }
                                // Clean lists are reported with their size and then sorted by data
                                // type for display.
                                if (!service.titleFlagged) {
                                    CalendarReporter.reportEntryResult(service.callerPackage,
                                        service.contentType, 0, service.analyzeDataList.size());
                                    smartScanController.sortByDataType(service.analyzeDataList);
                                } else {
                                    // A flagged title collapses the list to currentData alone with
                                    // an empty title, which later routes to the failed capsule.
                                    service.analyzeDataList = new ArrayList<>();
                                    service.analyzeDataList.add(service.currentData);
                                    service.currentData.setTitle("");
                                    smartScanController.initAnalyzeData(service.currentData);
                                }
                            } else {
                                smartScanController.initAnalyzeData(service.currentData);
                                if (null != service.currentData) {
                                    service.titleFlagged = RiskChecker.isRisky(service.currentData.getTitle());
                                    if (service.titleFlagged) {
                                        service.currentData.setTitle("");
                                    }
                                }
                            }
                        } else {
                            // A null or empty NluResult becomes a single no-time placeholder;
                            // get(0) relies on addNoTimeAnalyzeData adding at least one item.
                            service.analyzeDataList = new ArrayList<>();
                            service.noTimeType = true;
                            CalendarLog.logWarnDetail(TAG, "big mIsNoTimeType " + service.noTimeType);
                            smartScanController.addNoTimeAnalyzeData(service.analyzeDataList);
                            service.currentData = service.analyzeDataList.get(0);
                        }
                    } else {
                        // small model
                        service.analyzeDataList = new ArrayList<>();
                        // A blank placeholder is installed first so currentData stays set if
                        // parseJsonToAnalyzeData throws JSONException; in that case the catch only
                        // logs and noTimeType keeps its old value.
                        String subject = dataBundle.getString("subject");
                        smartScanController.addBlankAnalyzeData(service.analyzeDataList);
                        service.currentData = service.analyzeDataList.get(0);
                        try {
                            NluResult nluResults = new NluResult();
                            ArrayList<AnalyzeData> analyzeDataList = new ArrayList<>();
                            SmartScanController.parseJsonToAnalyzeData(analyzeDataList, nlpResult, subject);
                            // Parsed items replace the placeholder and are reported with their
                            // count under code 5.
                            if (!analyzeDataList.isEmpty()) {
                                nluResults.setData(analyzeDataList);
                                service.analyzeDataList = nluResults.getData();
                                service.currentData = (AnalyzeData) nluResults.getData().get(0);
                                CalendarReporter.reportEntryResult(service.callerPackage,
                                        service.contentType, 5, analyzeDataList.size());
                            } else {
                                // Nothing parsed: a default item marked as no-time takes the
                                // placeholder's place.
                                service.analyzeDataList = new ArrayList<>();
                                smartScanController.addDefaultAnalyzeData(service.analyzeDataList);
                                service.currentData = service.analyzeDataList.get(0);
                                service.noTimeType = true;
                                CalendarLog.logWarnDetail(TAG, "small mIsNoTimeType " + service.noTimeType);
                                service.currentData.setNoTimeType(true);
                            }
                        } catch (JSONException e) {
                            CalendarLog.logErrorDetail(TAG, "JSONException in analyze small model");
                        }
                    }

                } catch (JsonSyntaxException e) {
                    CalendarLog.logErrorDetail(TAG, " analyze data exception");
                    service.analyzeDataList = new ArrayList<>();
                    service.noTimeType = true;
                    smartScanController.addNoTimeAnalyzeData(service.analyzeDataList);
                    service.currentData = service.analyzeDataList.get(0);
                }
            } else {
                // No "ocr_data" bundle at all: a default item marked as no-time.
                service.analyzeDataList = new ArrayList<>();
                smartScanController.addDefaultAnalyzeData(service.analyzeDataList);
                service.currentData = service.analyzeDataList.get(0);
                service.noTimeType = true;
                service.currentData.setNoTimeType(true);
                CalendarLog.logWarnDetail(TAG, "failed mIsNoTimeType " + service.noTimeType);
            }

            if (null != service.analyzeDataList) {
                if (service.analyzeDataList.size() == 1) {
                    // initEventInfo must run first: it fills the times, title and location that
                    // the steps below overwrite or read.
                    service.initEventInfo(service.currentData);
                    if (null != service.currentData) {
                        service.templateType = service.currentData.getTemplateType();
                    }
                    // Template 0 puts the working times back to the parsed values; template 3
                    // keeps the date changes initEventInfo made.
                    if (service.templateType == 0) {
                        service.startTime.set(service.originalStartTime);
                        service.endTime.set(service.originalEndTime);
                    }
                    // To-dos only clear recurrence and calendar; events also clear the template,
                    // take allDay and get their times reset.
                    if (service.templateType == 3) {
                        service.eventModel.mRrule = null;
                        service.eventModel.mEventCalendar = 0;
                    } else {
                        service.eventModel.setEventTemplate(0);
                        service.eventModel.mRrule = null;
                        service.eventModel.mAllDay = service.allDay;
                        service.eventModel.mEventCalendar = 0;
                        service.startTime.set(service.originalStartTime);
                        service.endTime.set(service.originalEndTime);
                        AnalyzeData analyzeData = service.currentData;
                        if (analyzeData != null) {
                            String location = analyzeData.getLocation();
                            if (!TextUtils.isEmpty(location)) {
                                // Keeps only the first part of a list-like location, split on an
                                // ASCII comma, a full-width comma or an enumeration comma: "Room
                                // 5, Building A" becomes "Room 5". This overrides the full
                                // location initEventInfo stored.
                                String[] loc = location.split("[,，、]");
                                location = loc[0];
                            }
                            service.eventModel.mLocation = location;
                        }
                    }
                    if (null != service.currentData) {
                        service.currentData.setAllDay(service.allDay);
                        // Default reminders are applied after allDay is copied onto the item,
                        // which they may depend on.
                        smartScanController.applyDefaultReminders(service.currentData, service);
                    }
                    // A no-time result or an empty title (for example one cleared by RiskChecker)
                    // gets the failed capsule; anything else gets the result capsule with a save
                    // action.
                    if (service.noTimeType || TextUtils.isEmpty(service.currentData.getTitle())) {
                        CalendarLog.logWarnDetail(TAG, "result mIsNoTimeType " + service.noTimeType);
                        service.showEventCapsule();
                    } else {
                        service.showCapsule(false);
                    }
                } else {
                    CalendarLog.logInfoDetail(TAG, " analyzeDataList size " + service.analyzeDataList.size());
                    List<AnalyzeData> analyzeDataList = service.analyzeDataList;
                    // Several results go to the list capsule, which opens the scan screen; the
                    // reported count is the number of items shown.
                    final PendingIntent launchPrcPendingIntent = service.buildActivityIntent(false);
                    service.buildActivityIntent(true);
                    CapsuleNotificationManager.getInstance().showScheduleMoreCapsule(service,
                            analyzeDataList, launchPrcPendingIntent, service.themeColor);
                    CalendarReporter.reportEntryAction(service.callerPackage, analyzeDataList.size(), -1, 1);
                }
                // Cleared on both the single- and multi-result paths once the capsule has been
                // chosen.
                service.analysisDone = false;
            } else {
                // Only reached when analyzeDataList is null, which no branch above assigns.
                CalendarLog.logWarnDetail(TAG, " analyzeDataList is null");
                service.showEventCapsule();
            }
        }
    }

    /**
     * Entry point used by CallbackAdapter2.stop to restart the scan.
     */
    static void startImageProcessing(SmartScanService service) {
        service.startAnalysis();
    }

    /**
     * Runs on the executor thread after the calendar query; each call creates a new
     * SmartScanAnalyzeListener bound to this service.
     */
    static void startOcr(SmartScanService service) {
        CalendarLog.logInfoDetail(TAG, "startImgOcr");
        CallbackAdapter2 adapter = service.uiCallback;
        SmartScanAnalyzeListener listener = new SmartScanAnalyzeListener(service);
        service.dataProcessor.startImgOcr(service, adapter, listener);
    }

    static void stopSelfWithReason(SmartScanService service, String reason) {
        service.stopSelfSafely(reason);
    }

    /**
     * Copies one item into the working fields: title, location, and all eight time objects set to
     * the item's start and end. It then builds timeDescription and a single reminder. A null item
     * only logs, so the earlier values remain. Template 3 items go through fromToDoData and others
     * through fromAnalyzeData.
     */
    private void initEventInfo(final AnalyzeData analyzeData) {
        if (null == analyzeData) {
            CalendarLog.logErrorDetail(TAG, " analyzeData is null");
            return;
        }
        eventTitle = analyzeData.getTitle();
        locationItem.setScanLocationString(analyzeData.getLocation());
        eventModel.mLocation = analyzeData.getLocation();
        ScanEventEntity eventEntity = null;
        if (analyzeData.getTemplateType() == 3) {
            eventEntity = ScanEventEntity.fromToDoData(analyzeData);
        } else {
            eventEntity = ScanEventEntity.fromAnalyzeData(analyzeData);
        }
        final long startTimeMillis = eventEntity.getStartMillis();
        final long endTimeMillis = eventEntity.getEndMillis();
        allDay = analyzeData.getAllDay();
        startTime.set(startTimeMillis);
        scanStartTime.set(startTimeMillis);
        tempStartTime.set(startTimeMillis);
        endTime.set(endTimeMillis);
        initialStartTime.set(startTimeMillis);
        initialEndTime.set(endTimeMillis);
        originalStartTime.set(startTimeMillis);
        originalEndTime.set(endTimeMillis);
        // Timed to-dos put both start and end on the start date. A copy of startTime goes through
        // normalizeFields with fixed arguments, and if startTime is earlier than that copy it
        // takes the copy's date, minute and second; the hour is not copied.
        if (analyzeData.getTemplateType() == 3 && !analyzeData.getNoTimeType()) {
            int startYear = originalStartTime.getYear();
            int startMonth = originalStartTime.getMonth();
            int startDate = originalStartTime.getDay();
            if (null != currentData) {
                endTime.setYear(startYear);
                endTime.setMonth(startMonth);
                endTime.setDay(startDate);
                startTime.setYear(startYear);
                startTime.setMonth(startMonth);
                startTime.setDay(startDate);
                CalendarTime startTime2 = new CalendarTime(startTime.getRawMillis());
                startTime2.normalizeFields(0, 59, 23, 31, 11, 5000);
                if (startTime.isBefore(startTime2)) {
                    startTime.setYear(startTime2.getYear());
                    startTime.setMonth(startTime2.getMonth());
                    startTime.setDay(startTime2.getDay());
                    startTime.setMinute(startTime2.getMinute());
                    startTime.setSecond(startTime2.getSecond());
                }
            }
        }
        // The date texts come from startTime and originalEndTime, and the time texts from
        // formatTimeRange with allDay, so all-day events give date text in both.
        String startTimeInfo = formatEventTime(startTime.getMillis());
        String endTimeInfo = formatEventTime(originalEndTime.getMillis());
        String startTimeString = formatTimeRange(startTime.getMillis(), allDay);
        String endTimeString = formatTimeRange(originalEndTime.getMillis(), allDay);
        // Different days give start date, start text, " - " and end date, and q_2.c receives a
        // space and the end text along with that builder.
        if (!isSameDay()) {
            timeDescription = q_2.c(" ", endTimeString, new StringBuilder().append(startTimeInfo).append(" ")
                    .append(startTimeString).append(" - ").append(endTimeInfo));
        } else if (!TextUtils.equals(startTimeInfo, startTimeString)) {
            timeDescription = startTimeInfo + " " + startTimeString + " - " + endTimeString;
        } else {
            timeDescription = startTimeInfo;
        }

        final ArrayList<CalendarEventModel.ReminderEntry> reminderEntries = new ArrayList<>();
        // The one reminder uses the same lookup as getCapsuleColor. All-day events take entry 1 of
        // SmartScanActivity.reminderOffsets and timed events take entry 3.
        reminderEntries.add(CalendarEventModel.ReminderEntry.valueOf(getCapsuleColor()));
        // Replaces any earlier reminder list, so the model always holds exactly one reminder after
        // this call.
        eventModel.mReminders = reminderEntries;
    }

    /**
     * Without LLM ability, whether on-device or cloud, the service stops before showing anything.
     * Otherwise the analyzing capsule appears at once and RiskChecker is set up before any result
     * is checked. The executor then reads calendar colours and starts OCR, so OCR never starts
     * before the colour read has finished.
     */
    private void startAnalysis() {
        if (!llmAbilityEnabled) {
            stopSelfSafely("not support usell ability");
            return;
        }
        CapsuleNotificationManager.getInstance().showAnalyzingCapsule(this);
        CalendarReporter.reportEntryAction(callerPackage, -1, -1, 0);
        RiskChecker.init(this);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A task queued before onDestroy returns here instead of querying or starting OCR.
                if (destroyed.get()) {
                    CalendarLog.logWarnDetail(TAG, "Service is destroyed, stopping task");
                    return;
                }
                lastQueryTime = System.currentTimeMillis();
                MatrixCursor cursor = CalendarApplication.queryCalendars(getApplicationContext());
                if (cursor != null && cursor.moveToFirst()) {
                    int colorIndex = 3;
                    HSVUtils.resetState();
                    // moveToFirst already moved the cursor to the first row, so it is rewound to
                    // before that row for the loop to visit every row.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        cursor.getString(2);
                        String accountType = cursor.getString(7);
                        int calendarColor = cursor.getInt(colorIndex);
                        // Every row whose account type in column 7 equals the constant updates the
                        // colour, so the last matching row wins; rows that do not match leave the
                        // default colour.
                        if (TextUtils.equals(accountType, "Phone_com.android.hihonor.phone_Phone")) {
                            themeColor = calendarColor;
                            eventModel.mCalendarColor = calendarColor;
                        }
                    }
                }
                // Closed on every path, including an empty cursor.
                if (cursor != null) {
                    cursor.close();
                }
                // Called on the executor thread, after the colour is known.
                startOcr(SmartScanService.this);
            }
        });
    }

    private void updateIntentParam(Intent startIntent) {
        if (startIntent == null) {
            CalendarLog.logWarnMessage(TAG, "getIntent is invalid.");
            return;
        }
        callerPackage = startIntent.getStringExtra("start_calendar_pkg");

        CalendarLog.logInfo(TAG, "  intent.getAction() = " + startIntent.getAction() + " packageName = "
                + callerPackage + " getType " + startIntent.getType());
        if (INTENT_EXTERN_ACTION.equals(startIntent.getAction()) && startIntent.getType() != null) {
            if ("image/*".equals(startIntent.getType())) {
                imageUri = (Uri) IntentUtils.getParcelableExtra(startIntent, Intent.EXTRA_STREAM);
                contentType = 1;
            } else if (startIntent.getType().startsWith("text/")) {
                String sharedText = IntentUtils.getStringExtra(startIntent, Intent.EXTRA_TEXT);
                if (null != sharedText) {
                    textContent = sharedText;
                }
                contentType = 2;
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        CalendarLog.logInfoDetail(TAG, "onBind");
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        CalendarLog.logInfoDetail(TAG, "onCreate");
        handler = new Handler();
        themeColor = CalendarUtils.getAppContext().getColor(R.color.magic_color_1_translucent);
        executor = Executors.newSingleThreadExecutor();
        if (null == eventModel) {
            eventModel = new CalendarEventModel();
            eventModel.mCalendarColor = themeColor;
        }
        uiCallback = new CallbackAdapter2(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ST_ACTION_SAVE_EVENT);
        filter.addAction(ST_ACTION_STOP);
        // The system registration gets only the save and stop actions and is not exported, so only
        // broadcasts from this app reach it.
        registerReceiver(eventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        filter.addAction(ST_ACTION_STOP_FOREROUND);
        LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, filter);
        PluginAbilityChecker llmCheck = new PluginAbilityChecker();
        int abilityResult = llmCheck.checkAbility(getApplicationContext());
        boolean isCloudEnable = DisplayUtils.isCloudModelEnabled();
        // LLM analysis is on when the ability check returns 0 or the cloud model is enabled.
        llmAbilityEnabled = abilityResult == 0 || isCloudEnable;
        CalendarLog.logInfoDetail(
                TAG,
                StringUtils2.concatBoolean(
                                "isCloudEnable: ",
                                "mLlmAbility: ",
                                isCloudEnable)
                        .append(llmAbilityEnabled)
                        .toString());
        LlmSdkLogger.logWarning("b", "llm service is already destroyed.");
        startTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        scanStartTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        tempStartTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        endTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        initialStartTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        initialEndTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        originalStartTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        originalEndTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        locationItem = new LocationEditEventItem(this, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        destroyed.set(true);
        executor.shutdownNow();
        unregisterReceiver(eventReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
        messageHandler.removeCallbacksAndMessages(null);
        CalendarLog.logInfoDetail(TAG, "onDestroy");
    }

    /**
     * Removes the foreground notification only when the running-services list shows this class in
     * the foreground, then stops the service in every case.
     */
    private void stopSelfSafely(String reason) {
        CalendarLog.logInfoDetail(TAG, " stop self " + reason);
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
            if (serviceList != null) {
                for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
                    if (SmartScanService.class.getName().equals(serviceInfo.service.getClassName())
                            && serviceInfo.foreground) {
                        stopForeground(Service.STOP_FOREGROUND_REMOVE);
                        break;
                    }
                }
            }
        }
        stopSelf();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        LogBuilder.logInt(
                new StringBuilder("onStartCommand ")
                        .append(intent.getAction())
                        .append(" flags ")
                        .append(flags)
                        .append(" startId "),
                startId,
                TAG);
        destroyed.set(false);
        updateIntentParam(intent);
        // Without OCR ability the service stops at once, without showing a capsule.
        if (HnUtils.isOcrAbilityAvailable()) {
            startAnalysis();
            return START_NOT_STICKY;
        }
        stopSelfSafely("ocrAbilityAvaible false");
        return START_NOT_STICKY;
    }

    /**
     * The ScanData face of the service that SmartScanController uses. The interface names do not
     * match what is returned: getStatus gives the reminder value, isValid gives allDay, isFinished
     * gives noTimeType, getRequestCode gives templateType, getTimeInfo gives startTime and
     * getDateInfo gives endTime. The only instance is built in onCreate with this service, so
     * service and SmartScanService.this are the same object.
     */
    protected final class CallbackAdapter2 implements ScanData {
        final SmartScanService service;

        public CallbackAdapter2(SmartScanService service) {
            this.service = service;
        }

        @Override
        public String getNote() {
            return getTextContent();
        }

        public String getTextContent() {
            return SmartScanService.getTextContent(SmartScanService.this);
        }

        @Override
        public CalendarEventModel getEvent() {
            return getEventModel();
        }

        public CalendarEventModel getEventModel() {
            return SmartScanService.getEventModel(service);
        }

        @Override
        public Uri getImageUri() {
            return SmartScanService.getImageUri(service);
        }

        @Override
        public void stop() {
            // stop restarts the whole analysis through startAnalysis instead of stopping anything.
            startImageProcessing();
        }

        public void startImageProcessing() {
            CalendarLog.logInfoDetail(TAG, " startImageProcess");
            SmartScanService.startImageProcessing(SmartScanService.this);
        }

        @Override
        public AnalyzeData getAnalyzeData() {
            return getCurrentData();
        }

        public AnalyzeData getCurrentData() {
            return SmartScanService.getCurrentData(service);
        }

        @Override
        public int getSourceType() {
            return getDefaultCode();
        }

        public int getDefaultCode() {
            return 0;
        }

        @Override
        public int getStatus() {
            return getCapsuleColor();
        }

        public int getCapsuleColor() {
            return service.getCapsuleColor();
        }

        @Override
        public boolean isValid() {
            return SmartScanService.isAllDay(service);
        }

        @Override
        public boolean isFinished() {
            return isNoTimeType();
        }

        public boolean isNoTimeType() {
            return SmartScanService.isNoTimeType(service);
        }

        @Override
        public int getRequestCode() {
            return getTemplateType();
        }

        public int getTemplateType() {
            return SmartScanService.getTemplateType(service);
        }

        @Override
        public void fillEvent(final CalendarEventModel model, final AnalyzeData data) {
            saveSingleEvent(model, data);
        }

        public void saveSingleEvent(final CalendarEventModel model, final AnalyzeData data) {
            CalendarLog.logInfoDetail(TAG, " saveSingleEventToDataBase");
            // The save runs in a SaveEventRunnable posted to the main thread, not on the calling
            // thread.
            BackgroundTaskUtils.postMain(new SaveEventRunnable(this, model));
        }

        @Override
        public void notifySaved() {
            notifySuccess();
        }

        public void notifySuccess() {
            CalendarLog.logInfoDetail(TAG, " notifySuccessOneNotify");
            SmartScanService.onNotifySuccess(SmartScanService.this);
        }

        @Override
        public CalendarTime getTimeInfo() {
            return getInitialStartTime();
        }

        public CalendarTime getInitialStartTime() {
            // Returns the live startTime object, not a copy, so changes the caller makes affect
            // the service.
            return SmartScanService.getStartTime(service);
        }

        @Override
        public CalendarTime getDateInfo() {
            return getEndTime();
        }

        public CalendarTime getEndTime() {
            // Also the live endTime object.
            return SmartScanService.getEndTime(service);
        }

        @Override
        public RepeatEditEventItem getRepeatItem() {
            return null;
        }

        @Override
        public boolean isRepeated() {
            return isEventLocked();
        }

        public boolean isEventLocked() {
            return false;
        }

        @Override
        public String getTitle() {
            return SmartScanService.getEventTitle(service);
        }

        @Override
        public int getContentType() {
            return SmartScanService.getContentType2(SmartScanService.this);
        }

        @Override
        public ScanResultAdapter getStatusHolder() {
            return getSmartResult();
        }

        public ScanResultAdapter getSmartResult() {
            return null;
        }

        @Override
        public void setProgress(int pages, int total) {
            onProgress(pages, total);
        }

        public void onProgress(int pages, int total) {}

        @Override
        public Object getTag() {
            return getNullValue();
        }

        public Object getNullValue() {
            return null;
        }

        @Override
        public String getDescription() {
            return getEmptyText();
        }

        public String getEmptyText() {
            return "";
        }

        @Override
        public String getContent() {
            return getEmptyHint();
        }

        public String getEmptyHint() {
            return "";
        }

        @Override
        public long getStartTime() {
            return 0;
        }

        @Override
        public void dismiss() {
            onCancel();
        }

        public void onCancel() {}

        @Override
        public boolean isAllDay() {
            return false;
        }

        @Override
        public String getRawText() {
            return getEmptySubtitle();
        }

        public String getEmptySubtitle() {
            return "";
        }

        @Override
        public void clearState() {
            onReset();
        }

        public void onReset() {}

        @Override
        public LocationEditEventItem getLocationItem() {
            return SmartScanService.getLocationItem(service);
        }

        @Override
        public EntityTask getTask() {
            return getTaskEntity();
        }

        public EntityTask getTaskEntity() {
            return SmartScanService.getTaskEntity(service);
        }

        @Override
        public void saveTask(Context context, EntityTask taskTemp, EntityTaskReminder defReminder) {
            saveSingleTodo(context, taskTemp, defReminder);
        }

        /**
         * Runs on the caller's thread: a default title is filled in before the insert.
         */
        public void saveSingleTodo(Context context, EntityTask taskTemp, EntityTaskReminder defReminder) {
            CalendarLog.logInfoDetail(TAG, " saveSingleTodoToDataBase");
            GroupedTaskListLoader.initTaskDefaultTitle(taskTemp);
            TaskRepository.insertTask(context, taskTemp, defReminder);
        }

        @Override
        public ConflictDialogHelper getView() {
            return getAnalysisResult();
        }

        public ConflictDialogHelper getAnalysisResult() {
            return null;
        }
    }

    /**
     * Package-level accessors that let collaborator classes in this package read and change
     * service state without widening field visibility.
     */
    static AtomicBoolean getDestroyedFlag(SmartScanService service) {
        return service.destroyed;
    }

    static int getThemeColor(SmartScanService service) {
        return service.themeColor;
    }

    /**
     * Returns the live list, which handleScanSuccess may replace by a new list on the next scan.
     */
    static List getAnalyzeDataList(SmartScanService service) {
        return service.analyzeDataList;
    }

    static long getLastQueryTime(SmartScanService service) {
        return service.lastQueryTime;
    }

    static int getContentType2(SmartScanService service) {
        return service.contentType;
    }

    static CalendarTime getEndTime(SmartScanService service) {
        return service.endTime;
    }

    static EntityTask getTaskEntity(SmartScanService service) {
        return service.taskEntity;
    }

    static String getCallerPackage(SmartScanService service) {
        return service.callerPackage;
    }

    static CalendarEventModel getEventModel(SmartScanService service) {
        return service.eventModel;
    }

    static Uri getImageUri(SmartScanService service) {
        return service.imageUri;
    }

    static boolean isAllDay(SmartScanService service) {
        return service.allDay;
    }

    static boolean isNoTimeType(SmartScanService service) {
        return service.noTimeType;
    }

    static boolean isAnalysisDone(SmartScanService service) {
        return service.analysisDone;
    }

    static LocationEditEventItem getLocationItem(SmartScanService service) {
        return service.locationItem;
    }

    static AnalyzeData getCurrentData(SmartScanService service) {
        return service.currentData;
    }

    static int getTemplateType(SmartScanService service) {
        return service.templateType;
    }

    static String getTextContent(SmartScanService service) {
        return service.textContent;
    }

    static SmartScanController getDataProcessor(SmartScanService service) {
        return service.dataProcessor;
    }

    static CallbackAdapter2 getUiCallback(SmartScanService service) {
        return service.uiCallback;
    }

    static CalendarTime getStartTime(SmartScanService service) {
        return service.startTime;
    }

    static String getTimeDescription(SmartScanService service) {
        return service.timeDescription;
    }

    static String getEventTitle(SmartScanService service) {
        return service.eventTitle;
    }

    /**
     * Lets a collaborator override the capsule colour chosen from the calendar query.
     */
    static void setThemeColor(SmartScanService service, int color) {
        service.themeColor = color;
    }

    static void setLastQueryTime(SmartScanService service, long time) {
        service.lastQueryTime = time;
    }

    /**
     * Must be called with the OCR result intent before handleScanSuccess; that method reads the
     * "ocr_data" bundle from it.
     */
    static void setAnalyzeIntent(SmartScanService service, Intent intent) {
        service.analyzeIntent = intent;
    }

    /**
     * Clears only the service flag; any placeholder item already marked as no-time keeps its own
     * flag.
     */
    static void clearNoTimeType(SmartScanService service) {
        service.noTimeType = false;
    }
}
