// Stand-in for the UI kit's empty swipe listener (vendor SDK, served by no registry).
package com.hihonor.uikit.hnswipelayout.widget;

public class SimpleSwipeListener implements HnSwipeLayout.SwipeListener {
    @Override
    public void onStartOpen(HnSwipeLayout layout) {
    }

    @Override
    public void onOpen(HnSwipeLayout layout) {
    }

    @Override
    public void onStartClose(HnSwipeLayout layout) {
    }

    @Override
    public void onClose(HnSwipeLayout layout) {
    }

    @Override
    public void onUpdate(HnSwipeLayout layout, int leftOffset, int topOffset) {
    }

    @Override
    public void onHandRelease(HnSwipeLayout layout, float xvel, float yvel) {
    }

    @Override
    public void onStartFull(HnSwipeLayout layout) {
    }

    @Override
    public void onFull(HnSwipeLayout layout) {
    }

    @Override
    public void onDelete(HnSwipeLayout layout) {
    }

    @Override
    public void onDragThenClose(HnSwipeLayout layout, float xvel) {
    }
}
