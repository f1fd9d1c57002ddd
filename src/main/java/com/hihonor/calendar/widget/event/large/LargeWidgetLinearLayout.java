/*
 * Container for the large widget's header that fills in today's date when it is attached to a
 * window. It finds the date and weekday text views among its children, computes the current time
 * through DiscardPactListener in the app's time zone, and formats that single instant twice with
 * DateUtils flags. Portuguese locales get the weekday first with a trailing comma.
 */
package com.hihonor.calendar.widget.event.large;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.calendar.AppContext;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DiscardPactListener;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class LargeWidgetLinearLayout extends LinearLayout {
    /**
     * Kept to resolve the time zone and format dates after inflation.
     */
    private final Context context;

    public LargeWidgetLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    public LargeWidgetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LargeWidgetLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        CalendarLog.logInfoDetail("LargeWidgetLinearLayout",
                "WidgetLinearLayout onAttachedToWindow begin");
        HwTextView textWeek = findViewById(R.id.agenda_title_weekday_horizontal);
        HwTextView textDay = findViewById(R.id.agenda_title);
        // Both title views must exist among the children; if either is missing, the texts are left
        // unchanged.
        if (textWeek != null && textDay != null) {
            DiscardPactListener discardPactListener = new DiscardPactListener(
                    AppContext.getTimeZoneId(context, null));
            discardPactListener.refresh();
            long times = discardPactListener.getCurrentTime();
            // Passing the same time as start and end formats a single moment. FORMAT_SHOW_DATE
            // yields the date and FORMAT_SHOW_WEEKDAY the weekday name.
            String day = AppContext.getDateRangeText(context, times, times, DateUtils.FORMAT_SHOW_DATE);
            String week = AppContext.getDateRangeText(context, times, times,
                    DateUtils.FORMAT_SHOW_WEEKDAY);
            // For Portuguese the roles swap: the main title shows the weekday plus a comma, and
            // the second view shows the date.
            if (MonthWidgetUtils.isPortuguese()) {
                textDay.setText(week + ",");
                textWeek.setText(day);
            } else {
                textDay.setText(day);
                textWeek.setText(week);
            }
        }
        CalendarLog.logInfoDetail("LargeWidgetLinearLayout", "WidgetLinearLayout onAttachedToWindow end");
    }
}
