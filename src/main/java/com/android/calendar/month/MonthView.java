package com.android.calendar.month;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.core.view.ViewCompat;

import ui.a11y.RectVirtualViewHelper;
import anim.MonthAnimator;
import layout.CellMath;
import subscription.BaseSubCard;

import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.HwCustCalendarUtils;
import com.android.calendar.HwCustUtil;
import com.android.calendar.MonthDataSource;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.hap.subscription.SubscriptionEventLoader;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.MonthDisplayHelper;
import com.android.calendar.util.ScaleSquare;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.hosex.HosexHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Draws a month as a 6-row by 7-column grid. Cell index is row * 7 + column, with the column
 * mirrored in RTL.
 */
public class MonthView extends View {

    public class FullRange implements CellPolicy {
        @Override
        public final boolean isFullMonth() {
            return true;
        }

        @Override
        public final boolean isRowOutside(int rowIndex) {
            // Rows at or past the selected week count as outside. With a selected week of 2, rows
            // 0 and 1 stay inside.
            return MonthView.getSelectedWeek(MonthView.this) <= rowIndex;
        }

        @Override
        public final boolean isSingleWeek() {
            return false;
        }

        @Override
        public final boolean isCellOutside(int cellIndex) {
            // Cells from selectedWeek*7 onward are outside. With a selected week of 2, cells 14
            // and up are outside.
            return MonthView.getSelectedWeek(MonthView.this) * 7 <= cellIndex;
        }
    }

    /**
     * Decides which rows and cells are treated as outside when drawing. The selected week is
     * 1-based.
     */
    public interface CellPolicy {
        boolean isFullMonth();

        boolean isRowOutside(int rowIndex);

        boolean isSingleWeek();

        boolean isCellOutside(int cellIndex);
    }

    public class CurrentMonthFilter implements CellPolicy {
        @Override
        public final boolean isFullMonth() {
            return false;
        }

        @Override
        public final boolean isRowOutside(int rowIndex) {
            // Only the row matching the 1-based selected week is inside. With a selected week of
            // 3, only row 2 (cells 14 to 20) is drawn.
            return MonthView.getSelectedWeek(MonthView.this) != rowIndex + 1;
        }

        @Override
        public final boolean isSingleWeek() {
            return true;
        }

        @Override
        public final boolean isCellOutside(int cellIndex) {
            MonthView view = MonthView.this;
            // A cell is outside unless it lies in [(w-1)*7, w*7). With w = 3, cells 14 to 20 are
            // inside and all others are outside.
            return (MonthView.getSelectedWeek(view) - 1) * 7 > cellIndex
                    || cellIndex >= MonthView.getSelectedWeek(view) * 7;
        }
    }

    public interface SelectionListener {}

    public interface ModeListener {}

    public interface ScrollListener {}

