/*
 * Shows one to-do in the inward full-screen layout, and TaskDetailActivity hosts it when the
 * device is folded inward. Each base-class hook it overrides hands off to a helper method here,
 * and several of those helpers are empty. createContentView inflates the layout and adjusts
 * spacing for the inward screen, and initViews then looks up the views. The reminder, due-date,
 * done-button and GPS-row helpers read those views without null checks, so they rely on initViews
 * having run first. bindTaskData also returns early while taskData is null, as after
 * setRemindersHidden(true).
 */
package com.hihonor.calendar.task.detail;

import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.attachment.LocalAttachment;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.detail.helper.TaskReminderHelper;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Formatter;

public class InwardTaskDetailFragment extends TaskDetailFragmentBase {
    /**
     * Receives the formatted due date in updateDueDateViews and is left unchanged when the task
     * has no due date.
     */
    private HwTextView dateText;
    /**
     * Left column whose width createContentView sets to the fold width; it is made INVISIBLE, so
     * it still takes its space, when the task has no due date.
     */
    private View leftView;
    private HwButton doneButton;
    private HwTextView timeText;
    /**
     * Card whose type bindTaskData sets when the task has no due date, no audio and no reminder
     * text.
     */
    private View priorityLayout;
    private View containerEditLayout;
    /**
     * May be absent from the layout, so bindClickListeners checks it for null.
     */
    private View reminderCancelView;
    /**
     * Hidden for good outside China by initViews; inside China its visibility follows
     * updateGpsReminderVisibility.
     */
    private View gpsLayout;

    @Override
    final void initDescriptionState() {
        onTaskLoaded();
    }

    final void onTaskLoaded() {
    }

    @Override
    final void refreshOnResume() {
        addLayoutListener();
    }

    final void addLayoutListener() {
    }

    @Override
    final void refreshCompleteState() {
        updateDoneButtonText();
    }

    final void updateDoneButtonText() {
        // The label reads the completed subtitle when the task is complete and the plain done
        // label otherwise.
        doneButton.setText(taskData.getIsComplete() ? R.string.subtitle_completed : R.string.done);
    }

    @Override
    final void onBindCompleted() {
        updateDoneButtonText2();
    }

    final void updateDoneButtonText2() {
        // Same label rule as updateDoneButtonText, applied once binding has completed.
        doneButton.setText(taskData.getIsComplete() ? R.string.subtitle_completed : R.string.done);
    }

    @Override
    public final LocalAttachment getLocalAttachment() {
        return getAttachmentHelper();
    }

    public final LocalAttachment getAttachmentHelper() {
        // Can be null; TaskDetailActivity checks for null before forwarding attachment results
        // here.
        return localAttachment;
    }

    @Override
    final void onEditorShown() {
        showOccupyView();
    }

