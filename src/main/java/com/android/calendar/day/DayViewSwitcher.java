/*
 * Draws a floating copy of the selected event over the current DayView child and turns touch
 * gestures on it into new times and days. setSelectEvent fills selectedEvent. On ACTION_DOWN,
 * dispatchTouchEvent hit-tests the top handle, the bottom handle and the event body to pick
 * touchMode. The GestureDetector's onScroll then calls dragSelectedEvent, which moves the
 * rectangle, updates DayView's drag time and queues auto-scroll (ContinueScrollRunnable) or day
 * switching (EditModeRunnable) on the shared handler. On ACTION_UP, commitDrag turns the pixel
 * position into quarter-hour minutes and millis. handler is only set in onAttachedToWindow, so
 * scheduling and cancelling need the view to be attached first.
 */
package com.android.calendar.day;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract.Attendees;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewSwitcher;

import androidx.core.graphics.ColorUtils;
import app.log.ActionDispatcher;
import com.android.calendar.CalendarUtils;
import com.android.calendar.DayView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.AccountColorUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;

/**
 * View switcher for events.
 */
public class DayViewSwitcher extends ViewSwitcher {
    private static final String TAG = "DayViewSwitcher";

    /**
     * Values of touchMode. TOUCH_NONE means no gesture is active. TOUCH_HANDLE marks a gesture
     * that is handed to the children unchanged, so its moves and its ACTION_UP do not edit the
     * event.
     */
    private static final int TOUCH_NONE = 0;

    private static final int TOUCH_HANDLE = 1;

    /**
     * Mode for dragging the top handle: only the top edge, and so the start time, moves.
     */
    private static final int TOUCH_DRAG_AND_DROP = 16;

    /**
     * Mode for moving the whole event: it keeps its duration and may change column (day).
     */
    private static final int TOUCH_DRAG = 48;

    /**
     * Mode for dragging the bottom handle: only the bottom edge, and so the end time, moves.
     */
    private static final int TOUCH_STRETCH_BOTTOM = 32;

    /**
     * The what codes let hasMessages and removeMessages find queued edit-mode and scroll work.
     */
    private static final int MESSAGE_EDIT_MODE_WHAT = 111;

    private static final int MESSAGE_DRAG_WHAT = 222;

    /**
     * Extra hit tolerance around a handle, in dp here and converted to pixels in the constructor.
     */
    private int touchSlopY = 2;

    private int touchSlopX = 10;

    /**
     * Minimum text area width in pixels (after density scaling); below it dispatchDraw skips the
     * title text.
     */
    private int minTextWidth = 13;

    /**
     * Handle size in pixels. The card is drawn inset by half of it so the round handles can sit on
     * the top and bottom edges.
     */
    private int dragPointSize = 0;

    private int verticalPadding = 0;

    private int paddingStart = 0;

    private int paddingEnd = 0;

    /**
     * Smallest pixel height enforced when the event is placed again after ACTION_UP.
     */
    private int minEventHeight = 0;

    private int touchMode = 0;

    /**
     * Reassigned on each draw to the resolved event colour; it tints the edit icon and strokes the
     * handle rings.
     */
    private int ringColor;

    private int shadowColor;

    private float shadowDy;

    /**
     * Y of the first timed cell, read from DayView on each touch. Touches above it pass through,
     * and drags clamp top and bottom to it.
     */
    private int topBoundary = 0;

    /**
     * Null until onAttachedToWindow; every scheduling and cancelling method dereferences it.
     */
    private Handler handler;

    /**
     * Pixels scrolled per ContinueScrollRunnable step. Negative scrolls up and positive scrolls
     * down; canKeepScrolling reads the sign.
     */
    private float scrollSpeed = 0.0f;

    /**
     * Direction for EditModeRunnable. It is set true when the event is dragged past the right edge
     * and false past the left edge.
     */
    private boolean goingForward = false;

    private boolean useRtl = false;

    /**
     * Set during dispatchDraw. When true, no handles are drawn and ACTION_DOWN does not test the
     * handles, so a touch can only pick the body or pass through.
     */
    private boolean isTask;

    private Paint eventPaint = new Paint();

    private Paint textPaint = new Paint();

    /**
     * Created here with Event.newInstance and filled from the caller's event through copyTo. All
     * drag code mutates this instance.
     */
    private Event selectedEvent = null;

    private EditModeRunnable editModeRunnable;

    private ContinueScrollRunnable continueScrollRunnable;

    /**
     * Template messages. Only their what codes are used to test for and remove queued work; each
     * is reset to null when cancelled.
     */
    private Message pendingEditMessage;

    private Message pendingScrollMessage;

    /**
     * Must be non-null for dispatchDraw to draw anything; it is then rebuilt from DayView on every
     * draw.
     */
    private StaticLayout eventLayout = null;

    private Drawable editIcon = null;

    /**
     * Scratch rectangle, allocated on first draw and reused in turn for the clip, the card, the
     * text area and each handle square.
     */
    private Rect clipRect = null;

    private RectF roundRect = new RectF();

    private GestureDetector gestureDetector = null;

    /**
     * Used both for the card's corner radius and as the blur radius of its shadow.
     */
    private int roundRectRadius = 12;

