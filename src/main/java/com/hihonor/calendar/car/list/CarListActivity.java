/*
 * Car-screen list of calendar events and tasks for today and tomorrow. On each resume it checks
 * both calendar permissions, and once they are granted initData queries two days of events and
 * starts a CarListRefreshTask on the thread pool. Loaded events go through splitEventsByDay and
 * loaded tasks through splitTasksByDay into per-day buckets. Both of these end in refreshList,
 * which merges whatever buckets are loaded into dayGroups and adds a date row before each
 * non-empty day. It then posts the adapter update and the list or empty-view switch to the main
 * thread.
 */
package com.hihonor.calendar.car.list;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.calendar.CalendarController2;
import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.car.theme.CarLifeBaseActivity;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.PermissionHelper;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

public class CarListActivity extends CarLifeBaseActivity {

    private CarListAdapter adapter;

    /**
     * Julian day of today, set in initData; day index 0 is this day and index 1 the next.
     */
    private int todayJulianDay;

    private HwRecyclerView recyclerView;

    private View emptyView;

    /**
     * Filled in place by the event query in initData, cleared before each query, and read by the
     * query callback.
     */
    private ArrayList<Event> events = new ArrayList<>();

    /**
     * Its lists stay empty; refreshList uses only its size, 0 before events are split and 2 after,
     * as a sign that events have loaded.
     */
    private ArrayList<ArrayList<Event>> noEvents = new ArrayList<>();

    /**
     * Index 0 is today and 1 tomorrow; splitEventsByDay replaces this and timedEvents as whole
     * lists.
     */
    private ArrayList<ArrayList<Event>> allDayEvents = new ArrayList<>();

    private ArrayList<ArrayList<Event>> timedEvents = new ArrayList<>();

    // 每天合并后的日程与任务
    private ArrayList<ArrayList<Event>> dayGroups = new ArrayList<>();
    // 分组后的日程数据合集（在dayGroups基础上添加了日期分割条目）
    private ArrayList<Event> displayEvents = new ArrayList<>();

    /**
     * Task buckets, cleared and refilled in place by splitTasksByDay. refreshList may make
     * dayGroups this same allTasks object, so clearing allTasks also empties dayGroups until
     * refreshList runs again.
     */
    private ArrayList<ArrayList<Event>> timedTasks = new ArrayList<>(2);

    private ArrayList<ArrayList<Event>> allDayTasks = new ArrayList<>(2);

    /**
     * Holds each day's all-day and timed tasks together, in input order.
     */
    private ArrayList<ArrayList<Event>> allTasks = new ArrayList<>(2);

    private CalendarController2 eventLoader;

    /**
     * Both permissions must be granted before anything is loaded.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /**
     * Static accessors used by the anonymous callbacks below to reach this activity's state.
     */
    static ArrayList<Event> getEvents(CarListActivity activity) {
        return activity.events;
    }

    static View getEmptyView(CarListActivity activity) {
        return activity.emptyView;
    }

    static CarListAdapter getAdapter(CarListActivity activity) {
        return activity.adapter;
    }

    static int getJulianDay(CarListActivity activity) {
        return activity.todayJulianDay;
    }

    static HwRecyclerView getRecyclerView(CarListActivity activity) {
        return activity.recyclerView;
    }

    static ArrayList<Event> getDisplayEvents(CarListActivity activity) {
        return activity.displayEvents;
    }

