/*
 * Coordinates the overdue-task bottom sheet: user actions on a pager page (complete, reschedule,
 * set or clear another time, remove, delete) go through this presenter to the model, the database
 * helper and the view. It tracks which pager positions count as handled in a sorted set and shows
 * the all-handled view once that set covers every model item. Changes to a page pass through
 * commitDatabaseOperation, which records a transaction in the model and then refreshes that page
 * through the pager adapter, so setPagerAdapter must be called before any such action. "Today" and
 * "handled" are judged against the moment the sheet was created, not the current clock.
 */
package com.hihonor.calendar.myday.presenter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;

import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.myday.model.OutdatedTaskModel;
import com.hihonor.calendar.myday.model.TaskTransactionItem;
import com.hihonor.calendar.myday.view.MyDayOutdatedTaskBottomSheetView;
import com.hihonor.calendar.myday.view.OutdatedTaskPagerAdapter;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class OutdatedTasksPresenter {

    private static final String TAG = "OutdatedTasksPresenter";
    private final Context mContext;
    private final MyDayOutdatedTaskBottomSheetView mBottomSheetView;
    //记录系统创建弹出框的时间
    private final long mCreateTime;
    /**
     * Julian day of mCreateTime, computed once; isToday compares start days with it, so a sheet
     * left open past midnight still treats its creation day as today.
     */
    private final int mTodayJulianDay;
    private final CustTime mCustTime;

    private final OutdatedTaskModel mModel;
    /**
     * Null until setPagerAdapter is called; commitDatabaseOperation dereferences it.
     */
    private OutdatedTaskPagerAdapter mViewPagerAdapter;

    public OutdatedTaskModel getModel() {
        return mModel;
    }

    public OutdatedTasksPresenter(MyDayOutdatedTaskBottomSheetView bottomSheetView,
            Context context, long createTime) {
        mBottomSheetView = bottomSheetView;
        //mContext采用ApplicationContext，避免内存泄漏
        mContext = context.getApplicationContext();
        mCreateTime = createTime;
        mCustTime = new CustTime();
        mCustTime.set(mCreateTime);
        mTodayJulianDay = mCustTime.getJulianDay();
        // The model receives the caller's context here, while later database calls use the
        // application context.
        mModel = new OutdatedTaskModel(this);
        mModel.loadTaskFolders(context);
    }

    /**
     * The counter goes up on every increase call, while the set keeps each position only once;
     * isAllDone reads only the set.
     */
    public int handledTaskCount = 0;
    public Set<Integer> handledTasksSet = new TreeSet<Integer>();

    /**
     * Once the set covers every model item, the all-handled view is shown right away.
     */
    public void increaseHandledTasks(int pos) {
        handledTaskCount++;
        handledTasksSet.add(pos);
        if (isAllDone()) {
            showAllTasksHandledView();
        }
    }

    /**
     * When the counter is already zero, the position is not removed from the set either.
     */
    public void decreaseHandledTasks(int pos) {
        if (handledTaskCount > 0) {
            handledTaskCount--;
            handledTasksSet.remove(pos);
        }
    }

    /**
     * 判断所有逾期任务是否处理完毕
     */
    public boolean isAllDone() {
        // Also true for an empty list. Example: with 3 tasks and handled positions {0,1,2}, set
        // size 3 equals item count 3.
        return getTaskCount() <= 0 || (handledTasksSet.size() == mModel.getItemCount());
    }

    private void showAllTasksHandledView() {
        mBottomSheetView.showAllTasksHandledView();
    }

    public int getTaskCount() {
        return mModel.getItemCount();
    }

    public void setOutdatedTasks(List<EntityTask> tasks) {
        mModel.setOutdatedTaskList(tasks);
    }

    public void onTaskCheckBoxClicked(Context context, int currentPosition, EntityTask task,
            boolean isComplete) {
        Log.info(TAG, "onTaskChecked");
        // Model and view are updated first, then the transaction is committed and the page
        // refreshed, then the handled tally changes, and the database write comes last.
        mModel.setTaskComplete(currentPosition, isComplete);
        mBottomSheetView.completeCurrentTask(currentPosition, isComplete);
        EntityTask newTask = task.clone();
        newTask.setComplete(isComplete);
        commitDatabaseOperation(currentPosition, new TaskTransactionItem(1, task, newTask));
        //记录处理了几个任务
        if (isComplete) {
            moveToNextPage(currentPosition);
            increaseHandledTasks(currentPosition);
        } else {
            decreaseHandledTasks(currentPosition);
        }
        ContentValues values = new ContentValues();
        values.put("complete", newTask.getComplete());
        TaskDataHelper.updateTask(mContext, newTask, "complete");
    }

    /**
     * When isToday is true, the due date moves by a whole number of days, keeping its time of day:
     * index 0 means tomorrow, any other index means one week from today. Example: old start day
     * 100 and today 105; index 0 gives tomorrow 106, offset 6, so due date +6 days and start day
     * 106; index 1 gives 105+7-100=12, so start day 112. When isToday is false, the unchanged
     * clone is written back and the position is un-handled.
     */
    public EntityTask clickTimeSetterButton(final boolean isToday, final EntityTask clickTask,
            final int currentPosition,
            final CustTime custTime, final int index) {
        EntityTask origIt = getModel().getOrigTask(currentPosition);
        EntityTask newTask = origIt.clone();
        //计算时间
        custTime.set(origIt.getDueDate());
        int oldStartDay = custTime.getJulianDay(); // 老任务 日期
        if (isToday) {
            //处理了任务，个数加1
            increaseHandledTasks(currentPosition);
            //翻到下一页
            moveToNextPage(currentPosition);
            int dayOffset;
            long dueDate;
            if (index == 0) {
                //明天
                custTime.set(System.currentTimeMillis() + 86400000L);
                dayOffset = custTime.getJulianDay() - oldStartDay;
                dueDate = origIt.getDueDate();
            } else {
                //一周后
                custTime.set(System.currentTimeMillis());
                dayOffset = custTime.getJulianDay() + 7 - oldStartDay;
                dueDate = origIt.getDueDate();
            }
            int newStartDay = oldStartDay + dayOffset;
            long newDueDate = dueDate + dayOffset * 86400000L;
            newTask.setDueDate(newDueDate);
            newTask.setStartDay(newStartDay);
        } else {
            decreaseHandledTasks(currentPosition);
        }
        //更新数据库
        commitDatabaseOperation(currentPosition, new TaskTransactionItem(1, origIt, newTask));
        //更新数据库
        TaskDataHelper.updateTask(mContext, newTask, null);
        return newTask;
    }

    public EntityTask getTask(int pos) {
        return mModel.getTask(pos);
    }

    public boolean setTask(int position, EntityTask task) {
        // An out-of-range position or a null task returns false and leaves the model untouched.
        if (position >= 0 && position < getTaskCount() && task != null) {
            return mModel.setTask(position, task);
        }
        return false;
    }

    /**
     * Positions after the removed one shift down by one so the set keeps matching model indexes.
     * Example: set {1,3,4} and remove 3; decrease drops 3, leaving {1,4}, and the shift gives
     * {1,3}.
     */
    public void remove(int position) {
        mModel.remove(position);
        mBottomSheetView.setMultiPageEffect();

        // 单个任务删除时，若有已处理项，需重置
        if (handledTasksSet.contains(position)) {
            decreaseHandledTasks(position);
        }
        // Shifted values are collected in a new list because changing the TreeSet while iterating
        // over it would throw ConcurrentModificationException.
        List<Integer> shiftedPositions = new ArrayList<>();
        for (int pos : handledTasksSet) {
            shiftedPositions.add(pos > position ? pos - 1 : pos);
        }
        handledTasksSet.clear();
        handledTasksSet.addAll(shiftedPositions);
        updateNumberIndicator();
        if (isAllDone()) {
            showAllTasksHandledView();
        }
    }

    public void onActivityDestroy() {
        mModel.onActivityDestroy();
    }

    /**
     * Restores the model's original copy of the task. The database is written only if the due date
     * or all-day flag differs, and the handled tally follows the change between the current and
     * original versions.
     */
    public void clearOtherTime(EntityTask task, int currentPosition) {
        EntityTask tempTask = getModel().getOrigTask(currentPosition);
        if (tempTask.getDueDate() != task.getDueDate()
                || tempTask.isAllDay() != task.isAllDay()) {
            //时间发生改变
            TaskDataHelper.updateTask(mContext, tempTask, null);
        }
        //因为设置其他时间导致任务已处理状态修改，修改统计数据
        if (isHandled(task) && !isHandled(tempTask)) {
            decreaseHandledTasks(currentPosition);
        } else if (!isHandled(task) && isHandled(tempTask)) {
            increaseHandledTasks(currentPosition);
            moveToNextPage(currentPosition);
        }
        commitDatabaseOperation(currentPosition,
                new TaskTransactionItem(1, tempTask, tempTask));
    }

    /**
     * Mirror of clearOtherTime: the new time is applied to a clone and stored only when it
     * differs; a task that becomes handled also turns the page.
     */
    public void setOtherTime(EntityTask task, int currentPosition, int startDay,
            long dueDate, boolean isAllDay) {
        EntityTask newTask = task.clone();
        if (task.getDueDate() != dueDate
                || task.isAllDay() != isAllDay) {
            //时间发生改变
            newTask.setStartDay(startDay);
            newTask.setDueDate(dueDate);
            newTask.setAllDay(isAllDay);
            //更新数据库
            TaskDataHelper.updateTask(mContext, newTask, null);
        }
        if (isHandled(task) && !isHandled(newTask)) {
            decreaseHandledTasks(currentPosition);
        } else if (!isHandled(task) && isHandled(newTask)) {
            increaseHandledTasks(currentPosition);
            moveToNextPage(currentPosition);
        }
        commitDatabaseOperation(currentPosition, new TaskTransactionItem(1, task, newTask));
    }

    /**
     * Example: an incomplete timed task due one minute after the sheet was created counts as
     * handled.
     */
    public boolean isHandled(EntityTask task) {
        if (task.getIsComplete()) {
            return true;
        } else if (isToday(task) && task.isAllDay()) {
            return true;
        } else if (task.getDueDate() > mCreateTime) {
            return true;
        }
        return false;
    }

    public boolean isToday(EntityTask task) {
        return task.getStartDay() == mTodayJulianDay;
    }

    public void moveToNextPage(final int currentPosition) {
        // 延迟切换到下一页
        BackgroundTaskUtils.postDelayedInMainThread(
                () -> mBottomSheetView.setPageTo(currentPosition + 1), 400L);
    }

    /**
     * 操作数据库后，执行刷新当前页面
     */
    public void commitDatabaseOperation(int currentPosition, TaskTransactionItem trans) {
        mModel.commitTaskTransaction(currentPosition, trans);
        // 刷新当前页
        mViewPagerAdapter.refreshCurrentItem(currentPosition);
    }

    public void setPagerAdapter(OutdatedTaskPagerAdapter adapter) {
        mViewPagerAdapter = adapter;
    }

    /**
     * Soft-deletes just this task by UUID; the model and handled set stay as they are, since
     * remove() handles those.
     */
    public void deleteTask(Activity activity, int currentPosition, EntityTask task) {
        ArrayList<String> taskUuids = new ArrayList<>();
        ArrayList<EntityTask> taskList = new ArrayList<>();
        taskUuids.add(task.uuid);
        taskList.add(task);
        TaskDataHelper.softDeleteTaskByUUID(taskUuids, 0, taskUuids.size(), false, taskList);
    }

    /**
     * 刷新数字指示器
     */
    public void updateNumberIndicator() {
        mBottomSheetView.setNumberIndicatorSize(mModel.getItemCount());
    }

    /**
     * 获取任务文件夹颜色
     * @param colorGroupName 日程文件夹颜色名称
     * @return 日程文件夹颜色值
     */
    public int getTaskColor(String colorGroupName) {
        // The model resolves the color with the application context.
        return getModel().getTaskColor(mContext, colorGroupName);
    }

    public void updateTaskColor() {
        mBottomSheetView.updateTaskColor();
    }
}
