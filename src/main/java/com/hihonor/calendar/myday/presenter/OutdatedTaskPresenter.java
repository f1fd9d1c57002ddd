/*
 * Presents the overdue-task pager: it routes check, reschedule, date-edit and delete actions for
 * each page into TaskListModel, saves the changed task through TaskRepository.updateTaskAsync, and
 * refreshes the activity and its adapter. It keeps a set of "pending" positions, meaning pages the
 * user has handled. Each action adds or removes the page's position in that set, and once the set
 * covers every task the activity shows its handled-tasks view. setPagerAdapter must run before any
 * action that calls refreshItem, because refreshItem notifies that adapter.
 */
package com.hihonor.calendar.myday.presenter;

import android.content.ContentValues;
import android.content.Context;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.myday.model.TaskChange;
import com.hihonor.calendar.myday.model.TaskListModel;
import com.hihonor.calendar.myday.view.OutdatedTaskAdapter;
import com.hihonor.calendar.myday.view.OutdatedTaskBottomSheetActivity;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.FolderCacheManager;

import java.util.List;
import java.util.TreeSet;

import reminder2.TaskRepository;

/**
 *  过期模块presenter层
 */
public final class OutdatedTaskPresenter {
    private final OutdatedTaskBottomSheetActivity activity;
    private final Context context;
    private OutdatedTaskAdapter adapter;
    private final TaskListModel taskModel;
    private final long referenceTime;
    private final int startDay;
    /**
     * Goes up on every addPending call and down in removePending only while positive. It is
     * tracked apart from pendingPositions, and isAllPendingDone reads only the set's size.
     */
    public int pendingCount = 0;
    /**
     * Raw set of Integer list positions. removeTask swaps in a shifted copy so the entries keep
     * pointing at the same tasks after a row is deleted.
     */
    public TreeSet pendingPositions = new TreeSet();

    public OutdatedTaskPresenter(OutdatedTaskBottomSheetActivity activity,
                                 OutdatedTaskBottomSheetActivity v, long referenceTime) {
        this.activity = activity;
        this.context = v.getApplicationContext();
        this.referenceTime = referenceTime;
        CalendarTime temp = new CalendarTime();
        temp.set(referenceTime);
        // Julian day of referenceTime, kept so isOverdue can test whether an all-day task starts
        // on that same day.
        startDay = temp.getJulianDay();
        // The model receives this presenter and then loads the task folders through the activity
        // that was passed in as v.
        this.taskModel = new TaskListModel(this);
        this.taskModel.loadTaskFolders(v);
    }

    public final void setTasks(List<EntityTask> tasks) {
        taskModel.setTasks(tasks);
    }

    public final EntityTask getTask(int position) {
        return this.taskModel.getEffectiveTask(position);
    }

    /**
     * The task as loaded or last edited in its detail screen, without a pending reschedule or
     * completion.
     */
    public final EntityTask getOrigTask(int position) {
        return this.taskModel.getTask(position);
    }

    public final int getTaskCount() {
        return this.taskModel.getTaskCount();
    }

    public final boolean updateTaskAt(int position, EntityTask task) {
        // Bad positions and null tasks return false before the model is touched.
        if (position < 0 || position >= getTaskCount() || task == null) {
            return false;
        }
        return this.taskModel.updateTask(position, task);
    }

    public final void refreshItem(int position, TaskChange newChange) {
        // Records the old/new pair for this row before the adapter rebinds it, so the rebind sees
        // the change. The adapter field must already be set through setPagerAdapter.
        taskModel.putChange(position, newChange);
        CalendarLog.logInfoDetail("k0", "refreshCurrentItem");
        this.adapter.notifyItemChanged(position);
    }

    public final void addPending(int position) {
        ++this.pendingCount;
        this.pendingPositions.add(position);
        // Handling the last unhandled page switches the activity straight to its handled-tasks
        // view.
        if (isAllPendingDone()) {
            this.activity.showHandledTasksView();
        }
    }

