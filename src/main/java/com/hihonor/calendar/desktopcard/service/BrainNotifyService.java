/*
 * Receives notifications and data requests from an assistant service and feeds the calendar
 * desktop cards. handleRequest reads a JSON string under "content" and routes it in order: to the
 * train or movie fence handler by its business field, to the departure card if it parses as
 * departure info, or else as a list of service responses. From that list, a WAKE_UP status
 * refreshes today's, departure and subscription data, and any other status goes to a background
 * task. getRequest answers with a JSON pair of today's and tomorrow's items, which buildEventsJson
 * builds on a separate thread from calendar rows and tasks. The three public lists are instance
 * state that buildEventsJson clears and refills on every call.
 */
package com.hihonor.calendar.desktopcard.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.room.ViewActionRunnable;

import com.android.calendar.hap.vcalendar.FunctionDispatcher;
import com.android.calendar.hap.vcalendar.ValueExtractor;
import com.android.calendar.util.HnUtils;
import com.google.android.exoplayer2.video.StatusChangedRunnable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.hihonor.assistant.cardmgrsdk.model.MappingFunction;
import com.hihonor.assistant.cardmgrsdk.model.ValueExtractFunction;
import com.hihonor.atomicService.CalendarClip;
import com.hihonor.brain.AbstractReceiverService;
import com.hihonor.calendar.FilterPredicate;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.BackgroundExecutor;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.departure.YoYoCardInfo;
import com.hihonor.calendar.desktopcard.model.EventItem;
import com.hihonor.calendar.desktopcard.model.ServiceResponse;
import com.hihonor.calendar.desktopcard.presenter.TodayCardPresenter;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.calendar.honorsubscription.SubscriptionDataHelper;
import com.hihonor.calendar.subscription.SubscriptionHelper;

