// Stand-in for the UI kit over-scroll listener (vendor SDK, served by no registry).
package com.hihonor.uikit.hwoverscrolllayout.widget;

public interface HwOnOverScrollListener {
    void onTopOverScroll(int indexPx);

    void onBottomOverScroll(int indexPx);

    void onLeftOverScroll(int indexPx);

    void onRightOverScroll(int indexPx);
}
