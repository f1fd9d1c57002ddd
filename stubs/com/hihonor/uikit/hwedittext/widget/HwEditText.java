// Stand-in for the UI kit edit text (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class HwEditText extends EditText {
    public HwEditText(Context context) {
        super(context);
    }

    public HwEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
