package com.android.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.calendar.algorithm.DayViewEventsPermutation;
import com.android.calendar.algorithm.DayViewPermutationEvent;
import com.android.calendar.container.EventPairListener;
import com.android.calendar.day.BubblePopupWindow;
import com.android.calendar.day.DayViewSwitcher;
import com.android.calendar.day.HeaderNumberView;
import com.android.calendar.event.EditEventHelper;
import com.android.calendar.event.EventModelUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.event.Event;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The grid of one day (numDays 1) or one week (numDays 7) in DayFragment: an all-day row on top,
 * then 24 hour cells that scroll vertically, with the events of each day laid out side by side
 * by the day-view arrangement algorithm (algorithm/DayViewEventsPermutation). Events are loaded
 * through CalendarController2. A tap on an event opens it, a tap on an empty hour selects it and a
 * second tap there creates an event; a horizontal fling moves to the next or previous page; a
 * long press picks an event up for dragging (DayViewSwitcher draws and moves it; recurring events
 * ask for the edit scope with DayViewEditClickListener).
 * Written from its callers (DayFragment, DayViewSwitcher, the DayView* listeners).
 */
public class DayView extends View {
    private static final String TAG = "DayView";
    private static final int MINUTES_PER_DAY = 1440;
    private static final int HOURS_PER_DAY = 24;
    private static final int MODIFY_ALL = 3;

    /** Told when the lunar date shown for the selected day changes (two-column day mode). */
    public interface LunarDateChangedListener {
        default void onLunarDateChanged(CalendarTime selectedDay) {
        }
    }

    /** First day shown (time of day kept as selected). */
    public final CalendarTime baseDate;
    public int numDays;
    /** True while the events popup shows the all-day events of a day. */
    public boolean isAllDayPopup;

    private final CalendarController controller;
    private final DayViewSwitcher switcher;
    private final CalendarController2 loader;
    private final CalendarTime selectedTime;
    private final CalendarTime currentTime;
    private final CalendarTime titleTime;
    private final ArrayList<Event> events = new ArrayList<>();
    private final ArrayList<Event> allDayEvents = new ArrayList<>();
    private final ArrayList<Segment> segments = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private final OverScroller scroller;
    private final Paint gridPaint = new Paint();
    private final Paint eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint hourPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint nowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint();
    private final RectF rectF = new RectF();
    private final Rect rect = new Rect();
    private final float density;

    private int firstJulianDay;
    private int cellHeight;
    private final int minCellHeight;
    private final int maxCellHeight;
    private final int timeColumnWidth;
    private final int allDayRowHeight;
    private final int eventTextSize;
    private final int eventPadding;
    private int viewStartY;
    private int firstVisibleHour = -1;
    private int dragTime = -1;
    private int selectedHour = -1;
    private boolean editEventMode;
    private boolean dismissHandled;
    private boolean pressed;
    private boolean pendingPopup;
    private boolean festivalIconVisible;
    private boolean loaded;
    private boolean rtl;

    private Event clickedEvent;
    private Event selectedEvent;
    private Event lastSelectedEvent;
    private Event popupEvent;
    private ArrayList<Event> selectedEvents = new ArrayList<>();
    private PopupWindow eventsPopup;
    private BubblePopupWindow bubblePopup;
    private EventModelUtils editEventHelper;
    private HeaderNumberView headerNumberView;
    private ViewSwitcher headerSwitcher;
    private LunarDateChangedListener lunarDateChangedListener;
    private EventPairListener<Event, Event> leftColumnListener;

    /** One drawn piece of an event: its day column and rectangle. */
    private static final class Segment {
        final Event event;
        final int day;
        final RectF bounds = new RectF();
        final boolean allDay;

        Segment(Event event, int day, boolean allDay) {
            this.event = event;
            this.day = day;
            this.allDay = allDay;
        }
    }

    public DayView(Context context, CalendarController controller, DayViewSwitcher switcher,
            CalendarController2 loader, int numDays) {
        super(context);
        this.controller = controller;
        this.switcher = switcher;
        this.loader = loader;
        this.numDays = numDays <= 0 ? 1 : numDays;
        String tz = CalendarUtils.getTimeZoneId(context, null);
        baseDate = new CalendarTime(tz);
        selectedTime = new CalendarTime(tz);
        currentTime = new CalendarTime(tz);
        titleTime = new CalendarTime(tz);
        long now = System.currentTimeMillis();
        baseDate.set(now);
        selectedTime.set(now);
        currentTime.set(now);
        titleTime.set(0L);
        density = context.getResources().getDisplayMetrics().density;
        cellHeight = Math.round(56 * density);
        minCellHeight = Math.round(32 * density);
        maxCellHeight = Math.round(150 * density);
        timeColumnWidth = Math.round(48 * density);
        allDayRowHeight = Math.round(24 * density);
        eventTextSize = Math.round(12 * density);
        eventPadding = Math.round(2 * density);
        rtl = CalendarHelper2.isRtlLanguage();

        gridPaint.setColor(0x1F000000);
        gridPaint.setStrokeWidth(Math.max(1f, density / 2));
        textPaint.setTextSize(eventTextSize);
        textPaint.setColor(Color.WHITE);
        hourPaint.setTextSize(Math.round(11 * density));
        hourPaint.setColor(0x99000000);
        nowPaint.setColor(0xFFFA2A2D);
        nowPaint.setStrokeWidth(2 * density);
        selectionPaint.setColor(0x330A59F7);
        setFocusable(true);
        setClickable(true);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
        updateFirstJulianDay();
    }

