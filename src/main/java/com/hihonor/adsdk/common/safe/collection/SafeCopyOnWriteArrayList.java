/*
 * Extends CopyOnWriteArrayList with the guard pattern of SafeArrayList: index and emptiness checks
 * against size(), then the parent call inside a try. The try logs any Exception through AdLogger
 * and returns false, 0, null or a default instead of throwing. The checks and the write are
 * separate steps, so on a list shared between threads the size read can be stale by the time the
 * write runs. The surrounding catch turns such a late IndexOutOfBoundsException into a logged
 * failure. Reads through get go via getSafe.
 */
package com.hihonor.adsdk.common.safe.collection;

import com.hihonor.adsdk.common.dialog.CollectionUtils;
import com.hihonor.adsdk.common.log.AdLogger;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 线程安全列表，不支持元素迭代修改
 */
public class SafeCopyOnWriteArrayList<E> extends CopyOnWriteArrayList<E> {
    private static final String TAG = "SafeCopyOnWriteArrayList";

    /**
     * 默认构造器
     */
    public SafeCopyOnWriteArrayList() {
        super();
    }

    /**
     * 构造器
     *
     * @param toCopyIn 列表集合
     */
    public SafeCopyOnWriteArrayList(Collection<? extends E> toCopyIn) {
        // A null collection is replaced by an empty CopyOnWriteArrayList, so the new list starts
        // empty instead of the parent constructor throwing NullPointerException.
        super(toCopyIn != null ? toCopyIn : new CopyOnWriteArrayList<E>());
    }

    /**
     * 构造器
     *
     * @param toCopyIn 元素数组
     */
    public SafeCopyOnWriteArrayList(E[] toCopyIn) {
        super(toCopyIn);
    }

    @Override
    public boolean add(E e) {
        try {
            return super.add(e);
        } catch (Exception exception) {
            AdLogger.error(TAG, "CopyOnWrite add single element error. Cause by " + exception.getMessage());
            return false;
        }
    }

    /**
     * The index range is 0..size inclusive, where size appends. For example, size 2 accepts 0, 1
     * or 2 and rejects 3.
     */
    @Override
    public void add(int index, E element) {
        int length = size();
        if (index > length || index < 0) {
            AdLogger.warn(TAG, "CopyOnWrite add single element for index fail."
                    + "Cause by index out of range index = " + index + ", size = " + length);
            return;
        }

        try {
            super.add(index, element);
        } catch (Exception exception) {
            AdLogger.error(TAG, "CopyOnWrite add single element for index error. Cause by "
                    + exception.getMessage());
        }
    }

    /**
     * Returns false both when the element is already present and when an Exception is caught.
     */
    @Override
    public boolean addIfAbsent(E e) {
        try {
            return super.addIfAbsent(e);
        } catch (Exception exception) {
            AdLogger.error(TAG, "CopyOnWrite addIfAbsent single element error. " + exception.getMessage());
            return false;
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        if (CollectionUtils.isEmpty(c)) {
            AdLogger.warn(TAG, "CopyOnWrite add all Collection fail."
                    + "Cause by add Collection is null.");
            return false;
        }

        try {
            return super.addAll(c);
        } catch (Exception exception) {
            AdLogger.error(TAG, "CopyOnWrite addAll collection error. Cause by " + exception.getMessage());
            return false;
        }
    }

    /**
     * Works on a fresh CopyOnWriteArrayList copy of c, so CollectionUtils.removeNulls receives
     * only the copy, never the caller's collection. The parent appends each element not already in
     * this list and adds duplicates within the input once. For example, with this list [a] and
     * input [a, b, b], only b is appended and 1 is returned. Empty input or a caught Exception
     * returns 0.
     */
    @Override
    public int addAllAbsent(Collection<? extends E> c) {
        if (CollectionUtils.isEmpty(c)) {
            AdLogger.warn(TAG, "CopyOnWrite addAllAbsent collection fail."
                    + "Cause by collection is null.");
            return 0;
        }

        try {
            CopyOnWriteArrayList<E> list = new CopyOnWriteArrayList<E>(c);
            CollectionUtils.removeNulls(list);
            return super.addAllAbsent(list);
        } catch (Exception exception) {
            AdLogger.error(TAG, "CopyOnWrite addAllAbsent collection error. " + exception.getMessage());
            return 0;
        }
    }

    /**
     * Checks run in order: emptiness, then index in 0..size, then the insertion. A bad index
     * returns false before any copy of the backing array is made.
     */
    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        if (CollectionUtils.isEmpty(c)) {
            AdLogger.warn(TAG, "CopyOnWrite add all Collection for index fail."
                    + "Cause by add Collection is null.");
            return false;
        }

        int length = size();
        if (index > length || index < 0) {
            AdLogger.warn(TAG, "CopyOnWrite add all Collection for index fail."
                    + "Cause by index out of range index = " + index + ", size = " + length);
            return false;
        }

        try {
            return super.addAll(index, c);
        } catch (Exception exception) {
            AdLogger.error(TAG, "CopyOnWrite add all Collection for index error."
                    + "Cause by " + exception.getMessage());
            return false;
        }
    }

