// Stand-in for the UI kit's linked-header callback (vendor SDK, served by no registry).
package com.hihonor.uikit.hwoverscrolllayout.widget;

public interface HwLinkageViewInfoCallBack {
    boolean hasLinkageView();

    int getLinkageViewState();

    int getLinkageViewHeight();
}
