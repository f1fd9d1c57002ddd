/*
 * Shows the calendar agenda as a paged, scrolling list of events, and links list taps, scrolling
 * and controller events to an event-detail pane or an event activity. onCreateView builds the
 * list, installs an AgendaListAdapter as both adapter and page loader, and queues the first query.
 * The adapter calls back onQueryComplete, which updates the loaded day range and the empty view
 * and, in one-column layout, picks the event the container fragment shows. CalendarController
 * events arrive in handleEvent and are routed to goTo, search or a time-zone and range refresh,
 * all reading and writing the shared selection state in mCurrentTime, mSelectedTime and
 * mSelectedEvent. Search-text and provider changes are debounced through AgendaHandler messages
 * that end in reloadAdapter. Lifecycle order matters: onAttach sets mActivity and mTimeZone before
 * onCreate and onCreateView use them.
 */
package com.android.calendar.agenda;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import app.log.LogBuilder;
import app.threads.ThreadManager;
import app.util.CommonUtils;

import com.android.calendar.ActivityCardAnimationHelper;
import com.android.calendar.ActivityLaunchChecker;
import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarApplication;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.SearchActivity;
import com.android.calendar.util.RollBackUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.WeakListenerManager;
import com.hihonor.calendar.animation.CardTransitionAnimHelper;
import com.hihonor.calendar.animation.TransitionViews;
import com.hihonor.calendar.blur.BlurFragment;
import com.hihonor.calendar.clock.ring.RingtoneCache;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.drawer.SlideDrawerLayout;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.expand.ExpandUtils;
import com.hihonor.calendar.searchservice.CalendarSearchManager;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * Acts at once as list click and long-click listener, adapter query callback, controller event
 * handler and WeakListenerManager message listener; the constructor registers for messages and
 * onDestroy unregisters.
 */
public class AgendaFragment extends BlurFragment implements CalendarController.CalendarEventHandler,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        AgendaListAdapter.QueryCompleteListener, AgendaCallback, WeakListenerManager.OnMessageListener {
    private static final String TAG = "AgendaFragment";

    /**
     * Base for small derived constants, such as the initial query type ZERO - 1 and the
     * load-previous query type ZERO + 3.
     */
    public static final int ZERO = 0;

    /**
     * Debounce delay for search text: onSelected pushes MSG_UPDATE_SEARCH_VIEW this far out again
     * on every call, so only the last query typed within 200 ms of the previous one is applied.
     */
    private static final int UPDATE_SEARCH_VIEW_DELAY_MILLIS = 200;

    private static final int MSG_UPDATE_SEARCH_VIEW = 1001;

    /**
     * Provider-change message; scheduleProviderRefresh keeps at most one queued, 100 ms out, so a
     * burst of changes causes a single reload.
     */
    private static final int MSG_PROVIDER_CHANGE = 1002;

    /**
     * Bundle key for the selected time in epoch millis, written by onSaveInstanceState and read
     * back in onCreate.
     */
    private static final String KEY_RESTORE_TIME = "key_restore_time";

    /**
     * Display range last read from ImportantType; a different value arriving with a 4096 event
     * forces a refresh.
     */
    private int mDayRange = 1;
    /**
     * Set once the range or time zone changes; onQueryComplete then ignores the controller's saved
     * list position, which may point at a different row in the new data.
     */
    private boolean mIsRangeChanged = false;
    /**
     * Reused rect filled with the tapped item's on-screen bounds and handed to the card launch
     * animation.
     */
    private Rect mVisibleRect = new Rect();
    /**
     * Passed as the callback to getTimeZoneId; when run it reapplies the current zone to
     * mCurrentTime. onDestroy removes it from ActivityLaunchChecker.CallbackQueue.
     */
    private final Runnable mTodayRunnable = new Runnable() {

        @Override
        public final void run() {
            mCurrentTime.setTimeZone(CalendarUtils.getTimeZoneId(mActivity, this));
        }
    };
    /**
     * Like mTodayRunnable, but also stores the zone in mTimeZone; used from onAttach, onResume and
     * the 4096 event and removed in onDestroy.
     */
    private final Runnable mTimeZoneRunnable = new Runnable() {

        @Override
        public final void run() {
            mTimeZone = CalendarUtils.getTimeZoneId(getActivity(), this);
            mCurrentTime.setTimeZone(mTimeZone);
        }
    };
    /**
     * True from onAttach until onDetach; onQueryComplete's detail-pane logic and the search
     * message both skip work while it is false.
     */
    private boolean mAttached = false;
    /**
     * Parent container resolved lazily by initContainerFragment; it shows event details in
     * one-column layout and may stay null if the parent has another type.
     */
    private AgendaContainerFragment mContainerFragment;
    /**
     * Set from outside through setContainerFragment and used only to refresh event info when the
     * empty view appears in PC display mode.
     */
    private AgendaContainerFragment mExternalContainer;
    private AgendaListView mAgendaListView;
    private SubHeaderListView mSubHeaderListView;
    private AgendaListAdapter mAdapter;
    private View mRootView;
    private ViewStub mTipsLayoutViewStub;
    private HwTextView mEmptyTextView;
    private LinearLayout mEmptyLayout;
    private HwScrollbarView mHwScrollbarView;
    private RelativeLayout mPreviousLoadingLayout;
    private Activity mActivity;
    private CalendarController mController;
    /**
     * Month and day of month of the title from the last updateTitleOnScroll; mCurrentWeekOfYear
     * holds the day of month, and an update is sent only when either value changes.
     */
    private int mCurrentMonth;
    private int mCurrentWeekOfYear;
    private String mTimeZone;
    /**
     * -1 means no event has been shown yet.
     */
    private long mLastShownEventId = -1;
    /**
     * Empty when not searching; a non-empty value changes click reporting and is forwarded to
     * DeleteMultipleActivity.
     */
    private String mSearchQuery = "";
    private AgendaHandler mHandler;
    private View mEmptyView;
    private boolean mIsSearch;
    /**
     * Julian day bounds of the adapter's loaded range, refreshed after each query and before goTo
     * and long-click use them.
     */
    private int mFirstDay = 0;
    private int mLastDay = 0;
    private SubHeaderListView.OnSubHeaderScrollListener mScrollListener = null;
    /**
     * Set in onPause and read in onResume to schedule one refresh after the fragment comes back.
     */
    private boolean mPaused = false;
    /**
     * Event currently highlighted as selected; in one-column view a repeat tap on the same event
     * id and day is ignored.
     */
    private AgendaEventInfo mSelectedEvent = null;
    /**
     * Type of the last completed query; stays -1 until the first query completes, which keeps
     * updateTodayButton idle until then.
     */
    private int mQueryType = ZERO - 1;
    /**
     * Tapping the load-previous button or its parent marks the list as preloading, swaps the
     * button for the spinner and asks the adapter for query type 3.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mAgendaListView.setPreLoading(true);
            mAgendaListView.setPreviousLoadingVisible(true);
            updatePreLoading();
            if (mAgendaListView.getPageLoader() != null) {
                ((AgendaListAdapter) mAgendaListView.getPageLoader()).queueQuery(ZERO + 3);
            }
        }
    };
    /**
     * Binds the load-previous click handler only while the list is attached to a window and clears
     * it on detach, so the button views do not keep the listener after detaching.
     */
    private View.OnAttachStateChangeListener mAttachStateListener =
            new View.OnAttachStateChangeListener() {
                @Override
                public final void onViewAttachedToWindow(View view) {
                    // Resyncs spinner and button visibility with the list's preloading flag every
                    // time the list reattaches.
                    updatePreLoading();
                    if (mAgendaListView.getPreviousMoreBtn() != null) {
                        mAgendaListView.getPreviousMoreBtn().setOnClickListener(mItemClickListener);
                    }
                    if (mAgendaListView.getPreviousLoadingParent() != null) {
                        mAgendaListView.getPreviousLoadingParent().setOnClickListener(
                                mItemClickListener);
                    }
                }
                @Override
                public final void onViewDetachedFromWindow(View view) {
                    if (mAgendaListView.getPreviousMoreBtn() != null) {
                        mAgendaListView.getPreviousMoreBtn().setOnClickListener(null);
                    }
                    if (mAgendaListView.getPreviousLoadingParent() != null) {
                        mAgendaListView.getPreviousLoadingParent().setOnClickListener(null);
                    }
                }
            };
    /**
     * Copy of the last selected time; onSaveInstanceState saves it into the bundle.
     */
    private CalendarTime mSelectedTime = null;
    /**
     * Only touched through isReloadPending and setReloadPending.
     */
    private boolean mReloadPending = false;
    /**
     * Cleared while the user drags the list and set again when scrolling stops, on provider change
     * and on range or zone change; exposed through isNeedsRefresh.
     */
    private boolean mNeedsRefresh = true;
    /**
     * Working date of the fragment; being final, every move goes through set or setJulianDay on
     * this one instance.
     */
    private final CalendarTime mCurrentTime;

