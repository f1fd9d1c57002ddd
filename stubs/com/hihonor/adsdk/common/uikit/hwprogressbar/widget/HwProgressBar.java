// Stand-in for the UI kit copy bundled in the ad SDK (served by no registry): a plain ProgressBar.
package com.hihonor.adsdk.common.uikit.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwProgressBar extends android.widget.ProgressBar {
    public HwProgressBar(Context context) {
        super(context);
    }

    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The kit's name for this widget. */
    public String getHonorWidgetName() {
        return HwProgressBar.class.getName();
    }
}
