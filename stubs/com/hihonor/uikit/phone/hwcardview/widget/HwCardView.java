// Stand-in for the UI kit card view (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.phone.hwcardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HwCardView extends FrameLayout {
    public HwCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewBlurGrade(int grade) {
    }

    public void setViewBlurEnable(boolean enable) {
    }
}