    /**
     * No-argument constructor for framework re-creation: starts at the current time, with no query
     * and not in search mode.
     */
    public AgendaFragment() {
        this(null, 0, false);
    }

    /**
     * A time of 0 means now, any other value is epoch millis. The query is kept only in search
     * mode, so a non-search fragment always starts with an empty mSearchQuery. The handler gets
     * its weak back-reference before the fragment registers with WeakListenerManager, so messages
     * can already reach it.
     */
    public AgendaFragment(String query, long time, boolean isSearch) {
        mCurrentTime = new CalendarTime();
        mSelectedTime = new CalendarTime();
        if (time == 0) {
            mCurrentTime.setToNow();
        } else {
            mCurrentTime.set(time);
        }
        mSelectedTime.set(mCurrentTime);
        mIsSearch = isSearch;
        if (mIsSearch && !TextUtils.isEmpty(query)) {
            mSearchQuery = query;
        }
        mHandler = new AgendaHandler();
        mHandler.fragmentRef = new WeakReference<>(this);
        WeakListenerManager.getInstance().addListener(this);
    }

    /**
     * Resolves the parent AgendaContainerFragment once; later calls return early. A parent of
     * another type leaves the field null, so every caller null-checks it.
     */
    private void initContainerFragment() {
        if (mContainerFragment != null) {
            CalendarLog.logWarnMessage(TAG, "initContainerFragment, mContainerFragment is not null.");
            return;
        }
        Fragment target = getParentFragment();
        if (target instanceof AgendaContainerFragment) {
            mContainerFragment = (AgendaContainerFragment) target;
        } else {
            CalendarLog.logErrorDetail(TAG, "initContainerFragment() mContainerFragment init fail.");
        }
    }

    /**
     * Moves the list and mCurrentTime to the event's day and saves a copy as mSelectedTime; in
     * one-column view it also marks the event as last shown and posts the detail-pane update to
     * the main thread. A null event is logged and ignored.
     */
    private void sendEventShowInfo(AgendaEventInfo data, boolean withAnim) {
        if (null == data) {
            CalendarLog.logWarnMessage(TAG, "send event show info is null");
            return;
        }
        long startTime = data.getBegin();
        data.getEnd();
        mAgendaListView.setTime(startTime);
        int selectJulianDay = data.getDay();
        mCurrentTime.setJulianDay(selectJulianDay);
        doItemClick(mCurrentTime);
        if (CalendarApplication.isOneColumnView()) {
            mAdapter.setLastShownEvent(data);
            // Posted rather than called directly, so the detail pane updates after the current
            // call returns; showRightEventInfoFragment rechecks isAdded for that reason.
            ThreadManager.getInstance().postToMain(() -> showRightEventInfoFragment(data, withAnim));
        }
    }

    /**
     * Static accessors let other classes in this package reach private state without widening
     * field access.
     */
    static AgendaListView getListView(AgendaFragment fragment) {
        return fragment.mAgendaListView;
    }

    static Activity getHostActivity(AgendaFragment fragment) {
        return fragment.mActivity;
    }

    static void setListScrollBarEnabled(AgendaFragment fragment, boolean enabled) {
        if (fragment.mHwScrollbarView != null) {
            fragment.mHwScrollbarView.setEnabled(enabled);
        }
    }

    static void sendEventShow(AgendaFragment fragment, AgendaEventInfo data) {
        fragment.sendEventShowInfo(data, true);
    }

    boolean isReloadPending() {
        return mReloadPending;
    }

    void setReloadPending(boolean reloadPending) {
        mReloadPending = reloadPending;
    }

    HwScrollbarView getScrollbarView() {
        return mHwScrollbarView;
    }

