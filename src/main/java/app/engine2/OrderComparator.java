/*
 * Sorts entries by the position of their key in a supplied list.
 */
package app.engine2;

import java.util.ArrayList;
import java.util.Comparator;

/**
 *
 * 排序器. 按entry的key在给定顺序列表中的位置排序
 *
 */
public final class OrderComparator implements Comparator<Object> {

	public final ArrayList order;

	public OrderComparator(final ArrayList order) {
		this.order = order;
	}

	@Override
	public final int compare(final Object o1, final Object o2) {
		final String key1 = ((EntryList.Entry) o1).key;
		final String key2 = ((EntryList.Entry) o2).key;
		// Keys absent from order get an index of -1 and sort before every listed key. Elements
		// that are not EntryList.Entry cause a ClassCastException.
		return this.order.indexOf(key1) - this.order.indexOf(key2);
	}
}
