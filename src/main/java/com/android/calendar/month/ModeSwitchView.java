/*
 * Draws the month sheet's mode indicator and animates it on touch and on mode changes. A
 * ViewModeProvider bound through bindMonthAllView supplies the current view mode, which picks one
 * of three static indicator shapes (down, middle, up) in a normal or big size. A finger press
 * swaps in the big shape and sets the touch flag. While that flag is set, moveTouchTranslation
 * nudges a clamped drawing offset that draw applies to the canvas. A release or cancel swaps back
 * the normal shape and eases the offset to zero over 250 ms. playModeAnimation and
 * setFirstInSwitchView set the image and accessibility text for mode transitions and for the first
 * display.
 */
package com.android.calendar.month;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

public class ModeSwitchView extends HwImageView {

    private static final String TAG = "ModeSwitchView";

    /**
     * Static indicator shapes, three per size: getDrawableForMode picks among them by view mode,
     * and by whether a touch is starting (big) or ending (normal).
     */
    private Drawable middleScaleNormalDrawable; // Middle drawable

    private Drawable upScaleNormalDrawable; // up drawable

    private Drawable downScaleNormalDrawable; // down drawable

    private Drawable middleScaleBigDrawable;

    private Drawable upScaleBigDrawable;

    private Drawable downScaleBigDrawable;

    /**
     * Transition animations, one per ordered pair of the three shapes; playModeAnimation selects
     * one by animation type.
     */
    private Drawable middleToUpAnim;

    private Drawable middleToDownAnim;

    private Drawable upToMiddleAnim;

    private Drawable upToDownAnim;

    private Drawable downToMiddleAnim;

    private Drawable downToUpAnim;

    private ViewModeProvider viewModeProvider;

    private Interpolator interpolator;

    /**
     * Resource ids rather than loaded drawables, because setFirstInSwitchView applies them through
     * setImageResource.
     */
    private int downAnimRes;

    private int upAnimRes;

    private int middleAnimRes;

    /**
     * Current drawing offset in pixels, applied by draw as a canvas translation.
     * moveTouchTranslation grows it within the max bounds, the release animation shrinks it back
     * to zero, and the static reset helpers set one axis to 0 directly.
     */
    private float translationY;

    private float translationX;

    /**
     * Offset limits in pixels, from 12 dp and 5 dp in init: on a density of 3 they are 36 and 15.
     */
    private float maxTranslationX;

    private float maxTranslationY;

    // 鼠标触摸动画是否在播放
    private boolean touchAnimationRunning = false;

    // 内折大模式用
    private boolean inwardFoldMainMode = false;

    /**
     * 默认构造函数
     */
    public ModeSwitchView(Context context) {
        super(context, null);
        // Every constructor ends in init, so the drawables, the interpolator and the offset limits
        // are ready before the view is first drawn.
        init(context);
    }

    /**
     * 三参数构造函数
     */
    public ModeSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 双参数构造函数
     */
    public ModeSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    /**
     * Zeroes one axis of the drawing offset without invalidating, so the change shows on the next
     * draw.
     */
    static void resetTranslationX(ModeSwitchView view) {
        view.translationX = 0.0F;
    }

    static void resetTranslationY(ModeSwitchView view) {
        view.translationY = 0.0F;
    }

    /**
     * Maps the provider's view mode to a static shape: 3 gives down, 6 gives up, and 1 gives
     * middle, or up when inwardFoldMainMode is set. Any other mode, or no bound provider, gives
     * null, which startTouchAnimation logs and ignores. Example: mode 1 with the fold flag off and
     * bigSize true returns middleScaleBigDrawable.
     */
    private Drawable getDrawableForMode(boolean bigSize) {

        if (viewModeProvider == null) {
            return null;
        }

        switch (viewModeProvider.getCurrentViewMode()) {
            case 3:
                return bigSize ? downScaleBigDrawable : downScaleNormalDrawable;
            case 1:
                if (inwardFoldMainMode) { // 内折大展开
                    return bigSize ? upScaleBigDrawable : upScaleNormalDrawable;
                } else { // 非内折
                    return bigSize ? middleScaleBigDrawable : middleScaleNormalDrawable;
                }
            case 6:
                return bigSize ? upScaleBigDrawable : upScaleNormalDrawable;
            default:
                return null;
        }
    }