    /**
     * Runs after every adapter query. It first stores the loaded day range and query type, then
     * toggles the empty view, and only when attached in one-column view picks the event the detail
     * pane shows.
     */
    @Override
    public final void onQueryComplete(int queryType) {
        if (mAdapter != null) {
            mFirstDay = mAdapter.getFirstDayIndex();
            mLastDay = mAdapter.getLastDayIndex();
            mQueryType = queryType;
            CalendarLog.logInfoDetail(TAG, "onQueryComplete count " + mAdapter.getCount() + " queryType:" + queryType);
        }
        // Without the stub neither the empty view nor the detail pane can be handled, so the rest
        // is skipped.
        if (null == mTipsLayoutViewStub) {
            CalendarLog.logWarnMessage(TAG, "onQueryComplete, mTipsLayoutViewStub is null.");
            return;
        }
        // Empty result: the empty tip is shown, and if today lies strictly inside the loaded range
        // the today button state is set with false, the same call updateTodayButton makes when
        // today is on screen. Example: loaded days 100 to 130 with today at 115 resets it; today
        // at 100 does not.
        if (null != mAdapter && mAdapter.getCount() <= 0) {
            showEmptyView();
            int actualTimeJulianDay = CalendarTime.julianDayOf(System.currentTimeMillis(),
                    mCurrentTime.getTimeZone());
            if (actualTimeJulianDay > mFirstDay && actualTimeJulianDay < mLastDay) {
                if (mController != null) {
                    mController.setViewType(1, getActivity(), false);
                }
            }
        } else {
            if (null != mAdapter && mAdapter.getCount() > 0) {
                // The stub is inflated lazily; a ViewStub can be inflated only once, so the
                // inflated view is kept in mEmptyView and reused.
                if (null == mEmptyView) {
                    mEmptyView = mTipsLayoutViewStub.inflate();
                }
                if (mEmptyView.getVisibility() == View.VISIBLE) {
                    mEmptyView.setVisibility(View.GONE);
                }
                // In PC display mode the two side padding views are shown only in landscape while
                // the empty view is visible, and hidden otherwise.
                if (DeviceUtils.isPcDisplayMode()) {
                    View view = mRootView;
                    if (view == null) {
                        CalendarLog.logWarnMessage(TAG, "updateLeftRightArea, view is null.");
                    } else {
                        View scrollViewForPaddingLeft = view.findViewById(R.id.scroll_view_for_padding_left);
                        View scrollViewForPaddingRight = view.findViewById(R.id.scroll_view_for_padding_right);
                        if (null != mEmptyView && mEmptyView.getVisibility() == View.VISIBLE) {
                            boolean isLandscapeMode = getResources().getConfiguration().orientation ==
                                    Configuration.ORIENTATION_LANDSCAPE;
                            if (isLandscapeMode) {
                                CalendarUtils.setVisibility(View.VISIBLE, scrollViewForPaddingLeft);
                                CalendarUtils.setVisibility(View.VISIBLE, scrollViewForPaddingRight);
                            } else {
                                CalendarUtils.setVisibility(View.GONE, scrollViewForPaddingLeft);
                                CalendarUtils.setVisibility(View.GONE, scrollViewForPaddingRight);
                            }
                        } else {
                            CalendarUtils.setVisibility(View.GONE, scrollViewForPaddingLeft);
                            CalendarUtils.setVisibility(View.GONE, scrollViewForPaddingRight);
                        }
                    }
                }
            } else {
                CalendarLog.logDebug(TAG, "This branch does not need to be processed.");
            }
        }
        // The remainder only drives the one-column detail pane, so it needs an attached fragment
        // in that layout.
        if (!mAttached || !CalendarApplication.isOneColumnView()) {
            return;
        }
        // A pending forced refresh means onStart will requery, so choosing an event from this
        // result is skipped.
        if (mAdapter == null || (null != mContainerFragment && mContainerFragment.getForceRefresh())) {
            CalendarLog.logWarnMessage(TAG, "onQueryComplete need reloadOnStart adapter is " +
                    (null == mAdapter));
            return;
        }
        if (mAdapter.getCount() > 0) {
            if (mIsSearch && !TextUtils.isEmpty(mSearchQuery) && mAdapter.getCount() <= 0) {
                CalendarLog.logWarnMessage(TAG, "isShowEmptySearchedAgendaText, adapter is null.");
                showEmptyView();
            } else if (mAdapter.getCount() <= 0) {
                mLastShownEventId = -1;
                mAdapter.setLastShownEventId(-1);
                return;
            } else {
                // Prefer the event the adapter marks for display at start, falling back to the
                // first event for this query type when the type is neither 0 nor 2.
                AgendaEventInfo eventInfo = mAdapter.getEventInfoForStartShown(queryType);
                if (eventInfo == null && queryType != 2 && queryType != 0) {
                    CalendarLog.logInfoDetail(TAG, "onQueryComplete not found when >= base");
                    eventInfo = mAdapter.getFirstEventAt(queryType);
                }
                // Drop the old selection when the adapter shows a new event or the list has not
                // been scrolled, so the choice below starts fresh.
                if (mAdapter.isNewEventShown() || !mAdapter.isEventScrolled()) {
                    mSelectedEvent = null;
                }
                int currentPosition = -1;
                if (mController != null) {
                    currentPosition = mController.getPosition();
                }
                LogBuilder.logInt(new StringBuilder("onQueryComplete ").append(eventInfo == null)
                        .append(" queryType").append(queryType).append(" position:"), currentPosition, TAG);
                // Unless the range just changed, the event at the controller's saved row wins,
                // with the header count subtracted to get an adapter index. Example: saved row 5
                // with one header reads adapter position 4. Events of type 1, which onItemClick
                // treats as holidays, are not taken.
                if (!mIsRangeChanged && currentPosition != -1) {
                    currentPosition = currentPosition - (mAgendaListView.getHeaderViewsCount());
                    AgendaEventInfo currEvent = mAdapter.getEventInfoForPosition(currentPosition);
                    if (currEvent != null && currEvent.getId() > 0) {
                        LogBuilder.logInt(new StringBuilder("onQueryComplete event id ").append(currEvent.getId())
                                .append(" type "), currEvent.getEventType(), TAG);
                        if (!currEvent.eventTypeCompare(1L)) {
                            eventInfo = currEvent;
                        }
                    }
                }
                // Query types 0 and 2 and the no-event case do not open the detail pane; they only
                // record a first shown id when none is set and move mSelectedEvent to the new
                // event when its day differs.
                if (null == eventInfo || queryType == 2 || queryType == 0) {
                    if (null != eventInfo && mAdapter.getLastShownEventId() < 0) {
                        mAdapter.setLastShownEventId(eventInfo.getId());
                    }
                    if (null != mSelectedEvent && null != eventInfo
                            && mSelectedEvent.getDay() != eventInfo.getDay()) {
                        mSelectedEvent = eventInfo;
                    }
                    androidx.concurrent.futures.b_2.g(TAG, new StringBuilder("onQueryComplete no refresh "),
                            null == eventInfo);
                } else {
                    // Any other query type shows the chosen event and records it as both last
                    // shown and selected.
                    mAdapter.setLastShownEventId(eventInfo.getId());
                    sendEventShowInfo(eventInfo, true);
                    mSelectedEvent = eventInfo;
                    CalendarLog.logInfoDetail(TAG, "onQueryComplete refreshEvent " + eventInfo.getId()
                            + " day:" + eventInfo.getDay());
                }
            }
        } else {
            showEmptyView();
        }
        if (queryType != 2 && queryType != 0) {
            int state = SlideDrawerLayout.DEFAULT_STATE;
        }
    }

    /**
     * Shows the empty tip with either the search or the agenda text and a matching content
     * description; centering applies only inside AllInOneActivity. Outside search in PC display
     * mode the external container refreshes its event info first.
     */
    private void showEmptyView() {
        if (mIsSearch) {
            inflateEmptyView();
            if (mActivity instanceof AllInOneActivity && mEmptyView instanceof RelativeLayout) {
                ((RelativeLayout) mEmptyView).setGravity(Gravity.CENTER);
            }
            mEmptyTextView.setText(R.string.no_search_agenda_text);
            if (null != mEmptyLayout) {
                mEmptyLayout.setContentDescription(getString(R.string.no_search_agenda_text));
            }
        } else {
            if (DeviceUtils.isPcDisplayMode()) {
                if (null != mExternalContainer) {
                    mExternalContainer.refreshEventInfo();
                }
            }
            inflateEmptyView();
            if (mActivity instanceof AllInOneActivity && mEmptyView instanceof RelativeLayout) {
                ((RelativeLayout) mEmptyView).setGravity(Gravity.CENTER);
            }
            mEmptyTextView.setText(R.string.agenda_empty_text);
            if (null != mEmptyLayout) {
                mEmptyLayout.setContentDescription(getString(R.string.agenda_empty_text));
            }
        }
        // The tip's top margin becomes the combined height of the previous and next loading rows;
        // for example rows of 60 px and 40 px give a 100 px top margin.
        if (null != mRootView) {
            RelativeLayout emptyView = (RelativeLayout) mRootView.findViewById(R.id.agenda_empty);
            LinearLayout previousLoadingLayout = (LinearLayout) mRootView.findViewById(R.id.previous_loading_parent);
            LinearLayout nextLoadingLayout = (LinearLayout) mRootView.findViewById(R.id.next_loading_parent);
            if (null != emptyView && null != previousLoadingLayout && null != nextLoadingLayout
                    && emptyView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                params.setMargins(params.leftMargin, previousLoadingLayout.getHeight() +
                        nextLoadingLayout.getHeight(), params.rightMargin, params.bottomMargin);
            }
        }
    }

    /**
     * Inflates once, rebinds the text and layout views, resets the text to the agenda default and
     * makes the tip visible; in one-column view the detail pane is hidden too. Callers must ensure
     * mTipsLayoutViewStub is set, as onQueryComplete does.
     */
    private void inflateEmptyView() {
        if (mEmptyView == null) {
            mEmptyView = mTipsLayoutViewStub.inflate();
        }
        mEmptyTextView = (HwTextView) mEmptyView.findViewById(R.id.agenda_empty_textview);
        mEmptyTextView.setText(R.string.agenda_empty_text);
        mEmptyLayout = (LinearLayout) mEmptyView.findViewById(R.id.agenda_empty_linear_layout);
        if (mEmptyView.getVisibility() == View.GONE) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        if (CalendarApplication.isOneColumnView()) {
            initContainerFragment();
            if (null != mContainerFragment) {
                mContainerFragment.hideEventInfo();
            } else {
                CalendarLog.logErrorDetail(TAG, "showTipsLayout() mContainerFragment is null.");
            }
        }
    }

    /**
     * While preloading the spinner layout is visible and the button parent is INVISIBLE, which
     * keeps its layout space; otherwise the reverse. Does nothing before the list view exists.
     */
    final void updatePreLoading() {
        if (mAgendaListView == null) {
            return;
        }
        final boolean isPreReloading = mAgendaListView.getPreLoading();
        mPreviousLoadingLayout.setVisibility(isPreReloading ? View.VISIBLE : View.GONE);
        if (mAgendaListView.getPreviousLoadingParent() != null) {
            mAgendaListView.getPreviousLoadingParent().setVisibility(isPreReloading ? View.INVISIBLE
                    : View.VISIBLE);
        }
    }

