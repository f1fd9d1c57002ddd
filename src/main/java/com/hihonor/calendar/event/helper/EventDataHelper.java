/*
 * Loads calendar event instances for a range of Julian days from the calendar content provider and
 * turns each row into an Event. The public loaders first check both calendar permissions and the
 * user's privacy consent. They then build where clauses for timed and all-day rows, query both
 * through instancesQuery, and refresh the static canceled and meeting id lists. After that they
 * build events from the all-day cursor and then the timed cursor. buildEventsFromCursor refreshes
 * cached resource strings and colors before deleteRepeatEvents reads rows, drops duplicates and
 * appends the rest. generateEventFromCursor reads most columns by fixed position, so projection
 * order must stay in step with it.
 */
package com.hihonor.calendar.event.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.EventsDeduplicationUtil;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.Entity.EventEntity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.EventBehavior;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.calendar.map.MapSupport;
import app.sms.MessageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * class to assist fetch event data.
 */
public class EventDataHelper {

    /**
     * SORT_EVENTS_BY.
     */
    private static final String SORT_EVENTS_BY = "begin ASC, end DESC, title ASC";
    /**
     * EXTENDED_MEETTING_STATUS_SELECTION_ARGS.
     */
    public static final String[] EXTENDED_MEETTING_STATUS_SELECTION_ARGS = {
            "meeting_status"
    };
    private static final String TAG = "EventDataHelper";
    /**
     * Number of columns appended when custom app data is loaded: package and URI.
     */
    private static final int CUSTOM_PACKAGE_COLUMN_SIZE = 2;
    /**
     * All-day rows sort by start day first; among equal starts, rows with a later end come first,
     * then by title.
     */
    private static final String SORT_ALLDAY_BY = "startDay ASC, begin ASC, end DESC, title ASC";
    /**
     * Base filter for timed rows; instancesQuery later wraps it and adds the visible=? condition.
     */
    private static final String EVENTS_WHERE = "dispAllday = 0 and deleted = 0";
    private static final String ALLDAY_WHERE = "dispAllday = 1 and deleted = 0";
    /**
     * Number of attendee columns appended in loadEventsBase: attendeeName, cal_sync4 and
     * attendeeRelationship.
     */
    private static final int CARD_ADD_COLUMN_SIZE = 3;
    /**
     * Number of behavior columns appended in loadEventsBase; generateEventFromCursor finds each of
     * them by name.
     */
    private static final int BEHAVIOR_ADD_COLUMN_SIZE = 7;

    private static final boolean IS_PROFILE = false;

    /**
     * Index 0 is read and index 1 is write; every loader requires both before querying.
     */
    private static final String[] CALENDARPERMISSIONS = {"android.permission.READ_CALENDAR",
            "android.permission.WRITE_CALENDAR"};
    /**
     * Set by buildEventsFromCursor from resources and read by generateEventFromCursor; it stays 0
     * if generateEventFromCursor runs before any build with rows.
     */
    private static int sNoColorColor;
    private static int sDefaultColor;
    /**
     * Also filled lazily by getEventTitleRelateBirthday when still null, so titles work even
     * before any build.
     */
    private static String sNoNameString;
    private static String sNoTitleString;
    /**
     * Replaced on each load with Utils.getCanceledEventsList; generateEventFromCursor marks an
     * event canceled when its id is in it.
     */
    private static List sCanceledEventList = new ArrayList();
    /**
     * Replaced on each load; an id found here makes an event a meeting event in
     * generateEventFromCursor.
     */
    private static List sMeetingEventList = new ArrayList();

    static {
        // Before Jelly Bean, the color column at index 3 is renamed to calendar_color in whichever
        // projection this device uses; generateEventFromCursor reads the color from index 3.
        if (!Utils.isJellybeanOrLater()) {
            if (HnUtils.isSupportConflictProcess()) {
                EventEntity.EVENT_PROJECTIONS_CONFLICT[3] = "calendar_color";
            } else {
                EventEntity.EVENT_PROJECTIONS[3] = "calendar_color";
            }
        }
    }