    // ---------------------------------------------------------------- days and time

    private void updateFirstJulianDay() {
        CalendarTime first = new CalendarTime(baseDate.getTimezone());
        first.set(baseDate);
        if (numDays == 7) {
            // Week pages start on the configured first day of the week (1 = Sunday ... 7 = Saturday).
            int weekStart = CalendarUtils.getFirstDayOfWeek(getContext()) - 1;
            int diff = first.getWeekDay() - weekStart;
            if (diff < 0) {
                diff += 7;
            }
            first.setMonthDay(first.getMonthDay() - diff);
            first.normalize();
            baseDate.set(first);
        }
        firstJulianDay = CalendarTime.getJulianDay(first.toMillis(), first.getGmtOffset());
    }

    /** Shows the page holding time; ignoreTime keeps the scroll position instead of scrolling to the hour. */
    public void goTo(CalendarTime time, boolean ignoreTime, boolean animateHoliday, boolean fromToday,
            boolean forceLoad) {
        if (time == null) {
            return;
        }
        selectedTime.set(time);
        baseDate.set(time);
        updateFirstJulianDay();
        if (!ignoreTime) {
            scrollToHour(time.getHour());
        } else if (firstVisibleHour >= 0) {
            scrollToHour(firstVisibleHour);
        }
        reloadEvents(forceLoad);
        invalidate();
    }

    public void setSelectedDay(CalendarTime time) {
        if (time != null) {
            selectedTime.set(time);
            if (lunarDateChangedListener != null) {
                lunarDateChangedListener.onLunarDateChanged(selectedTime);
            }
            invalidate();
        }
    }

    public CalendarTime getSelectedTime() {
        CalendarTime t = new CalendarTime(selectedTime.getTimezone());
        t.set(selectedTime);
        if (selectedHour >= 0) {
            t.setHour(selectedHour);
            t.setMinute(0);
            t.normalize();
        }
        return t;
    }

    public long getSelectedTimeInMillis() {
        return getSelectedTime().toMillis();
    }

    public CalendarTime getCurrentTime() {
        currentTime.set(System.currentTimeMillis());
        return currentTime;
    }

    public boolean isTitleChanged(CalendarTime time) {
        return time == null || time.getYear() != titleTime.getYear() || time.getMonth() != titleTime.getMonth();
    }

    /** Tells the main screen which month/day range this page shows. */
    public void updateTitle(CalendarTime time) {
        if (time != null) {
            titleTime.set(time);
        }
        if (controller == null) {
            return;
        }
        CalendarTime start = new CalendarTime(baseDate.getTimezone());
        start.set(baseDate);
        CalendarTime end = new CalendarTime(baseDate.getTimezone());
        end.set(baseDate);
        end.setMonthDay(end.getMonthDay() + numDays - 1);
        end.normalize();
        controller.setTime(getSelectedTimeInMillis());
        controller.sendEvent(this, CalendarController.UPDATE_TITLE, start, end, getSelectedTime(), -1, -1, 0);
    }

    // ---------------------------------------------------------------- loading

    /** Reloads the events of the shown days (always reloads; force is kept for callers). */
    public void reloadEvents(final boolean force) {
        if (loader == null) {
            return;
        }
        final int startDay = firstJulianDay;
        final ArrayList<Event> buffer = new ArrayList<>();
        loader.loadEventsInBackground(numDays, buffer, startDay, new Runnable() {
            @Override
            public void run() {
                if (startDay != firstJulianDay) {
                    return;
                }
                setEvents(buffer);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The loader ends only its newest request; the shown page asks again when the
                // other page's request overtook it.
                if (startDay == firstJulianDay && switcher != null && switcher.getCurrentView() == DayView.this) {
                    reloadEvents(force);
                }
            }
        });
    }

    /** Replaces the shown events and lays them out. */
    public void setEvents(ArrayList<Event> newEvents) {
        events.clear();
        allDayEvents.clear();
        if (newEvents != null) {
            for (Event e : newEvents) {
                if (e == null) {
                    continue;
                }
                if (e.drawAsAllday()) {
                    allDayEvents.add(e);
                } else {
                    events.add(e);
                }
            }
        }
        loaded = true;
        computeLayout();
        invalidate();
    }

    public ArrayList<Event> getEvents() {
        ArrayList<Event> all = new ArrayList<>(allDayEvents);
        all.addAll(events);
        return all;
    }

    // ---------------------------------------------------------------- geometry

    public int getCellHeight() {
        return cellHeight;
    }

    public void setCellHeight(int height) {
        cellHeight = Math.max(minCellHeight, Math.min(maxCellHeight, height));
        clampScroll();
        computeLayout();
        invalidate();
    }

