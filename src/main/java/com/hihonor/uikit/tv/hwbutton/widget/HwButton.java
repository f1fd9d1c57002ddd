/*
 * Adds TV focus behaviour to the base button. View focus and window focus are cached together, and
 * each change in their combined state starts or stops a drawn focus outline, optionally plays the
 * enter or exit animator, and schedules elevation. When the gradient attribute is on, a tinted
 * background is wrapped so its state changes feed a gradient manager, whose listener also animates
 * text colors through the callback. Elevation passed to setElevation is stored, and with focused
 * elevation enabled it is applied only while focused. The waiting state scales background alpha by
 * a resource factor and later restores it.
 */
package com.hihonor.uikit.tv.hwbutton.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;

import com.hihonor.uikit.hwbutton.R;
import com.hihonor.uikit.hwcommon.anim.HwFocusAnimatorUtil;
import com.hihonor.uikit.hwcommon.anim.HwFocusClickAnimatorUtil;
import com.hihonor.uikit.hwcommon.anim.HwFocusColorGradientAnimListener;
import com.hihonor.uikit.hwcommon.anim.HwGradientAnimatorMgr;
import com.hihonor.uikit.hwcommon.drawable.HwDrawableWrapper;
import com.hihonor.uikit.tv.effect.FocusAnimation;

/**
 * TV variant of the button widget, adding focus animations, focus color gradients
 * and focus-dependent elevation.
 */
public class HwButton extends com.hihonor.uikit.hwbutton.widget.HwButton {
    private static final int STATE_TYPE = 2;

    private ValueAnimator enterFocusAnimator;

    private ValueAnimator exitFocusAnimator;

    private AnimatorSet clickAnimatorSet;

    private HwGradientAnimatorMgr gradientAnimatorMgr = new HwGradientAnimatorMgr();

    private Path focusPath = new Path();

    private Rect focusRect = new Rect();

    /**
     * Last view focus seen by onAttachedToWindow or onFocusChanged; it is combined with
     * windowFocused to detect transitions.
     */
    private boolean focused;

    private boolean windowFocused;

    /**
     * Value from setElevation: applied at once when focused elevation is disabled, otherwise only
     * while focused.
     */
    private float focusedElevation;

    private boolean elevationEnabled = true;

    /**
     * Background alpha saved on entering the waiting state and restored on leaving it.
     */
    private int backgroundAlpha;

    private FocusAnimation focusAnimation;

    private TextColorCallback textColorCallback = new TextColorCallback();

    /**
     * Pending delayed elevation task; it is removed before a new one is posted and on detach, so
     * an outdated value is not applied later.
     */
    private Runnable elevationRunnable;

    private boolean gradientAnimEnabled;

    private boolean scaleAnimEnabled;

    /**
     * Factor read from a dimen resource, multiplied into backgroundAlpha while waiting.
     */
    private float waitingAlpha;

    /**
     * Last state applied by onSetWaitingEnablePost; setWaitingEnable uses it to ignore repeated
     * calls.
     */
    private boolean waitingEnabled = false;

    /**
     * Created only when a tinted background is wrapped; while it is non-null, setElevationDelayed
     * switches to delayed elevation.
     */
    private HwFocusColorGradientAnimListener colorGradientListener;

    /**
     * Applies the text colors produced by the focus color gradient animation.
     */
    private class TextColorCallback implements HwFocusColorGradientAnimListener.UpdateColorCallback {
        @Override
        public void onEnd(ColorStateList colors) {
            setTextColor(colors);
        }

        @Override
        public void onUpdate(int color) {
            setTextColor(color);
        }

        @Override
        public void onStart() {
        }
    }

    /**
     * Creates an instance of <code>HwButton</code>.
     *
     * @param context context
     */
    public HwButton(Context context) {
        super(context);
        init(super.getContext(), null, R.attr.hwButtonStyle);
    }