    /**
     * Sorts the events, then copies each into the all-day or timed bucket of every shown day it
     * covers, installs the buckets and calls refreshList. Null or empty input still installs two
     * empty buckets per kind, so refreshList treats events as loaded. Callers pass todayJulianDay
     * as startJulianDay, which the per-day time below also uses.
     */
    static void splitEventsByDay(CarListActivity activity, int startJulianDay, ArrayList<Event> events) {
        ArrayList<ArrayList<Event>> noEvents = new ArrayList<>();
        ArrayList<ArrayList<Event>> allDayEvents = new ArrayList<>();
        ArrayList<ArrayList<Event>> timedEvents = new ArrayList<>();
        for (int index = 0; index < 2; index++) {
            noEvents.add(new ArrayList<>());
            allDayEvents.add(new ArrayList<>());
            timedEvents.add(new ArrayList<>());
        }
        if (events == null || events.size() == 0) {
            activity.noEvents = noEvents;
            activity.allDayEvents = allDayEvents;
            activity.timedEvents = timedEvents;
            activity.refreshList();
            return;
        }
        // Sorting first keeps each day's lists in Event's natural order, which the merge
        // in refreshList relies on.
        Collections.sort(events);
        int numDays = 2;
        int numEvents = events.size();
        // Copy each event into every shown day it covers
        for (int ii = 0; ii < numEvents; ii++) {
            Event e = events.get(ii);
            e.setEventPriority(e.conflictTag);
            // Offsets from startJulianDay with an exclusive end. Example: an event from S-1 to S+3
            // gives startIndex -1 and endIndex 4, clamped to 0 and 2, so it is copied into both
            // days.
            int startIndex = e.startDay - startJulianDay;
            int endIndex = e.endDay - startJulianDay + 1;
            if (startIndex >= numDays && endIndex < 0) {
                continue;
            }
            if (startIndex < 0) {
                startIndex = 0;
            }
            // With startIndex equal to numDays, the check passes but the loop below runs zero
            // times.
            if (startIndex > numDays) {
                continue;
            }
            // An event that ended before startJulianDay is skipped.
            if (endIndex < 0) {
                continue;
            }
            if (endIndex > numDays) {
                endIndex = numDays;
            }
            for (int index = startIndex; index < endIndex; index++) {
                // Each day gets its own copy, so the start and end flags set per day do not
                // overwrite each other.
                Event event = new Event();
                e.copyTo(event);
                final CalendarTime dayTime = new CalendarTime();
                dayTime.setJulianDay(activity.todayJulianDay + index);

                final boolean isSameDayStart = CalendarUtils.isSameJulianDay(
                        event.startMillis, dayTime.getDayStartMillis(), TimeZone.getDefault());
                final boolean isSameDayEnd = CalendarUtils.isSameJulianDay(
                        event.endMillis, dayTime.getDayStartMillis(), TimeZone.getDefault());
                // All-day on this day if flagged all-day, or if it spans several days and neither
                // starts nor ends here, as on the middle day of a three-day trip. Otherwise it is
                // timed and records whether it starts or ends on this day.
                if (event.allDay || (!Integer.valueOf(event.startDay).equals(event.endDay)
                        && !isSameDayStart && !isSameDayEnd)) {
                    allDayEvents.get(index).add(event);
                } else {
                    event.setIsSameDayStart(isSameDayStart);
                    event.setIsSameDayEnd(isSameDayEnd);
                    timedEvents.get(index).add(event);
                }

                // Runs for every copied event, all-day ones included, over that day's timed bucket
                // as it stands so far.
                HnUtils.getConflictEventList(timedEvents.get(index), activity);
            }
        }
        // The buckets are installed only after every event has been placed.
        activity.noEvents = noEvents;
        activity.allDayEvents = allDayEvents;
        activity.timedEvents = timedEvents;
        activity.refreshList();
    }

    /**
     * Rebuilds the task buckets in place. Only tasks starting today or tomorrow are kept; each is
     * converted to an Event, filed as all-day or timed, and also added to allTasks. A task is
     * placed only on its start day, and a null list throws at size().
     */
    static void splitTasksByDay(CarListActivity activity, int startJulianDay, ArrayList<EntityTask> datas) {
        activity.allDayTasks.clear();
        activity.timedTasks.clear();
        activity.allTasks.clear();
        for (int index = 0; index < 2; index++) {
            activity.allDayTasks.add(new ArrayList<>());
            activity.timedTasks.add(new ArrayList<>());
            activity.allTasks.add(new ArrayList<>());
        }

        ArrayList<Event> currentTaskList = new ArrayList<>();
        int numTask = datas.size();

        for (int index = 0; index < numTask; index++) {
            EntityTask entityTask = datas.get(index);
            int startIndex = entityTask.getStartDay() - startJulianDay;
            // Example: with startJulianDay S, a task starting on S+1 goes to index 1, and tasks
            // starting on S-1 or S+2 are dropped.
            if (startIndex < 0 || startIndex >= 2) {
                continue;
            }
            Event task = EntityTask.taskToEvent(entityTask, activity);
            if (entityTask.isAllDay) {
                activity.allDayTasks.get(startIndex).add(task);
            } else {
                activity.timedTasks.get(startIndex).add(task);
            }
            activity.allTasks.get(startIndex).add(task);
        }
        activity.refreshList();
    }

