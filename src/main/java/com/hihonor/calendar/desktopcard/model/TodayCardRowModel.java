/*
 * Builds the rows of a today card from an instances cursor plus today's uncompleted tasks, and
 * works out when the card next needs redrawing. The constructor fixes a window from the moment of
 * construction to the last millisecond of today. buildFromCursor filters, titles and deduplicates
 * each cursor row into an EventModel, sorts them into eventModels, marks overlaps, and appends
 * tasks to taskEvents. It then orders RowItem references to both lists into visibleRows, capped at
 * three rows plus an overflow marker. Last, getRefreshTimeOfAllInfo sets refreshTime and
 * refreshRowInfo from those event and task timings.
 */
package com.hihonor.calendar.desktopcard.model;

import android.content.Context;
import android.content.res.Resources;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.EventsDeduplicationUtil;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.encrypt.EncryptUtil;
import com.hihonor.calendar.desktopcard.presenter.TodayCardPresenter;
import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.event.TaskEvent;
import app.sms.MessageUtils;
import com.android.calendar.service.CalendarTaskDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds the state of one build; maxDisplayEnd and excludedEventIds are static, so every instance
 * shares them and the latest build overwrites them.
 */
public final class TodayCardRowModel {
    private static final String TAG = "TodayCardRowModel";

    /**
     * True when the zone id given to buildFromCursor differs from the current default zone; timed
     * rows then get that zone's short name appended to their time text.
     */
    private boolean isOtherTimeZone;

    private final Context context;

    /**
     * Set only when isOtherTimeZone is true; otherwise it keeps its previous value or null.
     */
    private String timeZoneName;

    /**
     * Julian day of the construction moment in the constructor's zone; every RowItem and kept
     * EventModel is stamped with it.
     */
    private final int julianToday;

    /**
     * After the constructor this holds midnight at the start of tomorrow, and buildFromCursor
     * passes it to getMaxSummaryCardEndTime for all-day events.
     */
    private final CalendarTime calendarTime;

    /**
     * Construction time in milliseconds and the lower edge of the window: events that end before
     * it, and timed tasks due before it, are dropped.
     */
    private final long queryStartTime;

    /**
     * Last millisecond of today; events starting after it are dropped, and it is the starting
     * value of nearestStartTime in each build.
     */
    private final long rangeEnd;

    /**
     * Count of all-day plus timed event rows collected from the cursor; tasks are not included.
     */
    private int totalEventCount;

    /**
     * Number of kept tasks; left unchanged when the task service returns no list or an empty one.
     */
    private int taskCount;

    /**
     * Long.MAX_VALUE until a build runs, then the minimum of rangeEnd, each kept timed event's
     * start and, for kept all-day events, the summary-card end time.
     */
    private long nearestStartTime;

    /**
     * Rows beyond the first three; negative when fewer than three rows exist, e.g. 2 rows give -1.
     */
    private int overflowCount;

    /**
     * Details of the row with the highest status code seen by addRowInfo; stays null when no
     * cursor was given.
     */
    private EventState refreshRowInfo;

    /**
     * Next time the card should be redrawn, already pushed 5 seconds past the boundary; 0 means no
     * boundary was found.
     */
    public long refreshTime;

    /**
     * Reset to 0 in each build that has a cursor, then raised to the latest end among the shown
     * rows, or to the start of tomorrow when spanning, all-day or partitioned task rows exist.
     */
    public static long maxDisplayEnd;

    /**
     * Replaced in each build with the canceled ids from CalendarUtils; cursor rows whose id it
     * contains are skipped.
     */
    private static ArrayList excludedEventIds = new ArrayList();

    /**
     * Birthday events grouped by buildGroupKey; a cursor row whose group already holds another
     * event is skipped, so only the first of each group is shown.
     */
    private HashMap<String, ArrayList> repeatEventGroups;

    /**
     * Group keys in the order their groups were first created.
     */
    private ArrayList<String> repeatEventKeys;

    /**
     * Kept events in the order of the comparator used in buildFromCursor; kind 1 rows index into
     * this list.
     */
    public final ArrayList<EventModel> eventModels;

    /**
     * Kept tasks in the order the task service returned them; kind 2 rows index into this list.
     */
    public final ArrayList<TaskEvent> taskEvents;

    /**
     * Output rows: all rows when there are three or fewer, else the first three plus one kind 3
     * marker.
     */
    public final ArrayList<RowItem> visibleRows;

