package com.hihonor.calendar.message.base;

import java.util.Comparator;
import java.util.List;

/**
 * Comparator for strings (kind 0) or for lists by descending size (other kinds).
 */
public final class SortComparator implements Comparator {
    public final int kind;

    /**
     * SortComparator constructor.
     *
     * @param kind the kind
     */
    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object object1, Object object2) {
        if (kind != 0) {
            // Second size minus first puts larger lists first: sizes 5 and 2 give 2 - 5 = -3, so
            // the size-5 list sorts ahead.
            return ((List) object2).size() - ((List) object1).size();
        }
        return BaseProcessor.compareByTimeKeys((String) object1, (String) object2);
    }
}
