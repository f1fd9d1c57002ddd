/*
 * Hosts a CustomHwDateAndTimePicker inside an AlertDialog and relays its OK/cancel buttons to an
 * OnPickerButtonClickListener. The constructor inflates the content view, seeds a
 * GregorianCalendar in the calendar's configured time zone, and hands it to the picker. The view
 * is attached only in show(), which then sizes the window for tablet, multi-window, landscape or
 * portrait. Touches are filtered so that a touch-down inside the content, or within the window
 * touch slop around it, does not cancel the dialog. The picker's date, time and mode flags are
 * written to and read back from the instance-state Bundle.
 */
package com.hihonor.calendar.widget.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.calendar.CalendarUtils;
import com.android.calendar.ClickRouter;
import com.android.calendar.print.ActionClickListener;
import com.hihonor.calendar.R;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.uikit.hwdateandtimepicker.utils.HwUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.io.Serializable;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import buttonstyle.ButtonStyleHelper;

public final class CustomHwDateAndTimePickerDialog extends AlertDialog {
    private static final String LOG_TAG = "HwDateAndTimePickerDialog";

    /**
     * Records the value last passed to the overridden setCanceledOnTouchOutside.
     * canceledOnTouchOutsideProxy consults it on each touch-down, while the framework flag is
     * rewritten per touch.
     */
    boolean mCancelOnTouchOutside = true;

    /**
     * Kept separately from getContext(), because the dialog context is themed with the dialog
     * style while layout decisions need the hosting activity's resources and window mode.
     */
    private Activity mActivity;

    private Context mContext;

    private LinearLayout mButtonLayout;

    private GregorianCalendar mCalendar;

    private HwTextView mNegativeButton;

    private OnPickerButtonClickListener mClickListener;

    private CustomHwDateAndTimePicker mDateTimePicker;

    private View mContentView;

    private HwTextView mPositiveButton;

    /**
     * Uses the default picker year range of 1 to 5000.
     */
    public CustomHwDateAndTimePickerDialog(Activity activity, long time, boolean isShowTime,
        OnPickerButtonClickListener listener) {
        this(activity, time, isShowTime, 1, 5000, listener);
    }

    public CustomHwDateAndTimePickerDialog(Activity activity, long time, boolean isShowTime,
        int customBaseYear, int customMaxYear, OnPickerButtonClickListener listener) {
        super(activity, R.style.Widget_Magic_HwDateAndTimePickerDialogStyle);
        mClickListener = listener;
        mContext = getContext();
        mActivity = activity;
        // Every view lookup and picker set-up below depends on this inflation succeeding. Without
        // it, the picker and button fields stay null.
        mContentView = View.inflate(mContext, R.layout.custom_hwdateandtimepicker_dialog, null);
        if (mContentView != null) {
            mButtonLayout =
                mContentView.findViewById(R.id.hwdateandtimepicker_dialog_button_layout);
            mPositiveButton =
                mContentView.findViewById(R.id.hwdateandtimepicker_dialog_positive_btn);
            mNegativeButton =
                mContentView.findViewById(R.id.hwdateandtimepicker_dialog_negative_btn);
            ButtonStyleHelper.applyButtonStyle(mContentView.getContext(), mPositiveButton, mNegativeButton);
            // Each button gets a listener object that holds this dialog, and the integer codes are
            // passed to them as they stand.
            mPositiveButton.setOnClickListener(new ClickRouter(this, 11));
            mNegativeButton.setOnClickListener(new ActionClickListener(this, 6));
            // An icon id of 0 asks the AlertDialog to show no icon.
            setIcon(0);
            mCalendar = new GregorianCalendar();
            TimeZone tz = TimeZone.getTimeZone(CalendarUtils.getTimeZoneId(activity, null));
            mCalendar.setTimeZone(tz);
            // Both -1 and 0 are treated as "no time given", so the calendar keeps the current
            // instant. For example, time = 0 opens at now, not at the 1970 epoch.
            if (!(time == -1 || time == 0)) {
                mCalendar.setTimeInMillis(time);
            }
            mDateTimePicker = mContentView.findViewById(
                R.id.hwdateandtimepicker_dialog_dateandtimepicker);
            // The year range is set before initCalendar, so the calendar is applied against the
            // chosen bounds.
            mDateTimePicker.setYearRange(customBaseYear, customMaxYear);
            Log.i(LOG_TAG, "CustomHwDateAndTimePickerDialog, isShowTime: " + isShowTime);
            mDateTimePicker.initCalendar(mCalendar, this);
            mDateTimePicker.setTimeSwitchChecked(isShowTime);
        }
    }

