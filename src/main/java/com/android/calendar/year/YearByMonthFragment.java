/*
 * Shows one calendar year at a time in a ViewSwitcher whose two YearView children come from
 * YearViewFactory, and slides between years when the shown year changes. handleEvent and goTo
 * compare the target year with the current view's year to choose the right or left animation pair,
 * or redraw in place within the same year. todayUpdater keeps the shared today and currentTime
 * fields in the device time zone and reposts itself on the handler for the next local midnight.
 * onCreate runs todayUpdater and loads the animations, onCreateView builds the switcher, onResume
 * runs todayUpdater and then resetViews, and onPause cancels the pending midnight post.
 */
package com.android.calendar.year;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import calendar.analytics.LaunchStatistics;

import com.android.calendar.ActivityLaunchChecker;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;

import java.lang.ref.WeakReference;

/**
 * Fragment that shows the months of a year in a {@link YearView}, switching years with slide
 * animations.
 */
public class YearByMonthFragment extends Fragment implements CalendarController.CalendarEventHandler {

    private static final String TAG = "YearByMonthFragment";

    /**
     * Bounds used by todayUpdater to clamp currentTime after the zone conversion; a year below 1
     * or above 5000 is replaced with a fixed date at that end of the range.
     */
    private static final int CONFIG_TIMEZONE_MIN_YEAR = 1;

    private static final int CONFIG_TIMEZONE_MAX_YEAR = 5000;

    /**
     * Applied to both the in and the out animation each time goTo changes year, overriding
     * whatever duration the animation resources declare.
     */
    private static final long ANIMATION_DURATION_MILLIS = 400;

    /**
     * The left pair is used when moving to a later year and the right pair when moving to an
     * earlier one; onCreate gives all four the same animationListener.
     */
    protected Animation leftInAnimation;

    protected Animation leftOutAnimation;

    protected Animation rightInAnimation;

    protected Animation rightOutAnimation;

    /**
     * Zero means no measurement is running; stopTiming ignores values of zero or less, so a stop
     * without a start reports nothing.
     */
    private long startTimeMillis = 0;

    private Activity activity;

    private CalendarController calendarController;

    private View rootView;

    private ViewSwitcher viewSwitcher;

    private YearViewFactory viewFactory;

    /**
     * The year being shown: goTo stores it even before the views exist, and onCreateView hands
     * this object to the factory for new views.
     */
    private CalendarTime currentTime = new CalendarTime();

    /**
     * Refreshed by todayUpdater and passed by reference, not copied, to both year views.
     */
    private CalendarTime today = new CalendarTime();

    /**
     * Created in the constructor with the no-argument Handler, so it posts to the looper of the
     * constructing thread; onDestroy clears it and sets it to null.
     */
    private Handler handler;

    /**
     * Both the in and the out animation carry this listener, so each year switch ends with two
     * onAnimationEnd calls, each reselecting the month of currentTime on the view that is now
     * current.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (viewSwitcher == null) {
                CalendarLog.logError(TAG, "AnimationEnd but switcher is null, returning.");
                return;
            }
            YearView currentView = (YearView) viewSwitcher.getCurrentView();
            // The month index plus one is the convention every selectMonthAndRedraw call here
            // uses, with -1 passed to clear the selection.
            currentView.selectMonthAndRedraw(currentTime.getMonth() + 1, true);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // do nothing when animation repeat.
        }
    };

    // Updates today and the current time to the time zone, then reschedules itself for the next midnight.
    private Runnable todayUpdater = new Runnable() {
        @Override
        public final void run() {
            // A post can fire after the fragment is detached; without this guard getActivity would
            // return null below.
            if (!isAdded()) {
                return;
            }
            // The runnable itself is passed along; onDestroy later removes it from
            // ActivityLaunchChecker.CallbackQueue.
            final String tziId = CalendarUtils.getTimeZoneId(getActivity(), this);
            today.setTimezone(tziId);
            today.setToNow();

            currentTime = CalendarUtils.getTimeInZone(currentTime,
                currentTime.normalize(), tziId);
            // Clamps currentTime so the views never receive a year outside 1 to 5000.
            if (currentTime.getYear() < CONFIG_TIMEZONE_MIN_YEAR) {
                currentTime.setDateTime(30, 0, 0, 1, 0, 1);
            } else if (currentTime.getYear() > CONFIG_TIMEZONE_MAX_YEAR) {
                currentTime.setDateTime(0, 0, 0, 31, 11, CONFIG_TIMEZONE_MAX_YEAR);
            } else {
                CalendarLog.logVerbose(TAG, "The time zone is within an optional range");
            }

            // Computes the delay until the next local midnight: at 22:30:00 on day 14, time2
            // becomes 00:00:00 on day 15, and normalize() returns its millis, so the delay is 1.5
            // hours, 5,400,000 ms.
            final CalendarTime time2 = new CalendarTime(tziId);
            time2.setToNow();
            final long currentTimezoneTime = time2.getMillis(); // now time from calendar.
            time2.setHour(0);
            time2.setMinute(0);
            time2.setSecond(0);
            time2.setMonthDay(time2.getMonthDay() + 1);
            final long timeToNextDay = time2.normalize() - currentTimezoneTime;
            // Removing first keeps at most one pending post, since this runs from onCreate, from
            // every onResume and at each midnight.
            handler.removeCallbacks(this);
            handler.postDelayed(this, timeToNextDay);
            // During onCreate the switcher does not exist yet, so only the fields update and the
            // midnight post is scheduled.
            if (viewSwitcher == null || !isResumed()) {
                return;
            }
            YearView currentView = (YearView) viewSwitcher.getCurrentView();
            currentView.setToday(today);
            currentView.refreshMonthViews();
            currentView.invalidateMonths();
        }
    };

    /**
     * Construction of view page fragment.
     */
    public YearByMonthFragment() {
        // Zero is read by the other constructor as "use the current time".
        this(0);
    }

