/*
 * Loads calendar events in the background from the calendar content provider and turns them into
 * one flat list, where each day's events follow a single day-header item. A caller first picks a
 * mode with requestAgendaMode or searchAndSelect. loadInBackground then builds the projection,
 * selection and sort order for that mode, runs the query, and calls addDayEvents again and again
 * until the cursor is used up. One CalendarTime helper is set to the calendar time zone before
 * grouping, and it turns every start and end time into a Julian day. Results go through
 * deliverResult into cachedEvents, which onStartLoading sends again before it decides whether to
 * reload.
 */
package com.android.calendar.agenda;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import app.calendar.eventdata.EventDataHelper;

import com.android.calendar.CalendarUtils;
import com.android.calendar.MappingFunction;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.Duration;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.ImportantType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

public class AgendaEventLoader extends AsyncTaskLoader<ArrayList<SelectEventInfo>> {
    /**
     * addDayEvents reads every column listed here by name, with no check, so none of them may be
     * removed. calCloudData3 is only in the variant below, and its index is checked before it is
     * read. The two attendee columns are appended in loadInBackground.
     */
    public static final String[] EVENT_PROJECTION = {"_id", "dtstart", "dtend", "duration", "calendar_id", "displayColor", "allDay", "title", "eventLocation", "rrule", "event_calendar_type", "description", "event_image_type", "account_type", "organizer", "hasAlarm", "eventStatus", "lastDate", "accessLevel", "eventTimezone", "cal_sync4", "account_name", "calendar_displayName", "conflict_tag", "cloudData1", "calendar_uuid", "cloudData2", "meeting_link"};
    /**
     * Same columns with calCloudData3 appended; used when HnUtils.isSupportCalCloudData3 holds.
     */
    public static final String[] EVENT_PROJECTION_WITH_CAL_DATA3 = {"_id", "dtstart", "dtend", "duration", "calendar_id", "displayColor", "allDay", "title", "eventLocation", "rrule", "event_calendar_type", "description", "event_image_type", "account_type", "organizer", "hasAlarm", "eventStatus", "lastDate", "accessLevel", "eventTimezone", "cal_sync4", "account_name", "calendar_displayName", "conflict_tag", "cloudData1", "calendar_uuid", "cloudData2", "meeting_link", "calCloudData3"};
    private static final String TAG = "AgendaEventLoader";
    private Context context;
    /**
     * Last list delivered while not reset. onStartLoading sends it again, and onReset clears it to
     * null so the next start forces a load.
     */
    private ArrayList<SelectEventInfo> cachedEvents = null;
    /**
     * Only searchAndSelect with a non-empty query sets this, so an earlier search text stays in
     * force when a later call passes an empty one. It drives both the LIKE clause in
     * buildSelection and the bound arguments in loadInBackground.
     */
    private String searchText = null;
    /**
     * Read once from preferences in the constructor, so a change to the preference only takes
     * effect in a new loader. When true, both selections drop rows whose selfAttendeeStatus is 2,
     * the provider's declined status.
     */
    private boolean hideDeclined = false;
    // 65537: agenda mode, 65538: search and select mode
    private int queryMode = -1;
    /**
     * Event id to mark as selected in search-and-select mode; -1 by default.
     */
    private long selectedToDeleteId = -1;
    private CalendarTime timeHelper = null;
    private String mScheduleToken = null;
    /**
     * Handed to CalendarUtils.getTimeZoneId. When run, it fetches the zone id again, stores it in
     * mScheduleToken and applies it to timeHelper.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public final void run() {
            mScheduleToken = CalendarUtils.getTimeZoneId(context, this);
            timeHelper.setTimeZone(mScheduleToken);
        }
    };
    /**
     * May be null; loadInBackground checks it before taking a custom sort order from it.
     */
    private HwCustEventOrderSettings eventOrderSettings = (HwCustEventOrderSettings) HwCustUtils.createObj(HwCustEventOrderSettings.class, new Object[0]);

    public AgendaEventLoader(Context context) {
        super(context);
        this.context = context;
        this.timeHelper = new CalendarTime();
        this.hideDeclined = CalendarHelper2.getPreferences(context).getBoolean("preferences_hide_declined", false);
    }

