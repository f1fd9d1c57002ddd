/*
 * Shows each task held by OutdatedTasksPresenter as one page of a RecyclerView-backed pager. Each
 * page has the task title, its time or location text marked when expired, a completion checkbox,
 * three rescheduling chips, an overflow menu, a repeat icon and an image thumbnail. The presenter
 * owns the task list and its count, and every bind reads from it. Each user action (checking,
 * rescheduling, clearing a picked time, deleting) goes to the presenter with the page position.
 * The constructor hands the adapter to the presenter, and changes come back through
 * completeCurrentTask, refreshCurrentItem and onActivityResultCallback, which become item
 * notifications or removals.
 */
package com.hihonor.calendar.myday.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.viewpager2.widget.ViewPager2;

import com.android.calendar.Utils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.attachment.util.AttachmentHelper;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.myday.model.TaskReminderCardCreator;
import com.hihonor.calendar.myday.presenter.OutdatedTasksPresenter;
import com.hihonor.calendar.myday.utils.TaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.AdjustTimeUtils;
import com.hihonor.calendar.task.detail.TaskDetailActivity;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.BorderedImageView;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 过期任务提醒底部弹窗的布局适配器及重新安排时间的监控
 */
public class OutdatedTaskPagerAdapter extends RecyclerView.Adapter<ViewHolder> {

    // 重新安排时间区域的 Button 的标识符。
    /**
     * 重新安排过期日程的时间时，设定的 Button 标识，明天
     */
    public static final int CODE_TIME_SETTER_BUTTON_TOMORROW = 0;
    /**
     * 重新安排过期日程的时间时，设定的 Button 标识，下周
     */
    public static final int CODE_TIME_SETTER_BUTTON_NEXT_WEEK = 1;
    private static final int CODE_TIME_SETTER_BUTTON_OTHER_TIME = 2;

    public static final boolean DO_NOT_REFRESH = false;
    public static final boolean FORCE_REFRESH = true;

    private static final String TAG = "OutdatedTaskPagerAdapter";

    /**
     * Scratch calendar used only by getNewTime to turn the picker's date and time into
     * milliseconds.
     */
    private final AdjustTimeUtils mAtu = new AdjustTimeUtils();
    /**
     * The hosting activity, used as context, for the menu inflater and colors, and to start the
     * task detail screen for a result.
     */
    private final OutdatedTaskBottomSheetActivity mContext;

    private final OutdatedTasksPresenter mPresenter;
    private final Resources mResources;
    /**
     * Shared scratch time. It is passed to the outdated check and to the presenter with each chip
     * click, and getNewTime and changedToTodayAllDay overwrite it, so whoever reads it must set it
     * just before.
     */
    private final CustTime mCustTime;
    private final long mCreateTime;
    private final String mMofidyTimeStr;
    private final String mTomorrowStr;
    private final String mNextWeekStr;
    private final String mOtherTimeStr;
    private final String mDueDateStr;
    private final String mOutdatedStr;
    private final int mDefaultCheckBoxColor;
    private final int mCorner;
    /**
     * Directory under the app's files dir, passed with the corner radius to
     * AttachmentHelper.getTaskPicture when building thumbnails.
     */
    private final String mFilePath;
    private final int mCardBgColorLight;
    private final int mCardBgColorDark;
    /**
     * Count captured once at construction for the log. getItemCount and getCount read the
     * presenter live instead, so this value does not follow later removals.
     */
    private int mTaskListSize;

