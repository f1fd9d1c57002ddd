/*
 * Binds one task row in the task list. A row has a title with optional search highlighting and
 * importance styling, a completion checkbox tinted by folder color, swipe-to-reveal actions, and a
 * date line whose text and color depend on reminder type, overdue header and completion. The
 * constructor looks up all views and sets the swipe edge once. A caller then uses processTodoItem
 * for the checkbox, title and reminder icon, and bindToDoListRemindType separately for the date
 * and repeat icon. setSearchText must be called before processTodoItem for the highlight to apply
 * to that binding.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.Utils;
import com.hihonor.android.widget.ImageView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.Locale;

public class TaskListItemHolder extends RecyclerView.ViewHolder {
    private static final String TAG = TaskListItemHolder.class.toString();

    public HighlightTextView title;
    public RelativeLayout content;
    public HwTextView date;
    public ImageView imgDeleteCover;
    public HwCheckBox checkBox;
    public HwCheckBox mCheckboxTodoFinished;
    public ImageView mRepeatImg;
    public LinearLayout bottomView;
    public TaskSwipeItem swipeLayout;
    public static long curMorningTime;
    public static long curNightTime;
    public Rect clickRect;
    public ImageView imageReminderTimeUpdate;
    public HwImageView imageImportanceSet;
    public View mThumbLayout;
    public ImageView mThumbView;
    public ImageView mThumbMaskView;

    private final Context mContext;
    private final String defaultTitle;
    /**
     * Current search query; when it is non-empty and found in the title, setTitleText highlights
     * it. Null or empty turns matching off.
     */
    private String mSearchText;

    public TaskListItemHolder(Context context, View v, boolean canRight) {
        super(v);
        mContext = context;
        defaultTitle = context.getString(R.string.no_title_label);
        title = v.findViewById(R.id.item_title);
        date = v.findViewById(R.id.item_date);
        content = v.findViewById(R.id.item_content);
        mRepeatImg = v.findViewById(R.id.img_repeat);
        bottomView = v.findViewById(R.id.swip_bottom);
        swipeLayout = v.findViewById(R.id.swipelayout);
        mThumbLayout = v.findViewById(R.id.image_thumb_layout);
        mThumbView = v.findViewById(R.id.image_thumb);
        mThumbMaskView = v.findViewById(R.id.image_thumb_mask);
        // When canRight is true, the action view is docked on the left edge, which is revealed by
        // swiping right; when false, it is docked on the right edge.
        if (canRight) {
            swipeLayout.addDrag(HnSwipeLayout.DragEdge.Left, bottomView);
        } else {
            swipeLayout.addDrag(HnSwipeLayout.DragEdge.Right, bottomView);
        }
        swipeLayout.addRevealListener(R.id.swip_bottom, new HnSwipeLayout.OnRevealListener() {
            @Override
            public void onReveal(View child, HnSwipeLayout.DragEdge edge, float fraction, int distance) {
            }
        });
        // A tap on an opened row closes it.
        swipeLayout.setClickToClose(true);
        imageReminderTimeUpdate = v.findViewById(R.id.img_update_reminder_time);
        imageImportanceSet = v.findViewById(R.id.img_tag_set_importance);
        imgDeleteCover = v.findViewById(R.id.img_delete_cover);
        checkBox = v.findViewById(R.id.checkbox_delete_item);
        checkBox.setNoAnimation(true);
        mCheckboxTodoFinished = v.findViewById(R.id.checkbox_todo_finished);
        mCheckboxTodoFinished.setNoAnimation(true);
        content.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText;
    }

    /**
     * Only the fully open status counts; any other status returns false.
     */
    public boolean getSwipeLayoutIsOpen() {
        return swipeLayout.getOpenStatus() == HnSwipeLayout.Status.Open;
    }

    /**
     * The flag is hidden for soft-deleted tasks. Importance 2 selects the filled flag, and any
     * other value selects the outline one.
     */
    public void setImportanceImage(EntityTask taskEntity) {
        imageImportanceSet.setVisibility(taskEntity.isSoftDelete() ? View.GONE : View.VISIBLE);
        if (taskEntity.importance == 2) {
            imageImportanceSet.setImageResource(R.drawable.ic_flag_regular_filled);
        } else {
            imageImportanceSet.setImageResource(R.drawable.ic_flag_regular);
        }
    }

    /**
     * Runs the icon, the title, then the reminder-icon visibility; date text and the repeat icon
     * are set separately by bindToDoListRemindType. The folder's color resource is resolved once
     * and used for both checkbox tint arguments.
     */
    public void processTodoItem(EntityTask taskEntity, EntityFolder folder, boolean isDeletedListView) {
        int primeColorRes = TaskUtils.getFolderColor(folder);
        int checkBoxColor = mContext.getColor(primeColorRes);
        processTodoIcon(taskEntity , checkBoxColor, isDeletedListView);
        setTitleText(this, taskEntity);
        setTimeVisible(this, taskEntity);
    }

    /**
     * The update-reminder icon shows only for a task with a due date that is neither complete nor
     * soft-deleted; dueDate 0 hides it.
     */
    private void setTimeVisible(TaskListItemHolder holder, EntityTask taskEntity) {
        if (holder == null || taskEntity == null || imageReminderTimeUpdate == null) {
            return;
        }
        if (taskEntity.dueDate != 0 && !taskEntity.getIsComplete() && !taskEntity.isSoftDelete()) {
            holder.imageReminderTimeUpdate.setVisibility(View.VISIBLE);
        } else {
            holder.imageReminderTimeUpdate.setVisibility(View.GONE);
        }
    }

    private void processTodoIcon(EntityTask taskEntity, int colorTheme, boolean isDeletedListView) {
        // In the deleted list the checkbox is hidden, and its drawable and checked state are left
        // as they were.
        if (isDeletedListView) {
            mCheckboxTodoFinished.setVisibility(View.GONE);
            return;
        }
        mCheckboxTodoFinished.setVisibility(View.VISIBLE);
        TaskUtils.setCheckBoxDrawable(mCheckboxTodoFinished, colorTheme, colorTheme);
        // Any nonzero complete value checks the box.
        mCheckboxTodoFinished.setChecked(taskEntity.complete != 0);
    }

    /**
     * Null or empty text returns before any color or text change, so a recycled row keeps its
     * previous date.
     */
    private void setDateText(EntityTask taskEntity, String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        // Overdue header types win over completion, so an overdue row is red even when complete is
        // 1. Otherwise, complete 1 gives the tertiary color and other values the secondary color.
        // The repeat icon is tinted the same as the date.
        if (taskEntity.headerType == TaskListHeaderType.OUT_OF_DATE || taskEntity.headerType == TaskListHeaderType.TODAY_OUT_OF_DATE) {
            date.setTextColor(mContext.getResources().getColor(R.color.magic_functional_red, mContext.getTheme()));
            mRepeatImg.setColorFilter(mContext.getResources().getColor(R.color.magic_functional_red, mContext.getTheme()));
        } else {
            if (taskEntity.complete == 1) {
                date.setTextColor(mContext.getResources().getColor(R.color.magic_color_text_tertiary, mContext.getTheme()));
                mRepeatImg.setColorFilter(mContext.getResources().getColor(R.color.magic_color_text_tertiary, mContext.getTheme()));
            } else {
                date.setTextColor(mContext.getResources().getColor(R.color.magic_color_text_secondary, mContext.getTheme()));
                mRepeatImg.setColorFilter(mContext.getResources().getColor(R.color.magic_color_text_secondary, mContext.getTheme()));
            }
        }
        // The strikethrough covers the whole text, from 0 to its length.
        if (taskEntity.getIsComplete()) {
            SpannableString spancontent = new SpannableString(text);
            spancontent.setSpan(new StrikethroughSpan(), 0, spancontent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            date.setText(spancontent);
        } else {
            date.setText(text);
        }
    }

    private void setTitleText(TaskListItemHolder holder, EntityTask taskEntity) {
        if (holder == null || taskEntity == null || mContext == null) {
            Log.e(TAG, "setTitleText error");
            return;
        }
        // An empty or null title falls back to the no-title label, and search matching also runs
        // against that label.
        String title = TextUtils.isEmpty(taskEntity.title) ? defaultTitle : taskEntity.title;
        boolean isShowRegex = false;
        // Both sides are upper-cased with Locale.ENGLISH so the match does not change with the
        // device locale; for example, query "ab" matches title "Abc".
        if (!TextUtils.isEmpty(mSearchText) && title.toUpperCase(Locale.ENGLISH).contains(mSearchText.toUpperCase(Locale.ENGLISH))) {
            isShowRegex = true;
        }

        // The color is resolved from a theme attribute: tertiary text color for completed tasks,
        // primary otherwise.
        int textColorId = taskEntity.getIsComplete() ? TaskUtils.getSystemColorId(mContext, android.R.attr.textColorTertiary) : TaskUtils.getSystemColorId(mContext, android.R.attr.textColorPrimary);
        if (isShowRegex) {
            holder.title.setRegex(mSearchText);
        }
        // Importance 2 and completion together decide the title's styling inside TaskUtils.
        SpannableStringBuilder builder = TaskUtils.updateTitleImportant(taskEntity.getImportance() == 2, taskEntity.getIsComplete(), title);
        holder.title.setTextColor(textColorId);
        holder.title.setText(builder);
    }

    /**
     * With a due date, the date is visible, and the repeat icon shows when rrule is non-empty.
     * Reminder type 2 shows reminderData as written, while every other type formats the due date.
     * Without a due date both are hidden, unless the type is 2 with non-empty reminderData, which
     * is then shown. Visibility goes to holder, but date text always goes to this holder's views.
     */
    public void bindToDoListRemindType(TaskListItemHolder holder, EntityTask taskEntity, String timeZone) {
        if (taskEntity == null) {
            return;
        }
        if (taskEntity.dueDate != 0) {
            setVisibility(holder.date, View.VISIBLE);
            if (!TextUtils.isEmpty((taskEntity).rrule)) {
                setVisibility(holder.mRepeatImg, View.VISIBLE);
            } else {
                setVisibility(holder.mRepeatImg, View.GONE);
            }
            int reminderWay = (taskEntity).reminderType;
            switch (reminderWay) {
                case 0:
                    showDueDateTime(taskEntity, timeZone);
                    break;
                case 1:
                    showDueDateTime(taskEntity, timeZone);
                    break;
                case 2:
                    setDateText(taskEntity, taskEntity.reminderData);
                    break;
                case 3:
                    showDueDateTime(taskEntity, timeZone);
                    break;
                default:
                    showDueDateTime(taskEntity, timeZone);
                    break;
            }
        } else {
            setVisibility(holder.date, View.GONE);
            setVisibility(holder.mRepeatImg, View.GONE);
            if ((taskEntity).reminderType == 2 && !TextUtils.isEmpty(taskEntity.reminderData)) {
                setVisibility(holder.date, View.VISIBLE);
                setDateText(taskEntity, taskEntity.reminderData);
            }
        }
    }

    /**
     * Copies dueDate into the task's begin field, then formats a single instant (start and end
     * both dueDate) in timeZone. All-day tasks get the date only; others get date and time.
     */
    private void showDueDateTime(EntityTask taskEntity, String timeZone) {
        taskEntity.setBegin((taskEntity).getDueDate());
        int flags = DateUtils.FORMAT_SHOW_DATE;
        if (!taskEntity.isAllDay) {
            flags |= DateUtils.FORMAT_SHOW_TIME;
        }
        String dueTimeString = Utils.formatDateRange(mContext, (taskEntity).dueDate, (taskEntity).dueDate, flags, timeZone);
        setDateText(taskEntity, dueTimeString);
    }

    /**
     * Null views are skipped instead of throwing.
     */
    private void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }
}