    /**
     * load the events of a single julian day.
     */
    public static void loadEvent(Context context, ArrayList<Event> eventsList,
            int julianDay) {
        // Without both permissions or consent the method returns early, and the caller's list
        // keeps its old contents because clearing happens later.
        if (context == null || !CommonUtils.hasPermission(context, CALENDARPERMISSIONS[0]) ||
                !CommonUtils.hasPermission(context, CALENDARPERMISSIONS[1]) || !PrivacyUtil
                .isUserAgree(context)) {
            return;
        }
        if (eventsList == null) {
            return;
        }
        // Cleared only after all checks pass, so the list then holds exactly this day's results.
        eventsList.clear();
        Cursor cEvents = null;
        Cursor cAllday = null;
        try {
            String where;
            String allDayWhere;
            // Status 2 is the declined attendee status in CalendarContract, so declined events are
            // filtered out in both queries when this preference is on.
            boolean hideDeclined = CommonUtils.getSharedPreferences(context)
                    .getBoolean("preferences_hide_declined", false);

            where = EVENTS_WHERE;
            allDayWhere = ALLDAY_WHERE;
            if (hideDeclined) {
                where = EVENTS_WHERE + " AND selfAttendeeStatus!=2";
                allDayWhere = ALLDAY_WHERE + " AND selfAttendeeStatus!=2";
            }
            // Rows tagged 1 in conflict_tag are excluded when the ignored-events setting is on;
            // the clause is added after the declined filter, so both can apply.
            if (ImportantTypeHelper.isHideIgnoredEvent(context)) {
                where = where + " AND conflict_tag!=1";
                allDayWhere = allDayWhere + " AND conflict_tag!=1";
            }
            String[] projection = null;
            if (HnUtils.isSupportConflictProcess()) {
                projection = EventEntity.getEventProjectionConflict();
            } else {
                projection = EventEntity.getEventProjection();
            }

            // Begin and end are both julianDay, so only instances touching that single day are
            // returned.
            cEvents =
                    instancesQuery(context.getContentResolver(), projection, julianDay, julianDay,
                            where, null, SORT_EVENTS_BY, false, false);
            cAllday =
                    instancesQuery(context.getContentResolver(), projection, julianDay, julianDay,
                            allDayWhere, null, SORT_ALLDAY_BY, false, false);

            // Both lists must be refreshed before building, because generateEventFromCursor reads
            // them for every row.
            sCanceledEventList.clear();
            sMeetingEventList.clear();
            sCanceledEventList = Utils.getCanceledEventsList(context);
            sMeetingEventList = Utils.getMeetingEventsList(context);
            // All-day events are appended before timed ones, because deleteRepeatEvents appends to
            // whatever the list already holds.
            buildEventsFromCursor(eventsList, cAllday, context, julianDay, julianDay);
            buildEventsFromCursor(eventsList, cEvents, context, julianDay, julianDay);
        } finally {
            // The first argument is null because this method opens only two cursors; closeCursor
            // skips nulls.
            closeCursor(null, cEvents, cAllday);
        }
    }

    /**
     * close the given cursors, skipping null ones.
     */
    private static void closeCursor(Cursor cEvent, Cursor cEvents, Cursor cAllday) {
        if (cEvents != null) {
            cEvents.close();
        }
        if (cAllday != null) {
            cAllday.close();
        }
        if (cEvent != null) {
            cEvent.close();
        }
    }

