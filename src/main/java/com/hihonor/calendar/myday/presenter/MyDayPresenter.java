/*
 * Loads what the My Day view shows for one selected day and turns it into reminder cards and a
 * merged schedule list for the fragment. Each day change clears loadFlags and starts four
 * independent loads: events for an eight-day window, tasks, clock items and holidays. Each load
 * finishes on its own thread or callback, ORs its bit into loadFlags and calls updateCards, which
 * returns early until all four bits are set, so the last load to finish builds the cards. Weather
 * comes through a bound service and updates its card outside this flag scheme. startWork and
 * stopWork start and stop the loaders' background threads.
 */
package com.hihonor.calendar.myday.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.calendar.CalendarController2;
import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.subscription.SubscriptionEventLoader;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.totemweather.aidl.RequestData;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.WeakListenerManager;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.common.weather.WeatherInfoUtils;
import com.hihonor.calendar.common.weather.WeatherManager;
import com.hihonor.calendar.drawer.TaskFilterPredicate;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.model.DayItem;
import com.hihonor.calendar.myday.model.FilterPredicate;
import com.hihonor.calendar.myday.model.GroupedEventItem;
import com.hihonor.calendar.myday.model.ScheduleItem;
import com.hihonor.calendar.myday.model.TaskGroupItem;
import com.hihonor.calendar.myday.view.EndAnimConsumer;
import com.hihonor.calendar.myday.view.MydayFragment;
import com.hihonor.calendar.myday.view.OutdatedTaskBottomSheetActivity;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import reminder.ReminderManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

public final class MyDayPresenter {
    private static final String TAG = "MyDayPresenter";

    /**
     * Bits ORed into loadFlags by the loaders; every day change resets loadFlags to 0 before the
     * loads start again.
     */
    static final int FLAG_EVENTS_LOADED = 1;

    static final int FLAG_TASKS_LOADED = 2;

    static final int FLAG_CLOCK_LOADED = 4;

    /**
     * Together with 1, 2 and 4 this gives 1|2|4|0x10 = 0x17, the FLAG_ALL_LOADED mask; updateCards
     * compares loadFlags to it for equality, not with a bit test.
     */
    static final int FLAG_HOLIDAYS_LOADED = 0x10;

    // All parts that must be loaded before the cards are refreshed
    static final int FLAG_ALL_LOADED = 0x17;

    /**
     * Set by WeatherCallback.onConnectionChanged; while false, loadWeatherData binds the service
     * instead of requesting data.
     */
    private boolean weatherConnected;

    private final MydayFragment fragment;

    private final ReminderManager reminderManager;

    /**
     * Package-visible so ClockLoader and TaskLoader can set their bits; the event and holiday
     * callbacks set the other two.
     */
    int loadFlags = 0;

    /**
     * The selected day; a value of 0 passed to the constructor is replaced by today in initTimes.
     */
    private int currentJulianDay;

    private List<Object> extraItems;

    /**
     * Raw events of the eight-day window starting at currentJulianDay, replaced as a whole by the
     * event load callback.
     */
    private ArrayList<Event> events = new ArrayList<>();

    /**
     * Eight lists, index i holding the events of currentJulianDay + i; index 0 is the selected
     * day, with all-day events before timed ones.
     */
    private ArrayList<ArrayList<Event>> dayEvents = new ArrayList<>();

    /**
     * Holds exactly one list, for the selected day; the holiday callback only processes results
     * while its size is 1.
     */
    private ArrayList<ArrayList<Event>> holidayDays = new ArrayList<>();

    /**
     * Clock items from ClockLoader for the time returned by getSelectedMillis; merged into the
     * schedule as the third source.
     */
    ArrayList tasks = new ArrayList<>();

    /**
     * Tasks of the selected day from TaskLoader, narrowed by TaskFilterPredicate in updateCards.
     */
    ArrayList allTasks = new ArrayList<EntityTask>();

    /**
     * Open tasks already due, filled by TaskLoader only while the selected day is today;
     * updateCards clears it on other days.
     */
    ArrayList reminderTasks = new ArrayList<EntityTask>();

    private SubscriptionEventLoader subscriptionLoader;

    private boolean permissionDenied;

    private CalendarController2 eventLoader;

    private Context context;

    private WeatherManager weatherService;

    private WeatherPresenter weatherRepository;

    private WeatherCallback weatherCallback;

    private ContextPresenter conflictDetector;

    private SpecialDayListBuilder birthdayHelper;

    private DepartureReminderHelper departureHelper;

    private CalendarTime todayTime;

    private int todayJulianDay;

