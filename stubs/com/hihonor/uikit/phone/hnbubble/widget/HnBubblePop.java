// Stand-in for the UI kit phone bubble popup (vendor SDK, served by no registry).
package com.hihonor.uikit.phone.hnbubble.widget;

import android.content.Context;

public class HnBubblePop extends com.hihonor.uikit.hnbubble.widget.HnBubblePop {
    public HnBubblePop(Context context, int style) {
        super(context, style);
    }
}
