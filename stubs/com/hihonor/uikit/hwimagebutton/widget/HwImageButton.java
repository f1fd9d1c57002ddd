// Stand-in for the UI kit image button (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.hwimagebutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class HwImageButton extends ImageButton {
    public HwImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
