// Stand-in for the UI kit floating action button (vendor SDK, served by no registry): a plain image button. Its icon art
// is a placeholder here, so the button also writes its content description (the action's name) over it.
package com.hihonor.uikit.phone.hwfloatingactionbutton.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class HwFloatingActionButton extends ImageButton {
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HwFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label.setColor(Color.BLACK);
        label.setTextAlign(Paint.Align.CENTER);
    }

    public void setLightColors(int[] colors) {
    }

    public void setViewBlurEnable(boolean enable) {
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
        canvas.drawText(text, getWidth() / 2f, getHeight() - label.descent(), label);
    }
}