    public int getFirstVisibleHour() {
        return cellHeight <= 0 ? 0 : viewStartY / cellHeight;
    }

    public void setFirstVisibleHour(int hour) {
        firstVisibleHour = hour;
        scrollToHour(hour);
    }

    private int allDayRows() {
        int max = 0;
        for (int d = 0; d < numDays; d++) {
            int n = 0;
            for (Event e : allDayEvents) {
                if (e.startDay <= firstJulianDay + d && e.endDay >= firstJulianDay + d) {
                    n++;
                }
            }
            max = Math.max(max, n);
        }
        return Math.min(max, 2);
    }

    /** Height of the all-day row; the hour grid starts below it. */
    public int getFirstCellHeight() {
        return Math.max(1, allDayRows()) * allDayRowHeight + eventPadding * 2;
    }

    private int gridHeight() {
        return HOURS_PER_DAY * cellHeight;
    }

    private int maxViewStartY() {
        return Math.max(0, gridHeight() - (getHeight() - getFirstCellHeight()));
    }

    private void clampScroll() {
        viewStartY = Math.max(0, Math.min(viewStartY, maxViewStartY()));
    }

    public int getYFromTime(int minutes) {
        return getFirstCellHeight() + minutes * cellHeight / 60 - viewStartY;
    }

    public int getTimeFromY(float y) {
        int minutes = Math.round((y - getFirstCellHeight() + viewStartY) * 60f / cellHeight);
        return Math.max(0, Math.min(MINUTES_PER_DAY, minutes));
    }

    private float dayWidth() {
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return (w - timeColumnWidth) / (float) numDays;
    }

    /** Left edge of a day's column (left-to-right layout; the hour labels are on the left). */
    public int computeDayLeftPosition(int julianDay) {
        return Math.round(timeColumnWidth + (julianDay - firstJulianDay) * dayWidth());
    }

    /** Left edge of a day's column in right-to-left layout (days run right to left, labels on the right). */
    public int computeDayLeftPositionRtl(int julianDay) {
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.round(w - timeColumnWidth - (julianDay - firstJulianDay + 1) * dayWidth());
    }

    private int dayAt(float x) {
        float w = dayWidth();
        int index;
        if (rtl) {
            int width = getWidth();
            index = (int) ((width - timeColumnWidth - x) / w);
        } else {
            index = (int) ((x - timeColumnWidth) / w);
        }
        return firstJulianDay + Math.max(0, Math.min(numDays - 1, index));
    }

    /** Day under the event's centre after moving it by -dx pixels. */
    public int getStartDay(Event event, int dx) {
        return dayAt((event.left + event.right) / 2f - dx);
    }

    public int getStartDayRtl(Event event, int dx) {
        return dayAt((event.left + event.right) / 2f - dx);
    }

    public int getTextPadding(int height, int verticalPadding) {
        if (height <= 0) {
            return 0;
        }
        return Math.min(verticalPadding, height / 4);
    }

    public void setupTextPaint(Paint paint, Rect bounds, boolean allDay) {
        paint.setTextSize(eventTextSize);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(allDay);
    }

