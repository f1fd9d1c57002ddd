/*
 * Orders entries by start offset, ascending, by subtracting the two starts; equal starts compare
 * as equal.
 */
package app.engine2;

import java.util.Comparator;
import app.engine2.EntryList.Entry;

public final class EntryPositionComparator implements Comparator {
    public EntryPositionComparator() {
    }

    @Override
    public final int compare(Object lhs, Object rhs) {

        Entry left = (Entry) lhs;
        Entry right = (Entry) rhs;

        return left.start - right.start;

    }
}
