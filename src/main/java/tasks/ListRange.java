package tasks;

import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.ArrayList;

/** The range of task instances of {@link todo.ListRange} as the inward fold month view asks for it. */
public class ListRange extends todo.ListRange {
    public static ArrayList<EntityTask> queryTasks(int startJulianDay, int endJulianDay) {
        return loadRange(startJulianDay, endJulianDay);
    }
}
