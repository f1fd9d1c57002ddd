/*
 * Orders strings longest first by length difference, so equal lengths compare as equal.
 */
package app.engine2;

import java.util.Comparator;

public final class LengthDescComparator2 implements Comparator {
    @Override
    public final int compare(Object s1, Object s2) {
        return ((String) s2).length() - ((String) s1).length();
    }
}
