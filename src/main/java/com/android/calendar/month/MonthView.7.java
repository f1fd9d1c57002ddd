package com.android.calendar.month;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.View;

import anim.HolidayIconRunnable;
import support.MonthViewSupport;

import com.android.calendar.CalendarController;
import com.android.calendar.CalendarSettings;
import com.android.calendar.CalendarUtils;
import com.android.calendar.configuration.dateprompt.DatePromptConfig;
import com.android.calendar.configuration.dateprompt.DatePromptLoadTask;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.util.AnimUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.MonthDisplayHelper;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthView extends View {

    private static final String LOG_TAG = "MonthView";
    private static final int DAYS_NUMBER = 7;

    private static final TimeZone UTC_TIMEZONE;
    private float lastTouchX;
    private float lastTouchY;
    private float scrollDistance;
    private HolidayIconRunnable holidayIconRunnable;
    private CalendarController controller;
    private int viewWidth;
    private int gridLeft;
    private int firstJulianDay;
    private Resources resources;
    private int monthStartOffset;
    private Drawable defaultDrawable;
    private float lunarDayHeight;
    private float headerHeight;
    private float headerOffset;
    private float cellOffsetY;
    private int gridHeight;
    private boolean isChinaRegion;
    private boolean showRecessInfo;
    private boolean hasLunarData;
    private MonthViewSwitcher viewSwitcher;
    private String calendarDisplayFormat;
    private int lunarTextColor;
    private float textScale;
    private float gridOffsetX;
    private float dateTextHeight;
    private int dayTextColor;
    private float dayNumberPadding;
    private int todayColor;
    private Drawable backgroundDrawable;
    private int workDayColor;
    private Drawable holidayIconDrawable;
    private float weekNumberWidth;
    private int freeDayColor;
    private int selectedIndex;
    private CalendarSettings calendarSettings;
    private MonthDisplayHelper displayHelper;
    private float dayStartY;
    private float dayEndY;
    private int[] recessYearStartDays;
    private ArrayList<HashSet<String>> recessFreeDays;
    private ArrayList<HashSet<String>> recessWorkDays;
    private String freeDayLabel;
    private String workDayLabel;
    public int viewMode;
    public int animationState;
    protected boolean showWeekNumbers;
    private boolean highlightAnimating;
    private float cellWidth;
    private float rowHeight;
    private int cellPadding;
    private int cellInset;
    private Paint eventPaint;
    private Paint lunarPaint;
    private Rect textBounds;
    private int todayIndex;
    private ArrayList<ArrayList<Event>> dayEvents;
    private ArrayList<ArrayList<Event>> multiDayEvents;
    private ArrayList<ArrayList<Event>> singleDayEvents;
    private ArrayList<ArrayList<Event>> eventsByDay;
    private ArrayList<ArrayList<String>> dayLabels;
    private int displayIdMode;
    private int[] dayColors;
    private int eventCount;
    private boolean pendingUpdate;
    private int rowCount;
    private boolean attached;
    private int maxEventsPerDay;
    private final Object workDayLock;
    private final Object freeDayLock;
    private boolean canSwipe;
    private boolean isCanceledTouch;
    private final Paint circlePaint;
    private Paint todayTextPaint;
    private int circleRadius;
    private final Handler handler;
    private boolean holidayIconAnimating;
    private Context context;
    private CalendarTime anchorDate;
    private CalendarTime oldZoneTime;
    private CalendarTime todayTime;
    private TimeZone timeZone;
    private HwCustMonthView custMonthView;
    private int firstDayOfWeek;
    private HashSet weekendDays;
    private boolean[][][] eventsFlags;
    private boolean[] inMonthFlags;
    private boolean[] freeDayFlags;
    private boolean[] workDayFlags;
    private String[] dayNumbers;
    private String[] lunarLabels;
    private boolean showHolidays;
    private GestureDetector gestureDetector;
    private MonthViewSupport viewSupport;

    /**
     * Draws the rounded "date prompt" badges under the day numbers, only for today and later. The
     * checks run in order: an explicit user preference set to off, mainland China with a Chinese
     * locale, config data ready, then the config's default switch when the user never set the
     * preference.
     */
    private void drawDatePrompt(Canvas canvas) {
        if (context == null) {
            return;
        }
        final boolean isPreference = CalendarHelper.hasPreference(context, "preferences_show_date_prompt");
        if (isPreference && !CalendarHelper.getBooleanPreference(context, "preferences_show_date_prompt", true)) {
            return;
        }
        //only support simplified Chinese in mainland of China
        if (!CalendarHelper.isInChina() || !CalendarUtils.isChineseLocale(context)) {
            return;
        }
        DatePromptConfig mConfig = DatePromptConfig.getInstance();
        // When the data is not loaded yet, a background load is queued and nothing is drawn in
        // this pass.
        if (!mConfig.isDataReady()) {
            DatePromptLoadTask updateHolidayTask =
                    new DatePromptLoadTask(mConfig, 0, context, new MonthCallbackAdapter(0, this, mConfig));
            ThreadPoolManager.getInstance().execute(updateHolidayTask);
            return;
        }
        // hasPreference tells "never set" apart from "set". Only the unset case falls back to the
        // config's default switch.
        if (!isPreference && !mConfig.isSwitchDefaultOn()) {
            return;
        }
        int calendarDay = todayTime.getJulianDay();
        if (calendarDay < mConfig.getStartDay() || calendarDay > mConfig.getEndDay()) {
            return;
        }
        Pair<Integer, Integer> displayedDayRangePair = mConfig.getDayRange();
        if (displayedDayRangePair == null) {
            return;
        }
        int monthViewStartDay = firstJulianDay;
        // This is the last Julian day in the grid. For example, 6 rows starting at day 2460000 end
        // at 2460041. Drawing continues only when this inclusive span overlaps the config's day
        // range.
        int monthViewEndDay = rowCount * DAYS_NUMBER + monthViewStartDay - 1;
        if (monthViewStartDay > displayedDayRangePair.second
                || monthViewEndDay < displayedDayRangePair.first) {
            return;
        }

        // Resources are resolved at the stable device density, on a copy of the configuration.
        // Badge sizes then ignore display-size scaling, and the view's own configuration is left
        // unchanged.
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        Resources mResources = context.createConfigurationContext(configuration).getResources();
        final boolean isLandscape =
                (mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && DeviceUtils.isCurvedScreenActive();
        final boolean isNightMode = (mResources.getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        final int INT_VALUE_8 = mResources.getDimensionPixelSize(R.dimen.dimen_8dp);
        final int INT_VALUE_2 = mResources.getDimensionPixelSize(R.dimen.dimen_2dp);
        final int INT_VALUE_3 = mResources.getDimensionPixelSize(R.dimen.dimen_3dp);
        final int INT_VALUE_14 = mResources.getDimensionPixelSize(R.dimen.dimen_14dp);
        Paint paint = new TextPaint();
        paint.setTextSize(mResources.getDimensionPixelSize(R.dimen.dimen_8dp));
        paint.setTypeface(MonthWidgetUtils.getDemiboldTypeface());
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        Drawable iconDrawable = mConfig.getStartIcon();
        int textColor = mConfig.getTextColor(isNightMode);
        paint.setColor(textColor);
        int origDay = todayTime.getJulianDay();
        RectF background = new RectF();
        for (int week = 0; week < rowCount; week++) {
            for (int day = 0; day < DAYS_NUMBER; day++) {
                final int index = week * DAYS_NUMBER + day;
                int todayJulianDay = firstJulianDay + index;
                // Cells before today are skipped even when they have a label.
                if (todayJulianDay < origDay) {
                    continue;
                }
                String displayDate = mConfig.getDateLabel(todayJulianDay);
                boolean isEmpty = TextUtils.isEmpty(displayDate);
                if (isEmpty) {
                    continue;
                }
                // The badge sits below the day number. Its top is half the date text height, plus
                // twice the padding, plus this row's offset, plus the text height, plus 2 dp
                // twice.
                background.top = dateTextHeight / 2.0F
                        + (dayNumberPadding * 2.0F + week * rowHeight + dateTextHeight)
                        + CalendarClipUtils.dpToPx(context, 2) + INT_VALUE_2;
                // On an active curved screen in landscape, the grid is shifted down by the header
                // and cell offsets.
                if (isLandscape) {
                    background.top = headerOffset + cellOffsetY + background.top;
                }
                background.bottom = (int) (background.top + INT_VALUE_14);
                background.left = (int) (day * cellWidth + gridLeft + cellInset);
                background.right = (int) (background.left + cellWidth - cellInset * 2);
                int fillColor = mConfig.getFillColor(isNightMode);
                eventPaint.setColor(fillColor);
                eventPaint.setStyle(Paint.Style.FILL);
                eventPaint.setAntiAlias(true);
                // Cells outside the shown month are drawn at alpha 76 of 255, about 30%.
                eventPaint.setAlpha(inMonthFlags[index] ? 255 : 76);
                // draw fill color
                float radioScale = INT_VALUE_14 / 2.0F;
                canvas.drawRoundRect(background, radioScale, radioScale, eventPaint);

                int strokeColor = mConfig.getStrokeColor(isNightMode);
                eventPaint.setColor(strokeColor);
                eventPaint.setStyle(Paint.Style.STROKE);
                eventPaint.setAlpha(inMonthFlags[index] ? 255 : 76);
                canvas.drawRoundRect(background, radioScale, radioScale, eventPaint);

                // The icon reserves 8 dp plus a 2 dp gap, and the measured width includes it. This
                // centres the icon and text together in the badge.
                float leftPadding = iconDrawable != null ? INT_VALUE_8 + (float) INT_VALUE_2 : 0;
                float measureWidth = paint.measureText(displayDate) + leftPadding;
                int start = (int) ((background.right - background.left - measureWidth) / 2.0F);
                if (iconDrawable != null) {
                    int alpha = inMonthFlags[index] ? 255 : 76;
                    // The RGB comes from the config and the alpha goes in the top byte. For
                    // example, alpha 76 gives 0x4C in the top byte. SRC_IN paints the icon's
                    // opaque pixels in that colour.
                    int iconAlpha = mConfig.getIconColor(isNightMode) & 0x00ffffff;
                    int transparentBitCount = 24;
                    iconDrawable.setColorFilter(
                            new BlendModeColorFilter(alpha << transparentBitCount | iconAlpha, BlendMode.SRC_IN));
                    int left = (int) background.left + start;
                    int top = (int) background.top + INT_VALUE_3;//margin top
                    iconDrawable.setBounds(left,
                            top, left + INT_VALUE_8, top + INT_VALUE_8);
                    iconDrawable.draw(canvas);
                }

                paint.setAlpha(inMonthFlags[index] ? 255 : 76);
                canvas.drawText(displayDate, background.left + start + leftPadding,
                        CalendarUtils.getCenteredBaseline(paint, background.top + radioScale), paint);
            }
        }

        // eventPaint is shared with other drawing, so its opacity is restored after the dimmed
        // cells.
        eventPaint.setAlpha(255);
    }

    static MonthViewSwitcher getViewSwitcher(MonthView view) {
        return view.viewSwitcher;
    }

    /**
     * Draws the free-day or work-day label for grid cell `day`. Free day wins when both flags are
     * set. Out-of-month labels use alpha 51 of 255, about 20%. A day with neither flag draws an
     * empty string.
     */
    private void drawRecessLabel(float left, float baseLineY, int day, Canvas canvas, Paint paint) {
        if (day < 0 || day >= inMonthFlags.length) {
            return;
        }
        boolean isInMonth = inMonthFlags[day];
        boolean[] workDays = workDayFlags;
        boolean[] freeDays = freeDayFlags;
        String labels;
        if (!isInMonth) {
            if (day < freeDays.length && freeDays[day]) {
                labels = freeDayLabel;
                paint.setColor(freeDayColor);
                paint.setAlpha(51);
            } else if (day < workDays.length && workDays[day]) {
                labels = workDayLabel;
                paint.setColor(workDayColor);
                paint.setAlpha(51);
            } else {
                CalendarLog.logDebug(LOG_TAG, "no case else");
                labels = "";
            }
        } else {
            if (day < freeDays.length && freeDays[day]) {
                labels = freeDayLabel;
                paint.setColor(freeDayColor);
            } else if (day < workDays.length && workDays[day]) {
                labels = workDayLabel;
                paint.setColor(workDayColor);
            } else {
                CalendarLog.logDebug(LOG_TAG, "no case else");
                labels = "";
            }
        }
        // Some layouts shift the label right by half the circle radius, so it centres over the
        // circle.
        float dateRight = CalendarHelper.needsLabelOffset() ? left + circleRadius / 2.0F : left;
        // Today, or the selected cell inside the month, gets a filled circle in the free or work
        // colour behind the label, and the label text takes todayColor. The circle is dimmed only
        // when today lies outside the month.
        if (day == selectedIndex && isInMonth || day == todayIndex) {
            paint.setColor(todayColor);
            circlePaint.set(paint);
            circlePaint.setColor(freeDays[day] ? freeDayColor : workDayColor);
            if (!isInMonth && todayIndex == day) {
                circlePaint.setAlpha(51);
            } else {
                circlePaint.setAlpha(255);
            }
            canvas.drawCircle(dateRight, baseLineY - circleRadius / 2.0F, circleRadius, circlePaint);
        }
        paint.setTypeface(MonthWidgetUtils.getDemiboldTypeface());
        // Today's label is drawn with its own paint copy, so the holiday alpha adjustment does not
        // leak into `paint`.
        if (day == todayIndex) {
            todayTextPaint.set(paint);
            setHolidayPaintColorAlpha(day);
            canvas.drawText(labels, dateRight, baseLineY, todayTextPaint);
        } else {
            canvas.drawText(labels, dateRight, baseLineY, paint);
        }
    }

    /**
     * Animates the today highlight's drawable alpha and text colour together. It only starts when
     * a cell other than today is selected. The flag set on start keeps overlapping runs from
     * stacking.
     */
    public final void startHighlightAnimation() {
        if (highlightAnimating) {
            return;
        }
        ValueAnimator alphaAnimator = AnimUtils.getAlphaAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator intAnimator) {
                // Alpha steps apply only while today is the selected cell. The colour animator
                // runs regardless.
                if (MonthView.getSelectedIndex(MonthView.this) !=
                    MonthView.getTodayIndex(MonthView.this)) {
                    return;
                }
                int number = (Integer) intAnimator.getAnimatedValue();
                MonthView.setDrawableAlpha(MonthView.this, number);
                MonthView.this.invalidate();
            }
        });
        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                MonthView.setTodayColor(MonthView.this, value);
                MonthView.this.invalidate();
            }
        };
        ValueAnimator colorAnimator = AnimUtils.getColorAnimator(context, updateListener);
        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                MonthView.setHighlightAnimating(MonthView.this, true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                MonthView.setHighlightAnimating(MonthView.this, false);
                if (MonthView.getViewContext(MonthView.this) == null) {
                    return;
                }
                // At the end, full alpha and the inverse primary text colour are restored. This is
                // skipped when the view has no context.
                MonthView.setDrawableAlpha(MonthView.this, 255);
                MonthView.setTodayColor(MonthView.this,
                        getResources().getColor(R.color.magic_text_primary_inverse,
                                getViewContext(MonthView.this).getTheme()));
                MonthView.this.invalidate();
            }
        });
        animSet.playTogether(alphaAnimator, colorAnimator);
        if (selectedIndex != todayIndex) {
            animSet.start();
        }
    }

    public final void stopCricketAnimation() {
        if (custMonthView != null) {
            custMonthView.stopCricketCallbacks();
        }
    }

    public final void stopHolidayIconAnim() {
        CalendarLog.logInfoDetail(LOG_TAG, "stopHolidayIconAnim");
        // The pending runnable is removed first so it cannot restart the icon after the stop.
        // stop() is called only when the flag says the icon is running.
        if (holidayIconRunnable != null) {
            handler.removeCallbacks(holidayIconRunnable);
        }
        if (holidayIconDrawable instanceof AnimatedImageDrawable && holidayIconAnimating) {
            ((AnimatedImageDrawable) holidayIconDrawable).stop();
            holidayIconAnimating = false;
        }
    }

    public final void updateParams(String timezone) {
        if (backgroundDrawable != null) {
            backgroundDrawable.setAlpha(255);
        }
        if (defaultDrawable != null) {
            defaultDrawable.setAlpha(255);
        }
        updateColors();
        boolean isShowWeekNumbers = CalendarHelper.getPreferences(context)
                .getBoolean("preferences_show_week_num", false);
        // Toggling week numbers changes the usable width, so the grid offset and row height are
        // recomputed from viewWidth.
        if (showWeekNumbers != isShowWeekNumbers) {
            showWeekNumbers = isShowWeekNumbers;
            gridOffsetX = gridLeft;
            updateRowHeight(viewWidth);
        }
        String oldTZ = timeZone != null
                ? timeZone.getID() : null;
        // When the zone changes, anchorDate moves into the new zone and is clamped to years
        // 1..5000. A month change re-sets the date and notifies the controller. Events are
        // reloaded after any zone change, even within the same month.
        if (oldTZ != null && !oldTZ.equals(timezone)) {
            // Change anchorDate position to the current TZ
            CalendarTime oldDate = new CalendarTime(anchorDate);
            if (!TextUtils.isEmpty(timezone)) {
                timeZone = TimeZone.getTimeZone(timezone);
                anchorDate.setTimezone(timezone);
            }
            if (anchorDate.getYear() < 1) {
                anchorDate.set(30, 0, 0, 1, 0, 1);
            } else if (anchorDate.getYear() > 5000) {
                anchorDate.set(0, 0, 0, 31, 11, 5000);
            } else {
                CalendarLog.logDebug(LOG_TAG, "no case else");
            }
            anchorDate.normalize();
            updateDateRangeLabel();
            if (oldDate.getMonth() != anchorDate.getMonth()) {
                setDate(anchorDate, true);
                dispatchViewEvent();
            }
            loadTaskEvents();
        }
        // oldZoneTime keeps the zone that was in effect before this update.
        if (oldTZ != null) {
            this.oldZoneTime.setTimezone(oldTZ);
        }

        // todayTime must be in the new zone before setToNow(), or today's cell would follow the
        // old zone's date.
        if (!TextUtils.isEmpty(timezone)) {
            todayTime.setTimezone(timezone);
        }
        // Update today
        todayTime.setToNow();

        updateDateRangeLabel();
        showHolidays = isHolidayDisplayEnabled();
        isChinaRegion = HnUtils.isChineseRegion();
        showRecessInfo = SubscriptionUtils.getBoolean(context.getApplicationContext(),
                "subscription_chinese_recess_display", true);
        androidx.concurrent.futures.b_2.g(LOG_TAG,
                new StringBuilder("updateParams showRecessInfo is ").append(showRecessInfo)
                        .append(" , is China region :"), isChinaRegion);

        // update subscription data
        if (showRecessInfo) {
            // Each entry is JSON with "year", "workday" and "freeday". Index i1 in
            // recessYearStartDays pairs with the sets added in the same pass. Null entries are
            // skipped without advancing i1, so the trailing slots stay 0.
            ArrayList<String> infoList = SubscriptionUtils.getAllRecessInfo(context);
            if (null == infoList) {
                CalendarLog.logWarnMessage(LOG_TAG, "recessDataArray is null");
                showRecessInfo = false;
            } else {
                int infoListSize = infoList.size();
                // The lists are swapped in under their locks because other readers take the same
                // locks. A new list is never filled while unguarded.
                recessYearStartDays = new int[infoListSize];
                synchronized (freeDayLock) {
                    recessFreeDays = new ArrayList<>(infoListSize);
                }
                synchronized (workDayLock) {
                    recessWorkDays = new ArrayList<>(infoListSize);
                }
                CalendarTime calendarTime = new CalendarTime(UTC_TIMEZONE);
                int i1 = 0;
                for (int i2 = 0, size = infoList.size(); i2 < size; i2++) {
                    String dataItem = infoList.get(i2);
                    if (null == dataItem) {
                        continue;
                    }
                    try {
                        JSONObject roomsNode = new JSONObject(dataItem);
                        int year = roomsNode.getInt("year");
                        // Builds January 1 of the entry's year in UTC. The Julian day is taken
                        // with the UTC offset so that the year start does not shift with the
                        // device zone.
                        calendarTime.set(0, 0, 0, 1, 0, year);
                        calendarTime.normalize();
                        int beginJulianDay = CalendarTime.julianDayOf(calendarTime.toMillis(), calendarTime.getGmtOffset());
                        recessYearStartDays[i1] = beginJulianDay;
                        JSONArray workday = roomsNode.getJSONArray("workday");
                        int count = workday.length();
                        HashSet<String> set = new HashSet<>();
                        for (int i = 0; i < count; i++) {
                            set.add(workday.getString(i));
                        }
                        synchronized (workDayLock) {
                            recessWorkDays.add(set);
                        }
                        JSONArray freeday = roomsNode.getJSONArray("freeday");
                        count = freeday.length();
                        set = new HashSet<>();
                        for (int i = 0; i < count; i++) {
                            set.add(freeday.getString(i));
                        }
                        synchronized (freeDayLock) {
                            recessFreeDays.add(set);
                        }
                    } catch (JSONException e) {
                        CalendarLog.logErrorDetail(LOG_TAG, "show weatherInfo and recessDataArray occur JSONException");
                        recessYearStartDays[i1] = 0;
                    }
                    i1++;
                }
            }
        }
        String changedCalendarId = HnUtils.getChangedCalendarDisplayId(context);
        setShowLocalNumber(changedCalendarId);
        // "0001" turns off lunar data and sets displayIdMode 1. Any other id of 10 or more enables
        // lunar data and reads the regular display format. Ids below 10 disable lunar data.
        if ("0001".equals(changedCalendarId)) {
            displayIdMode = 1;
            hasLunarData = false;
        } else {
            displayIdMode = 0;
            int calendardDValue = CalendarUtils.stringToInt(changedCalendarId);
            if (calendardDValue >= 10) {
                hasLunarData = true;
                calendarDisplayFormat = SubscriptionUtils.getString(context,
                        "subscription_calendar_display_format_regular", null);
            } else {
                hasLunarData = false;
            }
        }
        lunarDayHeight = resources.getDimension(R.dimen.month_view_lunar_day__height);
        // On an active curved screen in landscape, the lunar row gets no height.
        if (DeviceUtils.isCurvedScreenActive()
                && Configuration.ORIENTATION_LANDSCAPE == resources.getConfiguration().orientation) {
            lunarDayHeight = 0.0F;
        }

        int newWeekStart = CalendarUtils.getFirstDayOfWeek(context);
        HashSet dayType = CalendarUtils.getWeekendDays(context);
        // weekendDays is compared by reference. Any new set returned by getWeekendDays rebuilds
        // displayHelper, even when its contents are equal.
        if (this.firstDayOfWeek != newWeekStart || this.weekendDays != dayType) {
            this.firstDayOfWeek = newWeekStart;
            this.weekendDays = dayType;
            this.displayHelper = new MonthDisplayHelper(anchorDate.getYear(), anchorDate.getMonth(),
                    newWeekStart);
        }
    }

    /**
     * Splits events into the 42 cells of a six-week grid (6 × 7), with cell 0 at searchJulianDay.
     * Every call replaces all three per-cell lists, so a null or empty list clears the events
     * drawn before.
     */
    public final void setEvents(int searchJulianDay, ArrayList<Event> events) {
        ArrayList<ArrayList<Event>> eventListByWeeks = new ArrayList<>();
        ArrayList<ArrayList<Event>> allDayListByWeeks = new ArrayList<>();
        ArrayList<ArrayList<Event>> eventListByDays = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            eventListByWeeks.add(new ArrayList<Event>());
            allDayListByWeeks.add(new ArrayList<Event>());
            eventListByDays.add(new ArrayList<Event>());
        }
        if (events == null || events.size() == 0) {
            dayEvents = eventListByWeeks;
            multiDayEvents = allDayListByWeeks;
            singleDayEvents = eventListByDays;
            buildDayEvents();
            mergeEventLists(eventsByDay, singleDayEvents);
            requestRedraw();
            return;
        }
        // Sorting first means appended events follow Event's natural order. Events inserted at
        // index 0 end up in reverse of that order, ahead of the appended ones.
        Collections.sort(events);
        for (int i = 0, numEvents = events.size(); i < numEvents; i++) {
            Event event = events.get(i);
            int startDayInWeek = event.startDay - searchJulianDay;
            // The end offset is exclusive (+1). For example, an event with startDay =
            // searchJulianDay + 40 and endDay = searchJulianDay + 45 gives 40..46, which is
            // clamped to 42, so it fills cells 40 and 41. A start before the grid is clamped to
            // cell 0.
            int endDayInWeek = event.endDay - searchJulianDay + 1;
            if (startDayInWeek >= 42 && endDayInWeek < 0) {
                continue;
            }
            if (startDayInWeek < 0) {
                startDayInWeek = 0;
            }
            if (startDayInWeek > 42) {
                continue;
            }
            if (endDayInWeek < 0) {
                continue;
            }
            if (endDayInWeek > 42) {
                endDayInWeek = 42;
            }
            for (int day = startDayInWeek; day < endDayInWeek; day++) {
                // All-day events always go to the front of each cell's list.
                if (event.allDay) {
                    eventListByWeeks.get(day).add(0, event);
                } else if (event.endMillis - event.startMillis > 8.64E7F) {
                    // Events longer than a day that touch neither end of the anchor day go first
                    if (!CalendarUtils.isSameDay(event.startMillis, anchorDate.toMillis(), timeZone)
                            && !CalendarUtils.isSameDay(event.endMillis, anchorDate.toMillis(), timeZone)) {
                        eventListByWeeks.get(day).add(0, event);
                    } else {
                        eventListByWeeks.get(day).add(event);
                    }
                } else {
                    eventListByWeeks.get(day).add(event);
                }
                Integer startDay = event.startDay;
                Integer endDay = event.endDay;
                // The values are boxed, so equals compares them by value. A start and end on
                // different Julian days put the event in the multi-day list for every cell it
                // covers. Otherwise it goes in the single-day list.
                if (!startDay.equals(endDay)) {
                    allDayListByWeeks.get(day).add(event);
                } else {
                    eventListByDays.get(day).add(event);
                }
            }
        }
        dayEvents = eventListByWeeks;
        multiDayEvents = allDayListByWeeks;
        singleDayEvents = eventListByDays;
        buildDayEvents();
        mergeEventLists(eventsByDay, singleDayEvents);
        requestRedraw();
    }

    public final void dispatchViewEvent() {
        // A separate normalised copy is sent so the controller never shares anchorDate.
        CalendarTime homeTime = new CalendarTime(anchorDate);
        homeTime.normalize();
        controller.sendEvent(this, 1024L, homeTime, homeTime, null, -1L, 0, 52L);
    }

    /**
     * Animates the month grid in the given direction (2 or 4).
     */
    public final void animateSwipe(int direction) {
        // Direction 2 animates from dayStartY to dayEndY, and direction 4 from dayStartY back to
        // 0. Any other value runs the 400 ms animation with no movement.
        if (!canSwipe || animationState != 4 || viewMode != 1 || isCanceledTouch) {
            float dayRange;
            if (direction == 2) {
                CalendarReporter.reportSwipeForward();
                dayRange = dayEndY - dayStartY;
            } else if (direction == 4) {
                CalendarReporter.reportSwipeBackward();
                dayRange = -dayStartY;
            } else {
                CalendarLog.logInfoDetail(LOG_TAG, "The animationDistance is zero");
                dayRange = 0.0F;
            }
            final float moveToY = dayStartY;
            animateToMode(direction, moveToY, moveToY + dayRange, 400, false);
        }
    }
}