    /**
     * Dismisses first and then notifies the listener, so the callback runs after the dialog is
     * gone. Clearing focus ends any in-progress text edit in the picker before its values are
     * read.
     */
    public static void performNegativeClick(CustomHwDateAndTimePickerDialog dialog) {
        dialog.dismiss();
        if (dialog.mDateTimePicker != null && dialog.mClickListener != null) {
            dialog.mDateTimePicker.clearFocus();
            dialog.mClickListener.onNegativeButtonClick(dialog.mDateTimePicker);
        }
    }

    /**
     * Same order as the negative path, but calls onPositiveButtonClick so the listener can read
     * the chosen date and time from the picker passed in.
     */
    public static void performPositiveClick(CustomHwDateAndTimePickerDialog dialog) {
        dialog.dismiss();
        if (dialog.mDateTimePicker != null && dialog.mClickListener != null) {
            dialog.mDateTimePicker.clearFocus();
            dialog.mClickListener.onPositiveButtonClick(dialog.mDateTimePicker);
        }
    }

    static Activity getActivity(CustomHwDateAndTimePickerDialog dialog) {
        return dialog.mActivity;
    }

    static Context getDialogContext(CustomHwDateAndTimePickerDialog dialog) {
        return dialog.mContext;
    }

    /**
     * Runs on every dispatched touch, but acts only on a touch-down (action 0). It decides per
     * touch whether the framework may cancel. Coordinates are relative to the window, and the
     * content box is widened by the scaled window touch slop on every side. For example, with slop
     * 16 and content 300 px wide, x = -10 counts as inside and x = 320 as outside. It calls super
     * directly, so mCancelOnTouchOutside keeps the caller's choice.
     */
    private void canceledOnTouchOutsideProxy(MotionEvent event) {
        if (this.mCancelOnTouchOutside && event.getAction() == 0) {
            Context context = getContext();
            View content = this.mContentView;
            boolean isOutside = true;
            if (content != null) {
                int walkx = (int) event.getX();
                int walky = (int) event.getY();
                int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
                int rangeleft = -slop;
                if (walkx >= rangeleft && walky >= rangeleft && walkx <= content.getWidth() + slop
                    && walky <= content.getHeight() + slop) {
                    isOutside = false;
                }
            }
            super.setCanceledOnTouchOutside(isOutside);
        }
    }

