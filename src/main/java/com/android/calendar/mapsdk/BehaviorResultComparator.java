/*
 * Comparator for location learning behavior results that casts both arguments, null-checks them
 * through getClass() and reports every pair as equal, so a stable sort keeps the input order.
 */
package com.android.calendar.mapsdk;

import java.util.Comparator;

final class BehaviorResultComparator implements Comparator {
    @Override
    public final int compare(Object behavResult, Object behavResult2) {
        LocationLearningResult.BehavResult behavResultCompare = (LocationLearningResult.BehavResult) behavResult;
        LocationLearningResult.BehavResult behavResult2Compare = (LocationLearningResult.BehavResult) behavResult2;
        // The results of getClass() are unused; each call only throws NullPointerException on a
        // null argument, with the second argument checked first.
        behavResult2Compare.getClass();
        behavResultCompare.getClass();
        // Every pair compares as equal.
        return (int) 0L;
    }

    public BehaviorResultComparator() {
    }
}
