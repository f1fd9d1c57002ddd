/*
 * Orders entries by key with String.compareTo, so the order is case-sensitive and follows UTF-16
 * code units.
 */
package app.engine2;

import java.util.Comparator;
import app.engine2.EntryList.Entry;

public final class EntryTextComparator implements Comparator {
    public EntryTextComparator() {
    }


    @Override
    public final int compare(Object lhs, Object rhs) {

        Entry l = (Entry) lhs;
        Entry r = (Entry) rhs;

        return l.key.compareTo(r.key);

    }
}
