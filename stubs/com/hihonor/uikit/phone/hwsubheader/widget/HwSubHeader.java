// Stand-in for the UI kit phone list with a sticky sub-header (vendor SDK, served by no registry).
package com.hihonor.uikit.phone.hwsubheader.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSubHeader extends com.hihonor.uikit.hwsubheader.widget.HwSubHeader {
    public HwSubHeader(Context context) {
        super(context);
    }

    public HwSubHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
