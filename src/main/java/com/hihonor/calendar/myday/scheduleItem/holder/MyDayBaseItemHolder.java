/*
 * Base for My Day list item holders. It gives every subclass a spring-animation manager and two
 * height animations, each lasting 300 ms with a LinearOutSlowIn curve. Each animation resizes the
 * given view frame by frame through its layout params and reports completion to the adapter's
 * scale listener. Subclasses must supply importance and Julian-day handling, and may override
 * changeView to alter their appearance when a retract begins.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.android.SpringAnimationManager;
import com.hihonor.calendar.myday.adapter.MyDayEventListAdapter;
import com.hihonor.calendar.myday.eventholder.BaseHolder;

/**
 * MyDayBaseItemHolder
 *
 */
public abstract class MyDayBaseItemHolder extends BaseHolder {

    /**
     * 条目的弹性动画管理
     */
    protected SpringAnimationManager mManager = new SpringAnimationManager();
    /**
     * 展开/收缩动画播放时长为300毫秒
     */
    private static final int DURATION_300_MILLISECONDS = 300;

    /**
     * Forwards the item type and click listener unchanged to BaseHolder.
     */
    public MyDayBaseItemHolder(Context context, View itemView, int type,
                               BaseHolder.ItemClickListener itemClickListener) {
        super(context, itemView, type, itemClickListener);
    }

    /**
     * 设置当前日程的重要性
     * @param importance importance
     * @param isSelectedDay  isSelectedDay
     */
    public abstract void setImportance(int importance, boolean isSelectedDay);


    /**
     * 设置当前的儒略日
     * @param currentJulianDay  currentJulianDay
     * @param millisStartTime  millisStartTime
     */
    public abstract void setCurrentJulianDay(int currentJulianDay, long millisStartTime);

    /**
     * 展开时的动画
     */
    public void startExpandAnimation(final View view, int offsetRange,
                                     final MyDayEventListAdapter.MyDayScaleListener scaleListener) {
        // Animates the height down by offsetRange from its current value; for example, a height of
        // 200 with an offset of 80 runs from 200 to 120, and a negative offset grows the view
        // instead.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(view.getHeight(),
                view.getHeight() - offsetRange);
        valueAnimator.setDuration(DURATION_300_MILLISECONDS);
        valueAnimator.setInterpolator(new LinearOutSlowInInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height into the existing layout params and sets
                // them again to trigger a new layout, so the view must already have layout params.
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = animatedValue;
                view.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On both end and cancel, the listener's animating flag is cleared and the click
                // id is reset to -1.
                scaleListener.setIsAnimating(false);
                scaleListener.setClickId(-1L);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                scaleListener.setIsAnimating(false);
                scaleListener.setClickId(-1L);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * 收缩时的动画
     */
    public void startRetractAnimation(final View view, int offsetRange,
                                      final MyDayEventListAdapter.MyDayScaleListener scaleListener) {
        // Runs opposite to the expand animation: the height grows by offsetRange, e.g. from 200 to
        // 280 with an offset of 80.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(view.getHeight(),
                view.getHeight() + offsetRange);
        valueAnimator.setDuration(DURATION_300_MILLISECONDS);
        valueAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = animatedValue;
                view.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The subclass hook runs once, when the animation starts, before the height has
                // changed.
                changeView();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A normal end clears the animating flag and resets the click id to -1.
                scaleListener.setIsAnimating(false);
                scaleListener.setClickId(-1L);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelling clears only the animating flag and leaves the click id as it was.
                scaleListener.setIsAnimating(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * 收缩动画开始时调用，子类可重写以改变view的外观
     */
    public void changeView() {
    }
}
