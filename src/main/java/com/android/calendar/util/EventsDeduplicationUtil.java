/*
 * Deduplicates calendar events in memory and deletes duplicates from the calendar provider.
 * getWithOutRepeatEventsList walks the list in order and keeps each event unless
 * isContainDeleteEvents pairs it with an already-kept event. isRepeatEvents judges whether two
 * events repeat each other, using end minute, account-name checks, rule and text similarity, or
 * message keywords. deleteRepeatEvent(Context, event, ...) then picks the loser, swaps the winner
 * into the kept slot and appends the loser to a delete list. That choice reads the "event_id"
 * entry of the "Edit_Event_History" preferences and resets it to -1 once used. Separately,
 * deleteRepeatEvent(Context, list) turns a list of events into batched id deletes through the
 * ContentResolver.
 */
package com.android.calendar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.android.tmr.util.TMRManagerProxy;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.BaseCalendarEvent;

import app.common.CommonUtils;
import app.sms.MessageUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class EventsDeduplicationUtil {
    /**
     * Title, location and description scores from CalendarUtils.getStringSimilarity must be
     * strictly greater than this value to count as similar.
     */
    private static final float SIMILARITY_COEFFICIENT = 0.9f;

    // Maximum number of ids bound in one delete statement
    private static final int MAX_PARAMS_LENGTH = 900;
    /**
     * Opening of the delete selection; buildWhereString appends one placeholder per id and the
     * closing parenthesis.
     */
    private static final String COLUMN_NAME_EVENT_ID = "_id in (";
    /**
     * The default when the preference is absent and the value written back after it is used, so no
     * real event id matches it.
     */
    private static final long INVALID_EVENT_ID = -1;

    private static final String TAG = "EventsDeduplicationUtil";

    /**
     * get array list after deduplication
     *
     * @param baseEvents event list
     * @param context context
     * @return event list after deduplication
     */
    public static ArrayList<BaseCalendarEvent> getWithOutRepeatEventsList(
            ArrayList<BaseCalendarEvent> baseEvents, Context context) {
        ArrayList<BaseCalendarEvent> deleteEvents = new ArrayList<BaseCalendarEvent>();
        ArrayList<BaseCalendarEvent> resultEvents = new ArrayList<BaseCalendarEvent>();
        // A null list gives a new empty list. A null context gives the input unchanged, with no
        // positions set and no deduplication.
        if (baseEvents == null) {
            CalendarLog.logErrorDetail(TAG, "getWithOutRepeatEventsList baseEvents is null");
            return resultEvents;
        }
        if (context == null) {
            CalendarLog.logErrorDetail(TAG, "getWithOutRepeatEventsList context is null");
            return baseEvents;
        }

        // Each event records its input index before comparison. When isContainDeleteEvents returns
        // true the event is not appended, but it may already have been swapped into a kept slot.
        // For example, take A(id 5) and B(id 9) in one calendar that repeat each other, with no
        // stored id. At B, A's smaller id loses, B replaces A at index 0, and the result is [B].
        for (int i = 0; i < baseEvents.size(); i++) {
            BaseCalendarEvent event = baseEvents.get(i);
            event.setPosition(i);
            if (!isContainDeleteEvents(context, event, resultEvents, deleteEvents)) {
                resultEvents.add(event);
            }
        }
        // Mutates the caller's list in place and returns that same list.
        baseEvents.clear();
        baseEvents.addAll(resultEvents);
        return baseEvents;
    }

    /**
     * Compares the event with the kept events; when a repeat event is found,
     * decides which of the two goes to the delete list.
     *
     * @return true if the delete list grew
     */
    public static boolean isContainDeleteEvents(Context context, BaseCalendarEvent event, ArrayList<BaseCalendarEvent> resultEvents,
                                                ArrayList<BaseCalendarEvent> deleteEvents) {
        // The first event is always kept, because there is nothing to compare it with yet.
        if (event == null || resultEvents == null || resultEvents.isEmpty()) {
            return false;
        }
        if (deleteEvents == null) {
            return false;
        }
        boolean result = false;
        // Growth of the delete list, rather than the helper's return value, ends the scan at the
        // first pair that produced a loser. A repeat pair with no loser lets the scan go on to
        // later kept events.
        int deleteBefore = deleteEvents.size();
        int size = resultEvents.size();
        for (int i = 0; i < size; i++) {
            BaseCalendarEvent e = resultEvents.get(i);
            // Despite the names, these are true when the two events differ in the birthday or
            // lunar flag, and such pairs are never compared.
            boolean isBirthDay = event.isBirthday() != e.isBirthday();
            boolean isLunar = event.isLunarEvent() != e.isLunarEvent();
            if (isBirthDay || isLunar) {
                continue;
            }
            if (isRepeatEvents(event, e)) {
                deleteRepeatEvent(context, event, e, i, resultEvents, deleteEvents);
            }
            int deleteAfter = deleteEvents.size();
            if (deleteAfter > deleteBefore) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Picks which of a repeat pair is dropped, in this order. First, same calendar: an id matching
     * the stored preference wins, otherwise the greater id wins. Next, an account type equal to
     * CalendarUtils.TAG loses, then the message account type loses, then an account-name rule
     * based on id and description. Returns false when no rule applies. In that case both events
     * stay: the incoming event is not added to the delete list, and the kept event is not removed
     * from resultEvents.
     */
    private static boolean deleteRepeatEvent(Context context, BaseCalendarEvent event, BaseCalendarEvent e,
                                             int i, ArrayList<BaseCalendarEvent> resultEvents,
                                             ArrayList<BaseCalendarEvent> deleteEvents) {
        // Mode 0 is Context.MODE_PRIVATE. The stored id is read on every comparison but only
        // consulted for same-calendar pairs.
        long lastEventId = context.getSharedPreferences("Edit_Event_History",
                0).getLong("event_id", INVALID_EVENT_ID);
        if (e.getCalendarId() == event.getCalendarId()) {
            // The incoming event wins and takes slot i, and the kept event goes to the delete
            // list. The preference is reset to -1 so it decides only one pair.
            if (lastEventId == event.getId()) {
                resultEvents.remove(i);
                resultEvents.add(i, event);
                deleteEvents.add(e);
                SharedPreferences.Editor editor =
                        context.getSharedPreferences("Edit_Event_History", 0).edit();
                editor.putLong("event_id", INVALID_EVENT_ID);
                editor.apply();
                return true;
            } else if (lastEventId == e.getId()) {
                deleteEvents.add(event);
                SharedPreferences.Editor editor =
                        context.getSharedPreferences("Edit_Event_History", 0).edit();
                editor.putLong("event_id", INVALID_EVENT_ID);
                editor.apply();
                return true;
            } else {
                // Without a stored id, the greater id is kept. For example, with e id 12 and event
                // id 15, e is deleted and event takes slot i.
                if (e.getId() < event.getId()) {
                    resultEvents.remove(i);
                    resultEvents.add(i, event); // keep the event with greater ID
                    deleteEvents.add(e); // e with smaller ID added to be deleted list
                } else {
                    deleteEvents.add(event); // event with smaller ID added to be deleted list
                }
                return true;
            }
        }
        // events of this account type are dropped in favour of the other event
        if (CalendarUtils.TAG.equals(event.getAccountType())) {
            event.setFakeDelete(true);
            deleteEvents.add(event);
            return true;
        }
        if (CalendarUtils.TAG.equals(e.getAccountType())) {
            e.setFakeDelete(true);
            resultEvents.remove(i);
            resultEvents.add(i, event);
            deleteEvents.add(e);
            return true;
        }
        // message events are dropped in favour of the other event
        if ("com.android.hihonor.message".equals(e.getAccountType())) {
            e.setFakeDelete(true);
            resultEvents.remove(e);
            if (!resultEvents.contains(event)) {
                resultEvents.add(i, event);
            }
            deleteEvents.add(e);
            return true;
        }
        if ("com.android.hihonor.message".equals(event.getAccountType())) {
            event.setFakeDelete(true);
            deleteEvents.add(event);
            return true;
        }
        // Delete the one with smaller ID in old account
        if (event.getAccountName().contains("vendor.example")
                && event.getAccountName().equals(e.getAccountName())) {
            if (e.getId() < event.getId()) { // find the one with smaller ID, mark it and delete it
                e.setFakeDelete(true);
                resultEvents.remove(i);
                resultEvents.add(i, event); // keep the event with greater ID
                deleteEvents.add(e);
                return true;
            } else {
                // Reached when event's id is not greater than e's. Here an empty description, or a
                // longer one than e's, makes event the loser.
                String des = event.getDescription();
                String eDes = e.getDescription();
                if (TextUtils.isEmpty(des)) {
                    event.setFakeDelete(true);
                    deleteEvents.add(event);
                    return true;
                } else if (!TextUtils.isEmpty(eDes)) {
                    //Find the event with more content, mark and delete it
                    int desLength = des.length();
                    int eDesLength = eDes.length();
                    if (desLength > eDesLength) {
                        event.setFakeDelete(true);
                        deleteEvents.add(event);
                        return true;
                    }
                }
                if (TextUtils.isEmpty(eDes)) {
                    e.setFakeDelete(true);
                    resultEvents.remove(i);
                    resultEvents.add(i, event);
                    deleteEvents.add(e); // add larger ID to delete_list
                    return true;
                } else {
                    int desLength = des.length();
                    int eDesLength = eDes.length();
                    if (desLength > eDesLength) {
                        e.setFakeDelete(true);
                        resultEvents.remove(i);
                        resultEvents.add(i, event);
                        deleteEvents.add(e); // add larger ID to delete_list
                        return true;
                    }
                }
            }
        } else {
            CalendarLog.logInfoDetail(TAG, "not old account event do nothing");
        }
        CalendarLog.logInfoDetail(TAG, "don't delete repeat event,because they are belong to " +
                "different exchange");
        return false;
    }

    /**
     * Determines whether the two events are repeats of each other
     */
    public static boolean isRepeatEvents(BaseCalendarEvent first, BaseCalendarEvent second) {
        if (first == null || second == null) {
            return false;
        }
        if (first.getId() == second.getId()) {
            return false;
        }
        if (TextUtils.isEmpty(first.getMessage()) && TextUtils.isEmpty(second.getMessage())) {
            if (!CalendarUtils.isSameMinute(first.getEnd(), second.getEnd())) {
                return false; // The end times differ, no need to judge
            }
            // events from the same exchange account
            if (isElinkRepeatEvents(first, second)) {
                return true;
            }
            int firstILength = 0;
            int secondILength = 0;
            String secondTitle = second.getTitle();
            String firstTitle = first.getTitle();
            // same RRULE and more than 90% similarity of title, location and description
            if (TextUtils.equals(first.getRepeatRule(), second.getRepeatRule())
                    && CalendarUtils.getStringSimilarity(first.getTitle(), second.getTitle())
                    > SIMILARITY_COEFFICIENT
                    && CalendarUtils.getStringSimilarity(first.getLocation(), second.getLocation())
                    > SIMILARITY_COEFFICIENT
                    && CalendarUtils.getStringSimilarity(first.getDescription(),
                    second.getDescription()) > SIMILARITY_COEFFICIENT) {
                CalendarLog.logInfoDetail(TAG, " SimilarityRatio > 90% ");
                return true;
            } else {
                // Needs equal non-empty locations, and one title must contain both the location
                // and the other title. For example, with location "Room 1", the titles "Meeting at
                // Room 1" and "Meeting" pass on the first title.
                if (!TextUtils.isEmpty(firstTitle) && !TextUtils.isEmpty(secondTitle)
                        && !TextUtils.isEmpty(second.getLocation())
                        && !TextUtils.isEmpty(first.getLocation())
                        && TextUtils.equals(first.getLocation(), second.getLocation())
                        && ((firstTitle.contains(second.getLocation())
                        && firstTitle.contains(secondTitle))
                        || (secondTitle.contains(first.getLocation())
                        && secondTitle.contains(firstTitle))
                )) {
                    // A positive first element in either getTime result confirms the repeat. An
                    // exception or a NoSuchMethodError, when the method is absent at runtime, is
                    // logged and leaves both values 0, so the pair is not a repeat.
                    try {
                        int[] firstITime = TMRManagerProxy.getTime(first.getTitle());
                        int[] secondITime = TMRManagerProxy.getTime(second.getTitle());
                        firstILength = (firstITime != null && firstITime.length > 0)
                                ? firstITime[0] : 0;
                        secondILength = (secondITime != null && secondITime.length > 0)
                                ? secondITime[0] : 0;
                    } catch (Exception e) {
                        CalendarLog.logErrorDetail(TAG, "getTime has an error, Exception.");
                    } catch (NoSuchMethodError e) {
                        CalendarLog.logErrorDetail(TAG, "getTime has an error, NoSuchMethodError.");
                    }
                    if (firstILength > 0 || secondILength > 0) {
                        CalendarLog.logInfoDetail(TAG, " e.title contains event.title ");
                        return true;
                    }
                }
            }
            return false;
        } else {
            return isMessageRepeatEvents(first, second);
        }
    }

    /**
     * Requires the same begin and end minutes and equal, non-empty account names that contain
     * either marker string. Titles are compared after CommonUtils.removeNoticePrefix strips them.
     * A similarity above 0.9, or one stripped title containing the other, counts as a repeat.
     */
    private static boolean isElinkRepeatEvents(BaseCalendarEvent event, BaseCalendarEvent calendarEvent) {
        if (CalendarUtils.isSameMinute(event.getBegin(), calendarEvent.getBegin())
                && CalendarUtils.isSameMinute(event.getEnd(), calendarEvent.getEnd())
        ) {
            if (TextUtils.isEmpty(event.getAccountName())
                    || TextUtils.isEmpty(calendarEvent.getAccountName())) {
                CalendarLog.logWarnMessage(TAG, " account name is empty");
                return false;
            } else if ((event.getAccountName().contains("HONOR E")
                    || event.getAccountName().contains("vendor.example"))
                    && event.getAccountName()
                    .equals(calendarEvent.getAccountName())) {
                String eventTitle = CommonUtils.removeNoticePrefix(
                        0, event.getTitle(), true);
                String calendarEventTitle = CommonUtils.removeNoticePrefix(
                        0,
                        calendarEvent.getTitle(), true);
                float similarity = CalendarUtils.getStringSimilarity(eventTitle,
                        calendarEventTitle);
                if (similarity > SIMILARITY_COEFFICIENT) {
                    CalendarLog.logInfoDetail(TAG, "elink title SimilarityRatio > 90% ");
                    return true;
                }
                // one title contains the other
                if (!TextUtils.isEmpty(eventTitle) && !TextUtils.isEmpty(calendarEventTitle)
                        && (eventTitle.contains(calendarEventTitle)
                        || calendarEventTitle.contains(eventTitle))) {
                    CalendarLog.logInfoDetail(TAG, "elink title contains relationship detected");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares two events of which at least one carries a message
     */
    private static boolean isMessageRepeatEvents(BaseCalendarEvent event, BaseCalendarEvent cEvent) {
        boolean result = false;
        String eventMessage = event.getMessage();
        String cEventMessage = cEvent.getMessage();
        String eventTitle = event.getTitle();
        String cEventTitle = cEvent.getTitle();
        if (TextUtils.isEmpty(eventTitle) || TextUtils.isEmpty(cEventTitle)) {
            return false;
        }
        if (TextUtils.isEmpty(eventMessage) && TextUtils.isEmpty(cEventMessage)) {
            return false;
        } else if (!TextUtils.isEmpty(eventMessage)) {
            return isMessageRepeat(eventMessage, event.getEnd(), cEvent.getEnd(), cEvent.getTitle());
        } else if (!TextUtils.isEmpty(cEventMessage)) {
            return isMessageRepeat(cEventMessage, event.getEnd(), cEvent.getEnd(), event.getTitle());
        }
        return result;
    }

    /**
     * The begin and end parameters receive the two events' end times. The message kind is picked
     * by the first keyword found, in the order train, hotel, flight. The part after the first "_"
     * is the text looked for in the title. For example, "train_G123" gives "G123", a repeat when
     * the title contains it and both end minutes match.
     */
    private static boolean isMessageRepeat(String eventMessage, long begin, long end, String title) {
        boolean result = false;
        if (eventMessage.contains("train")) {
            // same end time and the title contains the part after "_"
            if (CalendarUtils.isSameMinute(begin, end)) {
                String extra = "";
                if (!TextUtils.isEmpty(eventMessage)) {
                    String[] messages = eventMessage.split("_");
                    extra = messages.length > 1 ? messages[1] : "";
                }
                if (!TextUtils.isEmpty(extra) && title.contains(extra)) {
                    result = true;
                }
            }
        } else if (eventMessage.contains("hotel")) {
            // the title contains the part after "_" and both end on the same day
            String extra = "";
            if (!TextUtils.isEmpty(eventMessage)) {
                String[] messages = eventMessage.split("_");
                extra = messages.length > 1 ? messages[1] : "";
            }
            if (!TextUtils.isEmpty(extra) && title.contains(extra)) {
                // judge if it is the same day
                return MessageUtils.formatDate(begin).equals(MessageUtils.formatDate(end));
            }
        } else if (eventMessage.contains("flight")) {
            // same end time and the title contains the part after "_" without its trailing date
            if (CalendarUtils.isSameMinute(begin, end)) {
                String extra = "";
                if (!TextUtils.isEmpty(eventMessage)) {
                    String[] messages = eventMessage.split("_");
                    extra = messages.length > 1 ? messages[1] : "";
                    // For a second part longer than 10 characters, the text from index 9 is parsed
                    // as yyyy-MM-dd. For example, a 19-character part made of a 9-character code
                    // and a 10-character date is cut down to the code. If the parse fails, the
                    // part is kept whole.
                    int length = extra.length();
                    if (length > 10) {
                        String date = extra.substring(9, length);
                        if (!TextUtils.isEmpty(date)) {
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                                    Locale.getDefault(Locale.Category.FORMAT));
                            try {
                                format.parse(date);
                                extra = extra.substring(0, length - 10);
                            } catch (ParseException ex) {
                                CalendarLog.logErrorMessage("MessageUtils",
                                        "method: isDateFormat; date format error: ParseException");
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(extra) && title.contains(extra)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * delete repeat events by id
     */
    public static void deleteRepeatEvent(Context context, ArrayList<BaseCalendarEvent> events) {
        if (context == null || events == null) {
            return;
        }
        // remove meeting events sync by exchange email acc from list
        ArrayList<BaseCalendarEvent> deleteEvents = new ArrayList<>();
        int size = events.size();
        for (int i = 0; i < size; i++) {
            BaseCalendarEvent event = events.get(i);
            if (event.isMeetingEvent() && "com.android.email.exchange".equals
                    (event.getAccountType())) {
                continue;
            }
            if (event.isFakeDelete()) {
                continue;
            }
            deleteEvents.add(event);
        }
        if (deleteEvents.size() < 1) {
            return;
        }
        String[] ids = new String[deleteEvents.size()];
        size = deleteEvents.size();
        for (int i = 0; i < size; i++) {
            ids[i] = String.valueOf(deleteEvents.get(i).getId());
        }
        deleteRepeatEventsById(ids, context);
    }

    private static void deleteRepeatEventsById(String[] ids, Context context) {
        if (ids == null || ids.length == 0 || context == null) {
            return;
        }
        // Splits oversized input from the end backwards into chunks of at most 900. For example,
        // 2000 ids become [1100,2000), [200,1100) and [0,200). Each chunk reaches the
        // single-statement branch in the recursive call, and the loop ends once start and end both
        // reach 0.
        int length = ids.length;
        // delete in batches to stay below the SQL parameter limit
        if (length > MAX_PARAMS_LENGTH) {
            int end = length;
            int start = end - MAX_PARAMS_LENGTH;
            while (end > start) {
                String[] temp = new String[end - start];
                System.arraycopy(ids, start, temp, 0, temp.length);
                deleteRepeatEventsById(temp, context);
                end = start;
                start -= MAX_PARAMS_LENGTH;
                if (start < 0) {
                    start = 0;
                }
            }
        } else {
            // One placeholder per id, with the ids passed as selection arguments, so a batch of up
            // to 900 ids is a single delete call.
            StringBuilder eventWhere = buildWhereString(ids.length);
            String whereString = eventWhere.toString();
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    whereString, ids);
            CalendarLog.logInfoMessage(TAG, "delete repeat event eventWhere:" + whereString);
        }
    }

    /**
     * For length 3 this builds "_id in (?,?,?)". Callers never pass 0, because
     * deleteRepeatEventsById returns early on an empty array.
     */
    private static StringBuilder buildWhereString(int length) {
        StringBuilder eventWhere = new StringBuilder(COLUMN_NAME_EVENT_ID);
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                eventWhere.append("?)");
            } else {
                eventWhere.append("?,");
            }
        }
        return eventWhere;
    }
}
