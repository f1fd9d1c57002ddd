// Stand-in for the UI kit switch (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class HwSwitch extends Switch {
    public HwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
