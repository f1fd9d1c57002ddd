package com.android.calendar.month;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import com.android.calendar.CalendarUtils;
import com.android.calendar.configuration.dateprompt.DatePromptConfig;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.ScaleSquare;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import calendar.holiday.HolidayUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TimeZone;
import java.util.regex.Pattern;
import subscription.BaseSubCard;

public class MonthView extends View {
    private static final TimeZone utcTimeZone;
    private ScaleSquare scaleSquare;
    private int viewWidth;
    private int rightPadding;
    private int viewHeight;
    private boolean isLoadingSubCards;
    private String preDateRangeLabel;
    private int gridHeight;
    private int firstJulianDay;
    private int weekStartDay;
    private Resources resources;
    private Drawable selectedDrawable;
    private float textSize;
    private float lunarTextSize;
    private float weekHeaderHeight;
    private float eventItemHeight;
    private int selectedColor;
    private float circleRadius;
    private int todayColor;
    private boolean showHolidays;
    private int textColor;
    private boolean hasLunarData;
    private MonthAllView.OnEventChangeListener eventChangeListener;
    private MonthViewSwitcher viewSwitcher;
    private boolean isTodayVisible;
    private String monthLabel;
    private int lunarTextColor;
    private float dayNumberSize;
    private float leftPadding;
    private float dayTextHeight;
    private float eventTopMargin;
    private int weekendColor;
    private float cellPadding;
    private float dividerWidth;
    private Drawable todayDrawable;
    private float lastTouchY;
    private int selectedDayIndex;
    private float moveDistance;
    private float dayHeaderHeight;
    private float eventTextSize;
    private float eventAreaHeight;
    private boolean isFlingTarget;
    private float dayStartY;
    private float touchSlop;
    private int[] weekDayColors;
    private ArrayList<HashSet<String>> freeDayList;
    private ArrayList<HashSet<String>> workDayList;
    private String timeZoneId;
    public int viewMode;
    public int animationState;
    protected boolean isInitialized;
    FullRange calRenderCell;
    CurrentMonthFilter dayChecker;
    CalendarTime baseTime;
    private boolean isFirstDraw;
    private float cellWidth;
    private float contentOffset;
    private float extraOffset;
    private int eventSpacing;
    private int lineColor;
    private int maxEventCount;
    private Paint textPaint;
    private final Paint linePaint;
    private Paint eventPaint;
    private Paint circlePaint;
    private Rect dayNumberRect;
    private Rect eventRect;
    private Rect lunarRect;
    private int animationMode;
    private ArrayList<Event> dayEvents;
    private ArrayList<Object> taskList;
    private ArrayList<ArrayList<Event>> dayEventLists;
    private ArrayList<ArrayList<Event>> dayTaskLists;
    private ArrayList<ArrayList<String>> dayHolidayNames;
    private ArrayList<ArrayList<String>> dayHolidayCountries;
    private ArrayList<Event> selectedAllDayEvents;
    private ArrayList<Event> selectedTimedEvents;
    private ArrayList<BaseSubCard> dayEntries;
    private ArrayList<Object> selectedDayItems;
    private final ArrayList<Object> selectedDayTasks;
    private ArrayList<HashMap<String, String>> dayHolidayInfo;
    private int lunarMode;
    private int[] dayStates;
    private int touchedIndex;
    private boolean hasPressedDay;
    private boolean needRefresh;
    private int rowCount;
    private boolean isDragging;
    private final Object workDayLock;
    private final Object freeDayLock;
    private boolean isAnimating;
    private boolean holidayAnimating;
    private Context context;
    private CalendarTime anchorDate;
    private CalendarTime forwardTime;
    private CalendarTime monthStartTime;
    private boolean[] dayHasEvents;
    private String[] dayNumbers;
    private int[] dayColors;
    private String[] lunarLabels;
    private boolean[] labelHighlighted;
    private String[] chineseDayLabels;
    private boolean isTodayInMonth;
    private boolean isWideLayout;
    private GestureDetector gestureDetector;
    private LunarCalendar lunarCalendar;
    private boolean isRtl;
    private String defaultTaskTitle;
    private float touchDownY;

    /**
     * Restricts cells to the selected week. getSelectedWeek is 1-based, so row r is outside unless
     * r + 1 equals the selected week.
     */
    public class CurrentMonthFilter implements CellPolicy {
        @Override
        public final boolean isEnabled() {
            return false;
        }

        @Override
        public final boolean isRowOutside(int row) {
            return MonthView.getSelectedWeek(MonthView.this) != row + 1;
        }

        @Override
        public final boolean isLeadingAligned() {
            return true;
        }

        @Override
        public final boolean isCellOutside(int cellIndex) {
            MonthView view = MonthView.this;
            // Example: with selected week 2, only cell indexes 7 to 13 are inside.
            return (MonthView.getSelectedWeek(view) - 1) * 7 > cellIndex
                    || cellIndex >= MonthView.getSelectedWeek(view) * 7;
        }
    }

