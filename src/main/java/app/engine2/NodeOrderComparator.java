/*
 * Orders ServiceNode objects by ascending depth; getFilterData sorts the roots and each child list
 * with it.
 */
package app.engine2;

import java.util.Comparator;

/**
 * 按深度排序节点
 *
 */
public final class NodeOrderComparator implements Comparator  {

    @Override
    public final int compare(Object o1, Object o2) {
        final ServiceNode node1 = (ServiceNode) o1;
        final ServiceNode node2 = (ServiceNode) o2;
        return node1.depth - node2.depth;
    }

}
