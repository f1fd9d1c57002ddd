/*
 * Maps CalDAV calendars and events onto Android's CalendarContract provider through a
 * ContentProviderClient: it creates and reads calendar rows, inserts, updates, looks up and
 * deletes event rows, and rewrites each event's attendee and reminder rows. Writes to the
 * Calendars and Events tables go through URIs flagged as sync-adapter calls for the given account,
 * so the provider treats them as coming from that account's sync adapter. The event methods first
 * copy the Android calendar id (and, for updates, the local event URI) onto the CalendarEvent,
 * then write its mContentValues. The interface overrides near the end only forward to the public
 * final methods above them, and one shared instance is reached through getInstance.
 */
package com.dorbebex.calendar.caldav.databases;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.util.Log;

import com.dorbebex.calendar.caldav.model.bean.AndroidEvent;
import com.dorbebex.calendar.caldav.model.bean.CalendarColors;
import com.dorbebex.calendar.caldav.model.bean.CalendarEvent;
import com.dorbebex.calendar.caldav.model.bean.CalendarList;
import com.dorbebex.calendar.caldav.model.bean.CalendarSource;
import com.dorbebex.calendar.caldav.model.bean.DavCalendar;
import com.dorbebex.calendar.caldav.model.bean.Event;

import java.util.ArrayList;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

public class DatabaseManager implements DatabaseInterface {
    private static final String TAG = "DatabaseManager";

    /**
     * The holder class is initialized only when getInstance first reads it, so the JVM creates the
     * single instance lazily and without explicit locking.
     */
    private static final class InstanceHolder {
        private static final DatabaseManager instance = new DatabaseManager();
    }

    public static DatabaseManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private DatabaseManager() {
    }

    /**
     * Adds caller_is_syncadapter=true plus account_name and account_type query parameters;
     * CalendarContract expects both account parameters whenever a caller marks itself as the sync
     * adapter.
     */
    private static Uri buildSyncAdapterUri(Uri uri, String name, String type) {
        return uri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").appendQueryParameter("account_name", name).appendQueryParameter("account_type", type).build();
    }

    /**
     * Queues rather than runs the inserts: one event insert, then one insert per attendee and per
     * reminder, all appended to the caller's list, which is returned. Nothing reaches the provider
     * until the caller applies the batch.
     */
    public final ArrayList collectEventInsertOps(Account account, CalendarEvent calendarEvent, DavCalendar davCalendar, ArrayList operations) {
        // ContentUris.parseId reads the numeric last path segment of the calendar URI and returns
        // -1 if the URI has no path segment.
        calendarEvent.setAndroidCalendarId(ContentUris.parseId(davCalendar.getAndroidCalendarUri()));
        // Read before the event insert is added, so it is that insert's index in the batch; e.g.
        // with 4 operations already queued, the event goes at index 4 and every attendee and
        // reminder takes EVENT_ID from result 4.
        int size = operations.size();
        ContentProviderOperation.Builder withValues = ContentProviderOperation.newInsert(buildSyncAdapterUri(CalendarContract.Events.CONTENT_URI, account.name, account.type)).withValues(calendarEvent.mContentValues);
        operations.add(withValues.build());
        Iterator<ContentValues> it = calendarEvent.getAttandees().iterator();
        while (it.hasNext()) {
            // Child rows use the plain Attendees and Reminders URIs, not the sync-adapter form.
            ContentProviderOperation.Builder withValueBackReference = ContentProviderOperation.newInsert(CalendarContract.Attendees.CONTENT_URI).withValues(it.next()).withValueBackReference(CalendarContract.Attendees.EVENT_ID, size);
            operations.add(withValueBackReference.build());
        }
        Iterator<ContentValues> it2 = calendarEvent.getReminders().iterator();
        while (it2.hasNext()) {
            ContentProviderOperation.Builder withValueBackReference2 = ContentProviderOperation.newInsert(CalendarContract.Reminders.CONTENT_URI).withValues(it2.next()).withValueBackReference(CalendarContract.Reminders.EVENT_ID, size);
            operations.add(withValueBackReference2.build());
        }
        return operations;
    }

