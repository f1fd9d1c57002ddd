/*
 * Drives a remotely hosted month calendar widget that shows three month pages (current, next,
 * previous) in a ViewFlipper, with a week-day header above them. The host configures it through
 * onCallRemoteable, which reads a Bundle of keys for time zone, month, gesture intent, header id,
 * event flags, button ids and month millis, in that order. Flipping rotates the pageIds array
 * before the animation runs, so slot 0 always names the page being shown. Touches are mapped to a
 * row and column of the visible grid, and a tap becomes a date that opens the month view. Holiday
 * data is fetched on one static worker looper through a content provider call, then pushed into
 * all three pages.
 */
package com.hihonor.calendar.widget.month;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.icu.text.DateFormatSymbols;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.RemoteableFrameLayout;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import helper.LogHelper;
import app.log.ActionDispatcher;
import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;

/**
 * Frame layout that can be inflated inside RemoteViews. Its state is read and written from the
 * gesture, click and runnable helpers through the package-level static accessors below.
 */
@RemoteViews.RemoteView
public class CalendarSwitchView extends RemoteableFrameLayout {
    private static final String TAG = "CalendarSwitchView";

    /**
     * Shared by every instance in the process and created only once, by the first init call. Both
     * MonthRefreshHandler and its DataLoadHandler run on it.
     */
    private static Looper workerLooper;

    /**
     * Month anchor for tap handling; any day within the month works, because getCurrentWidgetTime
     * rounds it down to the 1st. Zero means unset and is replaced with the current time on first
     * read.
     */
    private long monthMillis;

    /**
     * Starts from the configuration orientation in init. updateParentSize later replaces it with a
     * ratio test on the grandparent's size.
     */
    public boolean isLandscape;

    private Locale locale;

    public int width;

    public int height;

    private Context context;

    /**
     * Per-row height limit. hasRoomForEventList multiplies it by rowCount, and computeRow on phone
     * layouts treats six of these as the grid height.
     */
    public float maxItemHeight;

    /**
     * Number of week rows in the current month, recomputed by setMonthTime.
     */
    private int rowCount;

    private MonthRefreshHandler handler;

    private CalendarTime todayTime;

    /**
     * onLayout positions the flipper only while this is true, and onWindowVisibilityChanged keeps
     * it in step with window visibility.
     */
    protected boolean visible;

    protected int parentHeight;

    protected int parentWidth;

    private Intent gestureIntent;

    private MonthGestureDetector gestureDetector;

    private int weekTitleId;

    /**
     * Accumulated absolute movement along each axis since the last ACTION_DOWN. dispatchTouchEvent
     * uses these to tell vertical drags from horizontal ones.
     */
    private float totalDeltaX;

    private float totalDeltaY;

    /**
     * Last pointer position, so that each ACTION_MOVE adds only the movement since the previous
     * event.
     */
    private float lastX;

    private float lastY;

    /**
     * Day number in the 1..7 range used by DateUtils.getDayOfWeekString, read by setWeekTitle to
     * rotate the header labels.
     */
    private int firstDayOfWeek;

    private int secondaryTextColor;

    private int primaryTextColor;

    /**
     * Raw set of day numbers in the same 1..7 range; setWeekTitle checks autoboxed Integer values
     * against it.
     */
    private HashSet weekendDays;

    private boolean reversedWeek;

    private ViewFlipper viewFlipper;

    /**
     * Passed to every month page and to the row-count helper. Mode 3 also stops dispatchTouchEvent
     * from claiming vertical drags, and mode 0 changes the landscape test on expanded foldables.
     */
    public int viewMode = 3;

    /**
     * Page that receives press feedback during one touch sequence. It is set lazily on the first
     * event and cleared on up or cancel.
     */
    protected View touchedMonthView = null;

    /**
     * Cleared on detach. pendingIntent, by contrast, decides whether the end of a flip animation
     * posts a SwitchBroadcastRunnable.
     */
    private boolean pendingSwitch = false;

    private Intent pendingIntent = null;

    private String timeZoneId = null;

    /**
     * Today's day of month, taken from setMonthTime. It keeps its old value if parsing fails.
     */
    private int todayDate = 0;

    /**
     * -1 never matches a real day number, so the first updateWeekSettings call always pushes the
     * first day of week to the week view.
     */
    private int lastFirstDayOfWeek = -1;

    /**
     * Null until the first setMonthTime call; onAttachedToWindow uses this to detect the first
     * attach.
     */
    private CalendarTime currentMonthTime = null;

    /**
     * Page roles by position: slot 0 is the shown month, slot 1 the next month, slot 2 the
     * previous month. setPageIndex rotates the ids, so the three page views keep their ids while
     * their roles change.
     */
    public int[] pageIds = { R.id.current_month, R.id.next_month, R.id.previous_month };

    public int weekViewId = R.id.weekView;

    /**
     * Flip animation length in ms, scaled to screen height in init.
     */
    private int animDuration = 350;

    /**
     * Only its size is read here: getSingeTapUpIntent adds one or two extras when it holds one or
     * two entries.
     */
    public ArrayList<WidgetSimpleEvent> events = new ArrayList<>();

    /**
     * Copied from the current page in layoutContents. Value 1 selects the smaller week-header text
     * and value 3 selects computeRow for row mapping on large layouts.
     */
    public int widgetMode = 2;

    /**
     * Chooses how doSingleTapUp works out "today" when a tap lands below the last grid row.
     */
    public boolean useCustomStart = false;

    private boolean isTapping = false;

    public CalendarSwitchView(Context context) {
        super(context);
        init(context);
    }

    public CalendarSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Package-level static accessors and mutators that let the helper classes reach this view's
     * private state without widening field visibility.
     */
    static long getMonthMillis(CalendarSwitchView view) {
        return view.monthMillis;
    }

    static CalendarTime getCurrentMonthTime(CalendarSwitchView view) {
        return view.currentMonthTime;
    }

    static CalendarTime getTodayTime(CalendarSwitchView view) {
        return view.todayTime;
    }

    static Intent getPendingIntent(CalendarSwitchView view) {
        return view.pendingIntent;
    }

    static MonthGestureDetector getGestureDetector(CalendarSwitchView view) {
        return view.gestureDetector;
    }

    static Intent getGestureIntent(CalendarSwitchView view) {
        return view.gestureIntent;
    }

    static boolean isPendingSwitch(CalendarSwitchView view) {
        return view.pendingSwitch;
    }

    static void setPendingIntent(CalendarSwitchView view, Intent intent) {
        view.pendingIntent = intent;
    }

    static void setGestureIntent(CalendarSwitchView view, Intent intent) {
        view.gestureIntent = intent;
    }

    static void setPendingSwitch(CalendarSwitchView view, boolean pendingSwitch) {
        view.pendingSwitch = pendingSwitch;
    }

    static Intent createSingleTapUpIntent(CalendarSwitchView view) {
        return view.getSingeTapUpIntent();
    }