    private void init(Context context) {
        initAnimationDrawable(context);
        // 12 dp horizontally and 5 dp vertically converted to pixels; with density 2.75 the X
        // limit is 33 px.
        maxTranslationX = 12 * context.getResources().getDisplayMetrics().density;
        maxTranslationY = 5 * context.getResources().getDisplayMetrics().density;
    }

    private void initAnimationDrawable(Context context) {
        middleScaleBigDrawable = context.getDrawable(
                R.drawable.hnbottomsheet_indicate_middle_scale_big);
        middleScaleNormalDrawable = context.getDrawable(
                R.drawable.hnbottomsheet_indicate_middle_scale_normal);
        downScaleBigDrawable = context.getDrawable(
                R.drawable.hnbottomsheet_indicate_down_scale_big);
        downScaleNormalDrawable = context.getDrawable(
                R.drawable.hnbottomsheet_indicate_down_scale_normal);
        upScaleBigDrawable = context.getDrawable(R.drawable.hnbottomsheet_indicate_up_scale_big);
        upScaleNormalDrawable = context.getDrawable(
                R.drawable.hnbottomsheet_indicate_up_scale_normal);

        // Ids of the static indicator resources that setFirstInSwitchView shows on first display,
        // where no transition should play.
        downAnimRes = R.drawable.hnbottomsheet_indicate_down_with_anim;
        upAnimRes = R.drawable.hnbottomsheet_indicate_up_with_anim;
        middleAnimRes = R.drawable.hnbottomsheet_indicate_middle_with_anim;

        // middle 到down 动画
        middleToDownAnim = context.getDrawable(R.drawable.hnbottomsheet_middle_down_anim);

        // up模式到 middle模式动画
        upToMiddleAnim = context.getDrawable(R.drawable.hnbottomsheet_up_middle_anim);

        // down模式到 middle模式动画
        downToMiddleAnim = context.getDrawable(R.drawable.hnbottomsheet_dowm_middle_anim);

        // middle到up 动画
        middleToUpAnim = context.getDrawable(R.drawable.hnbottomsheet_middle_up_anim);
        upToDownAnim = context.getDrawable(R.drawable.hnbottomsheet_up_down_anim);
        downToUpAnim = context.getDrawable(R.drawable.hnbottomsheet_down_up_anim);

        // 使用三次贝塞尔插值曲线
        interpolator = AnimationUtils.loadInterpolator(context,
                com.hihonor.calendar.R.anim.hnanimation_cubic_bezier_interpolator_type_33_33);
    }

    /**
     * Shows the drawable, and only if it is an AnimatedVectorDrawable starts it and records
     * touchAnimation in the running flag. A plain drawable is shown but leaves the flag as it was.
     * With no provider or a null drawable nothing changes.
     */
    private void startTouchAnimation(Drawable drawable, boolean touchAnimation) {

        if (viewModeProvider == null) {
            CalendarLog.logErrorDetail(TAG, "startTouchAnimation get null startTouchAnimation");
            return;
        }
        if (drawable == null) {
            CalendarLog.logErrorDetail(TAG, "startTouchAnimation get null drawable");
            return;
        }

        setImageDrawable(drawable);
        if (!(drawable instanceof AnimatedVectorDrawable)) {
            return;
        }

        AnimatedVectorDrawable targetAnimateDrawable = (AnimatedVectorDrawable) drawable;
        targetAnimateDrawable.start();
        touchAnimationRunning = touchAnimation;
    }

