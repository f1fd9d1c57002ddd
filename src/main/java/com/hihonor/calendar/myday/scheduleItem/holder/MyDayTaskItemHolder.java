/*
 * Shows one task as a card in the My Day list and lets the user complete it or open it. On each
 * bind, a fresh task row layout replaces the card's placeholder and is filled with title, time,
 * folder name and a checkbox. A checkbox click records the task id on the shared TaskScaleListener
 * and publishes a measured section height to it. It then flips the completion flag and saves the
 * task. On a later bind, the holder whose task id equals the recorded click id starts a one-time
 * expand or retract animation, guarded by the listener's animating flag. An item click reports the
 * tap and opens the task detail screen after a short delay, animating from the rectangle captured
 * when the press animation started.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.SpringAnimationManager;
import com.android.calendar.ActivityCardAnimHelper;
import com.android.calendar.Utils;
import com.android.calendar.month.data.TaskDataHelper;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.calendar.event.priority.IpriorityChangeCallBack;
import com.hihonor.calendar.myday.adapter.MyDayEventListAdapter;
import com.hihonor.calendar.myday.eventholder.BaseHolder;
import livecard.ViewSwapper;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.folderdatacontroller.FolderDataController;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * MyDayTaskItemHolder
 */
public class MyDayTaskItemHolder extends MyDayBaseItemHolder implements IpriorityChangeCallBack {
    private static final String TAG = "MyDayTaskItemHolder";

    /**
     * Time after a checkbox click before its animation is switched off again.
     */
    private static final long TASK_CHECK_DELAY_MILLIS = 300;

    /**
     * Title line limits chosen by setTitleDisplay when isMConflictScroll is set.
     */
    private static final int ONE_LINE = 1;

    private static final int TWO_LINE = 2;

    private static final long TASK_ITEM_CLICK_DELAY_MILLIS = 50L;

    private final Context mContext;

    private final Resources mResources;

    private final String mDefaultTitle;

    private int mOtherTextColor;

    private int mTitleTextColor;

    /**
     * Bound task; the checkbox click changes its complete field in place.
     */
    private EntityTask mTask;

    private int mCurrentJulianDay;

    private FrameLayout mTaskItemView;

    private final TaskDataHelper mTaskDataHelper;

    private int mTaskColor;

    private View mView;

    private View dividingLine;

    private View bottomContainerLayout;

    private final View mItemView;

    /**
     * Id of the task whose checkbox was last clicked, as handed in by the adapter; getTaskItemView
     * compares it with the bound task's id.
     */
    private long mClickId;

    /**
     * Height passed to startRetractAnimation when a clicked task is shown as not complete.
     */
    private int mGoneViewHeight;

    private MyDayEventListAdapter.TaskScaleListener mTaskScaleListener;

    /**
     * On-screen bounds of the card, captured just before the press animation, passed on to the
     * detail screen.
     */
    private Rect mClickRect;

    /**
     * Assigned in setTitleDisplay (conflict-scroll mode) and in tempView.
     */
    private HwCheckBox mCheckBox;

    /**
     * Bound to the looper of the thread that builds the holder; used only to delay opening the
     * detail screen.
     */
    private Handler mHandler = new Handler();

    private boolean isMConflictScroll;

    private View mTaskView;

    /**
     * construction method
     *
     * @param context context
     * @param item    item
     */
    public MyDayTaskItemHolder(Context context, View item, BaseHolder.ItemClickListener itemClickListener,
                               long clickId, int goneViewHeight,
                               MyDayEventListAdapter.TaskScaleListener taskScaleListener) {
        super(context, item, 0, itemClickListener);
        mContext = context;
        mResources = mContext.getResources();
        mDefaultTitle = mContext.getString(R.string.no_title_label);
        mTaskDataHelper = new TaskDataHelper(mContext);
        mItemView = item;
        mClickId = clickId;
        mGoneViewHeight = goneViewHeight;
        mTaskScaleListener = taskScaleListener;
    }