    /**
     * Construction of view page fragment.
     *
     * @param initTime The initial time of the clicked item.
     */
    public YearByMonthFragment(long initTime) {
        // Because zero means "now", an initial time of exactly the epoch cannot be requested.
        if (initTime == 0) {
            currentTime.setToNow();
        } else {
            currentTime.set(initTime);
        }
        handler = new Handler();
    }

    @Override
    public final long getSupportedEventTypes() {
        // Event type mask reported to CalendarController; handleEvent treats every event it
        // receives as a navigation target.
        return 32L;
    }

    @Override
    public void handleEvent(CalendarController.EventInfo eventInfo) {
        goTo(eventInfo.getSelectedTime());
    }

    /**
     * Ignores null; before the views exist it only stores the time, so the current view will show
     * it later.
     */
    public void goTo(CalendarTime calendarTime) {
        if (calendarTime == null) {
            return;
        }
        if (viewSwitcher == null) {
            currentTime.set(calendarTime);
            return;
        }
        YearView currentView = (YearView) viewSwitcher.getCurrentView();
        if (currentView == null) {
            currentTime.set(calendarTime);
            CalendarLog.logWarnMessage(TAG, "current view is null.");
            return;
        }
        int oldYear = currentView.getTime().getYear();
        int newYear = calendarTime.getYear();
        // An alias of today, not a copy; the views receive the same object.
        final CalendarTime temp = today;
        // For example, showing 2024 and going to 2023 uses the right pair, going to 2025 uses the
        // left pair, and any date in 2024 takes the in-place branch without animation.
        if (oldYear > newYear) {
            viewSwitcher.setInAnimation(rightInAnimation);
            viewSwitcher.setOutAnimation(rightOutAnimation);
        } else if (currentView.getTime().getYear() < calendarTime.getYear()) {
            viewSwitcher.setInAnimation(leftInAnimation);
            viewSwitcher.setOutAnimation(leftOutAnimation);
        } else {
            // the change is not from different year, just change the time and view.
            currentTime.set(calendarTime);
            currentView.setToday(temp);
            // The current view gets its own copy, while the cross-year path below gives nextView
            // the currentTime object itself.
            CalendarTime time = new CalendarTime();
            time.set(calendarTime);
            currentView.setTime(time);
            currentView.selectMonthAndRedraw(calendarTime.getMonth() + 1, false);
            currentView.refreshMonthViews();
            if (DeviceUtils.isPcDisplayMode()) {
                currentView.notifyCalendarChanged();
            }
            currentView.invalidateMonths();
            return;
        }
        // Set only after one of the pairs above was chosen; the same-year branch has already
        // returned.
        viewSwitcher.getInAnimation().setDuration(ANIMATION_DURATION_MILLIS);
        viewSwitcher.getOutAnimation().setDuration(ANIMATION_DURATION_MILLIS);
        // the old view resets the selected.
        currentView.selectMonthAndRedraw(-1, true);

        currentTime.set(calendarTime);
        currentTime.normalize();
        // The hidden child is prepared fully before showNext swaps it in; if it is missing,
        // currentTime has still been updated.
        YearView nextView = (YearView) viewSwitcher.getNextView();
        if (nextView == null) {
            return;
        }
        nextView.setToday(temp);
        nextView.setTime(currentTime);
        nextView.selectMonthAndRedraw(currentTime.getMonth() + 1, false);
        nextView.refreshMonthViews();
        nextView.invalidateMonths();

        // the in and out animations are set in accordance with the last date changing.
        viewSwitcher.showNext();
        nextView.requestFocus();
        nextView.notifyCalendarChanged();
    }

