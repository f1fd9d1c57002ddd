package app.calendar.layout;

import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.widget.lock.SmallLockScreenWidgetProvider;

import java.util.function.Predicate;

import net.fortuna.ical4j.model.m0_2;
import net.fortuna.ical4j.validate.t_2;

/**
 * The operand's type depends on kind: ChangeEvent for 0, CalendarTime for 1, String otherwise.
 */
public final class EventFilter implements Predicate {
    public final int kind;
    public final Object operand;

    public EventFilter(Object operand, int kind) {
        this.kind = kind;
        this.operand = operand;
    }

    @Override
    public final boolean test(Object T) {
        boolean z = false;
        switch (this.kind) {
            case 0:
                // Keeps events in a column to the left of the operand's column.
                return ((ChangeEvent) T).getColumn() < ((ChangeEvent) this.operand).getColumn();
            case 1:
                Event event = (Event) T;
                int defaultValue = SmallLockScreenWidgetProvider.DEFAULT_VALUE;
                // Keeps all-day events and events ending after the given time, except neglected
                // types.
                if (event.allDay || event.endMillis > ((CalendarTime) this.operand).toMillis()) {
                    z = true;
                }
                if (!z || event.isNeglectedType()) {
                    return false;
                }
                return true;
            default:
                String vtimezone = (String) this.operand;
                m0_2 component = (m0_2) T;
                return t_2.g(vtimezone, component);
        }
    }
}
