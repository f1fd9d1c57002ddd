// Stand-in for the UI kit phone swipe-to-reveal layout (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.phone.hnswipelayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnSwipeLayout extends com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout {
    public HnSwipeLayout(Context context) {
        super(context);
    }

    public HnSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
