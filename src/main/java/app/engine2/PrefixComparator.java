package app.engine2;

import java.util.Comparator;

// Entries are "key\tvalue"; an entry holding a tab is compared by its key only.
public final class PrefixComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        String entry = (String) o1;
        String target = (String) o2;
        int tab = entry.indexOf('\t');
        if (tab < 0) {
            return entry.compareTo(target);
        }
        // Returns zero when the entry's key is a prefix of target. For example, key "ab" against
        // "abc" gives 0, and against "a" gives 1.
        int end = Math.min(tab, target.length());
        for (int j = 0; j < end; j++) {
            int delta = entry.charAt(j) - target.charAt(j);
            if (delta != 0) {
                return delta;
            }
        }
        return tab - end;
    }
}
