/*
 * On each animation frame, puts a new outline provider on BlurView's getInfoConflictView view. The
 * provider grows the clip rectangle vertically and shifts the popup and toolbar toward the
 * vertical middle of the screen. The animated value must be a Float and scales both movements: 0
 * keeps the anchored layout and 1 gives the full expansion.
 */
package com.hihonor.calendar.blur;

import android.animation.ValueAnimator;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

class BlurOutlineAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final BlurView blurView;

    BlurOutlineAnimatorListener(BlurView blurView) {
        this.blurView = blurView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (Float) animation.getAnimatedValue();
        // The translations are set inside getOutline, so they apply when the framework next asks
        // for the outline.
        BlurView.getInfoConflictView(blurView).setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public final void getOutline(View view, Outline outline) {
                BlurView view2 = blurView;
                // Half the height difference goes to each side. For example, popup 800, anchor 200
                // and value 0.5 give 150: top moves up 150 and bottom moves down 150.
                float heightOffset = (BlurView.getPopupHeight(view2) - BlurView.getAnchorHeight(view2)) * animatedValue / 2.0f;
                // Works on a copy, leaving the rectangle from getClipRect unchanged.
                Rect rect = new Rect(BlurView.getClipRect(view2));
                rect.top = (int) (rect.top - heightOffset);
                rect.bottom = (int) (rect.bottom + heightOffset);
                outline.setRoundRect(rect, BlurView.getCornerRadius(view2));
                float toolbarTop = BlurView.getToolbarTop(view2);
                // Scaled distance from the anchor's center to the middle of the screen. For
                // example, screen 2000, anchor center 600 and value 0.5 give (1000 - 600) * 0.5 =
                // 200.
                float centerOffset = animatedValue * ((BlurView.getScreenHeight(view2) / 2.0f) - BlurView.getAnchorCenterY(view2));
                View infoConflictView = BlurView.getInfoConflictView(view2);
                float popupTop = BlurView.getPopupTop(view2);
                infoConflictView.setTranslationY(centerOffset + popupTop);
                float translationY = toolbarTop + centerOffset + heightOffset;
                BlurView.getToolbarView(view2).setTranslationY(translationY);
            }
        });
    }
}
