/*
 * Drives a schedule pane that sits beside a month grid: it shows the day's event list and a set of
 * banner cards, and keeps the month pages in step with the selected day, the time zone and
 * calendar data changes. onCreateView inflates the layout; initView finds the views and fills card
 * text, and initIntroduceCard then hands those views to the card controllers. The
 * MonthViewSwitcher given through setViewSwitcher supplies a current and a next MonthAllView page,
 * which goTo, handleEvent and onResume update or flip between. mTzUpdater runs from onCreate and
 * onResume and re-posts itself for the next midnight, until onPause or onDestroy removes it.
 */
package com.android.calendar.month.eventholder;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarController2;
import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.subscription.SubscriptionEventLoader;
import com.android.calendar.month.BackgroundExecutor;
import com.android.calendar.month.EventUpdateRunnable;
import com.android.calendar.month.EventView;
import com.android.calendar.month.MonthAllView;
import com.android.calendar.month.MonthView;
import com.android.calendar.month.MonthViewSwitcher;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.CalDavSuggestCard;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.message.MessageCardController;
import com.hihonor.calendar.subscription.report.ExposureTracker;
import com.hihonor.calendar.subscription.utils.SubscriptionConfig;
import com.hihonor.calendar.suggest.CalendarSuggestCard;
import com.hihonor.calendar.vip.VipCardManager;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import subscription.AlmanacCard;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Receives controller events through handleEvent. Most view work depends on mViewSwitcher having
 * been set, and many methods return early or store state while it is null.
 */
public class MonthRightScheduleFragment extends Fragment implements CalendarController.CalendarEventHandler {
    private static final int GOTO_DIFF_AFTER = 1;

    private static final int GOTO_DIFF_BEFORE = -1;

    private static final int GOTO_DIFF_SAME = 0;

    /**
     * Kept equal to the month, day and second literals used when mTzUpdater clamps mSelectedTime.
     */
    private static final int MAX_TIME_MONTH = 11;

    private static final int MAX_TIME_MONTHDAY = 31;

    private static final int MIN_TIME_SECOND = 30;

    private HwTextView mDayCountView;

    private View mChannelCardContainer;

    private View mDayCountAndLocalView;

    private View mDayCountArrowView;

    private EventView mEventView;

    /**
     * True from onCreateView until the end of the first onResume; isFromBackGround reports false
     * while it is set.
     */
    private boolean mIsFirst;

    /**
     * Set by goTo when a month switch was requested with animation; switcherViewChangeEnd reads it
     * once to start the highlight and then clears it.
     */
    private boolean mIsFromTodayBt;

    private View mMessageCard;

    private View mOverseaSuggestCalendar;

    private CalendarSuggestCard mSuggestCalCard;

    private View mView;

    private MonthViewSwitcher mViewSwitcher;

    private ViewStub mVsMessageCard;

    private View mCardSuggest;

    private VipCardManager mVipAddCard;

    private MessageCardController mMsgPermissionCardView;

    private View vipAddCard;

    private View vipCardRight;

    private final String TAG = "MonthRightScheduleFragment";

    private HwRecyclerView recyclerView;

    private final String monthRightView = "monthRightView";

    private CalendarController2 mEventLoader;

    /**
     * Current moment in the active time zone, refreshed by mTzUpdater and compared by Julian day
     * against the selected day.
     */
    private CalendarTime mToday = new CalendarTime();

    /**
     * Last target day; goTo writes it here when no switcher exists yet, and mTzUpdater converts it
     * to the new zone.
     */
    private CalendarTime mSelectedTime = new CalendarTime();

    private Handler mHandler;

