/*
 * Loads, on a background thread, the calendar events a user can pick from for deleting or sharing,
 * as one flat list with a day-header entry before each day's events. The caller sets the load
 * type, optional search text and the id to preselect; the loader framework then calls
 * loadInBackground, which builds a selection for that type, queries the events provider or an
 * events-with-attendees URI, and turns the cursor into SelectEventInfo entries. One CustTime in
 * mTime is shared by the day grouping and the per-event conversion, so it is set again before each
 * day is read. The latest list is cached for redelivery and dropped on reset.
 */
package com.android.calendar.agenda;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.Duration;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.ImportantTypeHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * getSelectedPosition reports the list index set during the last delete-type load, and cached
 * results survive stop and restart.
 */
public class SelectEventsLoader extends AsyncTaskLoader<ArrayList<SelectEventInfo>> {
    private static final int ALL_DAY_TYPE = 1;
    private static final int DEFAULT_ARRAY_LIST_SIZE = 10;
    private static final String ESCAPE_TEXT = "\\";
    /**
     * Load types passed to setLoadType; any other value makes loadAgendaForSelect run no query and
     * return an empty list.
     */
    public static final int LOAD_TYPE_DELETE = 0x10002;
    public static final int LOAD_TYPE_SHARE = 0x10001;
    private static final String ORGANIZER_FLAG = "2";
    private static final int PROJECTION_ADD_LEN = 2;
    private static final String SEPARATOR = "、";
    private static final String TAG = "AgendaEventLoader";
    /**
     * The reads in this class look columns up by name through getColumnIndex, so their order here
     * does not matter to them; getProjection may append two attendee columns.
     */
    public static final String[] PROJECTION = {"_id", "dtstart", "dtend", "duration", "calendar_id", "displayColor", "allDay",
            "title", "eventLocation", "rrule", "event_calendar_type", "description", "event_image_type", "account_type",
            "organizer", "hasAlarm", "eventStatus", "lastDate", "accessLevel", "eventTimezone", "cal_sync4",
            "account_name", "calendar_displayName", "conflict_tag", "cloudData1", "calendar_uuid", "cloudData2", "meeting_link"};
    /**
     * Same columns plus calCloudData3, used when HnUtils reports support for it;
     * getSelectEventInfo reads that column only if the cursor has it.
     */
    public static final String[] PROJECTION_CAL_CLOUD_DATA3 = {"_id", "dtstart", "dtend", "duration", "calendar_id",
            "displayColor", "allDay", "title", "eventLocation", "rrule", "event_calendar_type", "description",
            "event_image_type", "account_type", "organizer", "hasAlarm", "eventStatus", "lastDate", "accessLevel",
            "eventTimezone", "cal_sync4", "account_name", "calendar_displayName", "conflict_tag", "cloudData1",
            "calendar_uuid", "cloudData2", "meeting_link", "calCloudData3"};

    /**
     * Shared scratch time: set to an event's start for day grouping and to its end before
     * getSelectEventInfo, and switched to the current zone before each load.
     */
    private CustTime mTime;
    private String mTimeZone = null;
    private String mSearchText = null;
    private int mLoadType = -1;
    private long mId = -1;
    private Context mContext;
    /**
     * Passed to Utils.getTimeZone as a callback; running it re-reads the zone and switches mTime
     * to it, so later day numbers use the new zone.
     */
    private final Runnable mTimeZoomUpdater = new Runnable() {
        @Override
        public void run() {
            mTimeZone = Utils.getTimeZone(mContext, this);
            mTime.switchTimezone(mTimeZone);
        }
    };
    /**
     * Last delivered result; when non-null, onStartLoading can redeliver it without waiting for a
     * query.
     */
    private ArrayList<SelectEventInfo> mEventsInfos = null;
    /**
     * Index of the preselected event in the result list, header rows included; it keeps its
     * earlier value when no row matches mId.
     */
    private int mSelectedPosition = 0;
    /**
     * Read once at construction, so a change to the preference takes effect only for a new loader.
     */
    private boolean mIsHideDeclined = false;
    /**
     * May be null, which loadAgendaForSelect checks before using the custom sort order.
     */
    private HwCustEventOrderSettings mEventOrderSettings = (HwCustEventOrderSettings) HwCustUtils.createObj(
            HwCustEventOrderSettings.class, new Object[]{});

