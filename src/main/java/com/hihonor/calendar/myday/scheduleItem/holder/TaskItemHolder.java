/*
 * Shows a to-do task in the My Day list and runs its complete and uncomplete animation. bindItem
 * inflates a new task layout, colors and strikes through the title by completion state, fills in
 * the time, tints the checkbox, and swaps the layout into the card. When the bound task's id
 * matches the id given at construction and no out-animation is running, it marks one as running.
 * It then posts a collapse for a completed task, or hides the source container and posts an expand
 * for an open task. The package-level static accessors let the helper runnables and listeners
 * reach private state. A card tap reports the tap and starts the detail transition 50 ms later.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.SpringAnimationManager;
import com.android.calendar.ActivityCardAnimationHelper;
import com.android.calendar.AddCardClickListener;
import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.animation.CardTransitionAnimHelper;
import com.hihonor.calendar.animation.TransitionViews;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.myday.adapter.MyDayScheduleAdapter;
import com.hihonor.calendar.myday.eventholder.ScheduleItemHolder.ClickInterceptor;
import com.hihonor.calendar.myday.eventholder.ScheduleItemHolder.TaskItemClickListener;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import livecard.ViewSwapper;
import com.android.calendar.month.data.TaskDataHelper;
import widget.list.OnPrioritySelectedListener;

/**
 * Schedule Task Holder Class
 *
 */

public final class TaskItemHolder extends ScheduleItemHolder implements OnPrioritySelectedListener {
    /**
     * Given at construction; AnimateRunnable passes it to animateExpand as the height to add.
     */
    private int position;

    private final Context context;
    private final View rootView;
    private final Resources resources;

    /**
     * Shown in place of an empty task title.
     */
    private final String noTitleLabel;

    /**
     * Saves completion changes; CompleteClickListener uses it.
     */
    private final TaskDataHelper todoUpdater;

    private int secondaryColor;

    /**
     * Id of the task whose completion should animate. bindItem compares it with the bound task's
     * id.
     */
    private long taskId;

    private View taskView;

    /**
     * Inflated again on every bind. The setters and updateTitle search for their views inside it,
     * so they need bindItem to have run.
     */
    private View contentView;

    private int titleColor;
    /**
     * Checkbox tint, passed as both tint arguments.
     */
    private int translucentColor;
    private HwCheckBox checkBox;

    /**
     * Copied from isPadPortrait. When true, updateTitle chooses one or two title lines by measured
     * width.
     */
    private boolean animateChange;

    private EntityTask task;

    private FrameLayout cardLayout;

    /**
     * The card's on-screen rectangle. VisibleRectCallback fills it before the spring animation
     * starts, and startDetailTransition reads it.
     */
    private Rect visibleRect;

    private View sourceContainer;

    /**
     * Bound to the looper of the thread that builds the holder; it delays the detail transition.
     */
    private Handler handler = new Handler();

    private MyDayScheduleAdapter.TaskAnimCallback adapterCallback;

    public TaskItemHolder(Context context, View view, ClickInterceptor interceptor,
            long taskId, int position, MyDayScheduleAdapter.TaskAnimCallback adapterCallback) {
        super(view, interceptor);
        this.context = context;
        this.rootView = view;
        this.resources = context.getResources();
        this.noTitleLabel = context.getString(R.string.no_title_label);
        this.todoUpdater = new TaskDataHelper(context);
        this.taskId = taskId;
        this.position = position;
        this.adapterCallback = adapterCallback;
    }

    /**
     * These static accessors let the package's runnables and listeners read and write private
     * fields.
     */
    static View getSourceContainer(TaskItemHolder holder) {
        return holder.sourceContainer;
    }

    static Rect getVisibleRect(TaskItemHolder holder) {
        return holder.visibleRect;
    }

    static int getPosition(TaskItemHolder holder) {
        return holder.position;
    }

    static EntityTask getTask(TaskItemHolder holder) {
        return holder.task;
    }

    static TaskDataHelper getTodoUpdater(TaskItemHolder holder) {
        return holder.todoUpdater;
    }

    static FrameLayout getCardLayout(TaskItemHolder holder) {
        return holder.cardLayout;
    }

    static MyDayScheduleAdapter.TaskAnimCallback getAdapterCallback(TaskItemHolder holder) {
        return holder.adapterCallback;
    }

    static View getContentView(TaskItemHolder holder) {
        return holder.contentView;
    }

    static void setVisibleRect(TaskItemHolder holder, Rect visibleRect) {
        holder.visibleRect = visibleRect;
    }

    private static void clearCheckBoxAnimation(HwCheckBox checkBox) {
        checkBox.setNoAnimation(true);
    }

    public static void disableCheckBoxAnimation(HwCheckBox checkBox) {
        clearCheckBoxAnimation(checkBox);
    }

