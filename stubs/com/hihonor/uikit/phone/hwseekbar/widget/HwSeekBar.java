// Stand-in for the UI kit phone seek bar (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.phone.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSeekBar extends com.hihonor.uikit.hwseekbar.widget.HwSeekBar {
    public HwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