    /**
     * Get the rect of the current month being clicked.
     *
     * @return the rectangle of the current month being clicked. If rect opens failed, returned a rect
     * initialized with zero length.
     */
    public final Rect getClickMonthRect() {
        // Falls back to an empty Rect when there is no switcher or the current child is not a
        // YearView.
        if (viewSwitcher == null) {
            CalendarLog.logWarnMessage(TAG, "switcher is null in click rect.");
            return new Rect();
        }
        View currentView = viewSwitcher.getCurrentView();
        if (currentView instanceof YearView) {
            YearView cView = (YearView) currentView;
            return cView.getClickMonthRectForYear();
        } else {
            return new Rect();
        }
    }

    /**
     * Get the rect of current week being clicked.
     *
     * @return the rectangle of current week being clicked. If rect opens failed, returned a rect
     * initialized with zero length.
     */
    public final Rect getClickWeekRect() {
        // Same fallbacks as getClickMonthRect, for the week rectangle.
        if (viewSwitcher == null) {
            CalendarLog.logWarnMessage(TAG, "switcher is null");
            return new Rect();
        }
        View currentView = viewSwitcher.getCurrentView();
        if (currentView instanceof YearView) {
            YearView cView = (YearView) currentView;
            return cView.getClickWeekRectForYear();
        } else {
            return new Rect();
        }
    }

    /**
     * Get current year view.
     *
     * @return the year view of current position.
     */
    public final YearView getCurrentYearView() {
        // Returns null when onCreateView has not yet run or found no switcher.
        if (viewSwitcher == null) {
            CalendarLog.logError(TAG, "getting abnormal view, switcher is null.");
            return null;
        }
        return (YearView) viewSwitcher.getCurrentView();
    }

    /**
     * Turns the page of the current year view, if there is one.
     */
    public final void applyCurrentViewState(boolean isMore) {
        // isMore is passed straight to turnPage; without a current YearView nothing happens.
        if (viewSwitcher == null) {
            CalendarLog.logError(TAG, "switcher null in show view, returning.");
            return;
        }
        YearView currentYearView = null;
        if (viewSwitcher.getCurrentView() instanceof YearView) {
            currentYearView = (YearView) viewSwitcher.getCurrentView();
        }
        if (currentYearView != null) {
            currentYearView.turnPage(isMore);
        }
    }

    /**
     * Once switcher reset, the views should reset.
     */
    public final void resetViews() {
        // Runs from onResume after todayUpdater, so the current view receives a today in the
        // present zone and its time is moved into that zone before its month is reselected.
        CalendarTime yearViewTime = null;
        if (viewSwitcher == null) {
            CalendarLog.logError(TAG, "show view occur null switcher, returning.");
            return;
        }
        YearView currentView = (YearView) viewSwitcher.getCurrentView();
        currentView.notifyCalendarChanged();
        CalendarTime temp = today;
        currentView.setToday(temp);
        // Here change the yearViewTime from time zone to current time zone.
        yearViewTime = new CalendarTime(currentView.getTime());
        yearViewTime.switchTimezone(temp.getTimezone());
        currentView.setTime(yearViewTime);
        currentView.selectMonthAndRedraw(yearViewTime.getMonth() + 1, false);
        currentView.refreshMonthViews();
        currentView.invalidateMonths();
        // The hidden view gets the new today and has its selection cleared, so it comes in
        // unselected on the next year change.
        View view = viewSwitcher.getNextView();
        YearView nextView = (YearView) view;
        nextView.setToday(temp);
        nextView.selectMonthAndRedraw(-1, false);
        // activity is set in onCreate; the announcement reads out the year shown by the current
        // view.
        if (activity != null) {
            nextView.announceForAccessibility(activity.getString(R.string.year_view_title,
                CalendarUtils.formatNumber(yearViewTime.getYear())));
        }
    }

    /**
     * Start performance recording.
     */
    public final void startTiming() {
        // uptimeMillis stops during deep sleep, so sleep is not counted in the measured duration.
        startTimeMillis = SystemClock.uptimeMillis();
    }

