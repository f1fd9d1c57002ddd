// Stand-in for the UI kit copy bundled in the ad SDK (served by no registry): a plain TextView.
package com.hihonor.adsdk.common.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwTextView extends android.widget.TextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The kit's name for this widget. */
    public String getHonorWidgetName() {
        return HwTextView.class.getName();
    }
}
