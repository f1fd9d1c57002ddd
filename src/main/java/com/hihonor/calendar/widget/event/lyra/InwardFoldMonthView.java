/*
 * Hosts the widget's month number, the weekday header row and the month body view, and refreshes
 * them when attached and when a remote call delivers a Bundle. updateWeekTitles gets the first day
 * of the week and the weekend days from initWorkDayOrFreeDayTextBg, then labels the seven header
 * cells in order starting from that day. onCallRemoteable finds or creates the
 * InwardFoldMonthBodyView, passes it the time zone, week-start change, today refresh and event
 * mask found in the bundle, sets the bottom padding for the display mode and redraws the body.
 */
package com.hihonor.calendar.widget.event.lyra;

import android.content.Context;
import android.icu.text.DateFormatSymbols;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import app.util.CommonUtils;

import com.android.calendar.AppContext;
import com.hihonor.android.widget.RemoteableFrameLayout;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

public class InwardFoldMonthView extends RemoteableFrameLayout {
    /**
     * Weekday of the first header cell, with Sunday as 1.
     */
    private int weekStart;
    private int secondaryTextColor;
    private int primaryTextColor;
    /**
     * Weekday numbers, with Sunday as 1, whose header labels use the secondary text colour.
     */
    private HashSet freeDays;

    public InwardFoldMonthView(Context context) {
        super(context);
    }

