/*
 * Hosts the month screen: a two-page switcher whose pages, built in makeView, each hold a month
 * grid and an event list, along with several card managers and up to two recommendation results.
 * The lifecycle drives loading. onStart and onResume call refreshEvents, which is gated by
 * needsReload and recomputes times through timezoneUpdater. It then refreshes the current page
 * and, from a pool thread, starts the subscription loader and registers the card cache before
 * posting eventsChanged back to the main thread. Controller events move the switcher to another
 * month or refresh data, and onSwitcherViewChangeEnd reloads the new current page and clears the
 * off-screen one. recommendList and nextRecommendList follow HosexHelper's primary and secondary
 * results, and onStop and onDestroy undo the registrations, background thread and scheduled
 * midnight runs.
 */
package com.android.calendar.month;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.android.calendar.ActivityLaunchChecker;
import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarController2;
import com.android.calendar.CalendarUtils;
import com.android.calendar.ConflictDialogListener;
import com.android.calendar.HeaderLabelView;
import com.android.calendar.HwCustCalendarUtils;
import com.android.calendar.hap.subscription.SubscriptionEventLoader;
import com.android.calendar.month.eventholder.MonthContainerFragment;
import com.android.calendar.util.HnUtils;
import com.android.calendar.LocationClickListener;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.CalDavSuggestCard;
import com.hihonor.calendar.blur.BlurFragment;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.expand.ExpandUtils;
import com.hihonor.calendar.hosex.HosexHelper;
import com.hihonor.calendar.message.MessageCardController;
import com.hihonor.calendar.subscription.report.ExposureTracker;
import com.hihonor.calendar.subscription.theme.FestivalThemeConfig;
import com.hihonor.calendar.suggest.CalendarSuggestCard;
import com.hihonor.calendar.vip.VipCardManager;
import com.hihonor.osoperationsdk.info.RecommendResult;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import app.cache.UpdateNotifier;
import app.calendar.event.GotoListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the switcher's view factory, so every page comes from makeView, and receives controller
 * events filtered by getSupportedEventTypes.
 */
