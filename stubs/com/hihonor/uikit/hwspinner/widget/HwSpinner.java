// Stand-in for the UI kit spinner (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.hwspinner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class HwSpinner extends Spinner {
    public HwSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropdownBlurEnabled(boolean enabled) {
    }
}
