// Stand-in for the UI kit phone bubble view (vendor SDK, served by no registry).
package com.hihonor.uikit.phone.hnbubble.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnBubbleView extends com.hihonor.uikit.hnbubble.widget.HnBubbleView {
    public HnBubbleView(Context context) {
        super(context);
    }

    public HnBubbleView(Context context, int style) {
        super(context, style);
    }

    public HnBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