public class MonthFragment extends BlurFragment implements CalendarController.CalendarEventHandler,
        MonthViewSwitcher.ViewFactory {

    /**
     * View mode passed to updateViewMode when handleEvent moves to another month.
     */
    public static final int DEFAULT_TYPE = 0;

    private MonthViewSwitcher viewSwitcher;
    private HeaderLabelView headerLabelView;
    private Activity activity;
    private CalendarController2 cardCache;
    private SubscriptionEventLoader subscriptionLoader;

    private GotoListener gotoListener;
    private CalendarController calendarController;
    private Handler handler;
    private boolean indiaSportsEnabled;
    private Configuration lastConfiguration;

    private CalDavSuggestCard accountCardManager;
    private MessageCardController messageCardManager;
    private VipCardManager vipCardManager;
    private MonthAllView monthAllView;
    private CalendarSuggestCard suggestCardManager;
    private MonthTranslationLinearLayout localAndEventLayout;

    /**
     * True from onCreateView until the end of the first onResume; while it is set,
     * isRightPanelShown reports false.
     */
    private boolean viewCreating;
    /**
     * Set when a jump to today switches month; onSwitcherViewChangeEnd consumes it to start the
     * highlight once the new page has settled.
     */
    private boolean scrollToTodayPending;
    /**
     * True until the first onResume finishes, so that resume skips the recommendation refresh that
     * onCreate already started.
     */
    private boolean firstLoad;
    /**
     * Compared with in onPause to skip exposure recording for stays shorter than one second.
     */
    private long lastResumeTime;
    /**
     * Date the view is built around: the constructor's start time, then goto targets while no
     * switcher exists; timezoneUpdater converts it into the calendar time zone.
     */
    private CalendarTime currentTime = new CalendarTime();
    /**
     * Set to now in the calendar time zone on each run of timezoneUpdater.
     */
    private CalendarTime selectedTime = new CalendarTime();

    private MonthContainerFragment.GetRightValue rightValueProvider;

    /**
     * Attached to each month page by getMonthView2 and getNextMonthView; onDestroy detaches it
     * again.
     */
    private ConflictDialogListener dateSelectListener = new ConflictDialogListener(this, 2);

    /**
     * Recommendation results for the current page; after onRecommendResult it holds exactly that
     * one result.
     */
    private ArrayList<Object> recommendList = new ArrayList<>();
    /**
     * Recommendation results for the other page, filled by onNextRecommendResult.
     */
    private ArrayList<Object> nextRecommendList = new ArrayList<>();
    /**
     * Gates refreshEvents. It starts true so the first onStart loads, and refreshEvents clears it.
     * onResume, eventsChanged and month jumps with view type 4 set it again.
     */
    private boolean needsReload = true;

    public MonthFragment() {
        // Zero tells the main constructor to start from the current time.
        this(0);
    }

    /**
     * Returns the month grid of the switcher's other page, or null before a view exists, and
     * re-attaches the date listener on each call.
     */
    private MonthView getNextMonthView() {
        if (viewSwitcher == null) {
            return null;
        }
        MonthView nextMonthView = ((MonthAllView) viewSwitcher.getNextView()).getMonthView();
        if (nextMonthView != null) {
            nextMonthView.setDateSelecteListener(dateSelectListener);
        }

        return nextMonthView;
    }

    /**
     * Recomputes selectedTime and currentTime for the calendar time zone, then reschedules itself
     * for the next midnight in that zone and pushes the zone to both pages. It runs from onCreate
     * and from each refreshEvents, and only logs when the fragment is detached.
     */
    private Runnable timezoneUpdater = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && getActivity() != null) {
                String timeZone = CalendarUtils.getTimeZone(getActivity(), timezoneUpdater);
                selectedTime.switchTimezone(TimeZone.getTimeZone(timeZone));
                selectedTime.setToNow();
                selectedTime.toMillis();
                currentTime = CalendarUtils.getTimeInZone(currentTime, currentTime.toMillis(), timeZone);
                // A year outside 1..5000 is replaced by a fixed date at the bound it crossed.
                if (currentTime.getYear() < 1) {
                    currentTime.setDateTime(30, 0, 0, 1, 0, 1);
                } else if (currentTime.getYear() > 5000) {
                    currentTime.setDateTime(0, 0, 0, 31, 11, 5000);
                } else {
                    CalendarLog.logDebugPrefixed("MonthFragment", "mSelectedTime is normal");
                }

                // Run again at the next midnight of the time zone.
                CalendarTime midnightTime = new CalendarTime(timeZone);
                midnightTime.setToNow();
                // normalize yields the current local time in millis, taken before the fields are
                // moved to midnight.
                long localMillis = midnightTime.normalize();
                midnightTime.setHour(0);
                midnightTime.setMinute(0);
                midnightTime.setSecond(0);
                midnightTime.setMonthDay(midnightTime.getMonthDay() + 1);
                // For example, at 22:30 the next midnight is 1.5 hours away, so the delay is
                // 5,400,000 ms.
                long midnightDelay = midnightTime.toMillis() - localMillis;
                // Removing first leaves at most one pending run of this runnable on the handler.
                handler.removeCallbacks(this);
                handler.postDelayed(this, midnightDelay);
                if (viewSwitcher != null) {
                    MonthAllView view = (MonthAllView) viewSwitcher.getCurrentView();
                    MonthView monthView = view.getMonthView();
                    // The pages are left alone only when the right panel is shown and the grid
                    // already sits on the selected day; otherwise both the current and the next
                    // page get the new zone and holiday drawables.
                    if (!isRightPanelShown() || selectedTime.getJulianDay() !=
                            monthView.getSelectedTime().getJulianDay()) {
                        monthView.setTimeZone(timeZone);
                        monthView.updateHolidayDrawable();
                        monthView.invalidate();
                        EventView eventView = view.getEventView();
                        eventView.setAdapterType(timeZone);
                        view = (MonthAllView) viewSwitcher.getNextView();
                        monthView = view.getMonthView();
                        eventView = view.getEventView();
                        monthView.setTimeZone(timeZone);
                        monthView.updateHolidayDrawable();
                        eventView.setAdapterType(timeZone);
                    }
                }
            } else {
                CalendarLog.logWarnMessage("MonthFragment",
                        "mTzUpdater getActivity is null or fragment not added");
            }

        }
    };

    /**
     * Holds the fragment weakly, so the listener registered with UpdateNotifier does not keep the
     * fragment reachable; updates are forwarded to the UI thread.
     */
    private static class WeakDatePromptListener
            implements UpdateNotifier.DatePromptUpdateListener {
        private WeakReference<MonthFragment> fragment;

        public WeakDatePromptListener(MonthFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onDatePromptUpdated() {
            final MonthFragment fragment = this.fragment.get();
            if (fragment != null) {
                CalendarLog.logInfoDetail("MonthFragment", " onDatePromptUpdated icon_updated");
                // Once the fragment has no activity, there is nothing to post to and the update is
                // dropped.
                if (fragment.getActivity() == null) {
                    return;
                }
                fragment.getActivity().runOnUiThread(new androidx.core.widget.PostedActionRunnable(fragment, 3));
            }
        }
    }

    public MonthFragment(long initialTime) {
        // Zero means start from now; any other value is passed to set as the start time.
        if (initialTime == 0) {
            currentTime.setToNow();
        } else {
            currentTime.set(initialTime);
        }
        // Handler() binds to the constructing thread's Looper; the midnight reruns of
        // timezoneUpdater and the posted eventsChanged run there.
        handler = new Handler();
    }

    @Override
    protected String getTrackId() {
        return "MonthFragment";
    }
    /**
     * Stores the listener that makeView hands to each new page; only pages made after this call
     * receive it.
     */
    public void getGotoListener(GotoListener gotoListener) {
        this.gotoListener = gotoListener;
    }

    /**
     * Should be set before onCreateView so it receives the switcher; when present, it replaces the
     * fragment's own card managers in page-switch and event refreshes.
     */
    public void setGetRightValue(MonthContainerFragment.GetRightValue rightValueProvider) {
        this.rightValueProvider = rightValueProvider;
    }

    /**
     * Requests a primary recommendation only when none is held, the user has not disliked them and
     * personal info use is allowed; the second callback clears both lists.
     */
    private void loadRecommendCards() {
        if (!HosexHelper.dislikeClicked && recommendList.isEmpty()) {
            boolean isAllowed = PrivacyUtil.isPersonalInfoAllowed(activity);
            if (isAllowed) {
                HosexHelper.getInstance().requestRecommendView(new LocationClickListener(this, 1),
                    () -> MonthFragment.clearRecommendLists(MonthFragment.this));
            }
        }
    }
    public View getLableView() {
        return headerLabelView;
    }
    /**
     * True only for an AllInOneActivity whose widget type is 1, and only after view creation has
     * ended; any other activity leaves the type at -1 and gives false.
     */
    private boolean isRightPanelShown() {
        int widgetType = -1;
        if (activity instanceof AllInOneActivity) {
            widgetType = ((AllInOneActivity)activity).getWidgetType();
        }
        return (!viewCreating && widgetType == 1);
    }

    /**
     * Replaces the current page's list with this result, shows it and stores it as the primary
     * result, then requests the second card.
     */
    public static void onRecommendResult(MonthFragment fragment, RecommendResult result) {
        ArrayList<Object> list = fragment.recommendList;
        list.clear();
        list.add(result);
        MonthView monthView = fragment.getMonthView2();
        if (monthView != null) {
            monthView.updateMonthAllEvents(list);
        }
        HosexHelper.getInstance().setPrimaryResult(result);
        // The second request chains on: its result becomes the other page's card through
        // onNextRecommendResult, and a dislike clears both lists.
        HosexHelper.getInstance().requestRecommendView(loaded -> onNextRecommendResult(fragment, result, loaded),
                new RecommendDislikeListener(fragment));
    }

    /**
     * Fills the other page's list with the second result and records it as HosexHelper's secondary
     * result; nextResult is added as it is, even when null.
     */
    public static void onNextRecommendResult(MonthFragment fragment, RecommendResult result,
            RecommendResult nextResult) {
        ArrayList<Object> list = fragment.nextRecommendList;
        list.clear();
        // The next card reuses the media data of the first one.
        if (result != null && nextResult != null) {
            nextResult.mMediaAd.mediaAdData = result.mMediaAd.mediaAdData;
        }
        list.add(nextResult);
        HosexHelper.getInstance().setSecondaryResult(nextResult);
        MonthView nextMonthView = fragment.getNextMonthView();
        if (nextMonthView != null) {
            nextMonthView.updateMonthAllEvents(list);
        }
    }

    /**
     * Static accessors read the fields at call time, so the pool task in refreshEvents sees them
     * once onDestroy has set them to null.
     */
    static SubscriptionEventLoader getSubscriptionLoader(MonthFragment fragment) {
        return fragment.subscriptionLoader;
    }

    static CalendarController2 getCardCache(MonthFragment fragment) {
        return fragment.cardCache;
    }

    /**
     * Empties both result lists and gives each page a fresh empty list, so neither page keeps
     * showing a removed card; used on dislike and by the second callback in loadRecommendCards.
     */
    static void clearRecommendLists(MonthFragment fragment) {
        fragment.recommendList.clear();
        fragment.nextRecommendList.clear();
        MonthView monthView = fragment.getMonthView2();
        ArrayList<Object> emptyList = new ArrayList<>();
        if (monthView != null) {
            monthView.updateMonthAllEvents(emptyList);
        }
        MonthView nextMonthView = fragment.getNextMonthView();
        if (nextMonthView != null) {
            nextMonthView.updateMonthAllEvents(emptyList);
        }
    }

    /**
     * Refreshes the mode switches in PC mode and the cricket redraw, then reacts only to size or
     * layout changes that come without a rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (DeviceUtils.isPcDisplayMode() && viewSwitcher != null) {
            ((MonthAllView) viewSwitcher.getCurrentView()).updateModeSwitchVisibility();
            ((MonthAllView) viewSwitcher.getNextView()).updateModeSwitchVisibility();
        }
        // Re-read here so that onPause and refreshEvents use the current value.
        indiaSportsEnabled = HwCustCalendarUtils.getInstance().isIndiaSportsSubscriptionEnabled(activity);
        if (indiaSportsEnabled) {
            if (viewSwitcher != null) {
                MonthView monthView = getMonthView2();
                monthView.invalidate();
            }
        }
        updateFabVisibility();
        if (lastConfiguration != null) {
            int diff = lastConfiguration.diff(config);
            // Only a screen layout or size change without an orientation change counts, for
            // example resizing a window; any change that includes a rotation is skipped.
            if ((diff & (ActivityInfo.CONFIG_SCREEN_LAYOUT | ActivityInfo.CONFIG_SCREEN_SIZE
                    | ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE)) != 0
                    && (diff & ActivityInfo.CONFIG_ORIENTATION) == 0) {
                handleScreenConfigurationChange(config);
            }
        }
        // Copied so the next call diffs against this configuration rather than against the
        // caller's object.
        lastConfiguration = new Configuration(config);
    }

    /**
     * Builds the data sources that the pages need before onCreateView runs, and starts the first
     * recommendation request.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        activity = getActivity();
        // The first run computes the times and schedules the midnight rerun; the switcher does not
        // exist yet, so no page is touched.
        timezoneUpdater.run();
        cardCache = new CalendarController2(activity);
        subscriptionLoader = new SubscriptionEventLoader(activity);
        calendarController = CalendarController.getInstance(activity);

        indiaSportsEnabled =
                HwCustCalendarUtils.getInstance().isIndiaSportsSubscriptionEnabled(activity);
        ExpandUtils.initExpandBtnResource(activity);
        firstLoad = true;

        // Baseline for the diff in onConfigurationChanged.
        lastConfiguration = new Configuration(activity.getResources().getConfiguration());
        loadRecommendCards();
        // Recorded together with the request, as restoreRecommendCards also does after it reloads.
        HosexHelper.getInstance().markRequestTime();
        CalendarLog.logInfoDetail("MonthFragment", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes isRightPanelShown return false until onResume clears this flag.
        viewCreating = true;
        View view = inflater.inflate(R.layout.month_activity, container, false);
        initFab(view);
        headerLabelView = view.findViewById(R.id.month_headerLabelView);
        headerLabelView.setFocusable(false);
        headerLabelView.configure(3, null);

        viewSwitcher = view.findViewById(R.id.month_viewSwitcher);
        // A provider set through setGetRightValue gets the switcher here; a provider set later
        // does not.
        if (rightValueProvider != null) {
            rightValueProvider.setSwitcher(viewSwitcher);
        }

        // From here the switcher creates pages through makeView, which reads activity,
        // gotoListener, calendarController, cardCache and subscriptionLoader, all filled by
        // onCreate and the setters by now.
        viewSwitcher.setFactory(this);
        viewSwitcher.setSwitcherViewChangeListener(
                new MonthViewSwitcher.SwitcherChangeListener() {

                    @Override
                    public void onPageSwitched() {
                        // Reloads the settled page and clears the off-screen one before the cards
                        // are refreshed.
                        onSwitcherViewChangeEnd(MonthFragment.this);
                        if (rightValueProvider != null) {
                            rightValueProvider.initMessageCardView();
                        } else {
                            accountCardManager.queryCalDavCalendars();
                            messageCardManager.scheduleCardUpdate();
                            vipCardManager.refreshVipCards();
                        }
                        // Reloads recommendations when their refresh is due.
                        restoreRecommendCards();
                    }

                    @Override
                    public void onDirectionChanged(int mViewDirection) {
                        // Records the visible list rows before the grid's mode is updated for the
                        // new direction.
                        EventView eventView = getCurrentEventView();
                        if (eventView != null) {
                            ExposureTracker.getInstance().recordVisibleViews(
                                    eventView.getEventListRecyclerView());
                        }
                        MonthView monthView = getMonthView2();
                        monthView.updateViewMode(mViewDirection, null);
                    }

                    @Override
                    public void onSettled() {
                        // Puts the current page's held recommendation back once scrolling settles.
                        getMonthView2().updateMonthAllEvents(recommendList);
                    }
                });

        accountCardManager = new CalDavSuggestCard(getActivity());
        vipCardManager = new VipCardManager(getActivity());
        messageCardManager = new MessageCardController(getActivity());
        accountCardManager.setViewSwitcher(viewSwitcher);
        accountCardManager.initQueryHandler();
        vipCardManager.setViewSwitcher(viewSwitcher);
        vipCardManager.refreshVipCards();
        messageCardManager.setViewSwitcher(viewSwitcher);
        messageCardManager.scheduleCardUpdate();

        // The suggestion card is built only outside China, when the user has neither modified
        // calendars nor closed the suggestion, and when the rule map has an entry for the default
        // locale's country code.
        if (!HnUtils.isChineseRegion() && !CalendarHelper2.isInChina() &&  !HnUtils.isSharePrefUserModifiedCalendar(activity)
                && !HnUtils.isSuggestCalendarClose(activity)) {
            HashMap<String, String> map = HnUtils.getSuggestCalendarRuleMap(activity);
            if (!map.isEmpty()) {
                String mcc = Locale.getDefault().getCountry();
                if (map.containsKey(mcc)) {
                    CalendarLog.logInfo("MonthFragment", "init suggest calendar card");
                    suggestCardManager = new CalendarSuggestCard(getActivity(), viewSwitcher, getLoaderManager(), map);
                    suggestCardManager.register();
                }
            }
        }

        MonthView monthView = getMonthView2();
        // The stored mode defaults to 1; only 1, 3 and 6 are accepted, and anything else, such as
        // 2, falls back to 1.
        int lastViewMode = CalendarHelper2.getIntPreference(activity, 1,
                "preferred_monthView_mode");
        if (lastViewMode == 1 || lastViewMode == 3
                || lastViewMode == 6) {
            monthView.setViewMode(lastViewMode);
        } else {
            monthView.setViewMode(1);
        }
        monthView.requestFocus();

        // The first page starts on currentTime and on the zone that timezoneUpdater set in
        // onCreate.
        monthView.setDate(currentTime, true);
        monthView.dispatchViewEvent();
        monthView.setTimeZone(selectedTime.getTimeZone().getID());
        monthView.applyTimeZone();
        CalendarHelper2.getPreferences(activity)
                .getBoolean("preferences_show_important_day", true);

        final IntentFilter filter = new IntentFilter("hihonor.calendar.subscription.cardcontentmanager.refresh.cache");
        // Unregistered in onDestroy with the same receiver instance.
        LocalBroadcastManager.getInstance(activity).registerReceiver(cacheRefreshReceiver, filter);
        // Replaced with null in onDestroy.
        UpdateNotifier.setDatePromptUpdateListener(new WeakDatePromptListener(this));
        return view;
    }

    /**
     * Clears the current page's events whenever a cache-refresh local broadcast arrives.
     */
    private BroadcastReceiver cacheRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("hihonor.calendar.subscription.cardcontentmanager.refresh.cache".equals(intent.getAction())) {
                MonthView monthView = ((MonthAllView) viewSwitcher.getCurrentView()).getMonthView();
                monthView.clearEvents();
            }
        }
    };

    @Override
    public View makeView() {
        // Each call inflates a fresh page, and the last one built is kept in monthAllView.
        View monthAll = View.inflate(activity, R.layout.month_all_view, null);
        localAndEventLayout = (MonthTranslationLinearLayout) monthAll
                .findViewById(R.id.month_local_and_event_layout);
        // In split screen the local and event area is hidden, and the page is given a provider for
        // right-side data instead.
        if (CalendarUtils.isInSplitScreenMode(getContext())) {
            localAndEventLayout.setVisibility(View.GONE);
        } else {
            localAndEventLayout.setVisibility(View.VISIBLE);
        }

        if (monthAll instanceof MonthAllView) {
            monthAllView = (MonthAllView) monthAll;
            if (CalendarUtils.isInSplitScreenMode(activity)) {
                // The provider reads rightValueProvider at call time, so a value set after the
                // page was made is still seen.
                monthAllView.setShowRightFragmentData(new RightFragmentDataProvider() {
                    @Override
                    public MonthContainerFragment.GetRightValue getRightValueProvider() {
                        return rightValueProvider;
                    }
                });
            } else {
                monthAllView.setShowRightFragmentData(null);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            monthAllView.setLayoutParams(params);
            monthAllView.initViews();
            monthAllView.getGotoListener(gotoListener);
            monthAllView.setViewSwitcher(viewSwitcher);
            MonthView monthView = monthAllView.getMonthView();
            // Every page shares the same controller, card cache and subscription loader.
            monthView.bindController(viewSwitcher, calendarController);
            monthView.setDataSources(cardCache, subscriptionLoader);
        }
        return monthAllView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CalendarUtils.cleanInputMethodManagerLeak(activity);

        // Clearing and nulling the handler stops the midnight rerun and makes the pool task in
        // refreshEvents skip its post of eventsChanged.
        ActivityLaunchChecker.CallbackQueue.removeCallback(timezoneUpdater);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (accountCardManager != null) {
            accountCardManager.cancelPendingCallbacks();
        }
        if (viewSwitcher != null) {
            viewSwitcher.setFactory(null);
            viewSwitcher.setSwitcherViewChangeListener(null);
        }
        if (monthAllView != null) {
            monthAllView.setOnDragListener(null);
        }
        timezoneUpdater = null;
        if (cardCache != null) {
            // Matches the register call made from the pool task in refreshEvents.
            cardCache.unregister("MonthFragment");
            cardCache = null;
        }
        if (subscriptionLoader != null) {
            subscriptionLoader.stopBackgroundThread();
            subscriptionLoader = null;
        }
        if (suggestCardManager != null) {
            suggestCardManager.destroy();
            suggestCardManager = null;
        }
        MainThreadRunner.getInstance().release();
        ExpandUtils.clearCache();
        // Both result lists are handed back to HosexHelper before the pages lose their listeners.
        HosexHelper.getInstance().releaseAds(recommendList);
        HosexHelper.getInstance().releaseAds(nextRecommendList);

        // getMonthView2 and getNextMonthView re-attach the listener on the way, so it is cleared
        // straight after.
        MonthView currentMonthView = getMonthView2();
        if (currentMonthView != null) {
            currentMonthView.setDateSelecteListener(null);
        }

        MonthView nextMonthView = getNextMonthView();
        if (nextMonthView != null) {
            nextMonthView.setDateSelecteListener(null);
        }

        CalendarLog.logInfoDetail("MonthFragment", "onDestory");
        UpdateNotifier.setDatePromptUpdateListener(null);
        // Pairs with the registration in onCreateView.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(cacheRefreshReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        CalendarLog.logInfoDetail("MonthFragment", "onPause");
        MonthView monthView = getMonthView2();
        if (indiaSportsEnabled) {
            monthView.stopCricketAnimation();
        }

        MonthView currentMonthView = getMonthView2();
        // The mode is saved only while the holiday view is not visible.
        if (currentMonthView != null && !currentMonthView.isHolidayVisible()) {
            CalendarHelper2.putIntPreference(activity, monthView.viewMode,
                    "preferred_monthView_mode");
        }

        EventView currentEventView = ((MonthAllView) viewSwitcher.getCurrentView()).getEventView();
        if (currentEventView != null) {
            currentEventView.getCurrentPosition();
            long lastDiffTime = System.currentTimeMillis() - lastResumeTime;
            // Stays shorter than 1000 ms are not recorded; for example, a pause 600 ms after
            // resume skips the exposure record.
            if (lastDiffTime >= 1000) {
                HwRecyclerView listView = currentEventView.getEventListRecyclerView();
                ExposureTracker.getInstance().recordVisibleViews(listView);
            }
        }

        if (monthView != null) {
            // The holiday icon animation stops while paused; onResume schedules the today
            // animation again.
            monthView.stopHolidayIconAnim();
        }
    }

    @Override
    public void onResume() {
        CalendarLog.logInfoDetail("MonthFragment", "onResume");
        super.onResume();
        // Usually returns early, because onStart has just run refreshEvents and cleared
        // needsReload, unless the eventsChanged posted by that load has already set it again.
        refreshEvents("onResume");
        // Set again so that the next onStart reloads after time in the background.
        needsReload = true;
        MonthView nextMonthView = getNextMonthView();
        if (nextMonthView != null) {
            nextMonthView.updateHolidayDrawable();
            // The off-screen page refreshes its holiday drawables and drops its lunar cache.
            nextMonthView.clearLunarCache();
        }
        getMonthView2().dispatchSelectedTime();
        MonthView monthView = getMonthView2();
        if (monthView != null) {
            monthView.reportViewMode();
        }
        lastResumeTime = System.currentTimeMillis();
        // From now on, isRightPanelShown can return true.
        viewCreating = false;
        monthView = getMonthView2();
        // The first resume is skipped because onCreate already requested recommendations.
        if (!firstLoad && !HosexHelper.dislikeClicked) {
            boolean isAllowed =  PrivacyUtil.isPersonalInfoAllowed(activity);
            if (isAllowed
                    && HosexHelper.getInstance().getDeviceMode() != 1) {
                // When no refresh is due, the lists held from before are put back onto both pages.
                if (!restoreRecommendCards()) {
                    if (monthView != null) {
                        monthView.updateMonthAllEvents(recommendList);
                    }
                    if (nextMonthView != null) {
                        nextMonthView.updateMonthAllEvents(nextRecommendList);
                    }
                }
            } else {
                ArrayList<Object> emptyList = new ArrayList<>();
                if (monthView != null) {
                    monthView.updateMonthAllEvents(emptyList);
                }
                if (nextMonthView != null) {
                    nextMonthView.updateMonthAllEvents(emptyList);
                }
                recommendList.clear();
                nextRecommendList.clear();
            }
        }
        firstLoad = false;
        if (suggestCardManager != null) {
            suggestCardManager.refreshView();
        }
        if (monthView != null) {
            monthView.scheduleTodayAnimation();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        CalendarLog.logInfoDetail("MonthFragment", "onStart");
        refreshEvents("onStart");
    }

    /**
     * Reloads the current page when needsReload is set and clears the flag at the end; everything
     * here runs on the main thread except the task given to the pool.
     */
    private void refreshEvents(String prefix) {
        if (!needsReload) {
            CalendarLog.logWarnDetail("MonthFragment", " load false");
            return;
        }
        CalendarLog.logInfoDetail("MonthFragment", " refreshEventAndView " + prefix);
        // Also reschedules the midnight rerun that onStop removed.
        timezoneUpdater.run();
        MonthView monthView = getMonthView2();
        monthView.settleScroll();
        if (viewSwitcher != null) {
            viewSwitcher.settle();
        }
        if (indiaSportsEnabled) {
            monthView.startCricket();
        }

        boolean rightPanelShown = isRightPanelShown();
        if (viewSwitcher != null) {
            EventView eventView = ((MonthAllView) viewSwitcher.getCurrentView()).getEventView();
            EventView.updateAllEvents(eventView);

            if (rightValueProvider != null) {
                rightValueProvider.updateEmptyViewText();
            }
            eventView.notifyAdapterChanged();
        }
        // A full zone and holiday reload happens unless the right panel already shows the selected
        // day and the week start is unchanged.
        if (!rightPanelShown || monthView.getSelectedTime().getJulianDay() != selectedTime.getJulianDay() ||
                headerLabelView.hasWeekStartChanged()) {
            headerLabelView.configure(3, null);
            subscriptionLoader.onResume(false);
            monthView.setTimeZone(selectedTime.getTimeZone().getID());
            monthView.applyTimeZone();
            monthView.updateHolidayDrawable();
            monthView.loadHolidays();
            setContentDescription(monthView);
        } else {
            monthView.updateHolidayDrawable();
        }
        monthView.loadImportantEvents();
        monthView.updateSubscriptionCards();
        // Starting the loader thread and registering the cache run off the main thread;
        // eventsChanged is then posted back through the handler.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SubscriptionEventLoader subLoader = getSubscriptionLoader(MonthFragment.this);
                if (subLoader != null) {
                    subLoader.startBackgroundThread();
                }
                CalendarController2 cache = getCardCache(MonthFragment.this);
                if (cache != null) {
                    cache.register("MonthFragment");
                }
                // Copied once, since onDestroy may null the field while this task runs.
                Handler mainHandler = handler;
                if (mainHandler != null) {
                    mainHandler.post(MonthFragment.this::eventsChanged);
                }
            }
        });
        needsReload = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        CalendarLog.logInfoDetail("MonthFragment", "onStop");
        // Undoes the register and thread start made from refreshEvents; the next onStart calls
        // refreshEvents again, because onResume left needsReload set.
        cardCache.unregister("MonthFragment");
        subscriptionLoader.stopBackgroundThread();
        handler.removeCallbacks(timezoneUpdater);
    }

    public void updateMonthViewSubItem() {
        if (viewSwitcher != null) {
            View view = viewSwitcher.getCurrentView();
            if (view instanceof MonthAllView) {
                MonthAllView monthAllView = (MonthAllView) view;
                EventView eventView = monthAllView.getEventView();
                if (eventView != null) {
                    eventView.refreshSubEvents();
                }
            }
        }
    }

    public EventView getCurrentEventView() {
        if (viewSwitcher == null) {
            return null;
        }
        View view = viewSwitcher.getCurrentView();
        if (view instanceof MonthAllView) {
            MonthAllView monthAllView = (MonthAllView) view;
            return monthAllView.getEventView();
        }
        return null;
    }

    public MonthAllView getCurrentView() {
        if (viewSwitcher == null) {
            return null;
        }
        return ((MonthAllView) viewSwitcher.getCurrentView());
    }

    /**
     * Each call re-attaches the date listener, so a page taken from the switcher always has it
     * before use.
     */
    public MonthView getMonthView2() {
        if (viewSwitcher == null) {
            return null;
        }
        MonthView currentMonthView = ((MonthAllView) viewSwitcher.getCurrentView()).getMonthView();
        if (currentMonthView != null) {
            currentMonthView.setDateSelecteListener(dateSelectListener);
        }

        return currentMonthView;
    }

    /**
     * True only when the right panel is shown and time falls on a different day than currentTime;
     * with no currentTime, the panel state alone decides.
     */
    public boolean isSendGotoEvent(CalendarTime time) {
        boolean rightPanelShown = isRightPanelShown();
        if (currentTime != null) {
            return currentTime.getJulianDay() != time.getJulianDay() && rightPanelShown;
        }
        return rightPanelShown;
    }

    @Override
    public long getSupportedEventTypes() {
        return 4256L;
    }

    @Override
    public void handleEvent(CalendarController.EventInfo event) {
        // Go to a date: updates the shown month in place, or switches page when the year or month
        // differs.
        if (event.eventTypeEquals(32L)) {
            CalendarTime time = event.getSelectedTime();
            int eventType = event.getViewType();
            boolean showToday = event.isFromTodayBt();
            CalendarLog.logInfoDetail("MonthFragment", "goTo");

            // Before a view exists, the target is stored and onCreateView later uses it as the
            // start date.
            if (viewSwitcher == null) {
                currentTime.set(time);
                return;
            }
            int direction = 0;
            if (eventType == 4) {
                EventView eventView = getCurrentEventView();
                if (eventView != null) {
                    ExposureTracker.getInstance().recordVisibleViews(
                            eventView.getEventListRecyclerView());
                }
            }

            MonthView month = getMonthView2();
            CalendarTime temp = month.getTime();
            // The year is compared first, then the month; for example, a view on month 5 with a
            // target in month 7 of the same year gives 1 and showNext, while the same month gives
            // 0 and an in-place update.
            if (time.getYear() > temp.getYear()) {
                direction = 1;
            } else if (time.getYear() < temp.getYear()) {
                direction = -1;
            } else if (time.getMonth() > temp.getMonth()) {
                direction = 1;
            } else if (time.getMonth() < temp.getMonth()) {
                direction = -1;
            }

            if (direction == 0) {
                month.setDate(time, true);
                month.requestRedraw();
                month.updateHolidayDrawable();
                month.loadImportantEvents();
                month.invalidate();
                if (eventType == 4 && showToday) {
                    month.startHighlightAnimation();
                }
                month.dispatchSelectedTime();
                month.startHolidayAnimation();
            } else {
                // A jump with view type 4 forces the next refreshEvents to reload.
                if (eventType == 4) {
                    needsReload = true;
                }
                clearCurrentView(month);
                month.updateViewMode(DEFAULT_TYPE, time);
                if (direction == 1) {
                    viewSwitcher.showNext();
                } else {
                    viewSwitcher.showPrevious();
                }
                // The highlight waits for the switch to settle; onSwitcherViewChangeEnd reads
                // scrollToTodayPending.
                if (showToday) {
                    MonthView nextMonthView = getNextMonthView();
                    nextMonthView.dispatchSelectedTime();
                    nextMonthView.resetDrawables();
                    nextMonthView.startHolidayAnimation();
                    scrollToTodayPending = true;
                }
            }
        } else if (event.eventTypeEquals(128L)) {
            eventsChanged();
        } else if (event.eventTypeEquals(4096L)) {
            if (viewSwitcher == null || subscriptionLoader == null) {
                CalendarLog.logWarn("MonthFragment", "switcher or sub loader is null");
                return;
            }
            subscriptionLoader.onResume(event.isForceRefresh());
            MonthView currentMonthView = getMonthView2();
            currentMonthView.setTimeZone(selectedTime.getTimeZone().getID());
            currentMonthView.applyTimeZone();
            currentMonthView.updateHolidayDrawable();
            currentMonthView.loadHolidays();
            eventsChanged();
            currentMonthView.invalidate();
            MonthView nextMonthView = getNextMonthView();
            nextMonthView.setTimeZone(selectedTime.getTimeZone().getID());
            nextMonthView.updateHolidayDrawable();
        } else {
            CalendarLog.logDebugPrefixed("MonthFragment", "receive invalid type");
        }
    }

    /**
     * Clears the grid's caches and selection only while its animation is still running; with no
     * animation, or a finished one, nothing is cleared.
     */
    private void clearCurrentView(MonthView month) {
        Animation animation = month.getAnimation();
        if (animation == null || animation.hasEnded()) {
            return;
        }
        month.clearLunarCache();
        month.clearEventList();
        month.clearSelectionIndex();
    }

    /**
     * Marks data as stale, refreshes the current page and empties the off-screen page's event
     * list, then refreshes the cards.
     */
    public void eventsChanged() {
        if (viewSwitcher == null) {
            return;
        }

        MonthView currentMonthView = getMonthView2();
        if (currentMonthView != null) {
            needsReload = true;
            currentMonthView.refreshEvents(true, isRightPanelShown());
            currentMonthView.loadTaskEvents();
            MonthView nextMonthView = getNextMonthView();
            if (nextMonthView != null) {
                nextMonthView.clearEventList();
            }
        } else {
            CalendarLog.logWarnMessage("MonthFragment",
                    "eventsChanged -> the position does not exist within the group");
        }
        if (rightValueProvider != null) {
            rightValueProvider.initMessageCardView();
        } else {
            accountCardManager.queryCalDavCalendars();
            messageCardManager.scheduleCardUpdate();
            vipCardManager.refreshVipCards();
        }
    }

    /**
     * Announces the month and year of currentTime, without the day of month, for accessibility.
     */
    private void setContentDescription(MonthView month) {
        if (currentTime != null) {
            long millis = currentTime.toMillis();
            String monthView = DateUtils.formatDateTime(activity, millis, DateUtils.FORMAT_SHOW_YEAR
                    | DateUtils.FORMAT_NO_MONTH_DAY);
            month.announceForAccessibility(new StringBuilder().append(monthView));
        }
    }

    /**
     * Redraws the grid only in PC display mode and only when the festival theme config reports an
     * icon for this month.
     */
    private void handleScreenConfigurationChange(Configuration newConfig) {
        if (!DeviceUtils.isPcDisplayMode() || viewSwitcher == null) {
            return;
        }
        CalendarLog.logInfoDetail("MonthFragment", "handleScreenConfigurationChange");
        if ((Boolean) FestivalThemeConfig.getFestivalIcon("pad", selectedTime, "month").first) {
            final MonthView monthView = getMonthView2();
            if (monthView != null) {
                monthView.requestRedraw();
                monthView.invalidate();
            }
        }
    }

    /**
     * Returns true when a refresh was due and a new request was sent after dropping both held
     * results; false means the caller reuses the lists it has. Clearing recommendList first is
     * what lets loadRecommendCards request again.
     */
    public boolean restoreRecommendCards() {
        if (HosexHelper.getInstance().isRefreshDue()) {
            HosexHelper.getInstance().releaseAds(recommendList);
            HosexHelper.getInstance().releaseAds(nextRecommendList);
            HosexHelper.getInstance().setPrimaryResult(null);
            HosexHelper.getInstance().setSecondaryResult(null);
            recommendList.clear();
            nextRecommendList.clear();
            loadRecommendCards();
            HosexHelper.getInstance().markRequestTime();
            return true;
        }
        return false;
    }

    /**
     * Runs after a page switch ends: loads all data for the new current page, consumes
     * scrollToTodayPending and clears the off-screen page's caches, so that page keeps no data of
     * the month it left.
     */
    static void onSwitcherViewChangeEnd(final MonthFragment fragment) {
        CalendarLog.logInfoDetail("MonthFragment", "switcherViewChangeEnd");
        final MonthView monthView = fragment.getMonthView2();
        monthView.dispatchViewEvent();
        monthView.dispatchSelectedTime();
        if (fragment.scrollToTodayPending) {
            monthView.startHighlightAnimation();
            fragment.scrollToTodayPending = false;
        }

        monthView.reloadEvents();
        monthView.loadTaskEvents();
        monthView.loadHolidays();
        monthView.loadImportantEvents();
        monthView.restoreSwitchForbid();
        monthView.finishPendingSwitch();

        // Only modes 1 and 3 are reported.
        if (monthView.viewMode == 1) {
            CalendarReporter.reportPrimaryModeSwitch();
        }
        if (monthView.viewMode == 3) {
            CalendarReporter.reportSecondaryModeSwitch();
        }
        monthView.announceForAccessibility(monthView.getMonthSwitchDescription());
        MonthView nextMonthView = fragment.getNextMonthView();
        nextMonthView.clearLunarCache();
        nextMonthView.clearEventList();
        nextMonthView.clearEventCaches();
        nextMonthView.clearWeekEvents();
        MonthView nowMonthView = fragment.getMonthView2();
        if (nowMonthView != null) {
            nowMonthView.reportViewMode();
        }
    }

    /**
     * Lets a page ask for the right-side value provider when it needs it, rather than at creation.
     */
    interface RightFragmentDataProvider {
        MonthContainerFragment.GetRightValue getRightValueProvider();
    }
}
