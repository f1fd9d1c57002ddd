package app.engine2;

import java.util.Comparator;

// Entries are "key\tvalue"; an entry holding a tab is compared by its key only.
public final class PrefixComparator implements Comparator {
    @Override
    public final int compare(Object s1, Object s2) {
        String o1 = (String) s1;
        String o2 = (String) s2;
        int i = o1.indexOf('\t');
        if (i < 0) {
            return o1.compareTo(o2);
        }
        // Returns zero when the entry's key is a prefix of o2. For example, key "ab" against "abc"
        // gives 0, and against "a" gives 1.
        int end = Math.min(i, o2.length());
        for (int j = 0; j < end; j++) {
            int delta = o1.charAt(j) - o2.charAt(j);
            if (delta != 0) {
                return delta;
            }
        }
        return i - end;
    }
}
