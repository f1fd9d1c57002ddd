package app.calendar.support;

import com.hihonor.calendar.task.common.db.entity.EntityFolder;

import java.util.Comparator;

/**
 * Orders folders ascending by userOrder. Equal values return 0, which keeps their input order
 * under a stable sort.
 */
final class EntityFolderComparator implements Comparator {
    public final int compare(Object obj, Object obj2) {
        EntityFolder entityFolder = (EntityFolder) obj;
        EntityFolder entityFolder2 = (EntityFolder) obj2;
        return entityFolder.userOrder > entityFolder2.userOrder
                ? 1
                : (entityFolder.userOrder < entityFolder2.userOrder ? -1 : 0);
    }

    public EntityFolderComparator() {}
}