    /**
     * Offset in days from today kept for callers; no loading step reads it.
     */
    private int dayOffset;

    private CalendarTime selectedDay;

    /**
     * Scratch time reused by sortEventsInDaysList to compute day boundaries.
     */
    private CalendarTime tempTime;

    /**
     * context must be set before initTimes, which reads the time zone from it; dayEvents and
     * holidayDays get empty lists so that get(0) in refreshData, updateCards and processHolidays
     * works before the first load completes.
     */
    public MyDayPresenter(final MydayFragment fragment, int firstJulianDay) {
        this.fragment = fragment;
        this.currentJulianDay = firstJulianDay;
        reminderManager = new ReminderManager();
        context = fragment.getContext();
        weatherRepository = new WeatherPresenter();
        conflictDetector = new ContextPresenter(context);
        birthdayHelper = new SpecialDayListBuilder();
        departureHelper = new DepartureReminderHelper();
        subscriptionLoader = new SubscriptionEventLoader(context);
        initTimes();
        eventLoader = new CalendarController2(context);
        eventLoader.initialize();
        weatherService = WeatherManager.getInstance();
        weatherCallback = new WeatherCallback(this);
        holidayDays.add(new ArrayList<>());
        // Eight matches the window size passed to loadEventsInBackground and the buckets built in
        // sortEventsInDaysList.
        for (int i = 0; i < 8; i++) {
            dayEvents.add(new ArrayList<>());
        }
    }

    /**
     * Counterpart of startWork; also unbinds the weather service bound by loadWeatherData.
     */
    public final void stopWork() {
        weatherService.unBindService(weatherCallback);
        eventLoader.stopBackgroundThread(TAG);
        subscriptionLoader.stopBackgroundThread();
    }

    /**
     * Stores today's Julian day, writing only when it differs; onResume compares this stored day
     * with today to decide whether this is the first open of the day.
     */
    public final void saveUpdateDay() {
        int myDayUpdateJulianDay = CalendarHelper2.getIntPreference(context,
                0, "myday_update_julian_day");
        if (myDayUpdateJulianDay != todayJulianDay) {
            CalendarHelper2.putIntPreference(context, todayJulianDay,
                    "myday_update_julian_day");
        }
    }

    /**
     * Reloads one part for the current day without clearing loadFlags, so if all bits are already
     * set, updateCards rebuilds as soon as that part's loader finishes; unknown targets are only
     * logged.
     */
    public final void handleLoadRequest(String target) {
        if ("Events".equals(target)) {
            reloadData(currentJulianDay);
        } else if ("Tasks".equals(target)) {
            ThreadPoolManager.getInstance().execute(new TaskLoader(this, currentJulianDay));
        } else if ("Clock".equals(target)) {
            ThreadPoolManager.getInstance().execute(new ClockLoader(this));
        } else {
            CalendarLog.logDebug(TAG, "no handle");
        }
    }

    /**
     * isToday is read before today is refreshed, so a user who was on today follows the date
     * change; e.g. selected = today = 2460000, resumed the next day: isToday is true,
     * todayJulianDay becomes 2460001 and so does currentJulianDay, while any other selected day is
     * kept.
     */
    public final void onResume() {
        boolean isToday = isToday();
        todayTime.setToNow();
        todayJulianDay = CalendarTime.computeJulianDay(
                todayTime.getMillis(), todayTime.getGmtOffset());
        if (isToday) {
            selectedDay.setToNow();
            currentJulianDay = todayJulianDay;
        }
        tempTime.normalize();
        int myDayUpdateJulianDay =
                CalendarHelper2.getIntPreference(context, 0, "myday_update_julian_day");
        // A stored day different from today, including the default 0 on first use, marks the first
        // open of this day.
        if (myDayUpdateJulianDay != todayJulianDay) {
            CalendarLog.logInfoDetail(TAG,
                    "onResume lastUpdateDay =" + myDayUpdateJulianDay);
            reminderManager.setIsToadyFirst(true);
        } else {
            reminderManager.setIsToadyFirst(false);
        }
        // Weather is loaded last and sets no flag, so updateCards waits only for the four data
        // loads.
        loadFlags = 0;
        refreshData();
        loadHolidays();
        loadWeatherData();
    }

    /**
     * Same reset-and-reload sequence as moving by one day, but starting from a millisecond time
     * and without a weather reload.
     */
    public void loadSelectDay(long selectedMilis) {
        selectedDay.set(selectedMilis);
        currentJulianDay = selectedDay.getJulianDay();
        loadFlags = 0;
        refreshData();
        loadHolidays();
    }

