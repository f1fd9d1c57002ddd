/*
 * Stand-in for the device's calendar provider (android.provider.CalendarContract, authority
 * com.android.calendar), a host program that this machine lacks. It keeps in plain SQLite the
 * tables and columns that the app reads and writes: Calendars (with the device's local "Phone"
 * calendar), Events (with the calendar's columns joined in, as the device's events view has them),
 * Instances expanded from each event's rule for the asked range, exceptions of one occurrence
 * (exception/<event id>), Reminders, Attendees,
 * ExtendedProperties, Colors and CalendarAlerts, and the vendor provider's AppWidgetId_table (important-day cards),
 * Behaviors (location edits), VipAttendees and calendar_attachment (event attachments) tables
 * and its event and instance queries with the attendees' names and relationships (eventsattendees,
 * instances/whenbydayattendees: provider version 1109, which
 * stubs/com/android/providers/calendar/CalendarDatabaseHelper announces). Like the host, it marks rows that the app (not a
 * sync adapter) changes as dirty, keeps hasAlarm/hasAttendeeData/hasExtendedProperties and lastDate,
 * for the next reminder due adds a CalendarAlerts row and sets the EVENT_REMINDER alarm, and drops
 * the calendars and events of an account that is removed from the device.
 */
package hoststubs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;

