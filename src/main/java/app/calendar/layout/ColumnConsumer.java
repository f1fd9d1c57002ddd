/*
 * Adapts DayViewEventGroup.addColumn to an IntConsumer: each index it receives appends one empty
 * column to the group, and the index value itself is ignored.
 */
package app.calendar.layout;

import java.util.function.IntConsumer;

public final class ColumnConsumer implements IntConsumer {
    public final DayViewEventGroup group;

    public ColumnConsumer(DayViewEventGroup group) {
        this.group = group;
    }

    @Override
    public final void accept(int i) {
        DayViewEventGroup.addColumn(this.group);
    }
}
