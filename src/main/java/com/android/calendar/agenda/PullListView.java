/*
 * A list view that adds a "load previous" header and a "load next" footer and switches each
 * between a date button and a loading indicator. Taps on the footer show its indicator and ask the
 * page loader, cast to AgendaListAdapter, for more rows. Overscroll and scroll callbacks decide
 * whether the header is visible. The same callbacks drive the agenda fragment's scroll bar, today
 * button and pending reloads through the scroll observer, and the pinned sub-header through the
 * pull-list scroll listener. mScrollState holds the platform's scroll states plus two values set
 * from touch events, and a delayed runnable hides the scroll bar once the list is idle or
 * released.
 */
package com.android.calendar.agenda;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.android.calendar.CalendarUtils;
import com.android.calendar.SearchActivity;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.Calendar;
import java.util.TimeZone;

public class PullListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener {
    private PageLoader mPageLoader;
    /**
     * While true, an overscroll past the top keeps the header's space but leaves it invisible, so
     * a second load prompt is not shown.
     */
    private boolean mPreLoading;
    private boolean mTouchActive;
    private ScrollObserver mScrollObserver;
    private OnPullListScrollListener mOnPullListScrollListener;
    /**
     * One-shot flag set when onInterceptTouchEvent fails; the next onTouchEvent consumes the event
     * and clears it.
     */
    private boolean mConsumeEvent;
    /**
     * 0 is AbsListView's idle state; onTouchEvent also writes 3 on move and 4 on up or cancel, and
     * onScrollStateChanged overwrites it with the platform state.
     */
    private int mScrollState;
    private Runnable mHideScrollBarRunnable;
    private View mPreViousLoadingParent;
    private View mNextLoadingParent;
    private HwTextView mPreviousLoadingText;
    private HwButton mPreviousMoreButton;
    private HwProgressBar mPreviousLoadingProgreePreviousLoadingProgress;
    private View mPreviousDivider;
    private HwTextView mNextLoadingText;
    private HwButton mNextMoreButton;
    private HwProgressBar mNextLoadingProgress;
    private View mNextDivider;

    public PullListView(Context context) {
        super(context);
        mPreLoading = false;
        mConsumeEvent = false;
        mScrollState = 0;
        mHideScrollBarRunnable = new Runnable() {
            @Override
            public final void run() {
                // The state is checked again when the runnable fires, because a touch or fling may
                // have started during the fade delay.
                if (mScrollState == 0 || mScrollState == 4) {
                    hideScrollBar(PullListView.this);
                }
            }
        };
    }

    static PageLoader pageLoaderOf(PullListView view) {
        return view.mPageLoader;
    }

    static int scrollStateOf(PullListView view) {
        return view.mScrollState;
    }

    static void showNextLoading(PullListView view) {
        view.setNextLoadingVisible(true);
    }

