/*
 * Shows a date dialog that keeps the selection in one LunarDate, which carries both solar and
 * lunar fields, and uses either a DatePicker or a MonthPicker as the wheel. The constructor styles
 * the window, stores the flags and calls initData. initData seeds the LunarDate from the given
 * millis, inflates contentView, and wires the switch, the buttons and the picker; show() then
 * installs that view. onDateChanged takes picker changes and rewrites the LunarDate and the title,
 * while onPositiveClick converts the selection to solar millis, hands them to
 * OnDateSelectedListener and dismisses. The western flag decides which half of LunarDate is
 * written, and noYear replaces the year with a placeholder.
 */
package com.hihonor.calendar.myday.view;

import android.content.res.Configuration;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import app.log.ActionDispatcher;
import app.log.ClickHandler;
import app.log.RatingBundleParser;
import com.android.calendar.event.DispatchClickListener;
import com.android.calendar.hap.LunarDate;
import com.android.calendar.PriorityRowClickListener;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.myday.review.ReviewSettingToggleDispatcher;
import com.hihonor.calendar.widget.event.DatePickerUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import buttonstyle.ButtonStyleHelper;
import calendar.lunar.LunarTextCache;

import java.util.Calendar;

/**
 * unified date selection dialog.
 *
 */
public final class DatePickerDialog extends AlertDialog {
    /**
     * Placeholder year stored when the year is hidden; onPositiveClick still reports millis built
     * from it, together with isNoYear.
     */
    private static final int DEFAULT_NO_YEAR = 1904;
    /**
     * Range that initData clamps lunar dates to: a year before 1910 becomes lunar 1910-1-1, and a
     * year after 2100 becomes lunar 2100-12-29.
     */
    private static final int MIN_LUNAR_YEAR = 1910;
    private static final int MAX_LUNAR_YEAR = 2100;
    /**
     * DateUtils.formatDateTime flags for the western title; formatDateText uses FLAG_WESTERN_Y_M_D
     * when noYear is true and FLAG_WESTERN_MONTH otherwise.
     */
    private static final int FLAG_WESTERN_MONTH = 22;
    private static final int FLAG_WESTERN_Y_M_D = 24;
    /**
     * Compared with the day in lunar no-year mode: lunar day 30 takes its year from
     * LunarTextCache.getLunarYearStart instead of DEFAULT_NO_YEAR.
     */
    private static final int YEAR_START_POSITION_IN_CYCLE = 30;
    private static final String TAG = "DatePickerDialog";
    /**
     * Application context taken from the activity and used for inflating, resources and
     * formatting; the dialog itself is built on the activity.
     */
    private final Context context;
    private final DatePickerDialog.OnDateSelectedListener listener;
    /**
     * The single selection state. Western mode writes its solar fields and lunar mode its lunar
     * fields, and onPositiveClick converts lunar to solar before reporting.
     */
    private LunarDate lunarDate;
    private View contentView;
    private HwTextView titleView;
    private View yearMonthLayout;
    private MonthPicker monthPicker;
    private DatePicker datePicker;
    private LinearLayout lunarOrWesternLayout;
    private HwSwitch lunarSwitch;
    private HwTextView positiveButton;
    private HwTextView negativeButton;
    /**
     * True for the western calendar; it starts as !isLunar and changes only through setLunarMode.
     */
    private boolean western = true;
    private boolean useDatePicker;
    /**
     * Indicates whether to display the lunar calendar switch.
     */
    private boolean showLunarSwitch = true;
    /**
     * The birth year is 1904. If true, the year is not displayed.
     * false indicates that the year is displayed.
     */
    private boolean noYear = false;

