/*
 * Over-scroll listener that accepts top, bottom, left and right over-scroll offsets and ignores
 * all four, so over-scrolling runs no extra code.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import com.hihonor.uikit.hwoverscrolllayout.widget.HwOnOverScrollListener;

public class OverScrollLayoutListener implements HwOnOverScrollListener {
    @Override
    public void onTopOverScroll(int indexPx) {}

    @Override
    public void onBottomOverScroll(int indexPx) {}

    @Override
    public void onLeftOverScroll(int indexPx) {}

    @Override
    public void onRightOverScroll(int indexPx) {}
}
