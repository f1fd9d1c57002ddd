/*
 * Phone-package HwButton that passes its three view constructors straight to the shared HwButton
 * and can be inflated in RemoteViews layouts.
 */
package com.hihonor.adsdk.common.uikit.phone.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class HwButton extends com.hihonor.adsdk.common.uikit.hwbutton.widget.HwButton {

    public HwButton(Context context) {
        super(context);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String getHonorWidgetName() {
        // HwButton.class resolves to this class, so the phone-package name is returned.
        return HwButton.class.getName();
    }
}