    public InwardFoldMonthView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public InwardFoldMonthView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * Builds weekday labels indexed from Sunday at 0. For Portuguese and Latvian it takes the ICU
     * standalone short names, whose array starts at index 1, uppercased in the default locale;
     * other languages use the DateUtils shortest names uppercased in English. Content descriptions
     * always use the long names.
     */
    private void updateWeekTitles() {
        ViewGroup weekTitle = findViewById(R.id.week_title);
        final String[] weekdays = new String[7];
        final String[] contentDescriptions = new String[7];
        final String currentLocale = Locale.getDefault().getLanguage();
        boolean usePrivateResource =
                "pt".equals(currentLocale)
                        || "lv".equals(currentLocale);

        if (usePrivateResource) {
            DateFormatSymbols dfs = DateFormatSymbols.getInstance(Locale.getDefault());
            String[] tmpNarrowDays = dfs.getWeekdays(DateFormatSymbols.STANDALONE, DateFormatSymbols.SHORT);
            for (int i = 0; i < tmpNarrowDays.length - 1; i++) {
                weekdays[i] = tmpNarrowDays[i + 1].toUpperCase(Locale.getDefault());
            }
        }

        for (int i = 1; i <= 7; i++) {
            if (!usePrivateResource) {
                weekdays[i - 1] = DateUtils.getDayOfWeekString(
                        i, DateUtils.LENGTH_SHORTEST).toUpperCase(Locale.ENGLISH);
            }
            contentDescriptions[i - 1] = DateUtils.getDayOfWeekString(
                    i, DateUtils.LENGTH_LONG).toUpperCase(Locale.ENGLISH);
        }
        // Runs before the header checks, so weekStart and freeDays are refreshed even when there
        // is no header to label.
        initWorkDayOrFreeDayTextBg(getContext());
        if (weekTitle == null) {
            return;
        }
        // Labels are written only when the header has exactly seven children.
        if (weekTitle.getChildCount() != 7) {
            return;
        }
        float weekdaySize = getContext().getResources().getDimension(R.dimen.dimen_11dp);
        HwTextView cell = null;
        for (int i = 1; i <= 7; i++) {
            // figure out day of week (int), using Sunday = 1 as convention
            int dow0 = (weekStart + i - 1) % 7;
            if (dow0 == 0) {
                // Example: weekStart 2 and i 7 give (2 + 6) % 7 = 1, so Sunday ends the row;
                // weekStart 1 and i 7 give 0, which becomes 7, Saturday.
                dow0 = 7;
            }
            String weekDay = weekdays[dow0 - 1];

            View v = weekTitle.getChildAt(i - 1);
            if (v instanceof HwTextView) {
                cell = (HwTextView) v;
            }
            if (cell != null) {
                cell.setText(weekDay);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekdaySize);
                // index + 1 always equals dow0, so the weekend set is checked with the same
                // Sunday-as-1 numbers.
                int index = (weekStart + i - 2) % 7;
                if (freeDays.contains(index + 1)) {
                    cell.setTextColor(secondaryTextColor);
                } else {
                    cell.setTextColor(primaryTextColor);
                }
                cell.setContentDescription(contentDescriptions[dow0 - 1]);
                cell.setTypeface(MonthWidgetUtils.getDemiboldTypeface());
            }
        }
    }

    private void updateSmallMonthTitle() {
        HwTextView monthTitle = findViewById(R.id.small_month_title);
        if (monthTitle == null) {
            return;
        }
        // Calendar.MONTH counts from 0, hence the + 1; the text is set only when it changes.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        if (!TextUtils.equals(monthTitle.getText(), String.valueOf(month))) {
            monthTitle.setText(String.valueOf(month));
        }
    }

    private void initWorkDayOrFreeDayTextBg(Context context) {
        // 加载主题色
        Context cn = new ContextThemeWrapper(getContext(), 33947656);
        // The first day of the week and the weekend days are read together, so header colours
        // match the current week start.
        weekStart = AppContext.getFirstDayOfWeek2(context);
        freeDays = AppContext.getWeekendDays(context);
        primaryTextColor = cn.getColor(R.color.magic_text_primary);
        secondaryTextColor = cn.getColor(R.color.magic_color_text_secondary);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        CalendarLog.logInfo("InwardFoldMonthView", "onAttachedToWindow begin");
        updateSmallMonthTitle();
        updateWeekTitles();
    }

    protected final void onCallRemoteable(Bundle bundle) {
        CalendarLog.logError("InwardFoldMonthView", "onCallRemoteable begin");
        View monthBody = findViewById(R.id.small_month_body);
        InwardFoldMonthBodyView monthBodyView;
        // When the view with the body id is not a body view, it is used as a container: a new body
        // is added to fill it, the container gets another id and the body takes the body id, so
        // later lookups find the body directly.
        if (!(monthBody instanceof InwardFoldMonthBodyView)) {
            monthBodyView = new InwardFoldMonthBodyView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup vg = (ViewGroup) monthBody;
            vg.addView(monthBodyView, layoutParams);
            vg.setId(R.id.SmallMonthView_vg_id);
            monthBodyView.setId(R.id.small_month_body);
        } else {
            monthBodyView = (InwardFoldMonthBodyView) monthBody;
        }
        if (monthBodyView == null) {
            return;
        }
        if (bundle != null) {
            // Each bundle key is acted on independently, in the order below.
            String localTimezone = CommonUtils.getString(bundle, "setWidgetTimeZone");
            if (localTimezone != null) {
                monthBodyView.setWidgetTimeZone(localTimezone);
            }
            boolean isWeekdayChanged = CommonUtils.getBoolean(bundle, "changeWeekDate");
            if (isWeekdayChanged) {
                updateWeekTitles();
                // The header is relabeled and the body rebuilds its grid, so both use the new
                // first day of the week.
                monthBodyView.getNewWeekDate();
            }
            boolean isTodayChanged = CommonUtils.getBoolean(bundle, "setTodayAgain");
            CalendarLog.logInfo("InwardFoldMonthView", "isTodayChanged " + isTodayChanged);
            if (isTodayChanged) {
                // Recomputes today's cell; the body rebuilds its grid only if the month has
                // changed.
                monthBodyView.updateTodayPosition(false);
            }
            Bundle eventBundle = CommonUtils.getBundle(bundle, "addCalendarEvent");
            if (eventBundle != null) {
                long millis = CommonUtils.getLong(0L, eventBundle, "CurrentTime");
                // A missing EventInfo reads as 0, which clears every dot whenever the month check
                // in setEventBits passes.
                long eventInfo = CommonUtils.getLong(0L, eventBundle, "EventInfo");
                CalendarLog.logInfo("InwardFoldMonthView", "onCallRemoteable eventInfo " + eventInfo);
                monthBodyView.setEventBits(millis, eventInfo);
            }
        }

        View monthContainer = findViewById(R.id.small_month_container);
        if (monthContainer != null && getResources() != null) {
            ValmeBexUtil.loadDisplayMode();
            // No bottom padding on an unfolded foldable or in PC display mode, otherwise 8dp;
            // padding is set only when it differs, to avoid needless layout passes.
            if ((ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded()) || DeviceUtils.isPcDisplayMode()) {
                if (monthContainer.getPaddingBottom() != 0) {
                    monthContainer.setPadding(0, 0, 0, 0);
                }
            } else {
                int dimensionPixelOffset = getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
                if (monthContainer.getPaddingBottom() != dimensionPixelOffset) {
                    monthContainer.setPadding(0, 0, 0, dimensionPixelOffset);
                }
            }
        }
        updateSmallMonthTitle();
        // The redraw runs onDraw, which refreshes today's position again before drawing.
        monthBodyView.invalidate();
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            // 主动触发整体布局刷新
            requestLayout();
        }
    }
}
