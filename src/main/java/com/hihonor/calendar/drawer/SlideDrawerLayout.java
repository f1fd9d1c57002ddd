/*
 * Runs the side drawer of the calendar's main screen: calendar-view tabs, my-day and to-do
 * entries, a create button and a quick-access list of folders, with the highlighted tab kept in
 * step with what the activity shows. Setup runs in a fixed order: the constructor records the
 * context, onFinishInflate finds views and loads strings, icons and colours, then bindDrawer
 * stores the activity and calls initSlideTab, which builds the adapter and starts
 * loadTodoAdapterData. Clicks and view changes stage a tab and icon in mSelectedTab and
 * mPendingIcon, and applySelectedTab moves the highlight there from mLastSelectedTab.
 * Package-level static accessors let other classes read and change this shared selection state.
 */
package com.hihonor.calendar.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import taskcontract.FoldersContract;
import taskcontract.TasksContract;
import app.calendar.support.DefaultDataInitializer;
import folders.HeadItemFactory;
import app.helper.CommonUtils;
import logging.LogHelper;
import model.FolderHeadItem;
import reminder2.TaskRepository;
import app.threads.ScheduledJob;
import app.threads.ThreadManager;
import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarUtils;
import com.android.calendar.DrawerState;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.ProgressCounter;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.common.util.TaskPreferences;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListListener;
import com.hihonor.uikit.hweventbadge.widget.HwEventBadge;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Left folders view.
 *
 */
