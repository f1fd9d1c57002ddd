// Stand-in for the UI kit phone event badge (vendor SDK, served by no registry).
package com.hihonor.uikit.phone.hweventbadge.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwEventBadge extends com.hihonor.uikit.hweventbadge.widget.HwEventBadge {
    public HwEventBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
