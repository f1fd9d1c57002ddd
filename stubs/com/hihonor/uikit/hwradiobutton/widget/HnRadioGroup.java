// Stand-in for the UI kit radio group (vendor SDK, served by no registry): a plain RadioGroup.
package com.hihonor.uikit.hwradiobutton.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;
import android.widget.TextView;

public class HnRadioGroup extends RadioGroup {
    public HnRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The group's tab text animation step, under the name its callers use: an animated colour is
     * applied as the text colour.
     */
    public static void c(TextView textView, ValueAnimator animation) {
        Object value = animation == null ? null : animation.getAnimatedValue();
        if (textView != null && value instanceof Integer) {
            textView.setTextColor((Integer) value);
        }
    }
}
