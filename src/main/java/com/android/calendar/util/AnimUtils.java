/*
 * Builds Android property animators for a calendar UI: a pulse scale, an alpha fade and a colour
 * shift that callers apply through their own update listeners. It also builds height animations
 * that open or close a suggestion list container and change a title view's background when they
 * finish. Each factory returns an animator that has not been started, so the caller must start it.
 * The height animators write each animated value into the container's own layout params object and
 * reapply it, and their listeners set the final height exactly. Two curve interpolators are loaded
 * once and kept in static fields.
 */
package com.android.calendar.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

public class AnimUtils {
    private static final int GOTO_TODAY_ALPHA_ANIMATION_DURATION = 200;

    private static final int GOTO_TODAY_ANIMATION_DURATION = 300;

    /**
     * Durations in milliseconds for the height animations. Opening uses the longer one when the
     * height changes by more than one row and the shorter one otherwise; closing always uses the
     * longer one.
     */
    private static final int SUGGEST_MAX_DURATION = 300;

    private static final int SUGGEST_MIN_DURATION = 200;

    private static final float GOTO_TODAY_ALPHA_NORMAL_SCALE = 1.0f;

    private static final float GOTO_TODAY_ALPHA_ANIMATION_SCALE = 1.3f;

    private static final int SUGGEST_BOTTOM_ITEM_VIEW_INDEX = 0;

    private static final int SUGGEST_MIDDLE_ITEM_VIEW_INDEX = 1;

    private static final int SUGGEST_TOP_ITEM_VIEW_INDEX = 2;

    /**
     * Control points (x1, y1, x2, y2) of the fallback curve used by getInterpolator_20_90 when its
     * resource cannot be found.
     */
    private static final float FRICTION_CURVE_X_FIRST = 0.3f;

    private static final float FRICTION_CURVE_Y_FIRST = 0.15f;

    private static final float FRICTION_CURVE_X_SECOND = 0.1f;

    private static final float FRICTION_CURVE_Y_SECOND = 0.85f;

    /**
     * Values for the fallback curve of getInterpolator_33_33; SHARP_CURVE_X_SECOND fills both y
     * slots of that PathInterpolator call.
     */
    private static final float SHARP_CURVE_X_FIRST = 0.2f;

    private static final float SHARP_CURVE_Y_FIRST = 0.8f;

    private static final float SHARP_CURVE_X_SECOND = 0.5f;

    private static final String TAG = "AnimUtils";

    /**
     * Loaded lazily on the first call to its getter and then reused for the life of the process.
     */
    private static Interpolator sInterpolator_20_90;

    private static Interpolator sInterpolator_33_33;

    public static ValueAnimator getCircleRadiusAnimator(
            ValueAnimator.AnimatorUpdateListener listenerStart) {
        // The value goes from 1.0 up to 1.3 and back to 1.0 within 300 ms, so the listener sees a
        // single pulse that ends at normal scale.
        ValueAnimator circleRadiusAnimator =
                ValueAnimator.ofFloat(GOTO_TODAY_ALPHA_NORMAL_SCALE,
                        GOTO_TODAY_ALPHA_ANIMATION_SCALE, GOTO_TODAY_ALPHA_NORMAL_SCALE);
        circleRadiusAnimator.setDuration(GOTO_TODAY_ANIMATION_DURATION);
        // A null listener is accepted; the animator then changes nothing visible unless the caller
        // adds a listener later.
        if (listenerStart != null) {
            circleRadiusAnimator.addUpdateListener(listenerStart);
        }
        return circleRadiusAnimator;
    }

    public static ValueAnimator getAlphaAnimator(
            ValueAnimator.AnimatorUpdateListener listenerStart) {
        // The range 0 to 255 matches a Paint or Drawable alpha, so a listener can apply the value
        // directly; it runs 200 ms, shorter than the other two.
        ValueAnimator valueAnimatorAlpha =
                ValueAnimator.ofInt(0, 255);
        valueAnimatorAlpha.setDuration(GOTO_TODAY_ALPHA_ANIMATION_DURATION);
        if (listenerStart != null) {
            valueAnimatorAlpha.addUpdateListener(listenerStart);
        }
        return valueAnimatorAlpha;
    }

