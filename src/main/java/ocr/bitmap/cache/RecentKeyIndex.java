/*
 * Holds an index map and a key-order list that clear() empties together under the instance
 * monitor.
 */
package ocr.bitmap.cache;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * @description RecentKeyIndex
 **/
public final class RecentKeyIndex {
    private final HashMap index = new HashMap(8);
    private final LinkedList<Integer> keyOrder = new LinkedList<>();

    public final synchronized void clear() {
        this.keyOrder.clear();
        this.index.clear();
    }
}