    /**
     * Posts to the UI thread only when a pending intent is waiting, so a flip started without one
     * broadcasts nothing.
     */
    static void onSwitchAnimationEnd(CalendarSwitchView view) {
        SwitchBroadcastRunnable runnable = new SwitchBroadcastRunnable(view);
        if (view.pendingIntent != null) {
            view.post(runnable);
        }
    }

    static void updateMonthTime(CalendarSwitchView view, long mills) {
        view.setMonthTime(mills);
    }

    static Looper getWorkerLooper() {
        return workerLooper;
    }

    /**
     * Splits the flipper's hit rect into seven equal columns; for example a 700 px wide flipper
     * gives 100 px cells, so x = 250 maps to column 2. The result is not clamped here;
     * doSingleTapUp clamps it to 0..6. A null touch view yields -1.
     */
    static int computeColumnIndex(CalendarSwitchView view, float x, View touchView) {
        int column;
        if (touchView != null) {
            if (view.viewFlipper == null) {
                view.viewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
            }
            Rect rect = new Rect();
            view.viewFlipper.getHitRect(rect);
            float cellWidth = rect.width() / 7.0F;
            column = (int) (x / cellWidth);
            CalendarLog.logDebugPrefixed(TAG,
                    "CalendarSwitchView-getColumnNum-cellWidth=" + cellWidth + ",column=" + column);
        } else {
            column = -1;
        }
        return column;
    }

    /**
     * Maps a y coordinate to a week row of the page in slot 0. It returns -1 when the touch view
     * is null or the point lies above the grid's top offset.
     */
    static int computeRowIndex(CalendarSwitchView view, float y, View touchView) {
        int row = -1;
        if (touchView != null) {
            HnWidgetMonthView monthView = (HnWidgetMonthView) touchView.findViewById(view.pageIds[0]);
            // Offset of the current page's top edge inside this view, so relativeY counts from the
            // first grid row.
            int offset = getTopOffset(view, monthView);
            float relativeY = y - offset;
            if (relativeY < 0.0F) {
                CalendarLog.logDebugPrefixed(TAG, "CalendarSwitchView-getRowNum-offset=" + offset + ",row=-1");
            } else {
                // Number of week rows for the displayed month under the current first day of week
                // and view mode.
                int rows = MonthWidgetUtils.getWeekdayIndex(monthView.getTime().getYear(),
                        monthView.getTime().getMonth(),
                        MonthWidgetUtils.getFirstDayOfWeek3(view.getContext()), view.viewMode);
                // && binds tighter than ||, so this branch covers a folded foldable or any phone
                // layout.
                if (ValmeBexUtil.isFoldable() && !ValmeBexUtil.isFoldExpanded()
                        || DeviceUtils.isPhoneLayout(view.context)) {
                    if (view.hasRoomForEventList(view.findViewById(R.id.month_title))) {
                        row = view.computeRow(y, offset, rows);
                    } else {
                        // Equal rows over the remaining measured height; for example height 600,
                        // offset 120 and 6 rows give 80 px rows, so y = 300 (relativeY 180) maps
                        // to row 2.
                        row = (int) (relativeY / ((view.getMeasuredHeight() - offset) / (float) rows));
                    }
                } else if (view.widgetMode == 3) {
                    row = view.computeRow(y, offset, rows);
                } else {
                    row = (int) (relativeY / ((view.getMeasuredHeight() - offset) / (float) rows));
                }
                CalendarLog.logDebugPrefixed(TAG,
                        "CalendarSwitchView-getRowNum-offset=" + offset + ",height=" + y + ",row=" + row);
            }
        }
        return row;
    }

    // Sums the tops of the child and its ancestors up to this view.
    private static int getTopOffset(CalendarSwitchView view, View child) {
        if (view != null && child != null && view != child) {
            int top = child.getTop();
            ViewParent parent = child.getParent();
            View parentView;
            if (parent != null) {
                parentView = (View) parent;
            } else {
                CalendarLog.logWarnPrefixed(TAG, "CalendarSwitchView-top = " + top + " Parent is null");
                parentView = null;
            }
            // Recursion stops when the walk reaches this view or runs out of parents, so the sum
            // is the child's top relative to this view.
            return top + getTopOffset(view, parentView);
        }
        return 0;
    }

    /**
     * Empty gesture hooks; subclasses can override them.
     */
    public void handleGestureFling(MotionEvent e1, MotionEvent e2) {
    }

    public void handleGestureScroll(MotionEvent downEvent, int direction) {
    }

    public void handleGestureDown(MotionEvent e) {
    }

    /**
     * Shared setup for every constructor. The holiday load is queued here, before the view is
     * attached or laid out.
     */
    private void init(Context context) {
        this.context = context;
        todayTime = new CalendarTime();
        if (workerLooper == null) {
            HandlerThread handlerThread = new HandlerThread(TAG, -4);
            // The thread must be started before getLooper, which waits until the thread's looper
            // exists.
            handlerThread.start();
            workerLooper = handlerThread.getLooper();
        }

        // Holds the view only through a WeakReference, so messages queued on the process-wide
        // looper do not keep a detached view reachable.
        handler = new MonthRefreshHandler(new WeakReference<>(this));
        MonthRefreshHandler.startLoad(handler);
        Resources resources = getResources();
        isLandscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        maxItemHeight = resources.getDimension(R.dimen.phone_max_widget_item_view_height);
        setClipToPadding(false);
        this.setMeasureAllChildren(true);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        CalendarLog.logDebugPrefixed(TAG, "initViewAnimator height " + dm.heightPixels + ",density=" + dm.density);
        // Shorter screens get shorter flips; for example a 240 px tall display gives 350 * 240 /
        // 320 = 262 ms, up to 480 px gets 350 ms, and taller screens get 525 ms.
        if (dm.heightPixels <= 320) {
            animDuration = 350 * dm.heightPixels / 320;
        } else if (dm.heightPixels <= 480) {
            animDuration = 350;
        } else {
            animDuration = 525;
        }
    }

    /**
     * Rebuilds the header labels at once. The page gesture listener must already be inflated,
     * because setWeekTitle searches inside it.
     */
    private void setWeekTitleId(int weekTitleId) {
        this.weekTitleId = weekTitleId;
        setWeekTitle(findViewById(R.id.page_gesture_listener));
    }

    /**
     * Decides orientation from the grandparent's size where one exists. With only a direct parent,
     * phone layouts answer false; otherwise the field is refreshed from the configuration and
     * false is still returned.
     */
    public final boolean updateParentSize() {
        boolean isFoldExpanded = ValmeBexUtil.isFoldExpanded();
        boolean isFoldable = ValmeBexUtil.isFoldable();
        ViewParent vParent = getParent();
        if (vParent != null) {
            ViewParent parent = vParent.getParent();
            if (parent instanceof View) {
                View parentView = ((View) parent);
                parentWidth = parentView.getWidth();
                parentHeight = parentView.getHeight();
                // On an expanded foldable in view mode 0, square or wider counts as landscape, and
                // the isLandscape field is left as it was.
                if (isFoldable && isFoldExpanded && viewMode == 0) {
                    return parentWidth >= parentHeight;
                }

                // Elsewhere the width must exceed 1.5 times the height; 900x600 is exactly 1.5 and
                // counts as portrait, while 901x600 counts as landscape.
                isLandscape = ((double) parentWidth) > (double) parentHeight * 1.5D;
                return isLandscape;
            }
        }

        if (DeviceUtils.isPhoneLayout(getContext())) {
            return false;
        }

        if (getResources() != null && getResources().getConfiguration() != null) {
            isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }

        return false;
    }

