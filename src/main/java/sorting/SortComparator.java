/*
 * Comparator that orders data items by HnUtils.getDataStartTime. The switch has only a default
 * case, so every kind value gives the same order.
 */
package sorting;

import com.android.calendar.util.HnUtils;

import java.util.Comparator;

public final class SortComparator implements Comparator {

    /**
     * Stored and public, but it does not change the result.
     */
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Orders by start time ascending, and equal times compare as 0.
        switch (kind) {
            default: {
                if (HnUtils.getDataStartTime(obj) < HnUtils.getDataStartTime(obj2)) {
                    return -1;
                }
                // For example, start times 5 and 9 give -1, and 9 and 5 give 1.
                return HnUtils.getDataStartTime(obj) > HnUtils.getDataStartTime(obj2) ? 1 : 0;
            }
        }
    }
}