    /**
     * Steps back one Julian day; selectedDay follows so getSelectedMillis matches the new day.
     */
    public final void moveToPreviousDay() {
        currentJulianDay--;
        selectedDay.setJulianDay(currentJulianDay);
        loadFlags = 0;
        refreshData();
        loadHolidays();
    }

    public final void moveToNextDay() {
        currentJulianDay++;
        selectedDay.setJulianDay(currentJulianDay);
        loadFlags = 0;
        refreshData();
        loadHolidays();
    }

    /**
     * loadFlags is cleared here, like the other day changes.
     */
    public final void resetToToday() {
        // Uses the cached todayJulianDay, which is refreshed only in initTimes, onResume and
        // reloadData.
        currentJulianDay = todayJulianDay;
        selectedDay.setJulianDay(currentJulianDay);
        loadFlags = 0;
        refreshData();
        loadHolidays();
    }

    public final void resetPermissionFlag() {
        permissionDenied = false;
    }

    public final void setExtraItems(List<Object> items) {
        extraItems = items;
    }

    public final void addDayOffset(int offset) {
        dayOffset += offset;
    }

    public final void startWork() {
        eventLoader.startBackgroundThread(TAG);
        subscriptionLoader.startBackgroundThread();
    }

    /**
     * Unregisters the fragment from provider-change notifications before launching; the consumer
     * given to forEach is handed uuidList, and if the list is still empty afterwards no activity
     * is started and only a warning is logged.
     */
    public final void startOutdatedTaskActivity(List<EntityTask> outdatedItemList) {
        CalendarLog.logInfoDetail("MydayFragment", "unRegisterProviderChangeListener");
        WeakListenerManager.getInstance().removeListener(fragment);
        Intent intent = new Intent();
        intent.setPackage("com.hihonor.calendar");
        intent.setClass(context, OutdatedTaskBottomSheetActivity.class);
        ArrayList<String> uuidList = new ArrayList<>();
        outdatedItemList.forEach(new EndAnimConsumer(uuidList, 0));
        intent.putExtra("outdated_tasks", uuidList);
        if (!uuidList.isEmpty()) {
            CalendarHelper2.startActivitySafely(context, "OutdatedTaskBottomSheetActivity", intent);
        } else {
            CalendarLog.logWarnDetail("OutdatedTaskBottomSheetActivity",
                    " startOutdatedTaskBottomSheetActivity uuid error");
        }
    }

    /**
     * E.g. currentJulianDay 2460005 and today 2460000 give an offset of 5.
     */
    public final void computeDayOffset() {
        dayOffset = currentJulianDay - todayJulianDay;
    }

    public final void resetDayOffset() {
        dayOffset = 0;
    }

    /**
     * Refreshes today from the current clock before loading. Without both calendar permissions it
     * sets permissionDenied and returns without setting FLAG_EVENTS_LOADED, so updateCards keeps
     * returning early for this day until a later load succeeds; permissionDenied stays true until
     * resetPermissionFlag.
     */
    private void reloadData(int julianDay) {
        todayTime.set(System.currentTimeMillis());
        todayJulianDay = CalendarTime.computeJulianDay(
                todayTime.getMillis(), todayTime.getGmtOffset());
        CalendarLog.logInfoDetail(TAG, "reloadData firstJulianDay: "
                + todayJulianDay + " julianDay " + julianDay);
        Context context = this.context;
        if (!CalendarHelper2.hasPermission(context, Manifest.permission.READ_CALENDAR)
                || !CalendarHelper2.hasPermission(context, Manifest.permission.WRITE_CALENDAR)) {
            CalendarLog.logWarnDetail(TAG, "not has permission reloadData");
            permissionDenied = true;
            return;
        }

        // Shared by both callbacks; the loader fills it, and on success it becomes events.
        ArrayList list = new ArrayList<>();
        Runnable returnCallback = new Runnable() {
            @Override
            public final void run() {
                CalendarLog.logInfoDetail(TAG, "load callback size:" + list.size());
                // Sorting into days has to run before updateCards, which reads dayEvents.get(0)
                // rather than events.
                events = list;
                loadFlags = loadFlags | FLAG_EVENTS_LOADED;
                sortEventsInDaysList();
                updateCards();
            }
        };
        Runnable cancelCallback = new CancelLoadCallback(list);
        // Loads eight days starting at julianDay; exactly one of the two callbacks is expected
        // after the load.
        eventLoader.loadEventsInBackground(8, list, julianDay, returnCallback, cancelCallback);
    }