    /**
     * True when the space left under the title and week header can hold all rows at maxItemHeight
     * plus the event list. For example height 1000, header 56 and title 100 leave 844; with 6 rows
     * of 100 and a 200 list, 844 > 800 is true.
     */
    protected final boolean hasRoomForEventList(View monthTitle) {
        float remainingHeight = (float) getHeight() - (float) this.getWeekViewHeight() - (float) monthTitle.getHeight();
        float rowsHeight = this.rowCount * this.maxItemHeight;
        return remainingHeight > this.getResources().getDimension(R.dimen.widget_eventview_list_height) + rowsHeight;
    }

    /**
     * Runs from onLayout while visible, so the flipper is repositioned after every layout pass.
     */
    protected void layoutContents() {
        View gestureListener = this.findViewById(R.id.page_gesture_listener);
        if (gestureListener instanceof ViewGroup) {
            // widgetMode is refreshed first because setWeekDateSize, called next, picks its text
            // size from it.
            widgetMode = getMonthView(pageIds[0], (ViewGroup) gestureListener).getWidgetMode();
        }
        setWeekDateSize((ViewGroup) this.findViewById(weekTitleId));
        // The flipper sits below the month title and the week header.
        Rect rect = new Rect();
        // width and height are cached by onSizeChanged, so both are 0 until the first size change.
        rect.bottom = height;
        View monthTitleTextview = this.findViewById(R.id.month_title);
        int weekViewHeight = this.getWeekViewHeight();
        rect.top = monthTitleTextview.getHeight() + weekViewHeight;
        rect.left = 0;
        rect.right = width;
        this.findViewById(R.id.view_flipper).layout(rect.left, rect.top, rect.right, rect.bottom);
        updateArrowIcons();
    }

    /**
     * Fixed week-header height, shared by layoutContents and hasRoomForEventList; subclasses can
     * override it.
     */
    protected int getWeekViewHeight() {
        return getResources().getDimensionPixelSize(R.dimen.dimen_28dp);
    }

    /**
     * Refreshes the cached width from the grandparent when there is one. Otherwise it returns the
     * last cached value, which is 0 before any refresh.
     */
    public int getParentWidth() {
        ViewParent parent = getParent();
        if (parent != null) {
            ViewParent view = parent.getParent();
            if (view instanceof View) {
                View parentView = (View) view;
                parentWidth = parentView.getWidth();
            }
        }

        return parentWidth;
    }

    /**
     * Same lookup as getParentWidth, for height.
     */
    public int getParentHeight() {
        ViewParent parent = getParent();
        if (parent != null) {
            ViewParent view = parent.getParent();
            if (view instanceof View) {
                View parentView = (View) view;
                parentHeight = parentView.getHeight();
            }
        }

        return parentHeight;
    }

    /**
     * Null or empty ids are ignored, keeping the previous zone. A valid id is stored for
     * doSingleTapUp and pushed to all three pages.
     */
    private void setWidgetTimeZone(String timeZoneId) {
        if (timeZoneId != null && !"".equals(timeZoneId)) {
            this.timeZoneId = timeZoneId;
            setMonthViewTimezone(timeZoneId);
        }
    }

    private void setMonthViewTimezone(String timeZone) {
        View gestureListener = this.findViewById(R.id.page_gesture_listener);
        int[] pageIds = this.pageIds;

        for (int pageId : pageIds) {
            this.getMonthView(pageId, (ViewGroup) gestureListener).setTimeZone(timeZone);
        }
    }

    /**
     * Returns the 1st of monthMillis' month. As a side effect it pins monthMillis to the current
     * time when it is still 0.
     */
    private CalendarTime getCurrentWidgetTime() {
        CalendarTime time = new CalendarTime();
        if (monthMillis == 0L) {
            monthMillis = CalendarTime.currentMillis();
        }

        time.set(this.monthMillis);
        time.setDayOfMonth(1);
        time.normalizeMillis();
        return time;
    }

    /**
     * Rebuilds all three pages around the month of mills. The current page is also the header
     * source, and rowCount and the today number are refreshed along the way.
     */
    private void setMonthTime(long mills) {
        currentMonthTime = new CalendarTime();
        this.currentMonthTime.set(mills);
        currentMonthTime.setDayOfMonth(1);
        currentMonthTime.normalizeMillis();
        CalendarTime calendarTime = new CalendarTime(currentMonthTime);

        int firstDay = MonthWidgetUtils.getFirstDayOfWeek3(this.context);
        rowCount = MonthWidgetUtils.getWeekdayIndex(this.currentMonthTime.getYear(), this.currentMonthTime.getMonth(), firstDay, viewMode);
        // Offsets are applied to one copy in sequence (+1 for next, -2 for previous, +1 back for
        // current). normalizeMillis rolls month overflow into the year, so January's previous page
        // is December of the year before.
        calendarTime.setMonth(calendarTime.getMonth() + 1);
        calendarTime.normalizeMillis();
        setPageTime(pageIds[1], calendarTime);
        calendarTime.setMonth(calendarTime.getMonth() - 2);
        calendarTime.normalizeMillis();
        setPageTime(this.pageIds[2], calendarTime);
        calendarTime.setMonth(calendarTime.getMonth() + 1);
        findViewById(pageIds[0]);
        CalendarLog.logDebugPrefixed(TAG, "CalendarSwitchView-setMonthTime");
        setPageTime(pageIds[0], calendarTime);
        // Today's day of month goes through formatNumber and back to an int. If the formatted text
        // does not parse, only the error is logged and todayDate keeps its old value.
        Calendar calendar = new GregorianCalendar();
        String day = CalendarUtils.formatNumber(calendar.getTime().getDate());

        try {
            this.todayDate = Integer.parseInt(day);
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail(TAG, "updatePageMonth mGoBackToday cannot transform Integer");
        }

        CalendarLog.logDebugPrefixed(TAG, "CalendarSwitchView-updatePageMonth-mToday=" + this.todayDate);
        long monthStartMillis = calendarTime.getMillis();
        Context context = this.getContext();
        calendar.setTimeInMillis(monthStartMillis);
        // Month title text for the current page, formatted by DateUtils with the given flag set.
        String str = DateUtils.formatDateTime(context, monthStartMillis, 65572);
        TextView text = (HwTextView) this.findViewById(R.id.frame).findViewById(R.id.date_month_year_text);
        if (text != null) {
            text.setTypeface(MonthWidgetUtils.getMediumTypeface());
            text.setText(str);
        }

        WidgetWeekView widgetWeekView = (WidgetWeekView) ((ViewGroup) findViewById(R.id.frame)).findViewById(weekViewId);
        // Refreshes the week view's free-day marks for the newly shown month.
        widgetWeekView.refreshFreeDays();
        // Stores the raw mills, not the 1st of the month; getCurrentWidgetTime does the rounding
        // when it is read.
        setMonthMills(mills);
    }

