/*
 * Keeps link-styled text colored but removes the underline, using the color from setColor or the
 * paint's link color when it is zero.
 */
package com.android.calendar.util;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {
    int mLinkColor = 0;

    public void setColor(int color) {
        mLinkColor = color;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(mLinkColor == 0 ? tp.linkColor : mLinkColor);
        tp.setUnderlineText(false);
    }
}