    /**
     * Trims the text, then escapes the LIKE wildcards % and _ and the backslash escape character
     * itself. Backslash is replaced first so the backslashes added for % and _ are not doubled
     * again: "50%_a" becomes "50\%\_a". Null gives an empty string.
     */
    private static String escapeSearchText(String searchText) {
        if (searchText == null) {
            CalendarLog.logErrorDetail(TAG, "filterSearchText search text is null");
            return "";
        }
        String filterText = searchText.trim();
        for (String invalidStr : new String[]{"\\", "%", "_"}) {
            filterText = filterText.replace(invalidStr, "\\" + invalidStr);
        }
        return filterText;
    }

    /**
     * Selection for search-and-select mode: visible, not deleted, not the excluded account type,
     * and limited to the calendar ids from EventDataHelper joined into an IN list. The LIKE clause
     * adds six placeholders, a pattern and an escape character for each of title, location and
     * description. loadInBackground must bind them in that order when searchText is non-empty, and
     * bind none otherwise.
     */
    private String buildSelection() {
        String select = this.hideDeclined ? "visible=1 AND selfAttendeeStatus!=2 AND deleted = 0 AND account_type != 'com.android.hihonor.birthday'" : "visible=1 AND deleted = 0 AND account_type != 'com.android.hihonor.birthday'";
        String select2 = select + " AND calendar_id IN (" + ((String) EventDataHelper.getValidCalendarIds(this.context.getContentResolver()).stream().map(new MappingFunction(1)).collect(Collectors.joining(","))) + ")";
        if (!TextUtils.isEmpty(this.searchText)) {
            select2 = select2 + " AND (title LIKE ? escape ? OR eventLocation LIKE ? escape ? OR description LIKE ? escape ?)";
        }
        // With the full display range setting on, rows with conflict_tag 1 are left out.
        if (ImportantType.isDisplayRangeFull(this.context)) {
            select2 = select2 + " AND conflict_tag!=1";
        }
        StringBuilder selectionBuilder = new StringBuilder(select2);
        // The deduplication filter text is appended as it is, with no separator added.
        selectionBuilder.append(CalendarHelper2.getDeduplicationFilter(this.context));
        return selectionBuilder.toString();
    }

