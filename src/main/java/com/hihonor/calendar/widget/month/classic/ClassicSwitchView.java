/*
 * Draws a month widget whose month grid sits above a scrollable CalendarEventView list.
 * layoutContents places that event view or hides it, and computeRowIndex uses the same geometry to
 * turn a touch's y into either a grid row or rowTop plus an event index. Remote messages arrive
 * through onCallRemoteable, which sets the event view's time zone and lock state and refills the
 * shared events list that both the hit test and the event view read. Gesture callbacks act only
 * when the touch falls inside the event view, and pass scroll, fling and down to it.
 */
package com.hihonor.calendar.widget.month.classic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RemoteViews;

import com.android.calendar.AppContext;
import com.android.calendar.util.BlurUtils;
import com.hihonor.android.widget.RemoteableFrameLayout;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.widget.month.CalendarSwitchView;
import com.hihonor.calendar.widget.month.HnWidgetMonthView;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.calendar.widget.month.WidgetSimpleEvent;
import app.log.LogBuilder;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Optional;
import java.util.regex.Pattern;

@RemoteViews.RemoteView
public class ClassicSwitchView extends CalendarSwitchView {
    private Context context2;

    private int horizontalPadding;

    private int verticalPadding;

    private int translationY;

    /**
     * Assigned in layoutContents, so it stays null until the first layout; the gesture handlers
     * check for null before using it.
     */
    private CalendarEventView eventView;

    static {
        new PaintFlagsDrawFilter(0, 3);
    }

    public ClassicSwitchView(Context context) {
        this(context, null);
    }

    public ClassicSwitchView(Context context, AttributeSet atr) {
        this(context, atr, 0);
    }

    public ClassicSwitchView(Context context, AttributeSet atr, int defStyleRes) {
        super(context, atr, defStyleRes);
        // viewMode is set before init and is later passed to getWeekdayIndex when a touched page
        // index is resolved.
        this.viewMode = 0;
        init(context);
    }

    private boolean isInEventView(MotionEvent evt){
        boolean res = false;
        if (evt != null) {
            int y = (int) evt.getY();
            // The comparisons are strict, so a touch exactly on the event view's top or bottom
            // edge counts as outside it.
            res = eventView != null && y > eventView.getTop() && y < eventView.getBottom();
        }

        return res;
    }