    public static ValueAnimator getColorAnimator(Context context,
            ValueAnimator.AnimatorUpdateListener listenerStart) {
        Resources res = context.getResources();
        ValueAnimator primaryColorAnimator =
                ValueAnimator.ofInt(res.getColor(R.color.magic_theme_color),
                        res.getColor(R.color.magic_text_primary_inverse, context.getTheme()));
        primaryColorAnimator.setDuration(GOTO_TODAY_ANIMATION_DURATION);
        // Both ends are packed ARGB ints; without ArgbEvaluator the ints would be interpolated as
        // plain numbers and the in-between frames would be unrelated colours.
        primaryColorAnimator.setEvaluator(new ArgbEvaluator());
        if (listenerStart != null) {
            primaryColorAnimator.addUpdateListener(listenerStart);
        }
        return primaryColorAnimator;
    }

    /**
     * The null check lets callers pass an optional title view.
     */
    private static void setTitleBackGround(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    static void applyTitleBackground(View view, Drawable drawable) {
        setTitleBackGround(view, drawable);
    }

    /**
     * Shrinks the container from its current layout height to 0 over 300 ms with the system
     * interpolator, then gives the title the single-card background. A null container or context,
     * or a container without layout params, yields an empty set that does nothing when started.
     */
    public static AnimatorSet getCloseSuggestListAnimator(ViewGroup suggestContainer,
            Context context, View titleLayout) {

        AnimatorSet closeAnimatorSet = new AnimatorSet();
        if (suggestContainer == null || context == null) {
            return closeAnimatorSet;
        }

        // Loaded before the animation is built so the end listener captures a drawable that is
        // already available.
        Drawable singleBackground = context.getDrawable(
                R.drawable.calendar_card_layout_single_background);
        if (suggestContainer.getLayoutParams() != null) {
            final ViewGroup.LayoutParams layoutParams = suggestContainer.getLayoutParams();
            // interpolator resource id from the system framework
            Interpolator suggestInterpolator =
                    AnimationUtils.loadInterpolator(context, 34078893);
            ValueAnimator suggestAnim =
                    ValueAnimator.ofInt(layoutParams.height, 0);
            suggestAnim.setInterpolator(suggestInterpolator);
            // Changing the height field alone does not relayout the view; reapplying the same
            // params object requests a layout on every frame.
            suggestAnim.addUpdateListener(animation -> {
                layoutParams.height = (Integer) animation.getAnimatedValue();
                suggestContainer.setLayoutParams(layoutParams);
            });
            suggestAnim.addListener(new AnimatorListenerAdapter() {
                // Android also calls onAnimationEnd after a cancel, so the container ends fully
                // collapsed and the title gets the single background in both cases.
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    layoutParams.height = 0;
                    suggestContainer.setLayoutParams(layoutParams);
                    applyTitleBackground(titleLayout, singleBackground);
                }
            });
            suggestAnim.setDuration(SUGGEST_MAX_DURATION);
            closeAnimatorSet.playTogether(suggestAnim);
        }
        return closeAnimatorSet;
    }

    /**
     * Animates the container height to fit suggestItemListSize rows of 64dp plus 4dp of padding,
     * growing or shrinking as needed. The container must be non-null and must carry
     * MarginLayoutParams, or the cast throws. titleLayout must also be non-null, because
     * onAnimationStart sets its background without a check.
     */
    public static AnimatorSet getOpenUpSuggestListAnimator(ViewGroup suggestContainer,
            Context context, int suggestItemListSize, View titleLayout) {

        int suggestItemHeight =
                (int) context.getResources().getDimension(R.dimen.dimen_64dp);
        int suggestTopBottomPadding =
                suggestItemListSize > 0
                        ? context.getResources().getDimensionPixelSize(R.dimen.dimen_4dp)
                        : 0;

        final ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) suggestContainer.getLayoutParams();
        // Negative special heights such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) are clamped to 0
        // so the animation starts from a real pixel height.
        int startAnimValue = Math.max(layoutParams.height, 0);
        // Example: 3 items of 192 px with 12 px padding give 3 * 192 + 12 = 588. With 0 items the
        // padding is also 0, so the target is 0.
        int endAnimValue = (suggestItemListSize * suggestItemHeight) + suggestTopBottomPadding;
        // The container is already at the target, so an empty set is returned and none of the
        // listeners below ever run.
        if (startAnimValue == endAnimValue) {
            return new AnimatorSet();
        }
        final ViewGroup containerInf = (ViewGroup) suggestContainer.getChildAt(0);
        if (containerInf == null) {
            CalendarLog.logErrorDetail(TAG, "given view is null.");
            return new AnimatorSet();
        }

