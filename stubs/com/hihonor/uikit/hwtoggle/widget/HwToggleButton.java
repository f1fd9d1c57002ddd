// Stand-in for the UI kit toggle button (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.hwtoggle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class HwToggleButton extends ToggleButton {
    public HwToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
