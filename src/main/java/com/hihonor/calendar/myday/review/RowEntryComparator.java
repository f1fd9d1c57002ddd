/*
 * Orders SortedCursor row entries by descending sortKey, since second's key is compared against
 * first's; keys 5 and 9 sort as 9, 5.
 */
package com.hihonor.calendar.myday.review;

import java.util.Comparator;

public final class RowEntryComparator implements Comparator {
    @Override
    // java.util.Comparator
    public final int compare(Object first, Object second) {
        SortedCursor.RowEntry firstEntry = (SortedCursor.RowEntry) first;
        return Long.compare(((SortedCursor.RowEntry) second).sortKey, firstEntry.sortKey);
    }
}
