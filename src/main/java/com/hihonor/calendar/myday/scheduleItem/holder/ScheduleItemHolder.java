/*
 * Base for My Day list holders. It adds a spring press-animation helper and two height animations.
 * animateCollapse shrinks a view from its current height by cutOffHeightPx, and animateExpand
 * grows it by the same amount. Each runs for 300 ms with an ease-in-out curve and rewrites the
 * layout height every frame. When either animation ends or is cancelled, it clears the callback's
 * out-animation flag and resets the click id to -1, so the adapter can start another. Subclasses
 * handle item and importance changes and may override onExpandStart.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.android.SpringAnimationManager;
import com.hihonor.calendar.myday.adapter.MyDayScheduleAdapter;
import com.hihonor.calendar.myday.eventholder.ScheduleItemHolder.ClickInterceptor;
import interpolator.EaseInOutInterpolator;

public abstract class ScheduleItemHolder extends com.hihonor.calendar.myday.eventholder.ScheduleItemHolder{
    protected SpringAnimationManager animationHelper = new SpringAnimationManager();

    public ScheduleItemHolder(View view, ClickInterceptor clickInterceptor) {
        super(view, clickInterceptor);
    }

    /**
     * Static, so callers that hold only a view and a callback can use it. The start height is read
     * once when the animation is built, so the end value is fixed. Example: a 200 px view with
     * cutOffHeightPx 60 animates from 200 to 140.
     */
    public static void animateCollapse(final View view, final int cutOffHeightPx,
            final MyDayScheduleAdapter.ItemAnimCallback callback) {
        int newHeight = view.getHeight() - cutOffHeightPx;
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), newHeight);
        animator.setDuration(300L);
        //设置插值器
        EaseInOutInterpolator interpolator = new EaseInOutInterpolator();
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int newHeightAfterCutOff = (Integer)animator.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = newHeightAfterCutOff;
                view.setLayoutParams(params);
            }
        });
        // Start and repeat do nothing. Cancel resets the state just as end does, so a cancelled
        // collapse does not leave the adapter thinking an animation is still running.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) { }

            @Override
            public void onAnimationEnd(Animator animator) {
                callback.setOutAnimRunning(false);
                callback.setClickId(-1L);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                callback.setOutAnimRunning(false);
                callback.setClickId(-1L);
            }

            @Override
            public void onAnimationRepeat(Animator animator) { }
        });
        animator.start();
    }

    /**
     * Called when an expand animation starts; empty by default. TaskItemHolder overrides it to
     * show the source container before the height grows.
     */
    public void onExpandStart() { }

    /**
     * An instance method, unlike animateCollapse, so its start listener can call onExpandStart.
     * Example: a 140 px view with cutOffHeightPx 60 grows to 200.
     */
    public final void animateExpand(final View view, final int cutOffHeightPx,
            final MyDayScheduleAdapter.ItemAnimCallback callback) {
        int newHeight = view.getHeight() + cutOffHeightPx;
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), newHeight);
        animator.setDuration(300L);
        //设置插值器
        EaseInOutInterpolator interpolator = new EaseInOutInterpolator();
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new HeightUpdateListener(view));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                onExpandStart();
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                callback.setOutAnimRunning(false);
                callback.setClickId(-1L);
            }
            // Like onAnimationEnd, cancel clears the running flag and resets the click id to -1.
            @Override
            public void onAnimationCancel(Animator animator) {
                callback.setOutAnimRunning(false);
                callback.setClickId(-1L);
            }
            @Override
            public void onAnimationRepeat(Animator animator) { }
        });
        animator.start();
    }

    /**
     * Subclasses decide what to refresh when an item or its importance changes.
     */
    public abstract void onItemChanged(int position);

    public abstract void onImportanceChanged(int position);
}
