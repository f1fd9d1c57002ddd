// Stand-in for the UI kit blur switch (vendor SDK, served by no registry). A plain device has no
// window blur, so the ability is off and nothing is blurred.
package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;
import android.view.View;

public class HnBlurSwitch {
    private final View view;

    private final int blurType;

    public HnBlurSwitch(Context context, View view, int blurType) {
        this.view = view;
        this.blurType = blurType;
    }

    public static boolean isDeviceBlurAbilityOn(Context context) {
        return false;
    }

    public void setViewBlurEnable(boolean enable) {
    }

    public void setCustomizeBlurMaskColor(int color) {
    }
}