    /** The title (and, when there is room, the location) of an event laid out in bounds. */
    public StaticLayout createEventLayout(Event event, boolean selected, Paint paint, Rect bounds,
            boolean singleLine) {
        int width = bounds == null ? 0 : bounds.width();
        if (event == null || width <= 0) {
            return null;
        }
        CharSequence text = TextUtils.isEmpty(event.title)
                ? getResources().getString(R.string.no_title_label) : event.title;
        if (!singleLine && !TextUtils.isEmpty(event.location)) {
            text = text + "\n" + event.location;
        }
        TextPaint tp = paint instanceof TextPaint ? (TextPaint) paint : new TextPaint(paint);
        return StaticLayout.Builder.obtain(text, 0, text.length(), tp, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setMaxLines(singleLine ? 1 : Math.max(1, bounds.height() / Math.max(1, eventTextSize)))
                .setEllipsize(TextUtils.TruncateAt.END)
                .build();
    }

    /** Places every event segment (all-day row and hour grid). */
    private void computeLayout() {
        segments.clear();
        float w = dayWidth();
        int top = eventPadding;
        // all-day row: one line per event, at most two rows; overflow shows in the events popup
        for (int d = 0; d < numDays; d++) {
            int day = firstJulianDay + d;
            int row = 0;
            for (Event e : allDayEvents) {
                if (e.startDay > day || e.endDay < day) {
                    continue;
                }
                if (row >= 2) {
                    break;
                }
                Segment s = new Segment(e, day, true);
                float left = rtl ? computeDayLeftPositionRtl(day) : computeDayLeftPosition(day);
                s.bounds.set(left + eventPadding, top + row * allDayRowHeight, left + w - eventPadding,
                        top + (row + 1) * allDayRowHeight - eventPadding);
                segments.add(s);
                row++;
            }
        }
        // hour grid: per day, side by side where events overlap
        for (int d = 0; d < numDays; d++) {
            int day = firstJulianDay + d;
            ArrayList<Event> dayEvents = new ArrayList<>();
            ArrayList<DayViewPermutationEvent> items = new ArrayList<>();
            for (Event e : events) {
                if (e.startDay > day || e.endDay < day) {
                    continue;
                }
                int start = e.startDay == day ? e.startTime : 0;
                int end = e.endDay == day ? e.endTime : MINUTES_PER_DAY;
                if (end - start < 15) {
                    end = Math.min(MINUTES_PER_DAY, start + 15);
                }
                items.add(new DayViewPermutationEvent(start, end, e.title, dayEvents.size()));
                dayEvents.add(e);
            }
            if (items.isEmpty()) {
                continue;
            }
            int columnWidth = Math.max(1, Math.round(w - 2 * eventPadding));
            try {
                new DayViewEventsPermutation(items, columnWidth, numDays == 1).doPermutation();
            } catch (RuntimeException ex) {
                CalendarLog.logWarnDetail(TAG, "permutation failed: " + ex);
            }
            float dayLeft = (rtl ? computeDayLeftPositionRtl(day) : computeDayLeftPosition(day)) + eventPadding;
            for (DayViewPermutationEvent item : items) {
                Event e = dayEvents.get(item.getIndex());
                Segment s = new Segment(e, day, false);
                float width = item.getInitialWidth() > 0 ? item.getInitialWidth() : columnWidth;
                float x = item.getPositionX();
                if (x < 0 || x + width > columnWidth + 1) {
                    x = 0;
                    width = columnWidth;
                }
                float left = rtl ? dayLeft + columnWidth - x - width : dayLeft + x;
                s.bounds.set(left, getYFromTime(item.getStartTime()), left + width - eventPadding,
                        getYFromTime(item.getEndTime()) - 1);
                segments.add(s);
                if (e.startDay == day || e.startDay < firstJulianDay && d == 0) {
                    e.left = s.bounds.left;
                    e.right = s.bounds.right;
                    e.top = s.bounds.top;
                    e.bottom = s.bounds.bottom;
                }
            }
        }
    }

    // ---------------------------------------------------------------- scrolling

    public boolean canScrollUp() {
        return viewStartY > 0;
    }

    public boolean canScrollDown() {
        return viewStartY < maxViewStartY();
    }

    public void scrollByOffset(float offset) {
        int old = viewStartY;
        viewStartY = Math.round(viewStartY + offset);
        clampScroll();
        int moved = viewStartY - old;
        if (moved != 0) {
            for (Segment s : segments) {
                if (!s.allDay) {
                    s.bounds.offset(0, -moved);
                }
            }
            for (Event e : events) {
                e.top -= moved;
                e.bottom -= moved;
            }
            invalidate();
        }
    }

    private void scrollToHour(int hour) {
        viewStartY = Math.max(0, hour) * cellHeight;
        clampScroll();
        computeLayout();
    }

    /** Scrolls so the current time is in view (an hour above it at the top). */
    public void scrollToCurrentTime() {
        getCurrentTime();
        scrollToHour(Math.max(0, currentTime.getHour() - 1));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollByOffset(scroller.getCurrY() - viewStartY);
            postInvalidateOnAnimation();
        }
    }

    // ---------------------------------------------------------------- page switching

    public boolean canSwitchDay(boolean forward) {
        Event selected = switcher == null ? null : switcher.getSelectEvent();
        if (selected == null) {
            return false;
        }
        int last = firstJulianDay + numDays - 1;
        return forward ? selected.startDay >= last : selected.startDay <= firstJulianDay;
    }

    /** Moves the dragged event by -distance days (distance -1 moves it one day forward). */
    public void moveDays(int distance) {
        Event selected = switcher == null ? null : switcher.getSelectEvent();
        if (selected != null) {
            selected.startDay -= distance;
            selected.endDay -= distance;
        }
    }

    /**
     * Shows the next (forward) or previous page in the switcher and returns it.
     */
    public DayView switchViews(boolean keepState, boolean forward, float startX, int totalWidth, float rate) {
        if (switcher == null) {
            return this;
        }
        View next = switcher.getNextView();
        if (!(next instanceof DayView)) {
            return this;
        }
        DayView nextView = (DayView) next;
        CalendarTime target = new CalendarTime(selectedTime.getTimezone());
        target.set(selectedTime);
        target.setMonthDay(target.getMonthDay() + (forward ? numDays : -numDays));
        target.normalize();
        nextView.setCellHeight(cellHeight);
        nextView.viewStartY = viewStartY;
        nextView.firstVisibleHour = getFirstVisibleHour();
        nextView.goTo(target, true, false, false, true);
        nextView.bindHeaderNumberView(headerNumberView, true);
        nextView.setLunarDateChangedListener(lunarDateChangedListener);
        nextView.setOnLeftColumnListener(leftColumnListener);
        switcher.setInAnimation(getContext(), forward ? R.anim.slide_left_in : R.anim.slide_right_in);
        switcher.setOutAnimation(getContext(), forward ? R.anim.slide_left_out : R.anim.slide_right_out);
        switcher.showNext();
        nextView.requestFocus();
        nextView.updateTitle(target);
        if (!keepState) {
            setIsEditEventMode(false);
        }
        return nextView;
    }

