// Stand-in for the UI kit button (vendor SDK, served by no registry): a text view in the
// platform button style, as the kit's button is one of its text views.
package com.hihonor.uikit.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class HwButton extends HwTextView {
    public HwButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return android.widget.Button.class.getName();
    }
}
