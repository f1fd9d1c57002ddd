/*
 * Makes the date picker western-only: lunar and western setters do nothing, isWestern is always
 * true, and the lunar switch is reported as unsupported. Each constructor attaches touch listeners
 * to the three spinners, and any touch clears focus from all of them without consuming the event.
 * Spinner margins are reset so that there is a gap only after the year and before the day.
 */
package com.hihonor.uikit.tv.hwdatepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.tv.hwdatepicker.R;

/**
 * TV variant of the date picker, which always shows western dates.
 */
public class HwDatePicker extends com.hihonor.uikit.hwdatepicker.widget.HwDatePicker {
    private static final String TAG = "HwDatePicker";

    public HwDatePicker(Context context) {
        super(context);
        initSpinners();
    }

    public HwDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpinners();
    }

    public HwDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSpinners();
    }

    // set padding between spinners
    @Override
    protected void adjustSpinnerMargin(View yearSpinner, View monthSpinner, View daySpinner) {
        // When any spinner is null, the base adjustment is skipped as well.
        if (yearSpinner == null || monthSpinner == null || daySpinner == null) {
            HnLogger.error(TAG, "One of the spinner is null");
            return;
        }
        super.adjustSpinnerMargin(yearSpinner, monthSpinner, daySpinner);
        // The dimension is truncated to an int.
        int margin = (int) getContext().getResources().getDimension(R.dimen.margin_xl);
        if (yearSpinner.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams yearParams =
                    (ViewGroup.MarginLayoutParams) yearSpinner.getLayoutParams();
            // Year keeps only an end margin, month none, and day only a start margin, so the month
            // is flanked by equal gaps.
            yearParams.setMarginStart(0);
            yearParams.setMarginEnd(0);
            yearParams.setMarginEnd(margin);
        }
        if (monthSpinner.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams monthParams =
                    (ViewGroup.MarginLayoutParams) monthSpinner.getLayoutParams();
            monthParams.setMarginStart(0);
            monthParams.setMarginEnd(0);
        }
        if (daySpinner.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams dayParams =
                    (ViewGroup.MarginLayoutParams) daySpinner.getLayoutParams();
            dayParams.setMarginStart(0);
            dayParams.setMarginEnd(0);
            dayParams.setMarginStart(margin);
        }
    }

    // set touch listener on the spinners.
    private void initSpinners() {
        // The spinner fields come from the base class and are read after its constructor has run;
        // null spinners are skipped.
        setSpinnerTouchListener(mYearSpinner);
        setSpinnerTouchListener(mMonthSpinner);
        setSpinnerTouchListener(mDaySpinner);
    }

    private void setSpinnerTouchListener(final LinearLayout spinner) {
        if (spinner == null) {
            return;
        }
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // we want to clear spinner's focus on touch
                clearSpinnerFocus(mYearSpinner);
                clearSpinnerFocus(mMonthSpinner);
                clearSpinnerFocus(mDaySpinner);
                // Returning false leaves the touch to the spinner's own handling.
                return false;
            }
        });
    }

    // if picker is touched, spinner should not have focus at all.
    private void clearSpinnerFocus(final LinearLayout spinner) {
        if (spinner == null) {
            return;
        }
        spinner.clearFocus();
    }

    /**
     * No-op, so the picker cannot be switched to lunar.
     */
    @Override
    public void setLunarOrWestern(boolean isWestern) {
    }

    @Override
    public void setmIsWestern(boolean isWestern) {
    }

    @Override
    public boolean isWestern() {
        return true;
    }

    @Override
    public void setmIsSupportLunarSwitch(boolean supportLunarSwitch) {
    }

    @Override
    public boolean isSupportLunarSwitch() {
        return false;
    }
}
