package com.android.calendar.month;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import com.android.calendar.CalendarController2;
import com.android.calendar.CalendarUtils;
import com.android.calendar.HwCustCalendarUtils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.hap.subscription.SubscriptionEventLoader;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.MonthDisplayHelper;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.event.Event;
import ui.a11y.RectVirtualViewHelper;
import calendar.holiday.HolidayUtils;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TimeZone;

public class MonthView extends View {
    private float totalHeight;

    private int weekCount;

    private int viewWidth;

    private float drawOffsetY;

    private int viewHeight;

    private int fullHeight;

    private int firstJulianDay;

    private float modeAreaHeight;

    private float lunarDayHeight;

    private int textOffsetY;

    private MonthDateScrollListener monthDateScrollListener;

    private boolean showLunar;

    private boolean hasTapped;

    private MonthAllView.MonthDataListener adapterCallback;

    private MonthViewSwitcher viewSwitcher;

    private boolean hasMoved;

    private int backgroundColor;

    private float gridLeft2;

    private int selectedTextColor;

    private Drawable todayBackground;

    private Drawable selectedDayBackground;

    private float downY;

    private int selectedIndex;

    private float selectedY;

    private float cellHeight4;

    private CalendarController2 calendarSettings;

    private float columnWidth;

    private float bottomOffset;

    private SubscriptionEventLoader subscriptionLoader;

    private MonthDisplayHelper displayHelper;

    private MotionEvent lastMotionEvent;

    private float maxCellSpacing;

    private boolean animating;

    private float dayStartY;

    private float dayEndY;

    private float availableHeight;

    private int[] dayHighlights;

    private String dateFormat;

    public int viewMode;

    public int animationState;

    FullRange dayCellCallback;

    CurrentMonthFilter dayChecker;

    private float cellWidth3;

    private float cellHeight3;

    private float cellSpacing;

    private Rect clipRect;

    private int animationMode;

    private int alphaValue;

    private int leadingYOffset;

    private ArrayList<ArrayList<Event>> allDayEvents;

    private ArrayList<ArrayList<String>> customTextLists;

    private ArrayList<ArrayList<String>> dayCountries;

    private ArrayList<Event> pendingEvents;

    private ArrayList<Event> hiddenEvents;

    private int dayHeaderHeight;

    private int lastCell;

    private boolean isScrolling;

    private boolean accessibilityEnabled;

    private int rowCount;

    private boolean isCancelled;

    private int animationDuration;

    private final Handler handler2;

    private String accessibilityText;

    private boolean isPendingAnimate;

    private boolean isFingerDown;

    private boolean hasPendingMode;

    private int maxLines;

    private boolean canSwipe;

    private boolean isCanceledTouch;

    private Context context;

    private CalendarTime anchorDate;

    private CalendarTime anchorDate2;

    private TimeZone timeZone;

    private HwCustMonthView custMonthView;

    private boolean[] inMonthFlags;

    private String[] dayLabels;

    private int[] cellDays;

    private String[] weekLabels;

    private boolean[] dayHasLunar;

    private String[] chineseDayLabels;

    private boolean isLunarEnabled;

    private boolean hasHolidays;

    private LunarCalendar lunarCalendar;

    private boolean isRtl;

    private RectVirtualViewHelper accessibilityHelper2;

    private float heightScale;

    private String cachedLabel;

    public class CurrentMonthFilter implements CellPolicy {
        @Override
        public final boolean isEnabled() {
            return false;
        }

        @Override
        public final boolean isRowOutside(int i) {
            // Rows are indexed from 0 while the selected week starts at 1, hence the i + 1.
            if (MonthView.getSelectedWeek(MonthView.this) != i + 1) {
                return true;
            }
            return false;
        }

        @Override
        public final boolean isLeadingAligned() {
            return true;
        }

        @Override
        public final boolean isCellOutside(int i) {
            // Cells are numbered row by row, seven per row, and weeks count from 1, so only the
            // selected week's cells are inside; with week 2 that is cells 7 to 13.
            if ((MonthView.getSelectedWeek(MonthView.this) - 1) * 7 > i ||
                    i >= MonthView.getSelectedWeek(MonthView.this) * 7) {
                return true;
            }
            return false;
        }
    }

