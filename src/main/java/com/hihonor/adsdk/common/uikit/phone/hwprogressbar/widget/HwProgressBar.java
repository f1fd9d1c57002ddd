/*
 * Phone-package HwProgressBar that passes its three view constructors straight to the shared
 * HwProgressBar and can be inflated in RemoteViews layouts.
 */
package com.hihonor.adsdk.common.uikit.phone.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class HwProgressBar extends com.hihonor.adsdk.common.uikit.hwprogressbar.widget.HwProgressBar {

    public HwProgressBar(Context context) {
        super(context);
    }

    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getHonorWidgetName() {
        // HwProgressBar.class resolves to this class, so the phone-package name is returned.
        return HwProgressBar.class.getName();
    }
}
