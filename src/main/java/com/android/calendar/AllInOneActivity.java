package com.android.calendar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.android.calendar.hap.subscription.DownloadChineseRecessHelper;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.hihonor.calendar.AllInOneFragmentManager;
import com.hihonor.calendar.CalendarFragment;
import com.hihonor.calendar.R;
import com.hihonor.calendar.TabFragmentBase;
import com.hihonor.calendar.animation.CardTransitionAnimHelper;
import com.hihonor.calendar.common.utils.BackgroundExecutor;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.drawer.DrawerManager;
import com.hihonor.calendar.drawer.SlideDrawerLayout;
import com.hihonor.calendar.handover.HandOffManager;
import com.hihonor.calendar.subscription.theme.FestivalThemeConfig;
import com.hihonor.calendar.subscription.utils.SubUrlUtils;

import java.util.Formatter;
import java.util.Locale;

/**
 * AllInOneActivity
 *
 * The main screen and launcher: three tabs (Calendar with its year, month, week, day and agenda
 * views; My Day; To-do) over a bottom navigation, with the side drawer. The launching intent picks
 * the tab and the time: VIEW is MONTH, AGENDA (Calendar), MY_DAY or TODO; beginTime moves the
 * views to that time; task_folder_uuid and task_uuid open a to-do folder or to-do; exit closes
 * the app.
 */
public class AllInOneActivity extends BaseActivity implements HandOffManager.HandOffCallback {
    public static final String TAB_EVENT = "event";
    public static final String TAB_MYDAY = "myday";
    public static final String TAB_TODO = "todo";

    /**
     * Value of a setting that has not been read.
     */
    public static final int DEFAULT_VALUE = -1;

    /**
     * 1 while the main screen is in front, 0 otherwise.
     */
    public static int sState = 0;

    private static final String TAG = "AllInOneActivity";
    private static final String TAG_CALENDAR_FRAGMENT = "com.hihonor.calendar.CalendarFragment.calendar_fragment_tag";
    private static final String KEY_CURRENT_TAB = "key_current_tab";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CalendarController controller;
    private String currentTab = TAB_EVENT;
    private AllInOneListeners listeners;
    private HwCustAllInOneActivity custHelper;
    private CardTransitionAnimHelper animationController;
    private WindowChangeListener windowChangeListener;
    private boolean festivalBgShown;
    private boolean suppressRefresh;
    private boolean addEventFromTab;
    private boolean firstQuery = true;
    private boolean moreViewKept;
    private boolean expanded;
    private String selectedTaskUuid;
    private int widgetType = DEFAULT_VALUE;