    public interface MonthDateScrollListener {
        void monthScrollTo(float offset);
    }

    static final class CountryHolidayItem {
        String title;
        String location;
        int colorIndex;

        public CountryHolidayItem() {
        }
    }

    // Orders by begin time, then longer events first, then by title.
    private static final class EventComparator implements Comparator<Event> {
        @Override
        public final int compare(Event event, Event event2) {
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
                    // With equal times, a titled event comes before an untitled one. Any pair not
                    // decided above returns 1, including two untitled events with equal times.
                    if (event.getTitle() != null) {
                        return -1;
                    }
                }
            }
            return 1;
        }

        public EventComparator() {
        }
    }

    /**
     * Decides where a released swipe settles. In state 2, a travel beyond alphaValue keeps state 2
     * and a shorter one switches to 4. In state 4 the travel is measured from dayEndY, so the test
     * is mirrored.
     */
    public final void settleScroll() {
        // Acts only when hasHolidays is false and bit 32 of animationMode is set; in any other
        // case nothing settles and a debug line is logged.
        if (!hasHolidays && (animationMode & 32) != 0 && animationState == 2) {
            if (Math.abs(dayStartY) > (float) alphaValue) {
                animateSwipe(2);
            } else {
                animateSwipe(4);
            }
        } else if (!hasHolidays && (animationMode & 32) != 0 && animationState == 4) {
            if (Math.abs(dayEndY - dayStartY) > (float) alphaValue) {
                animateSwipe(4);
            } else {
                animateSwipe(2);
            }
        } else {
            CalendarLog.logDebugPrefixed("MonthView", "no case else");
        }
    }

    /**
     * Does nothing when isLunarEnabled is set, or in PC display mode with hasHolidays set. dayEndY
     * is recomputed here, so it follows the current row count and heights.
     */
    public final void animateToPage(int i) {
        if ((!DeviceUtils.isPcDisplayMode() || !hasHolidays) && !isLunarEnabled) {
            isFingerDown = true;
            if (i == 4) {
                // Collapsed travel distance, e.g. cellHeight4 150, rowCount 6 and bottomOffset 100
                // give 800.
                dayEndY = (cellHeight4 - 0.0f) * (float) rowCount - bottomOffset;
                int i2 = 400;
                animationState = 4;
                float f = 0.0f;
                animateToMode(4, dayEndY, f, i2, true);
                return;
            }
            dayEndY = ((float) fullHeight) - (cellHeight4 - 0.0f) * (float) rowCount;
            int i3 = 400;
            animationState = 2;
            float f2 = 0.0f;
            animateToMode(2, f2, dayEndY, i3, true);
        }
    }

    /**
     * Rebuilds the lists for the selected cell. Holiday and festival entries go to the adapter;
     * real events are split into hiddenEvents (timed events touching the selected day) and
     * pendingEvents (the rest).
     */
    public final void refreshEventData() {
        ArrayList<Event> arrayList = new ArrayList<>();
        if (allDayEvents != null && selectedIndex < allDayEvents.size() && selectedIndex >= 0) {
            arrayList = allDayEvents.get(selectedIndex);
        }
        ArrayList<String> arrayList2 = new ArrayList<>();
        ArrayList<String> arrayList3 = new ArrayList<>();
        // dayCountries is read with the same index unchecked, so it must be at least as long as
        // customTextLists, and each inner list as long as its text list.
        if (customTextLists != null && selectedIndex < customTextLists.size() && selectedIndex >= 0) {
            arrayList2 = customTextLists.get(selectedIndex);
            arrayList3 = dayCountries.get(selectedIndex);
        }
        pendingEvents.clear();
        hiddenEvents.clear();
        ArrayList<Event> arrayList4 = new ArrayList<>();
        // Collects titles already added, so a name coming from several sources shows once.
        HashSet<String> hashSet = new HashSet<>();
        boolean z = true;
        if (showLunar || dayHeaderHeight != 0) {
            CalendarTime calendarTime2 = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
            // Holiday entries are stamped with the selected cell's day in the settings time zone;
            // country holidays below use CalendarTime.DEFAULT_TIMEZONE.
            calendarTime2.setJulianDay(firstJulianDay + selectedIndex);
            calendarTime2.normalize();
            CalendarTime calendarTime3 = anchorDate;
            // The lunar lookups below use anchorDate, with its 0-based month turned into 1-based.
            lunarCalendar.setLunarDate(calendarTime3.getYear(), calendarTime3.getMonth() + 1, calendarTime3.getMonthDay());
            if (showLunar && context != null) {
                ArrayList<String> festivalList = HolidayUtils.getFestivalList(calendarTime3.getYear(),
                        calendarTime3.getMonth() + 1, calendarTime3.getMonthDay(), context, false);
                if (festivalList.size() != 0) {
                    for (String next : festivalList) {
                        if (!TextUtils.isEmpty(next) && !hashSet.contains(next)) {
                            addHolidayEvent(calendarTime2, next, arrayList4, hashSet);
                        }
                    }
                }
            }
            if (dayHeaderHeight != 0) {
                boolean z2 = showLunar;
                // A lunar festival is added here only when lunar text is not shown.
                if (!z2) {
                    String lunarFestival = lunarCalendar.getLunarFestival(z2);
                    if (!(lunarFestival == null || lunarFestival.equals(""))) {
                        addHolidayEvent(calendarTime2, lunarFestival, arrayList4, hashSet);
                    }
                }
                if (showLunar) {
                    z = false;
                }
                String lunarTerm = lunarCalendar.getLunarTerm(false, z);
                if (!TextUtils.isEmpty(lunarTerm) && !hashSet.contains(lunarTerm)) {
                    addHolidayEvent(calendarTime2, lunarTerm, arrayList4, hashSet);
                }
                String fuAndJiu = lunarCalendar.getFuAndJiu();
                if (!TextUtils.isEmpty(fuAndJiu) && !hashSet.contains(fuAndJiu)) {
                    addHolidayEvent(calendarTime2, fuAndJiu, arrayList4, hashSet);
                }
            }
        }
        CalendarTime calendarTime4 = new CalendarTime(CalendarTime.DEFAULT_TIMEZONE);
        calendarTime4.setJulianDay(firstJulianDay + selectedIndex);
        calendarTime4.normalize();
        if (!(arrayList2 == null || arrayList2.isEmpty())) {
            ArrayList<CountryHolidayItem> arrayList8 = new ArrayList<>();
            int size = arrayList2.size();
            int i = 0;
            while (i < size) {
                String str = arrayList2.get(i);
                String str2 = arrayList3.get(i);
                if (!hashSet.contains(str)) {
                    // Region priority used to order country holidays
                    boolean equals = "CN".equals(str2);
                    int i2 = 4;
                    if (!equals) {
                        i2 = "HK".equals(str2) ? 3 : "MO".equals(str2) ? 2 : "TW".equals(str2) ? 1 : 0;
                    }
                    CountryHolidayItem countryHolidayItem = new CountryHolidayItem();
                    countryHolidayItem.title = str;
                    countryHolidayItem.location = str2;
                    countryHolidayItem.colorIndex = i2;
                    arrayList8.add(countryHolidayItem);
                }
                i++;
            }
            arrayList8.sort(new DescendingCountComparator());
            Iterator<CountryHolidayItem> it3 = arrayList8.iterator();
            while (it3.hasNext()) {
                CountryHolidayItem countryHolidayItem2 = it3.next();
                String str3 = countryHolidayItem2.title;
                Event event = new Event();
                hashSet.add(str3);
                event.setId(0L);
                event.setTitle(str3);
                event.setCountry(countryHolidayItem2.location);
                event.setIsAllDay(true);
                event.setColor(CalendarUtils.getHolidayColor(context));
                // Country holidays span exactly one day: 86,400,000 ms is 24 hours.
                event.setTimeMillise(calendarTime4.toMillis(), calendarTime4.toMillis() + 86400000L);
                event.setSelectMillis(calendarTime4.toMillis());
                arrayList4.add(event);
            }
        }
        ArrayList<Event> arrayList9 = new ArrayList<>(arrayList4);
        removeQingmingLunarEntry(arrayList9);
        adapterCallback.onEventsLoaded(arrayList9, 20, anchorDate.getJulianDay(), false);
        ArrayList<Event> arrayList10 = new ArrayList<>();
        if (!(arrayList == null || arrayList.size() == 0)) {
            Iterator<Event> it4 = arrayList.iterator();
            ArrayList<Event> arrayList11 = new ArrayList<>();
            while (it4.hasNext()) {
                Event event2 = new Event();
                Event event3 = it4.next();
                event2.setOriginalEvent(event3);
                event2.setTimeMillise(event3.startMillis, event3.endMillis);
                if (event3.location != null) {
                    event2.setEventLocation(event3.location.toString());
                }
                if (event3.title != null) {
                    event2.setTitle(event3.title.toString());
                }
                event2.setCountry(event3.country);
                event2.setId(event3.id);
                event2.setInstanceId(event3.instanceId);
                event2.setColor(HSVUtils.changeColor(context, event3.color));
                event2.setIsAllDay(event3.allDay);
                event2.setIsBirthday(event3.isBirthday);
                event2.setSelfAttendeeStatus(event3.selfAttendeeStatus);
                event2.setIsCanceled(event3.isCanceled);
                event2.setHasAlarm(event3.hasAlarm);
                event2.setRepeat(event3.isRepeating);
                event2.setCanModify(event3.isCanModify);
                event2.setMeetingLink(event3.meetingLink);
                event2.setAccountName(event3.accountName);
                event2.setFirstEvent(event3.isFirstEventInSeries);
                event2.setAccountType(event3.accountType);
                if (HnUtils.isSupportConflictProcess()) {
                    event2.setConflictTag(event3.conflictTag);
                    event2.setHasClockAlarm(event3.hasClockAlarm);
                    event2.setEventPriority(event3.conflictTag);
                    event2.setMessage(event3.getMessage());
                    event2.setCalendarUuid(event3.getCalendarUuid());
                }
                event2.setEventTemplate(event3.getEventTemplate());
                event2.setCalendarDisplayName(event3.getCalendarDisplayName());
                if (HnUtils.isSupportAttendeeQuery(context)) {
                    event2.setServiceKey(event3.getServiceKey());
                    String attendeeNames = event3.getAttendeeNames();
                    String attendeeRelationship = event3.getAttendeeRelationship();
                    // Attendee details are kept only when names and relationships are both present
                    // and split into the same count.
                    if (TextUtils.isEmpty(attendeeNames) || TextUtils.isEmpty(attendeeRelationship)) {
                        event2.setOrganizer(null);
                    } else {
                        event2.setOrganizer(event3.organizer);
                        String[] split = attendeeNames.split("、");
                        String[] split2 = attendeeRelationship.split("、");
                        if (split.length == split2.length) {
                            event2.setAttendeeSize(split.length);
                            int i3 = 0;
                            // Example: names "A、B、C" with relationships "2、1、1" give organizer A
                            // and attendees "B、C"; with "1、1、1" all three become attendees. The
                            // size is 3 in both cases.
                            while (i3 < split.length) {
                                // Relationship "2" on the first entry marks the organizer
                                if (i3 == 0 && split2[i3].equals("2")) {
                                    event2.setOrganizer(split[i3]);
                                } else if (i3 == 0) {
                                    event2.setAttendeeNames(split[i3]);
                                } else if (i3 != 1 || !TextUtils.isEmpty(event2.getAttendees())) {
                                    event2.setAttendeeNames(event2.getAttendees().concat("、").concat(split[i3]));
                                } else {
                                    event2.setAttendeeNames(split[i3]);
                                }
                                i3++;
                            }
                        }
                    }
                }
                event2.setSelectMillis(anchorDate.toMillis());
                if (EduCalendarUtils.isEduCalendarByName(event3.accountName)) {
                    event2.setCalCloudData3(event3.getCalCloudData3());
                    event2.setCloudData4(event3.getCloudData4());
                    event2.setCloudData5(event3.getCloudData5());
                }
                if (event3.isMeetingEvent) {
                    event2.setDescription(event3.description);
                }
                boolean isSameJulianDay = CalendarUtils.isSameJulianDay(event3.startMillis, anchorDate.toMillis(), timeZone);
                boolean isSameJulianDay2 = CalendarUtils.isSameJulianDay(event3.endMillis, anchorDate.toMillis(), timeZone);
                // Timed events touching the selected day go to the timed list, the rest to the other list
                if (!event3.allDay && (Integer.valueOf(event3.startDay).equals(event3.endDay) ||
                        isSameJulianDay || isSameJulianDay2)) {
                    event2.setIsSameDayStart(isSameJulianDay);
                    event2.setIsSameDayEnd(isSameJulianDay2);
                    // Conflicts are looked up against the day's whole source list, not only the
                    // timed events.
                    event2.setConflictEvents(HnUtils.getConflictEventList(arrayList, event3, context));
                    arrayList10.add(event2);
                } else {
                    arrayList11.add(event2);
                }
                event2.setIsAllDay(event3.allDay);
                event2.setRepeatRule(event3.rRule);
                event2.setEventCalendarType(event3.getEventCalendarType());
            }
            if (!arrayList11.isEmpty()) {
                arrayList11.sort(new EventComparator());
                pendingEvents.addAll(arrayList11);
            }
        }
        HnUtils.getConflictEventList(arrayList10, context);
        hiddenEvents.addAll(arrayList10);
        if (!hiddenEvents.isEmpty()) {
            hiddenEvents.sort(new EventComparator());
        }
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        int size2 = pendingEvents.isEmpty() ? 0 : pendingEvents.size();
        if (!hiddenEvents.isEmpty()) {
            size2 += hiddenEvents.size();
        }
        MonthViewSwitcher monthViewSwitcher = viewSwitcher;
        if (monthViewSwitcher != null) {
            View currentView = monthViewSwitcher.getCurrentView();
            if (currentView instanceof MonthAllView) {
                // Only the page currently shown reports, so neighbouring pages stay silent; days
                // with no events are not reported.
                if (this == ((MonthAllView) currentView).getMonthView() && size2 != 0) {
                    CalendarReporter.reportDateNumber(size2, anchorDate.getYear(), anchorDate.getMonth(), anchorDate.getMonthDay());
                }
            }
        }
        invalidate();
        notifyEventsChanged();
        HwCustMonthView hwCustMonthView = custMonthView;
        if (hwCustMonthView != null && HwCustCalendarUtils.getInstance().isIndiaCalendarInstalledAndEnabled(context)) {
            hwCustMonthView.updateIndiaEventView(context, anchorDate, adapterCallback);
        }
    }

    public final void scheduleRefresh() {
        Handler handler = handler2;
        // Dropping a queued message first turns a burst of requests into one refresh.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessage(1);
    }

    public final void onScroll(MotionEvent motionEvent, MotionEvent motionEvent2) {
        if (motionEvent != null && motionEvent2 != null) {
            hasMoved = true;
            if ((animationMode & 32) != 0 && animationState == 2) {
                // Start y minus current y, truncated to whole pixels, so dragging up gives a
                // positive offset. State 4 adds it to dayEndY because that state starts from the
                // collapsed end.
                dayStartY = (int) motionEvent.getY() - (int) motionEvent2.getY();
                animateSwipe(2);
            } else if ((animationMode & 32) != 0 && animationState == 4) {
                dayStartY = dayEndY + ((int) motionEvent.getY() - (int) motionEvent2.getY());
                animateSwipe(4);
            } else {
                CalendarLog.logDebugPrefixed("MonthView", "no case else");
            }
        }
    }

    public final void handleTouchBelow(float f, MotionEvent motionEvent) {
        // Only touches at or below the grid's bottom edge are forwarded.
        if (f < availableHeight) {
            return;
        }
        onTouchEvent(motionEvent);
    }

    public final void setDataSources(CalendarController2 calendarController2, SubscriptionEventLoader subscriptionEventLoader) {
        calendarSettings = calendarController2;
        subscriptionLoader = subscriptionEventLoader;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the holiday icon animation so it does not keep running once the view is off
        // screen.
        stopHolidayIconAnim();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        float f;
        super.onDraw(canvas);
        heightScale = getHeightScale();
        int i = animationState;
        // States 2 and 4 mean a swipe or settle is in progress and dayStartY is how far it has
        // travelled. Every branch that finishes sets state 7 and clears the offset.
        if (i == 4 || i == 2) {
            f = dayStartY;
            // This outer save is undone after the row or spacing branch; each nested save below
            // has its own restore.
            canvas.save();
            if (!(viewMode == 6 || (viewMode == 1 && animationState == 4))) {
                dayEndY = (cellHeight4 - 0.0f) * ((float) rowCount) - bottomOffset;
                float f2 = cellHeight3;
                float f3 = (float) (weekCount - 1);
                // Past the full collapse distance, the view drops to the single-week mode 3 and
                // stops animating.
                if (f > dayEndY) {
                    requestViewMode(3, 1);
                    animationState = 7;
                    animationMode = 0;
                    drawOffsetY = bottomOffset;
                    drawDays(canvas, dayChecker);
                    fillLunarText();
                    dayStartY = 0.0f;
                    isCancelled = false;
                    computeMonthDayAreaHeight();
                } else if (f > f3 * f2) {
                    drawOffsetY = (f2 * ((float) rowCount)) - f;
                    canvas.save();
                    canvas.translate(0.0f, -f3 * f2);
                    clipRect.top = (int) (f3 * f2);
                    clipRect.bottom = (int) (((float) viewHeight) + (f3 * f2));
                    clipRect.left = 0;
                    clipRect.right = viewWidth;
                    canvas.clipRect(clipRect);
                    drawDays(canvas, dayCellCallback);
                    canvas.restore();
                    canvas.save();
                    canvas.translate(0.0f, -f);
                    clipRect.top = (int) (cellHeight3 + f);
                    clipRect.bottom = (int) (((float) viewHeight) + cellHeight3 + f);
                    clipRect.left = 0;
                    clipRect.right = viewWidth;
                    canvas.clipRect(clipRect);
                    drawContent(canvas);
                    canvas.restore();
                } else if (f > 0.0f) {
                    drawOffsetY = (f2 * ((float) rowCount)) - f;
                    canvas.save();
                    canvas.translate(0.0f, -f);
                    clipRect.top = (int) f;
                    clipRect.bottom = (int) (((float) viewHeight) + f);
                    clipRect.left = 0;
                    clipRect.right = viewWidth;
                    canvas.clipRect(clipRect);
                    drawContent(canvas);
                    canvas.restore();
                } else {
                    drawOffsetY = f2 * ((float) rowCount);
                    if (viewMode != 1) {
                        if (!isPendingAnimate || isFingerDown) {
                            switchToMode(1, 4);
                        } else {
                            viewMode = 1;
                            hasPendingMode = true;
                            maxLines = 4;
                        }
                    }
                    animationState = 7;
                    animationMode = 0;
                    drawContent(canvas);
                    dayStartY = 0.0f;
                    isCancelled = false;
                    computeMonthDayAreaHeight();
                }
                canvas.restore();
            } else if (!canSwipe || isCanceledTouch) {
                float f4 = (float) fullHeight;
                float f5 = cellHeight4 - 0.0f;
                float f6 = (float) rowCount;
                float f7 = f4 - f5 * f6;
                dayEndY = f7;
                // Extra spacing per row needed to fill fullHeight. With fullHeight 1200, rowCount
                // 6 and cellHeight4 150 it is 50, and dayEndY is 300.
                maxCellSpacing = f4 / f6 - f5;
                // Spacing shrinks as the offset grows in state 2 and grows with it in state 4. In
                // the example above, an offset of 150 in state 4 gives (300 - 150) / 6 = 25.
                if (animationState == 2) {
                    cellSpacing = maxCellSpacing - f / f6;
                } else {
                    cellSpacing = (f7 - f) / f6;
                }
                setProgressClamped(f / f7);
                // Below zero the animation ends in mode 1, above the maximum in mode 6. Both clamp
                // first, so the last frame uses a spacing in range.
                if (cellSpacing < 0.0f) {
                    cellSpacing = 0.0f;
                    requestViewMode(1, 3);
                    animationState = 7;
                    animationMode = 0;
                    dayStartY = 0.0f;
                    isCancelled = false;
                    computeMonthDayAreaHeight();
                    drawContent(canvas);
                } else if (cellSpacing > maxCellSpacing) {
                    cellSpacing = maxCellSpacing;
                    requestViewMode(6, 2);
                    animationState = 7;
                    animationMode = 0;
                    dayStartY = 0.0f;
                    isCancelled = false;
                    computeMonthDayAreaHeight();
                    drawDays(canvas, null);
                    CalendarReporter.reportEvent155();
                } else {
                    computeMonthDayAreaHeight();
                    drawContent(canvas);
                }
                drawOffsetY = cellHeight3 * ((float) rowCount);
                canvas.restore();
            } else {
                drawContent(canvas);
                animationState = 7;
                animationMode = 0;
                dayStartY = 0.0f;
                isCancelled = false;
            }
        } else {
            int i2 = viewMode;
            // At rest, mode 6 maps to progress 0 and mode 1 to progress 1, the two ends of the
            // spacing animation.
            if (i2 == 1 || i2 == 6) {
                if (i2 == 6) {
                    setProgressClamped(0.0f);
                } else {
                    setProgressClamped(1.0f);
                }
                drawContent(canvas);
                drawOffsetY = (cellHeight3 * ((float) rowCount)) + 0.0f;
            } else if (i2 == 3) {
                drawOffsetY = bottomOffset;
                drawDays(canvas, dayChecker);
                fillLunarText();
            }
        }
        MonthDateScrollListener monthDateScrollListener2 = monthDateScrollListener;
        // The listener gets drawOffsetY on every draw, including frames that end an animation.
        if (monthDateScrollListener2 != null) {
            f = drawOffsetY;
            monthDateScrollListener2.monthScrollTo(f - 0.0f);
        }
    }

    @Override
    protected final void onFocusChanged(boolean z, int i, Rect rect) {
        super.onFocusChanged(z, i, rect);
        if (accessibilityEnabled) {
            RectVirtualViewHelper rectVirtualViewHelper = accessibilityHelper2;
            if (rectVirtualViewHelper != null) {
                rectVirtualViewHelper.onFocusChanged(z, i, rect);
            }
        }
    }

    @Override
    public final boolean onHoverEvent(MotionEvent motionEvent) {
        if (!accessibilityEnabled) {
            return super.onHoverEvent(motionEvent);
        }
        requestFocus();
        // 9 is ACTION_HOVER_ENTER
        if (motionEvent.getAction() == 9) {
            setContentDescription(null);
            // Reset on every enter, so a hover outside the grid does not reuse the previous cell.
            lastCell = -1;
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            if (y < 0) {
                return false;
            }
            float f1 = (float) y;
            // A hover inside the grid also goes through doSingleTapUp, as a tap would.
            if (f1 < availableHeight) {
                doSingleTapUp(motionEvent);
            }
            float f = (float) x;
            if (f > gridLeft2) {
                if (!(f1 < availableHeight)) {
                    return false;
                }
                accessibilityText = getResources().getString(com.hihonor.calendar.R.string.week_date_info,
                        String.valueOf(getWeekNumber((int) (f1 / cellHeight3))));
            }
            // Column from the x offset past gridLeft2. Clamping to 7 still fails the column check
            // below, so a hover beyond the last column is ignored rather than mapped onto it.
            int i2 = (int) ((f - gridLeft2) / cellWidth3);
            if (i2 > 7) {
                i2 = 7;
            }
            // Right-to-left layouts mirror the columns, so column 0 becomes column 6.
            if (isRtl) {
                i2 = 6 - i2;
            }
            int i3 = viewMode;
            int i;
            // Outside modes 1 and 6 the row is fixed to the last week. Inside them it comes from y
            // and is capped at rowCount.
            if (1 != i3 && 6 != i3) {
                i = weekCount - 1;
            } else if (i3 != 3) {
                i = (int) (f1 / cellHeight3);
                if (i > rowCount) {
                    i = rowCount;
                }
            } else {
                i = weekCount - 1;
            }
            // Cells run seven per row from the top, so row 2, column 3 is cell 17. Anything above
            // 63 is rejected.
            int i4 = (i * 7) + i2;
            if (i2 > 6 || i2 < 0 || i4 < 0 || i4 > 63) {
                return false;
            }
            float limit = availableHeight;
            if (f1 < limit) {
                lastCell = i4;
            }
            if (f1 > limit + lunarDayHeight + modeAreaHeight) {
                isScrolling = true;
            }
            boolean[] zArr = inMonthFlags;
            // Days outside the current month are not announced, except in mode 3.
            if (zArr.length > i4 && !zArr[i4] && i3 != 3) {
                return false;
            }
            if (lastCell < 0 && !isScrolling) {
                return false;
            }
            // 32768 is AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED.
            sendAccessibilityEvent(32768);
        }
        return true;
    }
}