    /**
     * Switches the picker's lunar height and the button-area height between the
     * landscape/multi-window dimension and the default one. It returns early when the activity's
     * resources are missing.
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    private void updateLandscapeLayout(boolean isLandscape) {
        if (this.mActivity != null) {
            Resources resources = this.mActivity.getResources();
            if (resources == null) {
                return;
            }
            this.mDateTimePicker.setLunarHeightForDialogLandscape(isLandscape);
            if (isLandscape) {
                initDialogHeightLandOrMulti(resources);
            } else {
                initDialogHeightDefault(resources);
            }
        }
    }

    /**
     * Called from show() once the window exists, and from updateLayout(). It sets the animation
     * and then picks a width. Tablets get a fixed dimension. A multi-window activity gets the full
     * display width with the landscape layout. Otherwise the orientation decides between 65% and
     * full width. The updated attributes must be written back with setAttributes to take effect.
     * The picker is re-laid out even when no activity is held.
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    private void updateWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            Context context = this.mContext;
            if (context != null) {
                CustomHwDateAndTimePicker dateTimePicker = this.mDateTimePicker;
                if (dateTimePicker != null) {
                    window.setWindowAnimations(
                        R.style.Widget_Magic_HwDateAndTimePickerDialogAnim);
                    int orientation = context.getResources().getConfiguration().orientation;
                    Activity activity = this.mActivity;
                    if (activity != null) {
                        DisplayMetrics displayMetrics =
                            context.getResources().getDisplayMetrics();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        // The tablet check comes before the multi-window check, so a tablet in
                        // multi-window still gets the fixed tablet width and the portrait button
                        // height.
                        if (HwUtils.isTablet(activity)) {
                            applyTabletWidth(this, lp);
                            updateLandscapeLayout(false);
                        } else if (HwUtils.isMultiWindowActivity(activity)) {
                            if (lp != null && displayMetrics != null) {
                                lp.width = displayMetrics.widthPixels;
                            }
                            updateLandscapeLayout(true);
                        } else {
                            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                                applyWidth(this, true, lp, displayMetrics);
                                updateLandscapeLayout(true);
                            } else {
                                applyWidth(this, false, lp, displayMetrics);
                                updateLandscapeLayout(false);
                            }
                        }
                        window.setAttributes(lp);
                    }
                    dateTimePicker.refreshLayout();
                }
            }
        }
    }

    /**
     * Sets the width from the tablet dialog-width dimension, resolved against the activity's
     * resources and truncated to whole pixels.
     */
    static void applyTabletWidth(CustomHwDateAndTimePickerDialog dialog, WindowManager.LayoutParams layoutParams) {
        if (layoutParams != null && dialog.mActivity != null) {
            layoutParams.width =
                (int) dialog.mActivity.getResources().getDimension(
                        R.dimen.hwdateandtimepicker_alert_dialog_width_in_tablet);
        }
    }

    static void applyWidth(CustomHwDateAndTimePickerDialog dialog, boolean isLandscape, WindowManager.LayoutParams layoutParams, DisplayMetrics displayMetrics) {
        setDialogWidth(isLandscape, layoutParams, displayMetrics);
    }

    /**
     * Landscape takes 65% of the display width, truncated. For example, 2400 px gives 1560 px.
     * Portrait spans the full width. Both parameters are dereferenced without null checks.
     */
    private static void setDialogWidth(boolean isLandscape, WindowManager.LayoutParams lp,
        DisplayMetrics metrics) {
        if (isLandscape) {
            lp.width = (int) (metrics.widthPixels * 0.65);
        } else {
            lp.width = metrics.widthPixels;
        }
    }

    private void initDialogHeightDefault(Resources resources) {
        if (this.mButtonLayout != null && resources != null) {
            int btHeight =
                (int) resources.getDimension(
                    R.dimen.hwdateandtimepicker_alert_dialog_button_area_height);
            // Changes the existing LayoutParams object in place, so the new height applies on the
            // next layout pass without calling setLayoutParams.
            this.mButtonLayout.getLayoutParams().height = btHeight;
        }
    }

