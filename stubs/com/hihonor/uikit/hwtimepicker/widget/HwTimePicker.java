// Stand-in for the UI kit date-and-time picker used by the time dialog (vendor SDK, served by no
// registry): a platform DatePicker over a 24-hour TimePicker.
package com.hihonor.uikit.hwtimepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

public class HwTimePicker extends LinearLayout {
    private final DatePicker datePicker;

    private final TimePicker timePicker;

    public HwTimePicker(Context context) {
        this(context, null);
    }

    public HwTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(context));
        addView(datePicker);
        addView(timePicker);
    }

    public void updateDate(int year, int month, int dayOfMonth, int hour, int minute) {
        datePicker.updateDate(year, month, dayOfMonth);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
    }

    public int getYear() {
        return datePicker.getYear();
    }

    /** The month, 0-based as in java.util.Calendar. */
    public int getMonth() {
        return datePicker.getMonth();
    }

    public int getDayOfMonth() {
        return datePicker.getDayOfMonth();
    }

    public int getHour() {
        return timePicker.getHour();
    }

    public int getMinute() {
        return timePicker.getMinute();
    }

    public boolean isWestern() {
        return true;
    }

    public void setMaxDate(long maxDate) {
        datePicker.setMaxDate(maxDate);
    }
}
