/*
 * Renders a small month widget inside a remote view: a month title, a lunar or holiday subtitle, a
 * row of seven weekday headings and a body view that draws the days. The headers and weekday row
 * are filled when the view attaches to a window, and again whenever onCallRemoteable runs with a
 * bundle of commands. That method finds or creates the SmallMonthBodyView and forwards time zone,
 * week start, today and event-mask changes to it. It then adjusts container padding for the
 * display mode, refreshes the headers and invalidates the body. Week-start, weekend and color
 * fields are reloaded by initWorkDayOrFreeDayTextBg just before the weekday row reads them.
 */
package com.hihonor.calendar.widget.month.small;

import android.content.Context;
import android.icu.text.DateFormatSymbols;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import app.util.CommonUtils;

import calendar.holiday.HolidayUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.RemoteableFrameLayout;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

/**
 * SmallMonthView
 */
@RemoteViews.RemoteView
public class SmallMonthView extends RemoteableFrameLayout {
    /**
     * Passed as defStyleAttr by the two-argument constructor, so no default style attribute is
     * applied.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Constructor context, used for title formatting and for the background subtitle lookup.
     */
    private Context context;
    /**
     * Weekend day numbers checked as 1 (Sunday) to 7 (Saturday). The set is null until
     * initWorkDayOrFreeDayTextBg runs, and initWeekTitles always calls that method before reading
     * it.
     */
    private HashSet specialDays;
    private int firstDayOfWeek;
    /**
     * Highlight color marks weekend headings and the default color marks the rest; both are
     * resolved through a themed context wrapper.
     */
    private int defaultTextColor;
    private int highlightTextColor;

    /**
     * construct SmallMonthView
     *
     * @param context context
     */
    public SmallMonthView(Context context) {
        this(context, null);
    }

    /**
     * construct SmallMonthView
     *
     * @param context context
     * @param attrs attrs
     */
    public SmallMonthView(Context context, AttributeSet attrs) {
        this(context, attrs, DEFAULT_VALUE);
    }

    /**
     * construct SmallMonthView
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public SmallMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected final void onSizeChanged(int width, int height, int xPos, int yPos) {
        super.onSizeChanged(width, height, xPos, yPos);
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Requests a fresh layout each time the window turns visible; other visibility changes do
        // nothing.
        if (visibility == View.VISIBLE) {
            requestLayout();
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        CalendarLog.logInfo("SmallMonthView", "onAttachedToWindow begin");
        // Both the header and the weekday row are filled on attach, so the widget shows current
        // data before any remote call arrives.
        updateHeaders();
        initWeekTitles();
    }

    /**
     * Applies optional commands from the bundle and then always refreshes padding, headers and
     * body; a null bundle skips only the commands.
     */
    protected final void onCallRemoteable(Bundle bundle) {
        CalendarLog.logErrorDetail("SmallMonthView", "onCallRemoteable begin");
        View velemtnt = findViewById(R.id.small_month_body);
        SmallMonthBodyView smallMonthBodyView = null;
        // If the view with the body id is not yet a SmallMonthBodyView, it is treated as a
        // ViewGroup placeholder. A new body is added to fill it, the placeholder takes another id,
        // and the body takes small_month_body, so later calls find the body directly and skip this
        // branch.
        if (!(velemtnt instanceof SmallMonthBodyView)) {
            smallMonthBodyView = new SmallMonthBodyView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup parent = (ViewGroup) velemtnt;
            parent.addView(smallMonthBodyView, layoutParams);
            parent.setId(R.id.SmallMonthView_vg_id);
            smallMonthBodyView.setId(R.id.small_month_body);
        } else {
            smallMonthBodyView = ((SmallMonthBodyView) velemtnt);
        }

        if (smallMonthBodyView == null) {
            return;
        }

        if(bundle != null){
            // A non-null time zone id is handed to the body; an absent key leaves its zone
            // unchanged.
            String timezone = CommonUtils.getString(bundle,"setWidgetTimeZone");
            if(timezone != null){
                smallMonthBodyView.setWidgetTimeZone(timezone);
            }

            boolean isWeekChange = CommonUtils.getBoolean(bundle, "changeWeekDate");
            // A week-start change rebuilds the weekday headings first and then lets the body
            // reload its week data, so heading order and day columns stay in step.
            if (isWeekChange) {
                initWeekTitles();
                smallMonthBodyView.getNewWeekDate();
            }
            boolean isTodayChanged = CommonUtils.getBoolean(bundle, "setTodayAgain");
            CalendarLog.logInfo("SmallMonthView", "isTodayChanged " + isTodayChanged);
            if (isTodayChanged) {
                smallMonthBodyView.updateToday(false);
            }

            Bundle candlerBundle = CommonUtils.getBundle(bundle, "addCalendarEvent");
            if (candlerBundle != null) {
                // Event updates arrive as a nested bundle; a missing CurrentTime or EventInfo
                // value defaults to 0.
                long execTime = CommonUtils.getLong(0L, candlerBundle, "CurrentTime");
                long eventMask = CommonUtils.getLong(0L, candlerBundle, "EventInfo");
                CalendarLog.logInfo("SmallMonthView", "onCallRemoteable eventInfo " + eventMask);
                smallMonthBodyView.setEventMask(execTime, eventMask);
            }
        }
        View vContainer = findViewById(R.id.small_month_container);
        if (vContainer != null && (getResources() != null)) {
            // Display mode is reloaded first so the fold and PC checks reflect the current state.
            ValmeBexUtil.loadDisplayMode();
            // Expanded foldables and PC display mode get no bottom padding, and every other case
            // gets 8dp. Padding is set only when the current bottom value differs, so repeated
            // calls leave the view untouched.
            if ((ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded()) ||
                    DeviceUtils.isPcDisplayMode()) {
                if (vContainer.getPaddingBottom() != 0) {
                    vContainer.setPadding(0, 0, 0, 0);
                }
            } else {
                int padding = getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
                if (vContainer.getPaddingBottom() != padding) {
                    vContainer.setPadding(0, 0, 0, padding);
                }
            }
        }
        // Headers are refreshed on every call, so the title and subtitle follow date changes.
        updateHeaders();
        // Redraws the body with whatever state the commands above set.
        smallMonthBodyView.invalidate();
    }

