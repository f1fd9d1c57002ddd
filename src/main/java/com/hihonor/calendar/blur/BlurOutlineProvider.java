/*
 * Gives the view a rounded outline from BlurView's clip rectangle and corner radius, both read
 * again on each getOutline call.
 */
package com.hihonor.calendar.blur;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

class BlurOutlineProvider extends ViewOutlineProvider {

    final BlurView blurView;

    BlurOutlineProvider(BlurView blurView) {
        this.blurView = blurView;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        BlurView view2 = blurView;
        outline.setRoundRect(BlurView.getClipRect(view2), BlurView.getCornerRadius(view2));
    }
}
