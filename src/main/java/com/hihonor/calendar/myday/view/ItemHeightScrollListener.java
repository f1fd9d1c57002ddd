/*
 * Scroll listener that tracks how far an event list has scrolled by caching the height and top of
 * the first visible row for each position. Each onScroll stores the first visible position as the
 * animating group, refreshes the cached state for that position and writes the computed offset
 * back to the list view. It then asks the fragment to stop refreshing. Reaching position 0, or
 * entering the idle scroll state, calls destroy on the list view.
 */
package com.hihonor.calendar.myday.view;

import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

class ItemHeightScrollListener implements AbsListView.OnScrollListener {
    private final SparseArray<MyDayEventListView.GroupState> heightCache;
    final MyDayEventListView listView;

    ItemHeightScrollListener(MyDayEventListView listView) {
        this.listView = listView;
        this.heightCache = new SparseArray<>(0);
    }

    /**
     * Adds up the cached heights of the rows before the first visible one and subtracts that row's
     * top; rows never cached add 0. Example: heights 100 and 120 cached for rows 0 and 1, with row
     * 2 at top -30, give 220 - (-30) = 250.
     */
    private int computeScrolledDistance() {
        int offset = 0;
        int groupIndex = 0;
        final int animatingGroup = MyDayEventListView.getAnimatingGroup(listView);
        while (groupIndex < animatingGroup) {
            if (heightCache.contains(groupIndex)) {
                offset += heightCache.get(groupIndex).start;
            }
            ++groupIndex;
        }
        MyDayEventListView.GroupState groupState = this.heightCache.get(MyDayEventListView.getAnimatingGroup(listView));
        if (groupState == null) {
            groupState = listView.new GroupState(0);
        }
        return offset - groupState.end;
    }

    @Override
    public final void onScroll(final AbsListView absListView, final int index, final int visibleIndex,
                               final int totalIndex) {
        if (index == 0) {
            this.listView.destroy();
        }
        MyDayEventListView.setAnimatingGroup(this.listView, index);
        final View view = absListView.getChildAt(0);
        if (view != null) {
            final SparseArray<MyDayEventListView.GroupState> heightCache = this.heightCache;
            MyDayEventListView.setGroupState(this.listView, heightCache.get(index));
            if (MyDayEventListView.getGroupState(this.listView) == null) {
                MyDayEventListView.setGroupState(this.listView, this.listView.new GroupState(0));
            }
            MyDayEventListView.getGroupState(this.listView).start = view.getHeight();
            MyDayEventListView.getGroupState(this.listView).end = view.getTop();
            heightCache.append(index, MyDayEventListView.getGroupState(this.listView));
            MyDayEventListView.setScrollOffset(this.listView, computeScrolledDistance());
        }
        MyDayEventListView.getFragment(this.listView).stopRefreshing();
    }

    @Override
    public final void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
        // 0 is AbsListView.SCROLL_STATE_IDLE.
        if (scrollState == 0) {
            this.listView.destroy();
        }
    }
}