    /**
     * Downloaded holidays, recess days or granted permissions changed what the views show: they
     * reload it.
     */
    private final BroadcastReceiver viewRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.post(new ProviderSyncRunnable(AllInOneActivity.this));
        }
    };

    /**
     * Told when the window changes size or mode, so popups can close.
     */
    public interface WindowChangeListener {
        void onWindowChanged();
    }

    /**
     * Holds the activity for work that runs later.
     */
    public static final class AllInOneDataHolder {
        public final AllInOneActivity activity;

        public AllInOneDataHolder(AllInOneActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("exit", false)) {
            finish();
            return;
        }
        CalendarUtils.setAppContext(getApplicationContext());
        setContentView(R.layout.all_in_one);
        controller = CalendarController.getInstance(this);
        custHelper = new HwCustAllInOneActivityImpl();
        animationController = new CardTransitionAnimHelper(this);
        listeners = new AllInOneListeners(new AllInOneActivityListener(this));
        listeners.register();
        festivalBgShown = isFestivalDay();
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getString(KEY_CURRENT_TAB, TAB_EVENT);
        }
        readIntent(intent, savedInstanceState == null);
        // Launched by a hand-off from another device, this screen is its sink; otherwise a source.
        HandOffManager.getInstance().init(this, this,
                intent != null && "com.hihonor.handover.ACTION_LAUNCH_APP".equals(intent.getAction()));
        initBottomNavigation();
        SlideDrawerLayout drawer = findViewById(R.id.app_slide_layout);
        drawer.bindDrawer(currentTab, this, null, new ClickDispatcher(this, 0), null,
                DrawerManager.getInstance().isExpanded());
        // The calendar tab holds the toolbar and its menu, which the other tabs adjust.
        getOrCreateFragment(TAB_EVENT);
        // The views send UPDATE_TITLE with the time they show; the toolbar title names it.
        controller.registerEventHandler(R.id.extend_toolbar_title, new CalendarController.EventHandler() {
            @Override
            public long getSupportedEventTypes() {
                return CalendarController.UPDATE_TITLE;
            }

            @Override
            public void handleEvent(CalendarController.EventInfo event) {
                CalendarFragment fragment = findCalendarFragment();
                CalendarTime time = event.selectedTime != null ? event.selectedTime : event.startTime;
                if (fragment != null && time != null) {
                    fragment.updateActivityTitle(time, AllInOneActivity.this,
                            new Formatter(new StringBuilder(50), Locale.getDefault()));
                }
            }
        });
        registerReceiver(viewRefreshReceiver, new IntentFilter(SubscriptionUtils.ACTION_BROADCAST_REFRESH_VIEW),
                "com.android.calendar.hihonor.permission.CALENDAR_ACCESS", null, Context.RECEIVER_NOT_EXPORTED);
        BackgroundExecutor.getInstance().execute(new StartupRunnable(this,
                CalendarHelper2.getBooleanPreference(this, "preferences_shows_holidays_arrangements", false)));
    }

    /**
     * Takes the tab, time, widget and to-do extras of a launching intent.
     */
    private void readIntent(Intent intent, boolean pickTab) {
        if (intent == null) {
            return;
        }
        long beginTime = intent.getLongExtra("beginTime", -1L);
        if (beginTime > 0) {
            controller.setTime(beginTime);
        }
        if (intent.getBooleanExtra("widget_launch_2*3_event", false)) {
            widgetType = 1;
        }
        String taskUuid = intent.getStringExtra("task_uuid");
        if (!TextUtils.isEmpty(taskUuid)) {
            selectedTaskUuid = taskUuid;
        }
        if (!pickTab && !intent.hasExtra("VIEW") && !intent.hasExtra("task_folder_uuid")
                && TextUtils.isEmpty(taskUuid)) {
            return;
        }
        String view = intent.getStringExtra("VIEW");
        if ("MY_DAY".equals(view)) {
            currentTab = TAB_MYDAY;
        } else if ("TODO".equals(view) || intent.hasExtra("task_folder_uuid") || !TextUtils.isEmpty(taskUuid)) {
            currentTab = TAB_TODO;
        } else if (view != null || intent.getBooleanExtra("KEY_HOME", false)) {
            currentTab = TAB_EVENT;
        }
    }

    private void initBottomNavigation() {
        bindTab(R.id.tab_calendar, TAB_EVENT);
        bindTab(R.id.tab_myday, TAB_MYDAY);
        bindTab(R.id.tab_todo, TAB_TODO);
    }

    private void bindTab(int id, String tab) {
        View item = findViewById(id);
        if (item != null) {
            item.setOnClickListener(v -> {
                if (TextUtils.equals(tab, currentTab)) {
                    return;
                }
                TabFragmentBase current = getCurrentFragment();
                if (current != null) {
                    current.prepareTabSwitch();
                }
                setCurrentTab(tab);
                showContentFragment(tab);
            });
        }
    }

    /**
     * The tab is shown once the fragments have their views (they are made after onCreate).
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showContentFragment(currentTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra("exit", false)) {
            finish();
            return;
        }
        String oldTab = currentTab;
        readIntent(intent, false);
        if (!TextUtils.equals(oldTab, currentTab)) {
            showContentFragment(currentTab);
        }
        TabFragmentBase fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityNewIntent(intent);
        }
    }

    /**
     * While the screen is visible, other devices of the user are offered to continue it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        HandOffManager handOff = HandOffManager.getInstance();
        if (!handOff.isSinkClientFlag()) {
            handOff.setAsSourceClient();
            handOff.startHandOff();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sState = 1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        sState = 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
        HandOffManager.getInstance().stopHandOff();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CURRENT_TAB, currentTab);
    }

    @Override
    protected void onDestroy() {
        if (listeners != null) {
            listeners.unregister();
            unregisterReceiver(viewRefreshReceiver);
        }
        if (animationController != null) {
            animationController.unregisterExitNotifier();
        }
        handler.removeCallbacksAndMessages(null);
        CalendarController.removeInstance(this);
        HandOffManager.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (windowChangeListener != null) {
            windowChangeListener.onWindowChanged();
        }
        TabFragmentBase fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.updateViewPaddingTop(newConfig);
        }
        PadMultiWindowLayout.onConfigChanged(this, findViewById(R.id.bottom_nav_view),
                findViewById(R.id.app_slide_layout), currentTab);
    }

    @Override
    public void onBackPressed() {
        SlideDrawerLayout drawer = findViewById(R.id.app_slide_layout);
        if (expanded && drawer != null) {
            closeDrawerMenu();
            return;
        }
        TabFragmentBase fragment = getCurrentFragment();
        if (fragment != null && fragment.canHandleBack()) {
            return;
        }
        super.onBackPressed();
    }

    // ---- tabs ----

    public void setCurrentTab(String tab) {
        currentTab = tab;
    }

    public boolean isEventTab() {
        return TAB_EVENT.equals(currentTab);
    }

    public boolean isMydayTab() {
        return TAB_MYDAY.equals(currentTab);
    }

    public boolean isTodoTab() {
        return TAB_TODO.equals(currentTab);
    }

    /**
     * Shows the tab's content and hides the others; the tab's fragment is made the first time.
     */
    public void showContentFragment(String tab) {
        View calendarParent = findViewById(R.id.calendar_content_parent);
        View mydayParent = findViewById(R.id.myday_content_parent);
        View taskParent = findViewById(R.id.task_content_parent);
        setVisible(calendarParent, TAB_EVENT.equals(tab));
        setVisible(mydayParent, TAB_MYDAY.equals(tab));
        setVisible(taskParent, TAB_TODO.equals(tab));
        for (TabFragmentBase other : new TabFragmentBase[] {findCalendarFragment(), findMydayFragment(),
                fragmentOf(TAB_TODO)}) {
            if (other != null && other.isAdded() && other != fragmentOf(tab)) {
                other.onHide();
            }
        }
        TabFragmentBase fragment = getOrCreateFragment(tab);
        updateTabSelection(tab);
        // The drawer, its opener and the navigation take the layout of the window and the tab.
        PadMultiWindowLayout.onConfigChanged(this, findViewById(R.id.bottom_nav_view),
                findViewById(R.id.app_slide_layout), tab);
        // Outside the phone layout the drawer stays at the start as a side bar, the content beside it.
        if (!CalendarUtils.isPhoneLayout(this)) {
            View drawer = findViewById(R.id.app_slide_layout);
            drawer.setVisibility(View.VISIBLE);
            findViewById(R.id.normal_content).setPaddingRelative(drawer.getLayoutParams().width, 0, 0, 0);
        }
        if (fragment != null) {
            fragment.bindActivity(this);
            fragment.onShow();
        }
        invalidateOptionsMenu();
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void updateTabSelection(String tab) {
        int[] ids = {R.id.tab_calendar, R.id.tab_myday, R.id.tab_todo};
        String[] tabs = {TAB_EVENT, TAB_MYDAY, TAB_TODO};
        for (int i = 0; i < ids.length; i++) {
            View item = findViewById(ids[i]);
            if (item != null) {
                item.setSelected(tabs[i].equals(tab));
            }
        }
    }

    private TabFragmentBase fragmentOf(String tab) {
        if (TAB_MYDAY.equals(tab)) {
            return findMydayFragment();
        }
        if (TAB_TODO.equals(tab)) {
            Fragment fragment = getFragmentManager().findFragmentByTag("com.hihonor.calendar.task.todoList_fragment_tag");
            return fragment instanceof TabFragmentBase ? (TabFragmentBase) fragment : null;
        }
        return findCalendarFragment();
    }

    private TabFragmentBase getOrCreateFragment(String tab) {
        if (TAB_MYDAY.equals(tab)) {
            CalendarTime now = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
            now.set(controller.getTime());
            return AllInOneFragmentManager.addMyDayFragment(this, now.getJulianDay());
        }
        if (TAB_TODO.equals(tab)) {
            Fragment fragment = TabFragmentBase.getOrCreateTodoFragment(this);
            return fragment instanceof TabFragmentBase ? (TabFragmentBase) fragment : null;
        }
        CalendarFragment fragment = findCalendarFragment();
        if (fragment == null) {
            fragment = new CalendarFragment();
            // The views open on the controller's time: now, or the launching intent's beginTime.
            Bundle arguments = new Bundle();
            arguments.putLong("createTimeMillis", controller.getTime());
            fragment.setArguments(arguments);
            FragmentManager fm = getFragmentManager();
            fm.beginTransaction().replace(R.id.calendar_content, fragment, TAG_CALENDAR_FRAGMENT)
                    .commitAllowingStateLoss();
            fm.executePendingTransactions();
            fragment.initViews();
        }
        return fragment;
    }

    private CalendarFragment findCalendarFragment() {
        Fragment fragment = getFragmentManager().findFragmentByTag(TAG_CALENDAR_FRAGMENT);
        return fragment instanceof CalendarFragment ? (CalendarFragment) fragment : null;
    }

    private TabFragmentBase findMydayFragment() {
        Fragment fragment = getFragmentManager().findFragmentByTag("myday_fragment");
        return fragment instanceof TabFragmentBase ? (TabFragmentBase) fragment : null;
    }

    /**
     * The fragment of the shown tab, or null before it is made.
     */
    public TabFragmentBase getCurrentFragment() {
        return fragmentOf(currentTab);
    }

    /**
     * Re-reads the shown tab's data.
     */
    public void refreshTab() {
        TabFragmentBase fragment = getCurrentFragment();
        if (fragment != null && !suppressRefresh) {
            fragment.refreshData();
        }
    }

    /**
     * Redraws the shown tab's bars after the drawer moved.
     */
    public void refreshTabView() {
        TabFragmentBase fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.updateToolbar();
            fragment.updateTitle();
        }
    }

    public static void refreshTabContent(AllInOneActivity activity) {
        activity.refreshTab();
    }

    public void refreshDateInfo() {
        TabFragmentBase fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.updateTitle();
        }
    }

    public void refreshDateViewAsync() {
        handler.post(this::refreshDateInfo);
    }

    public void setSuppressRefresh(boolean suppress) {
        suppressRefresh = suppress;
    }

    public void setAddEventFromTab(boolean fromTab) {
        addEventFromTab = fromTab;
    }

    // ---- drawer ----

    public void doExpand(boolean expand) {
        expanded = expand;
        View drawer = findViewById(R.id.app_slide_layout);
        setVisible(drawer, expand || !CalendarUtils.isPhoneLayout(this));
        TabFragmentBase fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onPrepare();
        }
    }

    public void endExpandAnim() {
        TabFragmentBase fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onSlideEnd();
        }
        refreshTabView();
    }

    public void closeDrawerMenu() {
        if (expanded) {
            doExpand(false);
            endExpandAnim();
        }
    }

    /**
     * Opens the settings screen.
     */
    public void openSettings() {
        Intent intent = new Intent(this, CalendarSettingsActivity.class);
        CalendarHelper2.startActivitySafely(this, TAG, intent);
    }

    // ---- menu callbacks ----

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.setting) {
            openSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void onFilterMenuItem(AllInOneActivity activity, MenuItem item) {
        TabFragmentBase fragment = activity.getCurrentFragment();
        if (fragment != null) {
            fragment.onMenuItemClick(item);
        }
    }

    public static void onFilterMenuItemSelected(AllInOneActivity activity, MenuItem item) {
        TabFragmentBase fragment = activity.getCurrentFragment();
        if (fragment != null) {
            fragment.onMenuItemSelected(item);
        }
    }

    // ---- state read by the tabs ----

    public static CalendarController getController(AllInOneActivity activity) {
        return activity.controller;
    }

    public HwCustAllInOneActivity getCustHelper() {
        return custHelper;
    }

    public CardTransitionAnimHelper getAnimationController() {
        return animationController;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    public boolean isFestivalBgShown() {
        return festivalBgShown;
    }

    /**
     * Whether today has a festival theme and festival decoration is on.
     */
    private boolean isFestivalDay() {
        if (!CalendarHelper2.getBooleanPreference(this, "preferences_shows_festival_decoration", false)) {
            return false;
        }
        CalendarTime today = new CalendarTime();
        today.setToNow();
        return FestivalThemeConfig.isInFestivalRange(today);
    }

    /**
     * A festival theme arrived: the background follows it.
     */
    public static void refreshLayoutIfNeeded(AllInOneActivity activity, String festivalId) {
        boolean shown = activity.isFestivalDay();
        if (shown != activity.festivalBgShown) {
            activity.festivalBgShown = shown;
            activity.refreshTabView();
        }
    }

    public void resetDisplayRate(boolean animate) {
        TabFragmentBase fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.setupViews();
        }
    }

    public boolean isFirstQuery() {
        return firstQuery;
    }

    public void setFirstQuery(boolean first) {
        firstQuery = first;
    }

    public boolean isMoreViewKept() {
        return moreViewKept;
    }

    public String getSelectedTaskUuid() {
        return selectedTaskUuid;
    }

    public void clearSelectedTaskUuid() {
        selectedTaskUuid = null;
    }

    /**
     * Forgets the to-do folder or to-do a widget opened.
     */
    public static void clearTaskWidgetData(AllInOneActivity activity) {
        activity.selectedTaskUuid = null;
        Intent intent = activity.getIntent();
        if (intent != null) {
            intent.removeExtra("task_folder_uuid");
            intent.removeExtra("task_uuid");
        }
    }

    public void setWindowChangeListener(WindowChangeListener listener) {
        windowChangeListener = listener;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        if (windowChangeListener != null) {
            windowChangeListener.onWindowChanged();
        }
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }

    public static void onDisplayModeChanged(AllInOneActivity activity, int displayMode) {
        if (activity.windowChangeListener != null) {
            activity.windowChangeListener.onWindowChanged();
        }
        activity.refreshTabView();
    }

    /**
     * A hand-off to another device ended.
     */
    public void onContinuityFinished(int result, boolean isFileResult) {
        CalendarLog.logInfo(TAG, "continuity finished " + result + " file " + isFileResult);
    }

    // ---- start-up work, run off the main thread ----

    static void updateServerNode(AllInOneActivity activity) {
        SubUrlUtils.saveSubUrlsFromGrs(activity);
    }

    static void updateChineseRecess(AllInOneActivity activity, boolean refresh) {
        DownloadChineseRecessHelper helper = DownloadChineseRecessHelper.getInstance(activity);
        if (refresh || helper.isShouldAutoUpdateChineseRecess()) {
            helper.doUpdateChineseRecess(refresh);
        }
    }

    static void updateHolidayCountries(AllInOneActivity activity) {
        CalendarUtils.setIsChineseCN(activity);
    }

    /**
     * Has the application reload the calendar list (accounts, dirty flags, colours): its task
     * queries on its worker thread and applies the result on the main thread.
     */
    static void updateCalendarListData(AllInOneActivity activity) {
        if (activity.getApplication() instanceof CalendarApplication) {
            ((CalendarApplication) activity.getApplication()).checkPrivacyAgreement();
        }
    }
}
