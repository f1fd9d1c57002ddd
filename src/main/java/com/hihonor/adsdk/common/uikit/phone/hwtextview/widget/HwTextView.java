/*
 * Phone-package HwTextView that passes its three view constructors straight to the shared
 * HwTextView and can be inflated in RemoteViews layouts.
 */
package com.hihonor.adsdk.common.uikit.phone.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class HwTextView extends com.hihonor.adsdk.common.uikit.hwtextview.widget.HwTextView {

    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String getHonorWidgetName() {
        // HwTextView.class resolves to this class, so the phone-package name is returned.
        return HwTextView.class.getName();
    }
}
