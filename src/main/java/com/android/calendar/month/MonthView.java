/*
 * Draws a month page of up to 42 day cells, six rows of seven or five when the sixth row would
 * start outside the month, with day numbers, calendar labels, festivals, work and free day badges
 * and event dots or bars, and turns taps, drags and flings into day selection, month paging and
 * display-mode switches. Cell i of every per-cell array is Julian day firstJulianDay + i. setDate
 * fixes that first day and the row count, and computeCalendarCells and updateHolidayDrawable must
 * follow it before the event, holiday and task loaders fill the cells for onDraw.
 */
package com.android.calendar.month;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.icu.util.Calendar;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import app.common.CommonUtils;
import app.dispatch.DispatchRunnable;
import app.helper.MiscHelper;
import calendar.analytics.LaunchStatistics;
import calendar.holiday.HolidayUtils;
import com.android.calendar.CalendarController2;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.ConflictDialogListener;
import com.android.calendar.HwCustCalendarUtils;
import com.android.calendar.HwCustUtil;
import com.android.calendar.configuration.dateprompt.DatePromptConfig;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.hap.subscription.SubscriptionEventLoader;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.hap.subscription.icu4j.ICU4JFactory;
import com.android.calendar.hap.subscription.icu4j.ICU4JFormatHelper;
import com.android.calendar.month.eventholder.ImportantEventHelper;
import com.android.calendar.util.AnimUtils;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import android.util.MonthDisplayHelper;
import com.android.calendar.util.ScaleSquare;
import com.android.calendar.util.TimeUtils;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.icu.libcore.LocaleDataEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.AccountColorStyle;
import com.hihonor.calendar.account.AccountColorUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.hosex.HosexHelper;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.report.ExposureTracker;
import com.hihonor.calendar.subscription.theme.FestivalThemeConfig;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.subscription.utils.SubscriptionConfig;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.detail.helper.TodoDisplayConfig;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import subscription.BaseSubCard;
import todo.ListRange;
import ui.a11y.RectVirtualViewHelper;

/**
 * Fields are declared in several blocks between the methods, and several hold the same measure
 * under different names: updateRowHeight copies one cell width into cellWidth, cellWidth2,
 * cellWidth3 and dayWidth, and one row height into rowHeight, cellHeight, cellHeight2 and
 * cellHeight3. Changing one of those names alone changes only the code that reads that name.
 */
public class MonthView extends View {

    /**
     * Cell policy for the part of the grid above and including the selected week. Rows 0 to
     * selectedWeek - 1 are drawn in place, and because isEnabled is true drawDays stops at the
     * first row past them. onDraw uses it while the grid collapses and the selected row has
     * reached the top. With selectedWeek 3, rows 0 to 2 and cells 0 to 20 are inside.
     */
    public class FullRange implements CellPolicy {
        @Override
        public final boolean isEnabled() {
            return true;
        }

        @Override
        public final boolean isRowOutside(int rowIndex) {
            return MonthView.getSelectedWeek(MonthView.this) <= rowIndex;
        }

        @Override
        public final boolean isLeadingAligned() {
            return false;
        }

        @Override
        public final boolean isCellOutside(int cellIndex) {
            return MonthView.getSelectedWeek(MonthView.this) * 7 <= cellIndex;
        }
    }

    /**
     * Filters which rows and cells drawDays, drawEventMarkers and drawEventDots handle.
     * isRowOutside and isCellOutside mark rows or cells to leave out; isEnabled decides whether
     * the first left-out row or cell ends the loop (true) or is merely skipped (false);
     * isLeadingAligned draws every kept row at row 0, so a single week can be painted at the top.
     */
    public interface CellPolicy {
        boolean isEnabled();

        boolean isRowOutside(int rowIndex);

        boolean isLeadingAligned();

        boolean isCellOutside(int cellIndex);
    }

    /**
     * Cell policy that keeps only the selected week, drawn at row 0, skipping rather than stopping
     * at other rows; onDraw uses it for the one-row mode 3 layout. selectedWeek is 1-based, so
     * with selectedWeek 3 only row 2, cells 14 to 20, is kept.
     */
    public class CurrentMonthFilter implements CellPolicy {
        @Override
        public final boolean isEnabled() {
            return false;
        }

        @Override
        public final boolean isRowOutside(int rowIndex) {
            return MonthView.getSelectedWeek(MonthView.this) != rowIndex + 1;
        }

        @Override
        public final boolean isLeadingAligned() {
            return true;
        }

        @Override
        public final boolean isCellOutside(int cellIndex) {
            MonthView view = MonthView.this;
            // Outside when below the week's first cell or at or past the next week's first: with
            // selectedWeek 3 the test is (3 - 1) * 7 = 14 > cell, or cell >= 21.
            return (MonthView.getSelectedWeek(view) - 1) * 7 > cellIndex
                    || cellIndex >= MonthView.getSelectedWeek(view) * 7;
        }
    }

    /**
     * Empty marker types; the drag listener stored as a SelectionListener is cast to
     * MonthAllViewCallback in onTouchEvent, so any other implementation fails there.
     */
    public interface SelectionListener {}

    public interface ModeListener {}

    public interface ScrollListener {}

    public static final int DEFAULT_OFFSET;
    /**
     * Fixed GMT zone for turning Julian days into year, month and day in fillLunarLabels,
     * computeCalendarCells, setDate and the recess data, so those conversions do not depend on the
     * device zone.
     */
    private static final TimeZone utcTimeZone;
    /**
     * Created through HwCustUtils.createObj and may be null; getWeekNumber checks it before using
     * its custom week numbering.
     */
    private static final HwCustUtil custUtil;
    private float dayTextSize;
    private int monthOffset;
    private float captionTextSize;
    private float touchDownX;
    private float touchDownY;
    private ScaleSquare scaleSquare;
    private int touchedIndex;
    private CalendarController calendarController;
    private Runnable holidayStartRunnable;
    private int viewWidth;
    private int gridLeft;
    private float scaleFactor;
    private int viewHeight;
    private boolean refreshPending;
    private String timeZoneId;
    /**
     * View height minus a bottom margin, set in onSizeChanged; the drag and animation end point
     * dayEndY and the spare row height availableHeight are derived from it.
     */
    private int fullHeight;
    /**
     * Julian day of the top-left cell; every cell index is an offset from it, and the event,
     * holiday and task loaders query 42 days starting here.
     */
    private int firstJulianDay;
    private Resources resources;
    private Drawable arrowDrawable;
    private float lunarTextSize;
    private int labelHeight;
    private float lastTouchX;
    private float labelTopMargin;
    private float labelBottomMargin;
    private float headerOffset;
    private float lastTouchY;
    private float eventTextSize;
    private boolean longPressed;
    private float eventRowHeight;
    private int dayCount;
    private float labelMargin;
    private int weekCount;
    private float dotMargin;
    private SelectionListener selectionListener;
    private boolean eventsLoaded;
    private ScrollListener scrollListener;
    private boolean isVisibleMonth;
    private ModeListener modeListener;
    private boolean needsLayout;
    private MonthViewSwitcher viewSwitcher;
    private boolean compactMode;
    private int dayTextColor;
    private String monthTitle;
    private int weekendTextColor;
    private boolean isTodayMonth;
    private int otherMonthTextColor;
    private float dayWidth;
    private float gridLeft2;
    private int lunarTextColor;
    private float cellHeightOffset;
    private int holidayTextColor;
    private float eventSpacingBottom;
    private int workdayTextColor;
    private float cellPadding;
    private int todayColor;
    /**
     * Cell of the day held by holidayTime, or -1 when that day is not on this page; set by
     * updateHolidayDrawable.
     */
    private int todayIndex;
    private int grayBlueColor;
    private float cellWidth2;
    private int eventTextColor;
    private float horizontalPadding;
    private Drawable todayDrawable;
    private int selectedTextColor;
    private Drawable selectedDrawable;
    private float swipeStartX;
    private int weekNumberColor;
    /**
     * Cell index of anchorDate on this page, set by updateHolidayDrawable and by taps in
     * onTouchDay; the selection circle, the selected day's lists and the title text all follow it.
     */
    private int selectedIndex;
    private float swipeStartY;
    private float cellHeight4;
    private float swipeEndX;
    private float collapsedOffset;
    private SubscriptionEventLoader subscriptionLoader;
    private float swipeEndY;
    /**
     * Built for the anchor's year and month and the week start; getDayAt(row, column) gives the
     * day of month shown in a cell, including days of the neighbouring months.
     */
    private MonthDisplayHelper displayHelper;
    private MotionEvent lastMotionEvent;
    private float scrollDistance;
    private boolean isSwiping;
    /**
     * Current drag or animation offset in pixels, compared with dayEndY by onDraw to decide how
     * far the grid has collapsed or expanded; reset to 0 once the move settles.
     */
    private float dayStartY;
    /**
     * End value of the current drag or animation, derived from fullHeight, cellHeight4 and
     * rowCount by setResetPosition, animateToPage and onDraw.
     */
    private float dayEndY;
    private float scrollVelocity;
    private int[] weekNumbers;
    private ArrayList<HashSet<String>> holidayDateSets = new ArrayList<>();
    private ArrayList<HashSet<String>> workdayDateSets = new ArrayList<>();
    private String dateDescription;
    private String eventDescription;
    /**
     * Display mode. The code treats 1 and 6 as full-month layouts, with 6 also drawing event bars
     * and row dividers, and 3 as the one-week layout; switchToMode and setViewMode change it.
     */
    public int viewMode;
    /**
     * 7 while the grid is at rest; updateAnimationOffset, setResetPosition and animateToPage set 2
     * or 4 for the two drag directions, and onDraw or the end of animateToMode set it back to 7.
     */
    public int animationState;
    protected boolean showWeekNumber;
    FullRange dayCellCallback;
    CurrentMonthFilter dayChecker;
    CalendarTime calendarTimezone;
    private boolean dragging;
    private float cellWidth3;
    private float cellHeight3;
    private float cellSpacing;
    private float separatorLineHeight;
    private float eventCircleRadius;
    private int dimen3dp;
    private int cellInset;
    private float cellBaseY;
    /**
     * Event rows a cell can show; starts at 2, is replaced by the integer resource in
     * loadResources and then by computeMaxEventCount whenever sizes change.
     */
    private int maxEventCount;
    private Paint textPaint;
    private final Paint linePaint;
    private Paint eventPaint;
    private Paint fillPaint;
    private Rect cellRect;
    private Rect boundsRect;
    private Rect clipRect;
    /**
     * Gesture phase: onTouchEvent sets 1 on touch down, the first drag move in setResetPosition or
     * updateAnimationOffset turns it into 32, and resetMode or onDraw put it back to 0.
     * settleScroll and onScroll act only while bit 32 is set.
     */
    private int animationMode;
    /**
     * Swipe distance threshold for settleScroll; onSizeChanged sets it to a fifth of the view
     * width, so a 1000 px wide view needs a move of more than 200 px.
     */
    private int alphaValue;
    /**
     * Cell that shows the festival icon from FestivalThemeConfig, or -1; updateHolidayDrawable
     * only ever sets it to todayIndex.
     */
    private int holidayIndex;
    private ArrayList<Object> cellDecorations;
    private ArrayList<ArrayList<Event>> allDayEvents;
    private ArrayList<ArrayList<Event>> timedEvents;
    private ArrayList<ArrayList<Event>> dayEvents2;
    private ArrayList<ArrayList<Event>> spanningEvents;
    private ArrayList<ArrayList<Event>> eventsByDay;
    private ArrayList<Event> selectedEvents;
    private ArrayList<Event> visibleEvents;
    private ArrayList<BaseSubCard> dayEntries;
    /**
     * Tasks of the anchor day, filled by setSelectDayTask under this list's own monitor and merged
     * into the selected-day list by notifySelectedDayEvents.
     */
    private ArrayList<Object> pendingObjects;
    private final ArrayList<Object> recycledObjects;
    private ArrayList<HashMap<String, String>> eventMaps;
    private int startDay;
    /**
     * Festival count per cell from fillLunarLabels, reset to 0 by computeCalendarCells;
     * drawEventDots draws a dot for a cell whose count exceeds one even without events.
     */
    private int[] dayStates;
    /**
     * Cell of the last tap or hover, or -1; onHoverEvent clears it on hover enter.
     */
    private int lastCell;
    private boolean touchActive;
    private boolean accessibilityEnabled;
    /**
     * Rows on this page, 5 or 6 as chosen by setDate; the grid, divider, event and week-number
     * loops all run to it.
     */
    private int rowCount;
    private boolean slideStarted;
    private int maxEventRows;
    private final Handler refreshHandler;
    private boolean initialized;
    private String contentDescriptionText;
    private final Object eventLock;
    private final Object dataLock;
    private int focusedIndex;
    private boolean animating;
    private boolean drawPending;
    private boolean measurePending;
    private boolean scrollPending;
    private int scrollState;
    private boolean inMultiWindowPhone;
    private boolean isFoldMultiWindow;
    private CalendarTime tempTime;
    private final Paint highlightPaint;
    private Paint holidayPaint;
    private final Handler handler;
    private boolean refreshPosted;
    private boolean firstDrawDone;
    /**
     * Per-row baseline cache for drawDays: index 0 holds the day-number baseline and index 1 the
     * label baseline, 0 meaning not yet computed. drawDays reallocates it at the start of every
     * call, so values never outlive one drawDays call.
     */
    private float[][] cellBounds;
    private Context context;
    /**
     * The selected date; its month is the page's month, and the same object serves as
     * monthStartTime.
     */
    private CalendarTime anchorDate;
    private CalendarTime currentDate;
    private CalendarTime todayTime;
    private TimeZone timeZone;
    private HwCustMonthView custMonthView;
    private int firstDayOfWeek;
    /**
     * Weekend day numbers; drawDays compares them with the 1 to 7 value it derives for each
     * column.
     */
    private HashSet dayTypeSet;
    /**
     * Slot occupancy per row, column and event slot for drawEvents; rebuilt at the start of each
     * drawEvents call with that frame's slot count.
     */
    private boolean[][][] eventDayFlags;
    /**
     * True for cells in the anchor month; filled by computeCalendarCells and used throughout
     * drawing to dim the days of neighbouring months.
     */
    private boolean[] inMonthFlags;
    private boolean[] dayHasEvent;
    private boolean[] dayHasTask;
    /**
     * Localized day-of-month number per cell, from computeCalendarCells.
     */
    private String[] dayLabels;
    /**
     * Julian day per cell, used for the accessibility description of each virtual view.
     */
    private int[] cellDays;
    /**
     * Holiday or alternate-calendar label per cell, written by fillLunarLabels and drawn below the
     * day number.
     */
    private String[] weekLabels;
    /**
     * True when a cell's label takes the holiday colour: a holiday name, or a display-mode-1 label
     * that differs from the plain lunar day text.
     */
    private boolean[] dayHasLunar;
    /**
     * Lunar day text per cell, or an empty string, from fillLunarLabels.
     */
    private String[] chineseDayLabels;
    /**
     * True where the cell is the first day of a lunar month; drawDays draws a short line under
     * such labels in display mode 1.
     */
    private boolean[] isFirstDayFlags;
    private boolean isLunarEnabled;
    private boolean hasHolidays;
    private GestureDetector gestureDetector;
    private LunarCalendar lunarCalendar;
    private boolean isRtl;
    private RectVirtualViewHelper accessibilityHelper;
    private int iconSize;
    private Bitmap importantIcon;
    private float heightScale;
    private String noTitleLabel;
    private float cornerRadius;

    static {
        DEFAULT_OFFSET = 0;
        utcTimeZone = TimeZone.getTimeZone("GMT");
        custUtil = (HwCustUtil) HwCustUtils.createObj(HwCustUtil.class, new Object[0]);
    }

