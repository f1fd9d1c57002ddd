/*
 * Shows a three-column year, month and day wheel picker that can switch between Gregorian and
 * lunar display, keeping the selection between a minimum and a maximum date. The constructor
 * inflates the layout, wires the three HwAdvancedNumberPicker columns to one shared change
 * listener, sets the date range and then the current date. A column change is first turned into a
 * candidate date in tempCalendar by onPickerValueChanged. setDate then copies a date into
 * currentDate and clamps it, refreshSpinners rebuilds the columns, and notifyDateChanged announces
 * the result and calls the dialog. currentDate is the shared selection that updateSpinnerValues
 * and updateLunarPickers render. When selectYear is false, the year column sits on a "-- --" entry
 * and month and day come from stored indices instead.
 */
package com.hihonor.calendar.myday.review;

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

import com.android.calendar.CalendarStyleables;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.R;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwCardLinearLayout;
import com.hihonor.uikit.hwdatepicker.utils.HwDatePickerUtils;
import com.hihonor.uikit.hwdatepicker.utils.HwICU;
import com.hihonor.uikit.hwlunar.utils.HwLunarCalendar;
import com.hihonor.uikit.hwlunar.utils.HwLunarDataOperate;
import com.hihonor.uikit.hwlunar.utils.HwLunarUtils;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import calendar.departure.MonthReviewCardHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class YearMonthPicker extends LinearLayout {

    /**
     * When false, the year column rests on its trailing "-- --" entry. getMonth and getDayOfMonth
     * then return monthDisplayValueIndex and dayDisplayValueIndex instead of reading currentDate,
     * and updateLunarDate stops recomputing the lunar names.
     */
    private boolean selectYear = true;

    /**
     * Lunar year name produced by HwLunarCalendar.getChineseYearJian. It is the key into the
     * lunarDataOperate maps, and it is joined with lunarMonthName to form year-month keys.
     */
    private String lunarYear;

    protected HwAdvancedNumberPicker yearPicker;

    protected HwAdvancedNumberPicker monthPicker;

    protected HwAdvancedNumberPicker dayPicker;

    private static final String TAG = "HwDatePicker";

    /**
     * First year of the lunar year column when not all years are shown. The label array spans
     * maxYear - 1900 + 1 entries, and its last entry is the "-- --" placeholder.
     */
    private static final int DEFAULT_START_YEAR = 1900;

    private static final int DEFAULT_END_YEAR = 2100;

    /**
     * Subtracted from a year picker value to index yearDisplayStrings in the restricted lunar
     * branch. For example, value 1900 gives index 2, which lines up with updateLunarPickers
     * filling its labels from yearNumberStrings[i + 2].
     */
    private static final int FIRST_DISPLAYED_YEAR = 1898;

    /**
     * Interval handed to setOnLongPressUpdateInterval on each of the three columns.
     */
    private static final int MILISECOND = 100;

    private boolean enabledFlag = true;

    private boolean lunarSupported = true;

    /**
     * True shows Gregorian columns. False makes updateSpinnerValues go through updateLunarPickers
     * and makes onPickerValueChanged convert lunar names back to a Gregorian date.
     */
    private boolean isWestern = true;

    private Locale currentLocale;

    /**
     * Day value remembered for the year-less selection. Gregorian mode stores the day of month
     * here; the restricted lunar mode stores a 1-based position in the day column.
     */
    private int dayDisplayValueIndex;

    /**
     * Abbreviated month labels built by setCurrentLocale, with index 0 meaning the calendar's
     * first month. updateSpinnerRanges slices them to match the month column's min and max values.
     */
    private String[] shortMonths;

    /**
     * Scratch calendar shared by several steps. onPickerValueChanged writes the candidate date
     * into it, and setMinDate, setMaxDate and the constructor also overwrite it, so its contents
     * are only meaningful right after the step that wrote them.
     */
    private GregorianCalendar tempCalendar;

    private GregorianCalendar minDate;

    private GregorianCalendar maxDate;

    /**
     * The selected date. Every path that sets it clamps it to minDate..maxDate, and the lunar
     * full-range path also clamps it to the lunar data range.
     */
    private GregorianCalendar currentDate;

    private LinearLayout pickersLayout;

    private YearMonthPickerDialog dateChangedListener;

    private LinearLayout lunarOrWesternLayout;

    private LinearLayout pickersContainer;

    private HwSwitch lunarSwitch;

    /**
     * Field initializers run after the super constructor, so this holds the themed context
     * returned by HwWidgetCompat.wrapContext rather than the caller's raw context.
     */
    private Context context = getContext();

    /**
     * Lunar year names for the year column in full-range lunar mode. A year picker value is used
     * directly as an index into this array, which is trimmed near the ends of the data range.
     */
    private String[] yearDisplayStrings;

    private String[] yearNumberStrings;

    /**
     * Labels currently bound to the lunar month column. onPickerValueChanged reads back the name
     * under a picker value from here, so the array must match the column's min and max.
     */
    private String[] displayMonthNames;

    private String[] displayDayNames;

    /**
     * Month and day lists for the current, previous and next lunar year or month. They are rebuilt
     * only when lunarYear or the year-month key changes, as tracked by lastLunarYear and
     * lastLunarYearMonth.
     */
    private String[] currentMonthNames;

    private String[] previousYearMonthNames;

    private String[] nextYearMonthNames;

    private String[] currentMonthDays;

    private String[] previousMonthDays;

    private String[] nextMonthDays;

    /**
     * Lunar year and year-month key from the previous full-range render. They let
     * updateLunarPickers skip loadData and the list rebuilds when the year or month has not
     * changed.
     */
    private String lastLunarYear;

    private String lastLunarYearMonth;

    private String lunarMonthName;

    private String lunarDayName;

    private HwLunarDataOperate lunarDataOperate;

    /**
     * True gives the full date range, where wheel wrap-around carries into the neighbouring month
     * or year. False caps the years at currentYear + 1 and keeps a month or day wrap inside the
     * same year or month.
     */
    private boolean showAllYears = true;

    /**
     * Lunar data and the lunar calendar are created lazily on the first lunar render. Western-only
     * use never loads them.
     */
    private boolean lunarInitialized = false;

    private HwLunarCalendar lunarCalendar;

    public YearMonthPicker(Context context) {
        this(context, null);
    }

    public YearMonthPicker(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwDatePickerStyle);
    }

    public YearMonthPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped with the picker theme before reaching LinearLayout, so the
        // inflated columns and the context field pick up that theme.
        super(HwWidgetCompat.wrapContext(context, defStyleAttr, R.style
                .Theme_Magic_HwDatePicker), attrs, defStyleAttr);
        monthDisplayValueIndex = 0;
        dayDisplayValueIndex = 0;
        // isPadDevice is set when the magic_device_type integer resource equals 2. When it is set,
        // updateLayout and refreshLayout skip the landscape height switch and the 4:3:3 column
        // weights.
        isPadDevice = this.context.getResources().getInteger(R.integer.magic_device_type) == 2;
        // This must run before anything touches tempCalendar, minDate, maxDate or currentDate.
        // copyCalendar turns their initial nulls into new calendars here, and the same call also
        // fills monthCount, shortMonths and shortMonthDays.
        setCurrentLocale(Locale.getDefault());
        // Inflates the picker layout into this view. Every findViewById below depends on it having
        // run.
        initRes(context);

        pickersLayout = findViewById(R.id.hwdatepicker_pickers_Layout);
        pickersContainer = findViewById(R.id.hwdatepicker_pickers);
        dayPicker = findViewById(R.id.hwdatepicker_day);
        dayPicker.setOnLongPressUpdateInterval(MILISECOND);
        monthPicker = findViewById(R.id.hwdatepicker_month);
        monthPicker.setMinValue(0);
        // monthCount comes from setCurrentLocale, so the month column starts as indices 0..11
        // labelled with the abbreviated month names.
        monthPicker.setMaxValue(monthCount - 1);
        monthPicker.setDisplayedValues(shortMonths);
        monthPicker.setOnLongPressUpdateInterval(MILISECOND);
        yearPicker = findViewById(R.id.hwdatepicker_year);
        yearPicker.setOnLongPressUpdateInterval(MILISECOND);

        yearPicker.setFlingAnnounceType(3);
        monthPicker.setFlingAnnounceType(1);
        dayPicker.setFlingAnnounceType(3);

        yearPicker.setBendDirection(1);
        monthPicker.setBendDirection(0);
        dayPicker.setBendDirection(-1);

        // One listener instance serves all three columns. That is why onPickerValueChanged tells
        // them apart by comparing the picker it receives with dayPicker, monthPicker and
        // yearPicker.
        YearMonthValueChangeListener valueChangeListener =
                new YearMonthValueChangeListener(this);

        dayPicker.setOnValueChangedListener(valueChangeListener);
        monthPicker.setOnValueChangedListener(valueChangeListener);
        yearPicker.setOnValueChangedListener(valueChangeListener);

        lunarOrWesternLayout = findViewById(R.id.hwdatepicker_lunar_or_western);
        lunarSwitch = findViewById(R.id.hwdatepicker_checkbox);
        // Starts unchecked to match the initial isWestern value of true.
        lunarSwitch.setChecked(false);
        LinearLayout switchButton = findViewById(R.id.hwdatepicker_switch_button);
        switchButton.setOnClickListener(new YearMonthCheckClickListener(this));
        lunarSwitch.setOnCheckedChangeListener(new YearMonthCheckedChangeListener(this));

        // In the Chinese region, the year and day columns get end descriptions from the year_view
        // and day_view strings. lunarSupported still holds its initial true at this point, because
        // its setter can only run after construction.
        if (HwDatePickerUtils.isChineseRegion(this.context)) {
            yearPicker.addEndDescription(getResources().getString(R.string.year_view), true);
            dayPicker.addEndDescription(getResources().getString(R.string.day_view), true);
            if (!lunarSupported) {
                lunarOrWesternLayout.setVisibility(GONE);
            }
        }
        pickersContainer.setVisibility(View.VISIBLE);

        TypedArray attributesArray = getContext().obtainStyledAttributes(attrs,
                CalendarStyleables.HwDatePicker, defStyleAttr, R.style.Widget_Magic_HwDatePicker);
        // Styleable index 4 (default false) decides whether the lunar/western row is shown. It
        // also sets the card scene type to 3 when shown and to 1 when hidden.
        boolean checked = attributesArray.getBoolean(4, false);
        if (!checked) {
            lunarOrWesternLayout.setVisibility(GONE);
        }
        if (pickersContainer instanceof HwCardLinearLayout) {
            HwCardLinearLayout cardLinearLayout = (HwCardLinearLayout) pickersContainer;
            if (!checked) {
                cardLinearLayout.setSceneType(1);
            } else {
                cardLinearLayout.setSceneType(3);
            }
        }
        // Styleable index 0 (default true) is passed to HnCurvatureRoundUtils.setG2Enable. The
        // TypedArray is recycled immediately afterwards, as the platform requires.
        HnCurvatureRoundUtils.setG2Enable(this, attributesArray.getBoolean(0, true));
        attributesArray.recycle();
        // The selection starts at the current time and is clamped once the range is set below.
        currentDate.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
        currentYear = currentDate.get(Calendar.YEAR);
        // clear() zeroes every field before set(1, 0, 1), so the minimum date is exactly January 1
        // of year 1 with no time of day left over.
        tempCalendar.clear();
        tempCalendar.set(1, 0, 1);
        setMinDate(tempCalendar.getTimeInMillis());
        int endYear;
        // showAllYears still holds its field initializer true during construction, so endYear is
        // 5000 here.
        if (!showAllYears) {
            // 不显示全部年份时，只显示到明年
            endYear = currentYear + 1;
            maxYear = endYear;
        } else {
            endYear = 5000;
        }
        tempCalendar.clear();
        tempCalendar.set(endYear, 11, 31);
        // The upper bound is now when MonthReviewCardHelper reports the same month as the last
        // report. Otherwise it is the last day of the previous month, so later months cannot be
        // picked.
        if (MonthReviewCardHelper.isSameMonthAsLastReport()) {
            setMaxDate(System.currentTimeMillis());
        } else {
            setMaxDate(TimeUtils.getLastDayOfLastMonthTimestamp());
        }

        // Renders the clamped current date with no listener. A later init call with a dialog
        // attaches the listener that notifyDateChanged calls.
        init(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DATE), null);

        ArrayList<HwAdvancedNumberPicker> pickers = new ArrayList<>(10);

        pickers.add(dayPicker);
        pickers.add(monthPicker);
        pickers.add(yearPicker);

        NoOpColorChangeListener listener = new NoOpColorChangeListener(this);
        dayPicker.setOnColorChangeListener(listener);
        monthPicker.setOnColorChangeListener(listener);
        yearPicker.setOnColorChangeListener(listener);

        // Columns are reordered to the locale's date pattern, except for languages containing
        // "ar", "fa" or "iw". For those, and when an IllegalArgumentException is thrown, the
        // layout order is kept.
        try {
            if (!Locale.getDefault().getLanguage().contains("ar")
                    && !Locale.getDefault().getLanguage().contains("fa")
                    && !Locale.getDefault().getLanguage().contains("iw")) {
                reorderSpinners();
            }
        } catch (IllegalArgumentException exception) {
            HnLogger.error(TAG, "Exception catched");
        }

        // Applies column heights and weights, then rebuilds the column values once more through
        // updateSpinnerValues.
        updateLayout();
    }

    static HwSwitch getLunarSwitch(YearMonthPicker picker) {
        return picker.lunarSwitch;
    }

    static GregorianCalendar getTempCalendar(YearMonthPicker picker) {
        return picker.tempCalendar;
    }

    static void setWestern(YearMonthPicker picker, boolean isWestern) {
        picker.isWestern = isWestern;
    }

    /**
     * Builds the accessibility suffix from getShowString for each visible column. A hidden day
     * column has its suffix cleared so it does not announce the date. Then it reports getYear,
     * getMonth and getDayOfMonth, which depend on selectYear, together with currentDate.
     */
    static void notifyDateChanged(YearMonthPicker picker) {
        String suffix = ",   " + picker.getShowString();
        picker.yearPicker.setAnnouncedSuffix(suffix);
        picker.monthPicker.setAnnouncedSuffix(suffix);
        picker.yearPicker.setAccessibilityOptimizationEnabled(true);
        picker.monthPicker.setAccessibilityOptimizationEnabled(true);
        if (picker.dayPicker.getVisibility() == View.VISIBLE) {
            picker.dayPicker.setAnnouncedSuffix(suffix);
            picker.dayPicker.setAccessibilityOptimizationEnabled(true);
        } else {
            picker.dayPicker.setAnnouncedSuffix("");
        }
        YearMonthPickerDialog listener = picker.dateChangedListener;
        if (listener != null) {
            listener.onDateChanged(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), picker.currentDate);
        }
    }

    /**
     * Sets and clamps the selection without touching the columns. The caller runs refreshSpinners
     * afterwards to redraw them.
     */
    static void setDate(YearMonthPicker picker, int year, int month, int dayOfMonth) {
        picker.currentDate.set(year, month, dayOfMonth);
        picker.clampCurrentDate();
    }

    static void refreshSpinners(YearMonthPicker picker) {
        picker.updateSpinnerValues();
    }

    /**
     * Computes the date implied by one column change and leaves it in tempCalendar; currentDate is
     * not modified here. Every branch starts from a copy of currentDate, so a failed lunar lookup
     * leaves tempCalendar equal to the current selection.
     */
    static void onPickerValueChanged(YearMonthPicker picker, HwAdvancedNumberPicker changedPicker,
            int oldVal, int newVal) {
        if (picker.isWestern) {
            picker.tempCalendar.setTimeInMillis(picker.currentDate.getTimeInMillis());
            // Day wrap example in a 31-day month: moving from 31 to 1 adds one day when all years
            // are shown, giving the 1st of the next month. Otherwise it adds 1 - 31 = -30, giving
            // the 1st of the same month. The reverse wrap from 1 to 31 mirrors this.
            if (changedPicker == picker.dayPicker) {
                int maxDayOfMonth = picker.tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                boolean allYears = picker.showAllYears;
                // In restricted mode the raw column value is remembered, so the year-less state
                // can restore it later.
                picker.dayDisplayValueIndex = allYears ? picker.dayDisplayValueIndex : newVal;
                if (oldVal == maxDayOfMonth && newVal == 1) {
                    picker.tempCalendar.add(Calendar.DAY_OF_MONTH, allYears ? 1 : 1 - maxDayOfMonth);
                } else if (oldVal == 1 && newVal == maxDayOfMonth) {
                    picker.tempCalendar.add(Calendar.DAY_OF_MONTH, allYears ? -1 : maxDayOfMonth - 1);
                } else {
                    picker.tempCalendar.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
                }
            } else if (changedPicker == picker.monthPicker) {
                // Month wrap from 11 to 0 adds a month in full mode, giving January of the next
                // year. In restricted mode it subtracts 11, giving January of the same year.
                // Reaching 11 from 0 mirrors this with -1 and +11.
                boolean allYears = picker.showAllYears;
                picker.monthDisplayValueIndex = allYears ? picker.monthDisplayValueIndex : newVal;
                if (oldVal == 11 && newVal == 0) {
                    picker.tempCalendar.add(Calendar.MONTH, allYears ? 1 : -11);
                } else if (oldVal == 0 && newVal == 11) {
                    picker.tempCalendar.add(Calendar.MONTH, allYears ? -1 : 11);
                } else {
                    picker.tempCalendar.add(Calendar.MONTH, newVal - oldVal);
                }
            } else if (changedPicker == picker.yearPicker) {
                // Only restricted mode has the trailing placeholder year at maxYear. Landing on it
                // enters the year-less state and saves the current month and day.
                if (!picker.showAllYears) {
                    int lastYear = picker.maxYear;
                    // Stepping from maxYear back to maxYear - 1 leaves the year-less state and
                    // puts the remembered month and day back into tempCalendar. Other moves leave
                    // selectYear as it is and only log.
                    if (newVal == lastYear) {
                        picker.selectYear = false;
                        picker.monthDisplayValueIndex = picker.currentDate.get(Calendar.MONTH);
                        picker.dayDisplayValueIndex = picker.currentDate.get(Calendar.DAY_OF_MONTH);
                    } else if (newVal == lastYear - 1 && oldVal == lastYear) {
                        picker.selectYear = true;
                        picker.tempCalendar.set(Calendar.MONTH, picker.monthDisplayValueIndex);
                        picker.tempCalendar.set(Calendar.DAY_OF_MONTH, picker.dayDisplayValueIndex);
                    } else {
                        HnLogger.warning(TAG, "mIsSelectYear status not change.");
                    }
                }
                // The year is applied even when it is the placeholder maxYear, so tempCalendar
                // then carries that year.
                picker.tempCalendar.set(Calendar.YEAR, newVal);
            } else {
                HnLogger.error(TAG, "invalid picker");
            }
            return;
        }
        // Lunar path. Each column value is mapped back to lunar year, month and day names, and
        // lunarDataOperate converts those names into a Gregorian calendar; a null result means no
        // such date exists.
        String monthName = "";
        Calendar calendar = null;
        if (picker.showAllYears) {
            if (picker.tempCalendar != null && picker.currentDate != null) {
                picker.tempCalendar.setTimeInMillis(picker.currentDate.getTimeInMillis());
            }
            // In full mode the year column value indexes yearDisplayStrings directly. The current
            // month and day names are kept, and the conversion is tried against the chosen year.
            if (changedPicker == picker.yearPicker && picker.yearDisplayStrings != null) {
                String[] years = picker.yearDisplayStrings;
                if (newVal >= 0 && newVal < years.length) {
                    calendar = picker.lunarDataOperate.lunarChangeWestern(years[newVal], picker.lunarMonthName,
                            picker.lunarDayName, 0, true);
                    // When the conversion fails and lunarDayName equals one particular day string,
                    // it is swapped for a second day string and the conversion is retried. The
                    // swap is stored in lunarDayName, so later conversions use it too.
                    if (calendar == null && picker.lunarDayName.equals("\u4e09\u5341")) {
                        picker.lunarDayName = "\u5eff\u4e5d";
                        calendar = picker.lunarDataOperate.lunarChangeWestern(picker.yearDisplayStrings[newVal],
                                picker.lunarMonthName, "\u5eff\u4e5d", 1, true);
                    }
                    // As a further fallback, a month name containing the marker character is
                    // retried with that character removed.
                    if (calendar == null && picker.lunarMonthName.contains("\u95f0")) {
                        String month = picker.lunarMonthName.replace("\u95f0", "");
                        calendar = picker.lunarDataOperate.lunarChangeWestern(picker.yearDisplayStrings[newVal],
                                month, picker.lunarDayName, 1, true);
                    }
                }
            } else if (changedPicker == picker.monthPicker && picker.displayMonthNames != null) {
                String[] months = picker.displayMonthNames;
                int lastIndex = months.length - 1;
                // Wrapping from the last month entry to the first moves to the next lunar year.
                // The current lunar year is mapped to its Western year, that Western year + 1 is
                // mapped back to a lunar year, and the month name is looked up there.
                if (oldVal == lastIndex && newVal == 0) {
                    // 从最后一个月滚到第一个月，进入下一年
                    int westernYear = (Integer) picker.lunarDataOperate.getAllLunarYearWesternYear()
                            .get(picker.lunarYear);
                    String nextYear = picker.lunarDataOperate.getAllWesternYearlunarYear().get(westernYear + 1);
                    if (newVal >= 0 && newVal < picker.displayMonthNames.length) {
                        monthName = picker.displayMonthNames[newVal];
                    }
                    calendar = picker.lunarDataOperate.lunarChangeWestern(nextYear, monthName,
                            picker.lunarDayName, 1, true);
                    if (picker.selectYear && calendar == null && picker.lunarDayName.equals("\u4e09\u5341")) {
                        picker.lunarDayName = "\u5eff\u4e5d";
                        calendar = picker.lunarDataOperate.lunarChangeWestern(nextYear, monthName,
                                "\u5eff\u4e5d", 1, true);
                    }
                } else if (oldVal != 0 || newVal != lastIndex) {
                    // An ordinary step stays in lunarYear. Only a day-string retry is attempted,
                    // and only while selectYear is true.
                    if (newVal >= 0 && newVal < months.length) {
                        monthName = months[newVal];
                    }
                    calendar = picker.lunarDataOperate.lunarChangeWestern(picker.lunarYear, monthName,
                            picker.lunarDayName, 1, true);
                    if (picker.selectYear && calendar == null && picker.lunarDayName.equals("\u4e09\u5341")) {
                        picker.lunarDayName = "\u5eff\u4e5d";
                        calendar = picker.lunarDataOperate.lunarChangeWestern(picker.lunarYear, monthName,
                                "\u5eff\u4e5d", 1, true);
                    }
                } else {
                    // 从第一个月滚到最后一个月，进入上一年
                    int westernYear = (Integer) picker.lunarDataOperate.getAllLunarYearWesternYear()
                            .get(picker.lunarYear);
                    // Wrapping from the first month entry to the last mirrors the next-year case
                    // with the Western year - 1.
                    String previousYear = picker.lunarDataOperate.getAllWesternYearlunarYear()
                            .get(westernYear - 1);
                    if (newVal >= 0 && newVal < picker.displayMonthNames.length) {
                        monthName = picker.displayMonthNames[newVal];
                    }
                    calendar = picker.lunarDataOperate.lunarChangeWestern(previousYear, monthName,
                            picker.lunarDayName, 1, true);
                    if (picker.selectYear && calendar == null && picker.lunarDayName.equals("\u4e09\u5341")) {
                        picker.lunarDayName = "\u5eff\u4e5d";
                        calendar = picker.lunarDataOperate.lunarChangeWestern(previousYear, monthName,
                                "\u5eff\u4e5d", 1, true);
                    }
                }
            } else if (changedPicker == picker.dayPicker && picker.displayDayNames != null) {
                String[] days = picker.displayDayNames;
                int lastIndex = days.length - 1;
                // Day wrap forward moves to the next entry in the year-month index map. The
                // "year_month" key of the current month is looked up, 1 is added, and the stored
                // string is split on "_" into year and month names.
                if (oldVal == lastIndex && newVal == 0) {
                    int yearMonthIndex = picker.lunarDataOperate.getAllLunarYearMonthIndex()
                            .get(picker.lunarYear + "_" + picker.lunarMonthName);
                    // showAllYears is always true inside this branch, so the offset is always +1
                    // here, and -1 in the backward case.
                    int targetIndex = picker.showAllYears ? yearMonthIndex + 1 : yearMonthIndex;
                    String[] yearMonth = picker.lunarDataOperate.getAllIndexLunarYearMonth().get(targetIndex)
                            .split("_");
                    if (yearMonth.length > 1 && picker.displayDayNames.length > newVal) {
                        calendar = picker.lunarDataOperate.lunarChangeWestern(yearMonth[0], yearMonth[1],
                                picker.displayDayNames[newVal], true);
                    }
                } else if (oldVal == 0 && newVal == lastIndex) {
                    int yearMonthIndex = picker.lunarDataOperate.getAllLunarYearMonthIndex()
                            .get(picker.lunarYear + "_" + picker.lunarMonthName);
                    int targetIndex = picker.showAllYears ? yearMonthIndex - 1 : yearMonthIndex;
                    String[] yearMonth = picker.lunarDataOperate.getAllIndexLunarYearMonth().get(targetIndex)
                            .split("_");
                    if (yearMonth.length > 1 && picker.displayDayNames.length > newVal && newVal >= 0) {
                        calendar = picker.lunarDataOperate.lunarChangeWestern(yearMonth[0], yearMonth[1],
                                picker.displayDayNames[newVal], true);
                    }
                } else {
                    // A value outside the day list falls back to monthName. monthName is still ""
                    // on this path, so the conversion is tried with an empty day name.
                    String dayName = newVal >= 0 && newVal < days.length ? days[newVal] : monthName;
                    calendar = picker.lunarDataOperate.lunarChangeWestern(picker.lunarYear,
                            picker.lunarMonthName, dayName, true);
                }
            } else {
                HnLogger.warning(TAG, "error spinner value change");
            }
            // Only a successful conversion moves tempCalendar. Otherwise it keeps the copy of
            // currentDate and a warning is logged.
            if (picker.tempCalendar != null && calendar != null) {
                picker.tempCalendar.setTimeInMillis(calendar.getTimeInMillis());
            } else {
                HnLogger.warning(TAG, "error date");
            }
        } else {
            // Restricted lunar path. Here the year column holds Western year numbers from 1900 to
            // maxYear, and the month and day columns are 1-based positions in their label arrays.
            if (picker.tempCalendar != null && picker.currentDate != null) {
                picker.tempCalendar.setTimeInMillis(picker.currentDate.getTimeInMillis());
            }
            // Reaching maxYear enters the year-less state, and reaching maxYear - 1 leaves it.
            // Every later fallback in this branch only runs while selectYear is true.
            if (changedPicker == picker.yearPicker && picker.yearDisplayStrings != null) {
                int lastYear = picker.maxYear;
                if (newVal == lastYear) {
                    picker.selectYear = false;
                } else if (newVal == lastYear - 1) {
                    picker.selectYear = true;
                } else {
                    HnLogger.warning(TAG, "mIsSelectYear status not change.");
                }
                if (newVal >= FIRST_DISPLAYED_YEAR) {
                    // Example: year value 1903 minus 1898 gives index 5 into yearDisplayStrings.
                    // Values below 1898 skip the conversion entirely.
                    int yearIndex = newVal - FIRST_DISPLAYED_YEAR;
                    String[] years = picker.yearDisplayStrings;
                    if (yearIndex <= years.length) {
                        calendar = picker.lunarDataOperate.lunarChangeWestern(years[yearIndex],
                                picker.lunarMonthName, picker.lunarDayName, 0, true);
                        // These fallbacks only rebuild the calendar and do not store the
                        // replacement names. A day-string retry is followed by a retry without the
                        // month marker, and finally by one with both replacements.
                        boolean dayMissing = calendar == null && picker.lunarDayName.equals("\u4e09\u5341");
                        if (picker.selectYear && dayMissing) {
                            calendar = picker.lunarDataOperate.lunarChangeWestern(
                                    picker.yearDisplayStrings[yearIndex], picker.lunarMonthName,
                                    "\u5eff\u4e5d", 1, true);
                        }
                        boolean leapMonthMissing = calendar == null && picker.lunarMonthName.contains("\u95f0");
                        if (picker.selectYear && leapMonthMissing) {
                            String month = picker.lunarMonthName.replace("\u95f0", "");
                            calendar = picker.lunarDataOperate.lunarChangeWestern(
                                    picker.yearDisplayStrings[yearIndex], month, picker.lunarDayName, 1, true);
                        }
                        boolean bothMissing = calendar == null && picker.lunarMonthName.contains("\u95f0")
                                && picker.lunarDayName.equals("\u4e09\u5341");
                        if (picker.selectYear && bothMissing) {
                            String month = picker.lunarMonthName.replace("\u95f0", "");
                            calendar = picker.lunarDataOperate.lunarChangeWestern(
                                    picker.yearDisplayStrings[yearIndex], month, "\u5eff\u4e5d", 1, true);
                        }
                    }
                }
            } else if (changedPicker == picker.monthPicker && picker.displayMonthNames != null) {
                String[] months = picker.displayMonthNames;
                if (months.length != 0) {
                    // Column values start at 1, so one is subtracted to get an array index. The
                    // modulo keeps the index inside the month list, for example value 13 on a
                    // 13-entry list gives index 12.
                    int index = newVal - 1;
                    String month = months[index % months.length];
                    calendar = picker.lunarDataOperate.lunarChangeWestern(picker.lunarYear, month,
                            picker.lunarDayName, 1, true);
                    if (picker.selectYear && calendar == null && picker.lunarDayName.equals("\u4e09\u5341")) {
                        picker.lunarDayName = "\u5eff\u4e5d";
                        calendar = picker.lunarDataOperate.lunarChangeWestern(picker.lunarYear, month,
                                "\u5eff\u4e5d", 1, true);
                    }
                    // In the year-less state the chosen month name is stored, because no date
                    // conversion drives the selection there. With a year, lunarMonthName keeps its
                    // value until the next updateLunarDate.
                    picker.lunarMonthName = picker.selectYear
                            ? picker.lunarMonthName
                            : picker.displayMonthNames[index % picker.displayMonthNames.length];
                }
            } else if (changedPicker == picker.dayPicker && picker.displayDayNames != null) {
                String[] days = picker.displayDayNames;
                if (days.length != 0) {
                    int index = newVal - 1;
                    String day = days[index % days.length];
                    calendar = picker.lunarDataOperate.lunarChangeWestern(picker.lunarYear,
                            picker.lunarMonthName, day, true);
                    // Like the month case, the chosen day name is only stored while selectYear is
                    // false.
                    picker.lunarDayName = picker.selectYear
                            ? picker.lunarDayName
                            : picker.displayDayNames[index % picker.displayDayNames.length];
                }
            } else {
                HnLogger.warning(TAG, "error spinner value change");
            }
            if (picker.tempCalendar != null && calendar != null) {
                picker.tempCalendar.setTimeInMillis(calendar.getTimeInMillis());
            }
        }
    }

    /**
     * Returns a new calendar in destLocale that holds the same instant, so changing locale keeps
     * the selected moment. A null input yields a calendar at the current time; this is how the
     * constructor first creates its four calendars.
     */
    private static GregorianCalendar copyCalendar(GregorianCalendar calendar, Locale destLocale) {
        if (calendar == null) {
            return new GregorianCalendar(destLocale);
        }

        long timeInMillis = calendar.getTimeInMillis();

        GregorianCalendar copy = new GregorianCalendar(destLocale);

        copy.setTimeInMillis(timeInMillis);

        return copy;
    }

    /**
     * Inflates the yearmonthpicker layout attached to this view. If the service is not a
     * LayoutInflater, nothing is inflated.
     */
    private void initRes(Context context) {
        Object inflaterObj = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!(inflaterObj instanceof LayoutInflater)) {
            return;
        }
        ((LayoutInflater) inflaterObj)
                .inflate(R.layout.yearmonthpicker, this, true);
    }

    /**
     * The minimum is checked first. With an inverted range, a date before minDate is raised to it
     * without being compared against maxDate.
     */
    private void clampCurrentDate() {
        if (currentDate.before(minDate)) {
            currentDate.setTimeInMillis(minDate.getTimeInMillis());
        } else if (currentDate.after(maxDate)) {
            currentDate.setTimeInMillis(maxDate.getTimeInMillis());
        } else {
            HnLogger.warning(TAG, "normal date");
        }
    }

    /**
     * 重置3个spinner的顺序.
     */
    private void reorderSpinners() {
        // Rebuilds the column order from the locale's best "yyyyMMMdd" pattern. For example, an
        // order of d, M, y adds the day column, then month, then year; an unexpected character
        // logs and returns with only the columns added so far.
        pickersContainer.removeAllViews();
        String pattern =  DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMMdd");
        char[] pickerStrings = HwICU.getDateFormatOrder(pattern);
        int len = pickerStrings.length;
        for (char pickerString : pickerStrings) {
            switch (pickerString) {
                case 'M':
                    pickersContainer.addView(monthPicker);
                    break;
                case 'd':
                    pickersContainer.addView(dayPicker);
                    break;
                case 'y':
                    pickersContainer.addView(yearPicker);
                    break;
                default:
                    HnLogger.error(TAG, "reorderSpinners: ");
                    return;
            }
        }
        pickersContainer.getChildAt(0);
        pickersContainer.getChildAt(1);
        pickersContainer.getChildAt(len - 1);
    }

    /**
     * Top year of the restricted range. setIsShowAllYears sets it to currentYear + 1, and its
     * entry in the year column is shown as "-- --".
     */
    private int maxYear = DEFAULT_END_YEAR;

    /**
     * Year of currentDate taken during construction. setIsShowAllYears reuses it to derive
     * maxYear.
     */
    private int currentYear;

    /**
     * The calendar's actual maximum month + 1, which is 12 for a Gregorian calendar. It sizes
     * shortMonths and the initial month column.
     */
    private int monthCount;

    /**
     * Localised day-of-month labels, where index i holds day i + 1 for 31 days. Day columns slice
     * this array by their min and max values.
     */
    private String[] shortMonthDays;

    /**
     * Converts currentDate into lunar year, month and day names, but only while a year is
     * selected. In the year-less state the stored names are kept.
     */
    private void updateLunarDate() {
        if (selectYear) {
            // Calendar.MONTH is zero-based, so 1 is added before the month is handed to
            // setLunarDate.
            lunarCalendar.setLunarDate(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH) + 1,
                    currentDate.get(Calendar.DATE));
            lunarYear = lunarCalendar.getChineseYearJian();
            lunarMonthName = lunarCalendar.getChineseMonthJian();
            lunarDayName = lunarCalendar.getChineseDay();
        } else {
            HnLogger.warning(TAG, "no need to reset LunarYearMonthDay.");
        }
    }

    /**
     * Read once in the constructor from the magic_device_type resource.
     */
    private boolean isPadDevice;

    /**
     * Chooses the column height, resets the container layout params, shows or hides the lunar row
     * and sets the column weights. It ends by rebuilding the column values, so it is also called
     * from refreshLayout.
     */
    private void updateLayout() {
        float height;
        Context con = this.context;
        Resources res = con.getResources();
        int orientation = res.getConfiguration().orientation;
        // Only non-pad devices switch to the landscape height on rotation; multi-window mode uses
        // that height on any device.
        boolean landscape = !isPadDevice && orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isAdaptiveModeEnabled = HwDatePickerUtils.isAppInMultiWindow(con);
        if (isAdaptiveModeEnabled || landscape) {
            height = res
                    .getDimension(R.dimen.hwdatepicker_spinner_height_land);
        } else {
            height = res
                    .getDimension(R.dimen.hwdatepicker_spinner_height);
        }

        LinearLayout.LayoutParams pickersLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pickersLayoutParams.setMargins(0, 0, 0, 0);
        pickersLayout.setLayoutParams(pickersLayoutParams);

        // The lunar row is hidden outside the Chinese region or when lunar switching is
        // unsupported. This can hide a row that the style attribute had shown.
        if (HwDatePickerUtils.isChineseRegion(con) && lunarSupported) {
            LinearLayout.LayoutParams layoutParams;
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            lunarOrWesternLayout.setLayoutParams(layoutParams);
        } else {
            lunarOrWesternLayout.setVisibility(GONE);
        }

        if (!isPadDevice) {
            // 年份列占4份宽度，月、日列各占3份
            LinearLayout.LayoutParams yearParams = new LinearLayout.LayoutParams(0, (int) height);
            yearParams.weight = 4;
            LinearLayout.LayoutParams othersParams = new LinearLayout.LayoutParams(0, (int) height);
            othersParams.weight = 3;

            yearPicker.setLayoutParams(yearParams);
            monthPicker.setLayoutParams(othersParams);
            dayPicker.setLayoutParams(othersParams);
        }

        // Column values are refreshed last, after the layout params are applied.
        updateSpinnerValues();
    }

    /**
     * Rebuilds the locale-dependent calendars and labels. The early return skips all work when the
     * locale is unchanged; in the constructor currentLocale is still null, so the work always runs
     * there.
     */
    private void setCurrentLocale(Locale locale) {
        if (locale.equals(currentLocale)) {
            return;
        }

        currentLocale = locale;
        // All four calendars are replaced with copies in the new locale. Their instants are kept,
        // but any reference held elsewhere to the old objects no longer tracks this picker.
        tempCalendar = copyCalendar(tempCalendar, locale);
        minDate = copyCalendar(minDate, locale);
        maxDate = copyCalendar(maxDate, locale);
        currentDate = copyCalendar(currentDate, locale);

        monthCount = tempCalendar.getActualMaximum(Calendar.MONTH) + 1;
        shortMonths = new String[monthCount];

        // The day is set to 1 before the month changes on each pass. Otherwise today's day, for
        // example the 31st, would roll a short month like February into March and repeat a label.
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < monthCount; i++) {
            calendar.set(Calendar.MONTH, i);
            shortMonths[i] = DateUtils.formatDateTime(context,
                    calendar.getTimeInMillis(), DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_ABBREV_MONTH);
        }

        // Day labels are formatted in January, which has 31 days, so all 31 entries are real dates
        // for the "d" pattern.
        shortMonthDays = new String[31];
        String datePrintPattern = DateFormat.getBestDateTimePattern(locale, "d");
        // clone() is used so this formatting pass does not move tempCalendar itself.
        Object clonedObj = tempCalendar.clone();
        if (clonedObj instanceof GregorianCalendar) {
            Calendar cal = (GregorianCalendar) clonedObj;
            cal.set(Calendar.MONTH, 0);
            for (int i = 0; i < 31; i++) {
                cal.set(Calendar.DAY_OF_MONTH, i + 1);
                shortMonthDays[i] = DateFormat.format(datePrintPattern, cal).toString();
            }
        }
    }

    /**
     * Stores the bound, clamps the selection into it and redraws. tempCalendar is overwritten as a
     * side effect.
     */
    private void setMaxDate(long maxDate) {
        tempCalendar.setTimeInMillis(maxDate);
        this.maxDate.setTimeInMillis(maxDate);

        clampCurrentDate();
        updateSpinnerValues();

    }

    /**
     * Same steps as setMaxDate for the lower bound. In the constructor it runs before setMaxDate,
     * while maxDate still holds the time it was created.
     */
    private void setMinDate(long minDate) {
        tempCalendar.setTimeInMillis(minDate);
        this.minDate.setTimeInMillis(minDate);
        clampCurrentDate();
        updateSpinnerValues();
    }

    /**
     * Sets the Gregorian month and day column ranges for the month containing currentDate, then
     * builds matching label slices. Wrapping is turned off where a column stops at a range
     * boundary.
     */
    private void updateSpinnerRanges() {
        // 获取当前所选的年、月、日
        int year = currentDate.get(Calendar.YEAR);
        int month = currentDate.get(Calendar.MONTH);
        int day = currentDate.get(Calendar.DATE);

        // In the minimum month the month column starts at the current month. The day column starts
        // at the minimum day only when that day is selected, and it does not wrap then.
        if (year == minDate.get(Calendar.YEAR) && month == minDate.get(Calendar.MONTH)) {
            dayPicker.setDisplayedValues(null);
            if (day == minDate.get(Calendar.DATE)) {
                // 设置天份的最小值
                dayPicker.setMinValue(minDate.get(Calendar.DATE));
                // 设置天份的最大值
                dayPicker.setMaxValue(currentDate.getActualMaximum(Calendar.DATE));
                dayPicker.setWrapSelectorWheel(false);
            } else {
                // 设置天份的最小值
                dayPicker.setMinValue(currentDate.getActualMinimum(Calendar.DATE));
                // 设置天份的最大值
                dayPicker.setMaxValue(currentDate.getActualMaximum(Calendar.DATE));
                dayPicker.setWrapSelectorWheel(true);
            }
            // 设置月份的最小值
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(currentDate.get(Calendar.MONTH));
            // 设置月份的最大值
            monthPicker.setMaxValue(currentDate.getActualMaximum(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(false);
        } else if (year == maxDate.get(Calendar.YEAR) && month == maxDate.get(Calendar.MONTH)) {
            // In the maximum month with all years shown, the month column stops at the current
            // month. The day column stops at the maximum day only when that day is selected.
            if (showAllYears) {
                dayPicker.setDisplayedValues(null);
                // 设置天份的最小值
                dayPicker.setMinValue(currentDate.getActualMinimum(Calendar.DATE));
                // 设置天份的最大值
                if (day == maxDate.get(Calendar.DATE)) {
                    dayPicker.setMaxValue(maxDate.get(Calendar.DATE));
                    dayPicker.setWrapSelectorWheel(false);
                } else {
                    dayPicker.setMaxValue(currentDate.getActualMaximum(Calendar.DATE));
                    dayPicker.setWrapSelectorWheel(true);
                }

                // 设置月份的最小值
                monthPicker.setDisplayedValues(null);
                monthPicker.setMinValue(currentDate.getActualMinimum(Calendar.MONTH));
                // 设置月份的最大值
                monthPicker.setMaxValue(currentDate.get(Calendar.MONTH));
                monthPicker.setWrapSelectorWheel(false);
            } else {
                dayPicker.setDisplayedValues(null);
                dayPicker.setMinValue(
                        currentDate.getActualMinimum(Calendar.DATE));
                dayPicker.setMaxValue(
                        currentDate.getActualMaximum(Calendar.DATE));
                dayPicker.setWrapSelectorWheel(true);
                monthPicker.setDisplayedValues(null);
                // 设置月份的最小值
                monthPicker.setMinValue(currentDate.getActualMinimum(Calendar.MONTH));
                // 设置月份的最大值
                monthPicker.setMaxValue(currentDate.get(Calendar.MONTH));
                monthPicker.setWrapSelectorWheel(true);
            }
        } else {
            // Away from both bounds the columns show the whole month and the whole year, and both
            // wrap.
            dayPicker.setDisplayedValues(null);
            // 设置天份的最小值
            dayPicker.setMinValue(1);
            // 设置天份的最大值
            dayPicker.setMaxValue(currentDate.getActualMaximum(Calendar.DATE));
            dayPicker.setWrapSelectorWheel(true);

            monthPicker.setDisplayedValues(null);
            // 设置公历月份最小的索引
            monthPicker.setMinValue(0);
            // 设置公历月份最大的索引
            monthPicker.setMaxValue(11);
            monthPicker.setWrapSelectorWheel(true);
        }
        // The month labels are sliced to the column's range. For example, a range of 3..11 takes
        // shortMonths[3..11], so label index 0 matches value 3.
        String[] displayedMonths = Arrays.copyOfRange(shortMonths, monthPicker.getMinValue(),
                monthPicker.getMaxValue() + 1);

        // When the selection is one month after the minimum month, the slice entry at month - 2 is
        // blanked. For example, month 5 in the minimum year blanks entry 3; month 1 gives -1 and
        // is skipped.
        if (year == minDate.get(Calendar.YEAR) && month == minDate.get(Calendar.MONTH) + 1) {
            if (month - 2 >= 0) {
                displayedMonths[month - 2] = "";
            }
        }

        if (year == maxDate.get(Calendar.YEAR) && month == maxDate.get(Calendar.MONTH) - 1) {
            if (month + 2 < displayedMonths.length) {
                displayedMonths[month + 2] = "";
            }
        }
        monthPicker.setDisplayedValues(displayedMonths);
        // shortMonthDays starts at day 1, so the slice begins at min - 1. For example, a range of
        // 1..30 copies indices 0..29.
        String[] displayedDays = Arrays.copyOfRange(shortMonthDays, dayPicker.getMinValue() - 1,
                dayPicker.getMaxValue());

        // One day after the minimum day, the entry at day - 3 is blanked, or the last entry when
        // day - 3 is negative. For example, day 2 gives -1, so the last label is cleared. The
        // symmetric case near the maximum day blanks day + 1, or entry 0 when day + 1 falls past
        // the end.
        if ((year == minDate.get(Calendar.YEAR)) && (month == minDate.get(Calendar.MONTH)) && (day == minDate.get(Calendar.DATE) + 1)) {
            displayedDays[(day - 3) < 0 ? (displayedDays.length - 1) : (day - 3)] = "";
        } else if ((year == maxDate.get(Calendar.YEAR)) && (month == maxDate.get(Calendar.MONTH))
                && (day == maxDate.get(Calendar.DATE) - 1)) {
            displayedDays[(day + 1) < displayedDays.length ? (day + 1) : 0] = "";
        }
        dayPicker.setDisplayedValues(displayedDays);
    }

    /**
     * Single refresh point used by init, the range setters, restore and refreshSpinners. Western
     * mode sets ranges and values from currentDate, while lunar mode delegates to
     * updateLunarPickers.
     */
    private void updateSpinnerValues() {
        if (isWestern) {
            if (showAllYears) {
                updateSpinnerRanges();
                yearPicker.setDisplayedValues(null);
                yearPicker.setMinValue(minDate.get(Calendar.YEAR));
                yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));
                yearPicker.setWrapSelectorWheel(false);
                yearPicker.setValue(currentDate.get(Calendar.YEAR));
                monthPicker.setValue(currentDate.get(Calendar.MONTH));
                dayPicker.setValue(currentDate.get(Calendar.DATE));
            } else {
                // In restricted mode the year column runs to maxYear, and its last label is
                // replaced with "-- --" to mark the year-less choice.
                if (selectYear) {
                    updateSpinnerRanges();
                    yearPicker.setDisplayedValues(null);
                    yearPicker.setMinValue(minDate.get(Calendar.YEAR));
                    yearPicker.setMaxValue(maxYear);
                    String[] displayedValue = yearPicker.getDisplayedValues();
                    displayedValue[displayedValue.length - 1] = "-- --";
                    yearPicker.setDisplayedValues(displayedValue);
                    yearPicker.setWrapSelectorWheel(false);
                    yearPicker.setValue(currentDate.get(Calendar.YEAR));
                    monthPicker.setValue(currentDate.get(Calendar.MONTH));
                    dayPicker.setValue(currentDate.get(Calendar.DATE));
                } else {
                    // Year-less Gregorian state: the year column rests on maxYear, all months are
                    // listed, and days follow the stored month index.
                    yearPicker.setDisplayedValues(null);
                    // 设置年份的最小值
                    yearPicker.setMinValue(minDate.get(Calendar.YEAR));
                    // 设置年份的最大值
                    yearPicker.setMaxValue(maxYear);
                    String[] displayedValue = yearPicker.getDisplayedValues();
                    displayedValue[displayedValue.length - 1] = "-- --";
                    yearPicker.setDisplayedValues(displayedValue);
                    yearPicker.setWrapSelectorWheel(false);

                    monthPicker.setDisplayedValues(null);
                    String[] displayedMonths = Arrays.copyOfRange(shortMonths, monthPicker.getMinValue(),
                            monthPicker.getMaxValue() + 1);
                    monthPicker.setDisplayedValues(displayedMonths);
                    // The day count comes from HwDatePickerUtils.DAYS_OF_MONTH_WESTERN at
                    // monthDisplayValueIndex modulo the table length. The day labels are the first
                    // maxDays entries of shortMonthDays.
                    dayPicker.setDisplayedValues(null);
                    // 当前月份的公历天数
                    int maxDays = HwDatePickerUtils.DAYS_OF_MONTH_WESTERN[monthDisplayValueIndex
                            % HwDatePickerUtils.DAYS_OF_MONTH_WESTERN.length];
                    String[] displayDaysOfMonth = new String[maxDays];
                    System.arraycopy(shortMonthDays, 0, displayDaysOfMonth, 0, maxDays);

                    dayPicker.setMinValue(1);
                    dayPicker.setMaxValue(maxDays);
                    dayPicker.setDisplayedValues(displayDaysOfMonth);
                    // A remembered day beyond the new month's length is pulled down. For example,
                    // day 31 becomes 30 when a 30-day month is chosen.
                    if (dayDisplayValueIndex > maxDays) {
                        dayDisplayValueIndex = maxDays;
                    }
                    yearPicker.setValue(maxYear);
                    monthPicker.setValue(monthDisplayValueIndex);
                    dayPicker.setValue(dayDisplayValueIndex);
                }
            }
        } else { // 农历部分
            // HwLunarDataOperate and HwLunarCalendar are created on the first lunar render and
            // then reused.
            if (!lunarInitialized) {
                lunarDataOperate = HwLunarDataOperate.getInstance(context);
                lunarCalendar = new HwLunarCalendar(context);
                lunarInitialized = true;
            }
            updateLunarPickers();
        }

        // postInvalidate queues a redraw of each column.
        yearPicker.postInvalidate();
        monthPicker.postInvalidate();
        dayPicker.postInvalidate();
    }

    /**
     * Fills the three columns with lunar labels. Restricted mode uses Western year numbers and
     * 1-based positions; full mode uses a window of names around the current lunar date with
     * 0-based positions.
     */
    private void updateLunarPickers() {
        if (!showAllYears) {
            updateLunarDate();
            String laYue = context.getString(R.string.la_yue);
            String laYue1 = context.getString(R.string.la_yue1);
            if (laYue.equals(lunarMonthName)) {
                lunarMonthName = laYue1;
            }
            String runYue = context.getString(R.string.run_yue);
            String runYue1 = context.getString(R.string.run_yue1);
            // Month names are first normalised through the la_yue and run_yue string resources.
            // For run_yue, only three-character names whose first character matches are rewritten,
            // so they match the keys in the lunar data maps.
            if (lunarMonthName.length() == 3 && runYue.equals(lunarMonthName.substring(0, 1))) {
                lunarMonthName = lunarMonthName.replace(runYue, runYue1);
            }

            Map<String, Integer> yearIndex = lunarDataOperate.getAllLunarYearWesternYear();

            // The lunar year maps to its Western year, which is used both to load data and as the
            // year column value.
            int lunarDataIndex = (Integer) yearIndex.get(lunarYear);
            // loadData only runs when the lunar year differs from the last one rendered, so
            // repeated refreshes within a year reuse the loaded data.
            if (selectYear) {
                if (lastLunarYear == null || !lastLunarYear.equals(lunarYear)) {
                    lunarDataOperate.loadData(lunarDataIndex);
                }
                yearDisplayStrings = lunarDataOperate.getAllYearStrings();
                yearNumberStrings = lunarDataOperate.getAllLunarNumberYearStrings();
                Map<String, List<String>> lunarYearMonths = lunarDataOperate.getAllLunarYearToMonths();

                currentMonthNames = selectYear
                        ? HwLunarUtils.listChangeGroup(lunarYearMonths.get(lunarYear))
                        : HwLunarUtils.LUNAR_MONTH;
                displayMonthNames = currentMonthNames;

                Map<String, List<String>> yearMonthToDays = lunarDataOperate.getLunarYearMonthToDays();

                Map<Integer, String> indexYearMonth = lunarDataOperate.getAllIndexLunarYearMonth();

                Map<String, Integer> yearMonthIndex = lunarDataOperate.getAllLunarYearMonthIndex();

                if (yearMonthToDays == null || indexYearMonth == null || yearMonthIndex == null) {
                    HnLogger.error(TAG, "yearMonthToDays || indexYearMonth || yearMonthIndex is null");
                } else {
                    currentMonthDays = selectYear
                            ? HwLunarUtils.listChangeGroup(yearMonthToDays.get(lunarYear + lunarMonthName))
                            : HwLunarUtils.LUNAR_DAY;
                }
                displayDayNames = currentMonthDays;

                // 年份列最后一项为"-- --"
                String[] displayValues = new String[maxYear - DEFAULT_START_YEAR + 1];
                // Example with maxYear 2026: 127 labels, where entries 0..125 come from
                // yearNumberStrings[2..127] and entry 126 is "-- --". This lines up with the
                // column's 1900..2026 range.
                for (int i = 0; i < maxYear - DEFAULT_START_YEAR; i++) {
                    displayValues[i] = yearNumberStrings[i + 2];
                }
                displayValues[maxYear - DEFAULT_START_YEAR] = "-- --";

                yearPicker.setDisplayedValues(null);
                // 设置年份的最小值
                yearPicker.setMinValue(DEFAULT_START_YEAR);
                // 设置年份的最大值
                yearPicker.setMaxValue(maxYear);
                yearPicker.setDisplayedValues(displayValues);
                yearPicker.setValue(lunarDataIndex);
                yearPicker.setWrapSelectorWheel(false);

                // Linear search for the month name. Its position + 1 becomes the column value,
                // because this column is 1-based.
                int monthIndex = 0;
                while (monthIndex < currentMonthNames.length
                        && !lunarMonthName.equals(currentMonthNames[monthIndex])) {
                    monthIndex++;
                }

                monthPicker.setDisplayedValues(null);
                monthPicker.setMinValue(1);
                monthPicker.setMaxValue(currentMonthNames.length);
                monthPicker.setValue(monthIndex + 1);
                monthPicker.setDisplayedValues(currentMonthNames);
                monthPicker.setWrapSelectorWheel(true);

                int dayIndex = 0;
                while (dayIndex < currentMonthDays.length && !lunarDayName.equals(currentMonthDays[dayIndex])) {
                    dayIndex++;
                }

                dayPicker.setDisplayedValues(null);
                dayPicker.setMinValue(1);
                dayPicker.setMaxValue(currentMonthDays.length);
                dayPicker.setValue(dayIndex + 1);
                dayPicker.setDisplayedValues(currentMonthDays);
                dayPicker.setWrapSelectorWheel(true);
            } else {
                // The year-less lunar state uses the generic LUNAR_MONTH and LUNAR_DAY lists, and
                // it records the positions as monthDisplayValueIndex and dayDisplayValueIndex.
                yearNumberStrings = lunarDataOperate.getAllLunarNumberYearStrings();
                String[] displayValues = new String[maxYear - DEFAULT_START_YEAR + 1];
                for (int i = 0; i < maxYear - DEFAULT_START_YEAR; i++) {
                    displayValues[i] = yearNumberStrings[i + 2];
                }
                displayValues[maxYear - DEFAULT_START_YEAR] = "-- --";

                currentMonthNames = HwLunarUtils.LUNAR_MONTH;
                currentMonthDays = HwLunarUtils.LUNAR_DAY;

                displayMonthNames = currentMonthNames;
                displayDayNames = currentMonthDays;

                yearPicker.setDisplayedValues(null);
                // 设置年份的最小值
                yearPicker.setMinValue(DEFAULT_START_YEAR);
                // 设置年份的最大值
                yearPicker.setMaxValue(maxYear);
                yearPicker.setDisplayedValues(displayValues);
                yearPicker.setValue(maxYear + 1);
                yearPicker.setWrapSelectorWheel(false);

                int monthIndex = 0;
                while (monthIndex < currentMonthNames.length
                        && !lunarMonthName.equals(currentMonthNames[monthIndex])) {
                    monthIndex++;
                }

                monthDisplayValueIndex = monthIndex + 1;
                monthPicker.setDisplayedValues(null);
                monthPicker.setMinValue(1);
                monthPicker.setMaxValue(currentMonthNames.length);
                monthPicker.setValue(monthDisplayValueIndex);
                monthPicker.setDisplayedValues(currentMonthNames);
                monthPicker.setWrapSelectorWheel(true);

                int dayIndex = 0;
                while (dayIndex < currentMonthDays.length && !lunarDayName.equals(currentMonthDays[dayIndex])) {
                    dayIndex++;
                }

                dayDisplayValueIndex = dayIndex + 1;
                dayPicker.setDisplayedValues(null);
                dayPicker.setMinValue(1);
                dayPicker.setMaxValue(currentMonthDays.length);
                dayPicker.setValue(dayDisplayValueIndex);
                dayPicker.setDisplayedValues(currentMonthDays);
                dayPicker.setWrapSelectorWheel(true);
            }
        } else {
            // Full-range lunar mode. currentDate is first clamped to the range the lunar data
            // covers, and the flags remember whether it sits at either end so wrapping can be
            // turned off there.
            boolean atStartDate = false;
            boolean atEndDate = false;
            Calendar minDate = HwLunarDataOperate.getMinWesternDate();
            Calendar maxDate = HwLunarDataOperate.getMaxWesternDate();

            if (currentDate.before(minDate)) {
                currentDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH),
                        minDate.get(Calendar.DATE));
                atStartDate = true;
            }

            if (currentDate.after(maxDate)) {
                currentDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH),
                        maxDate.get(Calendar.DATE));
                atEndDate = true;
            }

            updateLunarDate();

            String laYue = context.getString(R.string.la_yue);
            String laYue1 = context.getString(R.string.la_yue1);
            if (laYue.equals(lunarMonthName)) {
                lunarMonthName = laYue1;
            }
            String runYue = context.getString(R.string.run_yue);
            String runYue1 = context.getString(R.string.run_yue1);
            if (lunarMonthName.length() == 3 && runYue.equals(lunarMonthName.substring(0, 1))) {
                lunarMonthName = lunarMonthName.replace(runYue, runYue1);
            }

            Map<String, Integer> yearIndex = lunarDataOperate.getAllLunarYearWesternYear();

            int lunarDataIndex = (Integer) yearIndex.get(lunarYear);

            // Data loads again only on a lunar year change, the same rule as in restricted mode.
            if (lastLunarYear == null || !lastLunarYear.equals(lunarYear)) {
                lunarDataOperate.loadData(lunarDataIndex);
            }

            Map<String, Integer> lunarYearIndex = lunarDataOperate.getAllLunarYearIndex();

            int lunarIndex;
            if (lunarYearIndex != null) {
                lunarIndex = lunarYearIndex.get(lunarYear).intValue();
            } else {
                lunarIndex = 0;
            }

            yearDisplayStrings = lunarDataOperate.getAllYearStrings();
            yearNumberStrings = lunarDataOperate.getAllLunarNumberYearStrings();

            SparseArray<String> yearWesternYear = lunarDataOperate.getAllWesternYearlunarYear();

            // Adjacent lunar years are found through their Western years ±1. Their month lists
            // feed the wrap-around window.
            String lunarPrevYear = yearWesternYear.get(lunarDataIndex - 1);
            String lunarNextYear = yearWesternYear.get(lunarDataIndex + 1);

            Map<String, List<String>> lunarYearMonths = lunarDataOperate.getAllLunarYearToMonths();

            if (lastLunarYear == null || !lastLunarYear.equals(lunarYear)) {
                currentMonthNames = HwLunarUtils
                        .listChangeGroup(lunarYearMonths.get(lunarYear));
                previousYearMonthNames = HwLunarUtils
                        .listChangeGroup(lunarYearMonths.get(lunarPrevYear));
                nextYearMonthNames = HwLunarUtils
                        .listChangeGroup(lunarYearMonths.get(lunarNextYear));
            }

            // If any of the three month lists is empty, the picker falls back to Western mode by
            // setting isWestern and unchecking the switch. Rendering still continues in this call.
            if (currentMonthNames.length == 0
                    || previousYearMonthNames.length == 0
                    || nextYearMonthNames.length == 0) {
                HnLogger.warning(TAG, "mCurrentYearMonths maybe not found ");
                isWestern = true;
                lunarSwitch.setChecked(false);
            }

            int currYearMonthIndex = HwLunarUtils.findIndex(lunarMonthName, currentMonthNames);

            // HwDatePickerUtils.getDisplayStrings receives the current month index and the three
            // year lists, and its result becomes the month labels that onPickerValueChanged later
            // reads back.
            displayMonthNames = HwDatePickerUtils.getDisplayStrings(currYearMonthIndex, currentMonthNames,
                    previousYearMonthNames, nextYearMonthNames);

            Map<String, List<String>> yearMonthToDays = lunarDataOperate.getLunarYearMonthToDays();

            Map<Integer, String> indexYearMonth = lunarDataOperate.getAllIndexLunarYearMonth();

            Map<String, Integer> yearMonthIndex = lunarDataOperate.getAllLunarYearMonthIndex();

            if (yearMonthToDays == null || indexYearMonth == null || yearMonthIndex == null) {
                HnLogger.error(TAG, "yearMonthToDays || indexYearMonth || yearMonthIndex is null");
            } else {
                // Year-month indices are consecutive, so ±1 gives the previous and next months'
                // keys. Their day lists feed the day column window.
                int currentYearMonthIndex = yearMonthIndex.get(lunarYear + "_" + lunarMonthName);

                String lastYearMonth = HwLunarUtils
                        .changeLunarYearMonth(indexYearMonth.get(currentYearMonthIndex - 1));

                String nextYearMonth = HwLunarUtils
                        .changeLunarYearMonth(indexYearMonth.get(currentYearMonthIndex + 1));

                // Day lists are rebuilt only when the year-month key changes. An empty list
                // triggers the same Western fallback as for months.
                if (lastLunarYearMonth == null || !lastLunarYearMonth.equals(lunarYear + lunarMonthName)) {
                    currentMonthDays = HwLunarUtils.listChangeGroup(yearMonthToDays.get(lunarYear + lunarMonthName));
                    previousMonthDays = HwLunarUtils.listChangeGroup(yearMonthToDays.get(lastYearMonth));
                    nextMonthDays = HwLunarUtils.listChangeGroup(yearMonthToDays.get(nextYearMonth));
                }

                if (currentMonthDays.length == 0
                        || previousMonthDays.length == 0
                        || nextMonthDays.length == 0) {
                    HnLogger.warning(TAG, "mCurrentMonthDays maybe not found ");
                    isWestern = true;
                    lunarSwitch.setChecked(false);
                }
            }
            int currMonthDayIndex = HwLunarUtils.findIndex(lunarDayName, currentMonthDays);

            displayDayNames = HwDatePickerUtils.getDisplayStrings(currMonthDayIndex, currentMonthDays,
                    previousMonthDays, nextMonthDays);

            // At either end of the lunar data, getTwoMinList or getTwoMaxList trims the year
            // names. lunarIndex is then searched again, because positions shift in the shorter
            // list.
            if (atStartDate) {
                String[] dataDisplayStrings = yearDisplayStrings;
                String[] dataNumberStrings = yearNumberStrings;
                ArrayList<String> yearsValuesList = new ArrayList<>(10);
                ArrayList<String> yearsNumbersList = new ArrayList<>(10);
                HwLunarUtils.getTwoMinList(lunarIndex, dataDisplayStrings, dataNumberStrings, yearsValuesList,
                        yearsNumbersList);
                String[] yearsValues = new String[yearsValuesList.size()];
                String[] yearsNumbers = new String[yearsValuesList.size()];
                int size = yearsValuesList.size();
                for (int i = 0; i < size; i++) {
                    yearsValues[i] = yearsValuesList.get(i);
                    yearsNumbers[i] = yearsNumbersList.get(i);
                }

                yearNumberStrings = yearsNumbers;
                yearDisplayStrings = yearsValues;
                lunarIndex = HwLunarUtils.findIndex(lunarYear, yearsValues);

                yearPicker.setDisplayedValues(null);
                yearPicker.setMinValue(0);
                yearPicker.setMaxValue(yearDisplayStrings.length - 1);
                yearPicker.setWrapSelectorWheel(false);
            } else if (atEndDate) {
                String[] dataDisplayStrings = yearDisplayStrings;
                String[] dataNumberStrings = yearNumberStrings;
                ArrayList<String> yearsValuesList = new ArrayList<>(10);
                ArrayList<String> yearsNumbersList = new ArrayList<>(10);
                HwLunarUtils.getTwoMaxList(lunarIndex, dataDisplayStrings, dataNumberStrings, yearsValuesList,
                        yearsNumbersList);
                String[] yearsValues = new String[yearsValuesList.size()];
                String[] yearsNumbers = new String[yearsValuesList.size()];
                int size = yearsValuesList.size();
                for (int i = 0; i < size; i++) {
                    yearsValues[i] = yearsValuesList.get(i);
                    yearsNumbers[i] = yearsNumbersList.get(i);
                }

                yearNumberStrings = yearsNumbers;
                yearDisplayStrings = yearsValues;
                lunarIndex = HwLunarUtils.findIndex(lunarYear, yearsValues);

                yearPicker.setDisplayedValues(null);
                // 设置年份的最小值
                yearPicker
                        .setMinValue(0);
                // 设置年份的最大值
                yearPicker
                        .setMaxValue(yearDisplayStrings.length - 1);
                yearPicker.setWrapSelectorWheel(false);
            } else {
                yearPicker.setDisplayedValues(null);
                // 设置年份的最小值
                yearPicker
                        .setMinValue(0);
                // 设置年份的最大值
                yearPicker
                        .setMaxValue(yearDisplayStrings.length - 1);
                yearPicker.setWrapSelectorWheel(false);
            }

            // Months and days are trimmed the same way at the range ends, and the current
            // positions are searched again in the trimmed arrays.
            if (atStartDate) {
                displayMonthNames = HwLunarUtils
                        .getMinDisplayStrings(currYearMonthIndex,
                                displayMonthNames);
                currYearMonthIndex = HwLunarUtils.findIndex(lunarMonthName,
                        displayMonthNames);

                monthPicker.setDisplayedValues(null);
                monthPicker.setMinValue(0);
                monthPicker.setMaxValue(displayMonthNames.length - 1);
                monthPicker.setWrapSelectorWheel(false);
            } else if (atEndDate) {
                displayMonthNames = HwLunarUtils
                        .getMaxDisplayStrings(currYearMonthIndex,
                                displayMonthNames);
                currYearMonthIndex = HwLunarUtils.findIndex(lunarMonthName,
                        displayMonthNames);

                monthPicker.setDisplayedValues(null);
                monthPicker.setMinValue(0);
                monthPicker.setMaxValue(displayMonthNames.length - 1);
                monthPicker.setWrapSelectorWheel(false);
            } else {
                monthPicker.setDisplayedValues(null);
                monthPicker.setMinValue(0);
                monthPicker.setMaxValue(displayMonthNames.length - 1);
                monthPicker.setWrapSelectorWheel(true);
            }

            if (atStartDate) {
                displayDayNames = HwLunarUtils.getMinDisplayStrings(currMonthDayIndex,
                        displayDayNames);
                currMonthDayIndex = HwLunarUtils.findIndex(lunarDayName, displayDayNames);
                dayPicker.setDisplayedValues(null);
                dayPicker.setMinValue(0);
                dayPicker.setMaxValue(displayDayNames.length - 1);
                dayPicker.setWrapSelectorWheel(false);
            } else if (atEndDate) {
                displayDayNames = HwLunarUtils.getMaxDisplayStrings(currMonthDayIndex,
                        displayDayNames);
                currMonthDayIndex = HwLunarUtils.findIndex(lunarDayName, displayDayNames);
                dayPicker.setDisplayedValues(null);
                dayPicker.setMinValue(0);
                dayPicker.setMaxValue(displayDayNames.length - 1);
                dayPicker.setWrapSelectorWheel(false);
            } else {
                dayPicker.setDisplayedValues(null);
                dayPicker.setMinValue(0);
                dayPicker.setMaxValue(displayDayNames.length - 1);
                dayPicker.setWrapSelectorWheel(true);
            }

            // 在数据起始处隐藏超出范围的年份
            String[] displayValues = yearNumberStrings.clone();
            // Example: lunar year 1900 at index 2 blanks entries 0 and 1, and 1901 at index 3
            // blanks entry 1. Labels are blanked while their column values stay the same.
            if (lunarCalendar.getLunarYearNum() == DEFAULT_START_YEAR
                    && lunarIndex == 2) {
                displayValues[0] = "";
                displayValues[1] = "";
            } else if (lunarCalendar.getLunarYearNum() == DEFAULT_START_YEAR + 1
                    && lunarIndex == 3) {
                displayValues[1] = "";
            } else {
                HnLogger.warning(TAG, "no need to hide year.");
            }
            yearPicker.setDisplayedValues(displayValues);
            yearPicker.setValue(lunarIndex);

            Locale locales = Locale.getDefault();
            String country = locales.getCountry();
            String[] delLastYear = displayDayNames.clone();
            String[] delLastYearMonth = displayMonthNames.clone();
            // In lunar year 1900, copies of the labels are edited. Day entry 28 is blanked on
            // month 1 day 2, and month entries 11 and 12 are blanked in months 1 and 2, only when
            // the arrays are long enough.
            if (lunarCalendar.getLunarYearNum() == DEFAULT_START_YEAR) {
                if (lunarCalendar.getLunarMonthNum() == 1 && lunarCalendar.getLunarDayNum() == 2) {
                    int indexThirty = 28;
                    if (delLastYear.length > 28) {
                        delLastYear[indexThirty] = "";
                    }
                }
                if (lunarCalendar.getLunarMonthNum() == 1 || lunarCalendar.getLunarMonthNum() == 2) {
                    if (delLastYearMonth.length > 12) {
                        delLastYearMonth[11] = "";
                        delLastYearMonth[12] = "";
                    }
                }
            }
            // Both upper and lower case country codes are accepted for HK, TW and MO.
            boolean hong = "hk".equals(country) || "HK".equals(country);

            boolean tw = "tw".equals(country) || "TW".equals(country);

            boolean mo = TextUtils.equals("MO", country) || TextUtils.equals("mo", country);

            if (hong || tw || mo) {
                // 港澳台地区将腊月、闰月换回另一种写法显示
                String[] dataMonths = delLastYearMonth.clone();
                // The substitution runs on a copy, so displayMonthNames keeps the normalised names
                // that onPickerValueChanged compares against the lunar data.
                for (int i = 0; i < delLastYearMonth.length; i++) {
                    if (dataMonths[i].equals(laYue1)) {
                        dataMonths[i] = laYue;
                    } else if (dataMonths[i].length() == 3
                            && runYue1.equals(dataMonths[i].substring(0, 1))) {
                        dataMonths[i] = dataMonths[i].replace(runYue1,
                                runYue);
                    }
                }
                monthPicker.setDisplayedValues(dataMonths);
            } else {
                monthPicker.setDisplayedValues(delLastYearMonth);
            }

            String[] displayValDays = delLastYear.clone();
            // Values are set after the labels, so each column's position refers to the arrays
            // bound just above.
            monthPicker.setValue(currYearMonthIndex);

            dayPicker.setDisplayedValues(displayValDays);
            dayPicker.setValue(currMonthDayIndex);
            // Recording these here lets the next call skip loadData and the rebuild of the
            // neighbour lists.
            lastLunarYear = lunarYear;
            lastLunarYearMonth = lunarYear + lunarMonthName;
        }
    }

    /**
     * Text appended to column announcements. In lunar mode it is the full lunar date, or only
     * month and day when no year is selected. In Western mode it is year and month when a year is
     * selected, otherwise the date without a year.
     */
    private String getShowString() {
        String str;
        if (!isWestern) {
            if (selectYear) {
                str = getWholeLunarStrings();
            } else {
                str = lunarMonthName + lunarDayName;
            }
        } else {
            int flag = selectYear
                    ? DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                    : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
            long time = currentDate.getTimeInMillis();
            str = DateUtils.formatDateTime(context, time, flag);
        }
        return str;
    }

    /**
     * Returns "" when lunarYear is null or does not split into exactly two parts on the year
     * character. For a name shaped like A + character + B, the result is B + character + month
     * name + day name.
     */
    private String getWholeLunarStrings() {
        String str1 = "";
        if (lunarYear == null) {
            return str1;
        }
        String[] lunarYears = lunarYear.split("年");

        if (lunarYears.length != 2) {
            return str1;
        } else {
            str1 = lunarYears[1] + "年" + lunarMonthName + lunarDayName;
        }
        return str1;
    }

    /**
     * Month value remembered for the year-less selection. In Gregorian mode it is a 0-based month;
     * in restricted lunar mode it is a 1-based column position.
     */
    private int monthDisplayValueIndex;

    /**
     * Only this view's own date text is added, and returning true means the child columns are not
     * visited for this event.
     */
    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        onPopulateAccessibilityEvent(event);
        return true;
    }

    /**
     * Only this view's own state is restored. The child columns are rebuilt from the restored date
     * by onRestoreInstanceState.
     */
    @Override
    protected final void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    /**
     * With no year selected this returns the stored day index. In restricted lunar mode that is a
     * column position, not a Gregorian day.
     */
    public int getDayOfMonth() {
        return selectYear ? currentDate.get(Calendar.DAY_OF_MONTH) : dayDisplayValueIndex;
    }

    public String getDisplayedString() {
        if (!isWestern) {
            return getWholeLunarStrings();
        }
        return "";
    }

    /**
     * With no year selected this returns the stored month index. It is 0-based in Gregorian mode
     * and 1-based in restricted lunar mode.
     */
    public int getMonth() {
        return selectYear ? currentDate.get(Calendar.MONTH) : monthDisplayValueIndex;
    }

    public String[] getShortMonthDays() {
        return shortMonthDays;
    }

    public String[] getShortMonths() {
        return shortMonths;
    }

    /**
     * isShown also requires every ancestor to be visible, not just the column container.
     */
    public boolean getSpinnersShown() {
        return pickersContainer.isShown();
    }

    public int getYear() {
        return currentDate.get(Calendar.YEAR);
    }

    /**
     * Re-applies the layout, then tells each column to adjust its item count for phone landscape.
     * Pads always pass false.
     */
    public final void refreshLayout() {
        updateLayout();
        boolean landscape = !isPadDevice
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        dayPicker.updateSelectorItemCount(landscape);
        monthPicker.updateSelectorItemCount(landscape);
        yearPicker.updateSelectorItemCount(landscape);
    }

    @Override
    public final boolean isEnabled() {
        return enabledFlag;
    }

    /**
     * Sets, clamps and renders the date, then stores the listener used by notifyDateChanged.
     * Passing null leaves no listener.
     */
    public final void init(int year, int month, int dayOfMonth, YearMonthPickerDialog listener) {
        currentDate.set(year, month, dayOfMonth);
        clampCurrentDate();
        updateSpinnerValues();
        dateChangedListener = listener;
    }

    public final boolean isLunarSwitchAvailable() {
        return lunarSupported && HwDatePickerUtils.isChineseRegion(context);
    }

    public final boolean isSelectYear() {
        return selectYear;
    }

    public final boolean isShowAllYears() {
        return showAllYears;
    }

    public final boolean isSupportLunarSwitch() {
        return lunarSupported;
    }

    /**
     * Locale-dependent calendars and labels are rebuilt only when the locale actually changed.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setCurrentLocale(newConfig.locale);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public final void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (event == null) {
            return;
        }
        super.onPopulateAccessibilityEvent(event);
        long time = currentDate.getTimeInMillis();
        String text = DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        event.getText().add(text);
    }

    /**
     * States of any other type are ignored, including the super state they carry. The restored
     * date is clamped again, because the range may differ from when it was saved.
     */
    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof HwSavedState)) {
            return;
        }
        HwSavedState savedState = (HwSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        int year = HwSavedState.yearOf(savedState);
        int month = HwSavedState.monthOf(savedState);
        int day = HwSavedState.dayOf(savedState);
        currentDate.set(year, month, day);
        clampCurrentDate();
        updateSpinnerValues();
    }

    /**
     * getMonth and getDayOfMonth return the stored indices when no year is selected, so those
     * indices are saved. On restore they are written into currentDate as month and day.
     */
    @Override
    protected final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new HwSavedState(superState, getYear(), getMonth(), getDayOfMonth(), 0);
    }

    public final boolean isWestern() {
        return isWestern;
    }

    public void setDayDisplayValueIndex(int index) {
        dayDisplayValueIndex = index;
    }

    /**
     * Does nothing when the state is unchanged. Otherwise the enabled state is passed to all three
     * columns, and enabledFlag backs isEnabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabledFlag == enabled) {
            return;
        }
        super.setEnabled(enabled);
        dayPicker.setEnabled(enabled);
        monthPicker.setEnabled(enabled);
        yearPicker.setEnabled(enabled);
        enabledFlag = enabled;
    }

    @Override
    public void setHapticFeedbackEnabled(boolean hapticFeedbackEnabled) {
        super.setHapticFeedbackEnabled(hapticFeedbackEnabled);
        // Each column is checked for null, so a call made before the constructor has looked them
        // up only updates this view.
        if (dayPicker != null && monthPicker != null && yearPicker != null) {
            dayPicker.setHapticFeedbackEnabled(hapticFeedbackEnabled);
            monthPicker.setHapticFeedbackEnabled(hapticFeedbackEnabled);
            yearPicker.setHapticFeedbackEnabled(hapticFeedbackEnabled);
        }
    }

    public void setHorizonPadding(int padding) {
        if (pickersContainer instanceof HwCardLinearLayout) {
            ((HwCardLinearLayout) pickersContainer).setHorizonPadding(padding);
        }
    }

    /**
     * Only stores the flag and, when restricting, sets maxYear to currentYear + 1. The columns
     * change on the next updateSpinnerValues, for example through init.
     */
    public void setIsShowAllYears(boolean showAllYears) {
        this.showAllYears = showAllYears;
        if (!showAllYears) {
            maxYear = currentYear + 1;
        }
    }

    /**
     * Picks the landscape or portrait dimension resources for the lunar row and the switch, and
     * writes them into their existing layout params.
     */
    public void setLunarHeightForDialogLandscape(boolean landscape) {
        Resources res = context.getResources();
        if (res == null) {
            return;
        }
        int lunarHeight;
        float switchHeight;
        if (landscape) {
            lunarHeight = (int) res.getDimension(R.dimen.hwdatepicker_lunar_height_land);
            switchHeight = res.getDimension(R.dimen.hwdatepicker_alert_dialog_switch_height_land);
        } else {
            lunarHeight = (int) res.getDimension(R.dimen.hwdatepicker_lunar_height);
            switchHeight = res.getDimension(R.dimen.hwdatepicker_alert_dialog_switch_height);
        }
        lunarOrWesternLayout.getLayoutParams().height = lunarHeight;
        lunarSwitch.getLayoutParams().height = (int) switchHeight;
    }

    /**
     * Only changes the switch. The switch's change listener decides how the mode and the columns
     * follow.
     */
    public void setLunarOrWestern(boolean isLunar) {
        lunarSwitch.setChecked(isLunar);
    }

    public void setMonthDisplayValueIndex(int index) {
        monthDisplayValueIndex = index;
    }

    public void setSelectYear(boolean selectYear) {
        this.selectYear = selectYear;
    }

    public void setSpinnersSelectorPaintColor(int color) {
        yearPicker.setSelectorPaintColor(color);
        monthPicker.setSelectorPaintColor(color);
        dayPicker.setSelectorPaintColor(color);
    }

    public void setVibrationEnabled(boolean vibrationEnabled) {
        if (yearPicker != null) {
            yearPicker.setVibrationEnabled(vibrationEnabled);
        }
        if (monthPicker != null) {
            monthPicker.setVibrationEnabled(vibrationEnabled);
        }
        if (dayPicker != null) {
            dayPicker.setVibrationEnabled(vibrationEnabled);
        }
    }

    /**
     * Stores the flag only. Hiding the lunar row at construction already happened using the
     * initial true value, and updateLayout reads the new value on its next run.
     */
    public void setmIsSupportLunarSwitch(boolean supportLunarSwitch) {
        lunarSupported = supportLunarSwitch;
    }

    /**
     * In the Chinese region with lunar support, the mode is stored and the switch is synced to it.
     * In the Chinese region without support only the mode is stored, and elsewhere Western mode is
     * forced.
     */
    public void setmIsWestern(boolean western) {
        if (HwDatePickerUtils.isChineseRegion(context) && lunarSupported) {
            isWestern = western;
            setLunarOrWestern(!western);
        } else if (HwDatePickerUtils.isChineseRegion(context)) {
            isWestern = western;
        } else {
            isWestern = true;
        }
    }

    public void setmModuleColor(int color) {
        setSpinnersSelectorPaintColor(color);
    }

    /**
     * Saved year, month and day for configuration changes. writeToParcel and the Parcel
     * constructor must use the same order: year, month, day.
     */
    private static class HwSavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<HwSavedState> CREATOR = new Parcelable.Creator<HwSavedState>() {
            @Override
            public HwSavedState createFromParcel(Parcel source) {
                return new HwSavedState(source, 0);
            }

            @Override
            public HwSavedState[] newArray(int size) {
                return new HwSavedState[size];
            }
        };

        private final int mYear;

        private final int mMonth;

        private final int mDay;

        /**
         * The extra int parameter is ignored. Both package-visible constructors just delegate to
         * the private ones.
         */
        HwSavedState(Parcel source, int unused) {
            this(source);
        }

        HwSavedState(Parcelable superState, int year, int month, int day, int unused) {
            this(superState, year, month, day);
        }

        private HwSavedState(Parcelable superState, int year, int month, int day) {
            super(superState);
            mYear = year;
            mMonth = month;
            mDay = day;
        }

        private HwSavedState(Parcel source) {
            super(source);
            mYear = source.readInt();
            mMonth = source.readInt();
            mDay = source.readInt();
        }

        static int dayOf(HwSavedState state) {
            return state.mDay;
        }

        static int monthOf(HwSavedState state) {
            return state.mMonth;
        }

        static int yearOf(HwSavedState state) {
            return state.mYear;
        }

        /**
         * A null destination writes nothing, not even the super state.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (dest != null) {
                super.writeToParcel(dest, flags);
                dest.writeInt(mYear);
                dest.writeInt(mMonth);
                dest.writeInt(mDay);
            }
        }
    }
}
