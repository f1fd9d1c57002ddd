/*
 * A LinearLayout that fills the widget's date header itself when it is attached to a window. It
 * finds week_title and date_title among its children and sets the weekday text and the day of
 * month for the current time in the calendar zone. It also applies the same bottom padding rule
 * that SmallEventWidgetProvider uses on its RemoteViews.
 */
package com.hihonor.calendar.widget.event.small;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.desktopcard.view.HonorDigitTextView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * 小插件依赖LinearLayout
 */
public class SmallWidgetLinearLayout extends LinearLayout {

    /**
     * The construction context, used for the time zone lookup, date formatting and dimension
     * resources.
     */
    private final Context context;

    public SmallWidgetLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    public SmallWidgetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SmallWidgetLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected final void onAttachedToWindow() {
        // Calls super first so the view is fully attached before its children are looked up and
        // changed.
        super.onAttachedToWindow();
        CalendarLog.logInfoDetail("SmallWidgetLinearLayout", "WidgetLinearLayout onAttachedToWindow begin");
        //日期头部
        HwTextView week_title = findViewById(R.id.week_title);
        HonorDigitTextView date_title = findViewById(R.id.date_title);
        // The header is filled only when both children exist with the expected ids, so a layout
        // without them is left untouched.
        if (week_title != null && date_title != null) {
            CalendarTime curDate = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
            curDate.setToNow();
            //日期
            long curMillis = curDate.toMillis();
            String weekTitle =
                    CalendarUtils.getDateRangeText(context, curMillis, curMillis,
                            DateUtils.FORMAT_SHOW_WEEKDAY);
            // Unlike the provider, the weekday text is set here without the title-case pass.
            week_title.setText(weekTitle);
            date_title.setText(CalendarUtils.formatNumber(curDate.getMonthDay()));
            int date_paddingBottom = (int) context.getResources().getDimension(R.dimen.magic_dimens_element_vertical_small);
            //判断是否是mymr版本
            if(HnUtils.isMymr()){
                date_title.setPadding(0,0,0, date_paddingBottom);
            }else {
                date_title.setPadding(0,0,0,0);
            }
        }
        CalendarLog.logInfoDetail("SmallWidgetLinearLayout", "WidgetLinearLayout onAttachedToWindow end");
    }
}