    /**
     * basic load event from cursor.
     */
    public static void loadEventsBase(Context context, ArrayList<Event> events, int startDay,
            int days, int id, AtomicInteger requestedQueryId, boolean isLoadAttendees,
            boolean isLoadBehvaiors, boolean isHideIgnored, boolean isLoadCustomApp) {
        Log.info(TAG, "loadEventsBase requestId: " + id);
        if (context == null || !CommonUtils.hasPermission(context, CALENDARPERMISSIONS[0]) ||
                !CommonUtils.hasPermission(context, CALENDARPERMISSIONS[1]) || !PrivacyUtil
                .isUserAgree(context)) {
            return;
        }
        if (events == null) {
            return;
        }
        events.clear();
        Cursor cEvents = null;
        Cursor cAllday = null;
        try {
            String where;
            String allDayWhere;
            boolean hideDeclined = CommonUtils.getSharedPreferences(context)
                    .getBoolean("preferences_hide_declined", false);
            // Inclusive last day; for example, startDay 2460000 with days 7 gives endDay 2460006,
            // and days 0 gives an empty range.
            int endDay = startDay + days - 1;
            where = EVENTS_WHERE;
            allDayWhere = ALLDAY_WHERE;
            String[] projection;
            if (HnUtils.isSupportConflictProcess()) {
                projection = EventEntity.getEventProjectionConflict();
            } else {
                // When no extra columns are requested this array is passed to the query as is;
                // Arrays.copyOf below creates new arrays, so appending never writes into it.
                projection = EventEntity.EVENT_PROJECTIONS;
            }
            // Extra columns are always appended after the base columns, so the fixed indexes read
            // in generateEventFromCursor stay valid. The appended ones are looked up by name.
            if (isLoadAttendees) {
                int length = projection.length;
                projection = Arrays.copyOf(projection, length + CARD_ADD_COLUMN_SIZE);
                projection[length] = "attendeeName";
                projection[length + 1] = "cal_sync4";
                projection[length + 2] = "attendeeRelationship";
            }
            // loadEventsWithBehaviors passes true for attendees as well, so in that path these
            // columns follow the three attendee columns.
            if (isLoadBehvaiors) {
                int length = projection.length;
                projection = Arrays.copyOf(projection, length + BEHAVIOR_ADD_COLUMN_SIZE);
                projection[length] = "action";
                projection[length + 1] = "behaviorClass";
                projection[length + 2] = "originalLocation";
                projection[length + 3] = "originalLocationSource";
                projection[length + 4] = "fixedLocation";
                projection[length + 5] = "fixedLocationSource";
                projection[length + 6] = "fixedLocationClass";
            }
            if (isLoadCustomApp) {
                int length = projection.length;
                projection = Arrays.copyOf(projection, length + CUSTOM_PACKAGE_COLUMN_SIZE);
                projection[length] = CalendarContract.Events.CUSTOM_APP_PACKAGE;
                projection[length + 1] = CalendarContract.Events.CUSTOM_APP_URI;
            }

            if (hideDeclined) {
                where = EVENTS_WHERE + " AND selfAttendeeStatus!=2";
                allDayWhere = ALLDAY_WHERE + " AND selfAttendeeStatus!=2";
            }
            // Taken as a parameter here, while loadEvent reads the setting itself; the public
            // wrappers pass the current setting.
            if (isHideIgnored) {
                where = where + " AND conflict_tag!=1";
                allDayWhere = allDayWhere + " AND conflict_tag!=1";
            }
            // Both queries run before the staleness check below, so a superseded request still
            // pays for the queries but builds nothing.
            cEvents = instancesQuery(context.getContentResolver(), projection, startDay, endDay,
                    where, null, SORT_EVENTS_BY, isLoadAttendees, isLoadBehvaiors);
            cAllday = instancesQuery(context.getContentResolver(), projection, startDay, endDay,
                    allDayWhere, null, SORT_ALLDAY_BY, isLoadAttendees, isLoadBehvaiors);

            sCanceledEventList.clear();
            sMeetingEventList.clear();
            sCanceledEventList = Utils.getCanceledEventsList(context);
            sMeetingEventList = Utils.getMeetingEventsList(context);

            // only build events for the latest request
            if (requestedQueryId == null || id != requestedQueryId.get()) {
                return;
            }
            // All-day rows are built first and then timed rows, matching loadEvent.
            buildEventsFromCursor(events, cAllday, context, startDay, endDay);
            buildEventsFromCursor(events, cEvents, context, startDay, endDay);
            Log.info(TAG, "events built, size: " + events.size());
        } finally {
            // Closed in finally so the cursors are released on the early staleness return and on
            // exceptions too.
            if (cEvents != null) {
                cEvents.close();
            }
            if (cAllday != null) {
                cAllday.close();
            }
        }
    }


    /**
     * load event list.
     */
    public static void loadEvents(Context context, ArrayList<Event> events, int startDay, int days,
            int id, AtomicInteger requestedQueryId) {
        // Uses the plain per-day instances URI with no extra columns and takes the hide-ignored
        // flag from the current setting.
        loadEventsBase(context, events, startDay, days, id, requestedQueryId, false, false,
                ImportantTypeHelper.isHideIgnoredEvent(context), false);
    }

    /**
     * load event list with event attendee name data.
     */
    public static void loadEventsWithAttendees(Context context, ArrayList<Event> events,
            int startDay, int days, int id, AtomicInteger requestedQueryId) {
        // Requests the attendee columns, which also makes instancesQuery use the attendee-aware
        // URI.
        loadEventsBase(context, events, startDay, days, id, requestedQueryId, true, false,
                ImportantTypeHelper.isHideIgnoredEvent(context), false);
    }

