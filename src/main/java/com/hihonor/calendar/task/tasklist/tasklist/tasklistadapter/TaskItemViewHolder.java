/*
 * Holds the views of one task row and fills them from an EntityTask. The constructor looks up each
 * child view once, chooses the edge from which the row is dragged to reveal its bottom swipe
 * panel, and turns off check box animation. bindTask fills the check box, title, description and
 * alarm icon. bindDueDate and setImportanceImage fill the date line and the flag, so all three are
 * needed to fill every view. bindTask reads the keyword from setSearchKeyword to highlight
 * matches. Each bind also reads TaskListCacheHelper.getViewMode(); mode 1 gives a compact row with
 * one title line, no description and no date.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.AppContext;
import com.hihonor.android.widget.ImageView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.tasklist.services.TaskListCacheHelper;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.Locale;

/**
 * View holder of an item in the task list.
 */
public final class TaskItemViewHolder extends RecyclerView.ViewHolder {
    public static final int DEFAULT_MODE = 0;

    private static final String TAG = TaskItemViewHolder.class.toString();

    private final Context context;

    /**
     * Shown in place of the title when the task title is null or empty; it is read from resources
     * once, in the constructor.
     */
    private final String defaultTitle;

    public View contentView;

    public HwCheckBox deleteCheckBox;

    public HwCheckBox finishedCheckBox;

    public HighlightTextView titleView;

    public ImageView reminderTimeIcon;

    public HwImageView importanceIcon;

    public HighlightTextView descriptionView;

    public HwTextView dateView;

    public View dateLayout;

    public ImageView deleteCover;

    public ImageView repeatIcon;

    /**
     * Never set in this class; TaskItemRevealRunnable passes it to the detail-activity transition
     * together with contentView.
     */
    public Rect bounds;

    public TaskSwipeItem swipeLayout;

    /**
     * Null or empty means there is no search, and bindTask then sets no highlight regex.
     */
    private String searchKeyword;

    public View thumbLayout;

    public ImageView thumbView;