    private Paint circlePaint = new Paint();

    /**
     * DayViewSwitcher.
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public DayViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        float density = res.getDisplayMetrics().density;
        // Converts the dp defaults to pixels. For example, at density 3, touchSlopX 10 becomes 30
        // and minTextWidth 13 becomes 39.
        if (density != 1) {
            minTextWidth = (int) (minTextWidth * density);
            touchSlopY = (int) (touchSlopY * density);
            touchSlopX = (int) (touchSlopX * density);
        }
        dragPointSize = (int) res.getDimension(R.dimen.dayview_drag_point);
        editIcon = res.getDrawable(R.drawable.ic_event_editor);
        editIcon.setTint(getResources().getColor(
                R.color.magic_theme_color, getContext().getTheme()));

        res.getDimension(R.dimen.image_margin_in_dayview);
        paddingStart = (int) res.getDimension(R.dimen.magic_dimens_element_horizontal_xsmall);
        paddingEnd = paddingStart;
        verticalPadding = (int) res.getDimension(R.dimen.magic_dimens_element_vertical_xsmall);

        // The cast binds before the division, so a dimension of 50.7 becomes 50 and then 12 by
        // integer division.
        minEventHeight = (int) res.getDimension(R.dimen.event_min_height) / 4;

        ScrollGestureListener gestureListener = new ScrollGestureListener();
        gestureDetector = new GestureDetector(context, gestureListener);
        // Only onScroll is used, so long-press detection is turned off and a held finger is not
        // reported as a long press.
        gestureDetector.setIsLongpressEnabled(false);
        continueScrollRunnable = new ContinueScrollRunnable();
        editModeRunnable = new EditModeRunnable();
        useRtl = CalendarHelper2.isRtlLanguage();

        shadowDy = res.getDimension(R.dimen.dimen_3dp);
        // The shadow is black with alpha 38 of 255.
        shadowColor = ColorUtils.setAlphaComponent(Color.BLACK, 38);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(getContext().getResources()
                .getDimension(R.dimen.dimen_1dp));
        ringColor = getContext().getResources().getColor(R.color.header_num_circle_color);
    }

    /**
     * The handle is centred horizontally on the event, dragPointSize wide, widened by touchSlopX
     * on each side and by touchSlopY above top and below bottom. For example, with left 100, right
     * 300, size 40 and slopX 30, the handle spans 180..220 and a touch at x 150..250 counts. In PC
     * display mode the touch is shifted by the right padding and the event margin, matching the
     * translate in dispatchDraw.
     */
    private boolean isTouchInHandle(float top, float bottom, float x, float y) {

        int margin = getResources().getDimensionPixelSize(R.dimen.margin_all_event_space);
        int padding = getPaddingRight();
        float dragPointLeft = (selectedEvent.left + selectedEvent.right - dragPointSize) / 2.0f;
        float dragPointRight = dragPointLeft + dragPointSize;
        boolean  isPcDisplayMode = DeviceUtils.isPcDisplayMode();
        if (isPcDisplayMode) {
            return dragPointLeft - touchSlopX <= x - padding &&
                    dragPointRight + touchSlopX >= x - padding &&
                    top - touchSlopY <= y - margin &&
                    bottom + touchSlopY >= y - margin;
        } else {
            return dragPointLeft - touchSlopX <= x && dragPointRight + touchSlopX >= x &&
                    top - touchSlopY <= y && bottom + touchSlopY >= y;
        }
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        // The children are drawn first so that the selected card and its handles are painted on
        // top of the day grid.
        super.dispatchDraw(canvas);

        if (selectedEvent == null || eventLayout == null) {
            return;
        }

        int selectedEventType = 2;

        // Rows above this height belong to the header, and the card must not be drawn over them.
        int viewTop = ((DayView) getCurrentView()).getFirstCellHeight();

        // Skips drawing when the card, including half a handle on each end, lies wholly below the
        // view or wholly above the header line.
        if (selectedEvent == null
                || selectedEvent.top - dragPointSize / 2.0f > getHeight()
                || selectedEvent.bottom + dragPointSize / 2.0f < viewTop) {
            return;
        }

        if (clipRect == null) {
            clipRect = new Rect();
        }

        int restoreCount = canvas.save();

        // Moves the origin to half a handle above and left of the event, so the handle circles at
        // the edges fall inside the clip.
        if (DeviceUtils.isPcDisplayMode()) {
            int margin = getResources().getDimensionPixelSize(R.dimen.margin_all_event_space);
            int padding = getPaddingRight();
            canvas.translate(selectedEvent.left - dragPointSize / 2.0f + padding,
                    selectedEvent.top - dragPointSize / 2.0f + margin);
        } else {
            canvas.translate(selectedEvent.left - dragPointSize / 2.0f,
                    selectedEvent.top - dragPointSize / 2.0f);
        }

        clipRect.left = 0;
        clipRect.right = (int) (selectedEvent.right - selectedEvent.left + dragPointSize);
        // Clips off the header in local coordinates. For example, with viewTop 200, event top 150
        // and size 40, clip top is 200 - 150 + 20 = 70, which maps back to canvas y 150 - 20 + 70
        // = 200.
        clipRect.top = (int) (viewTop - selectedEvent.top + dragPointSize / 2.0f);
        clipRect.bottom = (int) (selectedEvent.bottom - selectedEvent.top + dragPointSize);
        canvas.clipRect(clipRect);

        // The colour is resolved with type 2, and the ring and the edit icon then follow it.
        int eventColor = AccountColorUtils.resolveBgColor(getContext(),
                selectedEventType, selectedEvent.color, selectedEvent);
        ringColor = eventColor;
        editIcon.setTint(ringColor);
        int responseMode = selectedEvent.selfAttendeeStatus;
        switch (responseMode) {
            case Attendees.ATTENDEE_STATUS_DECLINED:
                // Declined events are drawn with the adjusted brightness colour.
                eventColor = CalendarUtils.adjustColorBrightness(eventColor);
                eventPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;

            case Attendees.ATTENDEE_STATUS_INVITED:
                CalendarLog.logInfo(TAG, "ATTENDEE_STATUS_INVITED");
                break;

            default:
                eventPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
        }
        eventPaint.setAntiAlias(true);
        eventPaint.setColor(eventColor);
        eventPaint.setStyle(Paint.Style.FILL);
        eventPaint.setStrokeWidth(2.0f);
        eventPaint.setAlpha(255);

        Paint p = textPaint;
        p.setTextAlign(Paint.Align.LEFT);
        p.setAntiAlias(true);

        int editEventRectOffset = getResources().getInteger(R.integer.edit_event_rect_offset);
        // The card rectangle is inset by half a handle and widened on the right by the
        // edit_event_rect_offset resource.
        clipRect.left = clipRect.top = dragPointSize / 2;
        clipRect.right = (int) (selectedEvent.right - selectedEvent.left + dragPointSize / 2.0f)
                + editEventRectOffset;
        clipRect.bottom = (int) (selectedEvent.bottom - selectedEvent.top + dragPointSize / 2.0f);

        RectF rectf = roundRect;
        rectf.set(clipRect);
        eventPaint.setShadowLayer(roundRectRadius, 0f, shadowDy, shadowColor);
        canvas.drawRoundRect(rectf, roundRectRadius, roundRectRadius, eventPaint);

        // The text area shrinks by 1 px on each side, then by DayView's text padding, computed
        // from the current height.
        clipRect.top += 1;
        clipRect.bottom -= 1;
        clipRect.left += 1;
        clipRect.right -= 1;
        DayView dayView = (DayView) getCurrentView();
        int height = clipRect.bottom - clipRect.top;
        if (height > 0) {
            clipRect.top += dayView.getTextPadding(height, verticalPadding);
            clipRect.bottom -= dayView.getTextPadding(clipRect.bottom - clipRect.top , 0);
        }

        int width = clipRect.right - clipRect.left;
        // Horizontal padding is applied only when the width leaves room for it, so narrow cards
        // keep their full width.
        if (width > paddingStart + paddingEnd) {
            clipRect.left += paddingStart;
            clipRect.right -= paddingEnd;
        }

        DayView dayview = ((DayView) getCurrentView());
        dayview.setupTextPaint(p, clipRect, selectedEvent.drawAsAllday());
        eventLayout = dayview.createEventLayout(selectedEvent, true, p, clipRect, false);
        StaticLayout staticLayout = eventLayout;
        height = clipRect.bottom - clipRect.top;
        width = clipRect.right - clipRect.left;
        if (staticLayout != null && width >= minTextWidth) {
            // The title is drawn at alpha 217 of 255.
            staticLayout.getPaint().setAlpha(217);

            int lineCount = staticLayout.getLineCount();
            int totalLineHeight = 0;

            // Finds the bottom of the last whole line that fits. For example, line bottoms 20, 40
            // and 60 with height 50 give 40, and the third line is cut.
            for (int i = 0; i < lineCount; i++) {
                int lineHeight = staticLayout.getLineBottom(i);
                if (lineHeight <= height) {
                    totalLineHeight = lineHeight;
                } else {
                    break;
                }
            }

            // Zero means not even the first line fits, so no text is drawn.
            if (totalLineHeight != 0) {
                int savedCount = canvas.save();
                canvas.translate(clipRect.left, clipRect.top);
                clipRect.left = 0;
                clipRect.right = width;
                clipRect.top = 0;
                clipRect.bottom = totalLineHeight - 2;
                canvas.clipRect(clipRect);
                staticLayout.draw(canvas);
                canvas.restoreToCount(savedCount);
            }
        }

        // Only non-task events get resize handles. This value also gates the handle tests in the
        // next ACTION_DOWN.
        isTask = selectedEvent.isTaskEvent();
        if (!isTask) {
            clipRect.top = 0;
            // Each handle square starts at half the event width in local coordinates. After the
            // half-handle translate, its centre lands on the event's horizontal centre and on the
            // top edge, matching isTouchInHandle.
            clipRect.left = (int) (selectedEvent.right - selectedEvent.left) / 2;
            clipRect.right =  clipRect.left + (int) dragPointSize;
            clipRect.bottom =  (int) dragPointSize;
            // Each handle is a white disc slightly smaller than a third of the handle size, with a
            // ring of the event colour stroked at the full radius.
            float radius1 = dragPointSize / 3.0f;
            circlePaint.setColor(Color.WHITE);
            circlePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle((clipRect.left + clipRect.right) / 2.0f,
                    (clipRect.top + clipRect.bottom) / 2.0f, radius1 - 2.0f, circlePaint);

            circlePaint.setColor(ringColor);
            circlePaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle((clipRect.left + clipRect.right) / 2.0f,
                    (clipRect.top + clipRect.bottom) / 2.0f, radius1, circlePaint);

            // The second handle is the same shape, centred on the event's bottom edge.
            clipRect.top = (int)(selectedEvent.bottom - selectedEvent.top);
            clipRect.left = (int) (selectedEvent.right - selectedEvent.left) / 2;
            clipRect.right =  clipRect.left + (int) dragPointSize;
            clipRect.bottom =  clipRect.top + (int) dragPointSize;
            circlePaint.setColor(Color.WHITE);
            circlePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle((clipRect.left + clipRect.right)/ 2.0f,
                    (clipRect.top + clipRect.bottom) / 2.0f, radius1 - 1.0f, circlePaint);
            circlePaint.setColor(ringColor);
            circlePaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle((clipRect.left + clipRect.right) / 2.0f,
                    (clipRect.top + clipRect.bottom) / 2.0f, radius1, circlePaint);
        }
        // Undoes both the translate and every clip made since the save.
        canvas.restoreToCount(restoreCount);
    }

