/*
 * Shows one day's events, tasks and alarms in an expandable timeline, grouped by the period in
 * which each item starts. setItems may first add a pending task to the caller's list. It then
 * splits the items into all-day, morning (before 12), afternoon (before 19) and night groups,
 * notifies the list, and records where the first item of each period starts. getGroupView and
 * buildChildView then inflate each row and set up its timeline line, time label, holder and swipe
 * options, caching child views per group until the next notifyDataSetChanged. Static helpers that
 * take an adapter read or change its private fields, for deletes, importance changes and task
 * rescheduling. Holder callbacks and the clicked id and type fields keep animation and click state
 * across rebuilt rows.
 */
package com.hihonor.calendar.myday.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.calendar.CalendarUtils;
import com.android.calendar.DataController;
import com.android.calendar.DrawerState;
import com.android.calendar.util.EduCalendarUtils;
import com.hihonor.android.text.format.HwDateUtilsEx;
import com.hihonor.android.widget.ExpandableListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportanceUpdateTask;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.myday.animation.ItemDeleteAnimHelper;
import com.hihonor.calendar.myday.model.DayViewSpec;
import com.hihonor.calendar.myday.scheduleItem.holder.AlarmItemHolder;
import com.hihonor.calendar.myday.scheduleItem.holder.MyDayEventHolder;
import com.hihonor.calendar.myday.scheduleItem.holder.ScheduleItemHolder;
import com.hihonor.calendar.myday.scheduleItem.holder.TaskItemHolder;
import com.hihonor.calendar.myday.view.MyDayEventListView;
import com.hihonor.calendar.myday.view.MyDayTimelineView;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarHelper;
import com.hihonor.calendar.task.common.util.DeleteTaskDialogManager;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;
import com.hihonor.uikit.hnswipelayout.widget.SwipeAdapterInterface;
import com.hihonor.uikit.hnswipelayout.widget.SwipeItemMangerImpl;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import app.dispatch.DispatchRunnable;
import app.alert.schedule.TaskNotificationManager;
import app.calendar.util.CalendarUtils2;
import reminder2.TaskRepository;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements SwipeAdapterInterface so swipeManager can ask for the swipe layout id and trigger
 * notifyDatasetChanged. Implements OnDismissListener so that dismissing the event delete dialog
 * closes every swiped-open row.
 */
