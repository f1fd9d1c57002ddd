/*
 * Keeps the birthday calendar in step with the contacts. It reads Event rows of type 3 or 4 from
 * the contacts and the profile card and turns each into a BirthdayEvent. It then compares them
 * with the calendar's existing birthday events, found by raw contact id and event type. It deletes
 * calendar events that have no contact any more, updates the ones that changed, and inserts the
 * new ones in batches. Reminders are added for the events that each insert batch creates. run
 * serializes refreshes on the class lock and then finishes the broadcast's pending result.
 */
package com.hihonor.calendar.birthday;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Each instance is built with the receiving context and pending result. It is meant to be run
 * once, as a Runnable, off the receiver's thread.
 */
public final class ContactsBirthdayUpdateTask implements Runnable {
    private static final String TAG = "ContactsBirthdayUpdateTask";

    /**
     * 每批提交的最大操作数
     */
    private static final int BATCH_SIZE = 500;

    /**
     * The loop in handleBirthdayRefresh reads these columns by position 0 to 6, so reordering or
     * inserting entries here changes which BirthdayEvent field each value lands in.
     */
    private static final String[] PROJECTION =
            new String[]{
                    "account_type_and_data_set",
                    ContactsContract.CommonDataKinds.Event.START_DATE,
                    ContactsContract.CommonDataKinds.Event.DISPLAY_NAME,
                    ContactsContract.Data.RAW_CONTACT_ID,
                    ContactsContract.CommonDataKinds.Event._ID,
                    ContactsContract.CommonDataKinds.Event.TYPE,
                    ContactsContract.RawContacts.ACCOUNT_NAME,
            };

    /**
     * Cached for the life of this task. Once a calendar id is found, later refreshes by the same
     * instance skip the lookup.
     */
    private long mBirthdayCalendarId = -1;
    private Context mContext;
    private BroadcastReceiver.PendingResult mPendingResult;
    /**
     * Built lazily on the first refresh and reused for every insert and update of this task.
     */
    private String mBirthdayRrule;

    public ContactsBirthdayUpdateTask(Context context,
            BroadcastReceiver.PendingResult pendingResult) {
        mContext = context;
        mPendingResult = pendingResult;
    }

    private static void closeCursor(Cursor cursor) {
        if (null != cursor) {
            cursor.close();
        }
    }

    /**
     * 给导入的日历日程添加提醒
     */
    private static void createReminders(Context context, ArrayList<Long> eventIdList) {
        // For every event id, two insert operations are queued and applied in one batch. A failure
        // is only logged, so the already inserted events stay without reminders.
        try {
            Uri uri = CalendarContract.Reminders.CONTENT_URI;
            final ArrayList<ContentProviderOperation> operationList =
                    new ArrayList<ContentProviderOperation>();
            ContentProviderOperation.Builder builder;
            ContentValues values = new ContentValues();

            for (Long eventId : eventIdList) {
                // 当天9:00提醒
                builder = ContentProviderOperation.newInsert(uri);
                values.put(CalendarContract.Reminders.EVENT_ID, eventId);
                // Birthday events are all-day and start at UTC midnight, so a negative offset of
                // 540 minutes (9 hours) fires the alert at 9:00 on the day itself.
                values.put(CalendarContract.Reminders.MINUTES, -540);
                values.put(CalendarContract.Reminders.METHOD,
                        CalendarContract.Reminders.METHOD_ALERT);
                builder.withValues(values);
                operationList.add(builder.build());

                // 提前7天9:00提醒
                builder = ContentProviderOperation.newInsert(uri);
                // The same reused values, with only MINUTES changed: 7 days is 10080 minutes, and
                // 10080 - 540 = 9540 fires at 9:00 seven days earlier.
                values.put(CalendarContract.Reminders.MINUTES, 9540);
                builder.withValues(values);
                operationList.add(builder.build());
            }

            // An empty id list yields an empty batch, so an insert batch that produced no results
            // adds nothing here.
            context.getContentResolver().applyBatch(CalendarContract.AUTHORITY, operationList);
            CalendarLog.debug(TAG, "createReminders event OK");
        } catch (UnsupportedOperationException | NumberFormatException | RemoteException
                | OperationApplicationException e) {
            CalendarLog.error(TAG, "Insert Calendar event Failed: " + e.getMessage());
        }
    }

