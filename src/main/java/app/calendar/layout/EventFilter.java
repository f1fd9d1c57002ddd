/*
 * Filter whose test depends on kind: kind 0 keeps items in a lower column than the operand event,
 * which places an event after its earlier conflicts; any other kind keeps events that are all-day
 * or end after the operand time and that are not of a neglected type.
 */
package app.calendar.layout;

import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.widget.lock.SmallLockScreenWidgetProvider;

import java.util.function.Predicate;

import com.android.calendar.algorithm.DayViewPermutationEvent;

/**
 * The operand's type depends on kind: DayViewPermutationEvent for 0, CalendarTime otherwise.
 */
public final class EventFilter implements Predicate {
    public final int kind;
    public final Object operand;

    public EventFilter(Object operand, int kind) {
        this.kind = kind;
        this.operand = operand;
    }

    @Override
    public final boolean test(Object item) {
        boolean matches = false;
        switch (this.kind) {
            case 0:
                return ((DayViewPermutationEvent) item).getColumn() < ((DayViewPermutationEvent) this.operand).getColumn();
            default:
                Event event = (Event) item;
                int defaultValue = SmallLockScreenWidgetProvider.DEFAULT_VALUE;
                // All-day events pass regardless of their end time, though isNeglectedType can
                // still reject them.
                if (event.allDay || event.endMillis > ((CalendarTime) this.operand).toMillis()) {
                    matches = true;
                }
                if (!matches || event.isNeglectedType()) {
                    return false;
                }
                return true;
        }
    }
}
