// Stand-in for the vendor framework list view (ROM extension API, served by no registry): a plain
// ListView.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListView extends android.widget.ListView {
    private boolean extensible;

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Over-stretch scrolling; a plain list keeps its platform over-scroll. */
    public void setExtensible(boolean extensible) {
        this.extensible = extensible;
    }
}
