package com.android.calendar.day;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewSwitcher;

import androidx.core.view.ViewCompat;

import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.DayView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;

import java.util.ArrayList;

/**
 * The week strip above the day and week pages: seven day numbers, the selected one on a circle.
 * A tap selects that day, a horizontal swipe flips the strip to the next or previous week. Two
 * of these live in the fragment's header switcher.
 */
public class HeaderNumberView extends View {
    private static final long GO_TO = 32L;
    private static final int DAYS_PER_WEEK = 7;
    private static final long SELECT_DURATION = 200L;
    private static final long HOLIDAY_ANIMATION_DELAY = 300L;

    private final Activity activity;
    private final ViewSwitcher headerSwitcher;
    private final CalendarController controller;
    private DayViewSwitcher dayViewSwitcher;

    /** The first day shown (the week start) and the selected day. */
    private final CalendarTime firstDay = new CalendarTime();
    private final CalendarTime selectedDay = new CalendarTime();
    private int weekStartDay;

    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int viewHeight;
    private final float circleRadius;
    private final int circleColor;

    /** Horizontal shift of the circle while it moves to another day, in day cells. */
    private float animatedOffset;
    /** Horizontal shift of the whole strip while it follows a finger. */
    private float scrollOffset;
    private boolean highlighted;
    private boolean selectionFixed;
    private float holidayAlpha = 1f;
    private ValueAnimator holidayAnimator;

    private AnimatorSet animatorSet = new AnimatorSet();
    private final ArrayList<Animator> animators = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private final boolean accessibilityEnabled;
    private HeaderScrollListener accessibilityHelper;

    private final Runnable holidayRunnable = this::playHolidayAnimation;

