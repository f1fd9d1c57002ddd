/*
 * Feeds an expandable timeline list of the day's events, tasks and alarms, grouped into all-day,
 * morning, afternoon and night sections. setDataSource splits the flat item list into those
 * groups, and getGroupView and getChildView inflate timeline rows, bind one holder per item type
 * and wire the swipe buttons for flagging, ignoring, rescheduling and deleting. Built group and
 * child views are kept in maps that notifyDataSetChanged clears, and the delete and collapse
 * animations read those maps to move margins or fold headers. Rescheduling a task keeps a fake
 * copy of it in the list through mFakeTask, mFakeTaskUuid and mFakeTaskIndex, so the old row can
 * animate out while the moved row fades in; resetFadeStatus then clears that shared state.
 */
package com.hihonor.calendar.myday.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.android.calendar.DeleteEventHelper;
import com.android.calendar.Utils;
import com.android.calendar.util.EduCalendarUtils;
import com.hihonor.android.text.format.HwDateUtilsEx;
import com.hihonor.android.widget.ExpandableListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.calendar.myday.animation.ItemDeleteAnimHelper;
import com.hihonor.calendar.myday.eventholder.BaseHolder;
import com.hihonor.calendar.myday.model.ClockAlarmBean;
import com.hihonor.calendar.myday.scheduleItem.holder.MyDayAgendaItemHolder;
import com.hihonor.calendar.myday.scheduleItem.holder.MyDayAlarmItemHolder;
import com.hihonor.calendar.myday.scheduleItem.holder.MyDayBaseItemHolder;
import com.hihonor.calendar.myday.scheduleItem.holder.MyDayTaskItemHolder;
import com.hihonor.calendar.myday.utils.CustomDateUtil;
import com.hihonor.calendar.myday.utils.MyDayModelUtils;
import com.hihonor.calendar.myday.utils.TipsRandomUtils;
import com.hihonor.calendar.myday.view.TimelineView;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import app.alert.schedule.TaskNotificationManager;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;
import com.hihonor.calendar.task.common.util.AdjustTimeUtils;
import com.hihonor.calendar.task.common.util.CommonAlertDialogManager;
import com.hihonor.calendar.task.detail.service.TaskDetailService;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;
import com.hihonor.uikit.hnswipelayout.widget.SwipeAdapterInterface;
import com.hihonor.uikit.hnswipelayout.widget.SwipeItemMangerImpl;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Event list adapter
 */