    public final void removePending(int position) {
        // The count never drops below zero. Removing a position that is not in the set leaves the
        // set unchanged.
        if (this.pendingCount > 0) {
            --this.pendingCount;
            this.pendingPositions.remove(position);
        }
    }

    public final void scrollToNextDelayed(int position) {
        OutdatedTaskPresenter presenter = this;
        // After 400 ms the main thread moves the pager one page past the handled item, which gives
        // the row refresh time to show first.
        BackgroundTaskUtils.postMainDelayed(() -> {
            presenter.activity.setCurrentPage(position + 1);
        }, 400L);
    }

    public final boolean isOverdue(EntityTask task) {
        // Returns true in three cases: the task is complete, it is all-day and starts on the
        // reference day, or its due time is after referenceTime. The callers treat a change in
        // this result as a change in pending state.
        if (task.getIsComplete()) {
            return true;
        } else if (task.getStartDay() == this.startDay && task.isAllDay()) {
            return true;
        } else {
            return task.getDueDate() > this.referenceTime;
        }
    }

    public final void notifyDataChanged() {
        this.activity.notifyAdapterChanged();
    }

    public final boolean isAllPendingDone() {
        // Counts as done when the list is empty, or when the number of distinct pending positions
        // equals the task count.
        return this.taskModel.getTaskCount() <= 0
                || this.pendingPositions.size() == this.taskModel.getTaskCount();
    }

    public final void clearTaskCache() {
        FolderCacheManager.getInstance().clearLoadListener();
    }

    public final void setTaskComplete(int position, EntityTask task, boolean isChecked) {
        CalendarLog.logInfoDetail("k","onTaskChecked");
        // The model is updated and the activity told about the selected page before the row
        // refresh. A clone is built so the TaskChange holds both the old and the new completion
        // state.
        this.taskModel.setTaskComplete(position, isChecked);
        this.activity.notifyPageSelected(position, isChecked);
        EntityTask newTask = task.clone();
        newTask.setComplete(isChecked);
        this.refreshItem(position, new TaskChange(task, newTask));
        if (isChecked) {
            this.scrollToNextDelayed(position);
            this.addPending(position);
        } else {
            this.removePending(position);
        }

        ContentValues values = new ContentValues();
        values.put("complete", newTask.getComplete());
        // Only the "complete" column is named for the asynchronous write of the cloned task.
        TaskRepository.updateTaskAsync(this.context, newTask, "complete");

    }

    public final void updateTaskDate(EntityTask task, int position, int newStartDay,
            long newDueDate, boolean isAllDayNew) {
        EntityTask newTask = task.clone();
        // Dates are copied into the clone, and a write happens, only when the due time or the
        // all-day flag actually differs. The row is refreshed either way.
        if (task.getDueDate() != newDueDate || task.isAllDay() != isAllDayNew) {
            newTask.setStartDay(newStartDay);
            newTask.setDueDate(newDueDate);
            newTask.setAllDay(isAllDayNew);
            TaskRepository.updateTaskAsync(this.context, newTask, null);
        }

        // Pending state follows a change in isOverdue between the old and new task. A task that
        // starts satisfying it becomes pending and the pager advances; one that stops satisfying
        // it is released.
        if (this.isOverdue(task) && !this.isOverdue(newTask)) {
            this.removePending(position);
        } else if (!this.isOverdue(task) && this.isOverdue(newTask)) {
            this.addPending(position);
            this.scrollToNextDelayed(position);
        }

        this.refreshItem(position, new TaskChange(task, newTask));
    }

