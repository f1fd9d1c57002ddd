/*
 * Serves a calendar app clip: onPerform reads the host's Bundle, turns the sub-action and its slot
 * values into an AtomicAgenda, and lets decideCurrentOperation give it a numeric operation. It
 * then sends the agenda to a handler that queries, creates, deletes or modifies calendar events,
 * or views or creates tasks. Each handler fills the fresh mResult with status, resultType,
 * noticeTip and item infos. It then either adds card data through ClipDataBuilder or inflates a
 * card view that buildSurfacePackage hosts on the main thread as an embedded surface. mModel,
 * mCardView and mPerformCallback outlive a call, so a later turn (a confirmation, the chosen event
 * id, a touch on the card) works on what the previous turn left.
 */
package com.hihonor.atomicService;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFormatException;
import android.os.ParcelableException;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceControlViewHost;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.q_2;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarUtils;
import com.android.calendar.EventRecurrenceFormatter;
import com.android.calendar.ViewClickDispatcher;
import com.android.calendar.ViewClickListener;
import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.android.appclip.AppClipBase;
import com.hihonor.android.appclip.AppClipInfo;
import com.hihonor.android.appclip.ParameterValue;
import com.hihonor.android.appclip.PerformCallback;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.android.view.SurfaceControlViewHostEx;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.BundleUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.tasklist.services.TaskListLoader;
import com.hihonor.calendar.widget.event.CalendarAppWidgetModel;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import taskcontract.RemindersContract;
import taskcontract.TasksContract;

import app.helper.MiscHelper;

import app.log.ActionDispatcher;

import reminder2.TaskRepository;





