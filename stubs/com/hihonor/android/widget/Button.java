// Stand-in for the vendor framework's button (ROM extension API, served by no registry): a plain
// Button.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {
    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
