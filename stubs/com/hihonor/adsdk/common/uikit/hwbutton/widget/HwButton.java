// Stand-in for the UI kit copy bundled in the ad SDK (served by no registry): a plain Button.
package com.hihonor.adsdk.common.uikit.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwButton extends android.widget.Button {
    public HwButton(Context context) {
        super(context);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The kit's name for this widget. */
    public String getHonorWidgetName() {
        return HwButton.class.getName();
    }
}