    /**
     * Adds the events of one day to the list, led by a day header item.
     * Returns the day of the next event when it falls on another day.
     */
    private int addDayEvents(Cursor cursor, ArrayList<SelectEventInfo> tmpList, int day) {
        // The first call from loadInBackground passes day 0, so the first row's day differs and
        // the method returns at once without moving the cursor. Each later call starts from the
        // day returned. For rows on days 100, 100, 101: call(0) returns 100; call(100) adds a
        // header and two events, meets 101 and returns 101 with the cursor still on that row;
        // call(101) adds a header and the last event, then moveToNext fails.
        int currentDay = day;
        boolean isFirstOfDay = true;
        while (!cursor.isAfterLast()) {
            long startTime = cursor.getLong(cursor.getColumnIndex("dtstart"));
            CalendarTime timeHelper = this.timeHelper;
            timeHelper.set(startTime);
            currentDay = timeHelper.toJulianDay();
            // Grouping uses only the start day and relies on rows being ordered by dtstart. If a
            // sort order mixes days, the same day gets another header.
            if (currentDay != day) {
                return currentDay;
            }
            int startDay = currentDay;
            // Only the first row of a day adds the header, which carries that row's start day, the
            // day and its conflict tag.
            if (isFirstOfDay) {
                int conflictType = ImportantType.getConflictTag(cursor);
                tmpList.add(new SelectEventInfo(1, 0L, 0L, null, null, null, startDay, 0, 0L, 0L, day, 0, 0, false, false, null, 0, null, null, conflictType, null));
            }
            // A null dtend reads as 0, so the end is worked out from the duration string instead;
            // "PT1H" gives start + 3,600,000 ms. A duration that is empty or cannot be parsed
            // gives a zero-length event.
            long endTime = cursor.getLong(cursor.getColumnIndex("dtend"));
            String duration = cursor.getString(cursor.getColumnIndex("duration"));
            if (endTime == 0L) {
                if (!TextUtils.isEmpty(duration)) {
                    try {
                        Duration d = new Duration();
                        d.parse(duration);
                        endTime = startTime + d.getMillis();
                    } catch (DateException e) {
                        CalendarLog.logErrorDetail(TAG, "some dateException error may happened");
                        endTime = startTime;
                    }
                } else {
                    endTime = startTime;
                }
            }
            // Reuses the shared helper to get the end's Julian day. An event from 23:00 to 00:00
            // therefore ends on the next day and is flagged multi-day below.
            timeHelper.set(endTime);
            SelectEventInfo eventInfo = new SelectEventInfo();
            eventInfo.setBegin(cursor.getLong(cursor.getColumnIndex("dtstart")));
            eventInfo.setEnd(endTime);
            eventInfo.setCalendarId(cursor.getLong(cursor.getColumnIndex("calendar_id")));
            // Events from birthday-account calendars get type 2; all others get type 0.
            if (CalendarUtils.isBirthdayAccount(eventInfo.getCalendarId(), this.context)) {
                eventInfo.setEventType(2);
            } else {
                eventInfo.setEventType(0);
            }
            eventInfo.setStartDay(startDay);
            eventInfo.setEndDay(timeHelper.toJulianDay());
            currentDay = day;
            eventInfo.setDay(day);
            eventInfo.setIsSetDayHead(isFirstOfDay);
            eventInfo.setDisplayColor(cursor.getInt(cursor.getColumnIndex("displayColor")));
            eventInfo.setIsAllDay(cursor.getInt(cursor.getColumnIndex("allDay")) == 1);
            eventInfo.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            eventInfo.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            eventInfo.setEventImageType(cursor.getString(cursor.getColumnIndex("event_image_type")));
            eventInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            eventInfo.setRepeatRule(cursor.getString(cursor.getColumnIndex("rrule")));
            eventInfo.setLocation(cursor.getString(cursor.getColumnIndex("eventLocation")));
            eventInfo.setEventCalendar(cursor.getInt(cursor.getColumnIndex("event_calendar_type")));
            eventInfo.setAccountType(cursor.getString(cursor.getColumnIndex("account_type")));
            eventInfo.setOrganizer(cursor.getString(cursor.getColumnIndex("organizer")));
            eventInfo.setServiceKey(cursor.getString(cursor.getColumnIndex("cal_sync4")));
            eventInfo.setAccountName(cursor.getString(cursor.getColumnIndex("account_name")));
            eventInfo.setDisplayName(cursor.getString(cursor.getColumnIndex("calendar_displayName")));
            // Without attendee-query support the attendee columns are not in the projection, so
            // this branch only logs and keeps the organizer value read above.
            if (!HnUtils.isSupportAttendeeQuery(this.context)) {
                CalendarLog.logErrorDetail(TAG, "cursor/eventInfo is null");
            } else {
                eventInfo.setOrganizer(cursor.getString(cursor.getColumnIndex("organizer")));
                String attendeesName = cursor.getString(cursor.getColumnIndex("attendeeName"));
                String attendeesRelation = cursor.getString(cursor.getColumnIndex("attendeeRelationship"));
                // Names and relationships are parallel lists separated by the ideographic comma. A
                // first entry with relationship "2" becomes the organizer and the rest join the
                // attendees; otherwise every name joins the attendees. "A、B、C" with "2、1、1" gives
                // organizer A, attendees "B、C" and an attendee size of 3.
                if (!TextUtils.isEmpty(attendeesName) && !TextUtils.isEmpty(attendeesRelation)) {
                    String[] attendeesNameList = attendeesName.split("\u3001");
                    String[] attendeesRelationList = attendeesRelation.split("\u3001");
                    eventInfo.setAttendeeSize(attendeesNameList.length);
                    for (int i = 0; i < attendeesNameList.length; i++) {
                        if (i == 0 && attendeesRelationList[i].equals("2")) {
                            eventInfo.setOrganizer(attendeesNameList[i]);
                        } else if (i == 0) {
                            eventInfo.setAttendees(attendeesNameList[i]);
                        } else if (i == 1 && TextUtils.isEmpty(eventInfo.getAttendees())) {
                            eventInfo.setAttendees(attendeesNameList[i]);
                        } else {
                            eventInfo.setAttendees(eventInfo.getAttendees().concat("\u3001").concat(attendeesNameList[i]));
                        }
                    }
                } else {
                    // Without attendee data, the organizer read from the column is cleared.
                    eventInfo.setOrganizer(null);
                }
            }
            eventInfo.setType(0);
            eventInfo.setSelected(false);
            eventInfo.setFlag(0);
            eventInfo.setIsMultiDayEvent(eventInfo.getEndDay() != eventInfo.getStartDay());
            eventInfo.setImportantType(ImportantType.getConflictTag(cursor));
            eventInfo.setExtendInfo(cursor.getString(cursor.getColumnIndex("hasAlarm")), cursor.getString(cursor.getColumnIndex("eventStatus")), cursor.getLong(cursor.getColumnIndex("lastDate")), cursor.getInt(cursor.getColumnIndex("accessLevel")), cursor.getString(cursor.getColumnIndex("eventTimezone")), cursor.getString(cursor.getColumnIndex("duration")));
            eventInfo.setMessage(cursor.getString(cursor.getColumnIndex("cloudData1")));
            eventInfo.setCalendarUuid(cursor.getString(cursor.getColumnIndex("calendar_uuid")));
            eventInfo.setEventTemplate(cursor.getInt(cursor.getColumnIndex("cloudData2")));
            eventInfo.setMeetingLink(cursor.getString(cursor.getColumnIndex("meeting_link")));
            if (EduCalendarUtils.isEduCalendarByName(eventInfo.getAccountName())) {
                // Only the projection with calCloudData3 holds this column, hence the index check.
                int columnIndex = cursor.getColumnIndex("calCloudData3");
                if (columnIndex != -1) {
                    eventInfo.setCalCloudData3(cursor.getString(columnIndex));
                }
            }
            tmpList.add(eventInfo);
            long eventId = cursor.getLong(cursor.getColumnIndex("_id"));
            // Marks the event chosen for deletion. This runs after the add, on the same object the
            // list holds.
            if (this.queryMode == 65538 && eventId == this.selectedToDeleteId) {
                eventInfo.setSelected(true);
            }
            // At the end of the cursor this returns the unchanged day, and the loop in
            // loadInBackground then sees isAfterLast and stops.
            if (!cursor.moveToNext()) {
                return currentDay;
            }
            isFirstOfDay = false;
        }
        // Reached only when the method is called with the cursor already past the last row.
        CalendarLog.logInfoDetail(TAG, "cursor isAfterLast return");
        return currentDay;
    }