    /**
     * view holder initialization.
     *
     * @param context           context info.
     * @param itemView           item view in recycler view
     * @param dragLeftToRight A flag indicating whether the operation of deleting an item is left-slide or
     *                        right-slide.
     */
    public TaskItemViewHolder(Context context, View itemView, boolean dragLeftToRight) {
        super(itemView);
        this.context = context;
        defaultTitle = context.getString(R.string.no_title_label);

        titleView = itemView.findViewById(R.id.item_title);
        descriptionView = itemView.findViewById(R.id.item_description);
        dateLayout = itemView.findViewById(R.id.item_date_layout);
        dateView = itemView.findViewById(R.id.item_date);
        contentView = itemView.findViewById(R.id.item_content);
        repeatIcon = itemView.findViewById(R.id.img_repeat);

        LinearLayout swipItemLayout = itemView.findViewById(R.id.swip_bottom);
        swipeLayout = itemView.findViewById(R.id.swipelayout);
        thumbLayout = itemView.findViewById(R.id.image_thumb_layout);
        thumbView = itemView.findViewById(R.id.image_thumb);

        // True reveals the swipe panel by dragging from the left edge, false from the right edge.
        if (dragLeftToRight) {
            swipeLayout.addDrag(HnSwipeLayout.DragEdge.Left, swipItemLayout);
        } else {
            swipeLayout.addDrag(HnSwipeLayout.DragEdge.Right, swipItemLayout);
        }

        swipeLayout.addRevealListener(R.id.swip_bottom, new HnSwipeLayout.OnRevealListener() {
            @Override
            public void onReveal(View child, HnSwipeLayout.DragEdge edge,
                    float fraction, int distance) {
            }
        });

        swipeLayout.setClickToClose(true);
        reminderTimeIcon = itemView.findViewById(R.id.img_update_reminder_time);
        importanceIcon = itemView.findViewById(R.id.img_tag_set_importance);
        deleteCover = itemView.findViewById(R.id.img_delete_cover);

        deleteCheckBox = itemView.findViewById(R.id.checkbox_delete_item);
        deleteCheckBox.setNoAnimation(true);

        finishedCheckBox = itemView.findViewById(R.id.checkbox_todo_finished);
        finishedCheckBox.setNoAnimation(true);

        contentView.addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                            int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    }
                });
    }

    /**
     * Sets the date text to TextView.
     *
     * @param dateStr text to set to the TextView.
     * @param task    bean of the task info.
     */
    private void setDateText(String dateStr, EntityTask task) {
        TextView textView = dateView;

        // Does nothing when there is no date view or dateStr is null or empty, so an empty string
        // leaves whatever text the recycled view already showed.
        if (textView == null) {
            return;
        }

        if (!TextUtils.isEmpty(dateStr)) {
            int headerType = task.headerType;
            ImageView repeatImageView = repeatIcon;
            Context context = this.context;
            // Header types 100 and 201 turn both the date and the repeat icon red. A task with
            // complete == 1 uses tertiary for both. Any other task gets tertiary text with a
            // secondary-colored repeat icon.
            if ((headerType == 100) || (headerType == 201)) {
                textView.setTextColor(context.getResources().getColor(R.color.magic_functional_red, context.getTheme()));
                repeatImageView.setColorFilter(context.getResources().getColor(R.color.magic_functional_red, context.getTheme()));
            } else if (task.complete == 1) {
                textView.setTextColor(context.getResources().getColor(R.color.magic_color_text_tertiary, context.getTheme()));
                repeatImageView.setColorFilter(context.getResources().getColor(R.color.magic_color_text_tertiary, context.getTheme()));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.magic_color_text_tertiary, context.getTheme()));
                repeatImageView.setColorFilter(context.getResources().getColor(R.color.magic_color_text_secondary, context.getTheme()));
            }

            // A completed task gets one strikethrough span covering the whole date, from index 0
            // to its length.
            if (task.getIsComplete()) {
                SpannableString spannableString = new SpannableString(dateStr);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                spannableString.setSpan(strikethroughSpan, 0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            } else {
                textView.setText(dateStr);
            }
        }
    }

    /**
     * Bind due date in view holder.
     *
     * @param viewHolder view holder whose views are filled with data.
     * @param task       task info to bind
     * @param triggerMin extra argument passed to the date range formatter
     */
    public void bindDueDate(TaskItemViewHolder viewHolder, EntityTask task, String triggerMin) {
        int viewMode;

        // Returns at once when viewHolder has no date layout. Visibility is set on viewHolder's
        // views, while setDateText writes into this holder's own dateView and repeatIcon.
        if (viewHolder.dateLayout == null) {
            return;
        }

        viewMode = TaskListCacheHelper.getViewMode();
        View dateLayout = viewHolder.dateLayout;

        // Mode 1 hides the whole date layout; every other mode goes on to show the due date.
        if (viewMode != 1) {
            long dueDate = task.dueDate;
            ImageView imageView = viewHolder.repeatIcon;
            HwTextView dateView = viewHolder.dateView;

            // A dueDate of 0 means there is no due date; such a row shows a date line only for
            // reminder type 2.
            if (dueDate != 0) {
                setViewVisibility(View.VISIBLE, dateLayout);
                setViewVisibility(View.VISIBLE, dateView);

                // The repeat icon is shown only when the task has a non-empty rrule.
                if (!TextUtils.isEmpty(task.rrule)) {
                    setViewVisibility(View.VISIBLE, imageView);
                } else {
                    setViewVisibility(View.GONE, imageView);
                }

                int reminderType = task.reminderType;
                // Reminder types 1 and 3 format the due date exactly as any type other than 2
                // does. Type 2 shows the stored reminderData string instead.
                if (reminderType == 1 || reminderType == 3) {
                    // For a timed task the flags are FORMAT_SHOW_TIME | FORMAT_SHOW_DATE, so both
                    // date and time appear. For an all-day task both operands are
                    // FORMAT_SHOW_DATE, so only the date appears. Start and end are both dueDate,
                    // so a single instant is formatted.
                    int reminder = ((!task.isAllDay) ? DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE)
                            | DateUtils.FORMAT_SHOW_DATE;
                    String string = AppContext.formatDateRange(this.context, task.dueDate,
                            task.dueDate, reminder, triggerMin);
                    setDateText(string, task);
                } else if (reminderType == 2) {
                    setDateText(task.reminderData, task);
                } else {
                    int reminder = ((!task.isAllDay) ? DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE)
                            | DateUtils.FORMAT_SHOW_DATE;
                    String string = AppContext.formatDateRange(this.context, task.dueDate,
                            task.dueDate, reminder, triggerMin);
                    setDateText(string, task);
                }
            } else {
                // Every date view is hidden first, then reopened only for type 2, so a recycled
                // row does not keep a stale date or repeat icon.
                setViewVisibility(View.GONE, dateLayout);
                setViewVisibility(View.GONE, dateView);
                setViewVisibility(View.GONE, imageView);

                if (task.reminderType == 2) {
                    setViewVisibility(View.VISIBLE, dateLayout);
                    setViewVisibility(View.VISIBLE, dateView);
                    setDateText(task.reminderData, task);
                }
            }
        } else {
            dateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Bind task of the list views.
     *
     * @param task              task info
     * @param folder            folder info
     * @param isContentLoading  whether the finished check box is hidden
     */
    public void bindTask(EntityTask task, EntityFolder folder, boolean isContentLoading) {
        // The folder's color resource is resolved once and used as both tint arguments for the
        // finished check box.
        int folderColorValue = CalendarClipUtils.getFolderColorRes(folder);

        final int elementColor = context.getColor(folderColorValue);

        // While content is loading the check box is hidden, and its checked state is left as it
        // was.
        if (isContentLoading) {
            finishedCheckBox.setVisibility(View.GONE);
        } else {
            finishedCheckBox.setVisibility(View.VISIBLE);
            CalendarClipUtils.tintCheckBox(finishedCheckBox, elementColor, elementColor);

            // Any nonzero complete value counts as finished.
            boolean complete = task.complete != 0;
            finishedCheckBox.setChecked(complete);
        }

        HighlightTextView titleView = null;
        int mode = TaskListCacheHelper.getViewMode();
        if (mode != 1) {
            titleView = this.titleView;
            titleView.setMaxLines(2);
        } else {
            titleView = this.titleView;
            titleView.setMaxLines(1);
        }

        // Matching upper-cases both strings with Locale.ENGLISH, so the keyword "abc" matches the
        // title "xABCy". The regex is set only when there is a match.
        String title = (TextUtils.isEmpty(task.title)) ? defaultTitle : task.title;
        boolean isShowHighLight = !TextUtils.isEmpty(searchKeyword) && title.toUpperCase(
                Locale.ENGLISH).contains(searchKeyword.toUpperCase(Locale.ENGLISH));

        // 任务主题文字颜色
        int color;
        if (task.getIsComplete()) {
            color = CalendarClipUtils.getThemeColor(android.R.attr.textColorTertiary, context);
        } else {
            color = CalendarClipUtils.getThemeColor(android.R.attr.textColorPrimary, context);
        }

        if (isShowHighLight) {
            titleView.setRegex(searchKeyword);
        }

        // Importance 2 marks the title as flagged for buildTaskTitle, and the completed state is
        // passed along with it.
        boolean isFlagged = task.getImportance() == 2;
        boolean isCompleted = task.getIsComplete();
        SpannableStringBuilder titleStr =
                CalendarClipUtils.buildTaskTitle(String.valueOf(title), isFlagged, isCompleted);
        titleView.setTextColor(color);
        titleView.setText(titleStr);
        // A missing description view is only logged, and the rest of the binding still runs.
        if (descriptionView == null) {
            CalendarLog.logError(TAG, "setDesText error");
        } else {
            if (TaskListCacheHelper.getViewMode() != 1) {
                // Each "&nbsp;" is turned into a space before matching and display, for example
                // "a&nbsp;b" becomes "a b".
                String taskBody = TextUtils.isEmpty(task.body) ? "" :
                        task.body.replaceAll("&nbsp;", " ");
                // 任务主题备注文字颜色
                boolean isDisplay = !TextUtils.isEmpty(searchKeyword) && !TextUtils.isEmpty(taskBody)
                        && taskBody.toUpperCase(Locale.ENGLISH).contains(
                        searchKeyword.toUpperCase(Locale.ENGLISH));

                if (isDisplay) {
                    descriptionView.setRegex(searchKeyword);
                }

                // An empty body hides the description. Otherwise the trimmed body is shown, struck
                // through in tertiary when the task is complete and in secondary otherwise.
                if (TextUtils.isEmpty(taskBody)) {
                    descriptionView.setVisibility(View.GONE);
                } else {
                    descriptionView.setVisibility(View.VISIBLE);

                    SpannableString spannableString = new SpannableString(taskBody.trim());
                    int textColor;

                    if (task.getIsComplete()) {
                        textColor = CalendarClipUtils.getThemeColor(
                                android.R.attr.textColorTertiary, context);
                        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                        spannableString.setSpan(strikethroughSpan, 0, spannableString.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        textColor = CalendarClipUtils.getThemeColor(
                                android.R.attr.textColorSecondary, context);
                    }

                    descriptionView.setText(spannableString);
                    descriptionView.setTextColor(textColor);
                }
            } else {
                descriptionView.setVisibility(View.GONE);
            }
        }

        // 闹钟提醒
        ImageView reminderTimeView = reminderTimeIcon;
        if (reminderTimeView != null) {
            // The alarm icon appears only for a task that has a due date, is not complete and is
            // not soft-deleted.
            if ((task.dueDate != 0) && !task.getIsComplete() && !task.isSoftDelete()) {
                reminderTimeView.setVisibility(View.VISIBLE);
            } else {
                reminderTimeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the search keyword.
     *
     * @param search search keyword.
     */
    public void setSearchKeyword(String search) {
        searchKeyword = search;
    }

    /**
     * Sets the importance image.
     *
     * @param task task info
     */
    public void setImportanceImage(EntityTask task) {
        // A soft-deleted task hides the flag. Otherwise importance 2 shows the filled flag and any
        // other value shows the outline flag.
        int visibility = task.isSoftDelete() ? View.GONE : View.VISIBLE;
        importanceIcon.setVisibility(visibility);
        if (task.importance == 2) {
            importanceIcon.setImageResource(R.drawable.ic_flag_regular_filled);
        } else {
            importanceIcon.setImageResource(R.drawable.ic_flag_regular);
        }
    }

    /**
     * Skips a null view, so callers such as bindDueDate need no null checks of their own.
     */
    private static void setViewVisibility(int visibility, View view) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