    public final void showOccupyView() {
        // occupyView is looked up in initViews and may be absent from the layout, hence the null
        // check.
        if (occupyView != null) {
            occupyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    final void refreshReminderSection() {
        bindTaskData();
    }

    /**
     * Rebuilds the reminder section from taskData and reminderData and then chooses which card
     * gets which card type.
     */
    public final void bindTaskData() {
        if(taskData == null){
            return;
        }
        // The helper is built only once per fragment, so the strong-reminder flag comes from the
        // first task bound; later calls reuse it even if hasAlarmClock has changed since.
        if (reminderHelper == null) {
            reminderHelper =
                    new TaskReminderHelper(activity, reminderLayout, taskData.getId());
            reminderHelper.setStrongReminder(taskData.hasAlarmClock == 1);
        }

        // Holds at most one entry: the single reminderData, if there is one.
        ArrayList reminderEntryList = new ArrayList<>();
        // Without reminderData the helper is still called, but with an empty list.
        if (reminderData != null) {
            reminderEntryList.add(reminderData.getReminderEntry());
            taskData.setReminder(reminderData.getReminderEntry());
            CalendarLog.logErrorDetail("LyraTaskDetailFragment", "initReminderView mTaskData.isAllDay =" + taskData.isAllDay);

        }
        reminderHelper.classifyReminders(reminderEntryList, taskData.isAllDay, isExchangeTask);

        // clickListener may not exist yet; when it does, it is handed the current taskData on
        // every rebind.
        TaskReminderHelper.ReminderEditor editor = reminderHelper.clickListener;
        if (editor != null) {
            editor.setTaskData(taskData);
        }

        // Choosing the card: with no due date, no audio and no reminder text, the priority card
        // gets type 0; with audio and no due date, the media player gets 3; in every other case in
        // this branch (an exchange task, or no reminder text, or no due date) the reminder card
        // gets 3; a non-exchange task with reminder text and a due date gets 2 on the reminder
        // card.
        if (isExchangeTask || TextUtils.isEmpty(taskData.reminderData) || taskData.dueDate == 0) {
            if(taskData.dueDate == 0 && TextUtils.isEmpty(taskData.mAudioUuid) && TextUtils.isEmpty(taskData.reminderData)){
                HnUtils.setCardType(priorityLayout, 0);
            }else if(!TextUtils.isEmpty(taskData.mAudioUuid) && taskData.dueDate == 0){
                HnUtils.setCardType(mediaPlayerView, 3);
            } else {
                HnUtils.setCardType(reminderLayout, 3);
            }
        } else {
            HnUtils.setCardType(reminderLayout, 2);
        }
    }

    @Override
    public final void initViews() {
        // Order matters here: priorityView has to be found before importanceView is searched
        // inside it, and gpsLayout has to be assigned before the China check can hide it.
        initToolbar();
        scrollView = rootView.findViewById(R.id.scroll_view);
        containerEditLayout = rootView.findViewById(R.id.container_edit_layout);
        todoContainer = rootView.findViewById(R.id.todo_container);
        initDescriptionView();
        remainTimeTips = rootView.findViewById(R.id.task_remain_time_tips);
        // The remaining-time tip always starts hidden in this layout.
        remainTimeTips.setVisibility(View.GONE);
        initTitleView();
        priorityLayout = rootView.findViewById(R.id.edit_task_priority_layout);
        priorityView = rootView.findViewById(R.id.edit_task_priority);
        importanceView = priorityView.findViewById(R.id.edit_task_priority_text);
        applyNavigationBarColor();
        timeText = rootView.findViewById(R.id.lyra_info_time);
        dateText = rootView.findViewById(R.id.lyra_info_date);
        leftView = rootView.findViewById(R.id.lyra_left);
        doneButton = rootView.findViewById(R.id.task_done_lyra);
        reminderLayout = rootView.findViewById(R.id.event_custom_reminder_layout);
        exchangeDueText = rootView.findViewById(R.id.exchange_task_reminder_type_text);
        reminderCancelView = rootView.findViewById(R.id.exchange_task_time_reminder_cancel);
        gpsLayout = rootView.findViewById(R.id.reminder_type_layout_gps);
        reminderDataText = rootView.findViewById(R.id.reminder_type_text_gps);
        reminderTextRow = rootView.findViewById(R.id.del_remd_image_gps);
        CalendarClipUtils.setTextDirectionByLocale(reminderDataText);
        coverLayout = rootView.findViewById(R.id.cover_layout);
        // Outside China the GPS reminder row is hidden here. refreshNotes never
        // touches it there, so it stays hidden.
        if (!CalendarHelper2.isInChina()) {
            gpsLayout.setVisibility(View.GONE);
        }
        initToolbarViews();
        occupyView = rootView.findViewById(R.id.occupy_view);
        configureReadOnly();
        // The alpha and scale animators are set up only when there is no visible cover layout over
        // the content.
        if (coverLayout == null || coverLayout.getVisibility() != View.VISIBLE) {
            initAlphaAnimator(containerEditLayout);
            initScaleAnimator(containerEditLayout);
        }
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        CalendarLog.logInfo("LyraTaskDetailFragment", "onCreateChildView");
        // Inflated with attachToRoot false, because the fragment returns the view itself.
        rootView =
                inflater.inflate(R.layout.task_details_fragment_inward, container, false);
        ValmeBexUtil.ScreenInfo screenInfo = ValmeBexUtil.screenInfo;
        // The inward-screen adjustments run only when ValmeBexUtil reports an inward screen and
        // both the view and the activity exist.
        if (screenInfo != null && rootView != null && activity != null && screenInfo.isInwardScreen) {
            Resources resources = activity.getResources();
            View datetimeView = rootView.findViewById(R.id.task_detail_date_are);
            int paddingTopDp = resources.getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_small);
            // The top and bottom padding both get the small vertical dimension; the horizontal
            // padding is kept.
            datetimeView.setPadding(datetimeView.getPaddingLeft(), paddingTopDp,
                    datetimeView.getPaddingRight(), paddingTopDp);
            View leftView = rootView.findViewById(R.id.lyra_left);
            // These casts assume the parents in the layout are a RelativeLayout and a
            // LinearLayout; a different parent would throw ClassCastException.
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
            leftParams.width = ValmeBexUtil.getFoldWidth();
            leftView.setLayoutParams(leftParams);
            View doneView = rootView.findViewById(R.id.task_done_lyra);
            LinearLayout.LayoutParams doneParams = (LinearLayout.LayoutParams) doneView.getLayoutParams();
            doneParams.topMargin = resources.getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_middle);
            doneView.setLayoutParams(doneParams);
        }
        return rootView;
    }