public class MyDayEventListAdapter extends BaseExpandableListAdapter
        implements SwipeAdapterInterface, DialogInterface.OnDismissListener {
    private static final String TAG = MyDayEventListAdapter.class.getSimpleName();

    /**
     * Sentinel meaning "no task" for mFakeTaskUuid and "no group" for groupToDismiss;
     * resetFadeStatus and getGroupString return to it.
     */
    private static final String TEMP_PLACEHOLDER = "Temporary placeholder";

    /**
     * Elevation given to a rescheduled row while it fades in, so it draws below its neighbours as
     * it slides down; restored to TASK_FADE_IN_ELEVATION_END when the animation ends.
     */
    private static final int TASK_FADE_IN_ELEVATION_START = -4;

    private static final int TASK_FADE_IN_ELEVATION_END = 0;

    /**
     * Group keys stored as the first element of each mAllEvents pair; getGroupText maps them to
     * localized labels and setGroupIcon to icons.
     */
    public static final String TIME_ALLDAY = "allday";

    public static final String TIME_MORNING = "morning";

    public static final String TIME_AFTERNOON = "afternoon";

    public static final String TIME_NIGHT = "night";

    /**
     * Number of timed groups (morning, afternoon, night); sizes the zero padding of
     * minGroupStartTimeList.
     */
    private static final int COUNT_NON_ALL_DAY_GROUP = 3;

    // End hour of noon
    private static final int TIME_NOON_POS_END_HOUR = 13;

    // End hour of the morning group
    private static final int TIME_MORNING_POS_END_HOUR = 12;

    // End hour of the afternoon group
    private static final int TIME_AFTERNOON_POS_END_HOUR = 19;

    // End hour of before dawn
    private static final int TIME_BEFORE_DAWN_END_HOUR = 5;

    /**
     * Set by getGroupCount when there is no data; getChildrenCount and getGroupView read it, so
     * getGroupCount must run before them for the flag to be current.
     */
    private boolean mIsEmptyView;

    /**
     * Content view of the empty layout, made visible only when mIsLoadDataComplete is false.
     */
    private View mEmptyContent;

    private Context mContext;

    private final Resources mResources;

    private Activity mActivity;

    /**
     * Grouped data: each pair is a group key and its items in input order. Only non-empty groups
     * are added, so a group's position depends on which earlier groups exist.
     */
    private ArrayList<Pair<String, ArrayList<Object>>> mAllEvents;

    /**
     * Flat list last given to setDataSource; removal, highlight and regrouping all work on this
     * same list object.
     */
    private List<Object> mOriginalDataList;

    /**
     * Measured height of each item's view keyed by the item object, written after layout by a
     * posted runnable in getChildView.
     */
    public final HashMap<Object, Integer> mItemHeightMap = new HashMap();

    /**
     * Height of each group header keyed by group position, written after layout in getGroupView.
     */
    public final HashMap<Object, Integer> mGroupTitleHeightMap = new HashMap();

    /**
     * Starts true and is cleared by every setDataSource call; handleEmptyView shows the empty
     * content only when it is false.
     */
    private boolean mIsLoadDataComplete = true;

    /**
     * Tracks which swipe layouts are open; layouts are bound under the key groupPosition * 100 +
     * childPosition.
     */
    private final SwipeItemMangerImpl<HnSwipeLayout> mItemManger;

    private CustTime mCustTime;

    /**
     * Mirrors the time chosen in the reschedule dialog so updateTimeToModel can read its Julian
     * day.
     */
    private final CustTime mCusTime;

    /**
     * Latest agenda holder bound for each event, used to find holders to flicker when conflicts
     * are highlighted.
     */
    private final HashMap<Event, MyDayAgendaItemHolder> mHolderMap;

    private final AdjustTimeUtils mAtu;

    // Localized "All Day" group label
    private String mAlldayString;

    // Localized "before dawn" label
    private String mBeforeDawnString;

    // Localized "morning" group label
    private String mMorningString;

    // Localized "noon" label
    private String mNoonString;

    // Localized "afternoon" group label
    private String mAfternoonString;

    // Localized "night" group label
    private String mNightString;

    private DeleteEventHelper mDeleteEventHelper;

    private CommonAlertDialogManager mCommonAlertDialogManager;

    private ItemDeleteAnimHelper mDeleteAnimHelper;

    /**
     * Child views built per group position, indexed by child position; reused during group
     * animations and cleared by notifyDataSetChanged.
     */
    private final Map<Integer, List<View>> groupChildView = new HashMap();

    /**
     * Latest header view per group position; doScheduleDeleteAnim looks up the header to collapse
     * when a group loses its last item.
     */
    private final Map<Integer, View> groupViewMap = new HashMap();

    /**
     * Per-group animation flags created on demand by getGroupData.
     */
    private final SparseArray<GroupData> groupData = new SparseArray<>();

    private boolean mIsAnimateGroup = false;

    /**
     * Copy of the rescheduled task made before its time changes; while non-null, setDataSource
     * puts it back into the list at mFakeTaskIndex so the old row can animate out.
     */
    private EntityTask mFakeTask;

    /**
     * Uuid of the task whose time is being rescheduled
     */
    private String mFakeTaskUuid = TEMP_PLACEHOLDER;

    /**
     * Index in the flat list where the fake copy is inserted; -1 after resetFadeStatus means no
     * valid slot.
     */
    private int mFakeTaskIndex;

    /**
     * Groups at or after this position reuse cached child views while mIsAnimateGroup is set; -1
     * after notifyDataSetChanged means every group qualifies.
     */
    private int mCollapseAnimGroupPos = -1;

    private boolean isFadeAnimating = false;

    /**
     * position changes happened
     */
    private boolean mIsPositionChanged;

    /**
     * If the task is really removed from the group, we need to remove the group too
     */
    private String groupToDismiss = TEMP_PLACEHOLDER;

    /**
     * Swipe position of the fake task
     */
    private int tempFakeSwipePos = 0;

    /**
     * Listener of the time setting button
     */
    public interface OnRescheduleClickListener {
        void onRescheduleClick(EntityTask task, int groupPos, int childPos);
    }

    /**
     * first loading completed
     */
    public interface OnDataFirstLoadListener {
        void onDataFirstLoad();
    }

    /**
     * Group header click callback
     */
    public interface IGroupIconClick {
        void onGroupIconClick(int groupPosition);
    }

    private IGroupIconClick mGroupIconClick;

    private OnDataFirstLoadListener mOnDataFirstLoadListener;

    private OnRescheduleClickListener mOnRescheduleClickListener;

    private boolean mIsSameDay;

    private boolean mIsRTL;

    private long mCurrentTimeInMillis;

    private int mCurrentJulianDay;

    private String mNoonTipString;

    private AnimStatusChangeListener mAnimStatusChangeListener;

    /**
     * Interface animation status change callback
     */
    public interface AnimStatusChangeListener {
        void onAnimEnd();
    }

    /**
     * Groups shown before a task is rescheduled
     */
    private List<String> currentGroups = new ArrayList<>();

    /**
     * Data and position switching occurs in the process of initializing changes
     */
    private boolean mIsInitialChanging = false;

    /**
     * Measured height of a newly shown group header, the target height of groupFadeInAnim.
     */
    private int mGroupHeight;

    /**
     * Measured height of the rescheduled row, the target height and start offset of
     * taskFadeInAnim.
     */
    private int mTaskHeight;

    /**
     * Importance chosen by the last flag or ignore tap, applied when the swipe layout closes.
     */
    private int mNewImportantType;

    /**
     * Swipe layout of the fake copy, kept open while its delete animation runs and closed when it
     * ends.
     */
    private HnSwipeLayout mFakeSwipeLayout;

    private boolean mIsHighlightingConflicts;

    private ArrayList<MyDayAgendaItemHolder> mHighlightingEventHolders;

    private Interpolator mInterpolator;

    /**
     * The three flags below mark which swipe button was tapped; onClose of the swipe listener
     * performs the matching database update and clears the flag, so the change lands only after
     * the layout has closed.
     */
    private boolean isBgSwipeOptionOneEventClick;

    private boolean isBgSwipeOptionOneEntityTaskClick;

    private boolean isBgSwipeOptionTwoClick;

    /**
     * Importance of the event before the last flag tap, compared in importRefreshAgendaItem.
     */
    private int eventCurrentImportance;

    /**
     * Layout values for the time label: a "current" row uses larger text and a smaller start
     * margin, and its width is widened by the margin difference so both kinds of row keep the same
     * total width.
     */
    private int mNormalItemTimeWidth;

    private int mCurrentItemTimeMargin;

    private int mNormalItemTimeMargin;

    private float mCurrentItemTimeSize;

    private float mNormalItemTimeSize;

    /**
     * Static, so shared by every adapter instance. setDataSource fills it with three zeros and
     * then inserts the earliest start time of each non-empty timed group at that group's slot;
     * setGroupIcon reads indexes 0, 1 and 2.
     */
    static private List<Long> minGroupStartTimeList = new ArrayList<Long>();

    /**
     * Animation state of one group; animating stops getGroupView from swapping the arrow icon, and
     * animating with expanding hides child rows in getChildView.
     */
    private static class GroupData {
        boolean animating = false;
        boolean expanding = false;
    }

    public interface MyDayScaleListener {
        /**
         * set agenda click card ID
         *
         * @param id event id
         */
        void setClickId(long id);

        /**
         * set agenda gone view height
         *
         * @param height height
         */
        void setGoneViewHeight(int height);

        /**
         * get IsAnimating
         *
         * @return IsAnimating flag
         */
        boolean getIsAnimating();

        /**
         * set IsAnimating
         *
         * @param animating flag
         */
        void setIsAnimating(boolean animating);
    }

    public interface AgendaScaleListener extends MyDayScaleListener {
    }

    /**
     * Click id, hidden view height and animating flag written through mAgendaScaleListener and
     * handed to every new agenda holder, so that state survives rebinding of rows.
     */
    private long mAgendaClickId = -1;

    private int mAgendaGoneViewHeight = 0;

    private boolean mIsAgendaAnimating = false;

    /**
     * agenda scale listener
     */
    private AgendaScaleListener mAgendaScaleListener = new AgendaScaleListener() {
        @Override
        public void setClickId(long id) {
            mAgendaClickId = id;
        }

        @Override
        public void setGoneViewHeight(int height) {
            mAgendaGoneViewHeight = height;
        }

        @Override
        public boolean getIsAnimating() {
            return mIsAgendaAnimating;
        }

        @Override
        public void setIsAnimating(boolean animating) {
            mIsAgendaAnimating = animating;
        }
    };

    public interface TaskScaleListener extends MyDayScaleListener {
    }

    /**
     * Same as the agenda fields, but for task holders through mTaskScaleListener.
     */
    private long mTaskClickId = -1;

    private int mTaskGoneViewHeight = 0;

    private boolean mIsTaskAnimating = false;

    /**
     * task scale listener
     */
    private TaskScaleListener mTaskScaleListener = new TaskScaleListener() {
        @Override
        public void setClickId(long id) {
            mTaskClickId = id;
        }

        @Override
        public void setGoneViewHeight(int height) {
            mTaskGoneViewHeight = height;
        }

        @Override
        public boolean getIsAnimating() {
            return mIsTaskAnimating;
        }

        @Override
        public void setIsAnimating(boolean animating) {
            mIsTaskAnimating = animating;
        }
    };

    /**
     * MyDayEventListAdapter constructor
     *
     * @param context context
     * @param activity activity
     * @param onDataFirstLoadListener onDataFirstLoadListener
     * @param groupIconClick group icon click listener
     */
    public MyDayEventListAdapter(Context context, Activity activity,
                                 OnDataFirstLoadListener onDataFirstLoadListener, IGroupIconClick groupIconClick) {
        // The swipe manager takes this adapter as its SwipeAdapterInterface, which supplies the
        // swipe layout id and the refresh callback.
        mItemManger = new SwipeItemMangerImpl<>(this);
        mHolderMap = new HashMap<>();
        mContext = context;
        mResources = mContext.getResources();
        mCustTime = new CustTime();
        mActivity = activity;
        mOnDataFirstLoadListener = onDataFirstLoadListener;
        mIsRTL = CommonUtils.isArabicLanguage();

        mAlldayString = mContext.getString(R.string.time_line_allday);
        mBeforeDawnString = mContext.getString(R.string.time_line_before_dawn);
        mMorningString = mContext.getString(R.string.time_line_morning);
        mNoonString = mContext.getString(R.string.time_line_noon);
        mAfternoonString = mContext.getString(R.string.time_line_afternoon);
        mNightString = mContext.getString(R.string.time_line_night);
        mCusTime = new CustTime();
        mAtu = new AdjustTimeUtils();
        mNoonTipString = TipsRandomUtils.getNoonTip(mContext);
        // Casts the context to Activity, so the adapter must be built with an Activity context;
        // dismissing a delete dialog closes every open swipe item via onDismiss.
        mDeleteEventHelper = new DeleteEventHelper(mContext, (Activity) mContext, false);
        mDeleteEventHelper.setOnDismissListener(this);

        mGroupIconClick = groupIconClick;
        // interpolator resource of the system framework
        mInterpolator = AnimationUtils.loadInterpolator(mContext, 34078893);
        // Sizes used by setTimeLineColor to switch the time label between the current and normal
        // style.
        mCurrentItemTimeSize = mResources.getDimension(R.dimen.textSizeBody2_dp);
        mNormalItemTimeSize = mResources.getDimension(R.dimen.textSizeBody3_dp);
        mNormalItemTimeWidth = mResources.getDimensionPixelSize(R.dimen.dimen_40dp);
        mCurrentItemTimeMargin = mResources.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small);
        mNormalItemTimeMargin = mResources.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle);
    }

    /**
     * Returns 0 while the empty view is shown or for positions outside mAllEvents, so the list can
     * probe any group safely.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (mIsEmptyView) {
            return 0;
        }
        if (groupPosition < 0 || groupPosition >= mAllEvents.size()) {
            return 0;
        }
        return mAllEvents.get(groupPosition).second.size();
    }

    @Override
    public Pair<String, ArrayList<Object>> getGroup(int groupPosition) {
        return mAllEvents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mAllEvents.get(groupPosition).second.get(childPosition);
    }

    /**
     * Ids are plain positions, so an id follows the position and not the item once the data is
     * regrouped.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Inflates a new header on each call instead of reusing convertView, so the header stored in
     * groupViewMap and read by animations is the one just bound. Expanded groups hide the count
     * and show the up arrow; collapsed groups show the item count and the down arrow.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (mIsEmptyView) {
            return handleEmptyView(parent);
        }
        GroupData data = getGroupData(groupPosition);
        View view = LayoutInflater.from(mContext).inflate(R.layout.timeline_group_layout, parent, false);
        final String group = mAllEvents.get(groupPosition).first;
        HwTextView groupText = view.findViewById(R.id.timeline_group_text);
        groupText.setText(getGroupText(group));

        setGroupIcon(view, group);

        HwTextView tv = view.findViewById(R.id.timeline_group_count);
        HwImageView iv = view.findViewById(R.id.timeline_group_iv);
        View customLinear = view.findViewById(R.id.custom_linear);
        if (isExpanded) {
            tv.setVisibility(View.INVISIBLE);
            if (!data.animating) {
                iv.setImageResource(R.drawable.myday_schedule_view_list_up);
            }
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(String.valueOf(mAllEvents.get(groupPosition).second.size()));
            if (!data.animating) {
                iv.setImageResource(R.drawable.myday_schedule_view_list_down);
            }
        }
        groupViewMap.put(groupPosition, view);

        // group click
        customLinear.setOnClickListener(v -> {
            mGroupIconClick.onGroupIconClick(groupPosition);
        });

        // drag fade in
        if (mIsInitialChanging && currentGroups != null && !currentGroups.contains(group)) {
            CustomLinear cl = (CustomLinear)view;
            view.measure(0, 0);
            mGroupHeight = view.getMeasuredHeight();
            cl.setIsVisible(false);
            view.post(() -> groupFadeInAnim(view));
        } else if (mIsInitialChanging && group.equals(groupToDismiss)) {
            if (mDeleteAnimHelper == null) {
                mDeleteAnimHelper = new ItemDeleteAnimHelper(mContext);
            }
            view.post(() -> mDeleteAnimHelper.collapseGroup(view));
        }
        // Height is recorded after layout, because the view has no height yet when it is returned.
        view.post(() -> mGroupTitleHeightMap.put(groupPosition, view.getHeight()));
        return view;
    }

    /**
     * The empty layout is returned as the single group that getGroupCount reports when there is no
     * data.
     */
    private View handleEmptyView(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_my_day_empty_view, parent, false);
        mEmptyContent = view.findViewById(R.id.my_day_empty_content);
        if (!mIsLoadDataComplete) {
            mEmptyContent.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Any key other than all-day, morning or afternoon gets the night label.
     */
    private String getGroupText(String group) {
        switch (group) {
            case TIME_ALLDAY:
                return mAlldayString;
            case TIME_MORNING:
                return mMorningString;
            case TIME_AFTERNOON:
                return mAfternoonString;
            default:
                return mNightString;
        }
    }

    /**
     * Time-of-day groups get the theme tint while they are still ahead: morning needs the current
     * hour before 12 and the current time no later than the group's first start in
     * minGroupStartTimeList. For example at 09:30 with the first morning item at 10:00 the morning
     * icon is tinted; at 10:30 it turns grey. All-day always uses a fixed colour.
     */
    private void setGroupIcon(View view, String group) {
        HwImageView iv = view.findViewById(R.id.timeline_group_icon);
        Drawable drawable;
        if (TextUtils.equals(group, TIME_ALLDAY)) {
            drawable = mContext.getDrawable(R.drawable.icsvg_public_calendar_filled);
            drawable.setTint(mContext.getColor(R.color.magic_color_12));
        } else {
            CustTime cust = new CustTime();
            cust.setTimeInMillis(mCurrentTimeInMillis);
            int hour = cust.getHour();
            long nowT = cust.getTimeInMillis();
            // morning
            if (TextUtils.equals(group, TIME_MORNING)) {
                drawable = mContext.getDrawable(R.drawable.icsvg_public_time_filled);
                if (hour < TIME_MORNING_POS_END_HOUR && nowT <= minGroupStartTimeList.get(0)) {
                    drawable.setTint(mContext.getColor(R.color.magic_theme_color));
                } else {
                    drawable.setTint(mContext.getColor(R.color.magic_color_divider_horizontal));
                }
                // afternoon
            } else if (TextUtils.equals(group, TIME_AFTERNOON)) {
                drawable = mContext.getDrawable(R.drawable.ic_time_afternoon);
                if (hour < TIME_AFTERNOON_POS_END_HOUR && nowT <= minGroupStartTimeList.get(1)) {
                    drawable.setTint(mContext.getColor(R.color.magic_theme_color));
                } else {
                    drawable.setTint(mContext.getColor(R.color.magic_color_divider_horizontal));
                }
                // night
            } else {
                drawable = mContext.getDrawable(R.drawable.ic_time_night);
                if (nowT <= minGroupStartTimeList.get(2)) {
                    drawable.setTint(mContext.getColor(R.color.magic_theme_color));
                } else {
                    drawable.setTint(mContext.getColor(R.color.magic_color_divider_horizontal));
                }
            }
        }
        iv.setImageDrawable(drawable);
    }

    /**
     * Reports one group when there is no data so the empty view can be drawn as a group, and
     * stores that state for the other callbacks.
     */
    @Override
    public int getGroupCount() {
        int count = mAllEvents != null ? mAllEvents.size() : 0;
        mIsEmptyView = count == 0;
        return mIsEmptyView ? 1 : count;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getChildView(groupPosition, childPosition, isLastChild, convertView, parent, false);
    }

    /**
     * get ChildView
     *
     * @param groupPosition current group position in view
     * @param childPosition current item position in view
     * @param isLastChild need to be last child
     * @param convertView which view need to show
     * @param parent root view
     * @param forceBind forceBind
     * @return which view need to show
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, boolean forceBind) {
        // Reuses a cached row only while a group animation runs, for groups at or after
        // mCollapseAnimGroupPos; otherwise a fresh row is inflated. The cached or new row is
        // hidden while its group is expanding.
        GroupData data = getGroupData(groupPosition);
        boolean expanding = data.animating && data.expanding;
        if (groupChildView.size() > groupPosition && mIsAnimateGroup && groupPosition >= mCollapseAnimGroupPos) {
            List<View> childList = groupChildView.get(groupPosition);
            if (childList != null && childPosition < childList.size()) {
                View cachedView = childList.get(childPosition);
                if (cachedView != null) {
                    setChildLinearState(expanding, cachedView);
                    return cachedView;
                }
            }
        }
        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.timeline_child_layout, parent, false);
        setChildLinearState(expanding, itemView);
        final Object obj = getChild(groupPosition, childPosition);
        final String timezone = Utils.getTimeZone(mContext, null);
        HwTextView time = itemView.findViewById(R.id.timeline_child_time);
        // Computed before binding, because the mode depends on whether the next row is the
        // rescheduled task.
        TimelineView.LineAnimType timelineAnimMode = getTimelineAnimMode(groupPosition, childPosition);

        // set time text
        if (!MyDayModelUtils.isAllDay(obj)) {
            // A time is shown only on the first row of a group or when the start minute differs
            // from the previous row, so rows that start in the same minute share one label.
            // All-day items never show a time.
            if (childPosition == 0 || isStartDiff(groupPosition, childPosition - 1, obj)) {
                StringBuilder sb = new StringBuilder(50);
                Formatter f = new Formatter(sb, Locale.getDefault());
                String ft =
                    HwDateUtilsEx.formatChinaDateRange(mContext, f, MyDayModelUtils.getStart(obj), MyDayModelUtils.getStart(obj), 129, timezone);
                time.setText(ft);
            } else {
                time.setText("");
            }
        } else {
            time.setText("");
        }

        // Must run before buildViewHolder, because it sets mIsInLastGroup, which the agenda holder
        // receives.
        setTimeLineColor(groupPosition, childPosition, itemView, obj, timelineAnimMode, time);

        HnSwipeLayout mSwipeLayout = itemView.findViewById(R.id.swipe_layout);

        // unify padding
        if (childPosition == 0 || isLastChild) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.timeline_group_layout, parent, false);
            HwTextView groupText = view.findViewById(R.id.timeline_group_text);

            TimelineView timeline = itemView.findViewById(R.id.timeline_child_line);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mSwipeLayout.getLayoutParams();
            groupText.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, 0));
            int padding =
                (groupText.getMeasuredHeight() - mResources.getDimensionPixelSize(R.dimen.dimen_16dp)) / 2 + mResources.getDimensionPixelSize(R.dimen.dimen_4dp);
            if (childPosition == 0) {
                params.topMargin = padding;
                timeline.setCircleTranslationY(padding);
                time.setTranslationY(padding);
            }
            if (isLastChild) {
                params.bottomMargin = padding + mResources.getDimensionPixelSize(R.dimen.dimen_12dp);
            }
            mSwipeLayout.setLayoutParams(params);
        }

        MyDayBaseItemHolder mHolder = buildViewHolder(itemView, obj, timezone, forceBind);
        setSwipeOptions(groupPosition, childPosition, itemView, obj, mHolder);

        // unify padding
        View eventView = View.inflate(mContext, R.layout.layout_my_day_list_item_event, null);
        HwTextView title = eventView.findViewById(R.id.title_my_day_list_item_event);
        int widthMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        title.measure(widthMS, heightMS);
        time.measure(widthMS, heightMS);
        int padding = ((title.getMeasuredHeight() - time.getMeasuredHeight()) / 2
            + mContext.getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
        float transY = time.getTranslationY();
        time.setTranslationY(transY + padding);

        // Keeps groupChildView at most the group's child count: appends or inserts while the list
        // is shorter, and replaces the entry at this position once it is full.
        if (!groupChildView.containsKey(groupPosition) || groupChildView.get(groupPosition) == null || groupChildView.get(groupPosition).size() == 0) {
            groupChildView.put(groupPosition, new ArrayList<>());
        }

        int childViewSize = groupChildView.get(groupPosition).size();
        if (childViewSize < getChildrenCount(groupPosition)) {
            if (childViewSize <= childPosition) {
                groupChildView.get(groupPosition).add(itemView);
            } else {
                groupChildView.get(groupPosition).add(childPosition, itemView);
            }
        } else {
            groupChildView.get(groupPosition).set(childPosition, itemView);
        }

        // The row whose uuid matches mFakeTaskUuid is part of a reschedule. The fake copy keeps
        // its swipe layout open and runs the delete animation, after which it is removed from the
        // data and the list is rebuilt; the real, moved task starts hidden and fades in.
        if (obj instanceof EntityTask) {
            EntityTask task = (EntityTask)obj;
            // the task being rescheduled
            if (task.getUuid().equals(mFakeTaskUuid)) {
                boolean diff = isStartDiff(groupPosition, childPosition + 1, obj);
                itemView.measure(0, 0);
                mTaskHeight = itemView.getMeasuredHeight();
                final CustomLinear customLinear = itemView.findViewById(R.id.custom_linear);
                // The fake copy carries the swipe layout and swipe key of the old row, recorded on
                // the task by setSwipeOptions.
                if (task.isFake) { // fakeTask
                    mFakeSwipeLayout = task.swipeLayout;
                    tempFakeSwipePos = task.fakePos;
                } else {
                    customLinear.setIsVisible(false);
                }

                mItemManger.openItem(tempFakeSwipePos);

                // time setting, then keep swipe layout opened
                itemView.post(() -> {
                    if (mFakeSwipeLayout != null) {
                        mFakeSwipeLayout.open(false);
                    }
                    if (((EntityTask)obj).isFake) {
                        if (mDeleteAnimHelper == null) {
                            mDeleteAnimHelper = new ItemDeleteAnimHelper(mContext);
                        }
                        mDeleteAnimHelper.setItemOutAnimStatusChangeListener(new ItemDeleteAnimHelper.OutAnimStatusListener() {
                            @Override
                            public void onOutAnimEnd() {
                                onItemOutAnimEnd();
                            }

                            public void onItemOutAnimEnd() {
                                CustomLinear customLinear = itemView.findViewById(R.id.custom_linear);
                                if (mFakeSwipeLayout != null) {
                                    mFakeSwipeLayout.close(false);
                                }
                                customLinear.setIsVisible(false);
                                customLinear.setIsAnimating(false);
                                itemView.setTranslationZ(0);
                                itemView.setVisibility(View.GONE);
                                // delete task in original data list
                                mOriginalDataList.remove(mFakeTask);
                                resetFadeStatus();
                                setDataSource(mOriginalDataList);
                            }
                        });
                        mDeleteAnimHelper.deleteItem(itemView, mSwipeLayout, diff);
                    } else {
                        taskFadeInAnim(itemView, mSwipeLayout);
                    }
                });
            }
        }

        // Posted so the height is read after the row has been measured in the list.
        itemView.post(() -> mItemHeightMap.put(obj, itemView.getMeasuredHeight()));
        return itemView;
    }

    /**
     * Returns whether the row just before this one has expired; for the first row of a group that
     * is the last row of the previous group, and for the first row of the first group it is false.
     */
    private boolean isLastItemExpired(int groupPosition, int childPosition) {
        boolean isLastItemExpired = false;
        if (childPosition - 1 < 0) {
            if (groupPosition - 1 >= 0) {
                List<Object> lastItemList = mAllEvents.get(groupPosition - 1).second;
                if (lastItemList != null && lastItemList.size() > 0) {
                    isLastItemExpired = MyDayModelUtils.isExpired(getChild(groupPosition - 1, lastItemList.size() - 1));
                }
            }
        } else {
            isLastItemExpired = MyDayModelUtils.isExpired(getChild(groupPosition, childPosition - 1));
        }
        return isLastItemExpired;
    }

    /**
     * All-day rows get a dotted line and expired rows a grey line. A non-expired row counts as the
     * current one, drawn with the larger time style, when the row before it has expired, when it
     * is the first row of the first group, or when it is the first timed row right after an
     * all-day group. For example if 08:00 has expired, a 09:00 row becomes current.
     */
    private void setTimeLineColor(int groupPosition, int childPosition, View convertView, Object obj,
                                  TimelineView.LineAnimType timelineAnimMode, HwTextView time) {
        TimelineView timelineView = convertView.findViewById(R.id.timeline_child_line);
        timelineView.setIsGroupFirst(0 == childPosition);
        timelineView.setIsGroupLast(childPosition == mAllEvents.get(groupPosition).second.size() - 1);
        // Read by buildViewHolder for the agenda holder of this same row.
        mIsInLastGroup = groupPosition == mAllEvents.size() - 1;
        timelineView.setIsLastItem((groupPosition == mAllEvents.size() - 1) && (childPosition == mAllEvents.get(groupPosition).second.size() - 1));
        final String group = mAllEvents.get(groupPosition).first;
        timelineView.startTimeLineAnim(timelineAnimMode);
        if (TextUtils.equals(group, TIME_ALLDAY)) {
            timelineView.setIsDottedLine(true);
            timelineView.setLineColor(mContext.getColor(R.color.magic_color_avatar_icon_bg_default));
        } else {
            timelineView.setIsDottedLine(false);
            if (MyDayModelUtils.isExpired(obj)) {
                timelineView.setLineColor(mContext.getColor(R.color.magic_color_avatar_icon_bg_default));
            } else {
                boolean currentItemFlag = isLastItemExpired(groupPosition, childPosition);
                if (groupPosition == 0 && childPosition == 0) {
                    currentItemFlag = true;
                }
                if (groupPosition == 1 && childPosition == 0 && TextUtils.equals(mAllEvents.get(0).first, TIME_ALLDAY)) {
                    currentItemFlag = true;
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)time.getLayoutParams();
                if (currentItemFlag) {
                    time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCurrentItemTimeSize);
                    time.setTextColor(mContext.getColor(R.color.magic_theme_text_color));
                    params.setMarginStart(mCurrentItemTimeMargin);
                    params.width = mNormalItemTimeWidth + mNormalItemTimeMargin - mCurrentItemTimeMargin;
                    time.setTypeface(Utils.getMediumTypeface());
                } else {
                    time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNormalItemTimeSize);
                    params.setMarginStart(mNormalItemTimeMargin);
                    params.width = mNormalItemTimeWidth;
                    time.setTypeface(Utils.getRegularTypeface());
                }
                time.setLayoutParams(params);
                timelineView.setIsCurrentItem(currentItemFlag);
                // Unlike isLastItemExpired, this checks only the previous row of the same group,
                // so a first row is never drawn with the expired part of the line.
                boolean isLastItemExpired = childPosition > 0 && MyDayModelUtils.isExpired(getChild(groupPosition, childPosition - 1));
                timelineView.setLineBold(true);
                timelineView.setLineColor(mContext.getColor(R.color.desk_yoyo_card_time_line), mContext.getColor(R.color.magic_theme_color), isLastItemExpired);
            }
        }
    }

    /**
     * Picks the holder from the item's runtime type: events get an agenda holder that is also
     * recorded in mHolderMap, tasks a task holder and alarm beans an alarm holder. Any other type
     * is logged and yields null.
     */
    private MyDayBaseItemHolder buildViewHolder(View v, Object object, String timezone, boolean forceBind) {
        MyDayBaseItemHolder holder = null;
        View eventContainer = v.findViewById(R.id.my_day_item_card_view_container);
        // A tap on a card first closes any open swipe items and reports whether one was open.
        BaseHolder.ItemClickListener itemClickListener = new BaseHolder.ItemClickListener() {
            @Override
            public boolean onItemClick() {
                boolean isOpenItem = isHasOpenItem();
                closeAllItems();
                return isOpenItem;
            }
        };
        if (object instanceof Event) {
            holder =
                new MyDayAgendaItemHolder(mContext, eventContainer, itemClickListener, mIsInLastGroup, mAgendaClickId, mAgendaGoneViewHeight, mAgendaScaleListener);
            mHolderMap.put((Event)object, (MyDayAgendaItemHolder)holder);
        } else if (object instanceof EntityTask) {
            holder = new MyDayTaskItemHolder(mContext, eventContainer, itemClickListener, mTaskClickId, mTaskGoneViewHeight, mTaskScaleListener);
        } else if (object instanceof ClockAlarmBean) {
            holder = new MyDayAlarmItemHolder(mContext, eventContainer, itemClickListener);
        } else {
            Log.error(TAG, "buildViewHolder unknown type");
        }
        if (holder != null) {
            holder.setCurrentJulianDay(mCurrentJulianDay, mCurrentTimeInMillis);
            holder.bindViewHolder(object, 0, timezone, forceBind);
        }
        return holder;
    }

    /**
     * if has open item
     *
     * @return has open item or not
     */
    private boolean isHasOpenItem() {
        // A list holding just -1 counts as nothing open.
        List<Integer> items = mItemManger.getOpenItems();
        if (items.isEmpty()) {
            return false;
        } else if (items.size() == 1 && items.get(0) == -1) {
            return false;
        }
        return true;
    }

    /**
     * Set swipe options
     *
     * @param groupPosition current group position in view
     * @param childPosition current child position in view
     * @param convertView which view need to show
     * @param obj object
     * @param mholder current holder
     */
    private void setSwipeOptions(int groupPosition, int childPosition, View convertView, Object obj, MyDayBaseItemHolder mholder) {
        // Events from education or ICS subscription accounts get no drag edge, so they cannot be
        // swiped open; alarm rows never get one. The drag edge is the left one for right-to-left
        // languages so the buttons appear on the trailing side.
        final HnSwipeLayout swipeLayout = convertView.findViewById(R.id.swipe_layout);
        LinearLayout bottomLinearLayout = convertView.findViewById(R.id.swip_bottom);
        boolean isAllowedOperation = true;
        if (obj instanceof Event) {
            Event element = (Event)obj;
            if (EduCalendarUtils.isEduCalendarByName(element.getAccountName())
                || Utils.isIcsSubscriptionAccount(element.getAccountType(), element.getAccountName())) {
                isAllowedOperation = false;
            }
        }

        // alarm items cannot be swiped
        if (!(mholder instanceof MyDayAlarmItemHolder)) {
            if (isAllowedOperation) {
                if (mIsRTL) {
                    swipeLayout.addDrag(HnSwipeLayout.DragEdge.Left, bottomLinearLayout);
                } else {
                    swipeLayout.addDrag(HnSwipeLayout.DragEdge.Right, bottomLinearLayout);
                }
            }
        }

        // listener of reveal
        swipeLayout.addRevealListener(R.id.swip_bottom, new HnSwipeLayout.OnRevealListener() {
            @Override
            public void onReveal(View child, HnSwipeLayout.DragEdge edge, float fraction, int distance) {
            }
        });

        // swipe listener
        swipeLayout.setClickToClose(true);
        swipeLayout.addSwipeListener(new HnSwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(HnSwipeLayout position) {
            }

            @Override
            public void onOpen(HnSwipeLayout position) {
            }

            @Override
            public void onStartClose(HnSwipeLayout position) {
            }

            // The button taps only set flags and change the in-memory item; the importance is
            // written here, once the swipe layout has closed.
            @Override
            public void onClose(HnSwipeLayout position) {
                if (isBgSwipeOptionOneEntityTaskClick && obj instanceof EntityTask) {
                    EntityTask task = (EntityTask)obj;
                    refreshTaskItem(task);
                }
                if (isBgSwipeOptionOneEventClick && obj instanceof Event) {
                    Event event = (Event)obj;
                    importRefreshAgendaItem(event, mholder);
                }
                if (isBgSwipeOptionTwoClick && obj instanceof Event) {
                    Event event = (Event)obj;
                    ignoreRefreshAgendaItem(event, mholder);
                }
            }

            @Override
            public void onUpdate(HnSwipeLayout position, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(HnSwipeLayout position, float xVelocity, float yVelocity) {
            }

            @Override
            public void onStartFull(HnSwipeLayout l) {
            }

            @Override
            public void onFull(HnSwipeLayout l) {
            }

            @Override
            public void onDragThenClose(HnSwipeLayout l, float xOffset) {
            }

            @Override
            public void onDelete(HnSwipeLayout layout) {
            }
        });

        // bind swipe layout
        mItemManger.bind(swipeLayout, groupPosition * 100 + childPosition);

        // The swipe layout and key are recorded on the task so copyTaskLayoutInfo can carry them
        // to the fake copy.
        if (obj instanceof EntityTask) {
            EntityTask task = (EntityTask)obj;
            task.swipeLayout = swipeLayout;
            task.fakePos = groupPosition * 100 + childPosition;
        }
        // click event
        // the first button: flag icon
        final HwImageView imageView = convertView.findViewById(R.id.image_option_one_bg_timeline);
        imageView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_important_small_bg_org));
        Drawable firstDrawable = getOptionOneDrawable(obj);
        if (firstDrawable != null) {
            firstDrawable.mutate();
            firstDrawable.setTint(ContextCompat.getColor(mContext, R.color.magic_primary_inverse));
        }
        imageView.setImageDrawable(firstDrawable);
        // The flag button flips importance: a non-important item becomes 2, an important one
        // becomes 0. For an event it also updates the conflict tag, and a birthday or important
        // day that is not ignored is removed from the list at once.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close();
                mNewImportantType = getImportantType(obj, true);
                if (obj instanceof Event) {
                    isBgSwipeOptionOneEventClick = true;
                    Event event = (Event)obj;
                    eventCurrentImportance = event.importantType;
                    event.importantType = mNewImportantType;
                    event.setConflictTag(mNewImportantType);
                    if ((event.isMBirthDay() || event.isImportantDay()) && !event.isIgnored()) {
                        mOriginalDataList.remove(event);
                        setDataSource(mOriginalDataList);
                    }
                    // the first report: flag icon
                    CalendarReporter.reportMyDaySwipeOperation(1, eventCurrentImportance, mNewImportantType);
                }
                if (obj instanceof EntityTask) {
                    isBgSwipeOptionOneEntityTaskClick = true;
                    EntityTask task = (EntityTask)obj;
                    final int currentImportance = task.getImportance();
                    task.importance = mNewImportantType;
                    // the second report: flag icon
                    CalendarReporter.reportMyDaySwipeOperation(2, currentImportance, mNewImportantType);
                }
                Drawable firstDrawable = getOptionOneDrawable(obj);
                if (firstDrawable != null) {
                    firstDrawable.mutate();
                    firstDrawable.setTint(ContextCompat.getColor(mContext, R.color.magic_primary_inverse));
                    imageView.setImageDrawable(firstDrawable);
                }
                // The holder is updated immediately; the database write waits for onClose.
                mholder.setImportance(mNewImportantType, false);
            }
        });

        // the second button: ignore icon/time setting icon
        HwImageView imageTwo = convertView.findViewById(R.id.image_option_two_bg_timeline);
        if (obj instanceof Event) {
            imageTwo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.timeline_swipe_option_two_icon_bg));
            Drawable drawable = getIgnoredDrawable(obj);
            if (drawable != null) {
                drawable.setTint(ContextCompat.getColor(mContext, R.color.magic_primary_inverse));
                drawable.setAlpha(255);
            }
            imageTwo.setImageDrawable(drawable);
            // The ignore tap computes the new importance only for reporting; the event itself is
            // changed in ignoreRefreshAgendaItem when the layout closes.
            imageTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeLayout.close();
                    isBgSwipeOptionTwoClick = true;
                    Event event = (Event)obj;
                    final int newImportanceTempPosition = getImportantType(event, false);
                    // the first report: ignore icon
                    CalendarReporter.reportMyDaySwipeOperation(1, event.importantType, newImportanceTempPosition);
                }
            });
        } else if (obj instanceof EntityTask) {
            imageTwo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.timeline_time_setter_icon_bg));
            Drawable clock = ContextCompat.getDrawable(mContext, R.drawable.ic_update_task_time);
            clock.setTint(ContextCompat.getColor(mContext, R.color.magic_primary_inverse));
            imageTwo.setImageDrawable(clock);
            // For tasks the second button opens the reschedule dialog; the report uses code 4 for
            // this action.
            imageTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChooseDateDialog(swipeLayout, (EntityTask)obj, mholder, groupPosition, childPosition);
                    // the second report: time setting icon
                    CalendarReporter.reportMyDaySwipeOperation(2, ((EntityTask)obj).getImportance(), 4);
                }
            });
        }

        // the third button: delete icon
        final HwImageView imageThree = convertView.findViewById(R.id.image_option_three_timeline);
        // Subscription events lose the delete button but can still be swiped for the other
        // buttons.
        if (obj instanceof Event) {
            Event event = (Event)obj;
            if (Utils.isSubscriptionAccount(event.getAccountType(), event.getAccountName())) {
                imageThree.setVisibility(View.GONE);
            }
        }
        imageThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (obj instanceof Event) {
                    Event event = (Event)obj;
                    deleteEvent(event, convertView, swipeLayout, groupPosition, childPosition);
                    // the first report: delete icon
                    CalendarReporter.reportMyDaySwipeOperation(1, event.importantType, 3);
                }
                if (obj instanceof EntityTask) {
                    EntityTask task = (EntityTask)obj;
                    deleteTask(convertView, swipeLayout, task, groupPosition, childPosition);
                    // the second report: delete icon
                    CalendarReporter.reportMyDaySwipeOperation(2, task.getImportance(), 3);
                }
            }
        });
    }

    /**
     * Writes the importance chosen by the flag tap for this task's uuid and clears the pending
     * flag.
     */
    private void refreshTaskItem(EntityTask task) {
        final String uuid = getUuid(task);
        ImportantTypeHelper.updateTaskImportance(mNewImportantType, uuid);
        isBgSwipeOptionOneEntityTaskClick = false;
    }

    /**
     * When an event goes from 1 to 2, the holder swaps in its temporary view and the event's id
     * becomes the agenda click id, so the next holder bound for it gets that id. The importance is
     * then written and applied to the holder.
     */
    private void importRefreshAgendaItem(Event event, MyDayBaseItemHolder holder) {
        if (mNewImportantType == 2 && eventCurrentImportance == 1) {
            if (holder instanceof MyDayAgendaItemHolder) {
                ((MyDayAgendaItemHolder)holder).setTempView();
            }
            mAgendaClickId = event.getId();
        }
        isBgSwipeOptionOneEventClick = false;
        ImportantTypeHelper.updateEventImportance(mContext, mNewImportantType, event.getId(), event.getAccountName(), event.getAccountType());
        holder.setImportance(mNewImportantType, false);
    }

    /**
     * Recomputes the importance from the event's current value, writes it to the database, and
     * only then stores it on the event and the holder; an ignored event first gets its temporary
     * view.
     */
    private void ignoreRefreshAgendaItem(Event event, MyDayBaseItemHolder holder) {
        if (event.isIgnored() && holder instanceof MyDayAgendaItemHolder) {
            ((MyDayAgendaItemHolder)holder).setTempView();
        }
        mAgendaClickId = event.getId();
        final int newImportanceTempPosition = getImportantType(event, false);
        ImportantTypeHelper.updateEventImportance(mContext, newImportanceTempPosition, event.getId(),
            event.getAccountName(), event.getAccountType());
        event.importantType = newImportanceTempPosition;
        holder.setImportance(event.importantType, false);
        isBgSwipeOptionTwoClick = false;
    }

    /**
     * The confirm listener is set before delete is called, so confirming in the helper runs the
     * row animation; its end only notifies mAnimStatusChangeListener and does not remove the event
     * from the data here.
     */
    private void deleteEvent(Event event, View convertView, View swipeLayout, int groupPosition, int childPosition) {
        mDeleteEventHelper.setEventDeleteConfirmListener(new DeleteEventHelper.DeleteConfirmListener() {
            @Override
            public void onDeleteConfirm() {
                doScheduleDeleteAnim(convertView, swipeLayout, event, groupPosition, childPosition, new ItemDeleteAnimHelper.OutAnimStatusListener() {
                    @Override
                    public void onOutAnimEnd() {
                        onItemOutAnimEnd();
                    }

                    public void onItemOutAnimEnd() {
                        if (mAnimStatusChangeListener != null) {
                            mAnimStatusChangeListener.onAnimEnd();
                        }
                    }
                });
            }
        });
        mDeleteEventHelper.delete(event.getStartMillis(), event.getEndMillis(), event.getId(), -1);
        CalendarReporter.reportDeleteEventInPop();
    }

    /**
     * whether the list shows the empty view
     */
    public boolean isEmptyView() {
        return mIsEmptyView;
    }

    /**
     * Delete task
     *
     * @param convertView Currently to manipulate the target view
     * @param swipeView Layouts for actions
     * @param entityTask selected task
     * @param groupPosition current group position in view
     * @param childPosition selected child position in view
     */
    private void deleteTask(final View convertView, final HnSwipeLayout swipeView, final EntityTask entityTask, int groupPosition, int childPosition) {
        // Shows a confirmation dialog. Confirming starts the row animation, soft-deletes the task
        // on a background thread and closes the dialog; when the animation ends the task is
        // removed from the data and the list is rebuilt. Cancelling just closes the swipe layout
        // and dialog.
        if (entityTask == null) {
            return;
        }
        mCommonAlertDialogManager = new CommonAlertDialogManager((Activity)mContext,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doScheduleDeleteAnim(convertView, swipeView, entityTask, groupPosition, childPosition,
                        new ItemDeleteAnimHelper.OutAnimStatusListener() {
                            @Override
                            public void onOutAnimEnd() {
                                onItemOutAnimEnd();
                            }

                            public void onItemOutAnimEnd() {
                                if (mAnimStatusChangeListener != null) {
                                    mAnimStatusChangeListener.onAnimEnd();
                                }
                                mOriginalDataList.remove(entityTask);
                                setDataSource(mOriginalDataList);
                                notifyDataSetChanged();
                                closeAllItems();
                            }
                        });

                    BackgroundTaskUtils.post(() -> {
                        TaskDetailService.softDeleteTask(entityTask, new TaskDetailService.TaskDeleteCallback() {
                            @Override
                            public void onComplete() {
                                taskDidDelete();
                            }

                            public void taskDidDelete() {
                                entityTask.setSoftDelete();
                            }
                        });
                    });
                    CalendarReporter.reportDeleteEventInPop();
                    mCommonAlertDialogManager.close();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    swipeView.close();
                    mCommonAlertDialogManager.close();
                }
            });
        mCommonAlertDialogManager.init();
        mCommonAlertDialogManager.showDialog();
    }

    /**
     * Perform the delete animation of the task
     *
     * @param convertView Currently to manipulate the target view
     * @param swipeView Layouts for actions
     * @param listener The current status callback for the delete animation
     * @param obj object
     * @param groupPosition current group position in view
     * @param childPosition selected child Position in view
     */
    private void doScheduleDeleteAnim(View convertView, View swipeView, Object obj,
                                      int groupPosition, int childPosition, ItemDeleteAnimHelper.OutAnimStatusListener listener) {
        // Before the row folds away, its edge spacing is handed to its neighbour: removing a first
        // row copies its top margin and time and circle offsets to the next row, and removing a
        // last row copies its bottom margin to the row before. The "diff" flag tells the animation
        // whether the next row starts at another minute.
        if (mDeleteAnimHelper == null) {
            mDeleteAnimHelper = new ItemDeleteAnimHelper(mContext);
        }
        mDeleteAnimHelper.setItemOutAnimStatusChangeListener(listener);
        boolean diff = isStartDiff(groupPosition, childPosition + 1, obj);
        // first child of the group
        boolean isFirst = childPosition == 0;
        // last child of the group
        boolean isLast = childPosition == getChildrenCount(groupPosition) - 1;

        if (isFirst || isLast) {
            List<View> childLists = groupChildView.get(groupPosition);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)swipeView.getLayoutParams();
            // first child with a following item
            if (childLists != null && isFirst && childPosition + 1 < childLists.size()) {
                View childViewAfter = childLists.get(childPosition + 1);
                HwTextView time = childViewAfter.findViewById(R.id.timeline_child_time);
                TimelineView timelineView = childViewAfter.findViewById(R.id.timeline_child_line);
                HnSwipeLayout swipeLayoutAfter = childViewAfter.findViewById(R.id.swipe_layout);
                LinearLayout.LayoutParams paramsAfter = (LinearLayout.LayoutParams)swipeLayoutAfter.getLayoutParams();

                // When you delete the swipelayout above, add the margin to the swipelayout below
                int indentation = params.topMargin;
                paramsAfter.topMargin = indentation;
                time.setTranslationY(indentation);
                timelineView.setCircleTranslationY(indentation);
                swipeLayoutAfter.setLayoutParams(paramsAfter);
                View eventView = View.inflate(mContext, R.layout.layout_my_day_list_item_event, null);
                HwTextView title = eventView.findViewById(R.id.title_my_day_list_item_event);
                title.measure(0, 0);
                time.measure(0, 0);

                // unify padding
                int padding = (title.getMeasuredHeight() - time.getMeasuredHeight()) / 2 +
                    mContext.getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
                float transY = time.getTranslationY();
                time.setTranslationY(transY + padding);

            } else if (childLists != null && isLast) {
                // Move the bottom margin of the last item to the item before it
                if (childPosition - 1 >= 0) {
                    View childViewBefore = childLists.get(childPosition - 1);
                    HnSwipeLayout swipeLayoutBefore = childViewBefore.findViewById(R.id.swipe_layout);
                    LinearLayout.LayoutParams paramsBefore = (LinearLayout.LayoutParams)swipeLayoutBefore.getLayoutParams();
                    int indentation = params.bottomMargin;
                    paramsBefore.bottomMargin = indentation;
                    swipeLayoutBefore.setLayoutParams(paramsBefore);
                }
            }
        }
        mDeleteAnimHelper.deleteItem(convertView, swipeView, diff);

        // group fadeout
        boolean willGroupRemove = false;
        for (Pair<String, ArrayList<Object>> p : mAllEvents) {
            if (p.second.contains(obj) && p.second.size() == 1) {
                willGroupRemove = true;
            }
        }
        if (willGroupRemove) {
            Map<Integer, View> groupMap = getGroupViews();
            if (groupMap != null && groupMap.containsKey(groupPosition)) {
                View group = groupMap.get(groupPosition);
                if (group != null) {
                    mDeleteAnimHelper.collapseGroup(group);
                }
            }
        }
    }

    /**
     * Change the UI layout after Change Time OK
     *
     * @param swipeLayout swipe layout
     * @param task task
     * @param holder Holder content
     * @param groupPosition current group position in view
     * @param childPosition current child position in view
     */
    private void showChooseDateDialog(final HnSwipeLayout swipeLayout, final EntityTask task,
        final MyDayBaseItemHolder holder, final int groupPosition,
        final int childPosition) {
        // Opens a date and time picker on the task's due date, with the time part on for timed
        // tasks; Cancel closes the swipe layout.
        CustomHwDateAndTimePickerDialog datetimeDialog = new CustomHwDateAndTimePickerDialog(
                (Activity)mContext, task.getDueDate(), !task.isAllDay, new CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener() {
            @Override
            public void onPositiveButtonClick(CustomHwDateAndTimePicker view) {
                // The old all-day flag is kept before the picker value overwrites it, so a switch
                // between all-day and timed counts as a change even when the millis match.
                boolean isOldTimeAllDay = task.isAllDay;
                task.setAllDay(!view.isTimeSwitchChecked());
                getNewTime(task, view);
                long dtValue = mAtu.getTimeInMillis();

                // only reschedule when the time is different
                if (dtValue != task.getDueDate() || isOldTimeAllDay != task.isAllDay) {
                    // Order matters: the current groups are snapshotted before the data changes so
                    // getGroupView can tell which headers are new, and mIsInitialChanging stops
                    // closeAllItems from closing the fake row's swipe layout while the listener
                    // reloads data.
                    loadCurrentGroups();
                    mIsInitialChanging = true;
                    mOnRescheduleClickListener.onRescheduleClick(task, groupPosition, childPosition);
                    mFakeTask = task.copyTaskLayoutInfo(isOldTimeAllDay);
                    mIsSameDay = CustomDateUtil.isSameDay(dtValue, task.getDueDate());

                    // update the time to model
                    updateTimeToModel(task);
                }
                closeAllItems();
            }

            @Override
            public void onNegativeButtonClick(CustomHwDateAndTimePicker view) {
                swipeLayout.close();
            }
        });
        datetimeDialog.setLabels(mContext.getResources().getString(R.string.pick_title_date),
            mContext.getResources().getString(R.string.when_label));
        datetimeDialog.setSelectTime(false);
        datetimeDialog.setTimeEnabled(true);
        datetimeDialog.setTimeOptional(!isExchangeFolder(task.accountUuid));
        datetimeDialog.show();
    }

    /**
     * Judge Exchange settings
     *
     * @param account account
     * @return is the Exchange account
     */
    private boolean isExchangeFolder(String account) {
        // Returns true for every account uuid other than the literal default one, which makes the
        // time part required in the picker.
        return !"default_account_uuid".equals(account);
    }

    /**
     * Stores the new due time and its Julian day on the task, cancels the pending notification of
     * an unfinished task, then saves the task.
     */
    private void updateTimeToModel(EntityTask task) {
        task.setDueDate(mAtu.getTimeInMillis());
        task.setStartDay(mCusTime.getJulianDay());
        if (task.complete != 1) {
            TaskNotificationManager.cancelNotification(task.id + 20000L, mContext);
        }
        // update task to DB
        TaskDataHelper.updateTask(mContext, task, null);
    }

    /**
     * Builds the chosen time in mAtu: all-day tasks use UTC midnight of the picked date, timed
     * tasks use the picked hour and minute in the app's time zone; seconds and millis are always
     * zeroed. mCusTime is synced to the same instant.
     */
    private void getNewTime(EntityTask task, CustomHwDateAndTimePicker view) {
        mAtu.set(view.getDayOfMonth(), view.getMonth(), view.getYear());
        if (task.isAllDay) {
            mAtu.setTimeZone("UTC");
            mAtu.setHour(0);
            mAtu.setMinute(0);
        } else {
            mAtu.setTimeZone(Utils.getTimeZone(mContext, null));
            mAtu.setHour(view.getHour());
            mAtu.setMinute(view.getMinute());
        }
        mAtu.setSecond(0);
        mAtu.setSecondMillis(0);
        mCusTime.setTimeInMillis(mAtu.getTimeInMillis());
    }

    /**
     * Get the ignore icon
     *
     * @param obj object
     * @return ignore icon
     */
    private Drawable getIgnoredDrawable(Object obj) {
        Drawable drawable;
        boolean ignored = ((Event)obj).isIgnored();
        if (ignored) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_allergies_filled);
        } else {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_allergies);
        }
        return drawable;
    }

    /**
     * Get the marked icon
     *
     * @param obj object
     * @return Marked icon
     */
    private Drawable getOptionOneDrawable(Object obj) {
        // The filled flag marks an important item. The drawable is mutated so tinting it does not
        // change other users of the same resource.
        Drawable drawable = null;
        if (isImportant(obj)) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_flag_regular_filled);
        } else {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_flag_regular);
        }
        if (drawable != null) {
            drawable.mutate();
        }
        return drawable;
    }

    /**
     * Tasks count as important only at importance 2; other types are never important.
     */
    private boolean isImportant(Object obj) {
        if (obj instanceof Event) {
            return ((Event)obj).isImportantType();
        } else if (obj instanceof EntityTask) {
            return ((EntityTask)obj).getImportance() == 2;
        }
        return false;
    }

    private String getUuid(Object obj) {
        return ((EntityTask)obj).getUuid();
    }

    private long getId(Object obj) {
        return ((Event)obj).getId();
    }

    /**
     * Get the important type after toggling
     *
     * @param obj object
     * @param isImportant whether the important flag is toggled
     * @return new important type
     */
    private int getImportantType(Object obj, boolean isImportant) {
        // With isImportant the flag is toggled: a non-important value gives 2, an important one
        // gives 0. Without it, an important or default value gives 1 and anything else gives 0.
        // For example an event with importance 2 goes to 1 from the ignore button and to 0 from
        // the flag button.
        int importantType = 0;
        if (obj instanceof Event) {
            importantType = ((Event)obj).importantType;
        }
        if (obj instanceof EntityTask) {
            importantType = ((EntityTask)obj).getImportance();
        }
        int newType = 0;
        if (isImportant) {
            if (!ImportantTypeHelper.isImportant(importantType)) {
                newType = 2;
            }
        } else if (ImportantTypeHelper.isImportant(importantType) || ImportantTypeHelper.isDefault(importantType)) {
            newType = 1;
        }
        return newType;
    }

    /**
     * Whether the start times differ by at least a minute
     *
     * @param currGroupPosition current group
     * @param nextChildPosition next child position in view
     * @param currObj current object
     * @return true is not the same clock, and false is the same clock
     */
    private boolean isStartDiff(int currGroupPosition, int nextChildPosition, Object currObj) {
        // Compares the start of the row at nextChildPosition with currObj; every item type is
        // compared the same way. A position outside the group is logged and counted as different.
        List<Object> currList = mAllEvents.get(currGroupPosition).second;
        if (nextChildPosition >= 0 && nextChildPosition < currList.size()) {
            Object nextObj = getChild(currGroupPosition, nextChildPosition);
            if (nextObj instanceof Event) {
                return isDiffTime(MyDayModelUtils.getStart(nextObj), MyDayModelUtils.getStart(currObj));
            } else if (nextObj instanceof EntityTask) {
                return isDiffTime(MyDayModelUtils.getStart(nextObj), MyDayModelUtils.getStart(currObj));
            } else {
                return isDiffTime(MyDayModelUtils.getStart(nextObj), MyDayModelUtils.getStart(currObj));
            }
        } else {
            Log.e(TAG, "isStartDiff() childPosition out of bounds, childPosition = " + nextChildPosition);
            return true;
        }
    }

    /**
     * True only when the two start times fall in different whole minutes since the epoch. For
     * example 540000 and 569999 ms both give minute 9, so false; 600000 gives minute 10, so true.
     */
    private boolean isDiffTime(long nextTime, long currTime) {
        return nextTime != currTime && nextTime / 60000L != currTime / 60000L;
    }

    /**
     * Set in setTimeLineColor for the row being bound and read right after by buildViewHolder.
     */
    private boolean mIsInLastGroup;

    /**
     * Set data list
     *
     * @param list event list
     */
    public void setDataSource(List<Object> list) {
        // While a reschedule is pending the fake copy is put back at mFakeTaskIndex, or at the end
        // when that index is past the list; if the task did not move, or the index is invalid, the
        // fade state is reset. The copy is added to the caller's list itself, since that list is
        // kept as mOriginalDataList.
        mOriginalDataList = list;
        if (mAllEvents == null) {
            mAllEvents = new ArrayList<>();
        }

        // fake task
        if (mFakeTask != null) {
            mIsPositionChanged = isPositionChanged(mOriginalDataList);
            if (mIsPositionChanged) {
                // still there is a position
                if (mFakeTaskIndex > -1) {
                    if (mFakeTaskIndex < mOriginalDataList.size()) {
                        mOriginalDataList.add(mFakeTaskIndex, mFakeTask);
                    } else {
                        mOriginalDataList.add(mFakeTask);
                    }
                }
                else {
                    // invalid position
                    resetFadeStatus();
                    closeAllItems();
                }
            } else { // same position or empty list
                resetFadeStatus();
                closeAllItems();
            }
        }

        mAllEvents.clear();
        ArrayList<Object> alldayTasks = new ArrayList<>();
        ArrayList<Object> morningTasks = new ArrayList<>();
        ArrayList<Object> afternoonTasks = new ArrayList<>();
        ArrayList<Object> nightTasks = new ArrayList<>();
        // Items go into groups by the hour of their start: before 12 is morning, 12 to 18
        // afternoon, 19 and later night; all-day items go first regardless of start. For example
        // 12:30 is afternoon and 19:00 is night.
        for (Object object : mOriginalDataList) {
            final long start = MyDayModelUtils.getStart(object);
            if (MyDayModelUtils.isAllDay(object)) {
                alldayTasks.add(object);
                continue;
            }
            CustTime dayTime = new CustTime();
            dayTime.setTimeInMillis(start);
            int d = dayTime.getHour();
            if (d < TIME_MORNING_POS_END_HOUR) {
                morningTasks.add(object);
            } else if (d < TIME_AFTERNOON_POS_END_HOUR) {
                afternoonTasks.add(object);
            } else {
                nightTasks.add(object);
            }
        }
        if (!alldayTasks.isEmpty()) {
            mAllEvents.add(new Pair<>(TIME_ALLDAY, alldayTasks));
        }
        if (!morningTasks.isEmpty()) {
            mAllEvents.add(new Pair<>(TIME_MORNING, morningTasks));
        }
        if (!afternoonTasks.isEmpty()) {
            mAllEvents.add(new Pair<>(TIME_AFTERNOON, afternoonTasks));
        }
        if (!nightTasks.isEmpty()) {
            mAllEvents.add(new Pair<>(TIME_NIGHT, nightTasks));
        }
        // Finds the group left holding only the fake copy so getGroupView can collapse it.
        if (mIsPositionChanged) {
            getFakeGroupString();
        }
        notifyDataSetChanged();
        // Called on every data update, not only the first.
        if (mOnDataFirstLoadListener != null) {
            mOnDataFirstLoadListener.onDataFirstLoad();
        }
        mIsLoadDataComplete = false;
        minGroupStartTimeList.clear();
        for (int i = 0; i < COUNT_NON_ALL_DAY_GROUP; i++) {
            minGroupStartTimeList.add(Long.valueOf(0));
        }
        if (!morningTasks.isEmpty()) {
            minGroupStartTimeList.add(0, MyDayModelUtils.getStart(morningTasks.get(0)));
        }
        if (!afternoonTasks.isEmpty()) {
            minGroupStartTimeList.add(1, MyDayModelUtils.getStart(afternoonTasks.get(0)));
        }
        if (!nightTasks.isEmpty()) {
            minGroupStartTimeList.add(COUNT_NON_ALL_DAY_GROUP - 1, MyDayModelUtils.getStart(nightTasks.get(0)));
        }
    }

    /**
     * set whether load data completed
     *
     * @param isLoadDataComplete load data complete flag
     */
    public void setIsFirstLoadData(boolean isLoadDataComplete) {
        mIsLoadDataComplete = isLoadDataComplete;
    }

    /**
     * Used to refresh the list
     */
    @Override
    public void notifyDatasetChanged() {
        notifyDataSetChanged();
    }

    /**
     * Cached group and child views are dropped on each refresh, since positions may now point to
     * different items.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mCollapseAnimGroupPos = -1;
        groupChildView.clear();
        groupViewMap.clear();
    }

    /**
     * Make sure the cards are off
     */
    public void closeAllItems() {
        // Skipped while a reschedule is in progress so the fake row's swipe layout stays open
        // during its animation.
        if (!mIsInitialChanging) {
            mItemManger.closeAllItems();
        }
    }

    /**
     * Dialog dismiss callback
     *
     * @param dialogInterface dialog interface
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        closeAllItems();
    }

    /**
     * Whether the delete animation is running
     *
     * @return Whether the delete animation is being performed
     */
    public boolean isDoingDeleteAnim() {
        if (mDeleteAnimHelper == null) {
            return false;
        }
        return mDeleteAnimHelper.isDeleting();
    }

    /**
     * Highlight the conflicting events
     *
     * @param conflictEventList conflict event list
     */
    public void startHighlightConflictAnimation(ArrayList<Event> conflictEventList) {
        // Every conflicting event that has a bound holder adds its flicker animators to one shared
        // set, so all conflicts flash together; events without a holder are skipped.
        Log.info(TAG, "startHighlightConflictAnimation");
        AnimatorSet colorFlickerSet = new AnimatorSet();
        mIsHighlightingConflicts = true;
        mHighlightingEventHolders = new ArrayList<>();
        for (Object obj : mOriginalDataList) {
            if (obj instanceof Event) {
                Event event = (Event)obj;
                if (conflictEventList.contains(event)) {
                    MyDayAgendaItemHolder holder = mHolderMap.get(event);
                    if (holder != null) {
                        mHighlightingEventHolders.add(holder);
                        holder.setFlickerAnimation(colorFlickerSet, true);
                    }
                }
            }
        }
        colorFlickerSet.start();
    }

    /**
     * Stop highlighting the conflicts
     */
    public void stop2HighlightConflicts() {
        // Plays the reverse flicker on the same holders in a new set.
        if (mIsHighlightingConflicts) {
            AnimatorSet colorFlickerSet = new AnimatorSet();
            for (MyDayAgendaItemHolder holder : mHighlightingEventHolders) {
                holder.setFlickerAnimation(colorFlickerSet, false);
                mIsHighlightingConflicts = false;
            }
            colorFlickerSet.start();
        }
    }

    /**
     * set IsAnimateGroup
     * @param isAnimateGroup group animate Flag
     */
    public void setIsAnimateGroup(boolean isAnimateGroup) {
        mIsAnimateGroup = isAnimateGroup;
    }

    /**
     * get Group Views
     * @return Map which load group view
     */
    public Map<Integer, View> getGroupViews() {
        return groupViewMap;
    }

    /**
     * get Group Child Views
     * @return Map which load child view
     */

    public Map<Integer, List<View>> getGroupChildViews() {
        return groupChildView;
    }

    /**
     * start Init Other Card
     *
     * @param index current group
     * @param expandableList Expandable List
     */
    public void startInitOtherCard(int index, ExpandableListView expandableList) {
        // Builds child views ahead of time starting at the first row of group index not yet
        // cached, continuing into later groups, and stops after as many views as group index has
        // rows. For example with 5 rows and 2 cached, it builds rows 2 to 4 of that group and rows
        // 0 and 1 of the next.
        Log.i(TAG, "startInitOtherCard......");
        int childLeftLists = getChildrenCount(index);
        int groupSize = getGroupCount();
        int currentIndex = groupChildView.containsKey(index) && groupChildView.get(index) != null && groupChildView.get(index).size() != 0
            ? groupChildView.get(index).size() : 0;
        for (int tempIndex = index; tempIndex < groupSize; tempIndex++) {
            int tempChildCount = getChildrenCount(tempIndex);
            for (int j = tempIndex == index ? currentIndex : 0; j < tempChildCount; j++) {
                getChildView(tempIndex, j, j == tempChildCount - 1, null, expandableList);
                childLeftLists--;
                if (childLeftLists == 0) {
                    return;
                }
            }
        }
    }

    /**
     * setChildView hide to avoid data disturbance
     *
     * @param expanding whether Expanding
     * @param mView custom Linear view
     */
    private void setChildLinearState(boolean expanding, View mView) {
        // Only CustomLinear rows are affected; other views keep their visibility.
        if (mView instanceof CustomLinear) {
            CustomLinear customLinear = (CustomLinear)mView;
            customLinear.setIsVisible(!expanding);
        }
    }

    /**
     * Begin expand Animation
     * @param groupPosition current position in view
     */
    public void startExpandAnimation(int groupPosition) {
        // Flags read by getGroupView and getChildView; stopAnimation clears only the animating
        // flag.
        GroupData data = getGroupData(groupPosition);
        data.animating = true;
        data.expanding = true;
    }

    /**
     * Begin collapse Animation
     * @param groupPosition current position in view
     */
    public void startCollapseAnimation(int groupPosition) {
        GroupData data = getGroupData(groupPosition);
        data.animating = true;
        data.expanding = false;
    }

    /**
     * stop Animation
     * @param groupPosition current position in view
     */
    public void stopAnimation(int groupPosition) {
        GroupData data = getGroupData(groupPosition);
        data.animating = false;
    }

    private GroupData getGroupData(int groupPosition) {
        GroupData data = groupData.get(groupPosition);
        if (data == null) {
            data = new GroupData();
            groupData.put(groupPosition, data);
        }
        return data;
    }

    /**
     * set onRescheduleClickListener
     * @param listener listener of data list
     */
    public void setOnRescheduleClickListener(OnRescheduleClickListener listener) {
        mOnRescheduleClickListener = listener;
    }

    /**
     * Set the fake task uuid
     *
     * @param uuid task uuid
     */
    public void setFakeTaskUuid(String uuid) {
        mFakeTaskUuid = uuid;
    }

    /**
     * Set fake position of task
     *
     * @param position task position
     */
    public void setFakeTaskIndex(int position) {
        mFakeTaskIndex = position;
    }

    /**
     * Returns false for a missing or empty list, and true when the task is absent or at a
     * different index. When the task moved earlier, mFakeTaskIndex is raised by one: in
     * [a,b,c,T,d] moved to [a,T,b,c,d], index 3 becomes 4, so the copy lands between c and d,
     * where T used to be. At the same index, it compares the group of the new task with the fake
     * copy.
     */
    private boolean isPositionChanged(List<Object> newData) {
        if (newData == null || newData.isEmpty()) {
            return false;
        }
        int newFakeTaskPosition = -1;
        for (int i = 0; i < newData.size(); i++) {
            if (newData.get(i) instanceof EntityTask && ((EntityTask)newData.get(i)).getUuid().equals(mFakeTaskUuid)) {
                newFakeTaskPosition = i;
                break;
            }
        }
        if (newFakeTaskPosition == -1) {
            return true;
        }
        // position changed
        if (newFakeTaskPosition != mFakeTaskIndex) {
            if (newFakeTaskPosition < mFakeTaskIndex) {
                mFakeTaskIndex++;
            }
            return true;
        }
        // compare new and old group
        return newData.get(newFakeTaskPosition) instanceof EntityTask && !getGroupString((EntityTask)newData.get(newFakeTaskPosition)).equals(getGroupString(mFakeTask));
    }

    /**
     * Same hour limits as setDataSource, but from the due date; null gives the sentinel.
     */
    private String getGroupString(EntityTask task) {
        if (task == null) {
            return TEMP_PLACEHOLDER;
        }
        if (task.isAllDay) {
            return TIME_ALLDAY;
        }
        CustTime ct = new CustTime();
        ct.setTimeInMillis(task.getDueDate());
        int hour = ct.getHour();
        if (hour < TIME_MORNING_POS_END_HOUR) {
            return TIME_MORNING;
        } else if (hour < TIME_AFTERNOON_POS_END_HOUR) {
            return TIME_AFTERNOON;
        } else {
            return TIME_NIGHT;
        }
    }

    /**
     * Clears every piece of reschedule state, ending the special handling in setDataSource,
     * getChildView and getGroupView.
     */
    public void resetFadeStatus() {
        mFakeTaskIndex = -1;
        mFakeTask = null;
        mFakeTaskUuid = TEMP_PLACEHOLDER;
        mIsInitialChanging = false;
        mIsPositionChanged = false;
        groupToDismiss = TEMP_PLACEHOLDER;
    }

    /**
     * The moved row grows from 0 to mTaskHeight while sliding down from -mTaskHeight, scaling up
     * from 0.6 and fading in, all over 400 ms. For example with mTaskHeight 200 and fraction 0.25
     * the row is set to 50 px; frames that round to 0 px are skipped.
     */
    private void taskFadeInAnim(View contentView, View swipeLayout) {
        AnimatorSet fadeInSet = new AnimatorSet();
        View timelineLine = contentView.findViewById(R.id.timeline_child_line);
        View autoSizeText = contentView.findViewById(R.id.timeline_child_time);
        CustomLinear customLinear = contentView.findViewById(R.id.custom_linear);
        customLinear.setIsVisible(true);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(swipeLayout, "scaleX", 0.6f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(swipeLayout, "scaleY", 0.6f, 1.0f);
        ObjectAnimator contentAlphaAnim = ObjectAnimator.ofFloat(swipeLayout, "alpha", 0.0f, 1.0f);
        ObjectAnimator lineAlphaAnim = ObjectAnimator.ofFloat(timelineLine, "alpha", 0.0f, 1.0f);
        ObjectAnimator textAlphaAnim = ObjectAnimator.ofFloat(autoSizeText, "alpha", 0.0f, 1.0f);
        ObjectAnimator transYAnim = ObjectAnimator.ofFloat(contentView, "translationY", -mTaskHeight, 0.0f);
        ValueAnimator groupAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        contentView.setTranslationZ(TASK_FADE_IN_ELEVATION_START);
        groupAnim.addUpdateListener(valueAnimator -> {
            if (!customLinear.isAnimating()) {
                customLinear.setIsAnimating(true);
            }
            float fraction = (float)valueAnimator.getAnimatedValue();
            int height = (int)(mTaskHeight * fraction);
            if (height != 0) {
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                params.height = height;
                contentView.setLayoutParams(params);
                contentView.requestLayout();
            }
        });
        fadeInSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.i(TAG, "taskFadeInAnim start.");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.i(TAG, "taskFadeInAnim end.");
                contentView.setTranslationZ(TASK_FADE_IN_ELEVATION_END);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        fadeInSet.playTogether(scaleXAnim, scaleYAnim, contentAlphaAnim, lineAlphaAnim, textAlphaAnim, groupAnim, transYAnim);
        fadeInSet.setDuration(400);
        fadeInSet.setInterpolator(mInterpolator);
        fadeInSet.start();
    }

    /**
     * The new header grows from 0 to mGroupHeight over 400 ms while its children fade with the
     * same fraction; it is marked visible at the start and animating is cleared at the end.
     */
    private void groupFadeInAnim(View groupView) {
        final CustomLinear customLinear = (CustomLinear)groupView;
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(groupView, "alpha", 0.0f, 1.0f).setDuration(150);
        ValueAnimator groupAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        groupAnim.addUpdateListener(valueAnimator -> {
            float fraction = (float)valueAnimator.getAnimatedValue();
            if (!customLinear.isAnimating()) {
                customLinear.setIsAnimating(true);
            }
            int height = (int)(mGroupHeight * fraction);
            if (height != 0) {
                for (int i = 0; i < customLinear.getChildCount(); i++) {
                    customLinear.getChildAt(i).setAlpha(fraction);
                }
                ViewGroup.LayoutParams params = groupView.getLayoutParams();
                params.height = height;
                groupView.setLayoutParams(params);
                groupView.requestLayout();
            }
        });
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.i(TAG, "groupFadeInAnim start.");
                customLinear.setIsVisible(true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.i(TAG, "groupFadeInAnim end.");
                customLinear.setIsAnimating(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        set.playTogether(groupAnim);
        set.setInterpolator(mInterpolator);
        set.setDuration(400);
        set.start();
    }

    /**
     * Load existing data group to the currentGroups
     */
    private void loadCurrentGroups() {
        // Records the group keys shown before a reschedule; getGroupView fades in any group not in
        // this list.
        if (currentGroups == null) {
            currentGroups = new ArrayList<>();
        }
        currentGroups.clear();
        for (Pair<String, ArrayList<Object>> group : mAllEvents) {
            currentGroups.add(group.first);
        }
    }

    /**
     * Only a group whose single item is the fake copy is marked for dismissal.
     */
    private void getFakeGroupString() {
        for (Pair<String, ArrayList<Object>> group : mAllEvents) {
            if (group.second.contains(mFakeTask) && group.second.size() == 1) {
                groupToDismiss = group.first;
                break;
            }
        }
    }

    /**
     * Only the second-to-last row of a group looks at the last row: if that is the rescheduled
     * task, its line shrinks for the fake copy and grows for the moved task. A missing row falls
     * back to the default mode.
     */
    private TimelineView.LineAnimType getTimelineAnimMode(int groupPosition, int childPosition) {
        if (childPosition == getChildrenCount(groupPosition) - 2) {
            Object child;
            try {
                child = getChild(groupPosition, childPosition + 1);
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, "getTimelineAnimMode() causes IndexOutOfBoundsException");
                return TimelineView.LineAnimType.DEFAULT;
            }
            if (child instanceof EntityTask) {
                if (mFakeTaskUuid.equals(((EntityTask)child).getUuid())) {
                    if (((EntityTask)child).isFake) {
                        return TimelineView.LineAnimType.DECREASE;
                    } else {
                        return TimelineView.LineAnimType.INCREASE;
                    }
                }
            }
        }
        return TimelineView.LineAnimType.DEFAULT;
    }

    /**
     * Set the currently expanded group
     * @param groupPos current group position in view
     */
    public void setCollapseAnimGroupPos(int groupPos) {
        mCollapseAnimGroupPos = groupPos;
    }

    /**
     * Set the current time
     * @param currentJulianDay current julian day
     * @param currentTimeInMillis current time in mills
     */
    public void setCurrentTime(int currentJulianDay, long currentTimeInMillis) {
        // Passed to every holder built afterwards and used by setGroupIcon; rows already bound are
        // not updated.
        mCurrentJulianDay = currentJulianDay;
        mCurrentTimeInMillis = currentTimeInMillis;
    }

    /**
     * Set new card animation listener
     *
     * @param listener animation display status change listener
     */
    public void setAnimStatusChangeListener(AnimStatusChangeListener listener) {
        mAnimStatusChangeListener = listener;
    }

    /**
     * Every child uses the same swipe layout id, whatever the position.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    @Override
    public boolean isChildSelectable(int groupPostion, int childPosition) {
        return true;
    }
}
