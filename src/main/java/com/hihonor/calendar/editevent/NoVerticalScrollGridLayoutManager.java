/*
 * A grid layout manager that always reports it cannot scroll vertically, so a RecyclerView using
 * it does not treat vertical drags as its own scrolling.
 */
package com.hihonor.calendar.editevent;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 自定义网格布局管理器，禁止垂直滚动
 */
final class NoVerticalScrollGridLayoutManager extends GridLayoutManager {
    public NoVerticalScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * 禁止垂直滚动
     *
     * @return 永远返回false，表示不允许垂直滚动
     */
    @Override
    public final boolean canScrollVertically() {
        return false;
    }
}
