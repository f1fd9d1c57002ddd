/*
 * Adds null rejection to the list behaviour inherited from SafeArrayList. Single-element adds and
 * set refuse a null element and log it instead of storing it. Bulk adds and the collection
 * constructor pass their input through CollectionUtils.filterNonNull before the parent sees it. A
 * refused write never throws: it returns false, null or nothing, so callers learn of it only from
 * the return value or the log. SafeArrayList's own index and emptiness guards still run after
 * these null checks.
 */
package com.hihonor.adsdk.common.safe.collection;

import com.hihonor.adsdk.common.dialog.CollectionUtils;
import com.hihonor.adsdk.common.log.AdLogger;

import java.util.Collection;

/**
 * 支持不接受Null元素的安全List
 */
public class NotNullArrayList<E> extends SafeArrayList<E> {
    private static final String TAG = "SafeArrayList";

    /**
     * 默认构造器
     */
    public NotNullArrayList() {
        super();
    }

    /**
     * 构造器
     *
     * @param initialCapacity 默认列表容量
     */
    public NotNullArrayList(int initialCapacity) {
        // A negative capacity is clamped to 0, so -5 gives an empty list with capacity 0 and
        // ArrayList's IllegalArgumentException for negative capacities cannot occur.
        super(Math.max(initialCapacity, 0));
    }

    /**
     * 构造器
     *
     * @param c 列表集合
     */
    public NotNullArrayList(Collection<? extends E> c) {
        super(CollectionUtils.filterNonNull(c));
    }

    /**
     * A null element is refused with a warning and false. Anything else goes to SafeArrayList.add,
     * which catches exceptions and returns false on failure.
     */
    @Override
    public boolean add(E e) {
        if (e == null) {
            AdLogger.warn(TAG, "add single element fail."
                    + "Cause by add element is null.");
            return false;
        }

        return super.add(e);
    }

    /**
     * This method is void, so a refused null is reported only in the log. Non-null elements still
     * face the parent's check that index lies in 0..size, where size means append.
     */
    @Override
    public void add(int index, E element) {
        if (element == null) {
            AdLogger.warn(TAG, "add single element for index fail."
                    + "Cause by add element is null.");
            return;
        }

        super.add(index, element);
    }

    /**
     * Emptiness is tested on the caller's unfiltered collection. SafeArrayList.addAll tests the
     * filtered result again, so the parent still returns false with its own warning if filtering
     * leaves nothing.
     */
    @Override
    public boolean addAll(Collection<? extends E> c) {
        if (CollectionUtils.isEmpty(c)) {
            AdLogger.warn(TAG, "add all Collection fail."
                    + "Cause by add Collection is null.");
            return false;
        }

        return super.addAll(CollectionUtils.filterNonNull(c));
    }

    /**
     * The order matches the single-argument addAll: emptiness here, then filtering, then the
     * parent's 0..size index check against the filtered collection.
     */
    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        if (CollectionUtils.isEmpty(c)) {
            AdLogger.warn(TAG, "add all Collection for index fail."
                    + "Cause by add Collection is null.");
            return false;
        }

        return super.addAll(index, CollectionUtils.filterNonNull(c));
    }

    /**
     * An out-of-range index, such as 3 or -1 on a list of size 3, returns null without touching
     * the list. A caught Exception also returns null.
     */
    @Override
    public E remove(int index) {
        int length = size();
        if (index >= length || index < 0) {
            AdLogger.info(TAG, "remove index element fail,"
                    + "cause by index out of bounds.index = " + index + ", size = " + length);
            return null;
        }

        try {
            return super.remove(index);
        } catch (Exception exception) {
            AdLogger.error(TAG, "remove index element error. " + exception.getMessage());
            return null;
        }
    }

    /**
     * Any Exception from ArrayList.remove is logged and turned into false; Errors still propagate.
     */
    @Override
    public boolean remove(Object o) {
        try {
            return super.remove(o);
        } catch (Exception exception) {
            AdLogger.error(TAG, "remove object error. " + exception.getMessage());
            return false;
        }
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        if (CollectionUtils.isEmpty(c)) {
            AdLogger.warn(TAG, "remove all Collection fail."
                    + "Cause by add Collection is null.");
            return false;
        }

        try {
            return super.removeAll(c);
        } catch (Exception exception) {
            AdLogger.error(TAG, "remove all Collection error.Cause by " + exception.getMessage());
            return false;
        }
    }

    /**
     * Repeats SafeArrayList's range checks in the same order: both indexes non-negative, fromIndex
     * below size, toIndex at most size, toIndex not below fromIndex. Only then is the parent
     * called.
     */
    @Override
    public void removeRange(int fromIndex, int toIndex) {
        if (fromIndex < 0 || toIndex < 0) {
            AdLogger.warn(TAG, "don't remove range cause by fromIndex or toIndex < 0. "
                    + "fromIndex = " + fromIndex + ", toIndex = " + toIndex);
            return;
        }
        if (fromIndex >= size() || toIndex > size()) {
            AdLogger.warn(
                    TAG,
                    "don't remove range cause by fromIndex or toIndex > size. "
                            + "fromIndex = "
                            + fromIndex
                            + ", toIndex = "
                            + toIndex);
            return;
        }
        if (toIndex < fromIndex) {
            AdLogger.warn(
                    TAG,
                    "don't remove range cause by toIndex < fromIndex. "
                            + "fromIndex = "
                            + fromIndex
                            + ", toIndex = "
                            + toIndex);
            return;
        }
        try {
            super.removeRange(fromIndex, toIndex);
        } catch (Exception exception) {
            AdLogger.error(TAG, "remove range error. " + exception.getMessage());
        }
    }

    /**
     * The null test runs before the index test, so set(10, null) on a three-element list logs the
     * null case rather than the bounds case. Either refusal returns null and leaves the list
     * unchanged, while a successful set returns the replaced element.
     */
    @Override
    public E set(int index, E element) {
        if (element == null) {
            AdLogger.info(TAG, "set list element fail, cause by element is null");
            return null;
        }
        int length = size();
        if (index >= length || index < 0) {
            AdLogger.info(TAG, "set list element fail, cause by index > size "
                    + ",index = " + index + ", size = " + length);
            return null;
        }
        try {
            return super.set(index, element);
        } catch (Exception exception) {
            AdLogger.error(TAG, "set list element error, cause by " + exception.getMessage());
            return null;
        }
    }
}
