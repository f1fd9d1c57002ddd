/*
 * Extends ArrayList so that bad indexes, empty bulk inputs and exceptions from the underlying list
 * become AdLogger entries instead of thrown exceptions. The results are then neutral values:
 * false, null, a caller-supplied default, or nothing. Each overridden method checks its
 * preconditions against size() first, then calls the ArrayList method inside a try that catches
 * Exception. get is routed through getSafe, which lets callers choose the value returned on
 * failure.
 */
package com.hihonor.adsdk.common.safe.collection;

import com.hihonor.adsdk.common.dialog.CollectionUtils;
import com.hihonor.adsdk.common.log.AdLogger;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 安全列表，提供异常捕获，以及增删改查等元素前判空、边界值检查的基本实现
 */
public class SafeArrayList<E> extends ArrayList<E> {
    private static final String TAG = "SafeArrayList";

    /**
     * 默认构造器
     */
    public SafeArrayList() {
        super();
    }

    /**
     * 构造器
     *
     * @param initialCapacity 默认列表容量
     */
    public SafeArrayList(int initialCapacity) {
        // Negative capacities are clamped to 0, for example -5 becomes 0, so ArrayList's
        // IllegalArgumentException for a negative capacity cannot occur.
        super(Math.max(initialCapacity, 0));
    }

    /**
     * 构造器
     *
     * @param c 列表集合
     */
    public SafeArrayList(Collection<? extends E> c) {
        super(c);
    }

    /**
     * Any Exception from ArrayList.add is caught and reported as false. Errors such as
     * OutOfMemoryError are not Exceptions and still propagate.
     */
    @Override
    public boolean add(E e) {
        try {
            return super.add(e);
        } catch (Exception exception) {
            AdLogger.error(TAG, "add single element error. " + exception.getMessage());
            return false;
        }
    }

    /**
     * Insertion indexes run from 0 to size inclusive, since inserting at size appends. On a list
     * of 3, index 3 appends, while index 4 is logged and ignored.
     */
    @Override
    public void add(int index, E element) {
        int length = size();
        if (index > length || index < 0) {
            AdLogger.warn(TAG, "add single element for index fail."
                    + "Cause by index out of range index = " + index + ", size = " + length);
            return;
        }

        try {
            super.add(index, element);
        } catch (Exception exception) {
            AdLogger.error(TAG, "add single element for index error. " + exception.getMessage());
        }
    }

    /**
     * An empty collection gives false with a warning, the same result ArrayList itself reports
     * when nothing is added.
     */
    @Override
    public boolean addAll(Collection<? extends E> c) {
        if (CollectionUtils.isEmpty(c)) {
            AdLogger.warn(TAG, "add all Collection fail."
                    + "Cause by add Collection is null.");
            return false;
        }

        try {
            return super.addAll(c);
        } catch (Exception exception) {
            AdLogger.error(TAG, "add all Collection error. " + exception.getMessage());
            return false;
        }
    }

    /**
     * Checks run in order: emptiness, then index in 0..size, then the insertion. With size 2,
     * addAll(2, c) appends c and addAll(3, c) returns false.
     */
    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        if (CollectionUtils.isEmpty(c)) {
            AdLogger.warn(TAG, "add all Collection for index fail."
                    + "Cause by add Collection is null.");
            return false;
        }

        int length = size();
        if (index > length || index < 0) {
            AdLogger.warn(TAG, "add all Collection for index fail."
                    + "Cause by add index out of bounds. index = " + index + ", size = " + length);
            return false;
        }

        try {
            return super.addAll(index, c);
        } catch (Exception exception) {
            AdLogger.error(TAG, "add all Collection for index error. " + exception.getMessage());
            return false;
        }
    }

    /**
     * An out-of-range index returns null rather than throwing, so a null result can mean either a
     * stored null or a bad index. getSafe with a distinct default tells them apart.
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
        // Valid indexes are 0..size-1. With size 3, getSafe(3, d) and getSafe(-1, d) both return d
        // without reading the backing array.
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
     * Valid range is 0..size-1. A refused index returns null, the same value returned when the
     * removed element was itself null.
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
     * Widens ArrayList's protected removeRange to public, and refused ranges leave the list
     * unchanged. With size 5, (2, 4) removes the elements at 2 and 3, (3, 3) passes and removes
     * nothing, and (5, 5) is refused because fromIndex equals size.
     */
    @Override
    public void removeRange(int fromIndex, int toIndex) {
        if (fromIndex < 0 || toIndex < 0) {
            AdLogger.warn(TAG, "don't remove range cause by fromIndex or toIndex < 0. "
                    + "fromIndex = " + fromIndex + ", toIndex = " + toIndex);
            return;
        }
        if (fromIndex >= size() || toIndex > size()) {
            AdLogger.warn(TAG, "don't remove range cause by fromIndex or toIndex > size. "
                    + "fromIndex = " + fromIndex + ", toIndex = " + toIndex);
            return;
        }
        if (toIndex < fromIndex) {
            AdLogger.warn(TAG, "don't remove range cause by toIndex < fromIndex. "
                    + "fromIndex = " + fromIndex + ", toIndex = " + toIndex);
            return;
        }
        try {
            super.removeRange(fromIndex, toIndex);
        } catch (Exception exception) {
            AdLogger.error(TAG, "remove range error. " + exception.getMessage());
        }
    }

    /**
     * Uses the 0..size-1 range. A refusal or a caught exception returns null and leaves the
     * element unchanged.
     */
    @Override
    public E set(int index, E element) {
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