    private void init(Context context) {
        this.context2 = context;
        // The vertical padding is truncated from getDimension, while the horizontal padding uses
        // getDimensionPixelSize. The vertical value is the same portrait offset that
        // layoutContents and computeRowIndex both add below the grid.
        this.verticalPadding = (int) (context.getResources()
                .getDimension(R.dimen.magic_dimens_element_vertical_xsmall));
        this.horizontalPadding = (int) (getResources()
                .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small));
        Optional<Point> points = BlurUtils.getRealSizePoint(getContext());
        if (points.isPresent()) {
            int ignore = ((Point) points.get()).x;
        }
    }

    @Override
    protected final int computeRow(float y, int listPaddingTop, int rowTop) {
        return computeRowIndex(y, listPaddingTop, rowTop);
    }

    protected final int computeRowIndex(float y, int listPaddingTop, int rowTop) {
        int index;
        // Off the phone layout the grid takes the height left after the top padding and the bottom
        // fifth. For example, a measured height of 500 and listPaddingTop of 20 give 500 - 20 -
        // 100 = 380.
        float visibleHeight = getMeasuredHeight() / 5.0F;
        float measuredHeight = getMeasuredHeight();
        float rowHeight = getMeasuredHeight() - listPaddingTop - visibleHeight;
        if (DeviceUtils.isPhoneLayout(this.context2)) {
            // On the phone layout the grid height is six rows of maxItemHeight, matching the
            // gridBottom that layoutContents uses to place the event view.
            rowHeight = this.maxItemHeight * 6.0F;
        }
        float yInMonthView = y - listPaddingTop;
        if (yInMonthView <= rowHeight) {
            // rowTop acts here as the row count. With a grid of 380 and rowTop 6, each row is
            // about 63.3, so y = 150 gives 130 / 63.3 and row index 2.
            index = (int) (yInMonthView / (rowHeight / rowTop));
        } else {
            float yDis;
            ArrayList<WidgetSimpleEvent> simpleEventList;
            int i;
            int totalEventsHeight;
            int index2;
            int eventItemHeight = (int) this.context2.getResources()
                    .getDimension(R.dimen.widget_eventview_list_height);
            int alldayEventItemHeight = (int) this.context2.getResources()
                    .getDimension(R.dimen.widget_eventview_list_allday_height);
            if (DeviceUtils.isPhoneLayout(this.context2)) {
                // yDis is the distance from the event view's top: the grid bottom on the phone
                // layout, plus the portrait vertical padding, as set in layoutContents.
                yDis = yInMonthView - rowHeight - (this.isLandscape ? 0 : this.verticalPadding);
            } else {
                // Measured from the four-fifths line, where layoutContents puts the event view top
                // in widget mode 3. In portrait that top also includes the vertical padding.
                yDis = y - measuredHeight * 4.0F / 5.0F - (this.isLandscape ? 0 : this.verticalPadding);
            }
            totalEventsHeight = 0;
            simpleEventList = this.events;
            // Find the event item that contains the touch point, taking the list's scroll offset into account
            for (i = 0; i < simpleEventList.size(); i++) {
                // Items for which shouldHideEvent is true are counted at the all-day item height,
                // and all other items at the normal list height.
                if (MonthWidgetUtils.shouldHideEvent(simpleEventList.get(i), this.context2)) {
                    index2 = alldayEventItemHeight;
                } else {
                    index2 = eventItemHeight;
                }
                totalEventsHeight += index2;
                // Item i spans from totalEventsHeight - h to totalEventsHeight, shifted up by the
                // scroll offset. With 60-pixel items, a scroll of 30 and yDis 50, item 0 covers
                // -30 to 30 and item 1 covers 30 to 90, so the result is rowTop + 1.
                if (totalEventsHeight - this.eventView.getCurrtyY() - index2 < yDis &&
                        totalEventsHeight - this.eventView.getCurrtyY() > yDis)
                    return i + rowTop;
            }
            // A touch below the last item, or exactly on an item boundary, maps to one past the
            // last event index.
            index = this.events.size() + rowTop;
        }
        return index;
    }

    @Override
    protected final int ensureTouchedMonthView(int pageId, View touiedView) {
        int firstDay;
        boolean isPreviewMode = false;
        // With no month view yet and a container as the touched view, the month view is found from
        // the first page id, and the call counts as preview mode.
        if (this.touchedMonthView == null && touiedView instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) touiedView;
            this.touchedMonthView = getMonthView(this.pageIds[0], container);
            isPreviewMode = true;
        }
        if (this.touchedMonthView instanceof HnWidgetMonthView) {
            HnWidgetMonthView mv = (HnWidgetMonthView) this.touchedMonthView;
            // firstDay is the weekday index computed from the month's year and month, the
            // configured first day of the week and viewMode. Page ids from this index upward are
            // redirected below.
            firstDay = MonthWidgetUtils.getWeekdayIndex(mv.getTime().getYear(),
                    ((HnWidgetMonthView) this.touchedMonthView).getTime().getMonth(),
                    MonthWidgetUtils.getFirstDayOfWeek3(getContext()), this.viewMode);
        } else {
            Pattern ignored = AppContext.PATTERN;
            // When the touched view is not an HnWidgetMonthView, the split point falls back to 6.
            firstDay = 6;
        }
        // Indexes past the month grid belong to the event list
        if (isPreviewMode && pageId >= firstDay) {
            // In preview mode the event view becomes the touched view, and the index is rebased so
            // the first event is 0. For example, firstDay 3 and pageId 5 give event 2.
            this.touchedMonthView = (CalendarEventView) findViewById(R.id.event_view);
            pageId -= firstDay;
        }
        return pageId;
    }

    @Override
    protected final void layoutContents() {
        super.layoutContents();
        int viewWidth = this.width;
        int viewHeight = this.height;
        this.eventView = (CalendarEventView) findViewById(R.id.event_view);
        findViewById(R.id.week_title);
        View monthTitle = findViewById(R.id.month_title);
        if (DeviceUtils.isPhoneLayout(this.context2)) {
            // hasRoomForEventList decides on the phone layout whether the list is shown at all;
            // when it is not, the view is set to GONE.
            boolean isShow = hasRoomForEventList(monthTitle);
            CalendarLog.logInfo("ClassicSwitchView", " isShowEvent:" + isShow);
            if (isShow) {
                this.eventView.setVisibility(VISIBLE);
                Rect eventViewRect = new Rect();
                eventViewRect.bottom = viewHeight -
                        this.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
                // The list starts below the week header, the month title and six grid rows, and in
                // portrait one more vertical padding is added. computeRowIndex mirrors this
                // offset.
                int gridBottom = getWeekViewHeight() + monthTitle.getHeight() + (int) (this.maxItemHeight * 6.0F);
                eventViewRect.top = this.isLandscape ? gridBottom : gridBottom + this.verticalPadding;
                eventViewRect.left = 0;
                eventViewRect.right = viewWidth;
                this.eventView.layout(0, eventViewRect.top, viewWidth, eventViewRect.bottom);
            } else {
                this.eventView.setVisibility(GONE);
            }
        } else if (this.widgetMode == 3) {
            CalendarLog.logInfoDetail("ClassicSwitchView", "widget relayout setEventLocation visible");
            this.eventView.setVisibility(VISIBLE);
            Rect eventViewRect = new Rect();
            eventViewRect.bottom = viewHeight -
                    this.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
            // In widget mode 3 the list takes the bottom fifth of the view, the same four-fifths
            // line that computeRowIndex measures from.
            eventViewRect.top = viewHeight - viewHeight / 5;
            eventViewRect.top = this.isLandscape ? eventViewRect.top : eventViewRect.top + this.verticalPadding;
            eventViewRect.left = 0;
            eventViewRect.right = viewWidth;
            this.eventView.layout(0, eventViewRect.top, viewWidth, eventViewRect.bottom);
        } else {
            CalendarLog.logInfoDetail("ClassicSwitchView", "widget relayout setEventLocation gone");
            this.eventView.setVisibility(GONE);
        }
        ViewParent vp = getParent();
        int baseTop = 0;
        if (vp != null) {
            // baseTop is the parent's top relative to the grandparent. If that difference is
            // negative, the parent's own top is used instead. If there is no grandparent, baseTop
            // stays 0.
            int parentTop = vp instanceof View ? ((View) vp).getTop() : 0;
            vp = vp.getParent();
            if (vp != null) {
                int vpSelfTop = vp instanceof View ? ((View) vp).getTop() : 0;
                int dincivlTop = parentTop - vpSelfTop;
                baseTop = dincivlTop >= 0 ? dincivlTop : parentTop;
            }
        }
        // translationY can only fall here, never rise above baseTop.
        this.translationY = Math.min(this.translationY, baseTop);
        Optional<Point> points = BlurUtils.getRealSizePoint(getContext());
        if (points.isPresent()) {
            int ignore = ((Point) points.get()).x;
        }
        LogBuilder.logInt(new StringBuilder().append("relayout ").append(this.height).append(" mode ").append(this.widgetMode)
                        .append(" isLand ").append(this.isLandscape).append(" mOldTranslatY:"),
                this.translationY, "ClassicSwitchView");
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        ViewParent vp = getParent();
        if (vp instanceof View) {

            View pr = (View) vp;
            // The parent's padding is reset to horizontalPadding on all four sides before every
            // draw of the children.
            pr.setPadding(this.horizontalPadding, this.horizontalPadding, this.horizontalPadding, this.horizontalPadding);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected final void onCallRemoteable(Bundle msg) {
        // The flag is added before calling super, so the superclass's handling of the bundle
        // already sees it.
        msg.putBoolean("from_new_large_month_widget", true);
        super.onCallRemoteable(msg);
        CalendarLog.logInfoDetail("ClassicSwitchView", "ClassicSwitchView onCallRemoteable");
        CalendarEventView ceView;
        String zoneId = CommonUtils.getString(msg, "setWidgetTimeZone");
        if (!TextUtils.isEmpty(zoneId)) {
            ceView = (CalendarEventView) findViewById(R.id.event_view);
            ceView.setZone(zoneId);
        }
        // The lock is changed only when the key is present, so a message without setLock leaves
        // the current lock state as it is.
        if (CommonUtils.getObject(msg, "setLock") != null) {
            boolean lock = CommonUtils.getBoolean(msg, "setLock");
            setCalendarEventViewLock(lock);
        }
        CommonUtils.getInt(msg, "setMonthTextId", 0);
        // The events bundle is optional; without it the current list and event view are left
        // unchanged.
        Bundle eventBundle = CommonUtils.getBundle(msg, "setEvents");
        if (eventBundle != null) {
            setEvents(eventBundle);
        }
    }

    private void setCalendarEventViewLock(boolean shouldLock) {
        View tmpEventView = findViewById(R.id.event_view);
        if (tmpEventView instanceof CalendarEventView) {
            ((CalendarEventView) findViewById(R.id.event_view)).setShouldLock(shouldLock);
            // useCustomStart mirrors the lock state, and it is set only when the event view really
            // is a CalendarEventView.
            this.useCustomStart = shouldLock;
        }
    }

    private void setEvents(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        ArrayList<WidgetSimpleEvent> listEvent = this.events;
        // The shared list is cleared before parsing. If reading allEvents fails, the list stays
        // empty and the event view is given an empty list.
        listEvent.clear();
        ArrayList<Bundle> allEvent = null;
        try {
            try {
                // Parcel read failures are caught and logged, leaving allEvent null rather than
                // letting the exception reach onCallRemoteable.
                allEvent = bundle.getParcelableArrayList("allEvents");
            } catch (BadParcelableException e) {
                CalendarLog.logError("BundleUtils",
                        "getParcelableArrayList has BadParcelableException, key is:" + "allEvents");
            } catch (Exception e) {
                CalendarLog.logError("BundleUtils",
                        "getParcelableArrayList has exception, tag is:" + "allEvents");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            CalendarLog.logWarnMessage("ClassicSwitchView", "get array error for bundle data");
        }
        if (allEvent != null) {
            int sizeAllEvent = allEvent.size();
            for (int i = 0; i < sizeAllEvent; i++) {
                // Null entries are skipped, so list positions can differ from the positions in the
                // incoming array.
                if (allEvent.get(i) != null) {
                    listEvent.add(new WidgetSimpleEvent(allEvent.get(i)));
                }
            }
        }
        View frameLayout = findViewById(R.id.frame);
        // The event view is looked up under the frame view, and the same list object that
        // computeRowIndex iterates is passed to it.
        if (frameLayout.findViewById(R.id.event_view) instanceof CalendarEventView) {
            ((CalendarEventView) frameLayout.findViewById(R.id.event_view)).setEvent(listEvent);
        }
    }

    @Override
    public final void handleGestureScroll(MotionEvent evt, int distance) {
        if (isInEventView(evt) && eventView != null) {
            // The scroll distance is negated before it is passed to flingScroll.
            this.eventView.flingScroll(-distance);
        }
    }

    @Override
    public final void handleGestureFling(MotionEvent evt1, MotionEvent evt2) {
        if (isInEventView(evt2) && eventView != null
                && eventView.scrollOffset > eventView.getHeight()) {
            int disY = (int) (evt2.getY() - evt1.getY());
            eventView.scrollByY(-disY);
        }
    }

    @Override
    public void handleGestureDown(MotionEvent evt) {
        if (isInEventView(evt) && eventView != null) {
            // A new touch inside the list stops any scroll still running, so a later gesture
            // starts from a still list.
            eventView.abortScroll();
        }
    }

    /**
     * Called by WallPaperChangedReceiver when the wallpaper changes. This view draws no
     * wallpaper-based background, so a change only redraws it.
     *
     * @param changed whether the wallpaper changed
     */
    public void changedWallpaper(boolean changed) {
        if (changed) {
            invalidate();
        }
    }
}
