package com.android.calendar.month;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.dispatch.DispatchRunnable;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarController2;
import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.subscription.SubscriptionEventLoader;
import com.android.calendar.util.MonthDisplayHelper;
import com.android.calendar.util.TimeUtils;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.hosex.HosexHelper;
import com.hihonor.calendar.subscription.theme.FestivalThemeConfig;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.TimeZone;

public class MonthView extends View {
    private static final TimeZone utcTimeZone;

    private int weekCount;

    private DispatchRunnable accessibilityHelper;

    private CalendarController calendarController;

    private Runnable holidayStartRunnable;

    private int viewWidth;

    private int gridLeft;

    private int viewHeight;

    private int fullHeight;

    private int firstJulianDay;

    private HosexHelper.RecommendActionListener dateSelectedListener;

    private Resources resources;

    private int displayFlags;

    private float modeAreaHeight;

    private float lunarDayHeight;

    private float dateAreaHeight;

    private float dateAreaLunarHeight;

    private MonthDateScrollListener monthDateScrollListener;

    private ActionCallback actionCallback;

    private boolean hasLunarData;

    private SelectionListener adapterCallback;

    private boolean hasHolidaysA;

    private MonthAllView.OnEventChangeListener eventChangeListener;

    private MonthViewSwitcher viewSwitcher;

    private MonthAllView.OnDateChangeListener dateChangeListener;

    private boolean hasMoved;

    private int maxEventCount;

    private float cellHeightOffset;

    private int weekRowIndex;

    private float cellPadding;

    private int todayIndex;

    private float cellHeightA;

    private Drawable backgroundDrawable;

    private Drawable animatedIconDrawable;

    private float columnWidth;

    private int selectedIndex;

    private float downY;

    private float cellHeight4;

    private CalendarController2 calendarSettings;

    private float gridBottom;

    private SubscriptionEventLoader subscriptionLoader;

    private float dragOffset;

    private MonthDisplayHelper displayHelper;

    private MotionEvent lastMotionEvent;

    private float availableHeight;

    private boolean isAnimating2;

    private float cellHeightB;

    private int[] dayHighlights;

    private ArrayList<HashSet<String>> dayEventKeys;

    private ArrayList<HashSet<String>> eventKeysA;

    private String dateFormat;

    private String freeDayLabel;

    public int viewMode;

    public int animationState;

    protected boolean isDragging;

    FullRange dayCellCallback;

    CalendarTime calendarTimezone;

    private float cellHeightC;

    private float cellSpacing;

    private int lastCell;

    private int cellInset;

    private Paint gridPaint;

    private final Paint linePaint;

    private int animationMode;

    private int alphaValue;

    private int holidayIndex;

    private int monthHeaderHeight;

    private int dayHeaderHeight;

    private boolean isScrolling;

    private boolean hasHolidaysB;

    private int rowCount;

    private int initialViewMode;

    private boolean hasTasks;

    private boolean isPendingAnimate;

    private boolean dragHandled;

    private boolean hasPendingMode;

    private int maxLines;

    private boolean canSwipe;

    private boolean isCanceledTouch;

    private final Handler handler;

    private boolean holidayAnimating;

    private boolean holidayPending;

    private Context context;

    private CalendarTime anchorDate;

    private CalendarTime anchorDate2;

    private CalendarTime holidayTime;

    private HwCustMonthView custMonthView;

    private int firstDayOfWeek;

    private HashSet dayTypeSet;

    private boolean[] dayHasEvent;

    private boolean[] isFirstDayFlags;

    private String[] dayLabels;

    private String[] weekLabels;

    private boolean[] dayHasTask;

    private boolean[] dayHasLunar;

    private boolean isLunarEnabled;

    private boolean hasHolidays;

    private GestureDetector gestureDetector;

    private boolean isRtl;

    private float alpha;

