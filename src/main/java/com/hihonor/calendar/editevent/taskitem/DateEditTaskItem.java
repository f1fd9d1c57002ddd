/*
 * Shows a task's single date (and optional time) as a tappable row and lets the user change it
 * through a date-and-time picker dialog. The picker writes the chosen moment into the presenter's
 * model as both start and end, then refreshes the text. setModel normalises the model's value
 * before display: a missing end becomes an all-day task, all-day values are pinned to midnight
 * UTC, and anything past the last minute of year 5000 is clamped. initView must run before
 * setModel or the picker, because it supplies the timeHelper and dateText views they use.
 */
package com.hihonor.calendar.editevent.taskitem;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.task.common.util.NotePadDateUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.editevent.eventitem.EditEventItem;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.TimeZone;

/**
 * 任务类型日期和时间帮助类
 */
public class DateEditTaskItem extends EditEventItem {
    private HwTextView dateText;

    /**
     * Chosen at construction; when true the picker shows its title labels and allows time
     * selection, otherwise it offers a date only.
     */
    private boolean withLabel;

    /**
     * Taken from the presenter's end time in initView and used as the working calendar value by
     * setModel and applyPickedDate.
     */
    private CalendarTime timeHelper;

    /**
     * create  date time item
     *
     * @param context   application context
     * @param withLabel is WithLabel
     */
    public DateEditTaskItem(Context context, boolean withLabel) {
        this(context, null);
        // Assigned after the chained constructor, so only this constructor can turn labels on; the
        // other constructors leave withLabel false.
        this.withLabel = withLabel;
    }

