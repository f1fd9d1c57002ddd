/*
 * Rotates an arrow image button through 180 degrees with a 350 ms value animation, turning it one
 * way or back according to the direction last passed to rotateArrow. rotateArrow stores that
 * direction and looks up the button under the anchor view before starting the shared animator, so
 * the update listener does nothing before the first call.
 */
package com.hihonor.calendar.expand;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.hihonor.calendar.R;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;

public final class ExpandArrowAnimator {
	private View anchorView;
	private ValueAnimator rotationAnimator;
	private HwImageButton arrowButton;
	private boolean isFullExpand;

	public ExpandArrowAnimator(Context context, View iconView) {
		anchorView = iconView;
		initAnimation(context);
	}

	private void initAnimation(Context context) {

		// The animated value runs from 0 to 1 and the listener scales it to degrees. At 0.25 the
		// button is at 45° when expanding and at 180-45=135° when collapsing.
		rotationAnimator = ValueAnimator.ofFloat(0f, 1f); //旋转180°
		rotationAnimator.setDuration(350);
		// 系统插值器资源 id
		rotationAnimator.setInterpolator(
				AnimationUtils.loadInterpolator(context, 34078893));
		rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (anchorView == null || arrowButton == null) {
					return;
				}
				if (animation.getAnimatedValue() instanceof Float) {
					Float value = (Float) animation.getAnimatedValue();
					// Expanding goes from 0 to 180° and collapsing from 180 back to 0°, so each
					// run ends at the other resting angle.
					if (isFullExpand) {
						//展开动画
						if (arrowButton != null) {
							arrowButton.setRotation(180 * value);
						}
					} else {
						if (arrowButton != null) {
							arrowButton.setRotation(180 - 180 * value);
						}
					}

				}
			}
		});

	}

	/**
	 * 箭头按钮旋转动画
	 *
	 * @param isFullExpand 是否展开
	 */
	public final void rotateArrow(boolean isFullExpand) {
		this.isFullExpand = isFullExpand;
		// The button is looked up on every call, so the anchor must contain arrow_img. If the
		// lookup returns null, updates return early and nothing rotates.
		arrowButton = anchorView.findViewById(R.id.arrow_img);
		rotationAnimator.start();
	}
}