    /**
     * Until a provider is bound, draw skips the offset, onTouchEvent defers to the superclass and
     * every touch animation is skipped.
     */
    public void bindMonthAllView(ViewModeProvider viewModeProvider) {
        this.viewModeProvider = viewModeProvider;
    }

    /**
     * draw in canvas
     *
     * @param canvas in
     */
    @Override
    public final void draw(Canvas canvas) {
        if (canvas == null) {
            CalendarLog.logErrorDetail(TAG, "draw get null canvas");
            return;
        }
        if (viewModeProvider == null) {
            super.draw(canvas);
            CalendarLog.logErrorDetail(TAG, "draw get null mMonthContent");
            return;
        }

        // The offset shifts only what is drawn, not the view's bounds, so the touch area stays
        // where it is.
        canvas.translate(translationX, translationY);
        super.draw(canvas);
    }

    /**
     * Read by the parent view to decide whether a release or cancel it sees should start the
     * revert.
     */
    public final boolean isTouchAnimating() {
        return touchAnimationRunning;
    }

    /**
     * 进入鼠标还原动画
     */
    public final void startTouchUpTranslateAnimation() {

        // Only a touch that started the big-shape animation is reverted.
        if (!touchAnimationRunning) {
            return;
        }

        // The normal shape for the current mode replaces the big one. Passing false clears the
        // running flag when that shape is animated, so later moves are ignored.
        Drawable drawable = getDrawableForMode(false);
        startTouchAnimation(drawable, false);

        if (viewModeProvider == null) {
            CalendarLog.logErrorDetail(TAG, "startTouchUpTranslateAnimation get null mMonthContent"
            );
            return;
        }

        // 如果没有平移，不需要还原动画
        if (Float.compare(translationX, 0) == 0 && Float.compare(translationY, 0) == 0) {
            return;
        }

        // A factor running from 1 to 0 over 250 ms on the interpolator loaded in init.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(250);
        animator.setInterpolator(interpolator);
        animator.addListener(new ModeSwitchAnimatorListener(this));
        animator.addUpdateListener(valueAnimator ->
        {
            if (valueAnimator == null) {
                return;
            }
            if (!(valueAnimator.getAnimatedValue() instanceof Float)) {
                return;
            }
            float value = (float) valueAnimator.getAnimatedValue();
            // 从1渐变到0，逐步缩小平移量
            translationX = translationX * value;
            translationY = translationY * value;
            // 加入自定义动画 invalidate
            invalidate();
        });
        animator.start();
    }

    /**
     * 鼠标拖动中，实现Y轴和X轴的平移
     *
     * @param moveX in
     * @param moveY in
     */
    public final void moveTouchTranslation(float moveX, float moveY) {
        if (!touchAnimationRunning) {
            return;
        }
        // Each call adds a tenth of the X move and 4% of the Y move, so the indicator trails the
        // finger by a small amount. Example: from 0, moveX 50 and moveY 100 give 5 px and 4 px.
        translationX = translationX + moveX * 0.1F;
        translationY = translationY + moveY * 0.04F;
        // Clamps each axis to its limit and keeps the sign: with a 36 px limit, an X offset of -40
        // becomes -36, and 20 stays 20.
        translationX = Math.abs(translationX) > maxTranslationX ? Float.compare(translationX, 0) >= 0
                ? maxTranslationX : -maxTranslationX : translationX;
        translationY = Math.abs(translationY) > maxTranslationY ? Float.compare(translationY, 0) >= 0
                ? maxTranslationY : -maxTranslationY : translationY;
        // 加入自定义动画 invalidate
        invalidate();
    }

