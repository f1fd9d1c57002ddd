/*
 * LinearLayout whose background, when it is a BitmapDrawable, is tiled by repetition in both
 * directions instead of stretched. Each constructor applies this after the superclass has read the
 * background from attributes, so a background set later gets no tiling from this class.
 */
package com.hihonor.calendar.widget.task;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WidgetTaskBgLayout extends LinearLayout {

    public WidgetTaskBgLayout(Context context) {
        super(context);
        setBackgroundTiling();
    }

    private void setBackgroundTiling() {
        if (getBackground() instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) getBackground();
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
    }

    public WidgetTaskBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundTiling();
    }

    public WidgetTaskBgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundTiling();
    }
}