    /**
     * Appends one insert or update operation for entity to diff; nothing is applied here. The
     * caller passes one ContentValues and reuses it across calls.
     */
    private void createOrUpdateBirthdayEvent(BirthdayEvent entity,
            String rrule, ArrayList<ContentProviderOperation> diff, Uri uri, ContentValues values,
            boolean isUpdate) {
        // An entity with no start-date string, or whose parsed start is the MIN_VALUE sentinel, is
        // skipped, so it gets no operation at all.
        if (entity.accountName == null || entity.dtStart == Long.MIN_VALUE) {
            CalendarLog.error(TAG, "createOrUpdateBirthdayEvent abandon(invalid date). rid: "
                    + entity.rawContactId);
            return;
        }

        ContentProviderOperation.Builder builder;
        if (isUpdate) {
            // An update matches the calendar row whose sync_data2 holds this entity's syncData1,
            // the RAW_CONTACT_ID column, and whose sync_data1 holds this entity's eventId.
            builder = ContentProviderOperation.newUpdate(uri)
                    .withSelection("sync_data2 = ? AND sync_data1 = ? ",
                            new String[] {String.valueOf(entity.rawContactId),
                                    String.valueOf(entity.eventId)});
        } else {
            builder = ContentProviderOperation.newInsert(uri);
        }

        // Cleared because the same values object served the previous entity; without this, columns
        // from the last call would leak into this one.
        values.clear();

        values.put(Events.ORGANIZER, entity.syncData5);
        values.put(Events.ALL_DAY, 1);
        values.put(Events.HAS_ALARM, 1);

        values.put(Events.SYNC_DATA1, entity.eventId);
        values.put("event_calendar_type", entity.flags);

        values.put(Events.DTSTART, entity.dtStart);
        // A one-day duration plus the yearly RRULE makes a recurring all-day event; recurring
        // events use DURATION rather than DTEND.
        values.put(Events.DURATION, "P1D");
        values.put(Events.SYNC_DATA2, entity.rawContactId);
        values.put(Events.CALENDAR_ID, mBirthdayCalendarId);
        // DTSTART comes from parseBirthdayDate and is interpreted in UTC, which keeps the date
        // from shifting with the device's timezone.
        values.put(Events.EVENT_TIMEZONE, "UTC");
        values.put(Events.TITLE, entity.syncData5);
        values.put(Events.RRULE, rrule);
        values.put(Events.SYNC_DATA3, entity.notificationTime);
        values.put(Events.SYNC_DATA4, entity.lunarAndTime);
        values.put(Events.SYNC_DATA5, entity.birthdayUuid);

        builder.withValues(values);
        diff.add(builder.build());
    }

