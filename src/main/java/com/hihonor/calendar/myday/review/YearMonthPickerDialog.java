/*
 * Shows a month-selection dialog built around a YearMonthPicker, with a title that reflects the
 * current choice. The constructor inflates the layout and starts the picker at the requested year
 * and month, or the current ones when -1 is passed. On non-tablet devices it also wires OK and
 * Cancel to a ButtonClickCallback. onDateChanged re-inits the picker and rewrites the title.
 * show() sets the content view, sizes the title and button areas for portrait, landscape or
 * multi-window, and fills the title if it is still empty. The picker's date and calendar mode
 * flags survive recreation through onSaveInstanceState and onRestoreInstanceState.
 */
package com.hihonor.calendar.myday.review;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.calendar.R;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwdatepicker.utils.HwDatePickerUtils;
import com.hihonor.uikit.hwlunar.utils.HwLunarUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class YearMonthPickerDialog extends AlertDialog {
    /**
     * Taken from getContext() after the dialog style has been applied by the super constructor.
     */
    protected Context context;

    /**
     * Receives OK and Cancel clicks; when null the buttons only dismiss the dialog.
     */
    protected ButtonClickCallback callback;

    private HwTextView titleView;

    private HwTextView negativeButton;

    private HwTextView positiveButton;

    private final YearMonthPicker picker;

    private GregorianCalendar calendar;

    private View dialogView;

    private LinearLayout titleLayout;

    private LinearLayout buttonLayout;

    /**
     * True when the magic_device_type integer resource is 2; tablets get no button listeners here
     * and no title updates from date changes or restored state.
     */
    private boolean isTablet;

    private MonthReviewActivity activity;

    /**
     * Set in initPickerMargin; the picker's side margins are these values minus the card padding.
     */
    private float marginStart;

    private float marginEnd;

    private float horizontalPadding;

    /**
     * month arrives 1-based and is turned into the 0-based Calendar form, e.g. 3 becomes 2
     * (March); -1 for year or month means the current one. The picker always starts on day 1.
     */
    public YearMonthPickerDialog(MonthReviewActivity monthReviewActivity, ButtonClickCallback callback, int year, int month) {
        super(monthReviewActivity, R.style.Widget_Magic_HwDatePickerDialogStyle);
        this.callback = callback;
        context = getContext();
        activity = monthReviewActivity;
        isTablet = context.getResources().getInteger(R.integer.magic_device_type) == 2;
        dialogView = View.inflate(context, R.layout.yearmonthpicker_dialog, null);
        if (!isTablet) {
            positiveButton = dialogView.findViewById(R.id.hwdatepicker_dialog_positive_btn);
            negativeButton = dialogView.findViewById(R.id.hwdatepicker_dialog_negative_btn);
            String dialogButtonText = dialogView.getResources().getString(R.string.dialog_button);
            // The spoken description is the button text, a full-width comma, then the generic
            // button string.
            positiveButton.setContentDescription(positiveButton.getText().toString() + "，" + dialogButtonText);
            negativeButton.setContentDescription(negativeButton.getText().toString() + "，" + dialogButtonText);
            positiveButton.setOnClickListener(new PositiveButtonClickListener(this));
            negativeButton.setOnClickListener(new NegativeButtonClickListener(this));
        }
        setIcon(0);
        titleView = dialogView.findViewById(R.id.hwdatepicker_dialog_title);
        calendar = new GregorianCalendar();
        picker = dialogView.findViewById(R.id.hwdatepicker_dialog_date_picker);
        if (year == -1) {
            year = calendar.get(Calendar.YEAR);
        }
        if (month == -1) {
            month = calendar.get(Calendar.MONTH);
        } else {
            month = month - 1;
        }
        initPickerMargin(picker);
        picker.init(year, month, 1, this);
        titleLayout = dialogView.findViewById(R.id.hwdatepicker_dialog_title_layout);
        buttonLayout = dialogView.findViewById(R.id.hwdatepicker_dialog_button_layout);
        Window w = getWindow();
        if (w != null) {
            w.setWindowAnimations(R.style.Widget_Magic_HwDatePickerDialogAnim);
        }
    }

    /**
     * Landscape sizes are used only when isLand is true and the picker offers a lunar switch;
     * otherwise the default sizes apply, even in landscape. The picker is told the orientation
     * first.
     */
    private void adjustDialogHeight(boolean isLand) {
        if (activity == null || picker == null) {
            return;
        }
        Resources mResources = activity.getResources();
        if (mResources == null) {
            return;
        }
        picker.setLunarHeightForDialogLandscape(isLand);
        if (isLand && picker.isLunarSwitchAvailable()) {
            initDialogHeightLandOrMulti(mResources);
        } else {
            initDialogHeightDefault(mResources);
        }
    }

    /**
     * Builds the title text. In year selection it formats gc as a year-month string, or, when
     * neither all-years nor western mode is on, joins the picker's displayed string with a weekday
     * name. Otherwise it joins short month and day names, western or lunar; western months index
     * directly by month, lunar ones by month - 1, and day is 1-based. The modulo keeps large
     * values inside each array. Without a picker the result is an empty string.
     */
    private String getDisplayText(int month, int day, GregorianCalendar gc) {
        if (picker == null) {
            return "";
        }
        String text;
        if (picker.isSelectYear()) {
            if (picker.isShowAllYears() || picker.isWestern()) {
                text = new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(new Date(gc.getTimeInMillis()));
            } else {
                String yearDisplay = picker.getDisplayedString();
                // DAY_OF_WEEK runs 1 (Sunday) to 7, so index 0 is Sunday; the check clamps any
                // negative index to 0.
                String weekday = HwDatePickerUtils.WEEK_DAYS[gc.get(Calendar.DAY_OF_WEEK) - 1 < 0 ? 0 : gc.get(Calendar.DAY_OF_WEEK) - 1];
                text = yearDisplay + weekday;
            }
        } else {
            if (picker.isWestern()) {
                String[] shortMonths = picker.getShortMonths();
                String[] shortDays = picker.getShortMonthDays();
                text = shortMonths[month % shortMonths.length] + shortDays[(day - 1) % shortDays.length];
            } else {
                String lunarMonth = HwLunarUtils.LUNAR_MONTH[(month - 1) % HwLunarUtils.LUNAR_MONTH.length];
                String lunarDay = HwLunarUtils.LUNAR_DAY[(day - 1) % HwLunarUtils.LUNAR_DAY.length];
                text = lunarMonth + lunarDay;
            }
        }
        return text;
    }

    /**
     * Portrait heights for the title and button areas plus the title's auto-size range; the
     * existing layout params are changed in place.
     */
    private void initDialogHeightDefault(Resources resources) {
        if (titleLayout == null || titleView == null || buttonLayout == null) {
            return;
        }
        int titleAreaHeight = (int) resources.getDimension(R.dimen.hwdatepicker_alert_dialog_title_area_height);
        int buttonAreaHeight = (int) resources.getDimension(R.dimen.hwdatepicker_alert_dialog_button_area_height);
        ViewGroup.LayoutParams pLayoutParams = titleLayout.getLayoutParams();
        ViewGroup.LayoutParams bLayoutParams = buttonLayout.getLayoutParams();
        pLayoutParams.height = titleAreaHeight;
        bLayoutParams.height = buttonAreaHeight;
        int textSize = (int) resources.getDimension(R.dimen.hwdatepicker_alert_dialog_title_text_size);
        int textSizeGranularity = (int) resources.getDimension(R.dimen.hwdatepicker_alert_dialog_title_text_size_granularity);
        int minTextSize = (int) resources.getDimension(R.dimen.hwdatepicker_alert_dialog_title_min_text_size);
        titleView.setAutoTextInfo(minTextSize, textSizeGranularity, 0);
        titleView.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Same steps as initDialogHeightDefault, using the landscape dimensions.
     */
    private void initDialogHeightLandOrMulti(Resources resources) {
        if (titleLayout == null || titleView == null || buttonLayout == null) {
            return;
        }
        int titleAreaHeight = (int) resources.getDimension(R.dimen.hwdatepicker_alert_dialog_title_area_height_land);
        int buttonAreaHeight = (int) resources.getDimension(R.dimen.hwdatepicker_alert_dialog_button_area_height_land);
        ViewGroup.LayoutParams pLayoutParams = titleLayout.getLayoutParams();
        ViewGroup.LayoutParams bLayoutParams = buttonLayout.getLayoutParams();
        pLayoutParams.height = titleAreaHeight;
        bLayoutParams.height = buttonAreaHeight;

        int textSize = (int) resources.getDimension(R.dimen.hwdatepicker_alert_dialog_title_text_size_land);
        int textSizeGranularity = (int) resources.getDimension(R.dimen.hwdatepicker_alert_dialog_title_text_size_granularity_land);
        int minTextSize = (int) resources.getDimension(R.dimen.hwdatepicker_alert_dialog_title_min_text_size_land);
        titleView.setAutoTextInfo(minTextSize, textSizeGranularity, 0);
        titleView.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Each margin is reduced by the card padding; e.g. a 24 px margin with 16 px padding leaves 8
     * px. The cast requires the picker's parent to be a LinearLayout, otherwise it throws
     * ClassCastException.
     */
    private void initPickerMargin(YearMonthPicker picker) {
        Resources resources = getContext().getResources();
        marginStart = resources.getDimension(R.dimen.hwdatepicker_dialog_margin_start);
        marginEnd = resources.getDimension(R.dimen.hwdatepicker_dialog_margin_end);
        horizontalPadding = resources.getDimension(R.dimen.hwcardlinearlayout_dialog_padding_horizon);
        float verticalPadding = resources.getDimension(R.dimen.hwcardlinearlayout_dialog_padding_horizon);
        int start = (int) (marginStart - horizontalPadding);
        int end = (int) (marginEnd - verticalPadding);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) picker.getLayoutParams();
        layoutParams.setMarginStart(start);
        layoutParams.setMarginEnd(end);
        picker.setLayoutParams(layoutParams);
    }

    /**
     * Re-inits the picker with the new date; except on tablets the title is then rebuilt from
     * month and day.
     */
    public void onDateChanged(int year, int month, int dayOfMonth, GregorianCalendar calendar) {
        if (picker == null) {
            return;
        }
        picker.init(year, month, dayOfMonth, this);
        if (isTablet) {
            return;
        }
        String text = getDisplayText(month, dayOfMonth, calendar);
        setTitleText(text);
    }

    /**
     * requestLayout lets the title area remeasure for text of a different length.
     */
    public void setTitleText(String text) {
        TextView titleView = this.titleView;
        if (titleView != null) {
            titleView.setText(text);
            titleView.requestLayout();
        }
    }

    public void disableLunarSwitch() {
        YearMonthPicker picker = this.picker;
        if (picker != null) {
            picker.setmIsSupportLunarSwitch(false);
        }
    }

    /**
     * Restores the date first, resets the picker to setLunarOrWestern(false), then applies the
     * saved mode flags. Missing keys default to year 1, month 0, day 1, western and all-years
     * true. A saved title takes precedence over a rebuilt one. A BadParcelableException is logged
     * and the remaining steps are skipped.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        try {
            int year = savedInstanceState.getInt("year", 1);
            int month = savedInstanceState.getInt("month", 0);
            int day = savedInstanceState.getInt("day", 1);
            if (calendar == null) {
                calendar = new GregorianCalendar();
            }
            calendar.set(year, month, day);
            YearMonthPicker picker = this.picker;
            if (picker != null) {
                picker.init(year, month, day, this);
                picker.setLunarOrWestern(false);
            }
            boolean isSupportLunarSwitch = savedInstanceState.getBoolean(
                    "is_support_lunar_switch", false);
            boolean isWestern = savedInstanceState.getBoolean("is_western", true);
            boolean isShowAllYears = savedInstanceState.getBoolean("is_show_all_years", true);
            if (picker != null) {
                picker.setmIsSupportLunarSwitch(isSupportLunarSwitch);
                picker.setmIsWestern(isWestern);
                picker.setIsShowAllYears(isShowAllYears);
            }
            if (isTablet) {
                return;
            }
            String title = savedInstanceState.getString("dialog_title", null);
            setTitleText(title != null ? title : getDisplayText(month, day, calendar));
        } catch (BadParcelableException e) {
            HnLogger.error("YearMonthPickerDialog", "onRestoreInstanceState: Bad parcel target.");
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        try {
            int year = picker == null ? 1 : picker.getYear();
            int month = picker == null ? 1 : picker.getMonth();
            int day = picker == null ? 1 : picker.getDayOfMonth();
            state.putInt("year", year);
            state.putInt("month", month);
            state.putInt("day", day);
            boolean isSupportLunarSwitch = picker != null && picker.isSupportLunarSwitch();
            boolean isWestern = picker != null && picker.isWestern();
            boolean isShowAllYears = picker != null && picker.isShowAllYears();
            state.putBoolean("is_support_lunar_switch", isSupportLunarSwitch);
            state.putBoolean("is_western", isWestern);
            state.putBoolean("is_show_all_years", isShowAllYears);
            if (isTablet) {
                return state;
            }
            TextView titleView = this.titleView;
            if (titleView != null) {
                state.putString("dialog_title", titleView.getText().toString());
            }
        } catch (BadParcelableException e) {
            HnLogger.error("YearMonthPickerDialog", "onSaveInstanceState: Bad parcel target.");
        }
        return state;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void setOnButtonClickCallback(ButtonClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        super.show();
        setContentView(dialogView);
        Window win = getWindow();
        int currentOrientation = context.getResources().getConfiguration().orientation;
        if (win != null && activity != null) {
            WindowManager.LayoutParams lp = win.getAttributes();
            // Tablets use the default sizes; multi-window and landscape ask for the landscape
            // sizes, and everything else uses the default.
            if (HwDatePickerUtils.isTablet(activity)) {
                adjustDialogHeight(false);
            } else if (HwDatePickerUtils.isMultiWindowActivity(activity)) {
                adjustDialogHeight(true);
            } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                adjustDialogHeight(true);
            } else {
                adjustDialogHeight(false);
            }
            win.setAttributes(lp);
        }
        if (picker != null) {
            picker.refreshLayout();
        }
        // Fills the title only when nothing, such as onDateChanged or restored state, has set it
        // yet.
        if (picker != null && "".equals(titleView.getText().toString())) {
            int month = picker.getMonth();
            int day = picker.getDayOfMonth();
            String text = getDisplayText(month, day, calendar);
            setTitleText(text);
        }
    }

    /**
     * Both methods receive the dialog's picker, from which the chosen year and month can be read.
     */
    public interface ButtonClickCallback {
        void onPositiveButtonClick(YearMonthPicker picker);

        void onNegativeButtonClick(YearMonthPicker picker);
    }

    /**
     * OK hands the picker to the callback, then closes the dialog.
     */
    private static final class PositiveButtonClickListener implements View.OnClickListener {
        private final YearMonthPickerDialog dialog;

        PositiveButtonClickListener(YearMonthPickerDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // The callback runs before dismiss, while the dialog and picker are still showing.
            if (dialog.callback != null) {
                dialog.callback.onPositiveButtonClick(dialog.picker);
            }
            dialog.dismiss();
        }
    }

    /**
     * Cancel tells the callback, then closes the dialog.
     */
    private static final class NegativeButtonClickListener implements View.OnClickListener {
        private final YearMonthPickerDialog dialog;

        NegativeButtonClickListener(YearMonthPickerDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // The dialog is dismissed whether or not a callback is set.
            if (dialog.callback != null) {
                dialog.callback.onNegativeButtonClick(dialog.picker);
            }
            dialog.dismiss();
        }
    }
}