    public SelectEventsLoader(Context context) {
        super(context);
        mContext = context;
        mTime = new CustTime();
        mIsHideDeclined = CommonUtils.getSharedPreferences(context).getBoolean("preferences_hide_declined", false);
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText;
    }

    public void setLoadType(int type) {
        mLoadType = type;
    }

    // Escapes the LIKE wildcards so the search text is matched literally.
    private String filterSearchText(String search) {
        // Null gives an empty string rather than an exception.
        if (search == null) {
            Log.error(TAG, "filterSearchText search text is null");
            return "";
        }
        String searchText = search.trim();
        // The backslash must be escaped first: if it were escaped after %, the escapes already
        // added would be doubled, turning \% into \\%. Example: 50%_off becomes 50\%\_off.
        for (String searchWord : new String[] {ESCAPE_TEXT, "%", "_"}) {
            searchText = searchText.replace(searchWord, ESCAPE_TEXT + searchWord);
        }
        return searchText;
    }

    private String buildQueryEventDeleteSelection() {
        // Birthday-account events are left out of the delete candidates; the share selection keeps
        // them.
        String selection = "visible=1 AND deleted = 0 AND account_type != 'com.android.hihonor.birthday'";
        // selfAttendeeStatus 2 is the declined status in CalendarContract, so declined invitations
        // are hidden when the preference is on.
        if (mIsHideDeclined) {
            selection = "visible=1 AND selfAttendeeStatus!=2 AND deleted = 0 AND account_type != 'com.android.hihonor.birthday'";
        }
        // Three LIKE-with-escape pairs, bound in loadAgendaForSelect as a pattern followed by the
        // escape character, for title, location and description in that order.
        if (isInSearchEvents()) {
            selection = selection + " AND (title LIKE ? escape ?" + " OR eventLocation LIKE ? escape ?"
                    + " OR description LIKE ? escape ?)";
        }
        // Added only when ImportantTypeHelper reports that ignored events should be hidden.
        if (ImportantTypeHelper.isHideIgnoredEvent(mContext)) {
            selection = selection + " AND conflict_tag!=1";
        }
        return selection;
    }

    /**
     * Sharing never filters by search text, so mSearchText has no effect for LOAD_TYPE_SHARE.
     */
    private String buildQueryShareEventSelection() {
        String selection = "visible=1 AND deleted = 0";
        if (mIsHideDeclined) {
            selection = "visible=1 AND selfAttendeeStatus!=2 AND deleted = 0";
        }
        if (ImportantTypeHelper.isHideIgnoredEvent(mContext)) {
            selection = selection + " AND conflict_tag!=1";
        }
        return selection;
    }

    /**
     * Only delete-type loads compare rows against this id.
     */
    public void setSelectedToDeleteId(long id) {
        mId = id;
    }

    /**
     * Returns a list on every path: it is empty when the type is unknown, permission is denied or
     * the provider returns no cursor.
     */
    private ArrayList<SelectEventInfo> loadAgendaForSelect() {
        Log.info(TAG, "load Event, loadAgendaForDelete");
        Cursor cursor = null;
        // Start time comes first, so each day's rows arrive together; getAgendaList relies on this
        // to emit one header per day.
        String instancesSortOrder = "dtstart ASC, allDay DESC, dtstart ASC, dtend DESC, title ASC";
        if (mEventOrderSettings != null && mEventOrderSettings.isEventOrderEnabled()) {
            instancesSortOrder = mEventOrderSettings.getEventSortOrder();
        }
        // The projection and the URI use the same attendee check, so the two extra columns are
        // requested only from the attendees URI.
        String[] projection = getProjection();
        Uri queryUri = getQueryUri();
        try {
            if (mLoadType == LOAD_TYPE_DELETE) {
                if (isInSearchEvents()) {
                    // Example: search text a_b becomes the pattern %a\_b%, which matches any field
                    // containing a_b literally.
                    String searchText = "%" + filterSearchText(mSearchText) + "%";
                    cursor = mContext.getContentResolver().query(queryUri, projection,
                            buildQueryEventDeleteSelection(),
                            new String[] {searchText, ESCAPE_TEXT, searchText, ESCAPE_TEXT, searchText, ESCAPE_TEXT},
                            instancesSortOrder);
                } else {
                    cursor = mContext.getContentResolver().query(queryUri, projection,
                            buildQueryEventDeleteSelection(), null, instancesSortOrder);
                }
            } else if (mLoadType == LOAD_TYPE_SHARE) {
                cursor = mContext.getContentResolver().query(queryUri, projection, buildQueryShareEventSelection(), null,
                        instancesSortOrder);
            } else {
                Log.info(TAG, "loadAgendaForSelect is unknown");
            }
        } catch (SecurityException e) {
            Log.error(TAG, "some permission error may happened");
        }
        if (cursor == null) {
            Log.error(TAG, "cursor is null");
            return new ArrayList<SelectEventInfo>(DEFAULT_ARRAY_LIST_SIZE);
        }
        // On an empty cursor this leaves the position after the last row, so getAgendaList's loop
        // ends at once and returns an empty list.
        cursor.moveToFirst();
        Log.info(TAG, "cursor size = " + cursor.getCount());
        // Switching mTime here makes every julian day computed below use the current calendar
        // zone.
        String timeZone = Utils.getTimeZone(mContext, mTimeZoomUpdater);
        mTime.switchTimezone(timeZone);
        return getAgendaList(cursor);
    }

