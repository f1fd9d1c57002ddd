package com.hihonor.osoperationsdk.view.widget.icondrawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Shader;

/**
 * complexColor
 *
 */
public final class HnComplexColorCompat {
    private static final String TAG = "HnComplexColor";

    // Color state list
    private ColorStateList mColorStateList;
    // gradient shader
    private final Shader mShader;
    // Tracked for current Color
    private int mColor;

    /**
     * private constructor
     *
     * @param shader gradient color
     * @param csl color state list
     * @param color single color
     */
    private HnComplexColorCompat(Shader shader, ColorStateList csl, int color) {
        // The shader is final, and from passes null here, so colors made by from never report
        // isGradient.
        mShader = shader;
        mColorStateList = csl;
        mColor = color;
    }

    /**
     * from int color construct HnComplexColor
     *
     * @param color single color
     * @return HnComplexColor
     */
    static HnComplexColorCompat from(int color) {
        return new HnComplexColorCompat(null, null, color);
    }

    /**
     * will anything be drawn?
     *
     * @return true if gradient or non-transparent color
     */
    public boolean willDraw() {
        // A transparent single color counts as drawing nothing unless a shader is set.
        return isGradient() || mColor != Color.TRANSPARENT;
    }

    /**
     * return the single color value
     *
     * @return the single color value
     */
    public int getColor() {
        return mColor;
    }

    /**
     * set single color
     *
     * @param mColor color rgb
     */
    public void setColor(int mColor) {
        this.mColor = mColor;
    }

    /**
     * return gradient color
     *
     * @return gradient color shader
     */
    public Shader getShader() {
        return mShader;
    }

    /**
     * is gradient color ?
     *
     * @return is gradient color ?
     */
    public boolean isGradient() {
        return mShader != null;
    }

    /**
     * is state-based color
     *
     * @return is state-based color ?
     */
    public boolean isStateful() {
        // A shader takes precedence, so with one set a state change never alters mColor.
        return mShader == null && mColorStateList != null && mColorStateList.isStateful();
    }

    public void serColorStateList(ColorStateList csl) {
        this.mColorStateList = csl;
    }

    /**
     * update state-based color
     *
     * @param state state
     * @return is update state-based color?
     */
    public boolean onStateChanged(int[] state) {
        boolean stateChanged = false;
        if (isStateful()) {
            int newColor;
            // States that the list does not match fall back to its default color.
            newColor = mColorStateList.getColorForState(state, mColorStateList.getDefaultColor());
            // Reports true only when the resolved color differs from the current one.
            if (newColor != mColor) {
                mColor = newColor;
                stateChanged = true;
            }
        }
        return stateChanged;
    }
}