    /**
     * Writes the server's raw data into the local event's values and pushes them only when
     * checkEventValuesChanged reports a difference. Returns true only if the provider reports
     * exactly one updated row, so an unchanged event returns false.
     */
    public final boolean updateEvent(ContentProviderClient contentProviderClient, Account account, CalendarEvent calendarEvent, AndroidEvent androidEvent) throws RemoteException {
        calendarEvent.setAndroidCalendarId(androidEvent.getAndroidCalendarId());
        calendarEvent.setAndroidEventUri(androidEvent.getUri());
        boolean updated = false;
        int updatedRows = 0;
        boolean checkEventValuesChanged = androidEvent.checkEventValuesChanged(calendarEvent.mContentValues);
        if (checkEventValuesChanged) {
            if (androidEvent.mContentValues.containsKey(Event.RAWDATA)) {
                androidEvent.mContentValues.remove(Event.RAWDATA);
            }
            androidEvent.mContentValues.put(Event.RAWDATA, calendarEvent.mContentValues.getAsString(Event.RAWDATA));
            calendarEvent.updateAndroidAttendees();
            calendarEvent.updateAndroidReminder();
            // The dirty column marks a row with local changes awaiting upload; clearing it records
            // that this row now holds server data.
            androidEvent.mContentValues.put("dirty", 0);
            updatedRows = contentProviderClient.update(buildSyncAdapterUri(androidEvent.getUri(), account.name, account.type), androidEvent.mContentValues, null, null);
        } else {
            Log.d(TAG, "Update calendar event not needed");
        }
        // update returns the number of changed rows; it stays 0 when no update was needed or no
        // row matched the event URI.
        if (updatedRows == 1) {
            updated = true;
        }
        return updated;
    }

