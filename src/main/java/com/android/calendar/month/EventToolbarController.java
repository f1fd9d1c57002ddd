/*
 * Wires the share and delete buttons of a toolbar view to actions on one Event, picking task
 * handlers or regular-event handlers when bindToolbar runs. The controller holds the context, root
 * view, event and a completion callback. The static action methods reach these through the
 * controller passed in, and both delete paths call ActionCallback.onActionDone when they finish.
 * bindToolbar needs the root view to already contain toolbar_share, toolbar_delete and
 * toolbar_divider, and setImportantType changes the shared event that shareTask reads later.
 */
package com.android.calendar.month;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.calendar.ClickRouter;
import com.android.calendar.DataController;
import com.android.calendar.hap.ShareEventHelper;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;

import calendar.holiday.HolidayUtils;
import reminder2.TaskRepository;

/**
 * Handles the toolbar bound to an {@link Event} object,
 * including binding content and click listeners.
 */
public final class EventToolbarController {

    private Context context;
    private Event event;
    private ActionCallback callback;
    private View rootView;

    public EventToolbarController(Context context, View rootView, Event event, ActionCallback callback) {
        this.context = context;
        this.rootView = rootView;
        this.event = event;
        this.callback = callback;
    }

    /**
     * Writes straight into the shared Event, so a later shareTask copies this value into the
     * task's importance.
     */
    public void setImportantType(int importantType) {
        event.importantType = importantType;
    }

    public void bindToolbar() {
        View root = rootView;
        final HwTextView tvShare = root.findViewById(R.id.toolbar_share);
        final HwTextView tvDelete = root.findViewById(R.id.toolbar_delete);
        View divider = root.findViewById(R.id.toolbar_divider);

        // Hide delete button if account does not allow deletion
        if (!HnUtils.isCanDeleteByAccountInfo(event.getAccountType(), event.getAccountName())) {
            tvDelete.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            tvDelete.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        View.OnClickListener shareListener;
        View.OnClickListener deleteListener;

        // For task events a new EntityTask is built from the event's fields and captured by both
        // listeners, so those fields are fixed at bind time; importantType is the only value read
        // again at click time.
        if (event.isTaskEvent()) {
            // Handle task event logic
            final EntityTask task = new EntityTask();
            task.setTaskId(event.id);
            task.uuid = event.taskUuid;
            task.title = event.title;
            task.isAllDay = event.isAllDay();
            task.body = event.taskBody;
            task.reminderType = event.taskReminderType;
            // The task's due date is the event's start time in milliseconds.
            task.dueDate = event.startMillis;

            tvDelete.setText(context.getString(R.string.task_delete));
            // The share button gets TaskDeleteClickListener, whose onClick calls shareTask with
            // this same task.
            shareListener = new TaskDeleteClickListener(this, task);
            // The delete button deletes the task as soon as it is clicked; no confirmation step
            // runs in this code.
            deleteListener = v -> deleteTask(this, task);
        } else {
            // Handle regular event logic
            shareListener = new SecondaryActionClickListener(this, 1);
            // Regular events pass their clicks to SecondaryActionClickListener and ClickRouter
            // with the fixed codes 1 and 3, which are passed on unchanged.
            deleteListener = new ClickRouter(this, 3);
        }

        // Bind button listeners
        tvShare.setOnClickListener(shareListener);
        tvDelete.setOnClickListener(deleteListener);
    }

    public interface ActionCallback {
        /** Called after a toolbar action has been handled. */
        void onActionDone();
    }

    /**
     * Logs the event id and passes it to ShareEventHelper with the fixed argument 2. Unlike the
     * delete paths, it does not call onActionDone.
     */
    public static void shareEvent(EventToolbarController controller) {
        ShareEventHelper shareEventHelper = new ShareEventHelper(controller.context);
        Event event = controller.event;
        CalendarLog.logInfoDetail("ToolbarInitHelper", "Sharing event ID: " + event.getId());
        shareEventHelper.shareEvent(event.getId(), 2);
    }

    /**
     * Casts the context to Activity, so the controller must be built with an Activity context or
     * this throws ClassCastException. It calls DataController.delete with the event's begin, end
     * and id and a fixed -1, then reports and notifies the callback.
     */
    public static void openEvent(EventToolbarController controller) {
        DataController dataController = new DataController(controller.context, (Activity) controller.context, false);
        Event event = controller.event;
        dataController.delete(
                event.getBegin(),
                event.getEnd(),
                event.getId(),
                -1
        );
        CalendarReporter.reportEvent306();
        controller.callback.onActionDone();
    }

    /**
     * Puts the task's uuid and the task itself into one-element lists and soft-deletes the range 0
     * to 1 of them, then reports and notifies the callback.
     */
    public static void deleteTask(EventToolbarController controller, EntityTask entityTask) {
        ArrayList rawUuids = new ArrayList();
        ArrayList deletedTasks = new ArrayList();
        rawUuids.add(entityTask.uuid);
        deletedTasks.add(entityTask);
        TaskRepository.softDeleteTaskRange(rawUuids, 0, rawUuids.size(), false, deletedTasks);
        CalendarReporter.reportEvent306();
        controller.callback.onActionDone();
    }

    public static void shareTask(EventToolbarController controller, EntityTask entityTask) {
        Event event = controller.event;
        entityTask.importance = event.importantType;
        HolidayUtils.shareTodo(entityTask, controller.context);
        CalendarLog.logInfoDetail("ToolbarInitHelper", "Sharing task ID: " + event.getId());
    }
}