    static void setDayStartY(MonthView view, float offset) {
        view.dayStartY = offset;
    }

    /**
     * The first call while animationMode is 1 switches it to 32, marks dragging and sets
     * animationState to 2. dayStartY is always updated, and then the view redraws.
     */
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

    /**
     * Prepares the switcher's next MonthView for a page turn. Without a targetTime, isForward
     * moves to an earlier date in left-to-right layouts and to a later date in right-to-left ones.
     * Mode 3 moves by a week, modes 1 and 6 by a month, and any other mode leaves the date
     * unchanged.
     */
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
                    // Clamps the result to the range 1 January of year 1 through 31 December of
                    // year 5000. The arguments are day, zero-based month, year.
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
                // The page is anchored to the first day of the new month, whatever day anchorDate
                // held.
                calendarTime.setMonthDay(1);
            }
            monthView.setDate(calendarTime, false);
        } else {
            monthView.setDate(targetTime, false);
        }
        // The next view is rebuilt completely for its new date, including cells, holidays, events,
        // tasks and cards, before it is redrawn.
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
        // Set last, after the rebuild, to mark the next view as the target of a fling.
        monthView.isFlingTarget = isFling;
    }

    /**
     * Writes a localized day number only for a valid index. Empty or non-positive input stores "".
     * Non-numeric input is logged, and the slot is left unchanged.
     */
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

    /**
     * The label spans from monthStartTime's Julian day to anchorDate's Julian day.
     */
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

    /**
     * Mode 4 becomes mode 6 through switchViewMode on non-tablets, or on tablets only when force
     * is set. Every other mode falls back to mode 1.
     */
    static void applyViewMode(MonthView view, int mode, boolean force) {
        if (mode == 4 && (!DeviceUtils.isTablet(view.context) || force)) {
            view.switchViewMode(6, 2);
        } else {
            view.setViewMode(1);
        }
    }

    static void touchDay(MonthView view, float x, float y) {
        view.onTouchDay(x, y);
    }

    /**
     * Builds the selected day's list in this order: all-day events, then all-day tasks, then timed
     * tasks and timed events sorted together by MonthEventComparator. Items in the task list that
     * are not EntityTask are dropped. The task list is copied before iterating.
     */
    private void notifySelectedDayEvents() {
        ArrayList list = new ArrayList<>(selectedAllDayEvents);
        int allDayCount = list.size();
        ArrayList<Event> timedEvents = selectedTimedEvents;
        ArrayList<Object> tasks = selectedDayTasks;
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
        timedItems.sort(new MonthEventComparator(this));
        allDayTasks.addAll(timedItems);
        // allDayCount equals the list size at this point, so this appends after the all-day
        // events.
        list.addAll(allDayCount, allDayTasks);
        removeDuplicateQingmingItem(list);
        MonthAllView.OnEventChangeListener listener = this.eventChangeListener;
        int julianDay = anchorDate.getJulianDay();
        listener.onEventsChanged(list, 0, julianDay, false);
    }

    static void singleTapUpIfNeed(MonthView view, MotionEvent event) {
        view.doSingleTapUpIfNeed(event);
    }

    /**
     * Buckets tasks into the 42 day slots by start day relative to firstDay; tasks outside that
     * window are dropped. Example: firstDay 2460000 and start day 2460010 go to slot 10. Every
     * element must be an EntityTask, or the cast throws.
     */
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
                // calendarId -2 together with setTaskEvent(true) marks the entry as a task.
                event.calendarId = -2L;
                event.setTaskEvent(true);
                event.setComplete(task.getIsComplete());
                ((ArrayList) taskLists.get(dayIndex)).add(event);
            }
        }
        view.dayTaskLists = taskLists;
        view.mergeDayEvents(taskLists, view.dayEventLists);
        view.updateDayEventLayout();
    }

    /**
     * Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. An expanded fold also requires
     * viewWidth over 1000. Otherwise, landscape counts only outside multi-window.
     */
    private boolean isWideLandscape() {
        int orientation = getResources().getConfiguration().orientation;
        boolean foldable = ValmeBexUtil.isFoldDevice();
        boolean result = false;
        if (foldable && ValmeBexUtil.isFoldExpanded(context)) {
            return viewWidth > 1000 && orientation == 2 ? true : result;
        }
        return !MultiWindowUtil.isInMultiWindow() && orientation == 2 ? true : result;
    }

    /**
     * Walks the 42 consecutive Julian days starting at firstJulianDay, converted in UTC, and fills
     * the lunar and festival labels for each cell. getMonth() is zero-based, so 1 is added before
     * calling LunarCalendar. When holidays are hidden and lunarMode is not 1, lunarLabels and
     * labelHighlighted keep whatever they held before.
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
            boolean[] highlighted = view.labelHighlighted;
            String[] lunarLabels = view.lunarLabels;
            // A holiday name takes priority: it becomes the label, is highlighted, and skips the
            // lunar lookup below.
            fill: {
                if (showHolidays) {
                    int year = time.getYear();
                    int month = time.getMonth() + 1;
                    int monthDay = time.getMonthDay();
                    Context context = view.context;
                    String holidayName = HolidayUtils.getHolidayName(context, year, month, monthDay);
                    int festivalCount = HolidayUtils.countFestivals(time.getYear(), time.getMonth() + 1,
                            time.getMonthDay(), context, false);
                    // The festival count is written only when holidays are shown; otherwise this
                    // slot keeps its previous value.
                    view.dayStates[index] = festivalCount;
                    if (!TextUtils.isEmpty(holidayName)) {
                        lunarLabels[index] = holidayName;
                        highlighted[index] = true;
                        break fill;
                    }
                    highlighted[index] = false;
                    // With holidays shown, lunarMode 0 and no lunar data, the cell is cleared
                    // completely, including its Chinese day label.
                    if (view.lunarMode == 0 && !view.hasLunarData) {
                        lunarLabels[index] = "";
                        chineseDayLabels[index] = "";
                        highlighted[index] = false;
                        break fill;
                    }
                }
                if (view.lunarMode == 1) {
                    String chineseDayInfo = calendar.getChineseDayInfo(view.showHolidays);
                    if (!TextUtils.isEmpty(chineseDayInfo)) {
                        // Only highlighted when the day info differs from the plain Chinese info
                        // already stored for this cell.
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

    /**
     * Applies the same alpha to both the today and the selected drawables, skipping any that are
     * null.
     */
    static void setDrawableAlpha(MonthView view, int alpha) {
        Drawable today = view.todayDrawable;
        if (today != null) {
            today.setAlpha(alpha);
        }
        Drawable drawable = view.selectedDrawable;
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    static TimeZone getUtcTimeZone() {
        return utcTimeZone;
    }

    /**
     * Always adds the event, with no duplicate check. It spans exactly one day, 86,400,000 ms.
     */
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

    /**
     * Example for the expanded-fold branch: row height 600 / 6 = 100, dayHeaderHeight 20,
     * cellPadding 4, spacing 2, item height 16. Then top = 14, available = 84, byRow = 84 / 18 =
     * 4, byArea = (80 / 16 + 0.2) = 5, and the result is the smaller value, 4.
     */
    private void computeMaxEventCount() {
        eventAreaHeight = (float) gridHeight / rowCount - dayHeaderHeight;
        if (ValmeBexUtil.isFoldExpanded(getContext())) {
            float top = dayHeaderHeight / 2.0F + cellPadding;
            float spacing = eventSpacing;
            float available = (float) gridHeight / rowCount - (top + spacing);
            float itemHeight = eventItemHeight;
            int byRow = (int) (available / (spacing + itemHeight));
            maxEventCount = byRow;
            // The +0.2 lets a row that almost fits, about 80% of an item, still count as a whole
            // item.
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

    /**
     * For each of the 42 cells, collects festival, lunar festival, solar term, fu/jiu and supplied
     * holiday names. The titles set stops the same title from being added twice to one cell. names
     * and countries are read as parallel lists, so countries needs at least as many entries as
     * names.
     */
    private void addHolidayEvents() {
        for (ArrayList<Event> list : dayEventLists) {
            list.removeIf(new MonthEventPredicate(0));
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
            if (holidaysShown || lunarMode != 0) {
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
                    ArrayList festivals = HolidayUtils.getFestivalNames(time.getYear(), time.getMonth() + 1,
                            time.getMonthDay(), context, false);
                    if (festivals.size() != 0) {
                        for (String festival : (ArrayList<String>) festivals) {
                            addFestivalEvent(time, festival, events, titles);
                        }
                    }
                }
                if (lunarMode != 0) {
                    boolean holidays = showHolidays;
                    // The lunar festival is only added when holidays are hidden.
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
            time.setJulianDay(firstJulianDay + selectedDayIndex);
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
            // dayEventLists must already hold 42 lists for this indexing to work.
            if (!events.isEmpty()) {
                dayEventLists.get(index).addAll(events);
            }
        }
    }

    /**
     * Skips empty titles and titles already recorded in set; the event covers a single Julian day.
     */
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

    /**
     * Redraws only when changed is true and the month start falls inside the configured range,
     * both ends included.
     */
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

    /**
     * extraOffset is recomputed only in animationState 7; in other states the previous value
     * carries over.
     */
    private void updateContentOffset() {
        if (animationState == 7) {
            if (viewMode == 6) {
                extraOffset = eventAreaHeight;
            } else {
                extraOffset = 0.0F;
            }
        }
        contentOffset = dayHeaderHeight + extraOffset;
    }

    /**
     * Cards are reloaded for anchorDate's Julian day into the cleared list.
     */
    public static void reloadDayCards(MonthView view) {
        ArrayList<BaseSubCard> list = view.dayEntries;
        list.clear();
        SubscriptionHelper.getInstance(view.context).loadDayCards(view.anchorDate.getJulianDay(), list);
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
     * counts only if movement stayed under touchSlop.
     */
    private void doSingleTapUpIfNeed(MotionEvent event) {
        Animation animation = getAnimation();
        int busy = !isDragging && !isAnimating ? 0 : 1;
        if (animation != null && !animation.hasEnded() || busy != 0) {
            return;
        }
        if (moveDistance < touchSlop) {
            doSingleTapUp(event);
        }
    }

    static ArrayList getDayHolidayNames(MonthView view) {
        return view.dayHolidayNames;
    }

    /**
     * Example: width 1080 with 20 of padding on each side gives 1040 / 7, about 148.6 per column.
     */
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

    /**
     * When the lunar Qingming title appears together with the plain or the traditional variant,
     * only the first lunar entry is removed. If the lunar title is absent, the list is left
     * untouched.
     */
    private void removeDuplicateQingmingItem(ArrayList list) {
        int lunarIndex = indexOfTitle(getResources().getString(R.string.qingming_lunar), list);
        if (lunarIndex == -1) {
            return;
        }
        int index = indexOfTitle(getResources().getString(R.string.qingming), list);
        int traditionalIndex = indexOfTitle(getResources().getString(R.string.qingming_fan), list);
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
     * MonthViewCallback.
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
        // Set before the load starts so the flag is already true if the callback arrives.
        isLoadingSubCards = true;
        SubscriptionHelper.getInstance(context).loadSubCards(time, new MonthViewCallback(this, 0));
    }

    /**
     * Example: row height 100, dayTextHeight 20, spacing 4. Reserved space is (20 + 4) * 2 = 48,
     * so (100 - 48) / (16 + 4) gives 2 events.
     */
    private int getEventInfoShowMaxNumber() {
        float spacing = eventSpacing;
        float reserved = (dayTextHeight + spacing) * 2.0F;
        return (int) (((float) gridHeight / rowCount - reserved) / (eventItemHeight + spacing));
    }

    /**
     * Measures the vertical gap between the baselines of rows 0 and 1, using cells 0 and 7, the
     * first cell of each row, adjusted by their label offsets.
     */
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
        int firstOffset = getLabelOffset(first);
        int secondOffset = getLabelOffset(second);
        float firstRow = getRowBaseline(0) - firstOffset;
        return getRowBaseline(1) - secondOffset * 2 - firstRow;
    }

    /**
     * The reference is read under freeDayLock.
     */
    private boolean getFreeDayListStatus() {
        synchronized (freeDayLock) {
            return freeDayList != null;
        }
    }

    /**
     * Full scale 1.0 is used only when the text fits between the first two rows and also below the
     * last row. Otherwise the scale is 0.9 for five rows and 0.85 for any other count.
     */
    private float getHeightScale() {
        float textHeight = dayTextHeight;
        if (textHeight <= getEventInstances()) {
            int lastRow = rowCount - 1;
            int lastIndex = lastRow * 7 + 6;
            String[] numbers = this.dayNumbers;
            int offset = numbers != null && lastIndex < numbers.length ? getLabelOffset(numbers[lastIndex]) : 0;
            float rowBottom = getRowBaseline(lastRow) - offset;
            if (viewHeight - rowBottom >= textHeight) {
                return 1.0F;
            }
        }
        return rowCount == 5 ? 0.9F : 0.85F;
    }

    /**
     * The radius is half the smaller side of dayNumberRect.
     */
    private float getHeightTwoRaw() {
        float radius = (dayNumberRect.width() > dayNumberRect.height()
                ? dayNumberRect.height() : dayNumberRect.width()) / 2.0F;
        return getRowTop(1) - getRowTop(0) - radius * 2.0F - eventSpacing * 2.0F - eventTopMargin;
    }

    /**
     * The reference is read under workDayLock.
     */
    private boolean getWorkDayListStatus() {
        synchronized (workDayLock) {
            return workDayList != null;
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

    /**
     * Returns the first matching index, or -1. Null entries are skipped, but an entry with a null
     * title would throw.
     */
    private static int indexOfEventTitle(String title, ArrayList list) {
        for (int index = 0; index < list.size(); index++) {
            Event event = (Event) list.get(index);
            if (event != null && event.getTitle().equals(title)) {
                return index;
            }
        }
        return -1;
    }

    static ArrayList getTaskList(MonthView view) {
        return view.taskList;
    }
}
