/*
 * Hosts the day view as the left pane and a detail pane on the right, and forwards calendar events
 * and activity results to them. onCreateView builds or recovers the DayFragment from the
 * arguments, and onActivityCreated opens it in the left container. showEvent stores the chosen
 * event and posts showRightRunnable, which waits for the resumed state before calling
 * showRightFragment. showRightFragment sends task events to one reused TaskDetailFragment and all
 * other events to an EventInfoFragment, which is created, refreshed in place, or detached. A
 * detached info fragment comes back through reattachEventInfo, guided by needAttach. lastEvent
 * keeps a copy of the last shown event so that later calls can tell a changed event from the same
 * one.
 */
package com.android.calendar.day;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.motion.widget.q_2;

import com.android.calendar.CalendarApplication;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.DayFragment;
import com.android.calendar.DayView;
import com.android.calendar.EventInfoFragment;
import com.android.calendar.container.BaseContainerFragment;
import com.android.calendar.hap.LunarCalendar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.detail.TaskDetailFragment;
import com.hihonor.calendar.task.detail.TaskDetailFragmentBase;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

public class DayContainerFragment extends BaseContainerFragment
        implements CalendarController.CalendarEventHandler {
    /**
     * Event for the right pane. It is set by showEvent and read by showRightRunnable,
     * reattachEventInfo and onPause.
     */
    private Event currentEvent;

    /**
     * Owned copy kept up to date by copyToLastEvent. It is compared with incoming events to choose
     * between a full reload and an in-place refresh.
     */
    private Event lastEvent;

    private DayFragment dayFragment;

    private TaskDetailFragment taskDetailFragment;

    private EventInfoFragment eventInfoFragment;

    /**
     * Nulled by showRightRunnable once this fragment is no longer added; after that, showEvent
     * posts nothing.
     */
    Handler handler = new Handler();

    /**
     * True after the info fragment was detached, until reattachEventInfo attaches it again.
     */
    private boolean needAttach = true;

    private int numOfDays = 1;

    /**
     * Retries every 50 ms until the fragment is resumed. If the fragment has been removed, it
     * drops the handler instead of showing anything.
     */
    Runnable showRightRunnable = new Runnable() {
        @Override
        public final void run() {
            if (!DayContainerFragment.this.isAdded()) {
                if (handler != null) {
                    handler.removeCallbacks(null);
                    handler = null;
                }
                return;
            }

            if (!isResumed()) {
                handler.removeCallbacks(null);
                handler.postDelayed(this, 50);
                return;
            }

            showRightFragment(currentEvent);
        }
    };

    @Override
    protected final String getTrackId() {
        return "DayFragment";
    }

    /**
     * lastEvent is allocated once and then overwritten, so the same object is reused. A null
     * source only logs and leaves the previous copy unchanged.
     */
    private void copyToLastEvent(Event originEvent) {
        if (originEvent == null) {
            CalendarLog.logErrorDetail("DayContainerFragment",
                                       "copyEvent orgin event is null,can not copy.");
            return;
        }

        if (lastEvent == null) {
            lastEvent = Event.newInstance();
        }

        originEvent.copyTo(lastEvent);
    }

    @Override
    public final long getSupportedEventTypes() {
        // Reports no event types until dayFragment exists, so nothing is routed here before then.
        return dayFragment == null ? 0L : 4256L;
    }

    @Override
    public void handleEvent(CalendarController.EventInfo event) {
        if (event == null) {
            CalendarLog.logErrorDetail("DayContainerFragment", " handleEvent() event is null");
            return;
        }

        if (dayFragment != null) {
            dayFragment.handleEvent(event);
        }
    }

    /**
     * event2 takes priority when non-null; otherwise event1 is used, and a null event later shows
     * the empty info pane. Showing is posted so it can wait for the resumed state.
     */
    public final void showEvent(Event event1, Event event2) {
        if (event2 != null) {
            event1 = event2;
        } else if (event1 == null) {
            event1 = null;
        }

        currentEvent = event1;
        if (handler != null) {
            handler.post(showRightRunnable);
        }
    }

    /**
     * Returns null before dayFragment exists.
     */
    public final HwFloatingActionButton getTodayBt() {
        if (dayFragment != null) {
            return dayFragment.mGoTodayBt;
        }
        return null;
    }

    public final void refreshDayView() {
        DayView view = dayFragment != null ? dayFragment.getCurrentDayView() : null;
        if (view != null) {
            view.refreshLayout();
            view.invalidate();
        }

    }

    public final boolean isReloadNeeded() {
        // A missing day fragment always counts as needing a reload.
        return dayFragment == null ? true : dayFragment.isTransitioning();
    }

    public final void reattachEventInfo() {
        androidx.concurrent.futures.b_2.g("DayContainerFragment",
                new StringBuilder(" reAttachEventInfo needAttach:"), needAttach);
        // Acts only after a detach set needAttach. An event with id 0 (a holiday) was already
        // loaded when it was detached, and a null currentEvent attaches the empty pane as it is.
        if (needAttach && eventInfoFragment != null && eventInfoFragment.isDetached()) {
            if (currentEvent != null && !currentEvent.compareEventId(0L)) {
                eventInfoFragment.setAgendaEventInfo(false);
                eventInfoFragment.setEventEditor(false);
                eventInfoFragment.setBirthDayId(currentEvent.contactId);
                copyToLastEvent(currentEvent);
                eventInfoFragment.reloadEventsInPad(currentEvent);
            }

            CalendarUtils.safeCommit(getChildFragmentManager().beginTransaction()
                                     .attach(eventInfoFragment));
            needAttach = false;
        }
    }

    /**
     * The transaction is committed here, and only when an existing fragment shows something other
     * than the empty state. A new fragment is just constructed; the caller's refreshRightContainer
     * places it.
     */
    private void createEmptyInfoFragment(FragmentTransaction transaction) {
        if (eventInfoFragment != null) {
            if (!eventInfoFragment.isEmptyInfo()) {
                CalendarUtils.safeCommit(transaction.detach(eventInfoFragment));
                needAttach = true;
            }
        } else {
            eventInfoFragment = new EventInfoFragment(0);
        }

        eventInfoFragment.setEventEditor(true);
        eventInfoFragment.setAgendaEventInfo(false);
    }

    /**
     * Id 0 marks a holiday, which is passed by name and start day. Birthdays pass the contact id;
     * other events rely on the constructor alone.
     */
    private void createEventInfoFragment(Event event) {
        copyToLastEvent(event);
        eventInfoFragment = new EventInfoFragment(mContext, event);
        if (event.compareEventId(0L)) {
            Bundle bundle = new Bundle();
            bundle.putString("key_holiday_name", event.title.toString());
            bundle.putInt("key_holiday_time", event.startDay);
            eventInfoFragment.setArguments(bundle);
            eventInfoFragment.setAgendaEventInfo(true);
            eventInfoFragment.setHolidayInfo(event.startDay, event.title.toString(), event.country);
        } else if (event.isBirthday) {
            Bundle bundle = new Bundle();
            bundle.putLong("contact_id", event.contactId);
            bundle.putBoolean("contacts_birthday_type", event.isBirthday);
            eventInfoFragment.setArguments(bundle);
        }
    }

    /**
     * Chooses between building the info fragment, detaching it for a full reload on reattach, and
     * refreshing it in place.
     */
    private void showEventInfoFragment(Event event) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (event == null) {
            createEmptyInfoFragment(transaction);
        } else if (eventInfoFragment != null) {
            // The day fragment's pending flag is read here and cleared below, so each flag affects
            // only this one call.
            boolean isChanged = dayFragment.isEventsPending();
            CalendarLog.logInfoDetail("DayContainerFragment",
                                      new StringBuilder("old Fragment emptyInfo: ")
                                      .append(eventInfoFragment.isEmptyInfo()).append(", mHolidayInfo: ")
                                      .append(eventInfoFragment.isHolidayInfo()).append(", id: ")
                                      .append(event.getId()).append("], ")
                                      .append(lastEvent != null ? new StringBuilder(", id: ").append(lastEvent.getId()).toString() : "")
                                      .append("], isChanged:").append(isChanged).toString());
            // A holiday reloads only when its title differs, the pane is empty or no holiday is
            // showing, and only while the info fragment is resumed. Otherwise nothing changes.
            if (event.compareEventId(0L)) {
                if (!TextUtils.equals(event.title, eventInfoFragment.getHolidayTitle())
                        || eventInfoFragment.isEmptyInfo() || !eventInfoFragment.isHolidayShowing()) {
                    if (eventInfoFragment.isResumed()) {
                        CalendarLog.logInfoDetail("DayContainerFragment", " show holiday ");
                        CalendarUtils.safeCommit(transaction.detach(eventInfoFragment));
                        needAttach = true;
                        eventInfoFragment.setAgendaEventInfo(true);
                        eventInfoFragment.setEventEditor(false);
                        copyToLastEvent(event);
                        eventInfoFragment.setHolidayInfo(event.startDay, event.title.toString(), event.country);
                        eventInfoFragment.reloadEventsInPad(event);
                    }
                }
            } else if (Event.isEventIdChange(event, lastEvent) || eventInfoFragment.isEmptyInfo()
                    || eventInfoFragment.isHolidayInfo()) {
                CalendarUtils.safeCommit(transaction.detach(eventInfoFragment));
                needAttach = true;
                CalendarLog.logInfoDetail("DayContainerFragment", "reload info view isReload");
            } else {
                androidx.appcompat.view.menu.a_2.j("only update info view isChanged ",
                        "DayContainerFragment", isChanged);
                // With pending changes this always refreshes. Without them it refreshes only when
                // the event differs from lastEvent.
                if (!isChanged ? !Event.isSameEvent(event, lastEvent) : isChanged) {
                    copyToLastEvent(event);
                    eventInfoFragment.refreshEventInColumnMode(event.id, event.getStartMillis(),
                            event.getEndMillis());
                }
            }
            dayFragment.clearEventsPending();
        } else {
            // First event shown, so the fragment is built for it.
            createEventInfoFragment(event);
        }

        // Runs in every branch, so the right container always shows the current info fragment.
        refreshRightContainer(eventInfoFragment, "event");
    }

    /**
     * Reuses a single TaskDetailFragment. It resets the view, replaces the arguments with the task
     * uuid and source tag, and loads the task from a separate bundle holding the uuid.
     */
    private void showTodoInfoFragment(Event event) {
        String uuid = event.taskUuid;
        q_2.f(" showTodoInfoFragment() reCreate: , uuid: ", uuid, "DayContainerFragment");
        if (taskDetailFragment == null) {
            taskDetailFragment = new TaskDetailFragment();
        }

        taskDetailFragment.resetView();
        taskDetailFragment.setBegin(event.startMillis);
        Bundle mainStringBundle2 = new Bundle();
        mainStringBundle2.putString("task_data_uuid", uuid);
        mainStringBundle2.putString("task_container_from", "DayContainerFragment");
        taskDetailFragment.setArguments(mainStringBundle2);
        taskDetailFragment.setNeedRefresh(true);
        TaskDetailFragmentBase detailFragment = taskDetailFragment;
        Bundle detailStringBundle = new Bundle();
        detailStringBundle.putString("task_data_uuid", uuid);
        detailFragment.loadTaskFromBundle(detailStringBundle);
        refreshRightContainer(taskDetailFragment, "task");
    }

    /**
     * The task detail is marked for refresh even when the early return below skips the lunar
     * update.
     */
    public final void updateLunarDate(CalendarTime calendarTime) {
        if (taskDetailFragment != null) {
            taskDetailFragment.setNeedRefresh(true);
        }

        if (!CalendarUtils.isDefaultDisplayId(mContext)) {
            return;
        }

        LunarCalendar lunarCalendar = new LunarCalendar(mContext);
        // A null time means now, in the calendar's time zone.
        if (calendarTime == null) {
            calendarTime = new CalendarTime(CalendarUtils.getTimeZoneId(mContext, null));
        }

        lunarCalendar.setLunarDate(
            calendarTime.getYear(), calendarTime.getMonth() + 1, calendarTime.getMonthDay(), 0);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only on first creation; after a restore, the child fragments already exist.
        if (savedInstanceState == null) {
            openLeftContainer(dayFragment);
            if (!CalendarApplication.isTwoColumnSupported()) {
                mFragmentContainer.setContainerMode(1);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (taskDetailFragment != null) {
            taskDetailFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (CalendarApplication.isTwoColumnView()) {
            mFragmentContainer.setContainerMode(3);
        } else {
            mFragmentContainer.setContainerMode(0);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned controller is not kept.
        CalendarController.getInstance(getActivity());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.day_container_fragment, container, false);
        FrameLayout containerLayout = view.findViewById(R.id.container);
        if (containerLayout != null) {
            // The base container's view is nested inside this layout's container frame.
            containerLayout.addView(super.onCreateView(inflater, container, savedInstanceState));
        }

        // dayFragment is taken from the restored child fragments or built here, after
        // onCreateView, and only when arguments exist. Before that, or without arguments, it
        // stays null.
        Bundle args = getArguments();
        if (args != null) {
            numOfDays = args.getInt("numOfDays");
            long timeMillis = args.getLong("timeMillis");
            dayFragment = savedInstanceState == null ? null : findRestoredDayFragment();
            if (dayFragment == null) {
                dayFragment = DayFragment.newInstance(numOfDays, timeMillis);
            }
        }

        return view;
    }

    /**
     * Returns the first DayFragment among the child fragments, or null if there is none.
     */
    private DayFragment findRestoredDayFragment() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof DayFragment) {
                return (DayFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Dropping these makes the next use build fresh fragments.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        eventInfoFragment = null;
        taskDetailFragment = null;

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Saves currentEvent before pausing; a null event only logs.
        copyToLastEvent(currentEvent);
    }

    @Override
    public final void setReminderTimePickerActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Request code 101 goes to the event info fragment and every other code to the task
        // detail; each is skipped when null.
        if (requestCode == 101) {
            if (eventInfoFragment != null) {
                eventInfoFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (taskDetailFragment != null) {
            taskDetailFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    public final void showNextView(boolean next) {
        if (dayFragment != null) {
            dayFragment.showNextView(next);
        }
    }

    /**
     * Null and non-task events both take the event path, where null shows the empty pane.
     */
    public void showRightFragment(Event event) {
        if (event != null && event.isTaskEvent()) {
            showTodoInfoFragment(event);
        } else {
            showEventInfoFragment(event);
        }
    }

}
