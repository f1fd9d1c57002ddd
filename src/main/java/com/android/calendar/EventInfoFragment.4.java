package com.android.calendar;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import app.database.StringUtils2;
import app.log.ActionDispatcher;
import app.log.LogBuilder;
import com.android.calendar.util.HnUtils;
import com.android.calendarcommon2.DateException;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.SpandUtils;
import com.hihonor.calendar.common.utils.TimeFormatUtils;
import com.hihonor.calendar.common.view.MapSpandTextView;
import com.hihonor.calendar.common.view.SpandTextView;
import com.hihonor.calendar.event.EventPriorityUtils;
import com.hihonor.calendar.map.LocationMapController;
import com.hihonor.calendar.reminder.ReminderCallback;
import com.hihonor.calendar.vip.VipEventUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import notepad.NoteHelper;
import notepad.NotePadCallback;
import subitem.listener.SubItemLifecycle;
import widget.list.SelectionCallbacks;

public class EventInfoFragment extends DialogFragment
        implements RadioGroup.OnCheckedChangeListener, CalendarController.CalendarEventHandler,
        DataController.DataChangeListener, SubItemLifecycle, NotePadCallback, SelectionCallbacks, ReminderCallback {
    private static final String[] EVENT_PROJECTION;
    private static final String[] EXTRA_PROJECTION;
    /**
     * Static, so the value is shared by every instance of this fragment.
     */
    private static int sDisplayMode;
    private boolean clockAlarm;
    private boolean isImportant;
    private String repeatRule;
    private HwTextView priorityView;
    private ArrayList<String> priorityNames;
    private String eventUuid;
    private boolean isAllDay;
    private String syncId;
    private boolean hasPrimary;
    private int eventColor;
    private String beginDateText;
    private String endDateText;
    private String allDayText;
    private Formatter beginDateFormatter;
    private Formatter endDateFormatter;
    private Formatter beginDayFormatter;
    private Formatter endDayFormatter;
    private Activity parentActivity;
    private int eventType;
    private Activity hostActivity;
    private LinearLayout allDayView;
    private LinearLayout dateLayout;
    private String eventLocation;
    private HwTextView sameDayTimeView;
    private HwTextView rtlTimeZoneView;
    private View rootView;
    private IntentFilter intentFilter;
    private SpandTextView titleView;
    private String eventTitle;
    private String rawTitle;
    private NoteHelper noteHelper;
    private Bundle savedInstanceState;
    private MatrixCursor eventCursor;
    private MapSpandTextView whereView;
    private LocationMapController locationMapController;
    private MatrixCursor calendarsCursor;
    private LinearLayout whereLayout;
    private View detailView;
    private Boolean showAlarmNotify = Boolean.TRUE;
    private boolean hasEndTz = false;
    private boolean hasTz = false;
    private int calType = 0;
    /**
     * -10000.0 lies outside every valid coordinate, so a field still holding it has never been
     * given a real position.
     */
    private double latitude = -10000.0;
    private double longitude = -10000.0;
    private long pendingStartMillis = 0L;
    private long pendingEndMillis = 0L;
    private boolean hasPendingUpdate = false;
    private HwCustEventInfoFragment hwCustEventInfoFragment = (HwCustEventInfoFragment) HwCustUtils.createObj(
            HwCustEventInfoFragment.class, new Object[0]);
    private boolean isBirthday = false;
    private long selectedEventId = -1L;
    private boolean isVipEvent = false;
    /**
     * Re-runs refreshEvent on this fragment's root view, so displayed times follow a time zone
     * change.
     */
    private final Runnable timeZoneUpdater = new Runnable() {
        @Override
        public final void run() {
            EventInfoFragment fragment = EventInfoFragment.this;
            EventInfoFragment.refreshEvent(fragment, EventInfoFragment.rootViewOf(fragment));
        }
    };
    private boolean isDismissing = false;
    private boolean isEditing = false;
    private boolean isFirstLoad = true;
    private boolean isCanceled = false;
    private int priority = 1;
    private int scrollOffset = 0;
    private long startMillis;
    private long endMillis;

    /**
     * Reads the event row from the cursor and fills in the title, location, time and priority views.
     */
    private void updateEvent(View view) {
        // The cursor must already be on the event row. With no cursor, view or context, the update
        // is skipped and only a warning is logged.
        if (eventCursor == null || view == null || view.getContext() == null) {
            CalendarLog.warn("EventInfoFragment", "updateEvent: mEventCursor or view is null");
            return;
        }
        Context context = view.getContext();
        eventTitle = eventCursor.getString(1);
        eventUuid = eventCursor.getString(eventCursor.getColumnIndex("event_uuid"));
        syncId = eventCursor.getString(eventCursor.getColumnIndex("_sync_id"));
        if (eventTitle == null || eventTitle.length() == 0) {
            eventTitle = getActivity().getString(R.string.no_title_label);
        }
        long begin = eventCursor.getLong(5);
        long end = eventCursor.getLong(20);
        String rrule = eventCursor.getString(2);
        repeatRule = rrule;
        // Times are read from the cursor only on first load (either value zero) or when a pending
        // update was requested. Otherwise the instance already shown is kept across refreshes.
        if (startMillis == 0L || endMillis == 0L || hasPendingUpdate) {
            startMillis = begin;
            endMillis = end;
            // A recurring event shows the instance that was picked, not the first one
            if (hasPendingUpdate && !TextUtils.isEmpty(rrule) && pendingStartMillis != 0L && pendingEndMillis != 0L) {
                startMillis = pendingStartMillis;
                endMillis = pendingEndMillis;
                // Pending times are consumed once, so a later refresh does not apply them again.
                pendingStartMillis = 0L;
                pendingEndMillis = 0L;
            }
            // Derive a missing start time from the end time and the duration
            if (startMillis == 0L) {
                String duration = eventCursor.getString(21);
                if (!TextUtils.isEmpty(duration)) {
                    try {
                        EventDuration eventDuration = new EventDuration();
                        eventDuration.parse(duration);
                        // Worked example: endMillis 7,200,000 with a one-hour duration (3,600,000)
                        // gives a start of 3,600,000. A result below 0 or past endMillis is logged
                        // and ignored.
                        long millis = endMillis - eventDuration.getMillis();
                        if (millis >= 0L && millis <= endMillis) {
                            startMillis = millis;
                        } else {
                            CalendarLog.debug("EventInfoFragment", "Invalid duration string: " + duration);
                        }
                    } catch (DateException e) {
                        androidx.constraintlayout.motion.widget.d_2.h(
                                "mStartMillis DateException Error parsing duration string ", duration,
                                "EventInfoFragment");
                    }
                }
                // If no usable duration was found, the event is shown as zero-length, starting at
                // its end.
                if (startMillis == 0L) {
                    startMillis = endMillis;
                }
            }
            // Derive a missing end time from the start time and the duration
            if (endMillis == 0L) {
                String duration = eventCursor.getString(21);
                if (!TextUtils.isEmpty(duration)) {
                    try {
                        EventDuration eventDuration = new EventDuration();
                        eventDuration.parse(duration);
                        long millis = startMillis + eventDuration.getMillis();
                        // This rejects a sum that fell below the start, which includes a long
                        // addition that wrapped around to a negative value.
                        if (millis >= startMillis) {
                            endMillis = millis;
                        } else {
                            CalendarLog.debug("EventInfoFragment", "Invalid duration string: " + duration);
                        }
                    } catch (DateException e) {
                        androidx.constraintlayout.motion.widget.d_2.h(
                                "mEndMillis DateException Error parsing duration string ", duration,
                                "EventInfoFragment");
                    }
                }
                if (endMillis == 0L) {
                    endMillis = startMillis;
                }
            }
            // Cleared whether or not the pending times were applied, so one request covers exactly
            // one reload.
            hasPendingUpdate = false;
        }
        isAllDay = eventCursor.getInt(3) != 0;
        // All-day and multi-day events share the begin/end row layout. Only a timed event that
        // starts and ends on the same local day uses the single-line layout.
        if (hasPrimary && rootView != null) {
            this.allDayView = (LinearLayout) rootView.findViewById(R.id.ll_all_day);
            this.dateLayout = (LinearLayout) rootView.findViewById(R.id.ll_same_day);
            if (isAllDay) {
                dateLayout.setVisibility(View.GONE);
                allDayView.setVisibility(View.VISIBLE);
            } else if (!CalendarUtils.isSameDayInZone(startMillis, endMillis,
                    CalendarUtils.getTimeZoneId(hostActivity, null))) {
                dateLayout.setVisibility(View.GONE);
                allDayView.setVisibility(View.VISIBLE);
            } else {
                dateLayout.setVisibility(View.VISIBLE);
                allDayView.setVisibility(View.GONE);
            }
        }
        isBirthday = CalendarUtils.isBirthdayAccount(eventCursor.getLong(4), hostActivity);
        // rawTitle keeps the title as stored, before the birthday wording is wrapped around it.
        rawTitle = eventTitle;
        // Birthday-account events and events of type 2 both get the birthday title format.
        if (isBirthday || eventType == 2) {
            eventTitle = context.getResources().getString(R.string.somebody_birthday, eventTitle);
            if (parentActivity != null && parentActivity instanceof EventInfoActivity) {
                ((EventInfoActivity) parentActivity).setBirthdayEvent(true);
            }
        }
        eventLocation = eventCursor.getString(9);
        String locationGeo = eventCursor.getString(25);
        String locationDetail = eventCursor.getString(24);
        isCanceled = eventCursor.getInt(27) == 2;
        if (whereLayout != null) {
            whereLayout.setVisibility(eventLocation != null && eventLocation.trim().length() > 0
                    ? View.VISIBLE : View.GONE);
        }
        if (eventLocation != null && eventLocation.trim().length() != 0) {
            if (whereView != null) {
                int[] spandTypes = SpandUtils.getSpandTypes(eventLocation.trim());
                SpandUtils.parse(eventLocation.trim());
                ArrayList spands = SpandUtils.buildSpands(spandTypes, eventLocation.trim(), false);
                whereView.setSpands(spands);
                if (locationMapController != null) {
                    locationMapController.attachLocationView(whereView, eventLocation);
                }
                int separatorIndex;
                // While showAlarmNotify is false and a coordinate still holds its -10000.0 initial
                // value, any line separator in the location is treated as user text and the
                // spannable path is taken.
                if (!showAlarmNotify && (longitude == -10000.0 || latitude == -10000.0)) {
                    CalendarLog.info("EventInfoFragment", "Line separator comes from user input.");
                    separatorIndex = -1;
                } else {
                    separatorIndex = eventLocation.indexOf(System.lineSeparator());
                }
                // A location containing a line separator is set as plain trimmed text. Otherwise
                // it is set as spannable, then replaced with the untrimmed string by
                // setTextKeepState.
                if (separatorIndex > -1) {
                    whereView.setText(eventLocation.trim());
                } else {
                    whereView.setText(eventLocation.trim(), TextView.BufferType.SPANNABLE);
                    whereView.setTextKeepState(eventLocation);
                }
                whereView.setTextIsSelectable(true);
            } else {
                CalendarLog.info("EventInfoFragment", "mWhere is null");
            }
        }
        if (locationMapController != null) {
            // Called even when the location is null or blank, so the map controller sees every
            // update.
            locationMapController.updateLocation(savedInstanceState, eventLocation, locationDetail, locationGeo);
        }
        String eventTimezone = eventCursor.getString(7);
        String endTimezone = eventCursor.getString(26);
        calType = eventCursor.getInt(22);
        // Passing timeZoneUpdater here lets a change of the app's time zone trigger a redraw
        // through refreshEvent.
        String localTimezone = CalendarUtils.getTimeZoneId(parentActivity, timeZoneUpdater);
        String gmtOffset;
        String endGmtOffset;
        // All-day events carry no GMT offset. For timed events, the end offset is computed only
        // when the event has its own end time zone.
        if (!isAllDay) {
            gmtOffset = CalendarUtils.getGmtOffsetIfDifferent(startMillis, localTimezone, eventTimezone);
            if (!TextUtils.isEmpty(endTimezone)) {
                TimeZone endZone = TimeZone.getTimeZone(endTimezone);
                endGmtOffset = CalendarUtils.formatGmtOffset(endMillis, endZone);
            } else {
                endGmtOffset = null;
            }
        } else {
            endGmtOffset = null;
            gmtOffset = null;
        }
        // An end-zone offset is shown only when hasTz is set and the end time zone produced a
        // formatted offset.
        hasEndTz = hasTz && endTimezone != null && endGmtOffset != null;
        if (hasPrimary) {
            beginDateText = hostActivity.getResources().getString(R.string.start_date);
            endDateText = hostActivity.getResources().getString(R.string.end_date);
            allDayText = hostActivity.getResources().getString(R.string.edit_event_all_day_label);
            Locale locale = Locale.getDefault();
            // Each Formatter appends to its own StringBuilder, so a fresh one per update keeps
            // earlier output from being prefixed to the new text. Each formatter is used once
            // below.
            beginDateFormatter = new Formatter(new StringBuilder(100), locale);
            endDateFormatter = new Formatter(new StringBuilder(100), locale);
            beginDayFormatter = new Formatter(new StringBuilder(100), locale);
            endDayFormatter = new Formatter(new StringBuilder(100), locale);
            if (rootView != null) {
                sameDayTimeView = (HwTextView) rootView.findViewById(R.id.tv_sameday_begin);
                rtlTimeZoneView = (HwTextView) rootView.findViewById(R.id.time_zone_for_rtl);
            }
            String beginLunar = "";
            // Every refresh resets the note text. Each branch below sets its own, and the 24-hour
            // same-day path leaves it empty.
            NoteHelper.setNoteUuid(noteHelper, "");
            if (isAllDay) {
                String endLunar;
                int flags;
                if (HnUtils.isShowLunarDate(calType)) {
                    String lunar = CalendarUtils.getAppContext().getResources().getString(R.string.lunar_calendar);
                    beginLunar = androidx.appcompat.graphics.drawable.a_2.h(lunar)
                            .append(HnUtils.getLunarDate(startMillis, true, false)).toString();
                    endLunar = androidx.appcompat.graphics.drawable.a_2.h(lunar)
                            .append(HnUtils.getLunarDate(endMillis - DateUtils.DAY_IN_MILLIS, true, false)).toString();
                    // With lunar dates the Gregorian date is replaced by the lunar prefix, so only
                    // the weekday flag remains.
                    flags = DateUtils.FORMAT_SHOW_WEEKDAY;
                } else {
                    flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY;
                    endLunar = "";
                }
                String beginText = DateUtils.formatDateRange(hostActivity, beginDateFormatter,
                        startMillis, startMillis, flags, eventTimezone).toString();
                String beginDay = DateUtils.formatDateRange(hostActivity, beginDayFormatter,
                        startMillis, startMillis, DateUtils.FORMAT_SHOW_DATE, eventTimezone).toString();
                String endText;
                if (hasEndTz) {
                    endText = DateUtils.formatDateRange(hostActivity, endDateFormatter,
                            endMillis - DateUtils.DAY_IN_MILLIS, endMillis - DateUtils.DAY_IN_MILLIS, flags,
                            eventTimezone).toString();
                } else {
                    endText = DateUtils.formatDateRange(hostActivity, endDateFormatter,
                            endMillis - DateUtils.DAY_IN_MILLIS, endMillis - DateUtils.DAY_IN_MILLIS, flags,
                            eventTimezone).toString();
                }
                if (HnUtils.isShowLunarDate(calType)) {
                    beginText = androidx.concurrent.futures.a_2.c(beginLunar, beginText);
                    endText = androidx.concurrent.futures.a_2.c(endLunar, endText);
                }
                String endDay = DateUtils.formatDateRange(hostActivity, endDayFormatter,
                        endMillis - DateUtils.DAY_IN_MILLIS, endMillis - DateUtils.DAY_IN_MILLIS,
                        DateUtils.FORMAT_SHOW_DATE, eventTimezone).toString();

                StringBuilder stringBuilder = new StringBuilder();
                postTextUpdate(view, R.id.tv_begin,
                        ActionDispatcher.appendThree(beginDateText, ":  ", beginText, stringBuilder));
                StringBuilder stringBuilder1 = new StringBuilder();
                postTextUpdate(view, R.id.tv_end,
                        ActionDispatcher.appendThree(endDateText, ":  ", endText, stringBuilder1));
                setChildVisibility(view, R.id.when_datetime, View.GONE);

                // If the begin and end dates match after that subtraction, the note reads "<date>
                // <all day>". Otherwise it is "<begin> – <end>" with an en dash.
                NoteHelper.setNoteUuid(noteHelper, TextUtils.equals(beginDay, endDay)
                        ? androidx.constraintlayout.motion.widget.h_2.e(beginDay, " ")
                        .append(getString(R.string.all_day)).toString()
                        : StringUtils2.join(beginDay, " \u2013 ", endDay));
            } else if (!CalendarUtils.isSameDayInZone(startMillis, endMillis,
                    CalendarUtils.getTimeZoneId(hostActivity, null))) {
                String endLunar;
                String beginLunarText;
                int flags;
                if (HnUtils.isShowLunarDate(calType)) {
                    String lunar = CalendarUtils.getAppContext().getResources().getString(R.string.lunar_calendar);
                    beginLunarText = androidx.appcompat.graphics.drawable.a_2.h(lunar)
                            .append(HnUtils.getLunarDate(startMillis, true, false)).toString();
                    endLunar = androidx.appcompat.graphics.drawable.a_2.h(lunar)
                            .append(HnUtils.getLunarDate(endMillis, true, false)).toString();
                    flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY;
                } else {
                    flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME;
                    endLunar = "";
                    beginLunarText = "";
                }
                String beginText = CalendarUtils.formatDateRange(hostActivity, startMillis, startMillis, flags,
                        localTimezone);
                // Both flag sets include FORMAT_SHOW_WEEKDAY, so XOR always clears it. For
                // example, DATE|WEEKDAY|TIME becomes DATE|TIME.
                int timeFlags = flags ^ DateUtils.FORMAT_SHOW_WEEKDAY;
                String beginTime = CalendarUtils.formatDateRange(hostActivity, startMillis, startMillis, timeFlags,
                        localTimezone);
                StringBuilder endTimeBuilder = new StringBuilder();
                String endText;
                if (hasEndTz) {
                    endText = CalendarUtils.formatDateRange(hostActivity, endMillis, endMillis, flags, endGmtOffset);
                } else {
                    endText = CalendarUtils.formatDateRange(hostActivity, endMillis, endMillis, flags, localTimezone);
                }
                if (HnUtils.isShowLunarDate(calType)) {
                    beginText = androidx.concurrent.futures.a_2.c(beginLunarText, beginText);
                    endText = androidx.concurrent.futures.a_2.c(endLunar, endText);
                }
                // The note's end time uses the same zone as the displayed end text.
                endTimeBuilder.append(CalendarUtils.formatDateRange(hostActivity, endMillis, endMillis, timeFlags,
                        hasEndTz ? endGmtOffset : localTimezone));
                // The offset suffix goes on the end text only. It is the end-zone offset if
                // present, else the event-zone offset from gmtOffset.
                if (hasEndTz) {
                    if (!TextUtils.isEmpty(endGmtOffset)) {
                        endText = androidx.concurrent.futures.b_2.c(endText, " (", endGmtOffset, ")");
                        LogBuilder.appendThree(" (", endGmtOffset, ")", endTimeBuilder);
                    }
                } else if (!TextUtils.isEmpty(gmtOffset)) {
                    endText = androidx.concurrent.futures.b_2.c(endText, " (", gmtOffset, ")");
                    LogBuilder.appendThree(" (", gmtOffset, ")", endTimeBuilder);
                }
                StringBuilder stringBuilder2 = new StringBuilder();
                postTextUpdate(view, R.id.tv_begin,
                        ActionDispatcher.appendThree(beginDateText, ":  ", beginText, stringBuilder2));
                StringBuilder stringBuilder3 = new StringBuilder();
                postTextUpdate(view, R.id.tv_end,
                        ActionDispatcher.appendThree(endDateText, ":  ", endText, stringBuilder3));
                postTextUpdate(view, R.id.when_datetime, allDayText);
                setChildVisibility(view, R.id.when_datetime, View.GONE);
                NoteHelper.setNoteUuid(noteHelper,
                        androidx.constraintlayout.motion.widget.h_2.e(beginTime, " \u2013 ")
                        .append(endTimeBuilder.toString()).toString());
            } else {
                // Begin is computed in the device zone. End uses the end-zone offset when hasEndTz
                // is set, and the device zone otherwise.
                TimeZone localZone = TimeZone.getTimeZone(CalendarUtils.getTimeZoneId(getContext(), null));
                GregorianCalendar endCalendar = new GregorianCalendar();
                TimeZone endZone;
                if (hasEndTz) {
                    endZone = TimeZone.getTimeZone(endGmtOffset);
                    endCalendar.setTimeZone(endZone);
                } else {
                    endCalendar.setTimeZone(localZone);
                    endZone = null;
                }
                GregorianCalendar beginCalendar = new GregorianCalendar();
                beginCalendar.setTimeZone(localZone);
                beginCalendar.setTimeInMillis(startMillis);
                endCalendar.setTimeInMillis(endMillis);
                // "h:mm" is a 12-hour clock with no marker. The am/pm text is taken separately
                // from the calendars into timeParts.
                SimpleDateFormat format = new SimpleDateFormat("h:mm");
                format.setTimeZone(localZone);
                if (hasEndTz) {
                    format.setTimeZone(endZone);
                } else {
                    format.setTimeZone(localZone);
                }
                postTextUpdate(view, R.id.when_datetime,
                        HnUtils.isShowLunarDate(calType)
                        ? androidx.appcompat.graphics.drawable.a_2.h(CalendarUtils.getAppContext().getResources()
                        .getString(R.string.lunar_calendar))
                        .append(HnUtils.getLunarDate(startMillis, true, false))
                        .append(CalendarUtils.formatDateTimeRange(hostActivity, startMillis, endMillis,
                                DateUtils.FORMAT_SHOW_WEEKDAY)).toString()
                        : CalendarUtils.formatDateTimeRange(hostActivity, startMillis, endMillis,
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
                setChildVisibility(view, R.id.when_datetime, View.VISIBLE);
                // Layout of timeParts: 0 is the begin am/pm marker, 1 is the end am/pm marker, 2
                // is the begin "h:mm" clock, 3 is the end "h:mm" clock.
                String[] timeParts = new String[4];
                String beginClock = format.format(Long.valueOf(startMillis));
                String endClock = format.format(Long.valueOf(endMillis));
                timeParts[0] = CalendarUtils.getAmPmText(hostActivity, beginCalendar);
                timeParts[1] = CalendarUtils.getAmPmText(hostActivity, endCalendar);
                timeParts[2] = beginClock;
                timeParts[3] = endClock;
                StringBuilder builder = new StringBuilder(100);
                String timeRange = hasEndTz
                        ? CalendarUtils.formatTimeRangeInZone(hostActivity, startMillis, endMillis, endGmtOffset)
                        : CalendarUtils.formatDateTimeRange(hostActivity, startMillis, endMillis,
                                DateUtils.FORMAT_SHOW_TIME);
                sameDayTimeView.setVisibility(View.VISIBLE);
                if (DateFormat.is24HourFormat(hostActivity)) {
                    String text = appendTimeZoneLabel(timeRange, endGmtOffset, gmtOffset, builder);
                    // Time with 24-hour flag, start and end swapped
                    String shownText = DeviceUtils.isRtl()
                            ? CalendarUtils.formatDateTimeRange(hostActivity, endMillis, startMillis, 129) : text;
                    sameDayTimeView.setText(shownText);
                } else {
                    String language = hostActivity.getResources().getConfiguration().locale.getLanguage();
                    StringBuilder builder1 = new StringBuilder(100);
                    String defaultZone;
                    if (TextUtils.isEmpty(gmtOffset)) {
                        defaultZone = CalendarUtils.getTimeZoneId(hostActivity, null);
                    } else {
                        defaultZone = gmtOffset;
                    }
                    String beginZone = !TextUtils.isEmpty(gmtOffset) ? gmtOffset : defaultZone;
                    String endZoneId = !TextUtils.isEmpty(endGmtOffset) ? endGmtOffset : defaultZone;
                    String beginTime = CalendarUtils.formatDateRange(hostActivity, startMillis, startMillis,
                            DateUtils.FORMAT_SHOW_TIME, beginZone);
                    String endTime = CalendarUtils.formatDateRange(hostActivity, endMillis, endMillis,
                            DateUtils.FORMAT_SHOW_TIME, endZoneId);
                    // The clock-part form is used only when showAlarmNotify is false and the
                    // language is English. It yields, for example, "9:05 AM - 10:30 AM" from
                    // timeParts. Otherwise the begin and end come from formatDateRange, each
                    // preceded by a space.
                    boolean useClockParts = !showAlarmNotify && "en".equals(language);
                    String text = appendTimeZoneLabel(builder1.append(useClockParts ? timeParts[2] : "").append(" ")
                            .append(useClockParts ? timeParts[0].toUpperCase(Locale.ENGLISH) : beginTime).append(" - ")
                            .append(useClockParts ? timeParts[3] : "").append(" ")
                            .append(useClockParts ? timeParts[1].toUpperCase(Locale.ENGLISH) : endTime).toString(),
                            endGmtOffset, gmtOffset, builder);
                    sameDayTimeView.setText(text);
                    String dateText = CalendarUtils.formatDateTimeRange(hostActivity, startMillis, endMillis,
                            DateUtils.FORMAT_SHOW_DATE);
                    NoteHelper.setNoteUuid(noteHelper, dateText + " " + text);
                }
            }
        } else {
            // Without the primary layout, only the when_datetime line is filled: a multi-day range
            // for timed events that span days, or date and time joined by four spaces otherwise.
            if (!isAllDay && !CalendarUtils.isSameDayInZone(startMillis, endMillis,
                    CalendarUtils.getTimeZoneId(hostActivity, null))) {
                postTextUpdate(view, R.id.when_datetime,
                        CalendarUtils.formatMultiDayRange(startMillis, endMillis, TimeFormatUtils.currentFormat(),
                                localTimezone, hostActivity, calType));
            } else {
                String[] displayedDatetime = HnUtils.getDisplayedDatetime(new long[]{startMillis, endMillis},
                        localTimezone, isAllDay, hostActivity, 18, calType);
                // A result that is null or has fewer than two parts leaves the line unchanged.
                if (displayedDatetime != null && displayedDatetime.length >= 2) {
                    postTextUpdate(rootView, R.id.when_datetime,
                            displayedDatetime[0] + "    " + displayedDatetime[1]);
                }
            }
        }
        // Clock alarm, priority and VIP state are read only where clock alarms are supported.
        // Otherwise these fields keep their previous values.
        if (HnUtils.isSupportClockAlarm()) {
            clockAlarm = eventCursor.getInt(28) == 1;
            int priorityValue = eventCursor.getInt(31);
            priority = priorityValue;
            // Priority value 2 marks the event important, which changes the title span built
            // below.
            isImportant = priorityValue == 2;
            int priorityIndex = EventPriorityUtils.getPriorityIndex(priorityValue);
            if (priorityNames != null && priorityView != null) {
                priorityView.setText(priorityNames.get(priorityIndex));
            } else {
                CalendarLog.error("EventInfoFragment", "Prioritys is null");
            }
            isVipEvent = VipEventUtils.getVipState(eventCursor) == 1;
            updateClockAlarmViews();
        }
        // The repeat row is rebuilt on every update from the event's rule string.
        bindRepeatRule(view, buildRepeatDescription(context, rrule));
        if (eventTitle != null && titleView != null) {
            int[] spandTypes = SpandUtils.getSpandTypes(eventTitle.trim());
            SpandUtils.parse(eventTitle.trim());
            ArrayList spands = SpandUtils.buildSpands(spandTypes, eventTitle.trim(), false);
            titleView.setSpands(spands);
            // Spans are built from the trimmed title, and the stored title is trimmed to match, so
            // span offsets line up with the text.
            eventTitle = eventTitle.trim();
            SpannableStringBuilder title = EventPriorityUtils.buildTitleSpan(eventTitle, eventColor, isImportant,
                    false);
            titleView.setText(title, TextView.BufferType.SPANNABLE);
        }
    }
}
