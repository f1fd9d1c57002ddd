/*
 * Orders strings longest first with equal lengths tied, so a stable sort such as Collections.sort
 * keeps their order; checkFields relies on this.
 */
package app.engine2;

import java.util.Comparator;

/**
 * 长度排序用
 *
 */
public final class LengthDescComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        final String s1 = (String) o1;
        final String s2 = (String) o2;
        if (s1.length() > s2.length()) {
            return -1;
        }
        if (s1.length() < s2.length()) {
            return 1;
        }
         return 0;
    }

}
