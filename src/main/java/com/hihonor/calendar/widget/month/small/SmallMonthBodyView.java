/*
 * Draws the body of a small month widget: a grid of 5 or 6 weeks by 7 days for the current month,
 * with a filled circle behind today, dots under days that have events, and optional holiday and
 * workday coloring taken from recess records. init reads theme colors, dimensions and recess data
 * and builds a CalendarMonthHelper for the 1st of the current month. onLayout sizes the cells, and
 * each onDraw re-resolves colors, calls updateToday to relocate today and the row count, then
 * paints cell by cell. While the view is attached, a broadcast receiver refreshes the recess
 * switch, the weekend set or the recess data and then invalidates. Event dots only appear after a
 * caller has passed a mask for the current month to setEventMask.
 */
package com.hihonor.calendar.widget.month.small;

import app.log.ActionDispatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.android.calendar.AppContext;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.widget.month.CalendarMonthHelper;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmallMonthBodyView extends View {
    private static final String TAG = "SmallMonthBodyView";

    /**
     * Alpha on the 0 to 255 scale, about half, applied to weekend day numbers that are not today.
     */
    private static final int FREE_TEXT_ALPHA = 127;

    private CalendarMonthHelper monthLayout;

    private int weekCount;

    /**
     * Julian day of the 1st of the current month; onDraw also starts its event-offset counter
     * here.
     */
    private int firstDayOffset;

    /**
     * First day of the week from MonthWidgetUtils.getFirstDayOfWeek3; onDraw turns it and a column
     * into the value tested against weekendDays.
     */
    private int weekStartDay;

    /**
     * Grid row of today; -1 until updateToday sets it, and no today circle is drawn while it or
     * selectedColumn is -1.
     */
    private int selectedRow = -1;

    /**
     * Grid column of today, already mirrored for right-to-left languages so it matches the
     * mirrored column in onDraw.
     */
    private int selectedColumn = -1;

    private CalendarTime currentDate;

    private Paint textPaint;

    private Paint todayPaint;

    private Paint eventPaint;

    private int textColor;

    private int selectedColor;

    private int inverseTextColor;

    private float textSize;

    private float todayRadius;

    private int accentColor;

    private float columnWidth;

    /**
     * Set to height / 6 in onLayout, then replaced by getCurrentMonthWeekCount with the height
     * left after topMargin divided by the real row count.
     */
    private float rowHeight;

    // 值为true表示为休息日，false为工作日
    private boolean[] freeDayFlags;

    /**
     * Per-cell workday flags, indexed row * 7 + col over at most 6 x 7 = 42 cells, recomputed on
     * every draw.
     */
    private boolean[] workDayFlags;

    /**
     * One Julian day per recess record, built from the record's "year" field; the day strings in
     * workDaySets and freeDaySets are offsets from it.
     */
    private int[] holidayOffsets;

    /**
     * Parallel to holidayOffsets: entry i holds the day offsets, as decimal strings, that record i
     * marks as workdays.
     */
    private ArrayList<HashSet<String>> workDaySets;

    private ArrayList<HashSet<String>> freeDaySets;

    /**
     * Day-of-week values from 1 to 7 that onDraw dims as weekend; rebuilt when the
     * Islamic-calendar setting changes.
     */
    private HashSet weekendDays;

    private float topMargin;

    private float rowGap = 0f;

    private float cellTopPadding;

    private int eventPointRadius;

    /**
     * One flag per grid cell, filled from the bits of the mask given to setEventMask.
     */
    private boolean[] eventFlags = new boolean[42];

    /**
     * Subtracted when placing the event dot so it sits higher inside the today circle.
     */
    private float todayRadiusOffset;

    private boolean showRecess = false;

    private int holidayTextColor;

    private int freeTextColor;

    private StateReceiver stateReceiver;

    /**
     * Stays null until setWidgetTimeZone gets a non-empty id; used for today and the week count,
     * while currentDate uses the default constructor.
     */
    private String widgetTimeZone = null;

    private boolean showIslamic = false;

    public SmallMonthBodyView(Context context) {
        super(context);
        init(context);
    }

    public SmallMonthBodyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallMonthBodyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        init(context);
    }

    /**
     * Adds 35 to the Julian day that onDraw uses for the grid's first cell, which gives the first
     * cell of row six. If that day is still in today's month, six rows are needed, otherwise five.
     * For example, a 31-day month whose 1st falls in the last column puts its 30th in row six.
     * rowHeight is then recomputed: with a height of 300 px and a topMargin of 12 px, it is 48 px
     * for 6 rows and 57.6 px for 5.
     */
    private void getCurrentMonthWeekCount(CalendarTime today) {
        CalendarTime cellTime = new CalendarTime(widgetTimeZone);
        cellTime.setJulianDay(monthLayout.getFirstJulianDayOffset(firstDayOffset) + 5 * 7);
        cellTime.normalize();
        if (cellTime.getMonth() == today.getMonth()) {
            weekCount = 6;
        } else {
            weekCount = 5;
        }
        rowHeight = (getHeight() - topMargin) / weekCount;
    }

    private void init(Context context) {
        CalendarLog.logInfo(TAG, "init begin");
        // Colors are resolved through a theme wrapper built on a fixed theme id; onDraw repeats
        // this so a theme-mode change shows on the next draw.
        Context themWrapper = new ContextThemeWrapper(getContext(), 33947656);
        showRecess = MonthWidgetUtils.getRecessFlag(context, "showRecesskey", "showRecess");
        // In the mode reported by HnUtils.isTongTouMode, every text role uses the dark primary
        // text color and selectedColor comes from the context theme; otherwise each role has its
        // own custom-theme color.
        if (HnUtils.isTongTouMode(context)) {
            textColor = themWrapper.getColor(R.color.magic_color_text_primary_dark);
            selectedColor = getResources().getColor(R.color.magic_activated_translucent,
                    context.getTheme());
            holidayTextColor = themWrapper.getColor(R.color.magic_color_text_primary_dark);
            freeTextColor = themWrapper.getColor(R.color.magic_color_text_primary_dark);
        } else {
            textColor = themWrapper.getColor(R.color.magic_color_text_primary_custom_theme);
            selectedColor = themWrapper.getColor(R.color.magic_grayblue_200);
            holidayTextColor = themWrapper.getColor(R.color.holiday_text_custom_theme);
            freeTextColor = themWrapper.getColor(R.color.month_free_text_color);
        }
        // Allocated before initGetRestWork and before any draw, because onDraw writes these arrays
        // for every cell.
        freeDayFlags = new boolean[42];
        workDayFlags = new boolean[42];
        initGetRestWork(context);
        accentColor = themWrapper.getColor(R.color.magic_accent_custom_theme);
        // Same reset as in updateToday: currentDate becomes the 1st of this month, firstDayOffset
        // becomes its Julian day, and monthLayout is built from that date and the week start.
        currentDate = new CalendarTime();
        long now = CalendarTime.now();
        currentDate.set(now);
        currentDate.setDayOfMonth(1);
        long millis = currentDate.normalize();
        firstDayOffset = CalendarTime.getJulianDay(millis, currentDate.getGmtOffset());
        weekStartDay = MonthWidgetUtils.getFirstDayOfWeek3(context);
        monthLayout = new CalendarMonthHelper(currentDate.getYear(), currentDate.getMonth(),
                currentDate.getDayOfMonth(), weekStartDay);
        weekendDays = MonthWidgetUtils.getWeekendDays(getContext(), showIslamic);
        textSize = getResources().getDimension(R.dimen.textSizeCaption_dp);
        // The landscape radius is used when a foldable is folded, or unfolded in landscape; the
        // portrait radius is used when it is unfolded in portrait and on non-foldables.
        boolean bFold = ValmeBexUtil.isFoldable();
        if (bFold) {
            ValmeBexUtil.loadDisplayMode();
            if (!ValmeBexUtil.isFoldExpanded()) {
                // 隐藏折叠区
                todayRadius = getResources().getDimension(R.dimen.small_widget_today_radius_land);
            } else {
                // 显示折叠区
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    // 水平显示
                    todayRadius = getResources().getDimension(
                            R.dimen.small_widget_today_radius_land);
                } else {
                    // 垂直显示
                    todayRadius = getResources().getDimension(R.dimen.small_widget_today_radius);
                }
            }
        } else {
            // 不可折叠
            todayRadius = getResources().getDimension(R.dimen.small_widget_today_radius);
        }
        inverseTextColor = getContext()
                .getColor(R.color.magic_text_primary_inverse_custom_theme);
        // cellTopPadding shifts the day-number rects down, topMargin is removed from the height
        // before rows are sized, and rowGap shifts only the today circle.
        cellTopPadding = getResources().getDimension(R.dimen.dimen_4dp);
        topMargin = getResources().getDimension(R.dimen.dimen_4dp);
        rowGap = getResources().getDimension(R.dimen.dimen_1dp);
        eventPointRadius = getResources().getDimensionPixelSize(R.dimen.small_widget_event_point_radius);
        todayRadiusOffset = getResources().getDimension(R.dimen.small_widget_today_radius_offset_land);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // Numbers are drawn centered horizontally, with proportional figures, in the medium
        // typeface from MonthWidgetUtils.
        textPaint.setFontFeatureSettings("pnum");
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        Typeface typeface = MonthWidgetUtils.getMediumTypeface();
        textPaint.setTypeface(typeface);

        todayPaint = new Paint();
        todayPaint.setAntiAlias(true);
        todayPaint.setColor(accentColor);
        todayPaint.setAlpha(255);

        eventPaint = new Paint();
        eventPaint.setAntiAlias(true);
        eventPaint.setColor(accentColor);
        eventPaint.setAlpha(255);
    }

    /**
     * 读取休息日显示开关
     *
     * @param context 上下文
     */
    private void initGetRecSwitch(Context context) {
        // Re-reads the recess display switch with the same keys as init; the receiver calls it
        // after a data download.
        showRecess = MonthWidgetUtils.getRecessFlag(context, "showRecesskey", "showRecess");
    }

    /**
     * 初始化休息日和工作日的数据
     *
     * @param context 上下文
     */
    private void initGetRestWork(Context context) {
        // Each list entry is a JSON string with "year", "workday" and "freeday". From these the
        // method rebuilds holidayOffsets and the two parallel lists of day-offset sets.
        List<String> list = MonthWidgetUtils.getRecessInfo(context);
        // With no list, holidayOffsets ends as a single 0 and the sets are left as they are; on
        // the first call they are still null, so onDraw clears every flag.
        if (null == list) {
            // 无数据时使用默认偏移设置
            holidayOffsets = new int[] {
                    1
            };
            holidayOffsets[0] = 0;
            return;
        }
        // The three structures are replaced inside a lock on this view.
        synchronized (this) {
            int size = list.size();
            holidayOffsets = new int[size];
            freeDaySets = new ArrayList<>(size);
            workDaySets = new ArrayList<>(size);
            CalendarTime time = new CalendarTime(CalendarTime.defaultTimeZone);

            String json;
            int index = 0;
            // Null entries are skipped before index advances, so offsets and sets fill only for
            // non-null records. For example, three records with a null middle one give offsets
            // [year0, year2, 0] and sets of size 2. This is why onDraw checks the set sizes.
            for (int i = 0, limit = list.size(); i < limit; i++) {
                json = list.get(i);
                if (json == null) {
                    continue;
                }

                try {
                    JSONObject object = new JSONObject(json);
                    // getInt throws JSONException when "year" is missing, which sends the record
                    // to the catch.
                    time.setDateFields(0, 0, 0, 1, 0,
                            object.getInt("year"));
                    time.normalize();
                    if (index < holidayOffsets.length) {
                        holidayOffsets[index] = time.getJulianDay();
                    }

                    // getJSONArray throws when the key is missing. The catch then zeroes this
                    // record's offset and pads the sets with empty ones, so they stay aligned
                    // with holidayOffsets.
                    JSONArray worDaArr = object.getJSONArray("workday");
                    int worDaArrLen = worDaArr.length();
                    HashSet<String> worDaHashSet = new HashSet<>();
                    for (int h = 0; h < worDaArrLen; h++) {
                        worDaHashSet.add(worDaArr.getString(h));
                    }
                    workDaySets.add(worDaHashSet);

                    JSONArray freDaArr = object.getJSONArray("freeday");
                    int freDaArrLen = freDaArr.length();
                    HashSet<String> freDaHashSet = new HashSet<>();
                    for (int m = 0; m < freDaArrLen; m++) {
                        freDaHashSet.add(freDaArr.getString(m));
                    }
                    freeDaySets.add(freDaHashSet);
                } catch (JSONException e) {
                    CalendarLog.logError(TAG, "parse json fail, JSONException.");
                    if (index < holidayOffsets.length) {
                        holidayOffsets[index] = 0;
                    }
                    // The size checks stop a second entry being added when "workday" was parsed
                    // and only "freeday" failed.
                    if (workDaySets.size() <= index) {
                        workDaySets.add(new HashSet<>());
                    }
                    if (freeDaySets.size() <= index) {
                        freeDaySets.add(new HashSet<>());
                    }
                }
                index++;
            }
        }
    }

    /**
     * Reloads the weekend set and forces updateToday to rebuild monthLayout, so a changed
     * week-start setting takes effect.
     */
    public void getNewWeekDate() {
        weekendDays = MonthWidgetUtils.getWeekendDays(getContext(), showIslamic);
        updateToday(true);
    }

    /**
     * The mask applies only when startMillis falls in currentDate's year and month, or when
     * currentDate is null; for other months the flags keep their old values. Bit i sets
     * eventFlags[i] for i from 0 to 41, and higher bits are ignored. For example, a mask of 5
     * (binary 101) marks cells 0 and 2.
     */
    final public void setEventMask(long startMillis, long eventMask) {
        CalendarTime time = ActionDispatcher.timeFromMillis(startMillis);
        if (currentDate == null || (time.getYear() == currentDate.getYear()
                && time.getMonth() == currentDate.getMonth())) {
            // Use a bitmask to specify which of the 42 cells have events
            long testBit = 1;
            for (int i = 0; i < 42; i++) {
                if ((eventMask & testBit) == 0) {
                    eventFlags[i] = false;
                } else {
                    eventFlags[i] = true;
                }
                testBit = testBit << 1;
            }
        }
    }

    /**
     * Handles three actions, each followed by an invalidate: the recess switch changed, the
     * local-calendar (Islamic) display changed, and data download finished. A RuntimeException
     * while reading the intent is logged and dropped.
     */
    private class StateReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                CalendarLog.logError(TAG, "MyBroadcastReceiver onReceive intent is null");
                return;
            }
            String action;
            try {
                action = intent.getAction();
                CalendarLog.logInfo(TAG, "MyBroadcastReceiver getAction " + intent.getAction());
                if (action == null) {
                    return;
                }

                if ("com.android.calendar.recess_state_change".equals(action)) {
                    showRecess = IntentUtils.getBooleanExtra(intent, "showRecess", false);
                    invalidate();
                }
                // 更新事件数据和节假日接口
                int state = IntentUtils.getIntExtra(intent,
                        "access_download_state",
                        0);
                if ("com.android.calendar.display_local_calendar".equals(action)) {
                    showIslamic = IntentUtils.getBooleanExtra(intent,
                            "isShowIslamic", false);
                    weekendDays = MonthWidgetUtils.getWeekendDays(getContext(), showIslamic);
                    invalidate();
                }
                if ("com.android.calendar.downloaddatafinish".equals(action)
                        && state == 1) {
                    CalendarLog.logDebugPrefixed(TAG, "HwWidgetMonthView-onReceive");
                    // The arrays are recreated only if null; then the recess records and the
                    // switch are reloaded from storage.
                    if (freeDayFlags == null) {
                        freeDayFlags = new boolean[42];
                    }
                    if (workDayFlags == null) {
                        workDayFlags = new boolean[42];
                    }
                    // 下载完数据库更新显示
                    if (context != null) {
                        initGetRestWork(context);
                        initGetRecSwitch(context);
                    } else {
                        CalendarLog.logWarnMessage(TAG, "context is null");
                    }
                    invalidate();
                }
            } catch (RuntimeException e) {
                CalendarLog.logError(TAG, "onReceive, intent parcelable encountered exception.");
            }
        }
    }


    /**
     * 刷新日历中今天日期所在位置及个数
     *
     * @param forceReset force reset
     */
    final public void updateToday(boolean forceReset) {
        // Today is taken in widgetTimeZone. monthLayout is rebuilt when the month rolls over or
        // forceReset is set. Today's row and column are then read from monthLayout, with the
        // column mirrored for right-to-left languages (column 0 becomes 6), and the row count and
        // height are recomputed.
        if (monthLayout == null) {
            CalendarLog.logError(TAG, "getTodayRowAndColumn mCursor is null");
            return;
        }
        CalendarTime today = new CalendarTime(widgetTimeZone);
        today.set(CalendarTime.now());
        if (monthLayout.getYear() != today.getYear()
                || monthLayout.getMonth() != today.getMonth() || forceReset) {
            CalendarLog.logInfoDetail(TAG, "getTodayRowAndColumn mCursor not current month");
            currentDate = new CalendarTime();
            long now = CalendarTime.now();
            currentDate.set(now);
            currentDate.setDayOfMonth(1);
            long millis = currentDate.normalize();
            firstDayOffset = CalendarTime.getJulianDay(millis, currentDate.getGmtOffset());
            weekStartDay = MonthWidgetUtils.getFirstDayOfWeek3(getContext());
            monthLayout = new CalendarMonthHelper(currentDate.getYear(), currentDate.getMonth(),
                    currentDate.getDayOfMonth(), weekStartDay);
        }
        selectedRow = monthLayout.getRowOf(today.getDayOfMonth());
        if (MonthWidgetUtils.isRtlLanguage(getContext())) {
            selectedColumn = 6
                    - monthLayout.getColumnOf(today.getDayOfMonth());
        } else {
            selectedColumn = monthLayout.getColumnOf(today.getDayOfMonth());
        }
        getCurrentMonthWeekCount(today);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers once per attach and only for senders holding the calendar permission;
        // onDetachedFromWindow unregisters it and clears the field, so the next attach registers
        // again.
        if (null == stateReceiver) {
            stateReceiver = new StateReceiver();
            IntentFilter recessSwitchFilter = new IntentFilter();
            recessSwitchFilter.addAction("com.android.calendar.downloaddatafinish");
            recessSwitchFilter.addAction("com.android.calendar.recess_state_change");
            recessSwitchFilter.addAction("com.android.calendar.display_local_calendar");
            getContext().registerReceiver(stateReceiver, recessSwitchFilter,
                    "com.android.calendar.hihonor.permission.CALENDAR_ACCESS", null,
                    Context.RECEIVER_EXPORTED);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != stateReceiver) {
            getContext().unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colors are re-resolved on every draw, and updateToday(false) picks up a month rollover
        // before painting.
        ValmeBexUtil.loadDisplayMode();
        Context context = getContext();
        if (context != null) {
            Context themWrapper = new ContextThemeWrapper(context, 33947656);
            boolean themeTLP = HnUtils.isTongTouMode(context);
            if (themeTLP) {
                textColor = themWrapper.getColor(R.color.magic_color_text_primary_dark);
                selectedColor = getResources().getColor(R.color.magic_activated_translucent,
                        context.getTheme());
                holidayTextColor = themWrapper.getColor(R.color.magic_color_text_primary_dark);
                freeTextColor = themWrapper.getColor(R.color.magic_color_text_primary_dark);
            } else {
                textColor = themWrapper.getColor(R.color.magic_color_text_primary_custom_theme);
                selectedColor = themWrapper.getColor(R.color.magic_grayblue_200);
                holidayTextColor = themWrapper.getColor(R.color.holiday_text_custom_theme);
                freeTextColor = themWrapper.getColor(R.color.month_free_text_color);
            }
        }
        updateToday(false);

        // The circle is centered in today's cell, with the cell moved down by rowGap.
        if (selectedColumn != -1 && selectedRow != -1) {
            Rect todayRect = new Rect();
            todayRect.left = (int) (selectedColumn * columnWidth);
            todayRect.right = (int) (todayRect.left + columnWidth);
            todayRect.top = (int) (selectedRow * rowHeight + rowGap);
            todayRect.bottom = (int) (todayRect.top + rowHeight);
            float x = 0.5f * (todayRect.left + todayRect.right);
            float y = 0.5f * (todayRect.top + todayRect.bottom);
            canvas.drawCircle(x, y, todayRadius, todayPaint);
        }

        // 重置数字格式化器
        AppContext.resetNumberFormat();

        boolean isRtl = MonthWidgetUtils.isRtlLanguage(getContext());
        int offset = firstDayOffset;
        Rect dayRect = new Rect();
        // julianDay starts at the grid's first cell. It advances with offset and matchCnt once per
        // cell, so offset - firstDayOffset always equals matchCnt.
        int julianDay = monthLayout.getFirstJulianDayOffset(firstDayOffset);
        int matchCnt = 0;

        for (int row = 0; row < weekCount; row++) {
            for (int col = 0; col < 7; col++) {
                boolean isFreeDay = false;
                int holidayOffsetsIndex = 0;

                if (holidayOffsets == null || workDaySets == null || freeDaySets == null) {
                    freeDayFlags[matchCnt] = false;
                    workDayFlags[matchCnt] = false;
                } else {
                    // Picks the first record whose offset lies between 4 days after and 289 days
                    // before this cell. For example, an offset of 1000 and a julianDay of 1010
                    // give day 10, which is looked up as "10" in that record's sets. If nothing
                    // matches, both flags are cleared.
                    for (; holidayOffsetsIndex < holidayOffsets.length; holidayOffsetsIndex++) {
                        int offsetT = julianDay - holidayOffsets[holidayOffsetsIndex];
                        if (offsetT > -5 && offsetT < 290) { // 前推4天后推289天
                            isFreeDay = true;
                            break;
                        }
                    }

                    if (matchCnt >= 0 && matchCnt < freeDayFlags.length) {
                        boolean isFreeCons = holidayOffsetsIndex >= 0
                                && holidayOffsetsIndex < holidayOffsets.length;
                        if (isFreeDay && isFreeCons) {
                            int day = julianDay - holidayOffsets[holidayOffsetsIndex];
                            // The size checks are needed because null records can leave the sets
                            // shorter than holidayOffsets.
                            if (holidayOffsetsIndex < freeDaySets.size()) {
                                freeDayFlags[matchCnt] = (freeDaySets.get(holidayOffsetsIndex)
                                        != null && freeDaySets.get(holidayOffsetsIndex)
                                        .contains(Integer.toString(day)));
                            }
                            if (holidayOffsetsIndex < workDaySets.size()) {
                                workDayFlags[matchCnt] = (workDaySets.get(holidayOffsetsIndex)
                                        != null && workDaySets.get(holidayOffsetsIndex)
                                        .contains(Integer.toString(day)));
                            }
                        } else {
                            freeDayFlags[matchCnt] = false;
                            workDayFlags[matchCnt] = false;
                        }
                    } else {
                        CalendarLog.logError(TAG, "index is out of mIsFreeDays boundary");
                    }
                }
                // Cells are mirrored for right-to-left text. isToday compares against
                // selectedColumn, which updateToday mirrored the same way.
                int column = isRtl ? (6 - col) : col;
                boolean isToday = (column == selectedColumn && row == selectedRow);
                boolean isFreeDay1 = col >= 0 && row >= 0;
                // Yields row * 7 + col, the same index as matchCnt.
                int matchCntT = isFreeDay1 ? row * 7 + col : 0;

                // Recess coloring applies only when showRecess is on and the cell is flagged.
                // Today always uses the inverse color; otherwise a workday gets holidayTextColor,
                // taking precedence over a free day, which gets freeTextColor. setColor also
                // resets alpha from the color, so earlier dimming does not carry over.
                if (matchCntT < 0 || matchCntT >= 42 || !(freeDayFlags[matchCntT]
                        || workDayFlags[matchCntT]) || !showRecess) {
                    textPaint.setColor(isToday ? inverseTextColor : textColor);
                } else {
                    if (isToday) {
                        textPaint.setColor(inverseTextColor);
                    } else {
                        textPaint.setColor(workDayFlags[matchCntT]
                                ? holidayTextColor : freeTextColor);
                    }
                }

                // Maps a column to a 1 to 7 weekday value: with weekStartDay 2, column 6 gives (2
                // + 6 - 1) % 7 = 0, tested as 1.
                int dayOfWeek = (weekStartDay + col - 1) % 7;
                if ((weekendDays.contains(dayOfWeek + 1) && (!isToday))) {
                    textPaint.setAlpha(FREE_TEXT_ALPHA);
                }

                // Days outside the current month are dimmed to 51 out of 255, overriding the
                // weekend alpha.
                if (!monthLayout.isWithinCurrentMonth(row, col)) {
                    textPaint.setAlpha(51);
                }

                dayRect.left = (int) ((isRtl ? (6 - col) : col)
                        * columnWidth);
                // The text rect is shifted by cellTopPadding, and drawText uses the rect's center
                // as the baseline.
                dayRect.top = (int) (row * rowHeight + cellTopPadding);
                dayRect.right = (int) (dayRect.left + columnWidth);
                dayRect.bottom = (int) (dayRect.top + rowHeight);
                float halfWidth = (dayRect.left + dayRect.right) / 2.0f;
                float halfHeight = (dayRect.top + dayRect.bottom) / 2.0f;

                // 数字替换
                canvas.drawText(AppContext.formatNumber(monthLayout.getDayAt(row, col)),
                            halfWidth, halfHeight, textPaint);

                int eventOffset = offset - firstDayOffset;
                if (eventFlags[eventOffset]) {
                    Rect eventRect = new Rect();
                    // The dot is centered horizontally and its bottom is placed relative to the
                    // today circle. With a center y of 40, a todayRadius of 20, an offset of 4 and
                    // a dot radius of 2, the bottom is 52 and the dot is drawn at y 50.
                    eventRect.left = (int) ((dayRect.left + dayRect.right) * 0.5F - eventPointRadius);
                    eventRect.right = eventRect.left + eventPointRadius * 2;
                    eventRect.bottom = (int) ((dayRect.bottom + dayRect.top) / 2.0f
                            + todayRadius - todayRadiusOffset - eventPointRadius * 2);
                    eventRect.top = eventRect.bottom - eventPointRadius * 2;
                    eventPaint.setAlpha(255);

                    int column1 = isRtl ? (6 - col) : col;
                    // Dots on other days use selectedColor, at 153 of 255 outside the current
                    // month under either theme; today's dot uses the inverse color so it shows on
                    // the accent circle.
                    if (column1 != selectedColumn || row != selectedRow) {
                        eventPaint.setColor(selectedColor);
                        boolean isWithinCurrentMonth = monthLayout.isWithinCurrentMonth(row, col);
                        boolean isBlackThemes = HSVUtils.isBlackThemes(getContext());
                        if (isBlackThemes) {
                            if (!isWithinCurrentMonth) {
                                eventPaint.setAlpha(153);
                            }
                        } else {
                            if (!isWithinCurrentMonth) {
                                eventPaint.setAlpha(153);
                            }
                        }
                    } else {
                        eventPaint.setColor(inverseTextColor);
                    }

                    float x1 = 0.5f * (eventRect.left + eventRect.right);
                    float y1 = 0.5f * (eventRect.top + eventRect.bottom);
                    canvas.drawCircle(x1, y1, eventPointRadius, eventPaint);
                }

                offset++;
                julianDay++;
                matchCnt++;
            }
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // getWidth() / 7 is integer division, so a width of 300 px gives 42 px columns and leaves
        // 6 px unused.
        columnWidth = getWidth() / 7;
        rowHeight = getHeight() / 6; // 6 weeks max
    }

    /**
     * Null or empty ids are ignored and the previous zone is kept.
     */
    public void setWidgetTimeZone(String timeZone) {
        if (!TextUtils.isEmpty(timeZone)) {
            widgetTimeZone = timeZone;
        }
    }
}