    public DateEditTaskItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateEditTaskItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        category = 3;
        itemId = 19;
    }

    private void showDatePicker() {
        // The picker starts from the model's end time, with time shown only when the task is not
        // all-day.
        CustomHwDateAndTimePickerDialog datePickerDialog = new CustomHwDateAndTimePickerDialog((Activity) context,
            presenter.getOriginalModel().mEnd, !presenter.getOriginalModel().mAllDay,
            new CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener() {
                @Override
                public void onPositiveButtonClick(final CustomHwDateAndTimePicker picker) {
                    DateEditTaskItem.this.presenter.setReadOnly(!picker.isTimeEnabled());
                    boolean oldAllDay = presenter.getOriginalModel().mAllDay;
                    // mAllDay is updated before applyPickedDate runs, so that method already picks
                    // the time zone for the new choice: an unselected time gives an all-day task
                    // in UTC.
                    presenter.getOriginalModel().mAllDay = !picker.isTimeSelected();
                    DateEditTaskItem.applyPickedDate(DateEditTaskItem.this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), picker.getHour(), picker.getMinute());
                    // Overwrites the short text that setTime wrote inside applyPickedDate with the
                    // fuller format that includes the time when the task is not all-day.
                    updateDateText(picker.getTimeMill(), presenter.getOriginalModel().mAllDay);
                    if (itemStatus == 2) {
                        updateVisibility();
                        presenter.onActivityResultData(64, null);
                    }
                    // Code 4 is sent only when the pick switched the task between all-day and
                    // timed.
                    if (oldAllDay != presenter.getOriginalModel().mAllDay) {
                        presenter.onActivityResultData(4, null);
                    }
                }

                @Override
                public void onNegativeButtonClick(final CustomHwDateAndTimePicker picker) {
                }
            }
        );
        if (withLabel) {
            Resources res = getResources();
            String text = res.getString(R.string.when_label);
            datePickerDialog.setLabels(getResources().getString(R.string.pick_title_date), text);
        }
        if (presenter.isNewEvent()) {
            datePickerDialog.setLunarVisible(true);
        }
        // Always true, so the dialog always lets the user leave the time unset.
        boolean isFullTime = true;
        datePickerDialog.setTimeEnabled(withLabel);
        datePickerDialog.setTimeOptional(isFullTime);
        datePickerDialog.show();
    }

    /**
     * Builds the millis from the picked fields with seconds fixed at 0, stores the same value as
     * model start and end so the task holds a single moment, notifies the presenter with code 32
     * and shows the date via setTime.
     */
    static void applyPickedDate(DateEditTaskItem item, final int year, final int monthOfYear, final int dayOfMonth,
        final int hour, final int minute) {
        if (item.presenter.getOriginalModel().mAllDay) {
            item.timeHelper.setTimezone("UTC");
        } else {
            item.timeHelper.setTimeZone(TimeZone.getDefault());
        }
        item.timeHelper.setDateTime(0, minute, hour, dayOfMonth, monthOfYear, year);
        long startMillis = item.timeHelper.toMillis();
        item.presenter.getOriginalModel().mStart = startMillis;
        item.presenter.getOriginalModel().mEnd = startMillis;
        item.presenter.onActivityResultData(32, null);
        item.setTime(startMillis);
    }

    /**
     * Chooses DateUtils flags from how near the date is: today shows the date, another year shows
     * date and year, the current year shows the date; timed tasks add the time in each case. For
     * example a timed task next year gets date, time and year; 24-hour style follows the device
     * setting. The accessibility description is the same text with a trailing space.
     */
    public final void updateDateText(long startTime, boolean isAllDay) {
        if (isAllDay) {
            int flags = DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT;
            if (DateUtils.isToday(startTime)) {
                flags |= DateUtils.FORMAT_SHOW_DATE;
            } else if (!NotePadDateUtils.isCurrentYear(startTime) || DateUtils.isToday(startTime)) {
                if (!NotePadDateUtils.isCurrentYear(startTime)) {
                    flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
                }
            } else {
                flags |= DateUtils.FORMAT_SHOW_DATE;
            }
            if (DateFormat.is24HourFormat(context)) {
                flags |= DateUtils.FORMAT_24HOUR;
            }
            String theTime = CalendarUtils.formatDateRange(context, startTime, startTime, flags,
                CalendarUtils.getTimeZoneId(context, null));
            dateText.setText(theTime);
            theTime += " ";
            dateText.setContentDescription(theTime);
            return;
        }
        int flags = DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT;
        if (DateUtils.isToday(startTime)) {
            flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        } else if (!NotePadDateUtils.isCurrentYear(startTime) || DateUtils.isToday(startTime)) {
            if (!NotePadDateUtils.isCurrentYear(startTime)) {
                flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR;
            }
        } else {
            flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        }
        if (DateFormat.is24HourFormat(context)) {
            flags |= DateUtils.FORMAT_24HOUR;
        }
        String theTime = CalendarUtils.formatDateRange(context, startTime, startTime, flags,
            CalendarUtils.getTimeZoneId(context, null));
        dateText.setText(theTime);
        theTime += " ";
        dateText.setContentDescription(theTime);
    }

    @Override
    public void initView() {
        LayoutInflater.from(context).inflate(R.layout.edit_task_item_date, this, true);
        // Must come before setModel, which dereferences timeHelper without a null check.
        timeHelper = this.presenter.getEndTime();
        itemView = findViewById(R.id.from_row_parent);
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap on the row sends code 1 to the presenter before opening the picker; a tap
                // on the item itself opens the picker directly.
                presenter.onActivityResultData(1, null);
                showDatePicker();
            }
        });
        dateText = (HwTextView) findViewById(R.id.start_date);
        itemClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                showDatePicker();
            }
        };
        setOnClickListener(itemClickListener);
        itemName = context.getString(R.string.mtrl_picker_text_input_date_hint);
        itemDrawable = context.getDrawable(R.drawable.ic_public_new_event_allday);
    }

    @Override
    public void setModel(final CalendarEventModel model) {
        long startTime;
        if (model == null) {
            return;
        }
        // An end of -1 or 0 is treated as no date: the task becomes all-day, and if the presenter
        // is not valid the item hides itself and returns without drawing any text.
        if (model.mEnd == -1 || model.mEnd == 0) {
            model.mAllDay = true;
            if (!this.presenter.isValid()) {
                updateVisibility();
                this.presenter.onActivityResultData(64, null);
                return;
            } else {
                startTime = model.mStart;
                // With a valid presenter the end is aligned to the start so the single-moment rule
                // holds.
                model.mEnd = startTime;
            }
        }
        timeHelper.set(model.mStart);
        if (!model.mAllDay) {
            timeHelper.setTimeZone(TimeZone.getDefault());
        } else {
            // All-day values are held as midnight UTC, so the hour and minute from the stored
            // millis are dropped.
            timeHelper.setTimezone("UTC");
            timeHelper.setHour(0);
            timeHelper.setMinute(0);
        }
        timeHelper.set(timeHelper.normalize());
        final CalendarTime maxCalendarTime = new CalendarTime(timeHelper.getTimezoneId());
        // Upper bound for display: a stored date after the last minute of year 5000 is shown as
        // that bound instead.
        maxCalendarTime.setDateTime(0, 59, 23, 31, 11, 5000);
        if (timeHelper.isAfter(maxCalendarTime)) {
            timeHelper.set(maxCalendarTime);
        }
        startTime = timeHelper.toMillis();
        updateDateText(startTime, model.mAllDay);
        if (presenter != null) {
            // Tasks whose mEventCalendar is 1 are made read-only.
            presenter.setReadOnly(model.mEventCalendar == 1);
        }
    }

    @Override
    public int getSupportEvent() {
        // Event mask 1024 is what onEventChanged reacts to.
        return 1024;
    }

    /**
     * Date-only text: right-to-left languages get the spelled date, others the numeric date, while
     * English or Chinese always get the spelled date.
     */
    public void setTime(long time) {
        int flags = CalendarHelper2.isRtlLanguage() ? DateUtils.FORMAT_SHOW_DATE : DateUtils.FORMAT_NUMERIC_DATE;
        if (CalendarUtils.isEnglishOrChinese()) {
            flags = DateUtils.FORMAT_SHOW_DATE;
        }
        String theTime = DateUtils.formatDateTime(context,time,  flags);
        dateText.setText(theTime);
        theTime += " ";
        dateText.setContentDescription(theTime);
    }

    @Override
    public void onItemCreated() {
        
    }

    @Override
    public void onVisibilityChanged(int status) {
    }

    @Override
    public void onEventChanged(int event) {
        if (event == 1024) {
            // The text is rebuilt from the presenter's start time and shows the time only when the
            // task is not all-day.
            updateDateText(presenter.getStartTime().toMillis(), presenter.getOriginalModel().mAllDay);
        }
    }
}