    /**
     * titles and countryCodes each start with one inner list for the single requested day. Both
     * callbacks set FLAG_HOLIDAYS_LOADED, so a cancelled load still lets the cards refresh,
     * leaving the holiday list as it was.
     */
    private void loadHolidays() {
        ArrayList titles = new ArrayList<>();
        ArrayList countryCodes = new ArrayList<>();
        titles.add(new ArrayList<>());
        countryCodes.add(new ArrayList<>());
        int firstJulianDay = currentJulianDay;
        Runnable returnCallback = () -> {
            // Processes results only while holidayDays still has its single slot.
            if (!titles.isEmpty() && holidayDays != null
                    && 1 == holidayDays.size()) {
                processHolidays(titles, countryCodes);
            }
            // This callback sets the flag and calls updateCards, which refreshes the cards once
            // all flags are set.
            this.loadFlags = this.loadFlags | FLAG_HOLIDAYS_LOADED;
            updateCards();
        };
        Runnable cancelCallback = () -> {
            loadFlags = loadFlags | FLAG_HOLIDAYS_LOADED;
            updateCards();
        };
        subscriptionLoader.loadHolidaysInBackground(1, titles, countryCodes,
                firstJulianDay, returnCallback, cancelCallback);
    }

    /**
     * Builds one all-day event per non-empty title from the parallel lists titles.get(0) and
     * countries.get(0), so each title index needs a matching country entry. The events share id 0
     * and the selected day as start and end day, replace holidayDays[0] in place, and go to the
     * fragment as a one-day list; an empty or null title list clears that day.
     */
    private void processHolidays(ArrayList titles, ArrayList countries) {
        ArrayList<String> holidayTitles;
        ArrayList<String> holidayCountries;
        if (titles.size() <= 0) {
            holidayTitles = new ArrayList<String>();
            holidayCountries = new ArrayList<String>();
        } else {
            holidayTitles = (ArrayList<String>) titles.get(0);
            holidayCountries = (ArrayList<String>) countries.get(0);
        }
        ArrayList<ArrayList<Event>> holidaysEventsList = holidayDays;
        if (holidayTitles != null && !holidayTitles.isEmpty()) {
            ArrayList<Event> holidayEvents = new ArrayList<>();
            // The Julian day is taken from a time in the default time zone, and every holiday
            // event of this call gets that same day.
            CalendarTime calendarTime = new CalendarTime(CalendarTime.DEFAULT_TIMEZONE);
            calendarTime.setJulianDay(currentJulianDay);
            calendarTime.recalculate();
            int holidayCount = holidayTitles.size();
            for (int j = 0; j < holidayCount; j++) {
                String title = (String) holidayTitles.get(j);
                String country = (String) holidayCountries.get(j);
                if (!TextUtils.isEmpty(title)) {
                    Event holidayEvent = new Event();
                    holidayEvent.id = 0;
                    holidayEvent.title = title;
                    if (!TextUtils.isEmpty(country)) {
                        holidayEvent.country = country;
                    }
                    holidayEvent.allDay = true;
                    holidayEvent.startDay = calendarTime.getJulianDay();
                    holidayEvent.endDay = calendarTime.getJulianDay();
                    holidayEvent.color = CalendarUtils.getHolidayColor(context);
                    holidayEvents.add(holidayEvent);
                }
            }
            // Clearing and refilling the existing list keeps holidayDays at one element, which the
            // guard in loadHolidays relies on.
            holidaysEventsList.get(0).clear();
            if (!holidayEvents.isEmpty()) {
                holidaysEventsList.get(0).addAll(holidayEvents);
            }
        } else {
            holidaysEventsList.get(0).clear();
        }
        // Only index 0 is copied, so the fragment always receives at most one day of holidays.
        ArrayList<ArrayList<Event>> holidayList = new ArrayList<>();
        for (int i = 0; i < holidaysEventsList.size(); ++i) {
            if (i == 0) {
                holidayList.add(holidaysEventsList.get(i));
            }
        }
        fragment.setFestivalList(holidayList);
    }

    /**
     * onWeatherData reaches the presenter through the weak reference, while onConnectionChanged
     * uses the enclosing instance directly.
     */
    private final class WeatherCallback implements WeatherInfoUtils.WeatherListener {
        private WeakReference<MyDayPresenter> presenterRef;

        WeatherCallback(MyDayPresenter presenter) {
            presenterRef = new WeakReference<MyDayPresenter>(presenter);
        }

