/*
 * Switches the print screen's toolbar and a given view between blurred and solid backgrounds as
 * the blur widget reports its top and bottom blur turning on or off. The toolbar and its stored
 * background are read through PrintActivity's static accessors.
 */
package com.android.calendar.print;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

/**
 * 模糊效果回调
 */
final class BlurBackgroundCallback  implements HnBlurCallBack {
    final PrintActivity activity;

    final View view;

    BlurBackgroundCallback(PrintActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void topBlurEnabled() {
        // A transparent toolbar lets the top blur show through.
        PrintActivity.getToolbar(activity).setBackground(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public final void topBlurDisabled() {
        PrintActivity.getToolbar(activity).setBackground(PrintActivity.getToolbarBackground(activity));
    }

    @Override
    public final void bottomBlurEnabled() {
    }

    @Override
    public final void bottomBlurDisabled() {
        // 换成纯色的颜色
        ColorDrawable colorDrawable = new ColorDrawable(activity.getColor(R.color.magic_color_bg_cardview));
        view.setBackground(colorDrawable);
    }
}
