package com.android.calendar.month;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import ui.a11y.RectVirtualViewHelper;
import calendar.analytics.LaunchStatistics;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarController2;
import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.hap.subscription.SubscriptionEventLoader;
import com.android.calendar.month.eventholder.ImportantEventHelper;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.subscription.utils.SubscriptionConfig;
import com.hihonor.calendar.task.detail.helper.TodoDisplayConfig;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TimeZone;
import java.util.regex.Pattern;
import subscription.BaseSubCard;
import todo.ListRange;

public class MonthView extends View {
    private static final TimeZone TIME_ZONE;
    private float dateTextSize;
    private int largeHorizontalMargin;
    private float recessTextSize;
    private float lunarTextSize;
    private float eventInfoTextSize;
    private int selectedRow;
    private CalendarController calendarController;
    private int heightMode;
    private int horizontalMargin;
    private int firstJulianDay;
    private Resources resources;
    private Drawable focusDrawable;
    private float modeAreaHeight;
    private int dateAreaHeight;
    private float lunarDayHeight;
    private float dateAreaLunarHeight;
    private float dayNumberMarginTop;
    private float padding12;
    private float eventInfoHeight;
    private float pixelPadding4;
    private float padding4;
    private float lunarMarginTop;
    private float dotMarginCircle;
    private boolean dirtyFlag;
    private int pendingMode;
    private boolean showWorkFreeDays;
    private boolean refreshPending;
    private MonthAllView.OnEventChangeListener adapterCallback;
    private MonthViewSwitcher viewSwitcher;
    private boolean firstDraw;
    private int primaryTextColor;
    private String cachedLabel;
    private int secondaryTextColor;
    private boolean focusedState;
    private int tertiaryTextColor;
    private float weekNumberWidth;
    private float leftMargin;
    private int holidayTextColor;
    private float circleRadius;
    private int themeColor;
    private float selectedCircleWidth;
    private int themeTextColor;
    private float selectedCircleRadius;
    private int todayColor;
    private int todayIndex;
    private int grayBlueColor;
    private float xsmallMargin;
    private int eventTextColor;
    private float eventHorizontalPadding;
    private Drawable backgroundDrawable;
    private int selectedTextColor;
    private float scrollOffset;
    private int freeDayTextColor;
    private int selectedIndex;
    private float dayCellHeight;
    private CalendarController2 eventLoader;
    private float singleLineCellHeight;
    private SubscriptionEventLoader subscriptionLoader;
    private float lastTouchY;
    private float extraRowsHeight;
    private float monthDayAreaHeight;
    private int[] yearStartJulianDays;
    private ArrayList<HashSet<String>> freeDaySets;
    private ArrayList<HashSet<String>> workDaySets;
    private String freeDayLabel;
    private String workDayLabel;
    public int viewMode;
    public int scrollMode;
    DefaultCellPolicy cellPolicy;
    private boolean compactMode;
    private float rowHeight;
    private float lineWidth;
    private float eventCircleRadius;
    private int smallGap;
    private int eventInfoMargin;
    private int maxEventCount;
    private Paint textPaint;
    private Paint fillPaint;
    private Paint linePaint;
    private Rect textBounds;
    private Rect iconBounds;
    private int viewWidth;
    private int viewHeight;
    private int holidayIndex;
    private ArrayList<Event> monthEvents;
    private ArrayList<Object> importantEvents;
    private ArrayList<ArrayList<Event>> eventsByDay;
    private ArrayList<ArrayList<Event>> multiDayEvents;
    private ArrayList<ArrayList<Event>> singleDayEvents;
    private ArrayList<ArrayList<Event>> holidayEvents;
    private ArrayList<ArrayList<Event>> subscriptionEvents;
    private ArrayList<ArrayList<String>> customTextLists;
    private ArrayList<Event> pendingEvents;
    private ArrayList<Event> hiddenEvents;
    private ArrayList<BaseSubCard> subCards;
    private ArrayList<Object> cardObjects;
    private final ArrayList<Object> pendingObjects;
    private ArrayList<HashMap<String, String>> eventMaps;
    private int dayOffset;
    private int[] dayStates;
    private boolean accessibilityPending;
    private boolean accessibilityEnabled;
    private int rowCount;
    private boolean loadingEvents;
    private final Object workDayLock;
    private final Object freeDayLock;
    private boolean loadingHolidays;
    private int recessCircleRadius;
    private Context context;
    private CalendarTime selectedTime;
    private CalendarTime lastTime;
    private TimeZone timeZone;
    private HwCustMonthView custMonthView;
    private HashSet dayTypeSet;
    private boolean[][][] cellFlags;
    private boolean[] inMonthFlags;
    private boolean[] freeDayFlags;
    private boolean[] workDayFlags;
    private String[] dayLabels;
    private int[] cellDays;
    private String[] weekLabels;
    private boolean[] isFirstDayFlags;
    private boolean holidayVisible;
    private boolean mirrored;
    private GestureDetector gestureDetector;
    private LunarCalendar lunarCalendar;
    private RectVirtualViewHelper accessibilityHelper;