    /**
     * Recomputes every size-dependent height and the swipe and mode flags. Split-screen state is
     * read first because the curved-screen branch depends on it.
     */
    @Override
    protected final void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        isLunarEnabled = CalendarUtils.isInSplitScreenMode(context);
        viewWidth = width;
        viewHeight = height;
        hasHolidays = isLandscapeWide();
        fullHeight = viewHeight - (int) resources.getDimension(R.dimen.monthview_height_from_bottom);
        cellHeight4 = resources.getDimension(R.dimen.month_view_day_cell_height);
        computeMaxEventLines();
        if (DeviceUtils.isCurvedScreenActive()) {
            if (isLunarEnabled) {
                // In split screen the view is forced into mode 6, and the lunar and mode areas
                // take no height.
                setViewMode(6);
                lunarDayHeight = 0.0f;
                modeAreaHeight = 0.0f;
            } else {
                lunarDayHeight = resources.getDimension(R.dimen.month_view_lunar_day__height);
                modeAreaHeight = resources.getDimension(R.dimen.month_view_mode_area_height);
                // -1 means no initial mode was stored, so the current mode is kept.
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
        // True only on an expanded foldable that is shown in non-freeform multi-window.
        isCanceledTouch = ValmeBexUtil.isFoldable()
                && ValmeBexUtil.isFoldExpanded()
                && MultiWindowUtil.isNonFreeformMultiWindowContext(context);
        boolean z = true;
        // True when the context is not an Activity, or when its window mode is anything other than
        // 105.
        boolean z2 = !(context instanceof Activity)
                || ActivityManagerEx.getActivityWindowMode((Activity) context)
                        != 105;
        if (!z2 || !MultiWindowUtil.isMultiWindowPhoneContext(context)) {
            z = false;
        }
        canSwipe = z;
        // When swiping is allowed and the foldable case does not apply, mode 6 is dropped back to
        // mode 1.
        if (z
                && !isCanceledTouch
                && viewMode == 6) {
            setViewMode(1);
        }
        // Spare height per row after the day cell. For example, 1200 px over 6 rows with a 48 px
        // cell gives 152. rowCount is only 5 or 6 once setDate has run.
        availableHeight = (float) fullHeight / rowCount - cellHeight4;
        // Integer division, so a 1080 px width gives 216.
        alphaValue = width / 5;
        updateRowHeight(viewWidth);
        // This is read after updateRowHeight, so it takes whatever value that call leaves in
        // cellHeightOffset.
        cellPadding = cellHeightOffset;
    }

    /**
     * Actions 0 to 3 are DOWN, UP, MOVE and CANCEL. columnWidth and downY hold the down point.
     * gridBottom and dragOffset hold the previous point, which is used for per-move deltas.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent mEvent) {
        int action = mEvent.getAction();
        float y = mEvent.getY();
        float x = mEvent.getX();
        int pointerCount = mEvent.getPointerCount();
        boolean _hasMoved = false;
        // True for a single-finger touch. Multi-finger moves never count as a vertical drag.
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
                // Copied with obtain because the framework may reuse the event it passes in.
                lastMotionEvent = MotionEvent.obtain(mEvent);
                animationMode = 1;
                hasMoved = false;
                gd.onTouchEvent(mEvent);
                return true;
            // A mode switch deferred during the gesture is applied on release. The scroll is
            // settled only when no move took over the gesture.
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
                // A move that starts within 100 px of the left edge and goes right is left
                // unhandled. A down x of exactly 0 does not count.
                if (columnWidth2 > 0.0f
                        && columnWidth2 < 100.0f
                        && columnWidth2 - x < 0.0f) {
                    return _hasMoved;
                }
                // In mode 3 with state 7, the event list scrolls first. Only when it cannot move
                // further that way does the drag fall through to mode switching. Resetting downY
                // makes the later drag distance start from here.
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
                                eventView.scrollByDelta((int) (lastMotionEvent.getY() - y));
                                downY = y;
                                lastMotionEvent = MotionEvent.obtain(mEvent);
                                return _hasMoved;
                            }
                        } else if (eventView.canScrollVertically(-1)) {
                            eventView.scrollByDelta((int) (lastMotionEvent.getY() - y));
                            downY = y;
                            lastMotionEvent = MotionEvent.obtain(mEvent);
                            return _hasMoved;
                        }
                    }
                }
                // In PC display non-freeform multi-window mode 1, a downward drag in state 4 or 7
                // is consumed without reaching the gesture detector.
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
                    // Drag-driven mode switching is skipped in split screen, in a wide landscape
                    // layout, and when hasTasks is set.
                    if (!isLunarEnabled
                            && !hasHolidays
                            && !hasTasks) {
                        // Deltas since the previous move. The drag listener must be a
                        // ModeSwitchDragHandler, or the cast throws.
                        float f2 = x - gridBottom;
                        float f3 = y - dragOffset;
                        SelectionListener callback = adapterCallback;
                        if (callback != null) {
                            MonthAllView modeSwitchViewOf =
                                    ((ModeSwitchDragHandler) callback).monthAllView;
                            MonthAllView.getModeSwitchViewOf(modeSwitchViewOf).onDragMove(f2, f3);
                        }
                        gridBottom = x;
                        dragOffset = y;
                        float fAbs3 = Math.abs(columnWidth - x);
                        float dragVelocity = downY - y;
                        float absDragVelocity = Math.abs(dragVelocity);
                        // A vertical drag must exceed 15 px, be steeper than the horizontal
                        // travel, and use one finger. From (100,500) to (110,470), 30 px up
                        // against 10 px across qualifies.
                        boolean z2 = absDragVelocity > 15.0f && fAbs3 < absDragVelocity && isPointerZero;
                        int animationState2 = animationState;
                        if (animationState2 == 4 || animationState2 == 2 || z2) {
                            // True for a drag that pushes past the end: upward in mode 3 or
                            // downward in mode 6. Such a drag only proceeds when animationMode is
                            // 32.
                            boolean z3 = dragVelocity > 0.0f && viewMode == 3
                                    || dragVelocity < 0.0f && viewMode == 6;
                            int iAnimationMode2 = animationMode;
                            if (iAnimationMode2 != 0
                                    && (iAnimationMode2 == 32 || !z3)) {
                                // States 2 and 4 pick the handler directly. Otherwise the drag
                                // direction picks it: up goes to the offset and down goes to the
                                // scroll position.
                                if (animationState2 == 2) {
                                    updateAnimationOffset(dragVelocity);
                                } else if (animationState2 == 4) {
                                    updateScrollPosition(dragVelocity);
                                } else if (dragVelocity > 0.0f) {
                                    updateAnimationOffset(dragVelocity);
                                } else {
                                    updateScrollPosition(dragVelocity);
                                }
                            }
                        }
                        lastMotionEvent = MotionEvent.obtain(mEvent);
                    }
                }
                return true;
            // A cancel applies a pending mode switch like UP does, but never settles the scroll.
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

    /**
     * Animates horizontal scroll from endValue to currentX. On end, the (viewMode, animationState)
     * pair decides the resulting mode. Unmatched pairs only log.
     */
    public final void animateToMode(final int targetMode, float endValue, float currentX, int duration, final boolean isMoveToRightMode) {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(endValue, currentX);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
// android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator animator) {
                MonthView.setScrollX(MonthView.this, (Float) animator.getAnimatedValue());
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
                    MonthView.handleViewModeChange(monthView, targetMode, MonthView.isPressed(monthView));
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
                // State 7 is the value the move handler checks before letting the event list
                // scroll.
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
                // The invalidated flag stays set for the whole run and is cleared again in
                // onAnimationEnd.
                MonthView.setInvalidated(MonthView.this, true);
            }
        });
        alphaAnimator.setDuration(duration);
        alphaAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
        alphaAnimator.start();
    }

    public final void finishPendingSwitch() {
        // The flag is cleared before animating, so a deferred switch runs at most once.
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

    public interface SelectionListener {
    }

    /**
     * Sets the mode without animating. setDate-independent callers rely on the callback being a
     * MonthAllViewListener.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        if (this.actionCallback != null) {
            MonthAllView monthView = ((MonthAllViewListener) this.actionCallback).monthAllView;
            MonthAllView.setViewMode(monthView, viewMode);
            MonthAllView.getModeSwitchViewOf(monthView).setFirstInSwitchView(viewMode);
        }
    }

    /**
     * Week start and weekend days are reread on every call, so setting changes show on the next
     * date.
     */
    public final void setDate(CalendarTime calendarTime, boolean z) {
        this.firstDayOfWeek = CalendarUtils.getFirstDayOfWeek2(this.context);
        this.dayTypeSet = CalendarUtils.getWeekendDays(this.context);
        CalendarTime calendarTime2 = this.anchorDate;

        // With z set and a null time, only the controller and switch limit are refreshed, and the
        // grid is not rebuilt. Without z, calendarTime must be non-null.
        if (z) {
            if (calendarTime == null) {
                this.calendarController.setTime(calendarTime2.getMillis());
                restoreSwitchForbid();
                return;
            }
            this.calendarController.setTime(calendarTime.getMillis());
            setSwitchForbid(calendarTime);
        }
        // The anchor is copied before the caller's object has its hour and minute zeroed, so the
        // anchor keeps its time of day.
        calendarTime2.set(calendarTime.getTimeMillis());
        calendarTime.setHour(0);
        calendarTime.setMinute(0);
        TimeUtils.remkTime(calendarTime2);
        int year = calendarTime2.getYear();
        int month = calendarTime2.getMonth();
        int week = this.firstDayOfWeek;

        this.displayHelper = new MonthDisplayHelper(year, month, week);
        int firstDayAt0 = this.displayHelper.getDayAt(0, 0);
        CalendarTime calendarTime3 = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
        this.anchorDate2 = calendarTime3;
        // The top-left cell shows day 1 only when the month starts in the first column. Otherwise
        // that cell belongs to the previous month. A January anchor gives month -1, which
        // normalize turns into December of the year before.
        if (firstDayAt0 == 1) {
            calendarTime3.setFields(0, 0, 0, firstDayAt0, calendarTime2.getMonth(), calendarTime2.getYear());
        } else {
            calendarTime3.setFields(0, 0, 0, firstDayAt0, calendarTime2.getMonth() - 1, calendarTime2.getYear());
        }
        TimeUtils.remkTime(this.anchorDate2);
        this.anchorDate2.normalize();
        int julianDay = CalendarTime.toJulianDay(this.anchorDate2.getMillis(), this.anchorDate2.getGmtOffset());
        this.firstJulianDay = julianDay;
        // The first grid day is shifted by the helper's offset. updateHolidayDrawable and
        // scheduleTodayAnimation measure cell positions from this value.
        this.displayFlags = julianDay + this.displayHelper.getOffset();
        CalendarTime calendarTime4 = new CalendarTime(utcTimeZone);
        // Cell 35 is the first cell of a sixth row. If it still falls in the anchor's month, six
        // rows are needed.
        calendarTime4.setJulianDay(this.firstJulianDay + 35);
        calendarTime4.normalize();
        CalendarTime calendarTime5 = new CalendarTime(calendarTime2);
        if (calendarTime4.getMonth() == calendarTime5.getMonth()) {
            this.rowCount = 6;
        } else {
            this.rowCount = 5;
        }
        updateDateRangeLabel();
        loadTaskEvents();
    }

    public final void updateHolidayDrawable() {
        // All indices fall back to -1 when today is outside the grid.
        this.todayIndex = -1;
        this.selectedIndex = -1;
        this.holidayIndex = -1;
        CalendarTime timeWrapper = new CalendarTime(CalendarTime.DEFAULT_ZONE);
        timeWrapper.setJulianDay(this.displayFlags);
        CalendarTime calendarTime = this.anchorDate;
        // Weekday of the first grid day relative to the week start, wrapped into 0 to 6. For
        // example, 2 - 7 = -5 becomes 2.
        int weekOffset = (timeWrapper.getWeekDay() + 1) - this.firstDayOfWeek;
        if (weekOffset < 0) {
            weekOffset += 7;
        }
        int julianDay2 = (TimeUtils.getJulianDay(calendarTime.getMillis(), calendarTime.getGmtOffset()) + weekOffset) - this.displayFlags;
        // Cell index of the anchor date. Index 15 gives week 3.
        this.selectedIndex = julianDay2;
        this.weekCount = (julianDay2 / 7) + 1;
        CalendarTime calendarTime2 = this.holidayTime;
        int julianDay3 = TimeUtils.getJulianDay(calendarTime2.getMillis(), calendarTime2.getGmtOffset()) - this.firstJulianDay;
        // Today must lie within 42 days of the grid start. Otherwise the drawables are left as
        // they were.
        if (julianDay3 < 0 || julianDay3 > 42) {
            return;
        }
        int julianDay4 = weekOffset + (TimeUtils.getJulianDay(calendarTime2.getMillis(), calendarTime2.getGmtOffset()) - this.displayFlags);
        this.todayIndex = julianDay4;
        Pair staticPair = FestivalThemeConfig.getFestivalIcon("icon", calendarTime2, "month");
        Pair animPair = FestivalThemeConfig.getFestivalIcon("icon_anim", calendarTime2, "month");
        // A holiday cell needs a static icon. An animated icon is adopted only when none is held
        // yet, and it is dropped when the theme has no animation.
        if ((Boolean) staticPair.first && staticPair.second != null) {
            this.holidayIndex = julianDay4;
            this.backgroundDrawable = (Drawable) staticPair.second;
            if (this.animatedIconDrawable == null
                    && (Boolean) animPair.first && animPair.second != null) {
                this.animatedIconDrawable = (Drawable) animPair.second;
                // A newly adopted drawable has not started, so the running flag is cleared.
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
            MonthAllView.getModeSwitchViewOf(monthAllView).animateSwitch(animationStateType);
        }
        reportViewMode();
    }

    /**
     * In RTL, the direction is mirrored. Scrolling right moves to the previous month.
     */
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
        // Day 1 is set before normalizing, so that January 31 plus one month lands in February and
        // does not roll into March.
        newAnchorDate.setDay(1);
        newAnchorDate.normalize();

        // Validate year range
        if (newAnchorDate.getYear() < 1 || newAnchorDate.getYear() > 5000) {
            // Years outside 1 to 5000 keep the current anchor, so the page is re-shown rather than
            // moved.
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
        // Only an AnimatedImageDrawable can play, and a running animation is not restarted.
        if (!(this.animatedIconDrawable instanceof AnimatedImageDrawable)) {
            return;
        }
        AnimatedImageDrawable drawable = (AnimatedImageDrawable) this.animatedIconDrawable;
        if (holidayAnimating) {
            return;
        }

        // Any earlier pending runnable is removed, so only one is posted at a time. It fires 5 s
        // after the start.
        if (accessibilityHelper != null) {
            handler.removeCallbacks(accessibilityHelper);
        }
        holidayAnimating = true;
        accessibilityHelper = new DispatchRunnable(4, this, drawable);
        handler.postDelayed(accessibilityHelper, 5000L);

        CalendarLog.logInfoDetail("MonthView", "start holiday animation");
        drawable.start();
    }

    /**
     * The grid spans displayFlags through displayFlags + 41, which is 42 cells. The log at the end
     * is reached only when holidayTime is null or outside this span.
     */
    public final void scheduleTodayAnimation() {
        if (holidayTime != null) {
            int startJulianDay = displayFlags;

            int julianDay = holidayTime.getJulianDay();

            int endJulianDay = startJulianDay + 41;

            if (julianDay >= startJulianDay && julianDay <= endJulianDay) {
                if (animatedIconDrawable == null) {
                    // The icon has not been loaded yet, so the request is remembered in
                    // holidayPending instead of being dropped.
                    holidayPending = true;
                    return;
                }
                if (!(animatedIconDrawable instanceof AnimatedImageDrawable)) {
                    return;
                }
                if (holidayAnimating) {
                    return;
                }

                // Only one delayed start is queued at a time.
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
                        // The view may have been detached during the 100 ms delay.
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
            MonthView.tapIfNeeded(MonthView.this, motionEvent);
            return true;
        }

        /**
         * f is the horizontal velocity, and getShowEvents flips its meaning. The target month is
         * computed only to check the 1 to 5000 year range. A zero velocity does nothing.
         */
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
            MonthView.tapIfNeeded(MonthView.this, motionEvent);
            return true;
        }
    }

    /**
     * Orders events by earlier begin, then by later end (longer first), then by title ignoring
     * case, with titled events before untitled ones.
     */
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

    static final class CountryHolidayItem {
        int colorIndex;
        String title;
        String location;

        public CountryHolidayItem() {
        }
    }

    public interface MonthDateScrollListener {
    }

    public interface ActionCallback {
    }

    /**
     * Keeps only the selected week's row. For week 3 that is cells 14 to 20 and row index 2.
     */
    public class CurrentMonthFilter implements CellPolicy {
        public CurrentMonthFilter() {
        }

        @Override
        public final boolean isEnabled() {
            return false;
        }

        @Override
        public final boolean isLeadingAligned() {
            return true;
        }

        @Override
        public final boolean isCellOutside(int index) {
            // The week number is 1-based, while cell and row indices are 0-based.
            return (MonthView.getSelectedWeek(MonthView.this) - 1) * 7 > index || index >= MonthView.getSelectedWeek(MonthView.this) * 7;
        }

        @Override
        public final boolean isRowOutside(int index) {
            return MonthView.getSelectedWeek(MonthView.this) != index + 1;
        }
    }

    /**
     * Tells which rows and cells of the month grid fall outside the drawn range.
     */
    public interface CellPolicy {

        boolean isEnabled();

        boolean isLeadingAligned();

        boolean isCellOutside(int index);

        boolean isRowOutside(int index);
    }

    /**
     * Keeps everything up to the end of the selected week. For week 3 that is cells 0 to 20 and
     * rows 0 to 2.
     */
    public class FullRange implements CellPolicy {
        public FullRange() {
        }
        @Override
        public final boolean isEnabled() {
            return true;
        }
        @Override
        public final boolean isLeadingAligned() {
            return false;
        }
        @Override
        public final boolean isCellOutside(int index) {
            return MonthView.getSelectedWeek(MonthView.this) * 7 <= index;
        }
        @Override
        public final boolean isRowOutside(int index) {
            return MonthView.getSelectedWeek(MonthView.this) <= index;
        }
    }
}