        // Gives the first child full width and a content-sized height before the container height
        // starts changing on each frame.
        containerInf.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // interpolator resource id from the system framework
        Interpolator suggestInterpolator =
                AnimationUtils.loadInterpolator(context, 34078893);
        ValueAnimator suggestAnim =
                ValueAnimator.ofInt(startAnimValue, endAnimValue);
        suggestAnim.setInterpolator(suggestInterpolator);
        // Counts how many whole rows the height changes by, with a minimum of 1. Going from 0 to
        // 588 with 192 px rows gives 3, so 300 ms; 588 to 396 gives 1, so 200 ms; a change smaller
        // than one row also gives 1.
        int suggestItemShowCount =
                Math.max(Math.abs(startAnimValue - endAnimValue) / suggestItemHeight, 1);
        Drawable topBackground = context.getDrawable(
                R.drawable.calendar_card_layout_top_background);
        Drawable singleBackground = context.getDrawable(
                R.drawable.calendar_card_layout_single_background);
        suggestAnim.addUpdateListener(animation -> {
            if (suggestContainer != null) {
                layoutParams.height = (Integer) animation.getAnimatedValue();
                suggestContainer.setLayoutParams(layoutParams);
            }
        });
        suggestAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                suggestContainer.setVisibility(View.VISIBLE);
                titleLayout.setBackground(topBackground);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // An empty list leaves nothing below the title, so the title goes back to the
                // single-card background.
                if (suggestItemListSize > 0) {
                    applyTitleBackground(titleLayout, topBackground);
                } else {
                    applyTitleBackground(titleLayout, singleBackground);
                }
                // Reasserts the exact target height after the last frame.
                layoutParams.height = endAnimValue;
                suggestContainer.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                layoutParams.height = endAnimValue;
                suggestContainer.setLayoutParams(layoutParams);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // The duration is set on the set, which passes it to the child animator when the set
        // starts and overrides the child's own duration.
        animatorSet.setDuration(suggestItemShowCount > 1
                ? SUGGEST_MAX_DURATION
                : SUGGEST_MIN_DURATION);
        animatorSet.playTogether(suggestAnim);
        return animatorSet;
    }

    /**
     * Loads the curve resource on the first call and caches it. If the resource is missing, it
     * logs and falls back to a PathInterpolator with control points (0.3, 0.15) and (0.1, 0.85).
     * Later calls ignore context and return the cached instance.
     */
    public static Interpolator getInterpolator_20_90(final Context context) {
        if (sInterpolator_20_90 == null) {
            try {
                sInterpolator_20_90 = AnimationUtils.
                    loadInterpolator(context,R.interpolator.cubic_bezier_interpolator_type_20_90);
            } catch (Resources.NotFoundException e) {
                CalendarLog.logErrorDetail(TAG, " getInterpolator_20_90() NotFoundException!");
                sInterpolator_20_90 =
                    new PathInterpolator(FRICTION_CURVE_X_FIRST, FRICTION_CURVE_Y_FIRST,
                        FRICTION_CURVE_X_SECOND, FRICTION_CURVE_Y_SECOND);
            }
        }
        return sInterpolator_20_90;
    }

    /**
     * Uses the same caching as getInterpolator_20_90. The fallback PathInterpolator receives 0.2,
     * 0.5, 0.8, 0.5, which gives control points (0.2, 0.5) and (0.8, 0.5).
     */
    public static Interpolator getInterpolator_33_33(final Context context) {
        if (sInterpolator_33_33 == null) {
            try {
                sInterpolator_33_33 = AnimationUtils.
                    loadInterpolator(context, R.interpolator.cubic_bezier_interpolator_type_33_33);
            } catch (Resources.NotFoundException e) {
                CalendarLog.logErrorDetail(TAG, " getInterpolator_33_33() NotFoundException!");
                sInterpolator_33_33 =
                    new PathInterpolator(SHARP_CURVE_X_FIRST, SHARP_CURVE_X_SECOND,
                        SHARP_CURVE_Y_FIRST, SHARP_CURVE_X_SECOND);
            }
        }
        return sInterpolator_33_33;
    }

}
