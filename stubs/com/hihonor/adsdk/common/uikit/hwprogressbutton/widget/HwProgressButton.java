// Stand-in for the UI kit copy bundled in the ad SDK (served by no registry): a plain FrameLayout.
package com.hihonor.adsdk.common.uikit.hwprogressbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwProgressButton extends android.widget.FrameLayout {
    public HwProgressButton(Context context) {
        super(context);
    }

    public HwProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The kit's name for this widget. */
    public String getHonorWidgetName() {
        return HwProgressButton.class.getName();
    }
}