    /**
     * Only sets fields; the next loadInBackground reads them.
     */
    public final void searchAndSelect(long eventId, String query) {
        setSelectedToDeleteId(eventId);
        if (!TextUtils.isEmpty(query)) {
            this.searchText = query;
        }
        this.queryMode = 65538;
    }

    public final void requestAgendaMode() {
        this.queryMode = 65537;
    }

    @Override
    public final ArrayList<SelectEventInfo> loadInBackground() {
        String sortOrder;
        CalendarLog.logInfoDetail(TAG, "EventsLoader loadInBackground");
        CalendarLog.logInfoDetail(TAG, "load Event, loadAgendaForDelete");
        HwCustEventOrderSettings hwCustEventOrderSettings = this.eventOrderSettings;
        // A custom sort order replaces the default. The default starts with dtstart ASC, which the
        // day grouping in addDayEvents depends on.
        if (hwCustEventOrderSettings != null && hwCustEventOrderSettings.isEventOrderEnabled()) {
            sortOrder = hwCustEventOrderSettings.getEventSortOrder();
        } else {
            sortOrder = "dtstart ASC, allDay DESC, dtstart ASC, dtend DESC, title ASC";
        }
        String[] projection = HnUtils.isSupportCalCloudData3() ? EVENT_PROJECTION_WITH_CAL_DATA3 : EVENT_PROJECTION;
        // Grows the array by two and fills the new slots with the attendee columns.
        if (HnUtils.isSupportAttendeeQuery(this.context)) {
            int i = projection.length;
            projection = Arrays.copyOf(projection, i + 2);
            projection[i] = "attendeeName";
            projection[i + 1] = "attendeeRelationship";
        }
        // The attendee columns are only requested together with this events-attendees URI.
        Uri baseUri = HnUtils.isSupportAttendeeQuery(this.context) ? Uri.parse("content://com.android.calendar/eventsattendees") : CalendarContract.Events.CONTENT_URI;
        Cursor cursor = null;
        try {
            // While queryMode is still -1, neither branch queries, the cursor stays null and an
            // empty list is returned.
            int mode = this.queryMode;
            if (mode == 65538) {
                if (!TextUtils.isEmpty(this.searchText)) {
                    // Wraps the escaped text in % for a contains match. Each pattern is paired
                    // with the backslash escape character, matching the six placeholders from
                    // buildSelection.
                    String selectionStr = "%" + escapeSearchText(this.searchText) + "%";
                    cursor = this.context.getContentResolver().query(baseUri, projection, buildSelection(), new String[]{selectionStr, "\\", selectionStr, "\\", selectionStr, "\\"}, sortOrder);
                } else {
                    // Search mode without text: buildSelection adds no placeholders, so no
                    // arguments are bound.
                    cursor = this.context.getContentResolver().query(baseUri, projection, buildSelection(), null, sortOrder);
                }
            } else if (mode == 65537) {
                // Agenda mode builds its own selection, without the calendar-id list, the
                // account-type exclusion or the search clause used in search mode.
                ContentResolver contentResolver = this.context.getContentResolver();
                String selection;
                if (this.hideDeclined) {
                    selection = "visible=1 AND selfAttendeeStatus!=2 AND deleted = 0";
                } else {
                    selection = "visible=1 AND deleted = 0";
                }
                cursor = contentResolver.query(baseUri, projection, (ImportantType.isDisplayRangeFull(this.context) ? selection.concat(" AND conflict_tag!=1") : selection) + CalendarHelper2.getDeduplicationFilter(this.context), null, sortOrder);
            } else {
                CalendarLog.logInfoDetail(TAG, "loadAgendaForSelect is unknown");
            }
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail(TAG, "some permission error may happened");
        }
        ArrayList<SelectEventInfo> tmpList;
        if (cursor == null) {
            CalendarLog.logErrorDetail(TAG, "cursor is null");
            tmpList = new ArrayList<>(10);
        } else {
            // On an empty cursor moveToFirst leaves it after the last row, so the grouping loop
            // never runs.
            cursor.moveToFirst();
            CalendarLog.logInfoDetail(TAG, "cursor size = " + cursor.getCount());
            // The zone must be set before grouping, since every Julian-day conversion uses
            // timeHelper.
            String timeZoneId = CalendarUtils.getTimeZoneId(this.context, this.refreshRunnable);
            this.timeHelper.setTimeZone(timeZoneId);
            tmpList = new ArrayList<>(10);
            try {
                CalendarLog.logInfoDetail(TAG, "getAgendaList begin");
                int day = 0;
                while (!cursor.isAfterLast()) {
                    // Each call uses up one day's rows; the first call, with day 0, only finds the
                    // first day.
                    day = addDayEvents(cursor, tmpList, day);
                }
                CalendarLog.logInfoDetail(TAG, "getAgendaList end");
            } finally {
                cursor.close();
            }
        }
        return tmpList;
    }

