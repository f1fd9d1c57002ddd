/*
 * Drives the month pane of the inward-fold layout. setActivity finds the title, header, switcher
 * and date label views in the activity, creates the presenter, loaders and handler, and registers
 * this object as the switcher's view factory and change listener. The switcher keeps a current and
 * a next InwardFoldMonthAllView page built by makeView; the current page shows the month, and the
 * next page has its event data cleared after each switch. A self-rescheduling tick refreshes
 * today's time and zone at each next midnight. onResume starts the tick and the loaders, onPause
 * stops them and release detaches everything, while onResume and onPause dereference fields that
 * only setActivity sets, so setActivity must run first.
 */
package com.hihonor.calendar.inwardfold.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.calendar.ActivityLaunchChecker;
import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarController2;
import com.android.calendar.CalendarUtils;
import com.android.calendar.HeaderLabelView;
import com.android.calendar.hap.subscription.SubscriptionEventLoader;
import com.android.calendar.month.EventView;
import com.android.calendar.month.MonthViewSwitcher;
import calendar.inwardfold.InwardFoldPresenter;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

public final class InwardFoldView implements InwardFoldViewController, MonthViewSwitcher.ViewFactory {
    private Context context;

    /**
     * Held weakly so this controller does not keep the activity alive; adjustDateLayout returns
     * early once it has been cleared.
     */
    private WeakReference<AllInOneActivity> activityRef;

    /**
     * Null until setActivity assigns it; getCurrentMonthView returns null while it is null.
     */
    private MonthViewSwitcher viewSwitcher;

    /**
     * Today's date and time, refreshed by the tick in the zone from CalendarUtils.getTimeZone; its
     * zone ID feeds updateParams and the month title format.
     */
    private CalendarTime todayTime = new CalendarTime();

    /**
     * Date the user has selected; setActivity starts it at now, and the tick moves it into the
     * current zone and keeps its year in range.
     */
    private CalendarTime selectedTime = new CalendarTime();

    /**
     * Set by goTo when it changes month, so that the next onSwitcherViewChangeEnd plays the alpha
     * animation once and then clears the flag.
     */
    private boolean pendingSwitch;

    /**
     * Handed to each page in makeView; registered under the tag InwardFoldView on resume and
     * unregistered on pause and release.
     */
    private CalendarController2 calendarLoader;

    /**
     * Handed to each page in makeView; its background thread starts on resume and stops on pause
     * and release.
     */
    private SubscriptionEventLoader subscriptionLoader;

    private InwardFoldPresenter presenter;

    /**
     * Created on the thread that runs setActivity, so the tick's reposts run on that thread's
     * looper.
     */
    private Handler handler;

    private HwTextView monthTitleView;

    private HeaderLabelView headerLabelView;

    private View gotoTodayView;

    private HwTextView weekdayView;

    private HwTextView dateNumView;

    private HwTextView lunarView;

    private HwTextView holidayView;

    /**
     * Looked up again by each adjustDateLayout call.
     */
    private FrameLayout leftDateLayout;