    /** Goes one page forward (next) or back. */
    public void switchView(boolean next) {
        switchViews(false, next, 0, getWidth(), 1.0f);
    }

    public boolean isReadyToSwitch() {
        return dragTime < 0;
    }

    // ---------------------------------------------------------------- editing

    public void setIsEditEventMode(boolean editMode) {
        editEventMode = editMode;
    }

    public void setDragTime(int minutes) {
        dragTime = minutes;
        invalidate();
    }

    public void clearDragState() {
        dragTime = -1;
        editEventMode = false;
        if (switcher != null) {
            switcher.setSelectEvent(null);
            switcher.invalidate();
        }
    }

    public void resetEditMode() {
        if (switcher != null) {
            switcher.restoreOriginalEvent();
        }
        clearDragState();
        computeLayout();
        invalidate();
    }

    /** The dragged recurring event changed: ask which occurrences the change applies to. */
    public void onRecurringEventChanged() {
        Context context = getContext();
        String[] items = {
                context.getString(R.string.modify_event_new),
                context.getString(R.string.modify_all_new),
                context.getString(R.string.modify_all_following_new)
        };
        try {
            new AlertDialog.Builder(context)
                    .setItems(items, new DayViewEditClickListener(this))
                    .setOnCancelListener(new DayViewCancelListener(this))
                    .show();
        } catch (RuntimeException e) {
            CalendarLog.logWarnDetail(TAG, "cannot show the edit scope dialog: " + e);
        }
    }

    /** Saves a non-recurring dragged event when the drag ends somewhere else. */
    private void saveDraggedEvent() {
        Event selected = switcher == null ? null : switcher.getSelectEvent();
        if (selected == null || !selected.isChanged || !TextUtils.isEmpty(selected.rRule)) {
            clearDragState();
            return;
        }
        if (checkEventEditable(this, selected, MODIFY_ALL)
                && getEditEventHelper(this).saveEvent(selected.model, selected.originalModel, MODIFY_ALL, -1,
                false, false, true)) {
            sortEventsWhenEdit(selected);
            refreshAfterEdit(this);
        } else {
            resetEditMode();
            return;
        }
        clearDragState();
        invalidate();
    }

    /** Puts the edited copy in place of its event and lays the day out again. */
    public void sortEventsWhenEdit(Event edited) {
        if (edited == null) {
            return;
        }
        for (int i = 0; i < events.size(); i++) {
            Event e = events.get(i);
            if (e.id == edited.id && e.originalStartMillis == edited.originalStartMillis) {
                edited.copyTo(e);
            }
        }
        computeLayout();
    }

    private void startDrag(Event event) {
        if (event == null || switcher == null || event.isTaskEvent() || !event.isCanModify) {
            return;
        }
        Context context = getContext();
        event.originalStartDay = event.startDay;
        event.originalEndDay = event.endDay;
        event.originalStartTime = event.startTime;
        event.originalEndTime = event.endTime;
        event.originalStartMillis = event.startMillis;
        event.originalEndMillis = event.endMillis;
        event.isChanged = false;
        event.originalModel = new CalendarEventModel(context);
        EditEventHelper.setModelFromEvent(event.originalModel, event);
        event.originalModel.mId = event.id;
        event.originalModel.mUri = android.content.ContentUris.withAppendedId(
                android.provider.CalendarContract.Events.CONTENT_URI, event.id).toString();
        event.model = new CalendarEventModel(context);
        EditEventHelper.setModelFromEvent(event.model, event);
        event.model.mId = event.id;
        event.model.mUri = event.originalModel.mUri;
        event.model.mOriginalStart = event.startMillis;
        event.model.mOriginalEnd = event.endMillis;
        editEventMode = true;
        switcher.setSelectEvent(event);
        switcher.setEventLayout(createEventLayout(event, true, textPaint,
                new Rect(0, 0, Math.max(1, Math.round(event.right - event.left)),
                        Math.max(1, Math.round(event.bottom - event.top))), false));
        switcher.invalidate();
    }

    // ---------------------------------------------------------------- header, listeners, lifecycle

    public void bindHeaderNumberView(HeaderNumberView view, boolean refresh) {
        headerNumberView = view;
        if (view != null && refresh) {
            view.invalidate();
        }
    }

    public HeaderNumberView getHeaderNumberView() {
        return headerNumberView;
    }

    public void setDayHeaderViewSwitcher(ViewSwitcher switcher) {
        headerSwitcher = switcher;
    }

    public void setLunarDateChangedListener(LunarDateChangedListener listener) {
        lunarDateChangedListener = listener;
    }

    public void setOnLeftColumnListener(EventPairListener<Event, Event> listener) {
        leftColumnListener = listener;
    }

    public void setFestivalIconVisible(boolean visible) {
        if (festivalIconVisible != visible) {
            festivalIconVisible = visible;
            invalidate();
        }
    }

