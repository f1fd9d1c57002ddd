package com.android.calendar.month;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.icu.util.Calendar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import ui.a11y.RectVirtualViewHelper;
import com.android.calendar.CalendarUtils;
import com.android.calendar.ConflictDialogListener;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.hap.subscription.icu4j.ICU4JFactory;
import com.android.calendar.hap.subscription.icu4j.ICU4JFormatHelper;
import com.android.calendar.util.CustomDateUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.MonthDisplayHelper;
import com.android.calendar.util.ScaleSquare;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.hosex.HosexHelper;
import com.hihonor.calendar.subscription.report.ExposureTracker;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * A view representing a month of Days.
 */
public class MonthView extends View {
    private ScaleSquare scaleSquare;
    private int selectedWeek;
    private int viewWidth;
    private String dateRangeLabel;
    private int firstJulianDay;
    private HosexHelper.RecommendActionListener dateSelectedListener;
    private Resources resources;
    private float availableHeight;
    private float headerOffset;
    private boolean isTapOnSelected;
    private int centerX;
    private int centerY;
    private boolean isScrolling;
    private int circleSize;
    private boolean hasLunarData;
    private MonthViewSwitcher viewSwitcher;
    private boolean showLocalNumber;
    private MonthAllView.OnDateChangeListener dateChangeListener;
    private String lunarFormat;
    private int disabledTextColor;
    private float gridLeft2;
    private int holidayColor;
    private float cellHeightOffset;
    private int animationStep;
    private float eventSpacingBottom;
    private int highlightColor;
    private int todayColor;
    private int todayIndex;
    private int firstDayOfWeek;
    private int selectedIndex;
    private float downX;
    private float modeAreaHeight;
    private float downY;
    private float gridBottom;
    // The Helper that we use to get information about the given month
    private MonthDisplayHelper displayHelper;
    private MotionEvent lastMotionEvent;
    private float cellSpacing;
    private boolean showLunar;
    private float bottomOffset;
    private float cellHeight;
    private int[] dayHighlights;
    private ArrayList<HashSet<String>> dayEventKeys;
    private String freeDayLabel;
    private String dateFormat;
    public int viewMode;
    public int animationState;
    CalendarTime calendarTimezone;
    private float cellWidth3;
    private float cellHeight3;
    private float dayStartY;
    private Paint textPaint;
    private final Paint linePaint;
    private Rect cellRect;
    private int gridRowCount;
    private int holidayIndex;
    private ArrayList<Event> dayEvents;
    private ArrayList<Object> cellDecorations;
    private ArrayList<ArrayList<Event>> allDayEvents;
    private ArrayList<ArrayList<Event>> allDayEvents2;
    private ArrayList<ArrayList<Event>> dayEvents2;
    private ArrayList<ArrayList<Event>> eventsByDayD;
    private ArrayList<ArrayList<Event>> eventsByDay;
    private ArrayList<ArrayList<String>> customTextLists;
    private ArrayList<ArrayList<String>> dayCountries;
    private ArrayList<Event> hiddenEvents;
    private final ArrayList<Object> pendingObjects;
    /**
     * 当月日历数据 map
     */
    private ArrayList<HashMap<String, String>> eventMaps;
    private int dayHeaderHeight;
    private int[] dayStates;
    private int lastCell;
    private boolean isStopInvalidate;
    private boolean accessibilityEnabled;
    private int rowCount;
    private boolean hideWeekLabels;
    private boolean isPendingAnimate;
    private boolean hasPendingMode;
    private int maxLines;
    private boolean isSwitchEnabled;
    private Paint festivalPaint;
    private Context context;
    private CalendarTime anchorDate;
    private CalendarTime anchorDate2;
    private boolean[] inMonthFlags;
    private String[] weekLabels;
    private boolean[] dayHasLunar;
    private String[] chineseDayLabels;
    private GestureDetector gestureDetector;
    private LunarCalendar lunarCalendar;
    private boolean isRtl;
    private RectVirtualViewHelper accessibilityHelper2;

    /**
     * Decides which cells and rows are drawn when only part of the grid is shown.
     */
    public interface CellPolicy {
        boolean isEnabled();

        boolean isRowOutside(int i);

        boolean isLeadingAligned();

        boolean isCellOutside(int i);
    }

    /**
     * Keeps only the selected week: with selectedWeek 2, cells 7 to 13 are inside and all others
     * are outside. isEnabled returning false makes drawEventMarkers skip outside cells and keep
     * looping rather than stop.
     */
    public class CurrentMonthFilter implements CellPolicy {
        @Override
        public boolean isCellOutside(int cell) {
            if ((selectedWeek - 1) * 7 > cell
                    || cell >= selectedWeek * 7) {
                return true;
            }
            return false;
        }

        @Override
        public boolean isRowOutside(int row) {
            if (selectedWeek != row + 1) {
                return true;
            }
            return false;
        }