    /**
     * Turns the checkbox animation on so the tint and checked change animate, then turns it off
     * again 300 ms later.
     */
    static void refreshCheckBox(final TaskItemHolder holder, final HwCheckBox checkBox, boolean isComplete) {
        checkBox.setNoAnimation(false);
        int tintColor = holder.translucentColor;
        CalendarClipUtils.tintCheckBox(checkBox, tintColor, tintColor);
        checkBox.setChecked(isComplete);
        checkBox.postDelayed(new Runnable() {
            @Override
            public void run() {
                disableCheckBoxAnimation(checkBox);
            }
        }, 300);
    }

    /**
     * Inflates a separate copy of the task layout only to measure its source container. It reports
     * that container's height, top margin plus measured height, through onOutAnimPosition. The
     * checkbox field is taken from this copy, while updateTitle and setTimeTextView write into
     * contentView. Example: a topMargin of 8 and a measured height of 40 report 48.
     */
    static void inflateTaskLayout(TaskItemHolder holder) {
        View itemLayout = View.inflate(holder.context, R.layout.layout_my_day_list_item_task, null);
        holder.setCompleteColors(holder.task.getIsComplete());
        holder.checkBox = (HwCheckBox)itemLayout.findViewById(R.id.checkbox_my_day_list_item);
        holder.updateTitle(holder.task.importance, holder.animateChange);
        holder.setTimeTextView(holder.task);
        View sourceContainer = itemLayout.findViewById(R.id.source_container_my_day_list_item_task);
        holder.translucentColor = holder.context.getColor(R.color.magic_color_10_translucent);
        // The copy is never attached, so it has no size until it is measured with UNSPECIFIED
        // specs.
        itemLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) sourceContainer.getLayoutParams();
        int sourceContainerHeight = params.topMargin + sourceContainer.getMeasuredHeight();
        holder.adapterCallback.onOutAnimPosition(sourceContainerHeight);
    }

    /**
     * Sets the card layout's scale back to 1 on both axes; the root view is not touched.
     */
    public static void resetScale(TaskItemHolder holder) {
        holder.cardLayout.setScaleX(1.0f);
        holder.cardLayout.setScaleY(1.0f);
    }

    /**
     * Opens the task detail using the task's uuid and begin time, animating from cardLayout within
     * visibleRect. visibleRect stays null until VisibleRectCallback has run. controller may be
     * null.
     */
    public static void startDetailTransition(final TaskItemHolder holder, final TransitionViews views, final CardTransitionAnimHelper controller) {
        ActivityCardAnimationHelper.getInstance(holder.context).startTaskDetailActivity(
                holder.context,
                holder.task.getUuid(),
                holder.task.getBegin(),
                holder.cardLayout,
                holder.visibleRect,
                3,
                new AddCardClickListener(holder, 2), views, controller);
    }

    private void setLocationTextView(HwTextView textView) {
        if (TextUtils.isEmpty(task.location)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(task.location);
        }
    }

    /**
     * All-day tasks show the all-day label. Other tasks show the begin time as a zero-length
     * range, begin to begin. It uses secondaryColor, so setCompleteColors must run first.
     */
    private void setTimeTextView(EntityTask item) {
        HwTextView timeTextView = contentView.findViewById(R.id.time_my_day_list_item_task);
        if (item.isAllDay()) {
            timeTextView.setText(context.getString( R.string.all_day));
        } else {
            timeTextView.setText(CalendarUtils.getDateRangeText(this.context, item.getBegin(), item.getBegin(), 1));
        }
        timeTextView.setTextColor(secondaryColor);
    }

    /**
     * Completed tasks use tertiary for both title and time. Open tasks use primary for the title
     * and secondary for the time.
     */
    private void setCompleteColors(boolean isComplete) {
        if (isComplete) { // 判断日程是否完成，修改字体颜色
            titleColor = resources.getColor(R.color.magic_color_text_tertiary);
            secondaryColor = titleColor;
        } else {
            titleColor = resources.getColor(R.color.magic_text_primary);
            secondaryColor = resources.getColor(R.color.magic_color_text_secondary);
        }
    }

    /**
     * A task holder has nothing to refresh on an item change.
     */
    @Override
    public void onItemChanged(int position) {

    }

    /**
     * Passes its argument straight to updateTitle as the importance level, without adjusting the
     * line count.
     */
    @Override
    public void onImportanceChanged(int position) {
        updateTitle(position, false);
    }

    /**
     * Shows the source row as the expand begins, undoing the GONE that bindItem set before it
     * posted AnimateRunnable.
     */
    @Override
    public void onExpandStart() {
        sourceContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Binds a fresh layout each time, so colors must be set before updateTitle and setTimeTextView
     * apply them.
     */
    @Override
    public void bindItem(Object data, boolean isPadPortrait) {
        cardLayout = rootView.findViewById(R.id.my_day_item_card_view_layout);
        this.task = (EntityTask)data;
        this.animateChange = isPadPortrait;
        View customView = cardLayout.findViewById(R.id.custom_view);
        ViewSwapper viewSwitcher = new ViewSwapper(context);
        contentView = View.inflate(context, R.layout.layout_my_day_list_item_task, null);
        setCompleteColors(task.getIsComplete());
        updateTitle(task.importance, isPadPortrait);
        setTimeTextView(task);
        sourceContainer = contentView.findViewById(R.id.source_container_my_day_list_item_task);
        translucentColor = context.getColor(R.color.magic_color_10_translucent);
        // Only the task the adapter asked to animate can start an animation, and only when none is
        // running. Setting the flag here stops a second holder from starting one. Posting the
        // runnable waits until contentView has been laid out and has a height.
        if (this.taskId == task.getId()) {
            if (!adapterCallback.isOutAnimating()) {
                adapterCallback.setOutAnimRunning(true);
                // A completed task collapses by the source row's height. An open task hides the
                // row first, then expands by position.
                if (task.getIsComplete()) {
                    contentView.post(new ExpandRunnable(this));
                } else {
                    sourceContainer.setVisibility(View.GONE);
                    contentView.post(new AnimateRunnable(this));
                }
            }
        } else if (task.getIsComplete()) {
            sourceContainer.setVisibility(View.GONE);
        } else {
            sourceContainer.setVisibility(View.VISIBLE);
        }
        HwCheckBox checkBox = (HwCheckBox) contentView.findViewById(R.id.checkbox_my_day_list_item);
        // Animation is off so that binding does not replay the tick.
        checkBox.setNoAnimation(true);
        boolean isComplete = task.getIsComplete();
        int translucentColor = this.translucentColor;
        CalendarClipUtils.tintCheckBox(checkBox, translucentColor, translucentColor);
        checkBox.setChecked(isComplete);
        checkBox.setOnClickListener(new CompleteClickListener(this));
        // taskView is assigned the same layout that goes into the card.
        viewSwitcher.replaceView(customView, taskView = contentView);
        if (animationHelper == null) {
            animationHelper = new SpringAnimationManager();
        }
        // VisibleRectCallback records the card's visible rectangle before each press animation,
        // for use by the detail transition.
        animationHelper.attach(rootView, new VisibleRectCallback(this));
        setItemViewClickListener(new TaskItemClickListener(this, data));
    }

    /**
     * Returns without saving when priority equals position. Otherwise it stores the priority,
     * event id, type and color through ImportantType.
     */
    @Override
    public void onPriorityItemSelected(int position, View view, int priority, long indexes, long eventId,
            String eventType, String color) {
        if (priority == position) {
            return;
        }
        ImportantType.savePriority(priority, eventId, context, eventType, color);
    }

    /**
     * The title, switcher and label views all come from contentView. The transition is posted 50
     * ms later on the handler instead of being started here. controller is null when the context
     * is not AllInOneActivity.
     */
    @Override
    public void processItemClick(View view, int interceptFlag, Object data) {
        CalendarReporter.reportTypeQuotedAlt(7);
        TransitionViews transitionViews = new TransitionViews();
        transitionViews.setContentView((HwTextView) contentView.findViewById(R.id.title_my_day_list_item_task));
        transitionViews.setSwitcherView(contentView);
        transitionViews.setLabelView(contentView);
        CardTransitionAnimHelper controller = (context instanceof AllInOneActivity) ?
                ((AllInOneActivity) context).getAnimationController()
                : null;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startDetailTransition(TaskItemHolder.this, transitionViews, controller);
            }
        }, 50);
    }

    /**
     * An empty title falls back to noTitleLabel, and a completed task gets a strikethrough across
     * the whole text. With animateChange, the title width is compared with the top container's
     * width minus the checkbox width. Example: a container of 300 and a checkbox of 40 leave 260,
     * so a 250 px title gets one line and a 270 px title gets two.
     */
    public void updateTitle(int importance, boolean animateChange) {
        HwTextView titleTextView = contentView.findViewById(R.id.title_my_day_list_item_task);
        final View topTextContainer = contentView.findViewById(R.id.top_text_container_my_day_list_item_task);
        String title = TextUtils.isEmpty(task.getTitle()) ? noTitleLabel : task.getTitle();
        SpannableStringBuilder builder =
                ImportantType.buildImportantTitleForList(title, ImportantType.isPriorityImportant(importance));
        if (task.getIsComplete()) {
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            builder.setSpan(strikethroughSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleTextView.setTextColor(titleColor);
        titleTextView.setText(builder);
        if (animateChange) {
            titleTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            float titleWidth = titleTextView.getPaint().measureText(builder.toString());
            // This also replaces the checkbox field with the checkbox from contentView.
            checkBox = (HwCheckBox) contentView.findViewById(R.id.checkbox_my_day_list_item);
            int widthTop = topTextContainer.getMeasuredWidth() - checkBox.getWidth();
            if (widthTop > titleWidth) {
                titleTextView.setMaxLines(1);
            } else {
                titleTextView.setMaxLines(2);
            }
        }
    }
}