    static void hideScrollBar(PullListView view) {
        view.setScrollBarEnable(false);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        if (context == null) {
            CalendarLog.logWarnMessage("PullListView", "init, context is null.");
            return;
        }
        // The header and footer are added only on the first attach; on a reattach
        // mNextLoadingParent is already set and nothing is added twice.
        if (mNextLoadingParent != null) {
            return;
        }
        View blankFooter = View.inflate(context, R.layout.blank_footer_view, null);
        addFooterView(blankFooter, null, false);
        setClickable(true);
        mNextLoadingText = (HwTextView) blankFooter.findViewById(R.id.loading_tv);
        mNextMoreButton = (HwButton) blankFooter.findViewById(R.id.next_more_tv);
        mNextMoreButton.setOnClickListener(new PullListClickListener(this));
        mNextDivider = blankFooter.findViewById(R.id.next_divider);
        View toolbarHeight = blankFooter.findViewById(R.id.next_toolbar_height);
        mNextLoadingParent = blankFooter.findViewById(R.id.next_loading_parent);
        mNextLoadingParent.setOnClickListener(this);
        mNextLoadingProgress = (HwProgressBar) blankFooter.findViewById(R.id.next_loading);

        View headerView = View.inflate(context, R.layout.agenda_list_header_view, null);
        addHeaderView(headerView, null, false);
        mPreviousDivider = headerView.findViewById(R.id.previous_divider);
        mPreviousMoreButton = (HwButton) headerView.findViewById(R.id.before_more_tv);
        mPreviousLoadingText = (HwTextView) headerView.findViewById(R.id.loading_tv);
        mPreViousLoadingParent = headerView.findViewById(R.id.previous_loading_parent);
        mPreViousLoadingParent.setOnClickListener(this);
        // In PC display mode the footer's spacer for the toolbar height is removed.
        if (DeviceUtils.isPcDisplayMode()) {
            toolbarHeight.setVisibility(View.GONE);
        }
        // The header starts hidden with its button showing; overScrollBy, onScroll or
        // updateOverScroll reveal it later.
        mPreViousLoadingParent.setVisibility(View.GONE);
        setPreLoading(false);
        setPreviousLoadingVisible(false);
        mPreviousLoadingProgreePreviousLoadingProgress =
                (HwProgressBar) headerView.findViewById(R.id.before_loading);
        setOnScrollListener(this);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setScrollBarEnable(false);
    }

    public HwButton getPreviousMoreBtn() {
        return mPreviousMoreButton;
    }

    public View getPreviousLoadingParent() {
        return mPreViousLoadingParent;
    }

    public View getNextLoadingParent() {
        return mNextLoadingParent;
    }

