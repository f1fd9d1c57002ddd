/*
 * Writes today's day number and weekday label into the medium widget header when the layout is
 * attached to a window, using the same time zone and locale rules as the update helper. Nothing is
 * set unless both header views are found inside this layout.
 */
package com.hihonor.calendar.widget.event.medium;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.calendar.AppContext;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.desktopcard.view.HonorDigitTextView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.Locale;

public class MediumWidgetLinearLayout extends LinearLayout {
    private static final String TAG = "MediumWidgetLinearLayout";

    /**
     * Used for resources and the time-zone lookup in onAttachedToWindow.
     */
    private final Context mContext;

    public MediumWidgetLinearLayout(Context context) {
        super(context);
        mContext = context;
    }

    public MediumWidgetLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
    }

    public MediumWidgetLinearLayout(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        mContext = context;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        CalendarLog.logInfoDetail(TAG, "WidgetLinearLayout onAttachedToWindow begin");
        HwTextView view = findViewById(R.id.agenda_title_weekday_horizontal);
        HonorDigitTextView dataView = findViewById(R.id.agenda_title_date_num);
        // Both header views must be present; otherwise only the two log lines run.
        if (view != null && dataView != null) {
            CalendarTime mCalendarTime = new CalendarTime(
                AppContext.getTimeZoneId(mContext, null));
            mCalendarTime.setToNow();
            String lan = Locale.getDefault().getLanguage();
            long time = mCalendarTime.toMillis();
            // Picks the text the same way updateDateViews does, Chinese taking the formatted
            // weekday range and other languages the short weekday name, but without the title-case
            // step applied there.
            String weekDayTitle = ("zh".equalsIgnoreCase(lan)) ?
                AppContext.getDateRangeText(mContext, time, time,
                    DateUtils.FORMAT_SHOW_WEEKDAY)
                : DateUtils.getDayOfWeekString(mCalendarTime.getWeekDay() + 1, DateUtils.LENGTH_SHORT);
            dataView.setText(AppContext.formatNumber(mCalendarTime.getMonthDay()));
            int padding = (int) mContext.getResources().getDimension(
                R.dimen.magic_dimens_element_vertical_small);
            // Zero padding is set explicitly in the other case, so no bottom padding from an
            // earlier attach stays on the date view.
            if (HnUtils.isMymr()) {
                dataView.setPadding(0, 0, 0, padding);
            } else {
                dataView.setPadding(0, 0, 0, 0);
            }
            view.setText(weekDayTitle);
        }
        CalendarLog.logInfoDetail(TAG, "WidgetLinearLayout onAttachedToWindow end");
    }
}
