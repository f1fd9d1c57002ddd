/*
 * A TV-styled number picker built on the base advanced picker. It draws a rounded band behind the
 * middle row and changes the band and text colours based on whether the view and its window both
 * have focus. When a focused path colour is configured, it also runs a focus animation around the
 * band. The constructors read style attributes before resource defaults, because initDefaults uses
 * the colours, sizes and the 3D flag that readStyleAttributes sets. Two layouts exist: a 3D style,
 * which is on by default and builds on the base wheel setup, and a flat style with fixed resource
 * offsets.
 */
package com.hihonor.uikit.tv.hwadvancednumberpicker.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityManager;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwadvancednumberpicker.R;
import com.hihonor.uikit.hwcommon.anim.HwFocusAnimatorUtil;
import com.hihonor.uikit.tv.effect.FocusAnimation;

/**
 * 高级数字选择器，高级数字选择器提供了可以高级的样式选择数字的方法
 */
public class HwAdvancedNumberPicker extends com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker {
    /**
     * Divisor that halves the measured height to find the vertical centre of the view in the 3D
     * layout.
     */
    private static final float DEFAULT_SCALE = 2.0f;
    /**
     * Combined focus state last applied by updateFocusState; drawBackground also checks live
     * window focus before painting the focused band.
     */
    private boolean focusActive;
    private int focusedTextColor;
    private int unfocusedTextColor;
    private int secondaryTextColor;
    private int smallTextSize;
    private int focusedControlColor;
    private int unfocusedBackgroundColor;
    private int blackTextSize;
    private int initScrollOffset;
    private int selectorElementHeight;
    private int selectorTextGapHeight;
    private float backgroundHeight;
    private float backgroundRadius;
    private int focusedPathColor;
    private FocusAnimation focusAnimation;
    private static final String LOG_TAG = "HwAdvancedNumberPicker";
    /**
     * View focus and window focus are kept separately so that a change in one can be combined with
     * the stored value of the other.
     */
    private boolean viewFocused;
    private boolean windowFocused;
    private boolean use3DStyle;
    private Path clipPath;
    /**
     * Multipliers of adjustHeight used by adjustCoordinateY; OFFSET_THREE and OFFSET_FOUR also
     * serve as the selector indices 3 and 4.
     */
    private static final int OFFSET_TEN = 10;
    private static final int OFFSET_FOURTEEN = 14;
    private static final int OFFSET_ONE = 1;
    private static final int OFFSET_MINUS_FIFTEEN = -15;
    private static final int OFFSET_MINUS_TWELVE = -12;
    private static final int OFFSET_FOUR = 4;
    private static final int OFFSET_THREE = 3;
    private static final int POSITION_FIRST = 0;
    private static final int POSITION_SECOND = 1;
    private static final int POSITION_THIRD = 2;
    /**
     * Base unit in pixels for the per-row vertical shifts in adjustCoordinateY.
     */
    private int adjustHeight;
    /**
     * Cached outline for the focus animation, rebuilt only when the focus rectangle changes.
     */
    private Path focusedPath = new Path();
    private Rect lastFocusRect = new Rect();

    public HwAdvancedNumberPicker(Context context) {
        this(context, null);
    }

    public HwAdvancedNumberPicker(Context context, AttributeSet attrs) {
        // The default style attribute is passed to readStyleAttributes so both read the same theme
        // style; readStyleAttributes must run first because initDefaults reads the fields it
        // fills.
        super(context, attrs);
        readStyleAttributes(attrs, R.attr.hwAdvancedNumberPickerStyle);
        initDefaults();
    }