    /**
     * Sets defaults only. Sizes, colours and the resources field come from loadResources and
     * onSizeChanged; loadResources must run before onSizeChanged, which reads resources.
     * Accessibility, week-number, split-screen and multi-window flags are read once here, and
     * onSizeChanged reads some of them again.
     */
    public MonthView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        viewMode = 1;
        animationState = 7;
        showWeekNumber = false;
        dayCellCallback = new FullRange();
        dayChecker = new CurrentMonthFilter();
        calendarTimezone = new CalendarTime(CalendarTime.DEFAULT_ZONE);
        dragging = false;
        cellWidth3 = 44.0F;
        cellHeight3 = 44.0F;
        cellSpacing = 0.0F;
        separatorLineHeight = 2.0F;
        eventCircleRadius = 2.0F;
        dimen3dp = 2;
        cellInset = 1;
        cellBaseY = 0.0F;
        maxEventCount = 2;
        textPaint = new Paint();
        linePaint = new Paint();
        eventPaint = new Paint();
        fillPaint = new Paint();
        cellRect = new Rect();
        boundsRect = new Rect();
        clipRect = new Rect();
        animationMode = 0;
        alphaValue = 128;
        holidayIndex = -1;
        dayEvents = new ArrayList<>();
        cellDecorations = new ArrayList<>();
        allDayEvents = new ArrayList<>();
        timedEvents = new ArrayList<>();
        dayEvents2 = new ArrayList<>();
        spanningEvents = new ArrayList<>();
        eventsByDay = new ArrayList<>(42);
        dayHolidayCountries = new ArrayList<>();
        dayHolidayNames = new ArrayList<>();
        selectedEvents = new ArrayList<>();
        visibleEvents = new ArrayList<>();
        dayEntries = new ArrayList<>();
        pendingObjects = new ArrayList<>();
        recycledObjects = new ArrayList<>();
        eventMaps = new ArrayList<>();
        startDay = 0;
        dayStates = new int[42];
        lastCell = -1;
        touchActive = false;
        accessibilityEnabled = false;
        rowCount = 6;
        slideStarted = false;
        maxEventRows = maxEventCount;
        // On message 1 refreshes the selected-day lists, the cell labels and the holiday Events,
        // then redraws; scheduleRefresh collapses repeated requests into one message. The
        // no-argument Handler binds to the looper of the thread that constructs the view.
        refreshHandler = new Handler() {
            @Override
            public final void handleMessage(Message message) {
                if (message.what == 1) {
                    MonthView view = MonthView.this;
                    view.refreshEventData();
                    view.refreshDayInfo();
                    view.refreshView();
                }
            }
        };
        initialized = false;
        contentDescriptionText = "";
        eventLock = new Object();
        dataLock = new Object();
        focusedIndex = -1;
        animating = false;
        drawPending = false;
        measurePending = false;
        scrollPending = false;
        scrollState = 2;
        inMultiWindowPhone = false;
        isFoldMultiWindow = false;
        tempTime = new CalendarTime();
        highlightPaint = new Paint();
        holidayPaint = new Paint();
        // loadResources reassigns it, last to the recess badge radius that drawRecessLabel uses;
        // in PC display mode the initPadDimensions call from onSizeChanged sets it again.
        circleRadius = 18;
        handler = new Handler(Looper.getMainLooper());
        refreshPosted = false;
        firstDrawDone = false;
        // Sized for six rows; drawDays reallocates it for the current rowCount.
        cellBounds = new float[rowCount][3];
        this.context = context;
        // All three dates use the zone id CalendarUtils reports; updateParams later moves
        // anchorDate and todayTime when that id changes.
        String timeZoneName = CalendarUtils.getTimeZoneId(context, null);
        anchorDate = new CalendarTime(timeZoneName);
        currentDate = new CalendarTime(timeZoneName);
        todayTime = new CalendarTime(timeZoneName);
        todayTime.setToNow();
        // The date line's range starts on the selected day, so it names that day.
        monthStartTime = anchorDate;
        baseTime = new CalendarTime(timeZoneName);
        updateDateRangeLabel();
        timeZone = TimeZone.getTimeZone(timeZoneName);
        // Created reflectively and may be null; its extra calendar service is bound only when
        // HwCustCalendarUtils reports that calendar installed and enabled, and releaseIndiaService
        // releases it.
        custMonthView = (HwCustMonthView) HwCustUtils.createObj(HwCustMonthView.class, new Object[] { context, this });
        if (custMonthView != null && HwCustCalendarUtils.getInstance().isIndiaCalendarInstalledAndEnabled(context)) {
            custMonthView.bindService(context);
        }
        // Read again at each setDate, so a changed week-start preference takes effect on the next
        // page build.
        firstDayOfWeek = CalendarUtils.getFirstDayOfWeek2(context);
        dayTypeSet = CalendarUtils.getWeekendDays(context);
        // Placeholder size; drawEvents reallocates it with its slot count each time it runs.
        eventDayFlags = new boolean[6][7][maxEventCount];
        inMonthFlags = new boolean[42];
        dayHasEvent = new boolean[42];
        dayHasTask = new boolean[42];
        dayLabels = new String[42];
        cellDays = new int[42];
        weekLabels = new String[42];
        dayHasLunar = new boolean[42];
        chineseDayLabels = new String[42];
        isFirstDayFlags = new boolean[42];
        // isLunarEnabled holds the split-screen state: while it is true onTouchEvent does not turn
        // drags into mode changes, animateToPage does nothing, and on curved screens onSizeChanged
        // forces mode 6. onSizeChanged reads it again.
        isLunarEnabled = CalendarUtils.isInSplitScreenMode(context);
        // hasHolidays holds the wide landscape test, which selects the alternate positions for
        // labels, dots and rows; it is computed before the view has a width, so onSizeChanged
        // recomputes it.
        hasHolidays = isWideLandscape();
        gestureDetector = new GestureDetector(context, new DayGestureListener());
        lunarCalendar = new LunarCalendar(getContext());
        showWeekNumber = CalendarHelper2.getPreferences(context).getBoolean("preferences_show_week_num", false);
        CalendarHelper2.getPreferences(context).getBoolean("preferences_show_important_day", true);
        isRtl = CalendarHelper2.isRtlLanguage();
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Read once: with touch exploration on, the view becomes focusable and exposes one virtual
        // view per day through RectVirtualViewHelper, whose items drawDays rebuilds on every pass.
        accessibilityEnabled = manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
        separatorLineHeight = getResources().getDimension(com.hihonor.calendar.R.dimen.separator_line_height);
        if (accessibilityEnabled) {
            setFocusable(true);
            setFocusableInTouchMode(true);
            accessibilityHelper = new RectVirtualViewHelper(this) {
                @Override
                public final void clickAt(float x, float y) {
                    // A virtual-view click runs the same selection path as a tap at that point.
                    MonthView.touchDay(MonthView.this, x, y);
                }
            };
            ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
        } else {
            setFocusable(false);
            setFocusableInTouchMode(false);
        }
        setClickable(true);
        iconSize = getResources().getDimensionPixelSize(com.hihonor.calendar.R.dimen.dimen_8dp);
        // Bitmap of the importance mark at iconSize square, drawn before important event titles in
        // drawEvents.
        importantIcon = CalendarUtils.drawableToBitmap(context,
                context.getDrawable(com.hihonor.calendar.R.drawable.ic_calendar_importance), iconSize, iconSize, 0);
        // True on an expanded foldable in a non-freeform multi-window context.
        isFoldMultiWindow = ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded()
                && MultiWindowUtil.isNonFreeformMultiWindowContext(context);
        Context viewContext = this.context;
        // an activity in window mode 105 never counts as a multi-window phone
        boolean notInMode105;
        if (viewContext instanceof Activity) {
            Activity activity = (Activity) viewContext;
            notInMode105 = activity == null || ActivityManagerEx.getActivityWindowMode(activity) != 105;
        } else {
            notInMode105 = true;
        }
        // True only for a multi-window phone context outside window mode 105; onSizeChanged
        // applies the same rule to canSwipe.
        inMultiWindowPhone = notInMode105 && MultiWindowUtil.isMultiWindowPhoneContext(viewContext);
        // Computed before any size exists; onDraw recomputes it at the start of every frame.
        heightScale = getHeightScale();
        noTitleLabel = context.getString(com.hihonor.calendar.R.string.no_title_label);
        cornerRadius = getResources().getDimension(com.hihonor.calendar.R.dimen.monthview_event_info_radius);
    }

    /**
     * Static accessors like this one let the helper and task classes of this package read and
     * write private fields of a view.
     */
    static void setEventMaps(MonthView view, ArrayList list) {
        view.eventMaps = list;
    }

    /**
     * Draws at most one dot for cell index. A dot appears when the cell has shown items, events in
     * eventsByDay, more than one festival, more items than its festival count, or a label while
     * selected; otherwise the method returns early. Position and colour follow the layout flags,
     * and the festival cell draws with holidayPaint, a copy of the text paint.
     */
    private void drawEventDots(Canvas canvas, CellPolicy cellPolicy, ArrayList<?> dayItems, int index,
                               float offsetX, boolean hideItems, boolean skipAllDay) {
        // With hideItems and skipAllDay both set, a cell that has all-day events is left to the
        // all-day pass of drawEventMarkers, which already drew its dot.
        if (hideItems && skipAllDay && index < allDayEvents.size() && !allDayEvents.get(index).isEmpty()) {
            return;
        }
        boolean hasLabel = weekLabels != null && index >= 0 && index < weekLabels.length
                && !TextUtils.isEmpty(weekLabels[index]);
        boolean isSelectedLabel = !compactMode && index == selectedIndex && hasLabel;
        boolean hasItems = !hideItems && dayItems != null && !dayItems.isEmpty();
        boolean hasEvents = eventsByDay != null && index < eventsByDay.size()
                && eventsByDay.get(index) != null && !eventsByDay.get(index).isEmpty();
        if (!hasItems && !hasEvents && (index >= dayStates.length || dayStates[index] <= 1)) {
            // several festivals on the day still get a dot
            boolean multipleFestivals = false;
            if (dayEvents2 != null && index < dayEvents2.size() && dayEvents2.get(index).size() > 1) {
                ArrayList<Event> festivals = dayEvents2.get(index);
                removeDuplicateQingming(festivals);
                multipleFestivals = festivals.size() > 1;
            }
            if (!multipleFestivals
                    && (dayItems == null || dayItems.isEmpty() || dayItems.size() <= dayStates[index])
                    && !isSelectedLabel) {
                return;
            }
        }
        int row = cellPolicy != null && cellPolicy.isLeadingAligned() ? 0 : index / 7;
        float cellCenterX = offsetX + ((isRtl ? 6 - index % 7 : index) % 7 + 0.5F) * cellWidth3;
        if (index < dayLabels.length) {
            TextPaint tmpPaint = new TextPaint();
            tmpPaint.setTextSize(dayTextSize);
            float dayLabelWidth = tmpPaint.measureText(dayLabels[index]);
            float borderWidth = getResources()
                    .getDimension(com.hihonor.calendar.R.dimen.magic_dimens_element_horizontal_small);
            if (hasHolidays) {
                if (index == selectedIndex) {
                    cellCenterX = cellCenterX - cellPadding - borderWidth - eventCircleRadius;
                } else {
                    cellCenterX = cellCenterX - dayLabelWidth / 2.0F - borderWidth - eventCircleRadius;
                }
            }
        }
        boolean isPcMode = DeviceUtils.isPcDisplayMode();
        Paint localPaint = textPaint;
        float dotY;
        if (isPcMode && hasHolidays) {
            dotY = CalendarUtils.getTextBaselineOffset(localPaint,
                    cellHeight3 * row + headerOffset + cellPadding - captionTextSize / 2.0F, 2);
        } else if (hasHolidays) {
            dotY = (row + 0.5F) * cellHeight3;
        } else if (!compactMode && hasLabel && !isSelectedLabel) {
            float rowTop = cellHeight3 * row + cellPadding + eventSpacingBottom;
            dotY = labelHeight / 2.0F + rowTop + labelMargin + labelTopMargin + dotMargin + eventCircleRadius;
        } else {
            float rowTop = cellHeight3 * row;
            dotY = cellPadding * 2.0F + rowTop + eventSpacingBottom - dotMargin - eventCircleRadius;
        }
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        localPaint.setAntiAlias(true);
        localPaint.setAlpha(255);
        boolean isPcLandscape = DeviceUtils.isPcDisplayMode() && isLandscape;
        if (index == todayIndex && index == selectedIndex && !isPcLandscape) {
            localPaint.setColor(todayColor);
        } else {
            localPaint.setColor(grayBlueColor);
            boolean isDarkTheme = HSVUtils.isBlackThemes(context);
            boolean[] flags = inMonthFlags;
            if (isDarkTheme) {
                if (!flags[index]) {
                    localPaint.setAlpha(153);
                }
            } else if (!flags[index]) {
                localPaint.setAlpha(153);
            }
        }
        if (DeviceUtils.isCurvedScreenActive() && isLandscape) {
            dotY *= heightScale;
        }
        float dotRadius;
        if (DeviceUtils.isCurvedScreenActive() && isLandscape) {
            dotRadius = eventCircleRadius * heightScale;
        } else {
            dotRadius = eventCircleRadius;
        }
        if (index == holidayIndex) {
            Paint dotPaint = holidayPaint;
            dotPaint.set(localPaint);
            setHolidayPaintColorAlpha(index);
            canvas.drawCircle(cellCenterX, dotY, dotRadius, dotPaint);
        } else {
            canvas.drawCircle(cellCenterX, dotY, dotRadius, localPaint);
        }
    }

    private float getMinEventTextSize(float defaultSize) {
        Resources res = resources;
        if (res == null) {
            return defaultSize;
        }
        float dimension = res.getDimension(com.hihonor.calendar.R.dimen.event_view_text_size_min);
        int dpi = SystemPropertiesEx.getInt("persist.sys.dpi", 0);
        if (HnUtils.isVerdiPad()) {
            float density = dpi;
            if (density == 640.0F) {
                dimension = resources.getDimension(com.hihonor.calendar.R.dimen.month_lunar_size);
            }
            if (density == 560.0F) {
                dimension = resources.getDimension(com.hihonor.calendar.R.dimen.event_view_text_size_min);
            }
        }
        return dimension;
    }

    private float getRowTop(int row) {
        float top;
        float extra;
        if (DeviceUtils.isCurvedScreenActive() && hasHolidays) {
            top = cellHeight3 * row + headerOffset + cellPadding;
            extra = eventSpacingBottom;
        } else if (DeviceUtils.isPcDisplayMode() && hasHolidays) {
            top = cellHeight3 * row + headerOffset;
            extra = cellPadding;
        } else {
            top = cellHeight3 * row + cellPadding;
            extra = eventSpacingBottom;
        }
        return top + extra;
    }

    static void resetSlideStarted(MonthView view) {
        view.slideStarted = false;
    }

    private float getRowBaseline(int row) {
        float y = cellHeight3 * row + headerOffset + cellPadding;
        return CalendarUtils.getTextBaselineOffset(textPaint, y, 2);
    }

    private void switchMonth(boolean forward) {
        if (forward) {
            viewSwitcher.showNext();
        } else {
            viewSwitcher.showPrevious();
        }
        ((MonthAllView) viewSwitcher.getNextView()).getMonthView().resetAfterSwitch();
        ((MonthAllView) viewSwitcher.getCurrentView()).getMonthView().refreshAfterSwitch();
    }

    static void setDayEvents(MonthView view, ArrayList dayEvents) {
        view.dayEvents = dayEvents;
    }

    private int getHalfTextHeight(String text) {
        if (text == null) {
            return 0;
        }
        Paint paint = new Paint();
        paint.set(textPaint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.measureText(text);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return (rect.bottom - rect.top) / 2;
    }

    private void notifyDataChanged() {
        ArrayList clonedEntries = new ArrayList<>(dayEntries);
        MonthAllView.OnEventChangeListener listener = this.eventChangeListener;
        int month = anchorDate.getMonth();
        boolean pending = refreshPending;
        listener.onEventChange(clonedEntries, 6, month, pending);
        refreshPending = false;
    }

    static void setDragging(MonthView view, boolean isDragging) {
        view.dragging = isDragging;
    }

    private float getLeadingEdge(RectF rect) {
        return isRtl ? rect.right - horizontalPadding : rect.left + horizontalPadding;
    }

    private void initPadDimensions() {
        if (DeviceUtils.isPcDisplayMode() && !MultiWindowUtil.isFreeformContext(context)) {
            cellWidth2 = 0.0F;
            gridLeft = 0;
            gridLeft2 = 0;
            cellHeight4 = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_day_cell_height_pad);
            cellHeightOffset = resources.getDimension(com.hihonor.calendar.R.dimen.dimen_22dp);
            cellPadding = resources.getDimension(com.hihonor.calendar.R.dimen.dimen_22dp);
            captionTextSize = resources.getDimension(com.hihonor.calendar.R.dimen.dimen_10dp);
            circleRadius = resources.getDimensionPixelSize(com.hihonor.calendar.R.dimen.dimen_7dp);
            fullHeight = viewHeight - (int) resources.getDimension(com.hihonor.calendar.R.dimen.dimen_32dp);
        }
    }

    static void setCellDecorations(MonthView view, ArrayList cellDecorations) {
        view.cellDecorations = cellDecorations;
    }

    private float getCenteredX(RectF bounds, float width) {
        return isRtl ? bounds.right - (bounds.width() - width) / 2.0F
                : bounds.left + (bounds.width() - width) / 2.0F;
    }

    static void setAnimating(MonthView view, boolean isAnimating) {
        view.animating = isAnimating;
    }

    static void setTodayColor(MonthView view, int todayColor) {
        view.todayColor = todayColor;
    }

    private int getWeekNumber(int week) {
        CalendarTime calendarForWeek = new CalendarTime(timeZone);
        HwCustUtil util = custUtil;
        int weekNumber;
        if (util != null && util.isCustWeekNum()) {
            weekNumber = util.getMonthtWeekNum(displayFlags, firstDayOfWeek, week);
        } else {
            int firstCell = week * 7;
            int lastCell = firstCell + 6;
            boolean[] flags = inMonthFlags;
            // Chooses the day that fixes the week number. A week whose first cell is in the month,
            // or whose last cell is not, uses its first cell's day. Only a first row that starts
            // in the previous month and ends in this one falls back to the month's first day.
            int julianDay = firstCell < flags.length && flags[firstCell] || lastCell < flags.length && !flags[lastCell]
                    ? firstJulianDay + firstCell : displayFlags;
            calendarForWeek.setJulianDay(julianDay);
            calendarForWeek.normalize();
            calendarForWeek.setWeekStart(firstDayOfWeek);
            weekNumber = calendarForWeek.getWeekNumber();
        }
        return weekNumber;
    }

    static void resetAnimationMode(MonthView view) {
        view.animationMode = 0;
    }

    private void setResetPosition(float offset) {
        if (viewMode == 1) {
            dayEndY = fullHeight - cellHeight4 * rowCount;
        } else {
            dayEndY = cellHeight4 * rowCount - collapsedOffset;
        }
        if (animationMode == 1) {
            animationMode = 32;
            slideStarted = true;
            animationState = 4;
        }
        dayStartY = dayEndY + offset;
        invalidate();
    }
    private int rightPadding;
    private boolean isLoadingSubCards;
    private String preDateRangeLabel;
    private int gridHeight;
    private int weekStartDay;
    private float textSize;
    private float weekHeaderHeight;
    private float eventItemHeight;
    private int selectedColor;
    private float circleRadius;
    private boolean showHolidays;
    private int textColor;
    private boolean hasLunarData;
    private MonthAllView.OnEventChangeListener eventChangeListener;
    private boolean isTodayVisible;
    private String monthLabel;
    private float dayNumberSize;
    private float leftPadding;
    private float dayTextHeight;
    private float eventTopMargin;
    private int weekendColor;
    private float dividerWidth;
    private float dateAreaHeight;
    private float eventAreaHeight;
    private boolean isFlingTarget;
    private int[] weekDayColors;
    private ArrayList<HashSet<String>> freeDayList = new ArrayList<>();
    private ArrayList<HashSet<String>> workDayList = new ArrayList<>();
    protected boolean isInitialized;
    FullRange calRenderCell;
    CalendarTime baseTime;
    private boolean isFirstDraw;
    private float cellWidth;
    private float contentOffset;
    private float extraOffset;
    private int eventSpacing;
    private int lineColor;
    private Paint circlePaint = new Paint();
    private Rect dayNumberRect = new Rect();
    private Rect eventRect = new Rect();
    private Rect lunarRect = new Rect();
    private ArrayList<Object> taskList = new ArrayList<>();
    private ArrayList<ArrayList<Event>> dayEventLists = new ArrayList<>();
    private ArrayList<ArrayList<Event>> dayTaskLists = new ArrayList<>();
    private ArrayList<ArrayList<String>> dayHolidayNames;
    private ArrayList<ArrayList<String>> dayHolidayCountries;
    private ArrayList<Event> selectedAllDayEvents = new ArrayList<>();
    private ArrayList<Event> selectedTimedEvents = new ArrayList<>();
    private ArrayList<Object> selectedDayItems = new ArrayList<>();
    private ArrayList<HashMap<String, String>> dayHolidayInfo = new ArrayList<>();
    private int displayIdMode;
    private boolean hasPressedDay;
    private boolean needRefresh;
    private final Object workDayLock = new Object();
    private final Object freeDayLock = new Object();
    private boolean isAnimating;
    private boolean holidayAnimating;
    private CalendarTime forwardTime = new CalendarTime(CalendarTime.DEFAULT_ZONE);
    private CalendarTime monthStartTime;
    private boolean[] dayHasEvents;
    private String[] dayNumbers;
    private int[] dayColors;
    private boolean isTodayInMonth;
    private boolean isWideLayout;
    private String defaultTaskTitle;

    static void setDayStartY(MonthView view, float offset) {
        view.dayStartY = offset;
    }

    private void updateAnimationOffset(float offset) {
        if (viewMode != 1) {}
        if (animationMode == 1) {
            animationMode = 32;
            isDragging = true;
            animationState = 2;
            dayStartY = offset;
        }
        dayStartY = offset;
        invalidate();
    }

    static void refreshHolidayEvents(MonthView view) {
        view.addHolidayEvents();
    }

    private void navigatePage(boolean isForward, CalendarTime targetTime, boolean isFling) {
        MonthView monthView = ((MonthAllView) viewSwitcher.getNextView()).getMonthView();
        if (targetTime == null) {
            CalendarTime calendarTime = new CalendarTime(anchorDate);
            int mode = this.viewMode;
            boolean rtl = isRtl;
            if (mode != 1 && mode != 6) {
                if (mode == 3) {
                    // week mode: move by seven days
                    if (isForward) {
                        calendarTime.setMonthDay(rtl ? calendarTime.getMonthDay() + 7 : calendarTime.getMonthDay() - 7);
                    } else {
                        calendarTime.setMonthDay(rtl ? calendarTime.getMonthDay() - 7 : calendarTime.getMonthDay() + 7);
                    }
                    if (calendarTime.getYear() < 1) {
                        calendarTime.set(1, 0, 1);
                    } else if (calendarTime.getYear() > 5000) {
                        calendarTime.set(31, 11, 5000);
                    } else {
                        CalendarLog.logDebugPrefixed("MonthView", "no case else");
                    }
                } else {
                    CalendarLog.logDebugPrefixed("MonthView", "no case else");
                }
            } else {
                // month modes: move by one month
                if (isForward) {
                    int month = calendarTime.getMonth();
                    calendarTime.setMonth(rtl ? month + 1 : month - 1);
                } else {
                    int month = calendarTime.getMonth();
                    calendarTime.setMonth(rtl ? month - 1 : month + 1);
                }
                calendarTime.setMonthDay(1);
            }
            monthView.setDate(calendarTime, false);
        } else {
            monthView.setDate(targetTime, false);
        }
        monthView.computeCalendarCells();
        monthView.updateHolidayDrawable();
        monthView.clearEventCaches();
        monthView.loadHolidays();
        monthView.reloadEvents();
        monthView.loadTaskEvents();
        monthView.updateSubscriptionCards();
        monthView.setViewMode(this.viewMode);
        monthView.computeMonthDayAreaHeight();
        monthView.invalidate();
        if (this.viewMode == 6) {
            Math.min(Math.max(0.0F, 0.0F), 1.0F);
        } else {
            Math.min(Math.max(1.0F, 0.0F), 1.0F);
        }
        monthView.isFlingTarget = isFling;
    }

    static void setLocalDayNumber(MonthView view, String[] labels, int index, String dayNumber) {
        if (labels != null && index >= 0 && labels.length > index) {
            try {
                if (!TextUtils.isEmpty(dayNumber) && Integer.parseInt(dayNumber) > 0) {
                    labels[index] = CalendarUtils.toLocalNumber(Integer.parseInt(dayNumber));
                } else {
                    labels[index] = "";
                }
            } catch (NumberFormatException e) {
                CalendarLog.logError("MonthView",
                        "addLocalCalNumber monthday cannot transform Integer");
            }
        }
    }

    private void updateDateRangeLabel() {
        CalendarTime startTime = this.monthStartTime;
        long startMillis = startTime.toMillis();
        long startOffset = startTime.getGmtOffset();
        CalendarTime time = baseTime;
        int startDay = CalendarTime.computeJulianDay(startMillis, startOffset, time);
        CalendarTime endTime = anchorDate;
        int endDay = CalendarTime.computeJulianDay(endTime.toMillis(), endTime.getGmtOffset(), time);
        preDateRangeLabel = CalendarUtils.formatDateRange(context, startDay, endDay);
    }

    static void applyViewMode(MonthView view, int mode, boolean force) {
        if (mode == 4 && (!DeviceUtils.isTablet(view.context) || force)) {
            view.switchToMode(6, 2);
        } else {
            view.setViewMode(1);
        }
    }

    static void touchDay(MonthView view, float x, float y) {
        view.onTouchDay(x, y);
    }

    /**
     * Builds the selected day's list in this order: all-day events, then all-day tasks, then timed
     * tasks and timed events sorted together by start time. Items in the task list that
     * are not EntityTask are dropped. The task list is copied before iterating.
     */
    private void notifySelectedDayEvents() {
        ArrayList list = new ArrayList<>(pendingEvents);
        int allDayCount = list.size();
        ArrayList<Event> timedEvents = hiddenEvents;
        ArrayList<Object> tasks = pendingObjects;
        ArrayList allDayTasks = new ArrayList<>();
        ArrayList timedItems = new ArrayList<>(tasks.size());
        for (Object item : new ArrayList<>(tasks)) {
            if (item instanceof EntityTask) {
                EntityTask task = (EntityTask) item;
                if (task.isAllDay()) {
                    allDayTasks.add(item);
                    continue;
                }
                timedItems.add(task);
            }
        }
        timedItems.addAll(timedEvents);
        timedItems.sort(Comparator.comparingLong(MonthView::startMillisOf));
        allDayTasks.addAll(timedItems);
        list.addAll(allDayCount, allDayTasks);
        removeDuplicateQingmingItem(list);
        MonthAllView.OnEventChangeListener listener = this.eventChangeListener;
        int julianDay = anchorDate.getJulianDay();
        listener.onEventChange(list, 0, julianDay, false);
    }

    static void singleTapUpIfNeed(MonthView view, MotionEvent event) {
        view.doSingleTapUpIfNeed(event);
    }

    static void setTaskEvents(MonthView view, int firstDay, ArrayList list) {
        ArrayList taskLists = new ArrayList<>();
        int index = 0;
        for (int day = 0; day < 42; day++) {
            taskLists.add(new ArrayList());
        }
        int size = list.size();
        for (; index < size; index++) {
            EntityTask task = (EntityTask) list.get(index);
            int dayIndex = task.getStartDay() - firstDay;
            if (dayIndex >= 0 && dayIndex < 42) {
                Event event = new Event();
                String title = task.getTitle();
                if (TextUtils.isEmpty(title)) {
                    title = view.defaultTaskTitle;
                }
                event.title = title;
                Pattern pattern = CalendarUtils.PATTERN;
                event.color = view.context.getColor(R.color.magic_color_10_translucent);
                event.startTime = (int) task.dueDate;
                event.importantType = task.importance;
                event.calendarId = -2L;
                event.setTaskEvent(true);
                event.setComplete(task.getIsComplete());
                ((ArrayList) taskLists.get(dayIndex)).add(event);
            }
        }
        view.dayTaskLists = taskLists;
        view.mergeEventLists(taskLists, view.dayEventLists);
        view.updateDayEventLayout();
    }

    private boolean isWideLandscape() {
        int orientation = getResources().getConfiguration().orientation;
        boolean foldable = ValmeBexUtil.isFoldDevice();
        boolean result = false;
        if (foldable && ValmeBexUtil.isFoldExpanded()) {
            return viewWidth > 1000 && orientation == 2 ? true : result;
        }
        return !MultiWindowUtil.isInMultiWindow() && orientation == 2 ? true : result;
    }

    /**
     * Walks the 42 consecutive Julian days starting at firstJulianDay, converted in UTC, and fills
     * the lunar and festival labels for each cell. getMonth() is zero-based, so 1 is added before
     * calling LunarCalendar. When holidays are hidden and lunarMode is not 1, weekLabels and
     * dayHasLunar keep whatever they held before.
     */
    static void fillLunarLabels(MonthView view) {
        CalendarTime time = new CalendarTime(utcTimeZone);
        int julianDay = view.firstJulianDay;
        LunarCalendar calendar = new LunarCalendar(view.getContext());
        int index = 0;
        while (index < 42) {
            time.setJulianDay(julianDay);
            calendar.setLunarDate(time.getYear(), time.getMonth() + 1, time.getMonthDay(), 0);
            String chineseInfo = calendar.getChineseInfo();
            boolean empty = TextUtils.isEmpty(chineseInfo);
            String[] chineseDayLabels = view.chineseDayLabels;
            if (!empty) {
                chineseDayLabels[index] = chineseInfo;
            } else {
                chineseDayLabels[index] = "";
            }
            boolean showHolidays = view.showHolidays;
            boolean[] highlighted = view.dayHasLunar;
            String[] lunarLabels = view.weekLabels;
            fill: {
                if (showHolidays) {
                    int year = time.getYear();
                    int month = time.getMonth() + 1;
                    int monthDay = time.getMonthDay();
                    Context context = view.context;
                    String holidayName = HolidayUtils.getHolidayName(context, year, month, monthDay);
                    int festivalCount = HolidayUtils.countFestivals(time.getYear(), time.getMonth() + 1,
                            time.getMonthDay(), context, false);
                    view.dayStates[index] = festivalCount;
                    if (!TextUtils.isEmpty(holidayName)) {
                        lunarLabels[index] = holidayName;
                        highlighted[index] = true;
                        break fill;
                    }
                    highlighted[index] = false;
                    if (view.displayIdMode == 0 && !view.hasLunarData) {
                        lunarLabels[index] = "";
                        chineseDayLabels[index] = "";
                        highlighted[index] = false;
                        break fill;
                    }
                }
                if (view.displayIdMode == 1) {
                    String chineseDayInfo = calendar.getChineseDayInfo(view.showHolidays);
                    if (!TextUtils.isEmpty(chineseDayInfo)) {
                        highlighted[index] = !chineseDayInfo.equals(chineseDayLabels[index]);
                        lunarLabels[index] = chineseDayInfo;
                    } else {
                        lunarLabels[index] = "";
                        highlighted[index] = false;
                    }
                }
            }
            index++;
            julianDay++;
        }
        view.invalidate();
    }

    static void applySelectDayTask(MonthView view, ArrayList list) {
        view.setSelectDayTask(list);
    }

    static void setDrawableAlpha(MonthView view, int alpha) {
        Drawable today = view.focusDrawable;
        if (today != null) {
            today.setAlpha(alpha);
        }
        Drawable drawable = view.backgroundDrawable;
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    static TimeZone getUtcTimeZone() {
        return utcTimeZone;
    }

    private void addAllDayEvent(CalendarTime time, String title, ArrayList list, HashSet set) {
        Event event = new Event();
        set.add(title);
        event.setId(0L);
        event.setTitle(title);
        event.setIsAllDay(true);
        event.setColor(CalendarUtils.getHolidayEventColor(context));
        event.setTimeMillise(time.toMillis(), time.toMillis() + 86400000L);
        event.setSelectMillis(time.toMillis());
        list.add(event);
    }

    private void computeMaxEventCount() {
        eventAreaHeight = (float) gridHeight / rowCount - dateAreaHeight;
        if (ValmeBexUtil.isFoldExpanded()) {
            float top = dateAreaHeight / 2.0F + cellPadding;
            float spacing = eventSpacing;
            float available = (float) gridHeight / rowCount - (top + spacing);
            float itemHeight = eventItemHeight;
            int byRow = (int) (available / (spacing + itemHeight));
            maxEventCount = byRow;
            int byArea = (int) (eventAreaHeight / itemHeight + 0.2F);
            maxEventCount = byArea <= byRow ? byArea : byRow;
        } else if (ValmeBexUtil.isPadScreen() && isWideLayout) {
            float header = weekHeaderHeight;
            float reserved = cellPadding * 2.0F + header;
            maxEventCount = (int) (((float) gridHeight / rowCount - reserved) / (eventItemHeight + eventSpacing));
        } else {
            maxEventCount = getEventInfoShowMaxNumber();
        }
    }

    private void addHolidayEvents() {
        for (ArrayList<Event> list : dayEventLists) {
            list.removeIf(event -> event.id == 0);
        }
        for (int index = 0; index < 42; index++) {
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> countries = new ArrayList<>();
            ArrayList<ArrayList<String>> holidayNames = this.dayHolidayNames;
            if (holidayNames != null && index < holidayNames.size()) {
                names = this.dayHolidayNames.get(index);
                countries = dayHolidayCountries.get(index);
            }
            ArrayList events = new ArrayList<>();
            HashSet titles = new HashSet<>();
            boolean holidaysShown = showHolidays;
            Context context = this.context;
            if (holidaysShown || displayIdMode != 0) {
                CalendarTime time = new CalendarTime(CalendarUtils.getTimeZone(context,
                        null));
                time.setJulianDay(firstJulianDay + index);
                time.normalize();
                int year = time.getYear();
                int month = time.getMonth() + 1;
                int monthDay = time.getMonthDay();
                LunarCalendar lunar = this.lunarCalendar;
                lunar.setLunarDate(year, month, monthDay);
                if (showHolidays && context != null) {
                    ArrayList festivals = HolidayUtils.getFestivalList(time.getYear(), time.getMonth() + 1,
                            time.getMonthDay(), context, false);
                    if (festivals.size() != 0) {
                        for (String festival : (ArrayList<String>) festivals) {
                            addFestivalEvent(time, festival, events, titles);
                        }
                    }
                }
                if (displayIdMode != 0) {
                    boolean holidays = showHolidays;
                    if (!holidays) {
                        String lunarFestival = lunar.getLunarFestival(holidays);
                        if (lunarFestival != null && !"".equals(lunarFestival)) {
                            addFestivalEvent(time, lunarFestival, events, titles);
                        }
                    }
                    String lunarTerm = lunar.getLunarTerm(false, !showHolidays);
                    if (!TextUtils.isEmpty(lunarTerm) && !titles.contains(lunarTerm)) {
                        addFestivalEvent(time, lunarTerm, events, titles);
                    }
                    String fuAndJiu = lunar.getFuAndJiu();
                    if (!TextUtils.isEmpty(fuAndJiu) && !titles.contains(fuAndJiu)) {
                        addFestivalEvent(time, fuAndJiu, events, titles);
                    }
                }
            }
            CalendarTime time = new CalendarTime(CalendarTime.DEFAULT_TIME_ZONE);
            time.setJulianDay(firstJulianDay + index);
            time.normalize();
            if (names != null && !names.isEmpty()) {
                int size = names.size();
                for (int i = 0; i < size; i++) {
                    String name = names.get(i);
                    String country = countries.get(i);
                    if (!titles.contains(name) && !TextUtils.isEmpty(name) && !titles.contains(name)) {
                        Event event = new Event();
                        titles.add(name);
                        event.id = 0L;
                        event.title = name;
                        if (!TextUtils.isEmpty(country)) {
                            event.country = country;
                        }
                        event.startDay = time.getJulianDay();
                        event.endDay = time.getJulianDay();
                        event.color = CalendarUtils.getHolidayEventColor(context);
                        events.add(event);
                    }
                }
            }
            if (!events.isEmpty()) {
                dayEventLists.get(index).addAll(events);
            }
        }
    }

    private void addFestivalEvent(CalendarTime time, String title, ArrayList list, HashSet set) {
        if (!TextUtils.isEmpty(title) && !set.contains(title)) {
            Event event = new Event();
            set.add(title);
            event.id = 0L;
            event.title = title;
            event.startDay = time.getJulianDay();
            event.endDay = time.getJulianDay();
            event.color = CalendarUtils.getHolidayEventColor(context);
            list.add(event);
        }
    }

    public static void refreshIfInRange(MonthView view, DatePromptConfig config, boolean changed) {
        if (changed) {
            int julianDay = view.monthStartTime.getJulianDay();
            if (julianDay >= config.getStartDay() && julianDay <= config.getEndDay()) {
                view.invalidate();
            }
        }
    }

    public static void onHolidayAnimationEnd(MonthView view, AnimatedImageDrawable drawable) {
        view.holidayAnimating = false;
        drawable.stop();
        view.invalidate();
        CalendarLog.logInfoDetail("MonthView", "end holiday animation ");
    }

    private void updateContentOffset() {
        if (animationState == 7) {
            if (viewMode == 6) {
                extraOffset = eventAreaHeight;
            } else {
                extraOffset = 0.0F;
            }
        }
        contentOffset = dateAreaHeight + extraOffset;
    }

    public static void reloadDayCards(MonthView view) {
        ArrayList<BaseSubCard> list = view.dayEntries;
        list.clear();
        SubscriptionHelper.getInstance(view.context).fillCardList(view.anchorDate.getJulianDay(), list);
        view.refreshSubCards();
    }

    static ArrayList getDayHolidayInfo(MonthView view) {
        return view.dayHolidayInfo;
    }

    private void doSingleTapUp(MotionEvent event) {
        onTouchDay(event.getX(), event.getY());
    }

    /**
     * Taps are ignored while a view animation is running or while dragging or animating. A tap
     * counts only if it went down within the day grid.
     */
    private void doSingleTapUpIfNeed(MotionEvent event) {
        Animation animation = getAnimation();
        int busy = !isDragging && !isAnimating ? 0 : 1;
        if (animation != null && !animation.hasEnded() || busy != 0) {
            return;
        }
        if (downY < monthDayAreaHeight) {
            doSingleTapUp(event);
        }
    }

    static ArrayList getDayHolidayNames(MonthView view) {
        return view.dayHolidayNames;
    }

    private void updateCellWidth(int width) {
        cellWidth = (width - leftPadding - rightPadding) / 7.0F;
        computeMonthDayAreaHeight();
    }

    static boolean isHolidayAnimating(MonthView view) {
        return view.holidayAnimating;
    }

    private void removeDuplicateQingming(ArrayList list) {
        int lunarIndex = indexOfEventTitle(getResources().getString(R.string.qingming_lunar), list);
        if (lunarIndex == -1) {
            return;
        }
        int index = indexOfEventTitle(getResources().getString(R.string.qingming), list);
        int traditionalIndex = indexOfEventTitle(getResources().getString(R.string.qingming_fan), list);
        if (lunarIndex != -1 && index != -1 && list.get(lunarIndex) != null) {
            list.remove(lunarIndex);
            return;
        }
        if (lunarIndex != -1 && traditionalIndex != -1 && list.get(lunarIndex) != null) {
            list.remove(lunarIndex);
        }
    }

    static Context getViewContext(MonthView view) {
        return view.context;
    }

    private void removeDuplicateQingmingItem(ArrayList list) {
        int lunarIndex = indexOfEventTitle(getResources().getString(R.string.qingming_lunar), list);
        if (lunarIndex == -1) {
            return;
        }
        int index = indexOfEventTitle(getResources().getString(R.string.qingming), list);
        int traditionalIndex = indexOfEventTitle(getResources().getString(R.string.qingming_fan), list);
        if (lunarIndex != -1 && index != -1 && list.get(lunarIndex) != null) {
            list.remove(lunarIndex);
            return;
        }
        if (lunarIndex != -1 && traditionalIndex != -1 && list.get(lunarIndex) != null) {
            list.remove(lunarIndex);
        }
    }

    /**
     * In privacy mode, or when use_subscription_service is off (default on), the cards are cleared
     * and redrawn at once. Otherwise the load is asynchronous and reports back through
     * MonthActionAdapter.
     */
    private void generateSubCardList(CalendarTime time) {
        boolean privacyMode = PrivacyUtil.isPrivacyMode();
        ArrayList<BaseSubCard> list = dayEntries;
        if (privacyMode) {
            list.clear();
            refreshSubCards();
            return;
        }
        Context context = this.context;
        if (!CalendarHelper2.getBooleanPreference(context, "use_subscription_service", true)) {
            list.clear();
            refreshSubCards();
            return;
        }
        SubscriptionHelper.getInstance(context);
        isLoadingSubCards = true;
        SubscriptionHelper.getInstance(context).loadAllServiceData(time, new MonthActionAdapter(this, 0));
    }

    private int getEventInfoShowMaxNumber() {
        float spacing = eventSpacing;
        float reserved = (dayTextHeight + spacing) * 2.0F;
        return (int) (((float) gridHeight / rowCount - reserved) / (eventItemHeight + spacing));
    }

    private float getEventInstances() {
        String[] numbers = this.dayNumbers;
        String first;
        String second;
        if (numbers != null) {
            first = numbers[0];
            second = numbers[7];
        } else {
            first = null;
            second = null;
        }
        int firstOffset = getHalfTextHeight(first);
        int secondOffset = getHalfTextHeight(second);
        float firstRow = getRowBaseline(0) - firstOffset;
        return getRowBaseline(1) - secondOffset * 2 - firstRow;
    }

    private boolean getFreeDayListStatus() {
        synchronized (freeDayLock) {
            return recessFreeDays != null;
        }
    }

    private float getHeightScale() {
        float textHeight = dayTextHeight;
        if (textHeight <= getEventInstances()) {
            int lastRow = rowCount - 1;
            int lastIndex = lastRow * 7 + 6;
            String[] numbers = this.dayNumbers;
            int offset = numbers != null && lastIndex < numbers.length ? getHalfTextHeight(numbers[lastIndex]) : 0;
            float rowBottom = getRowBaseline(lastRow) - offset;
            if (viewHeight - rowBottom >= textHeight) {
                return 1.0F;
            }
        }
        return rowCount == 5 ? 0.9F : 0.85F;
    }

    private float getHeightTwoRaw() {
        float radius = (dayNumberRect.width() > dayNumberRect.height()
                ? dayNumberRect.height() : dayNumberRect.width()) / 2.0F;
        return getRowTop(1) - getRowTop(0) - radius * 2.0F - eventSpacing * 2.0F - eventTopMargin;
    }

    private boolean getWorkDayListStatus() {
        synchronized (workDayLock) {
            return recessWorkDays != null;
        }
    }

    static ArrayList getDayEventLists(MonthView view) {
        return view.dayEventLists;
    }

    static ArrayList getDayEvents(MonthView view) {
        return view.dayEvents;
    }

    static int getFirstJulianDay(MonthView view) {
        return view.firstJulianDay;
    }


    static ArrayList getTaskList(MonthView view) {
        return view.taskList;
    }
    private float downY;
    private float cellHeight2;
    private Drawable backgroundDrawable;

    private void drawContent(Canvas canvas) {
        drawDays(canvas, null);
        fillLunarText();
    }

    static boolean getShowEvents(MonthView monthView) {
        return monthView.isRtl;
    }

    static boolean getNeedsRedraw(MonthView monthView) {
        return monthView.showHolidays;
    }

    // Returns the position of the first Event with the given title, or -1 if none matches.
    private static int indexOfEventTitle(String str, ArrayList<?> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            Object obj = arrayList.get(i);
            if ((obj instanceof Event) && ((Event) obj).getTitle().equals(str)) {
                return i;
            }
        }
        return -1;
    }
    private float dateTextSize;
    private int cellOffset;
    private int cellGap;
    private float dateAreaLunarHeight;
    private float dayNumberMarginTop;
    private float markerOffsetX;
    private int centerX;
    private float cellHeightBase;
    private int centerY;
    private boolean showLunarTerms;
    private int circleSize;
    private boolean showEvents;
    private boolean lunarStartLineHidden;
    private int defaultTextColor;
    private String displayText;
    private int disabledTextColor;
    private float weekNumberWidth;
    private int selectedCircleColor;
    private int todayTextColor;
    private float layoutOffset;
    private float textOffset;
    private boolean needsRedraw;
    protected boolean isDragging;
    private float offsetX;
    private Paint dividerPaint = new Paint();
    private ArrayList<Object> dayItems = new ArrayList<>();
    private ArrayList<ArrayList<Event>> eventLists = new ArrayList<>();
    private ArrayList<ArrayList<Event>> pendingEventLists = new ArrayList<>();
    private ArrayList<ArrayList<Event>> cachedEventLists = new ArrayList<>();
    private ArrayList<Event> hiddenEvents = new ArrayList<>();
    private int layoutMode;
    private int cachedWeekCount;
    private boolean hideWeekLabels;
    private String accessibilityText;
    private CalendarTime dayCalendar = new CalendarTime(CalendarTime.DEFAULT_ZONE);
    private Paint festivalPaint = new Paint();

    private void drawDays(Canvas canvas, CellPolicy cellPolicy) {
        boolean accessibilityOn = this.accessibilityEnabled;
        RectVirtualViewHelper helper = this.accessibilityHelper;
        if (accessibilityOn) {
            helper.clearItems();
        }
        updateContentOffset();
        float startX = this.gridLeft;
        this.cellBounds = (float[][]) Array.newInstance(float.class, new int[]{this.rowCount, 3});
        int row = 0;
        boolean rtl;
        Paint paint;
        Context ctx;
        while (true) {
            int rows = this.rowCount;
            paint = this.textPaint;
            rtl = this.isRtl;
            ctx = this.context;
            if (row >= rows) {
                break;
            }
            if (cellPolicy != null && cellPolicy.isRowOutside(row)) {
                if (cellPolicy.isEnabled()) {
                    break;
                }
            } else {
                for (int column = 0; column < 7; column++) {
                    int day = row * 7 + column;
                    int drawRow;
                    if (cellPolicy != null && cellPolicy.isLeadingAligned()) {
                        drawRow = 0;
                    } else {
                        drawRow = row;
                    }
                    int dayOfWeek = (this.firstDayOfWeek + column - 1) % 7;
                    int drawColumn;
                    if (rtl) {
                        drawColumn = 6 - column;
                    } else {
                        drawColumn = column;
                    }
                    boolean isSelected = day == this.selectedIndex;
                    paint.setTypeface(Typeface.DEFAULT);
                    if (isSelected) {
                        if (day == this.holidayIndex) {
                            drawDayIcons(canvas, drawRow, drawColumn, startX, day);
                        } else if (day == this.todayIndex) {
                            drawDayIcons(canvas, drawRow, drawColumn, startX, day);
                        } else {
                            if (this.scaleSquare == null) {
                                updateCellRect(drawRow, drawColumn, startX, false);
                                if (DeviceUtils.isCurvedScreenActive()) {
                                    this.scaleSquare = new ScaleSquare(this.centerX, this.centerY, this.circleSize);
                                    this.scaleSquare.updateXYAndSide(false, this.centerX, this.centerY, this.circleSize);
                                    this.cellRect = this.scaleSquare.getRect();
                                }
                            } else {
                                updateCellRect(drawRow, drawColumn, startX, false);
                                this.scaleSquare.updateXYAndSide(false, this.centerX, this.centerY, this.circleSize);
                                this.cellRect = this.scaleSquare.getRect();
                            }
                            this.linePaint.reset();
                            this.linePaint.setAntiAlias(true);
                            this.linePaint.setColor(this.selectedCircleColor);
                            this.linePaint.setStyle(Paint.Style.STROKE);
                            this.linePaint.setStrokeWidth(this.eventSpacingBottom);
                            this.resources.getDimensionPixelOffset(com.hihonor.calendar.R.dimen.dimen_2dp);
                            if (this.cellRect.width() > this.cellRect.height()) {
                                this.cellRect.height();
                            } else {
                                this.cellRect.width();
                            }
                            float radius = this.cellPadding;
                            Pattern pattern = CalendarUtils.EMAIL_PATTERN;
                            int offset = CalendarClipUtils.dpToPx(ctx, 2);
                            canvas.drawCircle(this.cellRect.centerX(), this.cellRect.centerY() + offset, radius, this.linePaint);
                        }
                    } else if (day == this.holidayIndex) {
                        drawDayIcons(canvas, drawRow, drawColumn, startX, day);
                    }
                    boolean[] inMonth = this.inMonthFlags;
                    if (day == this.todayIndex && inMonth[day]) {
                        paint.setTypeface(MonthWidgetUtils.getDemiboldTypeface());
                    }
                    paint.setColor(this.defaultTextColor);
                    paint.setTextSize(this.dateTextSize);
                    if (!inMonth[day]) {
                        paint.setColor(this.disabledTextColor);
                        paint.setAlpha(0x33);
                    }
                    dayOfWeek++;
                    if (this.dayTypeSet.contains(dayOfWeek)) {
                        if (!inMonth[day]) {
                            paint.setColor(this.disabledTextColor);
                            paint.setAlpha(0x33);
                        } else {
                            paint.setColor(this.weekendColor);
                            paint.setAlpha(0x7F);
                        }
                    }
                    if (day == this.todayIndex && day != this.selectedIndex && inMonth[day]) {
                        paint.setColor(this.todayTextColor);
                    }
                    if (day == this.todayIndex && day == this.selectedIndex) {
                        paint.setColor(this.todayColor);
                    }
                    String[] labels = this.dayLabels;
                    if (labels[day] == null) {
                        labels[day] = "";
                    }
                    boolean[] hasTask = this.workDayFlags;
                    boolean[] hasEvent = this.freeDayFlags;
                    boolean showEventText = this.showRecessInfo && (hasEvent[day] || hasTask[day]);
                    String[] festivals = this.weekLabels;
                    boolean hasFestival = festivals != null && festivals.length != 0 && !TextUtils.isEmpty(festivals[day]);
                    float columnPosition = drawColumn;
                    float textX = MiscHelper.scaleSumAndOffset(columnPosition, 0.5F, this.cellWidth3, startX);
                    boolean curvedScreen = DeviceUtils.isCurvedScreenActive();
                    if (curvedScreen && this.hasHolidays) {
                        if (day >= 0 && day < labels.length && (festivals == null || day < festivals.length)) {
                            if (this.custMonthView != null) {
                                this.custMonthView.setCustMonthNumberPaint(this.dayHolidayNames, this.inMonthFlags, day, drawColumn, this.firstDayOfWeek, paint);
                            }
                            if (this.hasHolidays) {
                                float textHeight = this.cellHeight3 * drawRow + this.headerOffset + this.cellPadding;
                                paint.setTextAlign(Paint.Align.CENTER);
                                paint.setTextSize(paint.getTextSize() * this.heightScale);
                                float baselineOffset = CalendarUtils.getTextBaselineOffset(paint, textHeight, 2);
                                this.linePaint.reset();
                                this.linePaint.set(paint);
                                this.linePaint.setTypeface(MonthWidgetUtils.getDemiboldTypeface());
                                if (day < labels.length) {
                                    if (day == this.holidayIndex) {
                                        this.festivalPaint.set(this.linePaint);
                                        setHolidayPaintColorAlpha(day);
                                        canvas.drawText(labels[day], textX, this.heightScale * baselineOffset, this.festivalPaint);
                                    } else {
                                        canvas.drawText(labels[day], textX, this.heightScale * baselineOffset, this.linePaint);
                                    }
                                    paint.measureText(labels[day]);
                                }
                                if (showEventText) {
                                    float lineSpace = this.resources.getDimensionPixelOffset(com.hihonor.calendar.R.dimen.day_view_line_space);
                                    if (hasFestival) {
                                        int today = this.todayIndex;
                                        if (day == today && day == this.selectedIndex) {
                                            paint.setColor(this.todayColor);
                                        } else if (day != today) {
                                            paint.setColor(this.disabledTextColor);
                                        }
                                        paint.setTextSize(this.lunarTextSize * this.heightScale);
                                        float baseline = baselineOffset + this.cellHeightBase;
                                        float centeredBaseline = CalendarUtils.getCenteredBaseline(paint,
                                                (paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2.0F + baseline);
                                        String[] lunarLabels = this.chineseDayLabels;
                                        String str;
                                        if (lunarLabels == null || day >= lunarLabels.length || (str = lunarLabels[day]) == null) {
                                            str = "";
                                        }
                                        if (this.showHolidays && !TextUtils.isEmpty(str)) {
                                            setOnlyLocalCalNumberPaintColor(day);
                                            paint.setTypeface(CalendarUtils.getRegularTypeface());
                                            if (day == this.holidayIndex) {
                                                this.festivalPaint.set(paint);
                                                setHolidayPaintColorAlpha(day);
                                                canvas.drawText(str, textX, centeredBaseline * this.heightScale, this.festivalPaint);
                                            } else {
                                                canvas.drawText(str, textX, centeredBaseline * this.heightScale, paint);
                                            }
                                        }
                                    }
                                    paint.setTextSize(this.captionTextSize);
                                    // The event marker's top sits half of (lunarTextSize +
                                    // lineSpace) above the day-number area, then is scaled by
                                    // heightScale.
                                    float top = textHeight - (this.lunarTextSize + lineSpace) / 2.0F;
                                    drawRecessLabel((int) (textX + this.cellPadding - this.markerOffsetX), top * this.heightScale, day, canvas, paint);
                                } else if (hasFestival) {
                                    int today = this.todayIndex;
                                    if (day == today && day == this.selectedIndex) {
                                        paint.setColor(this.todayColor);
                                    } else if (day != today) {
                                        paint.setColor(this.disabledTextColor);
                                    }
                                    paint.setTextSize(this.lunarTextSize * this.heightScale);
                                    float baseline2 = baselineOffset + this.cellHeightBase;
                                    float centeredBaseline2 = CalendarUtils.getCenteredBaseline(paint,
                                            (paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2.0F + baseline2);
                                    String[] lunarLabels = this.chineseDayLabels;
                                    String str2;
                                    if (lunarLabels == null || day >= lunarLabels.length || (str2 = lunarLabels[day]) == null) {
                                        str2 = "";
                                    }
                                    if (this.showHolidays && !TextUtils.isEmpty(str2)) {
                                        setOnlyLocalCalNumberPaintColor(day);
                                        paint.setTypeface(CalendarUtils.getRegularTypeface());
                                        if (day == this.holidayIndex) {
                                            this.festivalPaint.set(paint);
                                            setHolidayPaintColorAlpha(day);
                                            canvas.drawText(str2, textX, this.heightScale * centeredBaseline2, this.festivalPaint);
                                        } else {
                                            canvas.drawText(str2, textX, this.heightScale * centeredBaseline2, paint);
                                        }
                                    }
                                    if (this.displayIdMode == 1 && this.isFirstDayFlags[day] && !TextUtils.isEmpty(str2) && !this.lunarStartLineHidden) {
                                        drawLunarStartLine(canvas, textX, centeredBaseline2 * this.heightScale, day);
                                    }
                                } else {
                                    CalendarLog.logDebugPrefixed("MonthView", "no case else");
                                }
                            }
                        }
                    } else {
                        if (this.showHolidays || this.showLocalNumber) {
                            this.cellBaseY = this.cellGap / 2.0F + this.dayNumberMarginTop;
                        } else {
                            this.cellBaseY = this.cellPadding + this.eventSpacingBottom;
                        }
                        float[] rowBounds = this.cellBounds[drawRow];
                        if (rowBounds[0] == 0.0F) {
                            rowBounds[0] = CalendarUtils.getCenteredBaseline(paint, this.cellHeight3 * drawRow + this.cellBaseY);
                        }
                        if (this.custMonthView != null) {
                            this.custMonthView.setCustMonthNumberPaint(this.dayHolidayNames, this.inMonthFlags, day, drawColumn, this.firstDayOfWeek, paint);
                        }
                        paint.setTextAlign(Paint.Align.CENTER);
                        this.linePaint.reset();
                        this.linePaint.set(paint);
                        this.linePaint.setTypeface(MonthWidgetUtils.getDemiboldTypeface());
                        this.linePaint.setFontFeatureSettings("pnum");
                        if (day >= 0 && day < labels.length) {
                            if (day == this.holidayIndex) {
                                this.festivalPaint.set(this.linePaint);
                                setHolidayPaintColorAlpha(day);
                                canvas.drawText(labels[day], textX, this.cellBounds[drawRow][0], this.festivalPaint);
                            } else {
                                canvas.drawText(labels[day], textX, this.cellBounds[drawRow][0], this.linePaint);
                            }
                            if (this.accessibilityEnabled) {
                                int left = (int) (this.cellWidth3 * columnPosition + startX);
                                int top = (int) (this.cellHeight3 * drawRow);
                                int julianDay = this.cellDays[day];
                                CalendarTime calendarTime = this.dayCalendar;
                                calendarTime.setJulianDay(julianDay);
                                calendarTime.toMillis();
                                String description;
                                if (this.resources == null) {
                                    description = ". ";
                                } else {
                                    description = buildDayDescription(ctx, calendarTime, day, hasEvent, hasTask);
                                }
                                helper.addItem(left, top, (int) (left + this.cellWidth3), (int) (top + this.cellHeight4), description);
                            }
                        }
                        boolean lunarShown = this.showHolidays || this.showLocalNumber;
                        float textHeight2 = lunarShown
                                ? this.cellHeight3 * drawRow + this.dayNumberMarginTop + this.cellGap
                                : this.cellHeight3 * drawRow + this.cellPadding + this.cellGap / 2.0F;
                        boolean selectedCell = this.viewMode == 3
                                ? drawColumn == this.selectedIndex % 7
                                : drawRow * 7 + drawColumn == this.selectedIndex;
                        if (lunarShown || !selectedCell || !hasFestival) {
                            paint.setTextSize(this.lunarTextSize);
                            float[] lunarBounds = this.cellBounds[drawRow];
                            if (lunarBounds[1] == 0.0F) {
                                float lunarTop = textHeight2 + this.cellHeightBase;
                                lunarBounds[1] = CalendarUtils.getCenteredBaseline(paint, this.dateAreaLunarHeight / 2.0F + lunarTop);
                            }
                            paint.setColor(this.disabledTextColor);
                            if (day >= 0 && day < inMonth.length && !inMonth[day]) {
                                paint.setColor(this.disabledTextColor);
                                paint.setAlpha(0x33);
                            }
                            if (day == this.todayIndex && day != this.selectedIndex && inMonth[day]) {
                                paint.setColor(this.todayTextColor);
                            }
                            if (day == this.todayIndex && day == this.selectedIndex) {
                                paint.setColor(this.todayColor);
                            }
                            String dayNumberFestivalString;
                            if (festivals != null && day < festivals.length) {
                                dayNumberFestivalString = HnUtils.getDayNumberFestivalString(festivals[day], this.lunarTextSize);
                            } else {
                                dayNumberFestivalString = null;
                            }
                            Typeface typeface = paint.getTypeface();
                            if (this.viewMode == 6) {
                                if (this.showHolidays) {
                                    String[] lunarLabels = this.chineseDayLabels;
                                    if (lunarLabels != null && day < lunarLabels.length && lunarLabels[day] != null) {
                                        paint.setTypeface(MonthWidgetUtils.getRegularTypeface());
                                        if (day == this.holidayIndex) {
                                            this.festivalPaint.set(paint);
                                            setHolidayPaintColorAlpha(day);
                                            canvas.drawText(lunarLabels[day], textX, this.cellBounds[drawRow][1], this.festivalPaint);
                                        } else {
                                            canvas.drawText(lunarLabels[day], textX, this.cellBounds[drawRow][1], paint);
                                        }
                                        paint.setTypeface(typeface);
                                    }
                                }
                            } else {
                                setHolidaysColor(day);
                                if (!TextUtils.isEmpty(dayNumberFestivalString)) {
                                    paint.setTypeface(MonthWidgetUtils.getRegularTypeface());
                                    if (day == this.holidayIndex) {
                                        this.festivalPaint.set(paint);
                                        setHolidayPaintColorAlpha(day);
                                        canvas.drawText(dayNumberFestivalString, textX, this.cellBounds[drawRow][1], this.festivalPaint);
                                    } else {
                                        canvas.drawText(dayNumberFestivalString, textX, this.cellBounds[drawRow][1], paint);
                                    }
                                    paint.setTypeface(typeface);
                                }
                            }
                            if (this.displayIdMode == 1 && this.isFirstDayFlags[day] && !TextUtils.isEmpty(dayNumberFestivalString) && !this.lunarStartLineHidden) {
                                float lunarBaseline = this.cellBounds[drawRow][1];
                                drawLunarStartLine(canvas, textX,
                                        getResources().getDimension(com.hihonor.calendar.R.dimen.lunar_first_day_line_top) + lunarBaseline, day);
                            }
                        }
                        if (showEventText) {
                            paint.setTextSize(CalendarHelper2.isCompactLayout() ? this.captionTextSize - 4.0F : this.captionTextSize);
                            if (day >= 0 && day < labels.length) {
                                int topOffset = this.resources.getDimensionPixelSize(com.hihonor.calendar.R.dimen.month_view_recess_margin_top_offset);
                                int rightOffset = this.resources.getDimensionPixelSize(com.hihonor.calendar.R.dimen.month_view_recess_margin_right_offset);
                                float numberTop = this.cellBounds[drawRow][0] - this.cellWidth3 / 2.0F;
                                if (CalendarHelper2.isCompactLayout()) {
                                    topOffset -= 8;
                                }
                                float recessBaseline = numberTop + topOffset - (this.showHolidays || this.showLocalNumber ? 0.0F : this.dayNumberMarginTop / 2.0F);
                                float recessLeft = this.cellWidth3 / 2.0F + textX - rightOffset;
                                if (DeviceUtils.isPcDisplayMode()) {
                                    int pcRightOffset = this.resources.getDimensionPixelSize(com.hihonor.calendar.R.dimen.dimen_6dp);
                                    float padding = this.cellPadding;
                                    recessBaseline = this.cellBounds[drawRow][0] - padding / 2.0F;
                                    recessLeft = textX + padding - pcRightOffset;
                                }
                                drawRecessLabel(recessLeft, recessBaseline, day, canvas, paint);
                                paint.setTextAlign(Paint.Align.CENTER);
                            }
                        }
                    }
                }
            }
            row++;
        }
        // Week numbers are drawn only when the setting shows them, when labels are not hidden and
        // resources and context exist.
        if (this.showWeekNumber && !this.hideWeekLabels && this.resources != null && ctx != null) {
            if (DeviceUtils.isPhoneLayout(ctx)) {
                paint.setTextSize(this.resources.getDimension(com.hihonor.calendar.R.dimen.dimen_10dp));
            } else {
                paint.setTextSize(this.resources.getDimension(com.hihonor.calendar.R.dimen.magic_text_size_caption));
            }
            paint.setColor(this.disabledTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int weekRow = 0; weekRow < this.rowCount; weekRow++) {
                if (cellPolicy != null && cellPolicy.isRowOutside(weekRow)) {
                    if (cellPolicy.isEnabled()) {
                        break;
                    }
                } else {
                    int weekNumber = getWeekNumber(weekRow);
                    int drawRow;
                    if (cellPolicy != null && cellPolicy.isLeadingAligned()) {
                        drawRow = 0;
                    } else {
                        drawRow = weekRow;
                    }
                    String weekLabel = CalendarUtils.formatNumber(weekNumber);
                    float labelX = this.weekNumberWidth / 2.0F;
                    float baseY = this.cellBaseY;
                    if (baseY == 0.0F) {
                        if (rtl) {
                            labelX = this.viewWidth - labelX;
                        }
                        if (DeviceUtils.isPcDisplayMode() && this.hasHolidays) {
                            canvas.drawText(weekLabel, labelX,
                                    CalendarUtils.getCenteredBaseline(paint, this.cellHeight3 * drawRow + this.headerOffset + this.cellPadding) * this.heightScale,
                                    paint);
                        } else {
                            float rowTop = this.cellHeight3 * drawRow;
                            canvas.drawText(weekLabel, labelX, this.cellHeight4 / 2.0F + rowTop, paint);
                        }
                    } else {
                        float rowTop = this.cellHeight3 * drawRow + baseY;
                        if (rtl) {
                            labelX = this.viewWidth - labelX;
                        }
                        canvas.drawText(weekLabel, labelX, CalendarUtils.getCenteredBaseline(paint, rowTop), paint);
                    }
                }
            }
        }
        if (this.viewMode == 6 && this.animationState == 7
                && (!MultiWindowUtil.isNonFreeformMultiWindowContext(ctx) || !(this.cellHeight4 > this.cellHeight3))) {
            float lineOffset = this.cellHeightOffset;
            float lineEnd = this.viewWidth - this.cellOffset;
            Resources res = this.resources;
            Paint divider = this.dividerPaint;
            if (res != null) {
                divider.setColor(res.getColor(com.hihonor.calendar.R.color.magic_color_divider_horizontal));
            }
            canvas.drawLine(0.0F, 0.0F, this.viewWidth, 0.0F, divider);
            float[] fArr = new float[24];
            int i18 = 0;
            for (int i19 = 1; i19 < this.rowCount; i19++) {
                float rowTop = getRowTop(i19) - lineOffset - this.eventSpacingBottom;
                fArr[i18] = this.cellOffset;
                fArr[i18 + 1] = rowTop;
                fArr[i18 + 2] = lineEnd;
                fArr[i18 + 3] = rowTop;
                i18 += 4;
            }
            canvas.drawLines(fArr, 0, i18, divider);
        }
        if (this.viewMode == 6 || (this.viewMode == 1 && this.animationState == 4)) {
            drawEvents(canvas);
            if (this.cachedWeekCount <= 0) {
                drawDecorations(canvas, cellPolicy);
            }
        } else {
            drawDecorations(canvas, cellPolicy);
        }
        if (this.viewMode == 1 && this.animationState == 7) {
            drawDatePrompt(canvas);
        }
    }

    // Spoken description of one day cell: selection, date, lunar date, weekday, holidays and event count.
    private String buildDayDescription(Context ctx, CalendarTime calendarTime, int day, boolean[] hasEvent, boolean[] hasTask) {
        StringBuilder builder = new StringBuilder();
        if (day == this.selectedIndex) {
            builder.append(this.resources.getString(com.hihonor.calendar.R.string.accessibility_selected));
        }
        if (day == this.todayIndex) {
            builder.append(this.resources.getString(com.hihonor.calendar.R.string.today));
        }
        long millis = calendarTime.toMillis();
        String dateText;
        if (millis != 0L) {
            int flags;
            if (TimeUtils.isCurrentYear(calendarTime)) {
                flags = 24;
            } else {
                flags = 20;
            }
            dateText = DateUtils.formatDateTime(ctx, millis, flags);
        } else {
            dateText = "";
        }
        builder.append(dateText);
        builder.append(". ");
        LunarCalendar lunar = this.lunarCalendar;
        String lunarText;
        if (lunar != null && CalendarUtils.isLunarEnabled(getContext())) {
            lunar.setLunarDate(calendarTime.getYear(), calendarTime.getMonth() + 1, calendarTime.getMonthDay(), 0);
            String chineseMonthDay = lunar.getChineseMonthDay();
            if (!TextUtils.isEmpty(chineseMonthDay)) {
                lunarText = this.resources.getString(com.hihonor.calendar.R.string.lunarcalendar) + chineseMonthDay;
            } else {
                lunarText = "";
            }
        } else {
            lunarText = "";
        }
        builder.append(lunarText);
        builder.append(". ");
        int weekDay = calendarTime.getWeekDay();
        String weekDayName;
        if (CalendarHelper2.isClassExist("MonthView", "com.hihonor.android.icu.libcore.LocaleDataEx")) {
            String[] longStandAloneWeekdayNames = LocaleDataEx.get(Locale.getDefault()).getLongStandAloneWeekdayNames();
            if (weekDay < longStandAloneWeekdayNames.length && weekDay >= 0 && longStandAloneWeekdayNames.length != 0) {
                int nameIndex = weekDay + 1;
                try {
                    weekDayName = longStandAloneWeekdayNames[nameIndex];
                } catch (ArrayIndexOutOfBoundsException e) {
                    CalendarLog.logErrorPrefixed("MonthView", "out-of-bounds array");
                    weekDayName = ". ";
                }
            } else {
                weekDayName = ". ";
            }
        } else {
            weekDayName = ". ";
        }
        builder.append(weekDayName);
        builder.append(". ");
        ArrayList<String> list = new ArrayList<>();
        CalendarTime cellTime = new CalendarTime();
        cellTime.setJulianDay(this.firstJulianDay + day);
        for (String holiday : (ArrayList<String>) HolidayUtils.getFestivalList(cellTime.getYear(), cellTime.getMonth() + 1,
                cellTime.getMonthDay(), ctx, true)) {
            if (!TextUtils.isEmpty(holiday)) {
                list.add(holiday);
            }
        }
        String lunarTermNew = lunar.getLunarTermNew(false, false);
        if (this.showLunarTerms && !TextUtils.isEmpty(lunarTermNew)) {
            int index = 0;
            while (true) {
                if (index >= list.size()) {
                    list.add(lunarTermNew);
                    break;
                }
                if (!TextUtils.isEmpty(list.get(index)) && list.get(index).contains(lunarTermNew)) {
                    break;
                }
                index++;
            }
        }
        String fuAndJiu = lunar.getFuAndJiu();
        if (this.showLunarTerms && !TextUtils.isEmpty(fuAndJiu)) {
            list.add(fuAndJiu);
        }
        builder.append(list.size() == 0 ? "" : list.toString());
        builder.append(". ");
        if (this.showEvents) {
            builder.append(CalendarUtils.getEventTaskDescription(ctx, day, hasEvent, hasTask));
        }
        int eventCount;
        if (this.dayEventLists.size() > day && this.dayTaskLists.size() > day) {
            int size = this.dayEventLists.get(day).size();
            eventCount = this.dayTaskLists.get(day).size() + size;
        } else {
            eventCount = -1;
        }
        if (eventCount != -1) {
            builder.append(". ");
            if (eventCount == 0) {
                builder.append(this.resources.getString(com.hihonor.calendar.R.string.agenda_empty_text));
            } else {
                builder.append(eventCount);
                if (CalendarUtils.isQuantityWordNeeded(ctx)) {
                    builder.append(this.resources.getString(com.hihonor.calendar.R.string.quantity));
                }
                int textId = eventCount == 1 ? com.hihonor.calendar.R.string.agenda_view
                        : com.hihonor.calendar.R.string.schedule_view;
                builder.append(this.resources.getString(textId));
            }
        }
        builder.append(". ");
        builder.append(this.accessibilityText);
        return builder.length() > 0 ? builder.toString()
                : this.resources.getString(com.hihonor.calendar.R.string.accessibility_date_area);
    }
    private int selectedWeek;
    private String dateRangeLabel;
    private HosexHelper.RecommendActionListener dateSelectedListener;
    private float availableHeight;
    private boolean isTapOnSelected;
    private boolean isScrolling;
    private boolean showLocalNumber;
    private MonthAllView.OnDateChangeListener dateChangeListener;
    private String lunarFormat;
    private int holidayColor;
    private int animationStep;
    private int highlightColor;
    private float downX;
    private float modeAreaHeight;
    private float gridBottom;
    private float bottomOffset;
    private float cellHeight;
    private int[] dayHighlights;
    private ArrayList<HashSet<String>> dayEventKeys = new ArrayList<>();
    private String freeDayLabel;
    private String dateFormat;
    private int gridRowCount;
    private ArrayList<ArrayList<Event>> allDayEvents2;
    private ArrayList<ArrayList<Event>> eventsByDayD;
    private boolean isStopInvalidate;
    private boolean isPendingAnimate;
    private boolean hasPendingMode;
    private int maxLines;
    private boolean isSwitchEnabled;
    private CalendarTime gridStartDate;

    private void mergeEventLists(ArrayList<ArrayList<Event>> eventLists,
            ArrayList<ArrayList<Event>> hiddenEventLists) {
        ArrayList<ArrayList<Event>> merged = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            merged.add(new ArrayList<Event>());
        }

        int visibleSize = eventLists.size();
        int hiddenSize = hiddenEventLists.size();

        if (visibleSize == 0 && hiddenSize == 0) {
            eventsByDayD = merged;
            return;
        }

        if (visibleSize == 0) {
            eventsByDayD = hiddenEventLists;
            return;
        }

        if (hiddenSize == 0) {
            eventsByDayD = eventLists;
            return;
        }

        for (int i = 0; i < 42; i++) {
            ArrayList<Event> visibleList = eventLists.get(i);
            ArrayList<Event> hiddenList = hiddenEventLists.get(i);
            ArrayList<Event> result = merged.get(i);

            if (visibleList != null) {
                result.addAll(visibleList);
            }
            if (hiddenList != null) {
                result.addAll(hiddenList);
            }

            // 给列表默认按开始时间排一下序
            result.sort(new Comparator<Event>() {
                @Override
                public int compare(Event event1, Event event2) {
                    if (event1 != null && event2 != null) {
                        return Long.compare(event1.startMillis, event2.startMillis);
                    } else if (event1 != null) {
                        return 1;
                    } else if (event2 != null) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }

        eventsByDayD = merged;
    }

    private void onTouchDay(float touchedX, float touchedY) {
        updateContentOffset();

        isTapOnSelected = false;

        if ((isRtl ? touchedX > (viewWidth - gridLeft2) : touchedX < gridLeft2) || (touchedY < 0)) {
            return;
        }

        int clickPosX = (int) ((touchedX - gridLeft2) / cellWidth3);

        if (clickPosX > 7) {
            clickPosX = 7;
        }

        if (isRtl) {
            clickPosX = 6 - clickPosX;
        }

        int clickPosY;
        if (viewMode == 3) {
            clickPosY = selectedWeek - 1;
        } else {
            clickPosY = (int) (touchedY / cellHeight3);
            if (clickPosY > rowCount) {
                clickPosY = rowCount;
            }
        }

        int clickCell = clickPosX + clickPosY * 7;
        if (viewMode == 6 && animationState == 7) {
            if (selectedIndex == clickCell) {
                isTapOnSelected = true;
            } else {
                CalendarReporter.reportEvent165();
            }
        } else {
            CalendarReporter.reportEvent55();
        }

        if (clickPosX > 6 || clickPosX < 0 || clickCell < 0 || clickCell >= 42) {
            return;
        }
        if (dateSelectedListener != null) {
            ConflictDialogListener listener = (ConflictDialogListener) dateSelectedListener;
            ((MonthFragment) listener.fragment).restoreRecommendCards();
        }
        int selectedCell = selectedIndex;
        if (todayIndex == clickCell) {
            startHolidayAnimation();
        }

        CalendarTime newSelectedDate = new CalendarTime(anchorDate.getTimezone());

        newSelectedDate.setToNow();

        newSelectedDate.set(newSelectedDate.getSecond(), newSelectedDate.getMinute(),
                newSelectedDate.getHour(), anchorDate.getMonthDay(),
                anchorDate.getMonth(), anchorDate.getYear());

        if (!inMonthFlags[clickCell]) {
            if (clickCell < 21) {
                newSelectedDate.setMonth(anchorDate.getMonth() - 1);
            } else {
                newSelectedDate.setMonth(anchorDate.getMonth() + 1);
            }
            newSelectedDate.setMonthDay(displayHelper.getDayAt(clickPosY, clickPosX));
            newSelectedDate.normalize();
            // 年份超出范围时恢复原来的选中位置
            if (newSelectedDate.getYear() < 1 || newSelectedDate.getYear() > 5000) {
                selectedIndex = selectedCell;
                return;
            }
        } else {
            newSelectedDate.setMonthDay(displayHelper.getDayAt(clickPosY, clickPosX));
            newSelectedDate.normalize();
        }
        setDate(newSelectedDate, true);
        if (isTapOnSelected && !accessibilityEnabled) {
            animateToPage(2);

            CalendarReporter.reportEvent156();
        } else if (clickCell != selectedIndex) {

            // if last click cell is changed
            scaleSquare = new ScaleSquare(centerX, centerY, circleSize);

            if (viewMode == 3 && !inMonthFlags[clickCell]) {
                hideWeekLabels = true;
                if (dayEvents != null) {
                    dayEvents.clear();
                }
                if (allDayEvents != null) {
                    allDayEvents.clear();
                }
                if (allDayEvents2 != null) {
                    allDayEvents2.clear();
                }
                if (dayEvents2 != null) {
                    dayEvents2.clear();
                }
                if (dayHolidayNames != null) {
                    dayHolidayNames.clear();
                }
                eventsByDayD.clear();
                eventsByDay.clear();
                pendingObjects.clear();
                clearEventCaches();
            } else {
                selectedIndex = clickCell;
                requestRedraw();
            }
            View view = viewSwitcher.getCurrentView();
            if (view instanceof MonthAllView) {
                EventView eventView = ((MonthAllView) view).getEventView();
                ExposureTracker.getInstance().recordVisibleViews(
                        eventView.getEventListRecyclerView());
            }

            selectedIndex = clickCell;
            selectedWeek = clickCell / 7 + 1;
            dispatchSelectedTime();
            int clickRow = 0;
            if (viewMode != 3) {
                clickRow = clickPosY;
            }
            updateCellRect(clickRow, isRtl ? 6 - clickPosX : clickPosX, gridLeft2, false);
            invalidate();
            if (viewMode == 3 && !inMonthFlags[clickCell]) {
                computeCalendarCells();
                updateHolidayDrawable();
                hideWeekLabels = false;
                dispatchViewEvent();
                refreshEvents(false, false);
                updateSubscriptionCards();
                loadHolidays();
            } else {
                if ((viewMode == 1 || viewMode == 6)
                        && !inMonthFlags[clickCell]) {
                    navigatePage(clickCell < 21, newSelectedDate, viewMode == 6);
                    switchMonth(clickCell >= 21);
                } else if (viewMode == 6) {
                    animateToPage(2);
                }
            }
        }
        lastCell = selectedIndex;
    }

    private void fillLunarText() {
        String lunarText = "";
        Context context = this.context;
        int visibleState = 0;
        if (selectedIndex < 42 && selectedIndex >= 0
                && chineseDayLabels != null
                && !TextUtils.isEmpty(chineseDayLabels[selectedIndex])
                && hasLunarData) {
            visibleState = 1;
        }
        if (displayIdMode == 1) {
            lunarCalendar.setLunarDate(anchorDate.getYear(), anchorDate.getMonth() + 1,
                    anchorDate.getMonthDay());
            lunarText = lunarCalendar.getChineseMonthDayWithSpeciall();
        } else if (hasLunarData && displayIdMode == 0) {
            try {
                int nLunarCusInterval = Integer.parseInt(CalendarHelper2.getStringPreference(context,
                        "error_correction_key", "0"));
                if (eventMaps == null || eventMaps.isEmpty()) {
                    lunarText = "";
                } else {
                    String calendarId = SubscriptionUtils.getString(context,
                            "subscription_calendar_display_id", "-0001");
                    HashMap<String, String> hashMap = eventMaps
                            .get(selectedIndex);
                    int year = CalendarUtils.stringToInt(hashMap.get("year"));
                    String month = hashMap.get("month");
                    long ramadanTime = 0;
                    if (SubscriptionUtils.isIslamicCivilCalendar(context)) {
                        ramadanTime = nLunarCusInterval * 86400000L;
                    }
                    if (ICU4JFactory.isICUSupported(calendarId)) {
                        if (CalendarHelper2.isClassExist("MonthView",
                                "com.hihonor.android.icu.impl.ICUResourceBundleEx")) {
                            Calendar calendar = ICU4JFactory.getInstanceByCalendarId(
                                    calendarId, Locale.getDefault());
                            // Read in UTC, the zone the instant below is built in.
                            calendar.setTimeZone(android.icu.util.TimeZone.getTimeZone("UTC"));
                            CalendarTime calendarTime = new CalendarTime(anchorDate);
                            calendarTime.setTimezone("UTC");
                            calendarTime.setHour(
                                    java.util.Calendar.getInstance().get(java.util.Calendar.HOUR));

                            ICU4JFormatHelper.setGregorian(calendar, calendarTime.toMillis() - ramadanTime);
                            lunarText = ICU4JFormatHelper.formatDate(calendar);
                            if (TextUtils.isEmpty(lunarText)) {
                                lunarText = "";
                            }
                        }
                    } else if (!TextUtils.isEmpty(lunarFormat)) {
                        lunarText = String.format(lunarFormat, month, year);
                    } else {
                        CalendarLog.logDebugPrefixed("MonthView", "no case else");
                        lunarText = "";
                    }
                }
                if (visibleState == 0) {
                    lunarText = "";
                }
            } catch (IndexOutOfBoundsException e) {
                CalendarLog.logErrorDetail("MonthView", "calendars row make error! " +
                    "SHOW_NO_CHINESE_LUNAR occur IndexOutOfBoundsException");
                lunarText = "";
            } catch (NumberFormatException e) {
                CalendarLog.logErrorDetail("MonthView", "calendars row make error! " +
                    "SHOW_NO_CHINESE_LUNAR occur NumberFormatException");
                lunarText = "";
            } catch (IllegalFormatException e) {
                CalendarLog.logErrorDetail("MonthView", "fill calendar String make error! " +
                    "SHOW_NO_CHINESE_LUNAR occur IllegalFormatException");
                lunarText = "";
            } catch (Throwable throwable) {
                throw throwable;
            }
        } else {
            int julianDay = CalendarTime.julianDayOf(anchorDate.toMillis(), anchorDate.getGmtOffset(),
                    calendarTimezone);
            StringBuilder stringBuilder = new StringBuilder(50);
            Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
            stringBuilder.setLength(0);
            CalendarTime calendarTime = new CalendarTime();
            calendarTime.setJulianDay(julianDay);
            long millis = calendarTime.normalize();
            lunarText = DateUtils.formatDateRange(
                    context, formatter, millis, millis, 24).toString();
            if (visibleState == 0) {
                lunarText = "";
            }
        }
        String result = this.preDateRangeLabel;
        if (androidx.core.app.m_2.h("en")) {
            result = result.toUpperCase(Locale.getDefault());
        }
        if (androidx.core.app.m_2.h("en")) {
            lunarText = lunarText.toUpperCase(Locale.getDefault());
        }
        MonthAllView.OnDateChangeListener onDateChangeListener = dateChangeListener;
        int displayMode = displayIdMode;
        boolean z = displayMode == 1;
        MonthAllView.MonthAllViewBinder binder = (MonthAllView.MonthAllViewBinder) onDateChangeListener;
        MonthAllView.setShowLunar(binder.monthAllView, z);
        MonthAllView.getDateTitleView(binder.monthAllView).setText(
                MonthAllView.buildDateTitle(binder.monthAllView, result, lunarText));
        if (MonthAllView.viewSwitcherOf(binder.monthAllView) != null
                && MonthAllView.viewSwitcherOf(binder.monthAllView).getCurrentView() != null
                && MonthAllView.viewSwitcherOf(binder.monthAllView).getCurrentView() != binder.monthAllView) {
            return;
        }
        MonthFragment.RightFragmentDataProvider rightData = MonthAllView.rightFragmentDataOf(binder.monthAllView);
        if (rightData != null && rightData.getRightValueProvider() != null) {
            String title = MonthAllView.buildDateTitle(binder.monthAllView, result, lunarText).toString();
            rightData.getRightValueProvider().getValue(title, displayMode);
        }
        MonthAllView.refreshAfterDateChange(binder.monthAllView);
        HwRecyclerView eventListRecyclerView =
                MonthAllView.eventViewOf(binder.monthAllView).getEventListRecyclerView();
        MonthAllView.eventViewOf(binder.monthAllView).initExposureReport(eventListRecyclerView);
        if (rightData != null && rightData.getRightValueProvider() != null) {
            rightData.getRightValueProvider().getList();
        }
    }

    private void updateCellRect(int row, int column, float gridL, boolean isSetDimension) {
        float f = cellHeightOffset;
        float centerX = cellWidth3 / 2.0f + ((column * cellWidth3) + gridL);
        float centerY = getRowTop(row);
        cellRect.left = (int) (centerX - f);
        cellRect.top = (int) (centerY - f);
        cellRect.right = (int) (centerX + f);
        cellRect.bottom = (int) (centerY + f);
        if (!isSetDimension) {
            this.centerX = (cellRect.right + cellRect.left) / 2;
            this.centerY = (cellRect.top + cellRect.bottom) / 2;
            circleSize = cellRect.right - cellRect.left;
        }
    }

    private void setProgressClamped(float progress) {
        if (((MonthAllView) viewSwitcher.getCurrentView()).getMonthView() == MonthView.this) {
            Math.min(Math.max(progress, 0.0f), 1.0f);
        }
    }

    private void requestViewMode(int targetMode, int targetMaxLines) {
        if (viewMode != targetMode) {
            if (isPendingAnimate) {
                viewMode = targetMode;
                hasPendingMode = true;
                maxLines = targetMaxLines;
            } else {
                switchToMode(targetMode, targetMaxLines);
            }
        }
    }

    private void setHolidayPaintColorAlpha(int clickCell) {
        festivalPaint.setColor(todayColor);
        if (!inMonthFlags[clickCell] && holidayIndex == clickCell) {
            if (HSVUtils.isBlackThemes(context)) {
                festivalPaint.setAlpha(51);
            } else {
                festivalPaint.setAlpha(153);
            }
        }
    }

    private void setHolidaysColor(int cell) {
        if (dayHasLunar[cell] && (cell != todayIndex || cell != selectedIndex)) {
            textPaint.setColor(holidayColor);
            if (HSVUtils.isBlackThemes(context)) {
                if (inMonthFlags[cell]) {
                    textPaint.setAlpha(255);
                } else {
                    textPaint.setAlpha(96);
                }
            } else {
                if (inMonthFlags[cell]) {
                    textPaint.setAlpha(255);
                } else {
                    textPaint.setAlpha(96);
                }
            }
        }
    }

    private void setOnlyLocalCalNumberPaintColor(int cell) {
        if (inMonthFlags != null && cell < inMonthFlags.length && !inMonthFlags[cell]) {
            textPaint.setColor(disabledTextColor);
        }
    }

    private void setSelectDayTask(ArrayList<EntityTask> tasks) {
        if (tasks == null) {
            synchronized (pendingObjects) {
                pendingObjects.clear();
            }
            return;
        }
        if (tasks.isEmpty() && pendingObjects.isEmpty()) {
            return;
        }
        int day = anchorDate.getJulianDay();
        ArrayList<EntityTask> dayTasks = new ArrayList<>();
        for (EntityTask task : tasks) {
            if (task.getStartDay() == day) {
                dayTasks.add(task);
            }
        }
        synchronized (pendingObjects) {
            pendingObjects.clear();
            pendingObjects.addAll(dayTasks);
        }
        notifyEventsChanged();
    }

    private void setShowLocalNumber(String countryCode) {
        if ("0000".equals(countryCode) || "-0001".equals(countryCode)) {
            showLocalNumber = false;
        } else {
            showLocalNumber = true;
        }
    }

    // 用来控制往上往下滑动是否切换月视图
    private void setSwitchForbid(CalendarTime calendarTime) {
        if (viewSwitcher == null) {
            return;
        }
        CalendarTime upOrLeftForbidTime = new CalendarTime(calendarTime);
        CalendarTime downOrRightForbidTime = new CalendarTime(calendarTime);
        if (isRtl) {
            downOrRightForbidTime.setMonth(downOrRightForbidTime.getMonth() - 1);
            downOrRightForbidTime.setMonthDay(1);
            upOrLeftForbidTime.setMonth(upOrLeftForbidTime.getMonth() + 1);
            upOrLeftForbidTime.setMonthDay(1);
        } else {
            downOrRightForbidTime.setMonth(downOrRightForbidTime.getMonth() + 1);
            downOrRightForbidTime.setMonthDay(1);
            upOrLeftForbidTime.setMonth(upOrLeftForbidTime.getMonth() - 1);
            upOrLeftForbidTime.setMonthDay(1);
        }
        if (upOrLeftForbidTime.getYear() < 1
                || upOrLeftForbidTime.getYear() > 5000) {
            viewSwitcher.setSwitchForbid(2);
        } else {
            if (downOrRightForbidTime.getYear() < 1 ||
                    downOrRightForbidTime.getYear() > 5000) {
                viewSwitcher.setSwitchForbid(1);
            } else {
                viewSwitcher.setSwitchForbid(0);
            }
        }
    }

    private void drawEventMarkers(Canvas canvas, MonthView.CellPolicy cellPolicy) {
        if (hideWeekLabels) {
            return;
        }
        boolean isAllDayEventNotEmpty = dayEvents != null && !dayEvents.isEmpty();
        float start = gridLeft2;
        // rowCount rows of 7 cells. dayHolidayNames must have an entry for every drawn cell.
        int cellCount = rowCount * 7;

        for (int cell = 0; cell < cellCount; cell++) {
            if (cellPolicy != null && cellPolicy.isCellOutside(cell)) {
                if (cellPolicy.isEnabled()) {
                    return;
                }
                continue;
            }

            if (isAllDayEventNotEmpty && cell < allDayEvents.size()) {
                drawEventDots(canvas, cellPolicy, allDayEvents.get(cell), cell,
                        start, false, true);
            }

            if (dayHolidayNames != null && !dayHolidayNames.isEmpty() && !hideWeekLabels) {
                ArrayList<String> customTextTemp = dayHolidayNames.get(cell);
                HashSet<String> unique = new HashSet<>(customTextTemp);
                ArrayList<String> customText = new ArrayList<>(unique);
                drawEventDots(canvas, cellPolicy, customText, cell,
                        start, true, isAllDayEventNotEmpty);
            }
        }

    }

    private void drawLunarStartLine(Canvas canvas, float cellCenterX, float lineYPosition, int cellIndex) {
        linePaint.reset();
        if ((cellIndex == todayIndex && cellIndex == selectedIndex) || cellIndex == holidayIndex) {
            linePaint.setColor(todayColor);
        } else {
            linePaint.setColor(animationStep);
            if (HSVUtils.isBlackThemes(context)) {
                if (inMonthFlags[cellIndex]) {
                    linePaint.setAlpha(255);
                } else {
                    linePaint.setAlpha(63);
                }
            } else {
                if (inMonthFlags[cellIndex]) {
                    linePaint.setAlpha(255);
                } else {
                    linePaint.setAlpha(51);
                }
            }
        }

        boolean hasAllDayEvent = false;
        if (allDayEvents != null && cellIndex >= 0 && cellIndex < allDayEvents.size()) {
            hasAllDayEvent = !allDayEvents.get(cellIndex).isEmpty();
        }

        linePaint.setStrokeWidth(eventSpacingBottom);
        float d = resources.getDimension(com.hihonor.calendar.R.dimen.lunar_start_day_line_length);
        float lineStartY = Math.round(lineYPosition);
        float x1 = cellCenterX - d / 2.0F;
        float x2 = cellCenterX + d / 2.0F;
        if (resources != null) {
            if (hasAllDayEvent) {
                lineStartY = Math.round(lineYPosition + resources.getDimension(
                        com.hihonor.calendar.R.dimen.magic_dimens_element_vertical_xsmall));
            } else {
                lineStartY = Math.round(lineYPosition + resources.getDimension(
                        com.hihonor.calendar.R.dimen.dimen_3dp));
            }
        }
        canvas.drawLine(x1, lineStartY, x2, lineStartY, linePaint);
    }
    private Drawable defaultDrawable;
    private float bottomGap;
    private float cellOffsetY;
    private String label;
    private int inTimeMonth;
    private Drawable animatedIconDrawable;
    private float mCenterRow;
    private float mAnimationProgress;
    private SubscriptionEventLoader subscriptionEventLoader;
    private float columnWidth;
    private String secondaryLabel;
    private float gridRight;
    private ArrayList<Event> pendingEvents = new ArrayList<>();
    private int selectedDay;
    private boolean holidayPending;
    private String descriptionText;

    /**
     * 绘制事件具体内容逻辑
     */
    private void drawEvents(Canvas canvas) {
        int maxEventCount;
        int usedColumns;
        int eventsPerDay;

        maxEventCount = this.maxEventCount;
        if (DeviceUtils.isTablet()) {
            if ("JDN2".equals(SystemPropertiesEx.get("ro.build.product")) && this.hasHolidays) {
                maxEventCount = 1;
            }
        }
        if (maxEventCount < 0) {
            maxEventCount = 0;
        }
        this.cachedWeekCount = maxEventCount;
        if (this.animationState != 7) {
            int heightVisibleRows = (int) (getHeightTwoRaw() / (this.bottomGap + this.dimen3dp));
            if (heightVisibleRows <= maxEventCount) {
                maxEventCount = heightVisibleRows;
            }
            this.cachedWeekCount = maxEventCount < 0 ? 0 : maxEventCount;
        }
        int visibleRows = this.cachedWeekCount;
        this.eventDayFlags = new boolean[6][7][visibleRows];
        ArrayList<ArrayList<Event>> ArrAllDayEvents = this.allDayEvents2;
        float cornerRadius = this.cornerRadius;
        Paint eventPaint = this.eventPaint;
        boolean[] inMonthFlags = this.inMonthFlags;
        Context context = this.context;
        boolean rtl = this.isRtl;
        if (ArrAllDayEvents != null && ArrAllDayEvents.size() > 0 && this.maxEventCount > 0) {
            ArrayList<ArrayList<Event>> allDayEvents = this.allDayEvents2;
            if (allDayEvents != null && allDayEvents.size() > 0) {
                RectF rectF = new RectF();
                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(getMinEventTextSize(this.cellHeight));
                textPaint.setTextAlign(rtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
                textPaint.setAntiAlias(true);
                for (int r = 0; r < this.rowCount; r++) {
                    int weekOffset2 = r * 7;
                    for (int r2 = 0; r2 < this.rowCount; r2++) {
                        if (r2 == r) {
                            for (int c = 0; c < 7; c++) {
                                int index = (r2 * 7) + c;
                                ArrayList<Event> events = this.allDayEvents2.get(index);
                                int eventCount = events.size();
                                long usedColumns2 = 0L;
                                for (int i = 1; i <= eventCount; i++) {
                                    if (events.get(i - 1).getColumn() == 0) {
                                        int firstZeroBit = HnUtils.findFirstZeroBit(usedColumns2);
                                        if (firstZeroBit > 63) {
                                            firstZeroBit = 63;
                                        }
                                        usedColumns2 |= 1L << firstZeroBit;
                                        events.get(i - 1).setColumn(firstZeroBit + 1);
                                    } else {
                                        usedColumns2 |= 1L << (events.get(i - 1).getColumn() - 1);
                                    }
                                }
                            }
                        }
                    }
                    for (int c2 = 0; c2 < 7; c2++) {
                        int dayIndex = (r * 7) + c2;
                        ArrayList<Event> events2 = this.allDayEvents2.get(dayIndex);
                        if (events2 != null) {
                            if (events2.size() != 0) {
                                if (events2.size() > visibleRows) {
                                    usedColumns = visibleRows;
                                } else {
                                    usedColumns = events2.size();
                                }
                                int usedColumns3 = events2.size();
                                int totalUsedColumns = 0;
                                int totalColumns = c2;
                                for (int column2 = 0; column2 < usedColumns3; column2++) {
                                    if (totalUsedColumns >= usedColumns) {
                                        break;
                                    }
                                    Event event = events2.get(column2);
                                    if (event != null && event.title != null && usedColumns > event.getColumn() - 1 && event.getColumn() >= 0 && event.getColumn() != 0) {
                                        if (this.maxEventCount <= event.getColumn() - 1 || !this.eventDayFlags[r][c2][event.getColumn() - 1]) {
                                            int daySpan = event.endDay - event.startDay;
                                            int startOffset = event.startDay - this.firstJulianDay;
                                            int endOffset = startOffset + daySpan;
                                            totalUsedColumns++;
                                            int nextWeekOffset = (r + 1) * 7;
                                            int eventDaySpan;
                                            if (endOffset < nextWeekOffset && startOffset >= weekOffset2) {
                                                eventDaySpan = daySpan + 1;
                                            } else if (startOffset >= weekOffset2) {
                                                eventDaySpan = nextWeekOffset - startOffset;
                                            } else if (endOffset < nextWeekOffset) {
                                                eventDaySpan = (endOffset + 1) - weekOffset2;
                                            } else {
                                                eventDaySpan = 7;
                                            }
                                            if (eventDaySpan >= 0) {
                                                int columnSpan = eventDaySpan + totalColumns > 7 ? 7 - totalColumns : eventDaySpan;
                                                for (int i2 = 0; i2 < columnSpan; i2++) {
                                                    if (totalColumns + i2 < 7 && this.maxEventCount > event.getColumn() - 1) {
                                                        this.eventDayFlags[r][totalColumns + i2][event.getColumn() - 1] = true;
                                                    }
                                                }
                                                String title = event.title.toString();
                                                float columnAvailableWidth = (this.cellWidth3 * columnSpan) - (this.cellInset * 2);
                                                float maxWidth = columnAvailableWidth - (this.cellWidth2 * 2.0f);
                                                if (!TextUtils.isEmpty(title) && textPaint.measureText(title) > maxWidth) {
                                                    title = TextUtils.ellipsize(title, textPaint, maxWidth, TextUtils.TruncateAt.END).toString();
                                                }
                                                if (!TextUtils.isEmpty(title)) {
                                                    if (getResources().getConfiguration().orientation == 2 && DeviceUtils.isLargeScreen()) {
                                                        rectF.top = (this.bottomGap * (event.getColumn() - 1)) + ((this.cellPadding * 2.0f) + ((this.cellHeight3 * r) + this.headerOffset)) + (this.dimen3dp * event.getColumn()) + this.cellOffsetY;
                                                    } else {
                                                        rectF.top = (this.bottomGap * (event.getColumn() - 1)) + ((this.cellPadding * 2.0f) + (this.cellHeight3 * r)) + (event.getColumn() * this.dimen3dp) + this.dimen3dp;
                                                    }
                                                    rectF.bottom = (int) (rectF.top + this.bottomGap);
                                                    if (rtl) {
                                                        totalColumns = 7 - columnSpan - totalColumns;
                                                    }
                                                    rectF.left = (int) ((this.cellWidth3 * totalColumns) + this.gridLeft + this.cellInset);
                                                    rectF.right = (int) (((this.cellWidth3 * columnSpan) + rectF.left) - (this.cellInset * 2));
                                                    int changeColor = HSVUtils.changeColor(context, event.color);
                                                    int resolveBgColor = AccountColorUtils.resolveBgColor(context, 1, changeColor, event);
                                                    int alpha = (int) ((HSVUtils.isBlackThemes(context) ? 0.2f : 0.15f) * 255.0f);
                                                    boolean inMonthFlag = inMonthFlags[dayIndex];
                                                    if (!inMonthFlag) {
                                                        alpha = 25;
                                                    }
                                                    textPaint.setColor(resolveBgColor);
                                                    textPaint.setAlpha(alpha);
                                                    eventPaint.setColor(getResources().getColor(R.color.magic_color_bg_cardview));
                                                    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, eventPaint);
                                                    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, textPaint);
                                                    float centeredBaseline = CalendarUtils.getCenteredBaseline(textPaint, ((rectF.bottom - rectF.top) / 2.0f) + rectF.top);
                                                    int resolveTextColor = AccountColorUtils.resolveTextColor(context, 1, changeColor, event);
                                                    textPaint.setColor(resolveTextColor);
                                                    if (!inMonthFlag) {
                                                        textPaint.setAlpha(76);
                                                    }
                                                    textPaint.setTypeface(CalendarUtils.getMediumTypeface());
                                                    canvas.drawText(title, getLeadingEdge(rectF), centeredBaseline, textPaint);
                                                    event.setColumn(0);
                                                    totalColumns = c2;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        ArrayList<ArrayList<Event>> eventsByDay = this.eventsByDayD;
        if (eventsByDay != null && eventsByDay.size() > 0 && this.eventDayFlags.length != 0) {
            TextPaint titlePaint = new TextPaint();
            titlePaint.setTextSize(getMinEventTextSize(this.cellHeight));
            titlePaint.setTextAlign(rtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
            titlePaint.setAntiAlias(true);
            int slotCount = this.cachedWeekCount;
            RectF titleRect = new RectF();
            long previousCalendarId = -1L;
            int cachedColor = 0;
            for (int row = 0; row < this.rowCount; row++) {
                for (int col = 0; col < 7; col++) {
                    int cellIndex = (row * 7) + col;
                    ArrayList<Event> eventsForDay = this.eventsByDayD.get(cellIndex);
                    removeDuplicateQingming(eventsForDay);
                    if (eventsForDay.size() != 0) {
                        int justDrawnCount = 0;
                        int drawnIndex = 0;
                        int drawColumn = col;
                        while (drawnIndex < slotCount) {
                            if (this.eventDayFlags[row][drawColumn][drawnIndex]) {
                                eventsPerDay = justDrawnCount + 1;
                            } else {
                                eventsPerDay = justDrawnCount;
                                int startEventIndex = drawnIndex - eventsPerDay;
                                if (startEventIndex < eventsForDay.size()) {
                                    Event curEvent = eventsForDay.get(startEventIndex);
                                    if (curEvent != null && curEvent.title != null) {
                                        String eventTitle = CommonUtils.removeNoticePrefix(0, curEvent.title, true);
                                        float maxTitleWidth = (this.cellWidth3 - (this.cellHeight2 * 2.0f)) - (this.cellHeight2 * 2.0f);
                                        if (curEvent.isImportantType()) {
                                            maxTitleWidth -= (float) this.iconSize;
                                        }
                                        if (curEvent.isTaskEvent()) {
                                            maxTitleWidth -= titlePaint.getTextSize();
                                        }
                                        if (!TextUtils.isEmpty(eventTitle)) {
                                            if (titlePaint.measureText(eventTitle) > maxTitleWidth) {
                                                eventTitle = TextUtils.ellipsize(eventTitle, titlePaint, maxTitleWidth, TextUtils.TruncateAt.END).toString();
                                            }
                                        }
                                        if (!TextUtils.isEmpty(eventTitle)) {
                                            if (getResources().getConfiguration().orientation == 2 && DeviceUtils.isLargeScreen()) {
                                                titleRect.top = (this.bottomGap * drawnIndex) + ((this.cellPadding * 2.0f) + ((this.cellHeight3 * row) + this.headerOffset)) + (this.dimen3dp * (drawnIndex + 1)) + this.cellOffsetY;
                                            } else {
                                                titleRect.top = (this.bottomGap * drawnIndex) + ((this.cellPadding * 2.0f) + (row * this.cellHeight3)) + (this.dimen3dp * (drawnIndex + 1));
                                                titleRect.top = titleRect.top + CalendarClipUtils.dpToPx(context, drawnIndex == 0 ? 3 : 2);
                                            }
                                            titleRect.bottom = (int) (titleRect.top + this.bottomGap);
                                            if (rtl) {
                                                drawColumn = 6 - drawColumn;
                                            }
                                            titleRect.left = (int) ((this.cellWidth3 * drawColumn) + this.gridLeft + this.cellInset);
                                            titleRect.right = (int) ((titleRect.left + this.cellWidth3) - (this.cellInset * 2));
                                            if (previousCalendarId != curEvent.calendarId) {
                                                if (curEvent.isTaskEvent()) {
                                                    cachedColor = context.getColor(R.color.magic_color_10_translucent);
                                                } else {
                                                    cachedColor = HSVUtils.changeColor(context, curEvent.color);
                                                }
                                                previousCalendarId = curEvent.calendarId;
                                            }
                                            int bgAlpha = (int) ((HSVUtils.isBlackThemes(context) ? 0.2f : 0.15f) * 255.0f);
                                            int bgColor = AccountColorUtils.resolveBgColor(context, 1, cachedColor, curEvent);
                                            int textAlpha;
                                            if (inMonthFlags[cellIndex]) {
                                                textAlpha = bgAlpha;
                                            } else {
                                                textAlpha = bgAlpha;
                                                bgAlpha = 25;
                                            }
                                            if (eventsForDay.size() - 1 >= this.maxEventCount && drawnIndex == this.maxEventCount - 1) {
                                                AccountColorStyle accountColorStyle = AccountColorUtils.getDefaultStyle();
                                                int moreBgColor = ContextCompat.getColor(context, accountColorStyle.getBgColorRes(1));
                                                int moreAlpha = inMonthFlags[cellIndex] ? textAlpha : 25;
                                                titlePaint.setColor(moreBgColor);
                                                titlePaint.setAlpha(moreAlpha);
                                                eventPaint.setColor(getResources().getColor(R.color.magic_color_bg_cardview));
                                                canvas.drawRoundRect(titleRect, cornerRadius, cornerRadius, eventPaint);
                                                canvas.drawRoundRect(titleRect, cornerRadius, cornerRadius, titlePaint);
                                                float moreBaseline = CalendarUtils.getCenteredBaseline(titlePaint, (this.bottomGap / 2.0f) + titleRect.top);
                                                String moreStr = String.format(this.resources.getQuantityString(R.plurals.month_more_events, eventsForDay.size() - this.maxEventCount + 1), Integer.valueOf(eventsForDay.size() - this.maxEventCount + 1));
                                                float centeredX = getCenteredX(titleRect, titlePaint.measureText(moreStr));
                                                titlePaint.setColor(ContextCompat.getColor(context, accountColorStyle.getTextColorRes(1)));
                                                canvas.drawText(moreStr, centeredX, moreBaseline, titlePaint);
                                            } else {
                                                titlePaint.setColor(bgColor);
                                                titlePaint.setAlpha(bgAlpha);
                                                eventPaint.setColor(getResources().getColor(R.color.magic_color_bg_cardview));
                                                canvas.drawRoundRect(titleRect, cornerRadius, cornerRadius, eventPaint);
                                                canvas.drawRoundRect(titleRect, cornerRadius, cornerRadius, titlePaint);
                                                titlePaint.setAlpha(255);
                                                float titleBaseline = CalendarUtils.getCenteredBaseline(titlePaint, (this.bottomGap / 2.0f) + titleRect.top);
                                                int titleColor = AccountColorUtils.resolveTextColor(context, 1, cachedColor, curEvent);
                                                titlePaint.setColor(titleColor);
                                                if (!inMonthFlags[cellIndex]) {
                                                    titlePaint.setAlpha(76);
                                                }
                                                float leadingEdge = getLeadingEdge(titleRect);
                                                float imageWidth = titlePaint.measureText(eventTitle);
                                                if (CalendarUtils.isSameJulianDay(curEvent.startMillis, curEvent.endMillis, this.timeZone) || curEvent.allDay
                                                        || curEvent.endMillis - curEvent.startMillis <= 86400000L) {
                                                    leadingEdge = getCenteredX(titleRect, imageWidth);
                                                }
                                                float taskIconWidth = 0.0f;
                                                if (curEvent.isTaskEvent()) {
                                                    Drawable taskDrawable = context.getDrawable(curEvent.isComplete() ? R.drawable.icsvg_public_todo_filled : R.drawable.ic_notepad_todos_circle);
                                                    Bitmap taskIcon = CalendarUtils.drawableToBitmap(context, taskDrawable, this.iconSize, this.iconSize, titleColor);
                                                    int taskIconW = taskIcon.getWidth();
                                                    float iconSpacing = taskIconW;
                                                    if (curEvent.isTaskEvent() && curEvent.isImportantType()) {
                                                        iconSpacing *= 4.0f;
                                                    } else {
                                                        iconSpacing *= 2.0f;
                                                    }
                                                    if (iconSpacing + imageWidth >= titleRect.width() - this.cellInset) {
                                                        leadingEdge = getLeadingEdge(titleRect);
                                                    } else {
                                                        leadingEdge = getCenteredX(titleRect, imageWidth);
                                                    }
                                                    float taskIconWidthF = taskIconW;
                                                    taskIconWidth = (DeviceUtils.isTablet() ? taskIconWidthF / 4.0f : 0.1f * taskIconWidthF) + taskIconWidthF;
                                                    float baseline = (int) titlePaint.getFontMetrics().ascent + titleBaseline;
                                                    if (CalendarUtils.isRtlLayout()) {
                                                        canvas.drawBitmap(taskIcon, (leadingEdge - taskIconWidth) + (DeviceUtils.isTablet() ? taskIconWidthF / 4.0f : 0.0f), baseline, titlePaint);
                                                    } else {
                                                        canvas.drawBitmap(taskIcon, leadingEdge, baseline, titlePaint);
                                                    }
                                                }
                                                float importantWidth = 0.0f;
                                                if (curEvent.isImportantType() && this.importantIcon != null) {
                                                    int iconW = this.importantIcon.getWidth();
                                                    float iconWidthF = iconW;
                                                    float duration = (DeviceUtils.isTablet() ? iconWidthF / 4.0f : 0.0f) + iconWidthF;
                                                    float iconBaseline = (int) titlePaint.getFontMetrics().ascent + titleBaseline;
                                                    float importantSpacing;
                                                    if (curEvent.isTaskEvent() && curEvent.isImportantType()) {
                                                        importantSpacing = (iconW * 4) + imageWidth;
                                                    } else {
                                                        importantSpacing = (iconW * 2) + imageWidth;
                                                    }
                                                    if (importantSpacing >= (titleRect.width() - this.cellInset)) {
                                                        leadingEdge = getLeadingEdge(titleRect);
                                                    } else {
                                                        leadingEdge = getCenteredX(titleRect, imageWidth + iconWidthF);
                                                    }
                                                    if (CalendarUtils.isRtlLayout()) {
                                                        canvas.drawBitmap(this.importantIcon, leadingEdge - taskIconWidth - duration + (DeviceUtils.isTablet() ? iconWidthF / 4.0f : 0.0f), iconBaseline, titlePaint);
                                                    } else {
                                                        canvas.drawBitmap(this.importantIcon, leadingEdge + taskIconWidth, iconBaseline, titlePaint);
                                                    }
                                                    importantWidth = duration;
                                                }
                                                titlePaint.setTypeface(CalendarUtils.getMediumTypeface());
                                                if (CalendarUtils.isRtlLayout()) {
                                                    canvas.drawText(eventTitle, (leadingEdge - importantWidth) - taskIconWidth, titleBaseline, titlePaint);
                                                } else {
                                                    canvas.drawText(eventTitle, leadingEdge + importantWidth + taskIconWidth, titleBaseline, titlePaint);
                                                }
                                                drawColumn = col;
                                            }
                                        }
                                    }
                                }
                            }
                            drawnIndex++;
                            justDrawnCount = eventsPerDay;
                        }
                    }
                }
            }
        }
    }

    private void drawCenteredDrawable(Canvas canvas, int cellRow, int cellColumn, float cellOffset, Drawable drawable, int dayIndex) {
        updateCellRect(cellRow, cellColumn, cellOffset, true);
        drawable.setBounds(this.cellRect);
        int dpValue = this.holidayIndex > 0 ? 2 : 1;
        int padding = CalendarClipUtils.dpToPx(this.context, dpValue);
        int topOffset;
        if (this.hasHolidays && DeviceUtils.isLargeScreen()) {
            topOffset = (int) this.cellOffsetY;
        } else {
            topOffset = padding;
        }
        Rect bounds = drawable.getBounds();
        drawable.setBounds(bounds.left - padding, bounds.top + topOffset - padding, bounds.right + padding, bounds.bottom + topOffset + padding);
        if (this.holidayIndex == this.todayIndex) {
            if (this.inMonthFlags[dayIndex]) {
                drawable.setAlpha(255);
            } else {
                drawable.setAlpha(51);
            }
        }
        drawable.draw(canvas);
    }

    /**
     * 绘制日期上的icon
     */
    private void drawDayIcons(Canvas canvas, int cellRow, int cellColumn, float cellOffset, int dayIndex) {
        Drawable backgroundDrawable = this.backgroundDrawable;
        if (backgroundDrawable != null) {
            Drawable animatedIconDrawable = this.animatedIconDrawable;
            if (animatedIconDrawable != null) {
                updateCellRect(cellRow, cellColumn, cellOffset, true);
                backgroundDrawable.setBounds(this.cellRect);
                int dpValue = this.holidayIndex > 0 ? 2 : 1;
                int padding = CalendarClipUtils.dpToPx(this.context, dpValue);
                int topOffset;
                if (this.hasHolidays && DeviceUtils.isLargeScreen()) {
                    topOffset = (int) this.cellOffsetY;
                } else {
                    topOffset = padding;
                }
                Rect bounds = backgroundDrawable.getBounds();
                int left = bounds.left - padding;
                int top = bounds.top + topOffset - padding;
                backgroundDrawable.setBounds(left, top, bounds.right + padding, bounds.bottom + topOffset + padding);
                boolean[] inMonthFlags = this.inMonthFlags;
                if (this.holidayIndex == this.todayIndex) {
                    if (inMonthFlags[dayIndex]) {
                        backgroundDrawable.setAlpha(255);
                    } else {
                        backgroundDrawable.setAlpha(51);
                    }
                }
                backgroundDrawable.draw(canvas);
                int intrinsicWidth = animatedIconDrawable.getIntrinsicWidth();
                int intrinsicHeight = animatedIconDrawable.getIntrinsicHeight();
                Rect rect = this.boundsRect;
                int width = rect.width();
                int height = rect.height();
                float widthF = intrinsicWidth;
                float heightF = intrinsicHeight;
                float scale = Math.min(width / widthF, height / heightF);
                int scaledWidth = Math.round(widthF * scale);
                int scaledHeight = Math.round(heightF * scale);
                Resources resources = this.resources;
                int iconLeft = left - (resources != null
                        ? resources.getDimensionPixelOffset(R.dimen.dimen_4dp) : 12);
                animatedIconDrawable.setBounds(iconLeft, top, scaledWidth + iconLeft, scaledHeight + top);
                if (this.holidayIndex == this.todayIndex) {
                    if (inMonthFlags[dayIndex]) {
                        animatedIconDrawable.setAlpha(255);
                    } else {
                        animatedIconDrawable.setAlpha(51);
                    }
                }
                animatedIconDrawable.draw(canvas);
                if (this.holidayPending) {
                    scheduleTodayAnimation();
                    this.holidayPending = false;
                }
                return;
            }
        }
        if (backgroundDrawable != null) {
            drawCenteredDrawable(canvas, cellRow, cellColumn, cellOffset, backgroundDrawable, dayIndex);
        } else {
            drawCenteredDrawable(canvas, cellRow, cellColumn, cellOffset, this.defaultDrawable, dayIndex);
        }
    }

    private static final String LOG_TAG = "MonthView";
    private static final int DAYS_NUMBER = 7;

    private int monthStartOffset;
    private float lunarDayHeight;
    private float headerHeight;
    private boolean isChinaRegion;
    private boolean showRecessInfo;
    private String calendarDisplayFormat;
    private float textScale;
    private float gridOffsetX;
    private float dateTextHeight;
    private float dayNumberPadding;
    private int workDayColor;
    private Drawable holidayIconDrawable;
    private int freeDayColor;
    private int[] recessYearStartDays;
    private ArrayList<HashSet<String>> recessFreeDays;
    private ArrayList<HashSet<String>> recessWorkDays;
    private String workDayLabel;
    private boolean highlightAnimating;
    private float rowHeight;
    private Paint lunarPaint = new Paint();
    private Rect textBounds = new Rect();
    private ArrayList<ArrayList<Event>> dayEvents;
    private ArrayList<ArrayList<Event>> multiDayEvents;
    private ArrayList<ArrayList<Event>> singleDayEvents;
    private int eventCount;
    private boolean pendingUpdate;
    private boolean attached;
    private int maxEventsPerDay;
    private boolean canSwipe;
    private boolean isCanceledTouch;
    private Paint todayTextPaint = new Paint();
    private boolean holidayIconAnimating;
    private CalendarTime oldZoneTime = new CalendarTime(CalendarTime.DEFAULT_ZONE);
    private HashSet weekendDays;
    private boolean[][][] eventsFlags;
    private boolean[] freeDayFlags = new boolean[42];
    private boolean[] workDayFlags = new boolean[42];

    private void drawDatePrompt(Canvas canvas) {
        if (context == null) {
            return;
        }
        final boolean isPreference = CalendarHelper2.hasPreference(context, "preferences_show_date_prompt");
        if (isPreference && !CalendarHelper2.getBooleanPreference(context, "preferences_show_date_prompt", true)) {
            return;
        }
        //only support simplified Chinese in mainland of China
        if (!CalendarHelper2.isInChina() || !CalendarUtils.isChineseLocale(context)) {
            return;
        }
        DatePromptConfig mConfig = DatePromptConfig.getInstance();
        if (!mConfig.isDataReady()) {
            com.android.calendar.configuration.dateprompt.DispatchRunnable updateHolidayTask =
                    new com.android.calendar.configuration.dateprompt.DispatchRunnable(mConfig, 0, context,
                            (DatePromptConfig.InitCallback) initialized -> refreshIfInRange(this, mConfig, initialized));
            ThreadPoolManager.getInstance().execute(updateHolidayTask);
            return;
        }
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
        int monthViewEndDay = rowCount * DAYS_NUMBER + monthViewStartDay - 1;
        if (monthViewStartDay > displayedDayRangePair.second
                || monthViewEndDay < displayedDayRangePair.first) {
            return;
        }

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
                if (todayJulianDay < origDay) {
                    continue;
                }
                String displayDate = mConfig.getDateLabel(todayJulianDay);
                boolean isEmpty = TextUtils.isEmpty(displayDate);
                if (isEmpty) {
                    continue;
                }
                background.top = dateTextHeight / 2.0F
                        + (dayNumberPadding * 2.0F + week * rowHeight + dateTextHeight)
                        + CalendarClipUtils.dpToPx(context, 2) + INT_VALUE_2;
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
                eventPaint.setAlpha(inMonthFlags[index] ? 255 : 76);
                // draw fill color
                float radioScale = INT_VALUE_14 / 2.0F;
                canvas.drawRoundRect(background, radioScale, radioScale, eventPaint);

                int strokeColor = mConfig.getStrokeColor(isNightMode);
                eventPaint.setColor(strokeColor);
                eventPaint.setStyle(Paint.Style.STROKE);
                eventPaint.setAlpha(inMonthFlags[index] ? 255 : 76);
                canvas.drawRoundRect(background, radioScale, radioScale, eventPaint);

                float leftPadding = iconDrawable != null ? INT_VALUE_8 + (float) INT_VALUE_2 : 0;
                float measureWidth = paint.measureText(displayDate) + leftPadding;
                int start = (int) ((background.right - background.left - measureWidth) / 2.0F);
                if (iconDrawable != null) {
                    int alpha = inMonthFlags[index] ? 255 : 76;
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

        eventPaint.setAlpha(255);
    }

    static MonthViewSwitcher getViewSwitcher(MonthView view) {
        return view.viewSwitcher;
    }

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
        float dateRight = CalendarHelper2.needsLabelOffset() ? left + circleRadius / 2.0F : left;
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
        if (day == todayIndex) {
            todayTextPaint.set(paint);
            setHolidayPaintColorAlpha(day);
            todayTextPaint.setColor(festivalPaint.getColor());
            canvas.drawText(labels, dateRight, baseLineY, todayTextPaint);
        } else {
            canvas.drawText(labels, dateRight, baseLineY, paint);
        }
    }

    public final void startHighlightAnimation() {
        if (highlightAnimating) {
            return;
        }
        ValueAnimator alphaAnimator = AnimUtils.getAlphaAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator intAnimator) {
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
        if (holidayIconRunnable != null) {
            handler.removeCallbacks(holidayIconRunnable);
        }
        if (animatedIconDrawable instanceof AnimatedImageDrawable && holidayAnimating) {
            ((AnimatedImageDrawable) animatedIconDrawable).stop();
            holidayAnimating = false;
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
        boolean isShowWeekNumbers = CalendarHelper2.getPreferences(context)
                .getBoolean("preferences_show_week_num", false);
        if (showWeekNumber != isShowWeekNumbers) {
            showWeekNumber = isShowWeekNumbers;
            gridOffsetX = gridLeft;
            updateRowHeight(viewWidth);
        }
        String oldTZ = timeZone != null
                ? timeZone.getID() : null;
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
        if (oldTZ != null) {
            this.oldZoneTime.setTimezone(oldTZ);
        }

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
            ArrayList<String> infoList = SubscriptionUtils.getAllRecessInfo(context);
            if (null == infoList) {
                CalendarLog.logWarnMessage(LOG_TAG, "recessDataArray is null");
                showRecessInfo = false;
            } else {
                int infoListSize = infoList.size();
                recessYearStartDays = new int[infoListSize];
                synchronized (freeDayLock) {
                    recessFreeDays = new ArrayList<>(infoListSize);
                }
                synchronized (workDayLock) {
                    recessWorkDays = new ArrayList<>(infoListSize);
                }
                CalendarTime calendarTime = new CalendarTime(utcTimeZone);
                int i1 = 0;
                for (int i2 = 0, size = infoList.size(); i2 < size; i2++) {
                    String dataItem = infoList.get(i2);
                    if (null == dataItem) {
                        continue;
                    }
                    try {
                        JSONObject roomsNode = new JSONObject(dataItem);
                        int year = roomsNode.getInt("year");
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
                        synchronized (workDayLock) {
                            if (recessWorkDays.size() == i1) {
                                recessWorkDays.add(new HashSet<>());
                            }
                        }
                        synchronized (freeDayLock) {
                            if (recessFreeDays.size() == i1) {
                                recessFreeDays.add(new HashSet<>());
                            }
                        }
                    }
                    i1++;
                }
            }
        }
        String changedCalendarId = HnUtils.getChangedCalendarDisplayId(context);
        setShowLocalNumber(changedCalendarId);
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
        if (DeviceUtils.isCurvedScreenActive()
                && Configuration.ORIENTATION_LANDSCAPE == resources.getConfiguration().orientation) {
            lunarDayHeight = 0.0F;
        }

        int newWeekStart = CalendarUtils.getFirstDayOfWeek(context);
        HashSet dayType = CalendarUtils.getWeekendDays(context);
        if (this.firstDayOfWeek != newWeekStart || this.weekendDays != dayType) {
            this.firstDayOfWeek = newWeekStart;
            this.weekendDays = dayType;
            this.displayHelper = new MonthDisplayHelper(anchorDate.getYear(), anchorDate.getMonth(),
                    newWeekStart);
        }
    }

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
            allDayEvents = dayEvents = eventListByWeeks;
            multiDayEvents = allDayListByWeeks;
            singleDayEvents = eventListByDays;
            buildDayEvents();
            mergeEventLists(eventsByDay, singleDayEvents);
            requestRedraw();
            return;
        }
        Collections.sort(events);
        for (int i = 0, numEvents = events.size(); i < numEvents; i++) {
            Event event = events.get(i);
            int startDayInWeek = event.startDay - searchJulianDay;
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
                if (event.allDay) {
                    eventListByWeeks.get(day).add(0, event);
                } else if (event.endMillis - event.startMillis > 8.64E7F) {
                    // Events longer than a day that touch neither end of the anchor day go first
                    if (!CalendarUtils.isSameDayInZone(event.startMillis, anchorDate.toMillis(), timeZone.getID())
                            && !CalendarUtils.isSameDayInZone(event.endMillis, anchorDate.toMillis(), timeZone.getID())) {
                        eventListByWeeks.get(day).add(0, event);
                    } else {
                        eventListByWeeks.get(day).add(event);
                    }
                } else {
                    eventListByWeeks.get(day).add(event);
                }
                Integer startDay = event.startDay;
                Integer endDay = event.endDay;
                if (!startDay.equals(endDay)) {
                    allDayListByWeeks.get(day).add(event);
                } else {
                    eventListByDays.get(day).add(event);
                }
            }
        }
        allDayEvents = dayEvents = eventListByWeeks;
        multiDayEvents = allDayListByWeeks;
        singleDayEvents = eventListByDays;
        buildDayEvents();
        mergeEventLists(eventsByDay, singleDayEvents);
        requestRedraw();
    }

    public final void dispatchViewEvent() {
        CalendarTime homeTime = new CalendarTime(anchorDate);
        homeTime.normalize();
        calendarController.sendEvent(this, 1024L, homeTime, homeTime, null, -1L, 0, 52L);
    }

    /**
     * Animates the month grid in the given direction (2 or 4).
     */
    public final void animateSwipe(int direction) {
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
    private int largeHorizontalMargin;
    private float recessTextSize;
    private float eventInfoTextSize;
    private int selectedRow;
    private int heightMode;
    private int horizontalMargin;
    private Drawable focusDrawable;
    private float padding12;
    private float eventInfoHeight;
    private float pixelPadding4;
    private float padding4;
    private float lunarMarginTop;
    private boolean dirtyFlag;
    private int pendingMode;
    private boolean showWorkFreeDays;
    private boolean firstDraw;
    private int primaryTextColor;
    private String cachedLabel;
    private int secondaryTextColor;
    private boolean focusedState;
    private int tertiaryTextColor;
    private float leftMargin;
    private int themeColor;
    private float selectedCircleWidth;
    private int themeTextColor;
    private float xsmallMargin;
    private float eventHorizontalPadding;
    private float scrollOffset;
    private int freeDayTextColor;
    private float dayCellHeight;
    private CalendarController2 calendarSettings;
    private float singleLineCellHeight;
    private float extraRowsHeight;
    private float monthDayAreaHeight;
    private int[] yearStartJulianDays;
    private ArrayList<HashSet<String>> freeDaySets = new ArrayList<>();
    private ArrayList<HashSet<String>> workDaySets = new ArrayList<>();
    public int scrollMode;
    private float lineWidth;
    private int smallGap;
    private int eventInfoMargin;
    private Rect iconBounds = new Rect();
    private ArrayList<Event> monthEvents;
    private ArrayList<Object> importantEvents = new ArrayList<>();
    private ArrayList<ArrayList<Event>> holidayEvents = new ArrayList<>();
    private ArrayList<ArrayList<Event>> subscriptionEvents = new ArrayList<>();
    private ArrayList<BaseSubCard> subCards = new ArrayList<>();
    private ArrayList<Object> cardObjects = new ArrayList<>();
    private int dayOffset;
    private boolean accessibilityPending;
    private boolean loadingEvents;
    private boolean loadingHolidays;
    private int recessCircleRadius;
    private CalendarTime lastTime = new CalendarTime(CalendarTime.DEFAULT_ZONE);
    private boolean[][][] cellFlags;
    private boolean holidayVisible;
    private boolean mirrored;

    public final void loadResources() {
        Context context = this.context;
        weekNumberWidth = (resources = context.getResources()).getDimension(com.hihonor.calendar.R.dimen.month_view_week_number_width);
        // The day-number circle's radius: updateCellRect sizes the day drawables by it, and
        // onSizeChanged hands it to cellPadding for the row tops.
        cellHeightOffset = circleRadius = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_day_number_background_circle_radius);
        eventHorizontalPadding = xsmallMargin = resources.getDimension(com.hihonor.calendar.R.dimen.magic_dimens_element_horizontal_xsmall);
        captionTextSize = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_recess_text_regular_size);
        todayColor = getResources().getColor(com.hihonor.calendar.R.color.magic_text_primary_inverse, context.getTheme());
        grayBlueColor = getResources().getColor(com.hihonor.calendar.R.color.magic_grayblue_200, context.getTheme());
        defaultTextColor = primaryTextColor = getResources().getColor(com.hihonor.calendar.R.color.magic_color_text_primary, context.getTheme());
        secondaryTextColor = getResources().getColor(com.hihonor.calendar.R.color.magic_color_text_secondary, context.getTheme());
        disabledTextColor = tertiaryTextColor = getResources().getColor(com.hihonor.calendar.R.color.magic_color_text_tertiary, context.getTheme());
        holidayColor = holidayTextColor = getResources().getColor(com.hihonor.calendar.R.color.month_view_holiday_text_color, context.getTheme());
        selectedCircleColor = todayTextColor = themeColor = getResources().getColor(com.hihonor.calendar.R.color.magic_theme_color, context.getTheme());
        themeTextColor = getResources().getColor(com.hihonor.calendar.R.color.magic_theme_text_color, context.getTheme());
        workDayColor = selectedTextColor = resources.getColor(com.hihonor.calendar.R.color.magic_theme_text_color, context.getTheme());
        freeDayColor = freeDayTextColor = resources.getColor(com.hihonor.calendar.R.color.month_free_text_color, context.getTheme());
        weekendColor = eventTextColor = resources.getColor(com.hihonor.calendar.R.color.magic_color_text_primary, context.getTheme());
        horizontalMargin = (int) resources.getDimension(com.hihonor.calendar.R.dimen.month_view_mview_margin_left_or_right);
        largeHorizontalMargin = (int) resources.getDimension(com.hihonor.calendar.R.dimen.magic_dimens_element_horizontal_large);
        eventSpacing = smallGap = (int) resources.getDimension(com.hihonor.calendar.R.dimen.dimen_3dp);
        eventInfoMargin = (int) resources.getDimension(com.hihonor.calendar.R.dimen.month_area_event_info_margin_left_or_right);
        dayCellHeight = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_day_cell_height);
        initPadDimensions();
        freeDayLabel = resources.getString(com.hihonor.calendar.R.string.freeday);
        workDayLabel = resources.getString(com.hihonor.calendar.R.string.workday);
        selectedCircleWidth = resources.getDimension(com.hihonor.calendar.R.dimen.selected_day_circle_width);
        defaultDrawable = focusDrawable = resources.getDrawable(com.hihonor.calendar.R.drawable.ic_date_focus);
        modeAreaHeight = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_mode_area_height);
        dateAreaHeight = (int) resources.getDimension(com.hihonor.calendar.R.dimen.month_view_date_area_height);
        dayNumberMarginTop = resources.getDimension(com.hihonor.calendar.R.dimen.monthview_day_number_margin_circle_top);
        padding12 = resources.getDimensionPixelOffset(com.hihonor.calendar.R.dimen.dimen_12dp);
        pixelPadding4 = resources.getDimensionPixelOffset(com.hihonor.calendar.R.dimen.dimen_4dp);
        padding4 = resources.getDimension(com.hihonor.calendar.R.dimen.dimen_4dp);
        lunarMarginTop = resources.getDimension(com.hihonor.calendar.R.dimen.monthview_day_number_lunar_margin_top);
        dateAreaLunarHeight = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_date_area_lunar_height);
        dotMargin = resources.getDimension(com.hihonor.calendar.R.dimen.monthview_dot_margin_circle);
        lunarDayHeight = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_lunar_day__height);
        leftMargin = horizontalMargin;
        circleRadius = recessCircleRadius = resources.getDimensionPixelSize(com.hihonor.calendar.R.dimen.month_view_recess_circle_radius);
        maxEventCount = resources.getInteger(com.hihonor.calendar.R.integer.month_view_show_max_event_count);
        if (DeviceUtils.isCurvedScreenActive() && 2 == resources.getConfiguration().orientation) {
            lunarDayHeight = 0.0F;
        }
        if (CalendarUtils.isLargeFontScale(getResources()) && !CalendarHelper2.isDisplayScaled()) {
            dateTextSize = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_date_area_textsize_in_large_mode);
        } else if (HnUtils.isMymr()) {
            dateTextSize = resources.getDimension(com.hihonor.calendar.R.dimen.mymr_text_size);
        } else {
            dateTextSize = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_date_area_textsize);
        }
        lunarTextSize = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_date_area_lunar_textsize);
        eventInfoTextSize = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_date_area_event_info_textsize);
        eventItemHeight = bottomGap = eventInfoHeight = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_event_info_height);
        resources.getDimension(com.hihonor.calendar.R.dimen.month_view_day_cell_height);
        singleLineCellHeight = resources.getDimension(com.hihonor.calendar.R.dimen.single_line_day_cell_height);
        eventCircleRadius = resources.getDimension(com.hihonor.calendar.R.dimen.monthview_event_circle_radius);
        Paint.Align align = Paint.Align.CENTER;
        Paint paint = textPaint;
        paint.setTextAlign(align);
        paint.setAntiAlias(true);
        int color = this.secondaryTextColor;
        Paint paint2 = linePaint;
        paint2.setColor(color);
        paint2.setStrokeWidth(lineWidth);
        paint2.setAntiAlias(true);
        int dimensionPixelSize = resources.getDimensionPixelSize(com.hihonor.calendar.R.dimen.dimen_25dp);
        int dimensionPixelSize2 = resources.getDimensionPixelSize(com.hihonor.calendar.R.dimen.dimen_37_5dp);
        iconBounds.set(0, 0, dimensionPixelSize, dimensionPixelSize2);
        setSelectedDrawable();
    }

    public final boolean isBusy() {
        return this.loadingEvents || this.loadingHolidays;
    }

    public final boolean isHolidayVisible() {
        return this.holidayVisible;
    }

    public final void dispatchSelectedTime() {
        CalendarController calendarController = this.calendarController;
        if (calendarController != null) {
            Context context = this.context;
            if (context != null) {
                int i = this.todayIndex;
                // true when the selected day is not today
                boolean notToday = i == -1 || this.selectedIndex != i;
                calendarController.updateTodayButton(4, context, notToday);
                MonthViewSwitcher monthViewSwitcher = this.viewSwitcher;
                if (monthViewSwitcher != null) {
                    View currentView = monthViewSwitcher.getCurrentView();
                    if (!(currentView instanceof MonthAllView)) {
                        return;
                    }
                    ((MonthAllView) currentView).getEventView().setShowTodayButton(notToday);
                }
            }
        }
    }

    public final void updateViewMode(int i, CalendarTime calendarTime) {
        navigatePage(i == 2, calendarTime, false);
    }

    public final void clearEvents() {
        this.subCards.clear();
        updateSubscriptionCards();
    }

    public final void releaseCricketService() {
        HwCustMonthView hwCustMonthView = this.custMonthView;
        if (hwCustMonthView != null) {
            hwCustMonthView.releaseCricketCalendarService(this.context);
        }
    }

    /**
     * The event change listener gets the list. On empty input,
     * the caller's list is passed with the last flag true. Otherwise its items are copied into
     * cardObjects, and cardObjects is passed instead.
     */
    public final void updateMonthAllEvents(ArrayList<Object> arrayList) {
        boolean empty = arrayList.isEmpty();
        CalendarTime calendarTime = this.anchorDate;
        ArrayList<Object> cardObjects = this.cardObjects;
        if (empty) {
            cardObjects.clear();
            this.eventChangeListener.onEventChange(arrayList, 14, calendarTime.getJulianDay(), true);
        } else {
            cardObjects.clear();
            cardObjects.addAll(arrayList);
            this.eventChangeListener.onEventChange(cardObjects, 14, calendarTime.getJulianDay(), false);
        }
    }

    public final void releaseIndiaService() {
        HwCustMonthView hwCustMonthView = this.custMonthView;
        if (hwCustMonthView != null) {
            hwCustMonthView.releaseIndiaCalendarService(this.context);
        }
    }

    public final void updateAllEvents(ArrayList<Object> arrayList) {
        boolean empty = arrayList.isEmpty();
        CalendarTime calendarTime = this.anchorDate;
        if (!empty) {
            if (calendarTime != null) {
                this.eventChangeListener.onEventChange(arrayList, 18, calendarTime.getJulianDay(), false);
            }
        } else if (calendarTime != null) {
            this.importantEvents.clear();
            this.eventChangeListener.onEventChange(arrayList, 18, calendarTime.getJulianDay(), false);
        }
    }

    public final void reloadEvents() {
        refreshEvents(true, false);
    }

    final void refreshEvents(boolean redraw, boolean skipIfUnchanged) {
        Context context = this.context;
        if (!PrivacyUtil.isUserAgreed()) {
            ArrayList[] lists = new ArrayList[7];
            lists[0] = this.monthEvents;
            lists[1] = this.eventsByDay;
            lists[2] = this.multiDayEvents;
            lists[3] = this.singleDayEvents;
            lists[4] = this.holidayEvents;
            lists[5] = this.subscriptionEvents;
            lists[6] = this.pendingObjects;
            boolean hadEvents = false;
            for (int i = 0; i < 7; i++) {
                ArrayList list = lists[i];
                if (list != null && !list.isEmpty()) {
                    hadEvents = true;
                    break;
                }
            }
            ArrayList<Event> monthEvents = this.monthEvents;
            if (monthEvents != null) {
                monthEvents.clear();
            }
            ArrayList<ArrayList<Event>> eventsByDay = this.eventsByDay;
            if (eventsByDay != null) {
                eventsByDay.clear();
            }
            ArrayList<ArrayList<Event>> multiDayEvents = this.multiDayEvents;
            if (multiDayEvents != null) {
                multiDayEvents.clear();
            }
            ArrayList<ArrayList<Event>> singleDayEvents = this.singleDayEvents;
            if (singleDayEvents != null) {
                singleDayEvents.clear();
            }
            this.holidayEvents.clear();
            this.subscriptionEvents.clear();
            this.pendingObjects.clear();
            if (hadEvents) {
                clearEventCaches();
            }
            notifyEventsChanged();
            invalidate();
            return;
        }
        final ArrayList loadedEvents = new ArrayList<>();
        this.calendarSettings.queryEvents(42, loadedEvents, this.firstJulianDay, new Runnable() {
            @Override
            public final void run() {
                MonthView monthView = MonthView.this;
                if (skipIfUnchanged && getMonthEvents(monthView) != null) {
                    Collections.sort(loadedEvents);
                    Collections.sort(getMonthEvents(monthView));
                    if (loadedEvents.equals(getMonthEvents(monthView))) {
                        CalendarLog.logInfoDetail("MonthView", "from background events not changed");
                        return;
                    }
                }
                setMonthEvents(monthView, loadedEvents);
                monthView.setEvents(getFirstJulianDay(monthView), getMonthEvents(monthView));
                if (redraw) {
                    monthView.invalidate();
                }
            }
        }, new Runnable() {
            @Override
            public final void run() {
                MonthView.this.invalidate();
            }
        }, HnUtils.isSupportAttendeeQuery(context));
    }

    public final void computeCalendarCells() {
        computeMaxEventCount();
        this.extraRowsHeight = (this.dayCellHeight - 0.0F) * (this.rowCount - 1);
        updateRowHeight(this.heightMode);
        CalendarTime calendarTime = new CalendarTime(utcTimeZone);
        int julianDay = this.firstJulianDay;
        int i = 0;
        while (i < 42) {
            calendarTime.setJulianDay(julianDay);
            calendarTime.normalize();
            this.dayStates[i] = 0;
            this.dayLabels[i] = CalendarUtils.formatNumber(calendarTime.getMonthDay());
            this.cellDays[i] = julianDay;
            this.lunarCalendar.setLunarDate(calendarTime.getYear(), calendarTime.getMonth() + 1, calendarTime.getMonthDay());
            this.isFirstDayFlags[i] = this.lunarCalendar.isFirstDayOfMonth();
            this.inMonthFlags[i] = calendarTime.getMonth() == this.anchorDate.getMonth();
            if (this.showRecessInfo && this.recessYearStartDays != null && getWorkDayListStatus() && getFreeDayListStatus()) {
                int i2 = 0;
                while (true) {
                    int[] yearStarts = this.recessYearStartDays;
                    if (i2 >= yearStarts.length) {
                        this.freeDayFlags[i] = false;
                        this.workDayFlags[i] = false;
                        break;
                    }
                    // day index within the year the sets are keyed by
                    int dayOfYear = julianDay - yearStarts[i2];
                    // Cells are matched against the first entry of recessYearStartDays whose
                    // offset lies strictly between -5 and 290; only that entry's sets are read,
                    // and the loop breaks. For example, julianDay 2460005 with a year start of
                    // 2460000 gives offset 5, so the sets are probed with the string "5". If no
                    // entry matches, both flags fall to false at the end of the loop.
                    if (dayOfYear > -5 && dayOfYear < 290) {
                        boolean[] freeFlags = this.freeDayFlags;
                        boolean isFree;
                        synchronized (this.freeDayLock) {
                            isFree = this.recessFreeDays.size() > i2 && this.recessFreeDays.get(i2) != null
                                    && this.recessFreeDays.get(i2).contains(Integer.toString(dayOfYear));
                        }
                        freeFlags[i] = isFree;
                        boolean[] workFlags = this.workDayFlags;
                        boolean isWork;
                        synchronized (this.workDayLock) {
                            isWork = this.recessWorkDays.size() > i2 && this.recessWorkDays.get(i2) != null
                                    && this.recessWorkDays.get(i2).contains(Integer.toString(dayOfYear));
                        }
                        workFlags[i] = isWork;
                        break;
                    }
                    i2++;
                }
            } else {
                this.freeDayFlags[i] = false;
                this.workDayFlags[i] = false;
            }
            i++;
            julianDay++;
        }
    }

    public final void loadImportantEvents() {
        Context context = this.context;
        Pattern pattern = CalendarUtils.EMAIL_PATTERN;
        if (CalendarHelper2.getPreferences(context).getBoolean("preferences_show_important_day", true)) {
            ThreadPoolManager.getInstance().execute(new RefreshOwner() {
                @Override
                public final void run() {
                    MonthView monthView = MonthView.this;
                    if (getSelectedDate(monthView) != null) {
                        ArrayList events = ImportantEventHelper.getImportantEvents(getViewContext(monthView), getSelectedDate(monthView).getYearMonth());
                        RefreshOwner owner = this;
                        handler.post(() -> {
                            getImportantEventList(monthView).clear();
                            setImportantEvents(monthView, events);
                            BackgroundTaskUtils.postMain(new MonthRefreshTask(owner));
                        });
                    }
                }
            });
        } else {
            this.importantEvents.clear();
            updateAllEvents(this.importantEvents);
        }
    }

    /**
     * The important-event loader; MonthRefreshTask reads the view from it.
     */
    abstract class RefreshOwner implements Runnable {
        final MonthView view = MonthView.this;
    }

    public final void updateSubscriptionCards() {
        Context context = this.context;
        if (!SubscriptionConfig.isDeviceEligible(context)) {
            return;
        }
        if (CalendarHelper2.isSubscriptionAutoUpdateAgreed(context)) {
            generateSubCardList(this.anchorDate);
        }
    }

    public final void computeMonthDayAreaHeight() {
        updateContentOffset();
        int i = this.viewMode;
        if (i != 1 && i != 6) {
            if (i == 3) {
                this.monthDayAreaHeight = this.singleLineCellHeight;
            } else {
                CalendarLog.logDebugPrefixed("MonthView", "no case else");
            }
        } else {
            this.monthDayAreaHeight = this.rowHeight * this.rowCount;
        }
    }

    public final void loadHolidays() {
        ThreadPoolManager.getInstance().execute(new MonthLoadTask(this));
        ArrayList list = new ArrayList<>();
        ArrayList list2 = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            list.add(new ArrayList());
            list2.add(new ArrayList());
        }
        this.subscriptionLoader.loadHolidaysInBackground(42, list, list2, this.firstJulianDay, new MonthUpdateTask(this, list, list2), new InvalidateRunnable(this));
    }

    public final void clearEventCaches() {
        this.pendingEvents.clear();
        this.hiddenEvents.clear();
    }

    public final void loadTaskEvents() {
        if (!PrivacyUtil.isUserAgreed()) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                ArrayList list = new ArrayList<>();
                MonthView monthView = MonthView.this;
                if (!TodoDisplayConfig.isDisplayTodo(getViewContext(monthView))) {
                    handler.post(() -> getTaskList(monthView).clear());
                } else {
                    list = ListRange.loadRange(getFirstJulianDay(monthView), getFirstJulianDay(monthView) + 42);
                }
                ArrayList tasks = list;
                int firstDay = getFirstJulianDay(monthView);
                handler.post(() -> {
                    setTaskEvents(monthView, firstDay, tasks);
                    applySelectDayTask(monthView, tasks);
                });
            }
        });
    }

    @Override
    protected final boolean dispatchHoverEvent(MotionEvent motionEvent) {
        if (this.accessibilityEnabled) {
            RectVirtualViewHelper helper = this.accessibilityHelper;
            if (helper != null && helper.dispatchHoverEvent(motionEvent)) {
                return true;
            }
        }
        return super.dispatchHoverEvent(motionEvent);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (this.accessibilityEnabled) {
            RectVirtualViewHelper helper = this.accessibilityHelper;
            if (helper != null && helper.dispatchKeyEvent(keyEvent)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        this.accessibilityPending = false;
        return super.dispatchPopulateAccessibilityEvent(accessibilityEvent);
    }

    public final void clearEventList() {
        this.monthEvents = null;
    }

    public final void clearWeekEvents() {
        ArrayList<ArrayList<Event>> arrayList = this.multiDayEvents;
        if (arrayList != null) {
            arrayList.clear();
        }
        ArrayList<ArrayList<Event>> arrayList2 = this.singleDayEvents;
        if (arrayList2 != null) {
            arrayList2.clear();
        }
    }

    public final void clearLunarCache() {
        this.dayHolidayNames = null;
        this.eventMaps = null;
    }

    public float getMonthDayAreaHeight() {
        computeMonthDayAreaHeight();
        return this.monthDayAreaHeight + this.modeAreaHeight;
    }

    public StringBuilder getMonthSwitchDescription() {
        StringBuilder sb = new StringBuilder();
        CalendarTime calendarTime = this.anchorDate;
        if (calendarTime != null) {
            long millis = calendarTime.normalize();
            sb.append(DateUtils.formatDateTime(this.context, millis, 36));
        }
        return sb;
    }

    public int getScrollMode() {
        return this.scrollMode;
    }

    public float getSelectLineToTopDistance() {
        int i = this.viewMode;
        if (i != 1 && i != 6) {
            return 0.0F;
        }
        return (this.selectedRow - 1) * this.rowHeight;
    }

    public CalendarTime getSelectedTime() {
        return this.anchorDate;
    }

    public CalendarTime getTime() {
        return this.anchorDate;
    }

    public int getViewMode() {
        return this.viewMode;
    }

    public final void resetDrawables() {
        if (this.selectedIndex != this.holidayIndex) {
            Drawable drawable = this.backgroundDrawable;
            if (drawable != null) {
                drawable.setAlpha(0);
            }
            Drawable drawable2 = this.focusDrawable;
            if (drawable2 != null) {
                drawable2.setAlpha(0);
            }
            invalidate();
            if (this.selectedIndex == this.todayIndex) {
                this.todayColor = this.themeTextColor;
            }
        }
    }

    public final void reportViewMode() {
        if (!DeviceUtils.isPcDisplayMode()) {
            int i = this.viewMode;
            if (i == 1) {
                LaunchStatistics.reportRecommendClick(11, 0);
            } else if (i == 3) {
                LaunchStatistics.reportRecommendClick(10, 0);
            } else if (i == 6) {
                LaunchStatistics.reportRecommendClick(12, 0);
            }
        }
    }

    public final void clearSelectionIndex() {
        this.todayIndex = -1;
    }
    private float totalHeight;

    private float drawOffsetY;

    private int textOffsetY;

    private MonthDateScrollListener monthDateScrollListener;

    private boolean hasTapped;

    private boolean hasMoved;

    private int backgroundColor;

    private Drawable todayBackground;

    private Drawable selectedDayBackground;

    private float selectedY;

    private float maxCellSpacing;

    private int leadingYOffset;

    private boolean isCancelled;

    private int animationDuration;

    private boolean isFingerDown;

    public interface MonthDateScrollListener {
        void monthScrollTo(float offset);
    }

    static final class CountryHolidayItem {
        String title;
        String location;
        int colorIndex;

        public CountryHolidayItem() {
        }
    }

    public final void settleScroll() {
        if (!hasHolidays && (animationMode & 32) != 0 && animationState == 2) {
            if (Math.abs(dayStartY) > (float) alphaValue) {
                animateSwipe(2);
            } else {
                animateSwipe(4);
            }
        } else if (!hasHolidays && (animationMode & 32) != 0 && animationState == 4) {
            if (Math.abs(dayEndY - dayStartY) > (float) alphaValue) {
                animateSwipe(4);
            } else {
                animateSwipe(2);
            }
        } else {
            CalendarLog.logDebugPrefixed("MonthView", "no case else");
        }
    }

    public final void animateToPage(int i) {
        if ((!DeviceUtils.isPcDisplayMode() || !hasHolidays) && !isLunarEnabled) {
            isFingerDown = true;
            if (i == 4) {
                dayEndY = (cellHeight4 - 0.0f) * (float) rowCount - bottomOffset;
                int i2 = 400;
                animationState = 4;
                float f = 0.0f;
                animateToMode(4, dayEndY, f, i2, true);
                return;
            }
            dayEndY = ((float) fullHeight) - (cellHeight4 - 0.0f) * (float) rowCount;
            int i3 = 400;
            animationState = 2;
            float f2 = 0.0f;
            animateToMode(2, f2, dayEndY, i3, true);
        }
    }

    public final void refreshEventData() {
        ArrayList<Event> selectedDayEvents = new ArrayList<>();
        if (allDayEvents != null && selectedIndex < allDayEvents.size() && selectedIndex >= 0) {
            selectedDayEvents = allDayEvents.get(selectedIndex);
        }
        ArrayList<String> holidayNames = new ArrayList<>();
        ArrayList<String> holidayCountries = new ArrayList<>();
        // dayHolidayCountries is read with the same index unchecked, so it must be at least as long as
        // dayHolidayNames, and each inner list as long as its text list.
        if (dayHolidayNames != null && selectedIndex < dayHolidayNames.size() && selectedIndex >= 0) {
            holidayNames = dayHolidayNames.get(selectedIndex);
            holidayCountries = dayHolidayCountries.get(selectedIndex);
        }
        pendingEvents.clear();
        hiddenEvents.clear();
        ArrayList<Event> holidayEvents = new ArrayList<>();
        HashSet<String> addedTitles = new HashSet<>();
        boolean z = true;
        if (showHolidays || displayIdMode != 0) {
            CalendarTime holidayTime = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
            holidayTime.setJulianDay(firstJulianDay + selectedIndex);
            holidayTime.normalize();
            lunarCalendar.setLunarDate(anchorDate.getYear(), anchorDate.getMonth() + 1, anchorDate.getMonthDay());
            if (showHolidays && context != null) {
                ArrayList<String> festivalList = HolidayUtils.getFestivalList(anchorDate.getYear(),
                        anchorDate.getMonth() + 1, anchorDate.getMonthDay(), context, false);
                if (festivalList.size() != 0) {
                    for (String next : festivalList) {
                        if (!TextUtils.isEmpty(next) && !addedTitles.contains(next)) {
                            addAllDayEvent(holidayTime, next, holidayEvents, addedTitles);
                        }
                    }
                }
            }
            if (displayIdMode != 0) {
                if (!showHolidays) {
                    String lunarFestival = lunarCalendar.getLunarFestival(showHolidays);
                    if (!(lunarFestival == null || lunarFestival.equals(""))) {
                        addAllDayEvent(holidayTime, lunarFestival, holidayEvents, addedTitles);
                    }
                }
                if (showHolidays) {
                    z = false;
                }
                String lunarTerm = lunarCalendar.getLunarTerm(false, z);
                if (!TextUtils.isEmpty(lunarTerm) && !addedTitles.contains(lunarTerm)) {
                    addAllDayEvent(holidayTime, lunarTerm, holidayEvents, addedTitles);
                }
                String fuAndJiu = lunarCalendar.getFuAndJiu();
                if (!TextUtils.isEmpty(fuAndJiu) && !addedTitles.contains(fuAndJiu)) {
                    addAllDayEvent(holidayTime, fuAndJiu, holidayEvents, addedTitles);
                }
            }
        }
        CalendarTime countryHolidayTime = new CalendarTime(CalendarTime.DEFAULT_TIMEZONE);
        countryHolidayTime.setJulianDay(firstJulianDay + selectedIndex);
        countryHolidayTime.normalize();
        if (!(holidayNames == null || holidayNames.isEmpty())) {
            ArrayList<CountryHolidayItem> countryHolidays = new ArrayList<>();
            int size = holidayNames.size();
            int i = 0;
            while (i < size) {
                String title = holidayNames.get(i);
                String region = holidayCountries.get(i);
                if (!addedTitles.contains(title)) {
                    // Region priority used to order country holidays
                    boolean equals = "CN".equals(region);
                    int priority = 4;
                    if (!equals) {
                        priority = "HK".equals(region) ? 3 : "MO".equals(region) ? 2 : "TW".equals(region) ? 1 : 0;
                    }
                    CountryHolidayItem countryHolidayItem = new CountryHolidayItem();
                    countryHolidayItem.title = title;
                    countryHolidayItem.location = region;
                    countryHolidayItem.colorIndex = priority;
                    countryHolidays.add(countryHolidayItem);
                }
                i++;
            }
            countryHolidays.sort(new DescendingCountComparator());
            Iterator<CountryHolidayItem> holidayIterator = countryHolidays.iterator();
            while (holidayIterator.hasNext()) {
                CountryHolidayItem holidayItem = holidayIterator.next();
                String title = holidayItem.title;
                Event event = new Event();
                addedTitles.add(title);
                event.setId(0L);
                event.setTitle(title);
                event.setCountry(holidayItem.location);
                event.setIsAllDay(true);
                event.setColor(CalendarUtils.getHolidayColor(context));
                event.setTimeMillise(countryHolidayTime.toMillis(), countryHolidayTime.toMillis() + 86400000L);
                event.setSelectMillis(countryHolidayTime.toMillis());
                holidayEvents.add(event);
            }
        }
        ArrayList<Event> uniqueHolidays = new ArrayList<>(holidayEvents);
        removeDuplicateQingming(uniqueHolidays);
        eventChangeListener.onEventChange(uniqueHolidays, 20, anchorDate.getJulianDay(), false);
        ArrayList<Event> timedEvents = new ArrayList<>();
        if (!(selectedDayEvents == null || selectedDayEvents.size() == 0)) {
            Iterator<Event> eventIterator = selectedDayEvents.iterator();
            ArrayList<Event> otherEvents = new ArrayList<>();
            while (eventIterator.hasNext()) {
                Event copy = new Event();
                Event source = eventIterator.next();
                copy.setOriginalEvent(source);
                copy.setTimeMillise(source.startMillis, source.endMillis);
                if (source.location != null) {
                    copy.setEventLocation(source.location.toString());
                }
                if (source.title != null) {
                    copy.setTitle(source.title.toString());
                }
                copy.setCountry(source.country);
                copy.setId(source.id);
                copy.setInstanceId(source.instanceId);
                copy.setColor(HSVUtils.changeColor(context, source.color));
                copy.setIsAllDay(source.allDay);
                copy.setIsBirthday(source.isBirthday);
                copy.setSelfAttendeeStatus(source.selfAttendeeStatus);
                copy.setIsCanceled(source.isCanceled);
                copy.setHasAlarm(source.hasAlarm);
                copy.setRepeat(source.isRepeating);
                copy.setCanModify(source.isCanModify);
                copy.setMeetingLink(source.meetingLink);
                copy.setAccountName(source.accountName);
                copy.setFirstEvent(source.isFirstEventInSeries);
                copy.setAccountType(source.accountType);
                if (HnUtils.isSupportConflictProcess()) {
                    copy.setConflictTag(source.conflictTag);
                    copy.setHasClockAlarm(source.hasClockAlarm);
                    copy.setEventPriority(source.conflictTag);
                    copy.setMessage(source.getMessage());
                    copy.setCalendarUuid(source.getCalendarUuid());
                }
                copy.setEventTemplate(source.getEventTemplate());
                copy.setCalendarDisplayName(source.getCalendarDisplayName());
                if (HnUtils.isSupportAttendeeQuery(context)) {
                    copy.setServiceKey(source.getServiceKey());
                    String attendeeNames = source.getAttendeeNames();
                    String attendeeRelationship = source.getAttendeeRelationship();
                    if (TextUtils.isEmpty(attendeeNames) || TextUtils.isEmpty(attendeeRelationship)) {
                        copy.setOrganizer(null);
                    } else {
                        copy.setOrganizer(source.organizer);
                        String[] names = attendeeNames.split("、");
                        String[] relations = attendeeRelationship.split("、");
                        if (names.length == relations.length) {
                            copy.setAttendeeSize(names.length);
                            int index = 0;
                            while (index < names.length) {
                                // Relationship "2" on the first entry marks the organizer
                                if (index == 0 && relations[index].equals("2")) {
                                    copy.setOrganizer(names[index]);
                                } else if (index == 0) {
                                    copy.setAttendeeNames(names[index]);
                                } else if (index != 1 || !TextUtils.isEmpty(copy.getAttendees())) {
                                    copy.setAttendeeNames(copy.getAttendees().concat("、").concat(names[index]));
                                } else {
                                    copy.setAttendeeNames(names[index]);
                                }
                                index++;
                            }
                        }
                    }
                }
                copy.setSelectMillis(anchorDate.toMillis());
                if (EduCalendarUtils.isEduCalendarByName(source.accountName)) {
                    copy.setCalCloudData3(source.getCalCloudData3());
                    copy.setCloudData4(source.getCloudData4());
                    copy.setCloudData5(source.getCloudData5());
                }
                if (source.isMeetingEvent) {
                    copy.setDescription(source.description);
                }
                boolean startsOnSelectedDay = CalendarUtils.isSameJulianDay(source.startMillis, anchorDate.toMillis(), timeZone);
                boolean endsOnSelectedDay = CalendarUtils.isSameJulianDay(source.endMillis, anchorDate.toMillis(), timeZone);
                // Timed events touching the selected day go to the timed list, the rest to the other list
                if (!source.allDay && (Integer.valueOf(source.startDay).equals(source.endDay) ||
                        startsOnSelectedDay || endsOnSelectedDay)) {
                    copy.setIsSameDayStart(startsOnSelectedDay);
                    copy.setIsSameDayEnd(endsOnSelectedDay);
                    copy.setConflictEvents(HnUtils.getConflictEventList(selectedDayEvents, source, context));
                    timedEvents.add(copy);
                } else {
                    otherEvents.add(copy);
                }
                copy.setIsAllDay(source.allDay);
                copy.setRepeatRule(source.rRule);
                copy.setEventCalendarType(source.getEventCalendarType());
            }
            if (!otherEvents.isEmpty()) {
                otherEvents.sort(new EventComparator());
                pendingEvents.addAll(otherEvents);
            }
        }
        HnUtils.getConflictEventList(timedEvents, context);
        hiddenEvents.addAll(timedEvents);
        if (!hiddenEvents.isEmpty()) {
            hiddenEvents.sort(new EventComparator());
        }
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        int eventCount = pendingEvents.isEmpty() ? 0 : pendingEvents.size();
        if (!hiddenEvents.isEmpty()) {
            eventCount += hiddenEvents.size();
        }
        MonthViewSwitcher monthViewSwitcher = viewSwitcher;
        if (monthViewSwitcher != null) {
            View currentView = monthViewSwitcher.getCurrentView();
            if (currentView instanceof MonthAllView) {
                if (this == ((MonthAllView) currentView).getMonthView() && eventCount != 0) {
                    CalendarReporter.reportDateNumber(eventCount, anchorDate.getYear(), anchorDate.getMonth(), anchorDate.getMonthDay());
                }
            }
        }
        invalidate();
        notifyEventsChanged();
        HwCustMonthView hwCustMonthView = custMonthView;
        if (hwCustMonthView != null && HwCustCalendarUtils.getInstance().isIndiaCalendarInstalledAndEnabled(context)) {
            hwCustMonthView.updateIndiaEventView(context, anchorDate, eventChangeListener);
        }
    }

    public final void scheduleRefresh() {
        Handler handler = refreshHandler;
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessage(1);
    }

    public final void onScroll(MotionEvent motionEvent, MotionEvent motionEvent2) {
        if (motionEvent != null && motionEvent2 != null) {
            hasMoved = true;
            if ((animationMode & 32) != 0 && animationState == 2) {
                dayStartY = (int) motionEvent.getY() - (int) motionEvent2.getY();
                animateSwipe(2);
            } else if ((animationMode & 32) != 0 && animationState == 4) {
                dayStartY = dayEndY + ((int) motionEvent.getY() - (int) motionEvent2.getY());
                animateSwipe(4);
            } else {
                CalendarLog.logDebugPrefixed("MonthView", "no case else");
            }
        }
    }

    public final void handleTouchBelow(float f, MotionEvent motionEvent) {
        if (f < availableHeight) {
            return;
        }
        onTouchEvent(motionEvent);
    }

    public final void setDataSources(CalendarController2 calendarController2, SubscriptionEventLoader subscriptionEventLoader) {
        calendarSettings = calendarController2;
        subscriptionLoader = subscriptionEventLoader;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopHolidayIconAnim();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        float f;
        super.onDraw(canvas);
        heightScale = getHeightScale();
        int i = animationState;
        if (i == 4 || i == 2) {
            f = dayStartY;
            canvas.save();
            if (!(viewMode == 6 || (viewMode == 1 && animationState == 4))) {
                dayEndY = (cellHeight4 - 0.0f) * ((float) rowCount) - bottomOffset;
                float f2 = cellHeight3;
                float f3 = (float) (weekCount - 1);
                if (f > dayEndY) {
                    requestViewMode(3, 1);
                    animationState = 7;
                    animationMode = 0;
                    drawOffsetY = bottomOffset;
                    drawDays(canvas, dayChecker);
                    fillLunarText();
                    dayStartY = 0.0f;
                    isCancelled = false;
                    computeMonthDayAreaHeight();
                } else if (f > f3 * f2) {
                    drawOffsetY = (f2 * ((float) rowCount)) - f;
                    canvas.save();
                    canvas.translate(0.0f, -f3 * f2);
                    clipRect.top = (int) (f3 * f2);
                    clipRect.bottom = (int) (((float) viewHeight) + (f3 * f2));
                    clipRect.left = 0;
                    clipRect.right = viewWidth;
                    canvas.clipRect(clipRect);
                    drawDays(canvas, dayCellCallback);
                    canvas.restore();
                    canvas.save();
                    canvas.translate(0.0f, -f);
                    clipRect.top = (int) (cellHeight3 + f);
                    clipRect.bottom = (int) (((float) viewHeight) + cellHeight3 + f);
                    clipRect.left = 0;
                    clipRect.right = viewWidth;
                    canvas.clipRect(clipRect);
                    drawContent(canvas);
                    canvas.restore();
                } else if (f > 0.0f) {
                    drawOffsetY = (f2 * ((float) rowCount)) - f;
                    canvas.save();
                    canvas.translate(0.0f, -f);
                    clipRect.top = (int) f;
                    clipRect.bottom = (int) (((float) viewHeight) + f);
                    clipRect.left = 0;
                    clipRect.right = viewWidth;
                    canvas.clipRect(clipRect);
                    drawContent(canvas);
                    canvas.restore();
                } else {
                    drawOffsetY = f2 * ((float) rowCount);
                    if (viewMode != 1) {
                        if (!isPendingAnimate || isFingerDown) {
                            switchToMode(1, 4);
                        } else {
                            viewMode = 1;
                            hasPendingMode = true;
                            maxLines = 4;
                        }
                    }
                    animationState = 7;
                    animationMode = 0;
                    drawContent(canvas);
                    dayStartY = 0.0f;
                    isCancelled = false;
                    computeMonthDayAreaHeight();
                }
                canvas.restore();
            } else if (!canSwipe || isCanceledTouch) {
                float f4 = (float) fullHeight;
                float f5 = cellHeight4 - 0.0f;
                float f6 = (float) rowCount;
                float f7 = f4 - f5 * f6;
                dayEndY = f7;
                maxCellSpacing = f4 / f6 - f5;
                if (animationState == 2) {
                    cellSpacing = maxCellSpacing - f / f6;
                } else {
                    cellSpacing = (f7 - f) / f6;
                }
                setProgressClamped(f / f7);
                if (cellSpacing < 0.0f) {
                    cellSpacing = 0.0f;
                    requestViewMode(1, 3);
                    animationState = 7;
                    animationMode = 0;
                    dayStartY = 0.0f;
                    isCancelled = false;
                    computeMonthDayAreaHeight();
                    drawContent(canvas);
                } else if (cellSpacing > maxCellSpacing) {
                    cellSpacing = maxCellSpacing;
                    requestViewMode(6, 2);
                    animationState = 7;
                    animationMode = 0;
                    dayStartY = 0.0f;
                    isCancelled = false;
                    computeMonthDayAreaHeight();
                    drawDays(canvas, null);
                    CalendarReporter.reportEvent155();
                } else {
                    computeMonthDayAreaHeight();
                    drawContent(canvas);
                }
                drawOffsetY = cellHeight3 * ((float) rowCount);
                canvas.restore();
            } else {
                drawContent(canvas);
                animationState = 7;
                animationMode = 0;
                dayStartY = 0.0f;
                isCancelled = false;
            }
        } else {
            int i2 = viewMode;
            if (i2 == 1 || i2 == 6) {
                if (i2 == 6) {
                    setProgressClamped(0.0f);
                } else {
                    setProgressClamped(1.0f);
                }
                drawContent(canvas);
                drawOffsetY = (cellHeight3 * ((float) rowCount)) + 0.0f;
            } else if (i2 == 3) {
                drawOffsetY = bottomOffset;
                drawDays(canvas, dayChecker);
                fillLunarText();
            }
        }
        MonthDateScrollListener monthDateScrollListener2 = monthDateScrollListener;
        if (monthDateScrollListener2 != null) {
            f = drawOffsetY;
            monthDateScrollListener2.monthScrollTo(f - 0.0f);
        }
    }

    @Override
    protected final void onFocusChanged(boolean z, int i, Rect rect) {
        super.onFocusChanged(z, i, rect);
        if (accessibilityEnabled) {
            RectVirtualViewHelper rectVirtualViewHelper = accessibilityHelper;
            if (rectVirtualViewHelper != null) {
                rectVirtualViewHelper.onFocusChanged(z, i, rect);
            }
        }
    }

    @Override
    public final boolean onHoverEvent(MotionEvent motionEvent) {
        if (!accessibilityEnabled) {
            return super.onHoverEvent(motionEvent);
        }
        requestFocus();
        // 9 is ACTION_HOVER_ENTER
        if (motionEvent.getAction() == 9) {
            setContentDescription(null);
            lastCell = -1;
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            if (y < 0) {
                return false;
            }
            float f1 = (float) y;
            if (f1 < availableHeight) {
                doSingleTapUp(motionEvent);
            }
            float f = (float) x;
            if (f > gridLeft2) {
                if (!(f1 < availableHeight)) {
                    return false;
                }
                accessibilityText = getResources().getString(com.hihonor.calendar.R.string.week_date_info,
                        String.valueOf(getWeekNumber((int) (f1 / cellHeight3))));
            }
            int i2 = (int) ((f - gridLeft2) / cellWidth3);
            if (i2 > 7) {
                i2 = 7;
            }
            if (isRtl) {
                i2 = 6 - i2;
            }
            int i3 = viewMode;
            int i;
            if (1 != i3 && 6 != i3) {
                i = weekCount - 1;
            } else if (i3 != 3) {
                i = (int) (f1 / cellHeight3);
                if (i > rowCount) {
                    i = rowCount;
                }
            } else {
                i = weekCount - 1;
            }
            int i4 = (i * 7) + i2;
            if (i2 > 6 || i2 < 0 || i4 < 0 || i4 > 63) {
                return false;
            }
            float limit = availableHeight;
            if (f1 < limit) {
                lastCell = i4;
            }
            if (f1 > limit + lunarDayHeight + modeAreaHeight) {
                isScrolling = true;
            }
            boolean[] zArr = inMonthFlags;
            if (zArr.length > i4 && !zArr[i4] && i3 != 3) {
                return false;
            }
            if (lastCell < 0 && !isScrolling) {
                return false;
            }
            sendAccessibilityEvent(32768);
        }
        return true;
    }

    private DispatchRunnable holidayIconRunnable;

    private int displayFlags;

    private ActionCallback actionCallback;

    private SelectionListener adapterCallback;

    private boolean hasHolidaysA;

    private int weekRowIndex;

    private float cellHeightA;

    private float dragOffset;

    private boolean isAnimating2;

    private float cellHeightB;

    private ArrayList<HashSet<String>> eventKeysA = new ArrayList<>();

    private float cellHeightC;

    private Paint gridPaint = new Paint();

    private int monthHeaderHeight;

    private boolean hasHolidaysB;

    private int initialViewMode;

    private boolean hasTasks;

    private boolean dragHandled;

    private CalendarTime holidayTime = new CalendarTime(CalendarTime.defaultTimeZone);

    private float alpha;

    @Override
    protected final void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        isLunarEnabled = CalendarUtils.isInSplitScreenMode(context);
        viewWidth = width;
        viewHeight = height;
        hasHolidays = isWideLandscape();
        fullHeight = viewHeight - (int) resources.getDimension(R.dimen.monthview_height_from_bottom);
        cellHeight4 = resources.getDimension(R.dimen.month_view_day_cell_height);
        computeMaxEventCount();
        if (DeviceUtils.isCurvedScreenActive()) {
            if (isLunarEnabled) {
                setViewMode(6);
                lunarDayHeight = 0.0f;
                modeAreaHeight = 0.0f;
            } else {
                lunarDayHeight = resources.getDimension(R.dimen.month_view_lunar_day__height);
                modeAreaHeight = resources.getDimension(R.dimen.month_view_mode_area_height);
                int i = initialViewMode;
                if (i != -1) {
                    setViewMode(i);
                }
            }
            if (DeviceUtils.isExternalDisplay(context)) {
                DeviceUtils.isPadPcMode();
            }
            if (hasHolidays) {
                fullHeight = viewHeight - (int) resources.getDimension(R.dimen.magic_dimens_element_vertical_large);
            }
        }
        initPadDimensions();
        isCanceledTouch = ValmeBexUtil.isFoldable()
                && ValmeBexUtil.isFoldExpanded()
                && MultiWindowUtil.isNonFreeformMultiWindowContext(context);
        boolean z = true;
        boolean z2 = !(context instanceof Activity)
                || ActivityManagerEx.getActivityWindowMode((Activity) context)
                        != 105;
        if (!z2 || !MultiWindowUtil.isMultiWindowPhoneContext(context)) {
            z = false;
        }
        canSwipe = z;
        if (z
                && !isCanceledTouch
                && viewMode == 6) {
            setViewMode(1);
        }
        availableHeight = (float) fullHeight / rowCount - cellHeight4;
        alphaValue = width / 5;
        updateRowHeight(viewWidth);
        cellPadding = cellHeightOffset;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent mEvent) {
        int action = mEvent.getAction();
        float y = mEvent.getY();
        float x = mEvent.getX();
        int pointerCount = mEvent.getPointerCount();
        boolean _hasMoved = false;
        boolean isPointerZero = pointerCount < 2;
        GestureDetector gd = gestureDetector;
        switch (action) {
            case 0:
                isPendingAnimate = true;
                dragHandled = false;
                columnWidth = x;
                downY = y;
                gridBottom = x;
                dragOffset = y;
                lastMotionEvent = MotionEvent.obtain(mEvent);
                animationMode = 1;
                hasMoved = false;
                gd.onTouchEvent(mEvent);
                return true;
            case 1:
                isPendingAnimate = false;
                if (hasPendingMode) {
                    switchToMode(viewMode, maxLines);
                    hasPendingMode = false;
                }

                gd.onTouchEvent(mEvent);
                if (!hasMoved) {
                    settleScroll();
                }
                return true;
            case 2:
                float columnWidth2 = columnWidth;
                if (columnWidth2 > 0.0f
                        && columnWidth2 < 100.0f
                        && columnWidth2 - x < 0.0f) {
                    return _hasMoved;
                }
                if (viewMode == 3
                        && animationState == 7
                        && viewSwitcher != null) {
                    View view =
                            viewSwitcher.getCurrentView();
                    if (view instanceof MonthAllView) {
                        EventView eventView =
                                ((MonthAllView) view).getEventView();
                        if (y < downY) {
                            if (eventView.canScrollVertically(1)) {
                                eventView.scrollByOffset((int) (lastMotionEvent.getY() - y));
                                downY = y;
                                lastMotionEvent = MotionEvent.obtain(mEvent);
                                return _hasMoved;
                            }
                        } else if (eventView.canScrollVertically(-1)) {
                            eventView.scrollByOffset((int) (lastMotionEvent.getY() - y));
                            downY = y;
                            lastMotionEvent = MotionEvent.obtain(mEvent);
                            return _hasMoved;
                        }
                    }
                }
                if (!(ValmeBexUtil.isFoldable()
                        && ValmeBexUtil.isFoldExpanded())
                        && (DeviceUtils.isPcDisplayMode()
                        && MultiWindowUtil.isNonFreeformMultiWindowContext(context)
                        && viewMode == 1
                        && ((animationState == 4 || animationState == 7)
                        && y - downY >= 0.0f))) {
                    _hasMoved = true;
                } else {
                    gd.onTouchEvent(mEvent);
                    if (!isLunarEnabled
                            && !hasHolidays
                            && !hasTasks) {
                        // Deltas since the previous move. The drag listener must be a
                        // MonthAllViewCallback, or the cast throws.
                        float f2 = x - gridBottom;
                        float f3 = y - dragOffset;
                        SelectionListener callback = adapterCallback;
                        if (callback != null) {
                            MonthAllView modeSwitchViewOf =
                                    ((MonthAllViewCallback) callback).monthAllView;
                            MonthAllView.modeSwitchViewOf(modeSwitchViewOf).moveTouchTranslation(f2, f3);
                        }
                        gridBottom = x;
                        dragOffset = y;
                        float fAbs3 = Math.abs(columnWidth - x);
                        float dragVelocity = downY - y;
                        float absDragVelocity = Math.abs(dragVelocity);
                        boolean z2 = absDragVelocity > 15.0f && fAbs3 < absDragVelocity && isPointerZero;
                        int animationState2 = animationState;
                        if (animationState2 == 4 || animationState2 == 2 || z2) {
                            boolean z3 = dragVelocity > 0.0f && viewMode == 3
                                    || dragVelocity < 0.0f && viewMode == 6;
                            int iAnimationMode2 = animationMode;
                            if (iAnimationMode2 != 0
                                    && (iAnimationMode2 == 32 || !z3)) {
                                if (animationState2 == 2) {
                                    updateAnimationOffset(dragVelocity);
                                } else if (animationState2 == 4) {
                                    setResetPosition(dragVelocity);
                                } else if (dragVelocity > 0.0f) {
                                    updateAnimationOffset(dragVelocity);
                                } else {
                                    setResetPosition(dragVelocity);
                                }
                            }
                        }
                        lastMotionEvent = MotionEvent.obtain(mEvent);
                    }
                }
                return true;
            case 3:
                isPendingAnimate = false;

                if (hasPendingMode) {
                    switchToMode(viewMode, maxLines);
                    hasPendingMode = false;
                }
                gd.onTouchEvent(mEvent);
                return true;
            default:
                if (gd.onTouchEvent(mEvent)) {
                    return true;
                }
                return super.onTouchEvent(mEvent);
        }
    }

    public final void animateToMode(final int targetMode, float endValue, float currentX, int duration, final boolean isMoveToRightMode) {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(endValue, currentX);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
// android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator animator) {
                MonthView.this.dayStartY = (Float) animator.getAnimatedValue();
                MonthView.this.invalidate();
            }
        });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
