/*
 * Edits an event's single date: tapping the row opens a DatePickerDialog, and the picked date
 * becomes both start and end of the model. initView takes startDate and endDate from the
 * presenter; setModel and onDatePicked then change those objects in place. Both clamp the start to
 * a maximum built with clampToMax, normalize it and refresh the text. The date is shown as a lunar
 * string or a locale-formatted date, with the year left out for birth templates or a no-year pick.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.month.MonthActionAdapter;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.editevent.template.TemplateData;
import com.hihonor.calendar.myday.view.DatePickerDialog;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class DateEditEventItem extends EditEventItem {
    private HwTextView startTimeView;
    private DatePickerDialog datePickerDialog;
    /**
     * Starts true for birth templates, is replaced by each picker result, and adds FORMAT_NO_YEAR
     * in updateDateText.
     */
    private boolean noYearFlag = false;
    private CalendarTime startDate;
    private CalendarTime endDate;
    /**
     * Scratch value for splitting picked milliseconds into year, month and day; created on the
     * first pick and reused.
     */
    private CalendarTime pickedDate;

    public DateEditEventItem(Context paramContext) {
        this(paramContext, null);
    }

    public DateEditEventItem(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public DateEditEventItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        category = 3;
        itemId = 4;
    }

    /**************************************** begin override *****************************************/

    @Override
    public void onItemCreated() {
    }

    @Override
    public void initView() {
        // startDate and endDate are fetched here, so initView must run before setModel or
        // onDatePicked use them.
        LayoutInflater.from(mContext).inflate(R.layout.edit_event_item_date, this, true);
        startDate = presenter.getStartTime();
        endDate = presenter.getEndTime();
        itemView = findViewById(R.id.from_row_parent);
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                // Order of a tap: notify the host with code 1, open the picker, report, then clear
                // the all-day flag.
                presenter.onActivityResultData(1, null);
                showDatePicker();
                CalendarReporter.reportTypeCode(presenterMode);
                presenter.setAllDay(false);
            }
        });
        startTimeView = findViewById(R.id.start_time);
        // Birth templates start in no-year mode, and the flag is written to the model at once.
        noYearFlag = TemplateData.isBirthTemplate(presenter.getRequestCode());
        presenter.getOriginalModel().setNotHaveYear(noYearFlag);
    }

    @Override
    public int getSupportEvent() {
        // 1536 is 512 | 1024, the two event types onEventChanged handles.
        return 1536;
    }

    @Override
    public void onEventChanged(int type) {
        switch (type) {
            case 512:
            case 1024:
                if (presenter != null && presenter.getOriginalModel() != null) {
                    if (HnUtils.isShowLunarDate(presenter.getOriginalModel().mEventCalendar)) {
                        String date = HnUtils.getLunarDate(
                                startDate.getMillis(), true, true);
                        startTimeView.setText(date);
                    } else {
                        updateDateText(startTimeView, startDate.getMillis());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRelease() {
        // The dialog is dismissed through the presenter, which opened it in showDatePicker.
        presenter.dismissDialog(datePickerDialog);
    }

    @Override
    protected void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        // Passes the new configuration to an open picker; nothing happens when none is shown.
        if (datePickerDialog != null) {
            datePickerDialog.onConfigurationChanged(paramConfiguration);
        }
    }

    @Override
    public void onVisibilityChanged(int preStatus) {

    }

    @Override
    public void setModel(CalendarEventModel model) {
        if (model == null) {
            return;
        }
        long defaultStart = model.mStart;
        // CalendarTime used to set start time
        startDate.setTimezone(model.mTimezone);
        // The start is set in the model's timezone, then normalized before the maximum comparison.
        startDate.set(defaultStart);
        startDate.normalizeMillis();
        
        CalendarTime maxDateTime = new CalendarTime(model.mTimezone);
        // The maximum is built in the same timezone, so the comparison below uses one zone.
        maxDateTime.clampToMax(0, 59, 23, 31, 11, 5000);
        // A start after maxDateTime is clamped to it.
        if (startDate.after(maxDateTime)) {
            startDate.set(maxDateTime);
        }
        // The end always matches the start, giving a zero-length range.
        endDate.set(startDate);
        updateDateText(startTimeView, startDate.getMillis());
        if (presenter != null) {
            // The item becomes read-only when mEventCalendar is 1.
            presenter.setReadOnly(model.mEventCalendar == 1);
        }
        // The lunar string replaces the text that updateDateText wrote just above.
        if (HnUtils.isShowLunarDate(model.mEventCalendar)) {
            String date = HnUtils.getLunarDate(startDate.getMillis(), true, true);
            startTimeView.setText(date);
        }
    }

    /************************************* begin public methods **************************************/

    public static void onDatePicked(DateEditEventItem item, long timeMillis, boolean isSolar, boolean noYearFlag) {
        // Picker callback; -1 means no date was chosen and leaves everything unchanged.
        CalendarLog.logInfo("DateEditEventItem", "mDatePickerDialog.callback:date:" + timeMillis + ",isWestern:" + isSolar + ",isNoYear:" + noYearFlag);
        if (timeMillis == -1L) {
            return;
        }
        // The item becomes read-only when the pick is not solar.
        item.presenter.setReadOnly(!isSolar);
        if (item.pickedDate == null) {
            item.pickedDate = new CalendarTime();
        }
        // Only year, month and day are taken from the pick; the time of day already in startDate
        // and endDate is kept.
        item.pickedDate.set(timeMillis);
        int year = item.pickedDate.getYear();
        int month = item.pickedDate.getMonth();
        int date = item.pickedDate.getMonthDay();
        item.endDate.setYear(year);
        item.endDate.setMonth(month);
        item.endDate.setMonthDay(date);
        item.startDate.setYear(year);
        item.startDate.setMonth(month);
        item.startDate.setMonthDay(date);
        CalendarTime maxDateTime = new CalendarTime(item.startDate.getTimezone());
        maxDateTime.clampToMax(0, 59, 23, 31, 11, 5000);
        // The clamp copies year, month, day, hour and minute from the maximum; seconds stay as
        // they were.
        if (item.startDate.after(maxDateTime)) {
            item.startDate.setYear(maxDateTime.getYear());
            item.startDate.setMonth(maxDateTime.getMonth());
            item.startDate.setMonthDay(maxDateTime.getMonthDay());
            item.startDate.setHour(maxDateTime.getHour());
            item.startDate.setMinute(maxDateTime.getMinute());
        }
        long newTimeMillis = item.startDate.normalizeMillis();
        // This check only logs; the model is updated either way.
        if (item.presenter.getOriginalModel().mStart == newTimeMillis
                && item.presenter.getOriginalModel().mEnd == newTimeMillis
                && item.presenter.getOriginalModel().isNotHaveYear() == noYearFlag) {
            CalendarLog.logInfoDetail("DateEditEventItem", "date no change");
        }
        item.noYearFlag = noYearFlag;
        item.presenter.getOriginalModel().setNotHaveYear(item.noYearFlag);
        // Start and end get the same normalized millis, matching the zero-length range setModel
        // keeps.
        item.presenter.getOriginalModel().mStart = newTimeMillis;
        item.presenter.getOriginalModel().mEnd = newTimeMillis;
        item.presenter.onActivityResultData(32, null);
        item.updateDateText(item.startTimeView, newTimeMillis);
        // mEventCalendar is set to 1 for new events and 0 for existing ones.
        if (item.presenter.isNewEvent()) {
            item.presenter.getOriginalModel().mEventCalendar = 1;
        } else {
            item.presenter.getOriginalModel().mEventCalendar = 0;
        }
        // Needs the dialog from showDatePicker to still be set, since it is dismissed and cleared
        // here.
        item.datePickerDialog.dismiss();
        item.datePickerDialog = null;
    }

    public final void updateDateText(HwTextView paramTextView, long paramTime) {
        String dateString;
        // Gregorian times use system date formatting. English and Chinese show the date as text;
        // other languages use numbers, except right-to-left languages. Lunar times always get lunar
        // text.
        if (!presenter.isNewEvent()) {
            int flags = DateUtils.FORMAT_SHOW_DATE;
            int localeFlags = CalendarHelper2.isRtlLanguage() ? DateUtils.FORMAT_SHOW_DATE : DateUtils.FORMAT_NUMERIC_DATE;
            // Example: a left-to-right language other than English or Chinese with noYearFlag set
            // gives FORMAT_NUMERIC_DATE | FORMAT_NO_YEAR.
            if (!CalendarUtils.isEnglishOrChinese()) {
                flags = localeFlags;
            }
            if (noYearFlag) {
                flags = flags | DateUtils.FORMAT_NO_YEAR;
            }
            dateString = DateUtils.formatDateTime(mContext, paramTime,
                    flags);
        } else {
            dateString = HnUtils.getLunarDate(paramTime, true, true);
        }
        paramTextView.setText(dateString);
        // The content description is the same text with a trailing space.
        paramTextView.setContentDescription(dateString + " ");
    }

    /************************************* begin private methods **************************************/

    private void showDatePicker() {
        long startTime = presenter.getOriginalModel().mStart;
        // The picker opens at the model's mStart, with the birth-template and no-year state and
        // the new-event flag passed in.
        datePickerDialog = new DatePickerDialog((Activity) mContext, TemplateData.isBirthTemplate(presenter.getRequestCode()),
                new MonthActionAdapter(this, 2), startTime, noYearFlag,
                presenter.isNewEvent());
        presenter.showDialog(datePickerDialog);
    }
}