    /**
     * Public so other classes can ask for the same base columns; it never includes the attendee
     * columns that getProjection adds.
     */
    public static String[] getCalendarProjection() {
        if (HnUtils.isSupportCalCloudData3()) {
            return PROJECTION_CAL_CLOUD_DATA3;
        }
        return PROJECTION;
    }

    private String[] getProjection() {
        String[] projection = getCalendarProjection();
        if (HnUtils.isSupportAttendeeQuery(mContext)) {
            // copyOf pads the two new slots with null, and the next two lines fill them.
            projection = Arrays.copyOf(projection, projection.length + PROJECTION_ADD_LEN);
            projection[projection.length - 2] = "attendeeName";
            projection[projection.length - 1] = "attendeeRelationship";
        }
        return projection;
    }

    private Uri getQueryUri() {
        if (HnUtils.isSupportAttendeeQuery(mContext)) {
            return Uri.parse("content://com.android.calendar/eventsattendees");
        }
        return CalendarContract.Events.CONTENT_URI;
    }

    /**
     * Each inner call either handles one day's rows or, on the first pass, only reads the first
     * day number. Starting from 0, the first call returns that row's day J without moving the
     * cursor, and the next call emits J's header and events and returns the following day. The
     * cursor is closed even if a row read throws.
     */
    private ArrayList<SelectEventInfo> getAgendaList(Cursor cursor) {
        int previousJulianDay = 0;
        ArrayList<SelectEventInfo> mAgendaListList = new ArrayList<SelectEventInfo>(DEFAULT_ARRAY_LIST_SIZE);
        try {
            Log.info(TAG, "getAgendaList begin");
            while (!cursor.isAfterLast()) {
                previousJulianDay = getAgendaList(cursor, mAgendaListList, previousJulianDay);
            }
            Log.info(TAG, "getAgendaList end");
            return mAgendaListList;
        } finally {
            cursor.close();
        }
    }

    // Adds the events of one day; returns the julian day of the next event when the day changes.
    private int getAgendaList(Cursor cursor, ArrayList<SelectEventInfo> agendaListList, int previousJulianDay) {
        int julianDay;
        // Reset on every call, so only the first event of this day gets a header row.
        boolean isFirstEvent = true;
        SelectEventInfo agendaInfo = null;
        while (true) {
            if (cursor.isAfterLast()) {
                Log.info(TAG, "cursor isAfterLast return");
                break;
            }
            long startTime = cursor.getLong(cursor.getColumnIndex("dtstart"));
            mTime.set(startTime);
            julianDay = CustTime.getJulianDay(mTime.toMillis(false), mTime.getGmtoff());
            // Returning without moveToNext leaves this row for the next call, which treats it as
            // the first event of its day.
            if (julianDay != previousJulianDay) {
                return julianDay;
            }
            if (isFirstEvent) {
                // Here julianDay equals previousJulianDay, so both day values passed to the header
                // are the same day; its important type comes from the day's first row.
                int type = ImportantTypeHelper.getImportantValue(cursor);
                agendaInfo = new SelectEventInfo(ALL_DAY_TYPE, 0, 0, null, null, null, julianDay, 0, 0, 0, previousJulianDay, 0, 0, false, false, null, 0, null, null, type, null);
                agendaListList.add(agendaInfo);
            }
            // A dtend of 0 makes getEnd compute the end from the duration column instead.
            long endTime = getEnd(cursor.getLong(cursor.getColumnIndex("dtend")), startTime, cursor.getString(cursor.getColumnIndex("duration")));
            // getSelectEventInfo takes its end day from mTime, so mTime must hold the event end
            // before that call.
            mTime.set(endTime);
            SelectEventInfo eventInfo = getSelectEventInfo(cursor, julianDay, previousJulianDay, endTime, isFirstEvent);
            agendaListList.add(eventInfo);
            long eventId = cursor.getLong(cursor.getColumnIndex("_id"));
            // The position counts header rows, so it indexes directly into the returned list.
            if (mLoadType == LOAD_TYPE_DELETE && eventId == mId) {
                eventInfo.setSelected(true);
                mSelectedPosition = agendaListList.size() - 1;
            }
            isFirstEvent = false;
            // At the last row the loop stops and previousJulianDay is returned unchanged; the
            // outer loop then sees isAfterLast and finishes.
            if (!cursor.moveToNext()) {
                break;
            }
        }
        return previousJulianDay;
    }

