/*
 * Shows a one-day or seven-day calendar grid inside two view switchers, one holding the day views
 * and one holding the header number views, so that moving to another date can slide a prepared
 * view in. Controller events drive the switchers: date-change requests either update the current
 * view in place or load the target into the hidden view and slide it in, while event-change and
 * reload requests refresh both views. A self-rescheduling midnight task keeps the selected time's
 * zone current and reloads the views each midnight. It runs from onCreateView and onResume, and
 * onStop cancels it. The two nested factories build the views that the switchers hold.
 */
package com.android.calendar;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.android.calendar.CalendarController.CalendarEventHandler;
import com.android.calendar.container.EventPairListener;
import com.android.calendar.day.DayContainerFragment;
import com.android.calendar.day.DayViewSwitcher;
import com.android.calendar.day.HeaderNumberView;
import com.android.calendar.day.HeaderNumberView.HeaderGestureListener;
import com.hihonor.android.immersion.ImmersionStyle;
import com.hihonor.calendar.R;
import com.hihonor.calendar.blur.BlurFragment;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.subscription.theme.FestivalThemeConfig;
import com.hihonor.calendar.PrivacyUtil;

import java.lang.ref.WeakReference;
import java.util.Optional;
import java.util.regex.Pattern;

public class DayFragment extends BlurFragment implements CalendarEventHandler, HeaderGestureListener,
        DayView.LunarDateChangedListener {
    /**
     * Set in onAttach from the activity's primary colour.
     */
    private boolean isDarkTheme;
    /**
     * Count of days each view shows, read from the arguments in onCreateView; getTrackId treats 1
     * as a day view and 7 as a week view.
     */
    private int numOfDays;
    /**
     * Set by eventsChanged once the current view holds a DayView, and reset only by
     * clearEventsPending.
     */
    private boolean eventsPending;
    private Activity activity;
    protected DayViewSwitcher daySwitcher;
    protected ViewSwitcher headerSwitcher;
    CalendarController2 tracker;
    private DayViewFactory dayFactory;
    protected Animation leftInAnimation;
    protected Animation leftOutAnimation;
    private HeaderNumberViewFactory headerFactory;
    protected Animation rightInAnimation;
    protected Animation rightOutAnimation;
    private Runnable midnightUpdater;
    private Handler handler;
    /**
     * Date used to build the first day views; DayViewFactory keeps a reference to this same
     * object, not a copy.
     */
    CalendarTime selectedTime;
    private CalendarController controller;
    protected HeaderLabelView headerLabel;
    private View rootView;
    private View daySwitcherLayout;

    public DayFragment() {
        // Midnight task: it moves selectedTime into the current time zone, keeps its year within 1
        // to 5000, schedules itself for the next local midnight and reloads both day views when
        // the fragment is resumed.
        this.midnightUpdater = new Runnable() {
            @Override
            public final void run() {
                // Returns before rescheduling, so a run while the fragment is detached leaves the
                // task unscheduled until onCreateView or onResume runs it again.
                if (!DayFragment.this.isAdded()) {
                    return;
                }
                String tz = CalendarUtils.getTimeZoneId(DayFragment.this.getActivity(),
                        DayFragment.this.midnightUpdater);
                DayFragment.this.selectedTime = CalendarUtils.switchTimeZone(
                        DayFragment.this.selectedTime, DayFragment.this.selectedTime.normalize(), tz);
                // Years outside 1 to 5000 are replaced with fixed boundary dates; years inside the
                // range leave the time unchanged.
                if (DayFragment.this.selectedTime.getYear() < 1) {
                    DayFragment.this.selectedTime.setDateTime(30, 0, 0, 1, 0, 1);
                } else {
                    if (DayFragment.this.selectedTime.getYear() > 5000) {
                        DayFragment.this.selectedTime.setDateTime(0, 0, 0, 31, 11, 5000);
                    } else {
                        CalendarLog.logDebugPrefixed("DayFragment", "Empty else branch");
                    }
                }

                // Schedule the next run for the coming midnight
                CalendarTime tmpTime = new CalendarTime(tz);
                tmpTime.setToNow();
                long currTime = tmpTime.toMillis();
                tmpTime.setHour(0);
                tmpTime.setMinute(0);
                tmpTime.setSecond(0);
                // Zeroing the clock fields and adding one day gives the next midnight; for
                // example, at 22:30 the target is 00:00 the next day and runInMillis is 5,400,000
                // ms (1.5 hours).
                tmpTime.setMonthDay(tmpTime.getMonthDay() + 1);
                long runInMillis = tmpTime.normalize() - currTime;

                // The task is run directly from several lifecycle methods, so any earlier pending
                // post is removed first and only one stays queued.
                DayFragment.this.handler.removeCallbacks(this);
                DayFragment.this.handler.postDelayed(this, runInMillis);

                // View refresh waits for a resumed fragment with a switcher; the reschedule above
                // happens either way.
                if (DayFragment.this.daySwitcher != null && DayFragment.this.tracker != null && DayFragment.this.isResumed()) {
                    DayFragment.this.eventsChanged();
                    View cv1 = DayFragment.this.daySwitcher.getCurrentView();
                    if ((cv1 instanceof DayView)) {
                        ((DayView) cv1).reloadEvents(false);
                        ((DayView) cv1).refreshView();
                    }
                    // The hidden view is reloaded as well, so that sliding to it after midnight
                    // does not show stale events.
                    View nv = DayFragment.this.daySwitcher.getNextView();
                    if ((nv instanceof DayView)) {
                        ((DayView) nv).reloadEvents(false);
                        ((DayView) nv).refreshView();
                    }
                }
            }
        };
        this.handler = new Handler();
        this.selectedTime = new CalendarTime();
        this.selectedTime.setToNow();
    }

    /**
     * Passes the day count and start time through the arguments; onCreateView reads them back, and
     * a time of 0 means now.
     */
    public static DayFragment newInstance(int numOfDays, long timeMillis) {
        DayFragment dayFragment = new DayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("numOfDays", numOfDays);
        bundle.putLong("timeMillis", timeMillis);
        dayFragment.setArguments(bundle);
        return dayFragment;
    }

    /**
     * Used only in PC display mode; right-to-left languages get a mirrored background shape. Does
     * nothing before onCreateView has found the layout.
     */
    private void updateEventBackground() {
        if (daySwitcherLayout == null) {
            return;
        }
        if (!CalendarHelper2.isRtlLanguage()) {
            daySwitcherLayout.setBackground(activity.getDrawable(R.drawable.view_month_event_bg_shape_for_pad));
        } else {
            daySwitcherLayout.setBackground(activity.getDrawable(R.drawable.view_month_event_bg_shape_for_pad_arabic));
        }

    }

    /**
     * Rebinds the header switcher's current HeaderNumberView, or null when there is none, to the
     * current DayView and marks events as pending. Nothing changes when the switcher is missing or
     * its current view is not a DayView.
     */
    public final void eventsChanged() {
        if (daySwitcher != null) {
            View cv = daySwitcher.getCurrentView();
            if (!(cv instanceof DayView)) {
                return;
            }
            eventsPending = true;
            ((DayView) cv).bindHeaderNumberView(Optional.ofNullable(headerSwitcher).map(ViewSwitcher::getCurrentView)
                .filter(view -> view instanceof HeaderNumberView)
                .map(view -> (HeaderNumberView) view)
                .orElse(null), true);
            boolean next = daySwitcher.getNextView() instanceof DayView;
        }
    }

    // Mask of the event types handled in handleEvent: 32, 128 and 4096
    @Override
    public final long getSupportedEventTypes() {
        return 4256L;
    }

    /**
     * Page name used for tracking: "DayFragment" for one day, "WeekFragment" for seven, otherwise
     * the parent's id.
     */
    @Override
    protected final String getTrackId() {
        if (this.numOfDays == 1) {
            return "DayFragment";
        }
        if (this.numOfDays == 7) {
            return "WeekFragment";
        }
        return super.getTrackId();
    }

    /**
     * Handles the three types in the supported mask: 32 moves to a date, 128 re-runs
     * eventsChanged, and 4096 reloads events in both day views. Any other type is only logged.
     */
    @Override
    public void handleEvent(CalendarController.EventInfo eventInfo) {
        if (eventInfo == null) {
            return;
        }
        View nv;
        if (eventInfo.eventTypeEquals(32L)) {
            updateHeaderLabelYearTitle(eventInfo.getSelectedTime());
            // In two-column mode a date event carrying an id other than -1 only updates the header
            // label and is otherwise ignored.
            if (CalendarApplication.isTwoColumnSupported() && eventInfo.getId() != -1) {
                CalendarLog.logInfoDetail("DayFragment", "handleEvent");
                return;
            }
            boolean animateHoliday;
            // Bit 1 of the extra long becomes ignoreTime and bit 8 becomes animateHoliday. Both go to
            // goTo, and animateHoliday together with fromToday starts the holiday animation.
            boolean ignoreTime = (eventInfo.getExtraLong() & 1) != 0;
            if ((eventInfo.getExtraLong() & 8) != 0) {
                animateHoliday = true;
            } else {
                animateHoliday = false;
            }
            boolean fromToday = eventInfo.isFromTodayBt();
            CalendarTime targetTime = eventInfo.getSelectedTime();
            // Before the views exist, the target date is just stored, so that onCreateView builds
            // the views at it.
            if (this.daySwitcher == null) {
                this.selectedTime.set(targetTime);
                return;
            }

            nv = this.daySwitcher.getCurrentView();
            if (nv instanceof DayView) {
                DayView cvDayView = (DayView) nv;
                // dayCmpValue ends as 0 when the target lies in the range the current view shows,
                // positive when it lies after, and negative when it lies before; the nonzero cases
                // slide in the hidden view.
                int dayCmpValue = 0;
                if (targetTime != null) {
                    int numDays = cvDayView.numDays;
                    // baseDate belongs to the current view and is changed in place, so its clock
                    // fields are saved here and restored after the comparison.
                    int hour = cvDayView.baseDate.getHour();
                    int min = cvDayView.baseDate.getMinute();
                    int sec = cvDayView.baseDate.getSecond();

                    cvDayView.baseDate.setHour(0);
                    cvDayView.baseDate.setMinute(0);
                    cvDayView.baseDate.setSecond(0);

                    // Comparing against midnight of the base date means any time on the base day
                    // counts as equal, and the date check below enforces that as well.
                    dayCmpValue = CalendarTime.compare(targetTime, cvDayView.baseDate);
                    if (cvDayView.baseDate.getYear() == targetTime.getYear()
                            && cvDayView.baseDate.getMonth() == targetTime.getMonth()
                            && cvDayView.baseDate.getMonthDay() == targetTime.getMonthDay()) {
                        dayCmpValue = 0;
                    }
                    // For a target after the base date, the end of the shown range decides.
                    // Example with numDays 7 and base Monday: a Thursday target compares below
                    // next Monday and becomes 0 (stays in view), while next Monday 00:00 compares
                    // equal and becomes 1 (slides left).
                    if (dayCmpValue > 0) {
                        cvDayView.baseDate.setMonthDay(cvDayView.baseDate.getMonthDay() + numDays);
                        cvDayView.baseDate.normalize();
                        dayCmpValue = CalendarTime.compare(targetTime, cvDayView.baseDate);

                        // Subtracting the same number of days puts baseDate back to where it was
                        // before the clock fields are restored.
                        cvDayView.baseDate.setMonthDay(cvDayView.baseDate.getMonthDay() - numDays);
                        cvDayView.baseDate.normalize();

                        if (dayCmpValue < 0) {
                            dayCmpValue = 0;
                        } else if (dayCmpValue == 0) {
                            dayCmpValue = 1;
                        }
                    }

                    cvDayView.baseDate.setHour(hour);
                    cvDayView.baseDate.setMinute(min);
                    cvDayView.baseDate.setSecond(sec);
                }

                boolean cvDayDateChanged = false;
                // Target in the current range: the view is updated in place without a slide.
                if (dayCmpValue == 0) {
                    CalendarTime cvEventInfoSelectedTime = cvDayView.getSelectedTime();
                    if (cvEventInfoSelectedTime != null) {
                        if (cvEventInfoSelectedTime.getYear() != targetTime.getYear()
                                || cvEventInfoSelectedTime.getMonth() != targetTime.getMonth()
                                || cvEventInfoSelectedTime.getMonthDay() != targetTime.getMonthDay()) {
                            cvDayDateChanged = true;
                        }
                        cvDayView.setSelectedDay(targetTime);
                        // The festival icon is hidden on a day change; the holiday animation
                        // starts only when holiday animation was requested and the move came from
                        // the today button.
                        if (cvDayDateChanged) {
                            cvDayView.setFestivalIconVisible(false);

                            if (animateHoliday && fromToday) {
                                Optional<HeaderNumberView> optionalHeaderNumberView =
                                        Optional.ofNullable(cvDayView.getHeaderNumberView());
                                if (optionalHeaderNumberView.isPresent()) {
                                    ((HeaderNumberView) optionalHeaderNumberView.get()).startHolidayAnimationWithDelay();
                                }
                            }
                        }
                    }

                    cvDayView.goTo(targetTime, ignoreTime, animateHoliday, fromToday, false);

                    // After goTo, the festival icon shows only when the target is today and the
                    // theme has a festival icon for the day or week view.
                    boolean todaySelected = targetTime.getJulianDay() == cvDayView.getCurrentTime().getJulianDay();
                    boolean hasFestivalIcon = ((Boolean) FestivalThemeConfig.getFestivalIcon("icon",
                            cvDayView.getCurrentTime(), this.numOfDays == 7 ? "week" : "day").first).booleanValue();

                    cvDayView.setFestivalIconVisible(todaySelected && hasFestivalIcon);

                    if (cvDayView.isTitleChanged(targetTime)) {
                        cvDayView.updateTitle(targetTime);
                        cvDayView.refreshView();
                    }

                    // A move from the today button scrolls to the current time and hides the
                    // festival icon again.
                    if (fromToday) {
                        cvDayView.scrollToCurrentTime();
                        cvDayView.setFestivalIconVisible(false);
                    }
                } else {
                    // Any slide still running is cancelled so that the new in and out animations
                    // apply cleanly.
                    cancelSwitchAnimation(this.daySwitcher);
                    // Later dates slide in from the left-in animation set and earlier dates from
                    // the right-in set.
                    if (dayCmpValue > 0) {
                        this.leftInAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.slide_left_in);
                        this.leftOutAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.slide_left_out);
                        this.daySwitcher.setInAnimation(this.leftInAnimation);
                        this.daySwitcher.setOutAnimation(this.leftOutAnimation);
                    } else {
                        this.rightInAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.slide_right_in);
                        this.rightOutAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.slide_right_out);
                        this.daySwitcher.setInAnimation(this.rightInAnimation);
                        this.daySwitcher.setOutAnimation(this.rightOutAnimation);
                    }
                    nv = this.daySwitcher.getNextView();
                    if (nv instanceof DayView) {
                        DayView nvDayView = (DayView) nv;

                        // The hidden view copies the current cell height and first visible hour so
                        // the grid keeps its zoom and scroll when it slides in.
                        nvDayView.setCellHeight(cvDayView.getCellHeight());
                        nvDayView.setFirstVisibleHour(cvDayView.getFirstVisibleHour());

                        // The hidden view always ignores the target's time here, unlike the
                        // in-place goTo above.
                        nvDayView.goTo(targetTime, true, animateHoliday, fromToday, true);

                        nvDayView.bindHeaderNumberView(Optional.ofNullable(headerSwitcher)
                                .map(ViewSwitcher::getCurrentView)
                                .filter(view -> view instanceof HeaderNumberView)
                                .map(view -> (HeaderNumberView) view)
                                .get(), true);
                        // showNext swaps the two children, so the prepared view becomes the
                        // current one and the old view becomes the hidden one.
                        this.daySwitcher.showNext();
                        nvDayView.requestFocus();
                        nvDayView.updateTitle(targetTime);
                        nvDayView.refreshView();
                        nvDayView.setFestivalIconVisible((animateHoliday || fromToday));
                    }
                }
            }
        } else if (eventInfo.eventTypeEquals(128L)) {
            eventsChanged();
        } else if (eventInfo.eventTypeEquals(4096L)) {
            // Force refresh is passed through to both views; the header is rebound to the current
            // view only.
            if (this.daySwitcher == null) {
                return;
            }
            View cv = this.daySwitcher.getCurrentView();
            if (!(cv instanceof DayView)) {
                return;
            }
            ((DayView) cv).reloadEvents(eventInfo.isForceRefresh());
            ((DayView) cv).bindHeaderNumberView(Optional.ofNullable(this.headerSwitcher)
                .map(ViewSwitcher::getCurrentView)
                .filter(view -> view instanceof HeaderNumberView)
                .map(view -> (HeaderNumberView) view)
                .orElse(null), true);
            nv = this.daySwitcher.getNextView();
            if (!(nv instanceof DayView)) {
                return;
            }
            ((DayView) nv).reloadEvents(eventInfo.isForceRefresh());
        } else {
            CalendarLog.logDebugPrefixed("DayFragment", "Empty else branch");
        }
    }

    /**
     * Cancels the running slide of the day switcher, if any. Returns true when one was running.
     */
    private static boolean cancelSwitchAnimation(android.widget.ViewAnimator switcher) {
        if (switcher == null) {
            return false;
        }
        boolean running = false;
        Animation[] animations = {switcher.getInAnimation(), switcher.getOutAnimation()};
        for (Animation animation : animations) {
            if (animation != null && animation.hasStarted() && !animation.hasEnded()) {
                animation.cancel();
                running = true;
            }
        }
        return running;
    }

    /**
     * Returns null when the switcher is missing or its current child is not a DayView.
     */
    public final DayView getCurrentDayView() {
        DayView currentDayView = null;
        if (this.daySwitcher != null) {
            View view = this.daySwitcher.getCurrentView();
            if (view instanceof DayView) {
                currentDayView = (DayView) view;
            }
        }
        return currentDayView;
    }

    public final boolean isEventsPending() {
        return this.eventsPending;
    }

    /**
     * Height of the header switcher plus the header label, with 0 for either one that is missing.
     */
    public final float getHeaderHeight() {
        int h = 0;
        if (this.headerSwitcher != null) {
            h = this.headerSwitcher.getHeight();
        }
        if (this.headerLabel != null) {
            return h + this.headerLabel.getHeight();
        }
        return h;
    }

    /**
     * Returns true only when a slide was in progress; the same call also cancels that slide.
     */
    public final boolean isTransitioning() {
        if (cancelSwitchAnimation(this.daySwitcher)) {
            return true;
        }
        return false;
    }

    public final void clearEventsPending() {
        this.eventsPending = false;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Pattern pattern = CalendarUtils.PATTERN;

        int themeColor = ImmersionStyle.getPrimaryColor(activity);
        // isDarkTheme is true when the suggested foreground style for the primary colour is 0.
        isDarkTheme = ImmersionStyle.getSuggestionForgroundColorStyle(themeColor) == 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any slide in progress is cancelled before the layout changes.
        if (this.daySwitcher != null) {
            cancelSwitchAnimation(this.daySwitcher);
        }
        if (DeviceUtils.isPcDisplayMode()) {
            updateEventBackground();
        }

        // The current day view handles the configuration change only outside freeform and phone
        // multi-window contexts.
        if (!MultiWindowUtil.isFreeformContext(activity) && !MultiWindowUtil.isMultiWindowPhoneContext(activity)) {
            DayView dayView = getCurrentDayView();
            if (dayView != null) {
                dayView.handleConfigurationChanged();
            }
        }

        super.onConfigurationChanged(newConfig);

        // The layout update runs after super, on the current view only.
        View cv1 = this.daySwitcher;
        if (cv1 != null) {
            cv1 = this.daySwitcher.getCurrentView();
            if ((cv1 instanceof DayView)) {
                ((DayView) cv1).updateLayout();
            }
        }
        updateFabVisibility();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.tracker = new CalendarController2(this.activity);
        this.controller = CalendarController.getInstance(getActivity());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs the midnight task, which also schedules it; selectedTime may then be replaced from
        // the arguments below.
        this.midnightUpdater.run();
        this.rootView = inflater.inflate(R.layout.day_activity, container, false);
        if (this.rootView != null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                this.numOfDays = arguments.getInt("numOfDays");

                final long timeMillis = arguments.getLong("timeMillis");
                // A stored time of 0 means the current time.
                if (timeMillis == 0L) {
                    this.selectedTime.setToNow();
                } else {
                    this.selectedTime.set(timeMillis);
                }
            }
            if (DeviceUtils.isPcDisplayMode()) {
                daySwitcherLayout = rootView.findViewById(R.id.day_switcher_layout);
                updateEventBackground();
            }

            this.daySwitcher = (DayViewSwitcher) this.rootView.findViewById(R.id.switcher);
            // In PC freeform windows the day switcher's margins are removed.
            if (DeviceUtils.isPcDisplayMode() && MultiWindowUtil.isFreeformContext(activity)) {
                ViewGroup.LayoutParams lp = daySwitcher.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, 0, 0);
                    daySwitcher.requestLayout();
                }
            }
            this.headerSwitcher = (ViewSwitcher) this.rootView.findViewById(R.id.day_header_switcher);
            this.headerFactory = new HeaderNumberViewFactory(getActivity(), this.controller, this.headerSwitcher,
                    this.daySwitcher);
            this.headerLabel = (HeaderLabelView) this.rootView.findViewById(R.id.header_label);
            this.headerLabel.setFocusable(false);
        }
        initFab(rootView);
        if (this.headerSwitcher != null) {
            // ViewSwitcher.setFactory creates both children, so the factory is set only while
            // fewer than two exist, which avoids extra children when the view is rebuilt.
            if (this.headerSwitcher.getChildCount() < 2) {
                this.headerSwitcher.setFactory(this.headerFactory);
            }
            this.headerSwitcher.setVisibility(View.VISIBLE);
            this.headerSwitcher.getCurrentView().requestFocus();
        }

        if (this.headerLabel != null) {
            this.headerLabel.setVisibility(0);
            this.headerLabel.configure(this.numOfDays,null);
        }

        if (this.daySwitcher != null) {
            this.dayFactory = new DayViewFactory(getActivity(), this.controller, this.daySwitcher, this.tracker,
                    numOfDays);
            // The day factory reads the header switcher, parent fragment and selected day when it
            // builds views, so these setters must run before setFactory.
            if (this.daySwitcher.getChildCount() < 2) {
                this.dayFactory.setHeaderSwitcher(this.headerSwitcher);
                this.dayFactory.setParentFragment(getParentFragment());
                this.dayFactory.setSelectDay(this.selectedTime);
                this.daySwitcher.setFactory(this.dayFactory);
            }
            this.daySwitcher.getCurrentView().requestFocus();

            View cv1 = this.daySwitcher.getCurrentView();
            if ((cv1 instanceof DayView)) {
                ((DayView) cv1).updateTitle(this.selectedTime);
            }
        }
        // In two-column single-day mode both day views report lunar date changes back to this
        // fragment.
        if (CalendarApplication.isTwoColumnView() && this.numOfDays == 1) {
            if (getCurrentDayView() != null) {
                getCurrentDayView().setLunarDateChangedListener(this);
            }
            Optional.ofNullable(daySwitcher)
                .map(ViewSwitcher::getNextView)
                .filter(view -> view instanceof DayView)
                .map(view -> (DayView) view)
                .ifPresent(dayView -> dayView.setLunarDateChangedListener(this));
        }
        return this.rootView;
    }

    /**
     * Removes the queued midnight task, clears the handler and drops the factories and the window
     * insets listener on the root view.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        CalendarUtils.cleanInputMethodManagerLeak(this.activity);
        ActivityLaunchChecker.MainThreadHandler.removeCallbacks(this.midnightUpdater);
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (headerFactory != null) {
            headerFactory = null;
        }
        if (dayFactory != null) {
            dayFactory = null;
        }
        if (midnightUpdater != null) {
            midnightUpdater = null;
        }
        if (rootView != null) {
            View view = rootView.getRootView();
            if (view != null) {
                view.setOnApplyWindowInsetsListener(null);
            }
        }
    }

    /**
     * Both day views are paused, and the current view's holiday animation is stopped.
     */
    @Override
    public final void onPause() {
        super.onPause();
        View cv1 = this.daySwitcher.getCurrentView();
        if ((cv1 instanceof DayView)) {
            ((DayView) cv1).handlePause();
        }
        View nv = this.daySwitcher.getNextView();
        if ((nv instanceof DayView)) {
            ((DayView) nv).handlePause();
        }
        if (getCurrentDayView() != null) {
            Optional.ofNullable(getCurrentDayView().getHeaderNumberView())
                    .ifPresent(HeaderNumberView::stopHolidayAnimation);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Page tracking starts only after the user has agreed to the privacy terms.
        if (this.tracker != null && PrivacyUtil.isUserAgreed()) {
            this.tracker.onPageStart("DayFragment");
        }
        // Restarts the midnight schedule that onStop cancelled and updates the time zone.
        this.midnightUpdater.run();

        View cv = this.daySwitcher.getCurrentView();
        if ((cv instanceof DayView)) {
            DayView cvDayView = (DayView) cv;
            // The header label shows the year of the current view's selected time before the views
            // reload.
            updateHeaderLabelYearTitle(cvDayView.getSelectedTime());
            cvDayView.reloadEvents(false);
            eventsChanged();
            cvDayView.refreshView();
        }
        // The header number view recalculates the week start, which may have changed while the
        // fragment was paused, and redraws.
        Optional.ofNullable(this.headerSwitcher)
                .filter(view -> view.getCurrentView() instanceof HeaderNumberView)
                .map(view -> (HeaderNumberView) view.getCurrentView())
                .ifPresent(text -> {
                    text.refreshWeekStart();
                    text.invalidate();
                });
        View nv = this.daySwitcher.getNextView();
        if ((nv instanceof DayView)) {
            ((DayView) nv).reloadEvents(false);
            ((DayView) nv).refreshView();
        }
        // On resume the festival icon starts hidden, and the current view resumes last.
        Optional.ofNullable(getCurrentDayView()).ifPresent(dayView -> {
            dayView.setFestivalIconVisible(false);
            dayView.handleResume();
        });
    }

    /**
     * Saves the current view's selected time under "key_restore_time"; -1 marks no DayView, and
     * then the key is left out.
     */
    @Override
    public final void onSaveInstanceState(Bundle out) {
        if (out == null) {
            return;
        }
        super.onSaveInstanceState(out);
        long startMillis = Optional.ofNullable(this.daySwitcher)
                .map(ViewSwitcher::getCurrentView)
                .filter(view -> view instanceof DayView)
                .map(view -> ((DayView) view).getSelectedTimeInMillis())
                .orElse(-1L);
        if (startMillis != -1L) {
            out.putLong("key_restore_time", startMillis);
        }
    }

    /**
     * Ends page tracking and cancels the midnight task; onResume starts both again.
     */
    @Override
    public final void onStop() {
        cancelSwitchAnimation(this.daySwitcher);
        super.onStop();
        if (this.tracker != null) {
            this.tracker.onPageEnd("DayFragment");
        }
        this.handler.removeCallbacks(this.midnightUpdater);
    }

    /**
     * Delegates to the current DayView's switchView; does nothing without one.
     */
    public final void showNextView(boolean next) {
        Optional.ofNullable(this.daySwitcher)
                .map(ViewSwitcher::getCurrentView)
                .filter(view -> view instanceof DayView)
                .map(view -> (DayView) view)
                .ifPresent(dayView -> dayView.switchView(next));
    }

    /**
     * The label is configured twice, first without a date and then with the given time.
     */
    public void updateHeaderLabelYearTitle(CalendarTime selectedTime) {
        if (this.headerLabel == null) {
            return;
        }
        this.headerLabel.setVisibility(View.VISIBLE);
        this.headerLabel.configure(this.numOfDays, null);
        this.headerLabel.configure(this.numOfDays, selectedTime);
    }

    /**
     * Builds the DayViews for the day switcher; makeView returns null once the activity has been
     * collected.
     */
    private static final class DayViewFactory implements ViewSwitcher.ViewFactory {
        private ViewSwitcher headerSwitcher;
        private int numOfDays;
        private DayViewSwitcher daySwitcher;
        private CalendarController controller;
        private CalendarController2 tracker;
        private CalendarTime selectedDay;
        /**
         * The activity is held weakly, so the factory does not keep the activity alive.
         */
        private WeakReference<Activity> activityRef;
        private Fragment parentFragment;

        public DayViewFactory(Activity activity, CalendarController controller,
                              DayViewSwitcher dayViewSwitcher, CalendarController2 tracker, int numOfDays) {
            activityRef = new WeakReference<>(activity);
            this.controller = controller;
            this.daySwitcher = dayViewSwitcher;
            this.tracker = tracker;
            this.numOfDays = numOfDays;
        }

        public final void setHeaderSwitcher(ViewSwitcher headerSwitch) {
            headerSwitcher = headerSwitch;
        }

        public final void setParentFragment(Fragment fragment) {
            parentFragment = fragment;
        }

        @Override
        public final View makeView() {
            DayView dayView = null;
            if (activityRef != null && activityRef.get() != null) {
                dayView = new DayView(activityRef.get(), this.controller, this.daySwitcher, this.tracker, numOfDays);
            }
            // In two-column view, event pairs from the day view go to the parent fragment through
            // ContainerEventForwarder.
            if (CalendarApplication.isTwoColumnView() && dayView != null) {
                dayView.setOnLeftColumnListener(new ContainerEventForwarder(parentFragment));
            }
            if (dayView != null) {
                // Each view fills its parent (-1 is MATCH_PARENT in both directions) and starts at
                // the shared selected day.
                dayView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                dayView.goTo(selectedDay, false, false, false, true);
                dayView.setDayHeaderViewSwitcher(headerSwitcher);
            }
            return dayView;
        }

        public void setSelectDay(CalendarTime time) {
            selectedDay = time;
        }
    }

    /**
     * Builds the HeaderNumberViews for the header switcher, linked to the day switcher; returns
     * null once the activity has been collected.
     */
    private static final class HeaderNumberViewFactory implements ViewSwitcher.ViewFactory {
        private ViewSwitcher headerSwitcher;
        private DayViewSwitcher daySwitcher;
        private CalendarController controller;
        private WeakReference<Activity> activityRef;

        public HeaderNumberViewFactory(Activity activity, CalendarController controller,
                                       ViewSwitcher switcher, DayViewSwitcher daySwitcher) {
            activityRef = new WeakReference<>(activity);
            this.controller = controller;
            headerSwitcher = switcher;
            this.daySwitcher = daySwitcher;
        }

        @Override
        public final View makeView() {
            View headerNumberView = null;
            if (activityRef != null && activityRef.get() != null) {
                HeaderNumberView hnv = new HeaderNumberView(activityRef.get(),
                        this.headerSwitcher, this.controller);

                hnv.setDayViewSwitcher(this.daySwitcher);
                // Fills the width, while the height comes from the header view's own
                // getViewHeight.
                hnv.setLayoutParams(new FrameLayout.LayoutParams(-1, hnv.getViewHeight()));
                headerNumberView = hnv;
            }
            return headerNumberView;
        }
    }

    /**
     * Passes an active event and its overlapping event to the parent fragment, but only when that
     * parent is a DayContainerFragment; otherwise they are dropped.
     */
    final static class ContainerEventForwarder implements EventPairListener<Event, Event> {
        private Fragment fragment;

        public ContainerEventForwarder(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void forwardEvents(Event activeEvent, Event overlapEvent) {
            if (fragment != null && fragment instanceof DayContainerFragment) {
                ((DayContainerFragment) fragment).showEvent(activeEvent, overlapEvent);
            }
        }
    }
}