    /** {@inheritDoc} */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        DayView dayView = (DayView) getCurrentView();
        // Any child that is not a DayView gets default handling.
        if (dayView == null) {
            return super.dispatchTouchEvent(ev);
        }
        // The detector sees every event, even with no selection, so its down and scroll state stay
        // consistent. Its onScroll acts only for a selected event in a moving mode.
        gestureDetector.onTouchEvent(ev);
        if (selectedEvent == null) {
            return super.dispatchTouchEvent(ev);
        }

        topBoundary = dayView.getFirstCellHeight();

        float x = ev.getX();
        float y = ev.getY();

        int action = ev.getAction();
        CalendarLog.logInfo(TAG, action + "" + " event.getPointerCount() = "
                + ev.getPointerCount());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touches on the header area pass through to the children.
                if (topBoundary >= y) {
                    return super.dispatchTouchEvent(ev);
                }

                // A gesture is already in progress, so a second ACTION_DOWN does not change the
                // mode.
                if (touchMode != TOUCH_NONE) {
                    return super.dispatchTouchEvent(ev);
                }
                // Checks in order: top handle, then bottom handle, then the event body; anything
                // else is handed to the children. The modes that edit the event return true so the
                // children do not also scroll.
                if (isTouchInHandle(selectedEvent.top - dragPointSize / 2.0f,
                        selectedEvent.top + dragPointSize / 2.0f, x, y) && !isTask) {
                    touchMode = TOUCH_DRAG_AND_DROP;
                } else if (isTouchInHandle(selectedEvent.bottom - dragPointSize / 2.0f,
                        selectedEvent.bottom + dragPointSize / 2.0f, x, y) && !isTask) {
                    touchMode = TOUCH_STRETCH_BOTTOM;
                } else if (isTouchInHandle(selectedEvent.top - dragPointSize / 2.0f,
                        selectedEvent.top + dragPointSize / 2.0f, x, y) && !isTask) {
                    // top edge touch
                    touchMode = TOUCH_HANDLE;
                    return super.dispatchTouchEvent(ev);
                } else if (isTouchInHandle(selectedEvent.bottom - dragPointSize / 2.0f,
                        selectedEvent.bottom + dragPointSize / 2.0f, x, y) && !isTask) {
                    // bottom edge touch
                    touchMode = TOUCH_HANDLE;
                    return super.dispatchTouchEvent(ev);
                } else if (selectedEvent.left <= x && selectedEvent.right >= x &&
                        selectedEvent.top <= y && selectedEvent.bottom >= y){
                    touchMode = TOUCH_DRAG;
                } else {
                    touchMode = TOUCH_HANDLE;
                    return super.dispatchTouchEvent(ev);
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                // Moves in an editing mode are consumed here; the movement itself comes through
                // onScroll to dragSelectedEvent.
                if (touchMode == TOUCH_HANDLE || touchMode == TOUCH_NONE) {
                    return super.dispatchTouchEvent(ev);
                }
                return true;

            case MotionEvent.ACTION_UP:
                // Queued scrolling and day switching stop before the result is committed. The mode
                // is saved and then cleared so the next ACTION_DOWN starts fresh.
                cancelScrollCallbacks();
                cancelEditCallbacks();
                int touchMode1 = touchMode;
                touchMode = TOUCH_NONE;
                if (selectedEvent != null && touchMode1 != TOUCH_HANDLE &&
                        touchMode1 != TOUCH_NONE) {
                    commitDrag(dayView, touchMode1);
                    int originStartDay = selectedEvent.startDay;

                    // After commitDrag, the new start day is checked through CalendarTime.getDiff.
                    // Outside 1..5000, the original times are restored and the event is marked
                    // unchanged.
                    CalendarTime ct = new CalendarTime(
                            CalendarUtils.getTimeZoneId(getContext(), null));
                    ct.setJulianDay(originStartDay);
                    ct.normalize();
                    if (ct.getDiff() < 1 || ct.getDiff() > 5000) {
                        restoreOriginalEvent();
                        selectedEvent.isChanged = false;
                    }

                    // The rectangle is placed again from the committed times, so it snaps to the
                    // quarter-hour row it was rounded to.
                    selectedEvent.top = dayView.getYFromTime(selectedEvent.startTime) - 1;
                    selectedEvent.bottom = dayView.getYFromTime(selectedEvent.endTime) - 1;

                    // Enforces the minimum height. If that pushes the bottom past the view, the
                    // event is shifted up to fit.
                    if (selectedEvent.bottom < selectedEvent.top + minEventHeight) {
                        selectedEvent.bottom = selectedEvent.top + minEventHeight;
                        if (selectedEvent.bottom >= getHeight()) {
                            selectedEvent.bottom = getHeight();
                            selectedEvent.top = selectedEvent.bottom - minEventHeight;
                        }
                    }
                    // Only a whole-event drag can change the column. In RTL, columns run right to
                    // left, so the right edge comes from the previous day's left position.
                    if (touchMode1 == TOUCH_DRAG) {
                        if (useRtl) {
                            selectedEvent.left = dayView.computeDayLeftPositionRtl(selectedEvent.startDay) + 1;
                            selectedEvent.right = dayView.computeDayLeftPositionRtl(selectedEvent.startDay - 1) - 1;
                        } else {
                            selectedEvent.left = dayView.computeDayLeftPosition(selectedEvent.startDay) + 1;
                            selectedEvent.right = dayView.computeDayLeftPosition(selectedEvent.startDay + 1) - 1;
                        }
                    }
                    // Ends the drag readout: moves pass the snapped minute to setDragTime, and the
                    // end of a gesture passes -1.
                    dayView.setDragTime(-1);
                    if (!TextUtils.isEmpty(selectedEvent.rRule) && selectedEvent.isChanged) {
                        // DayView is notified only for recurring events whose times actually
                        // changed.
                        dayView.onRecurringEventChanged();
                    }
                    invalidate();
                    return true;
                }
                return super.dispatchTouchEvent(ev);

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture commits nothing; the event keeps whatever position the drag
                // left it in.
                cancelScrollCallbacks();
                cancelEditCallbacks();
                touchMode = TOUCH_NONE;
                return super.dispatchTouchEvent(ev);

            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Keeps scrolling the day view while an edge of the selected event is held
     * near the top or bottom of the view.
     */
    final class ContinueScrollRunnable implements Runnable {
        /**
         * Each run scrolls DayView by one step. Because the content moves under a finger that
         * stays still, the edge that is not being dragged is recomputed from its own time.
         */
        @Override
        public void run() {
            if (selectedEvent == null) {
                return;
            }
            DayView dayView = (DayView) getCurrentView();
            dayView.scrollByOffset(scrollSpeed);

            // The minimum height during auto-scroll is a quarter of a grid cell.
            float minEventHeight1 = dayView.getCellHeight() / 4.0f;
            switch (touchMode) {
                case TOUCH_DRAG_AND_DROP:
                    selectedEvent.bottom = dayView.getYFromTime(selectedEvent.endTime);
                    if (selectedEvent.bottom - selectedEvent.top <= minEventHeight1) {
                        selectedEvent.top = selectedEvent.bottom - minEventHeight1;
                    }
                    // Stops the chain once DayView cannot scroll further in the current direction.
                    if (!canKeepScrolling(dayView)) {
                        handler.removeCallbacks(this);
                        invalidate();
                        return;
                    }
                    // The readout shows the dragged edge's time rounded to 15 minutes, for example
                    // 607 becomes 600.
                    dayView.setDragTime(Math.round(
                            dayView.getTimeFromY(selectedEvent.top) / 15.0f) * 15);
                    break;

                case TOUCH_STRETCH_BOTTOM:
                    selectedEvent.top = dayView.getYFromTime(selectedEvent.startTime);
                    if (selectedEvent.bottom - selectedEvent.top <= minEventHeight1) {
                        selectedEvent.bottom = selectedEvent.top + minEventHeight1;
                    }
                    if (!canKeepScrolling(dayView)) {
                        handler.removeCallbacks(this);
                        invalidate();
                        return;
                    }
                    dayView.setDragTime(Math.round(
                            dayView.getTimeFromY(selectedEvent.bottom) / 15.0f) * 15);
                    break;

                // A whole-event drag only scrolls; its position updates on the next onScroll.
                case TOUCH_DRAG:
                    CalendarLog.logInfo(TAG, "ContinueScroll run case:TOUCH_DRAG");
                    break;

                default:
                    CalendarLog.logInfo(TAG, "ContinueScroll run case:default");
                    break;
            }
            // continue scroll
            handler.post(this);
            invalidate();
        }

        /**
         * Scrolling continues up only while speed is negative and DayView can scroll up, and the
         * same holds downward.
         */
        private boolean canKeepScrolling(DayView dayView) {
            return (scrollSpeed < 0.0f && dayView.canScrollUp()) ||
                    (scrollSpeed > 0.0f && dayView.canScrollDown());
        }
    }

    /**
     * Determines where the edit bar have been moved.
     */
    final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distances are the previous position minus the current one, so dragSelectedEvent
            // subtracts them to follow the finger.
            dragSelectedEvent(e2, distanceX, distanceY);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Runs while an event is held past a side edge: it moves DayView one day, switches views and
     * repeats every 1000 ms until canSwitchDay refuses or the callbacks are cancelled.
     */
    final class EditModeRunnable implements Runnable {
        @Override
        public void run() {
            if (!(getCurrentView() instanceof DayView)) {
                return;
            }
            DayView dayView = (DayView) getCurrentView();
            if (dayView.canSwitchDay(goingForward)) {
                int distance = (goingForward) ? -1 : 1;
                dayView.moveDays(distance);
                // Edit mode is turned off on the outgoing view and turned on for the view that
                // switchViews returns.
                dayView.setIsEditEventMode(false);
                boolean left = goingForward;
                int totalWidth = getWidth();

                float rate = 1.0f;
                float break_it = 0.0f;
                dayView.switchViews(true, left, break_it, totalWidth, rate)
                        .setIsEditEventMode(true);
                handler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * Removes both direct posts of the runnable and queued messages with its what code; needs
     * handler to be set.
     */
    private void cancelEditCallbacks() {
        handler.removeCallbacks(editModeRunnable);
        if (pendingEditMessage != null) {
            handler.removeMessages(pendingEditMessage.what);
            pendingEditMessage = null;
        }
    }

    private void cancelScrollCallbacks() {
        // The runnable re-posts itself directly, so both its posts and the queued messages are
        // removed.
        handler.removeCallbacks(continueScrollRunnable);
        if (pendingScrollMessage != null) {
            handler.removeMessages(pendingScrollMessage.what);
            pendingScrollMessage = null;
        }
    }

    /**
     * Creates the template once, then sends it only if no message with that what code is queued.
     * Repeated onScroll calls therefore do not stack day switches.
     */
    private void scheduleEditMode() {
        if (pendingEditMessage == null) {
            pendingEditMessage = Message.obtain(handler, editModeRunnable);
            pendingEditMessage.what = MESSAGE_EDIT_MODE_WHAT;
        }
        if (!handler.hasMessages(pendingEditMessage.what) &&
                pendingEditMessage.getCallback() == editModeRunnable) {
            handler.sendMessage(pendingEditMessage);
        }

    }

    /**
     * Queues a fresh message each time, using the template's what code. The hasMessages check
     * stops repeated onScroll calls from queuing duplicates.
     */
    private void scheduleScroll() {
        if (pendingScrollMessage == null) {
            pendingScrollMessage = Message.obtain(handler, continueScrollRunnable);
            pendingScrollMessage.what = MESSAGE_DRAG_WHAT;
        }
        if (!handler.hasMessages(pendingScrollMessage.what)) {
            // Auto-scroll and day switching exclude each other, so starting to scroll cancels the
            // switch.
            cancelEditCallbacks();
            // The runnable re-posts itself, so a running chain is dropped before a new one starts.
            handler.removeCallbacks(continueScrollRunnable);
            Message continueScroll = Message.obtain(handler, continueScrollRunnable);
            continueScroll.what = pendingScrollMessage.what;
            handler.sendMessage(continueScroll);
        }

    }

    /**
     * Within 10 px of the bottom or of topBoundary, scrolling starts at a sixth of a cell per
     * step. For example, a cell height of 120 gives 20 px. Elsewhere, any scrolling stops.
     */
    private void scrollDayView(MotionEvent event) {
        float offset = 10;
        float y = event.getY();
        int height = getHeight();
        DayView dayView = (DayView) getCurrentView();
        if (y >= height - offset) {
            scrollSpeed = dayView.getCellHeight() / 6.0f;
            scheduleScroll();
        } else if (y <= topBoundary + offset) {
            scrollSpeed = -dayView.getCellHeight() / 6.0f;
            scheduleScroll();
        } else {
            cancelScrollCallbacks();
            invalidate();
        }
    }

    private void dragSelectedEvent(MotionEvent event, float distanceX, float distanceY) {
        if (selectedEvent == null) {
            return;
        }
        float hour;
        switch (touchMode) {
            // Negative distanceY means the finger moved down. The move is ignored when it would
            // leave less than a quarter cell. For example, with top 300, bottom 330 and a minimum
            // of 30, distanceY -5 leaves 25, so nothing moves.
            case TOUCH_DRAG_AND_DROP: {
                // update top point
                DayView dayView = (DayView) getCurrentView();
                float minEventHeigh = dayView.getCellHeight() / 4.0f;
                if (distanceY < 0.0f && selectedEvent.bottom - ( selectedEvent.top - distanceY) <=
                        minEventHeigh) {
                    break;
                }
                int height1 = getHeight();
                selectedEvent.top -= distanceY;
                // The top is clamped to the grid area, then kept at least the minimum height above
                // the bottom, before the readout is updated.
                if (selectedEvent.top <= topBoundary) {
                    selectedEvent.top = topBoundary;
                } else if (selectedEvent.top >= height1) {
                    selectedEvent.top = height1;
                }
                if (selectedEvent.top > selectedEvent.bottom - minEventHeigh) {
                    selectedEvent.top = selectedEvent.bottom - minEventHeigh;
                }
                hour = Math.round(dayView.getTimeFromY(selectedEvent.top) / 15.0f) * 15;
                dayView.setDragTime((int) hour);
                break;
            }

            case TOUCH_STRETCH_BOTTOM: {// update bottom point
                DayView dayView = (DayView) getCurrentView();
                float minEventHeigh = dayView.getCellHeight() / 4.0f;
                // Mirrors the top case: positive distanceY moves the bottom up, and the move is
                // ignored if it would leave the event shorter than the minimum.
                if (distanceY > 0.0f && selectedEvent.bottom - distanceY - selectedEvent.top <=
                        minEventHeigh) {
                    break;
                }
                int height1 = getHeight();
                selectedEvent.bottom -= distanceY;
                if (selectedEvent.bottom >= height1) {
                    selectedEvent.bottom = height1;
                } else if (selectedEvent.bottom <= topBoundary) {
                    selectedEvent.bottom = topBoundary;
                }
                if (selectedEvent.bottom < selectedEvent.top + minEventHeigh) {
                    selectedEvent.bottom = selectedEvent.top + minEventHeigh;
                }
                hour = Math.round(dayView.getTimeFromY(selectedEvent.bottom) / 15.0f) * 15;
                dayView.setDragTime((int) hour);
                break;
            }
            case TOUCH_DRAG: {
                DayView dayView = (DayView) getCurrentView();
                // keep the event inside the view when it cannot scroll any further
                float eventHeight = selectedEvent.bottom - selectedEvent.top;
                if (selectedEvent.top - distanceY <= topBoundary && !dayView.canScrollUp()) {
                    selectedEvent.top = topBoundary;
                    selectedEvent.bottom = topBoundary + eventHeight;
                } else if (selectedEvent.bottom - distanceY >= getHeight()
                        && !dayView.canScrollDown()) {
                    selectedEvent.bottom = getHeight();
                    selectedEvent.top = selectedEvent.bottom - eventHeight;
                } else {
                    selectedEvent.top -= distanceY;
                    selectedEvent.bottom -= distanceY;
                }
                selectedEvent.left -= distanceX;
                selectedEvent.right -= distanceX;
                if (useRtl) {
                    // The day is recomputed from the horizontal shift, and the event stays a
                    // single day.
                    selectedEvent.startDay = dayView.getStartDayRtl(selectedEvent, (int) distanceX);
                } else {
                    selectedEvent.startDay = dayView.getStartDay(selectedEvent, (int) distanceX);
                }
                selectedEvent.endDay = selectedEvent.startDay;
                // Dragging a third of the event width past a side edge queues a day switch. For
                // example, with width 90, a left edge at or below -30 goes back. In PC display
                // mode the right padding is added first.
                float  hotSpot = (selectedEvent.right - selectedEvent.left) / 3.0f;
                boolean pcDisplayMode = DeviceUtils.isPcDisplayMode();
                if (pcDisplayMode) {
                    int moveOut = getPaddingRight();
                    if (selectedEvent.left + moveOut <= -hotSpot) {
                        cancelScrollCallbacks();
                        goingForward = false;
                        scheduleEditMode();
                    } else if (selectedEvent.right - getWidth() + moveOut >= hotSpot) {
                        cancelScrollCallbacks();
                        goingForward = true;
                        scheduleEditMode();
                    } else {
                        cancelEditCallbacks();
                    }
                } else {
                    if (selectedEvent.left <= -hotSpot) {
                        cancelScrollCallbacks();
                        goingForward = false;
                        scheduleEditMode();
                    } else if (selectedEvent.right - getWidth() >= hotSpot) {
                        cancelScrollCallbacks();
                        goingForward = true;
                        scheduleEditMode();
                    } else {
                        cancelEditCallbacks();
                    }
                }
                // The readout follows the top edge rounded to 15 minutes.
                float hour1 = dayView.getTimeFromY(selectedEvent.top);
                hour1 = Math.round(hour1 / 15.0f) * 15;
                dayView.setDragTime((int) hour1);
                break;
            }

            default: {
                CalendarLog.logInfo(TAG, "no touch mode");
                return;
            }
        }
        // Runs for every moving mode, so vertical edge auto-scroll is checked after each move.
        scrollDayView(event);
    }

    /**
     * getSelectEvent.
     *
     * @return Event
     */
    public Event getSelectEvent() {
        return selectedEvent;
    }

    /**
     * change times to start transform and end transform.
     *
     * @param view DayView
     * @param touchModeArgument int
     */
    public final void commitDrag(DayView view, int touchModeArgument) {
        // selectedEvent must be non-null; it is dereferenced without a check. Times are minutes
        // from midnight, rounded to 15. For example, getTimeFromY returning 607 gives 600.
        final Event selectEvent = selectedEvent;
        if (view == null) {
            return;
        }
        if (touchModeArgument == TOUCH_DRAG_AND_DROP) {
            selectEvent.startTime = view.getTimeFromY(selectEvent.top);
            selectEvent.startTime = Math.round(selectEvent.startTime / 15.0f) * 15;
        } else if (touchModeArgument == TOUCH_STRETCH_BOTTOM) {
            selectEvent.endTime = view.getTimeFromY(selectEvent.bottom);
            selectEvent.endTime = Math.round(selectEvent.endTime / 15.0f) * 15;
        } else if (touchModeArgument == TOUCH_DRAG) {
            // A whole-event drag keeps its duration and is clamped into the day. For example,
            // duration 90 starting at 1380 becomes 1350, so it ends at 1440.
            int duration = selectEvent.endTime - selectEvent.startTime;
            selectEvent.startTime = view.getTimeFromY(selectEvent.top);
            selectEvent.startTime = Math.round(selectEvent.startTime / 15.0f) * 15;
            if (selectEvent.startTime < 0) {
                selectEvent.startTime = 0;
            } else if (selectEvent.startTime + duration >= 1440) {
                selectEvent.startTime = 1440 - duration;
            } else {
                CalendarLog.logInfo(TAG, "start time is in middle");
            }
            selectEvent.endTime = selectEvent.startTime + duration;
        } else {
            CalendarLog.logErrorDetail(TAG, "invalid touchMode!");
        }
        // The day is recomputed with zero offset, and endDay is set equal to it, so the event ends
        // the same day it starts.
        if (useRtl) {
            selectEvent.startDay = view.getStartDayRtl(selectEvent, 0);
        } else {
            selectEvent.startDay = view.getStartDay(selectEvent, 0);
        }
        selectEvent.endDay = selectEvent.startDay;
        // Start and end millis are built from the Julian day plus hour and minute in the calendar
        // time zone, with seconds and millis set to zero.
        CalendarTime ct = new CalendarTime(CalendarUtils.getTimeZoneId(getContext(), null));
        ct.setJulianDay(selectEvent.startDay);
        ct.setHour(selectEvent.startTime / 60);
        ct.setMinute(selectEvent.startTime % 60);
        ct.setSecond(0);
        ct.setMillis(0);
        ct.normalize();
        selectEvent.startMillis = ct.toMillis();
        ct.setTimeZone(CalendarUtils.getTimeZoneId(getContext(), null));
        ct.setJulianDay(selectEvent.endDay);
        ct.setHour(selectEvent.endTime / 60);
        ct.setMinute(selectEvent.endTime % 60);
        ct.setSecond(0);
        ct.setMillis(0);
        ct.normalize();
        selectEvent.endMillis = ct.toMillis();
        // The event counts as changed only if either millis value differs from the original.
        selectEvent.isChanged = (selectEvent.startMillis != selectEvent.originalStartMillis ||
                selectEvent.endMillis != selectEvent.originalEndMillis);
    }

    /**
     * canSwitchView.
     *
     * @return boolean
     */
    public final boolean canSwitchView() {
        // Leaving the view drops any queued scrolling or day switching; the check is skipped
        // before attach, while handler is still null.
        if (handler != null) {
            cancelScrollCallbacks();
            cancelEditCallbacks();
        }

        if (selectedEvent == null) {
            return true;
        }

        DayView view = (DayView) getCurrentView();
        // With a selection, DayView decides whether switching is allowed, and it is redrawn when
        // it refuses.
        if (!view.isReadyToSwitch()) {
            view.invalidate();
            return false;
        }

        return true;
    }

    /**
     * restoreOriginalEvent.
     */
    public final void restoreOriginalEvent() {
        // Only the day, minute and millis fields are reset; the pixel rectangle is left for
        // callers to place again.
        if (selectedEvent != null) {
            selectedEvent.startDay = selectedEvent.originalStartDay;
            selectedEvent.endDay = selectedEvent.originalEndDay;
            selectedEvent.startTime = selectedEvent.originalStartTime;
            selectedEvent.endTime = selectedEvent.originalEndTime;
            selectedEvent.startMillis = selectedEvent.originalStartMillis;
            selectedEvent.endMillis = selectedEvent.originalEndMillis;
        }
    }

    /* (non-Javadoc)
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reuses the attached view's handler, or creates one on the current thread's looper. Once
        // set it is kept, so the runnables always share one queue.
        if (handler == null) {
            handler = getHandler();
            if (handler == null) {
                handler = new Handler();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * set selected Event.
     *
     * @param event Event
     */
    public void setSelectEvent(Event event) {
        // Null clears the selection, so drawing and touches fall through to the children.
        ActionDispatcher.logBoolean(TAG, new StringBuilder("event is null or not + "), event == null);
        if (event == null) {
            selectedEvent = null;
        } else {
            if (selectedEvent == null) {
                // The first selection allocates the instance and sets TOUCH_DRAG. A gesture
                // already under way is then treated as a whole-event drag: its moves are consumed
                // and the next ACTION_UP commits it.
                selectedEvent = Event.newInstance();
                touchMode = TOUCH_DRAG;
            }
            event.copyTo(selectedEvent);
        }
    }

    /**
     * dispatchDraw draws nothing until a non-null layout is set here; after that it rebuilds its
     * own layout on each draw.
     */
    public void setEventLayout(StaticLayout layout) {
        eventLayout = layout;
    }

    /**
     * Sets both the corner radius and the shadow blur of the floating card.
     */
    public void setRoundRectRadius(int radius) {
        roundRectRadius = radius;
    }
}
