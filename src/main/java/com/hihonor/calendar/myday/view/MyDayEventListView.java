/*
 * Hosts the My Day schedule as an expandable list of event groups and animates the opening and
 * closing of groups and the scroll to conflicting events. Event lists arrive through
 * updateEventView, which stages them in pendingEvents and posts a refresh message. The handler
 * then copies them into allEvents for the adapter, or defers while the adapter reports an
 * animation running. bindFragment must run first, because it creates the adapter and finds the
 * list that most other methods use. The two animator listeners report back through the
 * package-level static accessors to set the flags that block overlapping toggles.
 */
package com.hihonor.calendar.myday.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.android.calendar.CalendarUtils;
import com.android.calendar.DrawerState;
import com.hihonor.android.widget.ExpandableListView;
import com.hihonor.calendar.ActionDispatcher;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.adapter.MyDayScheduleAdapter;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


public class MyDayEventListView extends FrameLayout {
    private Context context;
    private Handler updateHandler;
    private long selectedTime;
    /**
     * Identifies the day being shown; when updateEventView receives a different key, it drops the
     * staged events of the previous day.
     */
    private volatile int dayKey;
    private int topOffset;
    /**
     * Current scroll amount, written through setScrollOffset and subtracted by
     * startConflictAnimation from the distance it scrolls.
     */
    private int scrollOffset;
    /**
     * allEvents is what the adapter was last given; pendingEvents is the newest list staged by
     * updateEventView, copied into allEvents on each refresh.
     */
    private CopyOnWriteArrayList allEvents = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList pendingEvents = new CopyOnWriteArrayList();
    private GroupState groupState;
    /**
     * ExpandAnimationListener sets these for the length of a collapse or expand animation; while
     * one is set, toggleGroup refuses a second toggle of the same kind.
     */
    private boolean isCollapsing = false;
    private boolean isExpanding = false;
    private MyDayScheduleAdapter adapter;
    /**
     * Set by the handler instead of refreshing while the adapter's animation runs, recording that
     * a refresh is owed; it is read through isNeedsUpdate.
     */
    private boolean needsUpdate;
    private MydayFragment fragment;
    private ExpandableListView listView;
    private int animatingGroup;

    private int listPadding;

    public MyDayEventListView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MyDayEventListView(Context context, AttributeSet attrs) {
        this(context, attrs, 1);
    }

    public MyDayEventListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bound to the looper of the constructing thread; message 0 is the only one handled, and
        // it triggers a refresh.
        this.updateHandler = new Handler() {
            @Override
            public final void handleMessage(Message message) {
                if (message.what == 0) {
                    MyDayEventListView view = MyDayEventListView.this;
                    // While the adapter reports an animation running, the refresh is not run;
                    // instead, needsUpdate records that one is owed.
                    if (MyDayEventListView.getAdapterOf(view) != null
                            && MyDayEventListView.getAdapterOf(view).isAnimRunning()) {
                        MyDayEventListView.setNeedsUpdate(view, true);
                    } else {
                        MyDayEventListView.updateAllEvents(view);
                    }
                }

            }
        };
        this.context = context;
        // topOffset and listPadding are the starting height that startConflictAnimation sums its
        // scroll distance from: the list's header row, 120dp of reminder cards under a 12dp gap.
        this.topOffset = this.getResources().getDimensionPixelOffset(R.dimen.dimen_120dp);

