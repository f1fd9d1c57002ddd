// Stand-in for the UI kit phone fast-scroll bar (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.phone.hwscrollbarview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwScrollbarView extends com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView {
    public HwScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
