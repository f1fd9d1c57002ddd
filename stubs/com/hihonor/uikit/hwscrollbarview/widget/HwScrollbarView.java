// Stand-in for the UI kit fast-scroll bar (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.hwscrollbarview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HwScrollbarView extends View {
    public HwScrollbarView(Context context) {
        super(context);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Told when the user drags the fast-scroll thumb. */
    public interface OnFastScrollListener {
        void onFastScrollChanged(int position, int length, float direction);
    }
}
