// Stand-in for the UI kit floating action button (vendor SDK, served by no registry): a plain image button, which
// writes its action's name over its placeholder icon.
package com.hihonor.uikit.phone.hwfloatingactionbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;

public class HwFloatingActionButton extends HwImageButton {
    public HwFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLightColors(int[] colors) {
    }

    public void setViewBlurEnable(boolean enable) {
    }
}