    public class CurrentMonthFilter implements CellPolicy {
        @Override
        public final boolean isEnabled() {
            return false;
        }

        @Override
        public final boolean isRowOutside(int i) {
            // Rows here are 0-based while the selected week is 1-based, hence the +1.
            return MonthView.getSelectedWeek(MonthView.this) != i + 1;
        }

        @Override
        public final boolean isLeadingAligned() {
            return true;
        }

        @Override
        public final boolean isCellOutside(int i) {
            MonthView monthView = MonthView.this;
            // A cell lies inside only when its index is in [(week - 1) * 7, week * 7), with the
            // selected week counted from 1. For example, week 2 keeps cells 7 through 13.
            return (MonthView.getSelectedWeek(monthView) + (-1)) * 7 > i || MonthView.getSelectedWeek(monthView) * 7 <= i;
        }
    }

    /**
     * Ordering rules: earlier begin first; on equal begin, the later end, i.e. the longer event,
     * first; then title ignoring case, with a titled event ahead of an untitled one.
     */
    private static final class EventComparator implements Comparator {
        @Override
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
                    if (event.getTitle() != null && event2.getTitle() != null) {
                        return event.getTitle().compareToIgnoreCase(event2.getTitle());
                    }
                    if (event.getTitle() != null) {
                        return -1;
                    }
                    event2.getTitle();
                    return 1;
                }
                return 1;
            }
            return 1;
        }

        public EventComparator() {}
    }

    public final void loadResources() {
        Context context = this.context;
        weekNumberWidth = (resources = context.getResources()).getDimension(com.hihonor.calendar.R.dimen.month_view_week_number_width);
        // The selected-day circle starts with the same radius as the normal day circle.
        selectedCircleRadius = circleRadius = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_day_number_background_circle_radius);
        eventHorizontalPadding = xsmallMargin = resources.getDimension(com.hihonor.calendar.R.dimen.magic_dimens_element_horizontal_xsmall);
        recessTextSize = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_recess_text_regular_size);
        todayColor = getResources().getColor(com.hihonor.calendar.R.color.magic_text_primary_inverse, context.getTheme());
        grayBlueColor = getResources().getColor(com.hihonor.calendar.R.color.magic_grayblue_200, context.getTheme());
        primaryTextColor = getResources().getColor(com.hihonor.calendar.R.color.magic_color_text_primary, context.getTheme());
        secondaryTextColor = getResources().getColor(com.hihonor.calendar.R.color.magic_color_text_secondary, context.getTheme());
        tertiaryTextColor = getResources().getColor(com.hihonor.calendar.R.color.magic_color_text_tertiary, context.getTheme());
        holidayTextColor = getResources().getColor(com.hihonor.calendar.R.color.month_view_holiday_text_color, context.getTheme());
        themeColor = getResources().getColor(com.hihonor.calendar.R.color.magic_theme_color, context.getTheme());
        themeTextColor = getResources().getColor(com.hihonor.calendar.R.color.magic_theme_text_color, context.getTheme());
        selectedTextColor = resources.getColor(com.hihonor.calendar.R.color.magic_theme_text_color, context.getTheme());
        freeDayTextColor = resources.getColor(com.hihonor.calendar.R.color.month_free_text_color, context.getTheme());
        eventTextColor = resources.getColor(com.hihonor.calendar.R.color.magic_color_text_primary, context.getTheme());
        horizontalMargin = (int) resources.getDimension(com.hihonor.calendar.R.dimen.month_view_mview_margin_left_or_right);
        largeHorizontalMargin = (int) resources.getDimension(com.hihonor.calendar.R.dimen.magic_dimens_element_horizontal_large);
        smallGap = (int) resources.getDimension(com.hihonor.calendar.R.dimen.dimen_3dp);
        eventInfoMargin = (int) resources.getDimension(com.hihonor.calendar.R.dimen.month_area_event_info_margin_left_or_right);
        dayCellHeight = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_day_cell_height);
        initPadDimensions();
        freeDayLabel = resources.getString(com.hihonor.calendar.R.string.freeday);
        workDayLabel = resources.getString(com.hihonor.calendar.R.string.workday);
        selectedCircleWidth = resources.getDimension(com.hihonor.calendar.R.dimen.selected_day_circle_width);
        focusDrawable = resources.getDrawable(com.hihonor.calendar.R.drawable.ic_date_focus);
        modeAreaHeight = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_mode_area_height);
        dateAreaHeight = (int) resources.getDimension(com.hihonor.calendar.R.dimen.month_view_date_area_height);
        dayNumberMarginTop = resources.getDimension(com.hihonor.calendar.R.dimen.monthview_day_number_margin_circle_top);
        padding12 = resources.getDimensionPixelOffset(com.hihonor.calendar.R.dimen.dimen_12dp);
        pixelPadding4 = resources.getDimensionPixelOffset(com.hihonor.calendar.R.dimen.dimen_4dp);
        padding4 = resources.getDimension(com.hihonor.calendar.R.dimen.dimen_4dp);
        lunarMarginTop = resources.getDimension(com.hihonor.calendar.R.dimen.monthview_day_number_lunar_margin_top);
        dateAreaLunarHeight = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_date_area_lunar_height);
        dotMarginCircle = resources.getDimension(com.hihonor.calendar.R.dimen.monthview_dot_margin_circle);
        lunarDayHeight = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_lunar_day__height);
        leftMargin = horizontalMargin;
        recessCircleRadius = resources.getDimensionPixelSize(com.hihonor.calendar.R.dimen.month_view_recess_circle_radius);
        maxEventCount = resources.getInteger(com.hihonor.calendar.R.integer.month_view_show_max_event_count);
        // Landscape on an active curved screen drops the lunar row height to zero.
        if (DeviceUtils.isCurvedScreenActive() && 2 == resources.getConfiguration().orientation) {
            lunarDayHeight = 0.0F;
        }
        // Date text size precedence: large font scale (unless the display is scaled), then the
        // mymr size, then the default.
        if (CalendarUtils.isLargeFontScale(getResources()) && !CalendarHelper2.isDisplayScaled()) {
            dateTextSize = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_date_area_textsize_in_large_mode);
        } else if (HnUtils.isMymr()) {
            dateTextSize = resources.getDimension(com.hihonor.calendar.R.dimen.mymr_text_size);
        } else {
            dateTextSize = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_date_area_textsize);
        }
        lunarTextSize = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_date_area_lunar_textsize);
        eventInfoTextSize = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_date_area_event_info_textsize);
        eventInfoHeight = resources.getDimension(com.hihonor.calendar.R.dimen.month_view_event_info_height);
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
        // This runs last because it may depend on the colors and sizes loaded above.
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
                // todayIndex is -1 when today is not in the grid, and that counts as not today.
                // The event view is told only when the switcher currently shows a MonthAllView.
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
                    ((MonthAllView) currentView).getEventView().onTodayStateChanged(notToday);
                }
            }
        }
    }

    public final void updateViewMode(int i, CalendarTime calendarTime) {
        // Only mode 2 sets the navigate flag; every other mode passes false.
        navigatePage(i == 2, calendarTime, false);
    }

    public final void clearEvents() {
        // Existing cards are dropped before regeneration, so nothing stale remains when the device
        // or the consent check stops regeneration.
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
     * adapterCallback must also implement EventListListener, or the cast throws. On empty input,
     * the caller's list is passed with the last flag true. Otherwise its items are copied into
     * cardObjects, and cardObjects is passed instead.
     */
    public final void updateMonthAllEvents(ArrayList<Object> arrayList) {
        boolean empty = arrayList.isEmpty();
        CalendarTime calendarTime = this.selectedTime;
        ArrayList<Object> cardObjects = this.cardObjects;
        if (empty) {
            cardObjects.clear();
            MonthAllView.EventListListener callback = (MonthAllView.EventListListener) this.adapterCallback;
            callback.onListLoaded(arrayList, 14, calendarTime.getJulianDay(), true);
        } else {
            cardObjects.clear();
            cardObjects.addAll(arrayList);
            MonthAllView.EventListListener callback2 = (MonthAllView.EventListListener) this.adapterCallback;
            callback2.onListLoaded(cardObjects, 14, calendarTime.getJulianDay(), false);
        }
    }

    public final void releaseIndiaService() {
        HwCustMonthView hwCustMonthView = this.custMonthView;
        if (hwCustMonthView != null) {
            hwCustMonthView.releaseIndiaCalendarService(this.context);
        }
    }

    /**
     * Nothing is delivered while selectedTime is null. The empty case also clears importantEvents
     * before notifying.
     */
    public final void updateAllEvents(ArrayList<Object> arrayList) {
        boolean empty = arrayList.isEmpty();
        CalendarTime calendarTime = this.selectedTime;
        if (!empty) {
            if (calendarTime != null) {
                MonthAllView.EventListListener callback = (MonthAllView.EventListListener) this.adapterCallback;
                callback.onListLoaded(arrayList, 18, calendarTime.getJulianDay(), false);
            }
        } else if (calendarTime != null) {
            this.importantEvents.clear();
            MonthAllView.EventListListener callback2 = (MonthAllView.EventListListener) this.adapterCallback;
            callback2.onListLoaded(arrayList, 18, calendarTime.getJulianDay(), false);
        }
    }

    public final void reloadEvents() {
        refreshEvents(true, false);
    }

    final void refreshEvents(boolean redraw, boolean skipIfUnchanged) {
        Context context = this.context;
        // Without privacy consent, no events are loaded. All cached event lists are emptied, and
        // listeners are still notified and the view redrawn, so nothing stale stays on screen.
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
            // Emptiness is recorded before the lists are cleared below. This way clearEventCaches
            // runs only when something was actually shown before.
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
        // The grid always covers 42 consecutive days (six rows of seven) starting at
        // firstJulianDay. The second runnable only invalidates and never touches the event lists.
        this.eventLoader.loadEventsInBackground(42, loadedEvents, this.firstJulianDay, new Runnable() {
            @Override
            public final void run() {
                MonthView monthView = MonthView.this;
                // With skipIfUnchanged, both lists are sorted in place, the stored month list
                // included, and compared by equals. An equal result returns early, so setEvents
                // and the redraw are skipped. A null month list always takes the full path.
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
        computeMaxEventLines();
        // Only the rows after the first add dayCellHeight each. For example, 6 rows with a 40px
        // cell give 200px extra.
        this.extraRowsHeight = (this.dayCellHeight - 0.0F) * (this.rowCount - 1);
        updateRowHeight(this.heightMode);
        CalendarTime calendarTime = new CalendarTime(TIME_ZONE);
        int julianDay = this.firstJulianDay;
        int i = 0;
        while (i < 42) {
            calendarTime.setJulianDay(julianDay);
            calendarTime.normalize();
            // Every cell's state is reset on each recompute before labels and flags are rebuilt.
            this.dayStates[i] = 0;
            this.dayLabels[i] = CalendarUtils.formatNumber(calendarTime.getMonthDay());
            this.cellDays[i] = julianDay;
            // The month is passed with +1 because the lunar lookup is called as 1-based while
            // getMonth is compared as stored.
            this.lunarCalendar.setLunarDate(calendarTime.getYear(), calendarTime.getMonth() + 1, calendarTime.getMonthDay());
            this.isFirstDayFlags[i] = this.lunarCalendar.isFirstDayOfMonth();
            // This marks days of the selected month; the leading and trailing days of the 42-cell
            // grid get false.
            this.inMonthFlags[i] = calendarTime.getMonth() == this.selectedTime.getMonth();
            // Flags are computed only when both day lists report ready. Otherwise every cell is
            // cleared, so stale flags from an earlier month never survive a recompute.
            if (this.showWorkFreeDays && this.yearStartJulianDays != null && getWorkDayListStatus() && getFreeDayListStatus()) {
                int i2 = 0;
                while (true) {
                    int[] yearStarts = this.yearStartJulianDays;
                    if (i2 >= yearStarts.length) {
                        this.freeDayFlags[i] = false;
                        this.workDayFlags[i] = false;
                        break;
                    }
                    // day index within the year the sets are keyed by
                    int dayOfYear = julianDay - yearStarts[i2];
                    // Cells are matched against the first entry of yearStartJulianDays whose
                    // offset lies strictly between -5 and 290; only that entry's sets are read,
                    // and the loop breaks. For example, julianDay 2460005 with a year start of
                    // 2460000 gives offset 5, so the sets are probed with the string "5". If no
                    // entry matches, both flags fall to false at the end of the loop.
                    if (dayOfYear > -5 && dayOfYear < 290) {
                        boolean[] freeFlags = this.freeDayFlags;
                        boolean isFree;
                        // The free-day and work-day sets are read under their own locks, and the
                        // size and null checks sit inside the lock. This keeps a missing or
                        // shorter list from throwing and yields false instead.
                        synchronized (this.freeDayLock) {
                            isFree = this.freeDaySets.size() > i2 && this.freeDaySets.get(i2) != null
                                    && this.freeDaySets.get(i2).contains(Integer.toString(dayOfYear));
                        }
                        freeFlags[i] = isFree;
                        boolean[] workFlags = this.workDayFlags;
                        boolean isWork;
                        synchronized (this.workDayLock) {
                            isWork = this.workDaySets.size() > i2 && this.workDaySets.get(i2) != null
                                    && this.workDaySets.get(i2).contains(Integer.toString(dayOfYear));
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
        // The preference defaults to true when unset. The query runs off the main thread, and the
        // refresh is posted back to the main thread. When disabled, an empty list is still pushed
        // so listeners drop old entries.
        if (CalendarHelper2.getPreferences(context).getBoolean("preferences_show_important_day", true)) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    MonthView monthView = MonthView.this;
                    if (getSelectedDate(monthView) != null) {
                        getImportantEventList(monthView).clear();
                        setImportantEvents(monthView,
                                ImportantEventHelper.getImportantEvents(getViewContext(monthView), getSelectedDate(monthView).getYearMonth()));
                        BackgroundTaskUtils.postMain(new MonthRefreshTask(this));
                    }
                }
            });
        } else {
            this.importantEvents.clear();
            updateAllEvents(this.importantEvents);
        }
    }

    public final void updateSubscriptionCards() {
        Context context = this.context;
        if (!SubscriptionConfig.isDeviceEligible(context)) {
            return;
        }
        if (CalendarHelper2.isSubscriptionAutoUpdateAgreed(context)) {
            generateSubCardList(this.selectedTime);
        }
    }

    public final void computeMonthDayAreaHeight() {
        updateEventAreaHeight();
        int i = this.viewMode;
        // Modes 1 and 6 use the full grid height, and mode 3 uses one line. Any other mode leaves
        // the previous height untouched.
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
        ThreadPoolManager.getInstance().execute(new HolidayPrepareTask(this));
        ArrayList list = new ArrayList<>();
        ArrayList list2 = new ArrayList<>();
        // One empty list per cell is created up front, so the background loader can fill cells by
        // index. The lists are then handed to MonthUpdateTask when loading finishes.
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
                    getTaskList(monthView).clear();
                } else {
                    // Tasks are loaded for the same 42-day window the grid shows, starting at
                    // firstJulianDay. When to-dos are hidden, the cached task list is cleared and
                    // an empty list is applied.
                    list = ListRange.loadRange(getFirstJulianDay(monthView), getFirstJulianDay(monthView) + 42);
                }
                setTaskEvents(monthView, getFirstJulianDay(monthView), list);
                applySelectDayTasks(monthView, list);
            }
        });
    }

    @Override
    protected final boolean dispatchHoverEvent(MotionEvent motionEvent) {
        // The virtual-view helper gets the event first, and only when accessibility is on.
        // Unhandled events fall through to the default handling.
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
        // A populated event satisfies the pending accessibility announcement.
        this.accessibilityPending = false;
        return super.dispatchPopulateAccessibilityEvent(accessibilityEvent);
    }

    public final void clearEventList() {
        // Setting the list to null rather than clearing it makes the next skipIfUnchanged refresh
        // apply the loaded events even if they match the old ones.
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
        this.customTextLists = null;
        this.eventMaps = null;
    }

    public float getMonthDayAreaHeight() {
        // The height is recomputed on every call, so it reflects the current mode and rowCount.
        // The mode area is added on top.
        computeMonthDayAreaHeight();
        return this.monthDayAreaHeight + this.modeAreaHeight;
    }

    public StringBuilder getMonthSwitchDescription() {
        StringBuilder sb = new StringBuilder();
        CalendarTime calendarTime = this.selectedTime;
        // Without a selected time, an empty builder is returned.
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
        // selectedRow counts from 1. For example, row 3 with a rowHeight of 50 gives 100. Modes
        // other than 1 and 6 give 0.
        return (this.selectedRow - 1) * this.rowHeight;
    }

    public CalendarTime getSelectedTime() {
        return this.selectedTime;
    }

    public CalendarTime getTime() {
        return this.selectedTime;
    }

    public int getViewMode() {
        return this.viewMode;
    }

    public final void resetDrawables() {
        // Nothing changes when the selection sits on holidayIndex. Alpha 0 hides both drawables
        // without releasing them. Today's color switches to the theme text color only when today
        // is the selected cell.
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
        // Nothing is reported in PC display mode. Modes other than 1, 3 and 6 are not reported
        // either.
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
        // After this, dispatchSelectedTime treats every selection as not today.
        this.todayIndex = -1;
    }
}