    public static final int DEFAULT_OFFSET;
    private static final TimeZone utcTimeZone;
    private static final HwCustUtil custUtil;
    private float dayTextSize;
    private int monthOffset;
    private float captionTextSize;
    private float touchDownX;
    private float touchDownY;
    private ScaleSquare scaleSquare;
    private int touchedIndex;
    private MonthAnimator animationHelper;
    private CalendarController calendarController;
    private Runnable holidayStartRunnable;
    private int viewWidth;
    private int gridLeft;
    private float scaleFactor;
    private int viewHeight;
    private boolean refreshPending;
    private String timeZoneId;
    private int fullHeight;
    private int firstJulianDay;
    private HosexHelper.ActionCallback callback;
    private Resources resources;
    private int monthJulianDay;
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
    private int touchSlop;
    private boolean isVisibleMonth;
    private ModeListener modeListener;
    private boolean needsLayout;
    private MonthAllView.EventsListener eventsListener;
    private MonthViewSwitcher switcher;
    private boolean compactMode;
    private MonthAllView.StateListener stateListener;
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
    private int selectedIndex;
    private float swipeStartY;
    private float cellHeight4;
    private MonthDataSource dataSource;
    private float swipeEndX;
    private float collapsedOffset;
    private SubscriptionEventLoader subscriptionLoader;
    private float swipeEndY;
    private MonthDisplayHelper displayHelper;
    private MotionEvent lastMotionEvent;
    private float scrollDistance;
    private boolean isSwiping;
    private float dayStartY;
    private float dayEndY;
    private float scrollVelocity;
    private int[] weekNumbers;
    private ArrayList<HashSet<String>> holidayDateSets;
    private ArrayList<HashSet<String>> workdayDateSets;
    private String dateDescription;
    private String eventDescription;
    public int viewMode;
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
    private int maxEventCount;
    private Paint textPaint;
    private final Paint linePaint;
    private Paint eventPaint;
    private Paint fillPaint;
    private Rect cellRect;
    private Rect boundsRect;
    private Rect clipRect;
    private int animationMode;
    private int alphaValue;
    private int holidayIndex;
    private ArrayList<Event> dayEvents;
    private ArrayList<Object> cellDecorations;
    private ArrayList<ArrayList<Event>> allDayEvents;
    private ArrayList<ArrayList<Event>> timedEvents;
    private ArrayList<ArrayList<Event>> dayEvents2;
    private ArrayList<ArrayList<Event>> spanningEvents;
    private ArrayList<ArrayList<Event>> eventsByDay;
    private ArrayList<ArrayList<String>> dayCountries;
    private ArrayList<ArrayList<String>> customTextLists;
    private ArrayList<Event> selectedEvents;
    private ArrayList<Event> visibleEvents;
    private ArrayList<BaseSubCard> dayEntries;
    private ArrayList<Object> pendingObjects;
    private final ArrayList<Object> recycledObjects;
    private ArrayList<HashMap<String, String>> eventMaps;
    private int startDay;
    private int[] dayStates;
    private int lastCell;
    private boolean touchActive;
    private boolean accessibilityEnabled;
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
    private int circleRadius;
    private final Handler handler;
    private boolean refreshPosted;
    private boolean firstDrawDone;
    private float[][] cellBounds;
    private Context context;
    private CalendarTime anchorDate;
    private CalendarTime currentDate;
    private CalendarTime todayTime;
    private TimeZone timeZone;
    private HwCustMonthView custMonthView;
    private int firstDayOfWeek;
    private HashSet dayTypeSet;
    private boolean[][][] eventDayFlags;
    private boolean[] inMonthFlags;
    private boolean[] dayHasEvent;
    private boolean[] dayHasTask;
    private String[] dayLabels;
    private int[] cellDays;
    private String[] weekLabels;
    private boolean[] dayHasLunar;
    private String[] chineseDayLabels;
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
        // 42 is only the initial capacity. The list starts empty, which is why readers check size
        // before get.
        eventsByDay = new ArrayList<>(42);
        dayCountries = new ArrayList<>();
        customTextLists = new ArrayList<>();
        selectedEvents = new ArrayList<>();
        visibleEvents = new ArrayList<>();
        dayEntries = new ArrayList<>();
        pendingObjects = new ArrayList<>();
        recycledObjects = new ArrayList<>();
        eventMaps = new ArrayList<>();
        startDay = 0;
        // The per-cell arrays hold 42 entries for a 6-row by 7-column grid, with cell index = row
        // * 7 + column.
        dayStates = new int[42];
        lastCell = -1;
        touchActive = false;
        accessibilityEnabled = false;
        rowCount = 6;
        slideStarted = false;
        // Copies maxEventCount as it is now. A later change to maxEventCount does not update this
        // value.
        maxEventRows = maxEventCount;
        // Handler() binds to the looper of the constructing thread, so the view must be built on a
        // looper thread. Message 1 reloads event data, then day info, then redraws, in that order.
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
        circleRadius = 18;
        // Bound to the main looper explicitly, so posts from this handler always run on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
        refreshPosted = false;
        firstDrawDone = false;
        // Sized from rowCount at construction, which is 6. A later change to rowCount does not
        // resize this array.
        cellBounds = new float[rowCount][3];
        this.context = context;
        String timeZoneName = CalendarUtils.getTimeZoneId(context, null);
        anchorDate = new CalendarTime(timeZoneName);
        currentDate = new CalendarTime(timeZoneName);
        todayTime = new CalendarTime(timeZoneName);
        todayTime.setToNow();
        updateDateRangeLabel();
        timeZone = TimeZone.getTimeZone(timeZoneName);
        custMonthView = (HwCustMonthView) HwCustUtils.createObj(HwCustMonthView.class, new Object[] { context, this });
        // The service is bound only when the custom object exists and the India calendar is
        // installed and enabled.
        if (custMonthView != null && HwCustCalendarUtils.getInstance().isIndiaCalendarInstalledAndEnabled(context)) {
            custMonthView.bindService(context);
        }
        firstDayOfWeek = CalendarUtils.getFirstDayOfWeek2(context);
        dayTypeSet = CalendarUtils.getWeekendDays(context);
        // Sized by maxEventCount, so each of the 6 by 7 cells holds 2 event slots.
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
        isLunarEnabled = CalendarUtils.isInSplitScreenMode(context);
        // hasHolidays is fixed here from isLandscapeWide() and selects the wide-layout branches in
        // dot placement and row offsets.
        hasHolidays = isLandscapeWide();
        gestureDetector = new GestureDetector(context, new DayGestureListener());
        lunarCalendar = new LunarCalendar(getContext());
        showWeekNumber = CalendarHelper2.getPreferences(context).getBoolean("preferences_show_week_num", false);
        CalendarHelper2.getPreferences(context).getBoolean("preferences_show_important_day", true);
        isRtl = CalendarHelper2.isRtlLanguage();
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Virtual accessibility nodes and focusability are set up only when touch exploration is
        // on.
        accessibilityEnabled = manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
        separatorLineHeight = getResources().getDimension(com.hihonor.calendar.R.dimen.separator_line_height);
        if (accessibilityEnabled) {
            setFocusable(true);
            setFocusableInTouchMode(true);
            accessibilityHelper = new RectVirtualViewHelper(this) {
                @Override
                public final void clickAt(float x, float y) {
                    // Clicks on virtual nodes go through the same single-tap path as touches.
                    MonthView.dispatchSingleTap(MonthView.this, x, y);
                }
            };
            ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
        } else {
            setFocusable(false);
            setFocusableInTouchMode(false);
        }
        setClickable(true);
        iconSize = getResources().getDimensionPixelSize(com.hihonor.calendar.R.dimen.dimen_8dp);
        importantIcon = CalendarUtils.drawableToBitmap(context,
                context.getDrawable(com.hihonor.calendar.R.drawable.ic_calendar_importance), iconSize, iconSize, 0);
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
        // True only for a multi-window phone context whose activity is not in window mode 105.
        inMultiWindowPhone = notInMode105 && MultiWindowUtil.isMultiWindowPhoneContext(viewContext);
        heightScale = getHeightScale();
        noTitleLabel = context.getString(com.hihonor.calendar.R.string.no_title_label);
        cornerRadius = getResources().getDimension(com.hihonor.calendar.R.dimen.monthview_event_info_radius);
    }

    static void setEventMaps(MonthView view, ArrayList list) {
        view.eventMaps = list;
    }

    private void drawEventDots(Canvas canvas, CellPolicy cellPolicy, ArrayList<?> dayItems, int index,
                               float offsetX, boolean hideItems, boolean skipAllDay) {
        // When both flags are set, a day with all-day events gets no dot at all.
        if (hideItems && skipAllDay && index < allDayEvents.size() && !allDayEvents.get(index).isEmpty()) {
            return;
        }
        boolean hasLabel = weekLabels != null && index >= 0 && index < weekLabels.length
                && !TextUtils.isEmpty(weekLabels[index]);
        boolean isSelectedLabel = !compactMode && index == selectedIndex && hasLabel;
        boolean hasItems = !hideItems && dayItems != null && !dayItems.isEmpty();
        boolean hasEvents = eventsByDay != null && index < eventsByDay.size()
                && eventsByDay.get(index) != null && !eventsByDay.get(index).isEmpty();
        // With no items, no events and a day state of 0 or 1, a dot is still drawn for several
        // festivals, for more items than the day state, or for the selected labelled cell.
        if (!hasItems && !hasEvents && (index >= dayStates.length || dayStates[index] <= 1)) {
            // several festivals on the day still get a dot
            boolean multipleFestivals = false;
            if (dayEvents2 != null && index < dayEvents2.size() && dayEvents2.get(index).size() > 1) {
                ArrayList<Event> festivals = dayEvents2.get(index);
                // The removal changes the list stored in dayEvents2 in place, so the trimmed list
                // stays in effect after this draw, and the count below is taken after it.
                removeQingmingLunarTitle(festivals);
                multipleFestivals = festivals.size() > 1;
            }
            if (!multipleFestivals
                    && (dayItems == null || dayItems.isEmpty() || dayItems.size() <= dayStates[index])
                    && !isSelectedLabel) {
                return;
            }
        }
        // A single-week policy draws just one row, so its cells all use row 0.
        int row = cellPolicy != null && cellPolicy.isSingleWeek() ? 0 : index / 7;
        // In RTL the column is mirrored as 6 minus the column. Index 9 is column 2 and draws in
        // column 4.
        float cellCenterX = CellMath.cellCenter((isRtl ? 6 - index % 7 : index) % 7, 0.5F, cellWidth3, offsetX);
        if (index < dayLabels.length) {
            TextPaint tmpPaint = new TextPaint();
            tmpPaint.setTextSize(dayTextSize);
            float dayLabelWidth = tmpPaint.measureText(dayLabels[index]);
            float borderWidth = getResources()
                    .getDimension(com.hihonor.calendar.R.dimen.magic_dimens_element_horizontal_small);
            // In the wide layout the dot sits left of the day number. With a center of 100, label
            // width 20, border 4 and radius 2, it lands at 100 - 10 - 4 - 2 = 84. The selected
            // cell uses cellPadding instead of half the label width.
            if (hasHolidays) {
                if (index == selectedIndex) {
                    cellCenterX = cellCenterX - cellPadding - borderWidth - eventCircleRadius;
                } else {
                    cellCenterX = cellCenterX - dayLabelWidth / 2.0F - borderWidth - eventCircleRadius;
                }
            }
        }
        boolean isPcMode = DeviceUtils.isPcDisplayMode();
        // localPaint is the shared textPaint, so the antialias, alpha and color set below stay on
        // it for whatever draws with textPaint next.
        Paint localPaint = textPaint;
        float dotY;
        if (isPcMode && hasHolidays) {
            dotY = CalendarUtils.getTextBaselineOffset(localPaint,
                    cellHeight3 * row + headerOffset + cellPadding - captionTextSize / 2.0F, 2);
        } else if (hasHolidays) {
            // Wide layout without PC mode centers the dot vertically in its row. Row 2 with a cell
            // height of 44 gives 110.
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
        // Today's color is used only when today is also selected and the display is not PC
        // landscape.
        if (index == todayIndex && index == selectedIndex && !isPcLandscape) {
            localPaint.setColor(todayColor);
        } else {
            localPaint.setColor(grayBlueColor);
            boolean isDarkTheme = HSVUtils.isBlackThemes(context);
            boolean[] flags = inMonthFlags;
            if (isDarkTheme) {
                // Days outside the displayed month draw at alpha 153 of 255.
                if (!flags[index]) {
                    localPaint.setAlpha(153);
                }
            } else if (!flags[index]) {
                localPaint.setAlpha(153);
            }
        }
        // On a curved screen in landscape, both the dot's y and its radius scale by heightScale.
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
            // The holiday paint starts as a copy of the shared paint's current state before its
            // color and alpha are set per index.
            dotPaint.set(localPaint);
            setHolidayPaintColorAlpha(index);
            canvas.drawCircle(cellCenterX, dotY, dotRadius, dotPaint);
        } else {
            canvas.drawCircle(cellCenterX, dotY, dotRadius, localPaint);
        }
    }

    static void setCustomTextLists(MonthView view, ArrayList list) {
        view.customTextLists = list;
    }

    private float getMinEventTextSize(float defaultSize) {
        Resources res = resources;
        // The passed default is returned only when resources are not yet set. Otherwise it is
        // ignored.
        if (res == null) {
            return defaultSize;
        }
        float dimension = res.getDimension(com.hihonor.calendar.R.dimen.event_view_text_size_min);
        // Reads the dpi system property, defaulting to 0. On a Verdi pad, 640 swaps in the lunar
        // text size and 560 keeps the minimum.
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

    static void setDayCountries(MonthView view, ArrayList dayCountries) {
        view.dayCountries = dayCountries;
    }

    private float getRowTop(int row) {
        float top;
        float extra;
        // Curved-screen and PC wide layouts add the header offset. Default layout: row 1 with cell
        // height 44, padding 6 and spacing 4 gives 54.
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
        // The baseline depends on textPaint's current text size, which drawEventDots and other
        // callers may have changed.
        return CalendarUtils.getTextBaselineOffset(textPaint, y, 2);
    }

    private void switchMonth(boolean forward) {
        if (forward) {
            switcher.switchForward();
        } else {
            switcher.switchBackward();
        }
        ((MonthAllView) switcher.getNextView()).getMonthView().resetAfterSwitch();
        ((MonthAllView) switcher.getCurrentView()).getMonthView().refreshAfterSwitch();
    }

    static void setDayEvents(MonthView view, ArrayList dayEvents) {
        view.dayEvents = dayEvents;
    }

    private int getHalfTextHeight(String text) {
        if (text == null) {
            return 0;
        }
        Paint paint = new Paint();
        // Works on a copy so the CENTER alignment does not leak into textPaint.
        paint.set(textPaint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.measureText(text);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // Integer half of the glyph bounds height. A null text gives 0.
        return (rect.bottom - rect.top) / 2;
    }

    private void notifyDataChanged() {
        // The listener gets a copy, so later changes to dayEntries do not reach it.
        ArrayList clonedEntries = new ArrayList<>(dayEntries);
        MonthAllView.EventsListener listener = this.eventsListener;
        int month = anchorDate.getMonth();
        // The pending flag is read before it is cleared, so one refresh request is reported
        // exactly once.
        boolean pending = refreshPending;
        ((MonthAllView.EventsCallback) listener).onEventsLoaded(clonedEntries, 6, month, pending);
        refreshPending = false;
    }

    static void setDragging(MonthView view, boolean isDragging) {
        view.dragging = isDragging;
    }

    private float getLeadingEdge(RectF rect) {
        // The leading edge is the right side minus padding in RTL and the left side plus padding
        // otherwise.
        return isRtl ? rect.right - horizontalPadding : rect.left + horizontalPadding;
    }

    private void initPadDimensions() {
        // Applies only in PC display mode outside a freeform window. fullHeight derives from
        // viewHeight, so viewHeight must be set first.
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
        // RTL measures from the right edge. For width 100 and content 60, LTR gives left + 20 and
        // RTL gives right - 20.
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
        CalendarTime calendarForWeek = new CalendarTime(timeZone, Locale.getDefault());
        HwCustUtil util = custUtil;
        int weekNumber;
        // A custom week-number provider, when present and enabled, replaces the calendar
        // computation.
        if (util != null && util.isCustWeekNum()) {
            weekNumber = util.getMonthtWeekNum(monthJulianDay, firstDayOfWeek, week);
        } else {
            int firstCell = week * 7;
            int lastCell = firstCell + 6;
            boolean[] flags = inMonthFlags;
            // Chooses the day that fixes the week number. A week whose first cell is in the month,
            // or whose last cell is not, uses its first cell's day. Only a first row that starts
            // in the previous month and ends in this one falls back to monthJulianDay.
            int julianDay = firstCell < flags.length && flags[firstCell] || lastCell < flags.length && !flags[lastCell]
                    ? firstJulianDay + firstCell : monthJulianDay;
            // The week start is applied after normalizing and before reading the week number.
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
            // In full mode the end offset is the space left below the rows. With fullHeight 600,
            // cell height 80 and 6 rows, that gives 120.
            dayEndY = fullHeight - cellHeight4 * rowCount;
        } else {
            dayEndY = cellHeight4 * rowCount - collapsedOffset;
        }
        // A pending slide in mode 1 moves to mode 32, marks the slide started and sets state 4
        // before the redraw.
        if (animationMode == 1) {
            animationMode = 32;
            slideStarted = true;
            animationState = 4;
        }
        // The start position is the end position shifted by the requested offset.
        dayStartY = dayEndY + offset;
        invalidate();
    }
}
