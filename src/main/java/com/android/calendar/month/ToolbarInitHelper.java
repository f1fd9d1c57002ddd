/*
 * Wires the share and delete buttons of a popup toolbar for one event. The delete button and its
 * divider appear only when the event's account allows deletion. Task events are converted once
 * into a task entity and shared or soft-deleted through task utilities; other events go through
 * the share and delete helpers by event id. Only a delete calls the dismiss listener, so sharing
 * leaves the popup open.
 */
package com.android.calendar.month;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.calendar.DeleteEventHelper;
import com.android.calendar.R;
import com.android.calendar.hap.ShareEventHelper;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;
import com.hihonor.calendar.task.common.util.ShareTaskUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;

/**
 * 小气泡分享与删除能力
 *
 */
public class ToolbarInitHelper {
    private static final String TAG = "ToolbarInitHelper";
    private static final int REQUESTCODE_SHARE = 10;
    private Context mContext;

    private View mToolBarPopupView;

    private Event mSimpleEvent;

    private ShouldDismissListener mShouldDismissListener;

    public ToolbarInitHelper(Context context, View toolBarPopupView, Event event,
                             ShouldDismissListener shouldDismissListener) {
        mContext = context;
        mToolBarPopupView = toolBarPopupView;
        mSimpleEvent = event;
        mShouldDismissListener = shouldDismissListener;
    }

    /**
     * 设置气泡工具栏的分享与删除操作
     */
    public void setToolBarAction() {
        HwTextView shareView = mToolBarPopupView.findViewById(R.id.toolbar_share);
        HwTextView deleteView = mToolBarPopupView.findViewById(R.id.toolbar_delete);
        View deleteImage = mToolBarPopupView.findViewById(R.id.toolbar_divider);

        // Visibility is set in both branches so the result does not depend on the layout's
        // default.
        boolean isCanDeleteByAccountInfo = HnUtils.isCanDeleteByAccountInfo(mSimpleEvent.getAccountType(),
                mSimpleEvent.getAccountName());
        if (!isCanDeleteByAccountInfo) {
            deleteView.setVisibility(View.GONE);
            deleteImage.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.VISIBLE);
        }

        View.OnClickListener shareListener;
        View.OnClickListener deleteListener;
        if (mSimpleEvent.isTaskEvent()) {
            // The task snapshot is built once here; its importance is refreshed from the event on
            // every share click, so later setEventImportance calls still apply.
            EntityTask task = eventToEntityTask(mSimpleEvent);
            deleteView.setText(mContext.getString(R.string.task_delete));
            shareListener = (view) -> {
                task.importance = mSimpleEvent.importantType;
                ShareTaskUtils.showShareTodoDialog(mContext, task);
                Log.info(TAG, "Sharing task ID: " + mSimpleEvent.getId());
            };

            deleteListener = (view) -> {
                ArrayList<String> deteleIds = new ArrayList<>();
                ArrayList<EntityTask> entityTasks = new ArrayList<>();
                deteleIds.add(task.uuid);
                entityTasks.add(task);
                // Soft-deletes the single task by its uuid, passing the range 0 to 1 over the
                // one-item lists.
                TaskDataHelper.softDeleteTaskByUUID(deteleIds, 0, deteleIds.size(),
                        false, entityTasks);

                CalendarReporter.reportDeleteEventInPop();
                dismiss();
            };
        } else {
            shareListener = (view) -> {
                ShareEventHelper shareEventHelper = new ShareEventHelper(mContext);
                Log.info(TAG, "Sharing event ID: " + mSimpleEvent.getId());
                shareEventHelper.shareEvent(mSimpleEvent.getId(), 2);
            };

            deleteListener = (view) -> {
                // Casts the context to Activity, so the constructor must have been given an
                // Activity, as MonthEventLongClickHelper does.
                DeleteEventHelper deleteEventHelper = new DeleteEventHelper(mContext, (Activity) mContext, false);
                deleteEventHelper.delete(mSimpleEvent.getBegin(), mSimpleEvent.getEnd(), mSimpleEvent.getId(), -1);
                CalendarReporter.reportDeleteEventInPop();
                dismiss();
            };
        }

        shareView.setOnClickListener(shareListener);
        deleteView.setOnClickListener(deleteListener);
    }

    /**
     * Copies id, uuid, title, all-day flag, body and reminder type; the due date is the event's
     * start in millis. Importance is not copied here but set at share time.
     */
    private EntityTask eventToEntityTask(Event event) {
        EntityTask entityTask = new EntityTask();
        entityTask.setTaskId(event.id);
        entityTask.uuid = event.taskUuid;
        entityTask.title = event.title;
        entityTask.isAllDay = event.isAllDay();
        entityTask.body = event.taskBody;
        entityTask.reminderType = event.taskReminderType;
        entityTask.dueDate = event.startMillis;
        return entityTask;
    }

    private void dismiss() {
        if (mShouldDismissListener != null) {
            mShouldDismissListener.shouldDismiss();
        }
    }

    /**
     * Changes the event the task share listener reads, so the next share click picks up this
     * value.
     */
    public void setEventImportance(int importantType) {
        mSimpleEvent.importantType = importantType;
    }

    /**
     * Implemented by the popup owner to close the popup after a delete.
     */
    public interface ShouldDismissListener {
        void shouldDismiss();
    }
}
