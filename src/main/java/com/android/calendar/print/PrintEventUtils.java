/*
 * Helpers for drawing events on print pages. One rewrites an event's times so it fits the shown
 * slot and is at least half an hour long. The other builds an end-ellipsized text layout for an
 * event title, with an optional importance icon. Two calendar column projections are also defined
 * here, differing only in one trailing column.
 */
package com.android.calendar.print;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.android.text.StaticLayoutEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.event.Event;

import app.common.CommonUtils;

public final class PrintEventUtils {
    public static final String[] CALENDAR_PROJECTION = new String[] {
        "_id",
        "calendar_displayName",
        "ownerAccount",
        "calendar_color",
        "canOrganizerRespond",
        "calendar_access_level",
        "visible",
        "maxReminders",
        "allowedReminders",
        "allowedAttendeeTypes",
        "allowedAvailability",
        "account_name",
        "account_type",
        "service_id",
        "cal_sync4",
        "_sync_id",
    };

    /**
     * Same sixteen columns as CALENDAR_PROJECTION, in the same order, plus calCloudData3 at index
     * 16.
     */
    public static final String[] CALENDAR_PROJECTION_WITH_DATA = new String[] {
        "_id",
        "calendar_displayName",
        "ownerAccount",
        "calendar_color",
        "canOrganizerRespond",
        "calendar_access_level",
        "visible",
        "maxReminders",
        "allowedReminders",
        "allowedAttendeeTypes",
        "allowedAvailability",
        "account_name",
        "account_type",
        "service_id",
        "cal_sync4",
        "_sync_id",
        "calCloudData3"
    };

    /**
     * Mutates the event in place and does nothing when context or event is null. The argument is
     * used as a Julian day for the same-day checks and as an hour for the slot bounds from
     * getMillisAtHour.
     */
    public static void adjustEventTime(int hour, Context context, Event event) {
        String timezone;
        if (context == null || event == null) {
            return;
        }

        if (event.allDay) {
            event.setStartMillis(getMillisAtHour(hour));
            // A one-millisecond span, so the half-hour rule at the end always stretches an all-day
            // event.
            event.setEndMillis(getMillisAtHour(hour) + 1L);
        } else {
            timezone = CalendarUtils.getTimeZoneId(context, null);
            CalendarTime calendar = new CalendarTime(timezone);
            // mGotoTime marks the day given by the argument, and both same-day checks compare
            // against it in the user's time zone.
            long mGotoTime = calendar.setJulianDay(hour);
            boolean isSameStartDay = CalendarUtils.isSameDayInZone(event.getStartMillis(),
                    mGotoTime, timezone);
            boolean isSameEndDay = CalendarUtils.isSameDayInZone(event.getEndMillis(), mGotoTime,
                    timezone);

            // An end at exactly 00:00 the next day, less than 24 hours after the start, counts as
            // ending on the shown day. For example, 22:00 to 00:00 spans 2 hours with
            // hour*60+minute == 0, so the end is not cut.
            if (isSameStartDay && !isSameEndDay) {
                CalendarTime cal2 = new CalendarTime(timezone);
                cal2.set(event.getEndMillis());
                if (cal2.getHour() * 60 + cal2.getMinute() == 0
                    && event.getEndMillis() > event.getStartMillis()
                    && event.getEndMillis() < event.getStartMillis() + 86400000L) {
                    isSameEndDay = true;
                }
            }
            if (isSameStartDay) {
                if (!isSameEndDay) {
                    event.setEndMillis(getMillisAtHour(hour + 1));
                }
            } else {
                // Started on an earlier day, so the start is pulled to the slot; if the event also
                // runs past the day it is cut at the next slot and flagged all-day.
                event.setStartMillis(getMillisAtHour(hour));
                if (!isSameEndDay) {
                    event.setEndMillis(getMillisAtHour(hour + 1));
                    event.allDay = true;
                }
            }
        }
        // Events shorter than half an hour are stretched to half an hour
        if (event.getEndMillis() - event.getStartMillis() < 1800000L) {
            // Extends the end when there is room before getMillisAtHour(hour + 1). Otherwise the
            // end is pinned there and the start moved back. For example, a 10-minute event
            // starting 5 minutes before that mark becomes the 30 minutes ending at it.
            if (getMillisAtHour(hour+1) - event.getStartMillis() >= 1800000L) {
                event.setEndMillis(event.getStartMillis() + 1800000L);
            } else {
                event.setEndMillis(getMillisAtHour(hour+1));
                event.setStartMillis(event.getEndMillis() - 1800000L);
            }
        }
    }

    /**
     * Millis of a new CalendarTime with only its hour field set to the argument; its other fields
     * keep the constructor's values.
     */
    private static long getMillisAtHour(int hour) {
        CalendarTime cal = new CalendarTime();
        cal.setHour(hour);
        return cal.getMillis();
    }

    /**
     * For important events a "! " prefix is added and its first character is covered by an
     * importance icon span. The icon is 8dp square in PC display mode and 4dp otherwise, and the
     * space keeps the title apart from it. Text beyond maxlines or width is ellipsized at the end.
     */
    public static StaticLayout createEventLayout(String text, int width, TextPaint textPaint,
            float spaceMutiplier, boolean includePadding, int maxlines, Event event) {
        String transString = CommonUtils.removeNoticePrefix(0, text, true);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (event.isImportantType()) {
            builder.append("! ");
        }
        builder.append(transString);
        if (event.isImportantType()) {
            int shapeWidth = (int) CommonUtils.getAppContext().getResources().getDimension(R.dimen.dimen_4dp);
            if (DeviceUtils.isPcDisplayMode()) {
                shapeWidth = (int) CommonUtils.getAppContext().getResources().getDimension(R.dimen.dimen_8dp);
            }
            builder.setSpan(CalendarUtils.getImportanceIcon(CommonUtils.getAppContext(), shapeWidth, shapeWidth, false),
                0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // A new TextPaint built from textPaint is passed, so the layout does not hold the caller's
        // paint instance.
        return StaticLayoutEx.getStaticLayout(builder, 0, builder.length(),
            new TextPaint(textPaint), width, Layout.Alignment.ALIGN_NORMAL, TextDirectionHeuristics.FIRSTSTRONG_LTR,
            spaceMutiplier, 0.0F, includePadding,
            TextUtils.TruncateAt.END, width, maxlines);
    }
}
