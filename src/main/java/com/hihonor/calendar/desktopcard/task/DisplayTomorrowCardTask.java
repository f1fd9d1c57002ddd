package com.hihonor.calendar.desktopcard.task;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.EventsDeduplicationUtil;
import com.android.calendar.util.HnUtils;
import com.google.gson.Gson;
import com.hihonor.assistant.cardmgrsdk.model.ClickPendingIntent;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.car.info.EventInfoForCarActivity;
import com.hihonor.calendar.car.info.TaskInfoActivityForCar;
import com.hihonor.calendar.car.theme.CarLifeThemeManager;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.encrypt.EncryptUtil;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.model.DayCardInfo;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.desktopcard.model.EventState;
import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.calendar.task.detail.helper.TodoDisplayConfig;
import calendar.departure.TodayCardHelper;
import calendar.departure.TomorrowCardHelper;
import app.calendar.support.AppHelper;
import app.sms.MessageUtils;
import com.android.calendar.service.CalendarTaskDataService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

/**
 * Each field holds state for one run of doInBackground. The fields are filled and read back within
 * that call, and an AsyncTask instance can execute only once, so each refresh needs a new task.
 */
public final class DisplayTomorrowCardTask extends AsyncTask {
    /**
     * Projection used when HnUtils reports no conflict processing. It has the same columns as
     * conflictColumns except conflict_tag and hasAlarmClock.
     */
    private static final String[] basicColumns = new String[]{"allDay", "begin", "end", "title", "eventLocation", "event_id", "startDay", "endDay", "displayColor", "selfAttendeeStatus", "calendar_id", "sync_data2", "description", "location_longitude", "location_latitude", "account_name", "account_type", "cloudData2", "cloudData1", "meeting_link"};
    /**
     * Projection used with conflict processing. Its conflict_tag value drives the per-row skip
     * check and also becomes the item's importantType.
     */
    private static final String[] conflictColumns = new String[]{"allDay", "begin", "end", "title", "eventLocation", "event_id", "startDay", "endDay", "displayColor", "selfAttendeeStatus", "calendar_id", "sync_data2", "description", "conflict_tag", "location_longitude", "location_latitude", "hasAlarmClock", "account_name", "account_type", "cloudData2", "cloudData1", "meeting_link"};
    private ClickPendingIntent eventDetailIntent;
    /**
     * Opens the calendar from the car card's small layout. It is set only on the event branch, is
     * not reset with the two detail intents, and is added to pendingIntents only when non-null.
     */
    private ClickPendingIntent goTomorrowIntent;
    /**
     * Gathers every click binding made during the run, in order: row binders, card roots, date and
     * info areas, and detail intents. The whole list is passed to DesktopCardManager.
     */
    private final ArrayList<ClickPendingIntent> pendingIntents = new ArrayList();
    /**
     * Snapshot of what the card shows: counts, remind and start texts, and the chosen car item. It
     * is compared with the saved JSON to decide whether to redraw, and it is saved only after a
     * successful display.
     */
    private final DayCardInfo cardData;
    private final TomorrowCardHelper cardHelper;
    /**
     * Holds tomorrow's Julian day from CalendarTime.getJulianDay(). It must be set before the
     * first fillEventViews call, because that method passes it to bindEventLine.
     */
    public int dayOfMonth;
    /**
     * When true, the redraw check passes even if the snapshot matches the saved one.
     */
    private boolean forceRefresh = false;
    /**
     * Created lazily and set to now plus 24 hours rather than midnight. Only its date parts,
     * millis for formatting and Julian day are used.
     */
    private CalendarTime tomorrowDate;
    /**
     * Number of calendar items kept by the query loop. It stays 0 when calendar permissions are
     * missing or the privacy agreement is not given.
     */
    private int tomorrowEventCount;
    private int tomorrowTodoCount;
    /**
     * When false and forceRefresh is also false, an unchanged snapshot still triggers a redraw.
     * When true, an unchanged snapshot is skipped unless forceRefresh is set.
     */
    private boolean skipIfUnchanged = true;
    private ClickPendingIntent todoDetailIntent;
    private Context context;

    /**
     * The second argument becomes forceRefresh and the third becomes skipIfUnchanged. No querying
     * or rendering starts here; all of it happens in doInBackground.
     */
    public DisplayTomorrowCardTask(Context context, boolean force, boolean recreate) {
        this.context = context;
        this.cardData = new DayCardInfo();
        this.cardHelper = new TomorrowCardHelper();
        this.forceRefresh = force;
        this.skipIfUnchanged = recreate;
    }

    private static EventModel toEventModel(EventTime eventTime) {
        EventModel eventModel = new EventModel();
        eventModel.setWhere(eventTime.where);
        eventModel.setTitle(eventTime.title);
        eventModel.setIsAllDay(eventTime.isAllday);
        eventModel.setStart(eventTime.start_time);
        eventModel.setEnd(eventTime.end_time);
        eventModel.setStartDay(eventTime.startDay);
        eventModel.setEndDay(eventTime.endDay);
        eventModel.setIsConflict(eventTime.isConflict);
        eventModel.setColor(eventTime.color);
        eventModel.setIsBirthDay(EventTime.isBirthdayOf(eventTime));
        eventModel.setId(EventTime.eventIdOf(eventTime));
        eventModel.setImportantType(EventTime.importantTypeOf(eventTime));
        eventModel.setEventTemplate(EventTime.eventTemplateOf(eventTime));
        eventModel.setMessage(EventTime.messageOf(eventTime));
        return eventModel;
    }

    /**
     * Returns tomorrow's midnight in the default time zone. It is used as the start of the
     * "tomorrow" window.
     */
    public static long getTomorrowStartMillis() {
        CalendarTime calendarTime = new CalendarTime();
        calendarTime.setToNow();
        // The day is advanced before the time fields are cleared. The result is midnight at the
        // start of the next local day, not 24 hours after now.
        calendarTime.setDayOfMonth(calendarTime.getDayOfMonth() + 1);
        calendarTime.setHour(0);
        calendarTime.setMinute(0);
        calendarTime.setSecond(0);
        // Truncates to a whole second, for example 1700000000123 becomes 1700000000000.
        return (calendarTime.getMillis() / 1000) * 1000;
    }

