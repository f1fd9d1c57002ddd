/*
 * Orders EntityFolder objects by ascending userOrder, treating equal values as equal; any other
 * argument type throws ClassCastException at the cast.
 */
package app.calendar.support;

import com.hihonor.calendar.task.common.db.entity.EntityFolder;

import java.util.Comparator;

final class EntityFolderComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        EntityFolder first = (EntityFolder) o1;
        EntityFolder second = (EntityFolder) o2;
        return first.userOrder > second.userOrder
                ? 1
                : (first.userOrder < second.userOrder ? -1 : 0);
    }

    public EntityFolderComparator() {}
}
