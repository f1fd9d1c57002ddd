/*
 * Styles a run of privacy welcome text as bold in the primary text color, without making it
 * clickable.
 */
package com.hihonor.calendar.welcome;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.hihonor.calendar.R;

/**
 * 加粗标题span
 *
 */
class BoldTitleSpan extends CharacterStyle {
    /**
     * 隐私持有属性
     */
    private final PrivacyWelcomeActivity activity;

    /**
     * 构造
     *
     * @param activity 传入隐私活动
     */
    BoldTitleSpan(final PrivacyWelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void updateDrawState(final TextPaint ds) {
        ds.setColor(activity.getColor(R.color.magic_color_text_primary));
        // Fake bold thickens the strokes in the paint, so the run looks bold even when the
        // typeface has no bold face.
        ds.setFakeBoldText(true);
    }
}
