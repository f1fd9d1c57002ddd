/*
 * Supplies an event's left edge as a double key, so taking the minimum picks the leftmost event.
 */
package app.calendar.layout;

import java.util.function.ToDoubleFunction;

public final class EventOffsetDoubleKey implements ToDoubleFunction {
    @Override
    public final double applyAsDouble(Object obj) {
        return ((ChangeEvent) obj).getLeft();
    }
}