    /**
     * Modeswitch动画
     *
     * @param currentMode 动画类型
     */
    public final void playModeAnimation(int currentMode) {
        // Animation types here differ from view modes: 1 is middle to down, 2 middle to up, 3 up
        // to middle, 4 down to middle, 5 down to up, 6 up to down. Types 3 and 4 mark the view not
        // important for accessibility. Types 5 and 6 set the content description of their end mode. Any
        // other type changes nothing.
        Drawable drawable = null;
        switch (currentMode) {
            case 1:
                setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                drawable = middleToDownAnim;
                setContentDescription(getResources().getString(R.string.calendar_collapse_more));
                break;
            case 2:
                drawable = middleToUpAnim;
                setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                setContentDescription(getResources().getString(R.string.calendar_collapse_less));
                break;
            case 3:
                drawable = upToMiddleAnim;
                setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                setContentDescription(
                        getResources().getString(R.string.accessibility_month_view_switch_up_and_down));
                break;
            case 4:
                drawable = downToMiddleAnim;
                setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                setContentDescription(
                        getResources().getString(R.string.accessibility_month_view_switch_up_and_down));
                break;
            case 5:
                setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                drawable = downToUpAnim;
                setContentDescription(getResources().getString(R.string.calendar_collapse_less));
                break;
            case 6:
                setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                drawable = upToDownAnim;
                setContentDescription(getResources().getString(R.string.calendar_collapse_more));
                break;
            default:
                break;
        }
        // An unknown type, or a transition drawable that failed to load, leaves the image
        // unchanged.
        if (drawable == null) {
            return;
        }
        // A drawable that is not animated is shown as it is, with no transition.
        setImageDrawable(drawable);
        if (drawable instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) drawable;
            animatedVectorDrawable.start();
        }
    }

    /**
     * custom touch event
     *
     * @param event motionevent
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            CalendarLog.logErrorDetail(TAG, "onTouchEvent get null event");
            return false;
        }

        // Without a provider no indicator animation runs, but the superclass still handles the
        // event.
        if (viewModeProvider == null) {
            CalendarLog.logErrorDetail(TAG, "onTouchEvent get null mMonthContent");
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        switch (action) {
            // A press shows the big shape for the mode and marks the touch animation as running; a
            // release or cancel starts the revert.
            case MotionEvent.ACTION_DOWN:
                Drawable drawable = getDrawableForMode(true);
                startTouchAnimation(drawable, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startTouchUpTranslateAnimation();
                break;
            default:
                break;
        }
        // The event is always passed on, so the superclass can still deliver clicks to the
        // listener set on this view.
        return super.onTouchEvent(event);
    }

    /**
     * Sets the static shape and accessibility for a mode on first display, with the same mapping
     * as getDrawableForMode: 1 is middle (or up under inward fold), 3 is down and 6 is up. The
     * middle shape is marked not important for accessibility, and the others get a collapse
     * description. Any other mode leaves the view unchanged.
     */
    public void setFirstInSwitchView(int mCurrentViewMode) {
        switch (mCurrentViewMode) {
            case 1:
                if (inwardFoldMainMode) {
                    setImageResource(upAnimRes);
                    setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                    setContentDescription(getResources().getString(R.string.calendar_collapse_less));
                } else {
                    setImageResource(middleAnimRes);
                    setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                    setContentDescription(getResources()
                            .getString(R.string.accessibility_month_view_switch_up_and_down));
                }
                break;
            case 3:
                setImageResource(downAnimRes);
                setContentDescription(getResources().getString(R.string.calendar_collapse_more));
                setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                break;
            case 6:
                setImageResource(upAnimRes);
                setContentDescription(getResources().getString(R.string.calendar_collapse_less));
                setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                break;
            default:
                break;
        }
    }

    /**
     * 设置是否为内折大
     *
     * @param isInwardFoldMainMode in
     */
    public void setIsInwardFoldMainMode(boolean isInwardFoldMainMode) {
        // Changes which shape mode 1 maps to in getDrawableForMode and setFirstInSwitchView. It
        // does not redraw, so it takes effect at the next touch or the next setFirstInSwitchView
        // call.
        this.inwardFoldMainMode = isInwardFoldMainMode;
    }
}