    @Override
    public final void deliverResult(ArrayList<SelectEventInfo> data) {
        ArrayList<SelectEventInfo> selectEvents = data;
        CalendarLog.logInfoDetail(TAG, "deliverResult data ");
        if (isReset()) {
            CalendarLog.logInfoDetail(TAG, "deliverResult is reset.");
        } else {
            this.cachedEvents = selectEvents;
            super.deliverResult(selectEvents);
        }
    }

    @Override
    protected final void onReset() {
        CalendarLog.logInfoDetail(TAG, "onReset");
        super.onReset();
        // Cancels any running load and drops the cache, so the next start loads again.
        cancelLoad();
        this.cachedEvents = null;
    }

    @Override
    protected final void onStartLoading() {
        CalendarLog.logInfoDetail(TAG, "onStartLoading");
        // Sends any cached list right away, then reloads when the content-changed flag was set or
        // nothing is cached yet.
        if (this.cachedEvents != null) {
            CalendarLog.logInfoDetail(TAG, "deliverResult data ");
            if (isReset()) {
                CalendarLog.logInfoDetail(TAG, "deliverResult is reset.");
            } else {
                this.cachedEvents = this.cachedEvents;
                super.deliverResult(this.cachedEvents);
            }
        }
        if (takeContentChanged() || this.cachedEvents == null) {
            forceLoad();
        }
    }

    @Override
    protected final void onStopLoading() {
        CalendarLog.logInfoDetail(TAG, "onStopLoading");
        cancelLoad();
    }

    public void setSelectedToDeleteId(long id) {
        this.selectedToDeleteId = id;
    }
}