        this.listPadding = this.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
    }

    /**
     * For an expanded group, prepares the adapter and posts CollapseItemRunnable but leaves the
     * group open; ExpandAnimationListener closes it after the rows shrink. For a closed group,
     * opens it in the list at once and then posts ExpandItemRunnable. The reporter receives 2 for
     * a collapse and 1 for an expand before the in-flight check, so refused toggles are still
     * reported.
     */
    public static void toggleGroup(MyDayEventListView view, int groupPosition) {
        if (view.listView.isGroupExpanded(groupPosition)) {
            CalendarReporter.reportStatusGroup(2, groupPosition);
            if (view.isCollapsing) {
                CalendarLog.logInfo("MyDayEventListView", "The last collapse animation has not finished yet.....");
            } else {
                view.adapter.startInitOtherCard(groupPosition, view.listView);
                view.adapter.markGroupClosed(groupPosition);
                // Marks the child views as ready for the collapse; ExpandAnimationListener sets
                // this back to false when the animation ends.
                view.adapter.setChildViewsReady(true);
                view.adapter.setCachedFromGroup(groupPosition);
                view.listView.post(new CollapseItemRunnable(view, groupPosition));
            }
        } else {
            CalendarReporter.reportStatusGroup(1, groupPosition);
            if (view.isExpanding) {
                CalendarLog.logInfo("MyDayEventListView", "The last expand animation has not finished yet.....");
            } else {
                view.adapter.markGroupOpen(groupPosition);
                // The group is opened in the list immediately, and the posted runnable runs
                // afterwards on the UI thread rather than inside this call.
                view.listView.expandGroup(groupPosition);
                view.listView.post(new ExpandItemRunnable(view, groupPosition));
            }
        }
    }

    /**
     * Converts the child's packed position to its flat list position, then subtracts two and the
     * group index to get the adapter's insert position. For example, flat position 5 in group 1
     * gives 5 - 2 - 1 = 2. Without a list, the position is left unchanged, but a non-null task
     * still sets the highlighted uuid.
     */
    public static void selectTask(MyDayEventListView view, EntityTask task, int groupPosition, int childPosition) {
        ExpandableListView listView = view.listView;
        if (listView != null) {
            int flatListPosition = listView.getFlatListPosition(
                    ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
            view.adapter.setInsertPosition(flatListPosition - 2 - groupPosition);
        }
        if (task != null) {
            view.adapter.setHighlightUuid(task.getUuid());
        }
    }

    /**
     * Stages a new event list for a day and schedules a refresh. isNeedUpdate only decides whether
     * pendingEvents is replaced and what gets logged; the refresh message is sent either way.
     */
    public static void updateEventView(MyDayEventListView view, List list, int dayKey, long selectedTime) {
        if (view.dayKey != dayKey) {
            view.selectedTime = selectedTime;
            view.pendingEvents.clear();
        }

        view.dayKey = dayKey;
        // This is the same object as pendingEvents, not a copy, so the two sizes below cancel out
        // and emptyList is true exactly when list is null or empty.
        CopyOnWriteArrayList oldPendingEvents = view.pendingEvents;
        boolean emptyAdapter = view.adapter.isGroupListEmpty();
        boolean emptyList = false;
        int size = list == null ? 0 : list.size();
        if (view.pendingEvents.size() - oldPendingEvents.size() + size <= 0) {
            emptyList = true;
        }

        // Becomes 1 only when list is non-null, has the same size as the staged list and every
        // pair of elements matches. For example, two empty lists give 1, so an empty list then
        // needs an update only if the adapter still has groups.
        int eventsEqual = 0;
        if (list != null) {
            int size1 = oldPendingEvents.size();
            if (size1 == list.size()) {
                eventsEqual = 1;
                for (int idx = 0; idx < size1; idx++) {
                    if (!util.CalendarUtils.areFieldsEqual(oldPendingEvents.get(idx),
                            list.get(idx))) {
                        eventsEqual = 0;
                        break;
                    }
                }
            }
        }
        boolean isNeedUpdate = emptyList && !emptyAdapter || eventsEqual == 0;

        if (isNeedUpdate) {
            oldPendingEvents.clear();
            // If the first element is null, pendingEvents is left empty.
            if (size != 0 && list.get(0) != null) {
                oldPendingEvents.addAll(list);
            }
        }

        CalendarTime calendarTime = new CalendarTime();
        calendarTime.setTimeInMillis(selectedTime);
        // Builds a date text used only for logging, joined with backslashes, with the month
        // shifted by one before printing.
        String dateText = calendarTime.getYear() + "\\" + (calendarTime.getMonth() + 1) + "\\" + calendarTime.getMonthDay();
        CalendarLog.logInfoDetail("MyDayEventListView", "updateEventView  selectedTime: " + dateText + ", isNeedUpdate:" + isNeedUpdate);
        // Removing any queued message first merges rapid calls into a single refresh that uses the
        // newest staged list.
        if (view.updateHandler.hasMessages(0)) {
            view.updateHandler.removeMessages(0);
        }

        view.updateHandler.sendEmptyMessage(0);
    }

    /**
     * Package-level accessors that the animation listeners and callbacks in this package use to
     * read and write this view's private state.
     */
    static MyDayScheduleAdapter getAdapterOf(MyDayEventListView view) {
        return view.adapter;
    }

    static Context contextOf(MyDayEventListView view) {
        return view.context;
    }

    static int getAnimatingGroup(MyDayEventListView view) {
        return view.animatingGroup;
    }

    static ExpandableListView getListView(MyDayEventListView view) {
        return view.listView;
    }

    static MydayFragment getFragment(MyDayEventListView view) {
        return view.fragment;
    }

    static boolean isNeedsUpdate(MyDayEventListView view) {
        return view.needsUpdate;
    }

    static GroupState getGroupState(MyDayEventListView view) {
        return view.groupState;
    }

    static void setAnimatingGroup(MyDayEventListView view, int animatingGroup) {
        view.animatingGroup = animatingGroup;
    }

    static void setCollapsing(MyDayEventListView view, boolean isCollapsing) {
        view.isCollapsing = isCollapsing;
    }

    static void setExpanding(MyDayEventListView view, boolean isExpanding) {
        view.isExpanding = isExpanding;
    }

    static void setNeedsUpdate(MyDayEventListView view, boolean needsUpdate) {
        view.needsUpdate = needsUpdate;
    }

    static void setGroupState(MyDayEventListView view, GroupState groupState) {
        view.groupState = groupState;
    }

    static void setScrollOffset(MyDayEventListView view, int scrollOffset) {
        view.scrollOffset = scrollOffset;
    }

    /**
     * Copies the staged events into allEvents, makes the list visible and hands the items to the
     * adapter. The adapter also receives the day key, the selected time and today's Julian day in
     * the calendar's time zone.
     */
    static void updateAllEvents(MyDayEventListView view) {
        view.allEvents.clear();
        // The list is made visible again on every refresh, whether or not there are any events.
        view.listView.setVisibility(VISIBLE);
        if (!view.pendingEvents.isEmpty()) {
            view.allEvents.addAll(view.pendingEvents);
        }

        CalendarLog.logInfoDetail("MyDayEventListView", "updateAllEvents mAllEvents size= " + view.allEvents.size());
        CalendarTime calendarTime = new CalendarTime(CalendarUtils.getTimeZoneId(view.context, null));
        long now = System.currentTimeMillis();
        // Today's Julian day is derived from the current time and the zone's GMT offset, and
        // passed alongside dayKey so the adapter has both the shown day and today.
        int today = CalendarTime.toJulianDay(now, calendarTime.getGmtOffset());
        view.adapter.setToday(view.dayKey, view.selectedTime, today);
        view.adapter.clearInitialLoad();
        view.adapter.setItems(view.allEvents);
        // Skips requesting a new layout while a layout pass is already running.
        if (!view.isInLayout()) {
            view.requestLayout();
        }

    }

    @Override
    public final boolean canScrollVertically(int direction) {
        return this.listView.canScrollVertically(direction);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter is null until bindFragment runs.
        if (this.adapter != null) {
            this.adapter.resetState();
        }

    }

    public final void destroy() {
        this.adapter.closeAllSwipeItems();
    }

    /**
     * Creates the adapter with the fragment's activity and wires up the list view found in this
     * layout. The list gets the adapter, a transparent background, no default group indicator
     * (startAnimationRotation turns the group view's own arrow instead), a group click listener
     * and a scroll listener. This must come before any call that uses adapter or listView.
     */
    public final void bindFragment(MydayFragment fragment) {
        this.fragment = fragment;
        Activity activity = this.fragment.getActivity();
        ExpandAllCallback expandAllCallback = new ExpandAllCallback(this);
        DrawerState drawerState = new DrawerState(this, 5);
        this.adapter = new MyDayScheduleAdapter(this.context, activity, expandAllCallback, drawerState);
        this.adapter.setOnRescheduleClickListener(new ActionDispatcher(this, 2));
        this.adapter.setAnimStatusChangeListener(new EventListCallback(this));
        this.listView = (ExpandableListView) this.findViewById(R.id.myday_schedule_view_list);
        if (this.listView != null) {
            this.listView.setAdapter(this.adapter);
            this.listView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            this.listView.setGroupIndicator(null);
            this.listView.setOnGroupClickListener(new GroupClickBlocker(this));
        }

        // The layout must contain myday_schedule_view_list, because the scroll listener is set on
        // it without a check.
        final ItemHeightScrollListener scrollListener = new ItemHeightScrollListener(this);
        this.listView.setOnScrollListener(scrollListener);
    }

    /**
     * Turns the group's arrow 180 degrees in 200 ms. It then resets the rotation to 0 and swaps in
     * the up or down drawable, so the arrow ends in its new direction with no rotation left on the
     * view. If the adapter has no view for the group, it only logs an error.
     */
    public final void startAnimationRotation(final int groupPosition, boolean expanding) {
        HashMap groupViews = this.adapter.getGroupViews();
        if (groupViews != null && groupViews.get(groupPosition) != null) {
            CalendarLog.logInfo("MyDayEventListView", "startAnimationRotation......");
            HwImageView indicator = (HwImageView) ((View) groupViews.get(groupPosition)).findViewById(R.id.timeline_group_iv);

            ObjectAnimator rotation = ObjectAnimator.ofFloat(indicator, "rotation", new float[]{0.0F, 180.0F});
            rotation.setInterpolator(AnimationUtils.loadInterpolator(this.context, 34078893));
            rotation.setDuration(200L);

            rotation.start();
            // Added after start, this listener still receives the end callback, because that fires
            // on a later frame.
            rotation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (expanding) {
                        indicator.setRotation(0.0F);
                        indicator.setImageResource(R.drawable.myday_schedule_view_list_up);
                    } else {
                        indicator.setRotation(0.0F);
                        indicator.setImageResource(R.drawable.myday_schedule_view_list_down);
                    }

                    // Clears the adapter's expanded mark for the group once the arrow has settled.
                    MyDayEventListView.getAdapterOf(MyDayEventListView.this).clearGroupExpanded(groupPosition);
                }
            });
        } else {
            CalendarLog.logError("MyDayEventListView", "startAnimationRotation error......");
        }

    }

    /**
     * Runs one 400 ms animator over the group's child rows: ExpandUpdateListener applies each
     * frame, and ExpandAnimationListener handles the start and end. Both share the adapter's child
     * view map, so the group must already have child views there. Otherwise only an error is
     * logged, and no expanding or collapsing flag is set.
     */
    public final void startAnimationScaleAndAlpha(final int groupPosition, final boolean expanding) {
        final HashMap childViewsByGroup = this.adapter.getChildViews();
        if (childViewsByGroup.get(groupPosition) != null && ((List) childViewsByGroup.get(groupPosition)).size() != 0) {
            CalendarLog.logInfo("MyDayEventListView", "startAnimationScaleAndAlpha......");
            float[] values;
            if (expanding) {
                values = new float[]{0.0F, 1.0F};
            } else {
                values = new float[]{1.0F, 0.0F};
            }

            ValueAnimator animator = ObjectAnimator.ofFloat(values);
            animator.setInterpolator(AnimationUtils.loadInterpolator(this.context, 34078893));

            animator.addUpdateListener(new ExpandUpdateListener(groupPosition, this, childViewsByGroup, expanding));
            animator.addListener(new ExpandAnimationListener(groupPosition, this, childViewsByGroup, expanding));
            animator.setDuration(400L);
            animator.start();
        } else {
            CalendarLog.logError("MyDayEventListView", "startAnimationScaleAndAlpha is error!");
        }
    }

    /**
     * Scrolls the list so the first conflicting event comes into view, then starts the adapter's
     * highlight of all the conflicting events. conflictEvents must be non-empty. Its first element
     * is looked up by id in allEvents, and that index is the number of child rows counted in group
     * order. If no event in allEvents has that id, nothing happens.
     */
    public final void startConflictAnimation(final ArrayList<Event> conflictEvents) {
        CalendarLog.logInfoDetail("MyDayEventListView", "startConflictAnimation");
        Event conflictEvent = conflictEvents.get(0);

        int eventIndex;
        for (eventIndex = 0; eventIndex < this.allEvents.size(); ++eventIndex) {
            Object candidate = this.allEvents.get(eventIndex);
            if (candidate instanceof Event) {
                long conflictId = ((Event) candidate).getId();
                if (conflictId == conflictEvent.getId()) {
                    ExpandableListView listView = this.listView;
                    int overflowItemCount = 0;
                    int groupCount = this.adapter.getGroupCount();

                    // Expand every group that holds one of the conflicting events.
                    for (int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
                        // Matching uses contains, so Event equality decides which groups are
                        // opened.
                        for (Object item : (ArrayList) this.adapter.getGroup(groupIndex).second) {
                            if (item instanceof Event && conflictEvents.contains((Event) item)) {
                                this.listView.expandGroup(groupIndex);

                                CalendarReporter.reportStatusGroup(1, groupIndex);
                                break;
                            }
                        }
                    }

                    // Sum the heights of the rows above the first conflicting event.
                    int conflictHeight = this.listPadding + this.topOffset;
                    int itemLength = 0;

                    measureLoop:
                    for (int groupPosition = 0; groupPosition < groupCount; ++groupPosition) {
                        int groupHeight;
                        // The header height comes from the adapter's cache when present; otherwise
                        // the group view is built and measured unconstrained.
                        if (this.adapter.itemIndexes.containsKey(groupPosition)) {
                            groupHeight = this.adapter.itemIndexes.get(groupPosition).intValue();
                        } else {
                            View groupView = this.adapter.getGroupView(groupPosition, false, null, null);
                            groupView.measure(0, 0);
                            groupHeight = groupView.getMeasuredHeight();
                        }

                        conflictHeight += groupHeight;

                        int count = this.adapter.getChildrenCount(groupPosition);
                        // Collapsed groups add only their child count to itemLength, not their
                        // heights, because their rows take no space in the list.
                        if (this.listView.isGroupExpanded(groupPosition)) {
                            for (int childPosition = 0; childPosition < count; ++childPosition) {
                                // Stops at the child whose index reaches eventIndex; the header of
                                // that group has already been counted. For example, padding 30,
                                // offset 300, one 60 px header and two 100 px children before
                                // eventIndex 2 give 590; with scrollOffset 200, the list scrolls
                                // 390 px.
                                if (itemLength >= eventIndex) {
                                    overflowItemCount = this.scrollOffset;
                                    break measureLoop;
                                }

                                int childHeight = 0;
                                // Child heights cached in itemPositions for this item are used
                                // when present; otherwise the row is built and measured.
                                if (!this.adapter.itemPositions.containsKey(this.adapter.getChild(groupPosition, childPosition))) {
                                    View childView = this.adapter.buildChildView(groupPosition, childPosition,
                                            false, null, true);
                                    childView.measure(0, 0);
                                    childHeight = childView.getMeasuredHeight();
                                } else {
                                    childHeight = this.adapter.itemPositions.get(this.adapter.getChild(groupPosition, childPosition)).intValue();
                                }

                                conflictHeight += childHeight;
                                ++itemLength;
                            }
                        } else {
                            itemLength += count;
                        }
                    }

                    // Subtracting the current scroll turns the absolute offset into the distance
                    // still left to scroll.
                    overflowItemCount = this.scrollOffset;

                    conflictHeight = conflictHeight - overflowItemCount;
                    listView.smoothScrollBy(conflictHeight, 650);
                    // The highlight starts after 650 ms, the same as the scroll duration, so it
                    // begins once the scroll has ended.
                    BackgroundTaskUtils.postMainDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            MyDayEventListView.getAdapterOf(MyDayEventListView.this).startHighlightConflictAnimation(conflictEvents);
                        }
                    }, 650L);
                    // Only the first matching event is handled.
                    break;
                }
            }
        }

    }

    /**
     * Ends the conflict highlight started by startConflictAnimation, if the adapter exists.
     */
    public final void resetAdapter() {
        if (this.adapter != null) {
            this.adapter.endHighlightAnim();
        }

    }

    /**
     * A pair of start and end values, both 0 by default, stored in groupState and read or set
     * through getGroupState and setGroupState.
     */
    class GroupState {
        int start = 0;
        int end = 0;

        GroupState(int ignored) {
            this();
        }

        private GroupState() {
        }

    }

}
