/*
 * A LinearLayoutManager that refuses vertical scrolling, so a RecyclerView using it does not
 * scroll its list vertically.
 */
package com.hihonor.calendar.map;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

//不可垂直滑动的列表
final class NoScrollLayoutManager extends LinearLayoutManager {
    public NoScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