    public void refreshView() {
        computeLayout();
        invalidate();
    }

    public void refreshLayout() {
        requestLayout();
        refreshView();
    }

    public void updateLayout() {
        refreshLayout();
    }

    public void handleConfigurationChanged() {
        rtl = CalendarHelper2.isRtlLanguage();
        dismissPopups();
        refreshLayout();
    }

    public void handlePause() {
        dismissPopups();
        scroller.forceFinished(true);
    }

    public void handleResume() {
        getCurrentTime();
        invalidate();
    }

    public void onPopupDismissed() {
        popupEvent = null;
        clickedEvent = null;
        invalidate();
    }

    private void dismissPopups() {
        dismissHandled = true;
        if (eventsPopup != null && eventsPopup.isShowing()) {
            eventsPopup.dismiss();
        }
        if (bubblePopup != null && bubblePopup.isShowing()) {
            bubblePopup.dismiss();
        }
        dismissHandled = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (firstVisibleHour >= 0) {
            viewStartY = firstVisibleHour * cellHeight;
        }
        clampScroll();
        computeLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        dismissPopups();
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int top = getFirstCellHeight();
        float w = dayWidth();
        // all-day row separator
        canvas.drawLine(0, top, width, top, gridPaint);
        canvas.save();
        canvas.clipRect(0, top, width, height);
        // hour lines and labels
        boolean is24 = DateFormat.is24HourFormat(getContext());
        for (int h = 0; h <= HOURS_PER_DAY; h++) {
            float y = top + h * cellHeight - viewStartY;
            if (y < top - cellHeight || y > height + cellHeight) {
                continue;
            }
            canvas.drawLine(rtl ? 0 : timeColumnWidth, y, rtl ? width - timeColumnWidth : width, y, gridPaint);
            if (h < HOURS_PER_DAY) {
                String label = is24 ? String.format(Locale.getDefault(), "%02d:00", h)
                        : String.format(Locale.getDefault(), "%d %s", h % 12 == 0 ? 12 : h % 12, h < 12 ? "AM" : "PM");
                float tx = rtl ? width - timeColumnWidth + eventPadding * 2 : eventPadding * 2;
                canvas.drawText(label, tx, y + hourPaint.getTextSize(), hourPaint);
            }
        }
        // day separators
        for (int d = 0; d <= numDays; d++) {
            float x = rtl ? width - timeColumnWidth - d * w : timeColumnWidth + d * w;
            canvas.drawLine(x, 0, x, height, gridPaint);
        }
        // selected empty hour
        if (selectedHour >= 0) {
            int day = selectedDayJulian();
            if (day >= firstJulianDay && day < firstJulianDay + numDays) {
                float left = rtl ? computeDayLeftPositionRtl(day) : computeDayLeftPosition(day);
                float y = getYFromTime(selectedHour * 60);
                canvas.drawRect(left, y, left + w, y + cellHeight, selectionPaint);
            }
        }
        canvas.restore();
        // events
        Event dragged = switcher == null ? null : switcher.getSelectEvent();
        for (Segment s : segments) {
            if (dragged != null && s.event.id == dragged.id
                    && s.event.originalStartMillis == dragged.originalStartMillis && editEventMode) {
                continue;
            }
            if (!s.allDay) {
                canvas.save();
                canvas.clipRect(0, top, width, height);
            }
            drawSegment(canvas, s);
            if (!s.allDay) {
                canvas.restore();
            }
        }
        // the current time line
        getCurrentTime();
        int today = CalendarTime.getJulianDay(currentTime.toMillis(), currentTime.getGmtOffset());
        if (today >= firstJulianDay && today < firstJulianDay + numDays) {
            float y = getYFromTime(currentTime.getHour() * 60 + currentTime.getMinute());
            if (y >= top && y <= height) {
                float left = rtl ? computeDayLeftPositionRtl(today) : computeDayLeftPosition(today);
                canvas.drawLine(left, y, left + w, y, nowPaint);
                canvas.drawCircle(rtl ? left + w : left, y, 3 * density, nowPaint);
            }
        }
        // the time being dragged to
        if (dragTime >= 0) {
            float y = getYFromTime(dragTime);
            String label = String.format(Locale.ROOT, "%02d:%02d", dragTime / 60, dragTime % 60);
            canvas.drawText(label, rtl ? width - timeColumnWidth + eventPadding : eventPadding, y, nowPaint);
        }
    }

    private void drawSegment(Canvas canvas, Segment s) {
        Event e = s.event;
        int color = e.color == 0 ? 0xFF0A59F7 : (e.color | 0xFF000000);
        boolean selected = e == popupEvent || e == clickedEvent && pressed;
        eventPaint.setStyle(Paint.Style.FILL);
        eventPaint.setColor(color);
        eventPaint.setAlpha(selected ? 255 : 217);
        rectF.set(s.bounds);
        float r = 4 * density;
        canvas.drawRoundRect(rectF, r, r, eventPaint);
        rect.set(Math.round(s.bounds.left) + eventPadding * 2, Math.round(s.bounds.top) + eventPadding,
                Math.round(s.bounds.right) - eventPadding, Math.round(s.bounds.bottom) - eventPadding);
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        setupTextPaint(textPaint, rect, s.allDay);
        StaticLayout layout = createEventLayout(e, selected, textPaint, rect, s.allDay);
        if (layout == null) {
            return;
        }
        canvas.save();
        canvas.clipRect(rect);
        canvas.translate(rect.left, rect.top);
        layout.draw(canvas);
        canvas.restore();
    }

