/*
 * Exposes the base text view under a second package without adding behavior; each constructor
 * forwards its arguments unchanged.
 */
package com.hihonor.uikit.tv.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The superclass name is fully qualified because it shares this class's simple name.
 */
public class HwTextView extends com.hihonor.uikit.hwtextview.widget.HwTextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
