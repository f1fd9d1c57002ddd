/*
 * Tests whether a list holds an int, so an IntStream allMatch can check bitmap ids against ids
 * collected from the input.
 */
package sensitivefilter;

import java.util.ArrayList;
import java.util.function.IntPredicate;

public final class ListContainsPredicate implements IntPredicate {
    public final ArrayList values;

    public ListContainsPredicate(ArrayList values) { this.values = values; }

    @Override
    public final boolean test(int i) {
        return values.contains(i);
    }
}
