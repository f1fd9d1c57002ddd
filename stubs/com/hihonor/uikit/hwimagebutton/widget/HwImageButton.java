// Stand-in for the UI kit image button (vendor SDK, served by no registry): a plain image button. Its icon art is a
// placeholder here, so the button also writes its content description (the action's name) over it.
package com.hihonor.uikit.hwimagebutton.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class HwImageButton extends ImageButton {
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HwImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label.setColor(Color.BLACK);
        label.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word == null || word.length() == 0) {
            return;
        }
        String text = word.toString();
        label.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        float width = label.measureText(text);
        if (width > getWidth()) {
            label.setTextSize(label.getTextSize() * getWidth() / width);
        }
        float baseline = getDrawable() == null ? (getHeight() - label.ascent() - label.descent()) / 2f
                : getHeight() - label.descent();
        canvas.drawText(text, getWidth() / 2f, baseline, label);
    }
}
