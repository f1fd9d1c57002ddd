package com.hihonor.calendar.widget.event;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * custom RelativeLayout, which support horizontal translate
 *
 */
public class TranslateRelativeLayout extends RelativeLayout {

    private int width;

    private float fractionX;

    public TranslateRelativeLayout(Context context) {
        super(context);
    }

    public TranslateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * getFractionX
     * @return fractionX float
     */
    public float getFractionX() {
        return fractionX;
    }

    /**
     * if width is changed, remember it for the translation
     * @param widthChange current view width
     * @param height current view height
     * @param oldWidth older width
     * @param oldHeight older height
     */
    @Override
    protected final void onSizeChanged(int widthChange, int height, int oldWidth, int oldHeight) {
        // This is the only source of width for setFractionX. Until the first size change it is 0,
        // so any fraction translates by 0.
        width = widthChange;
        super.onSizeChanged(widthChange, height, oldWidth, oldHeight);
    }

    /**
     * setFractionX
     * @param axisFraction float
     */
    public void setFractionX(float axisFraction) {
        this.fractionX = axisFraction;
        // Translation is the fraction times the width, e.g. width 400 and fraction -0.25 give
        // -100px.
        float translationX = width > 0 ? width * axisFraction : 0.0F;
        setTranslationX(translationX);
        // Exactly 1 or -1 makes the view fully transparent; any other number restores alpha 1. The
        // last branch is reached only for NaN.
        if (axisFraction == 1 || axisFraction == -1) {
            setAlpha(0);
        } else if (axisFraction < 1 || axisFraction > 1) {
            if (getAlpha() != 1) {
                setAlpha(1);
            }
        } else {
            CalendarLog.logInfo("TranslateRelativeLayout", "setFractionX is not in {-1~1}");
        }
    }
}
