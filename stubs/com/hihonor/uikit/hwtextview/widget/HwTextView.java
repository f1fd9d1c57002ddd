// Stand-in for the UI kit text view (vendor SDK, served by no registry): a plain TextView whose
// auto-size settings fall back to a fixed text size.
package com.hihonor.uikit.hwtextview.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class HwTextView extends TextView {
    private int autoMinTextSize;

    private int autoTextGranularity;

    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the smallest size and the step that auto-sizing may use; unit is a TypedValue unit.
     */
    public void setAutoTextInfo(int minTextSize, int granularity, int unit) {
        autoMinTextSize = minTextSize;
        autoTextGranularity = granularity;
    }

    public void setAutoTextSize(int unit, float size) {
        setTextSize(unit, size);
    }

    public float measureText(TextPaint paint, String text) {
        return text == null || paint == null ? 0.0f : paint.measureText(text);
    }
}