    /**
     * Tests a half-open window of 86,400,000 ms starting at tomorrow's midnight. With
     * tomorrowStart = T, T + 86,399,999 is inside and T + 86,400,000 is outside.
     */
    private static boolean isInTomorrow(long millis) {
        return millis < getTomorrowStartMillis() + 86400000L && millis >= getTomorrowStartMillis();
    }

    /**
     * Writes the car card's count line using the all-day or timed plural set. It also records the
     * count in cardData, so the count becomes part of the snapshot that is compared and saved.
     */
    private void updateEventCount(RemoteViews remoteViews, int count, boolean allDay) {
        Object[] objArr = new Object[1];
        // Example: a count of 2 with allDay true picks the quantity string from
        // tomorrow_all_day_event_size, with 2 both choosing the plural form and filling the
        // placeholder.
        int pluralsId = allDay ? R.plurals.tomorrow_all_day_event_size : R.plurals.tomorrow_event_size;
        objArr[0] = Integer.valueOf(count);
        remoteViews.setTextViewText(R.id.event_count, this.context.getResources().getQuantityString(pluralsId, count, objArr));
        this.cardData.setEventCount(count);
    }

    private void fillEventViews(Context context, RemoteViews remoteViews, ArrayList arrayList, boolean isSmall) {
        int maxLines;
        int lineId;
        TodayCardHelper todayCardHelper = new TodayCardHelper(context);
        // Small cards and foldable devices get two rows; other large cards get three.
        if (isSmall || ValmeBexUtil.isFoldable()) {
            maxLines = 2;
        } else {
            maxLines = 3;
        }
        // The small card shows a single line when both events and todos exist.
        if (isSmall && this.tomorrowTodoCount > 0 && this.tomorrowEventCount > 0) {
            maxLines = 1;
        }
        // Only rows that receive an item are made visible here. For example, a large card with one
        // item shows only line1.
        for (int index = 0; index < Math.min(maxLines, arrayList.size()); index++) {
            // Index 0 maps to line1, 1 to line2 and 2 to line3. The outer line1 fallback is not
            // reached, because maxLines is at most 3.
            if (index == 0) {
                lineId = R.id.line1;
            } else if (index != 1) {
                lineId = index != 2 ? R.id.line1 : R.id.line3;
            } else {
                lineId = R.id.line2;
            }
            EventTime eventTime = (EventTime) arrayList.get(index);
            // 0 is View.VISIBLE.
            remoteViews.setViewVisibility(lineId, 0);
            if (eventTime.isTodo) {
                TaskEvent taskEvent = new TaskEvent();
                taskEvent.setTitle(eventTime.title);
                taskEvent.setTime(eventTime.start_time);
                taskEvent.setComplete(eventTime.isComplete);
                taskEvent.setImportant(eventTime.important);
                taskEvent.setUuid(EventTime.uuidOf(eventTime));
                taskEvent.setColor(eventTime.color);
                taskEvent.setAllDay(eventTime.isAllday);
                this.pendingIntents.add(todayCardHelper.bindTaskLine(remoteViews, taskEvent, index, arrayList.size()));
            } else {
                EventModel eventModel = toEventModel(eventTime);
                String title = eventModel.getTitle();
                // An item is treated as a birthday when its calendar is a birthday account or its
                // template is 2. An empty title becomes no_title_label, or somebody_birthday with
                // no_name for birthdays. A birthday titled X becomes somebody_birthday formatted
                // with X, and other non-empty titles are kept as they are.
                if (TextUtils.isEmpty(eventModel.getTitle())) {
                    if (!eventModel.isBirthday() && eventModel.getEventTemplate() != 2) {
                        eventModel.setTitle(this.context.getString(R.string.no_title_label));
                    } else {
                        eventModel.setTitle(this.context.getResources().getString(R.string.somebody_birthday,
                                this.context.getResources().getString(R.string.no_name)));
                    }
                } else if (!eventModel.isBirthday() && eventModel.getEventTemplate() != 2) {
                    eventModel.setTitle(title);
                } else {
                    eventModel.setTitle(this.context.getResources().getString(R.string.somebody_birthday, title));
                }
                // bindEventLine can return null; in that case the row gets no click target in
                // pendingIntents.
                ClickPendingIntent bindEventLine = todayCardHelper.bindEventLine(remoteViews, eventModel, this.dayOfMonth, index, arrayList.size(), false, isSmall);
                if (bindEventLine != null) {
                    this.pendingIntents.add(bindEventLine);
                }
            }
        }
        // Called once after the loop, however many rows were filled.
        todayCardHelper.setFourthLineColors(remoteViews);
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        CalendarLog.logInfoDetail("DisplayTomorrowCardTask", "DisplayTomorrowCardTask doInBackground");
        ArrayList arrayList = new ArrayList();
        Context context = this.context;
        if (PrivacyUtil.isUserAgreed()) {
            if (CalendarHelper2.hasPermission(context, "android.permission.READ_CALENDAR")
                    && CalendarHelper2.hasPermission(context, "android.permission.WRITE_CALENDAR")) {
                String[] projection = HnUtils.isSupportConflictProcess(context) ? conflictColumns : basicColumns;
                String selection;
                // In full display range mode, conflict-tagged instances are excluded in SQL as
                // well as by the conflictTag check inside the loop.
                if (ImportantType.isDisplayRangeFull(context)) {
                    selection = "visible=1 and deleted=0 AND conflict_tag!=1";
                } else {
                    selection = "visible=1 and deleted=0";
                }
                // The filter string is appended with no separator, so any non-blank value it
                // returns must begin with its own connector.
                selection = selection.concat(CalendarHelper2.getDeduplicationFilter(context));
                ContentResolver contentResolver = context.getContentResolver();
                // Appending begin/end to the Instances URI returns instances that overlap that
                // millisecond range, with recurring events expanded. Here the range is a single
                // 24-hour window starting at tomorrow's midnight.
                long tomorrowStart = getTomorrowStartMillis();
                long tomorrowEnd = getTomorrowStartMillis() + 86400000L;
                Cursor query = contentResolver.query(Uri.withAppendedPath(CalendarContract.Instances.CONTENT_URI,
                        tomorrowStart + "/" + tomorrowEnd), projection, selection, null, null);
                ArrayList<BaseCalendarEvent> calendarEvents = new ArrayList<>();
                if (query != null) {
                    // Fetched once before the loop. Each row's event_id is checked against it by
                    // boxing to Long.
                    ArrayList<Long> canceledEventIds = CalendarUtils.getCanceledEventIds(context);
                    while (query.moveToNext()) {
                        int allDay = query.getInt(query.getColumnIndex("allDay"));
                        long end = query.getLong(query.getColumnIndex("end"));
                        long begin = query.getLong(query.getColumnIndex("begin"));
                        String title = query.getString(query.getColumnIndex("title"));
                        long eventId = query.getLong(query.getColumnIndex("event_id"));
                        int attendeeStatus = query.getInt(query.getColumnIndex("selfAttendeeStatus"));
                        String meetingLink = query.getString(query.getColumnIndex("meeting_link"));
                        int conflictTag;
                        int importantType;
                        // With conflict processing on, conflict_tag is used both to skip rows and
                        // as the item's importantType. Otherwise both values are 0.
                        if (HnUtils.isSupportConflictProcess()) {
                            conflictTag = query.getInt(query.getColumnIndex("conflict_tag"));
                            importantType = conflictTag;
                        } else {
                            conflictTag = 0;
                            importantType = 0;
                        }
                        boolean contains = canceledEventIds.contains(eventId);
                        // Skip declined, conflict-tagged and canceled events.
                        if (attendeeStatus != 2 && conflictTag != 1 && !contains) {
                            // Read only for rows that pass the skip check.
                            int displayColor = query.getInt(query.getColumnIndex("displayColor"));
                            int calendarId = query.getInt(query.getColumnIndex("calendar_id"));
                            // The birthday-account result is stored through setExtendValue and
                            // later decides the birthday title format.
                            boolean isBirthdayAccount = CalendarUtils.isBirthdayAccount(calendarId, context);
                            if (allDay == 1) {
                                // Stored all-day times are converted to local midnight before the
                                // checks below, so they compare against the local day.
                                String tz = CalendarUtils.getTimeZoneId(context, null);
                                begin = CalendarUtils.convertAllDayToLocal(null, begin, tz);
                                end = CalendarUtils.convertAllDayToLocal(null, end, tz);
                            }
                            // Recomputed for each row from the current time.
                            long tomorrowEndMillis = getTomorrowStartMillis() + 86400000L;
                            long tomorrowStartMillis = getTomorrowStartMillis();
                            int allDayFlag;
                            boolean isCrossEvent;
                            // An event spanning the whole of tomorrow is treated as all-day.
                            if (begin < tomorrowStartMillis && end > tomorrowEndMillis) {
                                allDayFlag = 1;
                                isCrossEvent = true;
                            } else {
                                allDayFlag = allDay;
                                isCrossEvent = false;
                            }
                            // Operator precedence groups this as (all-day and starts after
                            // tomorrowStart) or starts at/after tomorrowEnd or ends at/before
                            // tomorrowStart. So an all-day or spanning instance is kept only when
                            // it starts by tomorrowStart and ends after it: its days cover
                            // tomorrow. A timed instance is kept whenever it overlaps the window.
                            if (allDayFlag == 1 && begin > tomorrowStartMillis || begin >= tomorrowEndMillis || end <= tomorrowStartMillis) {
                                continue;
                            }
                            EventTime eventTime;
                            // All-day and spanning items get reminder data and a remind text.
                            // Timed items get start and end texts and a decrypted location
                            // instead.
                            if (allDayFlag == 1) {
                                String[] reminderProjection = {"minutes"};
                                ContentResolver reminderResolver = context.getContentResolver();
                                String[] reminderArgs = {String.valueOf(eventId)};
                                LinkedList linkedList = new LinkedList();
                                try {
                                    // The reminders arrive sorted by minutes descending, but the
                                    // list is sorted ascending below, so the reminder closest to
                                    // the event start is the one used.
                                    Cursor reminderCursor = reminderResolver.query(CalendarContract.Reminders.CONTENT_URI, reminderProjection, "event_id=?", reminderArgs, "minutes DESC");
                                    // On any failure while reading, the cursor is closed and the
                                    // error rethrown, with a failure from close attached as
                                    // suppressed. On the normal path the cursor is closed after
                                    // the loop.
                                    try {
                                        while (reminderCursor != null && reminderCursor.moveToNext()) {
                                            linkedList.add(Integer.valueOf(reminderCursor.getInt(0)));
                                        }
                                    } catch (Throwable th) {
                                        if (reminderCursor != null) {
                                            try {
                                                reminderCursor.close();
                                            } catch (Throwable th2) {
                                                th.addSuppressed(th2);
                                            }
                                        }
                                        throw th;
                                    }
                                    if (reminderCursor != null) {
                                        reminderCursor.close();
                                    }
                                } catch (SecurityException e) {
                                    CalendarLog.logErrorDetail("DisplayTomorrowCardTask", "Some permission error may happened!");
                                }
                                int minutes;
                                // Example: reminders of 1440 and 15 minutes sort to [15, 1440], so
                                // 15 is used. With no reminders the value is -1.
                                if (!linkedList.isEmpty()) {
                                    Collections.sort(linkedList);
                                    minutes = (Integer) linkedList.get(0);
                                } else {
                                    minutes = -1;
                                }
                                boolean isTomRemind;
                                long remindTime;
                                if (minutes != -1) {
                                    // For a true all-day row an hour is added. With begin at local
                                    // midnight T and a 15-minute reminder, T - 900,000 + 3,600,000
                                    // = T + 2,700,000, which is tomorrow. A 1440-minute reminder
                                    // gives T - 82,800,000, which is the day before, so
                                    // isTomRemind is false. A spanning timed event gets no added
                                    // hour.
                                    remindTime = begin - minutes * 60000L + (allDay == 1 ? 3600000L : 0L);
                                    isTomRemind = isInTomorrow(remindTime);
                                } else {
                                    // Without a reminder, remind_time takes the begin value and
                                    // isTomRemind is false.
                                    remindTime = begin;
                                    isTomRemind = false;
                                }
                                // The remind text is formatted from a zero-length range at
                                // remindTime.
                                String dateRangeText = CalendarUtils.getDateRangeText(this.context, remindTime, remindTime, 1);
                                eventTime = new EventTime(isTomRemind, remindTime, dateRangeText, begin, end, title, isCrossEvent, importantType, meetingLink);
                            } else {
                                // Each timed item gets two separate zero-length texts, one at its
                                // start and one at its end; the car card shows these later.
                                String startText = CalendarUtils.getDateRangeText(this.context, begin, begin, 1);
                                String endText = CalendarUtils.getDateRangeText(this.context, end, end, 1);
                                eventTime = new EventTime(begin, startText, endText, end, title, importantType, meetingLink);
                                // Coordinates are stored encrypted and are decrypted and parsed
                                // only for timed items. All-day items keep 0.0 for both, and that
                                // value flows into the card's event entry.
                                String latitude = query.getString(query.getColumnIndex("location_latitude"));
                                if (!TextUtils.isEmpty(latitude)) {
                                    eventTime.setLatitude(Double.parseDouble(EncryptUtil.decryptAES(latitude)));
                                }
                                String longitude = query.getString(query.getColumnIndex("location_longitude"));
                                if (!TextUtils.isEmpty(longitude)) {
                                    eventTime.setLongitude(Double.parseDouble(EncryptUtil.decryptAES(longitude)));
                                }
                            }
                            // setExtendValue also stores the event id. getId returns it, and it is
                            // copied into EventModel and the card's event entry.
                            eventTime.setExtendValue(query.getString(query.getColumnIndex("eventLocation")), query.getInt(query.getColumnIndex("startDay")), query.getInt(query.getColumnIndex("endDay")), displayColor, isBirthdayAccount, eventId);
                            eventTime.setAccountType(query.getString(query.getColumnIndex("account_type")));
                            eventTime.setAccountName(query.getString(query.getColumnIndex("account_name")));
                            eventTime.setCalendarId(calendarId);
                            // Both projections include cloudData1, so this throwing lookup finds
                            // the column.
                            eventTime.setMessage(query.getString(query.getColumnIndexOrThrow("cloudData1")));
                            // The template is read only when the index lookup succeeds; otherwise
                            // eventTemplate stays 0.
                            int columnIndex = query.getColumnIndex("cloudData2");
                            if (columnIndex != -1) {
                                EventTime.setEventTemplate(eventTime, query.getInt(columnIndex));
                            }
                            // The check runs against the items already kept, with a fresh empty
                            // list as the last argument. Items the helper flags, and items whose
                            // message MessageUtils reports as a supported notice, are dropped and
                            // not counted.
                            if (EventsDeduplicationUtil.isContainDeleteEvents(context, eventTime, calendarEvents, new ArrayList<>())
                                    || MessageUtils.isSupportedNotice(eventTime.getMessage())) {
                                continue;
                            }
                            // Mark overlapping timed events of the same day as conflicting.
                            if (eventTime.end_time >= System.currentTimeMillis() && CalendarUtils.isSameDayInZone(eventTime.start_time, eventTime.end_time - 1000, CalendarUtils.getTimeZoneId(context, null)) && !eventTime.isAllday) {
                                // Only timed items that have not ended and fall within one local
                                // day take part. Using end minus one second lets an item that ends
                                // exactly at midnight count as the same day. The overlap test is
                                // strict: 9:00 to 10:00 and 9:30 to 11:00 conflict, while 9:00 to
                                // 10:00 and 10:00 to 11:00 do not. Both items of a matching pair
                                // are flagged.
                                for (BaseCalendarEvent baseCalendarEvent : calendarEvents) {
                                    if (baseCalendarEvent instanceof EventTime) {
                                        EventTime overlappingEvent = (EventTime) baseCalendarEvent;
                                        if (overlappingEvent.end_time >= System.currentTimeMillis() && CalendarUtils.isSameDayInZone(overlappingEvent.start_time, overlappingEvent.end_time - 1000, CalendarUtils.getTimeZoneId(context, null)) && !overlappingEvent.isAllday && overlappingEvent.start_time < eventTime.end_time && overlappingEvent.end_time > eventTime.start_time) {
                                            overlappingEvent.isConflict = true;
                                            eventTime.isConflict = true;
                                        }
                                    }
                                }
                            }
                            // Added after the conflict pass, so an item is never compared with
                            // itself.
                            calendarEvents.add(eventTime);
                        }
                    }
                    query.close();
                }
                // Every kept item is an EventTime, so tomorrowEventCount equals the number of rows
                // that survived all checks.
                arrayList.clear();
                for (BaseCalendarEvent calendarEvent : calendarEvents) {
                    if (calendarEvent instanceof EventTime) {
                        arrayList.add((EventTime) calendarEvent);
                    }
                }
                this.tomorrowEventCount = arrayList.size();
            } else {
                CalendarLog.logWarnMessage("DisplayTomorrowCardTask", "queryTomEventList has not read calendar permission");
            }
            // Runs whenever the privacy agreement holds, even if calendar permissions were
            // missing.
            if (TodoDisplayConfig.isDisplayTodo(context)) {
                new CalendarTime().set(System.currentTimeMillis() + 86400000L);
                List<TaskEvent> taskList = CalendarTaskDataService.getTomorrowUncompleted();
                ArrayList<TaskEvent> tasks;
                if (taskList instanceof ArrayList) {
                    tasks = (ArrayList<TaskEvent>) taskList;
                } else {
                    tasks = null;
                }
                if (tasks != null && !tasks.isEmpty()) {
                    for (TaskEvent todoTask : tasks) {
                        long time = todoTask.getTime();
                        long endTime = todoTask.getEndTime();
                        String title = todoTask.getTitle();
                        if (TextUtils.isEmpty(title)) {
                            title = context.getString(R.string.no_title_label);
                        }
                        EventTime todoItem = new EventTime(time, CalendarUtils.getDateRangeText(this.context, time, endTime, 1), "", endTime, title, 0, "");
                        todoItem.isComplete = todoTask.isComplete();
                        todoItem.isTodo = true;
                        todoItem.important = todoTask.isImportant();
                        // This writes the display color onto the task object from the task query before
                        // it is copied.
                        todoTask.setColor(context.getColor(R.color.magic_color_10_translucent));
                        todoItem.color = todoTask.getColor();
                        EventTime.setUuid(todoItem, todoTask.getUuid());
                        todoItem.isAllday = todoTask.isAllDay();
                        arrayList.add(todoItem);
                    }
                    // Counts every returned task, including those whose title was blank.
                    this.tomorrowTodoCount = tasks.size();
                }
            }
        }
        CalendarLog.logInfoDetail("DisplayTomorrowCardTask", "handleQueryComplete eventCount: " + arrayList.size());
        if (arrayList.isEmpty()) {
            CalendarLog.logInfoDetail("DisplayTomorrowCardTask", "tomorrow list is null");
            this.cardHelper.dismissCard(context);
            TomorrowCardHelper.saveCardData(context, new DayCardInfo());
        } else {
            int themeMode = CarLifeThemeManager.queryThemeMode(context);
            RemoteViews remoteViews;
            RemoteViews smallViews;
            // Exactly one item selects the single-item layouts for both the 4x2 and 2x2 cards; any
            // larger count uses the list layouts.
            if (arrayList.size() == 1) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.desktop_preview_tomorrow_card_4x2_single);
                smallViews = new RemoteViews(context.getPackageName(), R.layout.desktop_preview_card_tomorrow_2x2_single);
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.desktop_preview_tomorrow_card_4x2);
                smallViews = new RemoteViews(context.getPackageName(), R.layout.desktop_preview_card_tomorrow_2x2);
            }
            androidx.appcompat.widget.c_2.g(themeMode, "carLifeDisplayMode:", "DisplayTomorrowCardTask");
            RemoteViews carLifeViews;
            // themeMode 1 picks the carlife layout; any other value picks the _light layout.
            if (themeMode == 1) {
                carLifeViews = new RemoteViews(context.getPackageName(), R.layout.desktop_card_tomorrow_layout_carlife);
            } else {
                carLifeViews = new RemoteViews(context.getPackageName(), R.layout.desktop_card_tomorrow_layout_carlife_light);
            }
            if (arrayList.stream().allMatch(new TodoCompletePredicate())) {
                CalendarLog.logInfoDetail("DisplayTomorrowCardTask", "to do list is all complete");
                this.cardHelper.dismissCard(context);
                TomorrowCardHelper.saveCardData(context, new DayCardInfo());
            } else {
                // Sorting happens before any row binding, so row order, the first-item wish text
                // and the car card's first-match searches all follow EventTimeOrderComparator.
                arrayList.sort(new EventTimeOrderComparator());
                int eventCount = this.tomorrowEventCount;
                int todoCount = this.tomorrowTodoCount;
                remoteViews.setTextViewText(R.id.pass_data, String.valueOf(eventCount + todoCount));
                if (this.tomorrowDate == null) {
                    this.tomorrowDate = new CalendarTime();
                }
                // Set to now plus 24 hours rather than midnight. Only its date and Julian day are
                // used, so the time of day does not matter.
                this.tomorrowDate.set(System.currentTimeMillis() + 86400000L);
                this.dayOfMonth = this.tomorrowDate.getJulianDay();
                String formatDateTime = DateUtils.formatDateTime(context, this.tomorrowDate.getMillis(), 16);
                remoteViews.setTextViewText(R.id.yoyo_card_my_day_date, formatDateTime);
                // On the default display the lunar month and day are appended to the date text.
                // The combined text is then written again to the same view, replacing the plain
                // date set just above.
                if (CalendarUtils.isDefaultDisplayId(context)) {
                    LunarCalendar lunarCalendar = new LunarCalendar(context);
                    lunarCalendar.setLunarDate(this.tomorrowDate.getYear(), this.tomorrowDate.getMonth() + 1, this.tomorrowDate.getDay());
                    formatDateTime = formatDateTime.concat(" ").concat(lunarCalendar.getChineseMonth() + lunarCalendar.getChineseDay());
                }
                remoteViews.setTextViewText(R.id.yoyo_card_my_day_date, formatDateTime);
                remoteViews.setTextViewText(R.id.yoyo_card_my_day_week, DateUtils.formatDateTime(context, this.tomorrowDate.getMillis(), 2));
                fillEventViews(context, remoteViews, arrayList, false);
                // Uses the first sorted item. An all-day item shows the all_day string; otherwise
                // tomorrow_first_event is formatted with its start text.
                if (arrayList.size() > 0) {
                    EventTime firstItem = (EventTime) arrayList.get(0);
                    remoteViews.setTextViewText(R.id.yoyo_card_my_day_wish, firstItem.isAllday
                            ? context.getString(R.string.all_day)
                            : context.getString(R.string.tomorrow_first_event, firstItem.start_time_str));
                }
                String quantityString = context.getResources().getQuantityString(R.plurals.tomorrow_event_count, eventCount, Integer.valueOf(eventCount));
                if (todoCount != 0 || eventCount <= 0) {
                    if (todoCount > 0 && eventCount > 0) {
                        quantityString = context.getString(R.string.tomorrow_title, quantityString,
                                context.getResources().getQuantityString(R.plurals.todo_count, todoCount, Integer.valueOf(todoCount)));
                    } else {
                        quantityString = context.getResources().getQuantityString(R.plurals.tomorrow_todo_count, todoCount, Integer.valueOf(todoCount));
                    }
                }
                remoteViews.setTextViewText(R.id.schedules_count_text_view, quantityString);
                // The card root opens the calendar. This target is added before the small card's
                // rows, so pendingIntents keeps the large card's bindings first.
                ClickPendingIntent buildCardPendingIntent = AppHelper.buildCardPendingIntent(R.id.desktop_card_preview_root_view, context, false);
                this.pendingIntents.add(buildCardPendingIntent);
                int smallEventCount = this.tomorrowEventCount;
                int smallTodoCount = this.tomorrowTodoCount;
                fillEventViews(context, smallViews, arrayList, true);
                if (this.tomorrowDate == null) {
                    this.tomorrowDate = new CalendarTime();
                }
                this.tomorrowDate.set(System.currentTimeMillis() + 86400000L);
                // The small card's date uses a different DateUtils flag value from the large
                // card's.
                smallViews.setTextViewText(R.id.yoyo_card_my_day_date_small, DateUtils.formatDateTime(context, this.tomorrowDate.getMillis(), 524304));
                smallViews.setTextViewText(R.id.yoyo_card_my_day_day_of_week_2x2, DateUtils.formatDateTime(context, this.tomorrowDate.getMillis(), 2));
                String smallCountText = context.getResources().getQuantityString(R.plurals.tomorrow_event_count, smallEventCount, Integer.valueOf(smallEventCount));
                if (smallTodoCount != 0 || smallEventCount <= 0) {
                    if (smallTodoCount > 0 && smallEventCount > 0) {
                        smallCountText = context.getString(R.string.tomorrow_title, smallCountText,
                                context.getResources().getQuantityString(R.plurals.todo_count, smallTodoCount, Integer.valueOf(smallTodoCount)));
                    } else {
                        smallCountText = context.getResources().getQuantityString(R.plurals.tomorrow_todo_count, smallTodoCount, Integer.valueOf(smallTodoCount));
                    }
                }
                smallViews.setTextViewText(R.id.schedules_count_text_view_small, smallCountText);
                this.pendingIntents.add(AppHelper.buildCardPendingIntent(R.id.desktop_card_preview_root_view_2x2, context, false));
                // The car card shows one item. Without timed items, it looks for an all-day item
                // whose reminder falls tomorrow. With timed items, it looks first for one starting
                // tomorrow and then for one ending tomorrow.
                boolean hasTimedEvent = arrayList.stream().anyMatch(new NonAllDayPredicate());
                int size = arrayList.size();
                Optional optional = Optional.empty();
                if (!hasTimedEvent) {
                    if (arrayList.stream().anyMatch(new AllDayPredicate())) {
                        // Items are sorted by RemindTimeComparator and the first one passing
                        // TomorrowRemindPredicate is used. If none passes, the first item of the
                        // list is shown with the first_no_reminder text.
                        optional = arrayList.stream().sorted(new RemindTimeComparator()).filter(new TomorrowRemindPredicate()).findFirst();
                        if (!optional.isPresent()) {
                            optional = arrayList.stream().findFirst();
                            String noReminder = context.getString(R.string.first_no_reminder);
                            this.cardData.setEventRemindStr(noReminder);
                            carLifeViews.setTextViewText(R.id.event_remind, noReminder);
                            this.cardData.setStartTimeString(noReminder);
                        } else {
                            EventTime remindItem = (EventTime) optional.get();
                            // One item in the whole list uses the single-event wording; more items
                            // use the first-item wording. The same size rule selects the texts in
                            // the timed branch.
                            String remindText = context.getString(size == 1 ? R.string.tomorrow_event_remind
                                    : R.string.tomorrow_first_remind, remindItem.remind_time_str);
                            carLifeViews.setTextViewText(R.id.event_remind, remindText);
                            this.cardData.setEventRemindStr(remindText);
                            this.cardData.setStartTimeString(remindItem.remind_time_str);
                        }
                        updateEventCount(carLifeViews, size, true);
                    }
                    // If no item passed the all-day test, optional is empty. The remind line is
                    // then hidden (8 is View.GONE) and no car item is bound below.
                    carLifeViews.setViewVisibility(R.id.event_remind, optional.isPresent() ? 0 : 8);
                } else {
                    carLifeViews.setViewVisibility(R.id.event_remind, 0);
                    // With timed items present, the card prefers the first item whose start falls
                    // in tomorrow's window and passes NonAllDayFilter. Failing that, it takes
                    // the first whose end falls in the window and shows end-time text.
                    optional = arrayList.stream()
                            .filter(item -> isInTomorrow(((EventTime) item).start_time))
                            .filter(new NonAllDayFilter())
                            .findFirst();
                    // Falls back to an item that ends within tomorrow, such as one that started
                    // today, and shows its end text.
                    if (!optional.isPresent()) {
                        optional = arrayList.stream()
                                .filter(item -> isInTomorrow(((EventTime) item).end_time))
                                .findFirst();
                        if (!optional.isPresent()) {
                            // When no item starts or ends tomorrow, the remind line is hidden but
                            // the first item is still bound to the car card.
                            carLifeViews.setViewVisibility(R.id.event_remind, 8);
                            optional = arrayList.stream().findFirst();
                        } else {
                            EventTime endingItem = (EventTime) optional.get();
                            String endText = context.getString(size == 1 ? R.string.tomorrow_event_end
                                    : R.string.tomorrow_first_end_event, endingItem.end_time_str);
                            carLifeViews.setTextViewText(R.id.event_remind, endText);
                            this.cardData.setEventRemindStr(endText);
                            this.cardData.setStartTimeString(endingItem.end_time_str);
                        }
                    } else {
                        EventTime startingItem = (EventTime) optional.get();
                        if (startingItem.isTodo) {
                            String remindText = context.getString(size == 1 ? R.string.tomorrow_event_remind
                                    : R.string.tomorrow_first_remind, startingItem.start_time_str);
                            this.cardData.setEventRemindStr(remindText);
                            carLifeViews.setTextViewText(R.id.event_remind, remindText);
                            this.cardData.setStartTimeString(startingItem.start_time_str);
                        } else {
                            String startText = context.getString(size == 1 ? R.string.tomorrow_event_start
                                    : R.string.tomorrow_first_event, startingItem.start_time_str);
                            new CalendarTime().set(startingItem.start_time);
                            carLifeViews.setTextViewText(R.id.event_remind, startText);
                            this.cardData.setEventRemindStr(startText);
                            this.cardData.setStartTimeString(startingItem.start_time_str);
                        }
                    }
                    // The count line uses the timed plural and the size of the whole list.
                    updateEventCount(carLifeViews, size, false);
                }
                // The alarm item is hidden whether or not a car item is bound.
                carLifeViews.setViewVisibility(R.id.tomorrow_card_event_item_alarm, 8);
                if (optional.isPresent()) {
                    EventTime carItem = (EventTime) optional.get();
                    // Both detail intents are cleared first, so only the branch taken below leaves
                    // one set.
                    this.todoDetailIntent = null;
                    this.eventDetailIntent = null;
                    carLifeViews.setViewVisibility(R.id.tomorrow_card_event_item_for_car, 0);
                    carLifeViews.setViewVisibility(R.id.tomorrow_card_event_item_alarm, 8);
                    if (carItem.isTodo) {
                        TodayCardHelper todayCardHelper = new TodayCardHelper(context);
                        TaskEvent carTask = new TaskEvent();
                        carTask.setTitle(carItem.title);
                        carTask.setTime(carItem.start_time);
                        carTask.setComplete(carItem.isComplete);
                        carTask.setImportant(carItem.important);
                        carTask.setUuid(EventTime.uuidOf(carItem));
                        carTask.setColor(carItem.color);
                        carTask.setAllDay(carItem.isAllday);
                        todayCardHelper.bindTaskSmall(carLifeViews, carTask);
                        // Tapping the car row opens TaskInfoActivityForCar for this task.
                        Intent taskIntent = TaskInfoActivityForCar.createIntent(context, carTask);
                        this.todoDetailIntent = new ClickPendingIntent(R.id.tomorrow_card_event_item_for_car, 3, taskIntent);
                        this.cardData.setTomorrowTodoInfoEntry(new DayCardInfo.TaskInfoEntry(carItem.title, carItem.start_time, carItem.important, carItem.color, EventTime.uuidOf(carItem)));
                    } else {
                        // Uses the same title rules as fillEventViews, so the car card and the
                        // list rows format birthdays and blank titles alike.
                        EventModel carEventModel = toEventModel(carItem);
                        String title2 = carEventModel.getTitle();
                        if (TextUtils.isEmpty(title2)) {
                            if (!carEventModel.isBirthday() && carEventModel.getEventTemplate() != 2) {
                                carEventModel.setTitle(context.getString(R.string.no_title_label));
                            } else {
                                carEventModel.setTitle(context.getResources().getString(R.string.somebody_birthday, context.getResources().getString(R.string.no_name)));
                            }
                        } else if (!carEventModel.isBirthday() && carEventModel.getEventTemplate() != 2) {
                            carEventModel.setTitle(title2);
                        } else {
                            carEventModel.setTitle(context.getResources().getString(R.string.somebody_birthday, title2));
                        }
                        Intent buildCalendarIntent = AppHelper.buildCalendarIntent(context, false);
                        buildCalendarIntent.putExtra("intent_extra_card_type", 3);
                        buildCalendarIntent.putExtra("intent_extra_card_area", 2);
                        // This target is attached to the small tomorrow layout and opens the
                        // calendar with card type 3 and card area 2 extras.
                        this.goTomorrowIntent = new ClickPendingIntent(R.id.desktop_card_tomorrow_layout_small, 3, buildCalendarIntent);
                        CalendarTime calendarTime4 = new CalendarTime();
                        TodayCardHelper todayCardHelper2 = new TodayCardHelper(context);
                        Intent createEventIntent = todayCardHelper2.createEventIntent(carEventModel, 0L, false);
                        createEventIntent.putExtra("intent_extra_card_type", 3);
                        // The detail intent from createEventIntent is redirected to
                        // EventInfoForCarActivity, while its extras are kept.
                        createEventIntent.setClass(context, EventInfoForCarActivity.class);
                        // The day passed is tomorrow's Julian day: today's plus one.
                        todayCardHelper2.bindEventSmall(calendarTime4.getJulianDay() + 1, carLifeViews, carEventModel);
                        this.eventDetailIntent = new ClickPendingIntent(R.id.tomorrow_card_event_item_for_car, 3, createEventIntent);
                        // The time text is copied only when bindEventSmall left one in the model;
                        // otherwise cardData keeps its default.
                        if (!TextUtils.isEmpty(carEventModel.getEventTimeStr())) {
                            this.cardData.setEventTimeStr(carEventModel.getEventTimeStr());
                        }
                        // Coordinates are 0.0 for all-day items because only timed rows decode a
                        // location.
                        this.cardData.setTomorrowEventInfoEntry(new DayCardInfo.EventInfoEntry(carItem.title, carItem.start_time, carItem.end_time, carItem.isAllday, carItem.where, carItem.isConflict, EventTime.importantTypeOf(carItem), carItem.getLatitude(), carItem.getLongitude(), EventTime.eventIdOf(carItem), EventTime.messageOf(carItem)));
                    }
                }
                // Compared with the last saved snapshot, or with an empty DayCardInfo when nothing
                // is saved. For example, with equal data, skipIfUnchanged true and forceRefresh
                // false, nothing is redrawn or saved.
                String savedJson = context.getSharedPreferences("current_show_work", 0).getString("tomorrow_card_json_data", "");
                boolean equals = this.cardData.equals(TextUtils.isEmpty(savedJson) ? new DayCardInfo() : (DayCardInfo) new Gson().fromJson(savedJson, DayCardInfo.class));
                StringBuilder sb3 = new StringBuilder("!isDataEquals = ").append(!equals).append(", mIsForce = ");
                boolean force = this.forceRefresh;
                androidx.concurrent.futures.b_2.g("DisplayTomorrowCardTask", sb3, force);
                // Redraw when the data changed, when forced, or when unchanged data need not be skipped.
                if (!equals || !this.skipIfUnchanged && !force || force) {
                    CalendarLog.logInfoDetail("DisplayTomorrowCardTask", "display tomorrow card");
                    Intent buildCalendarIntent2 = AppHelper.buildCalendarIntent(context, false);
                    buildCalendarIntent2.putExtra("intent_extra_card_type", 3);
                    // The date area and the event info area share one calendar intent that carries
                    // the card type extra.
                    this.pendingIntents.add(new ClickPendingIntent(R.id.card_date_layout, 3, buildCalendarIntent2));
                    buildCalendarIntent2.putExtra("intent_extra_card_type", 3);
                    this.pendingIntents.add(new ClickPendingIntent(R.id.tomorrow_event_info, 3, buildCalendarIntent2));
                    // The detail and go-tomorrow targets are appended last, after all row and root
                    // bindings.
                    if (this.eventDetailIntent != null) {
                        CalendarLog.logInfoDetail("DisplayTomorrowCardTask", "mEventDetailIntent != null");
                        this.pendingIntents.add(this.eventDetailIntent);
                    }
                    if (this.todoDetailIntent != null) {
                        CalendarLog.logInfoDetail("DisplayTomorrowCardTask", "mTodoDetailIntent != null");
                        this.pendingIntents.add(this.todoDetailIntent);
                    }
                    if (this.goTomorrowIntent != null) {
                        CalendarLog.logInfoDetail("DisplayTomorrowCardTask", "mGoTomorrowIntent != null");
                        this.pendingIntents.add(this.goTomorrowIntent);
                    }
                    EventState eventState = new EventState();
                    eventState.setStatusCode(0);
                    DayCardInfo.EventInfoEntry tomorrowEventInfoEntry = this.cardData.getTomorrowEventInfoEntry();
                    if (tomorrowEventInfoEntry != null) {
                        eventState.setStartTime(tomorrowEventInfoEntry.getStartTime());
                        eventState.setEndTime(tomorrowEventInfoEntry.getEndTime());
                        eventState.setLongitude(tomorrowEventInfoEntry.getLongitude());
                        eventState.setLatitude(tomorrowEventInfoEntry.getLatitude());
                    } else {
                        DayCardInfo.TaskInfoEntry tomorrowTodoInfoEntry = this.cardData.getTomorrowTodoInfoEntry();
                        eventState.setStartTime(tomorrowTodoInfoEntry.getTime());
                        eventState.setEndTime(tomorrowTodoInfoEntry.getTime());
                        eventState.setLongitude(0.0d);
                        eventState.setLatitude(0.0d);
                    }
                    // Tomorrow's midnight is computed once and passed in both time arguments.
                    long tomorrowStartMillis3 = getTomorrowStartMillis();
                    if (DesktopCardManager.getInstance(context).displayTomorrowCard(tomorrowStartMillis3, remoteViews, smallViews, carLifeViews, this.pendingIntents, tomorrowStartMillis3, this.cardData, eventState)) {
                        // The snapshot is saved only when display succeeds. After a failure the
                        // old snapshot stays, so the next run compares against it again.
                        TomorrowCardHelper.saveCardData(context, this.cardData);
                    }
                    // Reports card type 3 with the total number of listed items.
                    CalendarReporter.reportTypeNums(3, arrayList.size(), 0);
                }
            }
        }
        return null;
    }

    static class EventTime extends BaseCalendarEvent {
        public int color;
        public int endDay;
        public boolean important;
        public boolean isConflict;
        public String where;
        public int startDay;
        boolean isAllday = false;
        boolean isTodo = false;
        boolean isComplete = false;
        /**
         * True only for all-day or spanning items whose chosen reminder falls within tomorrow.
         */
        boolean isTomRemind;
        long remind_time;
        String remind_time_str;
        private boolean isCrossEvent;
        long start_time;
        String start_time_str;
        long end_time;
        String end_time_str;
        String title;
        private boolean isBirthDay;
        private long id;
        private String accountType;
        private String accountName;
        private int calendarId;
        private String meetingLink;
        private String uuid;
        private int importantType;
        private String message;
        private int eventTemplate;
        private double latitude;
        private double longitude;

        public EventTime(long startTime, String startTimeStr, String endTimeStr, long endTime, String title, int importantType, String meetingLink) {
            this.start_time = startTime;
            this.start_time_str = startTimeStr;
            this.end_time_str = endTimeStr;
            this.end_time = endTime;
            this.title = title;
            this.importantType = importantType;
            this.meetingLink = meetingLink;
        }

        /**
         * All-day constructor. It always sets isAllday, including for timed events that span all
         * of tomorrow, and carries the reminder time and text.
         */
        public EventTime(boolean isTomRemind, long remindTime, String remindTimeStr, long startTime, long endTime, String title, boolean isCrossEvent, int importantType, String meetingLink) {
            this.isTomRemind = isTomRemind;
            this.remind_time = remindTime;
            this.remind_time_str = remindTimeStr;
            this.isAllday = true;
            this.start_time = startTime;
            this.end_time = endTime;
            this.title = title;
            this.isCrossEvent = isCrossEvent;
            this.importantType = importantType;
            this.meetingLink = meetingLink;
        }

        /**
         * These static accessors let the outer class and toEventModel reach private fields without
         * instance getters.
         */
        static int eventTemplateOf(EventTime eventTime) {
            return eventTime.eventTemplate;
        }

        static long eventIdOf(EventTime eventTime) {
            return eventTime.id;
        }

        static int importantTypeOf(EventTime eventTime) {
            return eventTime.importantType;
        }

        static boolean isBirthdayOf(EventTime eventTime) {
            return eventTime.isBirthDay;
        }

        static String messageOf(EventTime eventTime) {
            return eventTime.message;
        }

        static String uuidOf(EventTime eventTime) {
            return eventTime.uuid;
        }

        static void setEventTemplate(EventTime eventTime, int value) {
            eventTime.eventTemplate = value;
        }

        static void setUuid(EventTime eventTime, String value) {
            eventTime.uuid = value;
        }

        @Override
        public boolean isBirthday() {
            return this.isBirthDay;
        }

        /**
         * These items carry no recurrence rule or description, so both methods return empty
         * strings.
         */
        @Override
        public String getRepeatRule() {
            return "";
        }

        @Override
        public String getDescription() {
            return "";
        }

        @Override
        public String getLocation() {
            return this.where;
        }

        @Override
        public long getBegin() {
            return this.start_time;
        }

        @Override
        public long getEnd() {
            return this.end_time;
        }

        @Override
        public boolean isFakeDelete() {
            return super.isFakeDelete();
        }

        @Override
        public void setFakeDelete(boolean fakeDelete) {
            super.setFakeDelete(fakeDelete);
        }

        @Override
        public long getId() {
            return this.id;
        }

        /**
         * Position is fixed at 0 and the setter ignores its argument.
         */
        @Override
        public int getPosition() {
            return 0;
        }

        @Override
        public void setPosition(int position) {
        }

        /**
         * Items here never report as meeting or lunar events, whatever their meeting link holds.
         */
        @Override
        public boolean isMeetingEvent() {
            return false;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public boolean isLunarEvent() {
            return false;
        }

        /**
         * Fills the fields taken from the instance row after construction, including the event id
         * and the birthday flag used for titles.
         */
        public void setExtendValue(String where, int startDay, int endDay, int color, boolean isBirthDay, long eventId) {
            this.where = where;
            this.startDay = startDay;
            this.endDay = endDay;
            this.color = color;
            this.isBirthDay = isBirthDay;
            this.id = eventId;
        }

        public double getLatitude() {
            return this.latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return this.longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        @Override
        public String getMessage() {
            return this.message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String getAccountName() {
            return this.accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        /**
         * The int calendar id is widened to long to match the base type.
         */
        @Override
        public long getCalendarId() {
            return this.calendarId;
        }

        public void setCalendarId(int calendarId) {
            this.calendarId = calendarId;
        }

        @Override
        public String getAccountType() {
            return this.accountType;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        @Override
        public String getMeetingLink() {
            return this.meetingLink;
        }
    }
}
