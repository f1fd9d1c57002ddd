/*
 * Reports fixed linkage view values to the over-scroll layout: a linkage view is always present,
 * its state is 0 and its height is 500.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import com.hihonor.uikit.hwoverscrolllayout.widget.HwLinkageViewInfoCallBack;

public class LinkageViewInfoCallBack implements HwLinkageViewInfoCallBack {

    @Override
    public boolean hasLinkageView() {
        return true;
    }

    @Override
    public int getLinkageViewState() {
        return 0;
    }

    @Override
    public int getLinkageViewHeight() {
        return 500;
    }
}
