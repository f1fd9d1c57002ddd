/*
 * Decides whether the model shows the outdated-task card. It filters the incomplete tasks through
 * isOutDatedTask, then adds a card holding the tasks that remain, or removes the card when none
 * remain.
 */
package com.hihonor.calendar.myday.model;

import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.myday.MyDayModel;
import com.hihonor.calendar.myday.utils.TaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.List;
import java.util.stream.Collectors;

public class TaskReminderCardCreator {
    private static final String TAG = "TaskReminderCardCreator";


    public static void create(List<EntityTask> uncompleted, MyDayModel model) {
        // An empty input removes the card without running the filter.
        if (uncompleted.isEmpty()) {
            model.removeTaskReminderCard();
            return;
        }
        List<EntityTask> filterList = uncompleted.stream().filter(entityTask ->
            isOutDatedTask(entityTask, new CustTime())).collect(Collectors.toList());
        if (filterList == null || filterList.size() <= 0) {
            model.removeTaskReminderCard();
            return;
        }
        TaskReminderCard card = new TaskReminderCard(filterList);
        model.addTaskReminderCard(card);
    }

    public static boolean isOutDatedTask(EntityTask task, CustTime nowTime) {// already outdated task
        // A task is outdated when its due date is before now, except an all-day task whose day
        // equals today. The day is taken from the due date when TaskUtils.hasTime is true,
        // otherwise from the create time. nowTime is reused as a scratch value. Example: an
        // all-day task due earlier today returns false.
        long time = System.currentTimeMillis();
        nowTime.set(time);
        int nowTimeDay = nowTime.getJulianDay();
        nowTime.set(TaskUtils.hasTime(task)
                ? task.getDueDate() : task.getCreateTime());
        int taskTimeDay = nowTime.getJulianDay();
        if (task.isAllDay && taskTimeDay == nowTimeDay) {
            return false;
        }
        return !(task.getDueDate() >= time);
    }
}
