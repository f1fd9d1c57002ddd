/*
 * A compound date picker view that shows year, month and day wheels over one selected date, either
 * on the Gregorian calendar or, when isWestern is false, as lunar year, month and day strings from
 * HwLunarDataOperate. updateSpinners is the central step: it reads selectedDate and rebuilds the
 * ranges, wrap flags, labels and values of all three wheels, and it runs after changes to the
 * date, the bounds or the mode. Wheel moves reach onValueChange through one shared value listener,
 * which turns them into a candidate instant in workingCalendar, a scratch calendar also used by
 * the bound setters. Date changes are announced to accessibility and to an optional
 * OnDateChangeListener through notifyDateChanged.
 */
package com.hihonor.calendar.myday.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.android.calendar.CalendarStyleables;
import com.android.calendar.hap.LunarCalendarPlus;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.event.DatePickerUtils;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwCardLinearLayout;
import com.hihonor.uikit.hwdatepicker.utils.HwDatePickerUtils;
import com.hihonor.uikit.hwdatepicker.utils.HwICU;
import com.hihonor.uikit.hwlunar.utils.HwLunarCalendar;
import com.hihonor.uikit.hwlunar.utils.HwLunarDataOperate;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MonthPicker extends LinearLayout {
    private static final String TAG = "MonthPicker";

    public interface OnDateChangeListener {
        /**
         * Receives the year and the picker's own selectedDate object, not a copy, so a listener
         * that keeps or changes it shares state with the view.
         */
        void onDateChanged(MonthPicker monthPicker, int year, GregorianCalendar date);
    }

    public interface OnMonthChangeListener {
    }

    protected HwAdvancedNumberPicker monthPicker;
    protected HwAdvancedNumberPicker yearPicker;
    private String[] westernMonthLabels;
    /**
     * Derived in setCurrentLocale as the locale calendar's actual maximum month plus one; it sizes
     * westernMonthLabels and the month wheel's initial range.
     */
    private int monthCount;
    private LinearLayout pickersContainer;
    private HwAdvancedNumberPicker dayPicker;
    private String[] dayLabels;
    private LinearLayout pickersLayout;
    private boolean isWestern;
    /**
     * When true, a wheel that wraps past its end moves the date into the neighbouring month or
     * year instead of setting the field alone; see onValueChange.
     */
    private boolean dayLinkage;
    /**
     * Lunar year of the last completed lunar pass; while the new lunar year matches it, loadData
     * and the rebuild of the three month arrays are skipped.
     */
    private String lastLunarYear;
    /**
     * Year and month strings joined with no separator; while they match, the three day arrays from
     * the previous pass are reused.
     */
    private String lastLunarYearMonth;
    private String[] yearStrings;
    private String[] lunarNumberYearStrings;
    private String[] monthValues;
    private String[] dayValues;
    private HwLunarCalendar lunarCalendar;
    private HwLunarDataOperate lunarDataOperate;
    /**
     * The lunar helpers are created on the first lunar pass of updateSpinners, not in the
     * constructor.
     */
    private boolean lunarInitialized;
    private String lunarYear;
    private String lunarMonth;
    private String lunarDay;
    /**
     * Months of the selected lunar year and of the lunar years before and after it, all passed to
     * DatePickerUtils.buildCyclicItems.
     */
    private String[] currentYearMonths;
    private String[] previousYearMonths;
    private String[] nextYearMonths;
    private String[] currentMonthDays;
    private String[] previousMonthDays;
    private String[] nextMonthDays;
    /**
     * When false, the lunar pass keeps the lunar strings it already has, getMonth and
     * getDayOfMonth report 0, and getShowString uses the other format flag set.
     */
    private boolean dateSelected;
    private Locale locale;
    /**
     * Bound setters load this calendar before copying into minDate or maxDate, and onValueChange
     * writes the candidate date here rather than into selectedDate.
     */
    private GregorianCalendar workingCalendar;
    private GregorianCalendar minDate;
    private GregorianCalendar maxDate;
    /**
     * The date the wheels display; initDate, updateDate and onRestoreInstanceState each clamp it
     * and then run updateSpinners, while the static setSelectedDate only clamps.
     */
    private GregorianCalendar selectedDate;
    private Context context;
    private boolean enabled;
    private OnDateChangeListener dateChangeListener;

    /**
     * These package-level static helpers let other classes in the package reach the private state
     * and methods of a given picker instance.
     */
    static GregorianCalendar getWorkingCalendar(MonthPicker monthPicker) {
        return monthPicker.workingCalendar;
    }

    static void dispatchValueChange(MonthPicker monthPicker, HwAdvancedNumberPicker picker, int oldValue, int newValue) {
        monthPicker.onValueChange(picker, oldValue, newValue);
    }

    static void dispatchDateChanged(MonthPicker monthPicker) {
        monthPicker.notifyDateChanged();
    }

    /**
     * Unlike initDate and updateDate, this only sets and clamps the date; the wheels are not
     * refreshed and no listener is notified.
     */
    static void setSelectedDate(MonthPicker monthPicker, int year, int month, int dayOfMonth) {
        monthPicker.selectedDate.set(year, month, dayOfMonth);
        monthPicker.clampSelectedDate();
    }

    /**
     * Carries the selected year, month and day through instance state saving; the values are
     * written after the superclass state in year, month, day order, and the parcel constructor
     * reads them back in that same order.
     */
    private static class HwSavedState extends View.BaseSavedState {
        public static final Creator<HwSavedState> CREATOR = new Creator<HwSavedState>() {
            @Override
            public HwSavedState createFromParcel(Parcel parcel) {
                return new HwSavedState(parcel);
            }

            @Override
            public HwSavedState[] newArray(int size) {
                return new HwSavedState[size];
            }
        };

        private final int mYear;

        private final int mMonth;

        private final int mDay;

        static int getDay(HwSavedState hwSavedState) {
            return hwSavedState.mDay;
        }

        static int getMonth(HwSavedState hwSavedState) {
            return hwSavedState.mMonth;
        }

        static int getYear(HwSavedState hwSavedState) {
            return hwSavedState.mYear;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // A null parcel is ignored before the superclass writes anything, so nothing is partly
            // written.
            if (parcel == null) {
                return;
            }
            super.writeToParcel(parcel, flags);
            parcel.writeInt(this.mYear);
            parcel.writeInt(this.mMonth);
            parcel.writeInt(this.mDay);
        }

        private HwSavedState(Parcelable superState, int year, int month, int day) {
            super(superState);
            this.mYear = year;
            this.mMonth = month;
            this.mDay = day;
        }

        /**
         * The reads must stay in the order writeToParcel uses, since the parcel holds the three
         * values only by position.
         */
        private HwSavedState(Parcel parcel) {
            super(parcel);
            this.mYear = parcel.readInt();
            this.mMonth = parcel.readInt();
            this.mDay = parcel.readInt();
        }
    }

    public MonthPicker(Context context) {
        this(context, null);
    }

    public MonthPicker(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.hwDatePickerStyle);
    }

    /**
     * The context is wrapped with the date-picker theme before it reaches LinearLayout, so the
     * inflated children pick up those styles; only the application context is kept for later
     * string, colour and dimension lookups.
     */
    public MonthPicker(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HwDatePicker), attributeSet, defStyleAttr);
        this.enabled = true;
        this.dateSelected = true;
        Context applicationContext = getContext().getApplicationContext();
        this.context = applicationContext;
        this.dayLinkage = true;
        this.lunarInitialized = false;
        // This has to run first: it creates workingCalendar, minDate, maxDate and selectedDate,
        // and it fills monthCount and westernMonthLabels, which are read a few lines below.
        setCurrentLocale(Locale.getDefault());
        // Inflation must come before the findViewById calls that fetch the three wheels and both
        // layouts.
        initRes(context);
        int magicThemeTextColor = ContextCompat.getColor(this.context, R.color.magic_theme_text_color);
        this.pickersLayout = (LinearLayout) findViewById(R.id.hwdatepicker_pickers_Layout);
        this.pickersContainer = (LinearLayout) findViewById(R.id.hwdatepicker_pickers);
        this.dayPicker = (HwAdvancedNumberPicker) findViewById(R.id.hwdatepicker_day);
        this.dayPicker.setOnLongPressUpdateInterval(100L);
        this.dayPicker.setMinValue(0);
        this.dayPicker.setSelectorPaintColor(magicThemeTextColor);
        this.monthPicker = (HwAdvancedNumberPicker) findViewById(R.id.hwdatepicker_month);
        this.monthPicker.setMinValue(0);
        this.monthPicker.setMaxValue(this.monthCount - 1);
        this.monthPicker.setDisplayedValues(this.westernMonthLabels);
        this.monthPicker.setOnLongPressUpdateInterval(100L);
        this.monthPicker.setSelectorPaintColor(magicThemeTextColor);
        this.yearPicker = (HwAdvancedNumberPicker) findViewById(R.id.hwdatepicker_year);
        this.yearPicker.setOnLongPressUpdateInterval(100L);
        this.yearPicker.setSelectorPaintColor(magicThemeTextColor);
        this.yearPicker.setFlingAnnounceType(3);
        this.monthPicker.setFlingAnnounceType(1);
        this.yearPicker.setBendDirection(1);
        this.monthPicker.setBendDirection(-1);
        this.dayPicker.setBendDirection(-1);
        // A single listener instance serves all three wheels; onValueChange tells them apart by
        // comparing the picker reference.
        MonthPickerValueListener monthPickerValueListener = new MonthPickerValueListener(this);
        this.dayPicker.setOnValueChangedListener(monthPickerValueListener);
        this.monthPicker.setOnValueChangedListener(monthPickerValueListener);
        this.yearPicker.setOnValueChangedListener(monthPickerValueListener);
        // The year and day wheels get end descriptions only in the Chinese region; the month wheel
        // never does.
        if (HwDatePickerUtils.isChineseRegion(this.context)) {
            this.yearPicker.addEndDescription(getResources().getString(R.string.year_view), true);
            this.dayPicker.addEndDescription(getResources().getString(R.string.day_view), true);
        }
        this.pickersContainer.setVisibility(0);
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, CalendarStyleables.HwDatePicker, defStyleAttr, R.style.Widget_Magic_HwDatePicker);
        LinearLayout container = this.pickersContainer;
        if (container instanceof HwCardLinearLayout) {
            ((HwCardLinearLayout) container).setSceneType(3);
        }
        typedArray.recycle();
        // Starts from the current time; the setMinDate and setMaxDate calls below pull it into
        // range if needed.
        this.selectedDate.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
        this.selectedDate.get(1);
        this.workingCalendar.clear();
        // Calendar field numbers used throughout are 1 for YEAR, 2 for MONTH (0-based, so 11 is
        // December) and 5 for DAY_OF_MONTH; clear() drops the time first, so the lower bound is
        // midnight on January 1 of year 1.
        this.workingCalendar.set(1, 0, 1);
        setMinDate(this.workingCalendar.getTimeInMillis());
        this.workingCalendar.clear();
        // The upper bound is December 31 of year 5000; each setter calls updateSpinners, and
        // because isWestern starts false, these calls take the lunar path.
        this.workingCalendar.set(5000, 11, 31);
        setMaxDate(this.workingCalendar.getTimeInMillis());
        // Passing null leaves no listener in place, and initDate does not notify in any case.
        initDate(this.selectedDate.get(1), this.selectedDate.get(2), this.selectedDate.get(5), null);
        NoOpColorChangeListener noOpColorChangeListener = new NoOpColorChangeListener(this);
        this.monthPicker.setOnColorChangeListener(noOpColorChangeListener);
        this.yearPicker.setOnColorChangeListener(noOpColorChangeListener);
        // Languages whose code contains ar, fa or iw keep the inflated wheel order; the others are
        // reordered by the locale's date pattern, and an IllegalArgumentException there is only
        // logged.
        try {
            if (!(Locale.getDefault().getLanguage().contains("ar") || Locale.getDefault().getLanguage().contains("fa") || Locale.getDefault().getLanguage().contains("iw"))) {
                reorderSpinners();
            }
        } catch (IllegalArgumentException e) {
            HnLogger.error(TAG, "Exception catched");
        }
        Context appContext = this.context;
        Resources resources = appContext.getResources();
        // Orientation 2 is ORIENTATION_LANDSCAPE; landscape and multi-window both use the shorter
        // land height for the wheels.
        boolean isLandscape = resources.getConfiguration().orientation == 2;
        int spinnerHeight;
        if (HwDatePickerUtils.isAppInMultiWindow(appContext) || isLandscape) {
            spinnerHeight = (int) resources.getDimension(R.dimen.hwdatepicker_spinner_height_land);
        } else {
            spinnerHeight = (int) resources.getDimension(R.dimen.hwdatepicker_spinner_height);
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the layout spans the full width and
        // takes its height from the wheels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.setMargins(0, 0, 0, 0);
        this.pickersLayout.setLayoutParams(layoutParams);
        // Widths are 0 with weights 4, 3 and 3, so the year wheel gets 4/10 of the row and the
        // month and day wheels 3/10 each.
        LinearLayout.LayoutParams yearLayoutParams = new LinearLayout.LayoutParams(0, spinnerHeight);
        yearLayoutParams.weight = 4.0f;
        LinearLayout.LayoutParams monthDayLayoutParams = new LinearLayout.LayoutParams(0, spinnerHeight);
        monthDayLayoutParams.weight = 3.0f;
        this.yearPicker.setLayoutParams(yearLayoutParams);
        this.monthPicker.setLayoutParams(monthDayLayoutParams);
        this.dayPicker.setLayoutParams(monthDayLayoutParams);
        // A final refresh after the layout changes, so the wheels show selectedDate with the new
        // params.
        updateSpinners();
    }

    /**
     * In western mode the wheels hold real numbers (months 0–11, days 1–31) with label arrays; in
     * lunar mode they hold indices into string arrays built from HwLunarDataOperate. Both paths
     * end by posting an invalidate on every wheel.
     */
    public final void updateSpinners() {
        if (this.isWestern) {
            int year = this.selectedDate.get(1);
            int month = this.selectedDate.get(2);
            int day = this.selectedDate.get(5);
            // In minDate's month the month wheel starts at the selected month, so earlier months
            // cannot be picked, and day wrap is off only while the selected day is the bound day.
            // For example, with minDate January 1 of year 1 and that date selected, the month
            // range is 0–11 and the day wheel is 1–31 with wrap off.
            if (year == this.minDate.get(1) && month == this.minDate.get(2)) {
                this.dayPicker.setDisplayedValues(null);
                this.dayPicker.setMinValue(1);
                this.dayPicker.setMaxValue(this.selectedDate.getActualMaximum(5));
                this.dayPicker.setWrapSelectorWheel(day != this.minDate.get(5));
                this.monthPicker.setDisplayedValues(null);
                this.monthPicker.setMinValue(this.selectedDate.get(2));
                this.monthPicker.setMaxValue(this.selectedDate.getActualMaximum(2));
                this.monthPicker.setWrapSelectorWheel(false);
            } else if (year == this.maxDate.get(1) && month == this.maxDate.get(2)) {
                this.dayPicker.setDisplayedValues(null);
                this.dayPicker.setMinValue(this.selectedDate.getActualMinimum(5));
                this.dayPicker.setMaxValue(this.selectedDate.getActualMaximum(5));
                this.dayPicker.setWrapSelectorWheel(day != this.maxDate.get(5));
                this.monthPicker.setDisplayedValues(null);
                this.monthPicker.setMinValue(this.selectedDate.getActualMinimum(2));
                this.monthPicker.setMaxValue(this.selectedDate.get(2));
                this.monthPicker.setWrapSelectorWheel(false);
            } else {
                // Away from both bound months, every month and every day of the selected month can
                // be picked, and both wheels wrap.
                this.dayPicker.setDisplayedValues(null);
                this.dayPicker.setMinValue(1);
                this.dayPicker.setMaxValue(this.selectedDate.getActualMaximum(5));
                this.dayPicker.setWrapSelectorWheel(true);
                this.monthPicker.setDisplayedValues(null);
                this.monthPicker.setMinValue(0);
                this.monthPicker.setMaxValue(11);
                this.monthPicker.setWrapSelectorWheel(true);
            }
            // The slices must match the wheel ranges: month labels are indexed by month number, so
            // min through max+1 is taken, while dayLabels index 0 holds day 1, so the day slice is
            // shifted by one. For example, a 30-day month with range 1–30 takes dayLabels[0..29].
            String[] monthLabelRange = Arrays.copyOfRange(this.westernMonthLabels, this.monthPicker.getMinValue(), this.monthPicker.getMaxValue() + 1);
            String[] dayLabelRange = Arrays.copyOfRange(this.dayLabels, this.dayPicker.getMinValue() - 1, this.dayPicker.getMaxValue());
            this.dayPicker.setDisplayedValues(dayLabelRange);
            // Blank out the month label that lies beyond the min/max bound next to the current month
            if (year == this.minDate.get(1) && month == this.minDate.get(2) + 1) {
                int hiddenIndex = month - 2;
                if (hiddenIndex >= 0) {
                    monthLabelRange[hiddenIndex] = "";
                }
            }
            // This mirrors the case above: maxDate in September (8) with August (7) selected
            // blanks index 9, October, and an index past the last label is skipped.
            if (year == this.maxDate.get(1) && month == this.maxDate.get(2) - 1) {
                int hiddenIndex = month + 2;
                if (hiddenIndex < monthLabelRange.length) {
                    monthLabelRange[hiddenIndex] = "";
                }
            }
            this.monthPicker.setDisplayedValues(monthLabelRange);
            this.yearPicker.setDisplayedValues(null);
            // The year wheel covers the min to max year without wrapping; values are set year,
            // month, day only after every range and label set is final.
            this.yearPicker.setMinValue(this.minDate.get(1));
            this.yearPicker.setMaxValue(this.maxDate.get(1));
            this.yearPicker.setWrapSelectorWheel(false);
            this.yearPicker.setValue(this.selectedDate.get(1));
            this.monthPicker.setValue(this.selectedDate.get(2));
            this.dayPicker.setValue(this.selectedDate.get(5));
        } else {
            Context context = this.context;
            // The lunar data helpers are created once and reused on every later lunar pass.
            if (!this.lunarInitialized) {
                this.lunarDataOperate = HwLunarDataOperate.getInstance(context);
                this.lunarCalendar = new HwLunarCalendar(context);
                this.lunarInitialized = true;
            }
            // Lunar data covers only a fixed western range, so selectedDate is moved onto its
            // nearer end. The two flags then choose trimmed, non-wrapping lists below.
            Calendar minWesternDate = HwLunarDataOperate.getMinWesternDate();
            Calendar maxWesternDate = HwLunarDataOperate.getMaxWesternDate();
            boolean beforeMin;
            if (this.selectedDate.before(minWesternDate)) {
                this.selectedDate.set(minWesternDate.get(1), minWesternDate.get(2), minWesternDate.get(5));
                beforeMin = true;
            } else {
                beforeMin = false;
            }
            boolean afterMax;
            if (this.selectedDate.after(maxWesternDate)) {
                this.selectedDate.set(maxWesternDate.get(1), maxWesternDate.get(2), maxWesternDate.get(5));
                afterMax = true;
            } else {
                afterMax = false;
            }
            if (this.dateSelected) {
                // Calendar months are 0-based, hence the +1; the three lunar strings read back
                // here serve as keys for every map lookup that follows.
                this.lunarCalendar.setLunarDate(this.selectedDate.get(1), this.selectedDate.get(2) + 1, this.selectedDate.get(5));
                this.lunarYear = this.lunarCalendar.getChineseYearJian();
                this.lunarMonth = this.lunarCalendar.getChineseMonthJian();
                this.lunarDay = this.lunarCalendar.getChineseDay();
            } else {
                CalendarLog.warn(TAG, "no need to reset LunarYearMonthDay.");
            }
            // Month strings are normalised to the la_yue1 and run_yue1 forms, so the lookups below
            // use those forms; only three-character months get their run_yue prefix swapped. The
            // HK, TW and MO display step later reverses this.
            String laYue = context.getString(R.string.la_yue);
            String laYueAlt = context.getString(R.string.la_yue1);
            if (laYue.equals(this.lunarMonth)) {
                this.lunarMonth = laYueAlt;
            }
            String runYue = context.getString(R.string.run_yue);
            String runYueAlt = context.getString(R.string.run_yue1);
            if (this.lunarMonth.length() == 3 && runYue.equals(this.lunarMonth.substring(0, 1))) {
                this.lunarMonth = this.lunarMonth.replace(runYue, runYueAlt);
            }
            // The lunar year's western year anchors both the data load and the neighbour-year
            // lookups; loadData runs only when the lunar year differs from the last pass.
            int westernYear = this.lunarDataOperate.getAllLunarYearWesternYear().get(this.lunarYear).intValue();
            String cachedYear = this.lastLunarYear;
            if (cachedYear == null || !cachedYear.equals(this.lunarYear)) {
                this.lunarDataOperate.loadData(westernYear);
            }
            Map<String, Integer> allLunarYearIndex = this.lunarDataOperate.getAllLunarYearIndex();
            int yearIndex;
            // A null index map makes the year index 0.
            if (allLunarYearIndex != null) {
                yearIndex = allLunarYearIndex.get(this.lunarYear).intValue();
            } else {
                yearIndex = 0;
            }
            this.yearStrings = this.lunarDataOperate.getAllYearStrings();
            this.lunarNumberYearStrings = this.lunarDataOperate.getAllLunarNumberYearStrings();
            SparseArray<String> allWesternYearlunarYear = this.lunarDataOperate.getAllWesternYearlunarYear();
            // The neighbouring lunar years are found through the western year minus and plus one.
            String previousLunarYear = allWesternYearlunarYear.get(westernYear - 1);
            String nextLunarYear = allWesternYearlunarYear.get(westernYear + 1);
            Map<String, List<String>> allLunarYearToMonths = this.lunarDataOperate.getAllLunarYearToMonths();
            String cachedYearForMonths = this.lastLunarYear;
            // The month arrays are rebuilt only when the lunar year changes; otherwise the arrays
            // from the previous pass are reused with the new month index.
            if (cachedYearForMonths == null || !cachedYearForMonths.equals(this.lunarYear)) {
                this.currentYearMonths = DatePickerUtils.listToArray(allLunarYearToMonths.get(this.lunarYear));
                this.previousYearMonths = DatePickerUtils.listToArray(allLunarYearToMonths.get(previousLunarYear));
                this.nextYearMonths = DatePickerUtils.listToArray(allLunarYearToMonths.get(nextLunarYear));
            }
            // If any of the three month lists is empty, isWestern is set so later calls take the
            // Gregorian path; this call still finishes the lunar path with the lists it has.
            if (this.currentYearMonths.length == 0 || this.previousYearMonths.length == 0 || this.nextYearMonths.length == 0) {
                CalendarLog.warn(TAG, "mCurrentYearMonths maybe not found ");
                this.isWestern = true;
            }
            // monthIndex is the current lunar month's position in its year's list;
            // buildCyclicItems takes it along with all three lists, and monthValues positions are
            // the month wheel's values.
            int monthIndex = DatePickerUtils.indexOfString(this.lunarMonth, this.currentYearMonths);
            this.monthValues = DatePickerUtils.buildCyclicItems(monthIndex, this.currentYearMonths, this.previousYearMonths, this.nextYearMonths);
            Map<String, List<String>> lunarYearMonthToDays = this.lunarDataOperate.getLunarYearMonthToDays();
            Map<Integer, String> allIndexLunarYearMonth = this.lunarDataOperate.getAllIndexLunarYearMonth();
            Map<String, Integer> allLunarYearMonthIndex = this.lunarDataOperate.getAllLunarYearMonthIndex();
            if (lunarYearMonthToDays != null && allIndexLunarYearMonth != null && allLunarYearMonthIndex != null) {
                // The index map is keyed as year + "_" + month. The day map below is keyed by year
                // + month with no separator, and joinFirstTwoParts turns index-map entries into that
                // second form.
                int yearMonthIndex = allLunarYearMonthIndex.get(this.lunarYear + "_" + this.lunarMonth).intValue();
                // The index map entries one before and one after the current year-month give the
                // previous and next lunar months, turned into the no-separator key form for the
                // day map.
                String previousYearMonth = DatePickerUtils.joinFirstTwoParts(allIndexLunarYearMonth.get(yearMonthIndex - 1));
                String nextYearMonth = DatePickerUtils.joinFirstTwoParts(allIndexLunarYearMonth.get(yearMonthIndex + 1));
                String cachedYearMonth = this.lastLunarYearMonth;
                // The key compared here has the same form as lastLunarYearMonth, which is set at
                // the end of the pass.
                if (cachedYearMonth == null || !cachedYearMonth.equals(this.lunarYear + this.lunarMonth)) {
                    this.currentMonthDays = DatePickerUtils.listToArray(lunarYearMonthToDays.get(this.lunarYear + this.lunarMonth));
                    this.previousMonthDays = DatePickerUtils.listToArray(lunarYearMonthToDays.get(previousYearMonth));
                    this.nextMonthDays = DatePickerUtils.listToArray(lunarYearMonthToDays.get(nextYearMonth));
                }
                // This is the same fallback as for months: an empty day list switches later calls
                // to the Gregorian path.
                if (this.currentMonthDays.length == 0 || this.previousMonthDays.length == 0 || this.nextMonthDays.length == 0) {
                    CalendarLog.warn(TAG, "mCurrentMonthDays maybe not found ");
                    this.isWestern = true;
                }
            } else {
                // With any of the three maps null, the day arrays keep whatever values they held
                // before.
                CalendarLog.error(TAG, "yearMonthToDays || indexYearMonth || yearMonthIndex is null");
            }
            int dayIndex = DatePickerUtils.indexOfString(this.lunarDay, this.currentMonthDays);
            this.dayValues = DatePickerUtils.buildCyclicItems(dayIndex, this.currentMonthDays, this.previousMonthDays, this.nextMonthDays);
            // When clamped to the start of the lunar range, the year list keeps the entries from
            // the selected year to the end.
            if (beforeMin) {
                String[] years = this.yearStrings;
                String[] numberYears = this.lunarNumberYearStrings;
                ArrayList<String> yearList = new ArrayList<>(10);
                ArrayList<String> numberYearList = new ArrayList<>(10);
                if (years != null && numberYears != null) {
                    // For example, with 10 year strings and yearIndex 8, indices 8 and 9 are
                    // collected, and the padding below adds index 0 to make three.
                    for (; yearIndex < years.length; yearIndex++) {
                        yearList.add(years[yearIndex]);
                        numberYearList.add(numberYears[yearIndex]);
                    }
                    // Pad with years from the start so that at least three entries are shown
                    if (yearList.size() < 3) {
                        int size = yearList.size();
                        // The loop is bounded by the shorter of the two arrays, so both can be
                        // indexed at each step.
                        int limit = years.length > numberYears.length ? numberYears.length : years.length;
                        int remaining = 3 - size;
                        for (int index = 0; remaining > 0 && index < limit; index++, remaining--) {
                            yearList.add(years[index]);
                            numberYearList.add(numberYears[index]);
                        }
                    }
                }
                String[] newYears = new String[yearList.size()];
                String[] newNumberYears = new String[yearList.size()];
                int size = yearList.size();
                for (int index = 0; index < size; index++) {
                    newYears[index] = yearList.get(index);
                    newNumberYears[index] = numberYearList.get(index);
                }
                this.lunarNumberYearStrings = newNumberYears;
                this.yearStrings = newYears;
                // Entries have moved, so the year's position is found again by its string.
                yearIndex = DatePickerUtils.indexOfString(this.lunarYear, newYears);
                this.yearPicker.setDisplayedValues(null);
                this.yearPicker.setMinValue(0);
                this.yearPicker.setMaxValue(this.yearStrings.length - 1);
                this.yearPicker.setWrapSelectorWheel(false);
            } else if (afterMax) {
                String[] years = this.yearStrings;
                String[] numberYears = this.lunarNumberYearStrings;
                ArrayList<String> yearList = new ArrayList<>(10);
                ArrayList<String> numberYearList = new ArrayList<>(10);
                if (years != null && numberYears != null) {
                    // count is the number of entries from index 0 up to and including the selected
                    // year.
                    int count = yearIndex + 1;
                    // Prepend years from the end so that at least three entries are shown
                    if (count < 3) {
                        int index = years.length - 1;
                        int limit = years.length > numberYears.length ? numberYears.length : years.length;
                        // For example, yearIndex 1 gives count 2 and one pass, which adds the last
                        // year string ahead of indices 0 and 1; yearIndex 0 gives two passes,
                        // which add the last and then the second-to-last entry.
                        for (int remaining = 3 - count; remaining > 0 && remaining < limit; remaining--) {
                            yearList.add(years[index]);
                            numberYearList.add(numberYears[index]);
                            index--;
                        }
                    }
                    // Then the entries from the start up to and including the selected year
                    // follow.
                    for (int index = 0; index <= yearIndex; index++) {
                        yearList.add(years[index]);
                        numberYearList.add(numberYears[index]);
                    }
                }
                String[] newYears = new String[yearList.size()];
                String[] newNumberYears = new String[yearList.size()];
                int size = yearList.size();
                for (int index = 0; index < size; index++) {
                    newYears[index] = yearList.get(index);
                    newNumberYears[index] = numberYearList.get(index);
                }
                this.lunarNumberYearStrings = newNumberYears;
                this.yearStrings = newYears;
                yearIndex = DatePickerUtils.indexOfString(this.lunarYear, newYears);
                this.yearPicker.setDisplayedValues(null);
                this.yearPicker.setMinValue(0);
                this.yearPicker.setMaxValue(this.yearStrings.length - 1);
                this.yearPicker.setWrapSelectorWheel(false);
            } else {
                // Unclamped, the wheel shows the full year list but still does not wrap.
                this.yearPicker.setDisplayedValues(null);
                this.yearPicker.setMinValue(0);
                this.yearPicker.setMaxValue(this.yearStrings.length - 1);
                this.yearPicker.setWrapSelectorWheel(false);
            }
            // Clamped at the start, the month list keeps the part DatePickerUtils.getTailItems
            // returns from monthIndex; clamped at the end, the getHeadItems part. The index is
            // found again by string, and the wheel wraps only when neither bound was hit.
            if (beforeMin) {
                String[] trimmedMonths = DatePickerUtils.getTailItems(monthIndex, this.monthValues);
                this.monthValues = trimmedMonths;
                monthIndex = DatePickerUtils.indexOfString(this.lunarMonth, trimmedMonths);
                this.monthPicker.setDisplayedValues(null);
                this.monthPicker.setMinValue(0);
                this.monthPicker.setMaxValue(this.monthValues.length - 1);
                this.monthPicker.setWrapSelectorWheel(false);
            } else if (afterMax) {
                String[] trimmedMonths = DatePickerUtils.getHeadItems(monthIndex, this.monthValues);
                this.monthValues = trimmedMonths;
                monthIndex = DatePickerUtils.indexOfString(this.lunarMonth, trimmedMonths);
                this.monthPicker.setDisplayedValues(null);
                this.monthPicker.setMinValue(0);
                this.monthPicker.setMaxValue(this.monthValues.length - 1);
                this.monthPicker.setWrapSelectorWheel(false);
            } else {
                this.monthPicker.setDisplayedValues(null);
                this.monthPicker.setMinValue(0);
                this.monthPicker.setMaxValue(this.monthValues.length - 1);
                this.monthPicker.setWrapSelectorWheel(true);
            }
            // Days are trimmed the same way as months, with dayIndex found again in the trimmed
            // list.
            if (beforeMin) {
                String[] trimmedDays = DatePickerUtils.getTailItems(dayIndex, this.dayValues);
                this.dayValues = trimmedDays;
                dayIndex = DatePickerUtils.indexOfString(this.lunarDay, trimmedDays);
                this.dayPicker.setDisplayedValues(null);
                this.dayPicker.setMinValue(0);
                this.dayPicker.setMaxValue(this.dayValues.length - 1);
                this.dayPicker.setWrapSelectorWheel(false);
            } else if (afterMax) {
                String[] trimmedDays = DatePickerUtils.getHeadItems(dayIndex, this.dayValues);
                this.dayValues = trimmedDays;
                dayIndex = DatePickerUtils.indexOfString(this.lunarDay, trimmedDays);
                this.dayPicker.setDisplayedValues(null);
                this.dayPicker.setMinValue(0);
                this.dayPicker.setMaxValue(this.dayValues.length - 1);
                this.dayPicker.setWrapSelectorWheel(false);
            } else {
                this.dayPicker.setDisplayedValues(null);
                this.dayPicker.setMinValue(0);
                this.dayPicker.setMaxValue(this.dayValues.length - 1);
                this.dayPicker.setWrapSelectorWheel(true);
            }
            // Cloned so the blanking affects only the labels; lunarNumberYearStrings keeps every
            // entry, and yearStrings, which onValueChange converts from, is left alone.
            String[] displayedYears = (String[]) this.lunarNumberYearStrings.clone();
            // Leading labels are blanked only for lunar year 1900 at index 2 and lunar year 1901
            // at index 3; every other combination just logs a warning.
            if (this.lunarCalendar.getLunarYearNum() == 1900 && yearIndex == 2) {
                displayedYears[0] = "";
                displayedYears[1] = "";
            } else if (this.lunarCalendar.getLunarYearNum() == 1901 && yearIndex == 3) {
                displayedYears[1] = "";
            } else {
                CalendarLog.warn(TAG, "invalid lunar");
            }
            this.yearPicker.setDisplayedValues(displayedYears);
            this.yearPicker.setValue(yearIndex);
            this.yearPicker.setEnabled(true);
            String country = Locale.getDefault().getCountry();
            String[] displayedDays = (String[]) this.dayValues.clone();
            String[] displayedMonths = (String[]) this.monthValues.clone();
            // For lunar year 1900, day label 28 is blanked on lunar month 1 day 2 when there are
            // more than 28 entries, and month labels 11 and 12 are blanked on lunar month 1, or on
            // lunar month 2 when there are more than 12 entries.
            if (this.lunarCalendar.getLunarYearNum() == 1900) {
                if (this.lunarCalendar.getLunarMonthNum() == 1 && this.lunarCalendar.getLunarDayNum() == 2 && displayedDays.length > 28) {
                    displayedDays[28] = "";
                }
                if (this.lunarCalendar.getLunarMonthNum() == 1 || (this.lunarCalendar.getLunarMonthNum() == 2 && displayedMonths.length > 12)) {
                    displayedMonths[11] = "";
                    displayedMonths[12] = "";
                }
            }
            // The country code is checked in both upper and lower case.
            boolean isHongKong = "hk".equals(country) || "HK".equals(country);
            boolean isTaiwan = "tw".equals(country) || "TW".equals(country);
            boolean isMacau = TextUtils.equals("MO", country) || TextUtils.equals("mo", country);
            if (isHongKong || isTaiwan || isMacau) {
                // Display only: la_yue1 entries go back to la_yue, and a leading run_yue1 on
                // three-character entries goes back to run_yue, while monthValues keeps the
                // normalised forms used in the lookups.
                String[] localizedMonths = (String[]) displayedMonths.clone();
                int length = displayedMonths.length;
                for (int index = 0; index < length; index++) {
                    if (localizedMonths[index].equals(laYueAlt)) {
                        localizedMonths[index] = laYue;
                    } else if (localizedMonths[index].length() == 3 && runYueAlt.equals(localizedMonths[index].substring(0, 1))) {
                        localizedMonths[index] = localizedMonths[index].replace(runYueAlt, runYue);
                    }
                }
                this.monthPicker.setDisplayedValues(localizedMonths);
            } else {
                this.monthPicker.setDisplayedValues(displayedMonths);
            }
            String[] dayDisplayValues = (String[]) displayedDays.clone();
            // Labels are set before setValue, so each index shows the right string.
            this.monthPicker.setValue(monthIndex);
            this.monthPicker.setEnabled(true);
            this.dayPicker.setDisplayedValues(dayDisplayValues);
            this.dayPicker.setValue(dayIndex);
            this.dayPicker.setEnabled(true);
            // The cache keys are recorded only after a full lunar pass, in the same forms the
            // checks at the top of this branch compare against.
            this.lastLunarYear = this.lunarYear;
            this.lastLunarYearMonth = this.lunarYear + this.lunarMonth;
        }
        this.yearPicker.postInvalidate();
        this.monthPicker.postInvalidate();
        this.dayPicker.postInvalidate();
    }

    /**
     * Stores the date that a wheel move leads to in workingCalendar only; selectedDate is not
     * changed here. In western mode the move is applied to a copy of selectedDate; in lunar mode
     * the wheel's string is converted back to a western date with lunarChangeWestern.
     */
    private void onValueChange(HwAdvancedNumberPicker picker, int oldValue, int newValue) {
        if (this.isWestern) {
            this.workingCalendar.setTimeInMillis(this.selectedDate.getTimeInMillis());
            if (picker == this.dayPicker) {
                int actualMaximum = this.workingCalendar.getActualMaximum(5);
                if (!this.dayLinkage) {
                    this.workingCalendar.set(5, newValue);
                } else if (oldValue == actualMaximum && newValue == 1) {
                    this.workingCalendar.add(5, 1);
                } else if (oldValue == 1 && newValue == actualMaximum) {
                    this.workingCalendar.add(5, -1);
                } else {
                    this.workingCalendar.add(5, newValue - oldValue);
                }
            } else if (picker == this.monthPicker) {
                if (!this.dayLinkage) {
                    this.workingCalendar.set(2, newValue);
                } else if (oldValue == 11 && newValue == 0) {
                    this.workingCalendar.add(2, 1);
                } else if (oldValue == 0 && newValue == 11) {
                    this.workingCalendar.add(2, -1);
                } else {
                    this.workingCalendar.add(2, newValue - oldValue);
                }
            } else if (picker == this.yearPicker) {
                // set on a lenient GregorianCalendar rolls over, so February 29 moved to a
                // non-leap year reads back as March 1.
                this.workingCalendar.set(1, newValue);
            } else {
                // Only the three wheels of this view are accepted.
                throw new IllegalArgumentException();
            }
        } else {
            // selectedDate is copied first, so if no conversion succeeds, workingCalendar still
            // holds the current selection.
            Calendar calendar = this.workingCalendar;
            if (calendar != null && this.selectedDate != null) {
                calendar.setTimeInMillis(this.selectedDate.getTimeInMillis());
            }
            Calendar convertedDate;
            if (picker == this.yearPicker && this.yearStrings != null) {
                // A year move converts the chosen year string with the current month and day. If
                // that fails and the day equals a fixed day string, lunarDay itself is replaced
                // with another fixed string and tried again. If it still fails and the month
                // contains a fixed character, the call is retried with that character removed. The
                // replacement of lunarDay stays on the field.
                convertedDate = this.lunarDataOperate.lunarChangeWestern(this.yearStrings[newValue], this.lunarMonth, this.lunarDay, 0, true);
                if (convertedDate == null && this.lunarDay.equals("\u4e09\u5341")) {
                    this.lunarDay = "\u5eff\u4e5d";
                    convertedDate = this.lunarDataOperate.lunarChangeWestern(this.yearStrings[newValue], this.lunarMonth, "\u5eff\u4e5d", 1, true);
                }
                if (convertedDate == null && this.lunarMonth.contains("\u95f0")) {
                    convertedDate = this.lunarDataOperate.lunarChangeWestern(this.yearStrings[newValue], this.lunarMonth.replace("\u95f0", ""), this.lunarDay, 1, true);
                }
            } else if (picker == this.monthPicker && this.monthValues != null) {
                // Without linkage, the chosen month is taken within the current lunar year, and
                // the day retry happens only when dateSelected is true.
                if (!this.dayLinkage) {
                    String month = this.monthValues[newValue];
                    convertedDate = this.lunarDataOperate.lunarChangeWestern(this.lunarYear, month, this.lunarDay, 1, true);
                    if (this.dateSelected && convertedDate == null && this.lunarDay.equals("\u4e09\u5341")) {
                        this.lunarDay = "\u5eff\u4e5d";
                        convertedDate = this.lunarDataOperate.lunarChangeWestern(this.lunarYear, month, "\u5eff\u4e5d", 1, true);
                    }
                } else {
                    int lastIndex = this.monthValues.length - 1;
                    // A wrap from the last entry to 0 resolves the month in the next lunar year
                    // through western year plus one; a wrap from 0 to the last entry uses the
                    // previous year.
                    if (oldValue == lastIndex && newValue == 0) {
                        int westernYear = this.lunarDataOperate.getAllLunarYearWesternYear().get(this.lunarYear).intValue();
                        String nextYear = this.lunarDataOperate.getAllWesternYearlunarYear().get(westernYear + 1);
                        String month = this.monthValues[newValue];
                        convertedDate = this.lunarDataOperate.lunarChangeWestern(nextYear, month, this.lunarDay, 1, true);
                        if (this.dateSelected && convertedDate == null && this.lunarDay.equals("\u4e09\u5341")) {
                            this.lunarDay = "\u5eff\u4e5d";
                            convertedDate = this.lunarDataOperate.lunarChangeWestern(nextYear, month, "\u5eff\u4e5d", 1, true);
                        }
                    } else if (oldValue == 0 && newValue == lastIndex) {
                        int westernYear = this.lunarDataOperate.getAllLunarYearWesternYear().get(this.lunarYear).intValue();
                        String previousYear = this.lunarDataOperate.getAllWesternYearlunarYear().get(westernYear - 1);
                        String month = this.monthValues[newValue];
                        convertedDate = this.lunarDataOperate.lunarChangeWestern(previousYear, month, this.lunarDay, 1, true);
                        if (this.dateSelected && convertedDate == null && this.lunarDay.equals("\u4e09\u5341")) {
                            this.lunarDay = "\u5eff\u4e5d";
                            convertedDate = this.lunarDataOperate.lunarChangeWestern(previousYear, month, "\u5eff\u4e5d", 1, true);
                        }
                    } else {
                        String month = this.monthValues[newValue];
                        convertedDate = this.lunarDataOperate.lunarChangeWestern(this.lunarYear, month, this.lunarDay, 1, true);
                        if (this.dateSelected && convertedDate == null && this.lunarDay.equals("\u4e09\u5341")) {
                            this.lunarDay = "\u5eff\u4e5d";
                            convertedDate = this.lunarDataOperate.lunarChangeWestern(this.lunarYear, month, "\u5eff\u4e5d", 1, true);
                        }
                    }
                }
            } else if (picker == this.dayPicker && this.dayValues != null) {
                // Day moves use the four-argument conversion with the day string taken from the
                // wheel's new position.
                if (!this.dayLinkage) {
                    convertedDate = this.lunarDataOperate.lunarChangeWestern(this.lunarYear, this.lunarMonth, this.dayValues[newValue], true);
                } else {
                    int lastIndex = this.dayValues.length - 1;
                    // On a wrap, the neighbouring month comes from the year-month index plus or
                    // minus one, and the index map's value is split on "_" into year and month
                    // strings.
                    if (oldValue == lastIndex && newValue == 0) {
                        int nextIndex = this.lunarDataOperate.getAllLunarYearMonthIndex().get(this.lunarYear + "_" + this.lunarMonth).intValue() + 1;
                        String[] yearMonth = this.lunarDataOperate.getAllIndexLunarYearMonth().get(nextIndex).split("_");
                        convertedDate = this.lunarDataOperate.lunarChangeWestern(yearMonth[0], yearMonth[1], this.dayValues[newValue], true);
                    } else if (oldValue == 0 && newValue == lastIndex) {
                        int previousIndex = this.lunarDataOperate.getAllLunarYearMonthIndex().get(this.lunarYear + "_" + this.lunarMonth).intValue() - 1;
                        String[] yearMonth = this.lunarDataOperate.getAllIndexLunarYearMonth().get(previousIndex).split("_");
                        convertedDate = this.lunarDataOperate.lunarChangeWestern(yearMonth[0], yearMonth[1], this.dayValues[newValue], true);
                    } else {
                        convertedDate = this.lunarDataOperate.lunarChangeWestern(this.lunarYear, this.lunarMonth, this.dayValues[newValue], true);
                    }
                }
            } else {
                // An unknown picker or a missing list only logs, leaving workingCalendar as the
                // copy of selectedDate.
                CalendarLog.warn(TAG, "error spinner value change");
                convertedDate = null;
            }
            // Only a successful conversion replaces the copied instant.
            if (this.workingCalendar != null && convertedDate != null) {
                this.workingCalendar.setTimeInMillis(convertedDate.getTimeInMillis());
            } else {
                CalendarLog.warn(TAG, "error date");
            }
        }
    }

    /**
     * Removes all three wheels and adds them back in the order HwICU.getDateFormatOrder reports
     * for the locale's best pattern for yyyyMMMdd. Any character other than M, d or y logs and
     * returns, leaving only the wheels added up to that point.
     */
    private void reorderSpinners() {
        this.pickersContainer.removeAllViews();
        char[] dateFormatOrder = HwICU.getDateFormatOrder(DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMMdd"));
        int length = dateFormatOrder.length;
        for (char c : dateFormatOrder) {
            if (c == 'M') {
                this.pickersContainer.addView(this.monthPicker);
            } else if (c == 'd') {
                this.pickersContainer.addView(this.dayPicker);
            } else if (c == 'y') {
                this.pickersContainer.addView(this.yearPicker);
            } else {
                HnLogger.error(TAG, "reorderSpinners: ");
                return;
            }
        }
        this.pickersContainer.getChildAt(0);
        this.pickersContainer.getChildAt(1);
        this.pickersContainer.getChildAt(length - 1);
    }

    /**
     * The formatted selected date is appended to what the year and month wheels announce; the
     * listener then gets the year and the live selectedDate object.
     */
    private void notifyDateChanged() {
        String suffix = ",   " + getShowString();
        this.yearPicker.setAnnouncedSuffix(suffix);
        this.monthPicker.setAnnouncedSuffix(suffix);
        this.yearPicker.setAccessibilityOptimizationEnabled(true);
        this.monthPicker.setAccessibilityOptimizationEnabled(true);
        OnDateChangeListener onDateChangeListener = this.dateChangeListener;
        if (onDateChangeListener != null) {
            onDateChangeListener.onDateChanged(this, getYear(), this.selectedDate);
        }
    }

    /**
     * Formats with the application context, and the flag set, 20 or 24, depends on dateSelected.
     */
    private String getShowString() {
        return DateUtils.formatDateTime(this.context, this.selectedDate.getTimeInMillis(), this.dateSelected ? 20 : 24);
    }

    /**
     * Returns a new calendar in the given locale at the same instant, so replacing a calendar
     * keeps its date; null gives one at the current time.
     */
    private static GregorianCalendar getCalendarForLocale(GregorianCalendar gregorianCalendar, Locale locale) {
        if (gregorianCalendar == null) {
            return new GregorianCalendar(locale);
        }
        long timeInMillis = gregorianCalendar.getTimeInMillis();
        GregorianCalendar localizedCalendar = new GregorianCalendar(locale);
        localizedCalendar.setTimeInMillis(timeInMillis);
        return localizedCalendar;
    }

    /**
     * Inflates month_picker into this view with attachment; if the service is not a
     * LayoutInflater, nothing is inflated.
     */
    private void initRes(Context context) {
        Object systemService = context.getSystemService("layout_inflater");
        if (!(systemService instanceof LayoutInflater)) {
            return;
        }
        ((LayoutInflater) systemService).inflate(R.layout.month_picker, this, true);
    }

    /**
     * Rebuilds only when the locale differs. Each calendar is replaced with one in the new locale
     * at the same instant, so the selection and bounds survive.
     */
    private void setCurrentLocale(Locale locale) {
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;
        this.workingCalendar = getCalendarForLocale(this.workingCalendar, locale);
        this.minDate = getCalendarForLocale(this.minDate, locale);
        this.maxDate = getCalendarForLocale(this.maxDate, locale);
        this.selectedDate = getCalendarForLocale(this.selectedDate, locale);
        // For a Gregorian calendar the actual maximum month is 11, giving 12 labels.
        this.monthCount = this.workingCalendar.getActualMaximum(2) + 1;
        this.westernMonthLabels = new String[this.monthCount];
        GregorianCalendar monthCalendar = new GregorianCalendar();
        // The day is set to 1 before each month is set, so the current day, such as the 31st,
        // cannot roll a short month into the next; each label formats the first day of its month.
        monthCalendar.set(5, 1);
        for (int month = 0; month < this.monthCount; month++) {
            monthCalendar.set(2, month);
            this.westernMonthLabels[month] = DateUtils.formatDateTime(this.context, monthCalendar.getTimeInMillis(), 65592);
        }
        // January is used because it has 31 days, so setting days 1 to 31 never leaves the month;
        // index 0 holds day 1.
        this.dayLabels = new String[31];
        String bestDateTimePattern = DateFormat.getBestDateTimePattern(locale, "d");
        Object calendarClone = this.workingCalendar.clone();
        // If the clone is not a GregorianCalendar, the 31 day labels stay null.
        if (calendarClone instanceof GregorianCalendar) {
            GregorianCalendar dayCalendar = (GregorianCalendar) calendarClone;
            dayCalendar.set(2, 0);
            for (int day = 0; day < 31; day++) {
                dayCalendar.set(5, day + 1);
                this.dayLabels[day] = DateFormat.format(bestDateTimePattern, dayCalendar).toString();
            }
        }
    }

    /**
     * The bound is loaded into workingCalendar and maxDate, then the selection is clamped and the
     * wheels are rebuilt; workingCalendar is left holding the bound.
     */
    private void setMaxDate(long maxDateMillis) {
        this.workingCalendar.setTimeInMillis(maxDateMillis);
        this.maxDate.setTimeInMillis(maxDateMillis);
        clampSelectedDate();
        updateSpinners();
    }

    private void setMinDate(long minDateMillis) {
        this.workingCalendar.setTimeInMillis(minDateMillis);
        this.minDate.setTimeInMillis(minDateMillis);
        clampSelectedDate();
        updateSpinners();
    }

    /**
     * The whole bound instant is copied, time of day included; a date already in range is left
     * untouched.
     */
    private void clampSelectedDate() {
        if (this.selectedDate.before(this.minDate)) {
            this.selectedDate.setTimeInMillis(this.minDate.getTimeInMillis());
        } else if (this.selectedDate.after(this.maxDate)) {
            this.selectedDate.setTimeInMillis(this.maxDate.getTimeInMillis());
        }
    }

    /**
     * Takes December 29 of next year and probes day 30 of the same month. If the probe is still in
     * December, LunarCalendarPlus.lunarToSolar converts lunar month 12 day 30 of that year;
     * otherwise day 29. The result holds year, 1-based month and day, hence the -1 on the month,
     * and the time of day stays the current time.
     */
    public static Date getNextYearLunarLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar.get(1);
        int nextYear = currentYear + 1;
        calendar.set(1, nextYear);
        calendar.set(2, 11);
        calendar.set(5, 29);
        Calendar probeCalendar = (Calendar) calendar.clone();
        probeCalendar.set(5, 30);
        int[] solarDate = probeCalendar.get(2) == 11 ? LunarCalendarPlus.lunarToSolar(nextYear, 12, 30, false) : LunarCalendarPlus.lunarToSolar(nextYear, 12, 29, false);
        calendar.set(1, solarDate[0]);
        calendar.set(2, solarDate[1] - 1);
        calendar.set(5, solarDate[2]);
        return calendar.getTime();
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        onPopulateAccessibilityEvent(accessibilityEvent);
        return true;
    }

    @Override
    protected final void dispatchRestoreInstanceState(SparseArray<Parcelable> sparseArray) {
        dispatchThawSelfOnly(sparseArray);
    }

    /**
     * Sets, clamps and refreshes without notifying; the listener is replaced after the refresh,
     * and null clears it.
     */
    public final void initDate(int year, int month, int dayOfMonth, OnDateChangeListener onDateChangeListener) {
        this.selectedDate.set(year, month, dayOfMonth);
        clampSelectedDate();
        updateSpinners();
        this.dateChangeListener = onDateChangeListener;
    }

    public int getDayOfMonth() {
        // Returns 0 when dateSelected is false; otherwise the day of the month.
        return this.dateSelected ? this.selectedDate.get(5) : 0;
    }

    public int getMonth() {
        // 0-based like Calendar.MONTH, and 0 when dateSelected is false.
        return this.dateSelected ? this.selectedDate.get(2) : 0;
    }

    public boolean getSpinnersShown() {
        // isShown is true only when the container and every ancestor are visible.
        return this.pickersContainer.isShown();
    }

    public int getYear() {
        return this.selectedDate.get(1);
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Does nothing when year, month and day all match; otherwise it sets, clamps, refreshes and
     * notifies. Clamping can move the date, so the listener may see a date other than the
     * arguments.
     */
    public final void updateDate(int year, int month, int dayOfMonth) {
        boolean yearChanged = this.selectedDate.get(1) != year;
        boolean monthChanged = this.selectedDate.get(2) != month;
        boolean dayChanged = this.selectedDate.get(5) != dayOfMonth;
        if (yearChanged || monthChanged || dayChanged) {
            this.selectedDate.set(year, month, dayOfMonth);
            clampSelectedDate();
            updateSpinners();
            notifyDateChanged();
        }
    }

    /**
     * Years are clamped to 1..5000, so setYearRange(0, 9999) gives January 1 of year 1 through
     * December 31 of 5000; each setter refreshes the wheels, so they are rebuilt twice.
     */
    public final void setYearRange(int minYear, int maxYear) {
        if (minYear < 1) {
            minYear = 1;
        }
        if (maxYear > 5000) {
            maxYear = 5000;
        }
        this.workingCalendar.clear();
        this.workingCalendar.set(minYear, 0, 1);
        setMinDate(this.workingCalendar.getTimeInMillis());
        this.workingCalendar.clear();
        this.workingCalendar.set(maxYear, 11, 31);
        setMaxDate(this.workingCalendar.getTimeInMillis());
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only the locale-dependent calendars and labels are rebuilt here, from
        // configuration.locale.
        setCurrentLocale(configuration.locale);
    }

    @Override
    public final void onPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        // A null event is ignored; otherwise the selected date, formatted with flags 20, is added
        // after the superclass text.
        if (accessibilityEvent == null) {
            return;
        }
        super.onPopulateAccessibilityEvent(accessibilityEvent);
        accessibilityEvent.getText().add(DateUtils.formatDateTime(this.context, this.selectedDate.getTimeInMillis(), 20));
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable parcelable) {
        // State of any other type is ignored, including the superclass part; a saved date is
        // applied, clamped, and the wheels rebuilt.
        if (!(parcelable instanceof HwSavedState)) {
            return;
        }
        HwSavedState hwSavedState = (HwSavedState) parcelable;
        super.onRestoreInstanceState(hwSavedState.getSuperState());
        this.selectedDate.set(HwSavedState.getYear(hwSavedState), HwSavedState.getMonth(hwSavedState), HwSavedState.getDay(hwSavedState));
        clampSelectedDate();
        updateSpinners();
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        // Saved through getMonth and getDayOfMonth, which report 0 when dateSelected is false.
        return new HwSavedState(super.onSaveInstanceState(), getYear(), getMonth(), getDayOfMonth());
    }

    public void setDayLinkage(boolean dayLinkage) {
        // Affects only how later wheel moves are turned into dates; the wheels are not rebuilt.
        this.dayLinkage = dayLinkage;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A same-value call does nothing; otherwise the change reaches all three wheels, and the
        // field is updated last.
        if (this.enabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        this.monthPicker.setEnabled(enabled);
        this.yearPicker.setEnabled(enabled);
        this.dayPicker.setEnabled(enabled);
        this.enabled = enabled;
    }

    @Override
    public void setHapticFeedbackEnabled(boolean hapticFeedbackEnabled) {
        super.setHapticFeedbackEnabled(hapticFeedbackEnabled);
        // Returns early while the pickers are unassigned; otherwise the setting is passed to the
        // month and year wheels.
        if (this.monthPicker == null || this.yearPicker == null) {
            return;
        }
        this.monthPicker.setHapticFeedbackEnabled(hapticFeedbackEnabled);
        this.yearPicker.setHapticFeedbackEnabled(hapticFeedbackEnabled);
    }

    public void setIsWestern(boolean isWestern) {
        // Switching mode rebuilds every wheel and notifies. A lunar pass can itself set isWestern
        // to true when its lists are empty.
        if (isWestern == this.isWestern) {
            return;
        }
        this.isWestern = isWestern;
        updateSpinners();
        notifyDateChanged();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener) {
    }
}