    public HwAdvancedNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleAttributes(attrs, defStyle);
        initDefaults();
    }

    /**
     * disable clipping of the parent's children so the focus path can be drawn outside this view
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        HwFocusAnimatorUtil.disableViewClipChildren(getParent());
        // Focus may have changed since construction, so the flags are refreshed here;
        // updateFocusState then starts or stops the animation created in initDefaults.
        viewFocused = hasFocus();
        windowFocused = hasWindowFocus();
        updateFocusState(viewFocused && windowFocused);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the focus animation once the view leaves the window.
        if (focusAnimation != null) {
            focusAnimation.stopAnimation();
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply view alpha directly rather than through an
        // offscreen layer.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // The background and focus path are drawn before clipping, so the path can extend past the
        // view bounds by the focus padding.
        drawBackground(canvas);
        canvas.save();
        // clipPath is reused across frames and reset each time to the current measured size, so
        // that only the base picker content is clipped to the view.
        clipPath.reset();
        clipPath.addRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void initializeSelectorWheel() {
        // In 3D mode the base computes the wheel, and the two divider lines are then centred on
        // the band; e.g. height 300 and band 80 give lines at 110 and 190.
        if (use3DStyle) {
            super.initializeSelectorWheel();
            mFirstLineY = (getMeasuredHeight() / DEFAULT_SCALE) - backgroundHeight / 2;
            mSecondLineY = mFirstLineY + backgroundHeight;
        } else {
            // The flat layout keeps the base indices but replaces the scroll offset, element
            // height and text gap with fixed resource values.
            initializeSelectorWheelIndices();
            mCurrentScrollOffset = mInitialScrollOffset = initScrollOffset;
            mSelectorElementHeight = selectorElementHeight;
            mSelectorTextGapHeight = selectorTextGapHeight;
        }
    }

    @Override
    protected float adjustCoordinateY(int selectorIndex, float currentY, boolean isHorizontalMode) {
        // Each row index 0 to 4 gets a fixed multiple of adjustHeight (-12, -15, 1, 14, 10) added
        // to currentY; e.g. adjustHeight 2, index 1, currentY 100 gives 70. Indices outside 0 to 4
        // return 0.
        int offset = 0;
        switch (selectorIndex) {
            case POSITION_FIRST:
                offset = adjustHeight * OFFSET_MINUS_TWELVE;
                break;
            case POSITION_SECOND:
                offset = adjustHeight * OFFSET_MINUS_FIFTEEN;
                break;
            case POSITION_THIRD:
                offset = adjustHeight * OFFSET_ONE;
                break;
            case OFFSET_THREE:
                offset = adjustHeight * OFFSET_FOURTEEN;
                break;
            case OFFSET_FOUR:
                offset = adjustHeight * OFFSET_TEN;
                break;
            default:
                return 0;
        }
        return currentY + offset;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The new view focus is compared with the stored window focus. When that combined state
        // changes, window focus must be true, so gainFocus equals the new combined state.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (isFocusStateChanged(gainFocus, windowFocused)) {
            updateFocusState(gainFocus);
        }
        // Stored after the comparison, because isFocusStateChanged reads the old value.
        viewFocused = gainFocus;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Mirrors onFocusChanged: a combined change implies view focus is true, so hasWindowFocus
        // alone gives the new combined state.
        super.onWindowFocusChanged(hasWindowFocus);
        if (isFocusStateChanged(viewFocused, hasWindowFocus)) {
            updateFocusState(hasWindowFocus);
        }
        windowFocused = hasWindowFocus;
    }

    @Override
    protected void initAcceFocusable(final AccessibilityManager localAccessibilityManager) {
        // do nothing for accessibility
    }

    @Override
    protected void initAcceItems() {
        // do nothing for accessibility
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up and down on the D-pad step the value and consume the event; all other keys return
        // false without reaching the base onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                stepUp();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                stepDown();
                return true;
            default:
                return false;
        }
    }

    // true when the combined view and window focus differs from the stored one
    private boolean isFocusStateChanged(boolean viewHasFocus, boolean windowHasFocus) {
        return (viewFocused && windowFocused) != (viewHasFocus && windowHasFocus);
    }

    private void updateFocusState(boolean focused) {
        // Text colour and alpha are set separately, so the alpha channel of the colour resource is
        // carried to the paint.
        focusActive = focused;
        if (focused) {
            setSelectorPaintColor(focusedTextColor);
            setSelectorPaintAlpha(Color.alpha(focusedTextColor));
            // A path colour of 0, which is the attribute default, means no focus outline, so the
            // animation is not started; on focus loss it is stopped regardless.
            if (focusedPathColor != 0) {
                focusAnimation.startAnimation();
            }
        } else {
            setSelectorPaintColor(unfocusedTextColor);
            setSelectorPaintAlpha(Color.alpha(unfocusedTextColor));
            focusAnimation.stopAnimation();
        }
        // Redraws so that drawBackground picks up the new band colour.
        invalidate();
    }

    private void initDefaults() {
        // Horizontal padding comes from resources, and vertical padding is forced to 0.
        int paddingHorizontal = (int) mContext.getResources().getDimension(com.hihonor.uikit.tv.hwadvancednumberpicker.R.dimen.hwadvancednumberpicker_padding_horizontal);
        setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        // At construction the text colour follows only the current view focus; window focus is
        // applied later on attach.
        if (isFocused()) {
            setSelectorPaintColor(focusedTextColor);
            setSelectorPaintAlpha(Color.alpha(focusedTextColor));
        } else {
            setSelectorPaintColor(unfocusedTextColor);
            setSelectorPaintAlpha(Color.alpha(unfocusedTextColor));
        }
        setSecondaryPaintColor(secondaryTextColor);
        setSecondaryPaintAlpha(Color.alpha(secondaryTextColor));
        // These assignments feed text size fields in the base picker; the 3D branch below
        // overrides the minimum sizes and the band height.
        mDatePickerTextSizeSmall = smallTextSize;
        mPickerSelectedTextMinSize = (int) mContext.getResources()
                .getDimension(com.hihonor.uikit.tv.hwadvancednumberpicker.R.dimen.hwadvancednumberpicker_selected_text_size_min);
        mTextSizeBlack = blackTextSize;
        mPickerUnSelectedTextMinSize = (int) mContext.getResources()
                .getDimension(com.hihonor.uikit.tv.hwadvancednumberpicker.R.dimen.hwadvancednumberpicker_unselected_text_size_min);
        backgroundHeight = mContext.getResources().getDimension(com.hihonor.uikit.tv.hwadvancednumberpicker.R.dimen.hwadvancednumberpicker_background_height);
        backgroundRadius = mContext.getResources().getDimension(com.hihonor.uikit.tv.hwadvancednumberpicker.R.dimen.hwadvancednumberpicker_background_radius);
        if (use3DStyle) {
            mTextSizeUnselectedMin = (int) mContext.getResources().getDimension(com.hihonor.uikit.tv.hwadvancednumberpicker.R.dimen.magic_text_size_subtitle3);
            mPickerSelectedTextMinSize = (int) mContext.getResources()
                    .getDimension(com.hihonor.uikit.tv.hwadvancednumberpicker.R.dimen.hwadvancednumberpicker_selected_auto_min_text_size);
            mPickerUnSelectedTextMinSize = (int) mContext.getResources()
                    .getDimension(com.hihonor.uikit.tv.hwadvancednumberpicker.R.dimen.hwadvancednumberpicker_unselected_auto_min_text_size);
            backgroundHeight = mContext.getResources()
                    .getDimension(com.hihonor.uikit.tv.hwadvancednumberpicker.R.dimen.hwadvancednumberpicker_middle_background_height);
        }
        initScrollOffset = (int) mContext.getResources()
                .getDimension(com.hihonor.uikit.tv.hwadvancednumberpicker.R.dimen.hwadvancednumberpicker_init_scroll_offset);
        selectorElementHeight = (int) mContext.getResources()
                .getDimension(com.hihonor.uikit.tv.hwadvancednumberpicker.R.dimen.hwadvancednumberpicker_selector_element_height);
        selectorTextGapHeight = (int) mContext.getResources()
                .getDimension(com.hihonor.uikit.tv.hwadvancednumberpicker.R.dimen.hwadvancednumberpicker_selector_text_gap_height);
        adjustHeight = (int) mContext.getResources().getDimension(com.hihonor.uikit.tv.hwadvancednumberpicker.R.dimen.hwadvancednumberpicker_adjust_height);
        // Must be created here, because updateFocusState calls the animation without a null check
        // and runs on attach.
        focusAnimation = new FocusAnimation(getContext(), this);
        clipPath = new Path();
        // Initial snapshot that isFocusStateChanged compares against until the first focus or
        // window callback.
        viewFocused = hasFocus();
        windowFocused = hasWindowFocus();
    }

    private void readStyleAttributes(AttributeSet attrs, int defStyle) {
        // A null attribute set is only logged; obtainStyledAttributes still resolves values from
        // defStyle and the defaults below.
        if (attrs == null) {
            HnLogger.warning(LOG_TAG, "attribute set is null");
        }
        // mContext is set here because initDefaults, which runs next, reads resources through it.
        mContext = super.getContext();
        TypedArray attributesArray = mContext.obtainStyledAttributes(attrs,
                com.hihonor.uikit.tv.hwadvancednumberpicker.R.styleable.HwAdvancedNumberPicker, defStyle, 0);
        try {
            focusedTextColor = attributesArray.getColor(
                    com.hihonor.uikit.tv.hwadvancednumberpicker.R.styleable.HwAdvancedNumberPicker_hwMasterTextColor,
                    mContext.getResources().getColor(com.hihonor.uikit.tv.hwadvancednumberpicker.R.color.magic_focused_color_1_dark));
            unfocusedTextColor = attributesArray.getColor(
                    com.hihonor.uikit.tv.hwadvancednumberpicker.R.styleable.HwAdvancedNumberPicker_hwUnfocusedMasterColor,
                    mContext.getResources().getColor(com.hihonor.uikit.tv.hwadvancednumberpicker.R.color.hwadvancednumberpicker_selected_unfocused_text_color_dark));
            secondaryTextColor = attributesArray.getColor(
                    com.hihonor.uikit.tv.hwadvancednumberpicker.R.styleable.HwAdvancedNumberPicker_hwSlaverTextColor,
                    mContext.getResources().getColor(com.hihonor.uikit.tv.hwadvancednumberpicker.R.color.hwadvancednumberpicker_unselected_text_color_dark));
            smallTextSize = (int) mContext.getResources().getDimension(com.hihonor.uikit.tv.hwadvancednumberpicker.R.dimen.magic_text_size_subtitle1);
            focusedControlColor = mContext.getResources().getColor(com.hihonor.uikit.tv.hwadvancednumberpicker.R.color.magic_control_focused_dark);
            // 0 is the default and turns off both the focus path and its animation.
            focusedPathColor = attributesArray.getColor(com.hihonor.uikit.tv.hwadvancednumberpicker.R.styleable.HwAdvancedNumberPicker_hwFocusedPathColor, 0);
            unfocusedBackgroundColor = mContext.getResources()
                    .getColor(com.hihonor.uikit.tv.hwadvancednumberpicker.R.color.hwadvancednumberpicker_selected_unfocused_background_color_dark);
            blackTextSize = (int) mContext.getResources().getDimension(com.hihonor.uikit.tv.hwadvancednumberpicker.R.dimen.magic_text_size_body2);
            // 3D style defaults to true and swaps in its own text sizes and control colours over
            // the dark defaults read above.
            use3DStyle = attributesArray.getBoolean(com.hihonor.uikit.tv.hwadvancednumberpicker.R.styleable.HwAdvancedNumberPicker_hw3DStyle, true);
            if (use3DStyle) {
                smallTextSize = (int) mContext.getResources().getDimension(com.hihonor.uikit.tv.hwadvancednumberpicker.R.dimen.magic_text_size_headline8);
                focusedControlColor = mContext.getResources().getColor(com.hihonor.uikit.tv.hwadvancednumberpicker.R.color.magic_control_focused);
                unfocusedBackgroundColor = mContext.getResources().getColor(com.hihonor.uikit.tv.hwadvancednumberpicker.R.color.magic_control_normal);
                blackTextSize = (int) mContext.getResources().getDimension(com.hihonor.uikit.tv.hwadvancednumberpicker.R.dimen.magic_text_size_subtitle1);
            }
        } catch (Resources.NotFoundException e) {
            HnLogger.error(LOG_TAG, "Resources not found");
        } finally {
            // Recycled in finally so the TypedArray is released even after a missing resource.
            attributesArray.recycle();
        }
    }

    private void drawBackground(Canvas canvas) {
        float width = (float) getMeasuredWidth();
        float height = (float) getMeasuredHeight();
        // The band spans the full width and is vertically centred; e.g. height 300 and band 80
        // give top 110 and bottom 190.
        float top = (height - backgroundHeight) / 2;
        float bottom = top + backgroundHeight;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Live window focus is checked as well as focusActive, so the band loses its focused look
        // at once when the window loses focus.
        if (focusActive && hasWindowFocus()) {
            paint.setColor(focusedControlColor);
            paint.setAlpha(Color.alpha(focusedControlColor));
            if (focusedPathColor != 0) {
                // The focus path is drawn before the band, so the band is painted over its inner
                // area.
                drawFocusPath(canvas, 0, width, top, bottom);
            }
        } else {
            paint.setColor(unfocusedBackgroundColor);
            paint.setAlpha(Color.alpha(unfocusedBackgroundColor));
        }
        // The float-coordinate drawRoundRect overload needs API 21; on older versions no band is
        // drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(0, top, width, bottom, backgroundRadius, backgroundRadius, paint);
        }
    }

    private void drawFocusPath(Canvas canvas, float left, float right, float top, float bottom) {
        // The rectangle grows by the focus padding on each side; e.g. padding 4 on band 0..200 by
        // 110..190 gives -4, 106, 204, 194.
        int adjustedFocusPadding = HwFocusAnimatorUtil.getFocusedPathPadding(getContext());
        Rect focusRect = new Rect((int) (left - adjustedFocusPadding), (int) top - adjustedFocusPadding,
                (int) right + adjustedFocusPadding, (int) bottom + adjustedFocusPadding);
        // Rect.equals compares coordinates, so the path is rebuilt only when the size or padding
        // changes.
        if (!focusRect.equals(lastFocusRect)) {
            focusedPath.reset();
            // The corner radius grows by the same padding, so the outline stays concentric with
            // the band corners.
            focusedPath.addRoundRect(focusRect.left, focusRect.top, focusRect.right, focusRect.bottom,
                    backgroundRadius + adjustedFocusPadding,
                    backgroundRadius + adjustedFocusPadding, Path.Direction.CW);
            lastFocusRect = focusRect;
        }
        // The animation draws every frame with the cached path, even when the path was not
        // rebuilt.
        focusAnimation.drawFocusAnimation(canvas, focusedPath, focusRect, focusedPathColor);
    }
}