public class SlideDrawerLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Fallback value callers may use; selectTabByType also returns 0 when the tab type is not one
     * of the five calendar tabs.
     */
    public static final int DEFAULT_STATE = 0;
    /**
     * Held weakly so the drawer does not keep a finished activity alive; set only in bindDrawer,
     * so methods that call mActivity.get() expect bindDrawer to have run first and must cope with
     * get() returning null later.
     */
    private WeakReference<AllInOneActivity> mActivity;

    /**
     * Init folder layout.
     */
    public SlideDrawerLayout(Context context) {
        this(context, null);
    }

    /**
     * Init folder layout.
     */
    public SlideDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is cast without a check; the guard below uses it to decide whether this
        // drawer is used at all in the current layout.
        Activity activity = (Activity) context;
        // When neither the landscape drawer nor the phone layout applies, mContext stays unset;
        // onFinishInflate checks the same condition and also returns early, so the two stay
        // consistent.
        if (!CalendarUtils.isLandscapeLayoutAllowed(activity) && !CalendarUtils.isPhoneLayout(activity)) {
            return;
        }

        mContext = context;
        LayoutInflater.from(getContext());
    }

    /**
     * 设置选择目标标签
     */
    private void applySelectedTab() {
        // The old tab is switched off first: text colour back to unselected and selected state
        // cleared, so a selector drawable shows its normal state.
        if (mLastSelectedTab != null) {
            mLastSelectedTab.setTextColor(mUnselectedTextColor);
            mLastSelectedTab.setSelected(false);
            // mSelectedIcon is the icon last applied to mLastSelectedTab; setting it again makes
            // the compound drawable pick up the cleared selected state.
            if (mSelectedIcon != null) {
                mLastSelectedTab.setCompoundDrawablesWithIntrinsicBounds(null, mSelectedIcon, null, null);
            }
        }

        // With nothing staged, the last tab stays unselected and mLastSelectedTab still points at
        // it, so a later call clears it again without harm.
        if (mSelectedTab != null) {
            mSelectedTab.setTextColor(mSelectedTextColor);
            mSelectedTab.setSelected(true);
            mSelectedTab.setCompoundDrawablesWithIntrinsicBounds(null, mPendingIcon, null, null);
            // Remembering the tab and its icon here is what lets the next call undo this
            // highlight; the pair must change together.
            mLastSelectedTab = mSelectedTab;
            mSelectedIcon = mPendingIcon;
        }
    }

    /**
     * Update the drawer views by the expand state.
     */
    public static void updateLayoutVisibility(final SlideDrawerLayout layout) {
        // Reads the expand flag from the DrawerManager singleton rather than any field of this
        // view, so the drawer always follows the global state.
        boolean isExpand = DrawerManager.getInstance().isExpanded();
        // Collapsed: the compact create button and the side toolbar show, and the expanded create
        // box and expanded list are hidden but keep their space.
        if (!isExpand) {
            layout.mCreateExpandLayout.setVisibility(View.INVISIBLE);

            layout.mCreateButtonLayout.setVisibility(View.VISIBLE);
            // On the phone layout the side toolbar is removed entirely; elsewhere it is visible
            // when collapsed and INVISIBLE when expanded, so it keeps its space for the next
            // switch.
            layout.mSideToolBar.setVisibility(CalendarUtils.isPhoneLayout((Activity) layout.mContext) ? View.GONE : View.VISIBLE);
            layout.mExpandLayout.setVisibility(View.INVISIBLE);
        } else {
            layout.mCreateExpandLayout.setVisibility(View.VISIBLE);
            layout.mExpandLayout.setVisibility(View.VISIBLE);
            layout.mSideToolBar.setVisibility(CalendarUtils.isPhoneLayout((Activity) layout.mContext) ? View.GONE : View.INVISIBLE);

            layout.mCreateButtonLayout.setVisibility(View.INVISIBLE);

        }
        // After visibility changes the activity redraws its tab bar, so both stay in agreement on
        // which tab is current.
        if (layout.mContext instanceof AllInOneActivity) {
            ((AllInOneActivity) layout.mContext).refreshTab();
        }
    }

    /**
     * get mActivity.
     */
    static WeakReference getActivityRef(SlideDrawerLayout layout) {
        return layout.mActivity;
    }

    static Context getLayoutContext(SlideDrawerLayout layout) {
        return layout.mContext;
    }

    static DefaultDataInitializer getFolderHelper(SlideDrawerLayout layout) {
        return layout.mFolderHelper;
    }

    static int getCurrentViewType(SlideDrawerLayout layout) {
        return layout.mCurrentViewType;
    }

    static Drawable getMyDayIcon(SlideDrawerLayout layout) {
        return layout.mMyDayIcon;
    }

    static HwTextView getMyDayBar(SlideDrawerLayout layout) {
        return layout.mMyDayBar;
    }

    static HwTextView getFolderFlagText(SlideDrawerLayout layout) {
        return layout.mFolderFlagText;
    }

    static String getSelectedItemKey(SlideDrawerLayout layout) {
        return layout.mSelectedItemKey;
    }

    static SlideListAdapter getAdapter(SlideDrawerLayout layout) {
        return layout.mSlideAdapter;
    }

    static Drawable getTodoIcon(SlideDrawerLayout layout) {
        return layout.mTodoIcon;
    }

    static void updateCurrentViewType(SlideDrawerLayout layout, int viewType) {
        layout.mCurrentViewType = viewType;
    }

    static void setPendingIcon(SlideDrawerLayout layout, Drawable drawable) {
        layout.mPendingIcon = drawable;
    }

    static void setSelectedItemKey(SlideDrawerLayout layout, String key) {
        layout.mSelectedItemKey = key;
    }

    static void setSelectedTab(SlideDrawerLayout layout, HwTextView view) {
        layout.mSelectedTab = view;
    }

    /**
     * Select the calendar tab of the given tab type and return its view type.
     */
    static int selectTabByType(SlideDrawerLayout layout, int tabType) {
        // Maps drawer item types to calendar view types and stages the matching tab: 6 gives 6, 7
        // gives 4, 8 gives 3, 9 gives 2, 10 gives 1; setSelectedViewType does the reverse mapping.
        // The caller must still call refreshSelectedTab to apply the highlight.
        int viewType;
        switch (tabType) {
            case 6: // year
                layout.mSelectedTab = layout.mYearBar;
                layout.mPendingIcon = layout.mYearIcon;
                viewType = 6;
                break;
            case 7: // month
                layout.mSelectedTab = layout.mMonthBar;
                layout.mPendingIcon = layout.mMonthIcon;
                viewType = 4;
                break;
            case 8: // week
                layout.mSelectedTab = layout.mWeekBar;
                layout.mPendingIcon = layout.mWeekIcon;
                viewType = 3;
                break;
            case 9: // day
                layout.mSelectedTab = layout.mDayBar;
                layout.mPendingIcon = layout.mDayIcon;
                viewType = 2;
                break;
            case 10: // agenda
                layout.mSelectedTab = layout.mAgendaBar;
                layout.mPendingIcon = layout.mEventsIcon;
                viewType = 1;
                break;
            default:
                // Any other type leaves mSelectedTab and mPendingIcon as they were and returns 0,
                // the same as DEFAULT_STATE.
                viewType = 0;
                break;
        }
        return viewType;
    }

    static void refreshSelectedTab(SlideDrawerLayout layout) {
        layout.applySelectedTab();
    }

    /**
     * Collapse the drawer when it is expanded.
     */
    public static void collapseIfExpanded(Activity activity) {
        // Only on screens that are not wide; on wide screens the expanded drawer is left as it is.
        if (activity instanceof AllInOneActivity && !DeviceUtils.isWideScreen(activity)
            && DrawerManager.getInstance().isExpanded()) {
            // Passing true to expandOrCollapse while the drawer is expanded collapses it.
            DrawerManager.getInstance().expandOrCollapse((AllInOneActivity) activity, true);
        }
    }

    /**
     * drawer listener.
     */
    public interface OnConfigChangedListener {
        void onConfigChanged();
    }

    public FolderSideAnimationUtils.SideCallback getCallBack() {
        return mCallBack;
    }

    /**
     * After a switch between the phone-style and the pad-style drawer (multi-window): the drawer's
     * parts are shown again for the current layout and expand state.
     */
    public void updateView(boolean isOnPhoneDevice) {
        // The parameter is not read; visibility is recomputed from the current layout and the
        // DrawerManager expand state.
        updateLayoutVisibility(this);
    }

    public SlideListAdapter getSlideAdapter() {
        return mSlideAdapter;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The listener is set in bindDrawer, so configuration changes before binding are passed
        // only to the superclass.
        if (mConfigChangeListener != null) {
            mConfigChangeListener.onConfigChanged();
        }
    }

    private Context mContext;
    private String mMyDayTitle;
    private String mYearTitle;
    private String mMonthTitle;
    private String mWeekTitle;
    private String mDayTitle;
    private String mScheduleTitle;
    private String mCreateAgendaText;
    private String mCreateTodoText;
    private Drawable mMyDayIcon;
    private Drawable mYearIcon;
    private Drawable mMonthIcon;
    private Drawable mWeekIcon;
    private Drawable mDayIcon;
    private Drawable mEventsIcon;
    private Drawable mTodoIcon;
    /**
     * Icon currently applied to mLastSelectedTab; updated together with it in applySelectedTab.
     */
    private Drawable mSelectedIcon;
    /**
     * Icon staged for mSelectedTab; it takes effect only when applySelectedTab runs.
     */
    private Drawable mPendingIcon;
    private int mUnselectedTextColor;
    private int mSelectedTextColor;
    private HwTextView mCreateFolderText;
    private HwTextView mCreateButtonText;
    private View mCreateExpandLayout;
    private View mCreateExpandInner;
    private View mCreateButtonLayout;
    private HwRecyclerView mQuickAccessList;
    private SlideListAdapter mSlideAdapter;
    private String mSelectedItemKey;
    private DefaultDataInitializer mFolderHelper;
    /**
     * Tab staged for highlighting by clicks, getViewTitle, updateTodoTitle or the static setters;
     * null means nothing new to highlight.
     */
    private HwTextView mSelectedTab;
    /**
     * Tab highlighted by the last applySelectedTab call, cleared on the next one.
     */
    private HwTextView mLastSelectedTab;
    private View mSideToolBar;
    private HwTextView mYearBar;
    private HwTextView mMonthBar;
    private HwTextView mWeekBar;
    private HwTextView mDayBar;
    private HwTextView mAgendaBar;
    private HwTextView mMyDayBar;
    private HwTextView mFolderFlagText;
    private View mYearItem;
    private View mMonthItem;
    private View mWeekItem;
    private View mDayItem;
    private View mAgendaItem;
    private View mMyDayItem;
    private View mFolderFlagItem;
    /**
     * Holds drawer item codes, not calendar view codes: 6 to 10 for the calendar tabs, 11 for my
     * day and a folder group type plus 100 for to-do folders, matching the itemType values of the
     * head items built in loadTodoAdapterData.
     */
    private int mCurrentViewType;
    /**
     * Title of the calendar view last chosen; initSlideTab prefers it over the default view when
     * the tag is "event".
     */
    private String mCurrentTitle;
    // slidetab的标题
    private LinearLayout mTitleParent;
    // 设置图片
    private View mSettingImage;
    private OnConfigChangedListener mConfigChangeListener;
    private View mExpandLayout;
    /**
     * Volatile because the tag may be read from a thread other than the one that sets it in
     * bindDrawer.
     */
    private volatile String currentTag;
    private DrawerState mCallBack;
    private View createButtonParent;
    private View createFolderNoteRoot;

    /**
     * Init stat.
     */
    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // Same condition as the constructor; when it fails no views are looked up, so every field
        // below stays null and this drawer must not be bound.
        if (!(getContext() instanceof Activity) || !(CalendarUtils.isLandscapeLayoutAllowed((Activity) getContext())
            || CalendarUtils.isPhoneLayout((Activity) getContext()))) {
            return;
        }

        // Needed by loadTodoAdapterData, which builds no list while this is null.
        mFolderHelper = new DefaultDataInitializer();

        mCreateFolderText = (HwTextView) findViewById(R.id.create_new_folder_tv);
        mCreateButtonText = (HwTextView) findViewById(R.id.create_btn_inner);
        mQuickAccessList = (HwRecyclerView) findViewById(R.id.quick_access);

        mMyDayTitle = getContext().getString(R.string.my_day);
        mYearTitle = getContext().getString(R.string.year_view);
        mMonthTitle = getContext().getString(R.string.month_view);
        mWeekTitle = getContext().getString(R.string.week_view);
        mDayTitle = getContext().getString(R.string.day_view);
        mCreateAgendaText = getContext().getString(R.string.peek_create_agenda);
        mCreateTodoText = getContext().getString(R.string.globalsearch_create_todo);
        mScheduleTitle = getContext().getString(R.string.schedule_view);

        mMyDayIcon = getContext().getDrawable(R.drawable.hwbottomtab_selector_myday);
        mYearIcon = getContext().getDrawable(R.drawable.slide_selector_calendar_year);
        mMonthIcon = getContext().getDrawable(R.drawable.slide_selector_calendar_month);
        mWeekIcon = getContext().getDrawable(R.drawable.slide_selector_calendar_week);
        mDayIcon = getContext().getDrawable(R.drawable.slide_selector_calendar_day);
        mEventsIcon = getContext().getDrawable(R.drawable.slide_selector_calendar_events);
        mTodoIcon = getContext().getDrawable(R.drawable.hwbottomtab_selector_todo);
        mUnselectedTextColor = getContext().getColor(R.color.magic_bottombar_text_off);
        // These two colours are what applySelectedTab switches between for unselected and selected
        // tabs.
        mSelectedTextColor = getContext().getColor(R.color.magic_theme_color);

        mQuickAccessList.setDefaultFocusHighlightEnabled(false);
        mSideToolBar = findViewById(R.id.calendar_side_tool_bar);
        mYearItem = findViewById(R.id.year_all_fl);
        mYearBar = (HwTextView) findViewById(R.id.year_bar);
        // Every item row shares this view's onClick, which tells them apart by view id.
        mYearItem.setOnClickListener(this);
        mMonthItem = findViewById(R.id.month_all_fl);
        mMonthBar = (HwTextView) findViewById(R.id.month_bar);
        mMonthItem.setOnClickListener(this);
        mWeekItem = findViewById(R.id.week_all_fl);
        mWeekBar = (HwTextView) findViewById(R.id.week_bar);
        mWeekItem.setOnClickListener(this);
        mDayItem = findViewById(R.id.day_all_fl);
        mDayBar = (HwTextView) findViewById(R.id.day_bar);
        mDayItem.setOnClickListener(this);
        mAgendaItem = findViewById(R.id.agenda_all_fl);
        mAgendaBar = (HwTextView) findViewById(R.id.agenda_bar);
        mAgendaItem.setOnClickListener(this);
        mMyDayItem = findViewById(R.id.my_day_all_fl);
        mMyDayBar = (HwTextView) findViewById(R.id.my_day_bar);
        mMyDayItem.setOnClickListener(this);
        mFolderFlagItem = findViewById(R.id.folder_flag_fl);
        mFolderFlagText = (HwTextView) findViewById(R.id.folder_flag_tv);
        mFolderFlagItem.setOnClickListener(this);

        mExpandLayout = findViewById(R.id.slide_layout_expand);
        mCreateExpandInner = findViewById(R.id.create_new_expand_inner);
        mCreateExpandLayout = findViewById(R.id.create_new_expand_fl);
        mCreateButtonLayout = findViewById(R.id.create_btn_fl);
        createButtonParent = findViewById(R.id.create_btn_fl_parent);

        mTitleParent = (LinearLayout) findViewById(R.id.slide_title_parent);
        // Runs after mTitleParent is found, because updateTitleBarHeight reads its layout params.
        updateTitleBarHeight();
        mSettingImage = findViewById(R.id.setting_image);
        createFolderNoteRoot = findViewById(R.id.create_new_folder_note_root);
        // The outer create button shows only for the pad-style layout, that is not the phone
        // layout and landscape layout allowed.
        createButtonParent.setVisibility((!CalendarUtils.isPhoneLayout((Activity) mContext) && CalendarUtils.isLandscapeLayoutAllowed((Activity) mContext)) ? View.VISIBLE : View.GONE);
        createFolderNoteRoot.setVisibility(CalendarUtils.isPhoneLayout((Activity) mContext) ? View.GONE : View.VISIBLE);
        mSideToolBar.setVisibility(CalendarUtils.isPhoneLayout((Activity) mContext) ? View.GONE : View.VISIBLE);
        mCallBack = new DrawerState(this, 4);
    }

    public void setCurrentViewType(int view) {
        mCurrentTitle = getViewTitle(view);
    }

    public final void bindDrawer(final String tag, final AllInOneActivity activity,
                                 final View.OnClickListener createListener, final View.OnClickListener settingListener,
                                 final OnConfigChangedListener configListener, final boolean isExpand) {
        // mActivity must be set before initSlideTab, which reads it for orientation checks and
        // saved preferences.
        currentTag = tag;
        mActivity = new WeakReference<AllInOneActivity>(activity);
        initSlideTab(currentTag, isExpand);
        mCreateExpandLayout.setOnClickListener(createListener);
        mCreateButtonLayout.setOnClickListener(createListener);

        mSettingImage.setVisibility(View.VISIBLE);
        mSettingImage.setOnClickListener(settingListener);
        // Visibility is set again here because orientation or window mode may have changed since
        // inflation.
        createButtonParent.setVisibility(!CalendarUtils.isPhoneLayout((Activity) mContext) && CalendarUtils.isLandscapeLayoutAllowed((Activity) mContext) ? View.VISIBLE : View.GONE);
        createFolderNoteRoot.setVisibility(CalendarUtils.isPhoneLayout((Activity) mContext) ? View.GONE : View.VISIBLE);
        updateTitleBarHeight();
        updateBadge();
        mConfigChangeListener = configListener;
        if (mCreateButtonText != null) {
            // The 12dp margin goes on the end side for right-to-left languages and on the start
            // side otherwise, so the text keeps the gap next to the icon in both directions.
            MarginLayoutParams layoutParams = (MarginLayoutParams) mCreateButtonText.getLayoutParams();
            if (layoutParams != null) {
                final int margin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
                if (CalendarHelper2.isRtlLanguage()) {
                    layoutParams.setMarginEnd(margin);
                } else {
                    layoutParams.setMarginStart(margin);
                }
                mCreateButtonText.setLayoutParams(layoutParams);
            }
        }
        if (mCreateExpandLayout != null && mCreateFolderText != null) {
            // The expanded create box is sized from the width of the agenda text, plus 8dp for the
            // drawable and 24dp of button padding.
            final float todoWidth = mCreateFolderText.getPaint().measureText(mCreateAgendaText);
            final int slideDrawWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_256dp);
            final int drawableWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
            final int buttonExtraWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
            final int backgroundMaxWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_208dp);
            final int backgroundMinWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_174dp);
            // Example at one pixel per dp: text of 150 gives 150 + 8 + 24 = 182, which is within
            // 174 to 208 and is used, leaving a start margin of (256 - 182) / 2 = 37; text of 200
            // gives 232, capped to 208.
            int newBackgroundWidth = (int) (todoWidth + drawableWidth + buttonExtraWidth);
            if (newBackgroundWidth > backgroundMaxWidth) {
                newBackgroundWidth = backgroundMaxWidth;
            }
            // below the minimum width the background keeps the maximum width
            int backgroundWidth = backgroundMaxWidth;
            // Example: text of 100 gives 132, under 174, so the box takes 208 and the start margin
            // is (256 - 208) / 2 = 24.
            if (newBackgroundWidth >= backgroundMinWidth) {
                backgroundWidth = newBackgroundWidth;
            }

            // This centres a box of backgroundWidth inside the 256dp drawer. With 192dp the
            // start margin is (256 - 192) / 2 = 32dp.
            final int buttonMarginStart = (int) ((slideDrawWidth - backgroundWidth) * 1.0f / 2.0f);
            if (mCreateExpandInner != null) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mCreateExpandInner.getLayoutParams();
                marginLayoutParams.width = backgroundWidth;
                marginLayoutParams.setMarginStart(buttonMarginStart);
                mCreateExpandInner.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * update badge.
     */
    public final void updateBadge() {
        HwEventBadge eventBadge = (com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge) findViewById(R.id.update_tip);
        if (eventBadge != null) {
            // Before bindDrawer mActivity is still null; once bound, a collected activity leaves
            // pref null and the badge count 0.
            Context context = mActivity.get();
            SharedPreferences pref = (context != null)
                ? context.getSharedPreferences("calendar_version_update_sp", Context.MODE_PRIVATE) : null;

            // The badge shows a count of 1 only when the saved update flag is true; a missing key
            // reads as false and clears it.
            eventBadge.setCount((pref != null && pref.getBoolean("market_has_new_version", false)) ? 1 : 0);
        }
    }

    /**
     * update slide tab title.
     */
    public final void updateTitle() {
        HwTextView title = (HwTextView) findViewById(R.id.title_anim);
        if (title != null && mActivity.get() != null) {
            // Outside the all-in-one landscape layout the drawer shows the app title; inside it,
            // the task title.
            if (!CalendarUtils.isAllInOneLandscape(mActivity.get())) {
                title.setText(R.string.honor_calendar);
            } else {
                title.setText(R.string.drawer_items_task);
            }
        }
    }

    /**
     * Update title bar height.
     */
    public final void updateTitleBarHeight() {
        final LinearLayout.LayoutParams titleParam = (LinearLayout.LayoutParams) mTitleParent.getLayoutParams();
        int resId;
        // Three heights: 206dp when landscape layout is allowed but the screen is not in
        // all-in-one landscape, 100dp in landscape outside a phone-sized multi-window, and 140dp
        // otherwise.
        if (!CalendarUtils.isAllInOneLandscape((Activity) mContext)
            && CalendarUtils.isLandscapeLayoutAllowed((Activity) mContext)) {
            resId = R.dimen.dimen_206dp;
        } else if (CalendarUtils.isLandscape(mContext) && !MultiWindowUtil.isMultiWindowPhoneContext(mContext)) {
            resId = R.dimen.dimen_100dp;
        } else {
            resId = R.dimen.dimen_140dp;
        }

        titleParam.height = (int) getResources().getDimension(resId);
        mTitleParent.setLayoutParams(titleParam);
    }

    /**
     * load data from db and update ui.
     */
    public final void loadTodoAdapterData() {
        // The adapter is created by initSlideTab, so loading before that only logs a warning.
        if (mSlideAdapter == null) {
            CalendarLog.logWarnMessage("SlideDrawerLayout", " updateTodoAdapterData failed");
            return;
        }

        ThreadManager.getInstance().enqueueJob(new ScheduledJob(new Void[0]) {
            // Filled on the worker thread and read in onResult on the posting thread; the same job
            // instance carries it between the two.
            ArrayList<FolderHeadItem> headItems = new ArrayList<FolderHeadItem>();

            @Override
            protected final Object doInBackground(Object[] params) {
                return runInBackground(params);
            }

            protected final Object runInBackground(Object[] params) {
                ArrayList folderList = new ArrayList();
                if (mFolderHelper != null) {
                    // Accounts are read before building the head items and passed with the system
                    // folders to buildFolderGroups at the end.
                    ArrayList accountList = DefaultDataInitializer.getAccounts();
                    Context context = mContext;
                    if (headItems != null) {
                        headItems.clear();
                        // Phone layout: only the to-do group and the task item; the calendar tabs
                        // live elsewhere on that layout.
                        if (CalendarUtils.isPhoneLayout((Activity) context)) {
                            // todo group
                            FolderHeadItem todoGroup = new FolderHeadItem();
                            todoGroup.title = context.getResources().getString(R.string.close_to_card_title_todo);
                            todoGroup.layoutType = 3;
                            todoGroup.groupUuid = "default_todo_group_uuid";
                            headItems.add(todoGroup);
                            headItems.add(HeadItemFactory.createTaskItem(context));
                        } else {
                            // Other layouts get my day, a calendar group with year, month, week,
                            // day and agenda items, then the to-do group; the itemType values
                            // match the codes used in mCurrentViewType.
                            FolderHeadItem myDayItem = new FolderHeadItem();
                            myDayItem.title = context.getResources().getString(R.string.my_day);
                            myDayItem.iconRes = R.drawable.hwbottomtab_selector_myday;
                            myDayItem.itemType = 11;
                            myDayItem.layoutType = 2;
                            headItems.add(myDayItem);
                            // calendar group
                            FolderHeadItem calendarGroup = new FolderHeadItem();
                            calendarGroup.title = context.getResources().getString(R.string.schedule_view);
                            calendarGroup.layoutType = 3;
                            calendarGroup.groupUuid = "default_calendar_group_uuid";
                            headItems.add(calendarGroup);
                            FolderHeadItem yearItem = new FolderHeadItem();
                            yearItem.title = context.getResources().getString(R.string.year_view);
                            yearItem.iconRes = R.drawable.slide_selector_calendar_year;
                            yearItem.itemType = 6;
                            yearItem.layoutType = 1;
                            yearItem.groupUuid = "default_calendar_group_uuid";
                            headItems.add(yearItem);
                            FolderHeadItem monthItem = new FolderHeadItem();
                            monthItem.title = context.getResources().getString(R.string.month_view);
                            monthItem.iconRes = R.drawable.slide_selector_calendar_month;
                            monthItem.itemType = 7;
                            monthItem.layoutType = 1;
                            monthItem.groupUuid = "default_calendar_group_uuid";
                            headItems.add(monthItem);
                            FolderHeadItem weekItem = new FolderHeadItem();
                            weekItem.title = context.getResources().getString(R.string.week_view);
                            weekItem.iconRes = R.drawable.slide_selector_calendar_week;
                            weekItem.itemType = 8;
                            weekItem.layoutType = 1;
                            weekItem.groupUuid = "default_calendar_group_uuid";
                            headItems.add(weekItem);
                            FolderHeadItem dayItem = new FolderHeadItem();
                            dayItem.title = context.getResources().getString(R.string.day_view);
                            dayItem.iconRes = R.drawable.slide_selector_calendar_day;
                            dayItem.itemType = 9;
                            dayItem.layoutType = 1;
                            dayItem.groupUuid = "default_calendar_group_uuid";
                            headItems.add(dayItem);
                            FolderHeadItem agendaItem = new FolderHeadItem();
                            agendaItem.title = context.getResources().getString(R.string.schedule_view);
                            agendaItem.iconRes = R.drawable.slide_selector_calendar_events;
                            agendaItem.itemType = 10;
                            agendaItem.layoutType = 1;
                            agendaItem.groupUuid = "default_calendar_group_uuid";
                            headItems.add(agendaItem);
                            // todo group
                            FolderHeadItem todoGroup = new FolderHeadItem();
                            todoGroup.title = context.getResources().getString(R.string.close_to_card_title_todo);
                            todoGroup.layoutType = 3;
                            todoGroup.groupUuid = "default_todo_group_uuid";
                            headItems.add(todoGroup);
                            headItems.add(HeadItemFactory.createTaskItem(context));
                        }
                        // The importance entry is added only when supported, with counts for tasks
                        // matching importance 2 and a delete flag of 0.
                        if (ImportantTypeHelper.isSupportImportantType()) {
                            FolderHeadItem importanceItem = new FolderHeadItem();
                            // The count query runs on this worker thread, which is why the list is
                            // built inside the job.
                            ProgressCounter importanceCounter = TaskRepository.queryTaskCounts(TasksContract.TASKS_URI,
                                "importance = 2 AND delete_flag is ? ", new String[]{Integer.toString(0)});
                            importanceItem.title = context.getResources().getString(R.string.list_drawer_importance);
                            importanceItem.iconRes = R.drawable.slide_selector_task_important;
                            importanceItem.total = importanceCounter.getTotal();
                            importanceItem.completed = importanceCounter.getDone();
                            importanceItem.itemType = 4;
                            importanceItem.layoutType = 1;
                            importanceItem.groupUuid = "default_todo_group_uuid";
                            headItems.add(importanceItem);
                        }
                        // Both branches above add at least two items, so one header entry with
                        // view type 1001 is always placed first in the folder list.
                        if (!headItems.isEmpty()) {
                            EntityFolder header = new EntityFolder();
                            header.viewType = 1001;
                            header.accountUuid = "default_header_account_uuid";
                            folderList.add(header);
                        }
                        // The recently deleted entry is added last, after the header check, and
                        // counts tasks whose delete flag is 1.
                        FolderHeadItem deletedItem = new FolderHeadItem();
                        deletedItem.title = context.getResources().getString(R.string.task_recently_deleted);
                        deletedItem.iconRes = R.drawable.ic_folder_type_task_recent_delete;
                        String[] deletedArgs = {String.valueOf(1)};
                        ProgressCounter deletedCounter = TaskRepository.queryTaskCounts(TasksContract.TASKS_URI,
                            "delete_flag is ? ", deletedArgs);
                        deletedItem.total = deletedCounter.getTotal();
                        deletedItem.completed = deletedCounter.getDone();
                        deletedItem.itemType = 5;
                        deletedItem.layoutType = 1;
                        deletedItem.groupUuid = "default_todo_group_uuid";
                        headItems.add(deletedItem);
                    }
                    ArrayList systemFolders = CommonUtils.queryFolders(FoldersContract.FOLDERS_URI,
                        EntityFolder.PROJECTION, null, null);
                    // Folder groups follow the header entry, so the adapter receives the header
                    // and then account folders in one list.
                    folderList.addAll(DefaultDataInitializer.buildFolderGroups(mContext,
                        accountList, systemFolders, true));
                }
                return folderList;
            }

            @Override
            protected final void onPostExecute(Object result) {
                onResult(result);
            }

            protected final void onResult(Object result) {
                // Runs after the background work; the adapter gets the folder list and head items
                // together, so they always match in one update.
                mSlideAdapter.setItems((List) result, headItems);
            }
        });
    }

    /**
     * draw display state When three-column to two-column or two-column to three-column, change the state.
     *
     * @param expend set slide.
     */
    public final void updateExpandState(final boolean expend) {
        // Collapsed: the expanded create box is removed, and in all-in-one landscape the expanded
        // list stays visible while the side toolbar is removed.
        if (!expend) {
            mCreateExpandLayout.setVisibility(View.GONE);
            mSideToolBar.setVisibility(CalendarUtils.isAllInOneLandscape(mActivity.get()) ? View.GONE : View.VISIBLE);
            mCreateButtonLayout.setVisibility(View.VISIBLE);
            mExpandLayout.setVisibility(CalendarUtils.isAllInOneLandscape(mActivity.get()) ? View.VISIBLE : View.GONE);
        } else {
            // Expanded: the compact button and the side toolbar are GONE, unlike
            // updateLayoutVisibility, which keeps their space.
            mCreateExpandLayout.setVisibility(View.VISIBLE);
            mExpandLayout.setVisibility(View.VISIBLE);
            mSideToolBar.setVisibility(View.GONE);
            mCreateButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * init slide tab.
     *
     * @param tag       tag for last choose.
     * @param isExpand select expand
     */
    public final void initSlideTab(String tag, boolean isExpand) {
        // Created once and reused on later calls, so the selection already set on it survives
        // rebinding.
        if (mSlideAdapter == null) {
            mSlideAdapter = new SlideListAdapter(mContext);
        }

        HwTextView slideTitle = (HwTextView) findViewById(R.id.title_anim);
        // Returning here skips the data load and list setup as well.
        if (slideTitle == null) {
            CalendarLog.logError("SlideDrawerLayout", "initSlideTabTag,slideTitle is null");
            return;
        }
        slideTitle.setVisibility(View.VISIBLE);
        if (!CalendarUtils.isAllInOneLandscape(mActivity.get())) {
            slideTitle.setText(R.string.honor_calendar);
            if (TextUtils.equals(tag, "todo")) {
                updateTodoTitle();
                updateCreateButtonText(false);
            } else if (TextUtils.equals(tag, "event")) {
                String title = mCurrentTitle;
                // With no remembered title, an expanded drawer selects the agenda tab; otherwise
                // the default view from the launching intent picks the title and, through
                // getViewTitle, the tab.
                if (title == null) {
                    if (isExpand) {
                        mSelectedTab = mAgendaBar;
                        mPendingIcon = mEventsIcon;
                        title = mScheduleTitle;
                    } else {
                        int defaultView = CalendarUtils.getDefaultViewFromIntent((Activity) mContext);
                        title = getViewTitle(defaultView);
                    }
                }

                mSlideAdapter.setSelectedTitle(title);
            } else if (TextUtils.equals(tag, "myday")) {
                String title = getContext().getString(R.string.my_day);
                mSlideAdapter.setSelectedTitle(title);
                mSelectedTab = mMyDayBar;
                mPendingIcon = mMyDayIcon;
            }

        } else {
            slideTitle.setText(R.string.drawer_items_task);
            updateTodoTitle();
        }

        // Started after the title and selection are set on the adapter; results arrive later
        // through onResult.
        loadTodoAdapterData();

        // 点击item事件
        if (mContext instanceof Activity) {
            // A new click handler is set on every call, replacing any earlier one.
            mSlideAdapter.setItemClickListener(new FolderClickHandler(
                this, this.mSlideAdapter, (Activity) mContext));
        }

        // 设置布局
        final int orientation = LinearLayoutManager.VERTICAL;
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(orientation);
        mQuickAccessList.setLayoutManager(linearLayoutManager);

        mQuickAccessList.setAdapter(mSlideAdapter);
        final SharedPreferences pre = CalendarHelper2.getPreferences((Activity) mActivity.get());
        // The saved three-column flag decides the starting expand state when not in all-in-one
        // landscape; the default is collapsed.
        final boolean isOpen = pre.getBoolean("three_columns_expend_status", false);

        // 设置宽度
        int size = 0;
        // All-in-one landscape always uses the full drawer width; elsewhere the saved flag chooses
        // between the full drawer width and the narrow bar width.
        if (CalendarUtils.isAllInOneLandscape(mActivity.get())) {
            size = mContext.getResources().getDimensionPixelSize(R.dimen.slide_drawer_width);
        } else {
            if (isOpen) {
                size = mContext.getResources().getDimensionPixelSize(R.dimen.slide_drawer_width);
            } else {
                size = mContext.getResources().getDimensionPixelSize(R.dimen.slide_bar_width);
            }
        }
        // Resets any slide offset left from a previous animation before the width is applied.
        setTranslationX(0.0f);
        FrameLayout.LayoutParams slideParam = (FrameLayout.LayoutParams) getLayoutParams();
        slideParam.width = size;
        setLayoutParams(slideParam);
        updateExpandState(isOpen);
        // Each bar gets its own icon back, so a tab highlighted before rebinding shows its normal
        // icon before applySelectedTab marks the staged one.
        mMyDayBar.setCompoundDrawablesWithIntrinsicBounds(null, mMyDayIcon, null, null);
        mYearBar.setCompoundDrawablesWithIntrinsicBounds(null, mYearIcon, null, null);
        mMonthBar.setCompoundDrawablesWithIntrinsicBounds(null, mMonthIcon, null, null);
        mWeekBar.setCompoundDrawablesWithIntrinsicBounds(null, mWeekIcon, null, null);
        mDayBar.setCompoundDrawablesWithIntrinsicBounds(null, mDayIcon, null, null);
        mAgendaBar.setCompoundDrawablesWithIntrinsicBounds(null, mEventsIcon, null, null);
        mFolderFlagText.setCompoundDrawablesWithIntrinsicBounds(null, mTodoIcon, null, null);

        applySelectedTab();
    }

    /**
     * Switch the text of the create buttons.
     *
     * @param isEvent true for creating an agenda, false for creating a todo.
     */
    public final void updateCreateButtonText(boolean isEvent) {
        if (isEvent) {
            mCreateFolderText.setText(mCreateAgendaText);
            mCreateButtonText.setText(mCreateAgendaText);
        } else {
            mCreateFolderText.setText(mCreateTodoText);
            mCreateButtonText.setText(mCreateTodoText);
        }
    }

    private String getViewTitle(int targetView) {
        // Logs the requested view type.
        androidx.concurrent.futures.a_2.g(targetView, "getCalendarViewTitle view=", "SlideDrawerLayout");
        String title;
        // Besides returning the title this stages the tab and icon for 6 year, 4 month, 3 week, 2
        // day and 1 agenda; callers must run applySelectedTab for it to show.
        switch (targetView) {
            case 6: // year
                title = mYearTitle;
                mSelectedTab = mYearBar;
                mPendingIcon = mYearIcon;
                break;
            case 4: // month
                title = mMonthTitle;
                mSelectedTab = mMonthBar;
                mPendingIcon = mMonthIcon;
                break;
            case 3: // week
                title = mWeekTitle;
                mSelectedTab = mWeekBar;
                mPendingIcon = mWeekIcon;
                break;
            case 2: // day
                title = mDayTitle;
                mSelectedTab = mDayBar;
                mPendingIcon = mDayIcon;
                break;
            case 1: // agenda
                title = mScheduleTitle;
                mSelectedTab = mAgendaBar;
                mPendingIcon = mEventsIcon;
                break;
            default:
                // Any other view code returns the app label and leaves the staged tab unchanged.
                return getContext().getString(R.string.app_label);
        }

        return title;
    }

    private String getTaskFolderTitle(final int type) {
        // Type 2 and any unknown type keep this all-tasks title; 3, 4 and 5 replace it.
        String title = mContext.getString(R.string.list_drawer_all_tasks);
        switch (type) {
            case 3: // today
                title = mContext.getString(R.string.today);
                break;
            case 4: // importance
                title = mContext.getString(R.string.list_drawer_importance);
                break;
            case 5: // recently deleted
                title = mContext.getString(R.string.task_recently_deleted);
                break;
            default:
                return title;
        }

        return title;
    }

    private void updateTodoTitle() {
        Context context = mContext;
        final String selectedUuid = TaskPreferences.getTagUuid(context);
        // With no saved folder uuid, the saved group type picks the title; only types 2 to 5 are
        // used, and other values leave the adapter selection untouched.
        if (TextUtils.isEmpty(selectedUuid)) {
            final int type = TaskPreferences.getFolderGroupType(context);
            if (type == 2 || type == 3 || type == 4 || type == 5) {
                mSlideAdapter.setSelectedTitle(getTaskFolderTitle(type));
                mSlideAdapter.setSelectedUuid(selectedUuid);
            }
        } else {
            // A saved uuid means a user folder is selected, so the adapter marks it by uuid
            // instead of by title.
            mSlideAdapter.setFolderSelected(true);
            mSlideAdapter.setSelectedUuid(selectedUuid);
        }
        // The to-do tab is staged in every case, whatever folder is selected.
        mSelectedTab = mFolderFlagText;
        mPendingIcon = mTodoIcon;
    }

    /**
     * Open folders.
     *
     * @param activity AllInOneActivity
     * @param folder   open folder
     */
    public static void openTaskFolder(final AllInOneActivity activity, final EntityFolder folder,
        TaskListListener mGravityUtil) {
        // Null input does nothing, and the tab is not switched.
        if (activity == null || folder == null) {
            return;
        }

        // switch tab to todo if not already
        if (!activity.isTodoTab()) {
            activity.setCurrentTab("todo");
            activity.showContentFragment("todo");
        }

        // Get target task folder uuid
        Intent intent = new Intent();
        // Task type 1 means a folder opened by uuid, unlike switchToTaskTab, which sends type 2
        // with a folder type.
        intent.putExtra("task_type", 1);
        intent.putExtra("task_uuid", folder.uuid);
        intent.putExtra("task_display_name", folder.getDisplayName());

        // Saves group type 100 with the folder uuid, so updateTodoTitle later finds a uuid and
        // selects the folder by it.
        TaskPreferences.saveFolder(activity, 100, folder.uuid);
        activity.getCurrentFragment().openTaskList(intent, mGravityUtil);
    }

    /**
     * Switch to the task tab.
     *
     * @param activity AllInOneActivity
     * @param headData task type
     */
    public static void switchToTaskTab(final AllInOneActivity activity, final FolderHeadItem headData,
        TaskListListener mGravityUtil) {
        if (activity == null || headData == null) {
            return;
        }

        // The old fragment's state is reset before the tab changes; openTaskFolder does not do
        // this.
        if (!activity.isTodoTab()) {
            activity.getCurrentFragment().resetState();
            activity.setCurrentTab("todo");
            activity.showContentFragment("todo");
        }

        // Get target task folder type
        Intent intent = new Intent();
        intent.putExtra("task_type", 2);
        intent.putExtra("task_folder_type", headData.itemType);

        // If the current tab is not a to-do tab
        // switch to the designated folder after switching to a to-do tab
        activity.getCurrentFragment().openTaskList(intent, mGravityUtil);

        // Saved after opening with an empty uuid, so updateTodoTitle later selects by this group
        // type rather than by folder.
        TaskPreferences.saveFolder(activity, headData.itemType, "");
        LogHelper.logWithValue(new StringBuilder("switchToTaskTab folderId: headData.itemType:"),
            headData.itemType, "SlideDrawerLayout");
    }

    /**
     * 选择不同的时间布局.
     *
     * @param view which layout is select.
     */
    public final void setSelectedViewType(int view) {
        // Without an adapter, or where the landscape drawer is not allowed, only the expand image
        // is hidden and the selection is left alone.
        if (mSlideAdapter == null || !CalendarUtils.isLandscapeLayoutAllowed((Activity) mContext)) {
            DrawerManager.getInstance().setExpandImageVisible((AllInOneActivity) mContext, false);
            return;
        }
        mCurrentTitle = getViewTitle(view);
        applySelectedTab();
        mSlideAdapter.setSelectedTitle(mCurrentTitle);
        // View codes map back to drawer item codes: 1 to 10, 2 to 9, 3 to 8, 4 to 7, 6 to 6; any
        // other view stores 0.
        int currentTabType = 0;
        switch (view) {
            case 1: // agenda
                currentTabType = 10;
                break;
            case 2: // day
                currentTabType = 9;
                break;
            case 3: // week
                currentTabType = 8;
                break;
            case 4: // month
                currentTabType = 7;
                break;
            case 6: // year
                currentTabType = 6;
                break;
            default:
                // do nothing.
        }
        mCurrentViewType = currentTabType;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        final AllInOneActivity activity = mActivity.get();
        if (activity == null) {
            return;
        }

        // The keyboard is hidden and the current fragment reset before any tab switch, for every
        // item.
        CalendarClipUtils.hideKeyboard(activity);
        activity.getCurrentFragment().resetState();

        Intent intent = new Intent();
        if (view.getId() == R.id.my_day_all_fl) {
            // goto my day
            activity.setCurrentTab("myday");
            activity.showContentFragment("myday");
            mSelectedTab = mMyDayBar;
            mPendingIcon = mMyDayIcon;
            updateCreateButtonText(true);
            mCurrentTitle = mMyDayTitle;
            mSlideAdapter.setSelectedTitle(mCurrentTitle);
            // 11 is the my-day item code also used as the itemType of the my-day head item.
            mCurrentViewType = 11;
            mSlideAdapter.setFolderSelected(false);
        } else if (view.getId() == R.id.folder_flag_fl) {
            // goto all todo
            activity.setCurrentTab("todo");
            activity.showContentFragment("todo");
            mSelectedTab = mFolderFlagText;
            mPendingIcon = mTodoIcon;
            updateCreateButtonText(false);

            Context context = mContext;
            final String selectedUuid = TaskPreferences.getTagUuid(context);
            // No saved uuid: the group type sets both the title and the code, for example type 4
            // gives code 104 and the importance title; other types keep the previous code.
            if (TextUtils.isEmpty(selectedUuid)) {
                final int type = TaskPreferences.getFolderGroupType(context);
                if (type == 2 || type == 3 || type == 4 || type == 5) {
                    mCurrentViewType = type + 100;
                    mSlideAdapter.setSelectedTitle(getTaskFolderTitle(type));
                    mSlideAdapter.setFolderSelected(false);
                }
            } else {
                // A saved folder gives the saved group type plus 100, which after openTaskFolder
                // is 200.
                mCurrentViewType = TaskPreferences.getFolderGroupType(context) + 100;
                mSlideAdapter.setFolderSelected(true);
                mSlideAdapter.setSelectedUuid(selectedUuid);
            }
        } else {
            updateCreateButtonText(true);
            final int sourceViewType;
            // Each calendar item sends its view code in the intent while mCurrentViewType gets the
            // drawer item code, for example week sends 3 and stores 8; an unknown id falls back to
            // month.
            switch (view.getId()) {
                case R.id.year_all_fl:
                    sourceViewType = 6;
                    mSelectedTab = mYearBar;
                    mPendingIcon = mYearIcon;
                    mCurrentViewType = 6;
                    break;
                case R.id.month_all_fl:
                    sourceViewType = 4;
                    mSelectedTab = mMonthBar;
                    mPendingIcon = mMonthIcon;
                    mCurrentViewType = 7;

                    break;
                case R.id.week_all_fl:
                    sourceViewType = 3;
                    mSelectedTab = mWeekBar;
                    mPendingIcon = mWeekIcon;
                    mCurrentViewType = 8;
                    break;
                case R.id.day_all_fl:
                    sourceViewType = 2;
                    mSelectedTab = mDayBar;
                    mPendingIcon = mDayIcon;
                    mCurrentViewType = 9;
                    break;
                case R.id.agenda_all_fl:
                    sourceViewType = 1;
                    mSelectedTab = mAgendaBar;
                    mPendingIcon = mEventsIcon;
                    mCurrentViewType = 10;
                    break;
                default:
                    sourceViewType = 4;
                    mSelectedTab = mMonthBar;
                    mPendingIcon = mMonthIcon;
                    mCurrentViewType = 7;
                    break;
            }
            mSlideAdapter.setFolderSelected(false);
            intent.putExtra("viewType", sourceViewType);

            // "initTab" is added only when the event tab has to be opened first, so the fragment
            // knows it was just switched to.
            if (!activity.isEventTab()) {
                intent.putExtra("initTab", true);
                activity.setCurrentTab("event");
                activity.showContentFragment("event");
            }
            activity.getCurrentFragment().onSlideListItemClick(intent);
        }

        // All three branches only stage the tab; this single call applies the highlight.
        applySelectedTab();
    }
}