    /**
     * Unlike collectEventInsertOps, this inserts the event, each attendee and each reminder as
     * separate provider calls. With no attendees and no reminders it returns true without checking
     * the event insert; otherwise the result depends on the follow-up update.
     */
    public final boolean insertEvent(ContentProviderClient contentProviderClient, Account account, CalendarEvent calendarEvent, DavCalendar davCalendar) throws RemoteException {
        calendarEvent.setAndroidCalendarId(ContentUris.parseId(davCalendar.getAndroidCalendarUri()));
        // insert returns the new row's URI, which is stored so the follow-up update can address
        // the row.
        calendarEvent.setAndroidEventUri(contentProviderClient.insert(buildSyncAdapterUri(CalendarContract.Events.CONTENT_URI, account.name, account.type), calendarEvent.mContentValues));
        Iterator<ContentValues> it = calendarEvent.getAttandees().iterator();
        int attendeeCount = 0;
        while (it.hasNext()) {
            // Each ContentValues is inserted exactly as the CalendarEvent supplies it.
            contentProviderClient.insert(CalendarContract.Attendees.CONTENT_URI, it.next());
            attendeeCount++;
        }
        Iterator<ContentValues> it2 = calendarEvent.getReminders().iterator();
        int reminderCount = 0;
        while (it2.hasNext()) {
            contentProviderClient.insert(CalendarContract.Reminders.CONTENT_URI, it2.next());
            reminderCount++;
        }
        boolean result = true;
        if (attendeeCount > 0 || reminderCount > 0) {
            // If any child row was added, the event is re-read and written back with dirty
            // cleared; true only when that update changes exactly one row.
            AndroidEvent androidEvent = calendarEvent.getAndroidEvent(davCalendar);
            result = false;
            if (androidEvent.mContentValues != null) {
                androidEvent.mContentValues.put("dirty", Integer.valueOf(0));
                if (contentProviderClient.update(buildSyncAdapterUri(androidEvent.getUri(), account.name, account.type), androidEvent.mContentValues, null, null) == 1) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Matches only non-recurring rows (rrule is null) whose sync id equals syncId and whose
     * recurrence id equals recurrenceId, bound in that order. In SQL, "= ?" never matches a null column.
     * Returns true if any row was deleted.
     */
    public final boolean deleteEventBySyncId(ContentProviderClient contentProviderClient, Account account, String syncId, String recurrenceId) throws RemoteException {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append("_sync_id");
        sb.append(" = ?");
        sb.append(" AND ");
        sb.append(Event.RECURRENCE_ID);
        sb.append(" = ?");
        sb.append(" AND ");
        sb.append(Event.RRULE);
        sb.append(" is null)");
        // Arguments bind in order: syncId "abc" and recurrenceId "r1" delete only rows with
        // _sync_id "abc", that recurrence id and no rrule.
        int delete = contentProviderClient.delete(buildSyncAdapterUri(CalendarContract.Events.CONTENT_URI, account.name, account.type), sb.toString(), new String[]{syncId, recurrenceId});
        return delete != 0;
    }

    /**
     * Inserts a visible, synced calendar owned by the account with owner access level, storing the
     * DAV calendar URI and calendarSyncId in DavCalendar's own columns. Returns the new calendar
     * URI, or null when the insert throws RemoteException, which is logged and not rethrown.
     */
    public final Uri createAndroidCalendar(DavCalendar davCalendar, int colorIndex, Account account, ContentProviderClient contentProviderClient, String calendarSyncId, String calendarParentId, String sync4, String cpAccountSeq) {
        Uri result = null;
        ContentValues values = new ContentValues();
        // getURI must be non-null here, since toString is called on it.
        values.put(DavCalendar.URI, davCalendar.getURI().toString());
        values.put(DavCalendar.SERVERURL, calendarSyncId);
        values.put(CalendarContract.Calendars.VISIBLE, Integer.valueOf(1));
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, davCalendar.getCalendarDisplayName());
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, account.name);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, account.type);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, account.name);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, Integer.valueOf(1));
        values.put("calendar_access_level", Integer.valueOf(CalendarContract.Calendars.CAL_ACCESS_OWNER));
        values.put("service_id", calendarParentId);
        values.put("cal_sync4", sync4);
        values.put("cp_account_seq", cpAccountSeq);
        // The index wraps over the palette: with 8 colors, colorIndex 11 picks colors[3]. Java's %
        // keeps the sign, so a negative colorIndex would give a negative index and throw
        // ArrayIndexOutOfBoundsException; it must be zero or more.
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Long.valueOf(CalendarColors.colors[colorIndex % CalendarColors.colors.length]));
        Log.v(TAG, "createNewAndroidCalendar:");
        try {
            result = contentProviderClient.insert(buildSyncAdapterUri(CalendarContract.Calendars.CONTENT_URI, account.name, account.type), values);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Finds local events whose _sync_id equals the URI of any given server event, skipping URIs
     * that end in "primary/", and wraps each row as an AndroidEvent carrying its sync id and
     * column values. The plain Events URI is used, so matches can come from any calendar. A null
     * or empty cursor, or a RemoteException, which is logged, leaves the returned list empty.
     */
    public final ArrayList queryAndroidEvents(ContentProviderClient contentProviderClient, ArrayList<CalendarEvent> calendarEvents) throws RemoteException {
        ArrayList<AndroidEvent> events = new ArrayList<>();
        Cursor cursor = null;
        Uri uri = CalendarContract.Events.CONTENT_URI;
        StringBuilder sb = new StringBuilder();
        // Sync ids are passed as selection arguments, one placeholder each
        ArrayList<String> syncIds = new ArrayList<>();
        // For three events where only the middle URI ends in "primary/", the selection becomes
        // "_sync_id IN (?,?)" bound to the first and third URIs; if every event is skipped, the
        // list is "IN ()" with no arguments.
        sb.append("_sync_id").append(" IN (");
        for (int i = 0; i < calendarEvents.size(); i++) {
            if (!calendarEvents.get(i).getUri().toString().endsWith("primary/")) {
                // Testing syncIds instead of i keeps the comma off the first placeholder even when
                // the leading events are skipped.
                if (!syncIds.isEmpty()) {
                    sb.append(",");
                }
                sb.append("?");
                syncIds.add(String.valueOf(calendarEvents.get(i).getUri()));
            }
        }
        sb.append(")");

        // The flag only means there are no rows to read; it keeps the loop below from touching a
        // null or empty cursor.
        boolean useLocalCalendar = false;
        try {
            cursor = contentProviderClient.query(uri, null, sb.toString(), syncIds.toArray(new String[0]), null);
            if (cursor == null) {
                useLocalCalendar = true;
            }
            if (!useLocalCalendar) {
                if (cursor.getCount() == 0) {
                    useLocalCalendar = true;
                }
                Log.i(TAG, " getAllDb count " + cursor.getCount());
            }
            if (!useLocalCalendar) {
                while (cursor.moveToNext()) {
                    // The query passes a null projection, so every column, including _id and
                    // _sync_id, is present for getColumnIndex.
                    long eventId = cursor.getLong(cursor.getColumnIndex("_id"));
                    Uri eventUri = ContentUris.withAppendedId(uri, eventId);
                    AndroidEvent androidEvent = new AndroidEvent(eventUri);
                    String syncId = cursor.getString(cursor.getColumnIndex("_sync_id"));
                    androidEvent.setSyncID(syncId);
                    androidEvent.readContentValues(cursor);
                    events.add(androidEvent);
                }
            }
            if (cursor == null) {
                return events;
            }
        } catch (RemoteException e) {
            Log.i(TAG, "RemoteException");
            if (cursor == null) {
                return events;
            }
        } finally {
            // Runs on every path, including the early returns, so the cursor is always closed once
            // opened.
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * readCalendar reads columns by position 0 to 4, so this order must stay in step with it;
     * CALENDAR_COLOR at index 5 is fetched but not read there.
     */
    private static final String[] CALENDAR_PROJECTION = {CalendarContract.Calendars._ID, DavCalendar.URI,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, DavCalendar.CTAG, DavCalendar.SYNCTOKEN,
            CalendarContract.Calendars.CALENDAR_COLOR};

    /**
     * Builds a DavCalendar for the current row. A null href sets a null URI; a malformed one is
     * logged and setURI is skipped, so the calendar keeps whatever URI its constructor gave.
     */
    private static DavCalendar readCalendar(Cursor cursor, Account account, ContentProviderClient provider) {
        Uri uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, cursor.getLong(0));
        DavCalendar calendar = new DavCalendar(account, provider, uri);
        try {
            String href = cursor.getString(1);
            calendar.setURI(href == null ? null : new URI(href));
        } catch (URISyntaxException e) {
            Log.w(TAG, "calendar uri malformed");
        }
        calendar.setCalendarDisplayName(cursor.getString(2));
        calendar.setCTag(cursor.getString(3), false);
        calendar.setSyncToken(cursor.getString(4), false);
        return calendar;
    }

    @Override
    public void queryCalendarFromDatabase(Account account, String serverURL, ContentProviderClient provider,
            CalendarSource connector, CalendarList calendarList) {
        Uri uri = buildSyncAdapterUri(CalendarContract.Calendars.CONTENT_URI, account.name, account.type);
        // Both the sync-adapter URI and the selection name the account, so only that account's
        // calendars are returned, in cursor order.
        try (Cursor cursor = provider.query(uri, CALENDAR_PROJECTION, CalendarContract.Calendars.ACCOUNT_NAME
                + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                new String[]{account.name, account.type}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                calendarList.addCalendar(readCalendar(cursor, account, provider));
            }
        } catch (RemoteException e) {
            // A failed query adds nothing to calendarList.
            Log.e(TAG, "query calendars failed");
        }
    }

    @Override
    public Uri insertNewAndroidCalendar(DavCalendar mDavCalendar, int mColor, Account account,
            ContentProviderClient provider, String serverURL, String mServiceId, String mServiceKey,
            String mAccountSeq) {
        // Argument mapping: serverURL becomes calendarSyncId, mServiceId goes to service_id,
        // mServiceKey to cal_sync4 and mAccountSeq to cp_account_seq.
        return createAndroidCalendar(mDavCalendar, mColor, account, provider, serverURL, mServiceId, mServiceKey,
                mAccountSeq);
    }

    @Override
    public DavCalendar queryCalendarByNewUri(Uri mAndroidCalendarUri, ContentProviderClient provider,
            Account account, CalendarSource connector, String serverURL) {
        // Returns the first row read through readCalendar, or null when the URI matches no row or
        // the query throws RemoteException.
        try (Cursor cursor = provider.query(mAndroidCalendarUri, CALENDAR_PROJECTION, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return readCalendar(cursor, account, provider);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "query calendar failed");
        }
        return null;
    }

    /**
     * If the event already has an Android URI, that row is queried directly with no selection;
     * otherwise _sync_id must equal the event's URI within the DavCalendar's Android calendar id.
     * Only the first row is used, null means no match, and RemoteException propagates. The sync id
     * is not set on the result, unlike in queryAndroidEvents.
     */
    @Override
    public AndroidEvent queryAndroidEventByServer(ContentProviderClient client, DavCalendar mDavCalendar,
            CalendarEvent event) throws RemoteException {
        Uri uri = event.getAndroidEventUri();
        String selection = uri != null ? null : CalendarContract.Events._SYNC_ID + " = ? AND "
                + CalendarContract.Events.CALENDAR_ID + " = ?";
        String[] args = uri != null ? null
                : new String[]{event.getUri().toString(), String.valueOf(mDavCalendar.getAndroidCalendarId())};
        try (Cursor cursor = client.query(uri != null ? uri : CalendarContract.Events.CONTENT_URI, null, selection,
                args, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            AndroidEvent androidEvent = new AndroidEvent(ContentUris.withAppendedId(
                    CalendarContract.Events.CONTENT_URI, cursor.getLong(cursor.getColumnIndex("_id"))));
            androidEvent.readContentValues(cursor);
            return androidEvent;
        }
    }

    @Override
    public List<AndroidEvent> queryAndroidEventsByServer(ContentProviderClient provider, DavCalendar mDavCalendar,
            List<CalendarEvent> events) throws RemoteException {
        // Matching is by sync id alone, so the results are not limited to mDavCalendar's calendar.
        return queryAndroidEvents(provider, new ArrayList<>(events));
    }

    @Override
    public boolean insertAndroidEvent(ContentProviderClient provider, Account account, CalendarEvent event,
            DavCalendar mDavCalendar) throws RemoteException {
        return insertEvent(provider, account, event, mDavCalendar);
    }

    @Override
    public ArrayList<ContentProviderOperation> bulkInsertAndroidEvent(ContentProviderClient provider,
            Account account, CalendarEvent event, DavCalendar mDavCalendar,
            ArrayList<ContentProviderOperation> operationList) {
        // Operations are only appended; the caller must still apply the batch.
        return collectEventInsertOps(account, event, mDavCalendar, operationList);
    }

    @Override
    public boolean updateAndroidEvent(ContentProviderClient provider, Account account, CalendarEvent event,
            AndroidEvent androidEvent) throws RemoteException {
        return updateEvent(provider, account, event, androidEvent);
    }

    /**
     * Replaces the local event's attendees with the server event's.
     */
    @Override
    public void updateAndroidAttendees(ContentProviderClient provider, CalendarEvent serverEvent) {
        replaceChildren(provider, serverEvent, CalendarContract.Attendees.CONTENT_URI,
                CalendarContract.Attendees.EVENT_ID, serverEvent.getAttandees());
    }

    /**
     * Replaces the local event's reminders with the server event's alarms.
     */
    @Override
    public void updateAndroidReminder(ContentProviderClient provider, CalendarEvent serverEvent) {
        replaceChildren(provider, serverEvent, CalendarContract.Reminders.CONTENT_URI,
                CalendarContract.Reminders.EVENT_ID, serverEvent.getReminders());
    }

    /**
     * Deletes every row in table whose event id column equals the local event's id, then inserts
     * the given rows, all in one applyBatch call. For an event URI ending in /42 the delete
     * selects eventIdColumn = "42"; an empty rows list leaves the event with no child rows. It
     * does nothing without a provider or an Android event URI, and failures are only logged.
     */
    private static void replaceChildren(ContentProviderClient provider, CalendarEvent serverEvent, Uri table,
            String eventIdColumn, ArrayList<ContentValues> rows) {
        if (provider == null || serverEvent.getAndroidEventUri() == null) {
            return;
        }
        String eventId = String.valueOf(ContentUris.parseId(serverEvent.getAndroidEventUri()));
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // The delete comes first in the batch so the new rows are not removed along with the
            // old ones.
            ops.add(ContentProviderOperation.newDelete(table)
                    .withSelection(eventIdColumn + " = ?", new String[]{eventId}).build());
            for (ContentValues row : rows) {
                ops.add(ContentProviderOperation.newInsert(table).withValues(row).build());
            }
            provider.applyBatch(ops);
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, "replace event rows failed");
        }
    }

    @Override
    public boolean deleteLocalExDateRuleEvent(ContentProviderClient provider, Account account, String serverEventId,
            String rRecurringID) throws RemoteException {
        // serverEventId binds as the sync id and rRecurringID as the recurrence id.
        return deleteEventBySyncId(provider, account, serverEventId, rRecurringID);
    }
}