    /**
     * update week text
     */
    private void initWeekTitles() {
        // Heading texts are built in two arrays indexed 0 for Sunday through 6 for Saturday, then
        // placed into the seven children rotated by the first day of the week.
        ViewGroup weekTitleContainer = findViewById(R.id.week_title);
        String[] weekday = new String[7];
        String[] weekDaysDescription = new String[7];

        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        boolean isPortugueseAndroid31 = "pt".equals(language);
        boolean isLatviaanAndroid31 = "lv".equals(language);
        // For "pt" and "lv", short names come from ICU standalone short weekdays in the default
        // locale. That array leaves slot 0 unused, hence the i + 1 shift.
        if (isPortugueseAndroid31 || isLatviaanAndroid31) {
            DateFormatSymbols inst = DateFormatSymbols.getInstance(Locale.getDefault());
            String[] weekdays = inst.getWeekdays(DateFormatSymbols.STANDALONE, DateFormatSymbols.SHORT);
            for (int i = 0; i < weekdays.length - 1; i++) {
                weekday[i] = weekdays[i + 1].toUpperCase(Locale.getDefault());
            }
        }

        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            if (!(isPortugueseAndroid31 || isLatviaanAndroid31)) {
                // All other languages use the shortest DateUtils names, uppercased with English
                // rules.
                weekday[i - 1] = DateUtils.getDayOfWeekString(i, DateUtils.LENGTH_SHORTEST).toUpperCase(Locale.ENGLISH);
            }
            // Long names serve as content descriptions in every language.
            weekDaysDescription[i - 1] = DateUtils.getDayOfWeekString(i, DateUtils.LENGTH_LONG).
                toUpperCase(Locale.ENGLISH);
        }
        // Must run before the loop below, which reads firstDayOfWeek, specialDays and both colors
        // set here.
        initWorkDayOrFreeDayTextBg(getContext());

        // The row is filled only when the container has exactly seven children; the fields above
        // are refreshed either way.
        if (weekTitleContainer == null || weekTitleContainer.getChildCount() != Calendar.SATURDAY) {
            return;
        }