    /**
     * If either permission is missing, the car permission dialog is shown when a rationale check
     * returns false. Otherwise the missing permissions are requested with code 1, and the answer
     * comes back in onRequestPermissionsResult. When both are granted, the dialog helper is called
     * and initData reloads.
     */
    private void checkPermissionsAndLoad() {
        String[] filteredPermissions = PermissionHelper.filterUngrantedPermissions(PERMISSIONS, this);
        if (filteredPermissions.length > 0) {
            if (!PermissionHelper.shouldShowRationale(this, Manifest.permission.READ_CALENDAR)
                    || !PermissionHelper.shouldShowRationale(this, Manifest.permission.WRITE_CALENDAR)) {
                PermissionUtils.showCalendarPermissionDialogForCar(this);
            } else {
                PermissionHelper.requestPermissionsIfNeeded(this, filteredPermissions, 1);
            }
        } else {
            DialogUtils.safeDialogDismiss(this, null);
            initData();
        }
    }

    /**
     * Picks how to build dayGroups from what has loaded. With nothing loaded, both days are empty.
     * With only events, each day gets its all-day events, then its timed events. With only tasks,
     * allTasks itself is used. When both are loaded, they are merged below. It then rebuilds
     * displayEvents and posts the UI update.
     */
    private void refreshList() {
        ArrayList<ArrayList<Event>> newDayGroups = new ArrayList<>();
        for (int day = 0; day < 2; day++) {
            newDayGroups.add(new ArrayList<>());
        }
        // Each size is 0 until the matching split has run and 2 afterwards, so the two act as
        // loaded flags.
        int allTasksCount = allTasks.size();
        int noEventsCount = noEvents.size();
        if (allTasksCount == 0 && noEventsCount == 0) {
            dayGroups = newDayGroups;
        } else {
            if (allTasksCount == 0) {
                for (int day = 0; day < 2; day++) {
                    newDayGroups.get(day).addAll(allDayEvents.get(day));
                    newDayGroups.get(day).addAll(timedEvents.get(day));
                }
                dayGroups = newDayGroups;
            } else {
                if (noEventsCount == 0) {
                    dayGroups = allTasks;
                } else {
                    // When both are loaded, each day gets its all-day events, then its all-day
                    // tasks, then its timed entries merged by start time.
                    for (int day = 0; day < 2; day++) {
                        ArrayList<Event> allDayTaskEvents = allDayTasks.get(day);
                        ArrayList<Event> allDayEventEvents = allDayEvents.get(day);
                        ArrayList<Event> timedTaskEvents = timedTasks.get(day);
                        ArrayList<Event> timedEventEvents = timedEvents.get(day);
                        newDayGroups.get(day).addAll(allDayEventEvents);
                        newDayGroups.get(day).addAll(allDayTaskEvents);
                        int taskNum = timedTaskEvents.size();
                        int eventNum = timedEventEvents.size();
                        // The next task is compared with the next event, and the earlier one
                        // goes first, with the event first on a tie. Tasks at 9 and 10 with events
                        // at 8 and 11 give 8, 9, 10, 11.
                        int t = 0;
                        int ev = 0;
                        while (t + ev < taskNum + eventNum) {
                            if (ev >= eventNum || (t < taskNum
                                    && timedTaskEvents.get(t).startMillis < timedEventEvents.get(ev).startMillis)) {
                                newDayGroups.get(day).add(timedTaskEvents.get(t++));
                            } else {
                                newDayGroups.get(day).add(timedEventEvents.get(ev++));
                            }
                        }
                    }
                    dayGroups = newDayGroups;
                }
            }
        }
        // displayEvents is cleared and refilled in place, and the posted update hands this same
        // list to the adapter.
        displayEvents.clear();
        CalendarTime thisTime = new CalendarTime();
        for (int i = 0; i < 2; i++) {
            thisTime.setJulianDay(todayJulianDay + i);
            // Each day's divider row is an Event of type 5 carrying the day's start time. It is
            // added only for a day with entries, so one event today and none tomorrow gives
            // divider, event.
            Event dateEventView = new Event();
            dateEventView.startMillis = thisTime.getStartMillis();
            dateEventView.setEventType(5);
            if (dayGroups.get(i).size() > 0) {
                displayEvents.add(dateEventView);
            }
            displayEvents.addAll(dayGroups.get(i));
        }
        // Adapter and visibility changes run on the main thread. The list shows if displayEvents
        // has any row; otherwise the empty view shows.
        BackgroundTaskUtils.postMain(new Runnable() {
            @Override
            public final void run() {
                CarListActivity carListActivity = CarListActivity.this;
                CarListActivity.getAdapter(carListActivity).setEvents(CarListActivity.getDisplayEvents(carListActivity));
                CarListActivity.getAdapter(carListActivity).notifyDataSetChanged();
                if (CarListActivity.getDisplayEvents(carListActivity).size() > 0) {
                    CarListActivity.getRecyclerView(carListActivity).setVisibility(View.VISIBLE);
                    CarListActivity.getEmptyView(carListActivity).setVisibility(View.GONE);
                } else {
                    CarListActivity.getRecyclerView(carListActivity).setVisibility(View.GONE);
                    CarListActivity.getEmptyView(carListActivity).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Resets today, makes a new controller, clears events and queries two days of events from
     * today into that list; the callback splits them by day. Tasks load independently on the
     * thread pool, and each split rebuilds the list from whatever has loaded so far.
     */
    final void initData() {
        CalendarLog.logInfoDetail("CarListActivity", "initData");
        getString(R.string.no_title_label);
        CalendarTime todayTime = new CalendarTime();
        todayJulianDay = todayTime.getJulianDay();
        eventLoader = new CalendarController2(this);
        events.clear();
        eventLoader.queryEvents(2, events, todayJulianDay, new Runnable() {
            @Override
            public final void run() {
                CarListActivity carListActivity = CarListActivity.this;
                CarListActivity.splitEventsByDay(carListActivity, CarListActivity.getJulianDay(carListActivity), CarListActivity.getEvents(carListActivity));
            }
        }, null, true);
        if (eventLoader != null) {
            eventLoader.setTag("CarListActivity");
        }
        ThreadPoolManager.getInstance().execute(new CarListRefreshTask(this));
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        // Status and navigation bar styling is applied before super.onCreate; loading waits for
        // onResume.
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        CalendarUtils.setDefaultNavigationBarColor(this, getWindow(), false);
        super.onCreate(bundle);
        setContentView(R.layout.events_car_activity);
        FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        // When the content frame sits in a LinearLayout, that parent also gets the card background
        // color.
        if (content.getParent() instanceof LinearLayout) {
            ((LinearLayout) content.getParent()).setBackgroundColor(getResources()
                    .getColor(R.color.magic_color_bg_cardview));
        }
        CalendarHelper2.setToolbarPadding(this);
        recyclerView = findViewById(R.id.events_list);
        emptyView = findViewById(R.id.event_view_empty);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CarListAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);

        // Only request code 1, from checkPermissionsAndLoad, is handled. Only the first result is
        // read: a denial goes back through checkPermissionsAndLoad, which may show the car dialog,
        // and a grant loads data.
        if (i == 1) {
            if (iArr == null || iArr.length <= 0 || iArr[0] != PackageManager.PERMISSION_GRANTED) {
                checkPermissionsAndLoad();
            } else {
                initData();
            }
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // The to-do rows size their time column by the cached 24-hour setting; the car screen may open alone.
        CalendarUtils.set24HourFormat(this);
        // Runs on every resume, so permissions are rechecked and the list reloaded whenever the
        // screen returns.
        checkPermissionsAndLoad();
    }
}