    /**
     * Unlike the default variant, this does not null-check resources. Its only caller has already
     * returned early when resources is null.
     */
    private void initDialogHeightLandOrMulti(Resources resources) {
        if (this.mButtonLayout == null) {
            return;
        }
        int btHeight =
            (int) resources.getDimension(
                R.dimen.hwdateandtimepicker_alert_dialog_button_area_height_land);
        this.mButtonLayout.getLayoutParams().height = btHeight;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The cancel-on-outside decision must be made before super dispatches the event, because
        // the framework reads the flag while handling the touch.
        canceledOnTouchOutsideProxy(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Public entry point that reapplies the same sizing that show() performs, for example after a
     * configuration change.
     */
    public void updateLayout() {
        updateWindowLayout();
    }

    /**
     * Uses the picker without a null check, so it requires the content view to have been inflated.
     */
    public void setLabels(String negativeButton, String positiveButton) {
        this.mDateTimePicker.setLabels(negativeButton, positiveButton);
    }

    public void setLunarEnabled(boolean isLunarEnabled) {
        CustomHwDateAndTimePicker dateTimePicker = this.mDateTimePicker;
        if (dateTimePicker != null) {
            dateTimePicker.setIsLunarEnabled(isLunarEnabled);
        }
    }

    public void setLunarVisible(boolean isLunarVisible) {
        CustomHwDateAndTimePicker dateTimePicker = this.mDateTimePicker;
        if (dateTimePicker == null) {
            Log.e(LOG_TAG, "fail to set 'setLunarView'. "
                + "CustomHwDateAndTimePicker instance is null.");
            return;
        }
        dateTimePicker.setLunarView(isLunarVisible);
    }

    public void setSelectTime(boolean isShowTime) {
        this.mDateTimePicker.setSelectTime(isShowTime);
    }

    public void setTimeEnabled(boolean isTimeEnabled) {
        CustomHwDateAndTimePicker dateTimePicker = this.mDateTimePicker;
        if (dateTimePicker == null) {
            Log.e(LOG_TAG, "fail to set 'mIsTimeEnabled'. "
                + "CustomHwDateAndTimePicker instance is null.");
            return;
        }
        dateTimePicker.setTimeEnabled(isTimeEnabled);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CustomHwDateAndTimePicker customHwDateAndTimePicker = this.mDateTimePicker;
        if (customHwDateAndTimePicker != null) {
            customHwDateAndTimePicker.clearFocus();
        }
        if (event != null) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        CustomHwDateAndTimePicker dateTimePicker = this.mDateTimePicker;
        // Nothing is restored without a Bundle, not even the superclass state.
        if (savedInstanceState == null) {
            return;
        }
        super.onRestoreInstanceState(savedInstanceState);
        // Flags and date are restored in two separate try blocks, so a bad parcel while reading
        // the flags does not prevent the date from being restored.
        try {
            boolean isFromToday = savedInstanceState.getBoolean("is_from_today");
            boolean notWesternDate =
                savedInstanceState.getBoolean("is_western");
            boolean isCurMinuteFiveMinute =
                savedInstanceState.getBoolean("is_minute_interval_five_minute");
            Serializable customMaxYear =
                savedInstanceState.getSerializable("custom_upper_bounds");
            if (dateTimePicker != null) {
                dateTimePicker.setIsFromToday(isFromToday);
                // Lunar mode is always switched off on restore, whatever was saved under
                // is_lunar_enabled.
                dateTimePicker.setIsLunarEnabled(false);
                // The value saved under is_western is negated before it is passed to
                // setLunarOrWestern.
                dateTimePicker.setLunarOrWestern(!notWesternDate);
                dateTimePicker.setIsMinuteIntervalFiveMinute(isCurMinuteFiveMinute);
                // The upper bound is applied only when the restored object is a GregorianCalendar.
                // A missing key yields null and is skipped.
                if (customMaxYear instanceof GregorianCalendar) {
                    dateTimePicker.setCustomArbitraryUpperBounds(
                        (GregorianCalendar) customMaxYear);
                }
            }
        } catch (BadParcelableException e) {
            Log.e(LOG_TAG,
                "onRestoreInstanceState: Bad parcel target when get time info.");
        }
        try {
            // Missing keys read as 0. The values are passed to Calendar.set exactly as the
            // picker's getters produced them in onSaveInstanceState.
            int year = savedInstanceState.getInt("year");
            int month = savedInstanceState.getInt("month");
            int day = savedInstanceState.getInt("day");
            int hour = savedInstanceState.getInt("hour");
            int minute = savedInstanceState.getInt("minute");
            if (this.mCalendar == null) {
                this.mCalendar = new GregorianCalendar();
            }
            this.mCalendar.set(year, month, day, hour, minute);
            if (dateTimePicker != null) {
                // Re-initialising the picker with the rebuilt calendar replaces whatever the
                // picker showed before the restore.
                dateTimePicker.initCalendar(this.mCalendar, this);
            }
        } catch (BadParcelableException e) {
            Log.e(LOG_TAG,
                "onRestoreInstanceState: Bad parcel target when get time zone info.");
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        boolean isCurMinuteFiveMinute;
        Bundle temp = super.onSaveInstanceState();
        CustomHwDateAndTimePicker customHwDateAndTimePicker = this.mDateTimePicker;
        // When no picker exists, every date and time field falls back to 1. These same keys are
        // read back in onRestoreInstanceState.
        int year = customHwDateAndTimePicker == null ? 1 : customHwDateAndTimePicker.getYear();
        int month =
            customHwDateAndTimePicker == null ? 1 : customHwDateAndTimePicker.getMonth();
        int day =
            customHwDateAndTimePicker == null ? 1 : customHwDateAndTimePicker.getDayOfMonth();
        int hour = customHwDateAndTimePicker == null ? 1 : customHwDateAndTimePicker.getHour();
        int minute = customHwDateAndTimePicker == null ? 1 : customHwDateAndTimePicker.getMinute();
        try {
            temp.putInt("year", year);
            temp.putInt("month", month);
            temp.putInt("day", day);
            temp.putInt("hour", hour);
            temp.putInt("minute", minute);
        } catch (BadParcelableException e) {
            Log.e(LOG_TAG, "Bad Parcel target when put time info calling onSaveInstanceState.");
        }
        boolean isFromToday =
            customHwDateAndTimePicker != null && customHwDateAndTimePicker.isFromToday();
        boolean isLunarEnabled =
            customHwDateAndTimePicker != null && customHwDateAndTimePicker.isLunarEnabled();
        boolean isWestern =
            customHwDateAndTimePicker != null && customHwDateAndTimePicker.isWestern();
        if (customHwDateAndTimePicker == null || !customHwDateAndTimePicker.isMinuteIntervalFiveMinute()) {
            isCurMinuteFiveMinute = false;
        } else {
            isCurMinuteFiveMinute = true;
        }
        // Stays null when there is no picker, and a null value is still stored under the key,
        // which restore ignores.
        GregorianCalendar customUpperBounds = null;
        if (customHwDateAndTimePicker != null) {
            customUpperBounds = customHwDateAndTimePicker.getCustomArbitraryUpperBounds();
        }
        try {
            temp.putBoolean("is_from_today", isFromToday);
            temp.putBoolean("is_lunar_enabled", isLunarEnabled);
            temp.putBoolean("is_western", isWestern);
            temp.putBoolean("is_minute_interval_five_minute", isCurMinuteFiveMinute);
            temp.putSerializable("custom_upper_bounds", customUpperBounds);
        } catch (BadParcelableException e1) {
            Log.e(LOG_TAG,
                "Bad Parcel target when put time zone info calling onSaveInstanceState.");
        }
        return temp;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Activity activity = this.mActivity;
        boolean isFloatingWindowMode =
            activity instanceof FloatViewActivity
                && ((FloatViewActivity) activity).isFloatView();
        // The layout-change listener is attached to the decor view only outside floating-window
        // mode. The mode is detected by the activity being a FloatViewActivity whose isFloatView()
        // returns true.
        if (!isFloatingWindowMode) {
            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                dialogWindow.getDecorView().addOnLayoutChangeListener(
                    new DialogLayoutListener(this, dialogWindow));
            }
        }
    }

    public void setTimeOptional(boolean isTimeOptional) {
        CustomHwDateAndTimePicker dateTimePicker = this.mDateTimePicker;
        if (dateTimePicker == null) {
            Log.e(LOG_TAG, "fail to set 'isTimeOptional'. "
                + "CustomHwDateAndTimePicker instance is null.");
            return;
        }
        dateTimePicker.setTimeOptional(isTimeOptional);
    }

    /**
     * Forwards to the picker, and is silently ignored when the picker was never created.
     */
    public void setDateTime(int wYear, int wMonth, int wDayOfMonth, int wHour,
        int wMinute) {
        CustomHwDateAndTimePicker dateTimePicker = this.mDateTimePicker;
        if (dateTimePicker != null) {
            dateTimePicker.setDateTime(wYear, wMonth, wDayOfMonth, wHour, wMinute);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        this.mCancelOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        // The content view is set after super.show() so the window is created before window
        // attributes are changed in updateWindowLayout.
        super.show();
        setContentView(this.mContentView);
        updateWindowLayout();
    }

    /**
     * Both callbacks receive the picker itself, so the listener reads the selected values from it.
     * They run after the dialog has been dismissed.
     */
    public interface OnPickerButtonClickListener {
        void onPositiveButtonClick(CustomHwDateAndTimePicker customHwDateAndTimePicker);

        void onNegativeButtonClick(CustomHwDateAndTimePicker customHwDateAndTimePicker);
    }
}
