// Stand-in for the UI kit phone switch (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.phone.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSwitch extends com.hihonor.uikit.hwswitch.widget.HwSwitch {
    public HwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