    public TodayCardRowModel(Context context, String calendarId) {
        this.refreshTime = 0;
        this.nearestStartTime = Long.MAX_VALUE;
        this.overflowCount = 0;
        this.repeatEventGroups = new HashMap<>();
        this.repeatEventKeys = new ArrayList<>();
        this.queryStartTime = System.currentTimeMillis();
        this.calendarTime = new CalendarTime(calendarId);
        this.calendarTime.setToNow();
        // The Julian day is derived from the current time and the GMT offset of the given zone, so
        // it is "today" in that zone rather than in the device zone.
        this.julianToday = CalendarTime.getJulianDay(this.queryStartTime, this.calendarTime.getGmtOffset());
        this.calendarTime.setJulianDay(this.julianToday);
        this.calendarTime.setHour(0);
        this.calendarTime.setMinute(0);
        this.calendarTime.setSecond(0);
        this.calendarTime.setMillis(0);
        this.calendarTime.normalize();
        // Stepping to the next Julian day at 00:00:00.000 and normalizing yields the start of
        // tomorrow; subtracting 1 makes the window end inclusive, so an event starting exactly at
        // midnight tonight falls outside it.
        this.calendarTime.setJulianDay(this.julianToday + 1);
        this.calendarTime.setHour(0);
        this.calendarTime.setMinute(0);
        this.calendarTime.setSecond(0);
        this.calendarTime.setMillis(0);
        long startOfNextDay = this.calendarTime.normalize();
        this.rangeEnd = startOfNextDay - 1;
        this.taskEvents = new ArrayList(50);
        this.eventModels = new ArrayList(50);
        this.visibleRows = new ArrayList(50);
        new ArrayList(8);
        this.context = context;
    }