// android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (MonthView.this.viewMode == 1 && MonthView.this.animationState == 2) {
                    if (targetMode == 2) {
                        MonthView.this.switchToMode(3, 1);
                    } else {
                        MonthView.this.setViewMode(1);
                    }
                    CalendarReporter.reportEvent244();
                } else if (MonthView.this.viewMode == 3 && MonthView.this.animationState == 4) {
                    if (targetMode == 4) {
                        MonthView.this.switchToMode(1, 4);
                    } else {
                        MonthView.this.setViewMode(3);
                    }
                } else if (MonthView.this.viewMode == 1 && MonthView.this.animationState == 4) {
                    MonthView monthView = MonthView.this;
                    MonthView.handleViewModeChange(monthView, targetMode, isMoveToRightMode);
                    CalendarReporter.reportEvent155();
                } else if (MonthView.this.viewMode == 6 && MonthView.this.animationState == 2) {
                    if (targetMode == 2) {
                        MonthView.this.switchToMode(1, 3);
                    } else {
                        MonthView.this.setViewMode(6);
                    }
                } else {
                    CalendarLog.logDebugPrefixed("MonthView", "no case else");
                }
                MonthView.this.animationState = 7;
                MonthView.resetMode(MonthView.this);
                MonthView.setInvalidated(MonthView.this, false);
                MonthView.clearRedrawFlag(MonthView.this);
                MonthView.this.computeMonthDayAreaHeight();
                MonthView.this.invalidate();
            }

            @Override