        @Override
        public final void onWeatherData(String data, RequestData requestData) {
            CalendarLog.logInfoDetail(TAG, "WeatherInfoRequestCallBack onRequestResult");
            // Accepts only results whose request carries both coordinates as -10000.0, the same
            // pair loadWeatherData passes to requestWeather; results for other coordinates are
            // ignored.
            if (requestData != null
                    && requestData.getmLatitude() == -10000.0
                    && requestData.getmLongitude() == -10000.0) {
                MyDayPresenter presenter = presenterRef.get();
                if (presenter != null) {
                    presenter.onWeatherResult(data);
                }
            }
        }

        @Override
        public final void onConnectionChanged(boolean isConnected) {
            // Once connected, loadWeatherData takes the request branch instead of binding again.
            MyDayPresenter.this.weatherConnected = isConnected;
            if (isConnected) {
                loadWeatherData();
            } else {
                CalendarLog.logWarn(TAG, "WeatherInfoRequestCallBack service disconnected.");
            }
        }
    }

    /**
     * Reads the system setting weather_secret_notify_remind with default 1; a value of 1 or a null
     * context rejects the load with a warning. When not yet connected it only binds, and the later
     * connection callback calls this method again; when connected the request is posted to a
     * background thread.
     */
    public final void loadWeatherData() {
        Context context = this.context;
        if (context != null) {
            int privacyStatus = Settings.System.getInt(context.getContentResolver(),
                    "weather_secret_notify_remind", 1);
            androidx.appcompat.widget.c_2.g(privacyStatus, "getPrivacyStatusFromSetDb = ", TAG);
            if (privacyStatus != 1) {
                CalendarLog.logInfoDetail(TAG, "loadWeatherData");
                if (!weatherConnected) {
                    weatherService.bindService(weatherCallback);
                    return;
                }
                BackgroundTaskUtils.postBackground(() -> {
                    weatherService.requestWeather(fragment.getActivity(), weatherCallback, -10000.0, -10000.0);
                });
                return;
            }
        }
        CalendarLog.logWarnMessage(TAG, "loadWeatherData rejected");
    }