    /**
     * Scans eventModels and then taskEvents and, for the first two timed items counted across both
     * lists, picks a status code and the next boundary where that code changes, feeding both to
     * addRowInfo. Later items only contribute a boundary. The earliest boundary becomes
     * refreshTime. All-day events are skipped entirely, and the order is eventModels order, not
     * the visible order.
     */
    private void getRefreshTimeOfAllInfo(long currentTime) {
        refreshTime = 0;
        refreshRowInfo = new EventState();
        ArrayList<TaskEvent> taskEventsLocal = taskEvents;
        ArrayList<EventModel> eventsLocal = eventModels;
        // With nothing to scan, refreshTime stays 0 and refreshRowInfo is a default EventState.
        if (taskEventsLocal.size() + eventsLocal.size() <= 0) {
            return;
        }
        int i = 0;
        long maxEndTime = 0;
        int eventCount = 0;
        String tz = CalendarUtils.getTimeZoneId(context, null);
        while (i < eventsLocal.size()) {
            EventModel model = eventsLocal.get(i);
            if (!model.isIsAllDay()) {
                long endTime = model.getEnd();
                long startTime = model.getStart();
                // Only the first two timed items get a status code; the counter carries over into
                // the task loop.
                if (eventCount < 2) {
                    int updateTime = 0;
                    // More than 15 minutes before the start: code 0, with the next check due 15
                    // minutes before the start.
                    if (currentTime < startTime - 15 * 60 * 1000) {
                        updateTime = 0;
                        maxEndTime = startTime - 15 * 60 * 1000;
                    } else if (currentTime < startTime) {
                        updateTime = 6;
                        maxEndTime = startTime;
                    } else if (currentTime < endTime) {
                            // Example: start 10:00, end 13:00, now 10:30; 12:45 is not before
                            // 12:00, and now is before 12:00, so the result is code 5 with a
                            // boundary at 12:00.
                            if ((endTime - startTime) > 2 * 60 * 60 * 1000) {
                                // Example: start 10:00, end 12:10, now 10:30; 11:55 is before
                                // 12:00 and now is before 11:55, so the result is code 5 with a
                                // boundary at 11:55.
                                if ((endTime - 15 * 60 * 1000) < (startTime + 2 * 60 * 60 * 1000)) {
                                    if (currentTime < endTime - 15 * 60 * 1000) {
                                        updateTime = 5;
                                        maxEndTime = endTime - 15 * 60 * 1000;
                                    } else if (currentTime >= (startTime + 2 * 60 * 60 * 1000)) {
                                        updateTime = 2;
                                        maxEndTime = endTime;
                                    } else {
                                        updateTime = 2;
                                        maxEndTime = startTime + 2 * 60 * 60 * 1000;
                                    }
                                } else if (currentTime < (startTime + 2 * 60 * 60 * 1000)) {
                                    updateTime = 5;
                                    maxEndTime = startTime + 2 * 60 * 60 * 1000;
                                } else if (currentTime < endTime - 15 * 60 * 1000) {
                                    updateTime = 4;
                                    maxEndTime = endTime - 15 * 60 * 1000;
                                } else {
                                    updateTime = 2;
                                    maxEndTime = endTime;
                                }
                            } else if ((endTime - startTime) >= 1000 * 60 * 30) {
                                if (currentTime < endTime - 15 * 60 * 1000) {
                                    updateTime = 5;
                                    maxEndTime = endTime - 15 * 60 * 1000;
                                } else {
                                    updateTime = 2;
                                    maxEndTime = endTime;
                                }
                            } else if ((endTime - startTime) >= 1000 * 60 * 10) {
                                if (currentTime < endTime - 5 * 60 * 1000) {
                                    updateTime = 5;
                                    maxEndTime = endTime - 5 * 60 * 1000;
                                } else {
                                    updateTime = 2;
                                    maxEndTime = endTime;
                                }
                            } else {
                                updateTime = 5;
                                maxEndTime = endTime;
                            }
                    } else {
                        updateTime = 1;
                        maxEndTime = endTime;
                    }
                    addRowInfo(updateTime, maxEndTime, startTime, endTime, model.getLatitude(), model.getLongitude());
                    eventCount++;
                } else if (startTime < currentTime) {
                    if (endTime >= currentTime) {
                        long newLabelEndTime;
                        long weeEndTime;
                        CalendarTime calendarTime = new CalendarTime(tz);
                        calendarTime.setJulianDay(julianToday + 1);
                        weeEndTime = calendarTime.toMillis();
                        if (endTime < weeEndTime) {
                            newLabelEndTime = startTime + 2 * 60 * 60 * 1000;
                            if (currentTime <= newLabelEndTime) {
                                endTime = Math.min(endTime, newLabelEndTime);
                            }
                            if ((refreshTime == 0 || endTime < refreshTime)) {
                                refreshTime = endTime;
                            }
                        }
                    }
                } else {
                    if ((refreshTime == 0 || startTime < refreshTime)) {
                        refreshTime = startTime;
                    }
                }
            }
            i++;
        }
        int j = 0;
        while (j < taskEventsLocal.size()) {
            long startTime = taskEventsLocal.get(j).getTime();
            long endTime = taskEventsLocal.get(j).getEndTime();
            // Tasks get a code only if fewer than two timed events used up the counter. Codes are
            // 0 (more than 15 minutes ahead), 6 (within 15 minutes) or 1 (due time reached); there
            // are no in-progress codes.
            if (eventCount < 2) {
                int updateTime = 0;
                if (currentTime < startTime - 15 * 60 * 1000) {
                    maxEndTime = startTime - 15 * 60 * 1000;
                } else if (currentTime < startTime) {
                    updateTime = 6;
                    maxEndTime = startTime;
                } else {
                    updateTime = 1;
                    maxEndTime = endTime;
                }
                addRowInfo(updateTime, maxEndTime, startTime, endTime, 0, 0);
                eventCount++;
            } else {
                // Remaining tasks always offer their end time, capped at two hours after their due
                // time while now is within that period.
                if (currentTime <= startTime + 2 * 60 * 60 * 1000) {
                    endTime = Math.min(endTime, startTime + 2 * 60 * 60 * 1000);
                }
                if ((refreshTime == 0 || endTime < refreshTime)) {
                    refreshTime = endTime;
                }
            }
            j++;
        }
        // Adding 5 seconds makes a redraw at refreshTime land after the boundary; 0 stays 0 to
        // mean no redraw is scheduled.
        if (refreshTime != 0) {
            refreshTime = refreshTime + 5 * 1000;
        }
        CalendarLog.logInfo(TAG , "getRefreshTimeOfAllInfo mrefreshtime " + refreshTime);
    }

    /**
     * Concatenates the title with the start time formatted after zeroing seconds and milliseconds,
     * so events with the same title starting in the same minute share a key.
     */
    private static String buildGroupKey(EventModel eventInfo) {
        CalendarTime startTimeCal = new CalendarTime();
        startTimeCal.set(eventInfo.getStart());
        startTimeCal.setSecond(0);
        startTimeCal.setMillis(0);
        String tempGroupKey = eventInfo.getTitle();
        tempGroupKey += startTimeCal.format();
        return tempGroupKey;
    }

    /**
     * Null and non-birthday events are ignored. A birthday event joins the list for its key,
     * creating the list and recording the key on first use.
     */
    private void groupRepeatEventInfo(EventModel eventInfo) {
        if (eventInfo == null) {
            return;
        }
        if (!eventInfo.isBirthday()) {
            return;
        }
        String tempGroupKey = buildGroupKey(eventInfo);
        ArrayList tempGroupList = repeatEventGroups.get(tempGroupKey);
        if (tempGroupList == null) {
            tempGroupList = new ArrayList<>();
            repeatEventGroups.put(tempGroupKey , tempGroupList);
            repeatEventKeys.add(tempGroupKey);
        }
        tempGroupList.add(eventInfo);
    }

