/*
 * Runs an expand or collapse transition for one content view. toggle records the direction and
 * starts a single AnimatorSet that plays three value animators together: 350 ms, 175 ms after a 75
 * ms delay, and 75 ms. The set therefore lasts max(350, 75+175, 75) = 350 ms. The set's listener
 * makes the view focusable and focused while accessibility is on. On end or cancel it applies the
 * final height for the stored direction, and on end it also drops focusability.
 */
package com.hihonor.calendar.expand;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.calendar.R;
import com.hihonor.calendar.event.Event;

//描述详情展开控制器
public final class ExpandContentAnimator {
	private final View contentView;
	/**
	 * Fetched once in the constructor, and null-checked at each use because getSystemService can
	 * return null.
	 */
	private AccessibilityManager accessibilityManager = null;
	/**
	 * Shared by toggle and every listener, which read it at callback time. Toggling again during a
	 * run changes what the end callback applies.
	 */
	private boolean isFullExpand;
	private AnimatorSet animatorSet;


	public ExpandContentAnimator(Context context, View contentView, boolean isCard) {

		this.contentView = contentView;

		context.getColor(R.color.magic_color_text_primary);
		context.getColor(R.color.magic_color_text_secondary);
		context.getColor(R.color.magic_color_text_tertiary);

		context.getString(R.string.no_where);
		initAnimation(context);

		accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
	}

	private void initAnimation(Context context) {

		// 系统插值器资源 id
		Interpolator interpolator = AnimationUtils.loadInterpolator(context
				, 34078893);
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
		//属性动画配置：
		valueAnimator.setDuration(350);
		valueAnimator.setInterpolator(interpolator);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (contentView == null) {
					return;
				}
			}
		});

		ValueAnimator lineHeightAnim = ValueAnimator.ofFloat(0f, 1f);
		lineHeightAnim.setDuration(175);
		lineHeightAnim.setStartDelay(75);
		lineHeightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float tmp = (Float) animation.getAnimatedValue();
				if (isFullExpand) {
					//展开动画
				} else {
				}
			}
		});

		ValueAnimator alphaAnim = ValueAnimator.ofFloat(1f, 0f);
		alphaAnim.setDuration(75);
		alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float tmp = (Float) animation.getAnimatedValue();
				if (isFullExpand) {

				} else {
				}
			}
		});

		animatorSet = new AnimatorSet();
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				setAnimationRunningState(true);
				// Only with accessibility enabled: focus moves onto the content for the length of
				// the run and is released in onAnimationEnd.
				if (accessibilityManager != null && accessibilityManager.isEnabled()) {
					contentView.setFocusable(true);
					contentView.setFocusableInTouchMode(true);
					contentView.requestFocus();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Height is settled on both end and cancel, so an interrupted run still leaves the
				// view in its final layout.
				applyContentHeight(isFullExpand);
				setAnimationRunningState(false);
				if (accessibilityManager != null && accessibilityManager.isEnabled()) {
					contentView.setFocusable(false);
					contentView.setFocusableInTouchMode(false);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				applyContentHeight(isFullExpand);
				setAnimationRunningState(false);
			}
		});
		animatorSet.playTogether(valueAnimator, lineHeightAnim, alphaAnim);
	}

	private void setAnimationRunningState(boolean running) {

	}

	/**
	 * Acts only when the last toggle was an expand. It resets the height to WRAP_CONTENT so the
	 * view takes its full measured height. After a collapse the layout params are left unchanged.
	 */
	public final void applyContentHeight(boolean fullExpand) {
		if (!isFullExpand) {
			return;
		}

		//获取描述正常高度
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}


	/**
	 * The direction is stored before start because every callback of the set reads the field, not
	 * an argument.
	 */
	public final void toggle(boolean isFullExpand) {
		this.isFullExpand = isFullExpand;
		if (animatorSet != null) {
			animatorSet.start();
		}
	}

	public final void bindEvent(Event event, int descriptionLineCount, boolean isCard) {
	}
}
