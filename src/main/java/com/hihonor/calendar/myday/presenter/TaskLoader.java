/*
 * Background job that loads the tasks of one Julian day into the presenter and, while the
 * presenter shows today, also the open tasks already due. It then sets the tasks bit in loadFlags
 * and calls updateCards, which only proceeds once every load flag is set.
 */
package com.hihonor.calendar.myday.presenter;

import com.hihonor.calendar.task.common.db.entity.EntityTask;

import taskcontract.TasksContract;

import app.common2.CommonUtils;

import reminder2.TaskRepository;

import java.util.ArrayList;

final class TaskLoader implements Runnable {
    final MyDayPresenter presenter;

    final int julianDay;

    TaskLoader(MyDayPresenter presenter, int julianDay) {
        this.presenter = presenter;
        this.julianDay = julianDay;
    }

    @Override
    public final void run() {
        ArrayList<EntityTask> allTaskList = CommonUtils.queryTasksByDay(julianDay);
        presenter.allTasks = allTaskList;
        if (presenter.isToday()) {
            String args[] = {
                    Long.toString(System.currentTimeMillis())
            };
            // Undeleted, incomplete tasks with a non-zero due date at or before now, ordered
            // all-day first, then by due date ascending, then title descending.
            ArrayList<EntityTask> reminderTaskList = TaskRepository.queryTasks(
                    TasksContract.TASKS_URI, EntityTask.PROJECTION,
                    "delete_flag = 0 AND due_date <= ?  AND due_date != 0 AND complete = 0", args,
                    "isAllDay DESC  , due_date ASC  , title DESC ");
            presenter.reminderTasks = reminderTaskList;
        }
        presenter.loadFlags = presenter.loadFlags | MyDayPresenter.FLAG_TASKS_LOADED;
        presenter.updateCards();
    }
}
