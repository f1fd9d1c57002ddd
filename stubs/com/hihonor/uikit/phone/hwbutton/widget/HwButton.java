// Stand-in for the UI kit phone button (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.phone.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwButton extends com.hihonor.uikit.hwbutton.widget.HwButton {
    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