    /**
     * Does nothing when the chosen priority equals the old one, so no update is written.
     */
    @Override
    public void onPriorityItemSelected(int oldPriority, View priorityCheckBox, int priority, long begin, long id,
                                       String event, String oldHiCalendarUuid) {
        if (oldPriority == priority) {
            return;
        }
        ImportantTypeHelper.updatePriority(mContext, priority, id, event, oldHiCalendarUuid);
    }

    @Override
    public void bindViewHolder(Object object, int position, String dayEventStartDate,
                               boolean isMConflictScroll) {
        mTaskItemView = mItemView.findViewById(R.id.my_day_item_card_view_layout);
        mTask = (EntityTask) object;
        this.isMConflictScroll = isMConflictScroll;
        // mTask and isMConflictScroll must be set first, because the row builder reads both.
        initView(isMConflictScroll);

        // The manager is kept across binds; only the callback is attached again each time.
        if (mManager == null) {
            mManager = new SpringAnimationManager();
        }
        mManager.attach(mItemView, new SpringAnimationManager.AnimationCallback() {
            @Override
            public void onOperateBeforeAniStart() {
                // A new rect is taken on each press so processItemClick always gets the card's
                // current position.
                mClickRect = new Rect();
                mTaskItemView.getGlobalVisibleRect(mClickRect);
            }

            @Override
            public void onOperateAfterAniEnd() {
                // no op
            }
        });

        setItemViewClickListener(new BaseHolder.EventOnClickListener(object));
    }

    /**
     * initView
     */
    public void initView(boolean isMConflictScroll) {
        // The placeholder is swapped for a newly built row on every bind.
        View inflatedView = mTaskItemView.findViewById(R.id.custom_view);
        ViewSwapper replaceViewHelper = new ViewSwapper(mContext);
        mTaskView = getTaskItemView(isMConflictScroll);
        replaceViewHelper.replaceView(inflatedView, mTaskView);
    }

