/*
 * Binds a presenter-owned list of tasks to recycler cards, each with a title, due text that marks
 * overdue tasks, a completion checkbox, three quick reschedule chips, a repeat icon and an
 * optional image thumbnail. Tasks, counts and their originals as loaded come from
 * OutdatedTaskPresenter, which receives this adapter at construction. onTaskResult applies an
 * edited task back, removing it when it is deleted or when an all-day task now falls on today.
 * showDatePicker and getNewTime turn a picker choice into millis held in the shared calendar
 * field, which onTaskResult also overwrites, so read it right after applyNewTime.
 */
package com.hihonor.calendar.myday.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import attachment2.AttachmentHelper;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.myday.model.TaskOverdueChecker;
import com.hihonor.calendar.myday.presenter.OutdatedTaskPresenter;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarHelper;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.BorderedImageView;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.regex.Pattern;

import com.hihonor.calendar.myday.utils.TaskUtils;

public final class OutdatedTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "k0";

    private final OutdatedTaskBottomSheetActivity activity;
    private final Resources resources;
    private final OutdatedTaskPresenter presenter;

    /**
     * Shared CalendarTime: onTaskResult sets it to now and then to the due time, it is passed to
     * every overdue check, and getNewTime writes its result into it, so a value read from it holds
     * only until the next of these calls.
     */
    private final CalendarTime calendar;
    /**
     * Builder for picker results; getNewTime copies its millis into calendar.
     */
    private final CalendarHelper timeBuilder = new CalendarHelper();
    /**
     * Chip and label texts are read from resources once, in the constructor, and reused on every
     * bind.
     */
    private final String modifyDueDateText;
    private final String tomorrowText;
    private final String afterDayCountText;
    private final String otherTimeText;
    private final String untilDateText;
    private final String expiredText;

    private final int clickedColor;
    private final int cornerRadius;
    /**
     * Directory under the app's files dir, ending in /Task/, from which thumbnail pictures are
     * loaded.
     */
    private final String picturePath;

    /**
     * Card tint for light themes; cardBgDarkColor is used when HSVUtils reports a black theme.
     */
    private final int cardBgColor;
    private final int cardBgDarkColor;

    /**
     * Holds the views of one card, looked up once per inflated layout so that binding does not
     * search the view tree again.
     */
    public final class OutdatedTaskViewHolder extends RecyclerView.ViewHolder {

        private View itemLayout;
        private View rootView;

        private HwTextView taskTitleView;
        private HwTextView secondTitleView;
        private HwCheckBox checkBox;

        private FrameLayout thumbnailContainer;
        private BorderedImageView thumbnailView;
        private HwImageView thumbnailMask;
        private Chip tomorrowChip;
        private Chip nextWeekChip;
        private Chip otherTimeChip;
        private HwTextView labelModifyTimeView;

        private HwImageView menuImageView;

        private View repeatIcon;

        /**
         * Constructor.
         *
         * @param itemView the inflated item layout
         */
        public OutdatedTaskViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView;
            rootView = itemView.findViewById(
                R.id.my_day_outdated_task_bottom_sheet_item_layout_root_view);
            setTaskTitleView(itemView.findViewById(
                R.id.title_my_day_outdated_task_item));
            setSecondTitleView(itemView.findViewById(
                R.id.time_my_day_outdated_task_item));
            setCheckBox(itemView.findViewById(
                R.id.checkbox_my_day_outdated_task_item));
            setMenuImageView(itemView.findViewById(
                R.id.menu_my_day_outdated_task_item));
            thumbnailContainer = itemView.findViewById(
                R.id.thumbnail_container_my_day_outdated_task_item);
            thumbnailView = itemView.findViewById(
                R.id.thumbnail_my_day_outdated_task_item);
            thumbnailMask = itemView.findViewById(
                R.id.thumbnail_mask_my_day_outdated_task_item);
            setTomorrowChip(itemView.findViewById(R.id.quick_time_setter_for_tomorrow));
            Chip nextWeekChip = itemView.findViewById(R.id.quick_time_setter_for_next_week);
            // The next-week chip's label is the plural string for 7 with 7 as its argument, the
            // same text as afterDayCountText.
            nextWeekChip.setText(activity.getResources().getQuantityString(R.plurals.eu3_calendar_title_afterdaycount, 7, 7));
            setNextWeekChip(nextWeekChip);
            setOtherTimeChip(itemView.findViewById(R.id.quick_time_setter_for_other_time));
            labelModifyTimeView = itemView.findViewById(R.id.label_modify_due_date);
            setLabelModifyTimeTextView(labelModifyTimeView);
            repeatIcon = itemView.findViewById(R.id.img_repeat_my_day_outdated_task_item);
        }

        public void setTask(EntityTask entityTask) {
        }

        public View getRootView() {
            return rootView;
        }

        public HwTextView getTaskTitleView() {
            return taskTitleView;
        }

        public void setTaskTitleView(HwTextView taskTitleView) {
            this.taskTitleView = taskTitleView;
        }

        public HwCheckBox getCheckBox() {
            return checkBox;
        }

        public void setCheckBox(HwCheckBox checkBox) {
            this.checkBox = checkBox;
        }

        public HwTextView getSecondTitleView() {
            return secondTitleView;
        }

        public void setSecondTitleView(HwTextView secondTitleView) {
            this.secondTitleView = secondTitleView;
        }

        public BorderedImageView getThumbnailView() {
            return thumbnailView;
        }

        public void setThumbnailImageView(BorderedImageView thumbnailImageView) {
            this.thumbnailView = thumbnailImageView;
        }

        public FrameLayout getThumbnailContainer() {
            return thumbnailContainer;
        }

        public HwImageView getThumbnailMask() {
            return thumbnailMask;
        }

        public void setThumbnailMaskView(HwImageView thumbnailMaskView) {
            this.thumbnailMask = thumbnailMaskView;
        }

        public Chip getTomorrowChip() {
            return tomorrowChip;
        }
        public void setTomorrowChip(Chip tomorrowButton) {
            this.tomorrowChip = tomorrowButton;
        }
        public void setTomorrowButton(HwButton tomorrowChip) {
        }

        public Chip getNextWeekChip() {
            return nextWeekChip;
        }

        public void setNextWeekChip(Chip nextWeekChip) {
            this.nextWeekChip = nextWeekChip;
        }

        public Chip getOtherTimeChip() {
            return otherTimeChip;
        }

        public void setOtherTimeChip(Chip otherTimeChip) {
            this.otherTimeChip = otherTimeChip;
        }

        public HwTextView getLabelModifyTimeView() {
            return labelModifyTimeView;
        }

        public void setLabelModifyTimeTextView(HwTextView labelModifyTimeView) {
            this.labelModifyTimeView = labelModifyTimeView;
        }

        public HwImageView getMenuImageView() {
            return menuImageView;
        }

        public void setMenuImageView(HwImageView menuImageView) {
            this.menuImageView = menuImageView;
        }

        public View getRepeatIcon() {
            return repeatIcon;
        }

    }

    /**
     * Loads all fixed strings, colors and sizes up front and registers this adapter with the
     * presenter before anything is bound.
     */
    public OutdatedTaskAdapter(OutdatedTaskBottomSheetActivity activity,
        OutdatedTaskPresenter presenter) {
        this.activity = activity;
        this.resources = this.activity.getResources();
        this.presenter = presenter;
        this.presenter.setPagerAdapter(this);
        CalendarLog.logInfoDetail(TAG, "mTaskListSize : " + presenter.getTaskCount());
        this.calendar = new CalendarTime();
        this.modifyDueDateText = resources.getString(R.string.my_day_modify_due_date);
        this.tomorrowText = resources.getString(R.string.tomorrow);
        // Quantity 7 selects the plural form, and the second 7 fills its count placeholder.
        this.afterDayCountText = resources.getQuantityString(R.plurals.eu3_calendar_title_afterdaycount, 7,7);
        this.otherTimeText = resources.getString(R.string.my_day_tasks_other_times);
        this.untilDateText = resources.getString(R.string.until_date);
        this.expiredText = resources.getString(R.string.subtitle_task_expired);
        // Reading the shared pattern initializes CalendarUtils; the value itself is unused.
        Pattern temp = CalendarUtils.EMAIL_PATTERN;

        this.clickedColor = this.activity.getColor(R.color.magic_color_10_translucent);
        this.cornerRadius = this.activity.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_clicked);
        this.picturePath = this.activity.getFilesDir().getPath() + "/Task/";

        cardBgColor = this.resources.getColor(R.color.magic_card_bg_2);
        cardBgDarkColor = this.resources.getColor(R.color.magic_card_bg_2_dark);
    }

    /**
     * These static accessors let other classes in this package reach the private activity,
     * calendar, presenter and getNewTime.
     */
    static OutdatedTaskBottomSheetActivity getActivity(OutdatedTaskAdapter adapter) {
        return adapter.activity;
    }

    static CalendarTime getCalendar(OutdatedTaskAdapter adapter) {
        return adapter.calendar;
    }

    static OutdatedTaskPresenter getPresenter(OutdatedTaskAdapter adapter) {
        return adapter.presenter;
    }

    /**
     * Writes the picker's choice into the object that getCalendar returns.
     */
    static void applyNewTime(OutdatedTaskAdapter adapter, CustomHwDateAndTimePicker datePicker) {
        adapter.getNewTime(datePicker);
    }

    /**
     * Out-of-range positions are ignored, so a stale position left over after a removal triggers
     * no notify.
     */
    public void refreshItemAt(int position) {
        if (position >= 0 && position < presenter.getTaskCount()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return presenter.getTaskCount();
    }

    public int getTaskCount() {
        return presenter.getTaskCount();
    }

    /**
     * Applies a task returned from an editor to the card at position: the task is dropped when
     * deleted or when an all-day task now falls on today; otherwise it is stored through the
     * presenter and the card is redrawn.
     */
    public void onTaskResult(final int position, final EntityTask resultTask) {
        CalendarLog.logInfoDetail(TAG, "result callback position, " + position);
        // Null results and positions outside the current list are rejected with a warning.
        if (resultTask == null || position < 0 || position >= presenter.getTaskCount()){
            CalendarLog.logWarn(TAG, "result callback: data err");
            return;
        }

        EntityTask orig = presenter.getTask(position);
        // An original with no uuid cannot be matched, so the result is dropped.
        if (orig == null || TextUtils.isEmpty(orig.uuid)) {
            CalendarLog.logWarn(TAG, "result callback: orig is null");
            return;
        }

        // The result is applied only if its uuid matches the task now at that position, so an edit
        // never overwrites a different task.
        if (!TextUtils.equals(resultTask.uuid, orig.uuid)) {
            CalendarLog.logWarn(TAG, "result callback: not equals");
            return;
        }

        CalendarLog.logInfoDetail(TAG, "resultTask.deleteFlag: " + resultTask.deleteFlag);
        if (resultTask.deleteFlag == 1) {
            presenter.removeTask(position);
            notifyItemRemoved(position);
            // Items from the removed slot onward are rebound because their click listeners hold
            // the position they were bound with. Example: with 5 tasks, removing position 2 leaves
            // 4 and rebinds from position 2 on.
            notifyItemRangeChanged(position, presenter.getTaskCount());
            return;
        }

        // Today and the due day are compared as Julian day numbers, so two times within the same
        // day count as equal.
        final long nowTime = System.currentTimeMillis();
        final CalendarTime calendarTime = calendar;
        calendarTime.set(nowTime);
        final int nowDay = calendarTime.getJulianDay();
        // A task with no due date (0 or less) falls back to its creation time. Example: a due date
        // of 0 and a creation time of today make dueDay equal to nowDay.
        calendarTime.set(resultTask.getDueDate() > 0 ? resultTask.getDueDate() : resultTask.getCreateTime());
        final int dueDay = calendarTime.getJulianDay();
        // an all-day task that now falls on today leaves the list
        if (!resultTask.isAllDay || dueDay != nowDay) {
            // The row is redrawn only when the presenter reports that the update took place.
            if (presenter.updateTaskAt(position, resultTask)) {
                notifyItemChanged(position);
            }
        } else {
            // This removal also rebinds the rows below it, for the same reason as in the deletion
            // case.
            presenter.removeTask(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, presenter.getTaskCount());
        }
    }

    /**
     * Every row uses the same layout; attachToRoot false leaves the job of adding the view to the
     * recycler.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view =
            layoutInflater.inflate(
                R.layout.my_day_outdated_task_bottom_sheet_item_layout, parent, false);
        return new OutdatedTaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OutdatedTaskViewHolder taskHolder = (OutdatedTaskViewHolder) holder;

        // Tasks come from the presenter by position; getOrigTask below supplies the version as it
        // was loaded.
        final EntityTask task = presenter.getTask(position);
        View itemView = taskHolder.getRootView();
        // card background follows the light or dark theme
        Drawable itemBgDrawable = resources.getDrawable(R.drawable.bg_light_my_day_task_review_card);
        // mutate gives this drawable its own state, so setTint does not change other drawables
        // loaded from the same resource.
        itemBgDrawable.mutate();
        itemBgDrawable.setTint(HSVUtils.isBlackThemes(activity)?cardBgDarkColor:cardBgColor);
        itemView.setBackground(itemBgDrawable);

        // The presenter's folder value is passed as a tint for the checkbox; clickedColor goes in
        // the first slot here, and the later call passes the folder value for both.
        int folderTint =presenter.getFolderCount(task.getFolderUuid());
        CalendarClipUtils.tintCheckBox(taskHolder.getCheckBox(), clickedColor ,folderTint);

        final boolean isCompleted = task.getIsComplete();
        final boolean isOutdated = TaskOverdueChecker.isOverdue(task, calendar);
        final String logPrefix = "position: " + position + "; completed: " + isCompleted + "; outdated? : " + isOutdated;
        CalendarLog.logInfoDetail(TAG, logPrefix);

        final TextView taskTitleView = taskHolder.getTaskTitleView();
        final TextView secondTitleView = taskHolder.getSecondTitleView();

        // The title comes from TaskUtils.getTaskTitle and is wrapped so that spans can be added to
        // it.
        SpannableString taskTitle = new SpannableString(TaskUtils.getTaskTitle(task));
        long dueDate = task.getDueDate();
        String dueText = "";
        // Due text is built when a due date is set or a location is present; with only a location,
        // it is the reminder data, or empty when that is null.
        if (dueDate > 0L || !TextUtils.isEmpty(task.getLocation())) {
            if (task.dueDate != 0L) {
                String timeZoneId = CalendarUtils.getTimeZoneId(CalendarUtils.getAppContext(), null);
                task.setBegin(task.getDueDate());
                // All-day tasks drop FORMAT_SHOW_TIME, so only the abbreviated date shows, while
                // other tasks show date and time. Start and end are equal, so a single instant is
                // formatted in the app's time zone.
                int flags = !task.isAllDay
                    ? DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
                    : DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE;
                Context context = CalendarUtils.getAppContext();
                long dueTime = task.dueDate;
                dueText = CalendarUtils.formatDateRange(context, dueTime, dueTime, flags, timeZoneId);
            } else if (task.getReminderData() == null) {
                dueText = "";
            } else {
                dueText = task.getReminderData();
            }
        }
        // The plain text stays in dueText for the chips, while taskDueDate may gain a suffix and
        // spans.
        SpannableString taskDueDate = new SpannableString(dueText);
        boolean overdue = TaskOverdueChecker.isOverdue(task, calendar);
        // Overdue due text gets the expired word appended, in full-width parentheses in the
        // Chinese region and in ASCII parentheses elsewhere.
        if (overdue) {
            if (HnUtils.isChineseRegion()) {
                taskDueDate = new SpannableString(dueText + "（" + expiredText + "）");
            } else {
                taskDueDate = new SpannableString(dueText + "(" + expiredText + ")");
            }
        }
        // display a strike
        if (task.getIsComplete()) {
            taskTitle.setSpan(new StrikethroughSpan(), 0, taskTitle.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            taskDueDate.setSpan(new StrikethroughSpan(), 0, taskDueDate.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // dynamic change of text color
        if (task.getIsComplete()) {
            taskTitleView.setTextColor(activity.getColor(R.color.magic_color_text_tertiary));
            secondTitleView.setTextColor(activity.getColor(R.color.magic_color_text_tertiary));
        } else if (overdue) {
            taskTitleView.setTextColor(activity.getColor(R.color.magic_color_primary));
            secondTitleView.setTextColor(activity.getResources()
                    .getColor(R.color.magic_functional_red, activity.getTheme()));
        } else {
            taskTitleView.setTextColor(activity.getColor(R.color.magic_color_primary));
            secondTitleView.setTextColor(activity.getColor(R.color.magic_color_primary));
        }
        taskTitleView.setText(taskTitle);
        secondTitleView.setText(taskDueDate);
        // click the title to open the task viewer
        taskTitleView.setOnClickListener(new TaskOpenClickListener(this, task, position));
        // click the chip quickly to set the date
        Chip tomorrowChip = taskHolder.getTomorrowChip();
        Chip nextWeekChip = taskHolder.getNextWeekChip();
        Chip otherTimeChip = taskHolder.getOtherTimeChip();
        HwCheckBox checkbox = taskHolder.getCheckBox();
        folderTint =presenter.getFolderCount(task.getFolderUuid());
        CalendarClipUtils.tintCheckBox(taskHolder.getCheckBox(), folderTint,folderTint);
        // The checkbox mirrors the task's completion state on every bind.
        checkbox.setChecked(task.getIsComplete());
        // A recycled holder keeps the chips of the task it showed before. A task whose due date and
        // all-day flag are still as loaded was not rescheduled, so none of its chips is checked.
        EntityTask origTask = presenter.getOrigTask(position);
        // When the due date or the all-day flag differs from the original as loaded, the chip
        // check states are left as they are.
        if (task.getDueDate() == origTask.getDueDate() && task.isAllDay() == origTask.isAllDay()) {
            tomorrowChip.setChecked(false);
            nextWeekChip.setChecked(false);
            otherTimeChip.setChecked(false);
        }
        // Any checked chip locks the checkbox, and a checked checkbox below locks all three chips.
        if (tomorrowChip.isChecked() || nextWeekChip.isChecked() || otherTimeChip.isChecked()) {
            // While the checkbox is locked, no new listener is attached to it.
            checkbox.setClickable(false);
        } else {
            checkbox.setClickable(true);
            // The checkbox listener gets the position, the task and the checkbox itself.
            checkbox.setOnClickListener(new TaskCheckClickListener(this,position, task, checkbox));
        }
        if (checkbox.isChecked()) {
            // Locked chips get no new click listeners on this bind.
            tomorrowChip.setClickable(false);
            nextWeekChip.setClickable(false);
            otherTimeChip.setClickable(false);
        } else {
            tomorrowChip.setClickable(true);
            nextWeekChip.setClickable(true);
            otherTimeChip.setClickable(true);
            // Each chip listener is given the position, chip, adapter and task of this bind.
            tomorrowChip.setOnClickListener(new ChipCheckClickListener(position,tomorrowChip,this, task));
            nextWeekChip.setOnClickListener(new ChipCompleteClickListener(position,nextWeekChip,this, task));
            otherTimeChip.setOnClickListener(new ChipToggleClickListener(position,otherTimeChip,this, task));
        }
        // Adjust text depending on the status of the chip.
        TextView labelModifyTimeView = taskHolder.getLabelModifyTimeView();
        // The first checked chip, in the order tomorrow, next week, other, shows the due text and
        // the other two are hidden; with no chip checked, all three come back with their default
        // labels.
        if (tomorrowChip.isChecked()) {
            labelModifyTimeView.setText(untilDateText);
            tomorrowChip.setText(dueText);
            nextWeekChip.setVisibility(View.GONE);
            otherTimeChip.setVisibility(View.GONE);
            tomorrowChip.updateLayout();
        } else if (nextWeekChip.isChecked()) {
            labelModifyTimeView.setText(untilDateText);
            tomorrowChip.setVisibility(View.GONE);
            nextWeekChip.setText(dueText);
            otherTimeChip.setVisibility(View.GONE);
            nextWeekChip.updateLayout();
        } else if (otherTimeChip.isChecked()) {
            labelModifyTimeView.setText(untilDateText);
            tomorrowChip.setVisibility(View.GONE);
            nextWeekChip.setVisibility(View.GONE);
            otherTimeChip.setText(dueText);
            otherTimeChip.updateLayout();
        } else {
            labelModifyTimeView.setText(modifyDueDateText);
            tomorrowChip.setVisibility(View.VISIBLE);
            tomorrowChip.setText(tomorrowText);
            nextWeekChip.setVisibility(View.VISIBLE);
            nextWeekChip.setText(afterDayCountText);
            otherTimeChip.setVisibility(View.VISIBLE);
            otherTimeChip.setText(otherTimeText);
            tomorrowChip.updateLayout();
            nextWeekChip.updateLayout();
            otherTimeChip.updateLayout();
        }
        // singular overflow menu by clicking on the ellipses
        final HwImageView menuImageView = taskHolder.getMenuImageView();
        // The menu listener receives the holder, task and position of this bind.
        menuImageView.setOnClickListener(new OutdatedTaskMenuClickListener(this,taskHolder, task, position));
        // The repeat icon shows only for a task that has a non-empty recurrence rule and is not
        // completed.
        boolean hasReoccurrent = !TextUtils.isEmpty(task.getRrule());
        taskHolder.getRepeatIcon().setVisibility(hasReoccurrent && !task.getIsComplete()
                ? View.VISIBLE : View.GONE);
        FrameLayout thumbnailContainer = taskHolder.getThumbnailContainer();
        HwImageView thumbnailMaskView = taskHolder.getThumbnailMask();
        // A thumbnail is attempted only when hasAttach is 1 and the HTML content holds an image
        // tag; the bitmap is built with cornerRadius from files under picturePath.
        if (task.hasAttach == 1 && AttachmentHelper.containsImageTag(task.htmlContent)) {
            thumbnailContainer.setVisibility(View.VISIBLE);
            String htmlContent = task.htmlContent;
            Bitmap bitmap = AttachmentHelper.getRoundedBitmap(cornerRadius,htmlContent, picturePath);
            if (bitmap == null) {
                // hide the thumbnail when the picture cannot be loaded
                CalendarLog.logWarn(TAG, "get picture fail");
                BorderedImageView thumbnailView = taskHolder.getThumbnailView();
                // Only the image view is hidden; the container stays visible.
                thumbnailView.setVisibility(View.GONE);
            } else {
                // show the thumbnail and hide its mask
                BorderedImageView thumbnailView = taskHolder.getThumbnailView();
                thumbnailView.setImageBitmap(bitmap);
                thumbnailView.setVisibility(View.VISIBLE);
                thumbnailMaskView.setVisibility(View.GONE);
            }
        } else {
            thumbnailContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the date-time dialog seeded with the task's due time; the flag passed is true for
     * tasks that are not all-day. The chosen value goes to a DateTimePickerCallback built from the
     * position, chip, adapter and task, and a cancel goes to a ChipCancelListener for the chip.
     */
    static void showDatePicker(int position, Chip chip, OutdatedTaskAdapter adapter, EntityTask task) {
        final long dueTime = task.getDueDate();
        boolean isNoteSchedule = !task.isAllDay;
        OutdatedTaskBottomSheetActivity activity = adapter.activity;
        CustomHwDateAndTimePickerDialog base = new CustomHwDateAndTimePickerDialog(activity, dueTime, isNoteSchedule,
            new DateTimePickerCallback(position,chip,adapter,task));
        String title = activity.getString(R.string.pick_title_date);
        Resources myResources = activity.getResources();
        String labelType = myResources.getString(R.string.when_label);
        base.setOnCancelListener(new ChipCancelListener(chip));
        base.setLabels(title, labelType);
        base.setSelectTime(false);
        base.setTimeEnabled(true);
        base.setTimeOptional(true);
        base.show();
    }

    /**
     * Converts the picker's date and optional time into millis and stores them in the shared
     * calendar field; seconds and milliseconds are cleared so that equal picks give equal values.
     */
    private void getNewTime(final CustomHwDateAndTimePicker datePicker) {
        int newDayOfMonth = datePicker.getDayOfMonth();
        int newMonth = datePicker.getMonth();
        int newYear = datePicker.getYear();

        // This local name shadows the calendar field, and the field is written only on the last
        // line.
        final CalendarHelper calendar = this.timeBuilder;
        calendar.setDate(newDayOfMonth, newMonth, newYear);
        // Example: a date with no time gives that day at 00:00 UTC, while a pick of 14:30 gives
        // 14:30 in the app's time zone.
        if (!datePicker.isTimeSelected()) {
            // no time picked: midnight in UTC
            calendar.setTimeZoneId("UTC");
            calendar.setHourOfDay(0);
            calendar.setMinuteOfHour(0);
        } else {
            calendar.setTimeZoneId(CalendarUtils.getTimeZoneId(activity, null));
            calendar.setHourOfDay(datePicker.getHour());
            calendar.setMinuteOfHour(datePicker.getMinute());
        }
        calendar.clearSeconds();
        calendar.clearMillis();
        this.calendar.setTimeInMillis(calendar.getMillis());
    }

}