    /**
     * create datepicker dialog.
     *
     * @param activity Returns the activity of the application.
     * @param useDatePicker If true, use datepickerview, else use monthpicker
     * @param listener Returns a listener for the selection.
     * @param selectTimeMillis current time millions.
     * @param noYear If true，Show only the month and day, not the year
     * @param isLunar If true，Displays lunar calendar, otherwise it does not
     */
    public DatePickerDialog(Activity activity, boolean useDatePicker,
        final OnDateSelectedListener listener, long selectTimeMillis,
        boolean noYear, boolean isLunar) {
        super(activity, R.style.Widget_Magic_HwDatePickerDialogStyle);
        Window window = this.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.Widget_Magic_HwDatePickerDialogAnim);
        }
        // The fields are set before initData because initData reads western, noYear and
        // useDatePicker to seed the date and choose the picker.
        this.context = activity.getApplicationContext();
        this.listener = listener;
        this.useDatePicker = useDatePicker;
        this.noYear = noYear;
        this.western = !isLunar;

        initData(selectTimeMillis);
    }

    /**
     * Called when the date picker value changes.
     *
     * @param dialog the dialog showing the picker
     * @param year selected year
     * @param month selected month index
     * @param day selected day
     * @param isYearToggle true if the year is shown
     */
    public static void onDateChanged(DatePickerDialog dialog, int year, int month, int day,
        boolean isYearToggle) {
        // Logs the raw picker values, with !western appended after the isLunar label.
        ActionDispatcher.logBoolean(TAG,
            new StringBuilder("mBirthDatePicker.onDateChanged:").append(year).append("-").append(month).append("-")
                .append(day).append(",isYearToggle=").append(isYearToggle).append(",isLunar:"),
            !dialog.western);
        // A hidden year toggle means no year. The year is replaced by DEFAULT_NO_YEAR, or, in
        // lunar mode with day 30, by getLunarYearStart on the picker's month index.
        dialog.noYear = !isYearToggle;
        if (!isYearToggle) {
            if (!dialog.western && day == YEAR_START_POSITION_IN_CYCLE) {
                year = LunarTextCache.getLunarYearStart(month);
            } else {
                year = DEFAULT_NO_YEAR;
            }
        }
        // Guards against a call made before a LunarDate exists.
        if (dialog.lunarDate == null) {
            dialog.lunarDate = new LunarDate();
        }
        if (!dialog.western) {
            // The lunar picker counts the leap month as its own entry, so the index is mapped
            // back. If getLeapMonthOfLunar returns 4, index 4 gives lunarMonth 4 with the leap
            // flag, index 5 gives lunarMonth 5, and index 2 gives lunarMonth 3; a return of 0
            // shifts nothing.
            int leapMonth = LunarDate.getLeapMonthOfLunar(year);
            boolean isLeapMonth;
            if (leapMonth != 0 && leapMonth == month) {
                month--;
                isLeapMonth = true;
            } else {
                isLeapMonth = false;
                if (leapMonth != 0 && leapMonth < month) {
                    month--;
                }
            }
            LunarDate date = dialog.lunarDate;
            date.lunarYear = year;
            date.lunarMonth = month + 1;
            date.lunarDay = day;
            date.lunarLeapMonth = isLeapMonth;
        } else {
            // Western mode stores the 0-based picker month as 1-based and recomputes the millis,
            // so formatDateText and onPositiveClick see the new date.
            LunarDate date = dialog.lunarDate;
            date.solarYear = year;
            date.solarMonth = month + 1;
            date.solarDay = day;
            date.solarToMillis();
        }
        // The title is rebuilt on every change from the updated LunarDate.
        dialog.titleView.setText(dialog.formatDateText());
    }

    /**
     * Toggles the lunar switch.
     *
     * @param dialog the dialog owning the switch
     */
    public static void toggleLunarSwitch(DatePickerDialog dialog) {
        HwSwitch lunarSwitch = dialog.lunarSwitch;
        // Does nothing when the layout had no lunar switch.
        if (lunarSwitch != null) {
            lunarSwitch.setChecked(!lunarSwitch.isChecked());
        }
    }

    /**
     * Package-level accessors expose the private state to other classes in this package without
     * making the fields visible.
     */
    static boolean isWestern(DatePickerDialog dialog) {
        return dialog.western;
    }

    static LunarDate getLunarDate(DatePickerDialog dialog) {
        return dialog.lunarDate;
    }

    static HwTextView getTitleView(DatePickerDialog dialog) {
        return dialog.titleView;
    }

    /**
     * Changes only the flag; the LunarDate year and the title stay as they are.
     */
    static void setNoYear(DatePickerDialog dialog, boolean noYear) {
        dialog.noYear = noYear;
    }

    static String getDateText(DatePickerDialog dialog) {
        return dialog.formatDateText();
    }

    /**
     * Runs from the constructor; show(), onDateChanged and formatDateText rely on the LunarDate,
     * contentView and titleView it sets.
     */
    private void initData(long selectTimeMillis) {
        lunarDate = new LunarDate();
        Calendar recordCalendar = Calendar.getInstance();
        recordCalendar.setTimeInMillis(selectTimeMillis);
        int recordFullYear = recordCalendar.get(Calendar.YEAR);
        // Only a lunar date with a year is clamped and set through lunar conversion. Western or
        // no-year dates take their solar fields from the millis, and lunar fields are derived from
        // them in lunar mode.
        if (!western && !noYear) {
            if (recordFullYear < MIN_LUNAR_YEAR) {
                lunarDate.set(MIN_LUNAR_YEAR, 1, 1, false, false);
            } else if (recordFullYear > MAX_LUNAR_YEAR) {
                lunarDate.set(MAX_LUNAR_YEAR, 12, 29, false, false);
            } else {
                lunarDate.set(selectTimeMillis);
            }
        } else {
            lunarDate.setOnlyMillis(selectTimeMillis);
            lunarDate.millisToSolar();
            if (!western) {
                lunarDate.solarDate2LunarDate();
            }
        }
        // Swaps in the placeholder year for no-year dates; a date already stored under 1904 is
        // below 1910, so it keeps the fields read from its millis.
        if (noYear && recordFullYear >= MIN_LUNAR_YEAR) {
            updateLunarDate();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(
            R.layout.date_picker_switch_layout, null, false);
        yearMonthLayout = contentView.findViewById(R.id.year_month_picker_layout);
        titleView = contentView.findViewById(R.id.date_text);
        monthPicker = contentView.findViewById(R.id.month_picker);
        datePicker = contentView.findViewById(R.id.date_picker);
        // Without either picker the dialog stops here, leaving the switch, the buttons, the title
        // and the picker values unset.
        if (monthPicker == null || datePicker == null) {
            CalendarLog.logError(TAG, "initDateSelectDialog,pick view is null");
            return;
        }
        if (useDatePicker) {
            datePicker.setVisibility(View.VISIBLE);
            monthPicker.setVisibility(View.GONE);
        } else {
            datePicker.setVisibility(View.GONE);
            monthPicker.setVisibility(View.VISIBLE);
        }

        lunarOrWesternLayout = contentView.findViewById(R.id.lunar_or_western);
        lunarSwitch = contentView.findViewById(R.id.lunar_checkbox);
        if (lunarSwitch != null) {
            lunarSwitch.setChecked(!western);
        }
        LinearLayout lunarSwitchLayout = contentView.findViewById(R.id.lunar_switch_layout);
        boolean isShowLunar = showLunarSwitch;
        if (lunarSwitchLayout != null) {
            lunarSwitchLayout.setOnClickListener(new DispatchClickListener(this, 5));
            lunarSwitch.setOnCheckedChangeListener(new ReviewSettingToggleDispatcher(this, 1));
            // The lunar/western row is hidden when the switch is disabled for this dialog or the
            // locale is not Chinese.
            if (!isShowLunar || !DatePickerUtils.isChineseLocale(context)) {
                lunarOrWesternLayout.setVisibility(View.GONE);
            }
        }
        positiveButton = contentView.findViewById(R.id.goto_select_positive_btn);
        negativeButton = contentView.findViewById(R.id.goto_select_negative_btn);
        if (positiveButton != null && negativeButton != null) {
            ButtonStyleHelper.applyButtonStyle(
                context, positiveButton, negativeButton);
            // Accessibility descriptions join the button text, a full-width comma and the
            // dialog_button string.
            String dialogText = context.getResources().getString(R.string.dialog_button);
            StringBuilder builder = new StringBuilder();
            builder.append(positiveButton.getText().toString());
            builder.append("，");
            builder.append(dialogText);
            positiveButton.setContentDescription(builder.toString());

            // The builder is cleared and reused for the negative button.
            builder.setLength(0);
            builder.append(negativeButton.getText().toString());
            builder.append("，");
            builder.append(dialogText);
            negativeButton.setContentDescription(builder.toString());
            positiveButton.setOnClickListener(new PriorityRowClickListener(this, 5));
            negativeButton.setOnClickListener(new ClickHandler(this, 5));
        }
        if (!isShowLunar || !DatePickerUtils.isChineseLocale(context)) {
            lunarOrWesternLayout.setVisibility(View.GONE);
        }
        // The title is set from the LunarDate as initialised above, before the picker is seeded.
        titleView.setText(formatDateText());
        if (useDatePicker && datePicker != null && lunarDate != null) {
            DatePicker.DatePickerParams param = new DatePicker.DatePickerParams();
            if (western) {
                // The DatePicker gets year 0 when noYear is set, and the solar month as a 0-based
                // index.
                param.setYear(!noYear ? lunarDate.solarYear : 0);
                param.setMonth(lunarDate.solarMonth - 1);
                param.setDay(lunarDate.solarDay);
            } else {
                // Inverse of the mapping in onDateChanged. With leap month 4, a leap 4th month or
                // any later month uses lunarMonth itself as the index, so leap 4 gives 4 and month
                // 5 gives 5, while month 3 gives 2.
                int dateLeapMonth = LunarDate.getLeapMonthOfLunar(lunarDate.lunarYear);
                boolean isMonthOffsset = lunarDate.lunarLeapMonth
                    || (dateLeapMonth > 0 && lunarDate.lunarMonth > dateLeapMonth);
                param.setYear(!noYear ? lunarDate.lunarYear : 0);
                param.setMonth(isMonthOffsset ? lunarDate.lunarMonth : lunarDate.lunarMonth - 1);
                param.setDay(lunarDate.lunarDay);
            }

            param.setEnabled(true);
            datePicker.setParams(param, !western, new androidx.work.impl.c_2(this));
        } else if (!useDatePicker && monthPicker != null && lunarDate != null) {
            // The MonthPicker is always seeded from the solar fields and is told the calendar mode
            // afterwards.
            monthPicker.initDate(lunarDate.solarYear, lunarDate.solarMonth - 1,
                lunarDate.solarDay, new MonthPickerCallback(this));
            monthPicker.setIsWestern(western);
        }
    }

    /**
     * Rewrites the year to the placeholder while keeping the month and day: western mode passes
     * its solar month and day, lunar mode its lunar ones.
     */
    private void updateLunarDate() {
        int yearIndex = DEFAULT_NO_YEAR;
        if (western) {
            lunarDate.set(yearIndex, lunarDate.solarMonth,
                lunarDate.solarDay, true);
        } else {
            // The 30th lunar day needs a placeholder year whose month has 30 days
            if (lunarDate.lunarDay == YEAR_START_POSITION_IN_CYCLE) {
                yearIndex = LunarTextCache.getLunarYearStart(lunarDate.lunarMonth - 1);
            }
            lunarDate.set(yearIndex, lunarDate.lunarMonth,
                lunarDate.lunarDay, false, true);
        }
    }

    /**
     * The host forwards rotation: an open picker is laid out again for the new configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Setting the same contentView again lays it out for the new configuration; a hidden
        // dialog gets its view on the next show().
        if (isShowing()) {
            setContentView(contentView);
        }
    }

    @Override
    public void show() {
        super.show();
        // setContentView runs after super.show() because the first show of an AlertDialog runs
        // onCreate, which installs the alert's own layout; setting contentView afterwards replaces
        // that layout.
        setContentView(contentView);
    }

    /**
     * Confirms the selected date and notifies the listener.
     *
     * @param dialog the dialog whose positive button was clicked
     */
    public static void onPositiveClick(DatePickerDialog dialog) {
        // Nothing is reported when no LunarDate exists.
        if (dialog.lunarDate == null) {
            CalendarLog.logError(TAG, "mPositiveBtn.clicked, mSelectTime is null");
            return;
        }
        CalendarReporter.reportDatePickerConfirm();
        if (!dialog.western) {
            // Lunar selections are converted to solar and then to millis here, because
            // onDateChanged updates only the lunar fields in lunar mode.
            dialog.lunarDate.lunarDate2SolarDate(false);
            dialog.lunarDate.solarToMillis();
        }
        StringBuilder builder = new StringBuilder();
        builder.append("mPositiveBtn.onClick,selected, is no year:").append(dialog.noYear);
        builder.append(",solar:");
        builder.append(dialog.lunarDate.solarYear).append('-')
            .append(dialog.lunarDate.solarMonth).append('-').append(dialog.lunarDate.solarDay);
        builder.append(",lunar:");
        builder.append(dialog.lunarDate.lunarYear).append('-');
        builder.append(dialog.lunarDate.lunarMonth).append('-');
        RatingBundleParser.logIntMessage(builder, dialog.lunarDate.lunarDay,
            TAG);
        // Drops sub-second millis; for example, 12345 becomes 12000.
        long selectTimeMillis = dialog.lunarDate.getTimeMillis() / 1000 * 1000;
        boolean isWestern = dialog.western;
        boolean isNoYear = dialog.noYear;
        // The listener is called before dismiss and also receives the mode and the no-year flag,
        // which tell it how to read the millis.
        dialog.listener.onDateSelected(selectTimeMillis, isWestern, isNoYear);
        dialog.dismiss();
    }

    /**
     * set lunar mode.
     *
     * @param dialog the dialog to update
     * @param isLunar is Lunar mode
     */
    public static void setLunarMode(DatePickerDialog dialog, boolean isLunar) {
        // Updates only the flag and the active picker; the switch state and the title stay
        // unchanged.
        dialog.western = !isLunar;
        if (dialog.useDatePicker) {
            if (dialog.datePicker != null) {
                dialog.datePicker.setIsLunar(isLunar);
            }
        } else {
            if (dialog.monthPicker != null) {
                dialog.monthPicker.setIsWestern(dialog.western);
            }
        }
    }

    /**
     * Returns null until the context and LunarDate exist. Lunar text comes from LunarTextCache and
     * western text from DateUtils with the flags above, both built from the current LunarDate.
     */
    private String formatDateText() {
        if (context == null || lunarDate == null) {
            return null;
        }

        String displayText;
        if (western) {
            int flags = noYear ? FLAG_WESTERN_Y_M_D : FLAG_WESTERN_MONTH;
            displayText = DateUtils.formatDateTime(context,
                lunarDate.getTimeMillis(), flags);
        } else {
            displayText = LunarTextCache.formatLunarDate(context, lunarDate);
        }

        return displayText;
    }

    /**
     * Listener to be invoked when a date is selected.
     */
    public interface OnDateSelectedListener {

        /**
         * Called upon selecting a date.
         *
         * @param date The UTC date in ms.
         * @param isWestern true indicates the western calendar and false indicates the lunar calendar.
         * @param isNoYear true indicates that the year is not displayed.
         */
        void onDateSelected(long date, boolean isWestern, boolean isNoYear);
    }

}