    /**
     * Applies the next_divider_start dimension to both side margins of both loading dividers;
     * called in PC display mode on resume and on configuration change, when resources are read for
     * the current configuration.
     */
    private void updateDividerMargins() {
        if (null != mAgendaListView) {
            View nextDivider = mAgendaListView.getNextDivider();
            View previousDivider = mAgendaListView.getPreviousDivider();
            int rightMargin = (int) getResources().getDimension(R.dimen.next_divider_start);
            if (nextDivider != null && nextDivider.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams nextDividerParams =
                        (ViewGroup.MarginLayoutParams) nextDivider.getLayoutParams();
                if (nextDividerParams != null) {
                    nextDividerParams.rightMargin = rightMargin;
                    nextDividerParams.leftMargin = rightMargin;
                    nextDivider.setLayoutParams(nextDividerParams);
                }
            }
            if (previousDivider != null && previousDivider.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams previousDividerParams =
                        (ViewGroup.MarginLayoutParams) previousDivider.getLayoutParams();
                if (previousDividerParams != null) {
                    previousDividerParams.rightMargin = rightMargin;
                    previousDividerParams.leftMargin = rightMargin;
                    previousDivider.setLayoutParams(previousDividerParams);
                }
            }
        }
    }

    /**
     * Sends the selected time to the controller as a full title update.
     */
    public void updateTitle(CalendarTime selectTime) {
        dispatchTimeUpdate(selectTime, true);
    }

    /**
     * Sends a normalized copy, so the caller's object is untouched and overflowing fields are
     * folded in. updateTime picks event type 1024, otherwise 16384; nothing is sent without a
     * controller.
     */
    private void dispatchTimeUpdate(CalendarTime time, boolean updateTime) {
        CalendarTime normalizeTime = new CalendarTime(time);
        normalizeTime.normalize();
        if (mController != null) {
            mController.sendEvent(this, updateTime ? 1024L : 16384L, normalizeTime,
                    normalizeTime, null, -1L, 0, 65588);
        }
    }

    private void doItemClick(CalendarTime calendarClickTime) {
        // This stores a copy, not the reference, so later changes to mCurrentTime do not move
        // the saved selection.
        mSelectedTime = new CalendarTime(calendarClickTime);
    }

    /**
     * Moves mCurrentTime to the event's selected time, or else its start time; only the
     * selected-time case also updates the title.
     */
    private void goTo(CalendarController.EventInfo event) {
        if (event.hasSelectedTime()) {
            mCurrentTime.set(event.getSelectedTime());
            updateTitle(event.getSelectedTime());
        } else if (event.hasStartTime()) {
            mCurrentTime.set(event.getStartTime());
        } else {
            CalendarLog.logDebug(TAG, "This branch does not need to be processed.");
        }

        if (mAgendaListView == null || mAdapter == null) {
            CalendarLog.logDebug(TAG, "the list is null.");
            return;
        }
        CalendarLog.logDebug(TAG, "go to time = " + mCurrentTime.getYear() + "\\" +
                (1 + mCurrentTime.getMonth()) + mCurrentTime.getMonthDay());
        // If the target day lies outside the loaded range, a type-2 query for that day is queued
        // and the method returns, leaving the move to the query result. Example: loaded days
        // 2460000 to 2460030 with target 2460045 requeries.
        int clickDay = CalendarTime.julianDayOf(mCurrentTime.toMillis(), mCurrentTime.getTimeZone());
        mAdapter.setGotoDay(clickDay);
        mFirstDay = mAdapter.getFirstDayIndex();
        mLastDay = mAdapter.getLastDayIndex();
        if (clickDay < mFirstDay || clickDay > mLastDay) {
            mAdapter.setGotoDay(clickDay);
            mAdapter.queueQuery(2);
            return;
        }
        // Multi-column view only scrolls the list, and only when it has rows; one-column view also
        // selects the row and shows its details.
        if (!CalendarApplication.isOneColumnView()) {
            if (mAdapter.getCount() > 0) {
                mAgendaListView.goTo(mCurrentTime);
            }
        } else {
            int childIndex = mAgendaListView.getPositionForDay(mCurrentTime);
            AgendaEventInfo data = null;
            // -1 and -2 are the not-found results of getPositionForDay; no row is selected and
            // data stays null.
            if (childIndex == -1 || childIndex == -2) {
                CalendarLog.logWarnMessage("AgendaListView", "goToAgentEvent, position is illegal.");
            } else {
                mAgendaListView.setSelection(childIndex);
                ListAdapter adapter = mAgendaListView.getAdapter();
                if (adapter instanceof AgendaListAdapter) {
                    data = ((AgendaListAdapter) adapter).getEventInfoForPosition(childIndex);
                }
            }
            // With no event id and extra long 8, a fresh EventInfo is built from the row's event,
            // using the day's all-day start for all-day rows; a target of -1 falls back to the
            // start time.
            if (event.idEquals(-1) && data != null) {
                if (event.extraLongEquals(8L)) {
                    long targetTime = data.getBegin();
                    if (data.isAllDay()) {
                        targetTime = CalendarUtils.toAllDayStart(mCurrentTime, targetTime, mTimeZone);
                    }
                    CalendarController.EventInfo info = new CalendarController.EventInfo();
                    info.setEventType(data.getEventType());
                    if (data.eventTypeCompare(8L) || data.eventTypeCompare(4L)) {
                        info.setViewType(0);
                    }
                    info.setId(data.getId());
                    info.setStartTime(new CalendarTime(CalendarUtils.getTimeZoneId(mActivity, mTodayRunnable)));
                    info.getStartTime().set(data.getBegin());
                    if (targetTime != -1) {
                        info.setSelectedTime(new CalendarTime(CalendarUtils.getTimeZoneId(mActivity, mTodayRunnable)));
                        info.getSelectedTime().set(targetTime);
                    } else {
                        info.setSelectedTime(info.getStartTime());
                    }
                    info.setEndTime(new CalendarTime(CalendarUtils.getTimeZoneId(mActivity, mTodayRunnable)));
                    info.getEndTime().set(data.getEnd());
                    info.setExtraLong(CalendarController.EventInfo.buildViewExtraLong(0, data.isAllDay()));
                    info.setAccountName(data.getAccountName());
                    showEventInfo(info, info.isAllDay());
                } else {
                    // Otherwise the incoming event is shown, after taking the row's account name.
                    mAdapter.setGotoDay(clickDay);
                    event.setAccountName(data.getAccountName());
                    showEventInfo(event, event.isAllDay());
                }
            } else {
                mAdapter.setGotoDay(clickDay);
                showEventInfo(event, event.isAllDay());
            }
        }
    }

    /**
     * Ignores id -1. Records the id as last shown and redraws the list so the highlight moves,
     * then asks the container to show the event by time. When withAnim is set, which goTo passes
     * as the all-day flag, start and end are switched to UTC before reading millis. Only acts when
     * one-column is supported.
     */
    private void showEventInfo(CalendarController.EventInfo event, boolean withAnim) {
        if (event.idEquals(-1)) {
            CalendarLog.logErrorDetail(TAG, "showEventInfo, unknown events");
            return;
        }

        mLastShownEventId = event.getId();
        if (CalendarApplication.isOneColumnSupported()) {
            mAdapter.setLastShownEventId(mLastShownEventId);
            mAdapter.notifyDataSetChanged();
            if (withAnim) {
                event.getStartTime().switchTimeZone(CalendarTime.utcZone);
                event.getEndTime().switchTimeZone(CalendarTime.utcZone);
            }
            long start = event.getStartTime().toMillis();
            long end = event.getEndTime().toMillis();
            initContainerFragment();
            if (null != mContainerFragment) {
                mContainerFragment.showEventInfoByTime(event.getAccountName(), event.getId(), start, end,
                        false);
            } else {
                CalendarLog.logErrorDetail(TAG, "showEventInfo() mContainerFragment is null");
            }
        }
    }

    /**
     * Moves mCurrentTime to the given date when there is one, then scrolls the list to it.
     */
    private void search(CalendarTime date) {
        if (null != date) {
            mCurrentTime.set(date);
        }
        if (null == mAgendaListView) {
            CalendarLog.logDebug(TAG, "AgendaListView is null.");
            return;
        }
        mAgendaListView.goTo(date);
    }

