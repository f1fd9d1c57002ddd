/*
 * LinearLayout that blurs its own background through HnBlurSwitch when the device allows it; every
 * constructor turns blur on. When blur is unavailable it paints a solid background instead: black
 * in night mode, otherwise the card background color. When the host AllInOneActivity shows the
 * festival background, setViewBlurEnable leaves the layout untouched.
 */
package com.hihonor.calendar.blur;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.android.calendar.AllInOneActivity;
import com.hihonor.calendar.R;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;

/**
 * 自定义模糊代理布局
 *
 */
public class BlurLinearLayout extends LinearLayout {
    private HnBlurSwitch blurSwitch;
    private Drawable savedBackground;
    private int blurMode;

    public BlurLinearLayout(Context context) {
        super(context);
        setViewBlurEnable(true);
    }

    public BlurLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewBlurEnable(true);
    }

    public BlurLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setViewBlurEnable(true);
    }

    /**
     * Enabling saves the current background and clears it so the blur shows through. Disabling
     * puts the saved background back, if one was saved.
     */
    public void setViewBlurEnable(boolean isEnabled) {
        if (getContext() instanceof AllInOneActivity) {
            if (((AllInOneActivity) getContext()).isFestivalBgShown()) {
                return;
            }
        }
        if (!BlurAbility.isBlurEnabled()) {
            // Fallback when blur is off. It is decided again on each call, so it replaces any
            // background set earlier.
            int mode = getContext().getResources().getConfiguration().uiMode;
            int uiNightConfig = getContext().getResources().getConfiguration().UI_MODE_NIGHT_YES;
            if (uiNightConfig == (mode & Configuration.UI_MODE_NIGHT_MASK)) { // 暗黑模式下，日历为纯黑背景色
                setBackgroundColor(Color.BLACK);
            } else {
                setBackground(getResources().getDrawable(R.color.magic_color_bg_cardview));
            }
            return;
        }
        int mode = getContext().getResources().getConfiguration().uiMode;
        int uiNightConfig = getContext().getResources().getConfiguration().UI_MODE_NIGHT_YES;
        // Mode 104 in night mode, 100 otherwise. It is chosen on each call but only used when the
        // switch is first created.
        if (uiNightConfig == (mode & Configuration.UI_MODE_NIGHT_MASK)) {
            // 暗黑模式
            blurMode = 104;
        } else {
            // 默认模式
            blurMode = 100;
        }
        // Created once per layout, with the card background color as its mask.
        if (blurSwitch == null) {
            blurSwitch = new HnBlurSwitch(getContext(), this, blurMode);
            blurSwitch.setCustomizeBlurMaskColor(
                    ContextCompat.getColor(getContext(), R.color.magic_color_bg_cardview));
        }
        if (isEnabled) {
            // A second enable in a row saves the already cleared null background, so the next
            // disable restores nothing.
            savedBackground = getBackground();
            setBackground(null);
        } else {
            if (savedBackground != null) {
                setBackground(savedBackground);
            }
        }
        blurSwitch.setViewBlurEnable(isEnabled);
    }
}
