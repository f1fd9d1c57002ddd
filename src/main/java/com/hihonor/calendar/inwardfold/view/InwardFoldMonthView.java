/*
 * Draws one month as a grid of up to 42 day cells (six rows of seven) that can collapse, by a
 * vertical drag or an animation, into the single row holding the selected day, and expand back.
 * setDate fixes the grid origin and row count, then updateDayData and computeGrid fill the
 * per-cell arrays and the selected and today indices that drawing and tapping depend on.
 * Background loads put events, tasks and holiday titles into per-cell lists; scheduleRefresh then
 * turns the selected cell's entries, on the handler's thread, into sorted lists handed to an event
 * view. onDraw picks between the full grid, the single row, or translated and clipped partial
 * draws from scrollMode, viewMode and scrollOffset, which onTouchEvent and the gesture handler
 * drive. The view reaches its container through downcast listeners to move the content below the
 * grid, fade the month title and switch to an adjacent month through a MonthViewSwitcher.
 */
package com.hihonor.calendar.inwardfold.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import accessibility.FocusChangeHandler;
import calendar.holiday.HolidayUtils;
import calendar.inwardfold.TitleCallback;
import tasks.ListRange;
import ui.a11y.RectVirtualViewHelper;

import com.android.calendar.CalendarController2;
import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.hap.subscription.SubscriptionEventLoader;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.month.BackgroundExecutor;
import com.android.calendar.month.EventUpdateRunnable;
import com.android.calendar.month.EventView;
import com.android.calendar.month.MonthViewSwitcher;
import com.android.calendar.util.AnimUtils;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import android.util.MonthDisplayHelper;
import com.android.calendar.util.ScaleSquare;
import com.android.calendar.util.TimeUtils;
import com.hihonor.android.icu.libcore.LocaleDataEx;
import com.hihonor.calendar.FilterPredicate;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.subscription.report.ExposureTracker;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.detail.helper.TodoDisplayConfig;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InwardFoldMonthView extends View {

    public static final int FLAG_NONE = 0;

    /**
     * Fixed zone for the julian-day to calendar-date conversions in updateDayData, setDate and
     * updateParams, so the dates those methods derive from julian days don't depend on the device
     * zone.
     */
    private static final TimeZone GMT_ZONE = TimeZone.getTimeZone("GMT");
    /**
     * Handler() binds to the looper of the thread that constructs the view. refreshEventViews
     * therefore runs there, whichever thread calls scheduleRefresh. Only message 1 is handled.
     */
    private final Handler refreshHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                InwardFoldMonthView.this.refreshEventViews();
            }
        }
    };
    /**
     * Shared paint for the recess labels and event dots; drawDays and setPointColor reset its
     * color, alpha, typeface and size for each cell, so no state from one cell may be relied on in
     * the next.
     */
    private final Paint dayPaint = new Paint();

    /**
     * Not final because drawDays can replace it with the rect owned by selectSquare;
     * computeDayRect then writes into whatever object this field holds at that moment.
     */
    private Rect dayRect = new Rect();

    /**
     * Scratch rect reused by onDraw for each clip region during a scroll, to avoid allocating in
     * the draw pass.
     */
    private final Rect clipRect = new Rect();

    /**
     * Tasks whose start day is the selected julian day; setSelectDayTask rewrites it while
     * synchronized on the list, and postSelectedDayEvents reads a copy of it.
     */
    private final ArrayList<Object> selectedDayTasks = new ArrayList<>();
    /**
     * These two locks guard workDayLists and freeDayLists, which updateParams rebuilds and
     * updateDayData reads; each list is only touched inside its own lock.
     */
    private final Object workLock = new Object();
    private final Object freeLock = new Object();
    /**
     * Scratch paint, reset before each use: it strokes the selection circle and, as a copy of
     * dayPaint with a demibold face, draws the day numbers.
     */
    private final Paint markPaint = new Paint();
    /**
     * Read by drawHeader: the selected date is shown next to the title only when the selected
     * cell's entry here is non-empty and showSpecialDisplay is set.
     */
    private String[] dayDescriptions;
    /**
     * Starts at 14 and is replaced by the 14dp dimension in pixels in the constructor; it is the
     * text size of the day numbers.
     */
    private int dayNumberSize = 14;
    private float lunarTextSize;
    private boolean showSpecialDisplay;
    private float circleRadius;
    private float dateTextSize;
    /**
     * Baseline of the recess label measured from the top of a row.
     */
    private float lunarOffsetY;
    /**
     * Set equal to circleRadius by initResources and onSizeChanged, so a day circle's centre sits
     * at baseOffsetY plus the stroke width below its row's top.
     */
    private float baseOffsetY;
    private Context context;
    private Resources resources;
    private TimeZone timeZone;
    private CalendarTime selectedTime;
    private CalendarTime gridStartTime;
    private CalendarTime todayTime;
    /**
     * One-based day of the week that column 0 shows, in the numbering MonthDisplayHelper takes;
     * column c shows weekday (weekStartDay + c - 1) % 7, tested against weekendDays as that value
     * plus one.
     */
    private int weekStartDay;
    private HashSet weekendDays;
    /**
     * Per-cell flags indexed by row * 7 + column, sized for 42 cells whether five or six rows are
     * drawn.
     */
    private boolean[] isCurrentMonth;
    private boolean[] isFreeDay;
    private boolean[] isWorkDay;
    private String[] dayLabels;
    /**
     * Julian day of each cell; cell i holds firstDayJulian + i once updateDayData has run.
     */
    private int[] dayJulians;
    /**
     * Julian day of the 1st of the selected month, that is firstDayJulian plus the number of
     * leading cells from the previous month; computeGrid measures indices from it.
     */
    private int gridStartJulian;
    private float dotRadius = 2.0F;
    /**
     * Recomputed as (width - 2 * horizontalMargin) / 7 in onSizeChanged and updateDayData; e.g.
     * width 740 and margin 20 give 100.
     */
    private float cellWidth = 44.0F;
    private int themeColor;
    private int todayTextColor;
    private int normalTextColor;
    private int selectedTextColor;
    private int holidayTextColor;
    private int gridColor;
    private int workDayColor;
    private int freeDayColor;
    private String freeLabel;
    private String workLabel;
    /**
     * Stroke of the selection circle; rowHeight adds it twice to cellWidth so the stroke fits
     * inside a row.
     */
    private float selectStrokeWidth;
    private float dotMarginY;
    private Drawable focusDrawable;
    private RectVirtualViewHelper touchHelper;
    /**
     * Measured height minus hoverThreshold; row spacing and maxScroll are derived from it.
     */
    private int viewHeight;
    /**
     * Set for the span of the today animation so playTodayAnimation does not start a second one
     * while it runs.
     */
    private boolean todayAnimating = false;
    /**
     * A mode switch reached in onDraw while the finger is down is stored here with
     * pendingSwitchArg and applied by postModeStart on ACTION_UP or ACTION_CANCEL.
     */
    private boolean pendingModeChange = false;
    private int pendingSwitchArg = 5;
    private boolean isTouchDown = false;
    /**
     * True while animateToMode drives the scroll; while set, reaching the expanded end posts the
     * mode change at once instead of deferring it to touch up.
     */
    private boolean autoScrolling = false;
    /**
     * 39dp band: subtracted from the height in onSizeChanged and used in onHoverEvent as the
     * distance below switchThreshold past which a hover counts as outside.
     */
    private float hoverThreshold;
    /**
     * Julian day of cell 0, which may lie in the previous month.
     */
    private int firstDayJulian;
    private int viewWidth;
    /**
     * Vertical position where the content under the grid starts; onDraw sets it per case and
     * passes it to the container and the event view at the end of each draw.
     */
    private float contentOffsetY;
    /**
     * 1 when the display id is "0001" (lunar date text in the header), otherwise 0; a non-zero
     * type also turns on lunar festivals, terms and fu/jiu names for cells.
     */
    private int calendarDisplayType = 0;
    private boolean isRtl;
    private float rowHeight;
    // 行间距
    private float rowGap;
    /**
     * Set by a week-row tap into another month to suppress all dots until the new month's data has
     * been recomputed.
     */
    private boolean hideTasks = false;
    private boolean isChinaRegion;
    private boolean showRecessInfo;
    private boolean[] isFirstDayOfMonth;
    private LunarCalendar lunarCalendar;
    private int horizontalMargin;
    /**
     * 1 draws the full grid, 3 draws only the selected row; onDraw changes it when a scroll
     * reaches either end.
     */
    public int viewMode = 3;
    /**
     * 7 is idle, 2 collapses toward the single row (scrollOffset grows toward maxScroll), 4
     * expands toward the full grid (scrollOffset shrinks toward 0).
     */
    public int scrollMode = 7;
    /**
     * Per-cell count of built-in festivals for the China region; drawDayDots needs more holiday
     * titles than this count before it draws a dot.
     */
    private int[] festivalCounts = new int[42];
    private int tertiaryTextColor;
    /**
     * Scratch time reused for each cell's accessibility text in drawDays.
     */
    private CalendarTime tempTime = new CalendarTime();
    AllRowsFilter allRowsFilter = new AllRowsFilter();
    AdjacentRowsFilter adjacentRowsFilter = new AdjacentRowsFilter();
    /**
     * Scratch time handed to CalendarTime.toJulianDayIn.
     */
    CalendarTime julianTime = new CalendarTime(CalendarTime.DEFAULT_TIMEZONE);
    private GestureDetector gestureDetector;
    private String monthTitle;
    private TitleCallback presenter;
    /**
     * Set from outside; drawDays draws event dots only while this list is non-null and non-empty.
     */
    private ArrayList<Event> allDayEvents = new ArrayList<>();
    /**
     * Per-cell event lists from onEventsLoaded; an event covering several days appears in each
     * covered cell, with all-day and long spanning events placed first.
     */
    private ArrayList<ArrayList<Event>> dayEvents = new ArrayList<>();

    /**
     * Tasks and single-day events merged per cell; mergeEventLists may make this the same object
     * as taskEvents or singleDayEvents rather than a new list.
     */
    private ArrayList<ArrayList<Event>> mergedEvents = new ArrayList<>();

    /**
     * Per-cell events that start and end on one day, plus holiday entries appended by
     * rebuildEvents.
     */
    private ArrayList<ArrayList<Event>> singleDayEvents = new ArrayList<>();

    /**
     * Per-cell task entries built by applyTasks.
     */
    private ArrayList<ArrayList<Event>> taskEvents = new ArrayList<>(42);
    /**
     * One set per recess year, at the same index as recessJulianStarts; each set holds day offsets
     * from that year's 1 January as decimal strings, and a year whose data failed to parse holds
     * null.
     */
    private ArrayList<HashSet<String>> freeDayLists;
    private ArrayList<HashSet<String>> workDayLists;
    /**
     * Julian day of 1 January of each recess year, filled by updateParams.
     */
    private int[] recessJulianStarts;
    private MonthViewSwitcher viewSwitcher;
    /**
     * Cell index of today, or -1 when today lies outside the grid; selectedIndex is the cell of
     * selectedTime, and selectedWeek is that cell's row plus one.
     */
    private int todayIndex;
    private int selectedIndex;
    private int selectedWeek;
    /**
     * Centre and side of the last selection drawn through computeDayRect; a tap builds the next
     * ScaleSquare from these before they move to the new cell.
     */
    private int selectCenterX;
    private int selectCenterY;
    private int selectWidth;
    /**
     * Created by handleTap from the previous selection's geometry; drawDays moves it to the newly
     * selected cell and draws the selection circle from its rect.
     */
    private ScaleSquare selectSquare;
    /**
     * Built by setDate and updateParams for the selected month and week start; handleTap reads day
     * numbers of cells from it.
     */
    private MonthDisplayHelper displayHelper;
    private String untitledLabel;
    private MonthInfoChangeListener infoChangeListener;
    private MonthModeChangeListener modeChangeListener;
    private SwitchModeDragListener dragListener;
    /**
     * 0 is the full grid and maxScroll the collapsed single row; during a drag or animation onDraw
     * translates and clips the grid by this value.
     */
    private float scrollOffset;
    /**
     * viewHeight minus rowHeight, the distance the grid moves when it collapses to one row.
     */
    private float maxScroll;
    /**
     * 0 means no drag may move the grid, 1 is a fresh touch, 32 is a vertical drag in progress;
     * onDraw resets it to 0 when a switch completes, so the rest of that gesture cannot move the
     * grid again.
     */
    private int scrollState = 0;
    /**
     * One fifth of the view width, set in onSizeChanged; finishScroll compares the drag distance
     * against it to decide which end to snap to.
     */
    private int swipeThreshold = 128;
    /**
     * Per-cell holiday titles and their countries; the two lists are read by the same index, so
     * they must be replaced together and have matching sizes.
     */
    private ArrayList<ArrayList<String>> dayEventTitles = new ArrayList<>();
    private ArrayList<ArrayList<String>> dayEventCountries = new ArrayList<>();
    /**
     * The selected day's all-day section and timed section, rebuilt by refreshEventViews.
     */
    private ArrayList<Event> selectedDayAllDay = new ArrayList<>();
    private ArrayList<Event> selectedDayEvents = new ArrayList<>();
    private CalendarController2 taskLoader;
    private SubscriptionEventLoader eventLoader;
    /**
     * Full view height in the full grid, one row height in the single row; taps, hovers and
     * forwarded touches are split at this y.
     */
    private float switchThreshold;
    private boolean touchExplorationEnabled = false;
    /**
     * Cell index under the last accessibility hover, or -1.
     */
    private int hoverIndex = -1;
    private boolean hoverOutside = false;
    /**
     * 5 or 6, set by setDate from whether the sixth row still belongs to the selected month.
     */
    private int rowCount = 6;
    private float lastTouchY;
    /**
     * Set when a drag starts moving the grid and cleared when a switch completes in onDraw or
     * through clearSnapPending; taps are ignored while it is set.
     */
    private boolean snapPending = false;
    private float lastTouchX;
    private float downX;
    private float downY;
    /**
     * Set by a fling so that ACTION_UP does not also call finishScroll for the same gesture.
     */
    private boolean isDragging;
    private boolean switchLocked = false;
    /**
     * Copy of the previous touch event; its y gives the step for scrolling the event list in the
     * single row.
     */
    private MotionEvent lastEvent;
    /**
     * One entry per row; only slot 0 is read and written here, holding the cached baseline of that
     * row's day numbers.
     */
    private float[][] dayTextBaselines;

    /**
     * Builds the time objects in the configured zone, allocates the 42-cell arrays and sets up
     * gestures and accessibility. initResources must still be called before the first draw,
     * because colors, sizes and focusDrawable are loaded there.
     */
    public InwardFoldMonthView(Context context, AttributeSet attr) {
        super(context, attr);
        this.dayTextBaselines = new float[this.rowCount][3];
        this.context = context;
        String timeZone = CalendarUtils.getTimeZoneId(context, null);
        this.selectedTime = new CalendarTime(timeZone);
        this.gridStartTime = new CalendarTime(timeZone);
        this.todayTime = new CalendarTime(timeZone);
        this.todayTime.setToNow();
        this.timeZone = TimeZone.getTimeZone(timeZone);
        this.weekStartDay = CalendarUtils.getFirstDayOfWeek2(context);
        this.weekendDays = CalendarUtils.getWeekendDays(context);
        this.isCurrentMonth = new boolean[42];
        this.isFreeDay = new boolean[42];
        this.isWorkDay = new boolean[42];
        this.dayLabels = new String[42];
        this.dayJulians = new int[42];
        this.isFirstDayOfMonth = new boolean[42];
        this.dayDescriptions = new String[42];
        this.gestureDetector = new GestureDetector(context, new InwardFoldMonthView.GestureHandler());
        this.lunarCalendar = new LunarCalendar(this.getContext());
        this.isRtl = CalendarHelper2.isRtlLanguage();
        this.dayNumberSize =
                this.getResources()
                        .getDimensionPixelSize(
                                com.hihonor.calendar.R.dimen.dimen_14dp);
        this.updateMonthTitle();
        // "accessibility" is the value of Context.ACCESSIBILITY_SERVICE; the helper is installed
        // only when touch exploration is on at construction time.
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
        this.touchExplorationEnabled =
                accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager
                        .isTouchExplorationEnabled();
        if (this.touchExplorationEnabled) {
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            // Virtual items for each cell are added by drawDays; a click on one comes back here as
            // coordinates and goes through the same handleTap path as a finger tap.
            this.touchHelper = new RectVirtualViewHelper(this) {
                @Override
                public final void clickAt(float x, float y) {
                    InwardFoldMonthView.handleTapAt(InwardFoldMonthView.this, x, y);
                }
            };
            ViewCompat.setAccessibilityDelegate(this, this.touchHelper);
        }
        else {
            // Without touch exploration touchHelper stays null; every override that uses it first
            // checks touchExplorationEnabled.
            this.setFocusable(false);
            this.setFocusableInTouchMode(false);
        }

        this.setClickable(true);
        this.untitledLabel = context.getString(com.hihonor.calendar.R.string.no_title_label);
    }

    /**
     * Builds a holiday entry for the selected-day list: all-day, spanning 24 hours from time's
     * millis, with select millis set. It adds to list and set unconditionally, so callers test the
     * set first to keep titles unique.
     */
    private void addAllDayEvent(CalendarTime time, String title, ArrayList list, HashSet set) {
        Event event = new Event();
        set.add(title);
        event.setId(0L);
        event.setTitle(title);
        event.setIsAllDay(true);
        event.setColor(CalendarUtils.getHolidayColor(context));
        event.setTimeMillise(time.toMillis(), time.toMillis() + 86400000L);
        event.setSelectMillis(time.toMillis());
        list.add(event);
    }

    /**
     * Appends holiday entries to each cell of singleDayEvents: festival names for the China
     * region, lunar festivals, terms and fu/jiu names for a lunar display, then subscription
     * titles. A per-cell set of titles keeps each name once per cell, with built-in names taking
     * precedence over subscription titles of the same text.
     */
    private void rebuildEvents() {
        for (ArrayList<Event> dayList : this.singleDayEvents) {
            dayList.removeIf(new FilterPredicate(2));
        }

        for (int day = 0; day < 42; ++day) {
            ArrayList<String> titles = new ArrayList<>();
            ArrayList<String> countries = new ArrayList<>();
            // When holiday titles are missing or shorter than 42 entries, the cell uses empty
            // lists; titles and countries are read from the same index.
            ArrayList<ArrayList<String>> allTitles = this.dayEventTitles;
            if (allTitles != null && day < allTitles.size()) {
                titles = this.dayEventTitles.get(day);
                countries = this.dayEventCountries.get(day);
            }

            ArrayList arrayList1 = new ArrayList<>();
            HashSet hashSet1 = new HashSet<>();
            boolean chinaRegion = this.isChinaRegion;
            Context context = this.context;
            // Built-in names are looked up only for the China region or a non-zero display type;
            // elsewhere only subscription titles are added.
            if (chinaRegion || this.calendarDisplayType != 0) {
                CalendarTime calendarTime = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
                // The cell's date in the configured zone; e.g. day 9 is the tenth cell, julian day
                // firstDayJulian + 9.
                calendarTime.setJulianDay(this.firstDayJulian + day);
                calendarTime.normalize();
                int year = calendarTime.getYear();
                int month = calendarTime.getMonth() + 1;
                int monthDay = calendarTime.getMonthDay();
                LunarCalendar calendar = this.lunarCalendar;
                calendar.setLunarDate(year, month, monthDay);
                if (this.isChinaRegion && context != null) {
                    ArrayList festivalList = HolidayUtils.getFestivalList(calendarTime.getYear(),
                            calendarTime.getMonth() + 1, calendarTime.getMonthDay(), context, false);
                    if (festivalList.size() != 0) {
                        for (String holiday : (ArrayList<String>) festivalList) {
                            this.addEventIfNew(calendarTime, holiday, arrayList1, hashSet1);
                        }
                    }
                }

                if (this.calendarDisplayType != 0) {
                    boolean chinaRegionNow = this.isChinaRegion;
                    // Outside the China region the lunar festival comes from LunarCalendar instead
                    // of the HolidayUtils list above.
                    if (!chinaRegionNow) {
                        String lunarFestival = calendar.getLunarFestival(chinaRegionNow);
                        if (lunarFestival != null && !"".equals(lunarFestival)) {
                            this.addEventIfNew(calendarTime, lunarFestival, arrayList1, hashSet1);
                        }
                    }

                    // The second argument is true outside the China region.
                    String lunarTerm = calendar.getLunarTerm(false, !this.isChinaRegion);
                    if (!TextUtils.isEmpty(lunarTerm) && !hashSet1.contains(lunarTerm)) {
                        this.addEventIfNew(calendarTime, lunarTerm, arrayList1, hashSet1);
                    }

                    String fuAndJiu = calendar.getFuAndJiu();
                    if (!TextUtils.isEmpty(fuAndJiu) && !hashSet1.contains(fuAndJiu)) {
                        this.addEventIfNew(calendarTime, fuAndJiu, arrayList1, hashSet1);
                    }
                }
            }

            // The subscription entries get their start and end julian day from a time in the
            // default zone, separate from the lookup time above.
            CalendarTime time = new CalendarTime(CalendarTime.DEFAULT_TIMEZONE);
            time.setJulianDay(this.firstDayJulian + day);
            time.normalize();
            if (titles != null && !titles.isEmpty()) {
                int size = titles.size();

                for (int index = 0; index < size; ++index) {
                    String title = titles.get(index);
                    String country = countries.get(index);
                    if (!hashSet1.contains(title) && !TextUtils.isEmpty(title)
                            && !hashSet1.contains(title)) {
                        Event event = new Event();
                        hashSet1.add(title);
                        event.id = 0L;
                        event.title = title;
                        // Country is set only when present, leaving the Event's own default
                        // otherwise.
                        if (!TextUtils.isEmpty(country)) {
                            event.country = country;
                        }

                        event.startDay = time.getJulianDay();
                        event.endDay = time.getJulianDay();
                        event.color = CalendarUtils.getHolidayColor(context);
                        arrayList1.add(event);
                    }
                }
            }

            // Appends to the cell's existing list, so singleDayEvents must already hold 42 lists,
            // as onEventsLoaded provides.
            if (!arrayList1.isEmpty()) {
                this.singleDayEvents.get(day).addAll(arrayList1);
            }
        }
    }

    /**
     * Grid-cell variant of addAllDayEvent: it keys the entry by julian day instead of millis and
     * does nothing for an empty or already-seen title.
     */
    private void addEventIfNew(CalendarTime time, String title, ArrayList list, HashSet set) {
        if (!TextUtils.isEmpty(title) && !set.contains(title)) {
            Event event = new Event();
            set.add(title);
            event.id = 0L;
            event.title = title;
            event.startDay = time.getJulianDay();
            event.endDay = time.getJulianDay();
            event.color = CalendarUtils.getHolidayColor(context);
            list.add(event);
        }
    }

    /**
     * Derives row height and gap from the cell width and view height. Example: cellWidth 100,
     * stroke 5, viewHeight 1000, six rows: rowHeight 110, rowGap (1000 - 660) / 5 = 68. With five
     * rows the gap grows to (1000 - 550) / 4 = 112.5 so the rows still fill the height.
     */
    private void updateLayoutMetrics() {
        float cell = cellWidth;
        float height = selectStrokeWidth * 2.0F + cell;
        rowHeight = height;
        float viewH = viewHeight;
        int rows = rowCount;
        rowGap = (viewH - rows * height) / (rows - 1);
        MonthInfoChangeListener listener = infoChangeListener;
        if (listener != null) {
            // The listener is downcast to InwardFoldMonthAllView.MonthInfoListener; any other
            // implementation fails with ClassCastException here.
            InwardFoldMonthAllView outer = ((InwardFoldMonthAllView.MonthInfoListener) listener).outer;
            InwardFoldMonthAllView.setIndicatorOffset(outer, height);
            // The event view gets the container height minus the mode area and one row height;
            // e.g. 2000 - (300 + 110) = 1590.
            int inwardViewHeight = outer.getMeasuredHeight();
            int monthViewHeight = (int) (inwardViewHeight - (InwardFoldMonthAllView.getModeAreaHeight(outer)
                    + InwardFoldMonthAllView.getIndicatorOffset(outer)));
            InwardFoldMonthAllView.getEventViewOf(outer).setMonthViewSize(monthViewHeight, inwardViewHeight);
        }
    }

    /**
     * Empties the lists in place. allDayEvents and dayEventTitles may be null after
     * clearAllDayEvents or clearDayEventTitles, hence the checks. mergedEvents may be the same
     * object as taskEvents or singleDayEvents, so clearing it also empties that list.
     */
    private void clearEvents() {
        ArrayList<Event> events = this.allDayEvents;
        if (events != null) {
            events.clear();
        }

        ArrayList<ArrayList<Event>> days = this.dayEvents;
        if (days != null) {
            days.clear();
        }

        ArrayList<ArrayList<String>> titles = this.dayEventTitles;
        if (titles != null) {
            titles.clear();
        }

        this.mergedEvents.clear();
        this.taskEvents.clear();
        this.selectedDayTasks.clear();
        this.clearSelectedEvents();
    }

    /**
     * Index of the first Event whose title equals title, or -1; every element must be an Event
     * with a non-null title.
     */
    private static int indexOfTitle(String title, ArrayList list) {
        for (int index = 0; index < list.size(); ++index) {
            if (((Event) list.get(index)).getTitle().equals(title)) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Variant for mixed lists of events and tasks: non-Event items are skipped and a null title
     * does not match.
     */
    private static int indexOfTitleEvent(String title, ArrayList list) {
        for (int index = 0; index < list.size(); ++index) {
            Object item = list.get(index);
            if (item instanceof Event && title.equals(((Event) item).getTitle())) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Draws the day numbers, selection circle or today focus, recess labels and event dots of
     * every row the filter keeps, and with touch exploration on registers one virtual item per
     * drawn cell. A null filter draws all rows at their own positions; a compact filter draws its
     * rows at row 0.
     */
    private void drawDays(Canvas canvas, RowFilter filter) {
        boolean accessibilityOn = this.touchExplorationEnabled;
        RectVirtualViewHelper helper = this.touchHelper;
        if (accessibilityOn) {
            // Virtual items are rebuilt on every draw so they match what is on screen.
            helper.clearItems();
        }

        // Layout is refreshed first so rowGap follows the current viewHeight and rowCount.
        this.updateLayoutMetrics();
        float margin = (float) this.horizontalMargin;
        // Reallocating clears the baseline cache, so each draw computes baselines from the current
        // text size.
        this.dayTextBaselines = new float[this.rowCount][3];

        for (int row = 0; row < this.rowCount; ++row) {
            if (filter != null && filter.isRowSkipped(row)) {
                // AllRowsFilter stops at its first skipped row; AdjacentRowsFilter keeps scanning
                // to reach the selected row.
                if (filter.shouldStop()) {
                    break;
                }
            }
            else {
                for (int column = 0; column < 7; ++column) {
                    int aPosition = row * 7 + column;
                    int drawRow;
                    if (filter != null && filter.isRowsCompact()) {
                        drawRow = 0;
                    }
                    else {
                        drawRow = row;
                    }

                    // Example: weekStartDay 2 and column 6 give weekday (2 + 6 - 1) % 7 = 0,
                    // tested as 1 in weekendDays.
                    int weekDay = (this.weekStartDay + column - 1) % 7;
                    // In RTL the data column stays the same while the drawing column is mirrored,
                    // so cell 0 is drawn at the right edge.
                    int drawColumn = this.isRtl
                            ? 6 - column
                            : column;
                    boolean isSelectedDay = aPosition == this.selectedIndex;
                    Paint paint = this.dayPaint;
                    paint.setTypeface(Typeface.DEFAULT);
                    Paint markPaint = this.markPaint;
                    Context context = this.context;
                    if (isSelectedDay) {
                        // A selected today gets the filled focus drawable, whose alpha
                        // playTodayAnimation and hideTodayFocus change; any other selected day
                        // gets a stroked circle in the theme color.
                        if (aPosition == this.todayIndex) {
                            this.computeDayRect(drawRow, drawColumn, margin, true);
                            Drawable focus = this.focusDrawable;
                            Rect rect = this.dayRect;
                            focus.setBounds(rect.left, rect.top, rect.right, rect.bottom);
                            this.focusDrawable.draw(canvas);
                        }
                        else {
                            // computeDayRect first moves selectCenterX, selectCenterY and
                            // selectWidth to this cell, then the square is moved there, and
                            // dayRect becomes the square's rect, so later computeDayRect calls
                            // write into that object.
                            if (this.selectSquare == null) {
                                this.computeDayRect(drawRow, drawColumn, margin, false);
                            }
                            else {
                                this.computeDayRect(drawRow, drawColumn, margin, false);
                                this.selectSquare
                                        .updateXYAndSide(false, this.selectCenterX, this.selectCenterY, this.selectWidth);
                                this.dayRect = this.selectSquare.getRect();
                            }

                            if (this.resources != null && context != null) {
                                markPaint.reset();
                                markPaint.setAntiAlias(true);
                                markPaint.setColor(this.themeColor);
                                markPaint.setStyle(Paint.Style.STROKE);
                                markPaint.setStrokeWidth(this.selectStrokeWidth);
                                // Half of the shorter side keeps the circle inside the rect.
                                float radius = (this.dayRect.width() > this.dayRect.height()
                                        ? this.dayRect.height()
                                        : this.dayRect.width()) / 2.0F;
                                canvas.drawCircle(this.dayRect.centerX(), this.dayRect.centerY(), radius,
                                        markPaint);
                            }
                        }
                    }

                    // Color is decided by a cascade in which later rules override earlier ones:
                    // normal; other-month at alpha 51 of 255 (about 20%); weekend at alpha 127
                    // (about 50%) in the month; today in the today color; today that is also
                    // selected in the selected text color.
                    boolean[] currentMonth = this.isCurrentMonth;
                    if (aPosition == this.todayIndex && currentMonth[aPosition]) {
                        paint.setTypeface(MonthWidgetUtils.getDemiboldTypeface());
                    }

                    paint.setColor(this.normalTextColor);
                    paint.setTextSize(this.dateTextSize);
                    if (!currentMonth[aPosition]) {
                        paint.setColor(this.tertiaryTextColor);
                        paint.setAlpha(51);
                    }

                    if (this.weekendDays.contains(weekDay + 1)) {
                        if (!currentMonth[aPosition]) {
                            paint.setColor(this.tertiaryTextColor);
                            paint.setAlpha(51);
                        }
                        else {
                            paint.setColor(this.holidayTextColor);
                            paint.setAlpha(127);
                        }
                    }

                    if (aPosition == this.todayIndex && aPosition != this.selectedIndex && currentMonth[aPosition]) {
                        paint.setColor(this.todayTextColor);
                    }

                    if (aPosition == this.todayIndex && aPosition == this.selectedIndex) {
                        paint.setColor(this.selectedTextColor);
                    }

                    String[] labels = this.dayLabels;
                    // A missing label is drawn as an empty string rather than passing null to
                    // drawText.
                    if (labels[aPosition] == null) {
                        labels[aPosition] = "";
                    }

                    boolean[] workDays = this.isWorkDay;
                    boolean[] freeDays = this.isFreeDay;
                    boolean showRecess = this.showRecessInfo && (freeDays[aPosition] || workDays[aPosition]);
                    float columnValue = drawColumn;
                    // Example: drawing column 2, cellWidth 100, margin 20 give centerX (2 + 0.5) *
                    // 100 + 20 = 270.
                    float centerX = (columnValue + 0.5F) * this.cellWidth + margin;
                    float textTop = this.baseOffsetY - this.selectStrokeWidth;
                    float[] baselines = this.dayTextBaselines[drawRow];
                    // A zero baseline means not yet computed for this row in this draw; the first
                    // cell drawn in the row fills it for the rest.
                    if (baselines[0] == 0.0F) {
                        baselines[0] = CalendarUtils
                                .getCenteredBaseline(paint, (this.rowHeight + this.rowGap) * drawRow + textTop);
                    }

                    paint.setTextAlign(Paint.Align.CENTER);
                    markPaint.reset();
                    // Day numbers use markPaint, a copy of dayPaint's color and alpha with a
                    // demibold face, the "pnum" proportional-figures font feature and
                    // dayNumberSize; dayPaint keeps its own size for the recess label.
                    markPaint.set(paint);
                    markPaint.setTypeface(MonthWidgetUtils.getDemiboldTypeface());
                    markPaint.setFontFeatureSettings("pnum");
                    markPaint.setTextSize(this.dayNumberSize);
                    if (aPosition >= 0 && aPosition < labels.length) {
                        canvas.drawText(labels[aPosition], centerX, this.dayTextBaselines[drawRow][0], markPaint);
                        // The spoken text is built as: selected marker, today marker, date, lunar
                        // date, weekday, then festivals, separated by ". ".
                        if (this.touchExplorationEnabled) {
                            int left = (int) (this.cellWidth * columnValue + margin);
                            int top = (int) ((this.rowHeight + this.rowGap) * drawRow);
                            int julianDay = this.dayJulians[aPosition];
                            CalendarTime time = this.tempTime;
                            time.setJulianDay(julianDay);
                            time.normalize();
                            String description;
                            if (this.resources == null) {
                                description = ". ";
                            }
                            else {
                                StringBuilder builder = new StringBuilder();
                                if (aPosition == this.selectedIndex) {
                                    builder.append(this.resources
                                            .getString(com.hihonor.calendar.R.string.accessibility_selected));
                                }

                                if (aPosition == this.todayIndex) {
                                    builder.append(this.resources.getString(com.hihonor.calendar.R.string.today));
                                }

                                long millis = time.normalize();
                                String dateText;
                                // Flags 24 are FORMAT_SHOW_DATE with FORMAT_NO_YEAR and 20 are
                                // FORMAT_SHOW_DATE with FORMAT_SHOW_YEAR, so the year is spoken
                                // only outside the current year.
                                if (millis != 0L) {
                                    dateText = DateUtils.formatDateTime(context, millis,
                                            TimeUtils.isCurrentYear(time) ? 24 : 20);
                                }
                                else {
                                    dateText = "";
                                }

                                builder.append(dateText);
                                builder.append(". ");
                                LunarCalendar calendar = this.lunarCalendar;
                                String lunarText;
                                // The lunar date is spoken only on the default display; otherwise
                                // the slot is empty but its separator is still appended.
                                if (calendar != null && CalendarUtils.isDefaultDisplayId(this.getContext())) {
                                    calendar.setLunarDate(time.getYear(), time.getMonth() + 1, time.getMonthDay(), 0);
                                    String chineseMonthDay = calendar.getChineseMonthDay();
                                    if (!TextUtils.isEmpty(chineseMonthDay)) {
                                        lunarText = this.resources.getString(com.hihonor.calendar.R.string.lunarcalendar)
                                                + chineseMonthDay;
                                    }
                                    else {
                                        lunarText = "";
                                    }
                                }
                                else {
                                    lunarText = "";
                                }

                                builder.append(lunarText);
                                builder.append(". ");
                                int weekDayIndex = time.getWeekDay();
                                String weekDayName;
                                // LocaleDataEx is used only when the class exists at run time;
                                // otherwise the weekday slot holds only the separator.
                                if (CalendarHelper2.isClassExist("InwardFoldMonthView",
                                        "com.hihonor.android.icu.libcore.LocaleDataEx")) {
                                    String[] weekdayNames = LocaleDataEx.get(Locale.getDefault())
                                            .getLongStandAloneWeekdayNames();
                                    if (weekDayIndex < weekdayNames.length && weekDayIndex >= 0
                                            && weekdayNames.length != 0) {
                                        // The index is shifted by one before the lookup; an index
                                        // past the end is caught and logged, and the separator is
                                        // used instead.
                                        weekDayIndex++;
                                        try {
                                            weekDayName = weekdayNames[weekDayIndex];
                                        } catch (ArrayIndexOutOfBoundsException e) {
                                            CalendarLog.logErrorDetail("InwardFoldMonthView", "out-of-bounds array");
                                            weekDayName = ". ";
                                        }
                                    }
                                    else {
                                        weekDayName = ". ";
                                    }
                                }
                                else {
                                    weekDayName = ". ";
                                }

                                builder.append(weekDayName);
                                builder.append(". ");
                                ArrayList festivals = new ArrayList<>();
                                CalendarTime dayTime = new CalendarTime();
                                dayTime.setJulianDay(this.firstDayJulian + aPosition);
                                // true as the last argument here, where rebuildEvents passes false
                                // for the grid entries.
                                for (String festival : (ArrayList<String>) HolidayUtils.getFestivalList(dayTime.getYear(),
                                        dayTime.getMonth() + 1, dayTime.getMonthDay(), context, true)) {
                                    if (!TextUtils.isEmpty(festival)) {
                                        festivals.add(festival);
                                    }
                                }

                                // The term is appended only when no festival string already
                                // contains it; e.g. a festival whose text includes the term's name
                                // stops the loop and nothing is added.
                                String lunarTermNew = calendar.getLunarTermNew(false, false);
                                if (this.isChinaRegion && !TextUtils.isEmpty(lunarTermNew)) {
                                    int index = 0;
                                    while (true) {
                                        if (index >= festivals.size()) {
                                            festivals.add(lunarTermNew);
                                            break;
                                        }

                                        if (!TextUtils.isEmpty((CharSequence) festivals.get(index))
                                                && ((String) festivals.get(index)).contains(lunarTermNew)) {
                                            break;
                                        }

                                        index++;
                                    }
                                }

                                String fuAndJiu = calendar.getFuAndJiu();
                                if (this.isChinaRegion && !TextUtils.isEmpty(fuAndJiu)) {
                                    festivals.add(fuAndJiu);
                                }

                                // ArrayList.toString renders the names as "[first, second]".
                                builder.append(festivals.size() == 0 ? "" : festivals.toString());
                                builder.append(". . ");
                                description = builder.length() > 0
                                        ? builder.toString()
                                        : this.resources.getString(com.hihonor.calendar.R.string.accessibility_date_area);
                            }

                            // The virtual item covers one cell's width and one row's height at the
                            // cell's drawn position.
                            helper.addItem(left, top, (int) (left + this.cellWidth), (int) (top + this.rowHeight),
                                    description);
                        }
                    }

                    // The recess label is drawn at the upper right of the circle: x = centerX +
                    // circleRadius + 9 - lunarTextSize / 2 with centred text, y = row top +
                    // lunarOffsetY.
                    if (showRecess) {
                        paint.setTextSize(this.lunarTextSize);
                        if (aPosition >= 0 && aPosition < labels.length) {
                            float recessY = (this.rowHeight + this.rowGap) * drawRow + this.lunarOffsetY;
                            float recessX = centerX + this.circleRadius + 9.0F - this.lunarTextSize / 2.0F;
                            if (aPosition >= 0 && aPosition < currentMonth.length) {
                                String recessLabel;
                                // Labels of cells outside the month use alpha 51 in the free or
                                // work color; a free flag wins when both flags are set.
                                if (!currentMonth[aPosition]) {
                                    if (aPosition < freeDays.length && freeDays[aPosition]) {
                                        recessLabel = this.freeLabel;
                                        paint.setColor(this.freeDayColor);
                                        paint.setAlpha(51);
                                    }
                                    else if (aPosition < workDays.length && workDays[aPosition]) {
                                        recessLabel = this.workLabel;
                                        paint.setColor(this.workDayColor);
                                        paint.setAlpha(51);
                                    }
                                    else {
                                        CalendarLog.logDebugPrefixed("InwardFoldMonthView", "no case else");
                                        recessLabel = "";
                                    }
                                }
                                else if (aPosition < freeDays.length && freeDays[aPosition]) {
                                    recessLabel = this.freeLabel;
                                    paint.setColor(this.freeDayColor);
                                }
                                else if (aPosition < workDays.length && workDays[aPosition]) {
                                    recessLabel = this.workLabel;
                                    paint.setColor(this.workDayColor);
                                }
                                else {
                                    CalendarLog.logDebugPrefixed("InwardFoldMonthView", "no case else");
                                    recessLabel = "";
                                }

                                canvas.drawText(recessLabel, recessX, recessY, paint);
                            }

                            paint.setTextAlign(Paint.Align.CENTER);
                        }
                    }
                }
            }
        }

        // Dots are drawn in a second pass over the same filter, so a compact filter places them on
        // row 0 as well.
        if (!this.hideTasks) {
            ArrayList<Event> events = this.allDayEvents;
            boolean hasEvents = events != null && !events.isEmpty();
            float dotMargin = (float) this.horizontalMargin;
            int dayCount = this.rowCount * 7;

            for (int day = 0; day < dayCount; ++day) {
                if (filter != null && filter.isDaySkipped(day)) {
                    if (filter.shouldStop()) {
                        // Returning here ends the whole draw, which only happens for a filter
                        // whose shouldStop is true.
                        return;
                    }
                }
                else {
                    if (hasEvents && day < this.dayEvents.size()) {
                        // Event dots are drawn only while allDayEvents is non-empty, even though
                        // the dots come from dayEvents.
                        this.drawDayDots(canvas, filter, this.dayEvents.get(day), day, dotMargin, false, true);
                    }

                    ArrayList<ArrayList<String>> titles = this.dayEventTitles;
                    if (titles != null && !titles.isEmpty() && !this.hideTasks) {
                        ArrayList<String> dayTitles = this.dayEventTitles.get(day);
                        // Duplicate holiday titles of a cell count once; passing hasEvents lets
                        // drawDayDots skip the holiday dot when an event dot for that cell may
                        // already be drawn.
                        HashSet<String> uniqueTitles = new HashSet<>(dayTitles);
                        this.drawDayDots(canvas, filter, new ArrayList<>(uniqueTitles), day, dotMargin, true, hasEvents);
                    }
                }
            }
        }
    }

    /**
     * Draws the selected row in place of the grid and fills the container's day-count line with
     * the relative day title followed, when there is one, by the selected date. The month number
     * view is hidden, since onDraw shows it only for the full grid.
     */
    private void drawHeader(Canvas canvas) {
        MonthInfoChangeListener listener = this.infoChangeListener;
        if (listener != null) {
            InwardFoldMonthAllView outer = ((InwardFoldMonthAllView.MonthInfoListener) listener).outer;
            if (InwardFoldMonthAllView.getMonthTitleView(outer) != null) {
                InwardFoldMonthAllView.getMonthTitleView(outer).setAlpha(0.0F);
            }
        }

        this.drawDays(canvas, this.adjacentRowsFilter);
        int index = this.selectedIndex;
        String[] descriptions;
        // The date is shown only for a valid selected index whose dayDescriptions entry is
        // non-empty while showSpecialDisplay is set.
        boolean hasDescription = index < 42 && index >= 0 && (descriptions = this.dayDescriptions) != null
                && !TextUtils.isEmpty(descriptions[index]) && this.showSpecialDisplay;

        CalendarTime selected = this.selectedTime;
        String dateText;
        // With the lunar display the date text is the lunar month and day with its special marks,
        // shown regardless of dayDescriptions.
        if (this.calendarDisplayType == 1) {
            int year = selected.getYear();
            int month = selected.getMonth() + 1;
            int monthDay = selected.getMonthDay();
            LunarCalendar calendar = this.lunarCalendar;
            calendar.setLunarDate(year, month, monthDay);
            dateText = calendar.getChineseMonthDayWithSpeciall();
        }
        else {
            int julianDay = CalendarTime.toJulianDayIn(selected.toMillis(), selected.getGmtOffset(), this.julianTime);
            StringBuilder builder = new StringBuilder(50);
            Formatter formatter = new Formatter(builder, Locale.getDefault());
            builder.setLength(0);
            CalendarTime dayTime = new CalendarTime();
            dayTime.setJulianDay(julianDay);
            long millis = dayTime.normalize();
            // Flags 24 are FORMAT_SHOW_DATE with FORMAT_NO_YEAR; both ends of the range are the
            // same instant, so a single date is formatted.
            dateText = DateUtils.formatDateRange(this.context, formatter, millis, millis, 24).toString();
            if (!hasDescription) {
                dateText = "";
            }
        }

        String title = this.monthTitle;
        // When androidx.core.app.m_2.h("en") returns true, both parts are upper-cased in the
        // default locale.
        if (androidx.core.app.m_2.h("en")) {
            title = title.toUpperCase(Locale.getDefault());
        }

        if (androidx.core.app.m_2.h("en")) {
            dateText = dateText.toUpperCase(Locale.getDefault());
        }

        // Unlike the guarded block above, this cast has no null check, so drawHeader requires a
        // MonthInfoListener to be set.
        InwardFoldMonthAllView outer = ((InwardFoldMonthAllView.MonthInfoListener) this.infoChangeListener).outer;
        if (InwardFoldMonthAllView.getDayCountView(outer) != null) {
            TextView dayCountView = InwardFoldMonthAllView.getDayCountView(outer);
            Context viewContext = outer.getContext();
            TypedValue typedValue = new TypedValue();
            // theme attribute holding the text size of the day count line
            viewContext.getTheme().resolveAttribute(33620201, typedValue, true);
            int resourceId = typedValue.resourceId;
            int textSize = outer.getResources().getDimensionPixelSize(resourceId);
            int color = outer.getResources().getColor(com.hihonor.calendar.R.color.month_day_count_view_text_color);
            AbsoluteSizeSpan spanLunar = new AbsoluteSizeSpan(textSize);
            SpannableStringBuilder spanLunarTitle = new SpannableStringBuilder(title);
            // 33 is SPAN_EXCLUSIVE_EXCLUSIVE; the title and the date get the same size and color
            // and are joined by a space.
            spanLunarTitle.setSpan(new ForegroundColorSpan(color), 0, title.length(), 33);
            spanLunarTitle.setSpan(spanLunar, 0, title.length(), 33);
            AbsoluteSizeSpan spanLunarData = new AbsoluteSizeSpan(textSize);
            SpannableStringBuilder spanLunarDate = new SpannableStringBuilder(dateText);
            spanLunarDate.setSpan(new ForegroundColorSpan(color), 0, dateText.length(), 33);
            spanLunarDate.setSpan(spanLunarData, 0, dateText.length(), 33);
            dayCountView.setText(spanLunarTitle.append(" ").append(spanLunarDate));
        }
    }

    /**
     * Maps a point to a cell and makes that cell's day the selection, changing month when the cell
     * belongs to another month. In the single row the row is always the selected week; in the full
     * grid it comes from y.
     */
    private void handleTap(float x, float y) {
        this.updateLayoutMetrics();
        boolean rtl = this.isRtl;
        // Points in the side margin or above the view are ignored; in RTL the margin tested is the
        // one at the right edge.
        if ((rtl ? !(x > this.viewWidth - this.horizontalMargin) : !(x < this.horizontalMargin)) && !(y < 0.0F)) {
            // Example: x 270, margin 20, cellWidth 100 give column 2; in RTL it becomes 6 - 2 = 4.
            int column = (int) ((x - this.horizontalMargin) / this.cellWidth);
            if (column > 7) {
                column = 7;
            }

            if (rtl) {
                column = 6 - column;
            }

            int row;
            if (this.viewMode == 3) {
                row = this.selectedWeek - 1;
            }
            else {
                // Example: y 230 with rowHeight 110 and rowGap 68 gives row 230 / 178 = 1.
                row = (int) (y / (this.rowHeight + this.rowGap));
                int rows = this.rowCount;
                if (row > rows) {
                    row = rows;
                }
            }

            int position = row * 7 + column;
            if (column <= 6 && column >= 0 && position >= 0 && position < 42) {
                int oldIndex = this.selectedIndex;
                CalendarTime selected = this.selectedTime;
                // The tap keeps the current time of day and takes the date from selectedTime; the
                // day is replaced below.
                CalendarTime tapTime = new CalendarTime(selected.getTimezone());
                tapTime.setToNow();
                tapTime.setDateTime(tapTime.getSecond(), tapTime.getMinute(), tapTime.getHour(),
                        selected.getMonthDay(), selected.getMonth(), selected.getYear());
                MonthDisplayHelper helper = this.displayHelper;
                if (helper != null) {
                    boolean[] currentMonth = this.isCurrentMonth;
                    if (!currentMonth[position]) {
                        // Cells 0 to 20, the first three rows, belong to the previous month when
                        // not in the current month, later cells to the next.
                        if (position < 21) {
                            tapTime.setMonth(selected.getMonth() - 1);
                        }
                        else {
                            tapTime.setMonth(selected.getMonth() + 1);
                        }

                        tapTime.setMonthDay(this.displayHelper.getDayAt(row, column));
                        tapTime.normalize();
                        // Dates outside years 1 to 5000 are refused and the selection stays where
                        // it was.
                        if (tapTime.getYear() < 1 || tapTime.getYear() > 5000) {
                            this.selectedIndex = oldIndex;
                            return;
                        }
                    }
                    else {
                        tapTime.setMonthDay(helper.getDayAt(row, column));
                        tapTime.normalize();
                    }

                    // setDate runs before the index update, so a tap into another month has
                    // already moved selectedTime and the grid origin before the cell index is
                    // stored.
                    this.setDate(tapTime, true);
                    if (position != this.selectedIndex) {
                        // The square starts at the previous selection's centre and side, which
                        // computeDayRect stored during the last selection draw.
                        this.selectSquare = new ScaleSquare(this.selectCenterX, this.selectCenterY, this.selectWidth);
                        if (this.viewMode == 3 && !currentMonth[position]) {
                            // In the single row a tap into another month hides and clears the dots
                            // until the new month's data is rebuilt below.
                            this.hideTasks = true;
                            this.clearEvents();
                        }
                        else {
                            this.scheduleRefresh();
                        }

                        View currentView = this.viewSwitcher.getCurrentView();
                        if (currentView instanceof InwardFoldMonthAllView) {
                            EventView eventView = ((InwardFoldMonthAllView) currentView).getEventView();
                            ExposureTracker.getInstance().recordVisibleViews(eventView.getEventListRecyclerView());
                        }

                        this.selectedIndex = position;
                        this.selectedWeek = position / 7 + 1;
                        this.notifyPresenter();
                        // Stores the new selection geometry so the next tap animates from here;
                        // the single row draws at row 0.
                        this.computeDayRect(this.viewMode == 3 ? 0 : row, rtl ? 6 - column : column,
                                (float) this.horizontalMargin, false);
                        this.invalidate();
                        int mode = this.viewMode;
                        // Rebuild order matters: updateDayData needs the firstDayJulian set by
                        // setDate, computeGrid needs gridStartJulian, and loading uses the new
                        // firstDayJulian.
                        if (mode == 3 && !currentMonth[position]) {
                            this.updateDayData();
                            this.computeGrid();
                            this.hideTasks = false;
                            this.updateDateTitles();
                            this.loadTasks(false);
                            this.loadHolidays();
                        }
                        else if (mode == 1 && !currentMonth[position]) {
                            // In the full grid a tap into another month prepares the switcher's
                            // next view with tapTime and then switches to it.
                            this.showAdjacentMonth(tapTime, position < 21);
                            if (position >= 21) {
                                this.viewSwitcher.switchToNext();
                            }
                            else {
                                this.viewSwitcher.switchToPrevious();
                            }

                            ((InwardFoldMonthAllView) this.viewSwitcher.getNextView()).getMonthView().updateDateTitles();
                            ((InwardFoldMonthAllView) this.viewSwitcher.getCurrentView()).getMonthView().notifyPresenter();
                        }
                        else {
                            this.updateDateTitles();
                        }
                    }

                    // Keeps the accessibility hover index on the new selection.
                    this.hoverIndex = this.selectedIndex;
                }
            }
        }
    }

    /**
     * The clamp gives 1.0, so the background shape is installed with alpha (1 - 1) * 255 = 0.
     */
    private void updateBackground(InwardFoldMonthAllView view) {
        float alpha = Math.min(Math.max(1.0F, 0.0F), 1.0F);
        Drawable drawable = this.resources.getDrawable(com.hihonor.calendar.R.drawable.view_month_bg_shape);
        drawable.setAlpha((int) ((1.0F - alpha) * 255.0F));
        view.setBackground(drawable);
    }

    /**
     * Draws at most one dot under a cell's number, for either event entries or holiday titles;
     * isDotted marks a holiday-title call, and isShowLine tells it whether event dots are on. A
     * cell with only built-in festivals gets no dot from this path.
     */
    private void drawDayDots(Canvas canvas, RowFilter rowFilter, ArrayList<?> list, int dayIndex, float leftPadding,
            boolean isDotted, boolean isShowLine) {
        // A holiday-title call returns at once when the cell already has events and event dots are
        // on, so each cell gets one dot.
        if (isDotted && isShowLine && dayIndex < this.dayEvents.size() && !this.dayEvents.get(dayIndex).isEmpty()) {
            return;
        }

        int drawRow = 0;
        boolean hasEventList = !isDotted && list != null && !list.isEmpty();
        ArrayList<ArrayList<Event>> tasks = this.taskEvents;
        boolean hasTasks = tasks != null && dayIndex < tasks.size() && !this.taskEvents.get(dayIndex).isEmpty();
        checkFestivals:
        {
            // With no events and no tasks, a dot needs either more than one single-day entry after
            // the Qingming lunar entry is dropped, or more holiday titles than the cell's built-in
            // festival count.
            if (!hasEventList && !hasTasks) {
                int[] counts = this.festivalCounts;
                if (dayIndex >= counts.length || counts[dayIndex] <= 1) {
                    ArrayList<ArrayList<Event>> singles = this.singleDayEvents;
                    if (singles != null && dayIndex < singles.size() && this.singleDayEvents.get(dayIndex).size() > 1) {
                        ArrayList<Event> dayList = this.singleDayEvents.get(dayIndex);
                        // The lunar Qingming entry is removed from the stored cell list, not a
                        // copy, when either Qingming entry is present, so the removal lasts beyond
                        // this draw.
                        int lunarIndex = indexOfTitle(
                                this.getResources().getString(com.hihonor.calendar.R.string.qingming_lunar), dayList);
                        if (lunarIndex != -1) {
                            int qingmingIndex = indexOfTitle(
                                    this.getResources().getString(com.hihonor.calendar.R.string.qingming), dayList);
                            int qingmingFanIndex = indexOfTitle(
                                    this.getResources().getString(com.hihonor.calendar.R.string.qingming_fan), dayList);
                            if (lunarIndex != -1 && qingmingIndex != -1 && dayList.get(lunarIndex) != null) {
                                dayList.remove(lunarIndex);
                            }
                            else if (lunarIndex != -1 && qingmingFanIndex != -1 && dayList.get(lunarIndex) != null) {
                                dayList.remove(lunarIndex);
                            }
                        }

                        if (dayList.size() > 1) {
                            break checkFestivals;
                        }
                    }

                    // Example: festival count 1 and one holiday title draw nothing; two titles
                    // draw a dot.
                    if (list == null || list.isEmpty() || list.size() <= counts[dayIndex]) {
                        return;
                    }
                }
            }
        }

        if (rowFilter == null || !rowFilter.isRowsCompact()) {
            // Compact filters draw the dot on row 0; otherwise the cell's own row is used.
            drawRow = dayIndex / 7;
        }

        // The column is the cell index mod 7, mirrored in RTL.
        float centerX = ((this.isRtl ? 6 - dayIndex % 7 : dayIndex) % 7 + 0.5F) * this.cellWidth + leftPadding;
        if (dayIndex < this.dayLabels.length) {
            new TextPaint().setTextSize(this.dateTextSize);
        }

        float rowTop = (this.rowHeight + this.rowGap) * drawRow;
        // With baseOffsetY equal to circleRadius, twice it reaches the circle's bottom, so the dot
        // sits dotMarginY plus its radius above that bottom.
        float dotY = this.baseOffsetY * 2.0F + rowTop + this.selectStrokeWidth - this.dotMarginY - this.dotRadius;
        this.setPointColor(dayIndex);
        canvas.drawCircle(centerX, dotY, this.dotRadius, this.dayPaint);
    }

    /**
     * Expands the grid: the offset starts from the collapsed position and the drag distance,
     * negative for a downward drag, reduces it. Example: maxScroll 890 and distance -120 give 770.
     */
    private void beginVerticalScroll(float distance) {
        float scroll = this.maxScroll = this.viewHeight - this.rowHeight;
        // The first movement of a fresh touch arms the drag state and snapPending, and selects
        // expanding mode.
        if (this.scrollState == 1) {
            this.scrollState = 32;
            this.snapPending = true;
            this.scrollMode = 4;
        }

        this.scrollOffset = scroll + distance;
        this.invalidate();
    }

    /**
     * Prepares the switcher's next view for a month change. A null time is derived from the
     * selection: a month before or after (day 1) in the full grid, seven days before or after in
     * the single row, with the directions swapped in RTL. The next view is then reloaded in full.
     */
    private void showAdjacentMonth(CalendarTime selectedTime, boolean isPre) {
        InwardFoldMonthAllView view = (InwardFoldMonthAllView) this.viewSwitcher.getNextView();
        InwardFoldMonthView monthView = view.getMonthView();
        if (selectedTime == null) {
            CalendarTime calendarTime = new CalendarTime(this.selectedTime);
            int mode = this.viewMode;
            boolean rtl = this.isRtl;
            if (mode == 1) {
                if (isPre) {
                    int month = calendarTime.getMonth();
                    calendarTime.setMonth(rtl ? month + 1 : month - 1);
                }
                else {
                    int month = calendarTime.getMonth();
                    calendarTime.setMonth(rtl ? month - 1 : month + 1);
                }

                calendarTime.setMonthDay(1);
            }
            else if (mode == 3) {
                if (isPre) {
                    calendarTime.setMonthDay(rtl ? calendarTime.getMonthDay() + 7 : calendarTime.getMonthDay() - 7);
                }
                else {
                    calendarTime.setMonthDay(rtl ? calendarTime.getMonthDay() - 7 : calendarTime.getMonthDay() + 7);
                }

                // Week steps are clamped to 1 January of year 1 or 31 December of year 5000.
                if (calendarTime.getYear() < 1) {
                    calendarTime.setDate(1, 0, 1);
                }
                else if (calendarTime.getYear() > 5000) {
                    calendarTime.setDate(31, 11, 5000);
                }
                else {
                    CalendarLog.logDebugPrefixed("InwardFoldMonthView", "no case else");
                }
            }
            else {
                CalendarLog.logDebugPrefixed("InwardFoldMonthView", "no case else");
            }

            monthView.setDate(calendarTime, false);
        }
        else {
            monthView.setDate(selectedTime, false);
        }

        // Same rebuild order as after a tap: grid data, indices, cleared selection lists, then the
        // three background loads.
        monthView.updateDayData();
        monthView.computeGrid();
        monthView.clearSelectedEvents();
        monthView.loadHolidays();
        monthView.loadTasks(true);
        monthView.loadEvents();
        monthView.setViewMode(this.viewMode);
        monthView.updateSwitchThreshold();
        monthView.invalidate();
        this.updateBackground(view);
    }

    /**
     * Title relative to today for the selected day, from the julian days of todayTime and
     * selectedTime.
     */
    private void updateMonthTitle() {
        CalendarTime todayTime = this.todayTime;
        long todayMillis = todayTime.toMillis();
        long todayOffset = todayTime.getGmtOffset();
        CalendarTime julianTime = this.julianTime;
        int todayJulianDay = CalendarTime.toJulianDayIn(todayMillis, todayOffset, julianTime);
        CalendarTime selectTime = this.selectedTime;
        int selectJulianDay = CalendarTime.toJulianDayIn(selectTime.toMillis(), selectTime.getGmtOffset(), julianTime);
        this.monthTitle = CalendarUtils
                .getRelativeDayTitle(this.context, todayJulianDay, selectJulianDay);
    }

    /**
     * Builds the selected day's combined list and hands it to the event view on a background
     * executor. Order: existing all-day entries, all-day tasks, then timed tasks and timed events
     * sorted by EventTaskBeginComparator; the lunar Qingming entry is dropped when either other
     * Qingming entry is present.
     */
    private void postSelectedDayEvents() {
        ArrayList arrayList1 = new ArrayList<>(this.selectedDayAllDay);
        int arrayList1Size = arrayList1.size();
        ArrayList<Event> timedEvents = this.selectedDayEvents;
        ArrayList<Object> tasks = this.selectedDayTasks;
        ArrayList arrayList2 = new ArrayList<>();
        ArrayList arrayList3 = new ArrayList<>(tasks.size());

        // Works on a copy of the shared task list; items that are not EntityTask are left out.
        for (Object item : new ArrayList<>(tasks)) {
            if (item instanceof EntityTask) {
                EntityTask task = (EntityTask) item;
                if (task.isAllDay()) {
                    arrayList2.add(item);
                    continue;
                }

                arrayList3.add(task);
            }
        }

        arrayList3.addAll(timedEvents);
        arrayList3.sort(new EventTaskBeginComparator(this));
        arrayList2.addAll(arrayList3);
        // Inserting at the old size appends after the all-day entries already in the list.
        arrayList1.addAll(arrayList1Size, arrayList2);
        int lunarIndex = indexOfTitleEvent(
                this.getResources().getString(com.hihonor.calendar.R.string.qingming_lunar), arrayList1);
        if (lunarIndex != -1) {
            int qingmingIndex = indexOfTitleEvent(
                    this.getResources().getString(com.hihonor.calendar.R.string.qingming), arrayList1);
            int qingmingFanIndex = indexOfTitleEvent(
                    this.getResources().getString(com.hihonor.calendar.R.string.qingming_fan), arrayList1);
            if (qingmingIndex != -1 && arrayList1.get(lunarIndex) != null) {
                arrayList1.remove(lunarIndex);
            }
            else if (qingmingFanIndex != -1 && arrayList1.get(lunarIndex) != null) {
                arrayList1.remove(lunarIndex);
            }
        }

        MonthInfoChangeListener listener = this.infoChangeListener;
        int julianDay = this.selectedTime.getJulianDay();
        // The listener cast is not null-checked, so a MonthInfoListener must be set before this
        // runs.
        EventView eventView = InwardFoldMonthAllView.getEventViewOf(
                ((InwardFoldMonthAllView.MonthInfoListener) listener).outer);
        BackgroundExecutor.getInstance()
                .execute(new EventUpdateRunnable(eventView, arrayList1, 0, julianDay, false));
    }

    /**
     * Static accessors through which the inner filter, gesture, animator and runnable classes
     * reach this view's private state.
     */
    static ArrayList getDayEventTitles(InwardFoldMonthView view) {
        return view.dayEventTitles;
    }

    static Context getContextOf(InwardFoldMonthView view) {
        return view.context;
    }

    static ArrayList getSingleDayEvents(InwardFoldMonthView view) {
        return view.singleDayEvents;
    }

    static ArrayList getAllDayEvents(InwardFoldMonthView view) {
        return view.allDayEvents;
    }

    private void doSingleTapUp(MotionEvent motionEvent) {
        this.handleTap(motionEvent.getX(), motionEvent.getY());
    }

    /**
     * A tap is ignored while a view animation is running or while snapPending or switchLocked is
     * set.
     */
    private void doSingleTapUpIfNeed(MotionEvent motionEvent) {
        Animation animation = this.getAnimation();
        boolean locked = this.snapPending || this.switchLocked;
        if (animation != null && !animation.hasEnded() || locked) {
            return;
        }

        // Only touches that went down above switchThreshold, inside the grid area, select a day.
        if (this.downY < this.switchThreshold) {
            this.doSingleTapUp(motionEvent);
        }
    }

    static int getFirstDayJulian(InwardFoldMonthView view) {
        return view.firstDayJulian;
    }

    static boolean isRtlOf(InwardFoldMonthView view) {
        return view.isRtl;
    }

    static int getSelectedWeek(InwardFoldMonthView view) {
        return view.selectedWeek;
    }

    /**
     * Each status is read under its own lock because updateParams replaces the lists.
     */
    private boolean getFreeDayListStatus() {
        synchronized (this.freeLock) {
            return this.freeDayLists != null;
        }
    }

    private boolean getWorkDayListStatus() {
        synchronized (this.workLock) {
            return this.workDayLists != null;
        }
    }

    static ArrayList getSelectedDayTasks(InwardFoldMonthView view) {
        return view.selectedDayTasks;
    }

    static int getSelectedIndex(InwardFoldMonthView view) {
        return view.selectedIndex;
    }

    static Drawable getFocusDrawable(InwardFoldMonthView view) {
        return view.focusDrawable;
    }

    static CalendarTime getSelectedTimeOf(InwardFoldMonthView view) {
        return view.selectedTime;
    }

    /**
     * Merges two per-cell lists into mergedEvents, sorted per cell by start millis with null
     * entries first. When one side is empty the other object itself becomes mergedEvents; when
     * both are non-empty each must hold 42 cells.
     */
    private void mergeEventLists(ArrayList<ArrayList<Event>> srcList, ArrayList<ArrayList<Event>> dstList) {
        ArrayList<ArrayList<Event>> merged = new ArrayList<>();

        for (int index = 0; index < 42; ++index) {
            merged.add(new ArrayList<>());
        }

        int srcSize = srcList.size();
        int dstSize = dstList.size();
        if (srcSize == 0 && dstSize == 0) {
            this.mergedEvents = merged;
        }
        else if (srcSize == 0) {
            this.mergedEvents = dstList;
        }
        else if (dstSize == 0) {
            this.mergedEvents = srcList;
        }
        else {
            for (int day = 0; day < 42; ++day) {
                ArrayList<Event> dayMerged = merged.get(day);
                dayMerged.addAll(srcList.get(day));
                dayMerged.addAll(dstList.get(day));
                dayMerged.sort(new Comparator<Event>() {
                    @Override
                    public final int compare(Event event, Event other) {
                        return event != null && other != null
                                ? Long.compare(event.startMillis, other.startMillis)
                                : event != null ? 1 : other != null ? -1 : 0;
                    }
                });
            }

            this.mergedEvents = merged;
        }
    }

    static int getTodayIndex(InwardFoldMonthView view) {
        return view.todayIndex;
    }

    /**
     * Countries and titles are read pairwise by index, so both setters need lists of matching
     * shape.
     */
    static void setDayEventCountries(InwardFoldMonthView view, ArrayList countries) {
        view.dayEventCountries = countries;
    }

    static void setDayEventTitles(InwardFoldMonthView view, ArrayList titles) {
        view.dayEventTitles = titles;
    }

    /**
     * Sets dayRect to the circle of a cell, shifted down by 1dp. Example: circleRadius 40,
     * cellWidth 100, margin 20, column 2, row 1, rowHeight 110, rowGap 68, baseOffsetY 40, stroke
     * 5, 1dp of 3 px: centre (270, 223), rect 230, 186, 310, 266.
     */
    private void computeDayRect(int row, int column, float margin, boolean isToday) {
        float radius = this.circleRadius;
        float offset = this.getResources().getDimension(com.hihonor.calendar.R.dimen.dimen_1dp);
        float cell = this.cellWidth;
        float centerX = cell / 2.0F + (column * cell + margin);
        float centerY = (this.rowHeight + this.rowGap) * row + this.baseOffsetY + this.selectStrokeWidth;
        Rect rect = this.dayRect;
        int left = (int) (centerX - radius);
        rect.left = left;
        int top = rect.top = (int) (centerY - radius + offset);
        int right = (int) (centerX + radius);
        rect.right = right;
        int bottom = rect.bottom = (int) (centerY + radius + offset);
        // For the today focus the stored selection geometry keeps its previous value.
        if (!isToday) {
            this.selectCenterX = (right + left) / 2;
            this.selectCenterY = (top + bottom) / 2;
            this.selectWidth = right - left;
        }
    }

    static void clearSnapPending(InwardFoldMonthView view) {
        view.snapPending = false;
    }

    static void setAllDayEvents(InwardFoldMonthView view, ArrayList list) {
        view.allDayEvents = list;
    }

    static void setTodayAnimating(InwardFoldMonthView view, boolean animating) {
        view.todayAnimating = animating;
    }

    static void setSwitchLocked(InwardFoldMonthView view, boolean locked) {
        view.switchLocked = locked;
    }

    static void setSelectedTextColor(InwardFoldMonthView view, int color) {
        view.selectedTextColor = color;
    }

    /**
     * The dot uses the selected text color when today is selected; otherwise the grid color, at
     * alpha 153 of 255 (60%) for cells outside the month and full alpha inside, in both theme
     * branches.
     */
    private void setPointColor(int dayIndex) {
        Paint paint = this.dayPaint;
        paint.setAntiAlias(true);
        paint.setAlpha(255);
        if (dayIndex == this.todayIndex && dayIndex == this.selectedIndex) {
            paint.setColor(this.selectedTextColor);
            return;
        }

        paint.setColor(this.gridColor);
        boolean blackThemes = HSVUtils.isBlackThemes(this.context);
        boolean[] currentMonth = this.isCurrentMonth;
        // 控制透明度
        if (blackThemes) {
            if (!currentMonth[dayIndex]) {
                paint.setAlpha(153);
            }
        }
        else if (!currentMonth[dayIndex]) {
            paint.setAlpha(153);
        }
    }

    /**
     * null clears the selected-day tasks without posting; an empty list when none are stored does
     * nothing. Otherwise only tasks starting on the selected julian day are kept and the combined
     * list is posted.
     */
    private void setSelectDayTask(ArrayList<EntityTask> list) {
        if (list == null) {
            synchronized (this.selectedDayTasks) {
                this.selectedDayTasks.clear();
            }
            return;
        }

        if (list.isEmpty() && this.selectedDayTasks.isEmpty()) {
            return;
        }

        int julianDay = this.selectedTime.getJulianDay();
        ArrayList dayTasks = new ArrayList<>();
        for (EntityTask task : list) {
            if (task.getStartDay() == julianDay) {
                dayTasks.add(task);
            }
        }

        synchronized (this.selectedDayTasks) {
            this.selectedDayTasks.clear();
            this.selectedDayTasks.addAll(dayTasks);
        }

        this.postSelectedDayEvents();
    }

    /**
     * Tells the switcher which month switches lie outside years 1 to 5000: 0 when both neighbours
     * are valid, 1 when only the next is outside, 2 when the previous is outside, whatever the
     * next.
     */
    private void setSwitchForbid(CalendarTime selectedTime) {
        if (this.viewSwitcher == null) {
            return;
        }
        CalendarTime previous = new CalendarTime(selectedTime);
        CalendarTime next = new CalendarTime(selectedTime);
        boolean rtl = this.isRtl;
        int month = next.getMonth();
        next.setMonth(rtl ? month - 1 : month + 1);
        next.setMonthDay(1);
        previous.setMonth(rtl ? previous.getMonth() + 1 : previous.getMonth() - 1);
        previous.setMonthDay(1);
        if (previous.getYear() >= 1 && previous.getYear() <= 5000) {
            if (next.getYear() >= 1 && next.getYear() <= 5000) {
                this.viewSwitcher.setSwitchForbid(0);
            }
            else {
                this.viewSwitcher.setSwitchForbid(1);
            }
        }
        else {
            this.viewSwitcher.setSwitchForbid(2);
        }
    }

    static void resetTouchState(InwardFoldMonthView view) {
        view.scrollState = 0;
    }

    static void setScrollOffset(InwardFoldMonthView view, float offset) {
        view.scrollOffset = offset;
    }

    static void rebuildEventsOf(InwardFoldMonthView view) {
        view.rebuildEvents();
    }

    static void handleTapAt(InwardFoldMonthView view, float x, float y) {
        view.handleTap(x, y);
    }

    static void handleTapUpIfNeed(InwardFoldMonthView view, MotionEvent motionEvent) {
        view.doSingleTapUpIfNeed(motionEvent);
    }

    /**
     * Buckets tasks into 42 cells by start day relative to firstJulianDay, then merges them with
     * the single-day events and schedules a refresh.
     */
    static void applyTasks(InwardFoldMonthView view, int firstJulianDay, ArrayList tasks) {
        ArrayList newTaskEvents = new ArrayList<>();

        for (int index = 0; index < 42; ++index) {
            newTaskEvents.add(new ArrayList());
        }

        int size = tasks.size();
        for (int index = 0; index < size; ++index) {
            EntityTask entityTask = (EntityTask) tasks.get(index);
            // Example: start day firstJulianDay + 45 gives index 45 and is dropped; only 0 to 41
            // are kept.
            int dayIndex = entityTask.getStartDay() - firstJulianDay;
            if (dayIndex >= 0 && dayIndex < 42) {
                Event event = new Event();
                String title = entityTask.getTitle();
                if (TextUtils.isEmpty(title)) {
                    title = view.untitledLabel;
                }

                event.title = title;
                Pattern pattern = CalendarUtils.EMAIL_PATTERN;
                event.color = view.context.getColor(com.hihonor.calendar.R.color.magic_color_10_translucent);
                event.startTime = (int) entityTask.dueDate;
                event.importantType = entityTask.importance;
                // calendarId -2 and the task flag mark entries built from tasks.
                event.calendarId = -2L;
                event.setTaskEvent(true);
                event.setComplete(entityTask.getIsComplete());
                ((ArrayList) newTaskEvents.get(dayIndex)).add(event);
            }
        }

        view.taskEvents = newTaskEvents;
        view.mergeEventLists(newTaskEvents, view.singleDayEvents);
        view.scheduleRefresh();
    }

    static void setSelectDayTaskOf(InwardFoldMonthView view, ArrayList tasks) {
        view.setSelectDayTask(tasks);
    }

    /**
     * Fills every per-cell array for the grid starting at firstDayJulian, in GMT: label, julian
     * day, lunar first-day flag, current-month flag, festival count and recess flags. Then sets
     * the month number title. setDate must have run first.
     */
    public final void updateDayData() {
        this.maxScroll = this.viewHeight - this.rowHeight;
        int width = this.viewWidth;
        int margin = this.horizontalMargin;
        // Example: width 740, margin 20 give cellWidth 100.
        this.cellWidth = (width - margin - margin) / 7.0F;
        this.updateSwitchThreshold();
        CalendarTime dayTime = new CalendarTime(GMT_ZONE);
        int julianDay = this.firstDayJulian;
        for (int day = 0; day < 42; day++, julianDay++) {
            dayTime.setJulianDay(julianDay);
            dayTime.normalize();
            this.festivalCounts[day] = 0;
            this.dayLabels[day] = CalendarUtils.formatDayNumber(dayTime.getMonthDay());
            this.dayJulians[day] = julianDay;
            this.lunarCalendar.setLunarDate(dayTime.getYear(), dayTime.getMonth() + 1, dayTime.getMonthDay());
            this.isFirstDayOfMonth[day] = this.lunarCalendar.isFirstDayOfMonth();
            // Comparing the month alone is enough because the 42 cells span at most three
            // consecutive months.
            this.isCurrentMonth[day] = dayTime.getMonth() == this.selectedTime.getMonth();
            if (this.calendarDisplayType != 0 || this.isChinaRegion) {
                this.lunarCalendar.setLunarDate(dayTime.getYear(), dayTime.getMonth() + 1, dayTime.getMonthDay(), 0);
                if (this.isChinaRegion) {
                    this.festivalCounts[day] = HolidayUtils.getFestivalCount(dayTime.getYear(),
                            dayTime.getMonth() + 1, dayTime.getMonthDay(), this.context, false);
                }
            }

            // Recess flags are looked up only when both lists exist; otherwise both flags are
            // cleared.
            if (this.showRecessInfo && this.recessJulianStarts != null && this.getWorkDayListStatus()
                    && this.getFreeDayListStatus()) {
                int yearIndex = 0;
                while (true) {
                    int[] starts = this.recessJulianStarts;
                    if (yearIndex >= starts.length) {
                        this.isFreeDay[day] = false;
                        this.isWorkDay[day] = false;
                        break;
                    }

                    // The first year whose window contains the day is used. Example: 1 January at
                    // julian J and cell J + 120 look up "120"; offsets -4 to 289 count, and a day
                    // outside every window gets both flags cleared.
                    int offset = julianDay - starts[yearIndex];
                    if (offset > -5 && offset < 290) {
                        boolean free;
                        synchronized (this.freeLock) {
                            free = this.freeDayLists.size() > yearIndex && this.freeDayLists.get(yearIndex) != null
                                    && this.freeDayLists.get(yearIndex).contains(Integer.toString(offset));
                        }
                        this.isFreeDay[day] = free;
                        boolean work;
                        synchronized (this.workLock) {
                            work = this.workDayLists.size() > yearIndex && this.workDayLists.get(yearIndex) != null
                                    && this.workDayLists.get(yearIndex).contains(Integer.toString(offset));
                        }
                        this.isWorkDay[day] = work;
                        break;
                    }

                    yearIndex++;
                }
            }
            else {
                this.isFreeDay[day] = false;
                this.isWorkDay[day] = false;
            }
        }

        MonthInfoChangeListener listener = this.infoChangeListener;
        if (listener != null) {
            int month = this.selectedTime.getMonth() + 1;
            InwardFoldMonthAllView outer = ((InwardFoldMonthAllView.MonthInfoListener) listener).outer;
            if (InwardFoldMonthAllView.getMonthTitleView(outer) != null) {
                InwardFoldMonthAllView.getMonthTitleView(outer).setText(String.valueOf(month));
            }
        }
    }

    /**
     * Recomputes layout first because the single-row threshold is the row height.
     */
    public final void updateSwitchThreshold() {
        this.updateLayoutMetrics();
        if (this.viewMode == 1) {
            this.switchThreshold = this.viewHeight;
        }
        else {
            this.switchThreshold = this.rowHeight;
        }
    }

    public final void clearSelectedEvents() {
        this.selectedDayAllDay.clear();
        this.selectedDayEvents.clear();
    }

    /**
     * After these, drawing treats the list as absent and clearEvents skips it.
     */
    public final void clearAllDayEvents() {
        this.allDayEvents = null;
    }

    public final void clearDayEventTitles() {
        this.dayEventTitles = null;
    }

    /**
     * Hides the today focus and gives a selected today the today text color.
     */
    public final void hideTodayFocus() {
        Drawable drawable = this.focusDrawable;
        if (drawable == null) {
            return;
        }

        drawable.setAlpha(0);
        this.selectedTextColor = this.todayTextColor;
        this.invalidate();
    }

    /**
     * Turns a fling into a snap: the offset is the upward distance between the two events, added
     * to maxScroll when expanding. It only acts while a vertical drag is in progress, and marks
     * the gesture as dragged so ACTION_UP does not snap again.
     */
    public final void handleFlingScroll(MotionEvent motionEvent, MotionEvent motionEvent1) {
        if (motionEvent != null && motionEvent1 != null) {
            this.isDragging = true;
            // 0x20: a vertical drag is in progress
            int dragging = this.scrollState & 0x20;
            if (dragging != 0 && this.scrollMode == 2) {
                this.scrollOffset = (int) motionEvent.getY() - (int) motionEvent1.getY();
                this.animateScroll(2);
            }
            else if (dragging != 0 && this.scrollMode == 4) {
                this.scrollOffset = this.maxScroll + ((int) motionEvent.getY() - (int) motionEvent1.getY());
                this.animateScroll(4);
            }
            else {
                CalendarLog.logDebugPrefixed("InwardFoldMonthView", "no case else");
            }
        }
    }

    /**
     * The update and end listeners receive the values and mode; 400 ms with a deceleration factor
     * of 2 is used by all callers shown here.
     */
    public final void startScrollAnimation(float from, float to, int mode, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ScrollUpdateListener(this));
        animator.addListener(new ScrollAnimatorListener(this, mode));
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator(2.0F));
        animator.start();
    }

    /**
     * Sorts the loaded events and spreads each over the cells it covers, clamped to cells 0 to 41.
     * Events starting and ending on one day also go to the single-day lists. Holiday entries are
     * then added, tasks merged and a refresh scheduled.
     */
    public final void onEventsLoaded(int firstJulianDay, ArrayList<Event> list) {
        ArrayList dayLists = new ArrayList<>();
        ArrayList multiDayLists = new ArrayList<>();
        ArrayList singleDayLists = new ArrayList<>();
        for (int index = 0; index < 42; index++) {
            dayLists.add(new ArrayList());
            multiDayLists.add(new ArrayList());
            singleDayLists.add(new ArrayList());
        }

        if (list != null && list.size() != 0) {
            Collections.sort(list);
            int size = list.size();
            for (int index = 0; index < size; index++) {
                Event event = list.get(index);
                // Example: firstJulianDay J, start J - 2, end J + 1 give start -2 clamped to 0 and
                // end 3 - 0 = 2... end = (J + 1) - J + 1 = 2, so cells 0 and 1.
                int start = event.startDay - firstJulianDay;
                int end = event.endDay - firstJulianDay + 1;
                if (start < 42 || end >= 0) {
                    if (start < 0) {
                        start = 0;
                    }

                    if (start <= 42 && end >= 0) {
                        if (end > 42) {
                            end = 42;
                        }

                        for (; start < end; start++) {
                            // All-day events go to the front of the cell; a timed event longer
                            // than a day also goes first unless it starts or ends on the selected
                            // day.
                            if (!event.allDay) {
                                long endMillis = event.endMillis;
                                long startMillis = event.startMillis;
                                // 8.64E07 milliseconds is one day.
                                if (endMillis - startMillis > 8.64E07F) {
                                    CalendarTime selected = this.selectedTime;
                                    if (!CalendarUtils.isSameDayInZone(startMillis, selected.toMillis(), this.timeZone.getID())
                                            && !CalendarUtils.isSameDayInZone(event.endMillis, selected.toMillis(), this.timeZone.getID())) {
                                        ((ArrayList) dayLists.get(start)).add(0, event);
                                    }
                                    else {
                                        ((ArrayList) dayLists.get(start)).add(event);
                                    }
                                }
                                else {
                                    ((ArrayList) dayLists.get(start)).add(event);
                                }
                            }
                            else {
                                ((ArrayList) dayLists.get(start)).add(0, event);
                            }

                            Integer startDay = event.startDay;
                            Integer endDay = event.endDay;
                            Pattern pattern = CalendarUtils.EMAIL_PATTERN;
                            if (!startDay.equals(endDay)) {
                                ((ArrayList) multiDayLists.get(start)).add(event);
                            }
                            else {
                                ((ArrayList) singleDayLists.get(start)).add(event);
                            }
                        }
                    }
                }
            }

            // Both lists are replaced, not cleared, so lists handed out earlier keep their old
            // contents.
            this.dayEvents = dayLists;
            this.singleDayEvents = singleDayLists;
            // rebuildEvents must run before the merge so holiday entries are part of the merged
            // lists.
            this.rebuildEvents();
            this.mergeEventLists(this.taskEvents, this.singleDayEvents);
            this.scheduleRefresh();
            return;
        }

        this.dayEvents = dayLists;
        this.singleDayEvents = singleDayLists;
        this.rebuildEvents();
        this.mergeEventLists(this.taskEvents, this.singleDayEvents);
        this.scheduleRefresh();
    }

    /**
     * Loads colors, sizes, labels and the focus drawable, then computes the grid indices; it must
     * run before the first draw because drawDays uses focusDrawable and resources.
     */
    public final void initResources() {
        Context context = this.context;
        this.baseOffsetY = this.circleRadius = (this.resources = context.getResources())
                .getDimension(com.hihonor.calendar.R.dimen.lyra_month_select_circle_radius);
        this.selectedTextColor = this.getResources()
                .getColor(com.hihonor.calendar.R.color.magic_text_primary_inverse, context.getTheme());
        this.normalTextColor = this.getResources()
                .getColor(com.hihonor.calendar.R.color.magic_color_text_primary, context.getTheme());
        this.tertiaryTextColor = this.getResources()
                .getColor(com.hihonor.calendar.R.color.magic_color_text_tertiary, context.getTheme());
        context.getColor(com.hihonor.calendar.R.color.magic_theme_color);
        this.themeColor = this.getResources().getColor(com.hihonor.calendar.R.color.magic_theme_color, context.getTheme());
        this.gridColor = this.getResources().getColor(com.hihonor.calendar.R.color.magic_grayblue_200);
        this.todayTextColor = this.getResources()
                .getColor(com.hihonor.calendar.R.color.magic_theme_color, context.getTheme());
        this.workDayColor = this.resources.getColor(com.hihonor.calendar.R.color.magic_theme_text_color);
        this.freeDayColor = this.resources.getColor(com.hihonor.calendar.R.color.month_free_text_color);
        this.holidayTextColor = this.resources
                .getColor(com.hihonor.calendar.R.color.magic_color_text_primary, context.getTheme());
        // Expanded layouts use a fixed 12dp side margin.
        if (ValmeBexUtil.isExpanded()) {
            this.horizontalMargin = (int) this.resources.getDimension(com.hihonor.calendar.R.dimen.dimen_12dp);
        }
        else {
            this.horizontalMargin = (int) this.resources
                    .getDimension(com.hihonor.calendar.R.dimen.month_view_mview_margin_left_or_right);
        }

        this.lunarTextSize = this.resources.getDimension(com.hihonor.calendar.R.dimen.dimen_8dp);
        this.lunarOffsetY = this.resources.getDimension(com.hihonor.calendar.R.dimen.dimen_6_5dp);
        this.freeLabel = this.resources.getString(com.hihonor.calendar.R.string.freeday);
        this.workLabel = this.resources.getString(com.hihonor.calendar.R.string.workday);
        this.selectStrokeWidth = this.resources.getDimension(com.hihonor.calendar.R.dimen.selected_day_circle_width);
        (this.focusDrawable = this.resources.getDrawable(com.hihonor.calendar.R.drawable.ic_date_focus))
                .setTint(this.themeColor);
        this.hoverThreshold = this.resources.getDimension(com.hihonor.calendar.R.dimen.dimen_39dp);
        this.dotMarginY = this.resources.getDimension(com.hihonor.calendar.R.dimen.monthview_dot_margin_circle);
        // Large font mode off large screens gets its own date text size, checked before the other
        // two cases.
        if (CalendarUtils.isLargeFontMode(this.getResources()) && !CalendarHelper2.isLargeScreen()) {
            this.dateTextSize = this.resources
                    .getDimension(com.hihonor.calendar.R.dimen.month_view_date_area_textsize_in_large_mode);
        }
        else if (HnUtils.isMymr()) {
            this.dateTextSize = this.resources.getDimension(com.hihonor.calendar.R.dimen.mymr_text_size);
        }
        else {
            this.dateTextSize = this.resources.getDimension(com.hihonor.calendar.R.dimen.month_view_date_area_textsize);
        }

        this.dotRadius = this.resources.getDimension(com.hihonor.calendar.R.dimen.monthview_event_circle_radius);
        Paint paint = this.dayPaint;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        this.computeGrid();
    }

    public final boolean isScrollLocked() {
        return this.snapPending || this.switchLocked;
    }

    public final void notifyPresenter() {
        if (this.context == null) {
            return;
        }

        TitleCallback callback = this.presenter;
        if (callback != null) {
            int today = this.todayIndex;
            // The back-to-today control shows when today is outside the grid or not selected.
            callback.setBackTodayVisible(today == -1 || this.selectedIndex != today);
        }
    }

    public final void switchToAdjacent(int direction, CalendarTime time) {
        // Direction 2 selects the earlier month or week.
        this.showAdjacentMonth(time, direction == 2);
    }

    /**
     * Without privacy consent the selection lists are cleared, an empty list is posted and the
     * view redrawn; otherwise the 42 days from firstDayJulian are loaded through taskLoader, which
     * setLoaders must have set.
     */
    final void loadTasks(boolean isAdjacent) {
        Context context = this.context;
        if (!PrivacyUtil.isPrivacyAgreed()) {
            this.clearEvents();
            this.postSelectedDayEvents();
            this.invalidate();
            return;
        }

        ArrayList<Event> events = new ArrayList<>();
        this.taskLoader.loadEventsInBackground(42, events, this.firstDayJulian,
                new EventLoadCallback(this, events, isAdjacent), new EventLoadFailCallback(this),
                HnUtils.isSupportAttendeeQuery(context));
    }

    @Override
    protected final boolean dispatchHoverEvent(MotionEvent event) {
        if (this.touchExplorationEnabled) {
            FocusChangeHandler handler = this.touchHelper;
            if (handler != null && handler.dispatchHoverEvent(event)) {
                return true;
            }
        }

        return super.dispatchHoverEvent(event);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (this.touchExplorationEnabled) {
            FocusChangeHandler handler = this.touchHelper;
            if (handler != null && handler.dispatchKeyEvent(event)) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // A new accessibility event starts with the hover marked as inside the view.
        this.hoverOutside = false;
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * Starts a background holiday load for 42 days from firstDayJulian into fresh per-cell title
     * and country lists; eventLoader must be set through setLoaders first.
     */
    final void loadHolidays() {
        ArrayList titles = new ArrayList<>();
        ArrayList spareLists = new ArrayList<>();
        for (int index = 0; index < 42; index++) {
            titles.add(new ArrayList());
            spareLists.add(new ArrayList());
        }

        ArrayList countries = new ArrayList<>();
        for (int index = 0; index < 42; index++) {
            countries.add(new ArrayList());
        }

        this.eventLoader.loadHolidaysInBackground(42, titles, countries, this.firstDayJulian,
                new HolidayLoadCallback(this, titles, countries), new HolidayLoadFailCallback(this));
    }

    /**
     * Queries tasks for [firstDayJulian, firstDayJulian + 42) on a pool thread when to-dos are
     * shown, then posts applyTasks and setSelectDayTask to the handler's thread.
     */
    public final void loadEvents() {
        if (!PrivacyUtil.isPrivacyAgreed()) {
            return;
        }

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                ArrayList tasks = new ArrayList<>();
                InwardFoldMonthView view = InwardFoldMonthView.this;
                if (TodoDisplayConfig.isDisplayTodo(InwardFoldMonthView.getContextOf(view))) {
                    tasks = ListRange.queryTasks(InwardFoldMonthView.getFirstDayJulian(view),
                            InwardFoldMonthView.getFirstDayJulian(view) + 42);
                }

                final ArrayList loadedTasks = tasks;
                view.refreshHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // firstDayJulian is read again here, on the handler's thread, to index the
                        // tasks.
                        InwardFoldMonthView.applyTasks(view, InwardFoldMonthView.getFirstDayJulian(view), loadedTasks);
                        InwardFoldMonthView.setSelectDayTaskOf(view, loadedTasks);
                    }
                });
            }
        });
    }

    /**
     * On release, snaps to one end: collapsing continues only past swipeThreshold, otherwise it
     * springs back, and the same for expanding measured from maxScroll. Example: threshold 148,
     * upward drag 200 completes the collapse; 100 returns to the full grid.
     */
    public final void finishScroll() {
        int dragging = this.scrollState & 0x20;
        if (dragging != 0 && this.scrollMode == 2) {
            if (Math.abs(this.scrollOffset) > this.swipeThreshold) {
                this.animateScroll(2);
            }
            else {
                this.animateScroll(4);
            }
        }
        else if (dragging != 0 && this.scrollMode == 4) {
            if (Math.abs(this.maxScroll - this.scrollOffset) > this.swipeThreshold) {
                this.animateScroll(4);
            }
            else {
                this.animateScroll(2);
            }
        }
        else {
            CalendarLog.logDebugPrefixed("InwardFoldMonthView", "no case else");
        }
    }

    public StringBuilder getMonthSwitchDescription() {
        StringBuilder builder = new StringBuilder();
        CalendarTime time = this.selectedTime;
        if (time != null) {
            long millis = time.normalize();
            // Flags 36 are FORMAT_SHOW_YEAR with FORMAT_NO_MONTH_DAY, giving month and year.
            builder.append(DateUtils.formatDateTime(this.context, millis, 36));
        }

        return builder;
    }

    public int getScrollMode() {
        return this.scrollMode;
    }

    public CalendarTime getSelectedTime() {
        return this.selectedTime;
    }

    /**
     * Returns the live selectedTime, the same object getSelectedTime returns.
     */
    public CalendarTime getTime() {
        return this.selectedTime;
    }

    public int getViewMode() {
        return this.viewMode;
    }

    /**
     * Animates over the full distance: mode 4 from maxScroll to 0, anything else from 0 to
     * maxScroll.
     */
    public final void animateToMode(int mode) {
        this.autoScrolling = true;
        float distance = this.viewHeight - this.rowHeight;
        this.maxScroll = distance;
        if (mode == 4) {
            this.scrollMode = 4;
            this.startScrollAnimation(distance, 0.0F, 4, 400);
        }
        else {
            this.scrollMode = 2;
            this.startScrollAnimation(0.0F, distance, 2, 400);
        }
    }

    /**
     * Rebuilds the selected day's all-day and timed lists from its holiday names, subscription
     * titles and cell events, then reports the count, redraws and posts the combined list. It runs
     * on the handler's thread through scheduleRefresh.
     */
    public final void refreshEventViews() {
        ArrayList<Event> dayList = new ArrayList<>();
        ArrayList<ArrayList<Event>> allDays = this.dayEvents;
        if (allDays != null && this.selectedIndex < allDays.size()) {
            int index = this.selectedIndex;
            if (index >= 0) {
                dayList = this.dayEvents.get(index);
            }
        }

        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> countries = new ArrayList<>();
        ArrayList<ArrayList<String>> allTitles = this.dayEventTitles;
        if (allTitles != null && this.selectedIndex < allTitles.size()) {
            int index = this.selectedIndex;
            if (index >= 0) {
                titles = this.dayEventTitles.get(index);
                countries = this.dayEventCountries.get(this.selectedIndex);
            }
        }

        ArrayList<Event> allDay = this.selectedDayAllDay;
        allDay.clear();
        ArrayList<Event> timed = this.selectedDayEvents;
        timed.clear();
        ArrayList holidays = new ArrayList<>();
        HashSet added = new HashSet<>();
        boolean chinaRegion = this.isChinaRegion;
        Context context = this.context;
        CalendarTime selected = this.selectedTime;
        // Built-in names come from the lunar date of selectedTime, while entry times use the
        // selected cell's julian day.
        if (chinaRegion || this.calendarDisplayType != 0) {
            CalendarTime dayTime = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
            dayTime.setJulianDay(this.firstDayJulian + this.selectedIndex);
            dayTime.normalize();
            int year = selected.getYear();
            int month = selected.getMonth() + 1;
            int monthDay = selected.getMonthDay();
            LunarCalendar calendar = this.lunarCalendar;
            calendar.setLunarDate(year, month, monthDay);
            if (this.isChinaRegion && context != null) {
                for (String festival : (ArrayList<String>) HolidayUtils.getFestivalList(selected.getYear(),
                        selected.getMonth() + 1, selected.getMonthDay(), context, false)) {
                    if (!TextUtils.isEmpty(festival) && !added.contains(festival)) {
                        this.addAllDayEvent(dayTime, festival, holidays, added);
                    }
                }
            }

            if (this.calendarDisplayType != 0) {
                boolean chinaRegionNow = this.isChinaRegion;
                if (!chinaRegionNow) {
                    String lunarFestival = calendar.getLunarFestival(chinaRegionNow);
                    if (lunarFestival != null && !lunarFestival.equals("")) {
                        this.addAllDayEvent(dayTime, lunarFestival, holidays, added);
                    }
                }

                String lunarTerm = calendar.getLunarTerm(false, !this.isChinaRegion);
                if (!TextUtils.isEmpty(lunarTerm) && !added.contains(lunarTerm)) {
                    this.addAllDayEvent(dayTime, lunarTerm, holidays, added);
                }

                String fuAndJiu = calendar.getFuAndJiu();
                if (!TextUtils.isEmpty(fuAndJiu) && !added.contains(fuAndJiu)) {
                    this.addAllDayEvent(dayTime, fuAndJiu, holidays, added);
                }
            }
        }

        CalendarTime dayTime = new CalendarTime(CalendarTime.DEFAULT_TIMEZONE);
        dayTime.setJulianDay(this.firstDayJulian + this.selectedIndex);
        dayTime.normalize();
        if (titles != null && !titles.isEmpty()) {
            int size = titles.size();
            for (int index = 0; index < size; index++) {
                String title = titles.get(index);
                String country = countries.get(index);
                // Subscription titles already added by name are skipped.
                if (!added.contains(title)) {
                    Event event = new Event();
                    added.add(title);
                    event.setId(0L);
                    event.setTitle(title);
                    event.setCountry(country);
                    event.setIsAllDay(true);
                    event.setColor(CalendarUtils.getHolidayColor(context));
                    event.setTimeMillise(dayTime.toMillis(), dayTime.toMillis() + 86400000L);
                    event.setSelectMillis(dayTime.toMillis());
                    holidays.add(event);
                }
            }
        }

        if (!holidays.isEmpty()) {
            allDay.addAll(holidays);
        }

        ArrayList<Event> sameDayEvents = new ArrayList<>();
        if (dayList != null && dayList.size() != 0) {
            Iterator<Event> iterator = dayList.iterator();
            ArrayList spanningEvents = new ArrayList<>();
            while (iterator.hasNext()) {
                // Each cell event is copied into a new Event for the list, with its color adjusted
                // by HSVUtils.changeColor.
                Event event = new Event();
                Event source = iterator.next();
                event.setOriginalEvent(source);
                event.setTimeMillise(source.startMillis, source.endMillis);
                String location = source.location;
                if (location != null) {
                    event.setEventLocation(location.toString());
                }

                String title = source.title;
                if (title != null) {
                    event.setTitle(title.toString());
                }

                event.setCountry(source.country);
                event.setId(source.id);
                event.setInstanceId(source.instanceId);
                event.setColor(HSVUtils.changeColor(context, source.color));
                event.setIsAllDay(source.allDay);
                event.setIsBirthday(source.isBirthday);
                event.setSelfAttendeeStatus(source.selfAttendeeStatus);
                event.setIsCanceled(source.isCanceled);
                event.setHasAlarm(source.hasAlarm);
                event.setRepeat(source.isRepeating);
                event.setCanModify(source.isCanModify);
                event.setMeetingLink(source.meetingLink);
                event.setAccountName(source.accountName);
                event.setFirstEvent(source.isFirstEventInSeries);
                event.setAccountType(source.accountType);
                if (HnUtils.isSupportConflictProcess()) {
                    event.setConflictTag(source.conflictTag);
                    event.setHasClockAlarm(source.hasClockAlarm);
                    event.setEventPriority(source.conflictTag);
                    event.setMessage(source.getMessage());
                    event.setCalendarUuid(source.getCalendarUuid());
                }

                if (EduCalendarUtils.isEduCalendarByName(source.accountName)) {
                    event.setCalCloudData3(source.getCalCloudData3());
                    event.setCloudData4(source.getCloudData4());
                    event.setCloudData5(source.getCloudData5());
                }

                event.setEventTemplate(source.getEventTemplate());
                event.setCalendarDisplayName(source.getCalendarDisplayName());
                if (HnUtils.isSupportAttendeeQuery(context)) {
                    event.setServiceKey(source.getServiceKey());
                    String attendeeNames = source.getAttendeeNames();
                    String attendeeRelationship = source.getAttendeeRelationship();
                    if (!TextUtils.isEmpty(attendeeNames) && !TextUtils.isEmpty(attendeeRelationship)) {
                        event.setOrganizer(source.organizer);
                        // Names and relationships are split on the ideographic comma and paired by
                        // index. Example: "A、B、C" with "2、1、1" sets organizer A and attendees
                        // "B、C"; with "1、1" the attendees become "A、B". Lists of different lengths
                        // leave the attendees unset.
                        String[] names = attendeeNames.split("\u3001");
                        String[] relationships = attendeeRelationship.split("\u3001");
                        if (names.length == relationships.length) {
                            event.setAttendeeSize(names.length);
                            for (int index = 0; index < names.length; index++) {
                                if (index == 0 && relationships[index].equals("2")) {
                                    event.setOrganizer(names[index]);
                                }
                                else if (index == 0) {
                                    event.setAttendeeNames(names[index]);
                                }
                                else if (index == 1 && TextUtils.isEmpty(event.getAttendees())) {
                                    event.setAttendeeNames(names[index]);
                                }
                                else {
                                    event.setAttendeeNames(event.getAttendees().concat("\u3001").concat(names[index]));
                                }
                            }
                        }
                    }
                    else {
                        event.setOrganizer(null);
                    }
                }

                event.setSelectMillis(selected.toMillis());
                if (source.isMeetingEvent) {
                    event.setDescription(source.description);
                }

                boolean sameDayStart = CalendarUtils.isSameDayInZone(source.startMillis, selected.toMillis(), this.timeZone.getID());
                boolean sameDayEnd = CalendarUtils.isSameDayInZone(source.endMillis, selected.toMillis(), this.timeZone.getID());
                // Timed events on one day, or starting or ending on the selected day, go to the
                // timed list with conflict data; all other events join the all-day section.
                if (!source.allDay && (Integer.valueOf(source.startDay).equals(source.endDay) || sameDayStart
                        || sameDayEnd)) {
                    event.setIsSameDayStart(sameDayStart);
                    event.setIsSameDayEnd(sameDayEnd);
                    event.setConflictEvents(HnUtils.getConflictEventList(dayList, source, context));
                    sameDayEvents.add(event);
                }
                else {
                    spanningEvents.add(event);
                }
            }

            if (!spanningEvents.isEmpty()) {
                spanningEvents.sort(new EventComparator());
                allDay.addAll(spanningEvents);
            }
        }

        HnUtils.getConflictEventList(sameDayEvents, context);
        timed.addAll(sameDayEvents);
        if (!timed.isEmpty()) {
            timed.sort(new EventComparator());
        }

        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        int count;
        if (!allDay.isEmpty()) {
            count = allDay.size();
        }
        else {
            count = 0;
        }

        if (!timed.isEmpty()) {
            count += timed.size();
        }

        MonthViewSwitcher switcher = this.viewSwitcher;
        if (switcher != null) {
            View currentView = switcher.getCurrentView();
            // The count is reported only for the switcher's current month view and only when it is
            // non-zero.
            if (currentView instanceof InwardFoldMonthAllView
                    && this == ((InwardFoldMonthAllView) currentView).getMonthView() && count != 0) {
                CalendarReporter.reportDayEventCount(count, selected.getYear(), selected.getMonth(),
                        selected.getMonthDay());
            }
        }

        this.invalidate();
        this.postSelectedDayEvents();
    }

    /**
     * Dropping a queued message first coalesces several requests into one refresh.
     */
    public final void scheduleRefresh() {
        Handler handler = this.refreshHandler;
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }

        handler.sendEmptyMessage(1);
    }

    public final void forwardTouchEvent(float y, MotionEvent event) {
        // Touches above switchThreshold, inside the grid, are not forwarded.
        if (y < this.switchThreshold) {
            return;
        }

        this.onTouchEvent(event);
    }

    public final void setLoaders(CalendarController2 controller, SubscriptionEventLoader loader) {
        this.taskLoader = controller;
        this.eventLoader = loader;
    }

    public final void updateSwitchForbid() {
        CalendarTime time = this.selectedTime;
        if (time != null) {
            this.setSwitchForbid(time);
        }
    }

    /**
     * Idle draws show either the selected row or the full grid. During a scroll the grid is
     * translated and clipped by scrollOffset, and reaching either end switches viewMode and resets
     * the scroll state. Every draw ends by passing contentOffsetY to the container and the event
     * view.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mode = this.scrollMode;
        float titleAlpha = 1.0F;
        if (mode != 4 && mode != 2) {
            int currentMode = this.viewMode;
            if (currentMode != 1) {
                if (currentMode == 3) {
                    this.contentOffsetY = this.rowHeight;
                    this.drawHeader(canvas);
                }
            }
            else {
                // The full-grid branch casts the switcher's current view, so viewSwitcher must be
                // set and hold an InwardFoldMonthAllView.
                InwardFoldMonthAllView currentView = (InwardFoldMonthAllView) this.viewSwitcher.getCurrentView();
                if (currentView.getMonthView() == this) {
                    this.updateBackground(currentView);
                }

                MonthInfoChangeListener listener = this.infoChangeListener;
                if (listener != null) {
                    InwardFoldMonthAllView outer = ((InwardFoldMonthAllView.MonthInfoListener) listener).outer;
                    if (InwardFoldMonthAllView.getMonthTitleView(outer) != null) {
                        InwardFoldMonthAllView.getMonthTitleView(outer).setAlpha(1.0F);
                    }
                }

                this.drawDays(canvas, null);
                this.contentOffsetY = this.viewHeight;
            }
        }
        else {
            float offset = this.scrollOffset;
            canvas.save();
            float height = this.viewHeight;
            float row = this.rowHeight;
            float max = this.maxScroll = height - row;
            float weekTop = (row + this.rowGap) * (this.selectedWeek - 1);
            // Past maxScroll the collapse is complete; while the finger is down the switch is only
            // recorded and applied on touch up.
            if (offset > max) {
                if (this.viewMode != 3) {
                    if (this.isTouchDown) {
                        this.viewMode = 3;
                        this.pendingModeChange = true;
                        this.pendingSwitchArg = 6;
                    }
                    else {
                        this.postModeStart(3, 6);
                    }
                }

                this.scrollMode = 7;
                this.scrollState = 0;
                this.contentOffsetY = this.rowHeight;
                this.drawHeader(canvas);
                this.scrollOffset = 0.0F;
                this.snapPending = false;
                this.updateSwitchThreshold();
                // Zero title alpha hides the month number once the grid is collapsed.
                titleAlpha = 0.0F;
            }
            else {
                Rect rect = this.clipRect;
                float range;
                // Past the selected row's top, the rows through the selected row are held at the
                // top while the rows below keep sliding up under it, clipped from one row below
                // the offset.
                if (offset > weekTop) {
                    this.contentOffsetY = height - offset;
                    canvas.save();
                    canvas.translate(0.0F, -weekTop);
                    rect.top = (int) weekTop;
                    rect.bottom = (int) (this.viewHeight + weekTop);
                    rect.left = 0;
                    rect.right = this.viewWidth;
                    canvas.clipRect(rect);
                    this.drawDays(canvas, this.allRowsFilter);
                    canvas.restore();
                    canvas.save();
                    canvas.translate(0.0F, -offset);
                    float currentRow = this.rowHeight;
                    rect.top = (int) (currentRow + offset);
                    rect.bottom = (int) (this.viewHeight + currentRow + offset);
                    rect.left = 0;
                    rect.right = this.viewWidth;
                    canvas.clipRect(rect);
                    this.drawDays(canvas, null);
                    canvas.restore();
                    range = this.maxScroll;
                    // Example: maxScroll 890 and offset 445 give title alpha 0.5.
                    titleAlpha = (range - offset) / range;
                }
                else if (!(offset >= 0.0F)) {
                    this.contentOffsetY = height;
                    if (this.viewMode != 1) {
                        if (this.isTouchDown && !this.autoScrolling) {
                            this.viewMode = 1;
                            this.pendingModeChange = true;
                            this.pendingSwitchArg = 5;
                        }
                        else {
                            this.postModeStart(1, 5);
                        }
                    }

                    this.scrollMode = 7;
                    this.scrollState = 0;
                    this.drawDays(canvas, null);
                    this.scrollOffset = 0.0F;
                    this.snapPending = false;
                    this.updateSwitchThreshold();
                }
                else {
                    // Between 0 and the selected row's top the whole grid moves up by the offset.
                    this.contentOffsetY = height - offset;
                    canvas.save();
                    canvas.translate(0.0F, -offset);
                    rect.top = (int) offset;
                    rect.bottom = (int) (this.viewHeight + offset);
                    rect.left = 0;
                    rect.right = this.viewWidth;
                    canvas.clipRect(rect);
                    this.drawDays(canvas, null);
                    canvas.restore();
                    range = this.maxScroll;
                    titleAlpha = (range - offset) / range;
                }
            }

            canvas.restore();
            MonthInfoChangeListener listener = this.infoChangeListener;
            if (listener != null) {
                InwardFoldMonthAllView outer = ((InwardFoldMonthAllView.MonthInfoListener) listener).outer;
                if (InwardFoldMonthAllView.getMonthTitleView(outer) != null) {
                    InwardFoldMonthAllView.getMonthTitleView(outer).setAlpha(titleAlpha);
                }
            }
        }

        MonthInfoChangeListener listener = this.infoChangeListener;
        if (listener != null) {
            float offsetY = this.contentOffsetY;
            InwardFoldMonthAllView outer = ((InwardFoldMonthAllView.MonthInfoListener) listener).outer;
            InwardFoldMonthAllView.getContentContainer(outer).setTranslationYOffset(offsetY);
            InwardFoldMonthAllView.getEventViewOf(outer)
                    .setEmptyViewYOffset(offsetY + InwardFoldMonthAllView.getModeSwitchViewOf(outer).getHeight()
                            + InwardFoldMonthAllView.getTopMargin(outer) + InwardFoldMonthAllView.getBottomMargin(outer));
        }
    }

    @Override
    protected final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (this.touchExplorationEnabled) {
            FocusChangeHandler handler = this.touchHelper;
            if (handler != null) {
                handler.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            }
        }
    }

    /**
     * With touch exploration, a hover entering above switchThreshold selects the day under it;
     * hovers below are handled only at the left margin. Other-month cells are refused in the full
     * grid, and the focus event is sent only for a valid hover index or an outside hover.
     */
    @Override
    public final boolean onHoverEvent(MotionEvent event) {
        if (!this.touchExplorationEnabled) {
            return super.onHoverEvent(event);
        }

        this.requestFocus();
        // 9: MotionEvent.ACTION_HOVER_ENTER
        if (event.getAction() == 9) {
            this.setContentDescription(null);
            this.hoverIndex = -1;
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (y < 0) {
                return false;
            }

            float hoverY = y;
            if (hoverY < this.switchThreshold) {
                this.doSingleTapUp(event);
            }

            int margin = this.horizontalMargin;
            if (x > margin && hoverY >= this.switchThreshold) {
                return false;
            }

            int column = (int) (((float) x - margin) / this.cellWidth);
            if (column > 7) {
                column = 7;
            }

            if (this.isRtl) {
                column = 6 - column;
            }

            int mode = this.viewMode;
            int row;
            if (1 == mode) {
                if (mode != 3) {
                    // In the full grid the row comes from y; in any other mode it is the selected
                    // week's row.
                    row = (int) (hoverY / (this.rowHeight + this.rowGap));
                    int rows = this.rowCount;
                    if (row > rows) {
                        row = rows;
                    }
                }
                else {
                    row = this.selectedWeek - 1;
                }
            }
            else {
                row = this.selectedWeek - 1;
            }

            int position = row * 7 + column;
            if (column > 6 || column < 0 || position < 0 || position > 63) {
                return false;
            }

            float threshold = this.switchThreshold;
            if (hoverY < threshold) {
                this.hoverIndex = position;
            }

            if (hoverY > threshold + this.hoverThreshold) {
                this.hoverOutside = true;
            }

            boolean[] currentMonth = this.isCurrentMonth;
            if (currentMonth.length > position && !currentMonth[position] && mode != 3) {
                return false;
            }

            if (this.hoverIndex < 0 && !this.hoverOutside) {
                return false;
            }

            // 32768: AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
            this.sendAccessibilityEvent(32768);
        }

        return true;
    }

    /**
     * Example: width 740 gives swipeThreshold 148 and, with margin 20, cellWidth 100.
     */
    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        this.viewWidth = width;
        this.viewHeight = (int) (height - this.hoverThreshold);
        this.swipeThreshold = width / 5;
        int margin = this.horizontalMargin;
        this.cellWidth = (width - margin - margin) / 7.0F;
        this.updateSwitchThreshold();
        this.baseOffsetY = this.circleRadius;
    }

    /**
     * DOWN records the start and arms the drag; MOVE may scroll the event list, feed the
     * mode-switch drag and move the grid; UP and CANCEL apply a deferred mode change, and UP snaps
     * unless a fling already did. Other actions go to the gesture detector, falling back to the
     * default handling.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        float x = event.getX();
        int pointerCount = event.getPointerCount();
        boolean handled = false;
        boolean singlePointer = pointerCount < 2;
        GestureDetector detector = this.gestureDetector;
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        if (detector.onTouchEvent(event)) {
                            return true;
                        }

                        return super.onTouchEvent(event);
                    }

                    this.isTouchDown = false;
                    if (this.pendingModeChange) {
                        this.postModeStart(this.viewMode, this.pendingSwitchArg);
                        this.pendingModeChange = false;
                    }

                    detector.onTouchEvent(event);
                    return true;
                }

                float startX = this.downX;
                // A rightward drag that started within 100 px of the left edge is left unhandled
                // and returns false; e.g. down at x 40, now at x 90.
                if (!(startX > 0.0F) || !(startX < 100.0F) || !(startX - x < 0.0F)) {
                    // In the idle single row, vertical movement scrolls the event list first while
                    // it can still scroll that way; the reference y moves with it, so the grid
                    // only starts moving once the list is at its end.
                    if (this.viewMode == 3 && this.scrollMode == 7) {
                        MonthViewSwitcher switcher = this.viewSwitcher;
                        if (switcher != null) {
                            View currentView = switcher.getCurrentView();
                            if (currentView instanceof InwardFoldMonthAllView) {
                                EventView eventView = ((InwardFoldMonthAllView) currentView).getEventView();
                                if (y < this.downY) {
                                    if (eventView.canScrollVertically(1)) {
                                        eventView.scrollEventsBy((int) (this.lastEvent.getY() - y));
                                        this.downY = y;
                                        this.lastEvent = MotionEvent.obtain(event);
                                        return handled;
                                    }
                                }
                                else if (eventView.canScrollVertically(-1)) {
                                    eventView.scrollEventsBy((int) (this.lastEvent.getY() - y));
                                    this.downY = y;
                                    this.lastEvent = MotionEvent.obtain(event);
                                    return handled;
                                }
                            }
                        }
                    }

                    detector.onTouchEvent(event);
                    if (!this.switchLocked) {
                        float deltaX = x - this.lastTouchX;
                        float deltaY = y - this.lastTouchY;
                        SwitchModeDragListener listener = this.dragListener;
                        if (listener != null) {
                            InwardFoldMonthAllView.getModeSwitchViewOf(((InwardFoldDragListener) listener).view)
                                    .onDrag(deltaX, deltaY);
                        }

                        this.lastTouchX = x;
                        this.lastTouchY = y;
                        float distanceX = Math.abs(this.downX - x);
                        float distanceY = this.downY - y;
                        float absDistanceY = Math.abs(distanceY);
                        // A vertical drag needs more than 15 px, more vertical than horizontal
                        // travel and a single pointer.
                        boolean verticalDrag = absDistanceY > 15.0F && distanceX < absDistanceY && singlePointer;
                        int mode = this.scrollMode;
                        if (mode == 4 || mode == 2 || verticalDrag) {
                            // An upward drag while already collapsed, or a downward one while
                            // already expanded, does not start a scroll.
                            boolean alreadyInMode = distanceY > 0.0F && this.viewMode == 3
                                    || distanceY < 0.0F && this.viewMode == 1;
                            int state = this.scrollState;
                            if (state != 0 && (state == 32 || !alreadyInMode)) {
                                if (mode == 2) {
                                    if (state == 1) {
                                        this.scrollState = 32;
                                        this.snapPending = true;
                                        this.scrollMode = 2;
                                    }

                                    // The upward distance is the collapse offset itself.
                                    this.scrollOffset = distanceY;
                                    this.invalidate();
                                }
                                else if (mode == 4) {
                                    this.beginVerticalScroll(distanceY);
                                }
                                else if (distanceY > 0.0F) {
                                    if (state == 1) {
                                        this.scrollState = 32;
                                        this.snapPending = true;
                                        this.scrollMode = 2;
                                    }

                                    this.scrollOffset = distanceY;
                                    this.invalidate();
                                }
                                else {
                                    this.beginVerticalScroll(distanceY);
                                }
                            }
                        }

                        this.lastEvent = MotionEvent.obtain(event);
                    }

                    handled = true;
                }

                return handled;
            }

            this.isTouchDown = false;
            if (this.pendingModeChange) {
                this.postModeStart(this.viewMode, this.pendingSwitchArg);
                this.pendingModeChange = false;
            }

            detector.onTouchEvent(event);
            if (!this.isDragging) {
                this.finishScroll();
            }

            return true;
        }

        this.isTouchDown = true;
        this.autoScrolling = false;
        this.downX = x;
        this.downY = y;
        this.lastTouchX = x;
        this.lastTouchY = y;
        this.lastEvent = MotionEvent.obtain(event);
        this.scrollState = 1;
        this.isDragging = false;
        detector.onTouchEvent(event);
        return true;
    }

    /**
     * Moves the grid to the month of time: selection, week settings, grid origin, row count and
     * title, then starts a task load. time must be non-null unless updateForbid is set, in which
     * case null only refreshes the switch limits. updateDayData and computeGrid must follow to
     * fill the cells.
     */
    public final void setDate(CalendarTime time, boolean updateForbid) {
        Context context = this.context;
        this.weekStartDay = CalendarUtils.getFirstDayOfWeek2(context);
        this.weekendDays = CalendarUtils.getWeekendDays(context);
        if (updateForbid) {
            if (time == null) {
                this.updateSwitchForbid();
                return;
            }

            this.setSwitchForbid(time);
        }

        long millis = time.getMillis();
        CalendarTime selected = this.selectedTime;
        selected.set(millis);
        // These setters change the caller's object; selectedTime already took its millis above.
        time.setMinute(0);
        time.setSecond(0);
        TimeUtils.remkTime(selected);
        int dayAt = (this.displayHelper = new MonthDisplayHelper(selected.getYear(), selected.getMonth(),
                this.weekStartDay)).getDayAt(0, 0);
        CalendarTime gridStart = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
        this.gridStartTime = gridStart;
        // Example: a month whose 1st falls in column 3 after a 31-day month gives day 29 at cell
        // 0, so the grid starts on the 29th of the previous month and gridStartJulian is that day
        // plus 3.
        if (dayAt == 1) {
            gridStart.setDateTime(0, 0, 0, dayAt, selected.getMonth(), selected.getYear());
        }
        else {
            gridStart.setDateTime(0, 0, 0, dayAt, selected.getMonth() - 1, selected.getYear());
        }

        TimeUtils.remkTime(this.gridStartTime);
        this.gridStartTime.normalize();
        int julianDay = this.firstDayJulian = CalendarTime.toJulianDay(this.gridStartTime.toMillis(),
                this.gridStartTime.getGmtOffset());
        this.gridStartJulian = this.displayHelper.getOffset() + julianDay;
        CalendarTime lastRowTime = new CalendarTime(GMT_ZONE);
        lastRowTime.setJulianDay(this.firstDayJulian + 35);
        lastRowTime.normalize();
        CalendarTime selectedCopy = new CalendarTime(selected);
        // Cell 35 opens the sixth row; if it still belongs to the month six rows are needed.
        // Example: a 30-day month starting in column 6 ends at cell 35, giving 6 rows; starting in
        // column 3, cell 35 is day 33, giving 5.
        if (lastRowTime.getMonth() == selectedCopy.getMonth()) {
            this.rowCount = 6;
        }
        else {
            this.rowCount = 5;
        }

        this.updateMonthTitle();
        this.loadEvents();
    }

    /**
     * Derives selectedIndex, selectedWeek and todayIndex from the grid origin. Example: 1st with
     * weekday 3 and weekStartDay 1 gives startOffset 3; the 10th is julian gridStartJulian + 9, so
     * index 12 and week 12 / 7 + 1 = 2. todayIndex stays -1 unless today is within 42 days of
     * firstDayJulian.
     */
    public final void computeGrid() {
        this.todayIndex = -1;
        this.selectedIndex = -1;
        CalendarTime gridTime = new CalendarTime(CalendarTime.DEFAULT_TIMEZONE);
        gridTime.setJulianDay(this.gridStartJulian);
        int startOffset;
        // A negative difference wraps by 7; e.g. weekday 0 with weekStartDay 2 gives 6 leading
        // cells.
        if (gridTime.getWeekDay() + 1 - this.weekStartDay < 0) {
            startOffset = gridTime.getWeekDay() + 1 - this.weekStartDay + 7;
        }
        else {
            startOffset = gridTime.getWeekDay() + 1 - this.weekStartDay;
        }

        CalendarTime selected = this.selectedTime;
        this.selectedWeek = (this.selectedIndex = TimeUtils.getJulianDay(selected.toMillis(), selected.getGmtOffset())
                + startOffset - this.gridStartJulian) / 7 + 1;
        CalendarTime today = this.todayTime;
        int todayOffset = TimeUtils.getJulianDay(today.toMillis(), today.getGmtOffset()) - this.firstDayJulian;
        if (todayOffset >= 0 && todayOffset <= 42) {
            this.todayIndex = TimeUtils.getJulianDay(today.toMillis(), today.getGmtOffset()) + startOffset
                    - this.gridStartJulian;
        }
    }

    /**
     * Sets the mode and tells the container to switch, passing the switch argument: 6 after a
     * collapse, 5 after an expand in onDraw.
     */
    public final void postModeStart(int mode, int switchArg) {
        this.viewMode = mode;
        MonthModeChangeListener listener = this.modeChangeListener;
        if (listener != null) {
            InwardFoldMonthAllView targetView = ((InwardFoldModeChangeListener) listener).view;
            InwardFoldMonthAllView.updateViewMode(targetView, mode);
            InwardFoldMonthAllView.getModeSwitchViewOf(targetView).switchMode(switchArg);
        }
    }

    /**
     * Fades the today focus and animates the selected text color together; the alpha only applies
     * while today is selected. At the end the focus is fully opaque and the text color restored.
     */
    public final void playTodayAnimation() {
        if (this.todayAnimating) {
            return;
        }

        ValueAnimator alphaAnimator = AnimUtils.getAlphaAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                InwardFoldMonthView view = InwardFoldMonthView.this;
                if (InwardFoldMonthView.getSelectedIndex(view) != InwardFoldMonthView.getTodayIndex(view)) {
                    return;
                }

                InwardFoldMonthView.getFocusDrawable(view).setAlpha((Integer) animator.getAnimatedValue());
                view.invalidate();
            }
        });
        ValueAnimator.AnimatorUpdateListener colorListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int intValue = (Integer) animator.getAnimatedValue();
                InwardFoldMonthView view = InwardFoldMonthView.this;
                InwardFoldMonthView.setSelectedTextColor(view, intValue);
                view.invalidate();
            }
        };
        ValueAnimator colorAnimator = AnimUtils.getColorAnimator(this.context, colorListener);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimator, colorAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                InwardFoldMonthView view = InwardFoldMonthView.this;
                InwardFoldMonthView.setTodayAnimating(view, false);
                if (InwardFoldMonthView.getContextOf(view) == null) {
                    return;
                }

                InwardFoldMonthView.getFocusDrawable(view).setAlpha(255);
                InwardFoldMonthView.setSelectedTextColor(view,
                        view.getResources()
                                .getColor(com.hihonor.calendar.R.color.magic_text_primary_inverse,
                                        InwardFoldMonthView.getContextOf(view).getTheme()));
                view.invalidate();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                InwardFoldMonthView.setTodayAnimating(InwardFoldMonthView.this, true);
            }
        });
        set.start();
    }

    /**
     * These listeners are downcast: MonthInfoListener, InwardFoldModeChangeListener and
     * InwardFoldDragListener, each expected to hold its container view.
     */
    public void setOnMonthInfoChangeListener(MonthInfoChangeListener listener) {
        this.infoChangeListener = listener;
    }

    public void setOnMonthModeChangeListener(MonthModeChangeListener listener) {
        this.modeChangeListener = listener;
    }

    public void setOnSwitchModeViewDragListener(SwitchModeDragListener listener) {
        this.dragListener = listener;
    }

    public void setPresenter(TitleCallback presenter) {
        this.presenter = presenter;
    }

    public void setSwitcherAndController(MonthViewSwitcher switcher) {
        this.viewSwitcher = switcher;
    }

    /**
     * Sets the mode and updates the container like postModeStart, but marks the mode as the first
     * in the switch view instead of animating the switch.
     */
    public void setViewMode(int mode) {
        this.viewMode = mode;
        MonthModeChangeListener listener = this.modeChangeListener;
        if (listener != null) {
            InwardFoldMonthAllView targetView = ((InwardFoldModeChangeListener) listener).view;
            InwardFoldMonthAllView.updateViewMode(targetView, mode);
            InwardFoldMonthAllView.getModeSwitchViewOf(targetView).setFirstInSwitchView(mode);
        }
    }

    /**
     * Reapplies settings that may have changed: zone, region, recess data, display type and week
     * settings. A zone change converts the selection, clamps it to years 1 to 5000, and rebuilds
     * the grid when the month changed.
     */
    public final void updateParams(String timezoneId) {
        this.focusDrawable.setAlpha(255);
        this.updateLayoutMetrics();
        Context context = this.context;
        Pattern pattern = CalendarUtils.EMAIL_PATTERN;
        CalendarHelper2.getSharedPreferences(context).getBoolean("preferences_show_week_num", false);
        TimeZone zone = this.timeZone;
        String currentZone;
        if (zone != null) {
            currentZone = zone.getID();
        }
        else {
            currentZone = null;
        }

        if (currentZone != null && !currentZone.equals(timezoneId)) {
            CalendarTime previous = new CalendarTime(this.selectedTime);
            if (!TextUtils.isEmpty(timezoneId)) {
                this.timeZone = TimeZone.getTimeZone(timezoneId);
                this.selectedTime.switchTimezone(timezoneId);
            }

            if (this.selectedTime.getYear() < 1) {
                // Lower clamp 00:00:30 on 1 January of year 1, upper 31 December of year 5000;
                // arguments run second, minute, hour, day, month, year.
                this.selectedTime.setDateTime(30, 0, 0, 1, 0, 1);
            }
            else if (this.selectedTime.getYear() > 5000) {
                this.selectedTime.setDateTime(0, 0, 0, 31, 11, 5000);
            }
            else {
                CalendarLog.logDebugPrefixed("InwardFoldMonthView", "no case else");
            }

            this.selectedTime.normalize();
            if (previous.getMonth() != this.selectedTime.getMonth()) {
                this.setDate(this.selectedTime, true);
                this.updateDateTitles();
            }

            this.updateMonthTitle();
            this.loadEvents();
        }

        if (currentZone != null) {
            this.gridStartTime.switchTimezone(currentZone);
        }

        if (!TextUtils.isEmpty(timezoneId)) {
            this.todayTime.switchTimezone(timezoneId);
        }

        this.updateMonthTitle();
        this.todayTime.setToNow();
        this.isChinaRegion = HnUtils.isChineseRegion();
        this.showRecessInfo = SubscriptionUtils.getBoolean(this.context.getApplicationContext(),
                "subscription_chinese_recess_display", true);
        androidx.concurrent.futures.b_2.g("InwardFoldMonthView",
                new StringBuilder("updateParams showRecessInfo is ").append(this.showRecessInfo)
                        .append(" , is China region :"), this.isChinaRegion);
        // Each recess entry is JSON with "year", "workday" and "freeday"; the day arrays hold
        // offsets from 1 January of that year as strings.
        if (this.showRecessInfo) {
            ArrayList<String> allRecessInfo = SubscriptionUtils.getAllRecessInfo(this.context);
            if (allRecessInfo == null) {
                CalendarLog.logWarn("InwardFoldMonthView", "recessDataArray is null");
                this.showRecessInfo = false;
            }
            else {
                int size = allRecessInfo.size();
                this.recessJulianStarts = new int[size];
                synchronized (this.freeLock) {
                    this.freeDayLists = new ArrayList<>(size);
                }
                synchronized (this.workLock) {
                    this.workDayLists = new ArrayList<>(size);
                }
                CalendarTime yearStart = new CalendarTime(GMT_ZONE);
                int count = allRecessInfo.size();
                int yearIndex = 0;
                for (int index = 0; index < count; index++) {
                    String recessInfo = allRecessInfo.get(index);
                    if (recessInfo != null) {
                        try {
                            JSONObject object = new JSONObject(recessInfo);
                            yearStart.setDateTime(0, 0, 0, 1, 0, object.getInt("year"));
                            yearStart.normalize();
                            this.recessJulianStarts[yearIndex] = CalendarTime.toJulianDay(yearStart.toMillis(),
                                    yearStart.getGmtOffset());
                            JSONArray workdays = object.getJSONArray("workday");
                            int workdayCount = workdays.length();
                            HashSet<String> workSet = new HashSet<>();
                            for (int day = 0; day < workdayCount; day++) {
                                workSet.add(workdays.getString(day));
                            }

                            synchronized (this.workLock) {
                                this.workDayLists.add(workSet);
                            }
                            JSONArray freedays = object.getJSONArray("freeday");
                            int freedayCount = freedays.length();
                            HashSet<String> freeSet = new HashSet<>();
                            for (int day = 0; day < freedayCount; day++) {
                                freeSet.add(freedays.getString(day));
                            }

                            synchronized (this.freeLock) {
                                this.freeDayLists.add(freeSet);
                            }
                        } catch (JSONException e) {
                            CalendarLog.logErrorDetail("InwardFoldMonthView",
                                    "show weatherInfo and recessDataArray occur JSONException");
                            // A failed year gets start 0 and null sets so the three lists stay
                            // index-aligned; a start of 0 never falls in the lookup window of a
                            // real julian day.
                            this.recessJulianStarts[yearIndex] = 0;
                            synchronized (this.workLock) {
                                if (this.workDayLists.size() <= yearIndex) {
                                    this.workDayLists.add(null);
                                }
                            }
                            synchronized (this.freeLock) {
                                if (this.freeDayLists.size() <= yearIndex) {
                                    this.freeDayLists.add(null);
                                }
                            }
                        }

                        // Only non-null entries take an index, so trailing starts may remain 0 and
                        // never match.
                        yearIndex++;
                    }
                }
            }
        }

        String changedCalendarDisplayId = HnUtils.getChangedCalendarDisplayId(this.context);
        // Display id "0001" selects the lunar header; ids of 10 or more turn on the special date
        // display.
        if ("0001".equals(changedCalendarDisplayId)) {
            this.calendarDisplayType = 1;
            this.showSpecialDisplay = false;
        }
        else {
            this.calendarDisplayType = 0;
            if (CalendarUtils.parseIntSafely(changedCalendarDisplayId) >= 10) {
                this.showSpecialDisplay = true;
                SubscriptionUtils.getString(this.context, "subscription_calendar_display_format_regular", null);
            }
            else {
                this.showSpecialDisplay = false;
            }
        }

        int firstDay = CalendarUtils.getFirstDayOfWeek2(this.context);
        HashSet weekend = CalendarUtils.getWeekendDays(this.context);
        // The display helper is rebuilt for the current month when the week start or weekend set
        // differs.
        if (this.weekStartDay != firstDay || this.weekendDays != weekend) {
            this.weekStartDay = firstDay;
            this.weekendDays = weekend;
            this.displayHelper = new MonthDisplayHelper(this.selectedTime.getYear(), this.selectedTime.getMonth(),
                    firstDay);
        }
    }

    /**
     * presenter must be set; both titles get the selected time's millis.
     */
    public final void updateDateTitles() {
        CalendarTime time = new CalendarTime(this.selectedTime);
        this.presenter.updateDateTitle(time.getMillis());
        this.presenter.updateMonthTitle(time.getMillis());
    }

    /**
     * Animates from the current offset to maxScroll for mode 2 or to 0 for mode 4; any other mode
     * animates over zero distance.
     */
    public final void animateScroll(int mode) {
        float distance;
        if (mode == 2) {
            CalendarReporter.reportSwitchToWeek();
            distance = this.maxScroll - this.scrollOffset;
        }
        else if (mode == 4) {
            CalendarReporter.reportSwitchToMonth();
            distance = -this.scrollOffset;
        }
        else {
            CalendarLog.logInfo("InwardFoldMonthView", "The animationDistance is zero");
            distance = 0.0F;
        }

        float start = this.scrollOffset;
        this.startScrollAnimation(start, distance + start, mode, 400);
    }

    /**
     * Keeps rows and days up to and including the selected week at their own rows, stopping at the
     * first skipped row. Example: selectedWeek 3 keeps rows 0 to 2 and days 0 to 20.
     */
    public class AllRowsFilter implements RowFilter {
        @Override
        public final boolean shouldStop() {
            return true;
        }

        @Override
        public final boolean isRowSkipped(int row) {
            return InwardFoldMonthView.getSelectedWeek(InwardFoldMonthView.this) <= row;
        }

        @Override
        public final boolean isRowsCompact() {
            return false;
        }

        @Override
        public final boolean isDaySkipped(int dayIndex) {
            return InwardFoldMonthView.getSelectedWeek(InwardFoldMonthView.this) * 7 <= dayIndex;
        }
    }

    /**
     * Lets drawDays draw a subset of rows: which rows and days to skip, whether to stop at the
     * first skipped one, and whether kept rows are drawn at row 0.
     */
    public interface RowFilter {
        boolean shouldStop();

        boolean isRowSkipped(int row);

        boolean isRowsCompact();

        boolean isDaySkipped(int dayIndex);
    }

    /**
     * Keeps only the selected week's row and days, drawn at row 0, scanning all rows to find it.
     */
    public class AdjacentRowsFilter implements RowFilter {
        @Override
        public final boolean shouldStop() {
            return false;
        }

        @Override
        public final boolean isRowSkipped(int row) {
            return InwardFoldMonthView.getSelectedWeek(InwardFoldMonthView.this) != row + 1;
        }

        @Override
        public final boolean isRowsCompact() {
            return true;
        }

        @Override
        public final boolean isDaySkipped(int dayIndex) {
            InwardFoldMonthView view = InwardFoldMonthView.this;
            return (InwardFoldMonthView.getSelectedWeek(view) - 1) * 7 > dayIndex
                    || dayIndex >= InwardFoldMonthView.getSelectedWeek(view) * 7;
        }
    }

    /**
     * Double taps and single taps go through the same guarded tap path; a fling only completes a
     * vertical snap.
     */
    class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
            InwardFoldMonthView.handleTapUpIfNeed(InwardFoldMonthView.this, motionEvent);
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
            InwardFoldMonthView view;
            CalendarTime target = new CalendarTime(
                    InwardFoldMonthView.getSelectedTimeOf(view = InwardFoldMonthView.this));
            // A negative horizontal velocity targets the next month, a positive one the previous,
            // swapped in RTL; zero velocity does nothing.
            if (velocityX < 0.0F) {
                target.setMonth(InwardFoldMonthView.isRtlOf(view) ? target.getMonth() - 1 : target.getMonth() + 1);
            }
            else {
                if (!(velocityX > 0.0F)) {
                    return true;
                }

                target.setMonth(InwardFoldMonthView.isRtlOf(view) ? target.getMonth() + 1 : target.getMonth() - 1);
            }

            target.setMonthDay(1);
            target.normalize();
            // The vertical snap runs only while the adjacent month is within years 1 to 5000.
            if (target.getYear() >= 1 && target.getYear() <= 5000) {
                view.handleFlingScroll(motionEvent, motionEvent1);
            }

            return true;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent motionEvent) {
            InwardFoldMonthView.handleTapUpIfNeed(InwardFoldMonthView.this, motionEvent);
            return true;
        }
    }

    /**
     * Declares no methods; the view downcasts the set listener to
     * InwardFoldMonthAllView.MonthInfoListener.
     */
    public interface MonthInfoChangeListener {}

    /**
     * Orders events by begin time ascending; for equal begins the longer event comes first, and
     * for equal ends titles compare case-insensitively, with a null title after a non-null one.
     */
    private static final class EventComparator implements Comparator {
        @Override
        public final int compare(Object first, Object second) {
            Event event = (Event) first;
            Event other = (Event) second;
            long begin = event.getBegin();
            long otherBegin = other.getBegin();
            int result = -1;
            // 按获取到的开始时间的进行排序
            if (begin >= otherBegin) {
                // 如果开始时间相同 按结束时间进行排序
                if (event.getBegin() == other.getBegin()) {
                    if (event.getEnd() > other.getEnd()) {
                        return result;
                    }

                    if (event.getEnd() == other.getEnd()) {
                        if (event.getTitle() != null && other.getTitle() != null) {
                            return event.getTitle().compareToIgnoreCase(other.getTitle());
                        }

                        if (event.getTitle() != null) {
                            return result;
                        }

                        if (other.getTitle() == null) {
                            return 0;
                        }
                    }
                }

                result = 1;
            }

            return result;
        }

        public EventComparator() {}
    }

    /**
     * Declares no methods; the view downcasts the set listener to InwardFoldDragListener.
     */
    public interface SwitchModeDragListener {}

    /**
     * Declares no methods; the view downcasts the set listener to InwardFoldModeChangeListener.
     */
    public interface MonthModeChangeListener {}
}
