/*
 * Queries the tasks of the source time's Julian day through CommonUtils.queryTasksByDay. It
 * returns a new list of the tasks that FilterPredicate keeps in mode 0: all-day or starting after
 * the source time, not soft-deleted and not complete. The same CalendarTime sets both the day and
 * the cutoff.
 */
package app.lockscreen;

import app.common2.CommonUtils;

import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.widget.lock.SmallLockScreenWidgetProvider;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

public final class TaskListLoader implements Callable<List<EntityTask>> {
    public final CalendarTime source;

    public TaskListLoader(CalendarTime source) {
        this.source = source;
    }

    @Override
    public final List<EntityTask> call() {
        int defaultValue = SmallLockScreenWidgetProvider.DEFAULT_VALUE;
        CalendarTime s = this.source;
        return (List<EntityTask>) CommonUtils.queryTasksByDay(s.getJulianDay()).stream().filter(new FilterPredicate(s, 0)).collect(Collectors.toList());
    }
}
