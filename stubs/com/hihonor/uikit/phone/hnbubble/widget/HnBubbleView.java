// Stand-in for the UI kit phone bubble view (vendor SDK, served by no registry).
package com.hihonor.uikit.phone.hnbubble.widget;

import android.content.Context;

public class HnBubbleView extends com.hihonor.uikit.hnbubble.widget.HnBubbleView {
    public HnBubbleView(Context context, int style) {
        super(context, style);
    }
}
