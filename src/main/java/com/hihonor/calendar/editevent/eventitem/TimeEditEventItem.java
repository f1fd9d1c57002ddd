/*
 * Shows and edits an event's start and end date and time inside the edit-event screen. The working
 * state is two CalendarTime objects, startTime and endTime, that initView takes from the
 * presenter. initView must run before anything else here, because every later method uses the
 * views and times it sets up. setModel loads the times from the model, and PickerClickListener
 * opens a date/time or date-only picker. Picker results go through applyPickedTime or
 * onDateTimePicked, which write the presenter's original model's mStart and mEnd and then redraw
 * the views. onEventChanged reacts to numbered events from the host by recomputing or redrawing
 * the same fields.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.m_2;

import app.log.ActionDispatcher;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.event.HwCustEditEventView;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.ScreenUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.editevent.EditEventActivity;
import com.hihonor.calendar.editevent.EditEventPresenter;
import com.hihonor.calendar.editevent.EventEditHost;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A row item whose constructor fixes category 3 and itemId 5, and whose views are all found in
 * initView.
 */
public class TimeEditEventItem extends EditEventItem {
    /**
     * The one picker dialog this item keeps; showTimePicker and showAllDayPicker replace it, and
     * onRelease and dismissPicker close it.
     */
    private CustomHwDateAndTimePickerDialog pickerDialog;

    /**
     * The shared end time; it is changed in place by pickers and events, and its millis are copied
     * into the model's mEnd.
     */
    private CalendarTime endTime;

    private HwTextView endDateView;

    private HwTextView endTimeView;

    /**
     * Either "set_time_start" or "set_time_end", set by PickerClickListener before a picker opens;
     * applyPickedTime does nothing further while it is still null or empty.
     */
    private String pickerTarget = null;

    private CalendarTime startTime;

    private HwTextView startDateView;

    private HwTextView startTimeView;

    private HwTextView timezoneView;

    private HwTextView whenView;

    private View fromRowView;

    private View toRowView;

    private View whenRowView;

    /**
     * Picked fields stay -1 until applyPickedTime stores the picker's values, and they are read
     * back right after being stored.
     */
    private int pickedYear = -1;

    private int pickedMonth = -1;

    private int pickedDay = -1;

    private int pickedHour = -1;

    private int pickedMinute = -1;

    /**
     * May be null; every use below checks for null before calling checkTimeValid.
     */
    private HwCustEditEventView custEventView = (HwCustEditEventView) HwCustUtils.createObj(HwCustEditEventView.class, new Object[0]);

    public TimeEditEventItem(Context context) {
        this(context, null);
    }