    private void handleBirthdayRefresh(Context context) {
        // Gives a yearly rule whose week start follows the default locale's first day of the week.
        if (mBirthdayRrule == null) {
            EventRecurrence birthdayRule = new EventRecurrence();
            int mStartDay = Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek();
            birthdayRule.freq = EventRecurrence.YEARLY;
            birthdayRule.wkst = EventRecurrence.calendarDay2Day(mStartDay);
            mBirthdayRrule = birthdayRule.toString();
        }

        // -1 means no birthday calendar is known; the device's is looked up, or created when it
        // has none. A second -1 after that abandons the whole refresh.
        if (mBirthdayCalendarId == -1) {
            mBirthdayCalendarId = BirthdayUtils.createBirthdayCalendarIfRequired(context);
        }
        if (mBirthdayCalendarId == -1) {
            CalendarLog.error(TAG, "handleBirthdayRefresh abandon(Failed get mBirthdayCalendarId)");
            return;
        }
        Cursor cCursor = null;
        Cursor mycCursor = null;
        Cursor mergeCursor = null;
        ArrayList<BirthdayEvent> cEntityList = new ArrayList<>();
        HashSet<String> linkedIdSet = new HashSet<>();
        try {
            // Matches only contact Event rows whose TYPE is 3 or 4; rows of other event types
            // never reach the calendar.
            String selection = ContactsContract.Contacts.Data.MIMETYPE + " = ?" + " AND "
                    + ContactsContract.CommonDataKinds.Event.TYPE
                    + " IN (3, 4)";
            String[] selectionArgs = {ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE};
            cCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    PROJECTION,
                    selection, selectionArgs, null);
            // The profile (the user's own card) is queried separately with the same projection and
            // filter, so the user's own birthday is included.
            Uri myCardUri =
                    Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                            "data");
            mycCursor = context.getContentResolver().query(myCardUri,
                    PROJECTION,
                    selection, selectionArgs, null);
            // The MergeCursor is built only when at least one query returned rows. If both are
            // empty or null, cEntityList stays empty and the code below deletes every existing
            // birthday event.
            if ((cCursor != null && cCursor.getCount() != 0) || (mycCursor != null && mycCursor.getCount() != 0)) {
                Cursor[] cursors = new Cursor[]{cCursor, mycCursor};
                mergeCursor = new MergeCursor(cursors);
                CalendarLog.info(TAG, "getContactBirthdayEntityList original count=" + mergeCursor.getCount());
                while (mergeCursor.moveToNext()) {
                    BirthdayEvent entity = new BirthdayEvent();
                    entity.lunarAndTime = mergeCursor.getString(0); // ACCOUNT_TYPE
                   entity.accountName = mergeCursor.getString(1); // DTSTART
                   entity.syncData5 = mergeCursor.getString(2); // DISPLAY_NAME
                   entity.rawContactId = mergeCursor.getLong(3);
                   entity.notificationTime = mergeCursor.getLong(4);
                   entity.eventType = mergeCursor.getInt(5); // TYPE
                   entity.birthdayUuid = mergeCursor.getString(6); // ACCOUNT_NAME

                    // Type 4 maps to eventId 11 and flags 1, and any other type to eventId 10 and
                    // flags 0. These ids are what the delete clause's IN (10, 11) and the update
                    // selection match on.
                    entity.eventId = entity.eventType == 4 ? 11 : 10;

                    entity.flags = entity.eventType == 4 ? 1 : 0;

                    entity.dtStart = BirthdayUtils.parseBirthdayDate(entity.accountName);

                    // Rows whose unique key was already seen are dropped, so the first row for a
                    // key wins. For example, a contact row and a profile row giving the same key
                    // keep only the contact row.
                    if (!linkedIdSet.add(entity.getUniqueKey())) {
                        continue;
                    }
                    cEntityList.add(entity);
                }

            } else {
                CalendarLog.warn(TAG, "getContactBirthdayEntityList no birthday data.");
            }
        } catch (Exception e) {
            CalendarLog.error(TAG, "getContactBirthdayEntityList exception."
                    + e.getMessage());
            // A failed query ends the refresh before any calendar row is touched.
            return;
        } finally {
            closeCursor(cCursor);
            closeCursor(mycCursor);
            closeCursor(mergeCursor);
        }
        // Existing birthday events are compared with the contacts by raw contact id and event
        // type. The delete runs before updates and inserts.
        ArrayList<BirthdayEvent> cEventList = BirthdayUtils.getCalendarBirthdayEvents(context);
        CalendarLog.info(TAG,
                "handleBirthdayRefresh " + cEntityList.size() + ", " + cEventList.size());
        ArrayList<BirthdayEvent> insertDiffs = new ArrayList<BirthdayEvent>();
        ArrayList<BirthdayEvent> updateDiffs = new ArrayList<BirthdayEvent>();
        // With no calendar events yet, every contact entity becomes an insert and no comparison
        // runs.
        if (cEntityList.size() > 0) {
            if (cEventList.isEmpty()) {
                insertDiffs.addAll(cEntityList);
            } else {
                for (BirthdayEvent entity : cEntityList) {
                    BirthdayEvent targetEvent = null;
                    long eventId = entity.rawContactId;

                    // A matched calendar event is removed from cEventList, so it can pair with
                    // only one contact entity. Whatever is left after this loop is exactly the set
                    // deleted below.
                    Iterator<BirthdayEvent> it = cEventList.iterator();
                    for (; it.hasNext(); ) {
                        BirthdayEvent event = it.next();
                        if (eventId == event.rawContactId && entity.eventId == event.eventId) {
                            targetEvent = event;
                            it.remove();
                            break;
                        }
                    }
                    if (targetEvent != null) {
                        // Any difference in these fields causes an update.
                        if (targetEvent.rawContactId != entity.rawContactId
                                || targetEvent.notificationTime != entity.notificationTime
                                || targetEvent.eventId != entity.eventId
                                || !TextUtils.equals(targetEvent.lunarAndTime, entity.lunarAndTime)
                                || !TextUtils.equals(targetEvent.birthdayUuid, entity.birthdayUuid)
                                || !TextUtils.equals(targetEvent.syncData5, entity.syncData5)) {
                            updateDiffs.add(entity);
                        } else if (!TextUtils.equals(targetEvent.accountName, entity.accountName)) {
                            if (targetEvent.dtStart != entity.dtStart) {
                                updateDiffs.add(entity);
                            }
                        }
                    } else {
                        insertDiffs.add(entity);
                    }
                }
            }

        }

        // 剩余未匹配的日历生日事件已不在联系人中，删除
        if (cEventList.size() > 0) {
            CalendarLog.warn(TAG, "handleBirthdayRefresh delete " + cEventList.size());
            // Builds "((sync_data2 = a AND sync_data1 = x) OR ...)" so each row is matched by its
            // raw contact id and event type. The list is non-empty here, so the trailing " OR "
            // always exists to be cut.
            StringBuilder where = new StringBuilder("(");
            // Each leftover event adds one clause. With two events, (a,10) and (b,11), the loop
            // builds "((sync_data2 = a AND sync_data1 = 10) OR (sync_data2 = b AND sync_data1 =
            // 11) OR ", and the next lines cut the last four characters and close the bracket.
            for (BirthdayEvent event : cEventList) {
                where.append("(" + CalendarContract.Events.SYNC_DATA2 + " = ")
                        .append(event.rawContactId);
                where.append(" AND " + CalendarContract.Events.SYNC_DATA1 + " = ")
                        .append(event.eventId).append(") OR ");
            }
            where.setLength(where.length() - 4);
            where.append(")");
            try {
                // A failed delete is only logged; updates and inserts still run afterwards.
                int count =
                        context.getContentResolver().delete(Events.CONTENT_URI,
                                CalendarContract.Events.SYNC_DATA1 + " IN ( 10 , 11) AND "
                                        + where,
                                null);
                CalendarLog.notice(TAG, "deleteBirthdayRecords count= " + count);
            } catch (Exception e) {
                CalendarLog.error(TAG, "deleteBirthdayRecords failed. " + e.getMessage());
            }
        }
        Uri updateEvtUri = null;
        Uri.Builder evtBuilder = Events.CONTENT_URI.buildUpon();
        if (evtBuilder != null) {
            // Marks the writes as coming from a sync adapter for the birthday account; the
            // provider requires this for the sync_data columns set in createOrUpdateBirthdayEvent.
            updateEvtUri = evtBuilder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "Phone")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.hihonor.birthday")
                    .build();
        }

        if (updateDiffs.size() > 0) {
            CalendarLog.info(TAG, "handleBirthdayRefresh update " + updateDiffs.size());
            ArrayList<ContentProviderOperation> listOper =
                    new ArrayList<ContentProviderOperation>();
            ContentValues values = new ContentValues();
            for (BirthdayEvent entity : updateDiffs) {
                createOrUpdateBirthdayEvent(entity, mBirthdayRrule, listOper,
                        updateEvtUri, values, true);
            }

            int listOperSize = listOper.size();
            // Splits the operations into batches of BATCH_SIZE. For example, 1201 operations give
            // ceil(1201 / 500) = 3 batches: [0,500), [500,1000) and [1000,1201).
            int nSection = (int) Math.ceil((double) listOperSize / BATCH_SIZE);
            for (int i = 0; i < nSection; i++) {
                try {
                    int section1 = i * BATCH_SIZE;
                    int section2 = Math.min(section1 + BATCH_SIZE, listOperSize);
                    // The subList is a view, so it is copied into a new ArrayList because
                    // applyBatch takes an ArrayList.
                    List<ContentProviderOperation> listOperation = listOper.subList(section1, section2);
                    ArrayList<ContentProviderOperation> listOperInfos;
                    listOperInfos = new ArrayList<ContentProviderOperation>(listOperation);
                    context.getContentResolver().applyBatch(CalendarContract.AUTHORITY, listOperInfos);
                } catch (OperationApplicationException | RemoteException | SecurityException e) {
                    CalendarLog.errorBrief(TAG, "update exception");
                    // A failing batch stops the remaining batches; batches already applied stay in
                    // place.
                    break;
                }
            }
        }

        if (insertDiffs.size() > 0) {
            CalendarLog.info(TAG, "handleBirthdayRefresh insert " + insertDiffs.size());
            ArrayList<ContentProviderOperation> listOper =
                    new ArrayList<ContentProviderOperation>();
            ContentValues values = new ContentValues();
            for (BirthdayEvent entity : insertDiffs) {
                createOrUpdateBirthdayEvent(entity, mBirthdayRrule, listOper,
                        updateEvtUri, values, false);
            }
            int listOperSize = listOper.size();
            int nSection = (int) Math.ceil((double) listOperSize / BATCH_SIZE);
            for (int i = 0; i < nSection; i++) {
                try {
                    int section1 = i * BATCH_SIZE;
                    int section2 = Math.min(section1 + BATCH_SIZE, listOperSize);
                    List<ContentProviderOperation> listOperation = listOper.subList(section1, section2);
                    ArrayList<ContentProviderOperation> listOperInfos;
                    listOperInfos = new ArrayList<ContentProviderOperation>(listOperation);
                    ContentProviderResult[] results =
                            context.getContentResolver().applyBatch(CalendarContract.AUTHORITY, listOperInfos);

                    ArrayList<Long> eventIdList = new ArrayList<>();
                    // Results come back in operation order, one per inserted event, so each result
                    // URI ends in the new event's row id.
                    for (ContentProviderResult temp : results) {
                        eventIdList.add(ContentUris.parseId(temp.uri));
                    }

                    // Reminders are added once per successful batch, only for the events that
                    // batch created.
                    createReminders(context, eventIdList);
                } catch (OperationApplicationException | RemoteException | SecurityException
                        | NumberFormatException e) {
                    CalendarLog.error(TAG, "ApplyBatch has exception" + e.getMessage());
                    // After a failure, later batches are neither inserted nor given reminders;
                    // earlier batches keep their events and reminders.
                    break;
                }
            }
        }
    }

    @Override
    public void run() {
        // Locks on the class, not the instance, so two tasks created by separate broadcasts never
        // refresh at the same time. Any Exception from the refresh is logged rather than thrown.
        synchronized (ContactsBirthdayUpdateTask.class) {
            try {
                handleBirthdayRefresh(mContext);
            } catch (Exception e) {
                CalendarLog.error(TAG, e.getMessage());
            }
        }

        // Runs after the lock is released, whether the refresh completed or threw an Exception.
        // This ends the broadcast's pending work.
        if (mPendingResult != null) {
            mPendingResult.finish();
        }
    }
}
