package daytasks;

import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;

import java.util.ArrayList;

/** Task queries by day for the task list loader. */
public final class DayTaskQueries {
    private DayTaskQueries() {
    }

    /**
     * The tasks of one day, completed or not: startDay is the Julian day of the due date, which
     * the provider keeps in step with due_date. All-day tasks first, then by due time.
     */
    public static ArrayList<EntityTask> queryTasksByDay(int julianDay) {
        return new ArrayList<>(TaskDataHelper.getTasks(TaskContract.Tasks.CONTENT_URI,
                EntityTask.PROJECTION,
                "due_date != 0 AND startDay = ? AND delete_flag = 0",
                new String[]{Integer.toString(julianDay)},
                "isAllDay DESC , due_date ASC , modify_time DESC "));
    }
}
