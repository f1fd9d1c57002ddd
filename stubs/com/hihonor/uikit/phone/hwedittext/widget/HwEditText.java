// Stand-in for the UI kit phone edit text (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.phone.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwEditText extends com.hihonor.uikit.hwedittext.widget.HwEditText {
    public HwEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
