/*
 * Rotates the arrow button of an expandable date layout through 180 degrees to show the expanded
 * or collapsed state. The constructor builds a single 0 to 1 animator that is reused for every
 * run. startAnimation records the direction, looks up the arrow in the root layout and starts the
 * animator, and the update listener turns each animated fraction into a rotation angle.
 */
package com.hihonor.calendar.expand;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.hihonor.calendar.R;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;

/**
 * 日期展开动画工具类
 *
 */
public class ExpandAnimHelper {
    private static final int ROTATION_ANIMATION_ANGLE = 180;

    private static final int HEIGHT_ANIMATION_DURATION = 350;

    /**
     * Direction read by the update listener on every frame; it is set before each start.
     */
    private boolean mIsExpand;

    private ValueAnimator heightAnimator;

    private View mRootLayout;

    private HwImageButton mArrowBtn;

    public ExpandAnimHelper(Context context, View layout) {
        mRootLayout = layout;
        initAnimation(context);
    }

    private void initView() {
        // Looked up again on every start; if the layout has no such view, the update listener does
        // nothing.
        mArrowBtn = mRootLayout.findViewById(R.id.arrow_img);
    }

    /**
     * 开始动画执行 true 展开 false 非展开
     *
     * @param isExpand true 展开 false 非展开
     */
    public void startAnimation(boolean isExpand) {
        mIsExpand = isExpand;
        initView();
        heightAnimator.start();
    }

    private void initAnimation(Context context) {
        heightAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        heightAnimator.setDuration(HEIGHT_ANIMATION_DURATION);
        // Runs for 350 milliseconds, with the interpolator loaded by resource id through
        // AnimationUtils.
        heightAnimator.setInterpolator(AnimationUtils.loadInterpolator(context, 34078893));
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mRootLayout == null || mArrowBtn == null) {
                    return;
                }
                // Skips frames whose value is not a Float, so the cast below cannot fail.
                if (!(animation.getAnimatedValue() instanceof Float)) {
                    return;
                }
                float alpha = (float) animation.getAnimatedValue();
                // Expanding maps fraction f to 180·f degrees and collapsing to 180 − 180·f; at f =
                // 0.25 that gives 45 and 135 degrees.
                if (mIsExpand) {
                    if (mArrowBtn != null) {
                        mArrowBtn.setRotation(ROTATION_ANIMATION_ANGLE * alpha);
                    }
                } else {
                    if (mArrowBtn != null) {
                        mArrowBtn.setRotation(ROTATION_ANIMATION_ANGLE - ROTATION_ANIMATION_ANGLE * alpha);
                    }
                }
            }
        });
    }
}