    /**
     * Keeps the smallest boundary seen and the row with the highest status code. The comparison is
     * strict, so on a tie the earlier row stays: codes 5 then 5 keep the first, while 2 then 6
     * switch to the second.
     */
    private void addRowInfo(int statusCode , long refreshTime , long startTime , long endTime , double latitude , double longitude) {
        if (this.refreshTime == 0 || refreshTime < this.refreshTime) {
            this.refreshTime = refreshTime;
        }
        if (refreshRowInfo.getStatusCode() < statusCode) {
            refreshRowInfo.setStatusCode(statusCode);
            refreshRowInfo.setStartTime(startTime);
            refreshRowInfo.setEndTime(endTime);
            refreshRowInfo.setLatitude(latitude);
            refreshRowInfo.setLongitude(longitude);
        }
    }

    /**
     * Marks both events conflicting when they overlap. Ended, all-day and education-calendar
     * events are skipped, as are events whose start and end (less one second) fall on different
     * days. Overlap is strict: 9:00–10:00 and 10:00–11:00 do not conflict. Since it runs before
     * the event is added to eventModels, each pair is tested once, by the later event.
     */
    private void updateConflict(EventModel eventInfo) {
        if (eventInfo.getEnd() < System.currentTimeMillis() || !CalendarUtils.isSameDayInZone(eventInfo.getStart(),
                eventInfo.getEnd() - 1000, CalendarUtils.getTimeZoneId(context, null)) || eventInfo.isIsAllDay()) {
            return;
        }
        if (EduCalendarUtils.isEduCalendarByName(eventInfo.getAccountName())) {
            return;
        }
        ArrayList currDayEventInfoList = this.eventModels;
        Iterator it = currDayEventInfoList.iterator();
        while (it.hasNext()) {
            EventModel eventInfo1 = (EventModel) it.next();
            String timeZone = CalendarUtils.getTimeZoneId(context, null);
            if (eventInfo1.getEnd() >= System.currentTimeMillis() &&
                    !eventInfo1.isIsAllDay() && CalendarUtils.isSameDayInZone(eventInfo1.getStart(), eventInfo1.getEnd() - 1000, timeZone)
                    && !EduCalendarUtils.isEduCalendarByName(eventInfo1.getAccountName())) {
                if (eventInfo1.getStart() < eventInfo.getEnd() && eventInfo1.getEnd() > eventInfo.getStart()) {
                    eventInfo1.setIsConflict(true);
                    eventInfo.setIsConflict(true);
                }
            }
        }
    }

