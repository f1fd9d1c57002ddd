/*
 * Returns the comparator held in the static AccountRule.instance field.
 */
package util.comparator;

import java.util.Comparator;

public final class ComparatorHolder {

    public static Comparator getComparator() {
        return AccountRule.instance;
    }
}
