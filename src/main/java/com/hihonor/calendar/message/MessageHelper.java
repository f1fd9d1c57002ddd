/*
 * Stores and updates calendar events that SMS parsers build for flight, hotel, train and
 * lend/return notices, all in one dedicated calendar of the Android calendar provider. Public
 * instance methods first resolve that calendar's id on the calling thread, creating the calendar
 * if none exists, and then pass the database work to ThreadPoolManager. The static methods do the
 * lookups and writes. An event is tied to its message by the "cloudData1" column, which is matched
 * either exactly or through LIKE patterns, and every write goes through a sync-adapter URI built
 * by CalendarHelper2. The PrivacyUtil consent check gates calendar lookup, event insertion and
 * queryMessageEvent.
 */
package com.hihonor.calendar.message;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.calendar.R;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseSubHelper;
import com.hihonor.calendar.message.teddy.NluResult;

import app.flight.sms.FlightSubHelper;
import hotel.HotelSubHelper;
import app.lend.LendSubHelper;
import app.train.TrainSubHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * class MessageHelper
 */
public final class MessageHelper {
    /**
     * Columns read back from matched events: the row id used to build the update URI, the current
     * title that several updaters rewrite, and the "cloudData1" key that links an event to the
     * message it came from.
     */
    private static final String[] EVENT_PROJECTION = {Events._ID, Events.TITLE, "cloudData1"};

    /**
     * getMessageCalendarId reads only _ID from rows fetched with this projection.
     */
    private static final String[] CALENDAR_PROJECTION = {Calendars._ID, Calendars.VISIBLE};

    /**
     * Account type of the message calendar. insertAccountReturnId writes the same literal, so a
     * later lookup finds the calendar it created.
     */
    private static final String[] SELECTION_ARGS = new String[]{"com.android.hihonor.message"};

    /**
     * Monitor that serialises the lazy creation of instance in getInstance.
     */
    private static final Object LOCK = new Object();

    private static MessageHelper instance = null;

    /**
     * Upserts a lend event. The stored key comes from event.getMessage(), while the message
     * argument only selects candidates through a LIKE match in queryLendEvents. Candidates arrive
     * highest id first, and the first one that LendSubHelper.isMessageMatch accepts for returnKey
     * and leaseKey is updated, after which the method returns. If there are no candidates, or none
     * is accepted, a new event is inserted with one reminder per entry of rmdMinutes.
     */
    public static void insertLendEvent(final MessageHelper messageHelper, Event event, long calendarId,
            String noticeNo, Context context, String message, String returnKey, String leaseKey,
            ArrayList<Integer> rmdMinutes) {
        ContentValues cv = buildEventValues(event, event.getMessage(), calendarId, noticeNo);
        ArrayList<Event> eventList = queryLendEvents(context.getContentResolver(), message, calendarId);
        // queryLendEvents returns null rather than an empty list when nothing matches, so both
        // checks lead to a plain insert.
        if (eventList == null || eventList.isEmpty()) {
            long eventId = insertSingleEvent(context, cv);
            CalendarLog.logInfo("MessageHelper", "insert lend result result:" + eventId + ", noticeNo : " + noticeNo);
            if (eventId > -1L) {
                insertReminders(context.getContentResolver(), eventId, rmdMinutes);
            }
        } else {
            for (Event item : eventList) {
                // Skips rows with no usable id and rows whose stored key LendSubHelper does not
                // accept for this returnKey and leaseKey pair.
                if (item == null || item.id <= -1L
                        || !LendSubHelper.isMessageMatch(context, item.getMessage(), returnKey, leaseKey)) {
                    continue;
                }
                // updateEventById removes STATUS from cv before writing, so the existing event
                // keeps its status while its other columns are overwritten.
                updateEventById(context.getContentResolver(), item.id, cv);
                CalendarLog.logInfo("MessageHelper", "update lend result:" + item.id + ", noticeNo : " + noticeNo);
                ContentResolver cr = context.getContentResolver();
                long eventId = item.id;
                // With an empty minute list the method returns right after the update, so the
                // insert fallback is never reached. rmdMinutes is dereferenced here without a null
                // check, unlike in insertReminders.
                if (rmdMinutes.isEmpty()) {
                    CalendarLog.logError("MessageHelper", "no need to insert or update reminder");
                    return;
                }
                int countRemainder = 0;
                // Only the row count is used, so the DESC ordering has no effect on the result.
                try (Cursor cursor = cr.query(Reminders.CONTENT_URI, new String[]{Reminders.MINUTES}, "event_id=?",
                        new String[]{String.valueOf(eventId)}, Reminders.MINUTES + " DESC")
                ) {
                    if (cursor != null) {
                        countRemainder = cursor.getCount();
                    }
                } catch (SecurityException se) {
                    CalendarLog.logErrorDetail("MessageHelper", "Some permission error may happened!");
                }
                // Reminders are added only to an event that has none, so a repeated notice does
                // not duplicate them. For example, an event that already has 2 reminders gives a
                // count of 2, and nothing is inserted.
                if (countRemainder == 0) {
                    insertReminders(cr, eventId, rmdMinutes);
                }
                // Only the first accepted candidate is updated, even when several would match.
                return;
            }
            // Reached when candidates existed but none was accepted. cv still holds the full
            // values at this point, because updateEventById is only called after a candidate
            // passes the check.
            long eventId = insertSingleEvent(context, cv);
            CalendarLog.logInfo("MessageHelper", "insert lend result result:" + eventId + ", noticeNo : " + noticeNo);
            if (eventId > -1L) {
                insertReminders(context.getContentResolver(), eventId, rmdMinutes);
            }
        }
    }