import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.IntStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class CalendarClip extends AppClipBase {
    /**
     * Zero, used as the start of every index loop and as the index of the first event in a model.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Instances columns read by every event query here. All of them also share one sort order, so
     * CalendarAppWidgetModel.buildFromCursor always sees the same cursor layout.
     */
    private static final String[] EVENT_PROJECTION = new String[]{"allDay", "begin", "end", "title", "eventLocation", "event_id", "startDay", "endDay", "displayColor", "selfAttendeeStatus", "calendar_id", "sync_data2", "description", "conflict_tag", "meeting_link", "account_name", "account_type", "cloudData2", "cloudData1", "rrule", "duration", "hasAlarmClock"};

    /**
     * Columns read from a single Events row (looked up by _id) before reminders are changed, to
     * learn its all-day flag, whether it already has an alarm, and its calendar.
     */
    private static final String[] ALARM_PROJECTION = new String[]{"allDay", "hasAlarm", "hasAlarmClock", "calendar_id"};

    /**
     * Guards mViewHost and mSurfacePackage while a binder thread and the main thread hand the new
     * view host between them in buildSurfacePackage.
     */
    private final Object mLock = new Object();

    /**
     * Window context on the default display, made once in the constructor; every
     * SurfaceControlViewHost obtained in buildSurfacePackage is attached to it.
     */
    private final Context mDisplayContext;
    /**
     * Tasks shown by the task card. createTask and viewTasks clear it before filling it, and the
     * adapter and ClipDataBuilder read the same list.
     */
    private final ArrayList mTasks = new ArrayList<>(5);
    /**
     * Folder uuid to folder, rebuilt by loadEntityFolders just before a task card or task data is
     * built.
     */
    private final HashMap<String, EntityFolder> mFolderMap = new HashMap<>();
    private final CalendarAtomicService service;
    /**
     * Result of the call in progress; onPerform replaces it and gives it an empty itemInfos list
     * before any handler adds to it.
     */
    private PerformResult mResult;

    /**
     * Set only after the permission and privacy checks pass. openTaskTab, openCalendarView and the
     * card adapters report taps through it, so it has to be set before those run.
     */
    private PerformCallback mPerformCallback;

    /**
     * Agenda parsed by the latest onPerform; null when parsing failed. createTask, viewTasks and
     * inflateTasksCard read it instead of a parameter.
     */
    private AtomicAgenda mAgendaParameter;

    /**
     * Events of the last successful query. A later turn (delete confirmation, modify by id) looks
     * up the start and end of the chosen event here, so it carries state between calls.
     */
    private CalendarAppWidgetModel mModel;
    /**
     * Filled by setDataSqlSelection and read by getDataModel straight after; a call that matches
     * no time branch keeps the values of an earlier call.
     */
    private String mSelectionClause;
    private String[] mSelectionArgs;

    /**
     * Last inflated card; touch events from the host are dispatched to it.
     */
    private View mCardView = null;
    /**
     * Both are reset at the start of buildSurfacePackage and assigned on the main thread under
     * mLock.
     */
    private SurfaceControlViewHost mViewHost = null;
    private SurfaceControlViewHost.SurfacePackage mSurfacePackage = null;
    /**
     * Loaded on first use by insertTaskTimeReminder.
     */
    private SharedPreferences mPref;

    /**
     * Replaced with a new instance just before decideCurrentOperation in each dispatched call;
     * setDataSqlSelection and viewTasks reuse it as a scratch time.
     */
    private CalendarTime mCalendarTime;
    /**
     * Calendar that new events go to. 0 means not read yet; the first insert reads the stored
     * phone account id preference (falling back to 1) and keeps it.
     */
    private long mDefaultCalendarId;

    public CalendarClip(AppClipInfo appClipInfo, CalendarAtomicService calendarAtomicService) {
        super(appClipInfo, calendarAtomicService);
        service = calendarAtomicService;
        // The service's default display is used to make a display context and then a window
        // context, which is later used to host card views.
        Display defaultDisplay =
            calendarAtomicService.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        mDisplayContext =
            calendarAtomicService.createDisplayContext(defaultDisplay).createWindowContext(1000, null);
    }

    /**
     * Builds a result with status 3 and resultType 0 whose PendingIntent opens AllInOneActivity
     * from a card with an empty task folder uuid. It sends that result straight through the stored
     * callback instead of returning it, so mPerformCallback must already be set by a permitted
     * onPerform.
     */
    public static void openTaskTab(CalendarClip clip) {
        CalendarLog.logInfoDetail("CalendarClip", "Clicked CalendarClip task ListView. Go to calendar task tab");
        PerformResult response = new PerformResult();
        response.status = 3;
        response.resultType = 0;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setClass(clip.service, AllInOneActivity.class);
        intent.putExtra("isCard", true);
        intent.putExtra("task_folder_uuid", "");
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP
        // brings back an existing AllInOneActivity instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT: a PendingIntent already matching this action
        // and component is reused with its extras replaced. The MAIN and VIEW intents differ by
        // action, so the two open methods do not overwrite each other.
        response.actionIntent = PendingIntent.getActivity(clip.service, 0, intent,
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        clip.mPerformCallback.onPerform(response);
    }

    /**
     * Same pattern as openTaskTab but with ACTION_VIEW, resultType 1 and extras asking for the
     * month view, sent through the stored callback.
     */
    public static void openCalendarView(CalendarClip clip) {
        CalendarLog.logInfoDetail("CalendarClip", "click CalendarClip ListView");
        PerformResult response = new PerformResult();
        response.status = 3;
        response.resultType = 1;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClass(clip.service, AllInOneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("widget_launch_2*3_event", true);
        intent.putExtra("VIEW", "MONTH");
        response.actionIntent = PendingIntent.getActivity(clip.service, 0, intent,
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        clip.mPerformCallback.onPerform(response);
    }

    /**
     * Measures the card, then has the main thread create a SurfaceControlViewHost holding it while
     * this binder thread blocks until the host exists. It returns the host's SurfacePackage, or
     * null if none was obtained.
     */
    private SurfaceControlViewHost.SurfacePackage buildSurfacePackage(int width, View view) {
        // Both fields are cleared first so the wait loop below waits for the host made by this
        // call and does not return one left from an earlier card.
        mSurfacePackage = null;
        mViewHost = null;
        // Width is capped at the given width and height at fifteen times it; e.g. width 1000
        // allows up to 15000 px, and the measured height becomes the host's height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(width * 15, View.MeasureSpec.AT_MOST));
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        CalendarLog.logInfoDetail("CalendarClip", androidx.concurrent.futures.a_2.b("buildSurfacePackageInBinderThread View Measurement: [getMeasuredWidth: ", measuredWidth, ", getMeasuredHeight: ", measuredHeight, "]"));

        // The caller holds mLock while posting and waiting, and the main-thread task takes the
        // same lock. The task can run only while wait has released the lock, so both fields are
        // always seen set together.
        synchronized (mLock) {
            // The view host has to be created on the main thread; this binder thread waits for it.
            service.getMainExecutor().execute(() -> {
                synchronized (mLock) {
                    mViewHost = SurfaceControlViewHostEx.obtain(mDisplayContext,
                        service.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY),
                        new Binder());
                    // The view gets the full requested width rather than its measured width, with
                    // the measured height.
                    mViewHost.setView(view, width, measuredHeight);
                    mSurfacePackage = SurfaceControlViewHostEx.obtainSurfacePackage(mViewHost);
                    CalendarLog.logInfoDetail("CalendarClip", "mSurfacePackage: isNull: " + (mSurfacePackage == null)
                        + (mSurfacePackage == null ? "" : (", content: " + mSurfacePackage.toString())));
                }
            });
            // No code calls notify, so each wait ends after 200 ms and the loop checks again. A
            // host made after 450 ms is seen on the third wake-up.
            while (mViewHost == null) {
                try {
                    mLock.wait(200L);
                } catch (InterruptedException e) {
                    // An interrupt is turned into an unchecked exception, which leaves onPerform
                    // without a result.
                    throw new RuntimeException(e);
                }
            }
        }
        return mSurfacePackage;
    }

    /**
     * Adds one item per model event, with the event id as text and parameter name event_id, and
     * names event_id as the slot the host must confirm next. It appends to the existing items, and
     * mResult.itemInfos must already exist.
     */
    public void setItemInfosToResponse(CalendarAppWidgetModel calendarAppWidgetModel) {
        List<EventModel> list = calendarAppWidgetModel.mEventInfos;
        for (int i = DEFAULT_INDEX; i < list.size(); i++) {
            PerformResult.ItemInfo itemInfo = new PerformResult.ItemInfo();
            itemInfo.itemId = String.valueOf(list.get(i).getId());
            itemInfo.parameterName = "event_id";
            mResult.itemInfos.add(itemInfo);
        }
        mResult.needConfirmSlotName = "event_id";
    }

    /**
     * Builds the widget model in the device's current time zone, capped at 5 events. The ids of
     * cancelled events are passed in so the model can leave them out.
     */
    private CalendarAppWidgetModel buildModelFromCursor(Cursor cursor) {
        String id = TimeZone.getDefault().getID();

        CalendarAtomicService atomicService = service;

        ArrayList<Long> canceledEventIds = CalendarUtils.getCanceledEventIds(atomicService);
        CalendarAppWidgetModel calendarAppWidgetModel = new CalendarAppWidgetModel(atomicService, id, true, true);
        calendarAppWidgetModel.setMaxEventsCount(5);
        calendarAppWidgetModel.buildFromCursor(cursor, id, canceledEventIds);
        return calendarAppWidgetModel;
    }

    /**
     * Queries instances in the agenda's time window with the selection built by
     * setDataSqlSelection. It returns a new model and stores it in mModel only when rows exist,
     * and returns null for an empty result or any exception.
     */
    private CalendarAppWidgetModel getDataModel(AtomicAgenda agenda) {
        CalendarLog.logInfoDetail("CalendarClip", "getDataModel");
        ContentResolver contentResolver = service.getContentResolver();
        CalendarAppWidgetModel calendarAppWidgetModel = null;
        setDataSqlSelection(agenda);
        try {
            // A null cursor fails at getCount and is caught by the outer handler, so it also ends
            // in null.
            Cursor cursor = contentResolver.query(createAgendaQueryUri(agenda), EVENT_PROJECTION, mSelectionClause, mSelectionArgs, "startDay ASC, begin ASC, end DESC, title ASC");
            try {
                if (cursor.getCount() > 0) {
                    CalendarAppWidgetModel buildModelFromCursor = buildModelFromCursor(cursor);
                    mModel = buildModelFromCursor;
                    calendarAppWidgetModel = buildModelFromCursor;
                }
                cursor.close();
                return calendarAppWidgetModel;
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (Exception unused) {
            CalendarLog.logErrorDetail("CalendarClip", "Exception happened while query events and build model");
            return null;
        }
    }

    /**
     * Instances URI with begin and end millis as two path segments. An end of 0 is replaced by the
     * start, so a call with start 1000 and end 0 asks for the window 1000..1000.
     */
    public static Uri createQueryUri(long startMillis, long endMillis) {
        android.net.Uri.Builder buildUpon = CalendarContract.Instances.CONTENT_URI.buildUpon();
        if (endMillis == 0) {
            endMillis = startMillis;
        }
        ContentUris.appendId(buildUpon, startMillis);
        ContentUris.appendId(buildUpon, endMillis);
        CalendarLog.logDebugPrefixed("CalendarClip", "createQueryUri: " + buildUpon.build());
        return buildUpon.build();
    }

    /**
     * Same shape as createQueryUri, with both bounds taken from the agenda; an end time of 0 again
     * falls back to the start time.
     */
    public static Uri createAgendaQueryUri(AtomicAgenda atomicAgenda) {
        android.net.Uri.Builder buildUpon = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(buildUpon, atomicAgenda.getStartTime());
        ContentUris.appendId(buildUpon, atomicAgenda.getEndTime() == 0 ? atomicAgenda.getStartTime() : atomicAgenda.getEndTime());
        CalendarLog.logDebugPrefixed("CalendarClip", "createQueryUri: " + buildUpon.build());
        return buildUpon.build();
    }

    /**
     * Deletes rows from Events by id and returns how many were removed. For range "all" it takes
     * every event of the given model; otherwise it takes the agenda's event ids. With neither it
     * returns 0 without touching the provider.
     */
    private int deleteEventsByIds(AtomicAgenda atomicAgenda, CalendarAppWidgetModel calendarAppWidgetModel) {
        CalendarLog.logInfoDetail("CalendarClip", "Do deletion");
        ContentResolver contentResolver = service.getContentResolver();
        StringBuilder sb = new StringBuilder();
        ArrayList eventIds = atomicAgenda.getEventIds();
        sb.append("(");
        if (TextUtils.equals(atomicAgenda.getRangeType(), "all") && calendarAppWidgetModel.mEventInfos != null) {
            CalendarLog.logInfoDetail("CalendarClip", "all model.mEventInfos.size(): " + calendarAppWidgetModel.mEventInfos.size());
            // The collectors append into sb once per index; the last character is then dropped
            // before the closing parenthesis is added.
            IntStream.range(DEFAULT_INDEX, calendarAppWidgetModel.mEventInfos.size()).forEach(new EventIdCollector(sb, calendarAppWidgetModel));
        } else if (eventIds.size() > 0) {
            CalendarLog.logInfoDetail("CalendarClip", "events");
            IntStream.range(DEFAULT_INDEX, atomicAgenda.getEventIds().size()).forEach(new AgendaIdCollector(sb, atomicAgenda));
        } else {
            return DEFAULT_INDEX;
        }
        // The id list ends as e.g. "(41,42)" and is written straight into the selection, so the
        // delete below binds no arguments.
        sb.deleteCharAt(sb.length() - 1).append(")");
        String selection = CalendarContract.Events._ID + " in " + sb;
        String[] selectionArgs = {sb.toString()};
        StringBuilder logBuilder = MiscHelper.builderOf("Delete multiple events. EVENTS_ID_SELECTION: ", selection, ", selectionArgs: ");
        androidx.appcompat.widget.b_2.m(Arrays.toString(selectionArgs), "CalendarClip", logBuilder);
        // getHiVoiceFinalDeletionResponse turns this count into its notice: 1, more than 1, or 0
        // for failure.
        return contentResolver.delete(CalendarContract.Events.CONTENT_URI, selection, null);
    }

    /**
     * Package-level static accessors expose the clip's private result, agenda, callback and
     * deletion step to other classes in this package.
     */
    static PerformResult getResult(CalendarClip clip) {
        return clip.mResult;
    }

    static AtomicAgenda getAgenda(CalendarClip clip) {
        return clip.mAgendaParameter;
    }

    static PerformCallback getCallback(CalendarClip clip) {
        return clip.mPerformCallback;
    }

    static int deleteEventsForModel(CalendarClip clip, AtomicAgenda agenda, CalendarAppWidgetModel model) {
        return clip.deleteEventsByIds(agenda, model);
    }

    /**
     * Hands a tap's result to the host; a failing host is only logged.
     */
    static void respondHiVoice(PerformCallback callback, PerformResult result) {
        try {
            callback.onPerform(result);
        } catch (RuntimeException ex) {
            CalendarLog.logErrorDetail("CalendarClip", "Fail to perform performCallback.");
        }
    }

    /**
     * Builds a JSON copy of the result only for the info log, then reports the operation and
     * status through CalendarReporter. A JSONException only stops the copy; the log and report
     * still happen.
     */
    static void sendResponse(PerformResult performResult, AtomicAgenda agenda) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("sessionId", performResult.sessionId).put("status", performResult.status).put("resultType", performResult.resultType).put("needConfirmSlotName", performResult.needConfirmSlotName).put("actionIntent", performResult.actionIntent).put("embeddedView", performResult.embeddedView);
            // Notice text and items are added only when debug logging is on.
            if (CalendarLog.isDebugEnabled()) {
                jSONObject.put("noticeTip", performResult.noticeTip).put("itemInfo", performResult.itemInfos);
                if (performResult.itemInfos != null) {
                    for (int i = DEFAULT_INDEX; i < performResult.itemInfos.size(); i++) {
                        PerformResult.ItemInfo itemInfo = (PerformResult.ItemInfo) performResult.itemInfos.get(i);
                        // Every item writes the same keys, so after the loop the object holds only
                        // the last item's fields next to its index.
                        jSONObject.put("itemInfoIndex", i).put("itemId", itemInfo.itemId).put("maxValue", itemInfo.maxValue).put("parameterName", itemInfo.parameterName).put("slotName", itemInfo.slotName).put("title", itemInfo.title);
                    }
                }
            }
        } catch (JSONException unused) {
            CalendarLog.logErrorDetail("CalendarClip", "JSONException in printResultResponse.");
        }
        CalendarLog.logInfoDetail("CalendarClip", "responseJsObject: " + jSONObject.toString());
        CalendarReporter.reportIntentStatus(agenda.getOperation(), performResult.status);
    }

    /**
     * Modify flow, chosen by the operation set in decideCurrentOperation. 6 searches by time, 12
     * asks what to change in a known event, and 13 applies the new values; any other code leaves
     * mResult untouched.
     */
    private void updateEvents(AtomicAgenda agendaParameter) {
        CalendarLog.logInfoDetail("CalendarClip", "updateEvents " + (mModel != null) + agendaParameter.getOperation());
        if (agendaParameter.getOperation() == 6) {
            getHiVoiceQueryResponse(agendaParameter);
            return;
        }
        // Operation 12 has an event id but no new values: status 1 asks the user for the new
        // content and names new_event as the slot to fill.
        if (agendaParameter.getOperation() == 12) {
            mResult.status = 1;
            mResult.resultType = 1;
            mResult.needConfirmSlotName = "new_event";
            mResult.noticeTip = "您要修改这个日程的什么内容？";
            CalendarLog.logInfoDetail("CalendarClip", "CONFIRM_UPDATE event_id:" + agendaParameter.getEventId());
            long stringToLong = CalendarUtils.stringToLong(agendaParameter.getEventId());
            // An id that converts to 0 cannot be looked up, so the flow falls back to the
            // time-based search.
            if (stringToLong == 0) {
                getHiVoiceQueryResponse(agendaParameter);
                return;
            }

            // Takes the start and end of the chosen event from the previous turn's model so the
            // follow-up query covers that instance; with no match the agenda's own times remain.
            for (EventModel eventModel : mModel.mEventInfos) {
                if (eventModel.getId() == stringToLong) {
                    agendaParameter.setStartTime(eventModel.getStart());
                    agendaParameter.setEndTime(eventModel.getEnd());
                    break;
                }
            }
            String eventId = agendaParameter.getEventId();

            CalendarAppWidgetModel dataModelWithEventId = getDataModelWithEventId(agendaParameter.getStartTime(), agendaParameter.getEndTime(), eventId);
            // No rows for that id in the window: status 0 with new_event as the slot, and no card.
            if (dataModelWithEventId == null) {
                mResult.status = 0;
                mResult.resultType = 1;
                mResult.needConfirmSlotName = "new_event";
                CalendarLog.logErrorDetail("CalendarClip", "Null data model in updateEvents");
                return;
            }
            PerformResult.ItemInfo itemInfo = new PerformResult.ItemInfo();
            itemInfo.itemId = agendaParameter.getEventId();
            itemInfo.parameterName = "event_id";
            mResult.itemInfos.add(itemInfo);
            CalendarLog.logInfoDetail("CalendarClip", "getHiVoiceUpdateConfirmationResponse");
            if (agendaParameter.isNewInteract()) {
                // getDataModelWithEventId has just stored the same model in mModel, so the data
                // items and the card show the same events.
                ClipDataBuilder.addCalendarItems(ClipDataBuilder.buildCalendarData(mModel, service), mResult);
            } else {
                mCardView = inflateEventsCard(dataModelWithEventId);
                int viewWidth = agendaParameter.getViewWidth();
                agendaParameter.getViewWidth();
                mResult.embeddedView = buildSurfacePackage(viewWidth, mCardView);
            }
        } else if (agendaParameter.getOperation() == 13) {
            updateEventParameter(agendaParameter);
        }
    }

    /**
     * Applies the collected changes through getUpdatedDataModel and shows the re-queried event.
     * The notice depends on how many instances the re-query found: 1 means a plain change, and
     * more than 1 gets the variant that also mentions a conflict.
     */
    private void updateEventParameter(AtomicAgenda agendaParameter) {
        CalendarLog.logInfoDetail("CalendarClip", "updateEventParameter");
        CalendarAppWidgetModel updatedDataModel = getUpdatedDataModel(agendaParameter);
        if (updatedDataModel == null) {
            mResult.status = 0;
            mResult.resultType = 1;
            mResult.noticeTip = "日程修改异常";
            CalendarLog.logErrorDetail("CalendarClip", "Null data model, stop updating event.");
            return;
        }
        if (agendaParameter.isNewInteract()) {
            ClipDataBuilder.addCalendarItems(ClipDataBuilder.buildCalendarData(mModel, service), mResult);
        } else {
            mCardView = inflateEventsCard(updatedDataModel);
            int viewWidth = agendaParameter.getViewWidth();
            mCardView.getHeight();
            mResult.embeddedView = buildSurfacePackage(viewWidth, mCardView);
        }
        mResult.status = 0;
        mResult.resultType = 3;
        if (updatedDataModel.mEventInfos.size() == 1) {
            mResult.noticeTip = "已为你修改了此日程。";
        } else if (updatedDataModel.mEventInfos.size() > 1) {
            mResult.noticeTip = "已为您修改了此日程, 但它与其他日程冲突。";
        } else {
            CalendarLog.logInfoDetail("CalendarClip", "mEventInfos: " + updatedDataModel.mEventInfos.size());
        }
        // A change to the alarm reminder state replaces the result with status 1004 and no notice
        // text.
        if (!TextUtils.isEmpty(agendaParameter.getAlarmReminderState())) {
            mResult.status = 1004;
            mResult.noticeTip = null;
        }
    }

    /**
     * Loads the instances of one event inside the window from begin to end (an end of 0 means begin). If the
     * result is empty, the identical query is run once more. On success mModel is replaced; on
     * failure or an exception, null is returned.
     */
    private CalendarAppWidgetModel getDataModelWithEventId(long begin, long end, String eventId) {
        try {
            CalendarLog.logInfoDetail("CalendarClip", "getDataModelWithEventId");
            ContentResolver contentResolver = service.getContentResolver();
            String selection = "event_id = ?";
            String[] selectionArgs = {eventId};
            q_2.f("selection: ", selection + " " + eventId, "CalendarClip");
            try (Cursor query = contentResolver.query(createQueryUri(begin, end), EVENT_PROJECTION, selection, selectionArgs, "startDay ASC, begin ASC, end DESC, title ASC")) {
                // A null cursor is treated like an empty one and leads to the retry.
                if (query != null && query.getCount() > 0) {
                    CalendarAppWidgetModel model = buildModelFromCursor(query);
                    mModel = model;
                    return model;
                }
                // Query once more when the first attempt returned nothing.
                try (Cursor retryQuery = contentResolver.query(createQueryUri(begin, end), EVENT_PROJECTION, selection, selectionArgs, "startDay ASC, begin ASC, end DESC, title ASC")) {
                    if (retryQuery != null && retryQuery.getCount() > 0) {
                        CalendarAppWidgetModel retryModel = buildModelFromCursor(retryQuery);
                        mModel = retryModel;
                        return retryModel;
                    }
                    CalendarLog.logErrorDetail("CalendarClip", "query new calendar fail!");
                    return null;
                }
            }
        } catch (Exception e) {
            CalendarLog.logErrorDetail("CalendarClip", "Exception happened while query events and build model. " + e.getMessage());
            return null;
        }
    }

    /**
     * Operation 0 asks for the missing slot that decideCurrentOperation named, and 3 reports that
     * multi-event input was incomplete. Operations 1 and 2 insert each event with a default
     * reminder, query the new instances back and answer with a card or data plus a notice.
     */
    private void createEvents(AtomicAgenda atomicAgenda) {
        if (atomicAgenda.getOperation() == 0) {
            mResult.status = 1;
            mResult.resultType = 1;
            mResult.needConfirmSlotName = atomicAgenda.getInvalidParameterName();
            mResult.noticeTip = atomicAgenda.getNoticeTip();
            return;
        } else if (atomicAgenda.getOperation() == 3) {
            mResult.status = 0;
            mResult.resultType = 1;
            mResult.noticeTip = atomicAgenda.getNoticeTip();
            return;
        }
        CalendarAtomicService atomicService = service;
        ContentResolver contentResolver = atomicService.getContentResolver();
        // Sized to the event count; slots of events skipped as past stay null in the log.
        String[] createdEventIds = new String[atomicAgenda.getEventSize()];
        int eventSize = atomicAgenda.getEventSize();
        StringBuilder eventIdsBuilder = androidx.appcompat.graphics.drawable.a_2.h("(");
        ContentValues contentValues = new ContentValues();
        StringBuilder log = new StringBuilder();
        for (int i = 0; i < eventSize; i++) {
            // An event counts as past when both start and end are before now and it has no rrule.
            // If the first event is past, nothing is inserted and the request ends. A later past
            // event is only skipped: with events [tomorrow, yesterday], only the first is created.
            if (atomicAgenda.getStartTime(i) < System.currentTimeMillis() && atomicAgenda.getEndTime(i) < System.currentTimeMillis() && TextUtils.isEmpty(atomicAgenda.getRrule(i))) {
                if (i == 0) {
                    mResult.status = 0;
                    mResult.resultType = 1;
                    mResult.noticeTip = "无法为您创建过去的日程。";
                    return;
                }
            } else {
                ContentValues eventValues = new ContentValues();
                eventValues.put(CalendarContract.Events.TITLE, atomicAgenda.getTitle(i));
                eventValues.put(CalendarContract.Events.DTSTART, Long.valueOf(atomicAgenda.getStartTime(i)));
                if (atomicAgenda.isRepeatingEvent(i)) {
                    // The calendar provider needs DURATION instead of DTEND for recurring events;
                    // each repeating event is stored as one hour long.
                    eventValues.put("duration", "P3600S");
                } else {
                    eventValues.put(CalendarContract.Events.DTEND, Long.valueOf(atomicAgenda.getEndTime(i)));
                }
                eventValues.put(CalendarContract.Events.ALL_DAY, Integer.valueOf(atomicAgenda.isAllDay(i)));
                eventValues.put(CalendarContract.Events.RRULE, atomicAgenda.getRrule(i));
                long calendarId = mDefaultCalendarId;
                // Reads the default calendar once and keeps it in mDefaultCalendarId for later
                // inserts and for the log line.
                if (calendarId == 0L) {
                    calendarId = CalendarHelper2.getPreferences(CalendarUtils.getAppContext()).getLong("preferences_phone_account_id", 1L);
                    mDefaultCalendarId = calendarId;
                }
                eventValues.put(CalendarContract.Events.CALENDAR_ID, Long.valueOf(calendarId));
                eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                eventValues.put(CalendarContract.Events.HAS_ALARM, Integer.valueOf(1));
                eventValues.put("hasAlarmClock", atomicAgenda.getAlarmReminderState(i));
                if (!TextUtils.isEmpty(atomicAgenda.getLocation(i))) {
                    eventValues.put(CalendarContract.Events.EVENT_LOCATION, atomicAgenda.getLocation(i));
                }
                log.append("Insert an event. Title: , startTime: ").append(atomicAgenda.getStartTime()).append(", endTime: ").append(atomicAgenda.getEndTime(i)).append(", location: ").append(atomicAgenda.getLocation(i)).append(", isAllDay: ").append(atomicAgenda.isAllDay(i)).append(", rrule: ").append(atomicAgenda.getRrule()).append(", calendarId: ");
                long logCalendarId = mDefaultCalendarId;
                if (logCalendarId == 0L) {
                    logCalendarId = CalendarHelper2.getPreferences(CalendarUtils.getAppContext()).getLong("preferences_phone_account_id", 1L);
                    mDefaultCalendarId = logCalendarId;
                }
                log.append(logCalendarId).append(", eventTimeZone, TimeZone.getDefault().getID()");
                // The new row's id is parsed from the returned URI and used for the reminder and
                // the id list. The shared contentValues is reused for every reminder; each call
                // overwrites the same keys.
                long parseEventIdFromUri = CalendarUtils.parseEventIdFromUri(contentResolver.insert(CalendarContract.Events.CONTENT_URI, eventValues));
                insertEventReminder(atomicAgenda.isAllDay(i) == 1, parseEventIdFromUri, contentValues, false);
                createdEventIds[i] = String.valueOf(parseEventIdFromUri);
                eventIdsBuilder.append(parseEventIdFromUri).append(",");
            }
        }
        // When at least one event was inserted, the builder ends with a comma, which is removed:
        // "(41,42," becomes "(41,42)".
        eventIdsBuilder.deleteCharAt(eventIdsBuilder.length() - 1).append(")");
        CalendarLog.logDebugPrefixed("CalendarClip", log + "Event ids of created events: " + Arrays.toString(createdEventIds));
        String selection = "event_id in " + eventIdsBuilder;
        q_2.f("query parameter: EVENTS_ID_SELECTION: ", selection, "CalendarClip");
        // Cleared so the check below sees only the result of this query, not the previous turn's
        // model.
        mModel = null;
        try {
            // The window runs from the earliest start to the latest end of all requested events,
            // so every new instance falls inside it.
            Cursor cursor = contentResolver.query(createEventsQueryUri(atomicAgenda), EVENT_PROJECTION, selection, null, "startDay ASC, begin ASC, end DESC, title ASC", null);
            try {
                if (cursor.getCount() > 0) {
                    mModel = buildModelFromCursor(cursor);
                } else {
                    CalendarLog.logErrorDetail("CalendarClip", "Fail to query created events.");
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            cursor.close();
        } catch (Exception unused) {
            CalendarLog.logErrorDetail("CalendarClip", "Exception happened while query events and build model");
        }

        // The new events could not be read back: status 0 with a singular or plural failure
        // notice.
        if (mModel == null) {
            mResult.status = 0;
            mResult.resultType = 0;
            if (atomicAgenda.getEventSize() == 1) {
                mResult.noticeTip = "无法为您创建这个日程。";
                return;
            } else {
                mResult.noticeTip = "无法为您创建这些日程。";
                return;
            }
        }
        if (atomicAgenda.isNewInteract()) {
            ClipDataBuilder.addCalendarItems(ClipDataBuilder.buildCalendarData(mModel, atomicService), mResult);
        } else {
            mCardView = inflateEventsCard(mModel);
            // When the model is beyond its maximum day, the card is inflated but not sent as an
            // embedded view.
            if (!mModel.isBeyondMaxDay()) {
                mResult.embeddedView = buildSurfacePackage(atomicAgenda.getViewWidth(), mCardView);
            }
        }
        mResult.status = 0;
        mResult.resultType = 3;
        // For one event the notice names its title and start day. A start fewer than 3 Julian days
        // after today (a past day too) uses the relative day title; e.g. today 2460000 and start
        // 2460001 differ by 1. Later days are formatted as month and day, with the year only when
        // it differs from now.
        if (atomicAgenda.getEventSize() == 1) {
            long startTime = atomicAgenda.getStartTime();
            CalendarTime now = new CalendarTime();
            now.set(System.currentTimeMillis());
            CalendarTime start = new CalendarTime();
            start.set(startTime);
            int startDay = start.getJulianDay();
            int today = now.getJulianDay();
            mResult.noticeTip = "\"" + atomicAgenda.getTitle() + "\"" + "已为您安排在了"
                + (startDay - today < 3 ? CalendarUtils.getRelativeDayTitle(atomicService, today, startDay)
                : (start.getYear() != now.getYear() ? new SimpleDateFormat("y年M月d日", Locale.CHINA)
                : new SimpleDateFormat("M月d日", Locale.CHINA)).format(new Date(startTime)) + " ");
            // All-day events get the all-day suffix; timed events get their start and end clock
            // times; a rule adds its readable repeat description.
            if (atomicAgenda.isAllDay() == 1) {
                mResult.noticeTip = q_2.c(mResult.noticeTip, "全天", new StringBuilder());
            } else {
                mResult.noticeTip += (formatTime(atomicAgenda.getStartTime()) + " 至 " + formatTime(atomicAgenda.getEndTime()));
            }
            if (!TextUtils.isEmpty(atomicAgenda.getRrule())) {
                Resources resources = atomicService.getResources();
                EventRecurrence eventRecurrence = new EventRecurrence();
                eventRecurrence.parse(atomicAgenda.getRrule());
                String repeatString = EventRecurrenceFormatter.formatRepeatRule(atomicService, resources, eventRecurrence);
                mResult.noticeTip += ("。" + "周期：" + repeatString + "。");
            }

        } else if (atomicAgenda.getEventSize() > 1) {
            mResult.noticeTip = "已为您创建了这些日程。";
        }
    }

    /**
     * Formats millis in the default time zone with Chinese locale symbols. 14:05 becomes "14:05"
     * in 24-hour mode; otherwise it becomes the locale's afternoon marker followed by "02:05".
     */
    private String formatTime(long l) {
        SimpleDateFormat simpleDateFormat;
        if (CalendarUtils.getUse24HourFormat()) {
            simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        } else {
            simpleDateFormat = new SimpleDateFormat("a hh:mm", Locale.CHINA);
        }
        return simpleDateFormat.format(new Date(l));
    }

    /**
     * Creates one task from mAgendaParameter, which onPerform set to the same agenda passed here.
     * A start time is used as the due date only when a start string was given, and a due date
     * turns on reminder type 1. The task goes into a fixed folder and account; after a successful
     * insert it gets a time reminder and its uuid, and it is shown as the only entry of the task
     * card or data.
     */
    private void createTask(AtomicAgenda agendaParameter) {
        CalendarAtomicService atomicService = service;
        EntityTask entityTask = new EntityTask();

        entityTask.setTitle(mAgendaParameter.getTitle());
        entityTask.setAllDay(mAgendaParameter.isAllDay() == 1);

        entityTask.setDueDate(!TextUtils.isEmpty(mAgendaParameter.getStartTimeString()) ? mAgendaParameter.getStartTime() : 0L);
        entityTask.setReminderType(entityTask.getDueDate() == 0L ? 0 : 1);
        entityTask.setFolderUuid("5546611e$451b$4836$9100$171972052567");
        entityTask.setAccountUuid("default_account_uuid");
        ContentValues valuesFromEntity = EntityTask.getValuesFromEntity(entityTask);
        // Stays -1 when the insert throws, which leads to the failure notice below.
        long taskId = -1;
        try {
            Uri insertedUri = atomicService.getContentResolver().insert(TasksContract.TASKS_URI, valuesFromEntity);
            taskId = CalendarUtils.parseEventIdFromUri(insertedUri);
            CalendarLog.logInfoDetail("CalendarClip", "Task is inserted. Result task Id: " + taskId);
        } catch (Exception unused) {
            CalendarLog.logError("CalendarClip", "Fail to insert a task.");
        }
        entityTask.id = taskId;

        if (taskId == -1) {
            mResult.status = 0;
            mResult.resultType = 1;
            mResult.noticeTip = "无法为您创建这个待办。";
            return;
        }

        // Tasks with no due date (0) get no reminder row.
        if (entityTask.getDueDate() != 0) {
            insertTaskTimeReminder(entityTask);
        }
        // The stored uuid replaces the entity's own only when the repository returns a non-empty
        // one.
        String taskUuid = TaskRepository.getTaskUuid(entityTask.getId());
        if (!TextUtils.isEmpty(taskUuid)) {
            entityTask.uuid = taskUuid;
        }

        mTasks.clear();
        mTasks.add(entityTask);
        loadEntityFolders();
        mResult.status = 0;
        mResult.resultType = 3;
        mResult.noticeTip = "已为您创建了待办。";
        if (agendaParameter.isNewInteract()) {
            ClipDataBuilder.addTaskItems(ClipDataBuilder.buildTaskData(atomicService, mTasks, mFolderMap), mResult);
        } else {
            View tasksCard = inflateTasksCard();
            mResult.embeddedView = buildSurfacePackage(mAgendaParameter.getViewWidth(), tasksCard);
        }
    }


    /**
     * Inserts one reminder row for the task (method 1). Minutes come from the all-day or timed
     * default-reminder preference, parsed with fallback 0 for all-day and 10 for timed; without
     * preferences the value stays 0. An insert failure is only logged.
     */
    private void insertTaskTimeReminder(EntityTask entityTask) {
        long id = entityTask.getId();
        if (id == -1) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        if (mPref == null) {
            mPref = CalendarHelper2.getPreferences(service);
        }
        SharedPreferences sharedPreferences = mPref;
        int reminderMinutes = 0;
        if (sharedPreferences != null) {
            String reminderSetting;
            if (entityTask.isAllDay()) {
                reminderSetting = sharedPreferences.getString("preferences_default_reminder_allday", "-1");
                reminderMinutes = CalendarUtils.parseIntOrDefault(0, reminderSetting);
            } else {
                reminderSetting = sharedPreferences.getString("preferences_default_reminder", "-1");
                reminderMinutes = CalendarUtils.parseIntOrDefault(10, reminderSetting);
            }
            q_2.f("reminder minute: ", reminderSetting, "calendarclip");
        }
        contentValues.put("minutes", Integer.valueOf(reminderMinutes));
        contentValues.put("method", Integer.valueOf(1));
        contentValues.put("task_id", Long.valueOf(id));
        CalendarLog.logDebugPrefixed("CalendarClip", "reminder minutes: " + reminderMinutes);
        try {
            CalendarUtils.getAppContext().getContentResolver().insert(RemindersContract.REMINDERS_URI, contentValues);
        } catch (Exception unused) {
            CalendarLog.logError("CalendarClip", "insert task time reminder error");
        }
    }


    /**
     * Inflates the events card, with the view-all row shown only when the model has more events
     * than it lists. The list adapter reports taps through mPerformCallback, and a tap on the card
     * goes through ViewClickDispatcher with code 6. The confirm buttons start hidden;
     * showDeleteConfirmation makes them visible again.
     */
    private View inflateEventsCard(CalendarAppWidgetModel calendarAppWidgetModel) {
        CalendarAtomicService atomicService = service;
        View cardView = View.inflate(atomicService, R.layout.calendar_clip_events_card_layout, null);

        BitmapDrawable calendarBitmapDrawable = CalendarIconProvider.getCalendarIcon(atomicService);
        ((HwImageView) cardView.findViewById(R.id.icon_calendar)).setImageDrawable(calendarBitmapDrawable);

        cardView.findViewById(R.id.view_all_container).setVisibility(calendarAppWidgetModel.hasMoreEvents() ? View.VISIBLE : View.GONE);
        ((ScrollableListView) cardView.findViewById(R.id.calendar_clip_listView)).setAdapter(new CalendarClipListViewAdapter(atomicService, calendarAppWidgetModel, mPerformCallback));
        cardView.setOnClickListener(new ViewClickDispatcher(this, 6));
        cardView.findViewById(R.id.button_container).setVisibility(View.GONE);
        return cardView;
    }

    /**
     * Writes uuid, reminder type and due date of one task to the debug log only.
     */
    private static void logQueriedTask(EntityTask entityTask) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("uuid", entityTask.getUuid());
            jSONObject.put("reminder_type", entityTask.getReminderType());
            jSONObject.put("due_date", entityTask.getDueDate());
        } catch (JSONException unused) {
            CalendarLog.logInfoDetail("CalendarClip", "Fail to put queried task content to a json object.");
        }
        CalendarLog.logDebugPrefixed("CalendarClip", "Queried task content: " + jSONObject);
    }

    /**
     * Uses the same card layout for tasks. The view-all row follows the more-than-5 flag that
     * viewTasks sets on the agenda, and card taps go through ViewClickListener with code 5. The
     * card is stored in mCardView so host touch events reach it.
     */
    private View inflateTasksCard() {
        CalendarAtomicService atomicService = service;
        View cardView = View.inflate(atomicService, R.layout.calendar_clip_events_card_layout, null);
        BitmapDrawable calendarBitmapDrawable = CalendarIconProvider.getCalendarIcon(atomicService);
        ((HwImageView) cardView.findViewById(R.id.icon_calendar)).setImageDrawable(calendarBitmapDrawable);
        cardView.findViewById(R.id.view_all_container).setVisibility(this.mAgendaParameter.isHasMoreSchedules() ? View.VISIBLE : View.GONE);
        ((ScrollableListView) cardView.findViewById(R.id.calendar_clip_listView)).setAdapter(new TaskCardAdapter(atomicService, mTasks, mFolderMap, mPerformCallback));
        cardView.setOnClickListener(new ViewClickListener(this, 5));
        cardView.findViewById(R.id.button_container).setVisibility(View.GONE);
        mCardView = cardView;
        return cardView;
    }

    /**
     * Rebuilds the uuid-to-folder map from all task folders; folders sharing a uuid leave the last
     * one in the map.
     */
    private void loadEntityFolders() {
        HashMap<String, EntityFolder> folderMap = mFolderMap;
        folderMap.clear();
        ArrayList taskFolders = app.helper.CommonUtils.getTaskFolders();
        if (taskFolders.size() > 0) {
            CalendarLog.logInfoDetail("CalendarClip", "entityFolderList.size(): " + taskFolders.size());
            int size = taskFolders.size();
            for (int i = DEFAULT_INDEX; i < size; i++) {
                folderMap.put(((EntityFolder) taskFolders.get(i)).uuid, (EntityFolder) taskFolders.get(i));
            }
        }
    }

    /**
     * Entry point for each host call. It needs both calendar permissions and the user's privacy
     * agreement, else the answer is status 1005 with the permission notice. Touch events are
     * forwarded to the card and return null. Otherwise the Bundle is parsed into an agenda,
     * checked, given an operation, screened for past times and dispatched; only dispatched calls
     * are logged and reported by sendResponse.
     */
    public final PerformResult onPerform(Bundle bundle, int type, PerformCallback performCallback) {
        CalendarLog.logInfoDetail("CalendarClip", "------------Perform new operation--------------");
        mResult = new PerformResult();
        mResult.itemInfos = new ArrayList<>();
        String[] urlPrefixes = CalendarHelper2.urlPrefixes;
        if (Build.VERSION.SDK_INT >= 35) {
            // On API level 35 and above the ability version is written into the result first.
            ClipDataBuilder.setAbilityVersion(mResult);
        }

        boolean isUserAgreed = PrivacyUtil.isUserAgreed();
        if (!isUserAgreed) {
            CalendarLog.logErrorDetail("CalendarClip", "User do not agreed calendar to access data.");
        }

        String[] calendarPermissions = CalendarHelper2.calendarPermissions;
        CalendarAtomicService atomicService = service;
        // With both permissions but no privacy agreement, the nested block is skipped and the call
        // ends with the same 1005 answer as missing permissions.
        if (CalendarHelper2.hasPermission(atomicService, calendarPermissions[0]) && CalendarHelper2.hasPermission(atomicService, calendarPermissions[1])) {
            if (isUserAgreed) {
                // The callback is stored before it is checked, so a null callback also clears the
                // one from the previous call.
                this.mPerformCallback = performCallback;
                if (performCallback == null) {
                    CalendarLog.logErrorDetail("CalendarClip", "performCallback is null");
                    mResult.status = 0;
                    mResult.resultType = 0;
                    return mResult;
                }
                if (bundle == null) {
                    mResult.status = 0;
                    mResult.resultType = 0;
                    CalendarLog.logError("CalendarClip", "Bundle is null");
                    return mResult;
                }

                // A touch event makes this call a forward to the last card on the main thread; no
                // result is produced for it.
                MotionEvent event = bundle.getParcelable("key_touch_event", MotionEvent.class);
                if (event != null) {
                    CalendarLog.logInfoDetail("CalendarClip", "touched calendar card");
                    View cardView = mCardView;
                    service.getMainExecutor().execute(() -> cardView.dispatchTouchEvent(event));
                    return null;
                }

                AtomicAgenda agenda = null;
                try {
                    // Copied into the result so the host can match the answer to its session.
                    mResult.sessionId = bundle.getInt("sessionId");
                    String string = bundle.getString("sub_action");
                    CalendarLog.logInfoDetail("CalendarClip", "subIntent: " + string);

                    if (TextUtils.isEmpty(string)) {
                        CalendarLog.logErrorDetail("CalendarClip", "No subIntent in bundle. Cannot perform.");
                    } else {
                        AtomicAgenda parsedAgenda = new AtomicAgenda();
                        parsedAgenda.setSubIntent(string);
                        boolean readViewSize = false;
                        // Every sub-action except schedule CREATE sends its slots as a
                        // ParameterValue list; CREATE sends parallel string lists, one entry per
                        // event.
                        if (!TextUtils.equals(parsedAgenda.getSubIntent(), "com.hihonor.intent.utilities.schedule.CREATE")) {
                            ArrayList<ParameterValue> listParameters = new ArrayList<>();
                            try {
                                listParameters = bundle.getParcelableArrayList("listParameters");
                                if (listParameters == null) {
                                    CalendarLog.logErrorDetail("CalendarClip", "No value for KEY_LIST_PARAMETER.");
                                } else {
                                    CalendarLog.logInfoDetail("CalendarClip", "listParameters size: " + listParameters.size());
                                    readViewSize = true;
                                }
                            } catch (ParcelFormatException | ParcelableException unused2) {
                                CalendarLog.logErrorDetail("CalendarClip", "Bundle parameter value of KEY_LIST_PARAMETER is in bad format.");
                            } catch (IndexOutOfBoundsException unused3) {
                                CalendarLog.logErrorDetail("CalendarClip", "Slots are not completed. Size: " + listParameters.size());
                            }
                            if (readViewSize) {
                                parseAgendaParameters(parsedAgenda, string, listParameters);
                                agenda = parsedAgenda;
                            }
                        } else {
                            ArrayList<String> titles = bundle.getStringArrayList("event");
                            ArrayList<String> startDates = bundle.getStringArrayList("start_date");
                            ArrayList<String> endDates = bundle.getStringArrayList("end_date");
                            ArrayList<String> repeats = bundle.getStringArrayList("repeat");
                            ArrayList<String> locations = bundle.getStringArrayList("location");
                            ArrayList<String> alarmReminderStates = bundle.getStringArrayList("alarm_reminder_state");
                            // The event count is the larger of the title and start-date counts;
                            // entry i of every list describes event i, so the lists are read as
                            // index-aligned.
                            int eventsCount = Math.max(titles.size(), startDates.size());
                            agenda = parsedAgenda;
                            if (eventsCount != 0) {
                                CalendarLog.logInfoDetail("CalendarClip", "eventsCount: " + eventsCount);
                                parsedAgenda.setSize(eventsCount);
                                StringBuilder sb = new StringBuilder();
                                sb.append("Event creation parameter: ");
                                readViewSize = true;
                                for (int eventIndex = DEFAULT_INDEX; eventIndex < eventsCount; eventIndex++) {
                                    parsedAgenda.setTitle(eventIndex, titles.get(eventIndex));
                                    parsedAgenda.setStartTimeString(eventIndex, startDates.get(eventIndex));
                                    parsedAgenda.setEndTimeString(eventIndex, endDates.get(eventIndex));
                                    parsedAgenda.setRepeatString(eventIndex, repeats.get(eventIndex));
                                    parsedAgenda.setLocation(eventIndex, locations.get(eventIndex));
                                    if (alarmReminderStates != null && !alarmReminderStates.isEmpty()) {
                                        parsedAgenda.setAlarmReminderState(eventIndex, alarmReminderStates.get(eventIndex));
                                    }

                                    // With more than one title, an event missing its title or
                                    // start marks the whole request as operation 14 and stops. A
                                    // single event with a missing value goes on, and
                                    // decideCurrentOperation later asks for that slot.
                                    if ((TextUtils.isEmpty(titles.get(eventIndex)) || TextUtils.isEmpty(startDates.get(eventIndex))) && titles.size() > 1) {
                                        parsedAgenda.setOperation(14);
                                        readViewSize = false;
                                        break;
                                    }
                                    String repeatString = parsedAgenda.getRepeatString(eventIndex);
                                    parsedAgenda.setRepeatString(eventIndex, repeatString);
                                    // Each event gets an rrule built from its repeat text, then
                                    // start and end millis computed from the date strings; the
                                    // logged text leaves titles out.
                                    parsedAgenda.setRrule(eventIndex, AtomicServiceTimeUtils.buildRrule(atomicService, repeatString));
                                    long startTime = AtomicServiceTimeUtils.buildStartTime(parsedAgenda.getStartTimeString(), parsedAgenda.getEndTimeString(), parsedAgenda, eventIndex, true);
                                    long endTime = AtomicServiceTimeUtils.buildEndTime(parsedAgenda, parsedAgenda.getStartTimeString(), parsedAgenda.getEndTimeString(), startTime, true);
                                    parsedAgenda.setStartTime(eventIndex, startTime);
                                    parsedAgenda.setEndTime(endTime, eventIndex);
                                    sb.append("[title: ");
                                    sb.append(", startTime: ");
                                    sb.append(startDates.get(eventIndex));
                                    sb.append(", endTime: ");
                                    sb.append(endDates.get(eventIndex));
                                    sb.append(", location: ");
                                    sb.append(locations.get(eventIndex));
                                    sb.append(", repeatString: ");
                                    sb.append(repeatString);
                                    sb.append(", rrule: ");
                                    sb.append(repeats.get(eventIndex));
                                    sb.append("], ");
                                }
                                if (readViewSize) {
                                    CalendarLog.logDebugPrefixed("CalendarClip", sb.toString());
                                }
                            }
                        }
                        // View size and the new-interaction flag are read only for accepted
                        // parameters, so a rejected agenda keeps their defaults.
                        if (readViewSize) {
                            int viewWidth = bundle.getInt("embeddedview_width");
                            int viewHeight = bundle.getInt("embeddedview_height");
                            parsedAgenda.setViewWidth(viewWidth);
                            parsedAgenda.setViewHeight(viewHeight);
                            parsedAgenda.setNewInteract(BundleUtils.getBoolean(bundle, "isNewInteract", false));
                        }
                    }
                } catch (BadParcelableException | ClassCastException unused) {
                    CalendarLog.logErrorDetail("CalendarClip", "BadParcelableException in getAgendaParameter - 1");
                    agenda = null;
                }

                // The parsed agenda, or null, is kept for later handlers and for the card helpers
                // that read the field.
                mAgendaParameter = agenda;
                CalendarLog.logDebugPrefixed("CalendarClip", "agendaParameter: " + mAgendaParameter);

                if (mAgendaParameter == null) {
                    mResult.status = 0;
                    mResult.resultType = 0;
                    CalendarLog.logErrorDetail("CalendarClip", "Null agendaParameter");
                } else if (mAgendaParameter.getOperation() == 14) {
                    mResult.status = 0;
                    mResult.resultType = 1;
                    mResult.noticeTip = "无法为您创建这些日程。";
                } else if (TextUtils.equals(mAgendaParameter.getSubIntent(), "com.hihonor.intent.utilities.schedule.MODIFY") && mAgendaParameter.getEventIds().size() > 1) {
                    mResult.status = 0;
                    mResult.resultType = 1;
                    mResult.noticeTip = "无法为您修改多个日程，可以为您修改单个日程。";
                } else {
                    mCalendarTime = new CalendarTime();
                    // The operation has to be chosen first: for op 13, collectUpdatingParameters
                    // there fills the updating-parameter list that the past-time check below
                    // reads.
                    decideCurrentOperation(mAgendaParameter);
                    CalendarLog.logDebugPrefixed("CalendarClip", "sCurrentTime: " + AtomicServiceTimeUtils.sCurrentTime);

                    boolean isPastTime;
                    // A request that only changes the alarm reminder of an event skips the
                    // past-time check.
                    if (TextUtils.equals(mAgendaParameter.getSubIntent(), "com.hihonor.intent.utilities.schedule.MODIFY") && mAgendaParameter.getUpdatingParameterList().contains("alarm_reminder_state")) {
                        CalendarLog.logInfoDetail("CalendarClip", "update remind, not need to check time");
                        isPastTime = false;
                    } else if (mAgendaParameter.getStartTime() != 0 && mAgendaParameter.getEndTime() != 0) {
                        // Start and end set: past only when both are before sCurrentTime and there
                        // is no rrule. End only: past when the end is before it. Start only: past
                        // when the start is before it. Both 0 is never past; e.g. start 0 and end
                        // sCurrentTime - 1 with no rrule is past.
                        isPastTime = mAgendaParameter.getStartTime() < AtomicServiceTimeUtils.sCurrentTime && mAgendaParameter.getEndTime() < AtomicServiceTimeUtils.sCurrentTime && TextUtils.isEmpty(mAgendaParameter.getRrule());
                    } else if (mAgendaParameter.getStartTime() == 0 && mAgendaParameter.getEndTime() != 0) {
                        isPastTime = mAgendaParameter.getEndTime() < AtomicServiceTimeUtils.sCurrentTime && TextUtils.isEmpty(mAgendaParameter.getRrule());
                    } else {
                        isPastTime = mAgendaParameter.getStartTime() != 0 && mAgendaParameter.getEndTime() == 0 && mAgendaParameter.getStartTime() < AtomicServiceTimeUtils.sCurrentTime && TextUtils.isEmpty(mAgendaParameter.getRrule());
                    }

                    String subIntent = mAgendaParameter.getSubIntent();
                    // A past request gets status 0, resultType 1 and a notice matching its
                    // sub-action; no handler runs.
                    if (isPastTime) {
                        mResult.status = 0;
                        mResult.resultType = 1;
                        switch (subIntent) {
                            case "com.hihonor.intent.utilities.schedule.CHECK":
                            case "com.hihonor.intent.utilities.schedule.QUERY_FREE_TIME":
                                mResult.noticeTip = "无法为您查询过去的日程。";
                                break;
                            case "com.hihonor.intent.utilities.task.VIEW":
                                mResult.noticeTip = "无法为您查询过去的待办。";
                                break;
                            case "com.hihonor.intent.utilities.task.CREATE":
                                mResult.noticeTip = "无法为您创建过去的待办。";
                                break;
                            case "com.hihonor.intent.utilities.schedule.CREATE":
                                mResult.noticeTip = "无法为您创建过去的日程。";
                                break;
                            case "com.hihonor.intent.utilities.schedule.DELETE":
                                mResult.noticeTip = "无法为您删除过去的日程。";
                                break;
                            case "com.hihonor.intent.utilities.schedule.MODIFY":
                                mResult.noticeTip = "无法为您修改过去的日程。";
                                break;
                            default:
                                CalendarLog.logErrorDetail("CalendarClip", "operationType is not valid.");
                                break;
                        }
                    } else {
                        switch (subIntent) {
                            case "com.hihonor.intent.utilities.schedule.CHECK":
                            case "com.hihonor.intent.utilities.schedule.QUERY_FREE_TIME":
                                queryEvents(mAgendaParameter);
                                break;
                            case "com.hihonor.intent.utilities.task.VIEW":
                                viewTasks(mAgendaParameter);
                                break;
                            case "com.hihonor.intent.utilities.task.CREATE":
                                createTask(mAgendaParameter);
                                break;
                            case "com.hihonor.intent.utilities.schedule.CREATE":
                                createEvents(mAgendaParameter);
                                break;
                            case "com.hihonor.intent.utilities.schedule.DELETE":
                                deleteEvents(mAgendaParameter);
                                break;
                            case "com.hihonor.intent.utilities.schedule.MODIFY":
                                updateEvents(mAgendaParameter);
                                break;
                            default:
                                CalendarLog.logErrorDetail("CalendarClip", "operationType is not valid.");
                                break;
                        }
                    }

                    // Dispatched requests, past or not, are logged and reported before the result
                    // is returned.
                    sendResponse(mResult, mAgendaParameter);
                    return mResult;
                }
                return mResult;
            }
        } else {
            CalendarLog.logErrorDetail("CalendarClip", "No event access permission.");
        }

        // Reached when a permission is missing or the user has not agreed.
        mResult.status = 1005;
        mResult.resultType = 1;
        mResult.noticeTip = "您尚未授权日历访问权限，请打开日历应用允许日历访问权限以使用日历服务。";
        return mResult;
    }

    /**
     * The clip offers no parameters of its own and ignores display size changes; the view width
     * comes with each call instead.
     */
    public final List<ParameterValue> onGetParameters(int type) {
        return null;
    }

    public final void onSetDisplaySize(int width, int height, int densityDpi) {
    }

    /**
     * Copies the recognised slot values into the agenda as a single event, then computes start and
     * end millis from the date strings. New start and end are computed only when a new date string
     * is present. Unknown slot names are ignored.
     */
    private static void parseAgendaParameters(AtomicAgenda agendaParameter, String subIntent, ArrayList listParameters) {
        agendaParameter.setSize(1);
        try {
            // No slots: both time strings are cleared and no times are computed, so later checks
            // see start and end as unset.
            if (listParameters.size() == 0 && !TextUtils.equals(subIntent, "com.hihonor.intent.utilities.schedule.CREATE")) {
                CalendarLog.logInfoDetail("CalendarClip", "No parameters in listParameters.");
                agendaParameter.setStartTimeString(null);
                agendaParameter.setEndTimeString(null);
                return;
            }

            JSONObject jSONObject = new JSONObject();
            for (int i = DEFAULT_INDEX; i < listParameters.size(); i++) {
                ParameterValue parameterValue = (ParameterValue) listParameters.get(i);
                try {
                    // Every slot except the event title is also collected into a JSON object for
                    // the debug log.
                    if (!TextUtils.equals(parameterValue.slotName, "event")) {
                        jSONObject.put(parameterValue.slotName, parameterValue.value);
                    }
                } catch (JSONException unused) {
                    CalendarLog.logInfoDetail("CalendarClip", "Fail to put list parameters to json object.");
                }
                try {
                    switch (parameterValue.slotName) {
                        case "appclip_confirm_result": {
                            String confirmResult = String.valueOf(parameterValue.value);
                            // Any non-empty value marks the answer as given, and only a "true"
                            // text (any case) counts as yes. A null value becomes the text "null",
                            // which counts as given and means no.
                            if (!TextUtils.isEmpty(confirmResult)) {
                                agendaParameter.setResultConfirmed(true);
                                agendaParameter.setResult(Boolean.parseBoolean(confirmResult));
                            }
                            break;
                        }
                        case "event":
                            agendaParameter.setTitle(String.valueOf(parameterValue.value));
                            break;
                        case "start_date":
                            agendaParameter.setStartTimeString(String.valueOf(parameterValue.value));
                            break;
                        case "end_date":
                            agendaParameter.setEndTimeString(String.valueOf(parameterValue.value));
                            break;
                        case "event_id":
                            agendaParameter.setEventId(String.valueOf(parameterValue.value));
                            break;
                        case "new_event":
                            agendaParameter.setNewTitle(String.valueOf(parameterValue.value));
                            break;
                        case "new_start_date":
                            agendaParameter.setNewStartTimeString(String.valueOf(parameterValue.value));
                            break;
                        case "new_end_date":
                            agendaParameter.setNewEndTimeString(String.valueOf(parameterValue.value));
                            break;
                        case "range":
                            agendaParameter.setRangeType(String.valueOf(parameterValue.value));
                            break;
                        case "alarm_reminder_state":
                            agendaParameter.setAlarmReminderState(String.valueOf(parameterValue.value));
                            break;
                        default:
                            break;
                    }
                } catch (ClassCastException unused2) {
                    CalendarLog.logInfoDetail("CalendarClip", "ClassCastException in getAgendaParameter() when get slot " + parameterValue.slotName + ", type: " + String.valueOf(parameterValue.value));
                }
            }
            CalendarLog.logDebugPrefixed("CalendarClip", jSONObject.toString());

            // The original times are computed with the last flag false and the new times with it
            // true.
            long startTime = AtomicServiceTimeUtils.buildStartTime(agendaParameter.getStartTimeString(), agendaParameter.getEndTimeString(), agendaParameter, DEFAULT_INDEX, false);
            long endTime = AtomicServiceTimeUtils.buildEndTime(agendaParameter, agendaParameter.getStartTimeString(), agendaParameter.getEndTimeString(), startTime, false);

            agendaParameter.setStartTime(startTime);
            agendaParameter.setEndTime(endTime);
            if (!TextUtils.isEmpty(agendaParameter.getNewStartTimeString()) || !TextUtils.isEmpty(agendaParameter.getNewEndTimeString())) {
                long newStartTime = AtomicServiceTimeUtils.buildStartTime(agendaParameter.getNewStartTimeString(), agendaParameter.getNewEndTimeString(), agendaParameter, DEFAULT_INDEX, true);
                long newEndTime = AtomicServiceTimeUtils.buildEndTime(agendaParameter, agendaParameter.getNewStartTimeString(), agendaParameter.getNewEndTimeString(), newStartTime, true);
                agendaParameter.setNewStartTime(newStartTime);
                agendaParameter.setNewEndTime(newEndTime);
            }
        } catch (BadParcelableException | ClassCastException unused3) {
            CalendarLog.logErrorDetail("CalendarClip", "BadParcelableException in getAgendaParameter - 2");
        }
    }

    /**
     * Fills mSelectionClause and mSelectionArgs for getDataModel from the agenda's times and
     * title. With start and end both set, the first four arguments test that an instance overlaps
     * the window: end after start, begin before end, start day on or before the end day, end day
     * on or after the start day. The next four match instances that begin or end exactly at the
     * window's bounds.
     */
    private void setDataSqlSelection(AtomicAgenda atomicAgenda) {
        if (atomicAgenda.getStartTime() != 0 && atomicAgenda.getEndTime() != 0) {
            mCalendarTime.setTimeInMillis(atomicAgenda.getStartTime());
            String[] selectionArgs = new String[8];
            int startDay = mCalendarTime.getJulianDay();
            mCalendarTime.setTimeInMillis(atomicAgenda.getEndTime());
            int endDay = mCalendarTime.getJulianDay();
            mSelectionClause = "end > ? AND begin < ? AND startDay <= ? AND endDay >= ?";
            StringBuilder clauseBuilder = new StringBuilder("(");
            mSelectionClause = q_2.c(mSelectionClause, ") OR (begin = ? AND end = ?) OR (begin = ? AND end = ?)", clauseBuilder);
            // The arguments follow the eight placeholders in the order they appear in the two
            // clause fragments above.
            selectionArgs[0] = String.valueOf(atomicAgenda.getStartTime());
            selectionArgs[1] = String.valueOf(atomicAgenda.getEndTime());
            selectionArgs[2] = String.valueOf(endDay);
            selectionArgs[3] = String.valueOf(startDay);
            selectionArgs[4] = String.valueOf(atomicAgenda.getStartTime());
            selectionArgs[5] = String.valueOf(atomicAgenda.getStartTime());
            selectionArgs[6] = String.valueOf(atomicAgenda.getEndTime());
            selectionArgs[7] = String.valueOf(atomicAgenda.getEndTime());
            mSelectionArgs = selectionArgs;
        } else if (!TextUtils.isEmpty(atomicAgenda.getStartTimeString()) && TextUtils.isEmpty(atomicAgenda.getEndTimeString())) {
            // Only a start string: five arguments for the five placeholders of the start-only
            // fragments; the end-only branch below mirrors it with the end time first.
            mSelectionClause = "begin = ?";
            StringBuilder clauseBuilder = new StringBuilder("(");
            mSelectionClause = q_2.c(mSelectionClause, ") OR (begin = ? AND end = ?) OR (begin = ? AND end = ?)", clauseBuilder);
            mSelectionArgs = new String[]{String.valueOf(atomicAgenda.getStartTime()), String.valueOf(atomicAgenda.getStartTime()), String.valueOf(atomicAgenda.getStartTime()), String.valueOf(atomicAgenda.getEndTime()), String.valueOf(atomicAgenda.getEndTime())};
        } else if (!TextUtils.isEmpty(atomicAgenda.getEndTimeString()) && TextUtils.isEmpty(atomicAgenda.getStartTimeString())) {
            mSelectionClause = "end = ?";
            StringBuilder clauseBuilder = new StringBuilder("(");
            mSelectionClause = q_2.c(mSelectionClause, ") OR (begin = ? AND end = ?) OR (begin = ? AND end = ?)", clauseBuilder);
            mSelectionArgs = new String[]{String.valueOf(atomicAgenda.getEndTime()), String.valueOf(atomicAgenda.getStartTime()), String.valueOf(atomicAgenda.getStartTime()), String.valueOf(atomicAgenda.getEndTime()), String.valueOf(atomicAgenda.getEndTime())};
        }
        StringBuilder clauseBuilder = new StringBuilder("(");
        // A visibility filter is added for every query, so hidden or deleted events are never
        // returned.
        mSelectionClause = q_2.c(mSelectionClause, ") AND (visible = 1 AND deleted = 0)", clauseBuilder);
        if (!TextUtils.isEmpty(atomicAgenda.getTitle())) {
            // The title is bound as a selection argument instead of being written into the SQL.
            mSelectionClause += (TextUtils.isEmpty(mSelectionClause) ? "" : " AND ") + "title LIKE ?";
            String[] args = mSelectionArgs == null ? new String[0] : mSelectionArgs;
            // The LIKE pattern becomes the last argument, after those of the time clauses; e.g.
            // eight time arguments plus the title give nine.
            mSelectionArgs = Arrays.copyOf(args, args.length + 1);
            mSelectionArgs[args.length] = "%" + atomicAgenda.getTitle() + "%";
        }
    }

    /**
     * Sets the agenda's operation code from its sub-action and which slots are filled; sub-actions
     * not listed here keep the code they already had. hasEventId parses the id with
     * Long.parseLong, so a non-numeric id throws NumberFormatException.
     */
    private void decideCurrentOperation(AtomicAgenda atomicAgenda) {
        String intent = atomicAgenda.getSubIntent();

        switch (intent) {
            case "com.hihonor.intent.utilities.schedule.MODIFY":
                // Modify: without an id, with a start time and no confirmation, the event is
                // searched for (6). With an id and no new value, the user is asked what to change
                // (12). With an id and at least one new value, the change is applied (13);
                // collectUpdatingParameters also records which fields change.
                if (!hasEventId(atomicAgenda) && atomicAgenda.getStartTime() != 0 && !atomicAgenda.isResultConfirmed()) {
                    atomicAgenda.setOperation(6);
                } else if (hasEventId(atomicAgenda) && TextUtils.isEmpty(atomicAgenda.getNewTitle())
                        && TextUtils.isEmpty(atomicAgenda.getNewStartTimeString())
                        && TextUtils.isEmpty(atomicAgenda.getNewEndTimeString())
                        && TextUtils.isEmpty(atomicAgenda.getAlarmReminderState())) {
                    atomicAgenda.setOperation(12);
                } else if (hasEventId(atomicAgenda) && collectUpdatingParameters(atomicAgenda)) {
                    atomicAgenda.setOperation(13);
                }
                break;
            case "com.hihonor.intent.utilities.schedule.CHECK":
                atomicAgenda.setOperation(4);
                break;
            case "com.hihonor.intent.utilities.schedule.DELETE":
                // Delete: without an id, with a start time and no confirmation, the event is
                // searched for (5). With an id but no confirmation, the user is asked (8). A
                // confirmed yes with an id deletes (7). Everything else, e.g. a confirmed no, or
                // no id and no start, becomes 16, which deleteEvents treats as cancelled.
                if (!hasEventId(atomicAgenda) && atomicAgenda.getStartTime() != 0 && !atomicAgenda.isResultConfirmed()) {
                    atomicAgenda.setOperation(5);
                } else {
                    boolean shouldRequestConfirmation = hasEventId(atomicAgenda) && !atomicAgenda.isResultConfirmed();
                    androidx.appcompat.view.menu.a_2.j("shouldRequestConfirmation result: ", "CalendarClip", shouldRequestConfirmation);
                    if (shouldRequestConfirmation) {
                        atomicAgenda.setOperation(8);
                    } else {
                        boolean shouldDeleteSingleEvent = atomicAgenda.isResultConfirmed() && atomicAgenda.getConfirmedResult() && hasEventId(atomicAgenda);
                        androidx.appcompat.view.menu.a_2.j("shouldDeleteSingleEvent result: ", "CalendarClip", shouldDeleteSingleEvent);

                        if (shouldDeleteSingleEvent) {
                            atomicAgenda.setOperation(7);
                        } else {
                            atomicAgenda.setOperation(16);
                        }
                    }
                }
                break;
            case "com.hihonor.intent.utilities.schedule.CREATE":
                boolean missingSlot;
                // Create: a missing title is asked for before a missing start; the slot name and
                // question are stored on the agenda for createEvents.
                if (TextUtils.isEmpty(atomicAgenda.getTitle())) {
                    atomicAgenda.setInvalidParameterName("event");
                    atomicAgenda.setNoticeTip("您要创建什么标题的日程呢？");
                    missingSlot = true;
                } else if (atomicAgenda.getStartTime() == 0) {
                    atomicAgenda.setInvalidParameterName("start_date");
                    atomicAgenda.setNoticeTip("请问要定在什么时候？");
                    missingSlot = true;
                } else {
                    missingSlot = false;
                }
                if (missingSlot) {
                    atomicAgenda.setOperation(0);
                } else {
                    boolean isSingleEvent = atomicAgenda.getEventSize() == 1;
                    if (isSingleEvent) {
                        atomicAgenda.setOperation(1);
                    } else {
                        boolean result = true;
                        // Several events are created (2) only if every one has a title, a start
                        // and an end; one gap turns the request into 3 with the failure notice.
                        for (int i = DEFAULT_INDEX; i < atomicAgenda.getEventSize(); i++) {
                            String title = atomicAgenda.getTitle(i);
                            long startTime = atomicAgenda.getStartTime(i);
                            long endTime = atomicAgenda.getEndTime(i);
                            if (startTime == 0 || endTime == 0 || TextUtils.isEmpty(title)) {
                                result = false;
                                break;
                            }
                        }
                        androidx.appcompat.view.menu.a_2.j("shouldCreateMultipleEvents result: ", "CalendarClip", result);

                        if (result) {
                            atomicAgenda.setOperation(2);
                        } else {
                            atomicAgenda.setOperation(3);
                            atomicAgenda.setNoticeTip("无法为您创建这些日程。");
                        }
                    }
                }
                break;
            default:
                break;
        }
        CalendarLog.logInfoDetail("CalendarClip", "decideCurrentOperation current operation: " + atomicAgenda.getOperation());
    }

    /**
     * Delete flow. 5 searches by time. 8 shows a confirmation for the chosen id, using the
     * previous turn's model to place the query window. 7 and 11 delete. Any other code answers
     * that deletion was cancelled.
     */
    private void deleteEvents(AtomicAgenda atomicAgenda) {
        CalendarLog.logInfoDetail("CalendarClip", "deleteEvents");
        if (atomicAgenda.getOperation() == 5) {
            getHiVoiceQueryResponse(atomicAgenda);
        } else if (atomicAgenda.getOperation() == 8) {
            List eventIds = atomicAgenda.getEventIds();

            CalendarAppWidgetModel calendarAppWidgetModel = mModel;

            if (calendarAppWidgetModel != null) {

                List<EventModel> list = calendarAppWidgetModel.mEventInfos;

                if (list != null) {
                    // Each event of the previous model whose id was chosen sets the agenda's start
                    // and end; with several matches the last one wins.
                    for (EventModel eventModel : list) {
                        if (eventIds.contains(eventModel.getId())) {
                            atomicAgenda.setStartTime(eventModel.getStart());
                            atomicAgenda.setEndTime(eventModel.getEnd());
                        }
                    }
                    CalendarLog.logInfoDetail("CalendarClip", "getDataModelWithMultipleEvents");
                    ContentResolver contentResolver = service.getContentResolver();
                    StringBuilder idsBuilder = androidx.appcompat.graphics.drawable.a_2.h("(");
                    List agendaEventIds = atomicAgenda.getEventIds();
                    for (int i = DEFAULT_INDEX; i < agendaEventIds.size(); i++) {
                        idsBuilder.append(agendaEventIds.get(i));
                        idsBuilder.append(",");
                    }
                    idsBuilder.deleteCharAt(idsBuilder.length() - 1).append(")");
                    String selection = "event_id in " + idsBuilder;
                    q_2.f("query parameter: EVENTS_ID_SELECTION: ", selection, "CalendarClip");

                    CalendarAppWidgetModel queriedModel = null;
                    try {
                        // The chosen ids are queried from the earliest start to the latest end,
                        // and the fresh model replaces mModel before confirmation.
                        Cursor query = contentResolver.query(createEventsQueryUri(atomicAgenda), EVENT_PROJECTION, selection, null, "startDay ASC, begin ASC, end DESC, title ASC", null);

                        try {
                            if (query.getCount() > 0) {
                                CalendarAppWidgetModel model = buildModelFromCursor(query);
                                mModel = model;
                                queriedModel = model;
                            } else {
                                CalendarLog.logErrorDetail("CalendarClip", "Fail to query created events.");
                            }
                            query.close();
                        } catch (Throwable th) {
                            if (query != null) {
                                try {
                                    query.close();
                                } catch (Throwable th2) {
                                    th.addSuppressed(th2);
                                }
                            }
                            throw th;
                        }
                    } catch (Exception unused) {
                        CalendarLog.logErrorDetail("CalendarClip", "Exception happened while query events and build model");
                    }

                    if (queriedModel != null) {
                        showDeleteConfirmation(atomicAgenda, queriedModel);
                        return;
                    }

                    mResult.status = 0;
                    mResult.resultType = 1;
                    CalendarLog.logErrorDetail("CalendarClip", "Null data model in deleteEvents.");
                    return;
                }
            }

            // Without a previous model, the chosen id cannot be placed in time, so the flow falls
            // back to the time-based search.
            CalendarLog.logErrorDetail("CalendarClip", "mModel or mModel.mEventInfos is null. mModel is null: " + (mModel == null));
            getHiVoiceQueryResponse(atomicAgenda);
        } else if (atomicAgenda.getOperation() == 7 || atomicAgenda.getOperation() == 11) {
            getHiVoiceFinalDeletionResponse(atomicAgenda);
        } else {
            mResult.status = 0;
            mResult.resultType = 1;
            mResult.noticeTip = "好的，已取消删除。";
        }
    }

    /**
     * Deletes the chosen events, or all of mModel's events for range "all", and reports status 0
     * with a notice for one or several. With a count of 0 the notice stays empty.
     */
    private void getHiVoiceFinalDeletionResponse(AtomicAgenda atomicAgenda) {
        CalendarLog.logInfoDetail("CalendarClip", "getHiVoiceDeletionConfirmationResponse");

        int deleteEventsByIds = deleteEventsByIds(atomicAgenda, mModel);

        mResult.status = 0;
        mResult.resultType = 1;
        if (deleteEventsByIds == 1) {
            mResult.noticeTip = "好的，已删除。";
            CalendarLog.logInfoDetail("CalendarClip", "Deleted a event.");
        } else if (deleteEventsByIds > 1) {
            mResult.noticeTip = "好的，已为您删除了这些日程。";
            CalendarLog.logInfoDetail("CalendarClip", "Deleted target events.");
        } else {
            CalendarLog.logErrorDetail("CalendarClip", "Fail to delete events.");
        }
    }

    /**
     * Looks events up by the agenda's time window and continues by count and sub-action. For one
     * event its id goes into the agenda; delete then asks for confirmation, and modify applies the
     * new values if any or asks what to change. Other sub-actions get status 2. Several events get
     * a list to choose from, or for delete with range "all" a confirmation for all of them. No
     * events means status 0 with the not-found notice.
     */
    private void getHiVoiceQueryResponse(AtomicAgenda atomicAgenda) {
        CalendarLog.logInfoDetail("CalendarClip", "getHiVoiceQueryResponse");
        mModel = getDataModel(atomicAgenda);
        if (mModel == null) {
            mResult.status = 0;
            mResult.resultType = 0;
            mResult.noticeTip = "未查询到日程。";
            return;
        }
        CalendarLog.logInfoDetail("CalendarClip", "1calendarAppWidgetModel: " + mModel.mEventInfos.size());
        CalendarAtomicService atomicService = service;
        if (mModel.mEventInfos.size() == 1) {

            atomicAgenda.setEventId(String.valueOf(mModel.mEventInfos.get(DEFAULT_INDEX).getId()));
            CalendarLog.logInfoDetail("CalendarClip", "agendaParameter event id: " + atomicAgenda.getEventId());
            if (TextUtils.equals(atomicAgenda.getSubIntent(), "com.hihonor.intent.utilities.schedule.DELETE")) {
                showDeleteConfirmation(atomicAgenda, mModel);
            } else if (TextUtils.equals(atomicAgenda.getSubIntent(), "com.hihonor.intent.utilities.schedule.MODIFY")) {
                // This path starts from operation 6, which did not collect updates, so the new
                // values are recorded here for the first time.
                boolean hasUpdates = collectUpdatingParameters(atomicAgenda);

                if (hasUpdates) {
                    getUpdateCompletedResponse(atomicAgenda);
                } else {
                    CalendarAppWidgetModel currentModel = mModel;

                    mResult.status = 1;
                    mResult.noticeTip = "您要修改这个日程的什么内容？";
                    mResult.needConfirmSlotName = "new_event";
                    if (atomicAgenda.isNewInteract()) {
                        ClipDataBuilder.addCalendarItems(ClipDataBuilder.buildCalendarData(mModel, atomicService), mResult);
                    } else {
                        mCardView = inflateEventsCard(currentModel);
                        int viewWidth = atomicAgenda.getViewWidth();
                        atomicAgenda.getViewHeight();
                        mResult.embeddedView = buildSurfacePackage(viewWidth, mCardView);
                    }
                    mResult.resultType = 3;
                }
            } else {
                // A single event found by a check ends with status 2 and neither card nor items.
                mResult.status = 2;
            }
        } else if (mModel.mEventInfos.size() > 1) {
            if (TextUtils.equals(atomicAgenda.getSubIntent(), "com.hihonor.intent.utilities.schedule.DELETE")) {
                if (TextUtils.equals(atomicAgenda.getRangeType(), "all")) {
                    CalendarLog.logInfoDetail("CalendarClip", "2calendarAppWidgetModel: " + mModel.mEventInfos.size());
                    showDeleteConfirmation(atomicAgenda, mModel);
                    return;
                }
                // The first event's id is set as a default while the host asks which event to
                // delete.
                atomicAgenda.setEventId(String.valueOf(mModel.mEventInfos.get(DEFAULT_INDEX).getId()));
                setItemInfosToResponse(mModel);
                mResult.noticeTip = "您要删除哪个日程？";
                mResult.status = 1;
            } else if (TextUtils.equals(atomicAgenda.getSubIntent(), "com.hihonor.intent.utilities.schedule.MODIFY")) {
                setItemInfosToResponse(mModel);
                mResult.noticeTip = "您要修改哪个日程？";
                mResult.status = 1;
            } else if (TextUtils.equals(atomicAgenda.getSubIntent(), "com.hihonor.intent.utilities.schedule.CHECK")) {
                mResult.noticeTip = "为您找到这些日程。";
                mResult.status = 0;
            }
            // For several events every path (delete choice, modify choice, check) shows them all,
            // with resultType 3.
            if (atomicAgenda.isNewInteract()) {
                ClipDataBuilder.addCalendarItems(ClipDataBuilder.buildCalendarData(mModel, atomicService), mResult);
            } else {
                mCardView = inflateEventsCard(mModel);
                mResult.embeddedView = buildSurfacePackage(atomicAgenda.getViewWidth(), mCardView);
            }
            mResult.resultType = 3;
        }
    }

    /**
     * Shows the events to be deleted and asks for a yes or no in slot appclip_confirm_result. The
     * card shows its cancel and delete buttons; their listeners get the card, and the delete
     * listener also gets the model and agenda, so a tap can finish without another voice turn.
     * Every event is also listed as an item.
     */
    private void showDeleteConfirmation(AtomicAgenda atomicAgenda, CalendarAppWidgetModel calendarAppWidgetModel) {
        CalendarLog.logInfoDetail("CalendarClip", "getHiVoiceDeletionConfirmationResponse");

        mModel = calendarAppWidgetModel;

        if (atomicAgenda.isNewInteract()) {
            ClipDataBuilder.addCalendarItems(ClipDataBuilder.buildCalendarData(mModel, service), mResult);
        } else {
            mCardView = inflateEventsCard(calendarAppWidgetModel);
            mCardView.findViewById(R.id.button_container).setVisibility(View.VISIBLE);
            View cardView = mCardView;
            TextView cancelButton = (HwButton) cardView.findViewById(R.id.button_cancel);
            TextView deleteButton = (HwButton) cardView.findViewById(R.id.button_delete);

            cancelButton.setOnClickListener(new CancelDeleteListener(this, cardView));
            deleteButton.setOnClickListener(new DeleteEventListener(this, cardView, calendarAppWidgetModel, atomicAgenda));
            int viewWidth = atomicAgenda.getViewWidth();
            atomicAgenda.getViewWidth();
            mResult.embeddedView = buildSurfacePackage(viewWidth, mCardView);
        }
        List<EventModel> list = calendarAppWidgetModel.mEventInfos;
        for (int i = DEFAULT_INDEX; i < list.size(); i++) {
            PerformResult.ItemInfo itemInfo = new PerformResult.ItemInfo();
            itemInfo.itemId = String.valueOf(list.get(i).getId());
            itemInfo.parameterName = "event_id";

            mResult.itemInfos.add(itemInfo);
        }
        mResult.status = 2;
        mResult.resultType = 3;
        mResult.needConfirmSlotName = "appclip_confirm_result";
        // For range "all" or several ids, the notice is built from the number of events; otherwise
        // the single-event question is used.
        if (TextUtils.equals(atomicAgenda.getRangeType(), "all") || atomicAgenda.getEventIds().size() > 1) {
            mResult.noticeTip = ActionDispatcher.concatWithInt(list.size(), "您确认要删除这", "个日程吗？");
        } else {
            mResult.noticeTip = "您确认要删除这个日程吗？";
        }
    }

    /**
     * Applies the changes and answers with status 0 and the modified notice. Only a failed update
     * or re-query changes this to the error notice with resultType 1.
     */
    private void getUpdateCompletedResponse(AtomicAgenda atomicAgenda) {
        mResult.status = 0;
        mResult.noticeTip = "已为你修改了此日程。";
        mResult.resultType = 3;

        CalendarAppWidgetModel updatedModel = getUpdatedDataModel(atomicAgenda);
        if (updatedModel == null) {
            mResult.status = 0;
            mResult.resultType = 1;
            mResult.noticeTip = "日程修改异常";
            CalendarLog.logErrorDetail("CalendarClip", "Null data model in getUpdateCompletedResponse.");
            return;
        }
        if (atomicAgenda.isNewInteract()) {
            ClipDataBuilder.addCalendarItems(ClipDataBuilder.buildCalendarData(mModel, service), mResult);
        } else {
            mCardView = inflateEventsCard(updatedModel);
            int viewWidth = atomicAgenda.getViewWidth();
            atomicAgenda.getViewHeight();
            mSurfacePackage = buildSurfacePackage(viewWidth, mCardView);
            mResult.embeddedView = mSurfacePackage;
        }
    }

    /**
     * Writes the collected changes to the event row and re-queries it, returning the new model or
     * null. A change of alarm reminder state is handled alone and returns early. Title, start and
     * end changes are written together, and a time change may also switch the all-day flag and its
     * reminder minutes.
     */
    private CalendarAppWidgetModel getUpdatedDataModel(AtomicAgenda atomicAgenda) {
        CalendarLog.logInfoDetail("CalendarClip", "getUpdatedDataModel");
        CalendarAtomicService atomicService = service;
        ContentResolver contentResolver = atomicService.getContentResolver();

        ContentValues contentValues = new ContentValues();
        new ArrayList<>();
        ArrayList<String> updatingParameterList = atomicAgenda.getUpdatingParameterList();
        atomicAgenda.isAllDay();
        // Long.parseLong throws NumberFormatException for a non-numeric id, which leaves this
        // method without a result.
        long eventRowId = Long.parseLong(atomicAgenda.getEventId());
        Uri uri = CalendarContract.Events.CONTENT_URI;
        Uri eventUri = ContentUris.withAppendedId(uri, eventRowId);
        CalendarLog.logInfoDetail("CalendarClip", "id of updating event: " + Long.parseLong(atomicAgenda.getEventId()) + ", uri: " + eventUri);
        CalendarAppWidgetModel calendarAppWidgetModel = null;

        if (updatingParameterList.contains("alarm_reminder_state")) {
            // State "0" only writes hasAlarmClock. Any other state first makes sure the event has
            // an alarm, inserting a default reminder when it had none.
            if (TextUtils.equals(atomicAgenda.getAlarmReminderState(), "0")) {
                contentValues.put("hasAlarmClock", atomicAgenda.getAlarmReminderState());
            } else {
                String selection = "_id = ?";
                try {
                    Cursor query = contentResolver.query(uri, ALARM_PROJECTION, selection, new String[]{atomicAgenda.getEventId()}, null);
                    try {
                        if (query == null || query.getCount() <= 0) {
                            CalendarLog.logErrorDetail("CalendarClip", "query new calendar alarm reminder fail!");
                        } else {
                            query.moveToFirst();
                            boolean hasAlarm = query.getInt(query.getColumnIndexOrThrow(CalendarContract.Events.HAS_ALARM)) == 1;
                            int calendarId = query.getInt(query.getColumnIndexOrThrow(CalendarContract.Events.CALENDAR_ID));
                            if (!hasAlarm) {
                                contentValues.put(CalendarContract.Events.HAS_ALARM, Integer.valueOf(1));
                                ContentValues reminderValues = new ContentValues();
                                // The reminder uses the event's stored all-day flag and whether
                                // its calendar is a birthday account.
                                insertEventReminder(query.getInt(query.getColumnIndexOrThrow(CalendarContract.Events.ALL_DAY)) != 0, CalendarHelper2.parseLongOrDefault(atomicAgenda.getEventId(), "CalendarClip"), reminderValues, CalendarUtils.isBirthdayAccount(calendarId, atomicService));
                            }
                            contentValues.put("hasAlarmClock", atomicAgenda.getAlarmReminderState());
                        }
                        if (query != null) {
                            query.close();
                        }
                    } catch (Throwable th) {
                        if (query != null) {
                            try {
                                query.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                } catch (Exception e) {
                    CalendarLog.logErrorDetail("CalendarClip", "Exception happened while query events and build model. " + e.getMessage());
                }
            }

            // The re-query keeps the event's original window because alarm changes do not move it.
            if (contentResolver.update(eventUri, contentValues, null, null) > 0) {
                String eventId = atomicAgenda.getEventId();
                return getDataModelWithEventId(atomicAgenda.getStartTime(), atomicAgenda.getEndTime(), eventId);
            }
            CalendarLog.logErrorDetail("CalendarClip", "Fail to update event.");
            return calendarAppWidgetModel;
        }

        if (updatingParameterList.contains("new_event")) {
            contentValues.put(CalendarContract.Events.TITLE, atomicAgenda.getNewTitle());
        }

        if (updatingParameterList.contains("new_start_date") || updatingParameterList.contains("new_end_date")) {
            String eventId = atomicAgenda.getEventId();

            long begin = 0;
            long end = 0;
            // The chosen instance's current begin and end come from the previous model; with no
            // match both stay 0, which asks the provider for the window 0..0.
            Iterator<EventModel> it = mModel.mEventInfos.iterator();
            while (it.hasNext()) {
                EventModel eventModel = it.next();
                if (eventModel.getId() == Long.parseLong(atomicAgenda.getEventId())) {
                    begin = eventModel.getStart();
                    end = eventModel.getEnd();
                    break;
                }
            }
            CalendarAppWidgetModel dataModelWithEventId = getDataModelWithEventId(begin, end, eventId);
            if (dataModelWithEventId == null) {
                CalendarLog.logErrorDetail("CalendarClip", "model is null");
                return null;
            }
            EventModel eventModel = dataModelWithEventId.mEventInfos.get(0);
            // The length to keep is the instance's own length, or one hour for all-day events. An
            // instance from 10:00 to 11:30 lasts 5,400,000 ms, so a new start of 14:00 alone gives
            // a new end of 15:30; a new end alone moves the start back by the same amount.
            long duration = eventModel.isIsAllDay() ? 3600000L : eventModel.getEnd() - eventModel.getStart();
            if (updatingParameterList.contains("new_start_date") && !updatingParameterList.contains("new_end_date")) {
                if (!AtomicServiceTimeUtils.hasNoSpecificTime) {
                    atomicAgenda.setNewEndTime(atomicAgenda.getNewStartTime() + duration);
                }
            } else if (!updatingParameterList.contains("new_start_date") && updatingParameterList.contains("new_end_date") && !AtomicServiceTimeUtils.hasNoSpecificTime) {
                atomicAgenda.setNewStartTime(atomicAgenda.getNewEndTime() - duration);
            }
            CalendarLog.logDebugPrefixed("CalendarClip", "start: " + atomicAgenda.getNewStartTime() + ", end: " + atomicAgenda.getNewEndTime());
            contentValues.put(CalendarContract.Events.DTSTART, Long.valueOf(atomicAgenda.getNewStartTime()));
            // A recurring event keeps its rrule and gets its duration back instead of an end time,
            // as the provider requires.
            if (TextUtils.isEmpty(eventModel.getRrule())) {
                contentValues.put(CalendarContract.Events.DTEND, Long.valueOf(atomicAgenda.getNewEndTime()));
            } else {
                contentValues.put("duration", eventModel.getDuration());
                contentValues.put(CalendarContract.Events.RRULE, eventModel.getRrule());
            }

            boolean isAllDay;
            // hasNoSpecificTime, set by the time parsing in AtomicServiceTimeUtils, decides
            // whether the event becomes all-day.
            if (AtomicServiceTimeUtils.hasNoSpecificTime) {
                contentValues.put(CalendarContract.Events.ALL_DAY, Integer.valueOf(1));
                atomicAgenda.setIsAllDay(true);
                isAllDay = true;
            } else {
                contentValues.put(CalendarContract.Events.ALL_DAY, Integer.valueOf(0));
                atomicAgenda.setIsAllDay(false);
                isAllDay = false;
            }
            String selection = "_id = ?";
            boolean allDayChanged = false;
            try {
                Cursor query = contentResolver.query(CalendarContract.Events.CONTENT_URI, ALARM_PROJECTION, selection, new String[]{atomicAgenda.getEventId()}, null);
                try {
                    boolean changed = false;
                    if (query == null || query.getCount() <= 0) {
                        CalendarLog.logErrorDetail("CalendarClip", "query new calendar alarm reminder fail!");
                    } else {
                        query.moveToFirst();
                        // The stored all-day flag is compared with the new one; a read failure
                        // leaves allDayChanged false.
                        boolean wasAllDay = query.getInt(query.getColumnIndexOrThrow(CalendarContract.Events.ALL_DAY)) != 0;
                        changed = wasAllDay != isAllDay;
                    }
                    if (query != null) {
                        query.close();
                    }
                    allDayChanged = changed;
                } catch (Throwable th3) {
                    if (query != null) {
                        try {
                            query.close();
                        } catch (Throwable th4) {
                            th3.addSuppressed(th4);
                        }
                    }
                    throw th3;
                }
            } catch (Exception e2) {
                CalendarLog.logErrorDetail("CalendarClip", "Exception happened while query events and build model. " + e2.getMessage());
            }
            // An all-day change needs the default reminder of the new kind.
            if (allDayChanged) {
                int defaultReminderMinutes = getDefaultReminderMinutes(isAllDay);
                ContentValues reminderValues = new ContentValues();
                reminderValues.put(CalendarContract.Reminders.MINUTES, Integer.valueOf(defaultReminderMinutes));
                // All reminders of the event are set to the default minutes of its new kind; the
                // id is written into the selection.
                int update = CalendarUtils.getAppContext().getContentResolver().update(CalendarContract.Reminders.CONTENT_URI, reminderValues, "event_id = " + eventRowId, null);
                androidx.concurrent.futures.b_2.g("CalendarClip", new StringBuilder("updateEventReminder succeeded ? "), update == 1);
            }
        }
        if (contentValues.size() == 0) {
            // An empty change set is only logged; the update below still runs and its row count
            // decides the outcome.
            CalendarLog.logErrorDetail("CalendarClip", "No valid content value for updating.");
        }
        if (contentResolver.update(eventUri, contentValues, null, null) > 0) {
            long startTime;
            long endTime;
            // The re-query uses the new times when start or end changed and the agenda's original
            // window otherwise.
            if (!updatingParameterList.contains("new_start_date") && !updatingParameterList.contains("new_end_date")) {
                startTime = atomicAgenda.getStartTime();
                endTime = atomicAgenda.getEndTime();
            } else {
                startTime = atomicAgenda.getNewStartTime();
                endTime = atomicAgenda.getNewEndTime();
            }
            return getDataModelWithEventId(startTime, endTime, atomicAgenda.getEventId());
        }
        CalendarLog.logErrorDetail("CalendarClip", "Fail to update event.");
        return calendarAppWidgetModel;
    }

    /**
     * Records the name of every non-empty new value (title, start, end, alarm state) on the agenda
     * and returns whether there was any.
     */
    private static boolean collectUpdatingParameters(AtomicAgenda atomicAgenda) {
        boolean hasUpdates = false;
        if (!TextUtils.isEmpty(atomicAgenda.getNewTitle())) {
            atomicAgenda.addUpdatingParameter("new_event");
            hasUpdates = true;
        }
        if (!TextUtils.isEmpty(atomicAgenda.getNewStartTimeString())) {
            atomicAgenda.addUpdatingParameter("new_start_date");
            hasUpdates = true;
        }
        if (!TextUtils.isEmpty(atomicAgenda.getNewEndTimeString())) {
            atomicAgenda.addUpdatingParameter("new_end_date");
            hasUpdates = true;
        }
        if (!TextUtils.isEmpty(atomicAgenda.getAlarmReminderState())) {
            atomicAgenda.addUpdatingParameter("alarm_reminder_state");
            hasUpdates = true;
        }
        return hasUpdates;
    }

    /**
     * True only for a non-empty id that parses to a positive number.
     */
    private static boolean hasEventId(AtomicAgenda atomicAgenda) {
        return !TextUtils.isEmpty(atomicAgenda.getEventId()) && Long.parseLong(atomicAgenda.getEventId()) > 0;
    }

    /**
     * Returns the default reminder minutes for all-day or timed events from preferences, passing
     * -1 as the parse fallback.
     */
    private int getDefaultReminderMinutes(boolean z) {
        SharedPreferences preferences = CalendarHelper2.getPreferences(service);
        if (!TextUtils.isEmpty(null)) {
            return 0;
        }
        CalendarLog.logInfo("CalendarClip", "use default reminders");
        if (z) {
            return CalendarUtils.parseIntOrDefault(-1, preferences.getString("preferences_default_reminder_allday", "-1"));
        }
        return CalendarUtils.parseIntOrDefault(-1, preferences.getString("preferences_default_reminder", "-1"));
    }

    /**
     * Answers a check by time window: no model or no events gives the not-found notice. Otherwise
     * the events are shown and listed as items, and the confirm slot that setItemInfosToResponse
     * sets is cleared again, because a check needs no choice.
     */
    private void queryEvents(AtomicAgenda atomicAgenda) {
        CalendarAppWidgetModel dataModel = getDataModel(atomicAgenda);

        mResult.status = 0;
        if (dataModel == null) {
            mResult.resultType = 0;
            mResult.noticeTip = "未查询到日程。";
        } else {
            if (dataModel.mEventInfos.size() != 0) {
                if (atomicAgenda.isNewInteract()) {
                    ClipDataBuilder.addCalendarItems(ClipDataBuilder.buildCalendarData(mModel, service), mResult);
                } else {
                    mCardView = inflateEventsCard(dataModel);
                    CalendarLog.logInfoDetail("CalendarClip", "agendaParameter.getViewWidth(): " + atomicAgenda.getViewWidth());
                    mResult.embeddedView = buildSurfacePackage(atomicAgenda.getViewWidth(), mCardView);
                }
                mResult.resultType = 3;

                mResult.noticeTip = "为您找到这些日程。";
                setItemInfosToResponse(dataModel);
                mResult.needConfirmSlotName = null;
                return;
            }
            mResult.resultType = 0;
            mResult.noticeTip = "未查询到日程。";
        }
    }

    /**
     * Loads tasks for the view-task sub-action from title and time slots in one of four ways. More
     * than 5 results show the view-all row; found tasks are shown as a card or data, and none
     * gives the not-found notice.
     */
    private void viewTasks(AtomicAgenda atomicAgenda) {
        mTasks.clear();
        CalendarLog.logInfoDetail("CalendarClip", "loadTasks");
        long startTime = mAgendaParameter.getStartTime();
        long endTime = mAgendaParameter.getEndTime();
        String title = mAgendaParameter.getTitle();
        String startTimeString = mAgendaParameter.getStartTimeString();
        String endTimeString = mAgendaParameter.getEndTimeString();

        List list;
        // No title and no time strings: the default task list is loaded.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(mAgendaParameter.getStartTimeString()) && TextUtils.isEmpty(mAgendaParameter.getEndTimeString())) {
            CalendarLog.logInfoDetail("CalendarClip", "Voice task query 1. Both title and time are not given.");
            list = TaskListLoader.loadTasks(2, "", true);
        } else if (startTime > 0 && endTime > 0) {
            // Times computed but no time strings, with a title: title search over unfinished,
            // undeleted tasks due now or later, without a due date, or all-day tasks due at 08:00
            // today.
            if (TextUtils.isEmpty(startTimeString) && TextUtils.isEmpty(endTimeString) && !TextUtils.isEmpty(title)) {
                CalendarLog.logInfoDetail("CalendarClip", "Voice task query 2.2. Title search only.");

                CalendarTime calendarTime = mCalendarTime;
                calendarTime.set(System.currentTimeMillis());
                calendarTime.setHour(8);
                calendarTime.setMinute(0);
                calendarTime.setSecond(0);
                calendarTime.setMillis(0);
                long time = calendarTime.toMillis();
                // Current time and today's 08:00 are written into the SQL; only the title pattern
                // is bound.
                String selection = new StringBuilder("title LIKE ? AND (due_date >= ").append(System.currentTimeMillis()).append(" OR due_date = 0 OR (due_date = ").append(time).append(" AND isAllDay = 1)) AND complete = 0 AND delete_flag = 0").toString();
                String[] selectionArgs = {"%" + title + "%"};
                list = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION, selection, selectionArgs, "isAllDay DESC  , due_date ASC  , title DESC ");
            } else {
                CalendarLog.logInfoDetail("CalendarClip", "Voice task query 2.1, Time period search.");
                // Otherwise a half-open range: due_date from start up to, not including, end,
                // narrowed by title when one is given.
                String selection = "due_date >= ?  AND due_date < ?  AND complete = 0 AND delete_flag = 0";
                String[] selectionArgs = {String.valueOf(startTime), String.valueOf(endTime)};
                if (!TextUtils.isEmpty(title)) {
                    selection = selection.concat(" AND title LIKE ?");
                    selectionArgs = new String[]{String.valueOf(startTime), String.valueOf(endTime), "%" + title + "%"};
                }
                list = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION, selection, selectionArgs, "isAllDay DESC  , due_date ASC  , title DESC ");
            }
        } else if (startTime > 0 && !TextUtils.isEmpty(mAgendaParameter.getStartTimeString()) && endTime == 0) {
            CalendarLog.logInfoDetail("CalendarClip", "Voice task query 3. Time point search.");
            String[] selectionArgs = {String.valueOf(startTime)};
            String selection = "due_date = ? AND complete = 0 AND delete_flag = 0";
            if (!TextUtils.isEmpty(title)) {
                selection = selection.concat(" AND title LIKE ?");
                selectionArgs = new String[]{String.valueOf(startTime), "%" + title + "%"};
            }
            CalendarLog.logInfoDetail(CalendarClip.class.getSimpleName(), "getTaskAt time: " + startTime + ", title: " + title + ", selection: " + selection);
            list = TaskRepository.queryTasks(TasksContract.TASKS_URI, EntityTask.PROJECTION, selection, selectionArgs, "isAllDay DESC  , due_date ASC  , title DESC ");
        } else {
            CalendarLog.logInfoDetail("CalendarClip", "Given parameters cannot be handled.");
            list = null;
        }

        int size;
        if (list != null && list.size() > 0) {
            int taskCount = list.size();
            CalendarLog.logInfoDetail("CalendarClip", "task size: " + list.size());
            // The flag feeds the view-all row of inflateTasksCard.
            mAgendaParameter.setHasMoreSchedules(taskCount > 5);
            mTasks.addAll(list);
            mTasks.forEach(task -> logQueriedTask((EntityTask) task));
            size = list.size();
        } else {
            CalendarLog.logInfoDetail("CalendarClip", "None task is found");
            size = 0;
        }
        if (size > 0) {
            loadEntityFolders();
            mResult.status = 0;
            mResult.resultType = 3;
            mResult.noticeTip = size > 1 ? "为您找到这些待办。" : "为您找到一个待办。";
            if (atomicAgenda.isNewInteract()) {
                ClipDataBuilder.addTaskItems(ClipDataBuilder.buildTaskData(service, mTasks, mFolderMap), mResult);
            } else {
                View tasksCard = inflateTasksCard();
                mResult.embeddedView = buildSurfacePackage(mAgendaParameter.getViewWidth(), tasksCard);
            }
        } else {
            mResult.status = 0;
            mResult.resultType = 1;
            mResult.noticeTip = "未查询到待办。";
        }
    }

    /**
     * Inserts one reminder (method 1) for the event with the default minutes for its kind. For an
     * all-day event in a birthday account, 540 is taken off, so a default of 1440 becomes 900. The
     * caller's ContentValues is filled and reused.
     */
    private void insertEventReminder(boolean z, long j, ContentValues contentValues, boolean z2) {
        int defaultReminderMinutes = getDefaultReminderMinutes(z);
        if (z2 && z) {
            defaultReminderMinutes -= 540;
        }
        contentValues.put(CalendarContract.Reminders.MINUTES, Integer.valueOf(defaultReminderMinutes));
        contentValues.put(CalendarContract.Reminders.METHOD, Integer.valueOf(1));
        contentValues.put(CalendarContract.Reminders.EVENT_ID, Long.valueOf(j));
        CalendarUtils.getAppContext().getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, contentValues);
    }

    /**
     * Instances URI spanning the agenda's earliest start to its latest end, used to read back
     * created or chosen events by id.
     */
    private static Uri createEventsQueryUri(AtomicAgenda atomicAgenda) {
        android.net.Uri.Builder buildUpon = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(buildUpon, atomicAgenda.getMinStartTime());
        ContentUris.appendId(buildUpon, atomicAgenda.getMaxEndTime());
        CalendarLog.logDebugPrefixed("CalendarClip", "createEventsQueryUri: " + buildUpon.build());
        return buildUpon.build();
    }
}
