// Stand-in for the UI kit check box (vendor SDK, served by no registry): a plain CheckBox.
package com.hihonor.uikit.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class HwCheckBox extends CheckBox {
    private boolean noAnimation;

    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A plain check box draws no check animation either way. */
    public void setNoAnimation(boolean noAnimation) {
        this.noAnimation = noAnimation;
    }
}