    /**
     * Unlike add, set does not accept size as an index: only 0..size-1 is valid. A refusal returns
     * null and leaves the array unchanged.
     */
    @Override
    public E set(int index, E element) {
        int length = size();
        if (index >= length || index < 0) {
            AdLogger.info(TAG, "CopyOnWrite set list element fail, cause by index > size "
                    + "or index < 0 ,index = " + index + ", size = " + length);
            return null;
        }
        try {
            return super.set(index, element);
        } catch (Exception exception) {
            AdLogger.error(TAG, "CopyOnWrite set list element error, cause by " + exception.getMessage());
            return null;
        }
    }

    /**
     * A null result can mean a stored null or a bad index; getSafe with a distinct default
     * separates the two.
     */
    @Override
    public E get(int index) {
        return getSafe(index, null);
    }

    /**
     * 从列表中获取指定索引处的元素
     * <它首先验证提供的索引是否在列表的范围内，并处理任何潜在的异常>
     *
     * @param index      要检索的元素索引。
     * @param defaultObj 索引越界或获取失败时返回的默认值
     */
    public E getSafe(int index, E defaultObj) {
        int length = size();
        // With size 3, indexes 3 and -1 both return defaultObj without reading the array.
        if (index >= length || index < 0) {
            AdLogger.info(TAG, "get list element fail, cause by index > size "
                    + ",index = " + index + ", size = " + length);
            return defaultObj;
        }
        try {
            return super.get(index);
        } catch (Exception exception) {
            AdLogger.error(TAG, "get list element error." + exception.getMessage());
            return defaultObj;
        }
    }

    /**
     * Removal by value turns a caught Exception into false, the same value CopyOnWriteArrayList
     * returns when no element matched.
     */
    @Override
    public boolean remove(Object o) {
        try {
            return super.remove(o);
        } catch (Exception exception) {
            AdLogger.error(TAG, "CopyOnWrite remove object error. " + exception.getMessage());
            return false;
        }
    }

    /**
     * A refused index or a caught exception returns null, which is also returned when the removed
     * element was itself null.
     */
    @Override
    public E remove(int index) {
        int length = size();
        if (index >= length || index < 0) {
            AdLogger.warn(TAG, "CopyOnWrite remove index obj fail."
                    + "Cause by index >= size or index < 0. index = " + index + ", size = " + length);
            return null;
        }

        try {
            return super.remove(index);
        } catch (Exception exception) {
            AdLogger.error(TAG, "CopyOnWrite remove index obj error. " + exception.getMessage());
            return null;
        }
    }

    /**
     * An empty collection returns false with a warning before the parent scans the array.
     */
    @Override
    public boolean removeAll(Collection<?> c) {
        if (CollectionUtils.isEmpty(c)) {
            AdLogger.warn(TAG, "CopyOnWrite remove all collection fail."
                    + "Cause by collection is null.");
            return false;
        }

        try {
            return super.removeAll(c);
        } catch (Exception exception) {
            AdLogger.error(TAG, "CopyOnWrite remove all collection error. " + exception.getMessage());
            return false;
        }
    }
}