    /**
     * Creates an instance of <code>HwButton</code>.
     *
     * @param context context
     * @param attrs attrs
     */
    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(super.getContext(), attrs, R.attr.hwButtonStyle);
    }

    /**
     * Creates an instance of <code>HwButton</code>.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(super.getContext(), attrs, defStyleAttr);
    }

    /**
     * Attributes are loaded first because applyBackgroundTint and the elevation line below read
     * the flags. The elevationEnabled initializer of true is overwritten here by the attribute,
     * which defaults to false.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        loadAttributes(context, attrs, defStyleAttr);
        focusAnimation = new FocusAnimation(getContext(), this);
        clickAnimatorSet = HwFocusClickAnimatorUtil.getClickAnimatorSet(this);
        enterFocusAnimator = HwFocusClickAnimatorUtil.getEnterFocusedAnimator(this);
        exitFocusAnimator = HwFocusClickAnimatorUtil.getExitFocusedAnimator(this);
        // Applies the tint that came from XML so it is wrapped too; this does nothing unless the
        // gradient attribute is set.
        applyBackgroundTint(getBackgroundTintList());

        // With focused elevation enabled, the saved elevation is only applied while focused.
        super.setElevation(elevationEnabled && !isFocused() ? 0F : focusedElevation);
        waitingAlpha = getWaitingStateAlpha();
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply view alpha directly, without an offscreen
        // layer.
        return false;
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Each flag defaults to false when the style does not set it; the elevation flag's index
        // comes from the TV resource class.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwButton,
                defStyleAttr, 0);
        gradientAnimEnabled = typedArray.getBoolean(R.styleable.HwButton_hwFocusedGradientAnimEnabled,
                false);
        scaleAnimEnabled = typedArray.getBoolean(R.styleable.HwButton_hwFocusedScaleAnimEnabled, false);
        elevationEnabled = typedArray.getBoolean(
                com.hihonor.uikit.tv.hwbutton.R.styleable.HwButton_hwFocusedElevationEnabled, false);
        typedArray.recycle();
    }

    /**
     * The listener is created once and reused across tint changes; the text color registration is
     * refreshed on every call.
     */
    private void setupGradientListener() {
        if (colorGradientListener == null) {
            colorGradientListener = new HwFocusColorGradientAnimListener(this, null);
            gradientAnimatorMgr.setOnAnimatorListener(colorGradientListener);
        }
        updateTextColor();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // disable the effect of clip children
        HwFocusAnimatorUtil.disableViewClipChildren(getParent());

        // Refreshes both cached states on attach, since focus may have changed while detached. An
        // unfocused result also stops the outline and drops elevation to 0.
        focused = hasFocus();
        windowFocused = hasWindowFocus();
        updateFocusAnimation(focused && windowFocused);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(elevationRunnable);
        if (focusAnimation != null) {
            focusAnimation.stopAnimation();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The check compares against the cached fields, so this.focused must be updated only after
        // it.
        if (hasFocusStateChanged(focused, windowFocused)) {
            updateFocusAnimation(focused);
        }
        this.focused = focused;
    }

    private boolean hasFocusStateChanged(boolean focused, boolean windowFocused) {
        // Acts as an XOR of the combined states: for example, view focused with window unfocused
        // is old false; window regaining focus is new true, so it reports a change.
        boolean oldFocus = this.focused && this.windowFocused;
        boolean newFocus = focused && windowFocused;
        return (oldFocus && !newFocus) || (!oldFocus && newFocus);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int focusPathColor = getFocusPathColor();
        // The outline is drawn only with view focus, window focus and a non-zero color; the path
        // is rebuilt on each draw to follow the current outline.
        if (hasFocus() && focusPathColor != 0 && hasWindowFocus()) {
            HwFocusAnimatorUtil.resetOutlinePath(getContext(), getOutlineProvider(), this,
                    focusRect, focusPath);
            focusAnimation.drawFocusAnimation(canvas, focusPath, focusRect, focusPathColor);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // A change can only happen while this.focused is true, so hasWindowFocus equals the new
        // combined state.
        if (hasFocusStateChanged(this.focused, hasWindowFocus)) {
            updateFocusAnimation(hasWindowFocus);
        }
        this.windowFocused = hasWindowFocus;
    }

    private void updateFocusAnimation(boolean focused) {
        if (focused) {
            // A zero focus path color means no outline is animated, but stopping always runs.
            if (getFocusPathColor() != 0) {
                focusAnimation.startAnimation();
            }
        } else {
            focusAnimation.stopAnimation();
        }

        // Pick the enter or exit focus animator
        ValueAnimator animator;
        if (focused) {
            animator = enterFocusAnimator;
        } else {
            animator = exitFocusAnimator;
        }

        // Elevation is timed by the chosen animator's duration, so it lands after the enter or
        // exit animation.
        setElevationDelayed(focused, animator.getDuration());

        // Any running enter, exit or click animator is cancelled first so that two animators never
        // drive the view at once.
        if (scaleAnimEnabled) {
            cancelAnimators();
            animator.start();
        }
    }

    private void cancelAnimators() {
        if (enterFocusAnimator != null && enterFocusAnimator.isRunning()) {
            enterFocusAnimator.cancel();
        }
        if (exitFocusAnimator != null && exitFocusAnimator.isRunning()) {
            exitFocusAnimator.cancel();
        }
        if (clickAnimatorSet != null && clickAnimatorSet.isRunning()) {
            clickAnimatorSet.cancel();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Without the scale attribute, key handling is passed straight to the base class.
        if (!scaleAnimEnabled) {
            return super.onKeyUp(keyCode, event);
        }

        // Only center and Enter play the click animation; super is still called afterwards so the
        // normal click handling still happens.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
            // Stop running animations before playing the click animation
            cancelAnimators();
            clickAnimatorSet.start();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setElevation(float elevation) {
        // With focused elevation enabled, the stored value takes effect only at the next focus
        // transition.
        this.focusedElevation = elevation;
        if (!elevationEnabled) {
            super.setElevation(elevation);
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        // Re-registers the new colors with the gradient listener so later gradients animate toward
        // them.
        updateTextColor();
    }

    @Override
    public void setBackgroundTintList(ColorStateList tint) {
        super.setBackgroundTintList(tint);
        applyBackgroundTint(tint);
    }

    /**
     * Wrapping needs both a background and a tint; the wrapper reports drawable state changes to
     * gradientAnimatorMgr, which drives the color gradient.
     */
    private void applyBackgroundTint(ColorStateList tint) {
        if (!gradientAnimEnabled) {
            return;
        }

        Drawable background = getBackground();
        if (background != null && tint != null) {
            HwDrawableWrapper wrapper = new HwDrawableWrapper(background, tint);
            wrapper.setOnStateChangedListener(gradientAnimatorMgr);
            setBackground(wrapper);
            setupGradientListener();
        }
    }

    private void updateTextColor() {
        if (colorGradientListener != null) {
            colorGradientListener.setExtraColorStateList("text_color",
                    getTextColors(), textColorCallback);
        }
    }

    private void setElevationDelayed(boolean focused, long delay) {
        if (!elevationEnabled) {
            return;
        }
        removeCallbacks(elevationRunnable);

        // Unfocused always means 0, not the previous elevation.
        final float elevation = focused ? focusedElevation : 0F;

        //If the color gradient animation is not enabled directly, you do not need to delay the view.
        if (colorGradientListener == null) {
            super.setElevation(elevation);
        } else {

            // Animate before setting the elevation.
            super.setElevation(0F);

            // The runnable is kept so it can be removed later. It calls HwButton.super directly,
            // because the override would only store the value. For example, with a 200 ms
            // animator, elevation is 0 at once and focusedElevation after 200 ms.
            postDelayed(elevationRunnable = new Runnable() {
                @Override
                public void run() {
                    HwButton.super.setElevation(elevation);
                }
            }, delay);
        }
    }

    @Override
    public void setWaitingEnable(boolean enable, String color) {
        // Repeated calls with the same state return early; the color argument is not passed on,
        // and null is sent instead.
        if (enable == waitingEnabled) {
            return;
        }
        super.setWaitingEnable(enable, null);
    }

    @Override
    protected void onSetWaitingEnablePost(boolean enable, int themeColor, int stateType) {
        waitingEnabled = enable;
        if (enable) {
            // The current alpha is saved and then scaled: alpha 255 with a factor of 0.5 gives
            // round(127.5) = 128. Disabling restores the saved 255.
            backgroundAlpha = getBackground().getAlpha();
            getBackground().setAlpha(Math.round(backgroundAlpha * waitingAlpha));
        } else {
            getBackground().setAlpha(backgroundAlpha);
        }
        // Refreshes the outline after the background alpha change.
        invalidateOutline();
    }

    @Override
    protected int getIconStartLoc(int iconSpace, int iconTextSpace) {
        // Places the icon from the hit rect width. In LTR with width 200 and iconTextSpace 80, the
        // result is 100 - 40 = 60. In RTL the same offset is negated and the icon size subtracted,
        // giving -60 - iconSize.
        int iconLoc = 0;
        Rect rect = new Rect();
        getHitRect(rect);
        int layoutWidth = rect.width();
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            iconLoc = 0 - (layoutWidth / 2 - iconTextSpace / 2) - getIconSize();
        } else {
            iconLoc = layoutWidth / 2 - iconTextSpace / 2;
        }
        return iconLoc;
    }

    /*
     * Get the alpha factor used in the waiting state.
     *
     * @return Alpha factor during waiting state.
     */
    private float getWaitingStateAlpha() {
        // Reads the dimen as a raw float with references resolved, rather than as a scaled
        // dimension.
        TypedValue typedValue = new TypedValue();
        getResources().getValue(com.hihonor.uikit.tv.hwbutton.R.dimen.hwbutton_waiting_alpha, typedValue, true);
        return typedValue.getFloat();
    }
}