    /**
     * Rewrites every event in the message calendar whose key LIKE-matches srcId. The stored title
     * gets timeStamp appended, the notice number and SMS body from nluResult are copied when
     * non-empty, conflict_tag is set, and cloudData1 is replaced by recognizeId. nluResult must
     * not be null. For example, with timeStamp "T1", the title "Trip" becomes "TripT1".
     */
    public static void updateTeddyEvent(final MessageHelper messageHelper, String srcId, String timeStamp,
            NluResult nluResult, String recognizeId) {
        final long calendarId = getMessageCalendarId(CalendarUtils.getAppContext());
        if (calendarId <= -1L) {
            CalendarLog.logError("MessageHelper", "update teddy event no need.because the account is null");
            return;
        }

        // The second argument is produced by a_2.d from srcId and two "%" literals and is compared
        // with LIKE in the selection below.
        final String[] selectionArgs = {String.valueOf(calendarId),
            androidx.concurrent.futures.a_2.d("%", srcId, "%")};
        try (Cursor cursor = CalendarUtils.getAppContext().getContentResolver().query(
                Events.CONTENT_URI, EVENT_PROJECTION, "calendar_id = ? AND cloudData1 like ? ",
                selectionArgs, Events._ID + " DESC")) {
            // A missing match is only logged here; unlike the hotel, train and ignore updaters,
            // nothing is reported.
            if (cursor == null || cursor.getCount() == 0) {
                CalendarLog.logError("MessageHelper", "update teddy event getMessage no matching");
                return;
            }

            // Moves to before the first row so that the moveToNext loop visits every row,
            // including the first.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(Events._ID));
                // Each row is written through its own sync-adapter URI, which is built from the
                // row's _ID.
                Uri existingUri = ContentUris.withAppendedId(
                        CalendarHelper2.buildSyncAdapterUri(Events.CONTENT_URI), id);
                ContentValues contentValues = new ContentValues();
                String title = cursor.getString(cursor.getColumnIndexOrThrow(Events.TITLE));
                // A null stored title stays null, so the title column is left out of the update
                // instead of being set to the bare timeStamp.
                title = title == null ? null : title + timeStamp;

                if (!TextUtils.isEmpty(title)) {
                    contentValues.put(Events.TITLE, title);
                }
                if (!TextUtils.isEmpty(nluResult.getNoticeNo())) {
                    contentValues.put(Events.SYNC_DATA6, nluResult.getNoticeNo());
                }
                if (nluResult.getSmsData() != null && !TextUtils.isEmpty(nluResult.getSmsData().body)) {
                    contentValues.put(Events.DESCRIPTION, nluResult.getSmsData().body);
                }
                // Marks the row with conflict_tag 1, as the other updaters in this class do.
                contentValues.put("conflict_tag", 1);
                // Replaces the key that matched, so later lookups have to use recognizeId rather
                // than srcId.
                contentValues.put("cloudData1", recognizeId);
                CalendarHelper2.updateSafely(CalendarUtils.getAppContext().getContentResolver(),
                    existingUri, contentValues, null, null);
            }
        }
    }

    /**
     * Like updateTeddyEvent, it matches on srcId, but it rewrites each matched row with the full
     * values from buildEventValues and uses recognizeId as the new key. Because these values are
     * written directly instead of going through updateEventById, a STATUS entry would not be
     * stripped.
     */
    public static void updateEvent(final MessageHelper messageHelper, String srcId, Event event, String recognizeId, String noticeNo) {
        final long calendarId = getMessageCalendarId(CalendarUtils.getAppContext());
        if (calendarId <= -1L) {
            CalendarLog.logError("MessageHelper", "update event no need.because the account is null");
            return;
        }

        final String[] selectionArgs = {String.valueOf(calendarId),
            androidx.concurrent.futures.a_2.d("%", srcId, "%")};
        try (Cursor cursor = CalendarUtils.getAppContext().getContentResolver().query(
                Events.CONTENT_URI, EVENT_PROJECTION, "calendar_id = ? AND cloudData1 like ? ",
                selectionArgs, Events._ID + " DESC")) {
            if (cursor == null || cursor.getCount() == 0) {
                CalendarLog.logError("MessageHelper", "update event getMessage no matching");
                return;
            }

            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(Events._ID));
                Uri existingUri = ContentUris.withAppendedId(
                        CalendarHelper2.buildSyncAdapterUri(Events.CONTENT_URI), id);
                // Values are rebuilt for each row. If event is null, buildEventValues returns
                // empty values, and only conflict_tag is written.
                ContentValues contentValues = buildEventValues(event, recognizeId, calendarId, noticeNo);
                contentValues.put("conflict_tag", 1);
                CalendarHelper2.updateSafely(CalendarUtils.getAppContext().getContentResolver(),
                    existingUri, contentValues, null, null);
            }
        }
    }
    /**
     * Rewrites the key and title of the flight event that matches keys, after a flight notice
     * given by noticeNo. The new key is the old one with its last "_" segment replaced by
     * noticeNo, and the new title puts a localized prefix in front of a part of the old title. The
     * SMS body and noticeNo are stored when present. noticeNo must not be null, because it is used
     * in a switch.
     */
    public static void updateFlightEventTitle(final MessageHelper messageHelper, Context context, final long accountId,
            final HashMap keys, final String noticeNo, final BaseSubHelper.SmsData smsData) {
        // Since the message argument is null, the lookup relies on keys alone. With null or empty
        // keys, queryMessageEvent returns null, and the failure is reported below.
        Event query = queryMessageEvent(context.getContentResolver(), null, accountId, keys);
        if (query == null) {
            CalendarLog.logError("MessageHelper", "update flight event title, query event is null.");
            CalendarReporter.report(9, noticeNo, "");
            return;
        }
        // An id of -1 means consent was not given or no row matched, and the method returns
        // without logging.
        if (query.id <= -1L) {
            return;
        }

        Event newEvent = null;
        // Both the stored key and the title are required. Otherwise newEvent stays null, and the
        // method logs and returns at the null check further down.
        if (!TextUtils.isEmpty(query.getMessage()) && !TextUtils.isEmpty(query.getTitle())) {
            newEvent = new Event();
            String prefix = "";
            // Picks a localized prefix by the literal notice number. Any other noticeNo leaves the
            // prefix empty, and the title is still rebuilt, just without a prefix.
            switch (noticeNo) {
                case "01004":
                    prefix = context.getString(R.string.flight_change_header);
                    break;
                case "01008":
                    prefix = context.getString(R.string.flight_cancel);
                    break;
                case "01011":
                    prefix = context.getString(R.string.flight_ticket_change_header);
                    break;
                case "01012":
                case "01019":
                case "01029":
                    prefix = context.getString(R.string.flight_order_cancel);
                    break;
                default:
                    break;
            }
            CalendarLog.logInfo("FlightSubHelper", "start noticeNo:".concat(noticeNo));
            // 旧消息键的最后一段替换为新的noticeNo
            StringBuilder message = new StringBuilder();
            // Example: the old key "A_B_01001" splits into ["A","B","01001"], so with noticeNo
            // "01004" the new key is "A_B_01004", and the old notice number read from the last
            // segment is "01001".
            String[] oldMessage = query.getMessage().split("_");
            int oldMessLen = oldMessage.length;
            // A key with two segments or fewer, such as "A_01001", leaves the new key as an empty
            // string, while the last segment is still taken as the old notice number.
            if (oldMessLen > 2) {
                for (int i = 0; i < oldMessLen - 1; i++) {
                    message.append(oldMessage[i]).append("_");
                }
                message.append(noticeNo);
            }
            // 以此取出旧的noticeNo
            String oldNoticeNo = oldMessage[oldMessLen - 1];
            CalendarLog.logInfo("FlightSubHelper", "old noticeNo:" + oldNoticeNo);
            // 设置Title
            StringBuilder titleBuilder = new StringBuilder("");
            // Example for these two notices: the title "X【Y】 Z" splits into ["X","Y】 Z"], and the
            // result is prefix + "【Y】 Z". Text before the first "【" is dropped, and so is anything
            // after a second "【". A title without "【" is kept unchanged.
            if (TextUtils.equals(noticeNo, "01004")
                    || TextUtils.equals(noticeNo, "01011")) {
                String[] queryTitle = query.getTitle().split("【");
                if (queryTitle.length > 1) {
                    titleBuilder.append(prefix);
                    // 从标识取出短信内容
                    titleBuilder.append("【").append(queryTitle[1]);
                } else {
                    titleBuilder = new StringBuilder(query.getTitle());
                }
            } else {
                // For the other notices, "【A】 B" splits at the first "】 ". The bracketed head is
                // kept, and the prefix is put in front of the tail. A title without "】 " is kept
                // unchanged.
                String[] queryTitle = query.getTitle().split("】 ");
                if (queryTitle.length > 1) {
                    titleBuilder.append(queryTitle[0]);
                    titleBuilder.append("】 ");
                    // When the old notice number was 01001 or 01003, the whole tail follows the
                    // prefix. Otherwise only the text after the first fullwidth "：" is kept, so
                    // "【A】 B：C" becomes "【A】 " + prefix + "C".
                    if (TextUtils.equals("01001", oldNoticeNo)
                            || TextUtils.equals("01003", oldNoticeNo)) {
                        titleBuilder.append(prefix);
                        titleBuilder.append(queryTitle[1]);
                    } else {
                        String[] queryTitle2 = queryTitle[1].split("：");
                        if (queryTitle2.length > 1) {
                            titleBuilder.append(prefix);
                            titleBuilder.append(queryTitle2[1]);
                        } else {
                            // A tail without "：" leaves the original title in place, with no
                            // prefix added.
                            titleBuilder = new StringBuilder(query.getTitle());
                        }
                    }
                } else {
                    titleBuilder = new StringBuilder(query.getTitle());
                }
            }
            CalendarLog.logInfo("FlightSubHelper", "end noticeNo:".concat(noticeNo));
            newEvent.setMessage(message.toString());
            newEvent.title = titleBuilder.toString();
        }

        if (newEvent == null) {
            CalendarLog.logError("MessageHelper", "update flight event title, new event is null. noticeNo:".concat(noticeNo));
            return;
        }

        // The update targets the single matched row found by queryMessageEvent.
        Uri existingUri = ContentUris.withAppendedId(CalendarHelper2.buildSyncAdapterUri(Events.CONTENT_URI), query.id);
        ContentValues contentValues = new ContentValues();
        // For 01004 and 01011, FlightSubHelper derives the stored key from the old key, the
        // rebuilt key and keys. Every other notice stores the rebuilt key as it is, which can be
        // an empty string when the old key was short.
        if (TextUtils.equals("01004", noticeNo)
                || TextUtils.equals("01011", noticeNo)) {
            contentValues.put("cloudData1",
                FlightSubHelper.resolveEventKey(query.getMessage(), newEvent.getMessage(), noticeNo, keys));
        } else {
            contentValues.put("cloudData1", newEvent.getMessage());
        }
        contentValues.put(Events.TITLE, newEvent.getTitle());
        if (smsData != null && !TextUtils.isEmpty(smsData.body)) {
            contentValues.put(Events.DESCRIPTION, smsData.body);
        }
        if (!TextUtils.isEmpty(noticeNo)) {
            contentValues.put(Events.SYNC_DATA6, noticeNo);
        }
        contentValues.put("conflict_tag", 1);
        CalendarHelper2.updateSafely(context.getContentResolver(), existingUri, contentValues, null, null);
        CalendarLog
                .logInfo("MessageHelper", "update flight event title, result :" + query.id + ", noticeNo : " + noticeNo);
    }

    /**
     * Sets newTitle and conflict_tag on every event in the message calendar whose key equals
     * recognizeId exactly. No other column is changed. A failed match is logged and reported with
     * noticeNo.
     */
    public static void updateAndIgnoreEvent(Context context, String recognizeId, String noticeNo, String newTitle) {
        final long calendarId = getMessageCalendarId(context);
        if (calendarId <= -1L) {
            CalendarLog.logError("MessageHelper", "update and ignore event no need.because the account is null");
            return;
        }

        final String[] selectionArgs = {String.valueOf(calendarId), recognizeId};
        try (Cursor cursor = context.getContentResolver().query(
                Events.CONTENT_URI, EVENT_PROJECTION, "calendar_id = ? AND cloudData1 = ?",
                selectionArgs, null)) {
            // A null cursor is treated like an empty one: the failure is reported and nothing is
            // written.
            if (cursor == null || cursor.getCount() == 0) {
                CalendarLog.logError("MessageHelper", "update and ignore event getMessage no matching");
                CalendarReporter.report(9, noticeNo, "");
                return;
            }

            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(Events._ID));
                Uri existingUri = ContentUris.withAppendedId(
                        CalendarHelper2.buildSyncAdapterUri(Events.CONTENT_URI), id);
                ContentValues contentValues = new ContentValues();
                contentValues.put(Events.TITLE, newTitle);
                contentValues.put("conflict_tag", 1);
                CalendarHelper2.updateSafely(context.getContentResolver(),
                    existingUri, contentValues, null, null);
            }
        }
    }

    /**
     * Renames each event whose key equals recognizeId by passing its stored title through
     * HotelSubHelper.addCancelPrefix. The SMS body and noticeNo are stored when they are
     * non-empty. A failed match is reported with noticeNo.
     */
    public static void updateHotelEvent(Context context, String recognizeId, String noticeNo, BaseSubHelper.SmsData smsData) {
        final long calendarId = getMessageCalendarId(context);
        if (calendarId <= -1L) {
            CalendarLog.logError("MessageHelper", "update hotel event no need.because the account is null");
            return;
        }

        final String[] selectionArgs = {String.valueOf(calendarId), recognizeId};
        try (Cursor cursor = context.getContentResolver().query(
                Events.CONTENT_URI, EVENT_PROJECTION, "calendar_id = ? AND cloudData1 = ?",
                selectionArgs, Events._ID + " DESC")) {
            if (cursor == null || cursor.getCount() == 0) {
                CalendarLog.logError("MessageHelper", "update hotel event getMessage no matching");
                CalendarReporter.report(9, noticeNo, "");
                return;
            }

            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(Events._ID));
                Uri existingUri = ContentUris.withAppendedId(
                        CalendarHelper2.buildSyncAdapterUri(Events.CONTENT_URI), id);
                ContentValues contentValues = new ContentValues();
                String title = cursor.getString(cursor.getColumnIndexOrThrow(Events.TITLE));
                title = HotelSubHelper.addCancelPrefix(context, title);
                // An empty result from addCancelPrefix leaves the stored title as it is, instead
                // of blanking it.
                if (!TextUtils.isEmpty(title)) {
                    contentValues.put(Events.TITLE, title);
                }
                if (smsData != null && !TextUtils.isEmpty(smsData.body)) {
                    contentValues.put(Events.DESCRIPTION, smsData.body);
                }
                if (!TextUtils.isEmpty(noticeNo)) {
                    contentValues.put(Events.SYNC_DATA6, noticeNo);
                }
                contentValues.put("conflict_tag", 1);
                CalendarHelper2.updateSafely(context.getContentResolver(),
                    existingUri, contentValues, null, null);
            }
        }
    }

    /**
     * Renames each event whose key equals recognizeId by passing its title and noticeNo to
     * TrainSubHelper.updateSourceTitle, and stores noticeNo. Unlike the hotel path, this path
     * never writes a description.
     */
    public static void updateTrainEvent(final MessageHelper messageHelper, Context context, String recognizeId, String noticeNo) {
        final long calendarId = getMessageCalendarId(context);
        if (calendarId <= -1L) {
            CalendarLog.logError("MessageHelper", "update train event no need.because the account is null");
            return;
        }

        final String[] selectionArgs = {String.valueOf(calendarId), recognizeId};
        try (Cursor cursor = context.getContentResolver().query(
                Events.CONTENT_URI, EVENT_PROJECTION, "calendar_id = ? AND cloudData1 = ?",
                selectionArgs, Events._ID + " DESC")) {
            // A failed match is reported, and the else branch skips the loop, so nothing is
            // written.
            if (cursor == null || cursor.getCount() == 0) {
                CalendarLog.logError("MessageHelper", "update train event getMessage no matching");
                CalendarReporter.report(9, noticeNo, "");
            } else {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(Events._ID));
                    Uri existingUri = ContentUris
                            .withAppendedId(CalendarHelper2.buildSyncAdapterUri(Events.CONTENT_URI), id);
                    ContentValues contentValues = new ContentValues();
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(Events.TITLE));
                    title = TrainSubHelper.updateSourceTitle(context, title, noticeNo);
                    // An empty title from TrainSubHelper leaves the existing title untouched.
                    if (!TextUtils.isEmpty(title)) {
                        contentValues.put(Events.TITLE, title);
                    }
                    if (!TextUtils.isEmpty(noticeNo)) {
                        contentValues.put(Events.SYNC_DATA6, noticeNo);
                    }
                    contentValues.put("conflict_tag", 1);
                    CalendarHelper2.updateSafely(context.getContentResolver(),
                        existingUri, contentValues, null, null);
                }
            }
        }
    }

    /**
     * Finds lend candidates whose key LIKE-matches message, lets LendSubHelper.buildUpdateEvent
     * choose and rebuild one from cancel, pickup, returnText and returnTitle, and writes its key,
     * title, SMS body and noticeNo back to that event's row.
     */
    public static void updateLendEventFromMatch(final MessageHelper messageHelper, Context context, String message, long calendarId,
            String cancel, String pickup, String returnText, String returnTitle, String noticeNo, BaseSubHelper.SmsData smsData) {
        ArrayList<Event> eventList = queryLendEvents(context.getContentResolver(), message, calendarId);
        // With no candidates the call only logs. No report is sent and nothing is written.
        if (eventList == null || eventList.isEmpty()) {
            androidx.constraintlayout.motion.widget.h_2.g("update lend no matching, noticeNo : ", noticeNo,
                    "MessageHelper");
            return;
        }

        Event event = LendSubHelper.buildUpdateEvent(context, eventList, cancel, pickup, returnText, returnTitle);
        // Besides a null event or an empty key, an id of 0 is treated as meaning that no existing
        // event was chosen, and the failure is reported.
        if (event == null || TextUtils.isEmpty(event.getMessage()) || event.getId() == 0L) {
            CalendarLog.logError("MessageHelper", "update lend return, event is not exist. noticeNo:" + noticeNo);
            CalendarReporter.report(9, noticeNo, "");
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("cloudData1", event.getMessage());
        cv.put(Events.TITLE, event.getTitle());

        if (smsData != null && !TextUtils.isEmpty(smsData.body)) {
            cv.put(Events.DESCRIPTION, smsData.body);
        }

        // conflict_tag is written only when the rebuilt event carries 1. Any other value leaves
        // the stored column unchanged.
        if (event.getConflictTag() == 1) {
            cv.put("conflict_tag", event.getConflictTag());
        }

        if (!TextUtils.isEmpty(noticeNo)) {
            cv.put(Events.SYNC_DATA6, noticeNo);
        }

        // Writes straight through the sync-adapter URI, so a STATUS stripping step does not apply
        // here; these values contain no STATUS anyway.
        Uri updateUri = ContentUris.withAppendedId(CalendarHelper2.buildSyncAdapterUri(Events.CONTENT_URI), event.id);
        CalendarHelper2.updateSafely(context.getContentResolver(), updateUri, cv, null, null);
        CalendarLog.logInfo("MessageHelper", "update lend result :" + event.id + ", noticeNo : " + noticeNo);
    }

    /**
     * build event values
     *
     * @param event event
     * @param messageKey messageKey
     * @param accountId  accountId
     * @param noticeNo   noticeNo
     * @return ContentValues
     */
    private static ContentValues buildEventValues(Event event, String messageKey,
            long accountId, String noticeNo) {
        // A null event yields empty values. Callers then update only the columns they add
        // themselves, or insert an empty row.
        ContentValues values = new ContentValues();
        if (event == null) {
            return values;
        }

        // EventInfo.putInfoToValues turns title, start, end, all-day, location and timezone into
        // provider columns. The timezone is the current one from CalendarTime at build time, not a
        // value carried by the event.
        EventInfo eventInfo = new EventInfo();
        eventInfo.setTitle(event.getTitle());
        eventInfo.setDtstart(event.getStartMillis());
        eventInfo.setDtend(event.getEndMillis());
        eventInfo.setAlldayEvent(event.allDay);
        eventInfo.setTz(CalendarTime.getTimeZoneId());
        // Location and description are written only when non-empty, so an update through these
        // values keeps an existing location or description instead of clearing it.
        if (!TextUtils.isEmpty(event.getLocation())) {
            eventInfo.setEventLocation(event.getLocation());
        }

        eventInfo.putInfoToValues(values);
        if (!TextUtils.isEmpty(event.getDescription())) {
            values.put(Events.DESCRIPTION, event.getDescription());
        }
        // This key in "cloudData1" is what every later lookup in this class matches on.
        values.put("cloudData1", messageKey);
        // Each event built here gets the fixed organizer "Message".
        values.put(Events.ORGANIZER, "Message");
        values.put(Events.SYNC_DATA6, noticeNo);
        // accountId here is the calendar id returned by getMessageCalendarId, not an account row
        // id.
        values.put(Events.CALENDAR_ID, accountId);
        values.put(Events.ACCESS_LEVEL, 700);
        values.put(Events.HAS_EXTENDED_PROPERTIES, 0);
        return values;
    }

    /**
     * 获取单例 <br>
     *
     * @return MessageHelper 实例
     */
    public static MessageHelper getInstance() {
        // Lazy singleton creation. The lock makes concurrent first calls share one instance.
        synchronized (LOCK) {
            if (instance == null) {
                CalendarLog.logInfo("MessageHelper", "getInstance");
                instance = new MessageHelper();
            }
            return instance;
        }
    }

    /**
     * Returns the id of the first calendar whose account type is the message account type, and
     * creates that calendar when the query finds no row. Returns -1 when privacy consent was not
     * given or creation fails. Public callers run it on their own thread, before they schedule the
     * background work.
     */
    private static long getMessageCalendarId(Context context) {
        if (!PrivacyUtil.isUserAgreed()) {
            return -1L;
        }

        long id;

        try (Cursor calendarCursor = context.getContentResolver().query(
                Calendars.CONTENT_URI,
                CALENDAR_PROJECTION, "account_type = ?", SELECTION_ARGS, null)) {
            // A null cursor also falls through to creating the calendar.
            if (calendarCursor != null && calendarCursor.getCount() > 0) {
                calendarCursor.moveToFirst();
                // The id is read with getInt and widened to long, so ids beyond the int range
                // would not round-trip.
                id = calendarCursor.getInt(calendarCursor.getColumnIndexOrThrow(Calendars._ID));
            } else {
                id = insertAccountReturnId(context);
            }
        }
        CalendarLog.logInfo("MessageHelper", "getMessageCalendarId calendarId：" + id);
        return id;
    }

    /**
     * Creates the message calendar as a sync adapter and returns its new row id, or -1 when the
     * insert fails or the returned URI has no numeric second path segment. The account name,
     * account type and calendar_uuid are fixed literals, so every created calendar has the same
     * identity.
     */
    private static long insertAccountReturnId(Context context) {
        ContentResolver cr = context.getContentResolver();
        final String accountName = "Phone";
        // CalendarContract requires CALLER_IS_SYNCADAPTER together with the account name and type
        // as query parameters when a sync adapter inserts a calendar row, and the values below
        // repeat them.
        Uri uri = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,
                        "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, "com.android.hihonor.message").build();
        ContentValues cv = new ContentValues();
        cv.put(Calendars.ACCOUNT_NAME, accountName);
        cv.put(Calendars.ACCOUNT_TYPE, "com.android.hihonor.message");
        cv.put(Calendars.DIRTY, 1);
        cv.put(Calendars.MUTATORS, "com.hihonor.calendar");
        cv.put(Calendars.CALENDAR_DISPLAY_NAME, "Message");
        cv.put(Calendars.OWNER_ACCOUNT, accountName);
        cv.put(Calendars.SYNC_EVENTS, 1);
        cv.put(Calendars.VISIBLE, 1);
        cv.put(Calendars.CALENDAR_COLOR, context.getColor(R.color.magic_color_1_translucent));
        cv.put(Calendars.CALENDAR_TIME_ZONE, CalendarTime.getTimeZoneId());
        cv.put(Calendars.CALENDAR_ACCESS_LEVEL, 700);
        cv.put("calendar_uuid", "Phone_com.android.hihonor.message_Message");
        Uri insertUri = CalendarHelper2.insertSafely(cr, uri, cv);
        long accountId = -1L;
        if (insertUri == null) {
            CalendarLog.logWarn("MessageHelper", "insertAccountReturnId -> uri is null");
            return -1L;
        }
        // Example: the returned URI ".../calendars/12" has the segments ["calendars","12"], so
        // segment 1 gives the id 12.
        List<String> path = insertUri.getPathSegments();
        if (path != null && path.size() > 1) {
            String segment = path.get(1);
            boolean isInteger;
            if (TextUtils.isEmpty(segment)) {
                CalendarLog.logWarn("MessageUtils", "isInteger str is empty");
                isInteger = false;
            } else {
                // Accepts an optional sign followed by digits before the segment is handed to
                // parseIntOrDefault.
                isInteger = java.util.regex.Pattern.matches("^[-\\+]?[\\d]*$", segment);
            }
            if (isInteger) {
                accountId = CalendarHelper2.parseIntOrDefault(path.get(1), "MessageHelper");
            }
        }
        return accountId;
    }

    /**
     * Inserts one alert reminder per entry in minutes for eventId, all in a single bulk insert. A
     * null or empty list inserts nothing.
     */
    private static void insertReminders(ContentResolver cr, long eventId, ArrayList<Integer> minutes) {
        if (minutes == null || minutes.isEmpty()) {
            CalendarLog.logError("MessageHelper", "no need to insert reminder");
            return;
        }
        final int length = minutes.size();
        ContentValues[] values = new ContentValues[length];
        int i = 0;
        try {
            // Each Integer is unboxed into a ContentValues row. For example, [10, 60] gives two
            // rows with METHOD_ALERT and the same event id.
            for (int integer : minutes) {
                if (i < length) {
                    values[i] = new ContentValues();
                    values[i].put(Reminders.MINUTES, integer);
                    values[i].put(Reminders.METHOD, Reminders.METHOD_ALERT);
                    values[i].put(Reminders.EVENT_ID, eventId);
                    i++;
                }
            }
            // All reminder rows are sent in one bulk call rather than one insert per reminder.
            CalendarHelper2.bulkInsertSafely(cr, Reminders.CONTENT_URI, values);
        } catch (NumberFormatException e) {
            CalendarLog.logError("MessageHelper", "insertRemainders:cannot transform Integer");
        }
    }

    /**
     * Inserts cv as a new event through the sync-adapter URI and returns the new row id, or -1
     * when consent is missing or the insert returns no URI.
     */
    private static long insertSingleEvent(Context context, ContentValues cv) {
        boolean checkSwitch = false;
        // checkSwitch becomes true only when the user has agreed to the privacy terms; otherwise
        // nothing is written.
        if (!checkSwitch && PrivacyUtil.isUserAgreed()) {
            checkSwitch = true;
        }
        if (!checkSwitch) {
            CalendarLog.logError("MessageHelper", "insert single event fail, data is null. " + checkSwitch);
            return -1L;
        }

        ContentResolver cr = context.getContentResolver();
        Uri updateUri = CalendarHelper2.insertSafely(cr, CalendarHelper2.buildSyncAdapterUri(Events.CONTENT_URI), cv);
        if (updateUri == null) {
            CalendarLog.logWarn("MessageHelper", "insertSingleEvent -> uri is null");
            return -1L;
        }
        // The last path segment is the new row id, so ".../events/57" gives 57.
        String id = updateUri.getLastPathSegment();
        // Empties the caller's values after a successful insert. No caller in this class reads cv
        // again after this call.
        cv.clear();
        return Long.parseLong(id);
    }

    /**
     * Returns the events in the given calendar whose key LIKE-matches message, highest id first,
     * holding only id, title and key. Returns null, not an empty list, when the resolver is null
     * or nothing matches. Unlike queryMessageEvent, it does not check privacy consent.
     */
    private static ArrayList<Event> queryLendEvents(ContentResolver cr, String message, long accountId) {
        if (cr == null) {
            return null;
        }
        final int length = 2;
        ArrayList<Event> events = new ArrayList<>();
        String[] selectionArgs = new String[length];
        selectionArgs[0] = String.valueOf(accountId);
        // The LIKE pattern is built by a_2.d from message and two "%" literals.
        selectionArgs[1] = androidx.concurrent.futures.a_2.d("%", message, "%");

        try (Cursor cursor = cr.query(Events.CONTENT_URI, EVENT_PROJECTION,
                "calendar_id = ? AND cloudData1 like ?", selectionArgs, Events._ID + " DESC")) {

            if (cursor == null || cursor.getCount() == 0) {
                CalendarLog.logError("MessageHelper", "query Lend no matching.");
                return null;
            }
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                Event event = new Event();
                event.id = -1;
                // The -1 set just above is immediately replaced by the row id.
                event.id = cursor.getInt(cursor.getColumnIndexOrThrow(Events._ID));
                event.title = cursor.getString(cursor.getColumnIndexOrThrow(Events.TITLE));
                event.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("cloudData1")));
                events.add(event);
            }
            return events;
        }
    }

    /**
     * Looks up one event in the calendar by key and returns one of three results. It returns null
     * when keys is empty and message is empty. It returns an event with id -1 when the resolver is
     * null, consent is missing or no row matches. Otherwise it returns an event holding a matched
     * row's id, title and key.
     */
    private static Event queryMessageEvent(ContentResolver cr, String message,
            long accountId, HashMap keys) {
        Event event = new Event();
        event.id = -1;
        // Callers treat id -1 as not found, which is different from the null result of the
        // empty-message case.
        if (cr == null || !PrivacyUtil.isUserAgreed()) {
            return event;
        }

        String selection = Events.CALENDAR_ID + " = ?";
        String[] selectionArgs = null;
        // Without keys, the event is matched by exact equality on message.
        if (keys == null || keys.isEmpty()) {
            if (TextUtils.isEmpty(message)) {
                CalendarLog.logError("MessageHelper", "queryMessageEvent message is null and return.");
                return null;
            }
            selection += " AND cloudData1 = ?";
            selectionArgs = new String[]{String.valueOf(accountId), message};
        } else {
            // The argument array holds the calendar id at index 0 and one pattern for each key at
            // indexes 1 to n.
            final int length = keys.size() + 1;
            selectionArgs = new String[length];
            selectionArgs[0] = String.valueOf(accountId);
            int i = 0;
            boolean first = true;
            // The placeholders and their arguments are appended in the same loop, so they stay
            // aligned whatever order the HashMap iterates in. With two keys the selection reads
            // "calendar_id = ? AND (cloudData1 like ?  OR cloudData1 like ? )".
            for (String codeNo : (Set<String>) keys.keySet()) {
                if (first) {
                    selection += " AND (cloudData1 like ? ";
                    first = false;
                } else {
                    selection += " OR cloudData1 like ? ";
                }
                // Only the map values feed the patterns, each passed through q_2.c with "%"
                // pieces; the key names are not used in the query.
                selectionArgs[++i] = androidx.constraintlayout.motion.widget.q_2.c((String) keys.get(codeNo), "%",
                        new StringBuilder("%"));
            }
            selection += ")";
        }
        try (Cursor cursor = cr.query(Events.CONTENT_URI, EVENT_PROJECTION, selection, selectionArgs, Events._ID + " DESC")) {
            if (cursor == null || cursor.getCount() == 0) {
                CalendarLog.logError("MessageHelper", "queryMessageEvent no matching");
                return event;
            }
            cursor.moveToPosition(-1);
            // Every row overwrites the same event. Because rows come in descending id order, the
            // result is the last row, which is the lowest id; for example, matches 9 and 5 return
            // 5.
            while (cursor.moveToNext()) {
                event.id = cursor.getInt(cursor.getColumnIndexOrThrow(Events._ID));
                event.title = cursor.getString(cursor.getColumnIndexOrThrow(Events.TITLE));
                event.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("cloudData1")));
            }
            return event;
        }
    }

    /**
     * Updates one event row through the sync-adapter URI. A null resolver does nothing.
     */
    private static void updateEventById(ContentResolver contentResolver, long id, ContentValues cv) {
        if (contentResolver == null) {
            return;
        }
        Uri existingUri = ContentUris.withAppendedId(
                CalendarHelper2.buildSyncAdapterUri(Events.CONTENT_URI), id);

        // Removes STATUS from the caller's own values, so this update never changes an event's
        // status.
        if (cv.containsKey(Events.STATUS)) {
            cv.remove(Events.STATUS);
        }
        CalendarHelper2.updateSafely(contentResolver, existingUri, cv, null, null);
    }

    /**
     * messageHelper 的 方法，插入借还事件
     * lend event <br>
     *
     * @param context context
     * @param noticeNo noticeNo
     * @param event event
     * @param cloudData cloudData
     * @param key key
     * @param value value
     * @param rmdMinutes rmdMinutes
     **/
    public final void insertLend(
            Context context, String noticeNo, Event event, String cloudData, String key, String value, ArrayList<Integer> rmdMinutes) {
        // Only context is checked here; event is passed on unchecked.
        if (context == null) {
            CalendarLog.logError("MessageHelper", "insert lend, context or event is null");
            return;
        }
        androidx.constraintlayout.motion.widget.h_2.g("insert lend noticeNo : ", noticeNo, "MessageHelper");
        // The calendar lookup, and calendar creation if needed, run on the calling thread. Only
        // the event work is moved to the pool.
        final long calendarId = getMessageCalendarId(context);
        if (calendarId <= -1L) {
            return;
        }
        // Runs insertLendEvent on a pool thread with this instance, and does not wait for it.
        ThreadPoolManager.getInstance().execute(() -> {
            insertLendEvent(this, event, calendarId, noticeNo, context, cloudData, key, value, rmdMinutes);
        });
    }

    /**
     * messageHelper 的 方法，插入消息中心事件
     * insert event <br>
     *
     * @param context context
     * @param noticeNo  noticeNo
     * @param event event
     * @param cloudData cloudData
     * @param key key
     * @param rmdMinutes 时间
     **/
    public final void insertMessageEvent(
            Context context, String noticeNo, Event event, String cloudData, HashMap key, ArrayList rmdMinutes) {
        // Consent is checked here and again inside getMessageCalendarId.
        if (context == null || !PrivacyUtil.isUserAgreed()) {
            CalendarLog.logError("MessageHelper", "insertParsedMessageEvent context or event is null");
            return;
        }
        androidx.constraintlayout.motion.widget.h_2.g("insertMessageEvent noticeNo : ", noticeNo, "MessageHelper");
        final long calendarId = getMessageCalendarId(context);
        if (calendarId <= -1L) {
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            ContentValues values = buildEventValues(event, cloudData, calendarId, noticeNo);
            // Matches either by exact cloudData or, when key is non-empty, by a LIKE pattern for
            // each key value.
            Event resultEvent = queryMessageEvent(context.getContentResolver(), cloudData, calendarId, key);
            if (resultEvent != null && resultEvent.id > -1) {
                // For 01001 and 01003 an existing match is left as it is, so a repeat of such a
                // notice creates no duplicate and changes nothing.
                if (TextUtils.equals("01001", noticeNo)
                        || TextUtils.equals("01003", noticeNo)) {
                    CalendarLog
                            .logWarn("MessageHelper",
                                    "insertMessageEvent event already exists and return, id : " + resultEvent.id + ", noticeNo : "
                                            + noticeNo);
                    return;
                }
                // Updating overwrites the event columns but adds no reminders. Only newly inserted
                // events get reminders.
                updateEventById(context.getContentResolver(), resultEvent.id, values);
                CalendarLog.logInfo("MessageHelper", "updateMessageEvent result :" + resultEvent.id + ", noticeNo : " + noticeNo);
            } else {
                long eventId = insertSingleEvent(context, values);
                CalendarLog.logInfo("MessageHelper", "insertMessageEvent result :" + eventId + ", noticeNo : " + noticeNo);
                if (eventId > -1) {
                    insertReminders(context.getContentResolver(), eventId, rmdMinutes);
                }
            }
        });
    }

    /**
     * insert message event with the application context <br>
     *
     * @param noticeNo noticeNo
     * @param event event
     * @param cloudData cloudData
     * @param rmdMinutes rmdMinutes
     **/
    public final void insertMessageEventDirect(
            String noticeNo, Event event, String cloudData, ArrayList rmdMinutes) {
        // Unlike insertMessageEvent, this checks event but not privacy consent, which
        // getMessageCalendarId checks in its place.
        if (CalendarUtils.getAppContext() == null || event == null) {
            CalendarLog.logError("MessageHelper", "insertParsedMessageEvent context or event is null");
            return;
        }

        CalendarLog.logInfo("MessageHelper", "insertMessageEvent noticeNo : " + noticeNo);
        final long calendarId = getMessageCalendarId(CalendarUtils.getAppContext());
        if (calendarId <= -1L) {
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            ContentValues values = buildEventValues(event, cloudData, calendarId, noticeNo);
            // keys is null, so matching is by exact cloudData. An empty cloudData makes
            // queryMessageEvent return null, which leads to the insert branch, so each such call
            // adds a new event.
            Event resultEvent = queryMessageEvent(CalendarUtils.getAppContext().getContentResolver(), cloudData, calendarId, null);
            if (resultEvent != null && resultEvent.id > -1) {
                updateEventById(CalendarUtils.getAppContext().getContentResolver(), resultEvent.id, values);
                CalendarLog.logInfo("MessageHelper", "updateMessageEvent result :" + resultEvent.id + ", noticeNo : " + noticeNo);
            } else {
                long eventId = insertSingleEvent(CalendarUtils.getAppContext(), values);
                CalendarLog.logInfo("MessageHelper", "insertMessageEvent result :" + eventId + ", noticeNo : " + noticeNo);
                if (eventId > -1) {
                    insertReminders(CalendarUtils.getAppContext().getContentResolver(), eventId, rmdMinutes);
                }
            }
        });
    }

    /**
     * flight 更新航班事件
     *
     * @param context   context
     * @param noticeNo   noticeNo
     * @param event event
     * @param recognizeId recognizeId
     * @param keys keys
     **/
    public final void updateFlight(Context context, String noticeNo, Event event, String recognizeId, HashMap keys) {
        // noticeNo must be non-null even on this early return, because it is passed to concat.
        if (context == null) {
            CalendarLog.logError("MessageHelper", "update flight context or event is null.".concat(noticeNo));
            return;
        }
        CalendarLog.logInfo("MessageHelper", "update flight noticeNo : ".concat(noticeNo));
        final long calendarId = getMessageCalendarId(context);
        if (calendarId <= -1L) {
            return;
        }

        ThreadPoolManager.getInstance().execute(() -> {
            // The lookup uses recognizeId as the exact key when keys is empty, and the key
            // patterns otherwise.
            Event resultEvent = queryMessageEvent(
                    context.getContentResolver(), recognizeId, calendarId, keys);
            if (resultEvent == null || TextUtils.isEmpty(resultEvent.getMessage())) {
                CalendarLog.logError("MessageHelper", "update flight: query event or message is null.");
                return;
            }
            // 仅当原消息键包含以下任一编号时才更新
            int NumberConstantOne = (!resultEvent.getMessage().contains("01001")
                    && !resultEvent.getMessage().contains("01003")
                    && !resultEvent.getMessage().contains("01004")
                    && !resultEvent.getMessage().contains("01011")) ? 0 : 1;
            if (resultEvent.id > -1 && NumberConstantOne != 0) {
                // FlightSubHelper derives the new stored key from the old key, recognizeId,
                // noticeNo and keys.
                String message = FlightSubHelper.resolveEventKey(resultEvent.getMessage(), recognizeId, noticeNo, keys);
                // The event is rebuilt in full from event under the new key, and updateEventById
                // then keeps its existing status.
                ContentValues values = buildEventValues(event, message, calendarId, noticeNo);
                updateEventById(context.getContentResolver(), resultEvent.id, values);
                CalendarLog.logInfo("MessageHelper", "update flight result :" + resultEvent.id + ", noticeNo : " + noticeNo);
            }
        });
    }

    /**
     * flight 更新事件的Title和Description
     *
     * @param context   context
     * @param noticeNo   noticeNo
     * @param keys  keys
     * @param smsData smsData
     **/
    public final void updateFlightEventTitleAsync(Context context, String noticeNo, HashMap keys, BaseSubHelper.SmsData smsData) {
        // Resolves the calendar id on the calling thread, then runs updateFlightEventTitle on the
        // pool. keys is not checked here; updateFlightEventTitle reports when keys is empty.
        if (context == null) {
            CalendarLog.logError("MessageHelper", "update flight event title, context or keys is null");
            return;
        }

        CalendarLog.logInfo("MessageHelper", "update flight event title, noticeNo : ".concat(noticeNo));
        long accountId = getMessageCalendarId(context);
        if (accountId <= -1L) {
            return;
        }

        ThreadPoolManager.getInstance().execute(() -> {
            updateFlightEventTitle(this, context, accountId, keys, noticeNo, smsData);
        });
    }

    /**
     * 更新借还事件
     *
     * @param context   context
     * @param noticeNo   noticeNo
     * @param message   匹配对象
     * @param key   匹配对象
     * @param value  匹配对象
     * @param value1  匹配对象
     * @param value2   匹配对象
     * @param smsData smsData
     **/
    public final void updateLend(Context context, String noticeNo, String message, String key, String value,
            String value1, String value2, BaseSubHelper.SmsData smsData) {
        // An empty message is rejected here because it would turn the LIKE lookup into a match on
        // every event in the calendar.
        if (context == null || TextUtils.isEmpty(message)) {
            CalendarLog.logError("MessageHelper", "update lend context or message ey is null");
            return;
        }
        androidx.constraintlayout.motion.widget.h_2.g("update lend start. noticeNo : ", noticeNo, "MessageHelper");
        final long calendarId = getMessageCalendarId(context);
        if (calendarId <= -1L) {
            return;
        }

        ThreadPoolManager.getInstance().execute(() -> {
            // The arguments map positionally: key becomes cancel, value becomes pickup, value1
            // becomes returnText and value2 becomes returnTitle.
            updateLendEventFromMatch(this, context, message, calendarId, key, value, value1
                    , value2, noticeNo, smsData);
        });
    }

    /**
     * Holds a shared Gson that also writes null fields. Because it is a static field of a nested
     * class, it is built the first time GsonHolder is used, and JVM class initialisation makes
     * that happen only once.
     */
    public static final class GsonHolder {
        public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    }
}