    private View getTaskItemView(boolean isMConflictScroll) {
        // mView must be set before the helpers below run, because each of them looks up its views
        // in mView.
        mView = View.inflate(mContext, R.layout.layout_my_day_list_item_task, null);

        // Colors are set first because the title, time and source helpers read mTitleTextColor and
        // mOtherTextColor.
        setTextColor(mTask.getIsComplete());
        setTitleDisplay(mTask.importance, isMConflictScroll);
        setTimeTextView(mTask);
        dividingLine = mView.findViewById(R.id.dividing_line_my_day_list_item_event);
        bottomContainerLayout = mView.findViewById(R.id.source_container_my_day_list_item_task);

        // mTaskColor must be ready before setTaskCheckBox, which draws the checkbox with it.
        mTaskColor = Utils.getTodoDefaultColor(mContext);

        setTaskSource();

        // Only the row of the clicked task animates, and only when no other animation is already
        // marked as running on the shared listener.
        if (mClickId == mTask.getId()) {
            if (!mTaskScaleListener.getIsAnimating()) {
                mTaskScaleListener.setIsAnimating(true);
                if (mTask.getIsComplete()) {
                    // Posted so that layout has run and the heights are real; for example, a 1px
                    // divider, a 40px source section and an 8px top margin give 49.
                    mView.post(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams layoutParams =
                                    (LinearLayout.LayoutParams) bottomContainerLayout.getLayoutParams();
                            int height = dividingLine.getHeight() + bottomContainerLayout.getHeight() +
                                    layoutParams.topMargin;
                            startExpandAnimation(mView, height, mTaskScaleListener);
                        }
                    });
                } else {
                    // Sections are hidden first so the retract animation starts from the shorter
                    // row.
                    dividingLine.setVisibility(View.GONE);
                    bottomContainerLayout.setVisibility(View.GONE);
                    mView.post(new Runnable() {
                        @Override
                        public void run() {
                            startRetractAnimation(mView, mGoneViewHeight, mTaskScaleListener);
                        }
                    });
                }
            }
        } else {
            // Rows that were not just clicked show the divider and source section only while the
            // task is not complete.
            if (mTask.getIsComplete()) {
                dividingLine.setVisibility(View.GONE);
                bottomContainerLayout.setVisibility(View.GONE);
            } else {
                dividingLine.setVisibility(View.VISIBLE);
                bottomContainerLayout.setVisibility(View.VISIBLE);
            }
        }

        setTaskCheckBox();

        return mView;
    }

    /**
     * A complete task uses the tertiary color for all text, while an open task has a primary title
     * and secondary other text.
     */
    private void setTextColor(boolean isComplete) {
        if (isComplete) {
            mOtherTextColor = mTitleTextColor = mResources.getColor(R.color.magic_color_text_tertiary);
        } else {
            mTitleTextColor = mResources.getColor(R.color.magic_text_primary);
            mOtherTextColor = mResources.getColor(R.color.magic_color_text_secondary);
        }
    }

    @Override
    public void changeView() {
        // Shows the divider and source section again, whatever the completion state.
        dividingLine.setVisibility(View.VISIBLE);
        bottomContainerLayout.setVisibility(View.VISIBLE);
    }

    private void setTaskSource() {
        HwTextView source = mView.findViewById(R.id.source_text_my_day_list_task_item);
        // The label comes from the task's folder uuid and its stored display name.
        source.setText(FolderDataController.getDefaultFolderName(
                com.hihonor.calendar.common.Utils.getAppContext(), mTask.getFolderUuid(),
                mTask.folderDisplayName));
        source.setTextColor(mOtherTextColor);
    }

    /**
     * setTitleDisplay
     *
     * @param importance importance
     */
    public void setTitleDisplay(int importance, boolean isMConflictScroll) {
        HwTextView titleView = mView.findViewById(R.id.title_my_day_list_item_task);
        View topTextView = mView.findViewById(R.id.top_text_container_my_day_list_item_task);
        // A null or empty title falls back to the no-title label.
        String title = TextUtils.isEmpty(mTask.getTitle()) ? mDefaultTitle : mTask.getTitle();
        boolean isChecked = ImportantTypeHelper.isImportant(importance);
        SpannableStringBuilder result = ImportantTypeHelper.updateTitleImportant(isChecked, title);
        if (mTask.getIsComplete()) {
            // Completed tasks get a strikethrough over the whole title, including any importance
            // marker the helper added.
            result.setSpan(new StrikethroughSpan(), 0, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleView.setTextColor(mTitleTextColor);
        titleView.setText(result);

        // Picks one or two lines by comparing the text width with the space left beside the
        // checkbox; for example, 300 minus 40 gives 260, so a 200px title gets one line and a
        // 280px title gets two.
        if (isMConflictScroll) {
            titleView.measure(0, 0);
            float textWidth = titleView.getPaint().measureText(result.toString());

            mCheckBox = mView.findViewById(R.id.checkbox_my_day_list_item);
            // getWidth is 0 before the checkbox has been laid out, so then the whole container
            // width counts as free space.
            int width = topTextView.getMeasuredWidth() - mCheckBox.getWidth();
            if (width > textWidth) {
                titleView.setMaxLines(ONE_LINE);
            } else {
                titleView.setMaxLines(TWO_LINE);
            }
        }
    }

    /**
     * Measures the height of the divider plus the source section in a throwaway row and gives it
     * to the listener. The title, time and source helpers still write into mView. dividingLine and
     * bottomContainerLayout stay pointed at the throwaway views until the next bind.
     */
    private void tempView() {
        View tempView = View.inflate(mContext, R.layout.layout_my_day_list_item_task, null);

        setTextColor(mTask.getIsComplete());
        HwCheckBox tempCheckBox = tempView.findViewById(R.id.checkbox_my_day_list_item);
        mCheckBox = tempCheckBox;
        setTitleDisplay(mTask.importance, isMConflictScroll);
        setTimeTextView(mTask);
        dividingLine = tempView.findViewById(R.id.dividing_line_my_day_list_item_event);
        bottomContainerLayout = tempView.findViewById(R.id.source_container_my_day_list_item_task);

        mTaskColor = Utils.getTodoDefaultColor(mContext);

        setTaskSource();

        // An unspecified measure yields each child's natural height, even though the row is never
        // attached.
        tempView.measure(0, 0);

        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) bottomContainerLayout.getLayoutParams();
        int height = dividingLine.getMeasuredHeight() + bottomContainerLayout.getMeasuredHeight() +
                layoutParams.topMargin;
        mTaskScaleListener.setGoneViewHeight(height);
    }

    private void setTaskCheckBox() {
        HwCheckBox checkInput = mView.findViewById(R.id.checkbox_my_day_list_item);
        // The initial checked state is drawn without animation.
        checkInput.setNoAnimation(true);

        refreshCheckBox(checkInput, mTask.getIsComplete());
        checkInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded before the toggle, so that a later bind of this task matches mClickId
                // and animates.
                mTaskScaleListener.setClickId(mTask.getId());
                tempView();
                boolean oldValue = mTask.getIsComplete();
                // Flips the flag, so 1 becomes 0 and 0 becomes 1; the new state is the opposite of
                // oldValue.
                mTask.complete = oldValue ? 0 : 1;
                if (view instanceof HwCheckBox) {
                    HwCheckBox checkBox = (HwCheckBox) view;
                    checkBoxDidClick(checkBox, !oldValue);
                }
                // Redraws the title with the strikethrough for the new state; false skips the
                // line-count check.
                setTitleDisplay(mTask.importance, false);
                // Saves the new completion state.
                mTaskDataHelper.updateTodoComplete(mTask);
            }
        });
    }

    private void refreshCheckBox(HwCheckBox view, boolean isCompleted) {
        TaskUtils.setCheckBoxDrawable(view, mTaskColor, mTaskColor);
        setCheckBoxComplete(view, isCompleted);
    }

    /**
     * Turns animation on only for this change, then off again after TASK_CHECK_DELAY_MILLIS so
     * rebinds don't animate.
     */
    private void checkBoxDidClick(HwCheckBox view, boolean isCompleted) {
        view.setNoAnimation(false);
        refreshCheckBox(view, isCompleted);
        view.postDelayed(() -> view.setNoAnimation(true), TASK_CHECK_DELAY_MILLIS);
    }

    private void setCheckBoxComplete(HwCheckBox checkbox, boolean isCompleted) {
        // A null checkbox is ignored.
        if (checkbox == null) {
            return;
        }
        checkbox.setChecked(isCompleted);
    }

    private void setLocationTextView(HwTextView view) {
        // An empty location hides the view; otherwise the text is set and visibility is left as it
        // is.
        if (TextUtils.isEmpty(mTask.location)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(mTask.location);
    }

    private void setTimeTextView(EntityTask task) {
        HwTextView timeView = mView.findViewById(R.id.time_my_day_list_item_task);
        // All-day tasks show a label; other tasks show only the start time, since begin is passed
        // as both ends of the range.
        if (task.isAllDay()) {
            timeView.setText(mContext.getString(R.string.all_day));
        } else {
            timeView.setText(Utils.formatDateRange(mContext, task.getBegin(),
                    task.getBegin(), DateUtils.FORMAT_SHOW_TIME));
        }
        timeView.setTextColor(mOtherTextColor);
    }

    @Override
    public void processItemClick(View view, int position, Object object) {
        CalendarReporter.reportMyDayCardClick(7);
        // Opens the detail screen after TASK_ITEM_CLICK_DELAY_MILLIS; the callback resets the card
        // scale to 1 on both axes.
        mHandler.postDelayed(() -> ActivityCardAnimHelper.getInstance(mContext)
                .startTaskDetailActivity(mContext, mTask.getUuid(), mTask.getBegin(),
                        mTaskItemView, mClickRect, 3, () -> {
                            mTaskItemView.setScaleX(1F);
                            mTaskItemView.setScaleY(1F);
                        }), TASK_ITEM_CLICK_DELAY_MILLIS);
    }

    /**
     * Only redraws the title with the new importance.
     */
    @Override
    public void setImportance(int importance, boolean isMConflictScroll) {
        setTitleDisplay(importance, isMConflictScroll);
    }

    @Override
    public void setCurrentJulianDay(int currentJulianDay, long currentTimeMillis) {
        mCurrentJulianDay = currentJulianDay;
    }
}
