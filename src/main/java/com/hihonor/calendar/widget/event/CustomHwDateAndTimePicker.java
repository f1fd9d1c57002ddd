package com.hihonor.calendar.widget.event;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.calendar.CalendarCallbackAdapter;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.month.MonthViewSwitcher;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.myday.view.MonthPicker;
import com.hihonor.calendar.myday.view.SingleMonthView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The date and time picker that CustomHwDateAndTimePickerDialog hosts. A header shows the
 * selected date and time; below it either the date panel (a month grid, or in mode 2 a year and
 * month picker) or the time panel (hour and minute wheels, with a switch when the time is
 * optional). Month is 0-based, as in Calendar.
 */
public class CustomHwDateAndTimePicker extends LinearLayout {
    private static final int MODE_DAY = 0;

    private static final int MODE_MONTH = 2;

    private static final int FIVE_MINUTES = 5;

    private final GregorianCalendar mSelectedCalendar = new GregorianCalendar();

    private CalendarTime mDisplayTime = new CalendarTime();

    private TextView mDateTextView;

    private TextView mTimeTextView;

    private TextView mMonthTitle;

    private View mDatePanel;

    private View mTimePanel;

    private MonthViewSwitcher mMonthSwitcher;

    private MonthPicker mMonthPicker;

    private CheckBox mLunarCheck;

    private CompoundButton mTimeSwitch;

    private NumberPicker mHourPicker;

    private NumberPicker mMinutePicker;

    private SingleMonthView.OnDateChangeListener mDateChangeListener;

    private CompoundButton.OnCheckedChangeListener mTimeSwitchListener;

    private CustomHwDateAndTimePickerDialog mDialog;

    private LunarCalendar mLunarCalendar;

    private int mPickerMode = MODE_DAY;

    private int mHighlightColor;

    private int mNormalColor;

    private int mMinYear = 1;

    private int mMaxYear = 5000;

    private boolean mIsTimeEnabled;

    private boolean mIsTimeOptional;

    private boolean mIsSelectTime;

    private boolean mIsLunar;

    private boolean mIsLunarEnabled = true;

    private boolean mIsFromToday;

    private boolean mIsMinuteIntervalFiveMinute;

    private GregorianCalendar mCustomUpperBounds;