    public TimeEditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeEditEventItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        this.category = 3;
        this.itemId = 5;
    }

    @Override
    public int getSupportEvent() {
        // Bitmask of the event ids this item handles: 4 + 8 + 16 + 64 + 512 + 1024 = 1628, each a
        // single bit matching a branch in onEventChanged.
        return 4 | 8 | 16 | 64 | 512 | 1024;
    }

    @Override
    public final void initView() {
        // Inflating with attachToRoot true makes the layout's views children of this item, so the
        // findViewById calls below can find them.
        LayoutInflater.from(this.context).inflate(R.layout.edit_event_item_time, this, true);
        // The two time objects are taken once; later code changes these same objects, except
        // getNowStartTime, which puts a new object in startTime.
        this.startTime = this.presenter.getStartTime();
        this.endTime = this.presenter.getEndTime();
        this.itemView = findViewById(R.id.time_row_parent);
        this.fromRowView = findViewById(R.id.from_row_parent);
        // adjustRowLayout casts the presenter's activity to EditEventActivity, so it needs the
        // presenter to be set by this point.
        adjustRowLayout(this.fromRowView, R.id.start_time_txt, R.id.start_date, R.id.start_time);
        this.toRowView = findViewById(R.id.to_row_parent);
        adjustRowLayout(this.toRowView, R.id.end_time_txt, R.id.end_date, R.id.end_time);
        this.startDateView = (HwTextView) findViewById(R.id.start_date);
        this.endDateView = (HwTextView) findViewById(R.id.end_date);
        // The date and time views of a row share a listener class; the view id decides on click
        // whether it is the start or end and which picker page opens.
        this.startDateView.setOnClickListener(new PickerClickListener(this.startTime));
        // Limits the start date to 39% of the screen width, e.g. a 1080 px wide screen gives (int)
        // 421.2 = 421 px.
        this.startDateView.setMaxWidth((int) (((double) ScreenUtils.getScreenWidth(this.context)) * 0.39d));
        this.endDateView.setOnClickListener(new PickerClickListener(this.endTime));
        this.startTimeView = (HwTextView) findViewById(R.id.start_time);
        this.startTimeView.setOnClickListener(new PickerClickListener(this.startTime));
        this.endTimeView = (HwTextView) findViewById(R.id.end_time);
        this.endTimeView.setOnClickListener(new PickerClickListener(this.endTime));
        this.timezoneView = (HwTextView) findViewById(R.id.timezone_textView);
        this.whenView = (HwTextView) findViewById(R.id.when);
        this.whenRowView = findViewById(R.id.when_row);
        HnUtils.setCardType(findViewById(R.id.to_row_parent), 2);
    }

    @Override
    public void setModel(CalendarEventModel model) {
        // Nothing changes for a null model or while itemStatus is 2 or 3; only other statuses load
        // the times.
        if (model != null) {
            int i = this.itemStatus;
            if (i != 3) {
                if (i != 2) {
                    long start = model.mStart;
                    // The zone is set before the millis, so the fields of start and end are read
                    // in the event's own zone.
                    this.startTime.setTimezoneId(model.mTimezone);
                    this.startTime.set(start);
                    this.startTime.normalizeMillis();
                    long end = model.mEnd;
                    this.endTime.setTimezoneId(model.mTimezone);
                    this.endTime.set(end);
                    this.endTime.normalizeMillis();
                    // Upper limit of 23:59:00 on 31 December 5000; month 11 is December because
                    // setFields takes zero-based months, as the getMonthValue() - 1 in
                    // showTimePicker shows.
                    CalendarTime max_cal = new CalendarTime(model.mTimezone);
                    max_cal.setFields(0, 59, 23, 31, 11, 5000);
                    // A start past the limit is pulled back to it, and the end is set equal, which
                    // leaves a zero-length event.
                    if (this.startTime.isAfter(max_cal)) {
                        this.startTime.set(max_cal);
                        this.endTime.set(this.startTime);
                    }
                    EventEditHost eventEditHost = this.presenter;
                    if (eventEditHost != null) {
                        // The host becomes read-only only when the model's mEventCalendar is 1.
                        eventEditHost.setReadOnly(model.mEventCalendar == 1);
                    }
                    refreshTimeViews();
                    return;
                }
                return;
            }
            return;
        }
        return;
    }

    @Override
    public final void onEventChanged(int eventId) {
        boolean z = false;
        // Event 4 recomputes both times from the current original model: all-day ends and timed
        // ends follow different midnight rules, then the start is resolved and all text is
        // redrawn.
        if (eventId == 4) {
            CalendarEventModel original = this.presenter.getOriginalModel();
            long end;
            if (original.mAllDay) {
                EventEditHost eventEditHost = this.presenter;
                // Only an EditEventPresenter has the conflict item, so other hosts skip this step.
                if (eventEditHost instanceof EditEventPresenter) {
                    ((EditEventPresenter) eventEditHost).hideConflictItem();
                }
                // Builds a time with only the end's hour and minute in the end's zone, then moves
                // it to UTC to test whether the end falls on UTC midnight.
                CalendarTime utcTime = new CalendarTime(this.endTime.getTimezoneId());
                utcTime.setHour(this.endTime.getHour());
                utcTime.setMinute(this.endTime.getMinute());
                utcTime.normalizeMillis();
                utcTime.setTimeZone(CalendarTime.UTC_TIME_ZONE);
                boolean isStartAtMidnight = false;
                // An end at 00:00 UTC is stepped back one day. For example, an end of 00:00 on 2
                // Jan becomes 1 Jan, so the end shows the last day that is included.
                if (utcTime.getHour() == 0 && utcTime.getMinute() == 0) {
                    this.endTime.setDay(this.endTime.getDay() - 1);
                    isStartAtMidnight = true;
                }
                end = this.endTime.normalizeMillis();
                // isDegenerate is true when that step back lands the end on the start's day; such
                // an end is kept even if it is now before the start.
                boolean isDegenerate = isStartAtMidnight && this.endTime.getDay() == this.startTime.getDay();
                // In any other case an end earlier than the start is pulled up to equal the start.
                if (this.endTime.isBefore(this.startTime) && !isDegenerate) {
                    this.endTime.set(this.startTime);
                    end = this.endTime.normalizeMillis();
                }
                original.mEnd = end;
                setTimeText(this.endTimeView, end);
                setDateText(this.endDateView, end);
            } else {
                // A timed end at exactly 00:00 that differs from the start moves to the next day.
                // For example, start 10:00 on 3 May with end 00:00 on 3 May gives an end of 00:00
                // on 4 May. The check also normalizes both times.
                if (this.endTime.getHour() == 0 && this.endTime.getMinute() == 0 && this.endTime.normalizeMillis() != this.startTime.normalizeMillis()) {
                    this.endTime.setDay(this.endTime.getDay() + 1);
                }
                // While the presenter is saving a timed event, resolveTimeInZone replaces the end
                // with the presenter's repeat time; otherwise it only returns the normalized
                // millis.
                end = resolveTimeInZone(this.endTime, this.presenter.getRepeatTime(), this.presenter.getOriginalModel().mAllDay);
                original.mEnd = end;
                setTimeText(this.endTimeView, end);
                setDateText(this.endDateView, end);
            }
            // The start goes through the same rule with the presenter's reminder time.
            long start2 = resolveTimeInZone(this.startTime, this.presenter.getReminderTime(), this.presenter.getOriginalModel().mAllDay);
            // mStart is written back only while itemStatus is 1, while mEnd was written above in
            // both branches.
            if (this.itemStatus == 1) {
                original.mStart = start2;
            }
            setTimeText(this.startTimeView, start2);
            setDateText(this.startDateView, start2);
            updateTimeText();
            updateLunarText(start2, end);
        } else if (eventId == 8 || eventId == 1024) {
            refreshTimeViews();
        } else if (eventId != 16) {
            // Event 64 resets the times to the next half hour from now, then flips the item's
            // visibility status.
            if (eventId == 64) {
                getNowStartTime();
                updateVisibility();
            } else if (eventId == 128) {
                EventEditHost eventEditHost2 = this.presenter;
                if (eventEditHost2 instanceof EditEventPresenter) {
                    ((EditEventPresenter) eventEditHost2).resetConflictItem();
                }
            } else if (eventId == 512) {
                EventEditHost eventEditHost3 = this.presenter;
                if (eventEditHost3 != null && eventEditHost3.getOriginalModel() != null) {
                    CalendarEventModel model = this.presenter.getOriginalModel();
                    EventEditHost eventEditHost4 = this.presenter;
                    if (model.mEventCalendar == 1) {
                        z = true;
                    }
                    eventEditHost4.setReadOnly(z);
                    long start3 = this.startTime.getTimeInMillis();
                    long end3 = this.endTime.getTimeInMillis();
                    if (HnUtils.isShowLunarDate(model.mEventCalendar)) {
                        updateLunarText(start3, end3);
                    } else {
                        setDateText(this.startDateView, start3);
                        setDateText(this.endDateView, end3);
                        setTimeText(this.startTimeView, start3);
                        setTimeText(this.endTimeView, end3);
                    }
                }
            }
        } else {
            // The remaining case, event 16, adopts the model's zone. The zone label is formatted
            // from the start's millis first; then both times take the zone and recompute their
            // fields.
            String location2 = this.presenter.getOriginalModel().mTimezone;
            this.timezoneView.setText(CalendarUtils.formatZoneName(this.startTime.getTimeInMillis(), location2));
            this.startTime.setTimezoneId(location2);
            this.startTime.normalizeMillis();
            this.endTime.setTimezoneId(location2);
            this.endTime.normalizeMillis();
            updateTimeText();
        }
    }

    /**
     * Overwrites the date views, or the time views for all-day events, with lunar text, so it must
     * run after setDateText and setTimeText; callers keep that order.
     */
    public final void updateLunarText(long startMillis, long endMillis) {
        // A null presenter is logged and nothing is drawn.
        if (this.presenter == null) {
            CalendarLog.logErrorDetail("TimeEditEventItem", "mEditEventPresenter is null");
            return;
        }
        String startLunarDate = HnUtils.getLunarDate(startMillis, true, true);
        String endLunarDate = HnUtils.getLunarDate(endMillis, true, true);
        CalendarEventModel model = this.presenter.getOriginalModel();
        CalendarLog.logInfoDetail("TimeEditEventItem", " mEditEventPresenter.isLunarTime() \uff1a " + this.presenter.isNewEvent());
        // Lunar text replaces the Gregorian text only for lunar times. All-day events write it into
        // the time views because setDateText hides the date views for all-day events.
        if (this.presenter.isNewEvent()) {
            if (model.mAllDay) {
                this.startTimeView.setText(startLunarDate);
                this.endTimeView.setText(endLunarDate);
                return;
            }
            this.startDateView.setText(startLunarDate);
            this.endDateView.setText(endLunarDate);
        }
    }

    /**
     * Only timed events are redrawn here. When the presenter's location differs from the model's
     * zone, the start and end text is rebuilt in the model's zone; otherwise the four views are
     * redrawn through setDateText and setTimeText.
     */
    private void updateTimeText() {
        String time;
        int command;
        String timeZone = this.presenter.getLocation();
        boolean isPortuguese = true;
        // isPortuguese stays true only when one of the two m_2.h checks with "pt" or "pt_PT"
        // returns true.
        if (!m_2.h("pt") && !m_2.h("pt_PT")) {
            isPortuguese = false;
        }
        CalendarEventModel model = this.presenter.getOriginalModel();
        if (!model.mAllDay) {
            // The cross-zone path is taken when the presenter's location and model.mTimezone
            // differ.
            if (!TextUtils.equals(timeZone, model.mTimezone)) {
                StringBuilder sb = new StringBuilder();
                long starTimeMillis = this.startTime.getTimeInMillis();
                long endTimeMillis = this.endTime.getTimeInMillis();
                // DateUtils flag 131072 is FORMAT_NUMERIC_DATE.
                sb.append(DateUtils.formatDateTime(this.context, starTimeMillis, 131072));
                sb.append(CalendarUtils.formatDateRange(this.context, starTimeMillis, starTimeMillis, 524290, timeZone));
                sb.append(" ");
                boolean use24Hour = DateFormat.is24HourFormat(this.context);
                // 129 is used with a 24-hour clock and 1 with a 12-hour clock, for the same time
                // formatting.
                if (use24Hour) {
                    command = 129;
                } else {
                    command = 1;
                }
                boolean isStartDst = this.startTime.isDst();
                // The zone name follows the start's daylight-saving state; style 0 is
                // TimeZone.SHORT.
                String displayName = TimeZone.getTimeZone(timeZone).getDisplayName(isStartDst, 0, Locale.getDefault());
                sb.append(CalendarUtils.formatDateRange(this.context, starTimeMillis, starTimeMillis, command, timeZone)).append(" ").append(displayName);
                if (isPortuguese) {
                    announceDateTime(starTimeMillis);
                }
                // The builder is reused: it is cleared here before the start time text is built in
                // model.mTimezone with flag 1.
                sb.setLength(0);
                sb.append(CalendarUtils.formatDateRange(this.context, starTimeMillis, starTimeMillis, 1, model.mTimezone));
                setDateText(this.startDateView, starTimeMillis);
                // With isPortuguese, the start time view shows the date and time together through
                // formatDateAndTime.
                if (isPortuguese) {
                    this.startTimeView.setText(formatDateAndTime(starTimeMillis));
                } else {
                    this.startTimeView.setText(sb.toString());
                }
                // Each Julian day uses that time's own GMT offset, so "same day" follows the local
                // calendar of each time.
                int endJulianDay = CalendarTime.getJulianDay(this.endTime.getTimeInMillis(), this.endTime.getGmtOffset());
                int startJulianDay = CalendarTime.getJulianDay(this.startTime.getTimeInMillis(), this.startTime.getGmtOffset());
                setDateText(this.endDateView, endTimeMillis);
                // When the end is on a later day and isPortuguese holds, the end view gets date
                // and time; in other cases only the time is shown in model.mTimezone.
                if (startJulianDay != endJulianDay) {
                    sb.setLength(0);
                    sb.append(CalendarUtils.formatDateRange(this.context, endTimeMillis, endTimeMillis, 1, model.mTimezone));
                    if (isPortuguese) {
                        this.endTimeView.setText(formatDateAndTime(endTimeMillis));
                    } else {
                        this.endTimeView.setText(sb.toString());
                    }
                } else {
                    this.endTimeView.setText(CalendarUtils.formatDateRange(this.context, endTimeMillis, endTimeMillis, 1, model.mTimezone));
                }
                boolean isEndDst = this.endTime.isDst();
                // A range that crosses a daylight-saving switch names the zone by the end's state,
                // e.g. standard at the start and daylight at the end.
                if (isEndDst != isStartDst) {
                    time = TimeZone.getTimeZone(timeZone).getDisplayName(isEndDst, 0, Locale.getDefault());
                } else {
                    time = displayName;
                }
                sb.setLength(0);
                sb.append(DateUtils.formatDateTime(this.context, endTimeMillis, 131072));
                sb.append(CalendarUtils.formatDateRange(this.context, endTimeMillis, endTimeMillis, 524290, timeZone));
                sb.append(" ");
                if (use24Hour) {
                    command = 129;
                } else {
                    command = 1;
                }
                sb.append(CalendarUtils.formatDateRange(this.context, endTimeMillis, endTimeMillis, command, timeZone)).append(" ").append(time);
                if (isPortuguese) {
                    announceDateTime(starTimeMillis);
                    return;
                }
                return;
            }
            // Same zone: the four views are drawn directly from the two times' millis.
            setDateText(this.startDateView, this.startTime.getTimeInMillis());
            setDateText(this.endDateView, this.endTime.getTimeInMillis());
            setTimeText(this.endTimeView, this.endTime.getTimeInMillis());
            setTimeText(this.startTimeView, this.startTime.getTimeInMillis());
        }
    }

    /**
     * Joins a date and a time with ", ". The date uses DateUtils FORMAT_NO_YEAR (8) when the time
     * is in the current year and FORMAT_SHOW_YEAR (4) otherwise. The time uses FORMAT_SHOW_TIME
     * (1), plus FORMAT_24HOUR (128) to give 129 on a 24-hour clock.
     */
    private String formatDateAndTime(long time) {
        int flags;
        CalendarTime calendarTime = ActionDispatcher.timeFromMillis(time);
        CalendarTime currentTime = new CalendarTime();
        currentTime.set(System.currentTimeMillis());
        if (calendarTime.getYear() == currentTime.getYear()) {
            flags = 8;
        } else {
            flags = 4;
        }
        return DateUtils.formatDateTime(this.context, time, flags) + ", " + DateUtils.formatDateTime(this.context, time, DateFormat.is24HourFormat(this.context) ? 129 : 1);
    }

    /**
     * Picks the year flags in the same way as formatDateAndTime and formats the date with
     * DateUtils.
     */
    private void announceDateTime(long time) {
        int flags;
        CalendarTime calendarTime = ActionDispatcher.timeFromMillis(time);
        CalendarTime currentTime = new CalendarTime();
        currentTime.set(System.currentTimeMillis());
        if (calendarTime.getYear() == currentTime.getYear()) {
            flags = 8;
        } else {
            flags = 4;
        }
        DateUtils.formatDateTime(this.context, time, flags);
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
        EventEditHost eventEditHost = this.presenter;
        // With no presenter or no model, the when row is left as it is.
        if (eventEditHost != null && eventEditHost.getOriginalModel() != null) {
            // When the item is not visible and the event is hidden, the when row is set to GONE
            // (8).
            if (visibility != 0 && EventModelUtils.isEventHidden(this.presenter.getOriginalModel())) {
                this.whenRowView.setVisibility(8);
                return;
            }
            // Flag 145 is used for timed events on a 24-hour clock, 17 on a 12-hour clock, and 18
            // for all-day events, which are formatted in UTC instead of the model's zone.
            int dateTimeFlag = 145;
            CalendarEventModel mModel = this.presenter.getOriginalModel();
            String localTimezone = mModel.mTimezone;
            if (mModel.mAllDay) {
                dateTimeFlag = 18;
                localTimezone = CalendarTime.UTC_ZONE_ID;
            } else if (!DateFormat.is24HourFormat(this.context)) {
                dateTimeFlag = 17;
            }
            // Both times are normalized before formatting, so the range uses their current fields.
            long startMillis = this.startTime.normalizeMillis();
            long endMillis = this.endTime.normalizeMillis();
            this.whenView.setText(CalendarUtils.formatDateRange(this.context, startMillis, endMillis, dateTimeFlag, localTimezone));
            // 0 is View.VISIBLE.
            this.whenRowView.setVisibility(0);
        }
    }

    @Override
    public final void onItemCreated() {
    }

    @Override
    public final void onRelease() {
        // The picker is closed through the presenter so it does not outlive the item.
        this.presenter.dismissDialog(this.pickerDialog);
    }

    @Override
    public final void updateVisibility() {
        // Flips itemStatus between 3 and 1 and tells the presenter; any other status is only
        // logged. setModel skips status 3, and status 1 lets onEventChanged write mStart.
        int i = this.itemStatus;
        if (i == 3) {
            this.itemStatus = 1;
            this.presenter.onItemVisibilityStatusChange(this);
        } else if (i == 1) {
            this.itemStatus = 3;
            this.presenter.onItemVisibilityStatusChange(this);
        } else {
            CalendarLog.logDebug("TimeEditEventItem", "no need handle");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * viewId chooses the start or end path. Picking a start date shifts the end by the same year,
     * month and day differences to keep the span. For example, start 5 Mar and end 7 Mar, with 10
     * Mar picked, give an end of 12 Mar.
     */
    static void onDateTimePicked(TimeEditEventItem item, int viewId, int year, int month, int day) {
        long startMillis;
        long endMillis;
        long shownEndMillis;
        if (item.startTimeView.getId() == viewId) {
            // The differences are taken field by field before the start is overwritten, because
            // they need the old start.
            int yearDuration = item.endTime.getYear() - item.startTime.getYear();
            int monthDuration = item.endTime.getMonth() - item.startTime.getMonth();
            int monthDayDuration = item.endTime.getDay() - item.startTime.getDay();
            item.endTime.setYear(yearDuration + year);
            item.endTime.setMonth(monthDuration + month);
            item.endTime.setDay(monthDayDuration + day);
            item.startTime.setYear(year);
            item.startTime.setMonth(month);
            item.startTime.setDay(day);
            long newStartMillis = item.startTime.normalizeMillis();
            item.presenter.getOriginalModel().mStart = newStartMillis;
            HwCustEditEventView hwCustEditEventView = item.custEventView;
            if (hwCustEditEventView != null) {
                Time time = new Time();
                time.year = item.startTime.getYear();
                time.month = item.startTime.getMonth();
                time.monthDay = item.startTime.getDay();
                Time endDate = new Time();
                endDate.year = item.endTime.getYear();
                endDate.month = item.endTime.getMonth();
                endDate.monthDay = item.endTime.getDay();
                // The years are clamped to 1970..2035 only in the Time copies given to
                // checkTimeValid; startTime and endTime keep their own years.
                if (time.year < 1970) {
                    time.year = 1970;
                } else if (time.year > 2035) {
                    time.year = 2035;
                }
                if (endDate.year < 1970) {
                    endDate.year = 1970;
                } else if (endDate.year > 2035) {
                    endDate.year = 2035;
                }
                hwCustEditEventView.checkTimeValid(item.presenter.getActivity(), time, endDate, true);
            }
            // The shifted end is capped at 23:59 on 31 December 5000; only the date, hour and
            // minute are copied, not the seconds.
            CalendarTime maxEndTime = new CalendarTime(item.endTime.getTimezoneId());
            maxEndTime.setFields(0, 59, 23, 31, 11, 5000);
            if (item.endTime.isAfter(maxEndTime)) {
                item.endTime.setYear(maxEndTime.getYear());
                item.endTime.setMonth(maxEndTime.getMonth());
                item.endTime.setDay(maxEndTime.getDay());
                item.endTime.setHour(maxEndTime.getHour());
                item.endTime.setMinute(maxEndTime.getMinute());
            }
            long newEndMillis = item.endTime.normalizeMillis();
            item.presenter.getOriginalModel().mEnd = newEndMillis;
            // Code 32 is sent to the presenter only after both mStart and mEnd are written.
            item.presenter.onActivityResultData(32, null);
            startMillis = newStartMillis;
            shownEndMillis = newEndMillis;
        } else {
            // End path: only the end's date fields change and its time of day is kept; an end
            // earlier than the start is set to the start, and mEnd gets the start's millis.
            startMillis = item.startTime.getMillis();
            item.endTime.setYear(year);
            item.endTime.setMonth(month);
            item.endTime.setDay(day);
            endMillis = item.endTime.normalizeMillis();
            HwCustEditEventView hwCustEditEventView2 = item.custEventView;
            if (hwCustEditEventView2 != null) {
                hwCustEditEventView2.checkTimeValid(item.presenter.getActivity(), item.startTime, item.endTime, false);
            }
            if (item.endTime.isBefore(item.startTime)) {
                item.endTime.set(item.startTime);
                endMillis = startMillis;
            }
            item.presenter.getOriginalModel().mEnd = endMillis;
            item.presenter.onActivityResultData(32, null);
            shownEndMillis = endMillis;
        }
        // The date and time views are redrawn before updateTimeText and updateLunarText, which may
        // overwrite their text.
        item.setDateText(item.startDateView, startMillis);
        item.setDateText(item.endDateView, shownEndMillis);
        item.setTimeText(item.endTimeView, shownEndMillis);
        item.setTimeText(item.startTimeView, startMillis);
        item.updateTimeText();
        item.updateLunarText(startMillis, shownEndMillis);
    }

    /**
     * Opens the date/time picker for a timed event, seeded from the given time and labelled for
     * the start or end according to pickerTarget.
     */
    static void showTimePicker(TimeEditEventItem item, View v, CalendarTime calOfPickerDate) {
        AlertDialog alertDialog = item.pickerDialog;
        // An open picker is dismissed first, so only one stays on screen.
        if (alertDialog != null && alertDialog.isShowing()) {
            item.pickerDialog.dismiss();
        }
        CalendarEventModel model = item.presenter.getOriginalModel();
        String orginalTimezone = item.presenter.getLocation();
        long time = calOfPickerDate.getTimeInMillis();
        // When the presenter's location differs from the model's zone, the picker is seeded with
        // the wall-clock fields the instant has in model.mTimezone. For example, 12:00 UTC with
        // model zone Asia/Tokyo gives fields of 21:00.
        if (!model.mAllDay && !TextUtils.equals(orginalTimezone, model.mTimezone)) {
            ZonedDateTime zonedTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.of(orginalTimezone)).withZoneSameInstant(ZoneId.of(model.mTimezone));
            int y = zonedTime.getYear();
            // java.time months run 1..12, and setFields takes 0..11, hence the - 1.
            int m = zonedTime.getMonthValue() - 1;
            int d = zonedTime.getDayOfMonth();
            int h = zonedTime.getHour();
            int mm = zonedTime.getMinute();
            int s = zonedTime.getSecond();
            CalendarTime calendarTime = new CalendarTime();
            calendarTime.setFields(s, mm, h, d, m, y);
            time = calendarTime.getTimeInMillis();
        }
        item.pickerDialog = new CustomHwDateAndTimePickerDialog(item.presenter.getActivity(), time, true, new TimePickerListener(item));
        String dateAccessibility = item.getResources().getString(R.string.accessibility_pick_start_date);
        String timeAccessibility = item.getResources().getString(R.string.accessibility_pick_start_time);
        // Start labels are the default; they switch to end labels only when pickerTarget is
        // "set_time_end".
        if (TextUtils.equals("set_time_end", item.pickerTarget)) {
            dateAccessibility = item.getResources().getString(R.string.accessibility_pick_end_date);
            timeAccessibility = item.getResources().getString(R.string.accessibility_pick_end_time);
        }
        int id = v.getId();
        // selectTime is false only for the two date views, so the time views open the picker on
        // its time part.
        boolean selectTime = id != R.id.end_date && id != R.id.start_date;
        item.pickerDialog.setSelectTime(selectTime);
        item.pickerDialog.setLabels(dateAccessibility, timeAccessibility);
        item.pickerDialog.setTimeEnabled(true);
        item.pickerDialog.setTimeOptional(false);
        // The lunar option is shown only for new events.
        if (item.presenter.isNewEvent()) {
            item.pickerDialog.setLunarVisible(true);
        }
        item.presenter.showDialog(item.pickerDialog);
    }

    /**
     * Stores the picked fields, closes the picker, and applies them to the time named by
     * pickerTarget.
     */
    static void applyPickedTime(TimeEditEventItem item, int year, int month, int day, int hour, int minute) {
        item.pickedYear = year;
        item.pickedMonth = month;
        item.pickedDay = day;
        item.pickedHour = hour;
        item.pickedMinute = minute;
        AlertDialog alertDialog = item.pickerDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        String which = item.pickerTarget;
        if (!TextUtils.isEmpty(which)) {
            int year2 = item.pickedYear;
            int month2 = item.pickedMonth;
            int day2 = item.pickedDay;
            int hour2 = item.pickedHour;
            int minute2 = item.pickedMinute;
            CalendarTime start = item.startTime;
            CalendarTime end = item.endTime;
            long millis;
            long endInt;
            if ("set_time_start".equals(which)) {
                // The old duration is measured before the start changes, so a new start keeps the
                // span. For example, 10:00 to 11:30 with 14:00 picked gives an end of 15:30.
                long time = item.endTime.getTimeInMillis() - item.startTime.getTimeInMillis();
                // Seconds are always set to 0.
                start.setFields(0, minute2, hour2, day2, month2, year2);
                millis = start.getTimeInMillis();
                item.presenter.getOriginalModel().mStart = millis;
                end.setTimeInMillis(time + millis);
                CalendarTime maxEndTime = new CalendarTime(item.endTime.getTimezoneId());
                maxEndTime.setFields(0, 59, 23, 31, 11, 5000);
                // The moved end is capped at 23:59 on 31 December 5000, the same as in
                // onDateTimePicked.
                if (item.endTime.isAfter(maxEndTime)) {
                    item.endTime.setYear(maxEndTime.getYear());
                    item.endTime.setMonth(maxEndTime.getMonth());
                    item.endTime.setDay(maxEndTime.getDay());
                    item.endTime.setHour(maxEndTime.getHour());
                    item.endTime.setMinute(maxEndTime.getMinute());
                }
                endInt = end.getTimeInMillis();
                item.presenter.getOriginalModel().mEnd = endInt;
                item.presenter.onActivityResultData(32, null);
            } else {
                millis = start.getTimeInMillis();
                // End target: the end gets the picked fields, and an end earlier than the start is
                // then set equal to the start.
                end.setFields(0, minute2, hour2, day2, month2, year2);
                HwCustEditEventView hwCustEditEventView = item.custEventView;
                if (hwCustEditEventView != null) {
                    hwCustEditEventView.checkTimeValid(item.presenter.getActivity(), item.startTime, item.endTime, false);
                }
                if (end.isBefore(start)) {
                    end.set(start);
                }
                endInt = end.getTimeInMillis();
                item.presenter.getOriginalModel().mEnd = endInt;
                item.presenter.onActivityResultData(32, null);
            }
            // Redraw order matters: lunar text comes last, so it can replace the Gregorian date
            // text.
            item.setDateText(item.startDateView, millis);
            item.setDateText(item.endDateView, endInt);
            item.setTimeText(item.startTimeView, millis);
            item.setTimeText(item.endTimeView, endInt);
            item.updateTimeText();
            item.updateLunarText(millis, endInt);
        }
    }

    /**
     * Opens a date-only picker for all-day events; the clicked view is passed to its listener.
     */
    static void showAllDayPicker(TimeEditEventItem item, View v, CalendarTime calOfPickerDate) {
        item.pickerDialog = new CustomHwDateAndTimePickerDialog(item.presenter.getActivity(), calOfPickerDate.getTimeInMillis(), false, new AllDayPickerListener(item, v));
        String dateAccessibility = item.getResources().getString(R.string.accessibility_pick_start_date);
        String timeAccessibility = item.getResources().getString(R.string.accessibility_pick_start_time);
        if (TextUtils.equals("set_time_end", item.pickerTarget)) {
            dateAccessibility = item.getResources().getString(R.string.accessibility_pick_end_date);
            timeAccessibility = item.getResources().getString(R.string.accessibility_pick_end_time);
        }
        item.pickerDialog.setLabels(dateAccessibility, timeAccessibility);
        item.pickerDialog.setTimeEnabled(false);
        item.pickerDialog.setTimeOptional(false);
        if (item.presenter.isNewEvent()) {
            item.pickerDialog.setLunarVisible(true);
        }
        item.presenter.showDialog(item.pickerDialog);
    }

    /**
     * The date view shows the formatted date in model.mTimezone, or the lunar date for new events.
     * For all-day events it is hidden, since setTimeText then shows the date.
     */
    public final void setDateText(HwTextView view, long time) {
        int flags;
        int flags2;
        // Flags: 16 for right-to-left languages and 131072 otherwise, but English and Chinese
        // always use 16. For example, a left-to-right language that is neither English nor Chinese
        // gets 131072.
        if (CalendarHelper2.isRtlLanguage()) {
            flags = 16;
        } else {
            flags = 131072;
        }
        if (CalendarUtils.isEnglishOrChinese()) {
            flags2 = 16;
        } else {
            flags2 = flags;
        }
        CalendarEventModel model = this.presenter.getOriginalModel();
        if (!model.mAllDay) {
            StringBuilder sb = new StringBuilder();
            EventEditHost eventEditHost = this.presenter;
            // Lunar times show the lunar date in the date view instead of the formatted Gregorian
            // date.
            if (eventEditHost == null || !eventEditHost.isNewEvent()) {
                sb.append(CalendarUtils.formatDateRange(this.context, time, time, flags2, model.mTimezone));
            } else {
                sb.append(HnUtils.getLunarDate(time, true, true));
            }
            String accessibilityStr = sb.toString();
            view.setText(accessibilityStr);
            // The content description gets the same text, so screen readers read what is shown.
            view.setContentDescription(accessibilityStr);
            view.setVisibility(0);
        } else {
            // 8 is View.GONE.
            view.setVisibility(8);
        }
        EventEditHost eventEditHost2 = this.presenter;
        // The conflict item is refreshed on every call, including when the view is hidden.
        if (eventEditHost2 instanceof EditEventPresenter) {
            ((EditEventPresenter) eventEditHost2).refreshConflictItem();
        }
    }

    /**
     * Timed events show a time, or a date and time in the isPortuguese case. All-day events show
     * only a date here, because setDateText hides the date views for them.
     */
    public final void setTimeText(HwTextView view, long time) {
        int flags;
        int flags2;
        if (CalendarHelper2.isRtlLanguage()) {
            flags2 = 16;
        } else {
            flags2 = 131072;
        }
        if (CalendarUtils.isEnglishOrChinese()) {
            flags = 8;
        } else {
            flags = flags2;
        }
        StringBuilder sb = new StringBuilder();
        CalendarEventModel model = this.presenter.getOriginalModel();
        if (!model.mAllDay) {
            // In the isPortuguese case, only the end view on the same Julian day as the start gets
            // the time alone. DateUtils flag 129 is FORMAT_SHOW_TIME plus FORMAT_24HOUR, and 1 is
            // FORMAT_SHOW_TIME alone. Every other case gets date and time.
            if (m_2.h("pt") || m_2.h("pt_PT")) {
                // The same-day test uses the stored start and end, not the time argument.
                int endJulianDay = CalendarTime.getJulianDay(this.endTime.getMillis(), this.endTime.getGmtOffset());
                int startJulianDay = CalendarTime.getJulianDay(this.startTime.getMillis(), this.startTime.getGmtOffset());
                if (startJulianDay == endJulianDay && view.getId() == this.endTimeView.getId()) {
                    sb.append(DateUtils.formatDateTime(this.context, time, DateFormat.is24HourFormat(this.context) ? 129 : 1));
                } else {
                    sb.append(formatDateAndTime(time));
                }
            } else {
                sb.append(CalendarUtils.formatDateRange(this.context, time, time, DateFormat.is24HourFormat(this.context) ? 129 : 1, model.mTimezone));
            }
        } else {
            long now = System.currentTimeMillis();
            // Date.getYear counts years since 1900 in the default zone. When the year differs from
            // now, DateUtils flag 16 (FORMAT_SHOW_DATE) replaces the earlier choice; for English
            // and Chinese that choice was 8 (FORMAT_NO_YEAR).
            if (new Date(now).getYear() != new Date(time).getYear()) {
                flags = 16;
            }
            sb.append(DateUtils.formatDateTime(this.context, time, flags));
        }
        view.setText(sb.toString());
        // The content description is the same text followed by a space.
        view.setContentDescription(sb.toString() + " ");
        EventEditHost eventEditHost = this.presenter;
        if (eventEditHost instanceof EditEventPresenter) {
            ((EditEventPresenter) eventEditHost).refreshConflictItem();
        }
    }

    /**
     * Rounds now up to the next half hour and makes a one-hour event. For example, 10:17 becomes
     * 10:30 to 11:30, and 10:45 becomes 11:00 to 12:00. A minute of exactly 0 or 30 is kept and
     * logged.
     */
    private void getNowStartTime() {
        // startTime becomes a new object. PickerClickListener reads the field at click time
        // through getStartTime, so it sees the new object.
        this.startTime = new CalendarTime();
        this.startTime.setToNow();
        if (this.startTime.getMinute() > 30) {
            this.startTime.setHour(this.startTime.getHour() + 1);
            this.startTime.setMinute(0);
        } else if (this.startTime.getMinute() <= 0 || this.startTime.getMinute() >= 30) {
            CalendarLog.logWarnMessage("TimeEditEventItem", "t.getMinute() == -1");
        } else {
            this.startTime.setMinute(30);
        }
        this.startTime.setSecond(0);
        this.startTime.normalizeMillis();
        // The end copies the start and then adds one hour before normalizing.
        this.endTime.set(this.startTime);
        this.endTime.setHour(this.startTime.getHour() + 1);
        this.endTime.normalizeMillis();
        refreshTimeViews();
    }

    /**
     * Returns the normalized millis of calendar. While the presenter is saving a timed event,
     * calendar is first overwritten with fallbackDate. Its zone then becomes the presenter's
     * description, which is also written into model.mTimezone.
     */
    private long resolveTimeInZone(CalendarTime calendar, CalendarTime fallbackDate, boolean allDay) {
        long millis = calendar.normalizeMillis();
        if (!allDay && this.presenter.isSaving()) {
            calendar.set(fallbackDate);
            String displayName = this.presenter.getDescription();
            calendar.setTimezoneId(displayName);
            this.presenter.getOriginalModel().mTimezone = displayName;
            return calendar.normalizeMillis();
        }
        return millis;
    }

    private void refreshTimeViews() {
        // Uses the stored millis as they are, without normalizing, and draws dates, then times,
        // then lunar text.
        long start = this.startTime.getMillis();
        long end = this.endTime.getMillis();
        setDateText(this.startDateView, start);
        setDateText(this.endDateView, end);
        setTimeText(this.startTimeView, start);
        setTimeText(this.endTimeView, end);
        EventEditHost eventEditHost = this.presenter;
        if (eventEditHost instanceof EditEventPresenter) {
            ((EditEventPresenter) eventEditHost).refreshConflictItem();
        }
        updateLunarText(start, end);
    }

    /**
     * Sets the row's horizontal weights for the label, date and time: 1.0, 1.6 and 1.0 by default,
     * and 2.0, 1.0 and 1.0 when isTabletLandscape or isMultiAppLandscape holds. Only a
     * ConstraintLayout row is changed.
     */
    private void adjustRowLayout(View rowView, int labelId, int dateId, int timeId) {
        if (rowView instanceof ConstraintLayout && this.context != null) {
            boolean isSplitScreen = ((EditEventActivity) this.presenter.getActivity()).isSplitScreen();
            int orientation = this.context.getResources().getConfiguration().orientation;
            int orientation2 = this.context.getResources().getConfiguration().orientation;
            boolean isMultiAppLandscape = false;
            // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE.
            boolean isLandscape = orientation2 == 2;
            ConstraintSet set = new ConstraintSet();
            ConstraintLayout constraintLayout = (ConstraintLayout) rowView;
            set.clone(constraintLayout);
            boolean isTabletLandscape = false;
            // isTabletLandscape can be true only in PC display mode. It is true there without
            // split screen or a multi-window phone context; otherwise it needs split-screen mode
            // and landscape.
            if (DeviceUtils.isPcDisplayMode()) {
                if (isSplitScreen || MultiWindowUtil.isMultiWindowPhoneContext(this.context)) {
                    Context context2 = this.context;
                    boolean notSplitScreen = true;
                    if (context2 instanceof Activity) {
                        notSplitScreen = !MultiWindowUtil.isSplitScreenMode((Activity) context2);
                    }
                    if (!notSplitScreen && orientation == 2) {
                        isTabletLandscape = true;
                    }
                } else {
                    isTabletLandscape = true;
                }
            }
            // Landscape on a phone layout or an unexpanded fold counts, unless the context is a
            // multi-window phone context.
            if ((DeviceUtils.isPhoneLayout(this.context) || !ValmeBexUtil.isFoldExpanded()) && isLandscape && !MultiWindowUtil.isMultiWindowPhoneContext(this.context)) {
                isMultiAppLandscape = true;
            }
            boolean useDefaultWeights = true;
            set.setHorizontalWeight(labelId, !isTabletLandscape && !isMultiAppLandscape ? 1.0f : 2.0f);
            float dateWeight = 1.6f;
            if (isTabletLandscape || isMultiAppLandscape) {
                useDefaultWeights = false;
            }
            if (!useDefaultWeights) {
                dateWeight = 1.0f;
            }
            set.setHorizontalWeight(dateId, dateWeight);
            set.setHorizontalWeight(timeId, 1.0f);
            // The cloned set is applied back to the same layout, so only the weights change.
            set.applyTo(constraintLayout);
        }
    }

    /**
     * After a configuration change, the text is redrawn, both rows get new weights, and an
     * existing picker is laid out again.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateTimeText();
        adjustRowLayout(this.fromRowView, R.id.start_time_txt, R.id.start_date, R.id.start_time);
        adjustRowLayout(this.toRowView, R.id.end_time_txt, R.id.end_date, R.id.end_time);
        CustomHwDateAndTimePickerDialog customHwDateAndTimePickerDialog = this.pickerDialog;
        if (customHwDateAndTimePickerDialog != null) {
            customHwDateAndTimePickerDialog.updateLayout();
        }
    }

    /**
     * Dismisses the picker only while it is showing; a null picker is ignored.
     */
    static void dismissPicker(TimeEditEventItem item) {
        AlertDialog alertDialog = item.pickerDialog;
        if (alertDialog != null && alertDialog.isShowing()) {
            item.pickerDialog.dismiss();
        }
    }

    /**
     * Click handler for the four date and time views; the view id picks start or end, and the
     * model's mAllDay picks the date-only or date/time picker.
     */
    private final class PickerClickListener implements View.OnClickListener {
        PickerClickListener(CalendarTime column) {
            // Clamps a copy of the time to the supported Julian day range.
            CalendarTime temp = new CalendarTime(column);
            if (temp.getMillis() < -62135800612713L) {
                temp.setJulianDay(1721424);
            } else if (temp.getMillis() > 95649120000000L) {
                temp.setJulianDay(3547272);
            }
        }

        @Override
        public void onClick(View v) {
            // Every click first sends code 1 to the presenter and calls setAllDay(false); the
            // picker type is decided afterwards from model.mAllDay.
            TimeEditEventItem.this.presenter.onActivityResultData(1, null);
            TimeEditEventItem.this.presenter.setAllDay(false);
            switch (v.getId()) {
                case R.id.end_date:
                case R.id.end_time:
                    // pickerTarget must be set before the picker opens, because the dialog labels
                    // and applyPickedTime read it.
                    TimeEditEventItem.setPickerTarget(TimeEditEventItem.this, "set_time_end");
                    CalendarReporter.reportEvent92();
                    if (TimeEditEventItem.this.presenter.getOriginalModel().mAllDay) {
                        TimeEditEventItem.showAllDayPicker(TimeEditEventItem.this, v, TimeEditEventItem.getEndTime(TimeEditEventItem.this));
                        return;
                    } else {
                        TimeEditEventItem.showTimePicker(TimeEditEventItem.this, v, TimeEditEventItem.getEndTime(TimeEditEventItem.this));
                        return;
                    }
                case R.id.start_date:
                case R.id.start_time:
                    TimeEditEventItem.setPickerTarget(TimeEditEventItem.this, "set_time_start");
                    CalendarReporter.reportEvent65();
                    CalendarReporter.reportEvent193();
                    if (TimeEditEventItem.this.presenter.getOriginalModel().mAllDay) {
                        TimeEditEventItem.showAllDayPicker(TimeEditEventItem.this, v, TimeEditEventItem.getStartTime(TimeEditEventItem.this));
                        return;
                    } else {
                        TimeEditEventItem.showTimePicker(TimeEditEventItem.this, v, TimeEditEventItem.getStartTime(TimeEditEventItem.this));
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Static accessors for the listener classes; they return the current field, so a replaced
     * startTime is seen.
     */
    static CalendarTime getEndTime(TimeEditEventItem item) {
        return item.endTime;
    }

    static CalendarTime getStartTime(TimeEditEventItem item) {
        return item.startTime;
    }

    static String getPickerTarget(TimeEditEventItem item) {
        return item.pickerTarget;
    }

    static void setPickerTarget(TimeEditEventItem item, String target) {
        item.pickerTarget = target;
    }
}