    /**
     * Re-reads the zone, moves mToday and mSelectedTime into it, then re-posts itself for the next
     * midnight and refreshes both switcher pages. It runs from onCreate, onResume and its own
     * delayed post.
     */
    private Runnable mTzUpdater = new Runnable() {
        @Override
        public void run() {
            // A detached fragment has no activity to read the zone from, so the run only logs and
            // does not re-post itself.
            if (isAdded() && getActivity() != null) {
                String a = CalendarUtils.getTimeZoneId(getActivity(), this);
                mToday.switchTimezone(TimeZone.getTimeZone(a));
                mToday.normalize();
                mToday.getMillis();
                mSelectedTime = CalendarUtils.getTimeInZone(mSelectedTime, mSelectedTime.getMillis(), a);
                // Clamps the converted year into 1..5000. A year of 0 gets the low bound fields, a
                // year of 6000 gets the high bound fields, and years in range are left as they
                // are.
                if (mSelectedTime.getYear() < 1) {
                    mSelectedTime.setFields(30, 0, 0, 1, 0, 1);
                } else if (mSelectedTime.getYear() > 5000) {
                    mSelectedTime.setFields(0, 0, 0, 31, 11, 5000);
                } else {
                    CalendarLog.logDebugPrefixed("MonthRightScheduleFragment", "mSelectedTime is normal");
                }
                // Builds a fresh time in the new zone to find the delay until the next midnight.
                CalendarTime calendarTime = new CalendarTime(a);
                calendarTime.normalize();
                long startMillis = calendarTime.getStartMillis();
                calendarTime.setHour(0);
                calendarTime.setMinute(0);
                calendarTime.setSecond(0);
                // Moving to the next day at 00:00:00 gives midnight. If getStartMillis reflects
                // 22:30, the delay below is 1.5 hours, or 5,400,000 ms.
                calendarTime.setMonthDay(calendarTime.getMonthDay() + 1);
                long millis = calendarTime.getMillis() - startMillis;
                // Removing first keeps a single pending copy, since onCreate, onResume and the
                // delayed post all call run.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, millis);

                // Rescheduling is done before this check, so the midnight update keeps running
                // even when no switcher is attached or the fragment is not resumed.
                if (mViewSwitcher == null || !isResumed()) {
                    return;
                }
                MonthAllView monthAllView = (MonthAllView) mViewSwitcher.getCurrentView();
                MonthView monthView = monthAllView.getMonthView();
                // Returning from the background with today still selected needs no grid rebuild.
                // The next page is then skipped as well.
                if (isFromBackGround() && mToday.getJulianDay() == monthView.getSelectedTime()
                        .getJulianDay()) {
                    return;
                } else {
                    monthView.updateParams(a);
                    monthView.updateHolidayDrawable();
                    monthView.invalidate();
                    monthAllView.getEventView().setAdapterType(a);
                }

                // The hidden page also gets the new zone, so that a later flip shows correct dates
                // and holidays.
                MonthAllView monthAllViewNext = (MonthAllView) mViewSwitcher.getNextView();
                MonthView monthViewNext = monthAllViewNext.getMonthView();
                EventView eventViewNext = monthAllViewNext.getEventView();
                monthViewNext.updateParams(a);
                monthViewNext.updateHolidayDrawable();
                eventViewNext.setAdapterType(a);
                return;
            }
            CalendarLog.logWarnMessage("MonthRightScheduleFragment", "mTzUpdater getActivity is null or fragment not added");
        }
    };

    private SubscriptionEventLoader mSubscriptionLoader;

    private CalDavSuggestCard mSuggestCard;

