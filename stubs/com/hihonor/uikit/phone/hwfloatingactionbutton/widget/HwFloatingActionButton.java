// Stand-in for the UI kit floating action button (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.phone.hwfloatingactionbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class HwFloatingActionButton extends ImageButton {
    public HwFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLightColors(int[] colors) {
    }

    public void setViewBlurEnable(boolean enable) {
    }
}