    /**
     * Runs only when loadFlags equals 0x17; e.g. events, tasks and clock give 1|2|4 = 7 and it
     * returns, then the holiday bit makes 0x17 and it proceeds. It then refreshes, in order, the
     * conflict, special-day, departure and task reminder cards and the schedule list, hands the
     * results to the fragment and reports counts.
     */
    void updateCards() {
        if (loadFlags != FLAG_ALL_LOADED) {
            return;
        }
        // Day 0 of dayEvents, the selected day's sorted events.
        ArrayList<Event> eventList = (ArrayList<Event>) dayEvents.get(0);
        ArrayList taskList = allTasks;
        ArrayList tempList = tasks;
        ContextPresenter conflictDetectorPresenter = conflictDetector;
        ReminderManager reminderManagerPresenter = reminderManager;
        if (conflictDetectorPresenter != null) {
            ArrayList<ArrayList<Event>> dayEventsList = dayEvents;
            GroupedEventItem gridItem = null;
            ArrayList<ArrayList<Event>> allConflictedList = new ArrayList<>();
            ArrayList<Event> conflictdList = dayEventsList.get(0);
            ArrayList<Event> conflictdListTemp = new ArrayList<>(conflictdList);
            // Groups conflicting events: an event already inside an earlier group is skipped,
            // otherwise its conflict list becomes a new group; e.g. A conflicting with B yields
            // one group [A, B], and B is then skipped.
            nextGroup:
            for (Event mainEvent : conflictdListTemp) {
                if (mainEvent == null) {
                    continue;
                }
                if (mainEvent.isIsConflict()) {
                    for (ArrayList<Event> existingGroup : allConflictedList) {
                        if (existingGroup.contains(mainEvent)) {
                            continue nextGroup;
                        }
                    }
                    ArrayList<Event> overlappingEvents = mainEvent.getConflictEvents();
                    if (!overlappingEvents.isEmpty()) {
                        allConflictedList.add(overlappingEvents);
                    }
                }
            }
            // The group count becomes the item's position; with no groups gridItem stays null and
            // that null is passed to updateConflictCard.
            if (allConflictedList.size() != 0) {
                gridItem = new GroupedEventItem();
                gridItem.setGroups(allConflictedList);
                gridItem.setPosition(allConflictedList.size());
            }
            reminderManagerPresenter.updateConflictCard(gridItem);
        }

        SpecialDayListBuilder birthdayHelperPresenter = birthdayHelper;
        if (birthdayHelperPresenter != null) {
            // Built from events, the whole eight-day window, not only day 0; sorted only when
            // non-empty.
            ArrayList eventsListTemp = birthdayHelperPresenter.getSpecialDayEvents(events);
            if (!eventsListTemp.isEmpty()) {
                Collections.sort(eventsListTemp,
                        new EventOrderComparator(birthdayHelperPresenter));
            }
            reminderManagerPresenter.updateBirthdayAndImportantCard(eventsListTemp);
        }

        DepartureReminderHelper departureHelperPresenter = departureHelper;
        if (departureHelperPresenter != null) {
            // Departure reminders also come from the whole window and are sorted the same way.
            ArrayList eventsReminderList =
                    departureHelperPresenter.getDepartureReminderList(context, events);
            if (!eventsReminderList.isEmpty()) {
                Collections.sort(eventsReminderList,
                        new DepartureOrderComparator(departureHelperPresenter));
            }
            reminderManagerPresenter.updateDepartureCard(eventsReminderList);
        }

        // The task reminder card appears only on today and only when FilterPredicate(0) keeps at
        // least one of reminderTasks; otherwise it is removed.
        if (isToday()) {
            if (reminderTasks.isEmpty()) {
                reminderManagerPresenter.removeTaskReminderCard();
            } else {
                TaskGroupItem item = null;
                List expiredTask = (List) reminderTasks.stream().filter(
                        new FilterPredicate(0)).collect(Collectors.toList());
                if (expiredTask != null && expiredTask.size() > 0) {
                    item = new TaskGroupItem(expiredTask);
                    reminderManagerPresenter.addTaskReminderCard(item);
                } else {
                    reminderManagerPresenter.removeTaskReminderCard();
                }
            }
        } else {
            reminderManagerPresenter.removeTaskReminderCard();
            // Clearing here keeps today's reminders from reappearing after moving back to today
            // until TaskLoader fills the list again.
            reminderTasks.clear();
        }

        // Tasks filtered for the selected day are merged with the day's events and clock items;
        // the full merged list goes to the reminder manager, and only the subset kept by
        // FilterPredicate(3) goes to the fragment.
        List filteredTasks = (List) taskList.stream()
                .filter(new TaskFilterPredicate(currentJulianDay, 1))
                .collect(Collectors.toList());
        List mergedList = HnUtils.combineEventAndTask(eventList, filteredTasks, tempList);
        ArrayList eventsAndTasksList = new ArrayList(mergedList);
        reminderManagerPresenter.updateScheduleList(eventsAndTasksList);
        List list = (List) eventsAndTasksList.stream()
                .filter(new com.hihonor.calendar.FilterPredicate(3))
                .collect(Collectors.toList());
        List<DayItem> dayItemsList = reminderManagerPresenter.getReminderCardList(isToday());
        fragment.onScheduleLoadComplete(list, dayItemsList);
        // Report types 0, 1 and 2 count events, tasks and clock items.
        CalendarReporter.reportDateTypeNum(0, eventList == null
                ? 0 : eventList.size(), isToday());
        CalendarReporter.reportDateTypeNum(1, taskList.size(), isToday());
        CalendarReporter.reportDateTypeNum(2, tempList.size(), isToday());
    }

