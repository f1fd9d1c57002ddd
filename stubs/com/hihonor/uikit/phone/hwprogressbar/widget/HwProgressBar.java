// Stand-in for the UI kit phone progress bar (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.phone.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwProgressBar extends com.hihonor.uikit.hwprogressbar.widget.HwProgressBar {
    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