        @Override
        public boolean isLeadingAligned() {
            return true;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }
    }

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
            // When one side is empty, the other caller's list object is stored as is rather than
            // copied, so a later eventsByDayD.clear() in onTouchDay also empties that list.
            eventsByDayD = eventLists;
            return;
        }

        // From here both sources must hold at least 42 per-day entries (6 rows of 7 cells), or
        // get(i) throws; a null entry is skipped.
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
        updateEventAreaHeight();

        isTapOnSelected = false;

        if ((isRtl ? touchedX > (viewWidth - gridLeft2) : touchedX < gridLeft2) || (touchedY < 0)) {
            return;
        }

        // Column from the tap's x offset, e.g. gridLeft2 10, cell width 100, x 265 gives column 2.
        // Taps past the grid are clamped to 7 here and rejected by the range check below. Note
        // that the usage reports above that check still fire for them.
        int clickPosX = (int) ((touchedX - gridLeft2) / cellWidth3);

        if (clickPosX > 7) {
            clickPosX = 7;
        }

        if (isRtl) {
            clickPosX = 6 - clickPosX;
        }

        int clickPosY;
        // Week mode shows only the selected week, so the row comes from selectedWeek, which is
        // 1-based, and not from the tap's y.
        if (viewMode == 3) {
            clickPosY = selectedWeek - 1;
        } else {
            clickPosY = (int) (touchedY / cellHeight3);
            if (clickPosY > rowCount) {
                clickPosY = rowCount;
            }
        }

        // Cells are numbered row by row, 7 per row: row 2, column 3 gives cell 17, and
        // selectedWeek below becomes 17 / 7 + 1 = 3.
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

        // Out-of-month cells in the first three rows (index below 21) belong to the previous
        // month, and the rest to the next month. The month is shifted before the day is set, and
        // normalize() rolls any overflow into the year.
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

            // In week mode a tap outside the month clears every event list before invalidate(), so
            // the old week's events are not drawn. hideWeekLabels keeps drawEventMarkers from
            // drawing until the cells are recomputed below.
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
                if (customTextLists != null) {
                    customTextLists.clear();
                }
                eventsByDayD.clear();
                eventsByDay.clear();
                pendingObjects.clear();
                clearEventCaches();
            } else {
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
            // clickPosX was mirrored for RTL above, so mirroring again passes the on-screen
            // column. In week mode only one row is drawn, so row 0 is used.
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
                    // clickCell < 21 tells navigatePage to go to the previous month; otherwise
                    // switchMonth is told to go forward.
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
        // The lunar text is shown only when the selected cell is within the 42-cell grid and has a
        // non-empty Chinese day label.
        if (selectedIndex < 42 && selectedIndex >= 0
                && chineseDayLabels != null
                && !TextUtils.isEmpty(chineseDayLabels[selectedIndex])
                && hasLunarData) {
            visibleState = 1;
        }
        if (dayHeaderHeight == 1) {
            // anchorDate's month is passed shifted by one, as setLunarDate takes it one-based
            // here.
            lunarCalendar.setLunarDate(anchorDate.getYear(), anchorDate.getMonth() + 1,
                    anchorDate.getMonthDay());
            lunarText = lunarCalendar.getChineseMonthDayWithSpeciall();
        } else if (hasLunarData && dayHeaderHeight == 0) {
            try {
                // A non-numeric preference value throws NumberFormatException, which the catch
                // below turns into empty text.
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
                        // Islamic civil dates are shifted back by the user's correction in whole
                        // days, e.g. 2 gives 2 * 86,400,000 = 172,800,000 ms.
                        ramadanTime = nLunarCusInterval * 86400000L;
                    }
                    if (ICU4JFactory.isICUSupported(calendarId)) {
                        if (CalendarHelper2.isClassExist("MonthView",
                                "com.hihonor.android.icu.impl.ICUResourceBundleEx")) {
                            Calendar calendar = ICU4JFactory.getInstanceByCalendarId(
                                    calendarId, Locale.getDefault());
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
                        // lunarFormat takes the month string first and the year second. A pattern
                        // that does not fit these arguments ends in the IllegalFormatException
                        // catch.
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
            lunarText = CustomDateUtils.formatDateRange(
                    context, formatter, millis, millis, 24).toString();
            if (visibleState == 0) {
                lunarText = "";
            }
        }
        String result = this.dateRangeLabel;
        if (androidx.core.app.m_2.h("en")) {
            result = result.toUpperCase(Locale.getDefault());
        }
        if (androidx.core.app.m_2.h("en")) {
            lunarText = lunarText.toUpperCase(Locale.getDefault());
        }
        MonthAllView.OnDateChangeListener onDateChangeListener = dateChangeListener;
        int displayMode = dayHeaderHeight;
        boolean z = displayMode == 1;
        MonthAllView.MonthAllViewBinder binder = (MonthAllView.MonthAllViewBinder) onDateChangeListener;
        MonthAllView.setShowLunar(binder.monthAllView, z);
        MonthAllView.getDateTitleView(binder.monthAllView).setText(
                MonthAllView.buildDateTitle(binder.monthAllView, result, lunarText));
        // The title view is updated first. The listener callbacks below run only when this
        // binder's view is the one the switcher currently shows.
        if (MonthAllView.getViewSwitcher(binder.monthAllView) != null
                && MonthAllView.getViewSwitcher(binder.monthAllView).getCurrentView() != null
                && MonthAllView.getViewSwitcher(binder.monthAllView).getCurrentView() != binder.monthAllView) {
            return;
        }
        if (MonthAllView.getTitleCallback(binder.monthAllView) != null) {
            MonthFragment.TitleCallback titleCallback = MonthAllView.getTitleCallback(binder.monthAllView);
            String title = MonthAllView.buildDateTitle(binder.monthAllView, result, lunarText).toString();
            MonthFragment fragment = ((MonthFragment.RightFragmentHost) titleCallback).fragment;
            if (MonthFragment.getValueListener(fragment) != null) {
                MonthFragment.getValueListener(fragment).getValue(title, displayMode);
            }
        }
        MonthAllView.refreshAfterDateChange(binder.monthAllView);
        HwRecyclerView eventListRecyclerView =
                MonthAllView.getEventViewOf(binder.monthAllView).getEventListRecyclerView();
        MonthAllView.getEventViewOf(binder.monthAllView).initExposureReport(eventListRecyclerView);
        if (MonthAllView.getTitleCallback(binder.monthAllView) != null) {
            MonthFragment fragment = ((MonthFragment.RightFragmentHost)
                    MonthAllView.getTitleCallback(binder.monthAllView)).fragment;
            if (MonthFragment.getValueListener(fragment) != null) {
                MonthFragment.getValueListener(fragment).getList();
            }
        }
    }

    private void updateCellRect(int row, int column, float gridL, boolean isSetDimension) {
        float f = cellHeightOffset;
        // Centre of the column: gridL + column * width + width / 2, e.g. 10 + 2 * 100 + 50 = 260.
        // The rect is a square of side 2 * cellHeightOffset around it.
        float centerX = cellWidth3 / 2.0f + ((column * cellWidth3) + gridL);
        float centerY = getRowTop(row);
        cellRect.left = (int) (centerX - f);
        cellRect.top = (int) (centerY - f);
        cellRect.right = (int) (centerX + f);
        cellRect.bottom = (int) (centerY + f);
        // With isSetDimension true only cellRect moves; the centre and size used for the selection
        // ScaleSquare are kept.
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
            // While an animation is pending the switch is deferred. viewMode is still updated at
            // once, so a repeated request for the same mode is ignored.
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
        // Only the holiday cell outside the current month is dimmed: alpha 51 is 20% of 255 on
        // black themes and 153 is 60% otherwise.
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
        // Null clears the pending tasks. An empty list with nothing pending returns without a
        // redraw.
        if (tasks == null) {
            synchronized (pendingObjects) {
                pendingObjects.clear();
            }
            return;
        }
        if (tasks.isEmpty() && pendingObjects.isEmpty()) {
            return;
        }
        // Only tasks that start on the anchor date's Julian day are kept.
        int day = anchorDate.getJulianDay();
        ArrayList<EntityTask> dayTasks = new ArrayList<>();
        for (EntityTask task : tasks) {
            if (task.getStartDay() == day) {
                dayTasks.add(task);
            }
        }
        // The clear and the refill happen under one lock, so code that locks pendingObjects sees
        // either the old set or the new one.
        synchronized (pendingObjects) {
            pendingObjects.clear();
            pendingObjects.addAll(dayTasks);
        }
        notifyEventsChanged();
    }

    private void setShowLocalNumber(String countryCode) {
        // "-0001" is also the default display id read in fillLunarText.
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
        // Each bound is moved to day 1 of the adjacent month, so the check concerns that month and
        // not a day that could overflow. In RTL the two directions swap.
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
        // The code passes 2 when the up/left month falls outside years 1 to 5000, 1 when only the
        // down/right month does, and 0 otherwise. The up/left check wins when both are out.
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
        // rowCount rows of 7 cells. customTextLists must have an entry for every drawn cell.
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

            if (customTextLists != null && !customTextLists.isEmpty() && !hideWeekLabels) {
                ArrayList<String> customTextTemp = customTextLists.get(cell);
                // Duplicate labels are dropped through a HashSet, which does not keep their order.
                HashSet<String> unique = new HashSet<>(customTextTemp);
                ArrayList<String> customText = new ArrayList<>(unique);
                drawEventDots(canvas, cellPolicy, customText, cell,
                        start, true, isAllDayEventNotEmpty);
            }
        }

    }

    private void drawLunarStartLine(Canvas canvas, float cellCenterX, float lineYPosition, int cellIndex) {
        linePaint.reset();
        // A cell that is both today and selected, or the holiday cell, uses the today colour.
        // Other out-of-month cells are dimmed to alpha 63 on black themes and 51 otherwise.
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
        // Positions are rounded to whole pixels. The line has length d, centred on the cell, and
        // is moved down more or less depending on whether the cell has all-day events.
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
}