    // ---------------------------------------------------------------- touch

    private int selectedDayJulian() {
        return CalendarTime.getJulianDay(selectedTime.toMillis(), selectedTime.getGmtOffset());
    }

    private Segment segmentAt(float x, float y) {
        for (int i = segments.size() - 1; i >= 0; i--) {
            Segment s = segments.get(i);
            if (!s.allDay && y < getFirstCellHeight()) {
                continue;
            }
            if (s.bounds.contains(x, y)) {
                return s;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pressed = false;
            invalidate();
        }
        return handled || super.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            scroller.forceFinished(true);
            Segment s = segmentAt(e.getX(), e.getY());
            clickedEvent = s == null ? null : s.event;
            pressed = clickedEvent != null;
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            handleTap(e.getX(), e.getY());
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Segment s = segmentAt(e.getX(), e.getY());
            if (s != null && !s.allDay) {
                performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
                startDrag(s.event);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                scrollByOffset(distanceY);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Math.abs(velocityX) > Math.abs(velocityY) * 1.5f && Math.abs(velocityX) > 500 * density) {
                boolean forward = rtl ? velocityX > 0 : velocityX < 0;
                if (switcher == null || switcher.canSwitchView()) {
                    switchView(forward);
                }
                return true;
            }
            scroller.fling(0, viewStartY, 0, Math.round(-velocityY), 0, 0, 0, maxViewStartY());
            postInvalidateOnAnimation();
            return true;
        }
    }

    private void handleTap(float x, float y) {
        if (editEventMode) {
            saveDraggedEvent();
            return;
        }
        int top = getFirstCellHeight();
        int day = dayAt(x);
        if (y < top) {
            // all-day row: open the one event there, or list them when there are several
            ArrayList<Event> dayAllDay = new ArrayList<>();
            for (Event e : allDayEvents) {
                if (e.startDay <= day && e.endDay >= day) {
                    dayAllDay.add(e);
                }
            }
            if (dayAllDay.size() > 2 || dayAllDay.size() > 1 && segmentAt(x, y) == null) {
                showEventsPopup(dayAllDay, true);
                return;
            }
        }
        Segment s = segmentAt(x, y);
        if (s != null) {
            clickedEvent = s.event;
            openEvent(s.event);
            return;
        }
        if (y < top || x < (rtl ? 0 : timeColumnWidth) || rtl && x > getWidth() - timeColumnWidth) {
            return;
        }
        int hour = Math.min(HOURS_PER_DAY - 1, getTimeFromY(y) / 60);
        CalendarTime t = new CalendarTime(selectedTime.getTimezone());
        t.setJulianDay(day);
        t.setHour(hour);
        t.setMinute(0);
        t.setSecond(0);
        t.normalize();
        if (selectedHour == hour && selectedDayJulian() == day) {
            // second tap on the selected hour: create an event there
            long start = t.toMillis();
            if (controller != null) {
                controller.sendEventRelatedEvent(this, CalendarController.CREATE_EVENT, -1, start,
                        start + 3600000L, Math.round(x), Math.round(y), start);
            }
            return;
        }
        selectedHour = hour;
        selectedTime.set(t);
        if (lunarDateChangedListener != null) {
            lunarDateChangedListener.onLunarDateChanged(selectedTime);
        }
        invalidate();
    }

    private void openEvent(Event event) {
        if (DeviceUtils.isPcDisplayMode() && isDetailPaneShown(this)) {
            setSelectedEvent(this, event);
            lastSelectedEvent = event;
            showEventDetail(this, event.startDay, event);
            return;
        }
        new DayViewSaveClickListener(this).onClick(this);
    }

    private void showEventsPopup(ArrayList<Event> items, boolean allDay) {
        isAllDayPopup = allDay;
        selectedEvents = items;
        Context context = getContext();
        ListView list = new ListView(context);
        EventListAdapter adapter = new EventListAdapter(context, items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new DayItemClickListener(this, adapter, items));
        PopupWindow popup = new PopupWindow(list, Math.round(Math.max(dayWidth(), 240 * density)),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new DayViewDismissListener(this));
        eventsPopup = popup;
        try {
            popup.showAsDropDown(this, rtl ? 0 : timeColumnWidth, -getHeight() + getFirstCellHeight(), Gravity.START);
        } catch (RuntimeException e) {
            CalendarLog.logWarnDetail(TAG, "cannot show the events popup: " + e);
        }
    }