    /**
     * load event list with event attendee and behavior data.
     */
    public static void loadEventsWithBehaviors(Context context, ArrayList<Event> events,
            int startDay, int days, int id, AtomicInteger requestedQueryId) {
        // Requests both attendee and behavior columns; instancesQuery checks the behavior flag
        // first, so the behavior URI is used.
        loadEventsBase(context, events, startDay, days, id, requestedQueryId, true, true,
                ImportantTypeHelper.isHideIgnoredEvent(context), false);
    }

    /**
     * query event instance .
     */
    private static Cursor instancesQuery(ContentResolver contentResolver, String[] projection,
            int begin, int end, String where, String[] selectionArgs, String orderBy,
            boolean isLoadAttendees, boolean isLoadBehvaiors) {
        // Adds a visible=? condition bound to "1". For example, "dispAllday = 1 and deleted = 0"
        // becomes "(dispAllday = 1 and deleted = 0) AND visible=?" with arguments {"1"}. The
        // parentheses keep any OR in the caller's clause from escaping the visibility check.
        String newWhere = where;
        String[] newSelectionArgs = selectionArgs;
        String[] getEvents = new String[]{"1"};
        if (TextUtils.isEmpty(where)) {
            newWhere = "visible=?";
            newSelectionArgs = getEvents;
        } else {
            newWhere = "(" + where + ") AND visible=?";
            // The "1" goes last so it binds to the visible=? placeholder, which is the last one in
            // newWhere.
            if (newSelectionArgs != null && newSelectionArgs.length > 0) {
                newSelectionArgs = Arrays.copyOf(newSelectionArgs, newSelectionArgs.length + 1);
                newSelectionArgs[newSelectionArgs.length - 1] = getEvents[0];
            } else {
                newSelectionArgs = getEvents;
            }
        }
        Cursor cursor = null;
        Uri.Builder builder = null;
        // The behavior URI takes precedence over the attendee URI; with neither flag set, the
        // standard by-day instances URI is used.
        if (isLoadBehvaiors) {
            builder = Uri.parse("content://com.android.calendar/instances/whenbydaybehaviors")
                    .buildUpon();

        } else if (isLoadAttendees) {
            builder = Uri.parse("content://com.android.calendar/instances/whenbydayattendees")
                    .buildUpon();
        } else {
            builder = CalendarContract.Instances.CONTENT_BY_DAY_URI.buildUpon();
        }
        // Begin and end Julian days are added as path segments, for example .../2460000/2460006,
        // to select the day range.
        ContentUris.appendId(builder, begin);
        ContentUris.appendId(builder, end);
        Cursor eventCursor = null;
        try {
            eventCursor =
                    contentResolver.query(builder.build(), projection, newWhere, newSelectionArgs,
                            orderBy);
            // The provider cursor is closed in finally either way, so the caller only ever
            // receives what matrixCursorFromCursor returned.
            cursor = Utils.matrixCursorFromCursor(eventCursor);
        } catch (SQLiteException e) {
            Log.e(TAG, "SQLite query exception!");
        } catch (IllegalStateException ex) {
            Log.e(TAG, "SQLite query state is error!");
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, "instancesQuery SQLite illegal argument ex!");
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        return cursor;
    }

    /**
     * build event information from cursor.
     */
    private static void buildEventsFromCursor(ArrayList<Event> events, Cursor cursor,
            Context context, int startDay, int endDay) {
        // A null cursor, for example after a failed query, is logged; an empty cursor returns
        // quietly before any resource lookups.
        if (cursor == null || events == null || context == null) {
            Log.e(TAG, "buildEventsFromCursor: null cursor or null events list!");
            return;
        } else if (cursor.getCount() == 0) {
            return;
        }

        // Resource strings and colors are reloaded on every build, so locale or theme changes
        // reach the static fields before rows are converted.
        Resources resources = context.getResources();
        sNoTitleString = resources.getString(R.string.no_title_label);
        sNoColorColor = resources.getColor(R.color.event_center);
        sDefaultColor = resources.getColor(R.color.magic_color_1);
        sNoNameString = resources.getString(R.string.no_name);
        long gmtOff = TimeUtils.getCurrentGMTOff(context);
        deleteRepeatEvents(events, cursor, context, startDay, endDay, gmtOff);
    }

