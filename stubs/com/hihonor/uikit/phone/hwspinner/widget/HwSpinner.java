// Stand-in for the UI kit phone spinner (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.phone.hwspinner.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSpinner extends com.hihonor.uikit.hwspinner.widget.HwSpinner {
    public HwSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