public final class MyDayScheduleAdapter extends BaseExpandableListAdapter
        implements SwipeAdapterInterface, DialogInterface.OnDismissListener {
    /**
     * Task to add to sourceList on the next setItems call. resetState clears it, and when it is
     * null setItems does no insertion at all.
     */
    private EntityTask pendingTask;
    /**
     * Index in sourceList where the pending task goes. -1, as set by resetState, means no
     * position, and setItems then drops the insertion.
     */
    private int insertPosition;
    /**
     * Outcome of the insertion decision in setItems. When true, setItems also looks for a group
     * whose only item is the pending task.
     */
    private boolean insertFlag;
    /**
     * Held by reference to the list given to setItems, so adding the pending task changes the
     * caller's list as well.
     */
    private List<Object> sourceList;
    /**
     * Pairs of period key and items, always ordered allday, morning, afternoon, night. A period
     * with no items gets no entry, so a group position does not map to a fixed period.
     */
    private ArrayList<Pair<String, ArrayList<Object>>> groupList;
    /**
     * Stays true until the first setItems or clearInitialLoad. Until then the empty-state view is
     * left as inflated rather than made visible.
     */
    private boolean initialLoad = true;
    /**
     * lastImportance and importanceValue are set through the static helpers. updateEventImportance
     * writes importanceValue, and treats a change from 1 to 2 as a special case.
     */
    private int lastImportance;
    private int importanceValue;
    /**
     * ignoreUpdating, importantUpdating and eventImportantUpdating are raised by the mark helpers.
     * toggleEventIgnore, refreshTaskItem and updateEventImportance lower them once their update
     * has been queued.
     */
    private boolean ignoreUpdating;
    private boolean importantUpdating;
    private boolean eventImportantUpdating;
    /**
     * Swipe layout of a highlighted fake task. playTaskAppearAnim calls open(false) on it before
     * starting its own animation.
     */
    private HnSwipeLayout openSwipeLayout;
    private final Resources resources;
    /**
     * Measured height of a group newly shown during insertion. animateGroupOpen grows the group
     * view from 0 to this height.
     */
    private int groupHeight;
    /**
     * Measured height of the highlighted task row. playTaskAppearAnim grows the row from 0 to this
     * height and slides it in from minus this height.
     */
    private int childHeight;
    /**
     * Uuid of the task to animate in or out. buildChildView and setItems compare task uuids with
     * it.
     */
    private String highlightUuid = "Temporary placeholder";
    /**
     * Tracks open swipe rows by itemPosition (group * 100 + child), so at most one row stays open
     * through closeAllItems and openItem.
     */
    private final SwipeItemMangerImpl<HnSwipeLayout> swipeManager =
            new SwipeItemMangerImpl<>(this);
    /**
     * Shows the event delete confirmation. Dismissing it calls onDismiss here.
     */
    private final DataController eventDialog;
    /**
     * Cached child views are reused only for groups at or after this position.
     * notifyDataSetChanged sets it to -1, which lets every group reuse its cache.
     */
    private int cachedFromGroup = -1;
    /**
     * Set only by getGroupCount. While true, there is a single placeholder group and no children.
     */
    private boolean isEmptyGroup;
    private View emptyContentView;
    /**
     * Group titles recorded by recordGroupTitles before a reload. While pendingGroupAnim is set, a
     * group whose title is not in this list is treated as new and animated open.
     */
    private ArrayList openGroupTitles = new ArrayList();
    /**
     * Set during a task insertion. While it is true, closeAllSwipeItems does nothing. resetState
     * clears it.
     */
    private boolean pendingGroupAnim = false;
    /**
     * titlePaint measures each group label. When the width is at most minTitleWidth the period
     * icon is shown, otherwise the label view is widened and the icon hidden.
     */
    private final Paint titlePaint = new Paint();
    private int groupTitleWidth;
    /**
     * todayKey and todayBucket decide whether rows are drawn as today's, because buildChildView
     * only checks that they are equal. todayMillis is the current time used to tint the period
     * icons.
     */
    private int todayKey;
    private long todayMillis;
    private int todayBucket;
    /**
     * Latest holder built for each event. buildChildView overwrites the entry on every rebuild,
     * and startHighlightConflictAnimation looks holders up here.
     */
    private final HashMap<Event, MyDayEventHolder> holderByEvent = new HashMap<>();

    private boolean isHighlighting;

    /**
     * Holders picked by the last startHighlightConflictAnimation call, so that endHighlightAnim
     * can reverse the same cards.
     */
    private ArrayList<MyDayEventHolder> highlightItems;
    /**
     * Created lazily by whichever path needs it first. endItemAnim assumes one of those paths has
     * already run.
     */
    private ItemDeleteAnimHelper animManager;
    /**
     * Title of the group whose only item is the pending task. getGroupView posts a separate
     * runnable for that group during insertion.
     */
    private String highlightGroupTitle = "Temporary placeholder";
    /**
     * Filled by applyPickedTime and read by updateTimeToModel, so the picked time must be applied
     * before the task is updated.
     */
    private final CalendarHelper taskDateUtil;
    private boolean isRtl;
    private Context context;
    /**
     * Mirrors taskDateUtil's millis so updateTimeToModel can take the Julian day of the picked
     * date.
     */
    private final CalendarTime dateCalendar = new CalendarTime();
    private final Activity activity;
    private RescheduleListener rescheduleListener;
    private float bodyTextSize;
    /**
     * Group label strings, chosen by period key in getGroupView.
     */
    private String alldayLabel;
    private String morningLabel;
    private String afternoonLabel;
    private String nightLabel;
    /**
     * One interpolator shared by the group-open and task-appear animations.
     */
    private Interpolator interpolator;
    private DrawerState viewHost;
    private MyDayScheduleAdapter.AnimStatusListener animStatusListener;
    /**
     * Must be true for buildChildView to return cached child views.
     */
    private boolean childViewsReady = false;
    private DataRefreshListener dataRefreshListener;
    /**
     * Group position to the list of child views built for it, in child order. startInitOtherCard
     * and playItemRemoveAnim use it to find neighbouring rows.
     */
    private final HashMap childViews = new HashMap();
    /**
     * Group position to the last group view inflated for it. playItemRemoveAnim collapses the
     * group view from here when its only child is deleted.
     */
    private final HashMap groupViews = new HashMap();
    /**
     * Expansion state per group position. Entries are created on demand by getGroupState.
     */
    private final SparseArray<MyDayScheduleAdapter.GroupState> groupStates = new SparseArray<>();
    private DeleteTaskDialogManager taskDialog;
    /**
     * Static, so every adapter instance shares one list. setItems fills it, and index 0, 1 and 2
     * hold the first start time of the morning, afternoon and night items.
     */
    private static ArrayList boundaryTimes = new ArrayList();
    /**
     * Swipe position opened for a highlighted task. For a fake task it becomes that task's
     * fakePos; resetOpenItemPosition sets -1.
     */
    private int openItemPosition = 0;
    /**
     * Each new holder receives these clicked ids and types, and the callbacks below update them,
     * so the state survives a row being rebuilt.
     */
    private long clickedEventId = -1;
    private int clickedEventType = 0;
    private long clickedTaskId = -1;
    private int clickedTaskType = 0;
    /**
     * Maximum label width, in pixels, that still leaves room for the period icon.
     */
    private int minTitleWidth;
    /**
     * Flags for running item exit animations, one for events and one for tasks, shared with
     * holders through the callbacks below.
     */
    private boolean isAnimating = false;
    private boolean isTaskAnimating = false;
    public static final int DEFAULT_VALUE = 0;
    public final HashMap<Object, Integer> itemPositions = new HashMap<>();

    public final HashMap<Object, Integer> itemIndexes = new HashMap<>();

    /**
     * Handed to every MyDayEventHolder, letting holders read and set the adapter's event animation
     * flag, clicked event id and clicked type. onOutAnimPosition stores its argument in
     * clickedEventType.
     */
    private EventAnimCallback eventAnimCallback = new EventAnimCallback() {
        @Override
        public final boolean isOutAnimating() {
            return isAnimating;
        }

        @Override
        public final void onOutAnimPosition(int position) {
            clickedEventType = position;
        }

        @Override
        public final void setOutAnimRunning(boolean isRunning) {
            isAnimating = isRunning;
        }

        @Override
        public void setClickId(long id) {
            clickedEventId = id;
        }
    };

    /**
     * Task counterpart of eventAnimCallback, backed by isTaskAnimating, clickedTaskId and
     * clickedTaskType.
     */
    private TaskAnimCallback taskAnimCallback = new TaskAnimCallback() {
        @Override
        public final boolean isOutAnimating() {
            return isTaskAnimating;
        }

        @Override
        public final void onOutAnimPosition(int position) {
            clickedTaskType = position;
        }

        @Override
        public final void setOutAnimRunning(boolean isRunning) {
            isTaskAnimating = isRunning;
        }

        @Override
        public void setClickId(long id) {
            clickedTaskId = id;
        }
    };

    @Override
    public final int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    /**
     * Called at the end of every setItems, after the list has been notified.
     */
    public interface DataRefreshListener {
        void onDataRefreshed();
    }

    /**
     * A child counts as expanded only when both flags are true. markGroupOpen and markGroupClosed
     * each set one of the two combinations used.
     */
    private static final class GroupState {
        boolean isExpanded = false;
        boolean isAnimDone = false;

        private GroupState() {
        }
    }

    public void setAnimStatusChangeListener(MyDayScheduleAdapter.AnimStatusListener listener) {
        this.animStatusListener = listener;
    }

    public void setOnRescheduleClickListener(RescheduleListener rescheduleListener) {
        this.rescheduleListener = rescheduleListener;
    }

    /**
     * Walks sourceList in order and adds a selection animation for each event in conflictEvents
     * that has a holder, then starts all of them together in one AnimatorSet. Events whose rows
     * were never built have no holder and are skipped. Each call replaces highlightItems.
     */
    public final void startHighlightConflictAnimation(final ArrayList<Event> conflictEvents) {
        CalendarLog.logInfoDetail("o", "startHighlightConflictAnimation");
        AnimatorSet animatorSet = new AnimatorSet();
        isHighlighting = true;
        highlightItems = new ArrayList<>();
        for (Object item : sourceList) {
            if (item instanceof Event && conflictEvents.contains((Event) item)) {
                MyDayEventHolder holder = holderByEvent.get(item);
                if (holder != null) {
                    highlightItems.add(holder);
                    holder.animateCardSelection(animatorSet, true);
                }
            }
        }
        animatorSet.start();
    }

    /**
     * Builds child views ahead of time, starting in groupPosition after the children already
     * cached and continuing into later groups. It stops after building as many views as
     * groupPosition has children. For example, if group 1 has 3 children with 1 cached and group 2
     * has 4, it builds (1,1), (1,2) and (2,0). Each built view is appended to childViews by
     * buildChildView.
     */
    public final void startInitOtherCard(int groupPosition, ExpandableListView listView) {
        CalendarLog.logInfo("o", "startInitOtherCard......");
        int childCount = getChildrenCount(groupPosition);
        int groupCount = getGroupCount();
        int currentChildCount = 0;
        if (childViews.containsKey(Integer.valueOf(groupPosition))
                && childViews.get(Integer.valueOf(groupPosition)) != null) {
            currentChildCount = ((List) childViews.get(Integer.valueOf(groupPosition))).size();
        }
        for (int i = groupPosition; i < groupCount; i++) {
            int count = getChildrenCount(i);
            int startPos = i == groupPosition ? currentChildCount : 0;
            for (int j = startPos; j < count; j++) {
                int currentType  = j;
                // isLastChild is true for the last index of the group being walked, which gives
                // that row its larger bottom margin.
                buildChildView(i, j, currentType == count - 1, listView, false);
                childCount--;
                if (childCount == 0) {
                    return;
                }
            }
        }
    }

    /**
     * Plays the deselect animation on the holders chosen by the last highlight call. It does
     * nothing unless a highlight is active.
     */
    public final void endHighlightAnim() {
        if (isHighlighting) {
            AnimatorSet animatorSet = new AnimatorSet();
            for (MyDayEventHolder holder : highlightItems) {
                holder.animateCardSelection(animatorSet, false);
                isHighlighting = false;
            }

            animatorSet.start();
        }
    }

    public final void clearGroupExpanded(int groupPosition) {
        getGroupState(groupPosition).isExpanded = false;
    }

    /**
     * Lets a holder share its exit-animation state and the clicked item's id and position with the
     * adapter.
     */
    public interface ItemAnimCallback {
        boolean isOutAnimating();

        void onOutAnimPosition(int position);

        void setOutAnimRunning(boolean isRunning);

        void setClickId(long id);
    }

    public interface EventAnimCallback extends ItemAnimCallback {
        @Override
        void setClickId(long id);
    }

    public interface TaskAnimCallback extends ItemAnimCallback {
        @Override
        void setClickId(long id);
    }


    /**
     * The context is cast to Activity for the DataController, so it must be one. Labels, the
     * interpolator, text sizes and the title paint are all read once here.
     */
    public MyDayScheduleAdapter(
            Context context,
            Activity activity,
            DataRefreshListener listener,
            DrawerState viewHost) {
        this.context = context;
        resources = context.getResources();
        this.activity = activity;
        dataRefreshListener = listener;
        isRtl = CalendarHelper2.isRtlLanguage();
        alldayLabel = context.getString(R.string.time_line_allday);
        context.getString(R.string.time_line_before_dawn);
        morningLabel = context.getString(R.string.time_line_morning);
        context.getString(R.string.time_line_noon);
        afternoonLabel = context.getString(R.string.time_line_afternoon);
        nightLabel = context.getString(R.string.time_line_night);
        taskDateUtil = new CalendarHelper();
        String[] noonTips = context.getResources().getStringArray(R.array.timeline_noon_tips);
        String randomNoonTip =
                noonTips[new SecureRandom().nextInt(noonTips.length)];
        eventDialog = new DataController(context, (Activity) context, false);
        // Dismissing the event dialog calls onDismiss, which closes open swipe rows.
        eventDialog.setOnDismissListener(this);
        this.viewHost = viewHost;

        // Loaded once here and reused by animateGroupOpen and the task-appear animation.
        interpolator = AnimationUtils.loadInterpolator(context, 34078893);
        this.resources.getDimension(R.dimen.textSizeBody2_dp);
        // Text size used for every child's time label in buildChildView.
        this.bodyTextSize = this.resources.getDimension(R.dimen.textSizeBody3_dp);
        this.resources.getDimensionPixelSize(R.dimen.dimen_40dp);
        this.resources.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small);
        this.resources.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle);
        this.minTitleWidth = this.resources.getDimensionPixelSize(R.dimen.dimen_40dp);
        titlePaint.setAntiAlias(true);
        // Sized from the activity's body text dimension, so measureText in getGroupView uses that
        // text size.
        titlePaint.setTextSize(
                activity.getResources().getDimensionPixelOffset(R.dimen.magic_text_size_body2));
    }

    /**
     * The static setters and getters that follow let code outside the instance change or read one
     * adapter's private fields.
     */
    static void setClickedEventType(MyDayScheduleAdapter adapter, int type) {
        adapter.clickedEventType = type;
    }

    static void setPendingTask(MyDayScheduleAdapter adapter, EntityTask task) {
        adapter.pendingTask = task;
    }

    static void setEventAnimRunning(MyDayScheduleAdapter adapter, boolean isRunning) {
        adapter.isAnimating = isRunning;
    }

    /**
     * -1 names no item, so the next load opens no swipe row.
     */
    static void resetOpenItemPosition(MyDayScheduleAdapter adapter) {
        adapter.openItemPosition = -1;
    }

    static void markPendingGroupAnim(MyDayScheduleAdapter adapter) {
        adapter.pendingGroupAnim = true;
    }

    static void setTaskAnimRunning(MyDayScheduleAdapter adapter, boolean isRunning) {
        adapter.isTaskAnimating = isRunning;
    }

    static void setImportanceValue(MyDayScheduleAdapter adapter, int importance) {
        adapter.importanceValue = importance;
    }

    static void setClickedTaskId(MyDayScheduleAdapter adapter, long id) {
        adapter.clickedTaskId = id;
    }

    static void setClickedTaskType(MyDayScheduleAdapter adapter, int type) {
        adapter.clickedTaskType = type;
    }

    /**
     * Registers a ScheduleAnimationCallback for this row as the confirm listener, then asks the
     * DataController to delete the event by its start, end and id. The delete report is sent as
     * soon as the dialog is requested.
     */
    static void showDeleteEventDialog(int groupPosition, int childPosition, View itemView, View swipeView,
            Event event, MyDayScheduleAdapter adapter) {
        ScheduleAnimationCallback confirmCallback = new ScheduleAnimationCallback(groupPosition, childPosition,
                itemView, swipeView, event, adapter);
        adapter.eventDialog.setEventDeleteConfirmListener(confirmCallback);
        long startMillis = event.getStartMillis();
        long endMillis = event.getEndMillis();
        long id = event.getId();
        adapter.eventDialog.delete(startMillis, endMillis, id, -1);
        CalendarReporter.reportEventDelete();
    }

    /**
     * A null task does nothing. Each call replaces taskDialog with a new DeleteTaskDialogManager
     * built on the adapter's context cast to Activity.
     */
    static void showDeleteTaskDialog(MyDayScheduleAdapter adapter, View itemView, HnSwipeLayout swipeLayout,
            EntityTask task, int groupPosition, int childPosition) {
        if (task != null) {
            adapter.taskDialog = new DeleteTaskDialogManager((Activity) adapter.context,
                    new DeleteTaskDialogListener(adapter, itemView, swipeLayout, task, groupPosition, childPosition),
                    new SwipeCloseDialogListener(adapter, swipeLayout));
            adapter.taskDialog.show();
        }
    }

    /**
     * Runs the exit animation for a deleted row and first hands the first or last row's margin to
     * its neighbour. needDiffTime compares the start minute with the next child. For the last
     * child isStartDiff finds no next child and returns true. When the item was its group's only
     * child, the cached group view collapses as well.
     */
    static void playItemRemoveAnim(MyDayScheduleAdapter adapter, View itemView, View swipeView, Object item,
            int groupPosition, int childPosition,
            ItemDeleteAnimHelper.OutAnimStatusListener listener) {
        ItemDeleteAnimHelper animHelper = adapter.animManager;
        Context context = adapter.context;
        if (animHelper == null) {
            adapter.animManager = new ItemDeleteAnimHelper(context);
        }
        adapter.animManager.setItemOutAnimStatusChangeListener(listener);
        int nextPos = childPosition + 1;
        boolean needDiffTime = adapter.isStartDiff(groupPosition, nextPos, item);
        boolean isOnlyChild = false;
        boolean isFirst = childPosition == 0;
        boolean isLast = childPosition == adapter.getChildrenCount(groupPosition) - 1;
        if (isFirst || isLast) {
            List groupChildren = (List) adapter.childViews.get(groupPosition);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) swipeView.getLayoutParams();
            // Only done when the next row is cached. It takes the top margin, the time-label
            // offset and the circle offset of the deleted first row.
            if (groupChildren != null && isFirst && nextPos < groupChildren.size()) {
                // the next item becomes the first one of the group and takes over its top offset
                View nextView = (View) groupChildren.get(nextPos);
                TextView nextTimeView = nextView.findViewById(R.id.timeline_child_time);
                MyDayTimelineView nextLineView = (MyDayTimelineView) nextView.findViewById(R.id.timeline_child_line);
                HnSwipeLayout nextSwipeLayout = (HnSwipeLayout) nextView.findViewById(R.id.swipe_layout);
                LinearLayout.LayoutParams nextParams = (LinearLayout.LayoutParams) nextSwipeLayout.getLayoutParams();
                int topMargin = params.topMargin;
                nextParams.topMargin = topMargin;
                nextTimeView.setTranslationY(topMargin);
                nextLineView.setCircleTranslationY(topMargin);
                nextSwipeLayout.setLayoutParams(nextParams);
                TextView titleView = View.inflate(context, R.layout.layout_my_day_list_item_event, null)
                        .findViewById(R.id.title_my_day_list_item_event);
                // Measuring with 0 specs is UNSPECIFIED. For example, a 60 px title and a 40 px
                // time give offset 10, and 16dp plus 10 px is added to the time label's Y shift.
                titleView.measure(0, 0);
                nextTimeView.measure(0, 0);
                int offset = (titleView.getMeasuredHeight() - nextTimeView.getMeasuredHeight()) / 2;
                int translation = context.getResources().getDimensionPixelSize(R.dimen.dimen_16dp) + offset;
                nextTimeView.setTranslationY(nextTimeView.getTranslationY() + translation);
            } else if (groupChildren != null && isLast) {
                // The previous row takes the larger bottom margin that closes the group. Nothing
                // is done when the deleted row is also the first.
                int prevPos = childPosition - 1;
                if (prevPos >= 0) {
                    HnSwipeLayout prevSwipeLayout = (HnSwipeLayout) ((View) groupChildren.get(prevPos))
                            .findViewById(R.id.swipe_layout);
                    LinearLayout.LayoutParams prevParams = (LinearLayout.LayoutParams) prevSwipeLayout.getLayoutParams();
                    prevParams.bottomMargin = params.bottomMargin;
                    prevSwipeLayout.setLayoutParams(prevParams);
                }
            }
        }
        // The row animation starts before the group check, so for a sole child the row and its
        // group collapse together.
        adapter.animManager.deleteItem(itemView, swipeView, needDiffTime);
        for (Pair<String, ArrayList<Object>> group : adapter.groupList) {
            if (group.second.contains(item) && group.second.size() == 1) {
                isOnlyChild = true;
            }
        }
        if (isOnlyChild) {
            HashMap groupViewMap = adapter.groupViews;
            if (groupViewMap != null && groupViewMap.containsKey(groupPosition)) {
                View groupView = (View) groupViewMap.get(groupPosition);
                if (groupView != null) {
                    adapter.animManager.collapseGroup(groupView);
                }
            }
        }
    }

    /**
     * Ignores the adapter and only exposes getImportanceFlag.
     */
    static int resolveImportanceFlag(MyDayScheduleAdapter adapter, Object object, boolean status) {
        return getImportanceFlag(object, status);
    }

    /**
     * Builds the picked date and time in taskDateUtil. All-day tasks use midnight UTC; timed tasks
     * use the calendar time zone and the picked hour and minute. Seconds and millis are cleared,
     * and dateCalendar gets the same instant for the Julian day used by updateTimeToModel.
     */
    static void applyPickedTime(MyDayScheduleAdapter adapter, EntityTask task, CustomHwDateAndTimePicker picker) {
        int dayOfMonth = picker.getDayOfMonth();
        int month = picker.getMonth();
        int year = picker.getYear();
        CalendarHelper helper = adapter.taskDateUtil;
        helper.setDate(dayOfMonth, month, year);
        if (task.isAllDay) {
            helper.setTimeZoneId("UTC");
            helper.setHourOfDay(0);
            helper.setMinuteOfHour(0);
        } else {
            helper.setTimeZoneId(CalendarUtils.getTimeZoneId(adapter.context, null));
            helper.setHourOfDay(picker.getHour());
            helper.setMinuteOfHour(picker.getMinute());
        }
        helper.clearSeconds();
        helper.clearMillis();
        adapter.dateCalendar.setTimeInMillis(helper.getMillis());
    }

    static Drawable getFlagDrawable(MyDayScheduleAdapter adapter, Object object) {
        return adapter.createFlagDrawable(object);
    }

    /**
     * Computes the target importance with status false: 1 when the event is priority-important or
     * 0, otherwise 0. The new value is written on the thread pool through ImportanceUpdateTask.
     * The model and holder are updated at once, without waiting for the write.
     */
    static void toggleEventIgnore(MyDayScheduleAdapter adapter, Event event, ScheduleItemHolder holder) {
        if (event.isIgnored() && holder instanceof MyDayEventHolder) {
            ((MyDayEventHolder) holder).showDetailViews();
        }
        adapter.clickedEventId = event.getId();
        int importance = getImportanceFlag(event, false);
        long id = event.getId();
        String accountName = event.getAccountName();
        String accountType = event.getAccountType();
        Context context = adapter.context;
        CalendarReporter.reportEventAction(2, importance);
        ThreadPoolManager.getInstance()
                .execute(new ImportanceUpdateTask(importance, id, context, accountName, accountType));
        event.importantType = importance;
        holder.onImportanceChanged(importance);
        adapter.ignoreUpdating = false;
    }

    /**
     * Writes importanceValue, set earlier through setImportanceValue, on the thread pool and
     * updates the holder. A change from 1 to 2 also shows the detail views and remembers the
     * clicked event id.
     */
    static void updateEventImportance(MyDayScheduleAdapter adapter, Event event, ScheduleItemHolder holder) {
        if (adapter.importanceValue == 2 && adapter.lastImportance == 1) {
            if (holder instanceof MyDayEventHolder) {
                ((MyDayEventHolder) holder).showDetailViews();
            }
            adapter.clickedEventId = event.getId();
        }
        adapter.eventImportantUpdating = false;
        int importance = adapter.importanceValue;
        long id = event.getId();
        String accountName = event.getAccountName();
        String accountType = event.getAccountType();
        Context context = adapter.context;
        CalendarReporter.reportEventAction(2, importance);
        ThreadPoolManager.getInstance()
                .execute(new ImportanceUpdateTask(importance, id, context, accountName, accountType));
        holder.onImportanceChanged(adapter.importanceValue);
    }

    /**
     * A list holding only -1 counts as nothing open. For example, [-1] gives false and [203] gives
     * true.
     */
    static boolean hasOpenItems(MyDayScheduleAdapter adapter) {
        List<Integer> openItems = adapter.swipeManager.getOpenItems();
        return !openItems.isEmpty() && (openItems.size() != 1 || openItems.get(0).intValue() != -1);
    }

    /**
     * Call before a reload that should animate new groups. getGroupView compares group titles
     * against this list.
     */
    static void recordGroupTitles(MyDayScheduleAdapter adapter) {
        if (adapter.openGroupTitles == null) {
            adapter.openGroupTitles = new ArrayList<>();
        }
        adapter.openGroupTitles.clear();
        for (Pair<String, ArrayList<Object>> group : adapter.groupList) {
            adapter.openGroupTitles.add(group.first);
        }
    }

    static void refreshTask(MyDayScheduleAdapter adapter, EntityTask task) {
        adapter.refreshTaskItem(task);
    }

    /**
     * Opens a date-and-time picker at the task's due date, with the time part only for timed
     * tasks. Time is optional for tasks whose account uuid is "default_account_uuid". The result
     * goes to DateTimePickerListener with the row's positions and swipe layout.
     */
    static void showTaskTimePicker(int groupPosition, int childPosition, MyDayScheduleAdapter adapter,
            EntityTask task, HnSwipeLayout swipeLayout) {
        Context context;
        CustomHwDateAndTimePickerDialog dialog = new CustomHwDateAndTimePickerDialog(
                (Activity) (context = adapter.context), task.getDueDate(), !task.isAllDay,
                new DateTimePickerListener(groupPosition, childPosition, adapter, task, swipeLayout));
        dialog.setLabels(context.getResources().getString(R.string.pick_title_date),
                context.getResources().getString(R.string.when_label));
        dialog.setLunarVisible(false);
        // The literal is compared as-is against the task's account uuid.
        dialog.setTimeOptional("default_account_uuid".equals(task.accountUuid));
        dialog.show();
    }

    static void updateTaskTime(MyDayScheduleAdapter adapter, EntityTask task) {
        adapter.updateTimeToModel(task);
    }

    static int getLastImportance(MyDayScheduleAdapter adapter) {
        return adapter.lastImportance;
    }

    static boolean isImportantUpdating(MyDayScheduleAdapter adapter) {
        return adapter.importantUpdating;
    }

    static boolean isEventImportantUpdating(MyDayScheduleAdapter adapter) {
        return adapter.eventImportantUpdating;
    }

    static boolean isIgnoreUpdating(MyDayScheduleAdapter adapter) {
        return adapter.ignoreUpdating;
    }

    static AnimStatusListener getAnimStatusListener(MyDayScheduleAdapter adapter) {
        return adapter.animStatusListener;
    }

    static CalendarHelper getTaskDateUtil(MyDayScheduleAdapter adapter) {
        return adapter.taskDateUtil;
    }

    static DeleteTaskDialogManager getTaskDialog(MyDayScheduleAdapter adapter) {
        return adapter.taskDialog;
    }

    static Context getContext(MyDayScheduleAdapter adapter) {
        return adapter.context;
    }

    static HnSwipeLayout getOpenSwipeLayout(MyDayScheduleAdapter adapter) {
        return adapter.openSwipeLayout;
    }

    static EntityTask getPendingTask(MyDayScheduleAdapter adapter) {
        return adapter.pendingTask;
    }

    static boolean isEventAnimRunning(MyDayScheduleAdapter adapter) {
        return adapter.isAnimating;
    }

    static boolean isTaskAnimRunning(MyDayScheduleAdapter adapter) {
        return adapter.isTaskAnimating;
    }

    static int getImportanceValue(MyDayScheduleAdapter adapter) {
        return adapter.importanceValue;
    }

    static RescheduleListener getRescheduleListener(MyDayScheduleAdapter adapter) {
        return adapter.rescheduleListener;
    }

    static List getSourceList(MyDayScheduleAdapter adapter) {
        return adapter.sourceList;
    }

    static void setLastImportance(MyDayScheduleAdapter adapter, int importance) {
        adapter.lastImportance = importance;
    }

    static void markImportantUpdating(MyDayScheduleAdapter adapter) {
        adapter.importantUpdating = true;
    }

    static void markEventImportantUpdating(MyDayScheduleAdapter adapter) {
        adapter.eventImportantUpdating = true;
    }

    static void markIgnoreUpdating(MyDayScheduleAdapter adapter) {
        adapter.ignoreUpdating = true;
    }

    static void setClickedEventId(MyDayScheduleAdapter adapter, long id) {
        adapter.clickedEventId = id;
    }

    /**
     * Creates the state on first use. State is keyed by position, not by period, so it stays at a
     * position when groups before it appear or disappear.
     */
    private MyDayScheduleAdapter.GroupState getGroupState(int groupPosition) {
        GroupState state = groupStates.get(groupPosition);
        if (state == null) {
            state = new GroupState();
            groupStates.put(groupPosition, state);
        }
        return state;
    }

    /**
     * Grows a newly shown group from 0 to groupHeight and fades its children in. The group is
     * animated by one ValueAnimator from 0 to 1 over 400 ms with the shared interpolator. For
     * example, with groupHeight 120, a value of 0.5 gives 60 px, and frames that round to 0 px
     * leave the layout untouched. GroupFadeInListener is attached to the set.
     */
    public static void animateGroupOpen(final MyDayScheduleAdapter adapter, final View group) {
        final CustomLinear linear = (CustomLinear) group;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator =
                ObjectAnimator.ofFloat(
                        group, "alpha", 0.0F, 1.0F);
        alphaAnimator.setDuration(150L);
        ValueAnimator heightAnimator =
                ValueAnimator.ofFloat(0.0F, 1.0F);
        heightAnimator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            if (!linear.isAnimating()) {
                linear.setIsAnimating(true);
            }
            int height = (int) (adapter.groupHeight * value);
            if (height != DEFAULT_VALUE) {
                for (int i = 0; i < linear.getChildCount(); i++) {
                    View childView = linear.getChildAt(i);
                    childView.setAlpha(value);
                }
                ViewGroup.LayoutParams params = group.getLayoutParams();
                params.height = height;
                group.setLayoutParams(params);
                group.requestLayout();
            }
        });
        animatorSet.addListener(new GroupFadeInListener(linear));
        animatorSet.playTogether(heightAnimator);
        animatorSet.setInterpolator(adapter.interpolator);
        animatorSet.setDuration(400L);
        animatorSet.start();
    }

    /**
     * Uses the same hour limits as setItems: before 12 is morning, 12 to 18 is afternoon, 19 and
     * later is night. For example, a due time of 18:59 gives afternoon and 19:00 gives night. A
     * null task gets its own fixed string.
     */
    private static String getTaskTimeBucket(EntityTask task) {
        if (task == null) {
            return "Temporary placeholder";
        }
        if (task.isAllDay) {
            return "allday";
        }
        CalendarTime calendarTime = new CalendarTime();
        calendarTime.setTimeInMillis(task.getDueDate());
        int hour = calendarTime.getHour();
        if (hour < 12) {
            return "morning";
        }
        if (hour < 19) {
            return "afternoon";
        }
        return "night";
    }

    /**
     * Toggles the given group in the host list; viewHost.target must be a MyDayEventListView.
     */
    public static void scrollToItem(MyDayScheduleAdapter mydayAdapter, int todayGroupPos) {
        MyDayEventListView.toggleGroup((MyDayEventListView) mydayAdapter.viewHost.target, todayGroupPos);
    }

    /**
     * With status true it returns 2 unless the item is already priority-important, in which case
     * it returns 0. With status false it returns 1 for a priority-important or 0 type, else 0. For
     * example, type 0 with status false gives 1. Objects that are neither Event nor EntityTask
     * count as type 0.
     */
    private static int getImportanceFlag(
            Object object, boolean status) {
        int importanceFlag = 0;
        int importantType = 0;
        if (object instanceof Event) {
            importantType = ((Event) object).importantType;
        }
        if (object instanceof EntityTask) {
            importantType = ((EntityTask) object).getImportance();
        }
        if (status) {
            if (!ImportantType.isPriorityImportant(importantType)) {
                importanceFlag = 2;
            }
        } else if (ImportantType.isPriorityImportant(importantType) || importantType == 0) {
            importanceFlag = 1;
        }
        return importanceFlag;
    }

    /**
     * A filled flag marks important items: Event by isImportantType, EntityTask by importance 2.
     * mutate lets the caller tint this drawable without changing other drawables from the same
     * resource.
     */
    private Drawable createFlagDrawable(Object object) {
        boolean isImportant = false;
        if (object instanceof Event) {
            isImportant = ((Event) object).isImportantType();
        } else if (object instanceof EntityTask) {
            isImportant = ((EntityTask) object).getImportance() == 2;
        }
        Drawable flagDrawable =
                isImportant
                        ? ContextCompat.getDrawable(context, R.drawable.ic_flag_regular_filled)
                        : ContextCompat.getDrawable(context, R.drawable.ic_flag_regular);
        if (flagDrawable != null) {
            flagDrawable.mutate();
        }
        return flagDrawable;
    }

    /**
     * Requires animManager to exist already.
     */
    public static void endItemAnim(MyDayScheduleAdapter adapter, View baseChild) {
        ItemDeleteAnimHelper animMgr = adapter.animManager;
        animMgr.collapseGroup(baseChild);
    }

    /**
     * Compares whole minutes since the epoch. For example, 10:00:05 and 10:00:50 give false, while
     * 10:00:50 and 10:01:00 give true. Equal times give false.
     */
    private static boolean isDifferentMinute(long timeMillis1, long timeMillis2) {
        return timeMillis1 != timeMillis2 && timeMillis1 / 60000 != timeMillis2 / 60000;
    }

    /**
     * A fake task leaves through the delete animation and notifies CloseAnimationEndCallback at
     * the end. A real task appears over 400 ms: it scales from 0.6, fades in its card, line and
     * time, slides down from minus childHeight, and grows from 0 to childHeight. childHeight must
     * already be measured by buildChildView.
     */
    public static void playTaskAppearAnim(MyDayScheduleAdapter adapter, EntityTask task,
                                   View taskView, HnSwipeLayout mydaySwipeLayout,
                                   boolean needDiffTime) {
        if (adapter.openSwipeLayout != null) {
            adapter.openSwipeLayout.open(false);
        }
        if (task.isFake) {
            if (adapter.animManager == null) {
                adapter.animManager = new ItemDeleteAnimHelper(adapter.context);
            }
            adapter.animManager.setItemOutAnimStatusChangeListener(new CloseAnimationEndCallback(adapter, taskView));
            adapter.animManager.deleteItem(taskView, mydaySwipeLayout, needDiffTime);
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            View timelineLine = taskView.findViewById(R.id.timeline_child_line);
            View timelineDate = taskView.findViewById(R.id.timeline_child_time);
            CustomLinear customLinear = (CustomLinear)taskView.findViewById(R.id.custom_linear);
            customLinear.setIsVisible(true);
            ObjectAnimator swipeLayoutScaleX = ObjectAnimator.ofFloat(mydaySwipeLayout, "scaleX", 0.6F, 1.0F);
            ObjectAnimator swipeLayoutScaleY = ObjectAnimator.ofFloat(mydaySwipeLayout, "scaleY", 0.6F, 1.0F);
            ObjectAnimator swipeLayoutAlpha = ObjectAnimator.ofFloat(mydaySwipeLayout, "alpha", 0.0F, 1.0F);
            ObjectAnimator timelineLineAlpha = ObjectAnimator.ofFloat(timelineLine, "alpha", 0.0F, 1.0F);
            ObjectAnimator timelineDateAlpha = ObjectAnimator.ofFloat(timelineDate, "alpha", 0.0F, 1.0F);
            ObjectAnimator taskViewTranslateY = ObjectAnimator.ofFloat(taskView, "translationY", (float) (-adapter.childHeight), 0.0F);
            ValueAnimator linearHeightAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            // A negative translation Z draws the row below its siblings while it slides down over
            // their space.
            taskView.setTranslationZ(-4.0F);
            linearHeightAnimator.addUpdateListener((animation) -> {
                if (!customLinear.isAnimating()) {
                    customLinear.setIsAnimating(true);
                }

                float linearHeightAnimatedFraction = (Float)animation.getAnimatedValue();
                int linearHeight = (int)((float)adapter.childHeight * linearHeightAnimatedFraction);
                if (linearHeight != 0) {
                    ViewGroup.LayoutParams animationHeightParams = taskView.getLayoutParams();
                    animationHeightParams.height = linearHeight;
                    taskView.setLayoutParams(animationHeightParams);
                    taskView.requestLayout();
                }
            });
            animatorSet.addListener(new FadeInAnimatorListener(taskView));
            animatorSet.playTogether(swipeLayoutScaleX, swipeLayoutScaleY, swipeLayoutAlpha, timelineLineAlpha, timelineDateAlpha, linearHeightAnimator, taskViewTranslateY);
            animatorSet.setDuration(400L);
            animatorSet.setInterpolator(adapter.interpolator);
            animatorSet.start();
        }
    }

    /**
     * Compares the start minute of the child at childPosition with that of object. A position
     * outside the group is logged and treated as different.
     */
    private boolean isStartDiff(int groupPosition, int childPosition, Object object) {
        List<Object> groupChildren = this.groupList.get(groupPosition).second;
        if (childPosition >= 0 && childPosition < groupChildren.size()) {
            Object child = getChild(groupPosition, childPosition);
            if (child instanceof Event) {
                return isDifferentMinute(CalendarUtils2.getStartMillis(child), CalendarUtils2.getStartMillis(object));
            }
            if (child instanceof EntityTask) {
                return isDifferentMinute(CalendarUtils2.getStartMillis(child), CalendarUtils2.getStartMillis(object));
            }
            return isDifferentMinute(CalendarUtils2.getStartMillis(child), CalendarUtils2.getStartMillis(object));
        }
        CalendarLog.logError("o", "isStartDiff() childPosition out of bounds, childPosition = " + childPosition);
        return true;
    }

    /**
     * The icon shows only when the label is narrow. The all-day icon is always in the theme color.
     * Each other period icon takes the theme color only while now is before its period's end hour
     * and no later than the first item's start. For example, at 10:30 with the first morning item
     * at 11:00 the morning icon is themed; at 11:30 it uses the divider color.
     */
    private void updateGroupIcon(View groupView, String groupTitle, boolean showIcon) {
        HwImageView iconView = (HwImageView) groupView.findViewById(R.id.timeline_group_icon);
        if (!showIcon) {
            iconView.setVisibility(View.GONE);
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        Drawable iconDrawable;
        if (TextUtils.equals(groupTitle, "allday")) {
            iconDrawable = this.context.getDrawable(R.drawable.ic_public_time_filled);
            iconDrawable.setTint(this.context.getColor(R.color.magic_theme_color_light));
        } else {
            CalendarTime todayTime = new CalendarTime();
            todayTime.setTimeInMillis(this.todayMillis);
            int hour = todayTime.getHour();
            long nowMillis = todayTime.toMillis();
            // the icon is highlighted while the first item of its period has not started yet
            if (TextUtils.equals(groupTitle, "morning")) {
                iconDrawable = this.context.getDrawable(R.drawable.ic_public_time_filled);
                if (hour < 12 && nowMillis <= (Long) boundaryTimes.get(0)) {
                    iconDrawable.setTint(this.context.getColor(R.color.magic_theme_color_light));
                } else {
                    iconDrawable.setTint(this.context.getColor(R.color.magic_color_divider_horizontal));
                }
            } else if (TextUtils.equals(groupTitle, "afternoon")) {
                iconDrawable = this.context.getDrawable(R.drawable.ic_time_afternoon);
                if (hour < 19 && nowMillis <= (Long) boundaryTimes.get(1)) {
                    iconDrawable.setTint(this.context.getColor(R.color.magic_theme_color_light));
                } else {
                    iconDrawable.setTint(this.context.getColor(R.color.magic_color_divider_horizontal));
                }
            } else {
                iconDrawable = this.context.getDrawable(R.drawable.ic_time_night);
                if (nowMillis <= (Long) boundaryTimes.get(2)) {
                    iconDrawable.setTint(this.context.getColor(R.color.magic_theme_color_light));
                } else {
                    iconDrawable.setTint(this.context.getColor(R.color.magic_color_divider_horizontal));
                }
            }
        }
        iconView.setImageDrawable(iconDrawable);
    }

    /**
     * Queues a background write of importanceValue into the task row for this uuid, then clears
     * importantUpdating.
     */
    private void refreshTaskItem(EntityTask task) {
        int importance = this.importanceValue;
        String uuid = task.getUuid();
        ContentValues values = new ContentValues();
        values.put("importance", Integer.valueOf(importance));
        BackgroundTaskUtils.execute(new androidx.work.impl.PostedActionRunnable(8, values, uuid));
        importantUpdating = false;
    }

    /**
     * Copies the picked millis and Julian day into the task. Unless complete is 1, it cancels the
     * notification with id task.id + 20000, then saves the task asynchronously with no callback.
     */
    private void updateTimeToModel(EntityTask task) {
        task.setDueDate(taskDateUtil.getMillis());
        task.setStartDay(dateCalendar.getJulianDay());
        int complete = task.complete;
        if (complete != 1) {
            TaskNotificationManager.cancelNotification(task.id + 20000L, this.context);
        }
        TaskRepository.updateTaskAsync(this.context, task, null);
    }

    /**
     * Does nothing while a group insertion animation is pending; resetState clears that flag.
     */
    public final void closeAllSwipeItems() {
        if (pendingGroupAnim) {
            return;
        }
        swipeManager.closeAllItems();
    }

    /**
     * Returns the cached view when childViewsReady is set, the group is at or after
     * cachedFromGroup and the view exists, refreshing only its visibility. Otherwise it inflates a
     * new row, sets its time label, timeline line, colors, margins, holder and swipe options,
     * stores it in childViews and runs any highlight animation for it.
     */
    public final View buildChildView(
            int groupPosition, int childPosition,
            boolean isLastChild, ViewGroup parent, boolean forceRebuild) {
        MyDayScheduleAdapter.GroupState groupState = getGroupState(groupPosition);
        // Children are shown unless the group is both expanded and finished animating.
        boolean isChildExpanded = groupState.isExpanded && groupState.isAnimDone;
        // childViews.size() counts cached groups, so it is used as a cheap bound before the
        // lookup.
        if (childViews.size() > groupPosition && childViewsReady && groupPosition >= cachedFromGroup) {
            List groupChildren = (List) childViews.get(groupPosition);
            if (groupChildren != null && childPosition < groupChildren.size()) {
                View childView = (View)groupChildren.get(childPosition);
                if (childView != null) {
                    if (childView instanceof CustomLinear) {
                        CustomLinear customLinear = (CustomLinear)childView;
                        customLinear.setIsVisible(!isChildExpanded);
                    }

                    return childView;
                }
            }
        }

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View childView = inflater.inflate(
                R.layout.timeline_child_layout, parent, false);
        if (childView instanceof CustomLinear) {
            CustomLinear customLinear = (CustomLinear)childView;
            customLinear.setIsVisible(!isChildExpanded);
        }

        Object taskOrEventObj = getChild(groupPosition, childPosition);
        String timezone = CalendarUtils.getTimeZoneId(this.context, null);
        TextView childTimeView = childView.findViewById(R.id.timeline_child_time);
        MyDayTimelineView.LineAnimType timelineAnimType = MyDayTimelineView.LineAnimType.DEFAULT;
        // Only the second-to-last child looks ahead. If the last child is the highlighted task,
        // the line grows (INCREASE) for a real task and shrinks (DECREASE) for a fake one.
        if (childPosition == this.getChildrenCount(groupPosition) - 2) {
            int nextPos = childPosition + 1;

            Object obj;
            try {
                obj = this.getChild(groupPosition, nextPos);
            } catch (IndexOutOfBoundsException e) {
                CalendarLog.logError("o", "getTimelineAnimMode() causes IndexOutOfBoundsException");
                timelineAnimType = MyDayTimelineView.LineAnimType.DEFAULT;
                obj = null;
            }

            if (obj instanceof EntityTask) {
                timelineAnimType = this.highlightUuid.equals(((EntityTask)obj).getUuid())
                        ? (((EntityTask)obj).isFake ? MyDayTimelineView.LineAnimType.DECREASE
                        : MyDayTimelineView.LineAnimType.INCREASE)
                        : MyDayTimelineView.LineAnimType.DEFAULT;
            }
        }

        // A timed item shows its time only when it is first in its group or starts in a different
        // minute from the previous one. For example, 9:00, 9:00, 9:30 gives label, blank, label.
        // All-day items never show a time.
        if (!CalendarUtils2.isAllDay2(taskOrEventObj)) {
            if (childPosition == 0 || this.isStartDiff(groupPosition, childPosition - 1, taskOrEventObj)) {
                StringBuilder formatSb = new StringBuilder(50);
                Locale locale = Locale.getDefault();
                Formatter formatter = new Formatter(formatSb, locale);
                String formattedTime = HwDateUtilsEx.formatChinaDateRange(this.context, formatter, CalendarUtils2.getStartMillis(taskOrEventObj), CalendarUtils2.getStartMillis(taskOrEventObj), 129, timezone);
                childTimeView.setText(formattedTime);
            } else {
                childTimeView.setText("");
            }
        } else {
            childTimeView.setText("");
        }

        // First and last flags shape the line ends. The last item overall is the last child of the
        // last group.
        MyDayTimelineView groupChildLine = (MyDayTimelineView)childView.findViewById(R.id.timeline_child_line);
        groupChildLine.setIsGroupFirst(childPosition == 0);
        boolean isGroupLast = childPosition == this.groupList.get(groupPosition).second.size() - 1;
        groupChildLine.setIsGroupLast(isGroupLast);
        groupChildLine.setIsLastItem(groupPosition == this.groupList.size() - 1 && isGroupLast);
        String currentGroupTitle = this.groupList.get(groupPosition).first;
        groupChildLine.startTimeLineAnim(timelineAnimType);
        // Rows count as today's when todayKey equals todayBucket, as passed to setToday.
        boolean isTodayItem = this.todayKey == this.todayBucket;
        groupChildLine.setIsTodayItem(isTodayItem);
        boolean isPastItem = CalendarUtils2.isPastEvent(taskOrEventObj);
        String eventTypeId = "";
        // Events pick an icon by classify type, "1" to "13", with an expired variant for past
        // items. Empty, "0" and unknown types use the default icon. Tasks map to "13" and alarms
        // to "14". eventTypeId then selects the fill color below.
        if (taskOrEventObj instanceof Event) {
            String classifyEventType = ((Event)taskOrEventObj).mClassifyEventType;
            if (TextUtils.isEmpty(classifyEventType)) {
                CalendarLog.logErrorDetail("o", "classify type is empty");
                Drawable iconDrawable = isPastItem ? ContextCompat.getDrawable(this.context, R.drawable.ic_default_type_expired) : ContextCompat.getDrawable(this.context, R.drawable.ic_default_type);
                groupChildLine.setImageDrawable(iconDrawable);
            } else {
                Drawable iconDrawable;
                switch (classifyEventType) {
                    case "1":
                        iconDrawable = isPastItem ? ContextCompat.getDrawable(this.context, R.drawable.ic_traffic_type_expired) : ContextCompat.getDrawable(this.context, R.drawable.ic_traffic_type);
                        groupChildLine.setImageDrawable(iconDrawable);
                        eventTypeId = "1";
                        break;
                    case "2":
                        iconDrawable = isPastItem ? ContextCompat.getDrawable(this.context, R.drawable.ic_work_type_expired) : ContextCompat.getDrawable(this.context, R.drawable.ic_work_type);
                        groupChildLine.setImageDrawable(iconDrawable);
                        eventTypeId = "2";
                        break;
                    case "3":
                        iconDrawable = isPastItem ? ContextCompat.getDrawable(this.context, R.drawable.ic_trip_type_expired) : ContextCompat.getDrawable(this.context, R.drawable.ic_trip_type);
                        groupChildLine.setImageDrawable(iconDrawable);
                        eventTypeId = "3";
                        break;
                    case "4":
                        iconDrawable = isPastItem ? ContextCompat.getDrawable(this.context, R.drawable.ic_food_type_expired) : ContextCompat.getDrawable(this.context, R.drawable.ic_food_type);
                        groupChildLine.setImageDrawable(iconDrawable);
                        eventTypeId = "4";
                        break;
                    case "5":
                        iconDrawable = isPastItem ? ContextCompat.getDrawable(this.context, R.drawable.ic_rest_type_expired) : ContextCompat.getDrawable(this.context, R.drawable.ic_rest_type);
                        groupChildLine.setImageDrawable(iconDrawable);
                        eventTypeId = "5";
                        break;
                    case "6":
                        iconDrawable = isPastItem ? ContextCompat.getDrawable(this.context, R.drawable.ic_life_type_expired) : ContextCompat.getDrawable(this.context, R.drawable.ic_life_type);
                        groupChildLine.setImageDrawable(iconDrawable);
                        eventTypeId = "6";
                        break;
                    case "7":
                        iconDrawable = isPastItem ? ContextCompat.getDrawable(this.context, R.drawable.ic_study_type_expired) : ContextCompat.getDrawable(this.context, R.drawable.ic_study_type);
                        groupChildLine.setImageDrawable(iconDrawable);
                        eventTypeId = "7";
                        break;
                    case "8":
                        iconDrawable = isPastItem ? ContextCompat.getDrawable(this.context, R.drawable.ic_sports_type_expired) : ContextCompat.getDrawable(this.context, R.drawable.ic_sports_type);
                        groupChildLine.setImageDrawable(iconDrawable);
                        eventTypeId = "8";
                        break;
                    case "9":
                        iconDrawable = isPastItem ? ContextCompat.getDrawable(this.context, R.drawable.ic_payment_type_expired) : ContextCompat.getDrawable(this.context, R.drawable.ic_payment_type);
                        groupChildLine.setImageDrawable(iconDrawable);
                        eventTypeId = "9";
                        break;
                    case "10":
                        iconDrawable = isPastItem ? ContextCompat.getDrawable(this.context, R.drawable.ic_health_type_expired) : ContextCompat.getDrawable(this.context, R.drawable.ic_health_type);
                        groupChildLine.setImageDrawable(iconDrawable);
                        eventTypeId = "10";
                        break;
                    case "11":
                        iconDrawable = isPastItem ? ContextCompat.getDrawable(this.context, R.drawable.ic_importantday_type_expired) : ContextCompat.getDrawable(this.context, R.drawable.ic_importantday_type);
                        groupChildLine.setImageDrawable(iconDrawable);
                        eventTypeId = "11";
                        break;
                    case "12":
                        iconDrawable = isPastItem ? ContextCompat.getDrawable(this.context, R.drawable.ic_birthday_type_expired) : ContextCompat.getDrawable(this.context, R.drawable.ic_birthday_type);
                        groupChildLine.setImageDrawable(iconDrawable);
                        eventTypeId = "12";
                        break;
                    case "13":
                        iconDrawable = isPastItem ? ContextCompat.getDrawable(this.context, R.drawable.ic_todo_type_expired) : ContextCompat.getDrawable(this.context, R.drawable.ic_todo_type);
                        groupChildLine.setImageDrawable(iconDrawable);
                        eventTypeId = "13";
                        break;
                    case  "0":
                    default:
                        iconDrawable = isPastItem ? ContextCompat.getDrawable(this.context, R.drawable.ic_default_type_expired) : ContextCompat.getDrawable(this.context, R.drawable.ic_default_type);
                        groupChildLine.setImageDrawable(iconDrawable);
                        eventTypeId = "0";
                        break;
                }
            }
        } else {
            if (taskOrEventObj instanceof EntityTask) {
                Drawable drawable = isPastItem ? ContextCompat.getDrawable(this.context, R.drawable.ic_todo_type_expired) : ContextCompat.getDrawable(this.context, R.drawable.ic_todo_type);
                groupChildLine.setImageDrawable(drawable);
                eventTypeId = "13";
            } else if (taskOrEventObj instanceof DayViewSpec) {
                Drawable drawable = isPastItem ? ContextCompat.getDrawable(this.context, R.drawable.ic_alarm_type_expired) : ContextCompat.getDrawable(this.context, R.drawable.ic_alarm_type);
                groupChildLine.setImageDrawable(drawable);
                eventTypeId = "14";
            } else {
                CalendarLog.logErrorDetail("o", "event type is error");
            }
        }

        // The line is always dotted. All-day rows and past items use the neutral color, and only
        // future timed items get the type color below.
        if (TextUtils.equals(currentGroupTitle, "allday")) {
            groupChildLine.setIsDottedLine(true);
            groupChildLine.setLineColor(this.context.getColor(R.color.magic_color_avatar_icon_bg_default));
        } else {
            groupChildLine.setIsDottedLine(true);
            if (CalendarUtils2.isPastEvent(taskOrEventObj)) {
                groupChildLine.setLineColor(this.context.getColor(R.color.magic_color_avatar_icon_bg_default));
            } else {
                // The row is the current one when the item before it, crossing into the previous
                // group, is past. The first row of the list counts as current. So does the first
                // row of group 1 when group 0 is all-day.
                boolean isPreviousExpired = false;
                int prevPos = childPosition - 1;
                if (prevPos < 0) {
                    int prevGroup = groupPosition - 1;
                    if (prevGroup >= 0) {
                        List<Object> prevGroupChildren = this.groupList.get(prevGroup).second;
                        if (prevGroupChildren != null && prevGroupChildren.size() > 0) {
                            Object prevObj = this.getChild(prevGroup, prevGroupChildren.size() - 1);
                            isPreviousExpired = CalendarUtils2.isPastEvent(prevObj);
                        }
                    }
                } else {
                    Object prevObj = this.getChild(groupPosition, prevPos);
                    isPreviousExpired = CalendarUtils2.isPastEvent(prevObj);
                }

                if (groupPosition == 0 && childPosition == 0) {
                    isPreviousExpired = true;
                }

                if (groupPosition == 1 && childPosition == DEFAULT_VALUE
                        && TextUtils.equals(this.groupList.get(DEFAULT_VALUE).first, "allday")) {
                    isPreviousExpired = true;
                }

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childTimeView.getLayoutParams();
                int col;
                if (TextUtils.isEmpty(eventTypeId)) {
                    CalendarLog.logErrorDetail("o", "classify type is empty");
                    col = this.context.getColor(R.color.ic_default_type_fill_color);
                } else {
                    switch (eventTypeId) {
                        case "1":
                            col = this.context.getColor(R.color.ic_traffic_fill_color);
                            break;
                        case "2":
                            col = this.context.getColor(R.color.ic_work_type_fill_color);
                            break;
                        case "3":
                            col = this.context.getColor(R.color.ic_trip_fill_color);
                            break;
                        case "4":
                            col = this.context.getColor(R.color.ic_food_fill_color);
                            break;
                        case "5":
                            col = this.context.getColor(R.color.ic_rest_fill_color);
                            break;
                        case "6":
                            col = this.context.getColor(R.color.ic_life_fill_color);
                            break;
                        case "7":
                            col = this.context.getColor(R.color.ic_study_fill_color);
                            break;
                        case "8":
                            col = this.context.getColor(R.color.ic_sports_fill_color);
                            break;
                        case "9":
                            col = this.context.getColor(R.color.ic_payment_fill_color);
                            break;
                        case "10":
                            col = this.context.getColor(R.color.ic_health_type_fill_color);
                            break;
                        case "11":
                            col = this.context.getColor(R.color.ic_important_type_fill_color);
                            break;
                        case "12":
                            col = this.context.getColor(R.color.ic_birthday_type_fill_color);
                            break;
                        case "13":
                            col = this.context.getColor(R.color.ic_todo_type_fill_color);
                            break;
                        case "14":
                            col = this.context.getColor(R.color.magic_accent_custom_theme);
                            break;
                        case "0":
                        default:
                            col = this.context.getColor(R.color.ic_default_type_fill_color);
                            break;
                    }
                }

                // A current row that is today's gets a pill background tinted with the type color.
                // The pill's padding is on the start side for the layout direction, with a medium
                // typeface and card-colored text. Every other row gets regular text.
                float textSize = this.bodyTextSize;
                if (isPreviousExpired) {
                    if (isTodayItem) {
                        boolean isRtl = CalendarHelper2.isRtlLanguage();
                        Drawable timeTextBg;
                        if (isRtl) {
                            timeTextBg = this.context.getDrawable(R.drawable.ic_bg_time_text_view_right);
                        } else {
                            timeTextBg = this.context.getDrawable(R.drawable.ic_bg_time_text_view);
                        }

                        if (timeTextBg != null) {
                            timeTextBg.setTint(col);
                        }

                        TextView timeTextView = childView.findViewById(R.id.timeline_child_time);
                        timeTextView.setBackground(timeTextBg);
                        int padding = this.context.getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
                        if (isRtl) {
                            timeTextView.setPadding(0, 0, padding, 0);
                        } else {
                            timeTextView.setPadding(padding, 0, 0, 0);
                        }
                        childTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        childTimeView.setTextColor(this.context.getColor(R.color.magic_card_bg_light));
                        childTimeView.setTypeface(CalendarUtils.getMediumTypeface());
                    } else {
                        childTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        childTimeView.setTypeface(CalendarUtils.getRegularTypeface());
                    }
                } else {
                    childTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    childTimeView.setTypeface(CalendarUtils.getRegularTypeface());
                }

                childTimeView.setLayoutParams(params);
                groupChildLine.setIsCurrentItem(isPreviousExpired);
                if (childPosition > 0) {
                    CalendarUtils2.isPastEvent(this.getChild(groupPosition, prevPos));
                }

                groupChildLine.setLineBold(true);
                this.context.getColor(R.color.magic_theme_color);
                groupChildLine.setPaintColor(col);
            }
        }

        HnSwipeLayout swipeLayout = (HnSwipeLayout)childView.findViewById(R.id.swipe_layout);
        LinearLayout.LayoutParams swipeLayoutParams = (LinearLayout.LayoutParams)swipeLayout.getLayoutParams();
        MyDayTimelineView myDayTimelineView = (MyDayTimelineView)childView.findViewById(R.id.timeline_child_line);
        int extraAreaHeight;
        // First and last rows get extra space next to the group header, based on a group label
        // measured at an exact 200 px width. extra = (height - 16dp) / 2 + 4dp; for example, 56
        // px, 48 px and 12 px give 16 px. The first row uses it as top margin and circle offset;
        // the last adds 12dp as bottom margin.
        if (childPosition == 0 || isLastChild) {
            LayoutInflater groupInflater = LayoutInflater.from(this.context);
            View groupView = groupInflater.inflate(R.layout.timeline_group_layout, parent, false);
            TextView groupTextView = groupView.findViewById(R.id.timeline_group_text);
            groupTextView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            extraAreaHeight = groupTextView.getMeasuredHeight() - this.resources.getDimensionPixelSize(R.dimen.dimen_16dp);
            extraAreaHeight /= 2;
            int dp4px = this.resources.getDimensionPixelSize(R.dimen.dimen_4dp);
            extraAreaHeight += dp4px;
            if (childPosition == 0) {
                swipeLayoutParams.topMargin = extraAreaHeight;
                myDayTimelineView.setCircleTranslationY(extraAreaHeight);
            }

            if (isLastChild) {
                int dp12px = resources.getDimensionPixelSize(R.dimen.dimen_12dp);
                swipeLayoutParams.bottomMargin = extraAreaHeight + dp12px;
            }

            swipeLayout.setLayoutParams(swipeLayoutParams);
        }

        // Tells the timeline where the card's vertical center is, after any margins set above.
        myDayTimelineView.setCenterOffsets(swipeLayoutParams.topMargin, swipeLayoutParams.bottomMargin);
        View cardContainer = childView.findViewById(R.id.my_day_item_card_view_container);
        // One holder per item type. Event and task holders also get the clicked state and
        // animation callbacks. Other types are logged and get no holder.
        ReminderRemoveCallback callback = new ReminderRemoveCallback(this);
        ScheduleItemHolder holder = null;
        long clickedId;
        if (taskOrEventObj instanceof Event) {
            Event eventObj = (Event)taskOrEventObj;
            clickedId = this.clickedEventId;
            int eventIntVal = this.clickedEventType;
            EventAnimCallback eventCallback = this.eventAnimCallback;
            MyDayEventHolder eventHolder = new MyDayEventHolder(this.context, cardContainer, callback, clickedId, eventIntVal, eventCallback);
            holderByEvent.put(eventObj, eventHolder);
            holder = eventHolder;
        } else if (taskOrEventObj instanceof EntityTask) {
            clickedId = this.clickedTaskId;
            int clickedIntVal = this.clickedTaskType;
            TaskAnimCallback taskCallback = this.taskAnimCallback;
            TaskItemHolder taskHolder = new TaskItemHolder(this.context, cardContainer, callback, clickedId, clickedIntVal, taskCallback);
            holder = taskHolder;
        } else if (taskOrEventObj instanceof DayViewSpec) {
            AlarmItemHolder alarmHolder = new AlarmItemHolder(this.context, cardContainer, callback);
            holder = alarmHolder;
        } else {
            CalendarLog.logErrorDetail("o", "buildViewHolder unknown type");
        }

        if (holder != null) {
            holder.onItemChanged(this.todayKey);
            holder.bindItem(taskOrEventObj, forceRebuild);
        }

        HnSwipeLayout mydaySwipeLayout = (HnSwipeLayout)childView.findViewById(R.id.swipe_layout);
        LinearLayout mydaySwipeBottom = (LinearLayout)childView.findViewById(R.id.swip_bottom);
        // Rows of education-calendar events and of the subscription account type get no drag edge,
        // and alarm rows never do. The reveal and swipe listeners are added to every row.
        boolean swipeable = true;
        if (taskOrEventObj instanceof Event && (EduCalendarUtils.isEduCalendarByName(((Event)taskOrEventObj).getAccountName()) || TextUtils.equals(((Event)taskOrEventObj).getAccountType(), "com.hihonor.subscription.other"))) {
            swipeable = false;
        }

        if (!(holder instanceof AlarmItemHolder) && swipeable) {
            // The hidden options sit on the trailing edge, so in right-to-left layouts dragging
            // starts from the left.
            if (this.isRtl) {
                mydaySwipeLayout.addDrag(HnSwipeLayout.DragEdge.Left, mydaySwipeBottom);
            } else {
                mydaySwipeLayout.addDrag(HnSwipeLayout.DragEdge.Right, mydaySwipeBottom);
            }
        }

        mydaySwipeLayout.addRevealListener(R.id.swip_bottom, new NoOpRevealListener(this));
        mydaySwipeLayout.setClickToClose(true);
        mydaySwipeLayout.addSwipeListener(new SwipeCloseListener(this, taskOrEventObj, holder));
        // For example, group 2 child 5 gives 205. Positions stay distinct only while a group has
        // fewer than 100 children.
        int itemPosition = groupPosition * 100 + childPosition;
        this.swipeManager.bind(mydaySwipeLayout, itemPosition);
        // The task keeps its swipe layout and position so a later highlight can open this exact
        // row.
        if (taskOrEventObj instanceof EntityTask) {
            EntityTask entityTaskObj = (EntityTask)taskOrEventObj;
            entityTaskObj.swipeLayout = mydaySwipeLayout;
            entityTaskObj.fakePos = itemPosition;
        }

        // The first option is the importance flag, tinted for the colored background.
        // CompleteClickListener gets the row, item and holder.
        HwImageView completeIcon = (HwImageView)childView.findViewById(R.id.image_option_one_bg_timeline);
        completeIcon.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_important_small_bg_org));
        Drawable completeDrawable = createFlagDrawable(taskOrEventObj);
        if (completeDrawable != null) {
            completeDrawable.mutate();
            int swipeColor = ContextCompat.getColor(this.context, R.color.magic_primary_inverse);
            completeDrawable.setTint(swipeColor);
        }

        completeIcon.setImageDrawable(completeDrawable);
        completeIcon.setOnClickListener(new CompleteClickListener(this, mydaySwipeLayout, taskOrEventObj, completeIcon, holder));
        // The second option is the ignore toggle for events and the time setter for tasks. Alarm
        // rows keep the layout's own icon with no listener set here.
        HwImageView timeIcon = (HwImageView)childView.findViewById(R.id.image_option_two_bg_timeline);
        if (taskOrEventObj instanceof Event) {
            timeIcon.setBackground(ContextCompat.getDrawable(this.context, R.drawable.timeline_swipe_option_two_icon_bg));
            Drawable ignoreDrawable = null;
            if (((Event)taskOrEventObj).isIgnored()) {
                ignoreDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_allergies_filled);
            } else {
                ignoreDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_allergies);
            }

            if (ignoreDrawable != null) {
                int swipeColor = ContextCompat.getColor(this.context, R.color.magic_primary_inverse);
                ignoreDrawable.setTint(swipeColor);
                ignoreDrawable.setAlpha(255);
            }

            timeIcon.setImageDrawable(ignoreDrawable);
            timeIcon.setOnClickListener(new EventImportanceClickListener(this, mydaySwipeLayout, (Event)taskOrEventObj));
        } else {
            if (taskOrEventObj instanceof EntityTask) {
                timeIcon.setBackground(ContextCompat.getDrawable(this.context, R.drawable.timeline_time_setter_icon_bg));
                Drawable timeDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_update_task_time);
                int swipeColor = ContextCompat.getColor(this.context, R.color.magic_primary_inverse);
                timeDrawable.setTint(swipeColor);
                timeIcon.setImageDrawable(timeDrawable);
                timeIcon.setOnClickListener(new SwipeDeleteClickListener(this, mydaySwipeLayout,
                        (EntityTask)taskOrEventObj, holder, groupPosition, childPosition));
            }
        }

        // Subscription calendar events hide the delete option, but the listener is attached for
        // every row.
        ImageView swipeDeleteIcon = childView.findViewById(R.id.image_option_three_timeline);
        if (taskOrEventObj instanceof Event) {
            Event eventObj = (Event)taskOrEventObj;
            if (CalendarUtils.isSubscriptionCalendar(eventObj.getAccountType(), eventObj.getAccountName())) {
                swipeDeleteIcon.setVisibility(View.GONE);
            }
        }

        swipeDeleteIcon.setOnClickListener(new EventClickListener(this, taskOrEventObj, childView, mydaySwipeLayout, groupPosition, childPosition));
        View dateView = View.inflate(this.context, R.layout.layout_my_day_list_item_event, null);
        TextView dateTitle = dateView.findViewById(R.id.title_my_day_list_item_event);
        TextView dateContent = dateView.findViewById(R.id.time_my_day_list_item_event);
        int dateSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int dateHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        dateTitle.measure(dateSpec, dateHeightSpec);
        childTimeView.measure(dateSpec, dateHeightSpec);
        dateContent.measure(dateSpec, dateHeightSpec);
        // The timeline needs the row view and a fixed 22dp time height to place its circle.
        myDayTimelineView.setConvertView(childView);
        myDayTimelineView.setchildTimeMeasureHeight(this.context.getResources().getDimensionPixelSize(R.dimen.dimen_22dp));
        // A missing or empty list is replaced by a new one. While the cache is short, a position
        // at or past its end is appended, which puts it at the end rather than at childPosition. A
        // position before the end is inserted, and once the cache is full the view replaces the
        // old one. So rows are expected to be built in child order.
        if (!this.childViews.containsKey(groupPosition) || this.childViews.get(groupPosition) == null || ((List)this.childViews.get(groupPosition)).size() == 0) {
            this.childViews.put(groupPosition, new ArrayList());
        }

        int cachedChild = ((List)this.childViews.get(groupPosition)).size();
        if (cachedChild < this.getChildrenCount(groupPosition)) {
            if (cachedChild <= childPosition) {
                ((List)this.childViews.get(groupPosition)).add(childView);
            } else {
                ((List)this.childViews.get(groupPosition)).add(childPosition, childView);
            }
        } else {
            ((List)this.childViews.get(groupPosition)).set(childPosition, childView);
        }

        // For the highlighted task, measures the row for playTaskAppearAnim. A fake task records
        // its swipe layout and position as the row to open. A real task hides its content until
        // the appear animation runs. isDiff compares with the next child, and the row is opened
        // before the runnable posts.
        if (taskOrEventObj instanceof EntityTask) {
            EntityTask entityTaskObj = (EntityTask)taskOrEventObj;
            if (entityTaskObj.getUuid().equals(this.highlightUuid)) {
                boolean isDiff = this.isStartDiff(groupPosition, childPosition + 1, taskOrEventObj);
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                childView.measure(widthSpec, heightSpec);
                this.childHeight = childView.getMeasuredHeight();
                CustomLinear customLinear = (CustomLinear)childView.findViewById(R.id.custom_linear);
                if (entityTaskObj.isFake) {
                    this.openSwipeLayout = entityTaskObj.swipeLayout;
                    this.openItemPosition = entityTaskObj.fakePos;
                } else {
                    customLinear.setIsVisible(false);
                }

                this.swipeManager.openItem(this.openItemPosition);
                entityTaskObj = (EntityTask)taskOrEventObj;
                childView.post(new DeferredActionRunnable(this, entityTaskObj, childView, swipeLayout, isDiff, 0));
            }
        }

        // Posted so it runs after the row has been attached and laid out.
        childView.post(new androidx.room.CollectionPutRunnable(this, 1, taskOrEventObj, childView));
        return childView;
    }

    @Override
    public final Pair<String, ArrayList<Object>> getGroup(int groupPosition) {
        return this.groupList.get(groupPosition);
    }

    public final HashMap getChildViews() {
        return this.childViews;
    }

    public final HashMap getGroupViews() {
        return this.groupViews;
    }

    /**
     * False until an animation helper exists.
     */
    public final boolean isAnimRunning() {
        if (this.animManager == null) {
            return false;
        } else {
            ItemDeleteAnimHelper animMgr = this.animManager;
            return animMgr.isDeleting();
        }
    }

    public final boolean isGroupListEmpty() {
        return this.isEmptyGroup;
    }

    /**
     * Throws for positions outside groupList, so it cannot be used in the empty state.
     */
    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return ((ArrayList)((Pair)this.groupList.get(groupPosition)).second).get(childPosition);
    }

    /**
     * Ids are child positions, so with stable ids a child id follows its position within the
     * group, not the item.
     */
    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return (long)childPosition;
    }

    @Override
    public final View getChildView(
            int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        return this.buildChildView(groupPosition, childPosition, isLastChild, parent, false);
    }

    /**
     * Depends on isEmptyGroup, which only getGroupCount updates, so it may be stale until the list
     * asks for the group count.
     */
    @Override
    public final int getChildrenCount(int groupPosition) {
        if (this.isEmptyGroup) {
            return 0;
        } else if (groupPosition >= 0 && groupPosition < this.groupList.size()) {
            List groupItems = this.groupList.get(groupPosition).second;
            return groupItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public final int getGroupCount() {
        //计算分组个数，分组为空时返回1。
        int groupCount = 0;
        if (this.groupList != null) {
            groupCount = this.groupList.size();
        }

        // The only place isEmptyGroup is set. A groupList that is still null, before the first
        // setItems, counts as empty.
        this.isEmptyGroup = groupCount == 0;
        if (this.isEmptyGroup) {
            //分组为空，只需要一个空的占位视图
            return 1;
        }
        return groupCount;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        // Real groups are identified by their period title, so ids follow the group when
        // groups before it appear or disappear.
        if (this.groupList != null && groupPosition >= 0 && groupPosition < this.groupList.size()) {
            return (long)this.groupList.get(groupPosition).first.hashCode();
        }
        // The placeholder group of the empty state falls back to its position.
        return (long)groupPosition;
    }

    /**
     * convertView is never reused; each call inflates a new group view, and the empty state gets
     * its own layout.
     */
    @Override
    public final View getGroupView(
            int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (this.isEmptyGroup) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View emptyContainer = inflater.inflate(R.layout.fragment_my_day_empty_view, parent, false);
            this.emptyContentView = emptyContainer.findViewById(R.id.my_day_empty_content);
            this.emptyContentView.setAccessibilityDelegate(new AccessibilityClearDelegate(this));
            // Visibility is set only after the first load, so the empty message stays as inflated
            // while the first data is pending.
            if (!this.initialLoad) {
                this.emptyContentView.setVisibility(View.VISIBLE);
            }

            return emptyContainer;
        } else {
            GroupState groupState = this.getGroupState(groupPosition);
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View groupView = inflater.inflate(R.layout.timeline_group_layout, parent, false);
            int childCount = 0;
            String groupTitle = "";
            if (groupPosition >= 0 || groupPosition < this.groupList.size()) {
                groupTitle = this.groupList.get(groupPosition).first;
                childCount = this.groupList.get(groupPosition).second.size();
            }

            TextView timelineGroupTextView = groupView.findViewById(R.id.timeline_group_text);
            String timelineGroupTextStr = "";
            // Unknown titles fall back to the night label.
            switch (groupTitle) {
                case "allday":
                    timelineGroupTextStr = this.alldayLabel;
                    break;
                case "morning":
                    timelineGroupTextStr = this.morningLabel;
                    break;
                case "afternoon":
                    timelineGroupTextStr = this.afternoonLabel;
                    break;
                case "night":
                default:
                    timelineGroupTextStr = this.nightLabel;
                    break;
            }

            timelineGroupTextView.setText(timelineGroupTextStr);
            // The label's pixel width decides the layout. A narrow label keeps the fixed width and
            // shows the period icon. A wide one gets its measured width, vertical padding and no
            // icon.
            this.groupTitleWidth = (int)this.titlePaint.measureText(timelineGroupTextStr);
            if (this.groupTitleWidth <= this.minTitleWidth) {
                this.updateGroupIcon(groupView, groupTitle, true);
            } else {
                ViewGroup.LayoutParams params = timelineGroupTextView.getLayoutParams();
                params.width = this.groupTitleWidth;
                int groupPadding = this.activity.getResources().
                        getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
                timelineGroupTextView.setPadding(timelineGroupTextView.getPaddingLeft(),
                        groupPadding, timelineGroupTextView.getPaddingRight(), groupPadding);
                timelineGroupTextView.setLayoutParams(params);
                this.updateGroupIcon(groupView, groupTitle, false);
            }

            TextView countTextView = groupView.findViewById(R.id.timeline_group_count);
            HwImageView timelineGroupIv = groupView.findViewById(R.id.timeline_group_iv);
            View customLinear = groupView.findViewById(R.id.custom_linear);
            // The count is shown only while collapsed. The arrow image is changed only while the
            // state is not marked expanded.
            if (isExpanded) {
                countTextView.setVisibility(View.INVISIBLE);
                if (!groupState.isExpanded) {
                    timelineGroupIv.setImageResource(R.drawable.myday_schedule_view_list_up);
                }
            } else {
                countTextView.setVisibility(View.VISIBLE);
                countTextView.setText(String.valueOf(childCount));
                if (!groupState.isExpanded) {
                    timelineGroupIv.setImageResource(R.drawable.myday_schedule_view_list_down);
                }
            }

            this.groupViews.put(groupPosition, groupView);
            // The header's inner layout handles taps; SwitchClickListener gets the group position
            // and the adapter.
            customLinear.setOnClickListener(new SwitchClickListener(groupPosition, 0, this));
            // During insertion, a group with no title in openGroupTitles is new: it is measured
            // for animateGroupOpen, hidden and animated by a posted runnable. The group holding
            // only the inserted task gets its own posted runnable instead.
            if (this.pendingGroupAnim) {
                ArrayList titles = this.openGroupTitles;
                if (titles != null && !titles.contains(groupTitle)) {
                    CustomLinear customGroupLinear = (CustomLinear)groupView;
                    int groupSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                    groupView.measure(groupSpec, heightSpec);
                    this.groupHeight = groupView.getMeasuredHeight();
                    customGroupLinear.setIsVisible(false);
                    groupView.post(new DispatchRunnable(10, this, groupView));
                } else if (groupTitle.equals(this.highlightGroupTitle)) {
                    if (this.animManager == null) {
                        this.animManager = new ItemDeleteAnimHelper(this.context);
                    }

                    groupView.post(
                            new androidx.profileinstaller.PostedActionRunnable(5, this, groupView));
                }
            }

            // Posted for every group so it runs after the group view has been laid out.
            groupView.post(new PutHeightRunnable(this, groupPosition, groupView));
            return groupView;
        }
    }

    /**
     * Group ids come from period titles and child ids from positions.
     */
    @Override
    public final boolean hasStableIds() {
        return true;
    }

    /**
     * Clears all insertion and highlight state so the next setItems inserts nothing.
     * openItemPosition is left unchanged.
     */
    public final void resetState() {
        this.insertPosition = -1;
        this.pendingTask = null;
        this.highlightUuid = "Temporary placeholder";
        this.pendingGroupAnim = false;
        this.insertFlag = false;
        this.highlightGroupTitle = "Temporary placeholder";
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Positions before this one are always rebuilt rather than taken from the cache.
     */
    public final void setCachedFromGroup(int fromGroup) {
        this.cachedFromGroup = fromGroup;
    }

    /**
     * Call before the rows are built; it sets the today check and the current time for the period
     * icons.
     */
    public final void setToday(int todayKey, long todayMillis, int todayBucket) {
        this.todayKey = todayKey;
        this.todayMillis = todayMillis;
        this.todayBucket = todayBucket;
    }

    /**
     * Handles a pending task first, then rebuilds groupList from items, notifies the list and
     * listener, and records each period's first start time. Items are grouped in the order given,
     * so the caller's order is kept inside each period.
     */
    public final void setItems(List<Object> items) {
        this.sourceList = items;
        if (this.groupList == null) {
            this.groupList = new ArrayList<>();
        }

        // Decides whether to add the pending task. If the highlighted uuid is missing, it is
        // added. If found at another index, it is added, and insertPosition moves up one when the
        // match lies before it. If found at insertPosition, it is added only when its period
        // differs. For example, a match at 2 with insertPosition 5 adds it at 6. An empty list
        // adds nothing.
        if (this.pendingTask != null) {
            List itemsList = this.sourceList;
            boolean someFind = false;
            boolean shouldInsert;
            if (itemsList != null && !itemsList.isEmpty()) {
                boolean itemEqual = false;

                int addIndex;
                for(addIndex = 0; addIndex < this.sourceList.size(); ++addIndex) {
                    if (this.sourceList.get(addIndex) instanceof EntityTask && ((EntityTask)this.sourceList.get(addIndex)).getUuid().equals(this.highlightUuid)) {
                        itemEqual = true;
                        break;
                    }
                }

                if (itemEqual) {
                    if (addIndex != this.insertPosition) {
                        someFind = true;
                        if (addIndex < this.insertPosition) {
                            ++this.insertPosition;
                        }
                    } else if (this.sourceList.get(addIndex) instanceof EntityTask) {
                        EntityTask entityTask = (EntityTask)this.sourceList.get(addIndex);
                        someFind = !getTaskTimeBucket(entityTask).equals(getTaskTimeBucket(this.pendingTask));
                    }
                } else {
                    someFind = true;
                }

                shouldInsert = someFind;
            } else {
                shouldInsert = false;
            }

            this.insertFlag = shouldInsert;
            if (this.insertFlag) {
                // A position past the end appends. A -1 position drops the insertion and resets
                // all insertion state.
                if (this.insertPosition > -1) {
                    if (this.insertPosition < this.sourceList.size()) {
                        this.sourceList.add(this.insertPosition, this.pendingTask);
                    } else {
                        this.sourceList.add(this.pendingTask);
                    }
                } else {
                    this.resetState();
                    this.closeAllSwipeItems();
                }
            } else {
                this.resetState();
                this.closeAllSwipeItems();
            }
        }

        // Same hour limits as getTaskTimeBucket. For example, 11:59 is morning, 12:00 is afternoon
        // and 19:00 is night.
        this.groupList.clear();
        ArrayList<Object> allDayList = new ArrayList<>();
        ArrayList<Object> morningList = new ArrayList<>();
        ArrayList<Object> afternoonList = new ArrayList<>();
        ArrayList<Object> dayLaterList = new ArrayList<>();
        for (Object item : items) {
            long startMillis = CalendarUtils2.getStartMillis(item);
            if (CalendarUtils2.isAllDay2(item)) {
                allDayList.add(item);
                continue;
            }
            CalendarTime itemTime = new CalendarTime();
            itemTime.setTimeInMillis(startMillis);
            int hour = itemTime.getHour();
            if (hour < 12) {
                morningList.add(item);
            } else if (hour < 19) {
                afternoonList.add(item);
            } else {
                dayLaterList.add(item);
            }
        }

        if (!allDayList.isEmpty()) {
            this.groupList.add(new Pair<>("allday", allDayList));
        }

        if (!morningList.isEmpty()) {
            this.groupList.add(new Pair<>("morning", morningList));
        }

        if (!afternoonList.isEmpty()) {
            this.groupList.add(new Pair<>("afternoon", afternoonList));
        }

        if (!dayLaterList.isEmpty()) {
            this.groupList.add(new Pair<>("night", dayLaterList));
        }

        // Remembers the period whose only item is the pending task, so getGroupView gives that
        // group its own animation.
        if (this.insertFlag) {
            for (Pair<String, ArrayList<Object>> group : this.groupList) {
                if (group.second.contains(this.pendingTask) && group.second.size() == 1) {
                    this.highlightGroupTitle = group.first;
                    break;
                }
            }
        }

        // Order matters: notifying clears the view caches before the listener runs, and
        // initialLoad turns false only afterwards.
        this.notifyDataSetChanged();
        if (this.dataRefreshListener != null) {
            this.dataRefreshListener.onDataRefreshed();
        }

        this.initialLoad = false;

        // start times of the first morning, afternoon and night items
        boundaryTimes.clear();
        // Three zeros are added, then each period present is inserted at its own index in
        // ascending order. Indexes 0 to 2 end up holding the first start times, a missing period
        // keeps 0, and the later extra entries are never read.
        int dateIndex;
        for(dateIndex = 0; dateIndex < 3; ++dateIndex) {
            boundaryTimes.add(0L);
        }

        if (!morningList.isEmpty()) {
            boundaryTimes.add(0, CalendarUtils2.getStartMillis(morningList.get(DEFAULT_VALUE)));
        }

        if (!afternoonList.isEmpty()) {
            boundaryTimes.add(1, CalendarUtils2.getStartMillis(afternoonList.get(DEFAULT_VALUE)));
        }

        if (!dayLaterList.isEmpty()) {
            boundaryTimes.add(2, CalendarUtils2.getStartMillis(dayLaterList.get(DEFAULT_VALUE)));
        }
    }

    /**
     * Index in sourceList for the pending task, used by the next setItems.
     */
    public final void setInsertPosition(int position) {
        this.insertPosition = position;
    }

    /**
     * Must match the pending task's uuid for setItems and buildChildView to find it.
     */
    public final void setHighlightUuid(String highlightUuid) {
        this.highlightUuid = highlightUuid;
    }

    /**
     * Besides notifying, drops every cached group and child view and resets cachedFromGroup, so
     * the next build inflates every row again.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        this.cachedFromGroup = -1;
        this.childViews.clear();
        this.groupViews.clear();
    }

    /**
     * SwipeAdapterInterface spelling, forwarded to the standard method so the caches are cleared
     * the same way.
     */
    @Override
    public final void notifyDatasetChanged() {
        this.notifyDataSetChanged();
    }

    /**
     * Closing the event dialog by any means also closes any swiped-open row.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        this.closeAllSwipeItems();
    }

    /**
     * Until this is set, buildChildView always inflates fresh rows.
     */
    public final void setChildViewsReady(boolean childViewsReady) {
        this.childViewsReady = childViewsReady;
    }

    public final void clearInitialLoad() {
        this.initialLoad = false;
    }

    /**
     * Expanded but not finished animating, so buildChildView keeps its children visible.
     */
    public final void markGroupOpen(int groupPosition) {
        MyDayScheduleAdapter.GroupState state = this.getGroupState(groupPosition);
        state.isExpanded = true;
        state.isAnimDone = false;
    }

    /**
     * Sets both flags, so buildChildView hides newly built or cached children in this group.
     */
    public final void markGroupClosed(int groupPosition) {
        MyDayScheduleAdapter.GroupState state = this.getGroupState(groupPosition);
        state.isExpanded = true;
        state.isAnimDone = true;
    }

    public interface AnimStatusListener {
        void onAnimStatusChanged();
    }

    /**
     * Has no methods; the adapter only stores it and returns it through getRescheduleListener.
     */
    public interface RescheduleListener {
    }
}