    public CustomHwDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.custom_hwdateandtimepicker, this, true);
        mHighlightColor = context.getColor(R.color.magic_theme_color);
        mNormalColor = context.getColor(R.color.magic_color_text_primary);
        mDateTextView = findViewById(R.id.picker_date_text);
        mTimeTextView = findViewById(R.id.picker_time_text);
        mMonthTitle = findViewById(R.id.picker_month_title);
        mDatePanel = findViewById(R.id.picker_date_panel);
        mTimePanel = findViewById(R.id.picker_time_panel);
        mMonthSwitcher = findViewById(R.id.picker_month_switcher);
        mMonthPicker = findViewById(R.id.picker_month_picker);
        mLunarCheck = findViewById(R.id.picker_lunar_check);
        mTimeSwitch = findViewById(R.id.picker_time_switch);
        mHourPicker = findViewById(R.id.picker_hour);
        mMinutePicker = findViewById(R.id.picker_minute);

        mDateChangeListener = date -> {
            mSelectedCalendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
            clampSelection();
            refreshDisplay(this);
            notifyDateTimeChanged(this);
        };
        mMonthSwitcher.setFactory(() -> new SingleMonthView(getContext()));
        mMonthSwitcher.setSwitcherViewChangeListener(new MonthSwitchHandler(this));
        ((SingleMonthView) mMonthSwitcher.getCurrentView()).setOnDateChangeListener(mDateChangeListener);

        mMonthTitle.setOnClickListener(new ModeToggleListener(this));
        mDateTextView.setOnClickListener(new ShowClickListener(this));
        mTimeSwitchListener = new AllDayToggleListener(this);
        mTimeSwitch.setOnCheckedChangeListener(mTimeSwitchListener);
        mLunarCheck.setOnCheckedChangeListener((button, isChecked) -> setLunarOrWestern(isChecked));

        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(23);
        mHourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            mSelectedCalendar.set(Calendar.HOUR_OF_DAY, newVal);
            clampSelection();
            refreshDisplay(this);
            notifyDateTimeChanged(this);
        });
        mMinutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            mSelectedCalendar.set(Calendar.MINUTE, mIsMinuteIntervalFiveMinute ? newVal * FIVE_MINUTES : newVal);
            clampSelection();
            refreshDisplay(this);
            notifyDateTimeChanged(this);
        });
        updateMinuteRange();
        refreshTimeState(this);
    }

    /**
     * Takes the date, time and zone of calendar. The dialog is kept as the picker's host.
     */
    public void initCalendar(GregorianCalendar calendar, CustomHwDateAndTimePickerDialog dialog) {
        mDialog = dialog;
        TimeZone timeZone = calendar.getTimeZone();
        mSelectedCalendar.setTimeZone(timeZone);
        mSelectedCalendar.setTimeInMillis(calendar.getTimeInMillis());
        mDisplayTime = new CalendarTime(timeZone);
        clampSelection();
        refreshDisplay(this);
    }

    public void setYearRange(int minYear, int maxYear) {
        mMinYear = Math.max(1, minYear);
        mMaxYear = Math.min(5000, maxYear);
        mMonthPicker.setYearRange(mMinYear, mMaxYear);
        clampSelection();
    }

    public void setDateTime(int year, int month, int dayOfMonth, int hour, int minute) {
        mSelectedCalendar.set(year, month, dayOfMonth, hour, minute);
        clampSelection();
        refreshDisplay(this);
    }

    public int getYear() {
        return mSelectedCalendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return mSelectedCalendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return mSelectedCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHour() {
        return mSelectedCalendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return mSelectedCalendar.get(Calendar.MINUTE);
    }

    public long getTimeMill() {
        return mSelectedCalendar.getTimeInMillis();
    }

    /**
     * Labels of the date part and the time part, used as their accessibility descriptions.
     */
    public void setLabels(String dateLabel, String timeLabel) {
        mDateTextView.setContentDescription(dateLabel);
        mTimeTextView.setContentDescription(timeLabel);
    }

    /**
     * Whether the result carries a time. Off means a date only (an all-day pick).
     */
    public void setTimeEnabled(boolean isTimeEnabled) {
        mIsTimeEnabled = isTimeEnabled;
        syncTimeSwitch();
        refreshTimeState(this);
        refreshDisplay(this);
    }

    public boolean isTimeEnabled() {
        return mIsTimeEnabled;
    }

    public void setTimeSwitchChecked(boolean isChecked) {
        setTimeEnabled(isChecked);
    }

    public boolean isTimeSwitchChecked() {
        return mIsTimeEnabled;
    }

    public boolean isTimeShown() {
        return mIsTimeEnabled;
    }

    public boolean isTimeSelected() {
        return mIsTimeEnabled;
    }

    /**
     * Whether the user may switch the time off; the time switch shows only then.
     */
    public void setTimeOptional(boolean isTimeOptional) {
        mIsTimeOptional = isTimeOptional;
        refreshTimeState(this);
    }

    /**
     * Opens the picker on its time part (true) or its date part (false).
     */
    public void setSelectTime(boolean isSelectTime) {
        mIsSelectTime = isSelectTime;
        updatePanels();
    }

    public boolean isSelectTime() {
        return mIsSelectTime;
    }

    public void setIsLunarEnabled(boolean isLunarEnabled) {
        mIsLunarEnabled = isLunarEnabled;
        mLunarCheck.setEnabled(isLunarEnabled);
    }

    public boolean isLunarEnabled() {
        return mIsLunarEnabled;
    }

    /**
     * Shows or hides the lunar switch of the date part.
     */
    public void setLunarView(boolean isLunarVisible) {
        mLunarCheck.setVisibility(isLunarVisible ? VISIBLE : GONE);
    }

    /**
     * true shows the date as a lunar date; the picked value stays a solar date.
     */
    public void setLunarOrWestern(boolean isLunar) {
        mIsLunar = isLunar;
        if (mLunarCheck.isChecked() != isLunar) {
            mLunarCheck.setChecked(isLunar);
        }
        refreshDisplay(this);
    }

    public boolean isWestern() {
        return !mIsLunar;
    }

    public boolean isGregorian() {
        return !mIsLunar;
    }

    public boolean isLunar() {
        return mIsLunar;
    }

    public void setIsFromToday(boolean isFromToday) {
        mIsFromToday = isFromToday;
        clampSelection();
    }

    public boolean isFromToday() {
        return mIsFromToday;
    }

    public void setIsMinuteIntervalFiveMinute(boolean isFiveMinute) {
        mIsMinuteIntervalFiveMinute = isFiveMinute;
        updateMinuteRange();
        refreshDisplay(this);
    }

    public boolean isMinuteIntervalFiveMinute() {
        return mIsMinuteIntervalFiveMinute;
    }

    public void setCustomArbitraryUpperBounds(GregorianCalendar upperBounds) {
        mCustomUpperBounds = upperBounds;
        clampSelection();
    }

    public GregorianCalendar getCustomArbitraryUpperBounds() {
        return mCustomUpperBounds;
    }

    /**
     * In a landscape dialog the month grid gets less height.
     */
    public void setLunarHeightForDialogLandscape(boolean isLandscape) {
        ViewGroup.LayoutParams params = mMonthSwitcher.getLayoutParams();
        float density = getResources().getDisplayMetrics().density;
        params.height = (int) ((isLandscape ? 180 : 240) * density);
        mMonthSwitcher.setLayoutParams(params);
    }

    public void refreshLayout() {
        requestLayout();
    }

    static Context getPickerContext(CustomHwDateAndTimePicker picker) {
        return picker.getContext();
    }

    static GregorianCalendar getSelectedCalendar(CustomHwDateAndTimePicker picker) {
        return picker.mSelectedCalendar;
    }

    static CalendarTime getDisplayTime(CustomHwDateAndTimePicker picker) {
        return picker.mDisplayTime;
    }

    static MonthViewSwitcher getMonthSwitcher(CustomHwDateAndTimePicker picker) {
        return picker.mMonthSwitcher;
    }

    static SingleMonthView.OnDateChangeListener getDateChangeListener(CustomHwDateAndTimePicker picker) {
        return picker.mDateChangeListener;
    }

    static TextView getDateTextView(CustomHwDateAndTimePicker picker) {
        return picker.mDateTextView;
    }

    static TextView getTimeTextView(CustomHwDateAndTimePicker picker) {
        return picker.mTimeTextView;
    }

    static int getHighlightColor(CustomHwDateAndTimePicker picker) {
        return picker.mHighlightColor;
    }

    static int getNormalColor(CustomHwDateAndTimePicker picker) {
        return picker.mNormalColor;
    }

    static int getPickerMode(CustomHwDateAndTimePicker picker) {
        return picker.mPickerMode;
    }

    static void setDateTime(CustomHwDateAndTimePicker picker, int year, int month, int dayOfMonth, int hour,
        int minute) {
        picker.setDateTime(year, month, dayOfMonth, hour, minute);
    }

    static void setTimeSelected(CustomHwDateAndTimePicker picker, boolean isSelectTime) {
        picker.mIsSelectTime = isSelectTime;
    }

    /**
     * true shows the date part, false the time part.
     */
    static void setPanelShown(CustomHwDateAndTimePicker picker, boolean isDateShown) {
        picker.mIsSelectTime = !isDateShown;
        picker.updatePanels();
    }

    static void showTimeArea(CustomHwDateAndTimePicker picker) {
        setPanelShown(picker, false);
    }

    /**
     * Mode 0 shows the month grid, mode 2 the year and month picker.
     */
    static void switchMode(CustomHwDateAndTimePicker picker, int newMode, int oldMode) {
        picker.mPickerMode = newMode;
        boolean isMonthMode = newMode == MODE_MONTH;
        picker.mMonthSwitcher.setVisibility(isMonthMode ? GONE : VISIBLE);
        picker.mMonthPicker.setVisibility(isMonthMode ? VISIBLE : GONE);
        if (isMonthMode) {
            picker.mMonthPicker.setYearRange(picker.mMinYear, picker.mMaxYear);
            picker.mMonthPicker.initDate(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(),
                new CalendarCallbackAdapter(picker, 1));
        }
        refreshDisplay(picker);
    }

    public static void onMonthPicked(CustomHwDateAndTimePicker picker, GregorianCalendar date) {
        picker.mSelectedCalendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
            date.get(Calendar.DAY_OF_MONTH));
        picker.clampSelection();
        refreshDisplay(picker);
        notifyDateTimeChanged(picker);
    }

    /**
     * Takes the state of the time switch into the picker.
     */
    static void refreshTimeState(CustomHwDateAndTimePicker picker) {
        picker.mIsTimeEnabled = picker.mTimeSwitch.isChecked();
        picker.mTimeSwitch.setVisibility(picker.mIsTimeOptional ? VISIBLE : GONE);
        int wheels = picker.mIsTimeEnabled ? VISIBLE : GONE;
        picker.mHourPicker.setVisibility(wheels);
        picker.mMinutePicker.setVisibility(wheels);
        boolean isTimeAvailable = picker.mIsTimeEnabled || picker.mIsTimeOptional;
        picker.mTimeTextView.setVisibility(isTimeAvailable ? VISIBLE : GONE);
        picker.mTimeTextView.setOnClickListener(picker.mIsTimeEnabled
            ? new HideClickListener(picker) : new TimeEnableClickListener(picker));
        picker.updatePanels();
    }

    static void refreshDisplay(CustomHwDateAndTimePicker picker) {
        Context context = picker.getContext();
        long millis = picker.mSelectedCalendar.getTimeInMillis();
        String zone = picker.mSelectedCalendar.getTimeZone().getID();
        if (picker.mIsLunar) {
            if (picker.mLunarCalendar == null) {
                picker.mLunarCalendar = new LunarCalendar(context);
            }
            picker.mLunarCalendar.setLunarDate(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
            picker.mDateTextView.setText(picker.mLunarCalendar.getChineseYearReal()
                + picker.mLunarCalendar.getChineseMonthDay());
        } else {
            picker.mDateTextView.setText(DateUtils.formatDateRange(context, new java.util.Formatter(),
                millis, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                    | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY, zone).toString());
        }
        if (picker.mIsTimeEnabled) {
            picker.mTimeTextView.setText(DateUtils.formatDateRange(context, new java.util.Formatter(),
                millis, millis, DateUtils.FORMAT_SHOW_TIME, zone).toString());
        } else {
            picker.mTimeTextView.setText(R.string.picker_no_time);
        }
        picker.mMonthTitle.setText(DateUtils.formatDateRange(context, new java.util.Formatter(), millis,
            millis, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY, zone).toString());
        SingleMonthView monthView = (SingleMonthView) picker.mMonthSwitcher.getCurrentView();
        monthView.setViewMonth(millis);
        monthView.setOnDateChangeListener(picker.mDateChangeListener);
        picker.mHourPicker.setValue(picker.getHour());
        picker.mMinutePicker.setValue(picker.mIsMinuteIntervalFiveMinute
            ? picker.getMinute() / FIVE_MINUTES : picker.getMinute());
        picker.applyColors();
    }

    static void notifyDateTimeChanged(CustomHwDateAndTimePicker picker) {
        picker.setContentDescription(picker.mDateTextView.getText() + " " + picker.mTimeTextView.getText());
        picker.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }

    private void updatePanels() {
        boolean isTimeShown = mIsSelectTime && (mIsTimeEnabled || mIsTimeOptional);
        mDatePanel.setVisibility(isTimeShown ? GONE : VISIBLE);
        mTimePanel.setVisibility(isTimeShown ? VISIBLE : GONE);
        applyColors();
    }

    private void applyColors() {
        boolean isTimeShown = mTimePanel.getVisibility() == VISIBLE;
        mTimeTextView.setTextColor(isTimeShown ? mHighlightColor : mNormalColor);
        mDateTextView.setTextColor(isTimeShown ? mNormalColor : mHighlightColor);
    }

    private void syncTimeSwitch() {
        // Set without the listener: a programmatic change must not reset the time to now.
        mTimeSwitch.setOnCheckedChangeListener(null);
        mTimeSwitch.setChecked(mIsTimeEnabled);
        mTimeSwitch.setOnCheckedChangeListener(mTimeSwitchListener);
    }

    private void updateMinuteRange() {
        mMinutePicker.setDisplayedValues(null);
        mMinutePicker.setMinValue(0);
        if (mIsMinuteIntervalFiveMinute) {
            String[] values = new String[60 / FIVE_MINUTES];
            for (int i = 0; i < values.length; i++) {
                values[i] = String.format(java.util.Locale.ROOT, "%02d", i * FIVE_MINUTES);
            }
            mMinutePicker.setMaxValue(values.length - 1);
            mMinutePicker.setDisplayedValues(values);
        } else {
            mMinutePicker.setMaxValue(59);
        }
    }

    /**
     * Keeps the selection within the year range, not before today when the picker starts from
     * today, and not after the custom upper bound.
     */
    private void clampSelection() {
        int year = getYear();
        if (year < mMinYear) {
            mSelectedCalendar.set(Calendar.YEAR, mMinYear);
        } else if (year > mMaxYear) {
            mSelectedCalendar.set(Calendar.YEAR, mMaxYear);
        }
        if (mIsFromToday) {
            GregorianCalendar today = new GregorianCalendar(mSelectedCalendar.getTimeZone());
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            if (mSelectedCalendar.before(today)) {
                mSelectedCalendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                    today.get(Calendar.DAY_OF_MONTH));
            }
        }
        if (mCustomUpperBounds != null && mSelectedCalendar.after(mCustomUpperBounds)) {
            mSelectedCalendar.setTimeInMillis(mCustomUpperBounds.getTimeInMillis());
        }
    }
}
