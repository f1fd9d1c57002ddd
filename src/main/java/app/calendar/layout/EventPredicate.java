/*
 * Predicate switched by kind: kind 0 keeps events in a higher column than the operand event, and
 * any other kind keeps items that return more than one parameter for the operand name.
 */
package app.calendar.layout;

import java.util.function.Predicate;

import net.fortuna.ical4j.model.g0_2;

public final class EventPredicate implements Predicate {
    public final int kind;
    public final Object operand;

    public EventPredicate(Object operand, int kind) {
        this.kind = kind;
        this.operand = operand;
    }

    @Override
    public final boolean test(Object T) {
        switch (this.kind) {
            case 0:
                return ((ChangeEvent) T).getColumn() > ((ChangeEvent) this.operand).getColumn();
            default:
                return ((g0_2) T).getParameters((String) this.operand).size() > 1;
        }
    }
}
