/*
 * Guide bubble for the bottom toolbar. It is built by the base createTipHnBubblePop, so dismissing
 * it advances TipManager's chain, and it is shown by attaching that bubble to mAnchor.
 */
package com.hihonor.calendar.tips;

import android.view.View;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;

/**
 * 底部菜单引导气泡
 */
public class ToolbarTipView extends TipView {
    private static final String TAG = "ToolbarTipView";

    public ToolbarTipView(int type, View anchor) {
        super(type, anchor);
    }

    @Override
    protected void onCreateTipView(View anchor) {
        createTipHnBubblePop(anchor);
    }

    @Override
    protected void showTipView() {
        if (mAnchor == null || !(mHnBubblePop instanceof HnBubblePop)) {
            return;
        }
        HnBubblePop hnBubblePop = (HnBubblePop) mHnBubblePop;
        if (hnBubblePop == null) {
            Log.e(TAG, "showTipView: hnBubblePop is null");
            return;
        }
        // BadTokenException is not caught here; when this is called through TipManager.showTip,
        // that method catches it.
        hnBubblePop.setAnchorView(mAnchor).show();
    }

    @Override
    protected void updateTipLocation() {
    }

}
