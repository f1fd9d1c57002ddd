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
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.detail.helper.TaskReminderHelper;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Formatter;

/**
 * Task detail on the folded (inward, "lyra") screen: the due time and date and a done button sit
 * in a left column; delete is a toolbar menu item. The base class loads, binds and saves.
 *
 * <p>Base fields bound here: the date card task_detail_date_are (cardLayout), its time text
 * (dueDateText) and clear icon (reminderCardRow), the reminder row event_custom_reminder_layout
 * (reminderRow and cardView), priority (importanceView), the location row (reminderDataText and
 * its delete icon reminderTextRow).
 */
public class InwardTaskDetailFragment extends TaskDetailFragmentBase {
    private HwTextView dateText;
    private View leftView;
    private HwButton doneButton;
    private View gpsLayout;
    private View occupyView;

    /** In simple mode (cover screen without editing) reminders are only shown, not edited. */
    private final boolean simpleMode = ValmeBexUtil.isSimpleMode();

    @Override
    final View createContentView(LayoutInflater inflater, ViewGroup container) {
        CalendarLog.logInfo("LyraTaskDetailFragment", "onCreateChildView");
        rootView = inflater.inflate(R.layout.task_details_fragment_inward, container, false);
        ValmeBexUtil.ScreenInfo screenInfo = ValmeBexUtil.screenInfo;
        // The spacing and fold-width changes apply only on the inward screen. The casts follow
        // the layout: the left column sits in a RelativeLayout, the done button in a LinearLayout.
        if (screenInfo != null && rootView != null && activity != null && screenInfo.isInwardScreen) {
            Resources res = activity.getResources();
            View datetimeView = rootView.findViewById(R.id.task_detail_date_are);
            int paddingTop = res.getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_small);
            datetimeView.setPadding(datetimeView.getPaddingLeft(), paddingTop,
                    datetimeView.getPaddingRight(), paddingTop);
            View left = rootView.findViewById(R.id.lyra_left);
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) left.getLayoutParams();
            leftParams.width = ValmeBexUtil.getFoldWidth();
            left.setLayoutParams(leftParams);
            View doneView = rootView.findViewById(R.id.task_done_lyra);
            LinearLayout.LayoutParams doneParams = (LinearLayout.LayoutParams) doneView.getLayoutParams();
            doneParams.topMargin = res.getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_middle);
            doneView.setLayoutParams(doneParams);
        }
        return rootView;
    }

    @Override
    final void initViews() {
        initToolbar();
        initTitleView();
        initDescriptionView();
        scrollView = rootView.findViewById(R.id.scroll_view);
        View container = rootView.findViewById(R.id.todo_container);
        cardContainer = container instanceof RelativeLayout ? (RelativeLayout) container : null;

        priorityRow = rootView.findViewById(R.id.edit_task_priority);
        importanceView = rootView.findViewById(R.id.edit_task_priority_text);

        dueDateText = rootView.findViewById(R.id.lyra_info_time);
        dateText = rootView.findViewById(R.id.lyra_info_date);
        leftView = rootView.findViewById(R.id.lyra_left);
        doneButton = rootView.findViewById(R.id.task_done_lyra);
        View dateCard = rootView.findViewById(R.id.task_detail_date_are);
        cardLayout = dateCard instanceof HnListCardLayout ? (HnListCardLayout) dateCard : null;
        reminderCardRow = rootView.findViewById(R.id.exchange_task_time_reminder_cancel);
        exchangeDueText = rootView.findViewById(R.id.exchange_task_reminder_type_text);

        reminderRow = rootView.findViewById(R.id.event_custom_reminder_layout);
        cardView = reminderRow;

        gpsLayout = rootView.findViewById(R.id.reminder_type_layout_gps);
        reminderDataText = rootView.findViewById(R.id.reminder_type_text_gps);
        reminderTextRow = rootView.findViewById(R.id.del_remd_image_gps);
        CalendarClipUtils.setTextDirectionByLocale(reminderDataText);
        // Outside China the location row stays hidden; refreshNotes never shows it there.
        if (!CalendarHelper2.isInChina()) {
            gpsLayout.setVisibility(View.GONE);
        }
        occupyView = rootView.findViewById(R.id.occupy_view);
        setHasOptionsMenu(true);
        configureReadOnly();
    }

    @Override
    final void initDescriptionState() {
    }

    /**
     * Done, the check box and the clear icon go to the base click listener; the rows can be
     * tapped only outside simple mode.
     */
    @Override
    final void prepareReadOnly() {
        completeCheckBox.setOnClickListener(clickListener);
        doneButton.setOnClickListener(clickListener);
        reminderCardRow.setOnClickListener(simpleMode ? null : clickListener);
        priorityRow.setOnClickListener(simpleMode ? null : clickListener);
        gpsLayout.setOnClickListener(simpleMode ? null : clickListener);
        reminderTextRow.setOnClickListener(simpleMode ? null : clickListener);
    }

    @Override
    final void refreshCompleteState() {
        if (taskData != null) {
            doneButton.setText(taskData.getIsComplete() ? R.string.task_detail_completed : R.string.done);
        }
    }

    /**
     * The reminder helper is built once per fragment; later binds only reclassify. The card
     * styling goes to whichever section ends the list.
     */
    @Override
    final void refreshReminderSection() {
        if (taskData == null || rootView == null) {
            return;
        }
        if (reminderHelper == null) {
            reminderHelper = new TaskReminderHelper(activity, reminderRow, taskData.getId());
        } else {
            reminderHelper.updateTaskId(taskData.getId());
        }
        reminderHelper.setStrongReminder(taskData.hasAlarmClock == 1);
        ArrayList reminders = new ArrayList<>();
        if (reminderEntity != null) {
            reminders.add(reminderEntity.getReminderEntry());
            taskData.setReminder(reminderEntity.getReminderEntry());
        }
        reminderHelper.classifyReminders(reminders, taskData.isAllDay, isExchangeTask);
        reminderHelper.bindCustomClick(simpleMode);
        if (reminderHelper.clickListener != null) {
            reminderHelper.clickListener.setTaskData(taskData);
        }
        if (simpleMode || TextUtils.isEmpty(taskData.reminderData) || taskData.dueDate == 0) {
            HnUtils.setCardType(reminderRow, taskData.dueDate == 0 ? 0 : 3);
        } else {
            HnUtils.setCardType(reminderRow, 2);
        }
        refreshCompleteState();
    }

    @Override
    final void resetReminderUi() {
        reminderEntity = null;
        refreshReminderSection();
    }

    /**
     * The left column shows the due time (or "all day") and date. Without a due date it turns
     * INVISIBLE rather than GONE, so the right side keeps its place.
     */
    @Override
    public final void refreshRepeatSection() {
        if (taskData == null || rootView == null) {
            return;
        }
        if (beginTime == 0) {
            beginTime = taskData.dueDate;
        }
        taskData.setBegin(beginTime);
        if (taskData.dueDate == 0) {
            reminderRow.setVisibility(View.GONE);
            reminderCardRow.setVisibility(View.GONE);
            dueDateText.setText("");
            dateText.setText("");
            leftView.setVisibility(View.VISIBLE);
            if (cardLayout != null) {
                cardLayout.setVisibility(View.INVISIBLE);
            }
            return;
        }
        if (cardLayout != null) {
            cardLayout.setVisibility(View.VISIBLE);
        }
        reminderRow.setVisibility(View.VISIBLE);
        reminderCardRow.setVisibility(simpleMode ? View.GONE : View.VISIBLE);
        long time = beginTime == 0 ? taskData.dueDate : beginTime;
        String timeString = CalendarUtils.getDateRangeText(activity, time, time, DateUtils.FORMAT_SHOW_TIME);
        String dateString = DateUtils.formatDateRange(activity, new Formatter(new StringBuilder(100)),
                time, time, DateUtils.FORMAT_SHOW_DATE, CalendarTime.timeZone).toString();
        dueDateText.setText(taskData.isAllDay ? getResources().getString(R.string.all_day) : timeString);
        dateText.setText(dateString);
    }

    /**
     * The location row shows only in full mode and when the task has a location reminder.
     */
    @Override
    final void refreshNotes() {
        if (gpsLayout != null && CalendarHelper2.isInChina() && taskData != null) {
            boolean visible = !simpleMode && !TextUtils.isEmpty(taskData.reminderData);
            gpsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    final void onBindCompleted() {
        refreshCompleteState();
    }

    @Override
    final void onEditorShown() {
    }

    /**
     * Clearing shows the placeholder; a task to show brings the scroll view back.
     */
    @Override
    final void setEmptyState(boolean emptyState) {
        if (scrollView != null) {
            scrollView.setVisibility(emptyState ? View.GONE : View.VISIBLE);
        }
        if (occupyView != null) {
            occupyView.setVisibility(emptyState ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    final void refreshLayoutUi() {
    }

    @Override
    final void refreshOnResume() {
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.lyra_task_info_title_bar, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The delete is reported, and the item is still passed to super.
        if (item.getItemId() == R.id.lyra_task_action_delete) {
            showDeleteDialog(false);
            CalendarReporter.reportEmptyContent(390);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResult() {
        CalendarLog.logInfoDetail("LyraTaskDetailFragment", "TASK DETAIL CONTENT CHANGE");
    }
}
