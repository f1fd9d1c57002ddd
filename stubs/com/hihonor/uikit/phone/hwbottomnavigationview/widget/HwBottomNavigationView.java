// Stand-in for the UI kit bottom navigation view (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.phone.hwbottomnavigationview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HwBottomNavigationView extends LinearLayout {
    public HwBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewBlurEnable(boolean enable) {
    }
}