    /**
     * Builds one event entry from the current cursor row without moving the cursor.
     */
    private SelectEventInfo getSelectEventInfo(Cursor cursor, int startDay, int day, long end, boolean isFirstEvent) {
        SelectEventInfo eventInfo = new SelectEventInfo();
        eventInfo.setBegin(cursor.getLong(cursor.getColumnIndex("dtstart")));
        eventInfo.setEnd(end);
        eventInfo.setCalendarId(cursor.getLong(cursor.getColumnIndex("calendar_id")));
        if (Utils.isBirthdayCalendar(mContext, eventInfo.getCalendarId())) {
            eventInfo.setEventType(2);
        } else {
            eventInfo.setEventType(0);
        }
        eventInfo.setStartDay(startDay);
        eventInfo.setEndDay(CustTime.getJulianDay(mTime.toMillis(false), mTime.getGmtoff()));
        eventInfo.setDay(day);
        eventInfo.setIsSetDayHead(isFirstEvent);
        eventInfo.setDisplayColor(cursor.getInt(cursor.getColumnIndex("displayColor")));
        eventInfo.setIsAllDay(cursor.getInt(cursor.getColumnIndex("allDay")) == ALL_DAY_TYPE);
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
        // Runs after the organizer was read from the row, and may overwrite it with an attendee
        // name or null when the attendee query is supported.
        getOrganizerAndAttendees(cursor, eventInfo);
        eventInfo.setType(0);
        eventInfo.setSelected(false);
        eventInfo.setFlag(0);
        // Example: an event from 23:00 on day J to 01:00 on day J+1 gets end day J+1 and counts as
        // multi-day; an event with dtend 0 and no duration ends at its start and does not.
        eventInfo.setIsMultiDayEvent(eventInfo.getEndDay() != eventInfo.getStartDay());
        eventInfo.setImportantType(ImportantTypeHelper.getImportantValue(cursor));
        eventInfo.setExtendInfo(cursor.getString(cursor.getColumnIndex("hasAlarm")), cursor.getString(cursor.getColumnIndex("eventStatus")), cursor.getLong(cursor.getColumnIndex("lastDate")), cursor.getInt(cursor.getColumnIndex("accessLevel")), cursor.getString(cursor.getColumnIndex("eventTimezone")), cursor.getString(cursor.getColumnIndex("duration")));
        eventInfo.setMessage(cursor.getString(cursor.getColumnIndex("cloudData1")));
        eventInfo.setCalendarUuid(cursor.getString(cursor.getColumnIndex("calendar_uuid")));
        eventInfo.setEventTemplate(cursor.getInt(cursor.getColumnIndex("cloudData2")));
        eventInfo.setMeetingLink(cursor.getString(cursor.getColumnIndex("meeting_link")));
        // calCloudData3 is read only for accounts that EduCalendarUtils recognises by name, and
        // only when the projection included it; otherwise the index is -1.
        if (EduCalendarUtils.isEduCalendarByName(eventInfo.getAccountName())) {
            int dataIndex = cursor.getColumnIndex("calCloudData3");
            if (dataIndex != -1) {
                eventInfo.setCalCloudData3(cursor.getString(dataIndex));
            }
        }
        return eventInfo;
    }