import calendar.departure.DepartureCardHelper;
import calendar.departure.TomorrowCardHelper;
import app.dispatch.DispatchFunction;
import app.movie.MovieSubHelper;
import com.android.calendar.month.data.TaskDataHelper;
import com.android.calendar.DayKeyMapper;
import app.sms.MessageUtils;
import app.threads.ThreadManager;
import app.train.TrainEventHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class BrainNotifyService extends AbstractReceiverService {
    public static final int DEFAULT_FLAG = 0;
    private static final String TAG = "Calendar-BrainNotifyService";
    /**
     * Both cursors read these columns by index (0 title, 1 begin, 2 end), so their order matters.
     */
    private static final String[] EVENT_COLUMNS = new String[]{"title", "begin", "end"};
    /**
     * Scratch state for buildEventsJson, refilled on each call; resultList ends up holding exactly
     * these two lists in this order.
     */
    public ArrayList<EventItem> todayEvents = new ArrayList<>();
    public ArrayList<EventItem> tomorrowEvents = new ArrayList<>();
    public ArrayList<Object> resultList = new ArrayList<>();

    @Override
    public final void handleRequest(HashMap hashMap) {
        CalendarLog.logInfoDetail(TAG, "onNotify start");
        // A missing map and an unsupported card both end here silently, and both log "map ==
        // null".
        if (hashMap == null || !DesktopCardManager.isCardSupported(getApplicationContext())) {
            CalendarLog.logError(TAG, "map == null");
            return;
        }
        Object obj = hashMap.get("content");
        // Any non-String content, including a missing key, reaches the final else and is only
        // logged.
        if (obj instanceof String) {
            String str = (String) obj;
            if (TextUtils.isEmpty(str)) {
                CalendarLog.logError(TAG, "onNotify json is null");
                return;
            }
            // A null parse result skips the business routing and falls through to the departure
            // and list parsing below.
            JsonObject parseJsonObject = MessageUtils.parseJsonObject(str);
            if (parseJsonObject != null) {
                JsonArray asJsonArray = parseJsonObject.getAsJsonArray("result");
                if (asJsonArray == null) {
                    asJsonArray = new JsonArray();
                }
                // A missing business becomes "", which skips the routing below; smsDate is logged
                // as 0 when absent.
                if (parseJsonObject.get("business") == null) {
                    obj = "";
                } else {
                    obj = parseJsonObject.get("business").getAsString();
                }
                CalendarLog.logInfo(TAG, "onNotify business is " + obj + ", smsDate:" + (parseJsonObject.get("smsDate") == null ? 0L : parseJsonObject.get("smsDate").getAsLong()));
                // Only the two fence businesses end the request here; an unknown business is
                // logged and the same string is still tried as departure info and as a response
                // list.
                if (!TextUtils.isEmpty((CharSequence) obj)) {
                    Context applicationContext = getApplicationContext();
                    if (TextUtils.equals((CharSequence) obj, "trainFence")) {
                        CalendarReporter.reportMessageFenceResult("3");
                        TrainEventHelper.getInstance(applicationContext).handleTrainMessage(asJsonArray);
                        return;
                    } else if (TextUtils.equals((CharSequence) obj, "movieFence")) {
                        CalendarReporter.reportMessageFenceResult("9");
                        MovieSubHelper.getInstance(applicationContext).parseResult(asJsonArray);
                        return;
                    } else {
                        CalendarLog.logWarn("MessageInstance", "parseBrainResult business is unKnow");
                    }
                }
            }
            // Departure info is tried before the response list; a non-null result ends the
            // request.
            YoYoCardInfo parseYoYoCardInfo = DepartureCardHelper.parseYoYoCardInfo(str);
            if (parseYoYoCardInfo != null) {
                CalendarLog.logInfo(TAG, "onNotify YoYoDepartureCard");
                DepartureCardHelper.getInstance(getApplicationContext()).updateDepartureInfo(parseYoYoCardInfo);
                return;
            }
            List list;
            try {
                // Malformed JSON ends the request silently, with no status derived and no
                // background task posted.
                list = (List) GsonHolder.getGson().fromJson(str, new CardListTypeToken().getType());
            } catch (JsonSyntaxException e) {
                return;
            }
            // Each step may come up empty, so the status falls back to "" when the list is null or
            // any lookup misses.
            Optional flatMap = Optional.ofNullable(list).filter(new FilterPredicate(1)).map(new DispatchFunction(3))
                    .flatMap(new FunctionDispatcher(2));
            String orElse = (String) flatMap.flatMap(new ValueExtractFunction(1)).orElse("");
            // The sleep end survives only if ResultFilter kind 0 passes, meaning its confidence
            // parses above 0.8; otherwise it becomes "".
            String orElse2 = (String) flatMap.map(new DayKeyMapper(4)).map(new ValueExtractor(1))
                    .map(t -> ((ServiceResponse.ServiceResult.UserHabit.TimeRange) t).getEndTime())
                    .filter(new ResultFilter(0)).map(new MappingFunction(1))
                    .orElse("");
            CalendarLog.logInfoDetail(TAG, "status = " + orElse);
            // Both exits of this branch return, so the background task below runs only for
            // statuses other than WAKE_UP, including the "" fallback.
            if (TextUtils.equals(orElse, "WAKE_UP")) {
                CalendarLog.logInfoDetail(TAG, "sticky today card");
                TodayCardPresenter.getInstance(this).scheduleBackgroundUpdate(TAG, true, true);
                DepartureCardHelper.getInstance(getApplicationContext()).notifyEventChanged(new HashMap(0), false);
                // A failure while refreshing subscriptions is logged and swallowed; the today and
                // departure cards have already been scheduled by then.
                try {
                    SubscriptionDataHelper.getInstance().updateSubscriptionEvents();
                    SubscriptionHelper subscriptionHelper = SubscriptionHelper.getInstance(getApplicationContext());
                    ThreadManager.getInstance().postToWorkerDelayed(new ViewActionRunnable(subscriptionHelper, 7), 0);
                    return;
                } catch (Exception e) {
                    CalendarLog.logErrorDetail(TAG, "error in updateSubscriptionEvent");
                    return;
                }
            }
            // The status and sleep end go to the background executor, so handleRequest returns
            // without waiting for the card update.
            BackgroundExecutor.getInstance().execute(new StatusChangedRunnable(this, 1, orElse, orElse2));
            if (CalendarPrefs.isInChina()) {
                HnUtils.isWorAbove();
            }
        } else {
            CalendarLog.logErrorDetail(TAG, "content == null");
        }
    }

    /**
     * A status other than WAKE_UP (with the habit's sleep end, orElse2) refreshes the tomorrow card.
     */
    public void onStatusChanged(String status, String sleepEnd) {
        CalendarLog.logInfo(TAG, "status changed: " + status + ", sleep end: " + sleepEnd);
        new TomorrowCardHelper().scheduleCardUpdate(0, getApplicationContext(), true);
    }

    /**
     * Being static synchronized, this locks on the class, so builds run one at a time even for
     * different instances and the clear-and-refill of the lists never interleaves.
     */
    public static synchronized String buildEventsJson(BrainNotifyService brainNotifyService) {
        brainNotifyService.resultList.clear();
        brainNotifyService.todayEvents.clear();
        brainNotifyService.tomorrowEvents.clear();
        // Midnight of today, tomorrow and the day after, used as query bounds
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        // Field 11 is HOUR_OF_DAY, 12 MINUTE, 13 SECOND, 14 MILLISECOND and 5 DAY_OF_MONTH.
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        // Adding zero days keeps the first bound at today's midnight; at 15:30, for example, the
        // three bounds become 00:00 today, 00:00 tomorrow and 00:00 the day after.
        instance.add(5, 0);
        long timeInMillis = instance.getTimeInMillis();
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.add(5, 1);
        long timeInMillis2 = instance.getTimeInMillis();
        Context applicationContext = brainNotifyService.getApplicationContext();
        // The selection keeps events that overlap the window, not just those inside it, so an
        // event from 23:00 to 01:00 appears in both today's and tomorrow's lists.
        Cursor query = applicationContext.getContentResolver().query(CalendarClip.createQueryUri(timeInMillis, timeInMillis2),
                EVENT_COLUMNS,
                "end > ? AND begin < ?", new String[]{String.valueOf(timeInMillis), String.valueOf(timeInMillis2)}, "begin ASC");
        // A null cursor leaves the list empty, and the result is still a valid pair.
        if (query != null) {
            CalendarLog.logInfo(TAG, "today getColumnCount " + query.getColumnCount());
            CalendarLog.logInfoDetail(TAG, String.valueOf(query.getCount()));
            while (query.moveToNext()) {
                String string = query.getString(0);
                long startMillis = query.getLong(1);
                long endMillis = query.getLong(2);
                EventItem eventItem = new EventItem();
                eventItem.setSubject(string);
                eventItem.setStartTime(formatTime(startMillis));
                eventItem.setEndTime(formatTime(endMillis));
                eventItem.setPriority(1);
                eventItem.setAttendee("me");
                brainNotifyService.todayEvents.add(eventItem);
            }
            query.close();
        }
        // This continues from tomorrow's midnight, still held in instance, so one more day gives
        // the upper bound of tomorrow's window.
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.add(5, 1);
        long timeInMillis3 = instance.getTimeInMillis();
        Cursor tomorrowCursor = applicationContext.getContentResolver().query(CalendarClip.createQueryUri(timeInMillis2, timeInMillis3),
                EVENT_COLUMNS,
                "end > ? AND begin < ?", new String[]{String.valueOf(timeInMillis2), String.valueOf(timeInMillis3)}, "begin ASC");
        if (tomorrowCursor != null) {
            CalendarLog.logInfoDetail(TAG, "tomorrow getColumnCount " + tomorrowCursor.getColumnCount());
            CalendarLog.logInfoDetail(TAG, String.valueOf(tomorrowCursor.getCount()));
            while (tomorrowCursor.moveToNext()) {
                String tomorrowTitle = tomorrowCursor.getString(0);
                long tomorrowStartMillis = tomorrowCursor.getLong(1);
                long tomorrowEndMillis = tomorrowCursor.getLong(2);
                EventItem tomorrowItem = new EventItem();
                tomorrowItem.setSubject(tomorrowTitle);
                tomorrowItem.setStartTime(formatTime(tomorrowStartMillis));
                tomorrowItem.setEndTime(formatTime(tomorrowEndMillis));
                tomorrowItem.setPriority(1);
                tomorrowItem.setAttendee("me");
                brainNotifyService.tomorrowEvents.add(tomorrowItem);
            }
            tomorrowCursor.close();
        }
        // Tasks are appended after the calendar rows, and the sort below then interleaves them by
        // start time.
        TaskDataHelper notePadUtils = new TaskDataHelper(brainNotifyService.getApplicationContext());
        CalendarTime calendarTime = new CalendarTime();
        addTaskEvents(notePadUtils, calendarTime, brainNotifyService.todayEvents);
        // Tomorrow's tasks are looked up for the day 86,400,000 ms (24 hours) after now, not after
        // midnight.
        calendarTime.set(System.currentTimeMillis() + 86400000);
        addTaskEvents(notePadUtils, calendarTime, brainNotifyService.tomorrowEvents);
        // ArrayList.sort is stable, so items whose start strings match to the minute keep their
        // insertion order, with calendar rows before tasks.
        StartTimeComparator startTimeComparator = new StartTimeComparator(brainNotifyService);
        brainNotifyService.todayEvents.sort(startTimeComparator);
        brainNotifyService.tomorrowEvents.sort(startTimeComparator);
        brainNotifyService.resultList.add(brainNotifyService.todayEvents);
        brainNotifyService.resultList.add(brainNotifyService.tomorrowEvents);
        // This serialises as a two-element array, e.g. [[{...}],[]] when only today has items, the
        // same shape as the "[[],[]]" fallback in getRequest.
        return GsonHolder.getGson().toJson(brainNotifyService.resultList);
    }

    private static String formatTime(long millis) {
        // Uses the default time zone and drops seconds, so both the output and the sorting work at
        // minute precision.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private static void addTaskEvents(TaskDataHelper notePadUtils, CalendarTime calendarTime, ArrayList<EventItem> arrayList) {
        // Each task becomes an item whose start and end are both its single time; an empty result
        // adds nothing.
        ArrayList<TaskEvent> taskEvents = notePadUtils.loadTaskDataByDate(calendarTime.getDay());
        if (taskEvents.isEmpty()) {
            return;
        }
        for (TaskEvent taskEvent : taskEvents) {
            EventItem eventItem = new EventItem();
            eventItem.setSubject(taskEvent.getTitle());
            eventItem.setStartTime(formatTime(taskEvent.getTime()));
            eventItem.setEndTime(formatTime(taskEvent.getTime()));
            eventItem.setPriority(1);
            eventItem.setAttendee("me");
            arrayList.add(eventItem);
        }
    }

    @Override
    public final String getRequest() {
        CalendarLog.logInfoDetail(TAG, "start request");
        getApplicationContext();
        // Without user consent nothing is read and the empty pair is returned.
        if (!PrivacyUtil.isUserAgreed()) {
            CalendarLog.logInfo(TAG, "request deny, user not agree");
            return "[[],[]]";
        }
        // The build runs on a new thread, but get blocks this caller until it finishes.
        FutureTask futureTask = new FutureTask(() -> buildEventsJson(BrainNotifyService.this));
        new Thread(futureTask).start();
        try {
            return (String) futureTask.get();
        } catch (InterruptedException | ExecutionException e) {
            CalendarLog.logError(TAG, "future.get() is InterruptedException or ExecutionException");
            return "[[],[]]";
        } catch (Exception e) {
            CalendarLog.logError(TAG, "future.get() is exception");
            return "[[],[]]";
        }
    }

    private static final class GsonHolder {
        // Skips transient (128) and static (8) fields
        private static final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(128, 8).create();

        static Gson getGson() {
            return gson;
        }
    }
}