// android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                MonthView.setInvalidated(MonthView.this, true);
            }
        });
        alphaAnimator.setDuration(duration);
        alphaAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
        alphaAnimator.start();
    }

    public final void finishPendingSwitch() {
        if (this.isAnimating2) {
            this.isAnimating2 = false;
            animateToPage(2);
        }
    }

    public final void restoreSwitchForbid() {
        CalendarTime calendarTime = this.anchorDate;
        if (calendarTime != null) {
            setSwitchForbid(calendarTime);
        }
    }

    public final void bindController(MonthViewSwitcher monthViewSwitcher, CalendarController calendarController) {
        this.calendarController = calendarController;
        this.viewSwitcher = monthViewSwitcher;
    }

    public void setDateSelecteListener(HosexHelper.RecommendActionListener listener) {
        this.dateSelectedListener = listener;
    }

    public void setOnDateChangeListener(MonthAllView.OnDateChangeListener onDateChangeListener) {
        this.dateChangeListener = onDateChangeListener;
    }

    public void setOnEventChangeListener(MonthAllView.OnEventChangeListener onEventChangeListener) {
        this.eventChangeListener = onEventChangeListener;
    }

    public void setOnMonthDateViewScrollListener(MonthDateScrollListener monthDateScrollListener) {
        this.monthDateScrollListener = monthDateScrollListener;
    }

    public void setOnMonthModeChangeListener(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setOnSwitchModeViewDragListener(SelectionListener selectionListener) {
        this.adapterCallback = selectionListener;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        if (this.actionCallback != null) {
            MonthAllView monthView = ((MonthAllViewListener) this.actionCallback).monthAllView;
            MonthAllView.setViewMode(monthView, viewMode);
            MonthAllView.modeSwitchViewOf(monthView).setFirstInSwitchView(viewMode);
        }
    }

    public final void setDate(CalendarTime time, boolean syncController) {
        this.firstDayOfWeek = CalendarUtils.getFirstDayOfWeek2(this.context);
        this.dayTypeSet = CalendarUtils.getWeekendDays(this.context);
        CalendarTime anchor = this.anchorDate;

        // With syncController set and a null time, only the controller and switch limit are
        // refreshed, and the grid is not rebuilt. Without syncController, time must be non-null.
        if (syncController) {
            if (time == null) {
                this.calendarController.setTime(anchor.getMillis());
                restoreSwitchForbid();
                return;
            }
            this.calendarController.setTime(time.getMillis());
            setSwitchForbid(time);
        }
        anchor.set(time.getTimeMillis());
        time.setHour(0);
        time.setMinute(0);
        TimeUtils.remkTime(anchor);
        int year = anchor.getYear();
        int month = anchor.getMonth();
        int week = this.firstDayOfWeek;

        this.displayHelper = new MonthDisplayHelper(year, month, week);
        int firstDayAt0 = this.displayHelper.getDayAt(0, 0);
        CalendarTime gridStart = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
        this.gridStartDate = gridStart;
        if (firstDayAt0 == 1) {
            gridStart.setFields(0, 0, 0, firstDayAt0, anchor.getMonth(), anchor.getYear());
        } else {
            gridStart.setFields(0, 0, 0, firstDayAt0, anchor.getMonth() - 1, anchor.getYear());
        }
        TimeUtils.remkTime(this.gridStartDate);
        this.gridStartDate.normalize();
        int julianDay = CalendarTime.toJulianDay(this.gridStartDate.getMillis(), this.gridStartDate.getGmtOffset());
        this.firstJulianDay = julianDay;
        this.displayFlags = julianDay + this.displayHelper.getOffset();
        CalendarTime sixthRowStart = new CalendarTime(utcTimeZone);
        sixthRowStart.setJulianDay(this.firstJulianDay + 35);
        sixthRowStart.normalize();
        CalendarTime anchorCopy = new CalendarTime(anchor);
        if (sixthRowStart.getMonth() == anchorCopy.getMonth()) {
            this.rowCount = 6;
        } else {
            this.rowCount = 5;
        }
        updateDateRangeLabel();
        loadTaskEvents();
    }

    public final void updateHolidayDrawable() {
        this.todayIndex = -1;
        this.selectedIndex = -1;
        this.holidayIndex = -1;
        CalendarTime timeWrapper = new CalendarTime(CalendarTime.DEFAULT_ZONE);
        timeWrapper.setJulianDay(this.displayFlags);
        CalendarTime calendarTime = this.anchorDate;
        int weekOffset = (timeWrapper.getWeekDay() + 1) - this.firstDayOfWeek;
        if (weekOffset < 0) {
            weekOffset += 7;
        }
        int julianDay2 = (TimeUtils.getJulianDay(calendarTime.getMillis(), calendarTime.getGmtOffset()) + weekOffset) - this.displayFlags;
        this.selectedIndex = julianDay2;
        this.selectedWeek = (julianDay2 / 7) + 1;
        this.weekCount = (julianDay2 / 7) + 1;
        CalendarTime calendarTime2 = this.holidayTime;
        int julianDay3 = TimeUtils.getJulianDay(calendarTime2.getMillis(), calendarTime2.getGmtOffset()) - this.firstJulianDay;
        if (julianDay3 < 0 || julianDay3 > 42) {
            return;
        }
        int julianDay4 = weekOffset + (TimeUtils.getJulianDay(calendarTime2.getMillis(), calendarTime2.getGmtOffset()) - this.displayFlags);
        this.todayIndex = julianDay4;
        Pair staticPair = FestivalThemeConfig.getFestivalIcon("icon", calendarTime2, "month");
        Pair animPair = FestivalThemeConfig.getFestivalIcon("icon_anim", calendarTime2, "month");
        if ((Boolean) staticPair.first && staticPair.second != null) {
            this.holidayIndex = julianDay4;
            this.backgroundDrawable = (Drawable) staticPair.second;
            if (this.animatedIconDrawable == null
                    && (Boolean) animPair.first && animPair.second != null) {
                this.animatedIconDrawable = (Drawable) animPair.second;
                this.holidayAnimating = false;
            } else if (!((Boolean) animPair.first)) {
                this.animatedIconDrawable = null;
            }
        } else {
            this.backgroundDrawable = null;
            this.animatedIconDrawable = null;
            this.holidayIndex = -1;
        }
    }

    public final void switchToMode(int mode, int animationStateType) {
        this.viewMode = mode;
        ActionCallback monthCallback = this.actionCallback;
        if (monthCallback != null) {
            MonthAllView monthAllView = ((MonthAllViewListener) monthCallback).monthAllView;
            MonthAllView.setViewMode(monthAllView, mode);
            MonthAllView.modeSwitchViewOf(monthAllView).playModeAnimation(animationStateType);
        }
        reportViewMode();
    }

    public final void scrollByMonth(boolean isMonthScrollRight) {
        if (this.isRtl) {
            isMonthScrollRight = !isMonthScrollRight;
        }

        // Calculate new anchor date
        CalendarTime newAnchorDate = new CalendarTime(anchorDate);
        if (isMonthScrollRight) {
            newAnchorDate.setMonth(anchorDate.getMonth() - 1);
        } else {
            newAnchorDate.setMonth(anchorDate.getMonth() + 1);
        }
        newAnchorDate.setDay(1);
        newAnchorDate.normalize();

        // Validate year range
        if (newAnchorDate.getYear() < 1 || newAnchorDate.getYear() > 5000) {
            newAnchorDate.set(anchorDate);
        }

        // Navigate to new date
        navigatePage(isMonthScrollRight, newAnchorDate, false);
        switchMonth(!isMonthScrollRight);
    }

    public final void startCricket() {
        HwCustMonthView custMonthView = this.custMonthView;
        if (custMonthView != null) {
            custMonthView.startCricketCallbacks();
        }
    }
    public final void startHolidayAnimation() {
        if (!(this.animatedIconDrawable instanceof AnimatedImageDrawable)) {
            return;
        }
        AnimatedImageDrawable drawable = (AnimatedImageDrawable) this.animatedIconDrawable;
        if (holidayAnimating) {
            return;
        }

        if (holidayIconRunnable != null) {
            handler.removeCallbacks(holidayIconRunnable);
        }
        holidayAnimating = true;
        holidayIconRunnable = new DispatchRunnable(4, this, drawable);
        handler.postDelayed(holidayIconRunnable, 5000L);

        CalendarLog.logInfoDetail("MonthView", "start holiday animation");
        drawable.start();
    }

    public final void scheduleTodayAnimation() {
        if (holidayTime != null) {
            int startJulianDay = displayFlags;

            int julianDay = holidayTime.getJulianDay();

            int endJulianDay = startJulianDay + 41;

            if (julianDay >= startJulianDay && julianDay <= endJulianDay) {
                if (animatedIconDrawable == null) {
                    holidayPending = true;
                    return;
                }
                if (!(animatedIconDrawable instanceof AnimatedImageDrawable)) {
                    return;
                }
                if (holidayAnimating) {
                    return;
                }

                if (holidayStartRunnable != null) {
                    handler.removeCallbacks(holidayStartRunnable);
                    holidayStartRunnable = null;
                }

                if (getLayerType() != View.LAYER_TYPE_HARDWARE) {
                    setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                handler.postDelayed(holidayStartRunnable = new Runnable() {
                    @Override// java.lang.Runnable
                    public final void run() {
                        if (!isAttachedToWindow()) {
                            return;
                        }
                        if (MonthView.isHolidayAnimationBlocked(MonthView.this)) {
                            return;
                        }
                        startHolidayAnimation();
                    }
                }, 100);

                return;
            }
        }
        CalendarLog.logInfoDetail("MonthView", "current month not contain today, skip animation");
    }

    class DayGestureListener extends GestureDetector.SimpleOnGestureListener {
        DayGestureListener() {
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener,
        // android.view.GestureDetector.OnDoubleTapListener
        public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
            MonthView.singleTapUpIfNeed(MonthView.this, motionEvent);
            return true;
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener,
        // android.view.GestureDetector.OnGestureListener
        public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2,
                                     float f, float f2) {
            CalendarTime calendarTimeGetSelectedDate =
                    new CalendarTime(
                            MonthView.getSelectedDate(MonthView.this));
            if (f < 0.0f) {
                if (MonthView.getShowEvents(MonthView.this)) {
                    calendarTimeGetSelectedDate.setMonth(
                            calendarTimeGetSelectedDate.getMonth() - 1);
                } else {
                    calendarTimeGetSelectedDate.setMonth(
                            calendarTimeGetSelectedDate.getMonth() + 1);
                }
            } else {
                if (!(f > 0.0f)) {
                    return true;
                }
                if (MonthView.getShowEvents(MonthView.this)) {
                    calendarTimeGetSelectedDate.setMonth(
                            calendarTimeGetSelectedDate.getMonth() + 1);
                } else {
                    calendarTimeGetSelectedDate.setMonth(
                            calendarTimeGetSelectedDate.getMonth() - 1);
                }
            }
            calendarTimeGetSelectedDate.setDay(1);
            calendarTimeGetSelectedDate.normalize();
            if (calendarTimeGetSelectedDate.getYear() < 1
                    || calendarTimeGetSelectedDate.getYear() > 5000) {
                return true;
            }
            MonthView.this.onScroll(motionEvent, motionEvent2);
            return true;
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener,
        // android.view.GestureDetector.OnGestureListener
        public final boolean onSingleTapUp(MotionEvent motionEvent) {
            MonthView.singleTapUpIfNeed(MonthView.this, motionEvent);
            return true;
        }
    }

    private static final class EventComparator implements Comparator {
        public EventComparator() {
        }

        @Override // java.util.Comparator
        public final int compare(Object obj, Object obj2) {
            Event event = (Event) obj;
            Event event2 = (Event) obj2;
            if (event.getBegin() < event2.getBegin()) {
                return -1;
            }
            if (event.getBegin() == event2.getBegin()) {
                if (event.getEnd() > event2.getEnd()) {
                    return -1;
                }
                if (event.getEnd() == event2.getEnd()) {
                    if (event.getTitle() == null || event2.getTitle() == null) {
                        if (event.getTitle() != null) {
                            return -1;
                        }
                        return event2.getTitle() == null ? 0 : 1;
                    }
                    return event.getTitle().compareToIgnoreCase(event2.getTitle());
                }
            }
            return 1;
        }
    }

    public interface ActionCallback {
    }

    private static long startMillisOf(Object item) {
        return item instanceof Event ? ((Event) item).startMillis : ((EntityTask) item).dueDate;
    }

    static int getSelectedWeek(MonthView view) {
        return view.selectedWeek;
    }

    static int getSelectedIndex(MonthView view) {
        return view.selectedIndex;
    }

    static int getTodayIndex(MonthView view) {
        return view.todayIndex;
    }

    static int[] getDayStates(MonthView view) {
        return view.dayStates;
    }

    static String[] getDayLabels(MonthView view) {
        return view.chineseDayLabels;
    }

    static String[] getLunarLabels(MonthView view) {
        return view.weekLabels;
    }

    static int getFirstDayOfWeek(MonthView view) {
        return view.displayIdMode;
    }

    static CalendarController2 getEventLoader(MonthView view) {
        return view.calendarSettings;
    }

    /**
     * Whether an alternate calendar's day numbers are shown, which are loaded in the background.
     */
    static boolean isLoading(MonthView view) {
        return view.hasLunarData;
    }

    static ArrayList getEventDetails(MonthView view) {
        return view.eventMaps;
    }

    static void setCustomTextLists(MonthView view, ArrayList list) {
        view.dayHolidayNames = list;
    }

    static void setDayCountries(MonthView view, ArrayList dayCountries) {
        view.dayHolidayCountries = dayCountries;
    }

    static void refreshDayEvents(MonthView view) {
        view.addHolidayEvents();
    }

    static ArrayList getPendingTasks(MonthView view) {
        return view.importantEvents;
    }

    static ArrayList getImportantEventList(MonthView view) {
        return view.importantEvents;
    }

    static void setImportantEvents(MonthView view, ArrayList events) {
        view.importantEvents = events;
    }

    static CalendarTime getSelectedDate(MonthView view) {
        return view.anchorDate;
    }

    static ArrayList<Event> getMonthEvents(MonthView view) {
        return view.monthEvents;
    }

    static void setMonthEvents(MonthView view, ArrayList<Event> events) {
        view.monthEvents = events;
    }

    /**
     * The holiday icon waits while it already plays or while the page moves.
     */
    static boolean isHolidayAnimationBlocked(MonthView view) {
        return view.holidayAnimating || view.animating;
    }

    static void setHighlightAnimating(MonthView view, boolean animating) {
        view.highlightAnimating = animating;
    }

    static void setInvalidated(MonthView view, boolean animating) {
        view.animating = animating;
    }

    static void resetMode(MonthView view) {
        view.animationMode = 0;
    }

    static void clearRedrawFlag(MonthView view) {
        view.isDragging = false;
        view.slideStarted = false;
    }

    /**
     * The per-cell lists drawn in the grid: each cell's events, then its holidays and festivals;
     * multi-day events are also drawn as bars.
     */
    private void buildDayEvents() {
        ArrayList<ArrayList<Event>> lists = new ArrayList<>(42);
        for (int i = 0; i < 42; i++) {
            lists.add(dayEvents != null && i < dayEvents.size() ? new ArrayList<>(dayEvents.get(i)) : new ArrayList<>());
        }
        dayEventLists = lists;
        allDayEvents2 = multiDayEvents;
        addHolidayEvents();
    }

    /**
     * Redraws with the new events and hands the selected day's items to the list below.
     */
    public final void requestRedraw() {
        refreshEventData();
        notifySelectedDayEvents();
        invalidate();
    }

    private void notifyEventsChanged() {
        if (eventChangeListener != null && anchorDate != null) {
            notifySelectedDayEvents();
        }
    }

    private void refreshDayInfo() {
        fillLunarLabels(this);
        addHolidayEvents();
    }

    private void refreshView() {
        invalidate();
    }

    private void refreshSubCards() {
        isLoadingSubCards = false;
        if (eventChangeListener != null) {
            eventChangeListener.onEventChange(new ArrayList<>(dayEntries), 6, anchorDate.getJulianDay(), false);
        }
    }

    private void updateDayEventLayout() {
        computeMaxEventCount();
        invalidate();
    }

    /**
     * Cell sizes from the view width: seven columns beside the week numbers (the grid starts after
     * their column, which is on the right in right-to-left layouts), rows of the day cell height,
     * and the day grid's height that taps must fall within. Callers pass the view width or the
     * height mode; the cells follow the view's own width (viewWidth) either way.
     */
    private void updateRowHeight(int widthOrMode) {
        float gridWidth = viewWidth - (showWeekNumber ? weekNumberWidth : 0.0F);
        gridLeft = showWeekNumber && !isRtl ? (int) weekNumberWidth : 0;
        gridLeft2 = gridLeft;
        cellWidth = gridWidth / 7.0F;
        cellWidth2 = cellWidth;
        cellWidth3 = cellWidth;
        dayWidth = cellWidth;
        rowHeight = cellHeight4;
        cellHeight = cellHeight4;
        cellHeight2 = cellHeight4;
        cellHeight3 = cellHeight4;
        gridHeight = (int) (cellHeight4 * rowCount);
        computeMonthDayAreaHeight();
    }

    private void updateColors() {
        textPaint.setColor(primaryTextColor);
        todayColor = getResources().getColor(com.hihonor.calendar.R.color.magic_text_primary_inverse, context.getTheme());
    }

    private void setSelectedDrawable() {
        backgroundDrawable = focusDrawable;
    }

    private boolean isHolidayDisplayEnabled() {
        return SubscriptionUtils.showHolidaysBySwitch(context);
    }

    /**
     * Holiday and festival markers of the drawn cells: a dot under the day number of a cell that
     * has one.
     */
    private void drawDecorations(Canvas canvas, CellPolicy cellPolicy) {
        for (int index = 0; index < rowCount * 7 && index < dayEventLists.size(); index++) {
            if ((cellPolicy == null || !cellPolicy.isCellOutside(index)) && !dayEventLists.get(index).isEmpty()) {
                drawEventDots(canvas, cellPolicy, dayEventLists.get(index), index, gridLeft2, false, false);
            }
        }
    }

    static void handleViewModeChange(MonthView view, int targetMode, boolean pressed) {
        if (targetMode == 2) {
            view.switchToMode(6, 2);
        } else {
            view.setViewMode(1);
        }
    }

    /**
     * Moves the sibling pages to the new month after a switch.
     */
    private void resetAfterSwitch() {
        clearEventCaches();
        invalidate();
    }

    private void refreshAfterSwitch() {
        reloadEvents();
        loadHolidays();
        invalidate();
    }

    public final void showNextView(boolean isLeft) {
        switchMonth(!isLeft);
    }

    public final void setTimeZone(String timeZoneId) {
        updateParams(timeZoneId);
    }

    public final void applyTimeZone() {
        computeCalendarCells();
    }
}
