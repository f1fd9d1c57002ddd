/*
 * Supplies an event's column as an int sort key, used to order conflict lists by column.
 */
package app.calendar.layout;

import java.util.function.ToIntFunction;

public final class EventColumnIntKey implements ToIntFunction {
    @Override
    public final int applyAsInt(Object obj) {
        return ((ChangeEvent) obj).getColumn();
    }
}