    /**
     * Constructor
     *
     * @param context 上下文
     * @param presenter P
     * @param createTime 表示任务列表的创建时分
     */
    public OutdatedTaskPagerAdapter(OutdatedTaskBottomSheetActivity context,
            ViewPager2 pager, OutdatedTasksPresenter presenter, long createTime) {
        mContext = context;
        mResources = context.getResources();
        mPresenter = presenter;
        // Hands this adapter to the presenter so it can reach the adapter later. The adapter
        // itself caches no tasks and reads them from the presenter on every bind.
        mPresenter.setPagerAdapter(this);
        mTaskListSize = mPresenter.getTaskCount();
        Log.info(TAG, "mTaskListSize : " + mTaskListSize);
        mCustTime = new CustTime();
        mCreateTime = createTime;
        mMofidyTimeStr = mResources.getString(R.string.my_day_modify_due_date);
        mTomorrowStr = mResources.getString(R.string.tomorrow);
        // Label for the a-week-later chip: the plural form chosen for a count of 7, with 7 as its
        // format argument. The holder sets the same text when it is created.
        mNextWeekStr = mResources.getQuantityString(R.plurals.eu3_calendar_title_afterdaycount, 7, 7);
        mOtherTimeStr = mResources.getString(R.string.my_day_tasks_other_times);
        mDueDateStr = mResources.getString(R.string.until_date);
        mOutdatedStr = mResources.getString(R.string.subtitle_task_expired);
        mDefaultCheckBoxColor = Utils.getTodoDefaultColor(mContext);
        mCorner = mContext.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_clicked);
        mFilePath = mContext.getFilesDir().getPath() + "/Task/";
        mCardBgColorLight = mResources.getColor(R.color.magic_card_bg_2);
        mCardBgColorDark = mResources.getColor(R.color.magic_card_bg_2_dark);
    }

    @Override
    public int getItemCount() {
        // Counted live from the presenter, so the presenter must drop a task before
        // notifyItemRemoved, as the delete menu and onActivityResultCallback both do.
        return mPresenter.getTaskCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.my_day_outdated_task_bottom_sheet_item_layout, parent, false);
        return new OutdatedTaskItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        initView(holder, position);
    }

    private void initView(ViewHolder viewHolder, int position) {
        OutdatedTaskItemHolder holder = (OutdatedTaskItemHolder) viewHolder;
        // Read fresh from the presenter on each bind. Every listener below captures this task and
        // this position, which is why removals must rebind the items that follow.
        final EntityTask task = mPresenter.getTask(position);
        // Sets the card tint and a first checkbox drawable; the drawable is set again further down
        // from the folder color.
        setCardColor(holder, task);

        Log.info(TAG, "position: " + position + "; completed: " + task.getIsComplete() + "; outdated? : "
                + TaskReminderCardCreator.isOutDatedTask(task, mCustTime));

        final HwTextView taskTitleView = holder.getTaskTitleView();
        final HwTextView secondTitleView = holder.getSecondTitleView();

        SpannableString spannTaskTitle = new SpannableString(TaskUtils.getTaskTitle(task));
        String time = TaskUtils.getTimeOrLocationString(task);
        SpannableString spannTaskTime = new SpannableString(time);
        // The same outdated check as in the log line above, kept for the suffix and the text
        // colors.
        boolean isOutDate = TaskReminderCardCreator.isOutDatedTask(task, mCustTime);
        // The expired label is appended in parentheses, full-width ones in the Chinese region and
        // ASCII ones elsewhere. Only the displayed string gets it; time keeps the bare text that a
        // checked chip shows.
        if (isOutDate) {
            if (HnUtils.isChineseRegion()) {
                spannTaskTime = new SpannableString(time + "（" + mOutdatedStr + "）");
            } else {
                spannTaskTime = new SpannableString(time + "(" + mOutdatedStr + ")");
            }
        }
        // A completed task gets a strikethrough over the whole title and the whole time text,
        // including any expired suffix.
        if (task.getIsComplete()) {
            setFinishedSpan(spannTaskTitle);
            setFinishedSpan(spannTaskTime);
        }
        // Completed wins over outdated, so a completed outdated task is shown grey, not red. An
        // open outdated task keeps the primary title color but gets a red time line.
        if (task.getIsComplete()) {
            taskTitleView.setTextColor(mContext.getColor(R.color.magic_color_text_tertiary));
            secondTitleView.setTextColor(mContext.getColor(R.color.magic_color_text_tertiary));
        } else if (isOutDate) {
            taskTitleView.setTextColor(mContext.getColor(R.color.magic_color_primary));
            secondTitleView.setTextColor(mContext.getResources()
                    .getColor(R.color.magic_functional_red, mContext.getTheme()));
        } else {
            taskTitleView.setTextColor(mContext.getColor(R.color.magic_color_primary));
            secondTitleView.setTextColor(mContext.getColor(R.color.magic_color_primary));
        }
        taskTitleView.setText(spannTaskTitle);
        secondTitleView.setText(spannTaskTime);
        taskTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // createEditIntent may return null, and then the tap does nothing. The position
                // travels as an extra so the result can be matched back to this page.
                Intent intent = TaskDetailActivity.createEditIntent(mContext, task.getUuid(), false);
                if (intent != null) {
                    intent.putExtra("task_position", position);
                    mContext.startActivityForResult(intent, 147);
                }
            }
        });
        final Chip tomorrowChip = holder.getTomorrowChip();
        final Chip nextWeekChip = holder.getNextWeekChip();
        final Chip otherTimeChip = holder.getOtherTimeChip();
        final HwCheckBox taskCheckBox = holder.getCheckBox();
        int taskColorIndex = mPresenter.getTaskColor(task.getFolderUuid());
        // The folder's color index goes into both arguments here, replacing the default-color
        // drawable set in setCardColor.
        com.hihonor.calendar.task.common.util.TaskUtils.setCheckBoxDrawable(holder.getCheckBox(), taskColorIndex, taskColorIndex);
        taskCheckBox.setChecked(task.getIsComplete());
        // A reused holder keeps the chips of the task it showed before. A task whose due date and
        // all-day flag are still as loaded was not rescheduled, so none of its chips is checked.
        EntityTask origTask = mPresenter.getModel().getOrigTask(position);
        if (task.getDueDate() == origTask.getDueDate() && task.isAllDay() == origTask.isAllDay()) {
            tomorrowChip.setChecked(false);
            nextWeekChip.setChecked(false);
            otherTimeChip.setChecked(false);
        }
        // While a new time is picked, the checkbox cannot be clicked, so a task cannot be
        // completed and rescheduled at once. The click listener is attached only in the clickable
        // branch.
        if (tomorrowChip.isChecked() || nextWeekChip.isChecked() || otherTimeChip.isChecked()) {
            taskCheckBox.setClickable(false);
        } else {
            taskCheckBox.setClickable(true);
            taskCheckBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.onTaskCheckBoxClicked(mContext, position, task, taskCheckBox.isChecked());
                }
            });
        }
        // Likewise, a checked checkbox disables all three chips. Example: a completed task with
        // untouched dates has all chips unchecked, a clickable checkbox and chips that cannot be
        // clicked.
        if (taskCheckBox.isChecked()) {
            tomorrowChip.setClickable(false);
            nextWeekChip.setClickable(false);
            otherTimeChip.setClickable(false);
        } else {
            tomorrowChip.setClickable(true);
            nextWeekChip.setClickable(true);
            otherTimeChip.setClickable(true);
            // Each chip's own checked state, read at click time, tells the presenter whether the
            // choice is being set or undone.
            tomorrowChip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.clickTimeSetterButton(tomorrowChip.isChecked(), task, position, mCustTime,
                            CODE_TIME_SETTER_BUTTON_TOMORROW);
                }
            });

            nextWeekChip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A completed task ignores a week-later click.
                    if (task.getIsComplete()) {
                        return;
                    }
                    mPresenter.clickTimeSetterButton(nextWeekChip.isChecked(), task, position,
                            mCustTime, CODE_TIME_SETTER_BUTTON_NEXT_WEEK);
                }
            });

            otherTimeChip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (task.getIsComplete()) {
                        return;
                    }
                    // Checking the chip opens the picker, and unchecking clears the picked time
                    // through the presenter. If the dialog is cancelled or declined, the chip is
                    // unchecked again there.
                    if (otherTimeChip.isChecked()) {
                        showChooseDateDialog(otherTimeChip, task, position);
                    } else {
                        mPresenter.clearOtherTime(task, position);
                    }
                }
            });
        }

        // A checked chip shows the task's new time text (without the expired suffix), the other
        // chips are hidden and the heading switches to the due-date label. With no chip checked,
        // all three chips come back with their default labels. updateLayout follows every chip
        // text change.
        HwTextView labelModifyTimeTextView = holder.getLabelModifyTimeTextView();
        if (tomorrowChip.isChecked()) {
            labelModifyTimeTextView.setText(mDueDateStr);
            tomorrowChip.setText(time);
            nextWeekChip.setVisibility(View.GONE);
            otherTimeChip.setVisibility(View.GONE);
            tomorrowChip.updateLayout();
        } else if (nextWeekChip.isChecked()) {
            labelModifyTimeTextView.setText(mDueDateStr);
            tomorrowChip.setVisibility(View.GONE);
            nextWeekChip.setText(time);
            otherTimeChip.setVisibility(View.GONE);
            nextWeekChip.updateLayout();
        } else if (otherTimeChip.isChecked()) {
            labelModifyTimeTextView.setText(mDueDateStr);
            tomorrowChip.setVisibility(View.GONE);
            nextWeekChip.setVisibility(View.GONE);
            otherTimeChip.setText(time);
            otherTimeChip.updateLayout();
        } else {
            labelModifyTimeTextView.setText(mMofidyTimeStr);
            tomorrowChip.setVisibility(View.VISIBLE);
            tomorrowChip.setText(mTomorrowStr);
            nextWeekChip.setVisibility(View.VISIBLE);
            nextWeekChip.setText(mNextWeekStr);
            otherTimeChip.setVisibility(View.VISIBLE);
            otherTimeChip.setText(mOtherTimeStr);
            tomorrowChip.updateLayout();
            nextWeekChip.updateLayout();
            otherTimeChip.updateLayout();
        }
        holder.getMenuImageView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is built anew on each tap and stored on the holder.
                PopupMenu popupMenu = new PopupMenu(mContext, view);
                MenuInflater inflaterMenu = mContext.getMenuInflater();
                inflaterMenu.inflate(R.menu.layout_menu_my_day_outdated_tasks_card, popupMenu.getMenu());
                holder.setPopupMenu(popupMenu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        // The check item opens the same edit screen as tapping the title, with the
                        // same position extra.
                        if (itemId == R.id.item_check_menu_my_day_outdated_tasks_card) {
                            Intent intent = TaskDetailActivity.createEditIntent(mContext, task.getUuid(),
                                    false);
                            if (intent != null) {
                                intent.putExtra("task_position", position);
                                mContext.startActivityForResult(intent, 147);
                            }
                        } else if (itemId == R.id.item_delete_menu_my_day_outdated_tasks_card) {
                            // The presenter drops the task first, so getItemCount is already one
                            // smaller when RecyclerView handles the removal notice.
                            mPresenter.remove(position);
                            notifyItemRemoved(position);
                            // Rebinding the items from position onward refreshes the positions
                            // their listeners captured; otherwise a later tap would act on a stale
                            // index. Example: deleting page 1 of 4 leaves 3 pages and rebinds from
                            // position 1 on.
                            notifyItemRangeChanged(position, getCount());
                            // The captured task object is passed because the position no longer
                            // refers to it in the presenter's list.
                            mPresenter.deleteTask(mContext, position, task);
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
        // The repeat icon shows only for an open task with a non-empty recurrence rule.
        holder.getRepeatView().setVisibility(TextUtils.isEmpty(task.getRrule())
                || task.getIsComplete() ? View.GONE : View.VISIBLE);
        setThumbnailImageView(position, task, holder);
    }

    private void setThumbnailImageView(int position, EntityTask task, OutdatedTaskItemHolder holder) {
        // A thumbnail appears only when hasAttach is 1 and the HTML content contains an image. If
        // no picture comes back, the container stays visible while the image view is hidden.
        if (task.hasAttach == 1 && AttachmentHelper.containsImage(task.htmlContent)) {
            holder.getThumbnailContainer().setVisibility(View.VISIBLE);
            Bitmap picture = AttachmentHelper.getTaskPicture(task.htmlContent, mCorner, mFilePath);
            if (picture == null) {
                Log.w(TAG, "get picture fail");
                holder.getThumbnailImageView().setVisibility(View.GONE);
                return;
            }
            holder.getThumbnailImageView().setVisibility(View.VISIBLE);
            holder.getThumbnailImageView().setImageBitmap(picture);
            // The mask is hidden whenever a picture is shown.
            holder.getThumbnailMaskView().setVisibility(View.GONE);
        } else {
            holder.getThumbnailContainer().setVisibility(View.GONE);
        }
    }

    private void setCardColor(OutdatedTaskItemHolder holder, EntityTask task) {
        View cardView = holder.getCardView();
        // mutate gives this drawable its own state, so tinting it leaves other drawables from the
        // same resource untouched. The theme is checked on every bind, so a theme change shows
        // after a rebind.
        Drawable drawable = mResources.getDrawable(R.drawable.bg_light_my_day_task_review_card);
        drawable.mutate();
        drawable.setTint(HSVUtils.isBlackThemes(mContext) ? mCardBgColorDark : mCardBgColorLight);
        cardView.setBackground(drawable);
        int taskColor = mPresenter.getTaskColor(task.getFolderUuid());
        com.hihonor.calendar.task.common.util.TaskUtils.setCheckBoxDrawable(holder.getCheckBox(), mDefaultCheckBoxColor, taskColor);
    }

    /**
     * 自己的 ViewHolder
     */
    public class OutdatedTaskItemHolder extends ViewHolder {

        /**
         * Views are looked up once, at creation. The adapter resets text, visibility, checked and
         * clickable state on each bind, so anything it does not reset, such as the chips' checked
         * state, carries over to the next task bound here.
         */
        private HwTextView labelModifyTimeTextView;
        private View mCardView;
        private HwTextView mTaskTitleView;
        private HwTextView mSecondTitleView;
        private HwCheckBox mCheckBox;
        private HwButton mTomorrowButton;
        private Chip mNextWeekChip;
        private Chip mOtherTimeChip;
        private PopupMenu mPopupMenu;
        private boolean isFinished = false;
        private EntityTask mTask;
        private boolean isMutedInMyDay = false;
        private View mView;
        private HwImageView mMenuImageView;
        private View mRepeatView;
        private FrameLayout mThumbnailContainer;
        private BorderedImageView mThumbnailImageView;
        private HwImageView mThumbnailMaskView;
        private Chip mTomorrowChip;

        public Chip getTomorrowChip() {
            return mTomorrowChip;
        }

        public void setTomorrowChip(Chip mTomorrowChip) {
            this.mTomorrowChip = mTomorrowChip;
        }

        public OutdatedTaskItemHolder(View itemView) {
            super(itemView);
            mView = itemView;
            initViewHolder();
        }

        private void initViewHolder() {
            mCardView = this.itemView.findViewById(R.id.my_day_outdated_task_bottom_sheet_item_layout_root_view);
            setTaskTitleView((HwTextView) this.itemView.findViewById(R.id.title_my_day_outdated_task_item));
            setSecondTitleView((HwTextView) this
                    .itemView.findViewById(R.id.time_my_day_outdated_task_item));
            setCheckBox((HwCheckBox) this
                    .itemView.findViewById(R.id.checkbox_my_day_outdated_task_item));
            setMenuImageView((HwImageView) this
                    .itemView.findViewById(R.id.menu_my_day_outdated_task_item));
            mThumbnailContainer = this.itemView
                    .findViewById(R.id.thumbnail_container_my_day_outdated_task_item);
            mThumbnailImageView = this.itemView
                    .findViewById(R.id.thumbnail_my_day_outdated_task_item);
            mThumbnailMaskView = this.itemView
                    .findViewById(R.id.thumbnail_mask_my_day_outdated_task_item);
            setTomorrowChip((Chip) this
                    .itemView.findViewById(R.id.quick_time_setter_for_tomorrow));

            // The week-later chip gets its plural label at creation; initView sets it again
            // whenever no chip is checked.
            Chip nextWeekChip = this.itemView
                    .findViewById(R.id.quick_time_setter_for_next_week);
            nextWeekChip.setText(
                    OutdatedTaskPagerAdapter.this.mContext
                    .getResources().getQuantityString(
                    R.plurals.eu3_calendar_title_afterdaycount, 7, 7));
            setNextWeekChip(nextWeekChip);

            setOtherTimeChip((Chip) this
                    .itemView.findViewById(R.id.quick_time_setter_for_other_time));
            labelModifyTimeTextView = (HwTextView) this
                    .itemView.findViewById(R.id.label_modify_due_date);

            setLabelModifyTimeTextView(labelModifyTimeTextView);
            setRepeatView(itemView.findViewById(R.id.img_repeat_my_day_outdated_task_item));
        }

        public EntityTask getTask() {
            return mTask;
        }

        public void setTask(EntityTask task) {
            mTask = task;
        }

        public boolean isFinished() {
            return isFinished;
        }

        public void setFinished(boolean finished) {
            isFinished = finished;
        }

        public boolean isMutedInMyDay() {
            return isMutedInMyDay;
        }

        public void setMutedInMyDay(boolean mutedInMyDay) {
            isMutedInMyDay = mutedInMyDay;
        }

        public View getView() {
            return mView;
        }

        public void setView(View view) {
            mView = view;
        }

        public HwTextView getTaskTitleView() {
            return mTaskTitleView;
        }

        public void setTaskTitleView(HwTextView taskTitleView) {
            this.mTaskTitleView = taskTitleView;
        }

        public HwTextView getSecondTitleView() {
            return mSecondTitleView;
        }

        public void setSecondTitleView(HwTextView secondTitleView) {
            this.mSecondTitleView = secondTitleView;
        }

        public HwCheckBox getCheckBox() {
            return mCheckBox;
        }

        public void setCheckBox(HwCheckBox checkBox) {
            mCheckBox = checkBox;
        }

        public HwButton Button() {
            return mTomorrowButton;
        }

        public void setTomorrowButton(HwButton tomorrowButton) {
            mTomorrowButton = tomorrowButton;
        }

        public Chip getNextWeekChip() {
            return mNextWeekChip;
        }

        public void setNextWeekChip(Chip nextWeekChip) {
            mNextWeekChip = nextWeekChip;
        }

        public Chip getOtherTimeChip() {
            return mOtherTimeChip;
        }

        public void setOtherTimeChip(Chip otherTimeChip) {
            mOtherTimeChip = otherTimeChip;
        }

        public void setPopupMenu(PopupMenu popupMenu) {
            mPopupMenu = popupMenu;
        }

        public PopupMenu getPopupMenu() {
            return mPopupMenu;
        }

        public HwTextView getLabelModifyTimeTextView() {
            return labelModifyTimeTextView;
        }

        public void setLabelModifyTimeTextView(HwTextView labelModifyTimeTextView) {
            this.labelModifyTimeTextView = labelModifyTimeTextView;
        }

        public HwImageView getMenuImageView() {
            return mMenuImageView;
        }

        public void setMenuImageView(HwImageView menuImageView) {
            mMenuImageView = menuImageView;
        }

        public View getCardView() {
            return mCardView;
        }

        public void setCardView(View cardView) {
            mCardView = cardView;
        }

        public View getRepeatView() {
            return mRepeatView;
        }

        public void setRepeatView(View repeatView) {
            this.mRepeatView = repeatView;
        }

        public BorderedImageView getThumbnailImageView() {
            return mThumbnailImageView;
        }

        public void setThumbnailImageView(BorderedImageView thumbnailImageView) {
            this.mThumbnailImageView = thumbnailImageView;
        }

        public FrameLayout getThumbnailContainer() {
            return mThumbnailContainer;
        }

        public void setThumbnailContainer(FrameLayout thumbnailContainer) {
            this.mThumbnailContainer = thumbnailContainer;
        }

        public HwImageView getThumbnailMaskView() {
            return mThumbnailMaskView;
        }

        public void setThumbnailMaskView(HwImageView thumbnailMaskView) {
            this.mThumbnailMaskView = thumbnailMaskView;
        }
    }

    private void showChooseDateDialog(final Chip otherTimeChip, final EntityTask task, final int position) {
        // The picker opens at the task's current due date, with the time part turned on only for a
        // task that is not all-day.
        CustomHwDateAndTimePickerDialog mDatePickerDialog = new CustomHwDateAndTimePickerDialog(mContext,
                task.getDueDate(), !task.isAllDay,
                new CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener() {

                    @Override
                    public void onPositiveButtonClick(CustomHwDateAndTimePicker picker) {
                        // getNewTime leaves the result in mCustTime, which is read right after,
                        // before anything else can overwrite it.
                        getNewTime(picker);
                        long newTimeInMillis = mCustTime.getTimeInMillis();
                        int newJuliaDay = mCustTime.getJulianDay();
                        // With the time switch off the choice is all-day; this flag tells the
                        // presenter so.
                        boolean isUpdateTimeOnly = !picker.isTimeSwitchChecked();
                        mPresenter.setOtherTime(task, position, newJuliaDay, newTimeInMillis,
                                isUpdateTimeOnly);
                    }

                    @Override
                    public void onNegativeButtonClick(CustomHwDateAndTimePicker picker) {
                        // Declining unchecks the chip, so it is not left checked without a picked
                        // time; cancelling does the same below.
                        otherTimeChip.setChecked(false);
                    }
                });
        String title = mContext.getString(R.string.pick_title_date);
        String subTitle = mContext.getResources().getString(R.string.when_label);
        mDatePickerDialog.setOnCancelListener(dialogInterface -> {
            otherTimeChip.setChecked(false);
        });
        mDatePickerDialog.setLabels(title, subTitle);
        mDatePickerDialog.setSelectTime(false);
        mDatePickerDialog.setTimeEnabled(true);
        mDatePickerDialog.setTimeOptional(true);
        mDatePickerDialog.show();
    }

    private void getNewTime(CustomHwDateAndTimePicker picker) {
        // set takes day, month and year in that order, as the picker reports them.
        mAtu.set(picker.getDayOfMonth(), picker.getMonth(), picker.getYear());

        // 根据开关状态：显示时间或全天
        if (!picker.isTimeSwitchChecked()) {
            // 全天，时间设置为 0
            mAtu.setTimeZone(Time.TIMEZONE_UTC);
            // All-day: midnight UTC of the picked date. Example: picking 5 March with the switch
            // off gives 00:00 UTC that day, whatever the device's zone.
            mAtu.setHour(0);
            mAtu.setMinute(0);
        } else {
            // 当前时区
            mAtu.setTimeZone(Utils.getTimeZone(mContext, null));
            // With a time: the picked hour and minute in the calendar's configured time zone.
            mAtu.setHour(picker.getHour());
            mAtu.setMinute(picker.getMinute());
        }
        // Seconds and milliseconds are zeroed so that equal picks give equal millisecond values.
        mAtu.setSecond(0);
        // set second milliseconds value to 0.
        mAtu.setSecondMillis(0);
        // The result goes into the shared mCustTime for the caller to read.
        mCustTime.setTimeInMillis(mAtu.getTimeInMillis());
    }

    /**
     * Reset the status and notify the status of the item to refresh
     *
     * @param position position
     * @param isFinished isFinished
     */
    public void completeCurrentTask(int position, boolean isFinished) {
        // Positions outside the current list are ignored. The rebind takes completion state from
        // the presenter's task.
        if (position < 0 || position >= getCount()) {
            return;
        }
        notifyItemChanged(position);
    }

    /**
     * refresh current item
     *
     * @param position position
     */
    public void refreshCurrentItem(int position) {
        Log.info(TAG, "refreshCurrentItem");
        // Rebinds the page so it shows the presenter's current task at that position.
        notifyItemChanged(position);
    }

    /**
     * 给文本整体加上删除线，用于显示已完成状态
     *
     * @param text spannableString to finish
     */
    private void setFinishedSpan(SpannableString text) {
        // The span covers the whole text, from 0 to its length. EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either end unstruck, and an empty string gets a zero-length span.
        text.setSpan(new StrikethroughSpan(),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private class TaskColor {
        /**
         * Three slots per theme: indexes 0 and 1 belong to two fixed folder ids, and index 2 to
         * every other folder.
         */
        private final int[] taskLightBgColorArr = new int[3];
        private final int[] taskDarkBgColorArr = new int[3];

        TaskColor() {
            createTaskColorArray();
        }

        private void createTaskColorArray() {
            taskLightBgColorArr[0] = mResources.getColor(R.color.magic_card_bg_2);
            taskLightBgColorArr[1] = mResources.getColor(R.color.magic_color_11_50);
            taskLightBgColorArr[2] = mResources.getColor(R.color.magic_color_1_50);
            taskDarkBgColorArr[0] = mResources.getColor(R.color.magic_card_bg_2_dark);
            taskDarkBgColorArr[1] = mResources.getColor(R.color.magic_color_11_variant_100_dark);
            taskDarkBgColorArr[2] = mResources.getColor(R.color.magic_color_1_50_dark);
        }

        /**
         * The theme is read on each call, so the result follows the current dark or light setting.
         * TextUtils.equals accepts a null folder id, which falls through to slot 2.
         */
        public int getTaskColor(EntityTask task) {
            boolean isBlackTheme = HSVUtils.isBlackThemes(mContext);
            String folderUuid = task.getFolderUuid();
            if (TextUtils.equals(folderUuid, "5546611e$451b$4836$9100$171972052567")) {
                return isBlackTheme ? taskDarkBgColorArr[0] : taskLightBgColorArr[0];
            } else if (TextUtils.equals(folderUuid, "d91be1f5$933b$4638$b742$bd06c36ea684")) {
                return isBlackTheme ? taskDarkBgColorArr[1] : taskLightBgColorArr[1];
            }
            return isBlackTheme ? taskDarkBgColorArr[2] : taskLightBgColorArr[2];
        }
    }

    /**
     * onActivityResult:: result callback, refresh the view.
     *
     * @param resultTask resultTask
     * @param position position
     */
    public void onActivityResultCallback(final EntityTask resultTask, final int position) {
        Log.info(TAG, "result callback position, " + position);
        // A null result or a position outside the current list is logged and ignored.
        if (resultTask == null || position < 0 || position >= getCount()) {
            Log.w(TAG, "result callback: data err");
            return;
        }
        final EntityTask orig = mPresenter.getTask(position);
        if (orig == null || TextUtils.isEmpty(orig.uuid)) {
            Log.w(TAG, "result callback: orig is null");
            return;
        }
        // The uuid check ensures the result never overwrites a different task if the list changed
        // while the detail screen was open.
        if (!TextUtils.equals(resultTask.uuid, orig.uuid)) {
            Log.w(TAG, "result callback: not equals");
            return;
        }
        Log.info(TAG, "resultTask.deleteFlag: " + resultTask.deleteFlag);
        // 删除或者转为当天全天, 认为该任务不再属于过期任务
        if (resultTask.deleteFlag == 1 || changedToTodayAllDay(resultTask)) {
            // Deleted, or turned into an all-day task due today: it no longer counts as outdated.
            // The page is removed in the same order as in the delete menu.
            mPresenter.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getCount());
            return;
        }
        // setTask reports whether it stored the result, and only then is the page rebound.
        if (mPresenter.setTask(position, resultTask)) {
            notifyItemChanged(position);
        }
    }

    /**
     * changedToTodayAllDay
     *
     * @param resultTask resultTask
     * @return changedToTodayAllDay
     */
    private boolean changedToTodayAllDay(EntityTask resultTask) {
        // Today's Julian day comes from the current time, set in mCustTime, which is overwritten
        // just after.
        final long time = System.currentTimeMillis();
        mCustTime.set(time);
        int currentJulianDay = mCustTime.getJulianDay();
        // The day to compare is the due date when TaskUtils.hasTime reports a time, and otherwise
        // the create time.
        mCustTime.set(TaskUtils.hasTime(resultTask) ? resultTask.getDueDate() : resultTask.getCreateTime());
        int todoDueJulianDay = mCustTime.getJulianDay();
        // Example: an all-day task whose compared day is today returns true. The same day without
        // all-day, or an all-day task due tomorrow, returns false.
        return resultTask.isAllDay && (todoDueJulianDay == currentJulianDay);
    }

    /**
     * The same live count as getItemCount, used for bounds checks and range notifications.
     */
    public int getCount() {
        return mPresenter.getTaskCount();
    }
}