    public final void updateTask(int position, EntityTask changedTask) {
        EntityTask oldTask = this.taskModel.getTask(position);
        // A database write happens only when the due time or the all-day flag differs between the
        // stored task and changedTask.
        if (oldTask.getDueDate() != changedTask.getDueDate()
                || oldTask.isAllDay() != changedTask.isAllDay()) {
            TaskRepository.updateTaskAsync(this.context, oldTask, null);
        }

        // Here changedTask satisfying isOverdue while the stored task does not releases the
        // position, and the opposite case marks it pending and advances the pager.
        if (this.isOverdue(changedTask) && !this.isOverdue(oldTask)) {
            this.removePending(position);
        } else if (!this.isOverdue(changedTask) && this.isOverdue(oldTask)) {
            this.addPending(position);
            this.scrollToNextDelayed(position);
        }

        this.refreshItem(position, new TaskChange(oldTask, oldTask));
    }

    public final void rescheduleTask(boolean isChecked, int position, CalendarTime temp,
            int finalSelectBtn) {
        EntityTask oldTask = this.taskModel.getTask(position);
        EntityTask newTask = oldTask.clone();
        // temp is reused as scratch: it is first set to the old due time to get the old task's
        // Julian day.
        temp.set(oldTask.getDueDate());
        int startDay = temp.getJulianDay();
        if (isChecked) {
            this.addPending(position);
            this.scrollToNextDelayed(position);
            long diff;
            int newStartDay;
            // A finalSelectBtn of 0 targets the day of now plus 24 hours, and any other value
            // targets the day of now plus 7 days. For example, with an old start day of 100 and a
            // target day of 105, diff is 5 × 86,400,000 ms. That is added to the due time, so the
            // time of day is kept, and the new start day is 105.
            if (finalSelectBtn == 0) {
                temp.set(System.currentTimeMillis() + (long) 1000 * 60 * 60 * 24);
                newStartDay = startDay + (temp.getJulianDay() - startDay);
                diff = (long) temp.getJulianDay() - (long) startDay;
                diff *= (long) 1000 * 60 * 60 * 24;
                newTask.setDueDate(oldTask.getDueDate() + diff);
                newTask.setStartDay(newStartDay);
            } else {
                temp.set(System.currentTimeMillis());
                newStartDay = startDay + (temp.getJulianDay() + 7 - startDay);
                diff = (long) temp.getJulianDay() + 7 - (long) startDay;
                diff *= (long) 1000 * 60 * 60 * 24;
                newTask.setDueDate(oldTask.getDueDate() + diff);
                newTask.setStartDay(newStartDay);
            }
        } else {
            // Unchecking only releases the pending position. newTask is still the unchanged clone,
            // and it is written and refreshed below.
            this.removePending(position);
        }

        this.refreshItem(position, new TaskChange(oldTask, newTask));
        TaskRepository.updateTaskAsync(this.context, newTask, null);
    }

    public final void removeTask(int position) {
        // The model removal must come before configureRecyclerView so the view is rebuilt from the
        // shortened list.
        this.taskModel.removeTask(position); //要先删除任务 后更新adapter
        this.activity.configureRecyclerView();
        if (this.pendingPositions.contains(position)) {
            this.removePending(position);
        }
        // Positions above the deleted one shift down by one. For example, pending {1, 3, 5} with 3
        // removed becomes {1, 5} and then {1, 4}.
        TreeSet shiftedPositions = new TreeSet();
        for (Object pos : this.pendingPositions) {
            int pendingPosition = (Integer) pos;
            shiftedPositions.add(pendingPosition > position ? pendingPosition - 1 : pendingPosition);
        }
        this.pendingPositions = shiftedPositions;

        // The activity's count and the done check both use the model's size after removal.
        this.activity.updateTaskCount(this.taskModel.getTaskCount());
        if (this.isAllPendingDone()) {
            this.activity.showHandledTasksView();
        }
    }

    public final int getFolderCount(String originId) {
        // Delegates to the model's getTaskColor with the application context, even though the
        // method name speaks of a count.
        return this.taskModel.getTaskColor(this.context, originId);
    }

    /**
     * Must be called before refreshItem runs, since refreshItem notifies this adapter.
     */
    public void setPagerAdapter(OutdatedTaskAdapter adapter) {
        this.adapter = adapter;
    }
}