    /**
     * Refreshes today's time and every zone-dependent part of both pages, then reposts itself on
     * handler for the next midnight; onResume runs it directly to start the cycle, and onPause
     * removes it.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public final void run() {
            String timeZone = CalendarUtils.getTimeZone(context, tickRunnable);

            todayTime.switchTimezone(TimeZone.getTimeZone(timeZone));
            todayTime.setToNow();
            todayTime.normalize();
            // selectedTime is replaced by the returned object, so a reference to the old instance
            // kept elsewhere no longer follows the selection.
            selectedTime = CalendarUtils.convertTimeZone(selectedTime, selectedTime.normalize(), timeZone);

            // Keep the selected year within the supported range.
            if (selectedTime.getYear() < 1) {
                selectedTime.setDateTime(30, 0, 0, 1, 0, 1);
            } else if (selectedTime.getYear() > 5000) {
                selectedTime.setDateTime(0, 0, 0, 31, 11, 5000);
            } else {
                // Years already within the range are left as they are and only logged.
                CalendarLog.logDebugPrefixed("InwardFoldView", "mSelectedTime is normal");
            }

            // A separate object in the same zone measures the delay: it reads now, then moves to
            // 00:00:00 of the next day, where the day number can pass the month's end, such as 32
            // on the 31st.
            CalendarTime calendar2 = new CalendarTime(timeZone);
            calendar2.setToNow();
            long millis = calendar2.toMillis();

            calendar2.setHour(0);
            calendar2.setMinute(0);
            calendar2.setSecond(0);
            calendar2.setMonthDay(calendar2.getMonthDay() + 1);

            // Run again at the start of the next day.
            long delay = calendar2.normalize() - millis;

            // Removing first leaves at most one queued tick, since onResume can run this while one
            // is already posted.
            handler.removeCallbacks(this);
            handler.postDelayed(this, delay);
            if (viewSwitcher != null) {
                // The casts rely on makeView having inflated InwardFoldMonthAllView roots. The
                // current page is redrawn at once; the next page is recomputed without invalidate.
                InwardFoldMonthAllView current = (InwardFoldMonthAllView)viewSwitcher.getCurrentView();
                InwardFoldMonthView monthView = current.getMonthView();

                monthView.updateParams(timeZone);
                monthView.computeGrid();
                monthView.invalidate();

                EventView eventView = current.getEventView();

                eventView.setAdapterType(timeZone);

                InwardFoldMonthAllView next = (InwardFoldMonthAllView)viewSwitcher.getNextView();

                monthView = next.getMonthView();
                eventView = next.getEventView();
                monthView.updateParams(timeZone);
                monthView.computeGrid();
                eventView.setAdapterType(timeZone);
            }
        }
    };

    static InwardFoldMonthView getNextMonthView(InwardFoldView foldView) {
        return ((InwardFoldMonthAllView)foldView.viewSwitcher.getNextView()).getMonthView();
    }

    public final InwardFoldMonthView getCurrentMonthView() {
        return viewSwitcher == null ? null
            : ((InwardFoldMonthAllView)viewSwitcher.getCurrentView()).getMonthView();
    }

    /**
     * Announces the selected month and year, with no day, through accessibility; onResume calls
     * this after the grid is rebuilt.
     */
    private void setContentDescription(InwardFoldMonthView monthView) {
        if (selectedTime == null) {
            return;
        }

        long millis = selectedTime.normalize();

        monthView.announceForAccessibility(
            new StringBuilder().append(DateUtils.formatDateTime(context, millis,
                DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR)
        ));
    }

    /**
     * Reloads tasks and events on the current page and clears the all-day events of the next page,
     * so that page holds none from earlier loads.
     */
    public final void onEventsChanged() {
        if (viewSwitcher == null) {
            return;
        }

        InwardFoldMonthView curMonthView = getCurrentMonthView();

        if (curMonthView != null) {
            curMonthView.loadTasks(true);
            curMonthView.loadEvents();
            InwardFoldMonthAllView nextViewGroup = (InwardFoldMonthAllView)viewSwitcher.getNextView();
            InwardFoldMonthView nextMonthView = nextViewGroup.getMonthView();
            if (nextMonthView != null) {
                nextMonthView.clearAllDayEvents();
            }
        } else {
            CalendarLog.logWarnMessage("InwardFoldView", "eventsChanged -> the position does not exist within the group");
        }
    }

    /**
     * The switcher calls this as its ViewFactory to build each page. It inflates the combined
     * month layout, makes it fill the parent, and wires the switcher, loaders and presenter into
     * the page's month view. Those objects must exist before pages are built, and setActivity
     * creates them before calling setFactory.
     */
    @Override
    public final View makeView() {
        View view = View.inflate(activityRef.get(), R.layout.inward_fold_month_all_view, null);

        // A root of any other type is returned without layout params or wiring.
        if (view instanceof InwardFoldMonthAllView) {
            InwardFoldMonthAllView allView = (InwardFoldMonthAllView)view;

            allView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
            );
            allView.initViews();
            allView.setViewSwitcher(viewSwitcher);

            InwardFoldMonthView monthView = allView.getMonthView();

            monthView.setSwitcherAndController(viewSwitcher);
            monthView.setLoaders(calendarLoader, subscriptionLoader);
            monthView.setPresenter(presenter);
        }

