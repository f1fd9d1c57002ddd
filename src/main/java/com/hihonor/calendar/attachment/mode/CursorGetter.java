package com.hihonor.calendar.attachment.mode;

import android.database.Cursor;

/**
 * 明确泛型类型
 *
 * @param <T>
 *            Cursor指向的类型
 */
public interface CursorGetter<T> {
    /**
     * 获取Cursor指向的value
     *
     * @param c
     *            Cursor
     * @param columnId
     *            列数
     * @return Cursor指向的value
     */
    T get(Cursor c, final int columnId);
}