    /**
     * read events in the day range from the cursor, drop duplicates and add the rest to events.
     */
    private static void deleteRepeatEvents(ArrayList<Event> events, Cursor cursor, Context context,
            int startDay, int endDay, long gmtOff) {
        // maps holds every in-range event keyed by its position i, mDelete collects the duplicates
        // that are found, and sameEvents groups candidate duplicates by a time key.
        HashMap<Integer, Event> maps = new HashMap<Integer, Event>();
        ArrayList<BaseCalendarEvent> mDelete = new ArrayList<BaseCalendarEvent>();
        HashMap<String, ArrayList<Event>> sameEvents = new HashMap<String, ArrayList<Event>>();
        // Rewinds the cursor so every row is read even if it was moved earlier.
        cursor.moveToPosition(-1);
        int i = 0;
        boolean isHotelDetected = false;
        String currentSearchMinutes = "";
        while (cursor.moveToNext()) {
            Event e = generateEventFromCursor(cursor, context, gmtOff);
            // Overlap test against the requested range. With range 10..12, an event on days 8..10
            // is kept and one on days 13..14 is skipped. Only kept rows get a position, so
            // positions are dense.
            if (e.startDay <= endDay && e.endDay >= startDay) {
                e.setPosition(i);
                // The first event whose message contains "hotel" switches grouping. Groups built
                // so far are discarded, and all earlier kept events plus this one go into a single
                // group keyed by the formatted start of this event.
                if (!isHotelDetected && !TextUtils.isEmpty(e.getMessage())
                        && e.getMessage().contains("hotel")) {
                    sameEvents.clear();
                    Set<Map.Entry<Integer, Event>> set = maps.entrySet();
                    Iterator<Map.Entry<Integer, Event>> iterator = set.iterator();
                    isHotelDetected = true;
                    currentSearchMinutes = MessageUtils.formatDate(e.getStartMillis());
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, Event> entry = iterator.next();
                        Event event = entry.getValue();
                        if (event != null) {
                            if (sameEvents.containsKey(currentSearchMinutes)) {
                                ArrayList<Event> events1 = sameEvents.get(currentSearchMinutes);
                                events1.add(event);
                            } else {
                                ArrayList<Event> events2 = new ArrayList<Event>();
                                events2.add(event);
                                sameEvents.put(currentSearchMinutes, events2);
                            }
                        }
                    }
                    if (sameEvents.containsKey(currentSearchMinutes)) {
                        ArrayList<Event> events3 = sameEvents.get(currentSearchMinutes);
                        events3.add(e);
                    } else {
                        ArrayList<Event> events4 = new ArrayList<Event>();
                        events4.add(e);
                        sameEvents.put(currentSearchMinutes, events4);
                    }

                } else if (isHotelDetected) {
                    if (sameEvents.containsKey(currentSearchMinutes)) {
                        ArrayList<Event> events5 = sameEvents.get(currentSearchMinutes);
                        events5.add(e);
                    } else {
                        ArrayList<Event> events6 = new ArrayList<Event>();
                        events6.add(e);
                        sameEvents.put(currentSearchMinutes, events6);
                    }
                } else {
                    // Otherwise the key is the start time in whole minutes. Seconds and
                    // milliseconds are zeroed and the result is divided by 60000, so 09:30:45.500
                    // and 09:30:10 share a group but 09:31:00 does not.
                    CustTime s = new CustTime();
                    s.set(e.startMillis);
                    s.setSecond(0); // set zero for seconds.
                    s.setMillsecond(0); // set zero for millseconds.
                    String searchMinutes = String.valueOf(s.toMillis(true) / 60000L);
                    if (sameEvents.containsKey(searchMinutes)) {
                        ArrayList<Event> events7 = sameEvents.get(searchMinutes);
                        events7.add(e);
                    } else {
                        ArrayList<Event> events8 = new ArrayList<Event>();
                        events8.add(e);
                        sameEvents.put(searchMinutes, events8);
                    }
                }
                // Every in-range event is stored, including grouped ones; duplicates are removed
                // from maps afterwards by position.
                maps.put(i, e);
                i++;
            }
        }
        ArrayList<BaseCalendarEvent> mList1 = new ArrayList<>();
        Set<Map.Entry<String, ArrayList<Event>>> set = sameEvents.entrySet();
        Iterator<Map.Entry<String, ArrayList<Event>>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<Event>> entry = iterator.next();
            ArrayList<Event> list = entry.getValue();
            // A group with one event cannot contain a duplicate, so it is skipped.
            if (list == null || list.size() <= 1) {
                continue;
            }
            // Reset for each group. Each event is checked only against the events already kept in
            // the same group, and events not reported as deleted are kept for the checks that
            // follow.
            mList1.clear();
            int size = list.size();
            for (int index = 0; index < size; index++) {
                Event event = list.get(index);
                boolean deleted =
                        EventsDeduplicationUtil.isContainDeleteEvents(context, event, mList1,
                                mDelete);
                if (!deleted) {
                    mList1.add(event);
                }
            }
        }
        mList1.clear();
        sameEvents.clear();
        // Duplicates are removed from maps by the position set earlier with setPosition, so only
        // non-duplicates remain.
        int lenght = mDelete.size();
        for (int index = 0; index < lenght; index++) {
            maps.remove(Integer.valueOf(mDelete.get(index).getPosition()));
        }
        // The duplicates found are handed to deleteRepeatEvent before the list is cleared.
        EventsDeduplicationUtil.deleteRepeatEvent(context, mDelete);
        mDelete.clear();
        // Survivors are appended after any existing entries, so the timed build lands after the
        // all-day build. The order within one build follows HashMap iteration.
        events.addAll(maps.values());
    }

    /**
     * generate Event.
     */
    public static Event generateEventFromCursor(Cursor cursor, Context context, long gmtOff) {
        // Most columns are read by fixed index in the EventEntity projection, so reordering that
        // projection changes what lands in each field. Optional columns are found by name and
        // skipped when getColumnIndex returns -1.
        Event event = new Event();
        event.id = cursor.getLong(5);
        event.instanceId = cursor.getLong(8);
        event.title = cursor.getString(0);
        event.location = cursor.getString(1);
        event.description = cursor.getString(27); // description
        event.timezone = cursor.getString(4); //event timezone
        event.allDay = cursor.getInt(2) != 0; // allDay
        event.organizer = cursor.getString(17); // organizer
        event.guestsCanModify = cursor.getInt(18) != 0;
        long startMillis = cursor.getLong(6);
        long endMillis = cursor.getLong(7);
        event.originalStartMillis = startMillis;
        event.startMillis = startMillis;
        event.startTime = cursor.getInt(11);
        event.startDay = cursor.getInt(9);
        event.originalStartDay = event.startDay;
        event.originalStartTime = event.startTime;

        event.originalEndMillis = endMillis;
        event.endMillis = endMillis;
        event.endTime = cursor.getInt(12);
        event.endDay = cursor.getInt(10);
        event.originalEndDay = event.endDay;
        event.originalEndTime = event.endTime;
        event.hasAlarm = cursor.getInt(13) != 0;
        // event_uuid is required; getColumnIndexOrThrow throws IllegalArgumentException if the
        // projection lacks it.
        event.eventUuid = cursor.getString(cursor.getColumnIndexOrThrow("event_uuid"));
        event.setCalendarDisplayName(cursor
                .getString(cursor.getColumnIndex("calendar_displayName")));
        event.setCalendarUuid(
                cursor.getString(cursor.getColumnIndex("calendar_uuid")));
        int columnIndexOfPackageName =
                cursor.getColumnIndex(CalendarContract.Events.CUSTOM_APP_PACKAGE);
        // These columns exist only when loadEventsBase appended them, so the URI is read only when
        // the package column is present.
        if (columnIndexOfPackageName != -1) {
            event.setCustomAppPackage(cursor.getString(columnIndexOfPackageName));
            event.setCustomAppUri(cursor.getString(cursor.getColumnIndex(CalendarContract.Events
                    .CUSTOM_APP_URI)));
        }
        int eventTemplatePos = cursor.getColumnIndex("cloudData2");
        if (eventTemplatePos != -1) {
            event.setEventTemplate(cursor.getInt(eventTemplatePos));
        }

        // Present only when the attendee columns were requested; cal_sync4 may be overwritten
        // later from the conflict columns.
        int columnIndexOfAttendeeNamePos = cursor.getColumnIndex("attendeeName");
        if (columnIndexOfAttendeeNamePos != -1) {
            event.setAttendeeNames(cursor.getString(columnIndexOfAttendeeNamePos));
            event.setServiceKey(cursor.getString(cursor.getColumnIndex("cal_sync4")));
            event.setAttendeeRelationship(cursor.getString(cursor.getColumnIndex
                    ("attendeeRelationship")));
        }

        // originalLocation is used as the marker that the behavior columns were projected; the
        // other six are then read by name.
        int actionPos = cursor.getColumnIndex("originalLocation");
        if (actionPos != -1) {
            EventBehavior behavior = new EventBehavior();
            behavior.action = cursor.getString(cursor.getColumnIndex("action"));
            behavior.behaviorClass = cursor.getString(cursor.getColumnIndex("behaviorClass"));
            behavior.originalLocation = cursor.getString(actionPos);
            behavior.originalLocationSource = cursor.getString(cursor.getColumnIndex
                    ("originalLocationSource"));
            behavior.fixedLocation = cursor.getString(cursor.getColumnIndex("fixedLocation"));
            behavior.fixedLocationSource =
                    cursor.getString(cursor.getColumnIndex("fixedLocationSource"));
            behavior.fixedLocationClass =
                    cursor.getString(cursor.getColumnIndex("fixedLocationClass"));
            event.setBehavior(behavior);
        }
        // For timed events, a start or end day at or below 2440588 is treated as misaligned and
        // recomputed from the millis in the app's time zone.
        if (!event.allDay) {
            if (event.startDay <= 2440588) { // if misalignment
                CustTime eventTime = new CustTime();
                eventTime.set(event.startMillis);
                eventTime.setTimeZone(Utils.getTimeZone(context, null));
                event.startDay = TimeUtils.getJulianDay(event.startMillis, eventTime.getGmtoff());
            }
            if (event.endDay <= 2440588) {
                CustTime toTime = new CustTime();
                toTime.set(event.endMillis);
                toTime.setTimeZone(Utils.getTimeZone(context, null));
                event.endDay = TimeUtils.getJulianDay(event.endMillis, toTime.getGmtoff());
                // An end at exactly midnight belongs to the previous day. For example, 22:00 to
                // 00:00 the next day gives endDay = startDay + 1, which is decremented back to
                // startDay. Same-day events are left alone.
                int toTimeOfDayValue = toTime.getHour() * 60 + toTime.getMinute();
                if (toTimeOfDayValue == 0 && event.endDay > event.startDay) {
                    event.endDay--;
                }
            }
        }
        event.rRule = cursor.getString(14);
        String rDate = cursor.getString(15);
        // The event counts as repeating when it has either a recurrence rule or recurrence dates.
        if (TextUtils.isEmpty(event.rRule) && TextUtils.isEmpty(rDate)) {
            event.isRepeating = false;
        } else {
            event.isRepeating = true;
        }
        event.selfAttendeeStatus = cursor.getInt(16);
        event.imageType = cursor.getString(22);

        // Column 29 and column 28 are passed to MapSupport to fill the coordinates.
        MapSupport.setEventLongitudeAndLatitude(cursor, event, 29, 28);
        event.calendarId = cursor.getInt(19);
        // Birthday events must be all-day, repeating and in a birthday calendar. The contact id
        // comes from column 20, and a null or non-numeric value makes Long.parseLong throw
        // NumberFormatException, which falls back to -1.
        if (event.allDay && event.isRepeating && Utils.isBirthdayCalendar(context,
                event.calendarId)) {
            event.isBirthday = true;
            try {
                event.contactId = Long.parseLong(cursor.getString(20));
            } catch (NumberFormatException e) {
                Log.w(TAG, "generateEventFromCursor the sync data 2 column parse to long error");
                event.contactId = -1L;
            }
        } else {
            event.contactId = -1L;
            event.isBirthday = false;
        }

        // Runs after isBirthday is set, because the title is wrapped in the birthday format for
        // birthday events.
        event.title = getEventTitleRelateBirthday(context, event.title, event.isBirthday,
                event.getEventTemplate());

        // A non-null column 3 is turned into a display color with sDefaultColor as fallback; a
        // null column uses the no-color color.
        if (!cursor.isNull(3)) {
            event.color = HnUtils.getDisplayColorFromCursor(cursor, 3, sDefaultColor);
        } else {
            event.color = sNoColorColor;
        }
        long seriesBeginTime = cursor.getLong(23);
        // The first instance is the one whose start equals the series begin time in column 23.
        event.isFirstEventInSeries = event.startMillis == seriesBeginTime;
        event.syncId = cursor.getString(26);
        // A null owner becomes empty, so an event with no organizer is neither organizer-owned nor
        // matched. isOrganizer needs an exact match, while hasAttendees accepts a match that
        // ignores case.
        String owner = cursor.getString(24);
        if (owner == null) {
            owner = "";
        }
        event.isOrganizer = owner.equals(event.organizer);
        boolean hasAttendees = owner.equalsIgnoreCase(event.organizer);
        if (sCanceledEventList.contains(event.id)) {
            event.isCanceled = true;
        }
        // Non-birthday events become meeting events when the owner differs from the organizer or
        // the id is in the meeting list.
        if (!event.isBirthday && (!hasAttendees || sMeetingEventList.contains(event.id))) {
            event.isMeetingEvent = true;
        }

        // Only NumberFormatException is caught, and any field after the failing read keeps its
        // default.
        try {
            event.setEventCalendarType(cursor.getInt(30));
            event.setAvailability(cursor.getInt(31));
            event.setAccessLevel(cursor.getInt(32));
            event.meetingLink =
                    cursor.getString(cursor.getColumnIndex("meeting_link"));
            event.accountName = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ACCOUNT_NAME));
            event.accountType = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ACCOUNT_TYPE));
            if (HnUtils.isSupportConflictProcess()) {
                event.conflictTag = cursor.getInt(33);
                event.hasClockAlarm = cursor.getInt(34) == 1;
                event.importantType = event.conflictTag;
                event.setMessage(cursor.getString(cursor.getColumnIndex("cloudData1")));
                event.setServiceKey(cursor.getString(cursor.getColumnIndex("cal_sync4")));
            }
        } catch (NumberFormatException ex) {
            Log.w(TAG, "generateEventFromCursor getInt error");
        }
        // Editing is allowed only when the owner matches the organizer ignoring case, column 25 is
        // at least 500, and the account check passes; for example, 700 qualifies and 200 does not.
        boolean isProduceModel = cursor.getInt(25) >= 500;
        event.isCanModify = hasAttendees && isProduceModel
                && HnUtils.isCanModifyByAccountInfo(event.accountType, event.accountName);

        // For calendars that EduCalendarUtils recognizes by owner name, the three extra cloud
        // columns are copied when they are projected.
        if (EduCalendarUtils.isEduCalendarByName(owner)) {
            int calCloudData3Pos = cursor.getColumnIndex("calCloudData3");
            int cloudData4Pos = cursor.getColumnIndex("cloudData4");
            int cloudData5Pos = cursor.getColumnIndex("cloudData5");

            if (calCloudData3Pos != -1) {
                event.setCalCloudData3(cursor.getString(calCloudData3Pos));
            }

            if (cloudData4Pos != -1) {
                event.setCloudData4(cursor.getString(cloudData4Pos));
            }

            if (cloudData5Pos != -1) {
                event.setCloudData5(cursor.getString(cloudData5Pos));
            }
        }

        return event;
    }

    /**
     * get birthday event title; if title is empty, use the unnamed birthday title or the
     * no title label.
     */
    public static String getEventTitleRelateBirthday(final Context context, String title,
            boolean isBirthday, int eventTemplate) {
        // With no context, the title is returned unchanged, even when empty.
        if (context == null) {
            return title;
        }
        // Lazily fills the cached strings when this runs before any buildEventsFromCursor.
        if (sNoNameString == null) {
            sNoTitleString = context.getResources().getString(R.string.no_title_label);
            sNoNameString = context.getResources().getString(R.string.no_name);
        }
        String eventTitle = title;
        boolean birthdayTemplate;
        // Template value 2 is handled like a birthday even when isBirthday is false.
        if (eventTemplate == 2) {
            birthdayTemplate = true;
        } else {
            birthdayTemplate = false;
        }
        // Empty or null titles become the birthday format with the no-name string for birthdays,
        // or the no-title label otherwise. A non-empty title is wrapped in the birthday format
        // only for birthdays; for example, "Team lunch" on a normal event comes back unchanged.
        if (eventTitle == null || eventTitle.length() == 0) {
            if (isBirthday || birthdayTemplate) {
                eventTitle = context.getResources().getString(R.string.somebody_birthday,
                        sNoNameString);
            } else {
                eventTitle = sNoTitleString;
            }
        } else {
            if (isBirthday || birthdayTemplate) {
                eventTitle = context.getResources().getString(R.string.somebody_birthday,
                        eventTitle);
            }
        }
        return eventTitle;
    }
}
