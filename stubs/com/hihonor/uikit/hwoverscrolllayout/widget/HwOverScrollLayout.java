// Stand-in for the UI kit over-scroll layout (vendor SDK, served by no registry): a plain frame;
// no over-scroll stretch is drawn.
package com.hihonor.uikit.hwoverscrolllayout.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class HwOverScrollLayout extends FrameLayout {
    private boolean disallowIntercept;

    private View bodyChild;

    private HwOnOverScrollListener overScrollListener;

    private HwLinkageViewInfoCallBack linkageViewInfoCallBack;

    public HwOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisallowInterceptTouchEvent(boolean disallow) {
        disallowIntercept = disallow;
    }

    public void setHeadChildScrollWithBodyChildEnable(boolean enable) {
    }

    public void setBodyChild(View child) {
        bodyChild = child;
    }

    public void setBodyChildTouchInsets(Rect insets) {
    }

    public void setOnHwOverScrollListener(HwOnOverScrollListener listener) {
        overScrollListener = listener;
    }

    public void setLinkageViewInfoCallBack(HwLinkageViewInfoCallBack callBack) {
        linkageViewInfoCallBack = callBack;
    }

    public int getScrollBarWide() {
        return 0;
    }
}
