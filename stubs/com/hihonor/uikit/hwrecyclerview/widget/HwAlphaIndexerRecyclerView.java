// Stand-in for the UI kit recycler view with an alphabet index (vendor SDK, served by no
// registry): a plain recycler view; the index bar is not drawn.
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwAlphaIndexerRecyclerView extends HwRecyclerView {
    public HwAlphaIndexerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
