package todo;

import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.tasklist.services.TaskTodayDataService;

import java.util.ArrayList;

/** The task instances of a range of days, as the month views show them. */
public class ListRange {
    protected ListRange() {
    }

    /**
     * The task instances on the Julian days from startJulianDay up to, not including, endJulianDay,
     * with their start day and begin time (the instances' columns).
     */
    public static ArrayList<EntityTask> loadRange(int startJulianDay, int endJulianDay) {
        return new ArrayList<>(TaskTodayDataService.getTasksByDays(0, startJulianDay, endJulianDay - startJulianDay));
    }
}