    // A timed event of the current day that is not ignored and has not ended yet
    boolean isRemainingTimedEventToday(Event event) {
        // Compares with currentJulianDay, so on another day it still matches timed single-day
        // events of that day whose end lies after the current time; e.g. an event ending 11:00 on
        // the selected day matches at 10:00 today only if the selected day is today or later.
        if (!event.allDay && !event.isIgnored()) {
            int startDay = event.startDay;
            int julianDay = currentJulianDay;
            if (startDay == julianDay && event.endDay == julianDay
                    && event.getEndMillis() > System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits events into eight day buckets relative to currentJulianDay, clipping multi-day timed
     * events to their first shown day, then attaches conflict lists to the selected day's
     * remaining timed events. It overwrites startMillis, endMillis and allDay on the loaded Event
     * objects.
     */
    private void sortEventsInDaysList() {
        CalendarLog.logInfoDetail(TAG, "sortEventsInDaysList ");
        int julianDay = currentJulianDay;
        ArrayList<Event> eventList = events;
        // keep the original times before they are clipped below
        ArrayList<ArrayList<Event>> sortedDayEventList;
        for (Event event : eventList) {
            event.originalStartMillis = event.startMillis;
            event.originalEndMillis = event.endMillis;
        }

        ArrayList<ArrayList<Event>> timedDays = new ArrayList<>();
        ArrayList<ArrayList<Event>> allDays = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            timedDays.add(new ArrayList());
            allDays.add(new ArrayList());
        }
        // With no events the eight empty timed lists become dayEvents.
        if (eventList.size() == 0) {
            sortedDayEventList = timedDays;
        } else {
            HashSet uniqueEventSet = new HashSet<>();
            HashSet uniqueEventIdSet = new HashSet<>();
            int numOfAllEvents = eventList.size();
            for (int i = 0; i < numOfAllEvents; i++) {
                Event event = eventList.get(i);
                int startDay = event.startDay - julianDay;
                int endDay = event.endDay - julianDay;
                // Drops events starting after the window or ending before it; e.g. julianDay 100
                // and an event on days 98 to 101 give startDay -2 and endDay 1, so it is kept and
                // placed in bucket 0.
                if (startDay >= 8 || endDay < 0) {
                    continue;
                }
                // The first copy wins; a later event equal to it or with the same id is skipped.
                if (uniqueEventSet.contains(event) || uniqueEventIdSet.contains(event.id)) {
                    continue;
                }
                uniqueEventSet.add(event);
                uniqueEventIdSet.add(event.id);
                if (startDay < 0) {
                    // Started before the selected day: move the start to its midnight
                    startDay = 0;
                    tempTime.setJulianDay(julianDay);
                    tempTime.setHour(0);
                    tempTime.setMinute(0);
                    tempTime.setSecond(0);
                    event.startMillis = tempTime.normalize();
                }
                // All-day events go to their start bucket without clipping.
                if (event.allDay) {
                    allDays.get(startDay).add(event);
                    continue;
                }
                if (event.startDay == event.endDay) {
                    timedDays.get(startDay).add(event);
                    continue;
                }
                // endDay only feeds the comparison below, where any value above startDay leads to
                // the same clip.
                if (endDay > 8) {
                    endDay = 7;
                }
                // E.g. julianDay 100 and an event from day 100 22:00 to day 101 02:00: startDay 0,
                // endDay 1, the end becomes the midnight ending day 100, a 2-hour timed entry in
                // bucket 0. An event that started earlier and ends on the selected day is not
                // clipped.
                if (endDay > startDay) {
                    // Clip a multi-day event to the end of its first shown day
                    tempTime.setJulianDay(julianDay + startDay);
                    tempTime.setHour(24);
                    tempTime.setMinute(0);
                    tempTime.setSecond(0);
                    event.endMillis = tempTime.normalize();
                }
                // A clipped span of exactly one day becomes all-day; e.g. an event from day 99
                // 10:00 to day 102 with julianDay 100 is moved to 00:00 and clipped to 24:00 of
                // day 100, 24 hours on a 24-hour day, so it joins the all-day list of bucket 0.
                long millis = event.endMillis - event.startMillis;
                if (millis == DateUtils.DAY_IN_MILLIS) {
                    event.allDay = true;
                    allDays.get(startDay).add(event);
                } else {
                    timedDays.get(startDay).add(event);
                }
            }
            ArrayList<ArrayList<Event>> sortedDay = new ArrayList<ArrayList<Event>>();
            for (int i = 0; i < 8; i++) {
                sortedDay.add(new ArrayList<Event>());
                // Each bucket lists all-day events before timed ones, each group in Event's
                // natural order.
                Collections.sort(allDays.get(i));
                sortedDay.get(i).addAll(allDays.get(i));
                Collections.sort(timedDays.get(i));
                sortedDay.get(i).addAll(timedDays.get(i));
            }
            sortedDayEventList = sortedDay;
        }
        // Replaces the lists made in the constructor; earlier references to the old day lists see
        // no updates.
        dayEvents = sortedDayEventList;

        CalendarLog.logInfoDetail(TAG, "reloadData all events "
                + events.size() + ", today events " + dayEvents.get(0).size());
        // Only timed events of day 0 that have not ended yet take part in conflict detection; the
        // isIsConflict flags read below are read after getConflictEventList.
        ArrayList<Event> currentTodayEventList = (ArrayList<Event>) dayEvents.get(0).stream()
                .filter(this::isRemainingTimedEventToday).collect(Collectors.toList());
        HnUtils.getConflictEventList(currentTodayEventList, context);

        // For a conflicting event of an education calendar the list holds only itself; otherwise
        // it starts with itself and, in one pass in list order, adds each other non-education
        // event that overlaps any event already matched. E.g. A 9-10, B 9:30-11, C 10:30-12 give A
        // the list [A, B, C], C joining through B.
        for (Event event : currentTodayEventList) {
            ArrayList<Event> matchedList = new ArrayList<>();
            if (event.isIsConflict()) {
                if (EduCalendarUtils.isEduCalendarByName(event.getAccountName())) {
                    matchedList.add(event);
                } else {
                    matchedList.add(event);
                    for (int i = 0; i < currentTodayEventList.size(); i++) {
                        Event checkEvent = currentTodayEventList.get(i);
                        if (checkEvent == event
                                || EduCalendarUtils.isEduCalendarByName(checkEvent.getAccountName())) {
                            continue;
                        }
                        for (Event matchedEvent : matchedList) {
                            if (checkEvent.getStart() < matchedEvent.getEnd()
                                    && checkEvent.getEnd() > matchedEvent.getStart()) {
                                matchedList.add(checkEvent);
                                break;
                            }
                        }
                    }
                }
            }
            // Non-conflicting events produce an empty list and keep their conflict events
            // unchanged.
            if (!matchedList.isEmpty()) {
                event.setConflictEvents(matchedList);
            }
        }
    }

    public final void refreshData() {
        if (!PrivacyUtil.isUserAgreed()) {
            // Without privacy consent all flags are set before ClockLoader is queued, so the
            // immediate updateCards builds cards with no events or tasks and the clock loader's
            // own call rebuilds them again.
            loadFlags = loadFlags | FLAG_ALL_LOADED;
            ThreadPoolManager.getInstance().execute(new ClockLoader(this));
            allTasks.clear();
            dayEvents.get(0).clear();
            updateCards();
            CalendarLog.logWarnDetail(TAG, "user not agree privacy");
        } else {
            // The clock and task loads run on the pool while reloadData starts the event load, so
            // the three finish in any order.
            ThreadPoolManager.getInstance().execute(new ClockLoader(this));
            ThreadPoolManager.getInstance()
                    .execute(new TaskLoader(this, currentJulianDay));
            reloadData(currentJulianDay);
        }
    }

    public final void notifyRuleChanged() {
        reminderManager.onRuleChanged();
    }

    /**
     * Weather sets no flag, so updateCards here rebuilds only when all four data loads are already
     * done.
     */
    public final void onWeatherResult(String weatherData) {
        WeatherPresenter weatherRepoPresenter = weatherRepository;
        if (weatherRepoPresenter != null) {
            ScheduleItem weatherDayItem = weatherRepoPresenter.parseCurrentWeatherJson(weatherData);
            reminderManager.updateWeatherCard(weatherDayItem);
            updateCards();
        }
    }

    /**
     * Creates the three times in the calendar time zone; calling it again resets today and moves
     * selectedDay back to currentJulianDay.
     */
    public final void initTimes() {
        String tz = CalendarUtils.getTimeZoneId(context, null);
        todayTime = new CalendarTime(tz);
        todayTime.setToNow();
        todayJulianDay = CalendarTime.computeJulianDay(
                todayTime.getMillis(), todayTime.getGmtOffset());
        // 0 means no day was given, so the selection starts at today.
        if (currentJulianDay == 0) {
            currentJulianDay = todayJulianDay;
        }
        // Copies todayTime and then moves it to the selected day, keeping today's time of day.
        selectedDay = new CalendarTime(todayTime);
        selectedDay.setJulianDay(currentJulianDay);
        tempTime = new CalendarTime(tz);
        tempTime.normalize();
    }

    public final int getCurrentJulianDay() {
        return currentJulianDay;
    }

    /**
     * Today returns the current time; a past day returns its last millisecond 23:59:59.999 and a
     * future day its first, 00:00:00.000. Either way the time of day stored in selectedDay
     * changes.
     */
    public final long getSelectedMillis() {
        if (isToday()) {
            return todayTime.normalize();
        }
        if (selectedDay.getJulianDay() < todayJulianDay) {
            selectedDay.setHour(23);
            selectedDay.setMinute(59);
            selectedDay.setSecond(59);
            selectedDay.setMillisecond(999);
        } else {
            selectedDay.setHour(0);
            selectedDay.setMinute(0);
            selectedDay.setSecond(0);
            selectedDay.setMillisecond(0);
        }
        return selectedDay.normalize();
    }

    public final List<Object> getExtraItems() {
        return extraItems;
    }

    public final boolean isPermissionDenied() {
        return permissionDenied;
    }

    public final boolean isToday() {
        // Compares with the cached today, so after midnight it stays true for the old day until
        // onResume, reloadData or initTimes refresh todayJulianDay.
        return currentJulianDay == todayJulianDay;
    }

    public final int getTodayJulianDay() {
        return todayJulianDay;
    }

    public final int getDayOffset() {
        return dayOffset;
    }
}