    /**
     * In one-column view a stopped container only gets forceRefresh set, and onStart performs the
     * requery later; otherwise the adapter requeries at once.
     */
    void reloadAdapter() {
        if (mAdapter == null) {
            CalendarLog.logErrorDetail(TAG, "mAdapter is null.");
            return;
        }
        if (CalendarApplication.isOneColumnView()) {
            if (mContainerFragment != null && mContainerFragment.getStopped()) {
                CalendarLog.logWarnMessage(TAG, "is stopped not need reload");
                mContainerFragment.setForceRefresh(true);
                return;
            }
        }
        mAdapter.reQueryEvents();
    }

    /**
     * The first visible list position is reduced by one for the header row to index the adapter.
     * The title date is the row's day for multi-day events, its begin time for others, or now when
     * no row is found; non-positive times are ignored.
     */
    void updateTitleOnScroll() {
        int firstVisiblePosition = mAgendaListView.getFirstVisiblePosition();
        if (firstVisiblePosition < 0) {
            return;
        }
        CalendarTime titleTime = new CalendarTime(mTimeZone);
        firstVisiblePosition--;
        AgendaEventInfo eventInfo = mAdapter.getEventInfoForPosition(firstVisiblePosition);
        long beginTime;
        if (eventInfo == null) {
            beginTime = System.currentTimeMillis();
        } else if (eventInfo.isMultiDayEvent()) {
            CalendarTime dayTime = new CalendarTime();
            dayTime.setJulianDay(eventInfo.getDay());
            beginTime = dayTime.toMillis();
        } else {
            beginTime = eventInfo.getBegin();
        }
        if (beginTime <= 0) {
            CalendarLog.logInfoDetail(TAG, "updateTitle beginTime: " + beginTime);
            return;
        }
        // Move to the event's date while keeping the current time of day.
        int hour = titleTime.getHour();
        int minute = titleTime.getMinute();
        int second = titleTime.getSecond();
        titleTime.set(beginTime);
        titleTime.setHour(hour);
        titleTime.setMinute(minute);
        titleTime.setSecond(second);
        // A month change sends a full title update; a new day in the same month sends
        // dispatchTimeUpdate with updateTime false. Example: scrolling from 31 January to 1
        // February updates the title, from 3 to 4 March only dispatches.
        int month = titleTime.getMonth();
        int monthDay = titleTime.getMonthDay();
        if (month != mCurrentMonth) {
            updateTitle(titleTime);
        } else if (monthDay != mCurrentWeekOfYear) {
            dispatchTimeUpdate(titleTime, false);
        } else {
            CalendarLog.logDebug(TAG, "updateTitle: do nothing");
        }
        mCurrentMonth = month;
        mCurrentWeekOfYear = monthDay;
    }

    /**
     * Tells the controller whether today's row is off screen, using view type 7 in search and 1
     * otherwise. Skipped before any query completes and after a type-2 query.
     */
    void updateTodayButton() {
        if (mController == null) {
            CalendarLog.logWarnMessage(TAG, "updateTodayBt, mController is null.");
            return;
        }
        if (mQueryType == 2 || mQueryType == -1) {
            return;
        }
        int viewType = mIsSearch ? 7 : 1;
        int todayPosition = mAgendaListView.getPositionForDay(new CalendarTime());
        if (todayPosition == -1) {
            CalendarLog.logWarnMessage(TAG, "updateTodayBt, the position is illegal.");
            mController.setViewType(viewType, getActivity(), false);
            return;
        }
        // Adapter position plus one for the header gives the list row. Example: today at 4 means
        // row 5; with rows 3 to 10 visible the flag is false. A result of -2 falls through and
        // sets it true.
        if (todayPosition != -2) {
            int listPosition = todayPosition + 1;
            if (listPosition >= mAgendaListView.getFirstVisiblePosition()
                    && listPosition <= mAgendaListView.getLastVisiblePosition()) {
                mController.setViewType(viewType, getActivity(), false);
                return;
            }
        }
        // Today is not visible in the list.
        mController.setViewType(viewType, getActivity(), true);
    }

