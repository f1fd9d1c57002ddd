/*
 * Supplies an event's end time as an int key; it orders the end queue of ActiveEventWindow.
 */
package app.calendar.layout;

import java.util.function.ToIntFunction;

public final class EventEndIntKey implements ToIntFunction {
    @Override
    public final int applyAsInt(Object obj) {
        return ((ChangeEvent) obj).getEndTime();
    }
}