    @Override
    final void prepareReadOnly() {
        bindClickListeners();
    }

    /**
     * The checkbox, priority row, done button and reminder-cancel view all share
     * commonClickListener, which tells them apart.
     */
    public final void bindClickListeners() {
        completeCheckBox.setOnClickListener(commonClickListener);
        priorityView.setOnClickListener(commonClickListener);
        doneButton.setOnClickListener(commonClickListener);
        if (reminderCancelView != null) {
            // In car mode the cancel view gets no listener, so tapping it does nothing.
            reminderCancelView.setOnClickListener(carMode ? null : commonClickListener);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.lyra_task_info_title_bar, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Deleting opens the dialog and reports event 390, then still falls through to the
        // superclass handling.
        if (item.getItemId() == R.id.lyra_task_action_delete) {
            showDeleteDialog(false);
            CalendarReporter.reportEmptyContent(390);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDismissed() {
        onBackPressedAction();
    }

    public final void onBackPressedAction() {
        checkLocationPermission();
    }

    @Override
    final void setEmptyState(boolean hidden) {
        setRemindersHidden(hidden);
    }

    public final void setRemindersHidden(boolean hidden) {
        // Clearing taskData makes refreshReminderSection return early until task data is set again.
        if (hidden) {
            // When shown again, the scroll view comes back but taskData is not restored.
            scrollView.setVisibility(View.GONE);
            taskData = null;
        } else {
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    final void refreshLayoutUi() {
        updateBottomView();
    }

    public final void updateBottomView() {
    }

    @Override
    public final void onResult() {
        CalendarLog.logInfoDetail("LyraTaskDetailFragment", "TASK DETAIL CONTENT CHANGE");
    }

    @Override
    final void resetReminderUi() {
        updateEnabledState();
    }

    public final void updateEnabledState() {
    }

    @Override
    public final void refreshRepeatSection() {
        updateDueDateViews();
    }

    /**
     * Chooses the instant to display, stores it on the task, and fills the date and time texts.
     * Example: if beginTime is 0 and dueDate is set, beginTime becomes dueDate and both texts are
     * formatted from that one instant.
     */
    public final void updateDueDateViews() {
        if (beginTime == 0) {
            beginTime = taskData.dueDate;
        }
        // setBegin runs even when both values are 0, so the task always carries the chosen begin.
        taskData.setBegin(beginTime);
        String dateString;
        String timeString;
        // The zone comes from the shared static CalendarTime.timeZone rather than from the task.
        String timezone = CalendarTime.timeZone;
        if (taskData.dueDate == 0) {
            // With no due date there is nothing to remind about or show, so the reminder card is
            // removed and the left column is blanked.
            reminderLayout.setVisibility(View.GONE);
            leftView.setVisibility(View.INVISIBLE);
        } else {
            // A new Formatter is made on each call so that earlier output does not build up in the
            // buffer that formatDateRange appends to.
            Formatter f = new Formatter(new StringBuilder(100));
            if (beginTime == 0) {
                timeString = CalendarUtils.getDateRangeText(activity, taskData.dueDate,
                        taskData.dueDate, 1);
                dateString = DateUtils
                        .formatDateRange(activity, f, beginTime,
                                beginTime,
                                DateUtils.FORMAT_SHOW_DATE, timezone)
                        .toString();
            } else {
                timeString = CalendarUtils.getDateRangeText(activity, beginTime, beginTime,
                        1);
                dateString = DateUtils
                        .formatDateRange(activity, f, beginTime,
                                beginTime,
                                DateUtils.FORMAT_SHOW_DATE, timezone)
                        .toString();
            }
            // All-day tasks show the all-day label in place of a clock time; the date text is set
            // either way.
            if (taskData.isAllDay) {
                timeText.setText(getResources().getString(R.string.all_day));
            } else {
                timeText.setText(timeString);
            }
            dateText.setText(dateString);
        }
    }

    @Override
    final void refreshNotes() {
        updateGpsReminderVisibility();
    }

    /**
     * taskData is read without a null check, so it has to be set before this runs.
     */
    public final void updateGpsReminderVisibility() {
        if (gpsLayout != null && CalendarHelper2.isInChina()) {
            // Visible only for a non-exchange task that has reminder text.
            boolean condition =
                    !isExchangeTask && !TextUtils.isEmpty(taskData.reminderData);
            gpsLayout.setVisibility(condition ? View.VISIBLE : View.GONE);
        }
    }
}
