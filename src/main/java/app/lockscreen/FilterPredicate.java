/*
 * A raw Predicate whose test depends on mode. Mode 0 treats the target as a CalendarTime and the
 * tested object as an EntityTask; it keeps tasks that are all-day or begin after the target's
 * millis, and that are neither soft-deleted nor complete. Any other mode compares the target
 * Calendar's day of week with the tested Integer.
 */
package app.lockscreen;

import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.widget.lock.SmallLockScreenWidgetProvider;

import java.util.Calendar;
import java.util.function.Predicate;


public final class FilterPredicate implements Predicate {
    public final int mode;
    public final Object target;

    public FilterPredicate(Object condition, int mode) {
        this.mode = mode;
        this.target = condition;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.mode) {
            case 0:
                EntityTask task = (EntityTask) obj;
                int defaultValue = SmallLockScreenWidgetProvider.DEFAULT_VALUE;
                return (task.isAllDay || task.begin > ((CalendarTime) this.target).toMillis()) && !task.isSoftDelete() && !task.getIsComplete();
            default:
                return ((Calendar) this.target).get(Calendar.DAY_OF_WEEK) == (Integer) obj;
        }
    }
}
