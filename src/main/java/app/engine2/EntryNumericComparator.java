/*
 * Orders entries by their value read as a float. A value that fails to parse sorts before one that
 * parses, and two unparsable values compare equal.
 */
package app.engine2;

import java.util.Comparator;
import app.engine2.EntryList.Entry;

public final class EntryNumericComparator implements Comparator {
    public EntryNumericComparator() {
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        Entry leftEntry = (Entry) lhs;
        Entry rightEntry = (Entry) rhs;

        Float left = null;
        try {
            left = Float.parseFloat(leftEntry.value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Float right = null;
        try {
            right = Float.parseFloat(rightEntry.value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        int result = 0;
        // Example: "3.5" against "abc" gives 1, so the numeric entry sorts after the text one.
        // Every parse failure also prints a stack trace.
        if (left != null || right != null) {
            if (left != null && right != null) {
                result = left.compareTo(right);
            } else if (left != null) {
                result = 1;
            } else {
                result = -1;
            }
        }

        return result;
    }


}
