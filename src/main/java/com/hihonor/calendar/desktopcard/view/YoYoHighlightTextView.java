/*
 * Highlight text view that restyles itself on each layout pass, choosing a background drawable and
 * a text color by whether HnUtils.isZhiZhenTheme() is true. The constructors store the context
 * into the inherited context field, and onLayout reads colors through that field after the normal
 * layout.
 */
package com.hihonor.calendar.desktopcard.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.view.HighlightTextView;

public class YoYoHighlightTextView extends HighlightTextView {

    public YoYoHighlightTextView(Context context) {
        super(context);
        this.context = context;
    }

    public YoYoHighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int colorResNormal = R.color.color_conflict_text_blur_yoyo_card;
        final int colorResInner = R.color.magic_color_8_900_dark;
        final boolean isZhiZhenTheme = HnUtils.isZhiZhenTheme();
        int textColor = context.getColor(colorResNormal);
        int drawableId = R.drawable.conflict_text_background_blur_custom_theme;
        // When the theme check is true, the color and the drawable switch to their inner variants
        // together. Otherwise the yoyo card blur color and the custom-theme drawable stay in
        // place.
        if (isZhiZhenTheme) {
            textColor = context.getColor(colorResInner);
            drawableId = R.drawable.conflict_text_background_blur_inner_custom_theme;
        }
        setBackground(getResources().getDrawable(drawableId));
        setTextColor(textColor);
    }
}