    public HeaderNumberView(Activity activity, ViewSwitcher headerSwitcher, CalendarController controller) {
        super(activity);
        this.activity = activity;
        this.headerSwitcher = headerSwitcher;
        this.controller = controller;
        boolean isPad = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        viewHeight = getResources().getDimensionPixelSize(isPad
                ? R.dimen.day_header_height_pad : R.dimen.day_header_height_phone);
        circleRadius = Math.min(getResources().getDimension(R.dimen.selected_day_circle_width), viewHeight) / 2f;
        float density = getResources().getDisplayMetrics().scaledDensity;
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextSize(16 * density);
        circleColor = getResources().getColor(R.color.header_num_circle_color, null);
        circlePaint.setColor(circleColor);
        refreshWeekStart();
        long millis = controller != null ? controller.getTime() : System.currentTimeMillis();
        selectedDay.set(millis);
        rebaseWeek();
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                selectDayAt(HeaderNumberView.this, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollOffset -= distanceX;
                invalidate();
                return true;
            }
        });
        AccessibilityManager manager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        accessibilityEnabled = manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
        if (accessibilityEnabled) {
            accessibilityHelper = new HeaderScrollListener(this, this);
            ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
            setFocusable(true);
        }
    }

    /**
     * Empty hooks for the fragment that hosts the header.
     */
    public interface HeaderGestureListener {
    }

    public void setDayViewSwitcher(DayViewSwitcher switcher) {
        dayViewSwitcher = switcher;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    /** Reads the first day of the week from the settings again. */
    public void refreshWeekStart() {
        // CalendarUtils answers 1 for Sunday; CalendarTime counts Sunday as 0.
        weekStartDay = (CalendarUtils.getFirstDayOfWeek(getContext()) - 1 + DAYS_PER_WEEK) % DAYS_PER_WEEK;
        rebaseWeek();
    }

    public void startHolidayAnimationWithDelay() {
        removeCallbacks(holidayRunnable);
        postDelayed(holidayRunnable, HOLIDAY_ANIMATION_DELAY);
    }

    public void stopHolidayAnimation() {
        removeCallbacks(holidayRunnable);
        if (holidayAnimator != null) {
            holidayAnimator.cancel();
            holidayAnimator = null;
        }
        holidayAlpha = 1f;
        invalidate();
    }

    private void playHolidayAnimation() {
        stopHolidayAnimation();
        holidayAnimator = ValueAnimator.ofFloat(0f, 1f);
        holidayAnimator.setDuration(SELECT_DURATION * 2);
        holidayAnimator.addUpdateListener(animation -> {
            holidayAlpha = (Float) animation.getAnimatedValue();
            invalidate();
        });
        holidayAnimator.start();
    }

    /** Marks the day selected and moves the pages there. */
    public void setSelectedDay(CalendarTime day) {
        if (day == null) {
            return;
        }
        selectedDay.set(day);
        selectedDay.normalize();
        rebaseWeek();
        invalidate();
        if (controller != null) {
            CalendarTime target = new CalendarTime();
            target.set(day);
            controller.sendEvent(this, GO_TO, target, target, target, -1L, 0, 0L);
        }
    }

    /**
     * Takes the selected day from the shown day page; with sendEvent set, or when the day is not
     * on the page, the pages are moved to the header's day instead.
     */
    public void updateCalendarSelection(boolean sendEvent) {
        DayView dayView = currentDayView();
        if (!sendEvent && dayView != null) {
            CalendarTime pageDay = dayView.getSelectedTime();
            if (pageDay.getJulianDay() == selectedDay.getJulianDay()) {
                return;
            }
        }
        setSelectedDay(selectedDay);
    }

    private DayView currentDayView() {
        if (dayViewSwitcher != null && dayViewSwitcher.getCurrentView() instanceof DayView) {
            return (DayView) dayViewSwitcher.getCurrentView();
        }
        return null;
    }

    private void rebaseWeek() {
        firstDay.set(selectedDay);
        firstDay.setHour(0);
        firstDay.setMinute(0);
        firstDay.setSecond(0);
        int diff = (selectedDay.getWeekDay() - weekStartDay + DAYS_PER_WEEK) % DAYS_PER_WEEK;
        firstDay.setMonthDay(firstDay.getMonthDay() - diff);
        firstDay.normalize();
    }

    private int selectedIndex() {
        return selectedDay.getJulianDay() - firstDay.getJulianDay();
    }

    /** The days' columns stand beside the day view's time axis, as the weekday labels above do. */
    private float cellWidth() {
        return (getWidth() - timeAxisWidth()) / (float) DAYS_PER_WEEK;
    }

    private int timeAxisWidth() {
        return CalendarUtils.getTimeAxisWidth(getResources(),
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, getContext());
    }

    private float columnsStart() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL ? 0f : timeAxisWidth();
    }

    /** The column of x, counted from the week start (mirrored in right-to-left layouts). */
    private int columnAt(float x) {
        int column = (int) ((x - columnsStart()) / Math.max(1f, cellWidth()));
        column = Math.max(0, Math.min(DAYS_PER_WEEK - 1, column));
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL ? DAYS_PER_WEEK - 1 - column : column;
    }

    private float columnCenter(float index) {
        float column = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? DAYS_PER_WEEK - 1 - index : index;
        return columnsStart() + (column + 0.5f) * cellWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        followDayPage();
        if (accessibilityEnabled && accessibilityHelper != null) {
            accessibilityHelper.clearItems();
        }
        canvas.save();
        canvas.translate(scrollOffset, 0);
        int height = getHeight() > 0 ? getHeight() : viewHeight;
        float centerY = height / 2f;
        int index = selectedIndex();
        if (index >= 0 && index < DAYS_PER_WEEK) {
            circlePaint.setAlpha((int) ((highlighted ? 0.6f : 1f) * holidayAlpha * 255));
            canvas.drawCircle(columnCenter(index - animatedOffset), centerY, circleRadius * 0.8f, circlePaint);
        }
        CalendarTime day = new CalendarTime();
        day.set(firstDay);
        int todayJulian = CalendarTime.getJulianDay(System.currentTimeMillis(), day.getGmtOffset());
        for (int i = 0; i < DAYS_PER_WEEK; i++) {
            float x = columnCenter(i);
            boolean selected = i == index && animatedOffset == 0f;
            numberPaint.setColor(selected ? 0xFFFFFFFF
                    : day.getJulianDay() == todayJulian ? circleColor : 0xE6000000);
            numberPaint.setFakeBoldText(selected);
            canvas.drawText(String.valueOf(day.getMonthDay()), x, centerY + numberPaint.getTextSize() / 3f, numberPaint);
            if (accessibilityEnabled && accessibilityHelper != null) {
                int left = (int) (x - cellWidth() / 2);
                accessibilityHelper.addItem(left, 0, (int) (left + cellWidth()), height,
                        DateUtils.formatDateTime(getContext(), day.toMillis(), DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_SHOW_WEEKDAY));
            }
            day.setMonthDay(day.getMonthDay() + 1);
            day.normalize();
        }
        canvas.restore();
    }

    /** Keeps the header on the day the shown page selects, unless an animation owns it. */
    private void followDayPage() {
        DayView dayView = currentDayView();
        if (dayView == null || selectionFixed || animatorSet.isRunning()) {
            return;
        }
        CalendarTime pageDay = dayView.getSelectedTime();
        if (pageDay.getJulianDay() != selectedDay.getJulianDay()) {
            selectedDay.set(pageDay);
            rebaseWeek();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (Math.abs(scrollOffset) > getWidth() / 4f && getWidth() > 0) {
                // Dragging the strip to the left shows the next week.
                flipWeek(scrollOffset < 0 ^ getLayoutDirection() == LAYOUT_DIRECTION_RTL);
            } else {
                resetScrollOffset(this);
                invalidate();
            }
        }
        return handled || super.onTouchEvent(event);
    }

    /** Shows the next or previous week in the other header of the switcher. */
    private void flipWeek(boolean forward) {
        scrollOffset = 0f;
        View next = headerSwitcher != null ? headerSwitcher.getNextView() : null;
        if (!(next instanceof HeaderNumberView)) {
            CalendarTime day = new CalendarTime();
            day.set(selectedDay);
            day.setMonthDay(day.getMonthDay() + (forward ? DAYS_PER_WEEK : -DAYS_PER_WEEK));
            day.normalize();
            setSelectedDay(day);
            return;
        }
        HeaderNumberView nextView = (HeaderNumberView) next;
        nextView.selectedDay.set(selectedDay);
        nextView.selectedDay.setMonthDay(selectedDay.getMonthDay() + (forward ? DAYS_PER_WEEK : -DAYS_PER_WEEK));
        nextView.selectedDay.normalize();
        nextView.weekStartDay = weekStartDay;
        nextView.rebaseWeek();
        nextView.selectionFixed = true;
        Animation in = AnimationUtils.loadAnimation(getContext(), forward ? R.anim.slide_left_in : R.anim.slide_right_in);
        Animation out = AnimationUtils.loadAnimation(getContext(), forward ? R.anim.slide_left_out : R.anim.slide_right_out);
        in.setAnimationListener(new HeaderFlipListener(this, true));
        headerSwitcher.setInAnimation(in);
        headerSwitcher.setOutAnimation(out);
        headerSwitcher.showNext();
        invalidate();
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        if (accessibilityEnabled && accessibilityHelper != null && accessibilityHelper.dispatchHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (accessibilityEnabled && accessibilityHelper != null && accessibilityHelper.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), viewHeight);
    }

    // ---------------------------------------------------------------- used by the listeners

    /** Selects the day under (x, y): the circle slides there, then the pages follow. */
    static void selectDayAt(HeaderNumberView view, float x, float y) {
        if (view.selectionFixed || view.getWidth() <= 0) {
            return;
        }
        int column = columnOf(view, x - view.scrollOffset);
        int from = view.selectedIndex();
        if (column == from) {
            return;
        }
        CalendarTime day = new CalendarTime();
        day.set(view.firstDay);
        day.setMonthDay(day.getMonthDay() + column);
        day.setHour(view.selectedDay.getHour());
        day.setMinute(view.selectedDay.getMinute());
        day.normalize();
        clearAnimators(view);
        // The circle starts at the old column: the offset runs from (column - from) to 0 once the
        // selection has moved.
        ValueAnimator move = ValueAnimator.ofFloat(0f, from - column);
        move.setDuration(SELECT_DURATION);
        move.addUpdateListener(new HeaderValueUpdateListener(view));
        move.addListener(new DayChangeAnimatorListener(view, day));
        view.animators.add(move);
        view.animatorSet = new AnimatorSet();
        view.animatorSet.playTogether(view.animators);
        view.animatorSet.addListener(new HeaderAnimatorAdapter(view));
        view.animatorSet.start();
    }

    private static int columnOf(HeaderNumberView view, float x) {
        return view.columnAt(x);
    }

    /** Second stage: the selection jumps to the day and the circle settles there. */
    static void animateSelectDay(HeaderNumberView view, CalendarTime day) {
        view.animatedOffset = 0f;
        ValueAnimator settle = ValueAnimator.ofFloat(0f, 1f);
        settle.setDuration(SELECT_DURATION / 2);
        settle.addUpdateListener(new InvalidateUpdateListener(view));
        settle.addListener(new SelectedDayAnimatorListener(view, day));
        settle.start();
    }

    static void setSelectionFixed(HeaderNumberView view, boolean fixed) {
        view.selectionFixed = fixed;
    }

    static void setHighlighted(HeaderNumberView view, boolean highlighted) {
        view.highlighted = highlighted;
    }

    static void clearAnimators(HeaderNumberView view) {
        view.animators.clear();
    }

    static AnimatorSet getAnimatorSet(HeaderNumberView view) {
        return view.animatorSet;
    }

    static void setAnimatedOffset(HeaderNumberView view, float offset) {
        // Drawn at (selected column - offset): runs from the old column to the new one.
        view.animatedOffset = offset;
    }

    static ViewSwitcher getHeaderSwitcher(HeaderNumberView view) {
        return view.headerSwitcher;
    }

    static void resetScrollOffset(HeaderNumberView view) {
        view.scrollOffset = 0f;
        view.selectionFixed = false;
    }
}