    /**
     * While loading, the progress bar and text show and the button hides. The parent's click
     * listener is removed, so repeated taps cannot trigger another load until visible is false
     * again.
     */
    public final void setPreviousLoadingVisible(boolean visible) {
        if (mPreviousLoadingProgreePreviousLoadingProgress != null) {
            mPreviousLoadingProgreePreviousLoadingProgress.setVisibility(
                    visible ? View.VISIBLE : View.GONE);
        }
        if (mPreviousLoadingText != null) {
            mPreviousLoadingText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mPreviousMoreButton != null) {
            mPreviousMoreButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (mPreViousLoadingParent != null) {
            mPreViousLoadingParent.setOnClickListener(visible ? null : this);
        }
    }

    private void setNextLoadingVisible(boolean visible) {
        if (mNextLoadingProgress != null) {
            mNextLoadingProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mNextLoadingText != null) {
            mNextLoadingText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mNextMoreButton != null) {
            mNextMoreButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (mNextLoadingParent != null) {
            mNextLoadingParent.setOnClickListener(visible ? null : this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the footer parent starts a load; clicks on any other view only log. The page loader
        // must be an AgendaListAdapter because it is cast here.
        if (v.getId() == R.id.next_loading_parent) {
            setNextLoadingVisible(true);
            if (mPageLoader != null) {
                AgendaListAdapter adapter = (AgendaListAdapter) mPageLoader;
                adapter.queueQuery(4);
            }
        } else {
            CalendarLog.logDebugPrefixed("PullListView", "onClick, id is unknown.");
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The event that follows a failed intercept is swallowed without reaching the superclass,
        // and the flag is cleared so only one event is lost.
        if (mConsumeEvent) {
            androidx.concurrent.futures.b_2.g("PullListView", new StringBuilder("isConsumeEvent="), mConsumeEvent);
            mConsumeEvent = false;
            return true;
        } else if (getAdapter() == null || getAdapter().getCount() == 0) {
            CalendarLog.logWarnMessage("PullListView", "adapter is empty.");
            return true;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    mTouchActive = true;
                    mScrollState = 3;
                    Handler handler = getHandler();
                    if (handler != null) {
                        // A pending hide is cancelled so the scroll bar stays shown while the
                        // finger moves.
                        handler.removeCallbacks(mHideScrollBarRunnable);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Marking the release lets updateScrollBarState schedule the delayed hide.
                    mScrollState = 4;
                    updateScrollBarState();
                    mTouchActive = false;
                    break;
                default:
                    CalendarLog.logDebugPrefixed("PullListView",
                            "action is unknown :" + event.getAction());
                    break;
            }
            return super.onTouchEvent(event);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            CalendarLog.logWarnMessage("PullListView", "OnInterceptTouchEvent exception");
            mConsumeEvent = true;
            return true;
        }
    }

    @Override
    public final void onScroll(AbsListView view, int first, int visible, int total) {
        // Once the first row is scrolled off, the header is hidden; at the top it is shown again
        // only on an external display.
        if (getFirstVisiblePosition() > 0) {
            if (mPreViousLoadingParent.getVisibility() == View.VISIBLE) {
                mPreViousLoadingParent.setVisibility(View.GONE);
            }
        } else if (DeviceUtils.isExternalDisplay(getContext())) {
            if (mPreViousLoadingParent.getVisibility() == View.GONE) {
                mPreViousLoadingParent.setVisibility(View.VISIBLE);
            }
        }
        if (mScrollObserver != null) {
            AgendaPullListener observer = (AgendaPullListener) mScrollObserver;
            AgendaFragment fragment = observer.fragment;
            // While the fragment's list is in layout, the today-button update is posted through
            // ReloadRunnable instead of running inside the layout pass.
            if (AgendaFragment.getListView(fragment) != null
                    && AgendaFragment.getListView(fragment).isInLayout()) {
                AgendaFragment.getListView(fragment).post(new ReloadRunnable(observer));
            } else {
                fragment.updateTodayButton();
            }
            if (fragment.isReloadPending()) {
                // The pending flag is cleared before reloadAdapter so one scroll triggers one
                // reload.
                fragment.setReloadPending(false);
                fragment.reloadAdapter();
            }
        }
        if (mOnPullListScrollListener != null) {
            SubHeaderListView subHeaderListView =
                    ((SubHeaderListView.HeaderScrollListener) mOnPullListScrollListener).mSubHeaderListView;
            int firstVisiblePosition =
                    SubHeaderListView.getListView(subHeaderListView).getFirstVisiblePosition();
            SubHeaderListView.setFirstVisiblePosition(subHeaderListView, firstVisiblePosition);
            int lastVisiblePosition =
                    SubHeaderListView.getListView(subHeaderListView).getLastVisiblePosition();
            if (SubHeaderListView.getListAdapter(subHeaderListView) != null) {
                // Stop at the first visible header item (view type 1), or at the last visible item.
                while (firstVisiblePosition < lastVisiblePosition + 1) {
                    if (SubHeaderListView.getListAdapter(subHeaderListView)
                            .getItemViewType(firstVisiblePosition) != 1
                            && firstVisiblePosition != lastVisiblePosition) {
                        firstVisiblePosition++;
                        continue;
                    }
                    SubHeaderListView.updateSubHeader(subHeaderListView);
                    int childIndex = firstVisiblePosition
                            - SubHeaderListView.getListView(subHeaderListView).getFirstVisiblePosition();
                    View childAt = SubHeaderListView.getListView(subHeaderListView).getChildAt(childIndex);
                    SubHeaderListView.setSubHeaderHeight(subHeaderListView,
                            SubHeaderListView.getSubHeaderView(subHeaderListView).getMeasuredHeight());
                    if (childAt != null) {
                        // When the next header row's top lies between 0 and the sub-header height,
                        // the pinned sub-header is pushed up by the overlap. For example, height
                        // 60, row top 20 and view top 0 give an offset of -40. Otherwise the
                        // offset only cancels the view's own top.
                        if (childAt.getTop() <= SubHeaderListView.getSubHeaderHeight(subHeaderListView)
                                && childAt.getTop() >= 0) {
                            SubHeaderListView.setSubHeaderOffset(subHeaderListView,
                                    -(SubHeaderListView.getSubHeaderHeight(subHeaderListView) - childAt.getTop())
                                            - subHeaderListView.getTop());
                            SubHeaderListView.applySubHeaderOffset(subHeaderListView);
                            return;
                        }
                        SubHeaderListView.setSubHeaderOffset(subHeaderListView, -subHeaderListView.getTop());
                        SubHeaderListView.applySubHeaderOffset(subHeaderListView);
                    }
                    // If the child view is not found, no offset is applied for this scroll.
                    return;
                }
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // The platform state replaces the 3 or 4 written by onTouchEvent.
        mScrollState = scrollState;
        updateScrollBarState();
        if (mOnPullListScrollListener != null) {
            SubHeaderListView subHeaderListView =
                    ((SubHeaderListView.HeaderScrollListener) mOnPullListScrollListener).mSubHeaderListView;
            // A set scroll-state listener must be an AgendaFragment.ScrollStateListener, because
            // it is cast before the state is forwarded.
            if (SubHeaderListView.getScrollStateListener(subHeaderListView) != null) {
                ((AgendaFragment.ScrollStateListener) SubHeaderListView
                        .getScrollStateListener(subHeaderListView)).onScrollStateChanged(scrollState);
            }
        }
    }

    @Override
    public void setSelection(int position) {
        // Callers pass positions that exclude header views. For example, with one header
        // setSelection(5) selects list position 6.
        super.setSelection(getHeaderViewsCount() + position);
    }

    @Override
    protected final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
        // Only overscroll from an active touch changes the header; flings and programmatic scrolls
        // leave it alone.
        if (mTouchActive) {
            // A negative scrollY means the list is pulled past its top, which reveals the header,
            // kept invisible while a previous load is running.
            if (scrollY < 0) {
                if (mPreViousLoadingParent.getVisibility() != View.VISIBLE) {
                    if (mPreLoading) {
                        mPreViousLoadingParent.setVisibility(View.INVISIBLE);
                    } else {
                        mPreViousLoadingParent.setVisibility(View.VISIBLE);
                    }
                }
            } else if (scrollY > 0) {
                if (mPreViousLoadingParent.getVisibility() != View.GONE) {
                    mPreViousLoadingParent.setVisibility(View.GONE);
                }
            } else {
                CalendarLog.logDebugPrefixed("PullListView", "This branch does not need to be processed.");
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public final void showPreviousDate(int julianDay, boolean enabled) {
        if (mPreviousMoreButton != null) {
            mPreviousMoreButton.setText(getContext().getString(
                    R.string.load_previous_more_event, formatDateLabel(julianDay, getContext())));
        }
        // With enabled true only the label changes, and any loading state in progress stays on
        // screen.
        if (enabled) {
            return;
        }
        setPreLoading(false);
        setPreviousLoadingVisible(false);
    }

    public final void showNextDate(int julianDay) {
        if (mNextMoreButton != null) {
            mNextMoreButton.setText(getContext().getString(
                    R.string.load_next_more_event, formatDateLabel(julianDay, getContext())));
        }
        // A new next date always ends the footer's loading state and shows its button again.
        setNextLoadingVisible(false);
    }

    private static String formatDateLabel(int julianDay, Context context) {
        TimeZone timeZone = TimeZone.getTimeZone(CalendarUtils.getTimeZoneId(context, null));
        Calendar cal = Calendar.getInstance(timeZone);
        CalendarTime calendarTime = new CalendarTime(timeZone);
        calendarTime.setJulianDay(julianDay);
        // Only the year, month and day are set, so the time-of-day fields keep the values from
        // getInstance; the label shows the date with its year.
        cal.set(calendarTime.getYear(), calendarTime.getMonth(), calendarTime.getMonthDay());
        long nowTimestamp = cal.getTimeInMillis();
        return CalendarUtils.getDateRangeText(context, nowTimestamp, nowTimestamp,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    public final void updateOverScroll(int firstVisibleOffset) {
        // An offset of 0 or less shows the header and turns overscroll off. A positive offset
        // hides the header and allows overscroll.
        boolean isZeroQueryDate = firstVisibleOffset <= 0;
        if (mPreviousDivider != null) {
            mPreviousDivider.setVisibility(View.GONE);
        }
        if (mPreViousLoadingParent != null) {
            mPreViousLoadingParent.setVisibility(isZeroQueryDate ? View.VISIBLE : View.GONE);
        }
        setOverScrollMode(isZeroQueryDate ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
    }

    public View getNextDivider() {
        return mNextDivider;
    }

    public View getPreviousDivider() {
        return mPreviousDivider;
    }

    private void updateScrollBarState() {
        Handler handler = getHandler();
        if (handler != null) {
            // Any earlier hide is cancelled first, so at most one delayed hide is pending.
            handler.removeCallbacks(mHideScrollBarRunnable);
        }
        if (mScrollState == 0 || mScrollState == 4) {
            handler = getHandler();
            if (handler != null) {
                // The hide waits for the platform's scroll-bar fade duration; without a handler,
                // for example before attach, no hide is scheduled.
                long delay = ViewConfiguration.getScrollBarFadeDuration();
                handler.postDelayed(mHideScrollBarRunnable, delay);
            }
        } else {
            setScrollBarEnable(true);
        }
    }

    /**
     * Requires the scroll observer to be an AgendaPullListener. A pressed scroll bar view stays
     * visible even when disabling.
     */
    private void setScrollBarEnable(boolean enabled) {
        // With no scroll observer this method has no effect.
        if (mScrollObserver != null) {
            AgendaFragment fragment = ((AgendaPullListener) mScrollObserver).fragment;
            AgendaFragment.setListScrollBarEnabled(fragment, enabled);
            if (enabled) {
                // Enabling the bar also tells a SearchActivity host that the scroll bar appeared.
                Activity activity = AgendaFragment.getHostActivity(fragment);
                if (activity instanceof SearchActivity) {
                    ((SearchActivity) activity).onScrollBarShown();
                }
            }
            if (fragment.getScrollbarView() != null) {
                boolean pressed = fragment.getScrollbarView().isPressed();
                if (!enabled && !pressed) {
                    fragment.getScrollbarView().setVisibility(View.GONE);
                } else {
                    fragment.getScrollbarView().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setScrollObserver(ScrollObserver scrollObserver) {
        mScrollObserver = scrollObserver;
    }

    public OnPullListScrollListener getOnPullListScrollListener() {
        return mOnPullListScrollListener;
    }

    public void setOnPullListScrollListener(
            OnPullListScrollListener onPullListScrollListener) {
        mOnPullListScrollListener = onPullListScrollListener;
    }

    public void setPreLoading(boolean preLoading) {
        mPreLoading = preLoading;
    }

    public boolean getPreLoading() {
        return mPreLoading;
    }

    /**
     * Changes only the footer button's visibility, not its progress bar, text or click listener.
     */
    public void setMoreViewVisiblity(boolean visible) {
        if (mNextMoreButton != null) {
            mNextMoreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public PageLoader getPageLoader() {
        return mPageLoader;
    }

    public void setPageLoader(PageLoader pageLoader) {
        mPageLoader = pageLoader;
    }

    /**
     * PageLoader, ScrollObserver and OnPullListScrollListener declare no methods; this class casts
     * them to AgendaListAdapter, AgendaPullListener and SubHeaderListView.HeaderScrollListener
     * before use.
     */
    public interface PageLoader {
    }

    public interface ScrollObserver {
    }

    public interface OnPullListScrollListener {
    }

    /**
     * All three constructors set the same initial state and build an identical hide runnable.
     */
    public PullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPreLoading = false;
        mConsumeEvent = false;
        mScrollState = 0;
        mHideScrollBarRunnable = new Runnable() {
            @Override
            public final void run() {
                if (mScrollState == 0 || mScrollState == 4) {
                    hideScrollBar(PullListView.this);
                }
            }
        };
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreLoading = false;
        mConsumeEvent = false;
        mScrollState = 0;
        mHideScrollBarRunnable = new Runnable() {
            @Override
            public final void run() {
                if (mScrollState == 0 || mScrollState == 4) {
                    hideScrollBar(PullListView.this);
                }
            }
        };
    }
}