        View child = null;
        HwTextView childTextView = null;
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            // Child i - 1 shows day number column (1 Sunday to 7 Saturday), and a remainder of 0
            // maps to 7. With firstDayOfWeek 2, i = 1 gives column 2, so the first child shows
            // weekday[1]; i = 7 gives (7 + 1) % 7 = 1, so the last child shows weekday[0].
            int column = (i + firstDayOfWeek - 1) % 7;
            if (column == 0) {
                column = Calendar.SATURDAY;
            }
            String text = weekday[column - 1];
            child = weekTitleContainer.getChildAt(i - 1);
            if (child instanceof HwTextView) {
                childTextView = (HwTextView) child;
            }
            if (childTextView != null) {
                childTextView.setText(text);
                // special + 1 equals column for the same i. For example, firstDayOfWeek 2 and i =
                // 7 give 7 % 7 + 1 = 1, so the weekend check uses the same day number as the text.
                int special = (i + firstDayOfWeek - 2) % 7;
                if (specialDays.contains(special + 1)) {
                    childTextView.setTextColor(highlightTextColor);
                } else {
                    childTextView.setTextColor(defaultTextColor);
                }
                childTextView.setContentDescription(weekDaysDescription[column - 1]);
                childTextView.setTypeface(MonthWidgetUtils.getMediumTypeface());
            }
        }
    }

    /**
     * update header title
     */
    private void updateHeaders() {
        HwTextView titleView = (HwTextView) findViewById(R.id.small_widget_month);
        HwTextView subtitleView = (HwTextView) findViewById(R.id.small_widget_lunar);
        if (titleView != null) {
            // The title is the current instant formatted by CalendarUtils with FORMAT_SHOW_DATE,
            // using the same time for both ends of the range.
            long millis = System.currentTimeMillis();
            String monthName = CalendarUtils.getDateRangeText(context, millis,
                millis, DateUtils.FORMAT_SHOW_DATE);
            titleView.setText(monthName);
            CharSequence tempStr = titleView.getText();
            if (!TextUtils.equals(tempStr, monthName)) {
                titleView.setText(monthName);
            }
        }
        // The subtitle is computed on the thread pool, and its result is posted back to the view's
        // thread.
        ThreadPoolManager.getInstance().execute(() -> updateSmallMonthHeaderText(subtitleView));
    }

    /**
     * initWorkDayOrFreeDayTextBg
     *
     * @param context context
     */
    private void initWorkDayOrFreeDayTextBg(Context context) {
        // framework theme resource
        Context themeWrapper = new ContextThemeWrapper(getContext(), 33947656);
        // Week start and the weekend set are reread on each call, so the heading order follows
        // setting changes.
        firstDayOfWeek = CalendarUtils.getFirstDayOfWeek2(context);
        specialDays = CalendarUtils.getWeekendDays(context);
        defaultTextColor = themeWrapper.getColor(R.color.magic_color_text_primary_custom_theme);
        highlightTextColor = themeWrapper.getColor(R.color.magic_color_text_secondary_custom_theme);
    }

    /**
     * title update
     *
     * @param view title view
     */
    private void updateSmallMonthHeaderText(HwTextView view) {
        Context context = this.context;
        // Starts empty and stays empty unless the display check passes or a holiday is found.
        String monthDay = "";
        String displayId = HnUtils.getChangedCalendarDisplayId(context);
        // Lunar month-day text is used only when the display id equals "0001".
        boolean mainDisplay = "0001".equals(displayId);
        Calendar nowTime = Calendar.getInstance();
        LunarCalendar lunarCalendar = new LunarCalendar(context);
        // Calendar.MONTH is zero-based, so 1 is added for both the lunar and the holiday lookups.
        lunarCalendar.setLunarDate(nowTime.get(Calendar.YEAR), nowTime.get(Calendar.MONTH) + 1,
                                   nowTime.get(Calendar.DAY_OF_MONTH));
        if (mainDisplay) {
            monthDay = lunarCalendar.getChineseMonthDay();
        }
        String holidayName = HolidayUtils.getHolidayName(context, nowTime.get(Calendar.YEAR),
            nowTime.get(Calendar.MONTH) + 1, nowTime.get(Calendar.DATE));
        // A non-empty holiday name replaces the lunar text.
        if (!TextUtils.isEmpty(holidayName)) {
            monthDay = holidayName;
        }
        // Copied into a final local so the lambda can capture it; post runs setText on the view's
        // UI thread.
        String headerText = monthDay;
        post(() -> view.setText(headerText));
    }
}
