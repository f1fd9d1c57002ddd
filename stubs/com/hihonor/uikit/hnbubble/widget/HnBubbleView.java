// Stand-in for the UI kit bubble view (vendor SDK, served by no registry): a bubble frame with
// size limits that are not drawn.
package com.hihonor.uikit.hnbubble.widget;

import android.content.Context;
import android.view.View;

public class HnBubbleView extends HnBubbleFrameLayout {
    public HnBubbleView(Context context, int style) {
        super(context);
    }

    @Override
    public HnBubbleView setAnchorView(View anchor) {
        super.setAnchorView(anchor);
        return this;
    }

    @Override
    public HnBubbleView setArrowDirection(HnBubbleStyle.ArrowDirection direction) {
        return this;
    }

    @Override
    public HnBubbleView setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    public void setTouchOutsideDismiss(float x, float y) {
    }

    public void setBubbleEdgeSpace(int space) {
    }

    public void setMinWidth(int width) {
        setMinimumWidth(width);
    }

    public void setMaxWidth(int width) {
    }

    public void setMinHeight(int height) {
        setMinimumHeight(height);
    }

    public void setActivityIsEmbedded(boolean embedded) {
    }
}