    /**
     * Stop performance recording.
     */
    public final void stopTiming() {
        if (startTimeMillis <= 0) {
            return;
        }
        long launchDuration = SystemClock.uptimeMillis() - startTimeMillis;
        // Reset before reporting, so a second stopTiming call reports nothing.
        startTimeMillis = 0;
        LaunchStatistics.reportDuration(launchDuration, TAG);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        final YearView currentView;
        // Ends any horizontal scroll in progress on the current view when the configuration
        // changes.
        if (viewSwitcher != null) {
            currentView = (YearView) viewSwitcher.getCurrentView();
            if (currentView != null) {
                currentView.finishHorizontalScroll();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here for onCreateView and onDestroy; todayUpdater runs while no switcher exists,
        // so it only sets the fields and schedules midnight.
        activity = getActivity();
        // ensure run it first once.
        todayUpdater.run();
        // initialize the slide animations.
        leftInAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_left_in);
        leftOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_left_out);
        rightInAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_right_in);
        rightOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_right_out);
        // Sharing one listener is why every switch triggers two end callbacks.
        leftInAnimation.setAnimationListener(animationListener);
        leftOutAnimation.setAnimationListener(animationListener);
        rightInAnimation.setAnimationListener(animationListener);
        rightOutAnimation.setAnimationListener(animationListener);
        // The controller is passed to the factory and from there to every YearView it makes.
        calendarController = CalendarController.getInstance(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.year_activity, null);
        // viewSwitcher stays null if the layout has no ViewSwitcher under that id, and every
        // method here checks for that.
        if (rootView.findViewById(R.id.year_view_viewSwitcher) instanceof ViewSwitcher) {
            viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.year_view_viewSwitcher);
        }
        int orientation = activity.getResources().getConfiguration().orientation;
        // add views into switcher.
        if (viewSwitcher != null) {
            viewFactory = new YearViewFactory(viewSwitcher, getActivity(), calendarController, currentTime);
            // ViewSwitcher.setFactory creates both children right away through makeView, so a
            // current view can exist right after this call.
            viewSwitcher.setFactory(viewFactory);
            if (viewSwitcher.getCurrentView() instanceof YearView) {
                YearView yearView = (YearView) viewSwitcher.getCurrentView();
                if (yearView != null) {
                    yearView.requestFocus();
                }
            }
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleans up in order: the callback queue entry, then all pending handler posts including
        // the midnight update, then the factory reference.
        CalendarUtils.cleanInputMethodManagerLeak(activity);
        ActivityLaunchChecker.CallbackQueue.removeCallback(todayUpdater);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (viewFactory != null) {
            viewFactory = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cancels the midnight update while paused; onResume runs it again right away, which
        // catches a day change that happened meanwhile.
        handler.removeCallbacks(todayUpdater);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // todayUpdater must run first so resetViews pushes the refreshed today and zone into the
        // views.
        todayUpdater.run();
        resetViews();
    }

    /**
     * Factory that creates the year views of the switcher.
     */
    private static final class YearViewFactory implements ViewSwitcher.ViewFactory {

        /**
         * A weak reference, so the factory held by the switcher does not keep the activity alive;
         * makeView returns null once it has been collected.
         */
        private WeakReference<Activity> activityRef;

        private ViewSwitcher switcher;

        private CalendarController controller;

        /**
         * The fragment's currentTime object as it was when onCreateView ran; every view made
         * receives this same object.
         */
        private CalendarTime time;

        /**
         * YearViewFactory constructor with params.
         *
         * @param switcher The instance of ViewSwitcher.
         * @param activity The instance of Activity.
         * @param calendarController The controller of the calendar.
         * @param calendarTime The time of the calendar.
         */
        public YearViewFactory(ViewSwitcher switcher, Activity activity,
            CalendarController calendarController, CalendarTime calendarTime) {
            this.switcher = switcher;
            activityRef = new WeakReference<Activity>(activity);
            controller = calendarController;
            time = calendarTime;
        }

        @Override
        public final View makeView() {
            if (switcher == null || activityRef == null) {
                return null;
            }
            Activity tempActivity = activityRef.get();
            if (tempActivity == null) {
                return null;
            }
            // Each new view starts with no month selected, shown by the -1; goTo and resetViews
            // select a month later.
            YearView yearView = new YearView(tempActivity, switcher, controller);
            ViewGroup.LayoutParams layouyParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            yearView.setLayoutParams(layouyParams);
            yearView.setTime(time);
            yearView.selectMonthAndRedraw(-1, false);
            return yearView;
        }
    }
}
