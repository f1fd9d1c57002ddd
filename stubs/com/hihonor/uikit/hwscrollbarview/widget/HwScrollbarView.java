// Stand-in for the UI kit fast-scroll bar (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.hwscrollbarview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HwScrollbarView extends View {
    public HwScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
