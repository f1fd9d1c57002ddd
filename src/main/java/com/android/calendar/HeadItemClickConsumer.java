/*
 * Forwards each accepted item, which must be a FolderHeadItem, to the adapter's head item click
 * handler.
 */
package com.android.calendar;

import com.hihonor.calendar.drawer.SlideListAdapter;

import java.util.function.Consumer;

import model.FolderHeadItem;

/**
 * 抽屉头部日历列表按钮监听
 */
public final class HeadItemClickConsumer implements Consumer {
    public final SlideListAdapter adapter;

    public HeadItemClickConsumer(SlideListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void accept(Object item) {
        adapter.onHeadItemDidClick((FolderHeadItem) item);
    }
}