import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.Duration;
import com.android.calendarcommon2.EventRecurrence;
import com.android.calendarcommon2.RecurrenceProcessor;
import com.android.calendarcommon2.RecurrenceSet;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CalendarProvider extends ContentProvider {
    public static final String AUTHORITY = CalendarContract.AUTHORITY;

    private static final long DAY_MILLIS = 86400000L;
    private static final int EPOCH_JULIAN_DAY = 2440588;
    /** Reminders due within this time from now get their CalendarAlerts row and alarm. */
    private static final long ALARM_LOOKAHEAD = 2 * DAY_MILLIS;

    private static final String CALENDARS_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " account_name TEXT, account_type TEXT, _sync_id TEXT, dirty INTEGER DEFAULT 0,"
            + " mutators TEXT, name TEXT, calendar_displayName TEXT, calendar_color INTEGER,"
            + " calendar_color_index TEXT, calendar_access_level INTEGER DEFAULT 700,"
            + " visible INTEGER DEFAULT 1, sync_events INTEGER DEFAULT 1, calendar_location TEXT,"
            + " calendar_timezone TEXT, ownerAccount TEXT, isPrimary INTEGER,"
            + " canOrganizerRespond INTEGER DEFAULT 1, canModifyTimeZone INTEGER DEFAULT 1,"
            + " canPartiallyUpdate INTEGER DEFAULT 0, maxReminders INTEGER DEFAULT 5,"
            + " allowedReminders TEXT DEFAULT '0,1', allowedAvailability TEXT DEFAULT '0,1',"
            + " allowedAttendeeTypes TEXT DEFAULT '0,1,2', deleted INTEGER DEFAULT 0,"
            + " cp_account_seq INTEGER, calendar_time_stamp INTEGER, calendar_uuid TEXT,"
            + " service_id TEXT, cloud_guid TEXT" + numbered(", cal_sync", " TEXT")
            + numbered(", calCloudData", " TEXT");

    private static final String EVENTS_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " _sync_id TEXT, dirty INTEGER DEFAULT 0, mutators TEXT, lastSynced INTEGER DEFAULT 0,"
            + " version INTEGER, calendar_id INTEGER NOT NULL, title TEXT, eventLocation TEXT,"
            + " description TEXT, eventColor INTEGER, eventColor_index TEXT, eventColorIndex TEXT,"
            + " eventStatus INTEGER, selfAttendeeStatus INTEGER DEFAULT 0, dtstart INTEGER,"
            + " dtend INTEGER, eventTimezone TEXT, eventEndTimezone TEXT, duration TEXT,"
            + " allDay INTEGER DEFAULT 0, accessLevel INTEGER DEFAULT 0,"
            + " availability INTEGER DEFAULT 0, hasAlarm INTEGER DEFAULT 0,"
            + " hasAlarmClock INTEGER DEFAULT 0, hasExtendedProperties INTEGER DEFAULT 0,"
            + " hasAttendeeData INTEGER DEFAULT 0, hasAttachment INTEGER DEFAULT 0, rrule TEXT,"
            + " rdate TEXT, exrule TEXT, exdate TEXT, original_id INTEGER, original_sync_id TEXT,"
            + " originalInstanceTime INTEGER, originalAllDay INTEGER, lastDate INTEGER,"
            + " guestsCanModify INTEGER DEFAULT 0, guestsCanInviteOthers INTEGER DEFAULT 1,"
            + " guestsCanSeeGuests INTEGER DEFAULT 1, guestsCanSeeGuest INTEGER DEFAULT 1,"
            + " organizer TEXT, isOrganizer INTEGER, deleted INTEGER DEFAULT 0,"
            + " customAppPackage TEXT, customAppUri TEXT, uid2445 TEXT, event_calendar_type INTEGER,"
            + " meeting_link TEXT, event_image_type INTEGER DEFAULT 0, vip_tag INTEGER DEFAULT 0,"
            + " event_time_stamp INTEGER, conflict_tag INTEGER DEFAULT 0, location_longitude TEXT,"
            + " location_latitude TEXT, event_uuid TEXT, calendar_uuid TEXT"
            + numbered(", sync_data", " TEXT") + numbered(", cloudData", " TEXT");

    private static final String[] TABLES = {
        "Calendars (" + CALENDARS_COLUMNS + ")",
        "Events (" + EVENTS_COLUMNS + ")",
        "Instances (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, begin INTEGER,"
            + " end INTEGER, startDay INTEGER, endDay INTEGER, startMinute INTEGER, endMinute INTEGER)",
        "Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER,"
            + " method INTEGER DEFAULT 0, frequency TEXT)",
        "Attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, attendeeName TEXT,"
            + " attendeeEmail TEXT, attendeeStatus INTEGER, attendeeRelationship INTEGER,"
            + " attendeeType INTEGER, attendeeIdentity TEXT, attendeeIdNamespace TEXT)",
        "ExtendedProperties (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, name TEXT,"
            + " value TEXT)",
        "Colors (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
            + " data TEXT, color_type INTEGER, color_index TEXT, color INTEGER)",
        "CalendarAlerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, begin INTEGER,"
            + " end INTEGER, alarmTime INTEGER, creationTime INTEGER, receivedTime INTEGER DEFAULT 0,"
            + " notifyTime INTEGER DEFAULT 0, state INTEGER, minutes INTEGER)",
        "AppWidgetId_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, widget_id INTEGER, event_id INTEGER,"
            + " widget_data1 TEXT, event_title TEXT, event_time INTEGER, style_color TEXT, style_image TEXT,"
            + " style_layout TEXT, widget_data2 TEXT, show_age INTEGER, widget_data4 TEXT,"
            + " widget_data5 TEXT, widget_data3 TEXT)",
        "Behaviors (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, action TEXT,"
            + " behaviorClass TEXT, originalLocation TEXT, originalLocationSource TEXT,"
            + " fixedLocation TEXT, fixedLocationSource TEXT, behaviorUpdateTime INTEGER)",
        "VipAttendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, vipAttendeeName TEXT,"
            + " vipAttendeeEmail TEXT)",
        "calendar_attachment (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, event_uuid TEXT,"
            + " uuid TEXT, fileName TEXT, mimeType TEXT, size INTEGER, uiState INTEGER,"
            + " uiDownloadedSize INTEGER, contentUri TEXT, cachedFile TEXT, flags INTEGER)",
    };

    private static final int CALENDARS = 0;
    private static final int EVENTS = 1;
    private static final int REMINDERS = 3;
    private static final int ATTENDEES = 4;
    private static final int EXTENDED_PROPERTIES = 5;
    private static final int COLORS = 6;
    private static final int CALENDAR_ALERTS = 7;
    private static final int INSTANCES_WHEN = 20;
    private static final int INSTANCES_BY_DAY = 21;
    private static final int ALERTS_BY_INSTANCE = 22;
    private static final int INSTANCES_BY_DAY_ATTENDEES = 23;
    private static final int EVENTS_ATTENDEES = 24;
    private static final int EXCEPTION = 25;
    private static final String[] PATHS = {
        "calendars", "events", null, "reminders", "attendees", "extendedproperties", "colors",
        "calendar_alerts", "AppWidgetId_table", "behaviors", "VipAttendees", "calendar_attachment"
    };

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < PATHS.length; i++) {
            if (PATHS[i] != null) {
                MATCHER.addURI(AUTHORITY, PATHS[i], i * 2);
                MATCHER.addURI(AUTHORITY, PATHS[i] + "/#", i * 2 + 1);
            }
        }
        MATCHER.addURI(AUTHORITY, "instances/when/*/*", INSTANCES_WHEN * 2);
        MATCHER.addURI(AUTHORITY, "instances/whenbyday/*/*", INSTANCES_BY_DAY * 2);
        MATCHER.addURI(AUTHORITY, "calendar_alerts/by_instance", ALERTS_BY_INSTANCE * 2);
        MATCHER.addURI(AUTHORITY, "instances/whenbydayattendees/*/*", INSTANCES_BY_DAY_ATTENDEES * 2);
        MATCHER.addURI(AUTHORITY, "eventsattendees", EVENTS_ATTENDEES * 2);
        MATCHER.addURI(AUTHORITY, "exception/#", EXCEPTION * 2);
    }

    private SQLiteOpenHelper helper;

    /** The device's accounts at the last update, or null before the first one. */
    private Set<Account> accounts;

    @Override
    public boolean onCreate() {
        AccountManager.get(getContext()).addOnAccountsUpdatedListener(this::dropRemovedAccounts, null, true);
        helper = new SQLiteOpenHelper(getContext(), "calendar.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("CREATE TABLE " + table);
                }
                String calendarOnly = columnsNotIn(db, "Calendars", "Events", "Calendars.");
                db.execSQL("CREATE VIEW view_events AS SELECT Events.*, " + calendarOnly
                        + ", COALESCE(Events.eventColor, Calendars.calendar_color) AS displayColor"
                        + " FROM Events JOIN Calendars ON Events.calendar_id = Calendars._id");
                db.execSQL("CREATE VIEW view_instances AS SELECT Instances.*, "
                        + columnsNotIn(db, "view_events", "Instances", "view_events.")
                        + " FROM Instances JOIN view_events ON Instances.event_id = view_events._id");
                // The vendor's attendee queries add each event's attendee names and relationships,
                // each list joined by U+3001.
                db.execSQL("CREATE VIEW view_events_attendees AS SELECT view_events.*, "
                        + attendeeLists("view_events._id") + " FROM view_events");
                db.execSQL("CREATE VIEW view_instances_attendees AS SELECT view_instances.*, "
                        + attendeeLists("view_instances.event_id") + " FROM view_instances");
                db.execSQL("CREATE VIEW view_alerts AS SELECT CalendarAlerts.*, "
                        + columnsNotIn(db, "view_events", "CalendarAlerts", "view_events.")
                        + " FROM CalendarAlerts JOIN view_events"
                        + " ON CalendarAlerts.event_id = view_events._id");
                // The device's own local calendar, which the app finds by this account.
                ContentValues phone = new ContentValues();
                phone.put("account_name", "Phone");
                phone.put("account_type", "com.android.hihonor.phone");
                phone.put("name", "Phone");
                phone.put("calendar_displayName", "Phone");
                phone.put("ownerAccount", "Phone");
                phone.put("calendar_color", 0xFF1E88E5);
                phone.put("calendar_timezone", java.util.TimeZone.getDefault().getID());
                phone.put("isPrimary", 1);
                insertCalendar(db, phone);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String groupBy = null;
        List<String> args = new ArrayList<>();
        switch (match / 2) {
            case INSTANCES_WHEN:
            case INSTANCES_BY_DAY:
            case INSTANCES_BY_DAY_ATTENDEES: {
                List<String> segments = uri.getPathSegments();
                long first = Long.parseLong(segments.get(2));
                long last = Long.parseLong(segments.get(3));
                boolean byDay = match / 2 != INSTANCES_WHEN;
                long begin = byDay ? julianDayStart(first) : first;
                long end = byDay ? julianDayStart(last + 1) - 1 : last;
                expandInstances(db, begin, end);
                builder.setTables(match / 2 == INSTANCES_BY_DAY_ATTENDEES ? "view_instances_attendees"
                        : "view_instances");
                builder.appendWhere(byDay ? "startDay <= ? AND endDay >= ?" : "begin <= ? AND end >= ?");
                args.add(String.valueOf(byDay ? last : end));
                args.add(String.valueOf(byDay ? first : begin));
                // Instances come in time order unless the caller asks for another (the contract's default).
                if (sortOrder == null || sortOrder.isEmpty()) {
                    sortOrder = "begin ASC";
                }
                break;
            }
            case EVENTS:
                builder.setTables("view_events AS Events");
                break;
            case EVENTS_ATTENDEES:
                builder.setTables("view_events_attendees AS Events");
                break;
            case CALENDAR_ALERTS:
                builder.setTables("view_alerts");
                break;
            case ALERTS_BY_INSTANCE:
                builder.setTables("view_alerts");
                groupBy = "event_id, begin";
                break;
            default:
                builder.setTables(table(match));
                break;
        }
        if (match % 2 == 1) {
            builder.appendWhere("_id = ?");
            args.add(String.valueOf(ContentUris.parseId(uri)));
        }
        Cursor cursor = builder.query(db, projection, selection, withArgs(args, selectionArgs), groupBy, null,
                sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), CalendarContract.CONTENT_URI);
        // Like the host, which hands its rows across processes at once: the rows are read here,
        // before another caller's query can expand Instances again.
        cursor.getCount();
        return new RemoteCursor(cursor);
    }

    /**
     * The cursor another app gets from the host provider, which comes across processes: its column
     * lookup ignores case, where a local SQLite cursor's does not.
     */
    private static final class RemoteCursor extends CursorWrapper {
        RemoteCursor(Cursor cursor) {
            super(cursor);
        }

        @Override
        public int getColumnIndex(String columnName) {
            String[] names = getColumnNames();
            for (int i = 0; i < names.length; i++) {
                if (names[i].equalsIgnoreCase(columnName)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getColumnIndexOrThrow(String columnName) {
            int index = getColumnIndex(columnName);
            if (index < 0) {
                throw new IllegalArgumentException("column '" + columnName + "' does not exist");
            }
            return index;
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (match / 2 == EXCEPTION) {
            return insertException(db, uri, values);
        }
        if (match % 2 == 1 || match / 2 >= INSTANCES_WHEN) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues row = new ContentValues(values);
        long id;
        if (match / 2 == CALENDARS) {
            id = insertCalendar(db, row);
        } else {
            if (match / 2 == EVENTS && !isSyncAdapter(uri)) {
                row.put("dirty", 1);
            }
            // Like the host, an event saved without an organizer is organised by its calendar's owner.
            if (match / 2 == EVENTS && !row.containsKey("organizer")) {
                try (Cursor c = db.rawQuery("SELECT ownerAccount FROM Calendars WHERE _id = ?",
                        new String[] {row.getAsString("calendar_id")})) {
                    if (c.moveToFirst() && c.getString(0) != null) {
                        row.put("organizer", c.getString(0));
                    }
                }
            }
            if (match / 2 == EVENTS && !row.containsKey("calendar_uuid")) {
                try (Cursor c = db.rawQuery("SELECT calendar_uuid FROM Calendars WHERE _id = ?",
                        new String[] {row.getAsString("calendar_id")})) {
                    row.put("calendar_uuid", c.moveToFirst() ? c.getString(0) : null);
                }
            }
            id = db.insert(table(match), null, row);
            if (match / 2 == EVENTS) {
                updateLastDate(db, id);
            } else {
                markEvent(db, match / 2, row.getAsLong("event_id"));
            }
        }
        changed(uri);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    /**
     * As the host does for exception/<event id>: a copy of the repeating event's row for its one
     * occurrence at originalInstanceTime (the given values over it), which replaces that occurrence.
     */
    private Uri insertException(SQLiteDatabase db, Uri uri, ContentValues values) {
        String id = uri.getLastPathSegment();
        ContentValues row = new ContentValues();
        try (Cursor c = db.rawQuery("SELECT * FROM Events WHERE _id = ? AND rrule IS NOT NULL", new String[] {id})) {
            if (!c.moveToFirst() || values.getAsLong("originalInstanceTime") == null) {
                throw new IllegalArgumentException("No repeating event occurrence for " + uri);
            }
            DatabaseUtils.cursorRowToContentValues(c, row);
        }
        long begin = values.getAsLong("originalInstanceTime");
        long length = length(row.getAsLong("dtend"), row.getAsLong("dtstart"), row.getAsString("duration"));
        row.put("original_id", id);
        row.put("original_sync_id", row.getAsString("_sync_id"));
        row.put("originalAllDay", row.getAsInteger("allDay"));
        row.put("dtstart", begin);
        row.put("dtend", begin + length);
        for (String column : new String[] {"_id", "_sync_id", "rrule", "rdate", "exrule", "exdate", "duration"}) {
            row.remove(column);
        }
        row.putAll(values);
        row.put("dirty", isSyncAdapter(uri) ? 0 : 1);
        long exceptionId = db.insert("Events", null, row);
        updateLastDate(db, exceptionId);
        changed(uri);
        return ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, exceptionId);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = where(uri, match, selection);
        String[] whereArgs = whereArgs(uri, match, selectionArgs);
        ContentValues row = new ContentValues(values);
        if (match / 2 == EVENTS && !isSyncAdapter(uri) && !row.containsKey("dirty")) {
            row.put("dirty", 1);
        }
        List<Long> ids = ids(db, match, where, whereArgs);
        int count = db.update(table(match), row, where, whereArgs);
        if (match / 2 == EVENTS) {
            for (long id : ids) {
                updateLastDate(db, id);
            }
        }
        changed(uri);
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = where(uri, match, selection);
        String[] whereArgs = whereArgs(uri, match, selectionArgs);
        List<Long> ids = ids(db, match, where, whereArgs);
        int count = ids.size();
        if (match / 2 == EVENTS) {
            for (long id : ids) {
                deleteEvent(db, id, isSyncAdapter(uri));
            }
        } else if (match / 2 == CALENDARS) {
            for (long id : ids) {
                for (long eventId : ids(db, EVENTS * 2, "calendar_id = ?", new String[] {String.valueOf(id)})) {
                    deleteEvent(db, eventId, true);
                }
            }
            db.delete("Calendars", where, whereArgs);
        } else {
            count = db.delete(table(match), where, whereArgs);
        }
        changed(uri);
        return count;
    }

    /** As the host does: the calendars of an account removed from the device go, with their events. */
    private synchronized void dropRemovedAccounts(Account[] now) {
        Set<Account> current = new HashSet<>(Arrays.asList(now));
        if (accounts != null) {
            for (Account account : accounts) {
                if (!current.contains(account)) {
                    delete(CalendarContract.Calendars.CONTENT_URI, "account_name = ? AND account_type = ?",
                            new String[] {account.name, account.type});
                }
            }
        }
        accounts = current;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return match;
    }

    private static String table(int match) {
        return TABLES[match / 2].substring(0, TABLES[match / 2].indexOf(' '));
    }

    private static String where(Uri uri, int match, String selection) {
        if (match % 2 == 0) {
            return selection;
        }
        String byId = "_id = ?";
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    /** The arguments of where(): a row uri's id first, then the caller's. */
    private static String[] whereArgs(Uri uri, int match, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        if (match % 2 == 1) {
            args.add(String.valueOf(ContentUris.parseId(uri)));
        }
        return withArgs(args, selectionArgs);
    }

    private static String[] withArgs(List<String> args, String[] selectionArgs) {
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.isEmpty() ? selectionArgs : args.toArray(new String[0]);
    }

    private static List<Long> ids(SQLiteDatabase db, int match, String where, String[] args) {
        List<Long> ids = new ArrayList<>();
        try (Cursor c = db.query(table(match), new String[] {"_id"}, where, args, null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    private static boolean isSyncAdapter(Uri uri) {
        return Boolean.parseBoolean(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER));
    }

    private static long insertCalendar(SQLiteDatabase db, ContentValues row) {
        if (!row.containsKey("calendar_uuid")) {
            row.put("calendar_uuid", row.getAsString("account_name") + "_"
                    + row.getAsString("account_type") + "_" + row.getAsString("name"));
        }
        return db.insert("Calendars", null, row);
    }

    /** The host's flags on the event that a reminder, attendee or property row belongs to. */
    private static void markEvent(SQLiteDatabase db, int table, Long eventId) {
        String flag = table == REMINDERS ? "hasAlarm" : table == ATTENDEES ? "hasAttendeeData"
                : table == EXTENDED_PROPERTIES ? "hasExtendedProperties" : null;
        if (flag != null && eventId != null) {
            db.execSQL("UPDATE Events SET " + flag + " = 1 WHERE _id = ?", new Object[] {eventId});
        }
    }

    private static void deleteEvent(SQLiteDatabase db, long id, boolean syncAdapter) {
        String[] args = {String.valueOf(id)};
        boolean synced;
        try (Cursor c = db.rawQuery("SELECT _sync_id FROM Events WHERE _id = ?", args)) {
            synced = c.moveToFirst() && !c.isNull(0);
        }
        if (synced && !syncAdapter) {
            // The sync adapter still has to remove it from the server.
            db.execSQL("UPDATE Events SET deleted = 1, dirty = 1 WHERE _id = ?", args);
            return;
        }
        for (String child : new String[] {"Reminders", "Attendees", "ExtendedProperties",
                "CalendarAlerts", "Instances"}) {
            db.delete(child, "event_id = ?", args);
        }
        db.delete("Events", "original_id = ? OR _id = ?", new String[] {args[0], args[0]});
    }

    /** Sets Events.lastDate, the end of the event's last occurrence (null when it repeats forever). */
    private static void updateLastDate(SQLiteDatabase db, long id) {
        try (Cursor c = db.rawQuery("SELECT dtstart, dtend, duration, allDay, eventTimezone, rrule,"
                + " rdate, exrule, exdate FROM Events WHERE _id = ?", new String[] {String.valueOf(id)})) {
            if (!c.moveToFirst() || c.isNull(0)) {
                return;
            }
            long dtstart = c.getLong(0);
            long length = length(c.isNull(1) ? null : c.getLong(1), dtstart, c.getString(2));
            Long last = dtstart + length;
            if (!TextUtils.isEmpty(c.getString(5)) || !TextUtils.isEmpty(c.getString(6))) {
                try {
                    RecurrenceSet set = new RecurrenceSet(c.getString(5), c.getString(6),
                            c.getString(7), c.getString(8));
                    long end = new RecurrenceProcessor().getLastOccurence(
                            startTime(dtstart, c.getInt(3) != 0, c.getString(4)), set);
                    last = end < 0 ? null : Math.max(end, dtstart) + length;
                } catch (DateException | EventRecurrence.InvalidFormatException e) {
                    last = null;
                }
            }
            ContentValues values = new ContentValues();
            values.put("lastDate", last);
            db.update("Events", values, "_id = ?", new String[] {String.valueOf(id)});
        }
    }

    /**
     * Fills Instances with the occurrences of every event that overlap [begin, end]. An exception
     * (a row with original_id) replaces its series' occurrence at originalInstanceTime; a
     * cancelled one leaves no occurrence.
     */
    private static void expandInstances(SQLiteDatabase db, long begin, long end) {
        db.delete("Instances", null, null);
        Set<String> replaced = new HashSet<>();
        try (Cursor c = db.rawQuery("SELECT original_id, originalInstanceTime FROM Events"
                + " WHERE original_id IS NOT NULL AND deleted = 0", null)) {
            while (c.moveToNext()) {
                replaced.add(c.getLong(0) + "/" + c.getLong(1));
            }
        }
        try (Cursor c = db.rawQuery("SELECT _id, dtstart, dtend, duration, allDay, eventTimezone,"
                + " rrule, rdate, exrule, exdate, eventStatus FROM Events WHERE deleted = 0"
                + " AND dtstart IS NOT NULL", null)) {
            while (c.moveToNext()) {
                if (!c.isNull(10) && c.getInt(10) == CalendarContract.Events.STATUS_CANCELED) {
                    continue;
                }
                long id = c.getLong(0);
                long dtstart = c.getLong(1);
                boolean allDay = c.getInt(4) != 0;
                long length = length(c.isNull(2) ? null : c.getLong(2), dtstart, c.getString(3));
                long[] starts = {dtstart};
                if (!TextUtils.isEmpty(c.getString(6)) || !TextUtils.isEmpty(c.getString(7))) {
                    try {
                        RecurrenceSet set = new RecurrenceSet(c.getString(6), c.getString(7),
                                c.getString(8), c.getString(9));
                        starts = new RecurrenceProcessor().expand(startTime(dtstart, allDay,
                                c.getString(5)), set, begin - length, end + 1);
                    } catch (DateException | EventRecurrence.InvalidFormatException e) {
                        continue;
                    }
                }
                for (long start : starts) {
                    if (start <= end && start + length >= begin && !replaced.contains(id + "/" + start)) {
                        addInstance(db, id, start, start + length, allDay);
                    }
                }
            }
        }
    }

    private static void addInstance(SQLiteDatabase db, long eventId, long begin, long end, boolean allDay) {
        ZoneId zone = allDay ? ZoneOffset.UTC : ZoneId.systemDefault();
        ZonedDateTime start = Instant.ofEpochMilli(begin).atZone(zone);
        // An all-day event ends at the midnight after its last day.
        ZonedDateTime stop = Instant.ofEpochMilli(allDay && end > begin ? end - 1 : end).atZone(zone);
        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("begin", begin);
        values.put("end", end);
        values.put("startDay", start.toLocalDate().toEpochDay() + EPOCH_JULIAN_DAY);
        values.put("endDay", stop.toLocalDate().toEpochDay() + EPOCH_JULIAN_DAY);
        values.put("startMinute", allDay ? 0 : start.getHour() * 60 + start.getMinute());
        values.put("endMinute", allDay ? 1440 : stop.getHour() * 60 + stop.getMinute());
        db.insert("Instances", null, values);
    }

    /** Event length from DTEND, else from DURATION (recurring events keep DURATION only). */
    private static long length(Long dtend, long dtstart, String duration) {
        if (dtend != null) {
            return Math.max(0, dtend - dtstart);
        }
        if (!TextUtils.isEmpty(duration)) {
            Duration d = new Duration();
            try {
                d.parse(duration);
                return d.getMillis();
            } catch (DateException e) {
                return 0;
            }
        }
        return 0;
    }

    private static Time startTime(long dtstart, boolean allDay, String timezone) {
        Time time = new Time(allDay ? Time.TIMEZONE_UTC
                : TextUtils.isEmpty(timezone) ? java.util.TimeZone.getDefault().getID() : timezone);
        time.set(dtstart);
        time.allDay = allDay;
        return time;
    }

    private static long julianDayStart(long julianDay) {
        return java.time.LocalDate.ofEpochDay(julianDay - EPOCH_JULIAN_DAY)
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private void changed(Uri uri) {
        SQLiteDatabase db = helper.getWritableDatabase();
        scheduleNextAlarm(db);
        getContext().getContentResolver().notifyChange(CalendarContract.CONTENT_URI, null,
                !isSyncAdapter(uri));
        getContext().sendBroadcast(new Intent(Intent.ACTION_PROVIDER_CHANGED, CalendarContract.CONTENT_URI));
    }

    /**
     * As the host does: the reminders due next (within the look-ahead) get a scheduled
     * CalendarAlerts row, and an EVENT_REMINDER alarm is set for the earliest of them.
     */
    private void scheduleNextAlarm(SQLiteDatabase db) {
        long now = System.currentTimeMillis();
        expandInstances(db, now, now + ALARM_LOOKAHEAD + 7 * DAY_MILLIS);
        long next = Long.MAX_VALUE;
        try (Cursor c = db.rawQuery("SELECT Instances.event_id, Instances.begin, Instances.end,"
                + " Reminders.minutes, Instances.begin - Reminders.minutes * 60000 AS alarm"
                + " FROM Instances JOIN Reminders ON Instances.event_id = Reminders.event_id"
                + " WHERE Reminders.method IN (0, 1) AND alarm >= CAST(? AS INTEGER) AND alarm < CAST(? AS INTEGER)",
                new String[] {String.valueOf(now - 60000), String.valueOf(now + ALARM_LOOKAHEAD)})) {
            while (c.moveToNext()) {
                long alarm = c.getLong(4);
                String[] key = {c.getString(0), c.getString(1), c.getString(4)};
                try (Cursor old = db.rawQuery("SELECT state FROM CalendarAlerts WHERE event_id = ?"
                        + " AND begin = ? AND alarmTime = ?", key)) {
                    if (old.moveToFirst()) {
                        if (old.getInt(0) == CalendarContract.CalendarAlerts.STATE_SCHEDULED) {
                            next = Math.min(next, alarm);
                        }
                        continue;
                    }
                }
                ContentValues values = new ContentValues();
                values.put("event_id", c.getLong(0));
                values.put("begin", c.getLong(1));
                values.put("end", c.getLong(2));
                values.put("minutes", c.getInt(3));
                values.put("alarmTime", alarm);
                values.put("creationTime", now);
                values.put("state", CalendarContract.CalendarAlerts.STATE_SCHEDULED);
                db.insert("CalendarAlerts", null, values);
                next = Math.min(next, alarm);
            }
        }
        if (next == Long.MAX_VALUE) {
            return;
        }
        Intent intent = new Intent(CalendarContract.ACTION_EVENT_REMINDER,
                ContentUris.withAppendedId(CalendarContract.CONTENT_URI, next));
        intent.putExtra(CalendarContract.CalendarAlerts.ALARM_TIME, next);
        intent.setPackage(getContext().getPackageName());
        PendingIntent operation = PendingIntent.getBroadcast(getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        alarms.setExact(AlarmManager.RTC_WAKEUP, next, operation);
    }

    private static String columnsNotIn(SQLiteDatabase db, String from, String other, String prefix) {
        Set<String> skip = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + other + ")", null)) {
            while (c.moveToNext()) {
                skip.add(c.getString(1));
            }
        }
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + from + ")", null)) {
            while (c.moveToNext()) {
                if (!skip.contains(c.getString(1))) {
                    names.add(prefix + c.getString(1));
                }
            }
        }
        return TextUtils.join(", ", names);
    }

    private static String attendeeLists(String eventId) {
        return "(SELECT group_concat(attendeeName, '\u3001') FROM Attendees WHERE event_id = " + eventId
                + ") AS attendeeName, (SELECT group_concat(attendeeRelationship, '\u3001') FROM Attendees"
                + " WHERE event_id = " + eventId + ") AS attendeeRelationship";
    }

    private static String numbered(String prefix, String type) {
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            s.append(prefix).append(i).append(type);
        }
        return s.toString();
    }
}
