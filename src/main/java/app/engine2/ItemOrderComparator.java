/*
 * Orders EntryList items by ascending depth, so shallower items sort first; equal depths tie.
 */
package app.engine2;

import java.util.Comparator;

/**
 * 项排序用
 *
 */
public final class ItemOrderComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        final EntryList item1 = (EntryList) o1;
        final EntryList item2 = (EntryList) o2;
        return item1.depth - item2.depth;
    }

}
