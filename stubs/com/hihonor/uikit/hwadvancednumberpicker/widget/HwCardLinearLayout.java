// Stand-in for the UI kit card-styled linear layout (vendor SDK, served by no registry): a plain
// LinearLayout.
package com.hihonor.uikit.hwadvancednumberpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HwCardLinearLayout extends LinearLayout {
    private int sceneType;

    public HwCardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setHorizonPadding(int padding) {
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }
}