    /**
     * Looks the page up under the frame, creating it if needed, and hands it the month start
     * together with the current view mode.
     */
    private void setPageTime(int id, CalendarTime time) {
        long tag = time.getMillis();
        ViewGroup localView = (ViewGroup) findViewById(R.id.frame);
        HnWidgetMonthView monthView = getMonthView(id, localView);
        monthView.updateMonthWithMode(viewMode, tag);
    }

    public void setMonthMills(long monthMillis) {
        this.monthMillis = monthMillis;
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // A zero size from the framework falls back to the measured values, so layoutContents
        // never works from a 0 size that was measured otherwise.
        this.width = width > 0 ? width : getMeasuredWidthAndState();
        this.height = height > 0 ? height : getMeasuredHeightAndState();
        LogHelper.appendAndLog(new StringBuilder("onSizeChanged  w ").append(this.width).append(" h "), this.height, TAG);
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible forces a layout because onLayout skipped layoutContents while hidden.
        this.visible = visibility == View.VISIBLE;
        if (this.visible) {
            this.requestLayout();
        }

    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.visible) {
            this.layoutContents();
        }

    }

    /**
     * Row index with the bottom fifth of the measured height left out as footer. Phone layouts
     * instead use a fixed 6 * maxItemHeight grid; for example maxItemHeight 80 and 5 rows give 96
     * px rows, so y - offset = 200 maps to row 2.
     */
    protected int computeRow(float y, int offset, int rows) {
        float footerHeight = (float) this.getMeasuredHeight() / 5.0F;
        this.getMeasuredHeight();
        float availableHeight = (float) this.getMeasuredHeight() - (float) offset - footerHeight;
        return (int) ((y - offset) / ((DeviceUtils.isPhoneLayout(this.context) ? this.maxItemHeight * 6.0F : availableHeight) / rows));
    }

    /**
     * Resolves the page in slot 0 once per touch sequence so press feedback stays on one page. The
     * row passes through unchanged.
     */
    protected int ensureTouchedMonthView(int row, View view) {
        if (this.touchedMonthView == null) {
            this.touchedMonthView = this.getMonthView(pageIds[0], (ViewGroup) view);
        }
        return row;
    }

    /**
     * Turns a tapped cell into a date and opens the month view for it. A tap below the last grid
     * row means "today". A further delayed scroll back to today is posted unless the widget
     * already shows the current month.
     */
    protected final void doSingleTapUp(int row, int column, boolean fromNewLargeWidget) {
        CalendarLog.logInfoDetail(TAG, "Enter doSingleTapUp Function,start dealing.");
        if (row >= 0 && column >= 0) {
            // In right-to-left languages cells are mirrored, so visual column 0 is the week's last
            // day (6 - 0 = 6).
            if (MonthWidgetUtils.isRtlLanguage(this.getContext())) {
                column = 6 - column;
            }

            if (column > 6) {
                column = 6;
            }
            int dayColumn = column < 0 ? 0 : column;

            CalendarTime calendarTime = new CalendarTime();
            calendarTime.set(this.getCurrentWidgetTime());
            calendarTime.normalizeMillis();
            // Day number equals the cell index minus the month's leading offset, plus 1. With
            // offset 3, row 0 column 3 gives day 1. Row 0 column 0 gives day -2, which
            // normalizeMillis turns into the third-to-last day of the previous month, for example
            // the 28th of a 30-day month.
            calendarTime.setDayOfMonth(row * 7 + dayColumn
                    - new CalendarMonthHelper(calendarTime.getYear(), calendarTime.getMonth(), calendarTime.getDayOfMonth(), MonthWidgetUtils.getFirstDayOfWeek3(this.getContext())).getOffset()
                    + 1);
            calendarTime.normalizeMillis();
            CalendarLog.logDebugPrefixed(TAG, "CalendarAppWidgetProvider-getSelectedMillisFor time = " + calendarTime);
            calendarTime.getMonth();
            calendarTime.getMonth();
            long mills;
            // Rows beyond 5 fall back to the 1st of the computed month.
            if (row >= 0 && row <= 5) {
                mills = calendarTime.normalizeMillis();
            } else {
                calendarTime.setDayOfMonth(1);
                mills = calendarTime.normalizeMillis();
            }

            CalendarTime timeNow = this.getCurrentWidgetTime();
            int weekdayIndex = MonthWidgetUtils.getWeekdayIndex(timeNow.getYear(), timeNow.getMonth(), MonthWidgetUtils.getFirstDayOfWeek3(this.getContext()), viewMode);
            CalendarLog.logInfoDetail(TAG, "doSingleTapUp:Processing " + mills + " monthRow " + row + " rowCount " + weekdayIndex);
            // Rows at or past the month's row count lie under the grid and select today instead of
            // a cell date.
            if (row >= weekdayIndex) {
                if (this.useCustomStart) {
                    // With a custom start, today is midnight in the zone the calendar settings
                    // report.
                    CalendarTime calendarTime1 = new CalendarTime(CalendarUtils.getTimeZoneId(this.getContext(), null));
                    calendarTime1.clearTime();
                    mills = calendarTime1.getMillis();
                } else {
                    CalendarTime calendarTime1 = new CalendarTime();
                    calendarTime1.clearTime();
                    // Otherwise local midnight is moved back by the zone's day offset, so the
                    // selected day matches the configured zone's calendar date.
                    int dayOffset = CalendarUtils.getTimeZoneDayOffset(CalendarUtils.getTimeZoneId(this.getContext(), null));
                    if (dayOffset != 0) {
                        CalendarLog.logWarnDetail(TAG, "doSingleTapUp:Processing steps in second if's second if.");
                        calendarTime1.setDayOfMonth(calendarTime1.getDayOfMonth() - dayOffset);
                    }

                    mills = calendarTime1.normalizeMillis();
                }
            }

            double millsValue = mills;
            // Results outside these fixed millisecond bounds are only logged, and so is the value
            // -1 below.
            if (millsValue > -6.2135764609251E13D && millsValue < 9.5617588990749E13D) {
                if (mills != -1L) {
                    CalendarLog.logInfoDetail(TAG, "doSingleTapUp:Processing selectedMillis " + mills);
                    CalendarReporter.reportClick("widget_click_date");
                    Context context = this.getContext();
                    CalendarTime selectedTime = ActionDispatcher.timeFromMillis(mills);
                    // Rebuilds the selected date at midnight in the widget's stored time zone, so
                    // the opened month view shows the tapped day in that zone.
                    CalendarTime targetTime = new CalendarTime(timeZoneId);
                    targetTime.clearTime();
                    targetTime.setYear(selectedTime.getYear());
                    targetTime.setMonth(selectedTime.getMonth());
                    targetTime.setDayOfMonth(selectedTime.getDayOfMonth());
                    targetTime.setHour(0);
                    MonthWidgetUtils.openMonthView(context, targetTime.getMillis(), fromNewLargeWidget, this, false);
                    CalendarTime nowTime = new CalendarTime();
                    nowTime.set(CalendarTime.currentMillis());
                    nowTime.normalizeMillis();
                    long nowMillis = nowTime.getMillis();
                    CalendarTime today = this.todayTime;
                    // todayTime is refreshed to now. If the widget already shows today's month,
                    // the method returns without the delayed scroll.
                    if (today != null && this.currentMonthTime != null) {
                        today.set(nowMillis);
                        if (this.todayTime.getYear() == this.currentMonthTime.getYear() && this.todayTime.getMonth() == this.currentMonthTime.getMonth()) {
                            CalendarLog.logWarnDetail(TAG, "current and default is " + this.currentMonthTime + " not need back to today");
                            CalendarLog.logInfoDetail(TAG, "doSingleTapUp:Processing steps finished.");
                            return;
                        }
                    }
                    // Otherwise the widget scrolls back to today's date one second after the month
                    // view opens.
                    this.postDelayed(new ScrollToDateRunnable(this, nowMillis), 1000L);
                }

                CalendarLog.logInfoDetail(TAG, "doSingleTapUp:Processing steps finished.");
                return;
            }

            CalendarLog.logWarnDetail(TAG, "doSingleTapUp:Processing steps in third if.");
            return;
        }
        CalendarLog.logWarnPrefixed(TAG, "doSingleTapUp:Not tap in right area.");
    }

    /**
     * Loads an animation resource and replaces its duration with animDuration and its interpolator
     * with accelerate-decelerate.
     */
    private Animation createAnimation(int animResId) {
        Animation animation = AnimationUtils.loadAnimation(this.getContext(), animResId);
        if (animation != null) {
            animation.setDuration((long) this.animDuration);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
        }

        return animation;
    }

    /**
     * Attached to the in-animation of each flip. On start, pageIds has already been rotated, so
     * slot 0 names the incoming page whose press state is refreshed.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            CalendarLog.logDebugPrefixed(TAG, "CalendarSwitchView-onAnimationEnd");
            CalendarSwitchView.onSwitchAnimationEnd(CalendarSwitchView.this);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            CalendarLog.logDebugPrefixed(TAG, "CalendarSwitchView-onAnimationStart");
            CalendarSwitchView.this.requestLayout();
            ViewGroup gestureListener = (ViewGroup) CalendarSwitchView.this.findViewById(R.id.page_gesture_listener);
            CalendarSwitchView.this.getMonthView(CalendarSwitchView.this.pageIds[0], gestureListener).refreshPressState();
        }
    };

    /**
     * Builds the tap intent from the URI string under "Intent", adds the BROWSABLE category and
     * clears any selector, then installs the touch listener. A parse failure propagates to
     * onCallRemoteable, which logs it.
     */
    private void applyGestureIntent(Bundle gestureIntentBundle, boolean fromNew) throws URISyntaxException {
        String intentUrl = CommonUtils.getString(gestureIntentBundle, "Intent");
        if (intentUrl == null) {
            CalendarLog.logWarnPrefixed(TAG, "setGestureIntent intentUrl is null");
            return;
        }

        gestureIntent = Intent.parseUri(intentUrl, 0);
        gestureIntent.addCategory("android.intent.category.BROWSABLE");
        gestureIntent.setSelector(null);
        if (gestureIntent != null) {
            CalendarLog.logInfoPrefixed(TAG, "setTouchListener Ok");
            setTouchListener(fromNew);
        } else {
            CalendarLog.logWarnPrefixed(TAG, "setTouchListener fail");
        }
    }

    /**
     * pageIds is rotated before the flip, so slot 0 already names the incoming next-month page
     * when the animations start.
     */
    public final void showNext() {
        CalendarLog.logDebugPrefixed(TAG, "CalendarSwitchView-showNext");
        this.setPageIndex(2);
        if (this.viewFlipper == null) {
            this.viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        }

        ViewFlipper flipper = this.viewFlipper;
        if (flipper == null) {
            return;
        }
        flipper.setInAnimation(this.createAnimation(R.anim.push_bottom_in));
        this.viewFlipper.setOutAnimation(this.createAnimation(R.anim.push_bottom_out));
        this.viewFlipper.getInAnimation().setAnimationListener(this.animationListener);
        // The flip interval affects only the flipper's automatic flipping; the flip here comes
        // from the showNext call that follows.
        this.viewFlipper.setFlipInterval(350);
        this.viewFlipper.showNext();
    }

    /**
     * Picks arrow drawables for the current direction and HnUtils.isTongTouMode state. In
     * right-to-left languages the images are swapped, so the left arrow shows the right-pointing
     * drawable.
     */
    private void updateArrowIcons() {
        boolean isRtl = MonthWidgetUtils.isRtlLanguage(this.getContext());
        ImageView leftArrow = (ImageView) findViewById(R.id.arrow_left_icon);
        ImageView rightArrow = (ImageView) this.findViewById(R.id.arrow_right_icon);
        Drawable left;
        Drawable right;
        if (HnUtils.isTongTouMode(this.context)) {
            if (isRtl) {
                left = this.context.getResources().getDrawable(R.drawable.ic_public_arrow_right_tongtou_card);
                right = this.context.getResources().getDrawable(R.drawable.ic_public_arrow_left_tongtou_card);
            } else {
                left = this.context.getResources().getDrawable(R.drawable.ic_public_arrow_left_tongtou_card);
                right = this.context.getResources().getDrawable(R.drawable.ic_public_arrow_right_tongtou_card);
            }
        } else if (isRtl) {
            left = this.context.getResources().getDrawable(R.drawable.ic_public_arrow_right_normal_card);
            right = this.context.getResources().getDrawable(R.drawable.ic_public_arrow_left_normal_card);
        } else {
            left = this.context.getResources().getDrawable(R.drawable.ic_public_arrow_left_normal_card);
            right = this.context.getResources().getDrawable(R.drawable.ic_public_arrow_right_normal_card);
        }

        leftArrow.setImageDrawable(left);
        rightArrow.setImageDrawable(right);
    }

    /**
     * Mirror of showNext: pageIds rotates toward the previous month, then the flipper moves back
     * one child with the top-edge animations.
     */
    public final void showPrevious() {
        CalendarLog.logDebugPrefixed(TAG, "CalendarSwitchView-showPrevious");
        this.setPageIndex(0);
        if (this.viewFlipper == null) {
            this.viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        }

        ViewFlipper flipper = this.viewFlipper;
        if (flipper == null) {
            return;
        }
        flipper.setInAnimation(this.createAnimation(R.anim.push_top_in));
        this.viewFlipper.setOutAnimation(this.createAnimation(R.anim.push_top_out));
        this.viewFlipper.getInAnimation().setAnimationListener(this.animationListener);
        this.viewFlipper.setFlipInterval(350);
        this.viewFlipper.showPrevious();
    }

    /**
     * Rotates the three page ids while keeping their cyclic order. Starting from [A,B,C] (current,
     * next, previous), index 2 gives [B,C,A] and index 0 gives [C,A,B]. Any other index leaves the
     * array unchanged.
     */
    private void setPageIndex(int newIndex) {
        int lastTempIndex;
        if (newIndex == 0) {
            lastTempIndex = this.pageIds[2];

            for (int i = 2; i > 0; --i) {
                this.pageIds[i] = this.pageIds[i - 1];
            }

            this.pageIds[0] = lastTempIndex;
        } else if (newIndex == 2) {
            lastTempIndex = this.pageIds[0];

            for (int i = 0; i < 2; ++i) {
                this.pageIds[i] = this.pageIds[i + 1];
            }

            this.pageIds[2] = lastTempIndex;
        } else {
            CalendarLog.logDebugPrefixed(TAG, "the other index");
        }
    }

    /**
     * Installs the listener that gives press feedback on the touched cell and forwards every event
     * to a MonthGestureDetector built around a SwitchCallback for the given widget flag.
     */
    private void setTouchListener(boolean fromNew) {
        SwitchCallback callback = new SwitchCallback(this, fromNew);
        View gestureView = getGestureView();
        gestureDetector = new MonthGestureDetector(callback);
        gestureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View inView, MotionEvent event) {
                float y = event.getY();
                CalendarSwitchView switchView = CalendarSwitchView.this;
                int row = CalendarSwitchView.computeRowIndex(switchView, y, inView);
                int column = CalendarSwitchView.computeColumnIndex(switchView, event.getX(), inView);
                // ensureTouchedMonthView runs before the switch, so touchedMonthView is set for
                // the TouchCallback casts below.
                row = switchView.ensureTouchedMonthView(row, inView);

                switch (event.getAction()) {
                    // 0, 1, 2 and 3 are ACTION_DOWN, ACTION_UP, ACTION_MOVE and ACTION_CANCEL. A
                    // down on a valid cell selects and presses it, then falls through to the move
                    // case's break.
                    case 0:
                        if (row >= 0 && column >= 0) {
                            switchView.setIsTap(true);
                            ((TouchCallback) switchView.touchedMonthView).selectCell(row, column);
                            ((TouchCallback) switchView.touchedMonthView).setDownFlag(true);
                            ((TouchCallback) switchView.touchedMonthView).refreshPressState();
                        }
                    case 2:
                        break;
                    case 1:
                    case 3:
                        // Up or cancel ends the sequence: the press is released and the page
                        // reference is dropped, so the next gesture looks the page up again.
                        switchView.setIsTap(false);
                        ((TouchCallback) switchView.touchedMonthView).setDownFlag(false);
                        ((TouchCallback) switchView.touchedMonthView).refreshPressState();
                        switchView.touchedMonthView = null;
                        break;
                    default:
                        break;
                }

                // The detector's return value decides whether this listener consumes the event;
                // with no detector the event is not consumed.
                if (CalendarSwitchView.getGestureDetector(switchView) != null) {
                    return CalendarSwitchView.getGestureDetector(switchView).onTouchEvent(event);
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Each new gesture resets the totals and lets the parent intercept again.
            case MotionEvent.ACTION_DOWN: {
                totalDeltaX = 0;
                totalDeltaY = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float newX = ev.getX();
                float newY = ev.getY();
                // Adds path length, not net displacement. For example moves of (5,12) and (3,9)
                // total 8 horizontal and 21 vertical, which counts as a vertical drag.
                totalDeltaX += Math.abs(newX - lastX);
                totalDeltaY += Math.abs(newY - lastY);
                lastX = newX;
                lastY = newY;
                break;
            }
        }

        // Keep vertical drags inside this view so they can switch months.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && totalDeltaX < totalDeltaY && viewMode != 3) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only on foldables, and only when the header has exactly seven children, does text size
     * follow widgetMode (1 takes the minimum size).
     */
    private void setWeekDateSize(ViewGroup weekView) {
        if (ValmeBexUtil.isFoldable() && weekView != null && weekView.getChildCount() == 7) {
            TextView singleTextView = null;
            for (int i = 1; i <= 7; i++) {
                if (weekView.getChildAt(i - 1) instanceof HwTextView) {
                    singleTextView = (HwTextView) weekView.getChildAt(i - 1);
                }
                if (singleTextView != null) {
                    if (widgetMode == 1) {
                        singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getResources().getDimension(R.dimen.month_view_header_week_min_size));
                    } else {
                        singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getResources().getDimension(R.dimen.month_view_header_week_textsize));
                    }
                }
            }
        }
    }

    /**
     * Touch handling attaches to the page gesture listener, or to the frame when the listener is
     * absent.
     */
    private View getGestureView() {
        View pageGestureListener = findViewById(R.id.page_gesture_listener);
        if (pageGestureListener != null) {
            return pageGestureListener;
        } else {
            return findViewById(R.id.frame);
        }
    }

    void setIsTap(boolean isTap) {
        isTapping = isTap;
    }

    boolean getIsTap() {
        return isTapping;
    }

    /**
     * Copies the gesture intent and flags one or two events. Lists of 0 or 3+ entries add no
     * extras. gestureIntent must have been set by applyGestureIntent.
     */
    private Intent getSingeTapUpIntent() {
        Intent intent = new Intent(this.gestureIntent);
        int size = this.events.size();
        if (size == 2) {
            intent.putExtra("eventOne", true);
            intent.putExtra("eventTwo", true);
        } else if (size == 1) {
            intent.putExtra("eventOne", true);
        } else {
            CalendarLog.logDebugPrefixed(TAG, "size is other");
        }

        return intent;
    }

    /**
     * Fills the seven header cells with short weekday names rotated to the first day of week,
     * colours weekend columns, and uses long names as content descriptions.
     */
    private void setWeekTitle(View gestureListener) {
        CalendarLog.logDebugPrefixed(TAG, "CalendarSwitchView-setWeekTitle-mWeekTitleId=" + this.weekTitleId);
        ViewGroup weekTitle = (ViewGroup) gestureListener.findViewById(this.weekTitleId);
        String[] shortWeekdays = new String[7];
        String[] longWeekdays = new String[7];

        Context viewContext = gestureListener.getContext();
        // The Chinese check reads the view context's configuration locale, while the pt/lv check
        // below reads the default locale.
        boolean isChinese;
        if (viewContext != null) {
            isChinese = viewContext.getResources().getConfiguration().locale.getLanguage().contains("zh");
        } else {
            isChinese = false;
        }

        boolean useIcuWeekdays = false;
        String language = Locale.getDefault().getLanguage();
        if ("pt".equals(language) || "lv".equals(language)) {
            useIcuWeekdays = true;
        }

        if (useIcuWeekdays) {
            // ICU's weekday array leaves index 0 empty, so entries 1..7 (Sunday..Saturday) are
            // copied into slots 0..6.
            String[] weekdays = DateFormatSymbols.getInstance(Locale.getDefault())
                    .getWeekdays(DateFormatSymbols.STANDALONE, DateFormatSymbols.SHORT);
            for (int i = 0; i < weekdays.length - 1; ++i) {
                shortWeekdays[i] = weekdays[i + 1].toUpperCase(Locale.getDefault());
            }
        }

        for (int i = 1; i <= 7; ++i) {
            String result;
            if (!useIcuWeekdays) {
                // Without ICU names, Chinese uses the shortest DateUtils form and other languages
                // the medium form. Long names are always produced for content descriptions.
                result = DateUtils.getDayOfWeekString(i, isChinese ? DateUtils.LENGTH_SHORTEST : DateUtils.LENGTH_MEDIUM);
                shortWeekdays[i - 1] = result.toUpperCase(Locale.getDefault());
            }

            result = DateUtils.getDayOfWeekString(i, DateUtils.LENGTH_LONG);
            longWeekdays[i - 1] = result.toUpperCase(Locale.getDefault());
        }

        // Refreshes firstDayOfWeek, weekendDays and the colours before they are used below.
        this.updateWeekSettings();
        if (weekTitle != null && weekTitle.getChildCount() == 7) {
            TextView textView = null;

            for (int i = 1; i <= 7; i++) {
                // Rotates labels so that cell 1 shows firstDayOfWeek. With firstDayOfWeek 2, cell
                // 1 shows day 2, cell 6 gives 7 (0 maps to 7 only on exact multiples), and cell 7
                // wraps to 8 % 7 = 1.
                int index = (firstDayOfWeek + i - 1) % 7;
                if (index == 0) {
                    index = 7;
                }
                String weekday = shortWeekdays[index - 1];
                if (weekTitle.getChildAt(i - 1) instanceof HwTextView) {
                    textView = (HwTextView) weekTitle.getChildAt(i - 1);
                }
                if (textView != null) {
                    textView.setText(weekday);
                    int weekOffset;
                    // In RTL too the weekend check follows the label set here; only the cells are
                    // mirrored.
                    weekOffset = (firstDayOfWeek + i - 2) % 7;

                    if (weekendDays.contains(weekOffset + 1)) {
                        textView.setTextColor(this.secondaryTextColor);
                    } else {
                        textView.setTextColor(primaryTextColor);
                    }

                    // When androidx.core.app.m_2.h returns true for "sw", the header uses the
                    // alternate "suit" text size.
                    if (androidx.core.app.m_2.h("sw")) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                this.getResources().getDimension(R.dimen.month_view_header_week_textsize_suit));
                    }

                    textView.setContentDescription(longWeekdays[index - 1]);
                    textView.setTypeface(MonthWidgetUtils.getMediumTypeface());
                }
            }

        }
    }

    /**
     * Reloads week-related settings; getMonthView calls it on every lookup. The week view is told
     * the first day of week only when it changed since the last push.
     */
    private void updateWeekSettings() {
        this.firstDayOfWeek = CalendarUtils.getFirstDayOfWeek2(this.context);
        WidgetWeekView widgetWeekView = (WidgetWeekView) this.findViewById(R.id.weekView);
        if (this.lastFirstDayOfWeek != this.firstDayOfWeek && widgetWeekView != null) {
            widgetWeekView.setFirstDayOfWeek(this.firstDayOfWeek);
            this.lastFirstDayOfWeek = this.firstDayOfWeek;
        }

        this.weekendDays = CalendarUtils.getWeekendDays(this.context);
        this.reversedWeek = CalendarUtils.isRtlLayout();
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this.getContext(), 33947656);
        // Header colours come from a themed wrapper around the view context; weekend columns use
        // the secondary colour.
        this.primaryTextColor = CalendarUtils.getThemeColor(contextThemeWrapper, android.R.attr.textColorPrimary);
        this.secondaryTextColor = CalendarUtils.getThemeColor(contextThemeWrapper, android.R.attr.textColorSecondary);
    }

    /**
     * Returns the month page stored under id, creating it the first time. A newly created page is
     * added full size inside the view that held the id.
     */
    protected final HnWidgetMonthView getMonthView(int id, ViewGroup recycleView) {
        View targetView = recycleView.findViewById(id);
        HnWidgetMonthView monthView;
        if (!(targetView instanceof HnWidgetMonthView)) {
            monthView = new HnWidgetMonthView(this.getContext(), this, viewMode);
            monthView.getData();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            ViewGroup monthViewLayout = ((ViewGroup) targetView);
            if (monthViewLayout != null) {
                monthViewLayout.addView(monthView, params);
                // The container gives its id to the new page and takes a fixed one, so the next
                // lookup by the same id finds the month view itself and does not create another.
                monthViewLayout.setId(R.id.HnWMonthView_vg_id);
            }
            monthView.setId(id);
        } else {
            monthView = ((HnWidgetMonthView) targetView);
        }

        this.updateWeekSettings();
        return monthView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first attach sets up the header, the current month and the arrows; a re-attach
        // keeps the month already shown.
        if (this.currentMonthTime == null) {
            this.setWeekTitleId(R.id.week_title);
            long systemTimeMillis = CalendarTime.currentMillis();
            CalendarTime calendarTime = new CalendarTime();
            calendarTime.set(systemTimeMillis);
            calendarTime.setDayOfMonth(1);
            calendarTime.normalizeMillis();
            this.setMonthTime(calendarTime.getMillis());
            this.updateArrowIcons();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.pendingSwitch) {
            this.pendingSwitch = false;
        }

        // Removes queued what-0 messages on both handlers, meaning pending loads and undelivered
        // results. A load already running still sends its result.
        MonthRefreshHandler refreshHandler = this.handler;
        if (refreshHandler != null) {
            MonthRefreshHandler.cancel(refreshHandler);
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.isLandscape = this.updateParentSize();
        // A null locale on the first change also triggers the arrow refresh.
        if (this.locale == null || !configuration.locale.equals(this.locale)) {
            this.locale = configuration.locale;
            this.updateArrowIcons();
        }

    }

    /**
     * Applies a host Bundle key by key. Zero or absent values are skipped, and fold state is
     * loaded before any of the fold checks that follow.
     */
    protected void onCallRemoteable(Bundle bundle) {
        ValmeBexUtil.loadDisplayMode();
        if (bundle == null) {
            CalendarLog.logErrorPrefixed(TAG, "bundle is null!");
            return;
        }
        boolean fromNewLargeWidget = CommonUtils.getBoolean(bundle, "from_new_large_month_widget");
        String widgetTimezone = CommonUtils.getString(bundle, "setWidgetTimeZone");
        if (widgetTimezone != null) {
            // The time zone is set before the month so the pages already carry the zone when
            // setMonthTime refreshes them.
            setWidgetTimeZone(widgetTimezone);
        }

        long monthTime = CommonUtils.getLong(0L, bundle, "setMonthTime");
        if (monthTime != 0L) {
            setMonthTime(monthTime);
        }

        // The gesture intent is installed with the same large-widget flag that the click listeners
        // below receive.
        Bundle gestureBundle = CommonUtils.getBundle(bundle, "setGestureIntent");
        if (gestureBundle != null) {
            try {
                applyGestureIntent(gestureBundle, fromNewLargeWidget);
            } catch (URISyntaxException e) {
                CalendarLog.logWarnPrefixed(TAG, "get gesture intent info failed!");
            }
        }

        int weekTitleId = CommonUtils.getInt(bundle, "setWeekTitleId", 0);
        if (weekTitleId != 0) {
            setWeekTitleId(weekTitleId);
        }

        setEventFromBundle(bundle);
        int previousButtonId = CommonUtils.getInt(bundle, "showPreviousOnClick", 0);
        if (previousButtonId != 0) {
            // Button ids come from the host. Previous, next and month-title clicks get listeners
            // that carry the large-widget flag.
            this.findViewById(previousButtonId).setOnClickListener(new PrevMonthClickListener(this, fromNewLargeWidget));
        }

        int nextButtonId = CommonUtils.getInt(bundle, "showNextOnClick", 0);
        if (nextButtonId != 0) {
            this.findViewById(nextButtonId).setOnClickListener(new NextMonthClickListener(this, fromNewLargeWidget));
        }

        int monthTextId = CommonUtils.getInt(bundle, "setMonthTextId", 0);
        if (monthTextId != 0) {
            TextView hwTextView = (HwTextView) findViewById(monthTextId);
            if (hwTextView == null) {
                CalendarLog.logInfoDetail(TAG, "showMonthTextOnClick textview is null");
            } else {
                hwTextView.setOnClickListener(new TodayClickListener(this, fromNewLargeWidget));
            }
        }

        // Processed last, so it overrides the monthMillis stored by setMonthTime earlier in this
        // call.
        long monthMills = CommonUtils.getLong(0L, bundle, "setMonthMills");
        if (monthMills != 0L) {
            setMonthMills(monthMills);
        }
    }

    /**
     * Reads the nested "addCalendarEvent" Bundle and passes its two longs, each defaulting to 0,
     * to the shown page's event flags.
     */
    private void setEventFromBundle(Bundle bundle) {
        Bundle eventBundle = CommonUtils.getBundle(bundle, "addCalendarEvent");
        if (eventBundle != null) {
            long currentTime = CommonUtils.getLong(0L, eventBundle, "CurrentTime");
            long eventInfo = CommonUtils.getLong(0L, eventBundle, "EventInfo");
            View gestureListener = this.findViewById(R.id.page_gesture_listener);
            if (gestureListener != null) {
                ViewGroup gestureGroup = (ViewGroup) gestureListener;
                this.getMonthView(pageIds[0], gestureGroup).updateEventFlags(currentTime, eventInfo);
            }

        }
    }

    /**
     * Press-feedback contract used on touchedMonthView: a down selects the cell and sets the down
     * flag, an up clears it, and each change is followed by refreshPressState.
     */
    public interface TouchCallback {
        void selectCell(int row, int column);

        void refreshPressState();

        void setDownFlag(boolean down);
    }

    /**
     * Runs on the shared worker looper and receives the provider result that its DataLoadHandler
     * sends back. It then updates holiday data in all three pages through BackgroundTaskUtils.
     */
    private static final class MonthRefreshHandler extends Handler {
        private WeakReference<CalendarSwitchView> viewRef;

        private DataLoadHandler dataLoadHandler;

        /**
         * Called from init, so the reference is still live here and the load handler is built on
         * the same worker looper with the view's context.
         */
        MonthRefreshHandler(WeakReference<CalendarSwitchView> viewRef) {
            super(CalendarSwitchView.getWorkerLooper());
            this.viewRef = viewRef;
            RemoteableFrameLayout layout = viewRef.get();
            if (layout != null) {
                Context context = layout.getContext();
                dataLoadHandler = new DataLoadHandler(CalendarSwitchView.getWorkerLooper(), context);
            }
        }

        static WeakReference getViewRef(MonthRefreshHandler refreshHandler) {
            return refreshHandler.viewRef;
        }

        /**
         * Both handlers use what 0, the default of obtainMessage, so this clears every queued load
         * and every undelivered result.
         */
        static void cancel(MonthRefreshHandler refreshHandler) {
            refreshHandler.dataLoadHandler.removeMessages(0);
            refreshHandler.removeMessages(0);
        }

        /**
         * The message is obtained from this handler, but sendMessage retargets it to
         * dataLoadHandler, which runs the provider call.
         */
        static void startLoad(MonthRefreshHandler refreshHandler) {
            Message message = refreshHandler.obtainMessage();
            refreshHandler.dataLoadHandler.sendMessage(message);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is captured now because the looper recycles the Message once handleMessage
            // returns, before the posted task runs.
            final Object data = msg.obj;
            BackgroundTaskUtils.post(new Runnable() {
                @Override
                public final void run() {
                    Message message = msg;
                    if (message != null) {
                        MonthRefreshHandler refreshHandler = MonthRefreshHandler.this;
                        if (MonthRefreshHandler.getViewRef(refreshHandler) != null) {
                            CalendarSwitchView view = (CalendarSwitchView) MonthRefreshHandler.getViewRef(refreshHandler).get();
                            if (view != null) {
                                View frame = view.findViewById(R.id.frame);
                                // All three slots are updated, so the next and previous pages
                                // receive holiday data as well. A non-Bundle or null result is
                                // skipped.
                                for (int i = 0; i < 3; i++) {
                                    if (frame instanceof ViewGroup) {
                                        ViewGroup group = (ViewGroup) frame;
                                        HnWidgetMonthView monthView = view.getMonthView(view.pageIds[i], group);
                                        Object obj = data;
                                        if (obj instanceof Bundle) {
                                            monthView.updateHolidayData((Bundle) obj);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

        /**
         * Fetches widget holiday data through the provider's "initWidgetData" call. Every failure
         * path yields an empty Bundle, so a result message is always sent back.
         */
        protected final class DataLoadHandler extends Handler {
            private Context context;

            public DataLoadHandler(Looper looper, Context context) {
                super(looper);
                this.context = context;
            }

            @Override
            public final void handleMessage(Message message) {
                super.handleMessage(message);
                Context context = this.context;
                if (context != null) {
                    Bundle bundle;
                    ContentProviderClient client = null;
                    try {
                        Uri uri = Uri.parse("content://com.hihonor.calendar.RecessWorkThreadProvider");
                        if (context == null || uri == null) {
                            CalendarLog.logWarnDetail("MyCalendarUtils", "context or uri is null.");
                            bundle = new Bundle();
                        } else {
                            client = context.getContentResolver().acquireContentProviderClient(uri);
                            if (client == null) {
                                bundle = new Bundle();
                            } else {
                                bundle = client.call("initWidgetData", null, new Bundle());
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        CalendarLog.logErrorDetail("MyCalendarUtils", "getWidgetRecessAndLocalData IllegalArgumentException");
                        bundle = new Bundle();
                    } catch (RemoteException e) {
                        CalendarLog.logErrorDetail("MyCalendarUtils", "getWidgetRecessAndLocalData RemoteException");
                        bundle = new Bundle();
                    } finally {
                        // The provider client is released on every path, including both caught
                        // exceptions.
                        if (client != null) {
                            client.close();
                        }
                    }
                    // Same what as the request, sent to MonthRefreshHandler. A null from
                    // client.call travels as a null obj, which the page update skips.
                    Message result = MonthRefreshHandler.this.obtainMessage(message.what);
                    result.obj = bundle;
                    result.sendToTarget();
                }
            }
        }
    }
}
