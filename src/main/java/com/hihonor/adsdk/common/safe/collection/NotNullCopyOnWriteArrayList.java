/*
 * Adds null rejection to SafeCopyOnWriteArrayList. Single-element add, addIfAbsent and set refuse
 * null with a log entry. Both constructors and both addAll overloads run their input through
 * CollectionUtils.filterNonNull or filterNonNullArray before the parent sees it. Index checks,
 * exception catching and copy-on-write behaviour all come from the parent.
 */
package com.hihonor.adsdk.common.safe.collection;

import com.hihonor.adsdk.common.dialog.CollectionUtils;
import com.hihonor.adsdk.common.log.AdLogger;

import java.util.Collection;

/**
 * 线程安全列表，不支持Null元素
 */
public class NotNullCopyOnWriteArrayList<E> extends SafeCopyOnWriteArrayList<E> {
    private static final String TAG = "SafeCopyOnWriteArrayList";

    /**
     * 默认构造器
     */
    public NotNullCopyOnWriteArrayList() {
        super();
    }

    /**
     * 构造器
     *
     * @param toCopyIn 列表集合
     */
    public NotNullCopyOnWriteArrayList(Collection<? extends E> toCopyIn) {
        super(CollectionUtils.filterNonNull(toCopyIn));
    }

    /**
     * 构造器
     *
     * @param toCopyIn 元素数组
     */
    public NotNullCopyOnWriteArrayList(E[] toCopyIn) {
        super(CollectionUtils.filterNonNullArray(toCopyIn));
    }

    @Override
    public boolean add(E e) {
        if (e == null) {
            AdLogger.warn(TAG, "CopyOnWrite add single element fail."
                    + "Cause by add element is null.");
            return false;
        }

        return super.add(e);
    }

    @Override
    public void add(int index, E element) {
        if (element == null) {
            AdLogger.warn(TAG, "CopyOnWrite add single element for index fail."
                    + "Cause by add element is null.");
            return;
        }

        super.add(index, element);
    }

    /**
     * A null is refused before the parent's membership scan and returns false, the same result as
     * an element already present, so false alone does not tell the two cases apart.
     */
    @Override
    public boolean addIfAbsent(E e) {
        if (e == null) {
            AdLogger.warn(TAG, "CopyOnWrite addIfAbsent single element fail."
                    + "Cause by add element is null.");
            return false;
        }

        return super.addIfAbsent(e);
    }

    /**
     * The emptiness check runs on the unfiltered collection. The parent checks the filtered one
     * again and returns false if it is empty.
     */
    @Override
    public boolean addAll(Collection<? extends E> c) {
        if (CollectionUtils.isEmpty(c)) {
            AdLogger.warn(TAG, "CopyOnWrite add all Collection fail."
                    + "Cause by add Collection is null.");
            return false;
        }

        return super.addAll(CollectionUtils.filterNonNull(c));
    }

    /**
     * A bad index is caught by the parent's 0..size check, which runs after filtering.
     */
    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        if (CollectionUtils.isEmpty(c)) {
            AdLogger.warn(TAG, "CopyOnWrite add all Collection for index fail."
                    + "Cause by add Collection is null.");
            return false;
        }

        return super.addAll(index, CollectionUtils.filterNonNull(c));
    }

    /**
     * Only null is checked here. The index range 0..size-1 is enforced by
     * SafeCopyOnWriteArrayList.set, which also returns null on failure.
     */
    @Override
    public E set(int index, E element) {
        if (element == null) {
            AdLogger.info(TAG, "CopyOnWrite set list element fail, cause by"
                    + " element is null");
            return null;
        }

        return super.set(index, element);
    }
}
