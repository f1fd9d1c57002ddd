/*
 * Character style that draws its text bold, without underline, in the theme's primary text colour.
 */
package com.hihonor.calendar.privacy;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.util.TypedValue;

class HighlightStyleSpan extends CharacterStyle {
    final Context context;

    HighlightStyleSpan(Context context) {
        this.context = context;
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        if (textPaint == null) {
            return;
        }
        TypedValue typedValue = new TypedValue();
        Context context = this.context;
        // With resolveRefs true the theme lookup follows references, so resourceId names the
        // colour resource that getColor loads on each draw; a null paint is skipped above.
        context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        textPaint.setColor(context.getResources().getColor(typedValue.resourceId));
        textPaint.setFakeBoldText(true);
        textPaint.setUnderlineText(false);
    }
}