    /**
     * Rebuilds the card content from an instances cursor for the given zone id. The time-zone
     * flags are set first, even when the cursor is null.
     */
    public void buildFromCursor(MatrixCursor cursor, String calendarId) {
        CalendarTime ct = new CalendarTime(calendarId);
        ct.setToNow();
        isOtherTimeZone = !TextUtils.equals(calendarId, CalendarTime.getCurrentTimezone());
        if (isOtherTimeZone) {
            // Style 0 is TimeZone.SHORT, so the abbreviated name is used, with DST chosen from the
            // current time in that zone.
            timeZoneName = TimeZone.getTimeZone(calendarId).getDisplayName(ct.isDst(), 0);
        }
        // With a null cursor the lists stay as they were and refreshRowInfo stays null, so
        // getRefreshRowInfo returns a default EventState.
        if (cursor == null) {
            CalendarLog.logInfo(TAG, "buildFromCursor cursor == null");
            return;
        }
        // Rewinds so the first moveToNext lands on row 0, even if the cursor was read before.
        cursor.moveToPosition(-1);
        List<RowItem> allDayEvents = new LinkedList<>();
        List<RowItem> normalEvents = new LinkedList<>();
        List<RowItem> timedTasks = new LinkedList<>();

        String tz = CalendarUtils.getTimeZoneId(context, null);
        int defColor = context.getResources().getColor(R.color.magic_color_2);
        excludedEventIds.clear();
        excludedEventIds = CalendarUtils.getCanceledEventIds(context);
        ArrayList<BaseCalendarEvent> eventInfos = new ArrayList<>();
        nearestStartTime = rangeEnd;
        totalEventCount = 0;
        while (cursor.moveToNext()) {
            // Column positions used below: 0 all-day flag, 1 and 2 start and end, 3 title, 4
            // location, 5 id, 6 and 7 start and end Julian days, 8 color, 9 status, 10 calendar
            // id, 11 contact id, 12 description, 13 conflict tag.
            long starID = cursor.getLong(5);
            boolean allDay = (cursor.getInt(0) != 0);
            long eventStart = cursor.getLong(1);
            long eventEnd = cursor.getLong(2);
            if (allDay) {
                eventStart = CalendarUtils.convertAllDayToLocal(ct, eventStart, tz);
                eventEnd = CalendarUtils.convertAllDayToLocal(ct, eventEnd, tz);
            }
            int startDay = cursor.getInt(6);
            int endDay = cursor.getInt(7);
            // Keeps only events that overlap the window; one that ended a millisecond before
            // construction is dropped.
            if (eventEnd < queryStartTime || eventStart > rangeEnd) {
                continue;
            }
            if (allDay && endDay < julianToday) {
                continue;
            }
            String title = cursor.getString(3);
            int eventInfoColor = HnUtils.getDisplayColorFromCursor(cursor, 8, defColor);
            int calendarId2 = cursor.getInt(10);
            long contactId = -1;
            // An empty or non-numeric value leaves contactId at -1 after a logged warning.
            String syncDataString = cursor.getString(11);
            if (!TextUtils.isEmpty(syncDataString)) {
                try {
                    contactId = Long.parseLong(syncDataString);
                } catch (NumberFormatException e) {
                    CalendarLog.logWarn(TAG, " the sync data column parse to long error");
                }
            }
            String location = cursor.getString(4);
            String description = cursor.getString(12);
            int eventStatus = cursor.getInt(9);
            int conflictTag = 0;
            if (HnUtils.isSupportConflictProcess()) {
                conflictTag = cursor.getInt(13);
            }
            int cloudData2Index = cursor.getColumnIndex("cloudData2");
            int eventTemplate = 0;
            if (cloudData2Index != -1) {
                eventTemplate = cursor.getInt(cloudData2Index);
            }
            StringBuilder when = new StringBuilder();
            // All-day rows show a date range. Timed rows show times, with the 24-hour flag
            // following the device setting, and add the date when the end day is after the start
            // day.
            if (allDay) {
                when.append(CalendarUtils.getDateRangeText(context, eventStart, eventEnd,
                        DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE));
            } else {
                int flag = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH;
                if (DateFormat.is24HourFormat(context)) {
                    flag |= DateUtils.FORMAT_24HOUR;
                }
                if (endDay > startDay) {
                    flag |= DateUtils.FORMAT_SHOW_DATE;
                }
                when.append(CalendarUtils.getDateRangeText(context, eventStart, eventEnd, flag));
                if (isOtherTimeZone) {
                    when.append(" ").append(timeZoneName);
                }
            }
            EventModel eventInfo = new EventModel();
            eventInfo.setId(starID);
            eventInfo.setStart(eventStart);
            eventInfo.setEnd(eventEnd);
            eventInfo.setStartDay(startDay);
            eventInfo.setEndDay(endDay);
            eventInfo.setIsAllDay(allDay);
            eventInfo.setWhen(when.toString());
            eventInfo.setColor(eventInfoColor);
            eventInfo.setIsBirthDay(CalendarUtils.isBirthdayAccount(calendarId2, context));
            eventInfo.setContactId(contactId);
            eventInfo.setEventTemplate(eventTemplate);
            // Birthday accounts and template 2 wrap the title in the birthday string, using the
            // no-name string when the title is empty; other empty titles get the no-title label.
            if (TextUtils.isEmpty(title)) {
                if (eventInfo.isBirthday() || eventInfo.getEventTemplate() == 2) {
                    Resources res = context.getResources();
                    String somebodyBirthday = res.getString(R.string.somebody_birthday, res.getString(R.string.no_name));
                    eventInfo.setTitle(somebodyBirthday);
                } else {
                    eventInfo.setTitle(context.getString(R.string.no_title_label));
                }
            } else {
                if (eventInfo.isBirthday() || eventInfo.getEventTemplate() == 2) {
                    Resources res = context.getResources();
                    String somebodyBirthday = res.getString(R.string.somebody_birthday, title);
                    eventInfo.setTitle(somebodyBirthday);
                } else {
                    eventInfo.setTitle(title);
                }
            }

            if (location != null && location.trim().length() > 0) {
                eventInfo.setWhere(location);
            }
            eventInfo.setImportantType(conflictTag);
            // Grouping runs before the skip test. The first birthday of a key sees a one-entry
            // list and passes, and any later one with the same key sees two or more entries and is
            // dropped.
            groupRepeatEventInfo(eventInfo);
            ArrayList tempGroupList;
            if (repeatEventGroups != null && repeatEventGroups.size() > 0) {
                tempGroupList = repeatEventGroups.get(buildGroupKey(eventInfo));
                if (tempGroupList != null && tempGroupList.size() > 1) {
                    continue;
                }
            }
            // Events with status 2, conflict tag 1, or a canceled id get no row.
            if (eventStatus != 2 && conflictTag != 1 && !excludedEventIds.contains(starID)) {
                eventInfo.setDescription(description);
                String meetingLink = cursor.getString(cursor.getColumnIndex("meeting_link"));
                eventInfo.setMeetingLink(meetingLink);
                String accountName = cursor.getString(cursor.getColumnIndex("account_name"));
                eventInfo.setAccountName(accountName);
                String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
                eventInfo.setAccountType(accountType);
                eventInfo.setCalendarId(calendarId2);
                String message = cursor.getString(cursor.getColumnIndexOrThrow("cloudData1"));
                eventInfo.setMessage(message);
                // Events already present in eventInfos, as judged by the deduplication helper, and
                // supported notice messages get no row.
                if (!EventsDeduplicationUtil.isContainDeleteEvents(context, eventInfo, eventInfos, new ArrayList<>())
                        && !MessageUtils.isSupportedNotice(eventInfo.getMessage())) {
                    // Kind 1 marks an event row, 2 a task row and 3 the overflow marker. The index
                    // is taken from the number of events collected so far.
                    // It moves to the event's place in eventModels once they are sorted below.
                    RowItem rowItem = new RowItem(1 , eventInfos.size());
                    rowItem.julianDay = julianToday;
                    eventInfo.setJulianDay(julianToday);
                    String syncData = cursor.getString(cursor.getColumnIndexOrThrow
                            ("cloudData1"));
                    rowItem.syncData = syncData;
                    if (eventInfo.isIsAllDay()) {
                        allDayEvents.add(rowItem);
                    } else {
                        normalEvents.add(rowItem);
                    }

                    // Coordinates are stored encrypted; a non-empty value is decrypted and parsed,
                    // and an empty one leaves the default.
                    String latitudeStr = cursor.getString(cursor.getColumnIndex
                            ("location_latitude"));
                    if (!TextUtils.isEmpty(latitudeStr)) {
                        eventInfo.setLatitude(Double.parseDouble(EncryptUtil.decryptAES(latitudeStr)));
                    }
                    String longitudeStr = cursor.getString(cursor.getColumnIndex
                            ("location_longitude"));
                    if (!TextUtils.isEmpty(longitudeStr)) {
                        eventInfo.setLongitude(Double.parseDouble(EncryptUtil.decryptAES(longitudeStr)));
                    }
                    if (EduCalendarUtils.isEduCalendarByName(eventInfo.getAccountName())) {
                        int cloudData4Index = cursor.getColumnIndex("cloudData4");
                        int cloudData5Index = cursor.getColumnIndex("cloudData5");
                        if (cloudData4Index != -1) {
                            eventInfo.setCloudData4(cursor.getString(cloudData4Index));
                        }
                        if (cloudData5Index != -1) {
                            eventInfo.setCloudData5(cursor.getString(cloudData5Index));
                        }
                    }
                    int customAppColumnIndex = 0;
                    if (eventInfo.getConflictTag() != 1) {
                        eventInfos.add(eventInfo);
                    }
                    // All-day events bound nearestStartTime by the summary-card end time computed
                    // from tomorrow's midnight rather than by their own start.
                    if (allDay) {
                        nearestStartTime = Math.min(nearestStartTime, TodayCardPresenter.getMaxSummaryCardEndTime(calendarTime));
                    } else {
                        nearestStartTime = Math.min(nearestStartTime, eventStart);
                    }
                    customAppColumnIndex = cursor.getColumnIndex("customAppPackage");
                    eventInfo.setCustomAppPackage(cursor.getString(customAppColumnIndex));
                    customAppColumnIndex = cursor.getColumnIndex("customAppUri");
                    eventInfo.setCustomAppUri(cursor.getString(customAppColumnIndex));
                }
            }
        }
        int totalCount = allDayEvents.size() + normalEvents.size();
        totalEventCount = totalCount;
        // Snapshot of cursor order, taken before sorting, so row indexes into it can be mapped
        // onto sorted positions.
        ArrayList<BaseCalendarEvent> cursorOrder = new ArrayList<>(eventInfos);
        eventInfos.sort(new com.google.android.exoplayer2.trackselection.d_2(1));

        // eventModels is refilled in sorted order, and each model is checked for conflicts against
        // those already added.
        eventModels.clear();
        Iterator it = eventInfos.iterator();
        while (it.hasNext()) {
            BaseCalendarEvent eventInfo = (BaseCalendarEvent)it.next();
            if (eventInfo instanceof EventModel) {
                EventModel model = (EventModel)eventInfo;
                updateConflict(model);
                eventModels.add(model);
            }
        }
        // Converts each row's cursor-order index into the position of the same event in
        // eventModels.
        for (RowItem rowItem : allDayEvents) {
            rowItem.index = eventModels.indexOf(cursorOrder.get(rowItem.index));
        }
        for (RowItem rowItem : normalEvents) {
            rowItem.index = eventModels.indexOf(cursorOrder.get(rowItem.index));
        }

        synchronized (this) {
            List<TaskEvent> taskEventList = CalendarTaskDataService.getTodayUncompleted();
            // A task list that is not an ArrayList is treated as no tasks.
            ArrayList<TaskEvent> taskEvents = taskEventList instanceof ArrayList ? (ArrayList)taskEventList : null;
            if (taskEvents != null && !taskEvents.isEmpty()) {
                Iterator it2 = taskEvents.iterator();
                while (it2.hasNext()) {
                    TaskEvent taskEvent = (TaskEvent)it2.next();
                    // All-day tasks are kept, and so are timed tasks due at or after construction
                    // time; each row's index is the task's position in taskEvents.
                    if (taskEvent.isAllDay() || taskEvent.getTime() >= queryStartTime) {
                        RowItem rowItem = new RowItem(2 , this.taskEvents.size());
                        rowItem.julianDay = julianToday;
                        timedTasks.add(rowItem);
                        taskEvent.setColor(context.getColor(R.color.magic_color_10_translucent));
                        String taskTitle = taskEvent.getTitle();
                        if (TextUtils.isEmpty(taskTitle)) {
                            taskEvent.setTitle(context.getString(R.string.no_title_label));
                        }
                        this.taskEvents.add(taskEvent);
                    }
                }
                taskCount = this.taskEvents.size();
            }
        }

        long currentTime = System.currentTimeMillis();

        LinkedList<RowItem> earlyTaskEvents = new LinkedList<>();
        LinkedList<RowItem> timedEvents = new LinkedList<>();
        if (!timedTasks.isEmpty()) {
            // EventPartitioner is applied to every task row and fills timedEvents and
            // earlyTaskEvents.
            timedTasks.forEach(new EventPartitioner(this, timedEvents, earlyTaskEvents));
        }

        String timeZone = CalendarUtils.getTimeZoneId(context, null);
        maxDisplayEnd = 0;
        LinkedList<RowItem> tempVisibleRows = new LinkedList<>();
        if (taskEvents != null && eventModels != null &&
                (taskEvents.size() + eventModels.size()) > 0) {
            List<RowItem> todayEndAllDayEvents = new LinkedList<>();
            List<RowItem> nextDayEndAllDayEvents = new LinkedList<>();
            // Despite its name, this is the number of timed event rows.
            int allDayEventsSize = normalEvents.size();
            int earlyTaskEventsSize = earlyTaskEvents.size();
            int k = 0;
            int j = 0;
            // Merge loop: k is not reset between events, so early tasks are interleaved with the
            // events in order of time and each task is added at most once.
            for (; j < allDayEventsSize; ++j) {
                if (normalEvents.get(j) == null) {
                    continue;
                }
                EventModel eventInfo = (EventModel) eventModels.get(normalEvents.get(j).index);
                if (eventInfo != null) {
                    long eventStartTime = eventInfo.getStart();
                    long eventEndTime = eventInfo.getEnd();
                    String tz1 = CalendarUtils.getTimeZoneId(context, null);
                    CalendarTime calendarTime = new CalendarTime(tz1);
                    long weeStartTime = calendarTime.setJulianDay(julianToday);
                    boolean sameStartDay = CalendarUtils.isSameDayInZone(eventStartTime, weeStartTime, tz1);
                    boolean sameEndDay = CalendarUtils.isSameDayInZone(eventEndTime, weeStartTime, tz1);
                    // A timed event whose start and end both fall off today spans it; it is listed
                    // after the merged rows.
                    if (!sameStartDay && !sameEndDay) {
                        nextDayEndAllDayEvents.add(normalEvents.get(j));
                    } else {
                        // An event starting at most two hours ago, or later, is preceded by every
                        // remaining early task due before its start. Example: a task at 11:00 and
                        // an event at 12:00 give the task row, then the event row.
                        if (currentTime - eventInfo.getStart() <= 2 * 60 * 60 * 1000) {
                            for (; k < earlyTaskEventsSize; ++k) {
                                if (earlyTaskEvents.get(k) == null) {
                                    continue;
                                }
                                TaskEvent taskEvent = (TaskEvent)taskEvents.get(earlyTaskEvents.get(k).index);
                                if (taskEvent != null) {
                                    if (taskEvent.getTime() >= eventInfo.getStart()) break;
                                    tempVisibleRows.add(earlyTaskEvents.get(k));
                                }
                            }
                            tempVisibleRows.add(normalEvents.get(j));
                            maxDisplayEnd = Math.max(eventInfo.getEnd(), maxDisplayEnd);
                        } else {
                            todayEndAllDayEvents.add(normalEvents.get(j));
                            maxDisplayEnd = Math.max(eventInfo.getEnd(), maxDisplayEnd);
                        }
                    }
                }
            }

            // Early tasks due after the last merged event are appended, and maxDisplayEnd is
            // raised to a task end time.
            if (k < earlyTaskEventsSize) {
                tempVisibleRows.addAll(earlyTaskEvents.subList(k, earlyTaskEventsSize));
                TaskEvent taskEvent1 = (TaskEvent)taskEvents.get(timedTasks.get(earlyTaskEventsSize - 1).index);
                long endTiem = taskEvent1.getEndTime();
                maxDisplayEnd = Math.max(endTiem, maxDisplayEnd);
            }
            // Final order: merged tasks and recent events, events started over two hours ago,
            // spanning events, all-day events, and then timedEvents.
            tempVisibleRows.addAll(todayEndAllDayEvents);
            tempVisibleRows.addAll(nextDayEndAllDayEvents);
            tempVisibleRows.addAll(allDayEvents);
            tempVisibleRows.addAll(timedEvents);
            int normalEventCount = allDayEvents.size();
            // Any spanning, all-day or timedEvents row pushes maxDisplayEnd to tomorrow's start.
            if (timedEvents.size() + nextDayEndAllDayEvents.size() + normalEventCount > 0) {
                CalendarTime calendarTime = new CalendarTime(timeZone);
                calendarTime.setJulianDay(julianToday + 1);
                maxDisplayEnd = calendarTime.toMillis();
            }
        }
        getRefreshTimeOfAllInfo(currentTime);
        LinkedList<RowItem> allEvents = tempVisibleRows;
        // Example: 5 rows give overflowCount 2, and visibleRows then holds 3 rows plus one marker.
        overflowCount = allEvents.size() - 3;
        if (overflowCount > 0) {
            for (int display = 0; display < 3; ++display) {
                visibleRows.add(allEvents.get(display));
            }
            // The marker has kind 3 and index 0; its index points into neither list.
            visibleRows.add(new RowItem(3 , 0));
        } else {
            visibleRows.addAll(allEvents);
            int eventCount = allEvents.size();
            if (eventCount > 0) {
                RowItem eventItem = allEvents.getLast();
                int itemKind = eventItem.kind;
            }
        }
        for (int j = 0; j < allEvents.size(); j++) {
            RowItem eventItem = allEvents.get(j);
            if (1 == eventItem.kind) {
                EventModel event = (EventModel) eventModels.get(eventItem.index);
                break;
            }
        }
    }

    /**
     * Never returns null, so callers can read it even when no cursor was given.
     */
    public EventState getRefreshRowInfo() {
        return refreshRowInfo != null ? refreshRowInfo : new EventState();
    }

    public int getTotalEventCount() {
        return totalEventCount;
    }

    public long getNearestStartTime() {
        return nearestStartTime;
    }

    public int getOverflowCount() {
        return overflowCount;
    }

    public int getTaskCount() {
        return taskCount;
    }

    @Override
    public String toString() {
        // Only eventModels is printed; tasks and rows are not included.
        return System.lineSeparator() + "TodayCardRowModel [eventInfos=" + eventModels + "]";
    }

    /**
     * One display row: kind 1 indexes eventModels, kind 2 indexes taskEvents, and kind 3 is the
     * overflow marker.
     */
    public static final class RowItem {
        public final int kind;

        /**
         * Not final, because buildFromCursor remaps event rows from cursor order to sorted order
         * after creating them.
         */
        public int index;

        public int julianDay;

        /**
         * Set only for event rows, from the cloudData1 column; null for task and marker rows.
         */
        public String syncData;

        RowItem(int kind, int index) {
            this.kind = kind;
            this.index = index;
        }
    }
}
