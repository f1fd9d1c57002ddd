/*
 * Phone-package HwProgressButton that passes its three view constructors to the shared
 * HwProgressButton; unlike its sibling widgets here it carries no RemoteView annotation.
 */
package com.hihonor.adsdk.common.uikit.phone.hwprogressbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwProgressButton extends
        com.hihonor.adsdk.common.uikit.hwprogressbutton.widget.HwProgressButton {

    public HwProgressButton(Context context) {
        super(context);
    }

    public HwProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getHonorWidgetName() {
        // HwProgressButton.class resolves to this class, so the phone-package name is reported.
        return HwProgressButton.class.getName();
    }
}
