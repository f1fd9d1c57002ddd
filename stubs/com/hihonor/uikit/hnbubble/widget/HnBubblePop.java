// Stand-in for the UI kit bubble popup (vendor SDK, served by no registry): a bubble frame made in
// code, that tells a listener when it goes away.
package com.hihonor.uikit.hnbubble.widget;

import android.content.Context;
import android.view.View;

public class HnBubblePop extends HnBubbleFrameLayout {
    private OnBubbleDismissListener dismissListener;

    public HnBubblePop(Context context, int style) {
        super(context);
        setDismissAction(() -> {
            if (dismissListener != null) {
                dismissListener.onDismissed();
            }
        });
    }

    /** Told when the bubble goes away. */
    public interface OnBubbleDismissListener {
        void onDismissed();
    }

    @Override
    public HnBubblePop setAnchorView(View anchor) {
        super.setAnchorView(anchor);
        return this;
    }

    @Override
    public HnBubblePop setArrowDirection(HnBubbleStyle.ArrowDirection direction) {
        return this;
    }

    @Override
    public HnBubblePop setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    public void setOnBubbleDismissListener(OnBubbleDismissListener listener) {
        dismissListener = listener;
    }

    public void setWindowBlurEnable(boolean enable) {
    }
}
