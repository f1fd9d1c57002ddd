/*
 * Copies a source calendar Event into a result Event in one pass through many setters, then fills
 * organizer and attendee details. Some fields are copied only when HnUtils reports the matching
 * feature: the conflict fields when conflict processing is supported, and the attendee fields when
 * attendee queries are supported. Attendee names and relationships arrive as two strings joined by
 * the same separator and are matched by position.
 */
package com.hihonor.calendar.myday.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.event.Event;

public class EventCopyUtils {
    /**
     * The separator is a single character with no special meaning in a regular expression, so
     * String.split treats it as literal text.
     */
    private static final String SEPARATOR = "、";
    // 参会关系为该值时表示组织方
    private static final String ORGANIZER_FLAG = "2";

    /**
     * Overwrites fields on resultEvent and keeps a link to oldEvent through setOriginalEvent;
     * oldEvent is only read. The color goes through HSVUtils.changeColor rather than being copied
     * as is.
     */
    public static void simpleEventCopy(Context context, Event oldEvent, Event resultEvent) {
        resultEvent.setOriginalEvent(oldEvent);
        resultEvent.setStartDay(oldEvent.startDay);
        resultEvent.setEndDay(oldEvent.endDay);
        resultEvent.setTimeMillise(oldEvent.startMillis, oldEvent.endMillis);
        // location and title are read through toString, so a null value is skipped and the result
        // keeps whatever it held before.
        if (oldEvent.location != null) {
            resultEvent.setEventLocation(oldEvent.location.toString());
        }
        if (oldEvent.title != null) {
            resultEvent.setTitle(oldEvent.title.toString());
        }
        resultEvent.setCountry(oldEvent.country);
        resultEvent.setId(oldEvent.id);
        resultEvent.setInstanceId(oldEvent.instanceId);
        resultEvent.setColor(HSVUtils.changeColor(context, oldEvent.color));
        resultEvent.setIsAllDay(oldEvent.allDay);
        resultEvent.setIsBirthday(oldEvent.isBirthday);
        resultEvent.setSelfAttendeeStatus(oldEvent.selfAttendeeStatus);
        resultEvent.setIsCanceled(oldEvent.isCanceled);
        resultEvent.setHasAlarm(oldEvent.hasAlarm);
        resultEvent.setRepeat(oldEvent.isRepeating);
        resultEvent.setCanModify(oldEvent.isCanModify);
        resultEvent.setMeetingLink(oldEvent.meetingLink);
        resultEvent.setAccountName(oldEvent.accountName);
        resultEvent.setFirstEvent(oldEvent.isFirstEventInSeries);
        resultEvent.setAccountType(oldEvent.accountType);
        resultEvent.setTimeConflict(oldEvent.isIsConflict());
        resultEvent.setConflictEvents(oldEvent.getConflictEvents());
        // When conflict processing is unsupported, these five fields keep their earlier values on
        // resultEvent. The priority is set from conflictTag, the same value as the conflict tag.
        if (HnUtils.isSupportConflictProcess()) {
            resultEvent.setConflictTag(oldEvent.conflictTag);
            resultEvent.setHasClockAlarm(oldEvent.hasClockAlarm);
            resultEvent.setEventPriority(oldEvent.conflictTag);
            resultEvent.setMessage(oldEvent.getMessage());
            resultEvent.setCalendarUuid(oldEvent.getCalendarUuid());
        }
        resultEvent.setEventTemplate(oldEvent.getEventTemplate());
        resultEvent.setCalendarDisplayName(oldEvent.getCalendarDisplayName());
        // Runs after the other copies, so it can read attendee state on resultEvent that was set
        // before this call.
        fillAttendeesInfo(context, resultEvent, oldEvent);
        // The description is copied only for meeting events.
        if (oldEvent.isMeetingEvent) {
            resultEvent.setDescription(oldEvent.description);
        }
    }

    /**
     * 填充参会人数、参会人等信息
     */
    private static void fillAttendeesInfo(Context context, Event resultEvent, Event oldEvent) {
        // With no attendee support the service key, organizer and attendee fields are all left as
        // they were.
        if (!HnUtils.isSupportAttendeeQuery(context)) {
            return;
        }
        resultEvent.setServiceKey(oldEvent.getServiceKey());
        String attendeeNames = oldEvent.getAttendeeNames();
        String attendeeRelationShip = oldEvent.getAttendeeRelationship();
        // The organizer is first copied from oldEvent, so when the counts below differ it stays as
        // the copied value and the size and names are left unset.
        if (!TextUtils.isEmpty(attendeeNames) && !TextUtils.isEmpty(attendeeRelationShip)) {
            resultEvent.setOrganizer(oldEvent.organizer);
            String[] attendeesArray = attendeeNames.split(SEPARATOR);
            String[] relationShipArray = attendeeRelationShip.split(SEPARATOR);
            if (attendeesArray.length != relationShipArray.length) {
                return;
            }
            // Example: names "A、B、C" with relationships "2、1、1" give size 3, organizer "A", then
            // names "B" and finally "B、C". With "1、1" for "A、B" the names become "A", then "A、B".
            resultEvent.setAttendeeSize(attendeesArray.length);
            for (int i = 0; i < attendeesArray.length; i++) {
                if (i == 0 && relationShipArray[i].equals(ORGANIZER_FLAG)) {
                    resultEvent.setOrganizer(attendeesArray[i]);
                } else if (i == 0) {
                    resultEvent.setAttendeeNames(attendeesArray[i]);
                } else if (i == 1 && TextUtils.isEmpty(resultEvent.getAttendees())) {
                    // 第一个是组织方时，第二个作为第一个参会人赋值
                    resultEvent.setAttendeeNames(attendeesArray[i]);
                } else {
                    resultEvent.setAttendeeNames(resultEvent.getAttendees().concat(SEPARATOR).concat(attendeesArray[i]));
                }
            }
        } else {
            // If either string is empty the organizer is cleared, even when oldEvent had one.
            resultEvent.setOrganizer(null);
        }
    }

}