    /**
     * Replaces any queued provider message with one due in 100 ms, so a burst of changes leads to
     * a single reload.
     */
    private void scheduleProviderRefresh() {
        if (mHandler != null && mHandler.hasMessages(MSG_PROVIDER_CHANGE)) {
            mHandler.removeMessages(MSG_PROVIDER_CHANGE);
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_PROVIDER_CHANGE, 100);
        }
    }

    /**
     * Focuses the list, feeds it the key, and turns Enter into a click on the selected row.
     */
    final void dispatchKeyEventToList(KeyEvent event) {
        if (null != mAgendaListView && null != event) {
            mAgendaListView.requestFocus();
            mAgendaListView.dispatchKeyEvent(event);
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                View selectedView = mAgendaListView.getSelectedView();
                if (selectedView != null) {
                    selectedView.performClick();
                }
            }
        }
    }

    /**
     * Type 32 stops any fling with a zero scroll, keeps the selected or start time and runs goTo;
     * 256 runs search; 128 flags a refresh when the container requests one; 4096 re-reads the time
     * zone and display range.
     */
    @Override
    public void handleEvent(CalendarController.EventInfo event) {
        if (event == null) {
            CalendarLog.logErrorDetail(TAG, " handleEvent() event is null");
            return;
        }
        CalendarLog.logInfoDetail(TAG, " handleEvent type " + event.getEventType());

        if (event.eventTypeEquals(32L)) {
            if (mAgendaListView != null) {
                mAgendaListView.smoothScrollBy(0, 0);
            }
            // mSelectedTime here refers to the event's own CalendarTime object.
            mSelectedTime = event.hasSelectedTime() ? event.getSelectedTime() : event.getStartTime();
            goTo(event);
        } else if (event.eventTypeEquals(256L)) {
            search(event.getStartTime());
        } else if (event.eventTypeEquals(128L)) {
            if (mContainerFragment != null && mContainerFragment.getForceRefresh()) {
                mNeedsRefresh = true;
            }
        } else if (event.eventTypeEquals(4096L)) {
            mTimeZone = CalendarUtils.getTimeZoneId(mActivity, mTimeZoneRunnable);
            if (mAdapter != null) {
                int range = ImportantType.getEventDisplayRange(getContext());
                boolean isZoneChange = mAdapter.refreshTime();
                // A range or zone change resets the last shown id and marks the range changed, so
                // onQueryComplete ignores the saved position; onDismiss then requeries around the
                // controller time whether or not anything changed.
                if (mDayRange != range || isZoneChange) {
                    mNeedsRefresh = true;
                    mAdapter.setLastShownEventId(-1);
                    mDayRange = range;
                    mIsRangeChanged = true;
                    CalendarLog.logInfoDetail(TAG, "handle event range changed mRang " + mDayRange
                            + " time zone " + isZoneChange);
                }
                onDismiss();
            }
        } else {
            CalendarLog.logWarnMessage(TAG, "handleEvent, the event type is unknown.");
        }
    }

    @Override
    public final long getSupportedEventTypes() {
        // Bit mask of types 4096, 128 and 32: 4096 + 128 + 32 = 4256.
        return 4256L;
    }

    @Override
    protected final String getTrackId() {
        return TAG;
    }


    public final boolean isNeedsRefresh() {
        return mNeedsRefresh;
    }


    public final void moveToToday() {
        // Queues the type-2 query with the adapter's current go-to day; mAdapter exists only
        // between onCreateView and onDestroy.
        mAdapter.queueQuery( 2 );
    }

    public final int getSelectedDay() {
        // Returns -1 when nothing is selected.
        if (null != mSelectedEvent) {
            return mSelectedEvent.getDay();
        }
        return -1;
    }

    public final void setNeedsRefresh(boolean needsRefresh) {
        mNeedsRefresh = needsRefresh;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In PC display mode divider margins are reapplied for the new configuration; FAB
        // visibility is refreshed in every case.
        super.onConfigurationChanged(newConfig);
        if (DeviceUtils.isPcDisplayMode()) {
            updateDividerMargins();
        }
        updateFabVisibility();
    }


    @Override
    public final void onSelected(String query) {
        // Stores the query and restarts the 200 ms timer; AgendaHandler later applies whatever
        // mSearchQuery holds at that moment.
        mSearchQuery = query;
        if (mHandler != null && mHandler.hasMessages(MSG_UPDATE_SEARCH_VIEW)) {
            mHandler.removeMessages(MSG_UPDATE_SEARCH_VIEW);
        }
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_UPDATE_SEARCH_VIEW;
            mHandler.sendMessageDelayed(msg, UPDATE_SEARCH_VIEW_DELAY_MILLIS);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (null != mAgendaListView) {
            CalendarLog.logInfoDetail(TAG, "AgendaFragment create:" + mAgendaListView + ", parent: "
                    + mAgendaListView.getParent());
        }
        // mActivity was set by onAttach, which runs before onCreate.
        mController = CalendarController.getInstance(mActivity);
        if (bundle != null) {
            // A saved KEY_RESTORE_TIME restores mCurrentTime; -1, the default when the key is
            // absent, leaves it unchanged.
            long timeMillis = CommonUtils.getLong(-1L, bundle, KEY_RESTORE_TIME);
            if (timeMillis != -1) {
                mCurrentTime.set(timeMillis);
            }
        }
        ExpandUtils.initExpandBtnResource(mActivity);
    }

    /**
     * Builds the list, binds the scrollbar and pull listener, and installs the adapter as page
     * loader and adapter. The go-to day comes from the controller time read in mTimeZone, set in
     * onAttach, and is set before the first type-2 query. Search text is passed only in search
     * mode under AllInOneActivity or SearchActivity.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.agenda_fragment, container, false);
        initFab(mRootView);
        mPreviousLoadingLayout = mRootView.findViewById(R.id.previous_loading_linlay);
        RelativeLayout agendaContentLayout = mRootView.findViewById(R.id.agenda_events_content);
        mSubHeaderListView = mRootView.findViewById(R.id.agenda_events_list);
        mAgendaListView = mSubHeaderListView.getListView();
        mHwScrollbarView = mRootView.findViewById(R.id.agenda_events_list_scrollbar);
        mTipsLayoutViewStub = mRootView.findViewById(R.id.agenda_empty_viewstub);
        mAgendaListView.initAgendaView();
        mAgendaListView.setClickable(true);
        mAgendaListView.setOnItemLongClickListener(this);
        mAgendaListView.setOnItemClickListener(this);
        HwScrollbarHelper.bindListView(mAgendaListView, mHwScrollbarView);
        if (null != mAgendaListView) {
            mAgendaListView.setScrollObserver(new AgendaPullListener(this));
        }
        RollBackUtils.setScrollTopEnableForListView(mAgendaListView, true);
        mAgendaListView.addOnAttachStateChangeListener(mAttachStateListener);
        mAdapter = new AgendaListAdapter(mActivity, this);
        mAdapter.setQueryCompleteListener(this);
        mAgendaListView.setPageLoader(mAdapter);
        long currentMillis = mController.getTime();
        CalendarTime currTime = new CalendarTime(mTimeZone);
        currTime.set(currentMillis);
        int currentDay = CalendarTime.julianDayOf(currTime.toMillis(), currTime.getTimeZone());
        mAdapter.setGotoDay(currentDay);
        mSubHeaderListView.setAdapter(mAdapter);
        mSubHeaderListView.setOnSubHeaderScrollListener(mScrollListener);
        if ((mActivity instanceof AllInOneActivity || mActivity instanceof SearchActivity) && mIsSearch) {
            mAdapter.setSearchText(mSearchQuery);
        }
        // First query; its result arrives in onQueryComplete.
        mAdapter.queueQuery(2);
        // Stores the current display range so handleEvent can detect a later change.
        mDayRange = ImportantType.getEventDisplayRange(getContext());
        CalendarLog.logInfoDetail(TAG, "AgendaFragment onCreateView from activity" + mAgendaListView + ", parent:"
                + mAgendaListView.getParent());
        return mRootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != mAgendaListView) {
            CalendarLog.logInfoDetail(TAG, "AgendaFragment onActivityCreated from activity:"
                    + mAgendaListView + " , parent: " + mAgendaListView.getParent());
        }
        // Resolves the container once the parent fragment is available, when one-column is
        // supported.
        if (CalendarApplication.isOneColumnSupported()) {
            initContainerFragment();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (null != mAgendaListView) {
            CalendarLog.logInfoDetail(TAG, "AgendaFragment onAttach from activity:" + mAgendaListView + ", parent: "
                    + mAgendaListView.getParent());
        }
        // Sets mAttached, the scroll listener that onCreateView installs, the time zone and
        // mActivity, all read by later lifecycle steps.
        mAttached = true;
        mScrollListener = new ScrollStateListener(this);
        mTimeZone = CalendarUtils.getTimeZoneId(activity, mTimeZoneRunnable);
        mCurrentTime.setTimeZone(mTimeZone);
        mActivity = activity;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (null != mAgendaListView) {
            CalendarLog.logInfoDetail(TAG, "AgendaFragment onStart from activity:" + mAgendaListView + ", parent:"
                    + mAgendaListView.getParent());
        }
        // Only in one-column view: consumes a forced refresh set while stopped, requeries, clears
        // the flag, and reshows the adapter's shown event if there is one.
        if (!CalendarApplication.isOneColumnView()) {
            return;
        }
        if (null != mContainerFragment && mContainerFragment.getForceRefresh() && mAdapter != null) {
            CalendarLog.logInfoDetail(TAG, "onStart from activity refresh colum:"
                    + mContainerFragment.getForceRefresh());
            mAdapter.reQueryEvents();
            mContainerFragment.setForceRefresh(false);
            if (CalendarApplication.isOneColumnSupported()) {
                mAdapter.getShowedEventInfo().ifPresent(eventInfo -> sendEventShowInfo(eventInfo, true));
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // If the zone changed while away, the adapter marks its start changed, refreshes its time
        // and onDismiss requeries.
        String originalTimeZone = CalendarUtils.getTimeZoneId(mActivity, mTimeZoneRunnable);
        if (!TextUtils.equals(originalTimeZone, mTimeZone)) {
            mTimeZone = originalTimeZone;
            if (null != mAdapter) {
                mAdapter.markQueryDataStartChanged();
                mAdapter.refreshTime();
                onDismiss();
            }
        }
        mCurrentTime.setTimeZone(mTimeZone);
        if (null == mAgendaListView) {
            return;
        }
        mAgendaListView.onResume();
        if (DeviceUtils.isPcDisplayMode()) {
            updateDividerMargins();
        }
        mAgendaListView.setFocusable(true);
        int firstPosition = CalendarHelper2.getIntPreference(getContext(), -1, "firstPosition");
        // A refresh is scheduled after a pause only when the firstPosition preference is -1, which
        // is also the default passed.
        if (mPaused && firstPosition == -1) {
            scheduleProviderRefresh();
        }
        mPaused = false;
        CalendarLog.logInfoDetail(TAG, "OnResume end");
    }

    @Override
    public final void onMessage(String message) {
        // Every message, including Calendars, schedules the same coalesced provider refresh.
        if ("Calendars".equals(message)) {
            scheduleProviderRefresh();
        } else {
            scheduleProviderRefresh();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (null == mAgendaListView) {
            CalendarLog.logWarnMessage(TAG, "onSaveInstanceState, mAgendaListView is null.");
            return;
        } else {
            CalendarLog.logInfoDetail(TAG, "onSaveInstanceState:" + mAgendaListView + ", parent :"
                    + mAgendaListView.getParent());
        }
        // When one-column is supported, saves mSelectedTime, or now when there is none, moves
        // mCurrentTime to it and pushes it to the controller, so onCreate can restore it.
        if (!CalendarApplication.isOneColumnSupported()) {
            CalendarLog.logDebug(TAG, "onSaveInstanceState, CalendarApplication agenda is not support column.");
            return;
        }
        if (null == mSelectedTime) {
            long millis = CalendarTime.currentMillis();
            mCurrentTime.set(millis);
            bundle.putLong(KEY_RESTORE_TIME, millis);
            mController.setTime(millis);
        } else {
            long millis = mSelectedTime.toMillis();
            mCurrentTime.set(mSelectedTime);
            bundle.putLong(KEY_RESTORE_TIME, millis);
            mController.setTime(millis);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter == null || null == mAgendaListView || null == view) {
            CalendarLog.logWarnMessage(TAG, "onItemClick, position is illegal or mAgendaListView "
                    + "is null or view is null.");
            return;
        }
        if (mController != null) {
            // The raw list position is kept in the controller for onQueryComplete.
            mController.setPosition(position);
        }
        // On an external display, row 0 and row count + 1 are the load-previous and load-next
        // rows, so their buttons are clicked. Rows with id -1 stop after this.
        if (DeviceUtils.isExternalDisplay(mActivity)) {
            if (position == 0) {
                view.findViewById(R.id.previous_loading_parent).performClick();
            } else if (position == mAdapter.getCount() + 1) {
                view.findViewById(R.id.next_loading_parent).performClick();
            } else {
                CalendarLog.logDebug(TAG, "This branch does not need to be processed.");
            }
        }
        if (id == -1) {
            return;
        }
        // Subtract headers to index the adapter; missing rows and type-1 events are ignored.
        position = position - mAgendaListView.getHeaderViewsCount();
        AgendaEventInfo event = mAdapter.getEventInfoForPosition(position);
        if (event == null) {
            return;
        }
        if (event.eventTypeCompare(1L)) {
            CalendarLog.logDebug(TAG, "onItemClick, event is holiday.");
            return;
        }
        if (CalendarApplication.isOneColumnView()) {
            // In one-column view a tap on the already selected event on the same day does nothing.
            if (null != mSelectedEvent && mSelectedEvent.getId() == event.getId()
                    && mSelectedEvent.getDay() == event.getDay()) {
                CalendarLog.logInfoDetail(TAG, "onItemClick, event id not change.");
                return;
            }
        }
        long eventId = event.getId();
        // Reports a plain or search click; during search with event docs, the click is also passed
        // to the search manager on a background task with the header-free position.
        if (TextUtils.isEmpty(mSearchQuery)) {
            CalendarReporter.reportEvent152();
        } else {
            CalendarReporter.reportEvent125();
            if (CalendarSearchManager.getInstance().hasEventDocs()) {
                CalendarSearchManager searchManager = CalendarSearchManager.getInstance();
                String docId = String.valueOf(eventId);
                int docPosition = mAdapter.getPositionWithoutHeaders(position);
                BackgroundTaskUtils.execute(() -> CalendarSearchManager.clickEventDoc(searchManager, docId, docPosition));
            }
        }
        // Multi-column view launches an event activity with a card animation; one-column view
        // shows details in the pane.
        if (!CalendarApplication.isOneColumnView()) {
            long startTime = event.getBegin();
            mAgendaListView.setTime(startTime);
            int selectJulianDay = event.getDay();
            mCurrentTime.setJulianDay(selectJulianDay);
            doItemClick(mCurrentTime);
            // Holiday-account rows use the agenda event launch at once; other rows build
            // TransitionViews from the item views and launch 50 ms later through mHandler.
            if (TextUtils.equals(event.getAccountType(), "com.hihonor.calendar.holiday")) {
                View itemTitleView = view.findViewById(R.id.event_item);
                if (itemTitleView == null) {
                    CalendarLog.logWarnMessage(TAG, "sendEventShowEventInfo event_item view is null");
                } else {
                    itemTitleView.getGlobalVisibleRect(mVisibleRect);
                    ActivityCardAnimationHelper.getInstance(mActivity.getApplicationContext()).
                            startAgendaEventActivity(mActivity, event, itemTitleView, mVisibleRect, new
                                            AnimationEndReset(itemTitleView, 0),
                                            ActivityLaunchChecker.isLaunchAllowed(mActivity) ? 99 : 101);
                }
            } else {
                CalendarLog.logInfoDetail(TAG, " onclick event " + event.getId());
                View itemTitleView = view.findViewById(R.id.event_item);
                if (itemTitleView == null) {
                    CalendarLog.logWarnMessage(TAG, "sendEventShowEventInfo event_item view is null");
                } else {
                    itemTitleView.getGlobalVisibleRect(mVisibleRect);
                    TransitionViews transitionViews = new TransitionViews();
                    HighlightTextView contentView = itemTitleView.findViewById(R.id.item_title);
                    transitionViews.setContentView(contentView);
                    transitionViews.setSwitcherView(itemTitleView);
                    transitionViews.setLabelView(itemTitleView);
                    CardTransitionAnimHelper cardTransitionAnimHelper = null;
                    if (mActivity instanceof AllInOneActivity) {
                        cardTransitionAnimHelper = ((AllInOneActivity) mActivity).getAnimationController();
                    }
                    CardTransitionAnimHelper finalCardTransitionAnimHelper = cardTransitionAnimHelper;
                    mHandler.postDelayed(() -> {
                        ActivityCardAnimationHelper.getInstance(mActivity.getApplicationContext())
                                .startEventActivity(
                                        mActivity, event.getId(), event.getBegin(), event.getEnd(),
                                        itemTitleView, mVisibleRect,
                                        new ActionDispatcher(itemTitleView),
                                        ActivityLaunchChecker.isLaunchAllowed(mActivity) ? 99 : 100,
                                        transitionViews, finalCardTransitionAnimHelper);
                    }, 50);
                }
            }
        } else {
            sendEventShowInfo(event, false);
        }
        // Marks the tapped event selected and redraws so its highlight updates.
        mSelectedEvent = event;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Opens DeleteMultipleActivity for the pressed event with the loaded day range, screen y and
     * any search text. Negative positions, a fragment not added, and events of types 1 or 2 or the
     * holiday account type return false, leaving the long press unconsumed.
     */
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < ZERO || null == mAdapter || null == view || !isAdded()) {
            CalendarLog.logWarnMessage(TAG, "onItemLongClick, position is illegal or adapter is null or "
                    + "view is null or fragment is not attached.");
            return false;
        }
        final int pos = position - (mAgendaListView.getHeaderViewsCount());
        AgendaEventInfo event = mAdapter.getEventInfoForPosition(pos);
        int[] screens = new int[2];
        view.getLocationOnScreen(screens);
        // For rows with a day head, y is moved down by dimen_48dp; at 3x density, 300 px becomes
        // 300 + 144 = 444 px.
        if (null != event && event.isSetDayHead()) {
            screens[1] = (int) (screens[1] + getResources().getDimension(R.dimen.dimen_48dp));
        }

        if (event == null || event.eventTypeCompare(1L)
                || event.eventTypeCompare(2L)
                || TextUtils.equals(event.getAccountType(), "com.hihonor.calendar.holiday")) {
            CalendarLog.logDebug(TAG, "onItemLongClick, event is null or is holiday or is birthday.");
            return false;
        }
        CalendarReporter.reportEvent79();
        long eventId = event.getId();
        int y = screens[1];
        Intent intent = new Intent(mActivity, DeleteMultipleActivity.class);
        if (mAdapter != null) {
            mFirstDay = mAdapter.getFirstDayIndex();
            mLastDay = mAdapter.getLastDayIndex();
        }
        intent.putExtra("EVENT_ID", eventId);
        intent.putExtra("START_DAY", mFirstDay);
        intent.putExtra("END_DAY", mLastDay);
        intent.putExtra("LOCATION_Y", y);
        if (!TextUtils.isEmpty(mSearchQuery)) {
            intent.putExtra("SEARCH_TEXT", mSearchQuery);
        }
        CalendarHelper2.startActivitySafely(getContext(), TAG, intent);
        // overridePendingTransition(0, 0) turns off the window animation for this launch.
        getActivity().overridePendingTransition(0, 0);
        return true;
    }

    /**
     * Pauses the list, drops its focus and sets mPaused for onResume.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (null == mAgendaListView) {
            CalendarLog.logWarnMessage(TAG, "onPause, mAgendaListView is null.");
            return;
        } else {
            CalendarLog.logInfoDetail(TAG, "AgendaFragment onPause from activity:" + mAgendaListView
                    + ", parent : " + mAgendaListView.getParent());
        }
        mAgendaListView.onPause();
        mAgendaListView.clearFocus();
        View view = mActivity.getWindow().getDecorView();
        mPaused = true;
        CalendarLog.logInfoDetail(TAG, "AgendaFragment onPause :" + view.findFocus());
    }

    /**
     * Tears down list listeners and observers, queued handler messages, the time zone callbacks,
     * the WeakListenerManager registration and the adapter, then clears shared caches. mHandler
     * becomes null, so calls that null-check it skip work from here on.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (null != mSelectedEvent) {
            mSelectedEvent = null;
        }
        if (null != mAgendaListView) {
            CalendarLog.logInfoDetail(TAG, "AgendaFragment onDestroy from activity:" +
                    mAgendaListView + ", parent :" + mAgendaListView.getParent());
            mAgendaListView.setOnScrollListener(null);
            mAgendaListView.setScrollObserver(null);
            mAgendaListView.removeOnAttachStateChangeListener(mAttachStateListener);
            if (null != mAttachStateListener) {
                mAttachStateListener = null;
            }
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mRootView != null) {
            mRootView.setOnDragListener(null);
        }
        if (null != mAgendaListView) {
            mAgendaListView.setOnItemClickListener(null);
            mAgendaListView.setOnItemLongClickListener(null);
        }
        if (null != mScrollListener) {
            mScrollListener = null;
        }
        if (null != mSubHeaderListView) {
            mSubHeaderListView.setOnSubHeaderScrollListener(null);
        }
        if (null != mItemClickListener) {
            mItemClickListener = null;
        }
        CalendarUtils.cleanInputMethodManagerLeak(getActivity());
        ActivityLaunchChecker.CallbackQueue.remove(mTimeZoneRunnable);
        ActivityLaunchChecker.CallbackQueue.remove(mTodayRunnable);
        WeakListenerManager.getInstance().removeListener(this);
        if (null != mAdapter) {
            mAdapter.setQueryCompleteListener(null);
            mAdapter.release();
            mAdapter = null;
        }
        RingtoneCache.getMemoryCache().clear();
        ExpandUtils.clearCache();
    }

    /**
     * Pauses the adapter and clears mAttached before super.onDetach; mActivity is kept, so the
     * final log can still read its window.
     */
    @Override
    public final void onDetach() {
        if (mAdapter != null) {
            mAdapter.onPause();
        }
        mAttached = false;
        if (null != mAgendaListView) {
            mAgendaListView.setFocusable(false);
        }
        super.onDetach();
        CalendarLog.logInfoDetail(TAG, "AgendaFragment onDetach : "
                + mActivity.getWindow().getDecorView().findFocus());
    }

    /**
     * Requeries with a type-2 query around the controller's time in mTimeZone. Years below 1 are
     * raised to year 1 and years above 5000 lowered to 5000 before the Julian day is taken; for
     * example year 6000 becomes year 5000. normalize returns the millis used.
     */
    @Override
    public final void onDismiss() {
        if (null == mAdapter) {
            return;
        }
        CalendarTime targetCalendarTime = new CalendarTime(mTimeZone);
        targetCalendarTime.set(mController.getTime());
        if (targetCalendarTime.getYear() < 1) {
            targetCalendarTime.setFields(30, 0, 0, 1, 0, 1);
        } else if (targetCalendarTime.getYear() > 5000) {
            targetCalendarTime.setFields(0, 0, 0, 31, 11, 5000);
        } else {
            CalendarLog.logDebug(TAG, "getCurrentMillis, custTime is illegal.");
        }
        long dismissRealTime = targetCalendarTime.normalize();
        int clickDay = CalendarTime.julianDayOf(dismissRealTime, targetCalendarTime.getTimeZone());
        mAdapter.setGotoDay(clickDay);
        mAdapter.queueQuery(2);
    }

    /**
     * Static handler with a weak fragment reference, so queued messages do not keep the fragment
     * alive; each message is dropped when the fragment is gone or not added, or its activity is
     * missing or finishing.
     */
    private static final class AgendaHandler extends Handler {
        WeakReference<AgendaFragment> fragmentRef;

        @Override
        public final void handleMessage(Message msg) {
            AgendaFragment agendaFragment = Optional.ofNullable(fragmentRef).
                    map(WeakReference::get).
                    orElse(null);
            if (null == agendaFragment || !agendaFragment.isAdded()) {
                CalendarLog.logWarnMessage(TAG, "fragment is abnormal, returning.");
                return;
            }
            if (agendaFragment.mActivity == null || agendaFragment.mActivity.isFinishing()) {
                CalendarLog.logWarnMessage(TAG, "activity is abnormal, returning.");
                return;
            }
            switch (msg.what) {
                // Applies the debounced search text; when setSearchText returns false the list is
                // fully reloaded.
                case MSG_UPDATE_SEARCH_VIEW:
                    if (!agendaFragment.mAttached) {
                        break;
                    }
                    if (agendaFragment.mAdapter != null) {
                        if (!agendaFragment.mAdapter.setSearchText(agendaFragment.mSearchQuery)) {
                            agendaFragment.reloadAdapter();
                        }
                    }
                    break;
                // A provider change marks a refresh and reloads; reloadAdapter defers this through
                // forceRefresh while the container is stopped.
                case MSG_PROVIDER_CHANGE:
                    CalendarLog.logInfoDetail(TAG, "handleMessage MSG_PROVIDER_CHANGE " +
                            agendaFragment.isResumed());
                    agendaFragment.setNeedsRefresh(true);
                    agendaFragment.reloadAdapter();
                    break;
                default:
                    CalendarLog.logDebug(TAG, "AgendaSearchHander, message is unknown.");
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Weak reference with the same guards as AgendaHandler, so scroll callbacks after the fragment
     * is removed do nothing.
     */
    static final class ScrollStateListener implements SubHeaderListView.OnSubHeaderScrollListener {

        private final WeakReference<AgendaFragment> fragmentRef;

        public ScrollStateListener(AgendaFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void onScrollStateChanged(int scrollState) {
            AgendaFragment agendaFragment = Optional.ofNullable(fragmentRef).map(WeakReference::get).orElse(null);
            if (null == agendaFragment || !agendaFragment.isAdded()) {
                CalendarLog.logErrorDetail(TAG, "onScrollStateChanged occur abnormal fragment, returning.");
                return;
            }
            final Activity hostActivity = agendaFragment.mActivity;
            if (null == hostActivity || (hostActivity.isFinishing())) {
                CalendarLog.logErrorDetail(TAG, "onScrollStateChanged occur abnormal activity, returning.");
                return;
            }
            // 1: touch scroll, 0: idle
            if (scrollState == 1) {
                // Refresh is held off during the drag and any focused view loses focus; reaching
                // idle allows refresh again.
                agendaFragment.setNeedsRefresh(false);
                View currentFocus = hostActivity.getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
            } else if (scrollState == 0) {
                agendaFragment.setNeedsRefresh(true);
            }
        }
    }

    /**
     * -1 until showEventInfo records an id.
     */
    public final long getLastShownEventId() {
        return mLastShownEventId;
    }

    /**
     * Sets the container used only by showEmptyView in PC display mode, separate from the parent
     * container resolved by initContainerFragment.
     */
    public final void setContainerFragment(AgendaContainerFragment agendaContainerFragment) {
        mExternalContainer = agendaContainerFragment;
    }

    /**
     * Runs posted from sendEventShowInfo, so it rechecks isAdded. Holiday-account events are
     * passed whole; others are shown by account, id, begin and end.
     */
    private void showRightEventInfoFragment(AgendaEventInfo data, boolean isAnim) {
        long start = data.getBegin();
        long end = data.getEnd();
        initContainerFragment();
        if (null == mContainerFragment || !isAdded()) {
            CalendarLog.logErrorDetail(TAG, "showRightEventInfoFragment mContainerFragment is null ");
        } else {
            int orientation = getResources().getConfiguration().orientation;
            if (TextUtils.equals(data.getAccountType(), "com.hihonor.calendar.holiday")) {
                mContainerFragment.showEventInfo(data, isAnim);
            } else {
                mContainerFragment.showEventInfoByTime(data.getAccountName(), data.getId(), start, end, isAnim);
            }
        }
    }

}
