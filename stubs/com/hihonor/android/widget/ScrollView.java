// Stand-in for the vendor framework scroll view (vendor SDK, served by no registry): a plain view.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollView extends android.widget.ScrollView {
    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
