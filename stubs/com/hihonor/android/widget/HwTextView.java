// Stand-in for the vendor framework text view (vendor SDK, served by no registry): a plain view.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HwTextView extends TextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