    private void getOrganizerAndAttendees(Cursor cursor, SelectEventInfo eventInfo) {
        // Without attendee query support it returns early and keeps the organizer already read
        // from the row.
        if (cursor == null || eventInfo == null || !HnUtils.isSupportAttendeeQuery(mContext)) {
            Log.error(TAG, "cursor/eventInfo is null");
            return;
        }
        eventInfo.setOrganizer(cursor.getString(cursor.getColumnIndex("organizer")));
        String attendeeName = cursor.getString(cursor.getColumnIndex("attendeeName"));
        String attendeeRelationship = cursor.getString(cursor.getColumnIndex("attendeeRelationship"));
        // If either attendee column is empty, the organizer is cleared rather than kept from the
        // row.
        if (TextUtils.isEmpty(attendeeName) || TextUtils.isEmpty(attendeeRelationship)) {
            eventInfo.setOrganizer(null);
            return;
        }
        // Names and relationships are parallel lists split on the same separator. Example: names
        // A、B、C with relationships 2、1、1 give organizer A, attendees B、C and size 3; with
        // relationships 1、1、1 they give attendees A、B、C and keep the organizer read from the row.
        String[] attendeeNameArray = attendeeName.split(SEPARATOR);
        String[] attendeeRelationshipArray = attendeeRelationship.split(SEPARATOR);
        eventInfo.setAttendeeSize(attendeeNameArray.length);
        for (int i = 0; i < attendeeNameArray.length; i++) {
            if (i == 0 && attendeeRelationshipArray[i].equals(ORGANIZER_FLAG)) {
                eventInfo.setOrganizer(attendeeNameArray[i]);
            } else if (i == 0) {
                eventInfo.setAttendees(attendeeNameArray[i]);
            } else if (i != 1 || !TextUtils.isEmpty(eventInfo.getAttendees())) {
                eventInfo.setAttendees(eventInfo.getAttendees().concat(SEPARATOR).concat(attendeeNameArray[i]));
            } else {
                eventInfo.setAttendees(attendeeNameArray[i]);
            }
        }
    }

    /**
     * A non-zero dtend wins. Otherwise the end is the start plus the parsed duration, so PT1H adds
     * 3,600,000 ms; an empty or unparsable duration gives an end equal to the start.
     */
    private long getEnd(long endTime, long beginTime, String duration) {
        if (endTime != 0) {
            return endTime;
        }
        long recalcEndTime = beginTime;
        if (!TextUtils.isEmpty(duration)) {
            try {
                Duration eventDuration = new Duration();
                eventDuration.parse(duration);
                recalcEndTime = beginTime + eventDuration.getMillis();
            } catch (DateException e) {
                Log.error(TAG, "some dateException error may happened");
            }
        }
        return recalcEndTime;
    }

    /**
     * Set during loadInBackground, so read it once the result has been delivered.
     */
    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Whitespace-only text counts as a search here, but filterSearchText trims it to empty, which
     * gives the pattern %%.
     */
    private boolean isInSearchEvents() {
        return !TextUtils.isEmpty(mSearchText);
    }

    @Override
    protected void onStartLoading() {
        Log.info(TAG, "onStartLoading");
        // A cached list is delivered first; a reload is forced only if content changed or nothing
        // is cached.
        if (mEventsInfos != null) {
            deliverResult(mEventsInfos);
        }
        if (takeContentChanged() || mEventsInfos == null) {
            forceLoad();
        }
    }

    @Override
    public ArrayList<SelectEventInfo> loadInBackground() {
        Log.info(TAG, "EventsLoader loadInBackground");
        return loadAgendaForSelect();
    }

    @Override
    public void deliverResult(ArrayList<SelectEventInfo> data) {
        Log.info(TAG, "deliverResult data ");
        // After a reset the result is dropped and not cached, so a late background result cannot
        // repopulate mEventsInfos.
        if (isReset()) {
            Log.info(TAG, "deliverResult is reset.");
            return;
        }
        mEventsInfos = data;
        super.deliverResult(data);
    }

    @Override
    protected void onReset() {
        Log.info(TAG, "onReset");
        super.onReset();
        cancelLoad();
        // Clearing the cache makes the next onStartLoading run a fresh query.
        mEventsInfos = null;
    }

    @Override
    protected void onStopLoading() {
        Log.info(TAG, "onStopLoading");
        // Cancels any running load but keeps the cache, so it can be redelivered on restart.
        cancelLoad();
    }

    public void setDeleteLoaderInfo(long selectedEventId, String searchText, int type) {
        setSelectedToDeleteId(selectedEventId);
        // An empty searchText leaves any earlier search text in place rather than clearing it.
        if (!TextUtils.isEmpty(searchText)) {
            setSearchText(searchText);
        }
        setLoadType(type);
    }
}