        return view;
    }

    /**
     * GONE rather than INVISIBLE releases the space of the go-to-today view while it is hidden.
     */
    public final void setGotoTodayVisible(boolean visibility) {
        gotoTodayView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Moves to the date of a newly constructed CalendarTime. Without a switcher it only stores
     * that date as selected. Otherwise it compares the year and then the month with the shown
     * month: the same month updates the current page in place, and a different month sets the
     * target and steps one page forward or back.
     */
    static void goTo(InwardFoldView inwardFoldView) {
        CalendarTime calendar1 = new CalendarTime();

        CalendarLog.logInfoDetail("InwardFoldView", "goTo");
        if (inwardFoldView.viewSwitcher == null) {
            inwardFoldView.selectedTime.set(calendar1);
        } else {
            InwardFoldMonthView currentMonthView = inwardFoldView.getCurrentMonthView();
            CalendarTime calendar2 = currentMonthView.getTime();
            // Gives 1 when the target month is later, -1 when earlier and 0 when equal; for
            // example, month 3 of year 10 against month 11 of year 9 gives 1 from the year alone,
            // and month 3 against month 5 of the same year gives -1.
            int i =
                calendar1.getYear() > calendar2.getYear() ? 1 : calendar1.getYear() < calendar2.getYear() ? -1
                    : calendar1.getMonth() > calendar2.getMonth() ? 1 : calendar1.getMonth() < calendar2.getMonth() ? -1 : 0;

            // No page switch happens here, so the refresh, animation and titles that
            // onSwitcherViewChangeEnd would do are done in place.
            if (i == 0) {
                currentMonthView.setDate(calendar1, true);
                currentMonthView.scheduleRefresh();
                currentMonthView.computeGrid();
                currentMonthView.invalidate();
                currentMonthView.startAlphaAnimation();
                currentMonthView.notifyPresenter();
                currentMonthView.updateDateTitles();
            } else {
                // A single showNext or showPrevious is made, however many months lie between the
                // two dates.
                currentMonthView.setModeAndTime(0, calendar1);
                if (i > 0) {
                    inwardFoldView.viewSwitcher.showNext();
                } else {
                    inwardFoldView.viewSwitcher.showPrevious();
                }

                InwardFoldMonthAllView NextViewGroup = (InwardFoldMonthAllView)inwardFoldView.viewSwitcher.getNextView();
                InwardFoldMonthView nextMonthView = NextViewGroup.getMonthView();

                nextMonthView.notifyPresenter();
                nextMonthView.hideFocusDrawable();
                // Defers the alpha animation to onSwitcherViewChangeEnd, which runs when the
                // switcher reports the page switched.
                inwardFoldView.pendingSwitch = true;
            }
        }
    }

    /**
     * Runs after each finished page switch. It updates titles and the presenter on the new current
     * page, plays the alpha animation if goTo asked for it, and reloads tasks, events and
     * holidays. It also reports usage for view modes 1 and 3 and announces the month change.
     * Titles, all-day events and selected events on the other page are then cleared.
     */
    static void onSwitcherViewChangeEnd(InwardFoldView foldView) {
        CalendarLog.logInfoDetail("InwardFoldView", "switcherViewChangeEnd");

        InwardFoldMonthView currentView = foldView.getCurrentMonthView();

        currentView.updateDateTitles();
        currentView.notifyPresenter();
        if (foldView.pendingSwitch) {
            currentView.startAlphaAnimation();
            foldView.pendingSwitch = false;
        }

        currentView.loadTasks(true);
        currentView.loadEvents();
        currentView.loadHolidays();
        currentView.setSwitchForbidFromSelected();
        if (currentView.viewMode == 1) {
            CalendarReporter.reportEvent90();
        }

        if (currentView.viewMode == 3) {
            CalendarReporter.reportEvent91();
        }

        currentView.announceForAccessibility(currentView.getMonthSwitchDescription());

        InwardFoldMonthAllView secondViewGroup = (InwardFoldMonthAllView)foldView.viewSwitcher.getNextView();
        InwardFoldMonthView secondMonthView = secondViewGroup.getMonthView();

        secondMonthView.clearEventTitles();
        secondMonthView.clearAllDayEvents();
        secondMonthView.clearSelectedEvents();
    }

    /**
     * Detaches from the switcher so it no longer calls back into this object, then stops and drops
     * the loaders and the handler. The null checks allow repeated calls, but onPause and onResume
     * dereference these fields and must not run afterwards.
     */
    public final void release() {
        ActivityLaunchChecker.MainThreadHandler.removeCallbacks(tickRunnable);
        if (viewSwitcher != null) {
            viewSwitcher.setFactory(null);
            viewSwitcher.setSwitcherViewChangeListener(null);
        }

        if (calendarLoader != null) {
            calendarLoader.unregister("InwardFoldView");
            calendarLoader = null;
        }

        if (subscriptionLoader != null) {
            subscriptionLoader.stopBackgroundThread();
            subscriptionLoader = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Counterpart of onResume: unregisters the controller, stops the subscription thread and
     * cancels the queued tick, assuming setActivity ran and release did not.
     */
    public final void onPause() {
        calendarLoader.unregister("InwardFoldView");
        subscriptionLoader.stopBackgroundThread();
        handler.removeCallbacks(tickRunnable);
    }

    public final void onResume() {
        CalendarLog.logInfoDetail("InwardFoldView", "onResume");
        // Running the tick directly refreshes today and the zone, and queues it again for the next
        // midnight.
        tickRunnable.run();

        InwardFoldMonthView currentMonthView = getCurrentMonthView();

        // getCurrentMonthView is dereferenced before the viewSwitcher check, so setActivity must
        // already have set the switcher.
        currentMonthView.settleScroll();
        if (viewSwitcher != null) {
            viewSwitcher.settle();
        }

        headerLabelView.configure(3, null);
        subscriptionLoader.onResume(false);

        // The tick has just set todayTime's zone, so the grid is rebuilt for the current zone.
        currentMonthView.updateParams(todayTime.getTimeZone().getID());
        currentMonthView.updateToday();
        currentMonthView.computeGrid();
        currentMonthView.loadHolidays();
        setContentDescription(currentMonthView);
        // Loader start and registration run on the pool thread. Each field is read once into a
        // local, so a concurrent release that nulls it is checked only once. The month views are
        // then updated on the main thread, which also draws them.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                SubscriptionEventLoader mLoader;

                mLoader = subscriptionLoader;
                if (mLoader != null) {
                    mLoader.startBackgroundThread();
                }

                CalendarController2 mLoader2 = calendarLoader;

                if (mLoader2 != null) {
                    mLoader2.register("InwardFoldView");
                }

                ActivityLaunchChecker.MainThreadHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Reloads the current page now that the controller is registered, then
                        // recomputes the next page and clears its titles.
                        onEventsChanged();

                        InwardFoldMonthView currentMonthView = InwardFoldView.getNextMonthView(InwardFoldView.this);

                        currentMonthView.computeGrid();
                        currentMonthView.clearEventTitles();
                    }
                });
            }
        });
        // Runs on the calling thread at once, without waiting for the pool task to register the
        // loaders.
        getCurrentMonthView().notifyPresenter();
    }

    public final void setWeekdayText(String text) {
        weekdayView.setText(text);
    }

    public final void setDateNumText(String text) {
        dateNumView.setText(text);
    }

    public final void setLunarText(String text) {
        // Empty or null text hides the view with GONE (8) instead of showing a blank line; any
        // other text makes it VISIBLE (0).
        if (TextUtils.isEmpty(text)) {
            lunarView.setVisibility(8);
        } else {
            lunarView.setVisibility(0);
            lunarView.setText(text);
        }
    }

    public final void setHolidayText(String text) {
        // Same hide-on-empty rule as setLunarText.
        if (TextUtils.isEmpty(text)) {
            holidayView.setVisibility(8);
        } else {
            holidayView.setVisibility(0);
            holidayView.setText(text);
        }
    }

    /**
     * Formats one instant as month and year with no day, in todayTime's zone and the default
     * locale; start and end are the same, so no range appears.
     */
    @Override
    public void updateMonthTitle(long millis) {
        StringBuilder sb = new StringBuilder(50);
        Formatter f = new Formatter(sb, Locale.getDefault());
        String title = DateUtils.formatDateRange(context, f, millis, millis,
            DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR,
            todayTime.getTimeZone().getID()).toString();

        monthTitleView.setText(title);
    }

    /**
     * Does nothing when there is no current page, leaving selectedTime unchanged; otherwise stores
     * the time and moves the current page to it.
     */
    @Override
    public void setSelectTime(long time) {
        InwardFoldMonthView monthView = getCurrentMonthView();

        if (monthView != null) {
            selectedTime.set(time);
            monthView.setDate(selectedTime, true);
            monthView.updateDateTitles();
        }
    }

    /**
     * Sizes the left date block for the fold: its width is the fold width from ValmeBexUtil plus a
     * horizontal dimension, such as 800 + 24 = 824 px, with fixed margins on the block, the date
     * number and the lunar line. Returns without change when the activity is gone, the fold info
     * is missing or not valid, or any of the three views is not found.
     */
    public final void adjustDateLayout() {
        AllInOneActivity activity = (AllInOneActivity)activityRef.get();
        ValmeBexUtil.FoldInfo info = ValmeBexUtil.currentInfo;

        if (info == null || activity == null) {
            return;
        }

        if (!info.valid) {
            return;
        }

        Resources resources = activity.getResources();
        leftDateLayout = (FrameLayout)activity.findViewById(R.id.left_date_layout);
        if (leftDateLayout == null) {
            return;
        }

        View titleDateNum = leftDateLayout.findViewById(R.id.title_date_num);
        View titleLunar = leftDateLayout.findViewById(R.id.title_lunar);

        if (leftDateLayout == null || titleDateNum == null || titleLunar == null) {
            return;
        }

        RelativeLayout.LayoutParams leftDateLayoutParams =
            (RelativeLayout.LayoutParams)leftDateLayout.getLayoutParams();

        leftDateLayoutParams.width = ValmeBexUtil.getFoldWidth()
            + resources.getDimensionPixelOffset(R.dimen.magic_dimens_element_horizontal_middle);
        leftDateLayoutParams.bottomMargin = resources.getDimensionPixelOffset(R.dimen.dimen_200dp);
        leftDateLayout.setLayoutParams(leftDateLayoutParams);

        RelativeLayout.LayoutParams titleDateNumLayoutParams =
            (RelativeLayout.LayoutParams)titleDateNum.getLayoutParams();

        // The same dimension is applied to both the top and bottom margins of the date number.
        titleDateNumLayoutParams.bottomMargin = titleDateNumLayoutParams.topMargin =
            resources.getDimensionPixelOffset(R.dimen.dimen_negative_11dp);
        titleDateNum.setLayoutParams(titleDateNumLayoutParams);

        RelativeLayout.LayoutParams lunarLayoutParams =
            (RelativeLayout.LayoutParams)titleLunar.getLayoutParams();

        lunarLayoutParams.bottomMargin =
            resources.getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_xsmall);
        titleLunar.setLayoutParams(lunarLayoutParams);
    }

    /**
     * Only the application context is kept strongly. The presenter, loaders and handler are
     * created before setFactory so that pages receive them, and the switcher gets its factory
     * before getCurrentMonthView is dereferenced.
     */
    @Override
    public void setActivity(AllInOneActivity activity) {
        activityRef = new WeakReference<>(activity);
        context = activity.getApplicationContext();

        Activity mActivity = activityRef.get();

        presenter = new InwardFoldPresenter(context, this);
        calendarLoader = new CalendarController2(context);
        subscriptionLoader = new SubscriptionEventLoader(context);
        handler = new Handler();
        selectedTime.setToNow();
        monthTitleView = (HwTextView)mActivity.findViewById(R.id.inward_month_title);
        if (monthTitleView != null) {
            monthTitleView.setTypeface(MonthWidgetUtils.getDemiboldTypeface());
        }

        // The title shows the month of selectedTime, which has just been set to now.
        updateMonthTitle(selectedTime.getTimeInMillis());

        headerLabelView = (HeaderLabelView)mActivity.findViewById(R.id.inward_month_headerLabelView);
        headerLabelView.configure(3, null);

        viewSwitcher = (MonthViewSwitcher)mActivity.findViewById(R.id.inward_month_viewSwitcher);
        viewSwitcher.setFactory(this);
        viewSwitcher.setSwitcherViewChangeListener(new InwardFoldSwitcherListener(this));

        weekdayView = (HwTextView)mActivity.findViewById(R.id.title_weekday);
        dateNumView = (HwTextView)mActivity.findViewById(R.id.title_date_num);
        lunarView = (HwTextView)mActivity.findViewById(R.id.title_lunar);
        holidayView = (HwTextView)mActivity.findViewById(R.id.title_holiday);

        // Assumes the switcher already has a current page, since the result is used without a null
        // check.
        InwardFoldMonthView monthView = getCurrentMonthView();

        monthView.requestFocus();
        monthView.setDate(selectedTime, true);
        monthView.updateDateTitles();
        monthView.updateParams(todayTime.getTimeZone().getID());
        monthView.updateToday();
        monthView.loadHolidays();
        gotoTodayView = mActivity.findViewById(R.id.goto_today);
        gotoTodayView.setOnClickListener(new GotoTodayClickListener(this));
    }
}