    public void updateEmptyViewText() {
        if (mEventView == null) {
            return;
        }
        mEventView.updateEmptyText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before mTzUpdater.run, which posts to it.
        mHandler = new Handler();
        mTzUpdater.run();
        mEventLoader = new CalendarController2(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        // Marks the next onResume as the first one for isFromBackGround.
        mIsFirst = true;
        mView = layoutInflater.inflate(R.layout.month_right_schedule_fragment,
                viewGroup, false);
        mSubscriptionLoader = new SubscriptionEventLoader(getContext());
        // initView must run first, because initIntroduceCard passes the views it found (message
        // card, VIP card, suggest view) to the card controllers. The CalDAV query needs
        // mSuggestCard, which initIntroduceCard creates.
        initView();
        initIntroduceCard();
        mSuggestCard.queryScheduleCalDavCalendars();
        return mView;
    }

    /**
     * Re-triggers the three card controllers; each is null-checked, so this is harmless before
     * onCreateView.
     */
    public void initMessageCardView() {
        if (mSuggestCard != null) {
            mSuggestCard.queryScheduleCalDavCalendars();
        }
        if (mMsgPermissionCardView != null) {
            mMsgPermissionCardView.scheduleCardUpdate();
        }
        if (mVipAddCard != null) {
            mVipAddCard.refreshVipCards();
        }
    }

    public View getmView() {
        return mView;
    }

    public void setViewSwitcher(MonthViewSwitcher viewSwitcher) {
        mViewSwitcher = viewSwitcher;
    }

    /**
     * Mode 1 shows the arrow and makes the date header clickable; any other mode hides it.
     */
    public void setRightFragmentData(String dateDayStr, int viewModeForLocalWidget) {
        mDayCountView.setText(dateDayStr);
        changeDayCountArrowStatus(viewModeForLocalWidget == 1);
    }

    /**
     * Opens the almanac page for the day currently selected in the given month view.
     */
    private static void showDayCountPicker(MonthView monthView, View view) {
        AlmanacCard almanacCard = new AlmanacCard(view.getContext());
        almanacCard.openAlmanacPage(view, monthView.getSelectedTime(), false);
    }

    /**
     * Changes the header only on a real visibility change, so the click listener and background
     * are set once per switch, not on every call. Ineligible devices or a missing selection leave
     * the header untouched.
     */
    private void changeDayCountArrowStatus(boolean isEADMViewMode) {
        if (!SubscriptionConfig.isDeviceEligible(getContext())) {
            return;
        }
        MonthView currentMonthView = getCurrentMonthView();
        if (currentMonthView == null || currentMonthView.getSelectedTime() == null) {
            return;
        }
        if (isEADMViewMode) {
            if (mDayCountArrowView != null && mDayCountArrowView.getVisibility() != View.VISIBLE) {
                mDayCountArrowView.setVisibility(View.VISIBLE);
                if (mDayCountAndLocalView != null) {
                    mDayCountAndLocalView.setBackgroundResource(
                            R.drawable.icon_item_press_background_selector);

                    mDayCountAndLocalView.setOnClickListener(view -> showDayCountPicker(getCurrentMonthView(), view));
                }
            }
        } else {
            if (mDayCountArrowView != null && mDayCountArrowView.getVisibility() == View.VISIBLE) {
                mDayCountArrowView.setVisibility(View.GONE);
                if (mDayCountAndLocalView != null) {
                    mDayCountAndLocalView.setBackgroundResource(
                            android.R.color.transparent);
                    mDayCountAndLocalView.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Compares the target month with the current page: within the same month it redraws in place,
     * otherwise it flips the switcher forward or back.
     */
    private void goTo(CalendarTime time, int viewType, boolean animation) {
        CalendarLog.logInfoDetail("MonthRightScheduleFragment", "goTo");
        if (mViewSwitcher == null) {
            mSelectedTime.set(time);
            return;
        }
        // For view type 4, records which event rows were visible before the selection changes.
        if (viewType == 4) {
            EventView currentEventView = getCurrentEventView();
            if (currentEventView != null) {
                ExposureTracker.getInstance().recordVisibleViews(currentEventView.getEventListRecyclerView());
            }
        }
        MonthView currentMonthView = getCurrentMonthView();
        int gotoDiff = getGotoDiff(time, currentMonthView.getTime());
        // same month
        if (gotoDiff == GOTO_DIFF_SAME) {
            currentMonthView.setDate(time, true);
            currentMonthView.requestRedraw();
            currentMonthView.updateHolidayDrawable();
            currentMonthView.updateSubscriptionCards();
            currentMonthView.invalidate();
            // The highlight starts here only for view type 4 with animation; for a month flip it
            // is deferred through mIsFromTodayBt.
            if (((4 == viewType)) && (animation)) {
                currentMonthView.startHighlightAnimation();
            }
            currentMonthView.dispatchSelectedTime();
        } else {
            // Drops cached data from a page still mid-animation before it is reused for the new
            // month.
            clearCurrentView(currentMonthView);
            currentMonthView.updateViewMode(0, time);
            if (gotoDiff == GOTO_DIFF_AFTER) {
                mViewSwitcher.showNext();
            } else {
                mViewSwitcher.showPrevious();
            }
            if (animation) {
                MonthView nextMonthView = getNextMonthView();
                nextMonthView.dispatchSelectedTime();
                nextMonthView.resetDrawables();
                mIsFromTodayBt = true;
            }
        }
    }

    /**
     * Refreshes the three card controllers created in initIntroduceCard; it is skipped while no
     * switcher is attached.
     */
    public void eventsChanged() {
        if (mViewSwitcher == null) {
            return;
        }
        mSuggestCard.queryScheduleCalDavCalendars();
        mMsgPermissionCardView.scheduleCardUpdate();
        mVipAddCard.refreshVipCards();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Cancels the pending midnight post and all other queued work. Nulling the handler
            // lets the pool task in onResume see that the fragment is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mSuggestCalCard != null) {
            mSuggestCalCard.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with startBackgroundThread in onResume; removing mTzUpdater stops the midnight
        // rescheduling while the fragment is paused.
        mSubscriptionLoader.stopBackgroundThread();
        mHandler.removeCallbacks(mTzUpdater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the midnight timer that onPause removed, and brings mToday up to date before it
        // is compared below.
        mTzUpdater.run();
        MonthView currentMonthView = getCurrentMonthView();
        currentMonthView.settleScroll();
        if (mViewSwitcher != null) {
            mViewSwitcher.settle();
        }
        boolean fromBackGround = isFromBackGround();
        if (mViewSwitcher != null) {
            EventView eventView = ((MonthAllView) mViewSwitcher.getCurrentView()).getEventView();
            eventView.updateEmptyText();
            updateEmptyViewText();
            eventView.restoreScrollPosition();
        }
        // After a return from the background with today still selected, only the holiday drawables
        // are refreshed. Otherwise the subscription loader and the whole grid are rebuilt for
        // mToday's zone.
        if (fromBackGround && currentMonthView.getSelectedTime().getJulianDay() == mToday.getJulianDay()) {
            currentMonthView.updateHolidayDrawable();
        } else {
            mSubscriptionLoader.onResume(false);
            currentMonthView.updateParams(mToday.getTimeZone().getID());
            currentMonthView.computeCalendarCells();
            currentMonthView.updateHolidayDrawable();
            currentMonthView.loadHolidays();
            setContentDescription(currentMonthView);
        }

        currentMonthView.updateSubscriptionCards();

        // The subscription thread is started here, in step with onPause. Loading events happens on
        // a pool thread, off the UI thread.
        if (mSubscriptionLoader != null) {
            mSubscriptionLoader.startBackgroundThread();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mEventLoader != null) {
                    mEventLoader.loadEvents("MonthRightScheduleFragment");
                }
                // Copied to a local because onDestroy may null the field while this pool task
                // runs.
                Handler handler = mHandler;
                if (handler == null) {
                    return;
                }
                // Card refresh and next-page work must run on the handler's thread after loading
                // finishes.
                handler.post(() -> {
                    eventsChanged();
                    MonthView monthViewNext = getNextMonthView();
                    monthViewNext.updateHolidayDrawable();
                    monthViewNext.clearLunarCache();
                });
            }
        });
        // Re-sends the selected day after the refresh so that listeners see the current selection.
        getCurrentMonthView().dispatchSelectedTime();
        reportMonthViewMode();
        mIsFirst = false;
    }

    /**
     * Announces the selected month and year for accessibility, without the day of the month.
     */
    private void setContentDescription(MonthView monthView) {
        if (mSelectedTime != null) {
            long millis = mSelectedTime.getMillis();
            StringBuilder sb = new StringBuilder();
            sb.append(DateUtils.formatDateTime(getContext(), millis,
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY));
            monthView.announceForAccessibility(sb);
        }
    }

    @Override
    public long getSupportedEventTypes() {
        return 0L;
    }

    @Override
    public void handleEvent(CalendarController.EventInfo eventInfo) {
        if (eventInfo.eventTypeEquals(32L)) {
            goTo(eventInfo.getSelectedTime(), eventInfo.getViewType(), eventInfo.isFromTodayBt());
        } else if (eventInfo.eventTypeEquals(128L)) {
            eventsChanged();
        } else if (eventInfo.eventTypeEquals(4096L)) {
            if (mViewSwitcher == null) {
                return;
            }
            // The event's force flag is passed through, unlike onResume, which always passes
            // false.
            mSubscriptionLoader.onResume(eventInfo.isForceRefresh());
            MonthView currentMonthView = getCurrentMonthView();
            currentMonthView.updateParams(mToday.getTimeZone().getID());
            currentMonthView.computeCalendarCells();
            currentMonthView.updateHolidayDrawable();
            currentMonthView.loadHolidays();
            eventsChanged();
            currentMonthView.invalidate();
            MonthView monthViewNext = getNextMonthView();
            monthViewNext.updateParams(mToday.getTimeZone().getID());
            monthViewNext.updateHolidayDrawable();
        } else {
            CalendarLog.logDebugPrefixed(TAG, "receive invalid type");
        }
    }

    /**
     * Event rows are applied on BackgroundExecutor; a null list is ignored, and no update is
     * queued.
     */
    public void updateMonthEventView(List<Object> eventList, int dayIndex, int numDays) {
        if (mEventView == null) {
            return;
        }
        if (eventList != null) {
            BackgroundExecutor.getInstance().execute(new EventUpdateRunnable(mEventView, eventList,
                dayIndex, numDays, false));
        }
    }

    /**
     * True only after the first resume and when the hosting AllInOneActivity reports widget type
     * 1; any other host gives -1, so the result is false.
     */
    private boolean isFromBackGround() {
        int widgetType = -1;
        if (getContext() instanceof AllInOneActivity) {
            widgetType = ((AllInOneActivity) getContext()).getWidgetType();
        }
        return !mIsFirst && widgetType == 1;
    }

    /**
     * Clears caches only while an animation is still running on the page; an idle page keeps its
     * data.
     */
    private void clearCurrentView(MonthView monthView) {
        Animation animation = monthView.getAnimation();
        if (animation != null && !animation.hasEnded()) {
            monthView.clearLunarCache();
            monthView.clearEventList();
            monthView.clearSelectionIndex();
        }
    }

    /**
     * Compares year first, then month, and ignores the day. Target year 5 month 2 against year 5
     * month 0 gives AFTER; year 4 month 11 against year 5 month 0 gives BEFORE; year 5 month 0
     * against year 5 month 0 gives SAME, even for different days.
     */
    private int getGotoDiff(CalendarTime targetTime, CalendarTime time) {
        if (targetTime.getYear() > time.getYear() || (targetTime.getYear() >= time.getYear() && targetTime
                .getMonth() > time.getMonth())) {
            return GOTO_DIFF_AFTER;
        } else if (targetTime.getYear() < time.getYear() || (targetTime.getYear() <= time.getYear() && targetTime
                .getMonth() < time.getMonth())) {
            return GOTO_DIFF_BEFORE;
        } else {
            return GOTO_DIFF_SAME;
        }
    }

    /**
     * Returns null while no switcher is attached; the caller must handle that case.
     */
    public MonthView getCurrentMonthView() {
        if (mViewSwitcher == null) {
            return null;
        }
        return ((MonthAllView) mViewSwitcher.getCurrentView()).getMonthView();
    }

    /**
     * Returns null also when the current child is not a MonthAllView.
     */
    public EventView getCurrentEventView() {
        if (mViewSwitcher == null) {
            return null;
        }
        View view = mViewSwitcher.getCurrentView();
        if (view instanceof MonthAllView) {
            return ((MonthAllView) view).getEventView();
        }
        return null;
    }

    /**
     * Assumes a switcher is attached; it has no null check.
     */
    private MonthView getNextMonthView() {
        return ((MonthAllView) mViewSwitcher.getNextView()).getMonthView();
    }

    /**
     * Finishes a page flip: the new page re-sends its state, reloads events, tasks, holidays and
     * cards, lifts the switch block, and reports view modes 1 and 3. The page now hidden is then
     * emptied, so it holds no stale month.
     */
    private void switcherViewChangeEnd() {
        CalendarLog.logInfoDetail("MonthRightScheduleFragment", "switcherViewChangeEnd");
        MonthView monthView = getCurrentMonthView();
        monthView.dispatchViewEvent();
        monthView.dispatchSelectedTime();
        // Consumes the flag set by an animated goTo, so the highlight plays once.
        if (mIsFromTodayBt) {
            monthView.startHighlightAnimation();
            mIsFromTodayBt = false;
        }
        monthView.reloadEvents();
        monthView.loadTaskEvents();
        monthView.loadHolidays();
        monthView.updateSubscriptionCards();
        monthView.restoreSwitchForbid();
        monthView.finishPendingSwitch();
        if (monthView.viewMode == 1) {
            CalendarReporter.reportEvent90();
        }
        if (monthView.viewMode == 3) {
            CalendarReporter.reportEvent91();
        }
        monthView.announceForAccessibility(monthView.getMonthSwitchDescription());
        MonthView otherView = getNextMonthView();
        otherView.clearLunarCache();
        otherView.clearEventList();
        otherView.clearEventCaches();
        otherView.clearWeekEvents();
    }

    private void reportMonthViewMode() {
        MonthView currentMonthView = getCurrentMonthView();
        if (currentMonthView == null) {
            return;
        }
        currentMonthView.reportViewMode();
    }

    /**
     * Starts exposure reporting on the event list found in initView.
     */
    public void getList() {
        if (mEventView == null) {
            return;
        }
        mEventView.initExposureReport(recyclerView);
    }

    /**
     * Creates the suggestion banner only outside China, when the user has not changed calendars,
     * the suggestion is not closed, and the rule map has an entry for the locale's country code.
     */
    private void initCalendarSuggestCard() {
        HashMap<String, String> configMap;
        if (HnUtils.isChineseRegion() || CalendarHelper2.isInChina() ||
                HnUtils.isSharePrefUserModifiedCalendar(getActivity())) {
            return;
        }

        if (HnUtils.isSuggestCalendarClose(getActivity())) {
            return;
        }

        configMap = HnUtils.getSuggestCalendarRuleMap(getActivity());
        if (configMap.isEmpty()) {
            return;
        }

        String country = Locale.getDefault().getCountry();
        if (!configMap.containsKey(country)) {
            return;
        }

        CalendarLog.logInfo(TAG, "init suggest calendar card");
        mSuggestCalCard = new CalendarSuggestCard(getActivity(), mViewSwitcher,
                getLoaderManager(), configMap);
        mSuggestCalCard.register();
        mSuggestCalCard.setBannerView(mOverseaSuggestCalendar);
    }

    /**
     * The controllers receive mViewSwitcher as it is at this moment, so the switcher should be set
     * before the view is created if they are to use it.
     */
    private void initIntroduceCard() {
        mSuggestCard = new CalDavSuggestCard(getActivity(), this);
        mVipAddCard = new VipCardManager(getActivity());
        mMsgPermissionCardView = new MessageCardController(getActivity());
        mSuggestCard.setViewSwitcher(mViewSwitcher);
        mSuggestCard.initScheduleQueryHandler();
        mSuggestCard.setSecondaryCard(mCardSuggest);
        mVipAddCard.setViewSwitcher(mViewSwitcher);
        mVipAddCard.refreshVipCards();
        mMsgPermissionCardView.setViewSwitcher(mViewSwitcher);
        mMsgPermissionCardView.setMessageCardViews(mMessageCard, vipCardRight);
        mMsgPermissionCardView.scheduleCardUpdate();
    }

    /**
     * The SMS permission banner is inflated only in China, when READ_SMS is not granted and the
     * preference is true (its default). Otherwise the stub stays uninflated and mMessageCard stays
     * null.
     */
    private void initMessageCard() {
        boolean isNoticeCurrent = false;
        Context context = getContext();

        if ((CalendarHelper2.isInChina()) && (context != null) &&
            (ContextCompat.checkSelfPermission(context, "android.permission.READ_SMS") !=
            PackageManager.PERMISSION_GRANTED)) {
            isNoticeCurrent = CalendarHelper2.getBooleanPreference(
                context, "message_permission_card_show", true);
        }
        if (isNoticeCurrent) {
            mVsMessageCard = mView.findViewById(R.id.message_card_vs);
            if (mVsMessageCard != null) {
                // Inflating the stub adds the banner container, which is then looked up by id.
                mVsMessageCard.inflate();
                mMessageCard = mView.findViewById(R.id.message_banner_pattern_container);
                if (mMessageCard != null) {
                    HwTextView title = mMessageCard.findViewById(R.id.hnbannerpattern_tip_title);
                    title.setText(R.string.message_permission_card_title);
                    HwTextView content = mMessageCard.findViewById(R.id.hnbannerpattern_tip_content);
                    content.setVisibility(View.GONE);
                    HwTextView cancel = mMessageCard.findViewById(R.id.hnbannerpattern_tip_cancel);
                    cancel.setText(R.string.float_dialog_cancel);
                    HwTextView confirm = mMessageCard.findViewById(R.id.hnbannerpattern_tip_confirm);
                    confirm.setText(R.string.network_remind_bar_access);
                    // Starts hidden; the banner is only prepared here.
                    mMessageCard.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fills the VIP banner text and hides it; nothing happens if the layout has no such container.
     */
    private void initVipAddCard() {
        if (vipAddCard == null) {
            return;
        }
        HwTextView title = vipAddCard.findViewById(R.id.hnbannerpattern_tip_title);
        title.setText(R.string.add_vip_card_title);
        HwTextView content = vipAddCard.findViewById(R.id.hnbannerpattern_tip_content);
        content.setText(R.string.add_vip_card_content);
        HwTextView cancel = vipAddCard.findViewById(R.id.hnbannerpattern_tip_cancel);
        cancel.setText(R.string.float_dialog_cancel);
        HwTextView confirm = vipAddCard.findViewById(R.id.hnbannerpattern_tip_confirm);
        confirm.setText(R.string.boot_card_add_button);
        vipAddCard.setVisibility(View.GONE);
    }

    /**
     * Looks up the views, sizes the event list to fill its parent, and prepares the three cards.
     * recyclerView comes from the event view, so mEventView must be found first.
     */
    private void initView() {
        mDayCountView = mView.findViewById(R.id.day_count_view);
        mDayCountArrowView = mView.findViewById(R.id.day_count_arrow_view);
        mDayCountAndLocalView = mView.findViewById(R.id.month_day_count_and_local);
        mEventView = mView.findViewById(R.id.month_event_view);
        recyclerView = mEventView.getEventListRecyclerView();

        mChannelCardContainer = mView.findViewById(R.id.channel_card_container);
        vipCardRight = mView.findViewById(R.id.vip_card);
        mOverseaSuggestCalendar = mView.findViewById(R.id.suggest_calender_card);
        mCardSuggest = mView.findViewById(R.id.right_ding);

        vipAddCard = mView.findViewById(R.id.vip_hnbannerpattern_container);
        mEventView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mEventView.setupView(monthRightView);
        initVipAddCard();
        initMessageCard();
        initCalendarSuggestCard();
    }
}