    private void showBubble(boolean show, Rect anchor, Event event) {
        if (!show || event == null) {
            if (bubblePopup != null && bubblePopup.isShowing()) {
                bubblePopup.dismiss();
            }
            return;
        }
        popupEvent = event;
        BubblePopupWindow bubble = getPopupView(this);
        bubble.setEvent(event);
        TextView content = new TextView(getContext());
        content.setText(TextUtils.isEmpty(event.title)
                ? getResources().getString(R.string.no_title_label) : event.title);
        content.setPadding(eventPadding * 6, eventPadding * 4, eventPadding * 6, eventPadding * 4);
        content.setOnClickListener(new DayViewSaveClickListener(this));
        bubble.attachView(content);
        bubble.setOnDismissListener(new EventPopupDismissListener(this, event));
        int[] location = new int[2];
        getLocationInWindow(location);
        bubble.showAtGravity(this, Gravity.BOTTOM, 0f,
                new int[] {location[0] + anchor.left, location[1] + anchor.bottom});
    }

    // ---------------------------------------------------------------- accessors used by the listeners

    static Event getClickedEvent(DayView view) {
        return view.clickedEvent;
    }

    static CalendarController getController(DayView view) {
        return view.controller;
    }

    static DayViewSwitcher getSelectionController(DayView view) {
        return view.switcher;
    }

    static EventModelUtils getEditEventHelper(DayView view) {
        if (view.editEventHelper == null) {
            view.editEventHelper = new EventModelUtils(view.getContext());
        }
        return view.editEventHelper;
    }

    /** The event may be changed in this scope: it has models and its calendar lets us edit it. */
    static boolean checkEventEditable(DayView view, Event event, int modifyType) {
        if (event == null || event.model == null || event.originalModel == null) {
            return false;
        }
        event.model.mStart = event.startMillis;
        event.model.mEnd = event.endMillis;
        return event.isCanModify;
    }

    static void refreshAfterEdit(DayView view) {
        view.reloadEvents(true);
        if (view.controller != null) {
            view.controller.sendEvent(view, CalendarController.EVENTS_CHANGED, null, null, -1, 0);
        }
    }

    static PopupWindow getEventsPopup(DayView view) {
        if (view.eventsPopup == null) {
            view.eventsPopup = new PopupWindow(view.getContext());
        }
        return view.eventsPopup;
    }

    static BubblePopupWindow getPopupView(DayView view) {
        if (view.bubblePopup == null) {
            view.bubblePopup = new BubblePopupWindow(view.getContext(), view.numDays == 1);
        }
        return view.bubblePopup;
    }

    static void setPopupEvent(DayView view, Event event) {
        view.popupEvent = event;
    }

    static void resetPopupState(DayView view) {
        view.isAllDayPopup = false;
        view.eventsPopup = null;
    }

    static void clearSelection(DayView view) {
        view.clickedEvent = null;
        view.selectedEvent = null;
        view.selectedHour = -1;
    }

    static boolean isDismissHandled(DayView view) {
        return view.dismissHandled;
    }

    static void resetPressState(DayView view) {
        view.pressed = false;
    }

    static void resetPendingState(DayView view) {
        view.pendingPopup = false;
    }

    static void resetTouchState(DayView view) {
        view.pressed = false;
        view.scroller.forceFinished(true);
    }

    static Event getSelectedEvent(DayView view) {
        return view.selectedEvent;
    }

    static void setSelectedEvent(DayView view, Event event) {
        view.selectedEvent = event;
    }

    static void setLastSelectedEvent(DayView view, Event event) {
        view.lastSelectedEvent = event;
    }

    @SuppressWarnings("unchecked")
    static void setSelectedEvents(DayView view, ArrayList events) {
        view.selectedEvents = events == null ? new ArrayList<Event>() : (ArrayList<Event>) events;
    }

    static int getSelectedDay(DayView view) {
        return view.selectedDayJulian();
    }

    /** True when a detail pane (two-column day mode) shows the selected event next to the grid. */
    static boolean isDetailPaneShown(DayView view) {
        return view.leftColumnListener != null;
    }

    static void showEventDetail(DayView view, int julianDay, Event event) {
        if (view.leftColumnListener != null) {
            Event overlap = null;
            for (Event e : view.selectedEvents) {
                if (e != event) {
                    overlap = e;
                    break;
                }
            }
            view.leftColumnListener.forwardEvents(event, overlap);
        }
        view.invalidate();
    }

    static void openEventDetail(DayView view, Event event) {
        view.clickedEvent = event;
        new DayViewSaveClickListener(view).onClick(view);
    }

    /** A rectangle covering the segments startIndex..endIndex (in drawing order). */
    static Rect getEventRect(DayView view, int startIndex, int endIndex) {
        Rect r = new Rect();
        for (int i = Math.max(0, startIndex); i <= endIndex && i < view.segments.size(); i++) {
            RectF b = view.segments.get(i).bounds;
            r.union(Math.round(b.left), Math.round(b.top), Math.round(b.right), Math.round(b.bottom));
        }
        return r;
    }

    static void updateEventPopup(DayView view, boolean show, Rect anchor, Event event) {
        view.showBubble(show, anchor == null ? new Rect() : anchor, event);
    }
}
